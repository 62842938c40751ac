/*
 * Wraps a few device and SIM lookups from TelephonyManager and Build; each getter catches any
 * exception and returns null in that case.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private Context context = null ;
    private TelephonyManager telephonyManager = null ;

    public PhoneInfo(Context context) {
        this.context = context ;
        // The telephony service is fetched once here and reused by every getter.
        this.telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE) ;
    }

    public String getPhoneNumber() {
            String phoneNumber = null ;
        try {
                phoneNumber = telephonyManager.getLine1Number() ;
                // Rewrites an international +82 number to a local 010 form, so "+821012345678"
                // becomes "01012345678". A null or too-short number throws, and the method returns
                // null.
                if(phoneNumber.substring(0, 3).equals("+82")) {
                    phoneNumber  = "010"+phoneNumber.substring(5, phoneNumber.length());
                }
            } catch(Exception e) {
                phoneNumber = null ;
            }

        return phoneNumber ;
    }

    public String getDeviceName() {
        String deviceName = null ;
        try {
            deviceName = Build.DEVICE ;
        } catch(Exception e) {

        }
        return deviceName ;
    }

    /**
     * Returns null if the id is unavailable or the call throws (e.g. without permission).
     */
    public String getImei() {
        String imei = null ;
        try {
            imei = telephonyManager.getDeviceId() ;
        } catch(Exception e) {

        }
        return imei ;
    }

    public String getSimSerial() {
        String simSerial = null ;
        try {
            simSerial = telephonyManager.getSimSerialNumber() ;
        } catch(Exception e) {

        }
        return simSerial ;
    }
    
}
