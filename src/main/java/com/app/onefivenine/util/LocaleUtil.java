package com.app.onefivenine.util;

import android.content.res.Configuration;
import android.graphics.Typeface;

/**
 * Static Data For Locale and SysConfig.
 */
public class LocaleUtil {	
	
	/**
	 * These are process-wide statics shared by every screen. localeCode starts at 0 and sysConfig
	 * stays null until something assigns them.
	 */
	public static Typeface typeface;
	public static int localeCode=0;
	public static Configuration sysConfig=null; 
}
