/*
 * Forwards each received chunk to GameNetwork, first appendReceived with the data and its length,
 * then processReceiveBuffer on the same network.
 */
package com.dortavia.sifa;

class ByteListenerAdapter implements ByteListener {
	final GameNetwork network;

	ByteListenerAdapter(GameNetwork gameNetwork) {
		this.network = gameNetwork;
	}

	@Override
	public void onReceive(int length, byte[] data) {
		this.network.appendReceived(data, length);
		this.network.processReceiveBuffer();
	}
}
