/*
 * Callback that gets received socket bytes and the count of valid bytes.
 */
package com.dortavia.sifa;

interface ByteListener {
	public void onReceive(int size, byte [] bytes);
}
