/*
 * Background loop that reads from the owner's socket into a 2048-byte buffer and hands each chunk
 * to the owner's listener. It stops when running goes false, the stream ends, or a read fails. On
 * exit it posts handler message 101 unless the room screen has set finished.
 */
package com.dortavia.sifa;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

class ReadThread extends Thread {
	
	final TcpConnection owner;
	private byte[] readBuffer = new byte[2048];
	private String lastMessage = null;
	private int readLength = 0;
	
	ReadThread(TcpConnection aHandler) { 
		this.owner = aHandler;
	}
	
	@Override
	public void run() {
		while (owner.running) {
		
			try {
				
				InputStream inputStream = owner.socket.getInputStream();
				// Blocks until data arrives or the socket's read timeout expires.
				readLength = inputStream.read(this.readBuffer, 0, readBuffer.length);
				
				if (readLength < 0)
					break;
				
				// The same buffer is overwritten by the next read, so only the first readLength
				// bytes are valid, and only until onReceive returns.
				owner.listener.onReceive(readLength, readBuffer);
				
			} catch (SocketTimeoutException e) {

				// A timeout alone just loops back to read again. The loop leaves only if the
				// thread was interrupted, as disconnect does.
				if (Thread.currentThread().isInterrupted()) 
				{
				    break;
				} 
				
			} catch (UnsupportedEncodingException ex) {
				break;
			} catch (IOException ex) {
				break;
			}
		}
		
		// RoomState sets finished before disconnecting from the summary screen, so that exit does
		// not post message 101.
		if ( !RoomState.getInstance().finished )
			SifaActivity.sendHandlerMessage(101, "");
	}
}
