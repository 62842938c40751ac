/*
 * Runs a background loop that, while the network's running flag is set, blocks for one datagram of
 * up to 2048 bytes at a time. Each datagram is appended to the network's stream buffer and every
 * complete message in it is parsed. I/O errors are printed and the loop keeps going.
 */
package com.dortavia.sifa;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

public class UdpReceiver extends Thread {
	final UdpNetwork network;
	
	public UdpReceiver(UdpNetwork network) {
		this.network = network;
	}
	
	@Override
	public void run() {
		byte[] bytes = new byte[2048];
		
		DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
        
        while(network.running) {
        	try {
        		synchronized(this) {
            		network.socket.receive(packet);
            		
            		InetAddress address = packet.getAddress();
            		int port = packet.getPort();
            		
            		network.appendData(packet.getData(), packet.getLength());
            		
            		network.processBuffer(address, port);
            	}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
	}
}
