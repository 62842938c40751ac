/*
 * Decodes a hex-encoded byte string and XORs each byte with a mask taken from a running linear
 * congruential state, which is fed the encoded byte itself, and returns the result as a String.
 * hexToBytes turns character pairs into bytes through parseHex and hexDigitValue. applyKeystream
 * runs the state update using the multiplier and increment fields.
 */
package com.dortavia.sifa;

public class CryptoHelper {

	private static CryptoHelper instance = new CryptoHelper();
	public int multiplier;
	public int increment;
	public int maxLength;
	
	public CryptoHelper()
	{
		multiplier = 74102;
		increment = 12337;
		maxLength = 100;
	}
	
	public static CryptoHelper getInstance()
	{
		return instance;
	}
	
	/**
	 * Letters A to F in either case give 10 to 15; any other byte is treated as a decimal digit by
	 * subtracting the code of '0'.
	 */
	public int hexDigitValue(byte a)
	{
		char t1 = 0x41;
		char t2 = 0x61;
		if(  a == t1 || a == t2 )
		{
			return 10;
		}
		t1 = 0x42;
		t2 = 0x62;
		if(  a == t1 || a == t2 )
		{
			return 11;
		}		
		t1 = 0x43;
		t2 = 0x63;
		if(  a == t1 || a == t2 )
		{
			return 12;
		}
		t1 = 0x44;
		t2 = 0x64;
		if(  a == t1 || a == t2 )
		{
			return 13;
		}		
		t1 = 0x45;
		t2 = 0x65;
		if(  a == t1 || a == t2 )
		{
			return 14;
		}				

		t1 = 0x46;
		t2 = 0x66;
		if(  a == t1 || a == t2 )
		{
			return 15;
		}
		return a-0x30;
	}
	
	public int parseHex(char[] array) 
	{
		int i, result;
		final int length = array.length;
		result = 0;
		for(i=0;i<length;i++)
		{
			// Each digit shifts the total by one hex place, so "1f" gives 1*16+15 = 31.
			result = result*16 + hexDigitValue((byte)array[i]);
		}
		return result;
	}	
	
	// Decodes a hex string and XORs its bytes with a linear congruential keystream.
	public String applyKeystream(byte[] digest, int optional_initial_state) 
	{
		if( digest != null )
		{
			int messageLength = digest.length;
			byte[] digestMessage = new byte[messageLength/2];
			for(int x=0;x < messageLength / 2;x++)
				digestMessage[x] = 0;
			byte[] compressedMessage = hexToBytes( digest );			

			byte[] data = new byte[messageLength/2];
			for(int x=0;x < messageLength / 2;x++)
				data[x] = 0;

			byte[] key = new byte[messageLength/2];
			for(int x=0;x < messageLength / 2;x++)
				key[x] = 0;

			long active_state = optional_initial_state;
			if( optional_initial_state < 0 )
				active_state = 0 + optional_initial_state;
			else
			    active_state = optional_initial_state;
			for(int cx=0;cx < messageLength / 2;cx++)
			{
				long current_chr = compressedMessage[cx] ;
				if( current_chr < 0 )
					current_chr = 256 + current_chr;
				
				// Only bits 8 and up of the state feed the mask, and the byte cast keeps its low
				// eight. For example, with initial state 0 and first byte 65 the mask is 0 and the
				// state becomes 65*74102+12337 = 4828967; the next mask is 18863, which acts as
				// 175.
				long mask = active_state / 256 ;

				key[cx] =(byte) (mask ^ current_chr);			
				byte target = compressedMessage[cx];
				active_state = ( active_state + current_chr ) * multiplier + increment;
			}

			// The key bytes become a String through the platform default charset.
			return new String( key );
			
		}
		return null;
	}	
	
	public byte[] hexToBytes(byte[] src)
	{
		int end_i=0;
		char[] temp = new char[2];
		int t;
		
		int bsLength = src.length;
		byte[] bsThrow = new byte[bsLength/2];
		for (end_i=0; end_i < bsLength/2; end_i++)
		{
			temp[0] =(char) src[end_i*2];
			temp[1] = (char)src[end_i*2+1];
			t= parseHex(temp);
			t = (byte) t;
			// A pair such as "ff" gives 255, which the byte cast stores as -1. A trailing odd
			// character is never read.
			if( t < 0 )
				t +=256;
			bsThrow[end_i] = (byte) t;
		}
		String s= new String(bsThrow);
		return bsThrow;
	}
	
}
