/*
 * Dispatches Handler messages by their what code to the owning SifaActivity: code 10 reports a
 * connection state through arg1 (0 failure toast, 2 connecting toast, 3 success), code 14 stores
 * the bundle's "device_name" in pendingText, and code 15 shows the bundle's "toast" text. Other
 * codes and other arg1 values do nothing.
 */
package com.dortavia.sifa;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// ※_ Handles connection state, device name and toast messages.
//---------------------------------------------------------------------------
class ActivityHandler extends Handler {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	ActivityHandler(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case 10:			
			switch (message.arg1) {
			case 0:
				activity.showToast("Failed connection with other devices !!");
										
				break;
			case 2:
				activity.showToast("Connection with other devices...");
				break;
			case 3:
				// On success the character selection is reset first, then the success text is
				// posted as message 2 and version info is sent through PacketHandler.
				CharacterSelect.getInstance().reset(false);
				SifaActivity.sendHandlerMessage(2, "Connection success !!");
				
				PacketHandler.getInstance().sendVersionInfo();
				
				break;
				
			default:
				break;
			}
			break;
		case 14:
			activity.pendingText = message.getData().getString("device_name");
			break;
		case 15:
			Toast.makeText(activity.getApplicationContext(),
					message.getData().getString("toast"), Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
