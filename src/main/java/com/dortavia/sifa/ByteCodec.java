/*
 * Encodes and decodes little-endian values in a byte array at a caller-given offset. Each write
 * returns the number of bytes it wrote so the caller can advance its offset, while each read takes
 * an offset and returns the value. A string is stored as a two-byte little-endian length followed
 * by the bytes from getBytes in the platform default charset.
 */
package com.dortavia.sifa;

public class ByteCodec {

	private static ByteCodec instance = new ByteCodec();
	
	public static ByteCodec getInstance() { return instance; };

	public byte readByte( byte[] data, int offset )
	{
		// Masking and casting back to byte gives the same byte, so this returns data[offset]
		// unchanged.
		int byteVal = (int)data[offset] & 0xff;
		return (byte)(byteVal);	
	}
	
	public int writeByte( byte x, byte[] data, int offset )
	{
		data[offset+0] = x;
		return 1;
	}
	
	public int writeInt( int x, byte[] data, int offset )
	{
		data[offset+0] = (byte)(x & 0xff);
		data[offset+1] = (byte)(x >> 8);
		data[offset+2] = (byte)(x >> 16);
		data[offset+3] = (byte)(x >> 24);
		return 4;
	}
	
	public int writeString( String x, byte[] data, int offset )
	{
		int offs = offset;
		byte[] byteStr = x.getBytes();
		int len = byteStr.length;
		
		// Only the low 16 bits of the length are kept, low byte first; a 300-byte string writes
		// 0x2C then 0x01.
		data[offs] = (byte)(len);
		offs++;
		data[offs] = (byte)(len >> 8);
		offs++;
		
		for ( int i=0; i<byteStr.length; i++ )
		{
			data[offs] = byteStr[i];
			offs++;
		}
		
		return 2+byteStr.length;
	}
	
	public int writeShort( short x, byte[] data, int offset )
	{
		data[offset+0] = (byte)(x & 0xff);
		data[offset+1] = (byte)(x >> 8);
		return 2;
	}
	
	public int readInt( byte[] data, int offset )
	{
		int[] byten = new int[4];
		
		for ( int i=0; i<4; i++ )
		{
			byten[i] = (int)data[offset+i] & 0xff;
		}
		
		// Bytes 0x78, 0x56, 0x34, 0x12 read as 0x12345678.
		return (((int)byten[0]) | ((int)byten[1] << 8) |
				((int)byten[2] << 16) | ((int)byten[3] << 24));	
	}
	
	public short readShort( byte[] data, int offset )
	{
		int[] byten = new int[2];
		
		for ( int i=0; i<2; i++ )
		{
			byten[i] = (int)data[offset+i] & 0xff;
		}
		
		// Bytes 0xFF, 0xFF give (short)0xFFFF, which is -1.
		return (short)(((int)byten[0]) | ((int)byten[1] << 8));	
	}
	
	public String readString( byte[] data, int offset )
	{
		int offs = offset;
		
		// Masking turns the signed short into 0..65535, so lengths above 32767 do not come out
		// negative.
		int len = readShort( data, offs ) & 0xffff;
		offs += 2;
		
		// The length is cut to the bytes that remain after the prefix, so the String constructor
		// never reads past the array.
		int available = data.length - offs;
		if ( available < 0 ) available = 0;
		if ( len > available ) len = available;
		
		String str = new String(data,offs,len);
		return str;
	}
	
}
