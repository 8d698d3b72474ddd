package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * Writes one line under tag; a level up to 20 is an error, above it the course of things.
	 */
	public static void log(String fileName, int line, int level, String tag, String msg) {
		Log.println(level <= 20 ? Log.ERROR : Log.INFO, tag, "[" + fileName + ":" + line + "] " + msg);
	}
}
