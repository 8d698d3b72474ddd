/*
 * Holds the user for a play: the constructor fixes uin and the login cookie as given, while the
 * access token and vip flag start as "" and false and can be set later.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * The user that the app plays for.
 */
public class TVK_UserInfo {

	private String uin = "";
	private String loginCookie = "";
	private String accessToken = "";
	private boolean vip = false;

	public TVK_UserInfo(String uin, String loginCookie) {
		this.uin = uin;
		this.loginCookie = loginCookie;
	}

	public String getUin() {
		return uin;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
