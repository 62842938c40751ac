/*
 * Runs a connected Bluetooth socket on its own thread. The constructor takes both streams from the
 * socket. run loops on blocking reads and hands length-checked chunks to the packet handler. write
 * sends bytes and then echoes them to the owner's handler, and cancel closes the socket. Any read
 * failure, including the one caused by cancel closing the socket, reports connectionLost to the
 * owner and ends the thread.
 */
package com.dortavia.sifa;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BluetoothConnection2 extends Thread
{
	final BluetoothConnection owner;
    private final BluetoothSocket socket;
    private final InputStream in;
    private final OutputStream out;

    
	public BluetoothConnection2(BluetoothConnection a, BluetoothSocket socket)
	{
		super();		
		owner =a;
        
        this.socket = socket;        
        
        // If a stream getter throws, that stream and any not yet fetched stay null, and only a log
        // line records it.
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("BluetoothChatService", "temp sockets not created", e);
        }

        in = tmpIn;
        out = tmpOut;		
	}

    public void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e("BluetoothChatService", "close() of connect socket failed", e);
        }
    }    
    public void write(byte[] buffer) {
        try {
            out.write(buffer);
            // This is posted only after out.write returns, so a failed write never reaches the
            // handler.
            owner.handler.obtainMessage(13, -1, -1, buffer).sendToTarget();
        } catch (IOException e) {
            Log.e("BluetoothChatService", "Exception during write", e);
        }
    }

    
    @Override
    public void run()
    {
        Log.i("BluetoothChatService", "BEGIN mConnectedThread");
        byte[] buffer = new byte[2048];
        while (true)
        {
            try { 
                 int bytes = in.read(buffer);
                 // The first two bytes give the packet length. For example, a 10-byte read whose
                 // header decodes to 8 forwards 8 bytes, while a header of 12 or a negative one
                 // drops the chunk.
                 short length = ByteCodec.getInstance().readShort(buffer, 0);
                 if (bytes >= 2 && length >= 0 && length <= bytes)
                     PacketHandler.getInstance().appendBytes(buffer, length );
            } catch (IOException e) {
                owner.connectionLost();
                break;
            }
        }
    }    

}
