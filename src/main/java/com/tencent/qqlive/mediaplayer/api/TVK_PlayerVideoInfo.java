/*
 * Holds one play request. The constructor fixes playType, vid and cid, storing them as given, null
 * included. typeID and the hot-point and mini-window flags start at 0 and false and can be changed
 * later.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * The video that the app asks the player for.
 */
public class TVK_PlayerVideoInfo {

	private int playType = 2;
	private String vid = "";
	private String cid = "";
	private int typeID = 0;
	private boolean hotPointVideo = false;
	private boolean miniWindow = false;

	public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
		this.playType = playType;
		this.vid = vid;
		this.cid = cid;
	}

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	public String getCid() {
		return cid;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public boolean isHotPointVideo() {
		return hotPointVideo;
	}

	public void setHotPointVideo(boolean hotPointVideo) {
		this.hotPointVideo = hotPointVideo;
	}

	public boolean isMiniWindow() {
		return miniWindow;
	}

	public void setMiniWindow(boolean miniWindow) {
		this.miniWindow = miniWindow;
	}
}
