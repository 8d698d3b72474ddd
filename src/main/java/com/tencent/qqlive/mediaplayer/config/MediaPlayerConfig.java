package com.tencent.qqlive.mediaplayer.config;

import java.util.HashMap;

public class MediaPlayerConfig {

	private static HashMap<String, AdConfig> adConfigs = new HashMap<String, AdConfig>();

	/**
	 * The ad config of a cid, made at its first use and kept.
	 */
	public static synchronized AdConfig getAdConfig(String cid) {
		AdConfig config = adConfigs.get(cid);
		if (config == null) {
			config = new AdConfig();
			adConfigs.put(cid, config);
		}
		return config;
	}

	public static class AdConfig {
		public boolean adEnabled = true;
		public boolean ivbAdEnabled = true;

		/**
		 * Takes adEnabled from the ad SDK's switch.
		 */
		public void refresh() {
			adEnabled = com.tencent.ads.service.AdConfig.getInstance().isOpenAd();
		}
	}
}
