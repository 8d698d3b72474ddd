package com.tencent.ads.view;

/**
 * Stand-in for the ad SDK's ad request, an ad service that is not rebuilt here: it keeps what it is
 * given and lists it all in toString().
 */
public class AdRequest {

    private final String vid;
    private final String cid;
    private final int adType;
    private int zcIndex;
    private String uin;
    private String loginCookie;
    private String fmt;
    private int typeId;
    private String mid;
    private String sdtfrom;
    private String platform;
    private int live;
    private int playMode;
    private int pu;

    public AdRequest(String vid, String cid, int adType) {
        this.vid = vid;
        this.cid = cid;
        this.adType = adType;
    }

    public void setZCIndex(int zcIndex) {
        this.zcIndex = zcIndex;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSdtfrom(String sdtfrom) {
        this.sdtfrom = sdtfrom;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    @Override
    public String toString() {
        return "AdRequest{vid=" + vid + ", cid=" + cid + ", adType=" + adType + ", zcIndex=" + zcIndex
                + ", uin=" + uin + ", loginCookie=" + loginCookie + ", fmt=" + fmt + ", typeId=" + typeId
                + ", mid=" + mid + ", sdtfrom=" + sdtfrom + ", platform=" + platform + ", live=" + live
                + ", playMode=" + playMode + ", pu=" + pu + "}";
    }
}
