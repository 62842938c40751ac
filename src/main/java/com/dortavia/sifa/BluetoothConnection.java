/*
 * Keeps one RFCOMM link to another phone, as a small state machine guarded by this object's
 * monitor. start() runs a listening LinkThread and connect() a dialling one. Whichever gets a
 * socket first calls connected(), which stops the other thread and hands the socket to a
 * BluetoothConnection2 reader. Failures come back through connectionFailed() or connectionLost()
 * and fall back to listening. State changes and the peer's name reach the UI only as Handler
 * messages, so the background threads never touch views.
 */
package com.dortavia.sifa;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * The Bluetooth link between two phones. start() waits for the peer, connect() calls it; the
 * connected socket goes to a BluetoothConnection2 reader. States: 0 idle or failed, 1 listening,
 * 2 connecting, 3 connected. Every state change is posted to the handler as message 10 with the
 * state in arg1; 14 carries "device_name" on connecting, 15 a "toast" text.
 */
class BluetoothConnection {
	static final String SERVICE_NAME = "SifaBattle";
	/**
	 * Both sides must use this same UUID: the listener registers it in its service record and the
	 * dialler looks the service up by it.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("5f0e6c1a-8d2b-4c6e-9a53-3b7d2e41c9a0");

	final SifaActivity activity;
	final Handler handler;
	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	int state = 0;
	LinkThread acceptThread;
	LinkThread connectThread;
	BluetoothConnection2 reader;

	BluetoothConnection(SifaActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	synchronized int getState() {
		return state;
	}

	synchronized void setState(int s) {
		state = s;
		handler.obtainMessage(10, s, -1).sendToTarget();
	}

	/**
	 * Drops any connection and waits for a peer to connect.
	 */
	synchronized void start() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (reader != null) {
			reader.cancel();
			reader = null;
		}
		// An accept thread that is still waiting is kept, so calling start() again while listening
		// does not open a second server socket.
		if (acceptThread == null) {
			acceptThread = new LinkThread(null);
			acceptThread.start();
		}
		setState(1);
	}

	synchronized void connect(BluetoothDevice device) {
		if (connectThread != null) {
			connectThread.cancel();
		}
		if (reader != null) {
			reader.cancel();
			reader = null;
		}
		// The field is overwritten without first being nulled, so a late callback from the old
		// dialler fails the from-checks in connected() and connectionFailed() and is dropped.
		connectThread = new LinkThread(device);
		connectThread.start();
		setState(2);
	}

	/**
	 * Called by the accept or connect thread that got a socket; the other one is stopped.
	 */
	synchronized void connected(LinkThread from, BluetoothSocket socket, BluetoothDevice device) {
		// A thread that is no longer current, such as one replaced by connect() while its socket
		// was opening, gets its socket closed instead of replacing the live link.
		if (from != acceptThread && from != connectThread) {
			from.cancel();
			return;
		}
		if (acceptThread != null && acceptThread != from) {
			acceptThread.cancel();
		}
		if (connectThread != null && connectThread != from) {
			connectThread.cancel();
		}
		// Both fields are cleared so that later cancels and from-checks ignore the finished
		// threads.
		acceptThread = null;
		connectThread = null;
		reader = new BluetoothConnection2(this, socket);
		reader.start();

		Message msg = handler.obtainMessage(14);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(3);
	}

	synchronized void stop() {
		// The state is set directly, with no handler message, so the UI hears nothing on a
		// deliberate stop. A reader that fails afterwards is ignored by connectionLost() because
		// the state is no longer 3.
		state = 0;
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		if (reader != null) {
			reader.cancel();
			reader = null;
		}
	}

	void close() {
		stop();
	}

	/**
	 * Writes only while connected.
	 */
	void write(byte[] out) {
		// The reader is taken under the lock but written to outside it, so a blocking socket write
		// does not hold the monitor that the link threads need.
		BluetoothConnection2 r;
		synchronized (this) {
			if (state != 3) {
				return;
			}
			r = reader;
		}
		r.write(out);
	}

	/**
	 * A failed connect is reported as state 0, then listening resumes; a failed accept just ends.
	 */
	synchronized void connectionFailed(LinkThread from) {
		if (from == acceptThread) {
			// A failed accept leaves no listener behind, and the state is left as it was.
			acceptThread = null;
			return;
		}
		if (from != connectThread) {
			return;
		}
		connectThread = null;
		// Posting 0 before start() lets the UI see the failure before the listening state 1
		// replaces it.
		setState(0);
		start();
	}

	/**
	 * Called by the reader when its socket fails; ignored once stop() or start() dropped it.
	 */
	synchronized void connectionLost() {
		if (state != 3) {
			return;
		}
		// The reader is not cancelled here because it is the thread that reported the failure.
		reader = null;
		Message msg = handler.obtainMessage(15);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Device connection was lost");
		msg.setData(bundle);
		handler.sendMessage(msg);
		start();
	}

	/**
	 * Waits for one incoming connection when device is null, otherwise connects to device.
	 */
	class LinkThread extends Thread {
		final BluetoothDevice device;
		BluetoothServerSocket serverSocket;
		BluetoothSocket socket;

		LinkThread(BluetoothDevice device) {
			this.device = device;
			try {
				if (device == null) {
					serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
				} else {
					socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				}
			} catch (IOException e) {
				Log.e("BluetoothConnection", "socket not created", e);
			}
		}

		@Override
		public void run() {
			try {
				if (device == null) {
					socket = serverSocket.accept();
					// The server socket is closed after one accepted peer, so each accept thread
					// serves a single connection.
					serverSocket.close();
				} else {
					// Discovery is adapter-wide and slows an RFCOMM connect, so it is stopped
					// before dialling.
					adapter.cancelDiscovery();
					socket.connect();
				}
			} catch (Exception e) {
				// Also reached when cancel() closed the socket, or when it was never created.
				cancel();
				connectionFailed(this);
				return;
			}
			// An accepted socket has no device given, so the peer is read from the socket itself.
			connected(this, socket, device != null ? device : socket.getRemoteDevice());
		}

		void cancel() {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.e("BluetoothConnection", "close() failed", e);
			}
		}
	}
}
