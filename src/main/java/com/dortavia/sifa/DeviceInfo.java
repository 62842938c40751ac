/*
 * Singleton that holds device details for the game. loadDeviceInfo reads the Android ID, IMEI and
 * SIM serial through GameView.context and PhoneInfo, then records whether external storage is
 * mounted and where. Any exception while reading the identifiers is swallowed. Fields not yet
 * reached when it is thrown keep their previous values, which are empty strings at first.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	private static DeviceInfo instance = new DeviceInfo();
	public static DeviceInfo getInstance() { return instance; }
	
	boolean storageMounted = false;
	String storagePath, modelName = "", androidId = "", imei = "", simSerial = "";
	private String cachedTag = "";
    public int maxPlayers = 0, maxRounds = 0;
    String dataDirName = "/SiSiHanFighter'/";
    String appName = "SiSiHanFighter1871";
    
    
	void loadDeviceInfo()
	{
		PhoneInfo pInfo = new PhoneInfo(GameView.context);
		
		try
		{
			TelephonyManager tmanager = (TelephonyManager) GameView.context.getSystemService(Context.TELEPHONY_SERVICE);
        
			androidId = Settings.Secure.getString(GameView.context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	        imei = pInfo.getImei();
	        simSerial = pInfo.getSimSerial();
	        
	        // A null SIM serial is replaced by an empty string, so simSerial holds a non-null
	        // value whenever this line is reached.
	        if (pInfo.getSimSerial() == null)
	        	simSerial = "";
	       }
		
        catch (Exception e) { }
        
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	storageMounted = true;
        	storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
        	// When media is not mounted, storagePath gets the literal "unmounted". After a normal
        	// return it is never left null.
        	storageMounted = false;
        	storagePath = "unmounted";
        }
        
        
	}
	
}
