/*
 * Wraps one TCP socket and the thread that reads it. connect opens the socket with keep-alive, 50
 * KB buffers, TCP_NODELAY and a read timeout, then starts the ReadThread that passes incoming
 * bytes to the listener. send writes and flushes under the object's lock. disconnect, under the
 * same lock, shuts and closes the socket, interrupts the reader and clears running so the read
 * loop ends.
 */
package com.dortavia.sifa;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpConnection {
		 
	/**
	 * Minutes, converted to milliseconds at each connect call: 5 becomes 300000.
	 */
	public int connectTimeoutMinutes = 5;
	public int readTimeoutSeconds = 30;
	public int retryCount = 10;
	public String charsetName = "EUC-KR";
	public String errorMessage = "";
	
	ByteListener listener = null;
	Socket socket = null;
	private PrintWriter printWriter = null;
	private BufferedOutputStream outputStream = null;
	/**
	 * Created with the object and started at most once, by the first connect that completes setup.
	 */
	private ReadThread readThread = new ReadThread(this);
	boolean running = true;
		
	public TcpConnection(GameNetwork handler, ByteListener aListener) {
		this.listener = aListener; 
	}	
	
	/**
	 * Returns false, with errorMessage set, only when first-time setup fails. When a socket
	 * already exists it attempts connect again, only prints any failure and returns true.
	 */
	public Boolean connect(String aHost, int aPort) {
		
		if (socket == null) {
			
			socket = new Socket();
			
			try {
				InetSocketAddress socketAddress = new InetSocketAddress(aHost, aPort);
				socket.connect(socketAddress, this.connectTimeoutMinutes * 60 * 1000);
			} catch (IOException e1) {
				e1.printStackTrace();
				errorMessage = "\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc329\uc0bc\uc619\u5360\uc2f9\uc6b8\uc619\u5360\uc3d9\uc619\u5360\uc2f9\ub310\uc619.";
				return false;
			}
			
			try {
				
				socket.setKeepAlive(true);
				socket.setSendBufferSize(50 * 1024);
				socket.setReceiveBufferSize(50 * 1024);
				// After 600000 ms without data, a read throws SocketTimeoutException, which
				// ReadThread treats as a cue to read again.
				socket.setSoTimeout(10 * 60 * 1000);
				socket.setTcpNoDelay(true);
			} catch (SocketException e) {
				e.printStackTrace();
				errorMessage = "\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \ud658\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc329\uc0bc\uc619\u5360\uc2f9\uc6b8\uc619\u5360\uc3d9\uc619\u5360\uc2f9\ub310\uc619.";
				return false;
			}
			
			try {
				
				outputStream = new BufferedOutputStream(socket.getOutputStream());
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				errorMessage = "\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc2ed\ub310\uc619 \u5360\uc3d9\uc619\u5360\uc318\ub4f8\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u90fd\u6c42\u5360\ufffd";
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = "\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd\u5360\uc3d9\uc619\uccb4 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc329\uc0bc\uc619\u5360\uc2f9\uc6b8\uc619\u5360\uc3d9\uc619\u5360\uc2f9\ub310\uc619.";
				return false;
			}
			
			// The reader starts only after the output stream exists, so the listener can reply
			// from its callback.
			readThread.start();
			
		} else {
			
			InetSocketAddress socketAddress = new InetSocketAddress(aHost, aPort);
			
			try {
				socket.connect(socketAddress, this.connectTimeoutMinutes * 60 * 1000);
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
		}
		
		return true;
		
	}
	
	public void disconnect() {
		
		synchronized (this)
		{
			try {
				if (socket != null) {
					// socket is set to null afterwards, so later send calls do nothing and a later
					// connect builds a new socket.
					socket.shutdownInput();
					socket.shutdownOutput();
					socket.close();
					socket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
			
			if (readThread != null && readThread.isAlive())
				readThread.interrupt();			
			
			// ReadThread checks this flag before each read, so it stops at the next loop pass.
			running = false;
		}
	}
	
	public void send(byte[] bytes, int size) {
		
		synchronized (this)
		{
			if (socket != null) {
				
				try {
					
					// Writes the first size bytes. Write errors are caught and dropped silently.
					outputStream.write(bytes, 0, size);
					outputStream.flush();
					
				} catch (IOException e) {
				}
			}
		}		
	}
	
}
