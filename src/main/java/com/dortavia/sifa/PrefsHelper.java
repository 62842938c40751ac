/*
 * Reads and writes single string values in a named Android SharedPreferences file. A missing key
 * returns the empty default, and saving commits synchronously and returns whether the write
 * succeeded.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
	public static String loadPreference(Context context, String Name, int mode, String Key)
	{
		SharedPreferences Setting = context.getSharedPreferences(Name, mode);
		return Setting.getString(Key, "");
	}
	public static boolean savePreference(Context context, String Name, int mode, String Key, String Value)
	{
		SharedPreferences Setting = context.getSharedPreferences(Name, mode);
		SharedPreferences.Editor editor = Setting.edit();
		editor.putString(Key, Value);
		return editor.commit();
	}
}
