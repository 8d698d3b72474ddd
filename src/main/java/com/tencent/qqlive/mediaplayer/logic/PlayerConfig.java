/*
 * Static, process-wide player settings with no checks: a public danmaku switch that starts off,
 * and sdtfrom and platform strings that start empty.
 */
package com.tencent.qqlive.mediaplayer.logic;

/**
 * What the app sets for the player.
 */
public class PlayerConfig {

	public static boolean danmakuEnabled = false;

	private static String sdtfrom = "";
	private static String platform = "";

	public static String getSdtfrom() {
		return sdtfrom;
	}

	public static void setSdtfrom(String value) {
		sdtfrom = value;
	}

	public static String getPlatform() {
		return platform;
	}

	public static void setPlatform(String value) {
		platform = value;
	}
}
