/*
 * Holds the ad SDK's settings in one lazily created instance backed by a private SharedPreferences
 * file. update() checks the last update time against the expiry window and may fetch a new XML
 * config on a background thread. updateSharedPreferences copies node texts from that XML into
 * preferences, stamps the update time, and updateSp then reloads every cached field, falling back
 * to defaults. On TV builds with a client domain set, a static block rewrites the domain suffixes
 * and updateSp rewrites the host of each stored service URL. Most getters return the cached
 * fields; cookie, version, soid and ad play time are written to preferences at once.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 配置管理类，控制广告SDK的行为
 */
public class AdConfig {

    /**
     * Name of the SharedPreferences file that holds every persisted setting; init opens it in
     * private mode.
     */
    private static final String AdConfiguration = "ads.service.AdConfiguration";

    /**
     * Single shared instance, created and initialized by the first getInstance call.
     */
    private static AdConfig mAdConfig = null;
    private SharedPreferences mPreferences;

    /**
     * String fallbacks handed to mPreferences.getString in updateSp; they are strings because
     * every config value is stored as text.
     */
    private static final String DEFAULT_DURATION        = "180";
    private static final String DEFAULT_PERTIMEOUT      = "1.0";
    private static final String DEFAULT_TOTALTIMEOUT    = "3";
    private static final String DEFAULT_EXPIREDTIME     = "7200";       // 配置默认过期时间（秒）
    private static final String DEFAULT_PLATFORM        = "10303";
    private static final String DEFAULT_MAGICNUM        = "12345";
    private static final String DEFAULT_CLIENTVER       = "1.0";
    private static final String DEFAULT_ENCRYPTVER      = "1.0";
    private static final String DEFAULT_VIDEO_CACHE_EXPIRED_TIME    = "21";
    private static final String DEFAULT_MAX_VIDEO_CACHE_COUNT       = "30";
    private static final String DEFAULT_VERSION         = "";

    /**
     * Fallback for templateUrl when preferences hold no template entry; fixDomain does not rewrite
     * it.
     */
    private static final String DEFAULT_TEMPLATE        = "http://b.gtimg.com/";

    private static final String DEFAULT_OPEN_AD         = "true";
    private static final String DEFAULT_OPEN_CLICK      = "true";
    private static final String DEFAULT_OPEN_CACHE      = "false";
    private static final String DEFAULT_OPEN_SKIP       = "true";
    private static final String DEFAULT_TESTUSER        = "false";
    private static final String DEFAULT_FULLSCREEN      = "false";
    private static final String DEFAULT_REPORT_RATE     = "100";
    private static final String DEFAULT_FREQUENCY       = "0";
    private static final String DEFAULT_CLICK_SHOWTIME  = "1";
    private static final String DEFAULT_ALL_NETWORK_AD  = "false";

    private static final String TAG = "AdConfig";

    // parameters
    private static final String PARAM_ENABLEWI          = "enablewi";
    /**
     * Preference keys; most match the leaf element names that updateSharedPreferences reads from
     * the XML config.
     */
    private static final String PARAM_USEDOWNLOADERSDK  = "usedownloaderSDK";
    private static final String PARAM_ALL_NETWORK_AD    = "allNetworkAd";
    private static final String PARAM_OPEN_AD           = "ad";
    private static final String PARAM_OPEN_CLICK        = "click";
    private static final String PARAM_OPEN_CACHE        = "cache";
    private static final String PARAM_ENABLE_VIDEO_CACHE    = "enableVideoCache";
    private static final String PARAM_VIDEO_CACHE_EXPIRED_TIME  = "videoCacheExpiredTime";
    private static final String PARAM_MAX_VIDEO_CACHE_COUNT     = "maxVideoCacheCount";
    private static final String PARAM_OPEN_SKIP         = "skip";
    private static final String PARAM_CLICK_SHOWTIME    = "showtime";
    private static final String PARAM_REPORT_RATE       = "report";
    private static final String PARAM_FREQUENCY         = "frequency";
    private static final String PARAM_FULLSCREEN        = "fullsreen";
    private static final String PARAM_TESTUSER          = "testuser";
    private static final String PARAM_COOKIE            = "cookie";
    private static final String PARAM_ADAPTOR           = "enableLviewAdaptor";
    private static final String PARAM_UPDATE_TIME       = "updateTime";
    private static final String PARAM_AD_PLAY_TIME      = "adplayTime";
    private static final String PARAM_EXPIREDTIME       = "expiredtime";
    private static final String PARAM_DURATION          = "duration";
    private static final String PARAM_PERTIMEOUT        = "pertimeout";
    private static final String PARAM_TOTALTIMEOUT      = "totaltimeout";
    private static final String PARAM_VERSION           = "version";
    private static final String PARAM_SOID              = "";

    /**
     * Keys for the server URLs read from the server section of the XML config.
     */
    private static final String PARAM_MEDIA_URL         = "mediahls";
    private static final String PARAM_ADID_URL          = "adid";
    private static final String PARAM_OID_URL           = "oid";
    private static final String PARAM_CONFIG_URL        = "config";
    private static final String PARAM_MONITOR_URL       = "log";
    private static final String PARAM_FREQ_URL          = "freqUrl";
    private static final String PARAM_TIMESTAMP_URL     = "timestamp";
    private static final String PARAM_USEMMA            = "usemma";
    private static final String PARAM_MMACONFIG         = "mmaconfig";
    private static final String PARAM_EXCEPTION_URL     = "exceptionurl";
    private static final String PARAM_HLS				= "hls";
    private static final String PARAM_SECCLICK			= "secclick";
    private static final String PARAM_TEMPLATE          = "template";

    private static final String PARAM_PLATFORM          = "platform";
    private static final String PARAM_MAGICNUM          = "magicNum";
    private static final String PARAM_CLIENTVER         = "clientVer";
    private static final String PARAM_ENCRYPTVER        = "encryptVer";

    private static final String PARAM_FEEDBACK          = "feedback";
    private static final String PARAM_UPDATEURL         = "updateurl";

    private static final String PARAM_H5_RESOURCE       = "h5_resource";

    /**
     * Startup values only; init calls updateSp, which overwrites them from preferences or from the
     * DEFAULT_ strings.
     */
    private boolean isOpenAd = true;
    private boolean isOpenClick = true;
    private boolean isOpenCache = false;
    private boolean isOpenSkip = true;
    private int clickShowTime = 1;
    private int reportRate = 100;
    private int frequency = 0;
    private int adaptor = 1;
    private boolean fullscreen = false;
    private boolean testuser = false;

    /**
     * These refer to DEFAULT_ constants declared further down. Those concatenate non-final
     * statics, so they are computed during class initialization after the static block and already
     * carry the TV domain when one is set.
     */
    private String adidUrl = DEFAULT_ADID_URL;
    private String oidUrl = DEFAULT_OID_URL;
    private String mediaUrl = DEFAULT_MEDIA_URL;
    private String monitorUrl = DEFAULT_MONITOR_URL;
    private String configUrl = DEFAULT_CONFIG_URL;
    private String exceptionUrl = DEFAULT_EXCEPTION_URL;
    private String freqUrl = DEFAULT_FREQ_URL;
    private String templateUrl = DEFAULT_TEMPLATE;

    private String mmaConfig = DEFAULT_MMACONFIG;
    private boolean isUseMma = true;
    private boolean isEnableWI = true;
    private boolean isUseDownloaderSDK = false;
    private boolean isAllNetworkAd = false;
    private boolean enableVideoCache = true;
    /**
     * Passed with maxVideoCacheCount to AdVideoCache.updateCacheFiles at the end of a full
     * refresh.
     */
    private int videoCacheExpiredTime = 21;         // 播放器视频缓存过期时间
    private int maxVideoCacheCount = 30;            // 播放器缓存视频文件个数

    /**
     * Epoch milliseconds of the last successful config write. update compares it with expiredtime
     * in seconds, and it is 0 when no config has ever been stored.
     */
    private long lastUpdateTime;            // 记录配置更新时间
    private long lastAdPlayTime;

    /**
     * Lets the first update() call in a process start the background task even when the stored
     * config has not expired.
     */
    private boolean isInited = false;

    private String feedback = DEFAULT_FEEDBACK;
    private String updateUrl = DEFAULT_UPDATEURL;
    private int duration = 180;
    /**
     * In seconds; update multiplies it by 1000 to compare with elapsed milliseconds.
     */
    private int expiredtime = 7200;			// 配置默认过期时间（秒）
    private String secclick = DEFAULT_SECCLICK;

    private String version = "";
    private String soid = "";

    /**
     * Parsed as a float in updateSp, unlike the integer settings.
     */
    private float pertimeout = 1;
    private int totaltimeout = 3;

    private int magicNum = 12345;
    private int platform = 10303;
    private String clientVer = "1.0";
    private String encryptVer = "1.0";

    /**
     * No code in this class assigns these fields, so their getters return these initial values.
     */
    private int cacheExpiredTime = 7;                // sdk缓存过期时间
    private int splashInterval = 600;                // 开机画面广告两次展现的时间间隔
    private int channelInterval = 600;                // 频道页前贴片两次展现的时间间隔
    private int monitorInterval = 180;               // 上报模块的周期
    private int wwanTimeout = 30;                    // 上报模块中wwan网络的最小发包时间间隔
    private int deviceLevel = 21;

    private String defn = "shd";                     // 广告默认码率

    /**
     * Map from regex to URL, rebuilt from the stored JSON on each updateSp call.
     */
    private HashMap<String, String> h5_resources = new HashMap<String, String>();

    private HashMap<String, ArrayList<String>> reportChannelType;

    /**
     * Left non-final so the static block can replace the suffixes before the host constants below
     * are built.
     */
    private static String QQ_DOMAIN = ".qq.com";
    private static String L_QQ_DOMAIN = ".l" + QQ_DOMAIN;
    private static String VIDEO_QQ_DOMAIN = ".video" + QQ_DOMAIN;
    private static String T_DOMAIN = "t" + L_QQ_DOMAIN;
    private static boolean isDomainSet = false;

    // TV端若设置了客户端域名，则使用该域名替换默认域名
    static {
        // Example: on TV with CLIENT_DOMAIN "x.y", a dot is prefixed to give ".x.y". QQ_DOMAIN and
        // VIDEO_QQ_DOMAIN become ".play.x.y", L_QQ_DOMAIN becomes ".l.x.y" and T_DOMAIN becomes
        // "t-l.play.x.y". isDomainSet then makes updateSp call fixDomain.
        String domain = AdSetting.CLIENT_DOMAIN;
        if (AdSetting.getApp() == AdSetting.APP.TV && !TextUtils.isEmpty(domain)) {
            isDomainSet = true;
            // Without the leading dot, prefixes such as ".l" and ".play" would join straight onto
            // the domain text.
            if (!domain.startsWith(".")) {
                domain = "." + domain;
            }
            QQ_DOMAIN = ".play" + domain;
            L_QQ_DOMAIN = ".l" + domain;
            VIDEO_QQ_DOMAIN = ".play" + domain;
            T_DOMAIN = "t-l" + QQ_DOMAIN;
        }
    }

    /**
     * Built after the static block, so they hold the TV hosts when a domain was set; fixDomain
     * swaps these hosts into the stored URLs.
     */
    private final static String LIVES_DOMAIN = "lives" + L_QQ_DOMAIN;
    private final static String LIVEP_DOMAIN = "livep" + L_QQ_DOMAIN;
    private final static String DP3_DOMAIN = "dp3" + QQ_DOMAIN;
    private final static String VV_DOMAIN = "vv" + VIDEO_QQ_DOMAIN;
    private final static String AID_DOMAIN = "aid" + VIDEO_QQ_DOMAIN;

    /**
     * Default service URLs, each built from one of the host constants above.
     */
    private final static String DEFAULT_EXCEPTION_URL = "http://" + DP3_DOMAIN + "/exception/";
    private final static String DEFAULT_MONITOR_URL = "http://" + DP3_DOMAIN + "/qqvideo/?";
    private final static String DEFAULT_CONFIG_URL = "http://" + DP3_DOMAIN + "/dynamic/?get_type=videosdk&platform=android";
    private final static String DEFAULT_FEEDBACK = "http://" + DP3_DOMAIN + "/confstat/?setconf=videosdk";
    private final static String DEFAULT_UPDATEURL = "http://" + DP3_DOMAIN + "/dynamic/?";
    private final static String DEFAULT_MMACONFIG = "http://" + DP3_DOMAIN + "/dynamic/?get_type=videosdk&platform=android_static_mma";
    private final static String DEFAULT_OID_URL = "http://" + LIVES_DOMAIN + "/livemsg?";
    private final static String DEFAULT_FREQ_URL = "http://" + LIVEP_DOMAIN + "/livemsg?o=169";
    private final static String DEFAULT_SECCLICK = "http://" + T_DOMAIN + "/?t=s";
    private final static String DEFAULT_MEDIA_URL = "http://" + VV_DOMAIN + "/getvmind?";
    private final static String DEFAULT_ADID_URL = "http://" + AID_DOMAIN + "/fcgi-bin/aid?";

    /**
     * Private so instances come only from getInstance.
     */
    private AdConfig() {

    }

    /**
     * Synchronized so that concurrent first calls create and initialize only one instance. The
     * first call needs Utils.CONTEXT to be non-null, because init reads preferences from it.
     */
    public synchronized static AdConfig getInstance() {
        if (mAdConfig == null) {
            mAdConfig = new AdConfig();
            mAdConfig.init();
        }
        return mAdConfig;
    }

    private void init() {
        // Preferences must be opened before updateSp, which reads every field from them.
        mPreferences = Utils.CONTEXT.getSharedPreferences(AdConfig.AdConfiguration, Context.MODE_PRIVATE);
        updateSp();
    }

    /**
     * Stages every setting in one editor. Any exception, including the NullPointerException that
     * getNodeTextValue throws for a required node, abandons the editor uncommitted and sends
     * feedback code 402 with the current soid, so the previous config stays in force. A node whose
     * text comes back null reaches putString as null, which on Android removes that key, and
     * updateSp then falls back to its default.
     */
    public void updateSharedPreferences(Document doc) {
        Editor e = mPreferences.edit();
        try {

            // config
            e.putString(PARAM_EXPIREDTIME, getNodeTextValue(doc, "/root/config/expiredtime"));

            String tempUrl = getNodeTextValue(doc, "/root/config/updateurl");
            // The update URL is stored only when it is a valid URL; otherwise the earlier stored
            // value is kept.
            if (URLUtil.isValidUrl(tempUrl)) {
                e.putString(PARAM_UPDATEURL, tempUrl);
            }
            e.putString(PARAM_FEEDBACK, getNodeTextValue(doc, "/root/config/feedback"));
            e.putString(PARAM_MMACONFIG, getNodeTextValue(doc, "/root/config/mmaconfig"));

            // ckey
            e.putString(PARAM_PLATFORM, getNodeTextValue(doc, "/root/ckey/platform"));
            e.putString(PARAM_CLIENTVER, getNodeTextValue(doc, "/root/ckey/clientVer"));
            e.putString(PARAM_ENCRYPTVER, getNodeTextValue(doc, "/root/ckey/encryptVer"));
            e.putString(PARAM_MAGICNUM, getNodeTextValue(doc, "/root/ckey/magicNum"));

            // controller
            e.putString(PARAM_OPEN_AD,			getNodeTextValue(doc, "/root/controller/ad"));
            e.putString(PARAM_OPEN_CLICK,		getNodeTextValue(doc, "/root/controller/click"));
            e.putString(PARAM_OPEN_SKIP,		getNodeTextValue(doc, "/root/controller/skip"));
            e.putString(PARAM_OPEN_CACHE,		getNodeTextValue(doc, "/root/controller/cache"));
            e.putString(PARAM_REPORT_RATE,		getNodeTextValue(doc, "/root/controller/report"));
            e.putString(PARAM_CLICK_SHOWTIME,	getNodeTextValue(doc, "/root/controller/showtime"));
            e.putString(PARAM_FREQUENCY,		getNodeTextValue(doc, "/root/controller/frequency"));
            e.putString(PARAM_ADAPTOR, 			getNodeTextValue(doc, "/root/controller/enableLviewAdaptor"));
            e.putString(PARAM_FULLSCREEN,		getNodeTextValue(doc, "/root/controller/fullsreen"));
            e.putString(PARAM_TESTUSER,			getNodeTextValue(doc, "/root/controller/testuser"));
            e.putString(PARAM_PERTIMEOUT,		getNodeTextValue(doc, "/root/controller/pertimeout"));
            e.putString(PARAM_TOTALTIMEOUT,		getNodeTextValue(doc, "/root/controller/totaltimeout"));
            e.putString(PARAM_DURATION,			getNodeTextValue(doc, "/root/controller/duration"));
            e.putString(PARAM_USEMMA,			getNodeTextValue(doc, "/root/controller/usemma"));
            e.putString(PARAM_ENABLEWI,			getNodeTextValue(doc, "/root/controller/enablewi"));
            e.putString(PARAM_USEDOWNLOADERSDK, getNodeTextValue(doc, "/root/controller/usedownloderSDK"));
            e.putString(PARAM_ALL_NETWORK_AD,	getNodeTextValue(doc, "/root/controller/allNetworkAd"));

            // server
            e.putString(PARAM_TIMESTAMP_URL,	getNodeTextValue(doc, "/root/server/timestamp"));
            e.putString(PARAM_MEDIA_URL,		getNodeTextValue(doc, "/root/server/mediahls"));
            e.putString(PARAM_ADID_URL,			getNodeTextValue(doc, "/root/server/adid"));
            e.putString(PARAM_OID_URL,			getNodeTextValue(doc, "/root/server/oid"));
            e.putString(PARAM_EXCEPTION_URL,	getNodeTextValue(doc, "/root/server/exceptionurl"));
            e.putString(PARAM_MONITOR_URL,		getNodeTextValue(doc, "/root/server/log"));
            e.putString(PARAM_FREQ_URL,			getNodeTextValue(doc, "/root/server/frequency"));

            e.putString(PARAM_HLS,				getNodeTextValue(doc, "/root/server/hls"));
            e.putString(PARAM_SECCLICK,			getNodeTextValue(doc, "/root/server/secclick"));

            e.putString(PARAM_TEMPLATE,			getNodeTextValue(doc, "/root/server/template"));

            // video_cache
            e.putString(PARAM_ENABLE_VIDEO_CACHE,       getNodeTextValue(doc, "/root/controller/enableVideoCache"));
            e.putString(PARAM_VIDEO_CACHE_EXPIRED_TIME, getNodeTextValue(doc, "/root/controller/videoCacheExpiredTime"));
            e.putString(PARAM_MAX_VIDEO_CACHE_COUNT,    getNodeTextValue(doc, "/root/controller/maxVideoCacheCount"));

            // h5 resource
            e.putString(PARAM_H5_RESOURCE, getNodeTextValue(doc, "/root/controller/h5_resource"));

        } catch (Exception ex) {
            SLog.d(TAG, "updateSharedPreferences throws Exception: " + ex.getMessage());
            AdPing.doFeedbackPing(soid, 402);
            return;
        }

        // Stamped only after every node was read without error, so a failed parse never counts as
        // a fresh update.
        e.putLong(PARAM_UPDATE_TIME,	System.currentTimeMillis());

        // commit writes synchronously, so the updateSp call that follows reads the new values.
        e.commit();
        updateSp();
    }

    /**
     * Delegates to XmlParser. For the listed required paths, a null value throws so that
     * updateSharedPreferences aborts the whole write; other paths may return null.
     */
    private String getNodeTextValue(Document doc, String xPath) {
        String value = XmlParser.getNodeTextValue(doc, xPath);

        // 容错处理 如果xml中必要字段为空 抛出NPE
        if (("/root/config/expiredtime").equals(xPath)
                || ("/root/controller/ad").equals(xPath)
                || ("/root/server/config").equals(xPath)) {
            if (value == null) {
                throw new NullPointerException(xPath + " is null");
            }
        }

        return value;
    }

    /**
     * Reloads every cached field from preferences. Numeric strings are parsed only when
     * Utils.isNumeric accepts them; otherwise the field keeps its current value rather than the
     * default, so a stored report of "abc" leaves reportRate at its previous value (100 at
     * startup).
     */
    private void updateSp() {

        // The ad switch and duration are read with a null default. For the ad switch, null sends
        // isOpenAd to the app-level default below.
        String openAdStr = mPreferences.getString(PARAM_OPEN_AD, null);
        String openClickStr = mPreferences.getString(PARAM_OPEN_CLICK, DEFAULT_OPEN_CLICK);
        String openCacheStr = mPreferences.getString(PARAM_OPEN_CACHE, DEFAULT_OPEN_CACHE);
        String openSkipStr = mPreferences.getString(PARAM_OPEN_SKIP, DEFAULT_OPEN_SKIP);
        String clickShowTimeStr = mPreferences.getString(PARAM_CLICK_SHOWTIME, DEFAULT_CLICK_SHOWTIME);
        String reportRateStr = mPreferences.getString(PARAM_REPORT_RATE, DEFAULT_REPORT_RATE);
        String frequencyStr = mPreferences.getString(PARAM_FREQUENCY, DEFAULT_FREQUENCY);
        String durationStr = mPreferences.getString(PARAM_DURATION, null);
        String expiredTimeStr = mPreferences.getString(PARAM_EXPIREDTIME, DEFAULT_EXPIREDTIME);
        String totalTimeoutStr = mPreferences.getString(PARAM_TOTALTIMEOUT, DEFAULT_TOTALTIMEOUT);
        String perTimeoutStr = mPreferences.getString(PARAM_PERTIMEOUT, DEFAULT_PERTIMEOUT);
        String videoCacheExpiredTimeStr = mPreferences.getString(PARAM_VIDEO_CACHE_EXPIRED_TIME, DEFAULT_VIDEO_CACHE_EXPIRED_TIME);
        String maxVideoCacheCountStr = mPreferences.getString(PARAM_MAX_VIDEO_CACHE_COUNT, DEFAULT_MAX_VIDEO_CACHE_COUNT);

        // URL fields are taken as stored text without validation; only the update URL is checked,
        // and that check happens at write time.
        adidUrl = mPreferences.getString(PARAM_ADID_URL, DEFAULT_ADID_URL);
        oidUrl = mPreferences.getString(PARAM_OID_URL, DEFAULT_OID_URL);
        mediaUrl = mPreferences.getString(PARAM_MEDIA_URL, DEFAULT_MEDIA_URL);
        monitorUrl = mPreferences.getString(PARAM_MONITOR_URL, DEFAULT_MONITOR_URL);
        configUrl = mPreferences.getString(PARAM_CONFIG_URL, DEFAULT_CONFIG_URL);
        freqUrl = mPreferences.getString(PARAM_FREQ_URL, DEFAULT_FREQ_URL);
        mmaConfig = mPreferences.getString(PARAM_MMACONFIG, DEFAULT_MMACONFIG);
        exceptionUrl = mPreferences.getString(PARAM_EXCEPTION_URL, DEFAULT_EXCEPTION_URL);

        clientVer = mPreferences.getString(PARAM_CLIENTVER, DEFAULT_CLIENTVER);
        encryptVer = mPreferences.getString(PARAM_ENCRYPTVER, DEFAULT_ENCRYPTVER);

        String platformStr = mPreferences.getString(PARAM_PLATFORM, DEFAULT_PLATFORM);
        String magicNumStr = mPreferences.getString(PARAM_MAGICNUM, DEFAULT_MAGICNUM);

        lastUpdateTime = mPreferences.getLong(PARAM_UPDATE_TIME, 0 );
        lastAdPlayTime = mPreferences.getLong(PARAM_AD_PLAY_TIME, 0);

        // Adaptor default is 3 on TV and 1 elsewhere; it applies only when no value is stored.
        String defaultAdaptor = "1";
        if (AdSetting.getApp() == AdSetting.APP.TV) {
            defaultAdaptor = "3";
        }
        String tmp = mPreferences.getString(PARAM_ADAPTOR, defaultAdaptor);
        if (Utils.isNumeric(tmp)) {
            adaptor = Integer.parseInt(tmp);
        }

        // usemma, enablewi and enableVideoCache compare case-insensitively, so "TRUE" enables
        // them. The downloader and all-network flags use exact equals, so "TRUE" leaves them
        // false.
        isUseMma = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USEMMA, "true"));
        isEnableWI = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLEWI, "true"));
        isUseDownloaderSDK = "true".equals(mPreferences.getString(PARAM_USEDOWNLOADERSDK, DEFAULT_ALL_NETWORK_AD));
        isAllNetworkAd = "true".equals(mPreferences.getString(PARAM_ALL_NETWORK_AD, DEFAULT_ALL_NETWORK_AD));

        // video_cache
        enableVideoCache = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_VIDEO_CACHE, "true"));

        // 先取默认值，再按已保存的配置覆盖
        isOpenSkip = true;
        // The three flags are reset to true on every reload, and only an exact stored "false"
        // turns each one off; "FALSE" or any other text leaves it on.
        isOpenCache = true;
        isOpenClick = true;
        // Example: no stored ad value gives AppAdConfig.isAdDefaultOn(); a stored "true" gives
        // true; any other non-empty text such as "1" gives false.
        isOpenAd = AppAdConfig.isAdDefaultOn();
        if (!TextUtils.isEmpty(openAdStr)) {
            isOpenAd = "true".equals(openAdStr);
        }

        if(openClickStr.equals("false"))
            isOpenClick = false;

        if(openCacheStr.equals("false"))
            isOpenCache = false;

        if(openSkipStr.equals("false"))
            isOpenSkip = false;

        if(Utils.isNumeric(clickShowTimeStr))
            clickShowTime = Integer.parseInt(clickShowTimeStr);

        if(Utils.isNumeric(reportRateStr))
            reportRate = Integer.parseInt(reportRateStr);

        if(Utils.isNumeric(frequencyStr))
            frequency = Integer.parseInt(frequencyStr);

        if(Utils.isNumeric(durationStr))
            duration = Integer.parseInt(durationStr);

        if(Utils.isNumeric(expiredTimeStr))
            expiredtime = Integer.parseInt(expiredTimeStr);

        if(Utils.isNumeric(totalTimeoutStr))
            totaltimeout = Integer.parseInt(totalTimeoutStr);

        if(Utils.isNumeric(platformStr))
            platform = Integer.parseInt(platformStr);

        if(Utils.isNumeric(magicNumStr))
            magicNum = Integer.parseInt(magicNumStr);

        if(Utils.isNumeric(videoCacheExpiredTimeStr))
            videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTimeStr);

        if(Utils.isNumeric(maxVideoCacheCountStr))
            maxVideoCacheCount = Integer.parseInt(maxVideoCacheCountStr);

        // Any text Float.parseFloat rejects falls back to 1.0.
        try {
            this.pertimeout = Float.parseFloat(perTimeoutStr);
        } catch (NumberFormatException e) {
            this.pertimeout = Float.parseFloat(DEFAULT_PERTIMEOUT);
        }

        // Anything other than exact "false", including an empty string, makes fullscreen true;
        // testuser below follows the same rule.
        if(mPreferences.getString(PARAM_FULLSCREEN, DEFAULT_FULLSCREEN).equals("false"))
            fullscreen = false;
        else
            fullscreen = true;

        if(mPreferences.getString(PARAM_TESTUSER, DEFAULT_TESTUSER).equals("false"))
            testuser = false;
        else
            testuser = true;

        feedback = mPreferences.getString(PARAM_FEEDBACK, DEFAULT_FEEDBACK);
        updateUrl = mPreferences.getString(PARAM_UPDATEURL, DEFAULT_UPDATEURL);
        secclick = mPreferences.getString(PARAM_SECCLICK, DEFAULT_SECCLICK);
        version = mPreferences.getString(PARAM_VERSION, DEFAULT_VERSION);

        templateUrl = mPreferences.getString(PARAM_TEMPLATE, DEFAULT_TEMPLATE);

        // Runs after every URL field has been loaded, so server-supplied URLs also get their host
        // rewritten on TV.
        if (isDomainSet) {
            fixDomain();
        }

        // The stored text is URL-decoded as UTF-8 and parsed as a JSON array of objects, each with
        // regex and url. Entries missing either value are skipped, and a repeated regex keeps the
        // later url. Clearing the map first drops entries absent from the new config. A parse
        // error is logged and leaves only the entries added before it.
        try {
            h5_resources.clear();
            String h5resources = mPreferences.getString(PARAM_H5_RESOURCE, "");
            if (!TextUtils.isEmpty(h5resources)) {
                JSONArray h5array = new JSONArray(URLDecoder.decode(h5resources, "UTF-8"));
                for (int i = 0; i < h5array.length(); i++) {
                    JSONObject jsonObj = h5array.getJSONObject(i);
                    String regex = jsonObj.getString("regex");
                    String url = jsonObj.getString("url");
                    if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    h5_resources.put(regex, url);
                }
            }
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
    }

    /**
     * Replaces the host of each service URL with its matching TV host; paths and queries are kept.
     */
    private void fixDomain() {
        adidUrl = replaceDomain(adidUrl, AID_DOMAIN);
        oidUrl = replaceDomain(oidUrl, LIVES_DOMAIN);
        mediaUrl = replaceDomain(mediaUrl, VV_DOMAIN);
        monitorUrl = replaceDomain(monitorUrl, DP3_DOMAIN);
        configUrl = replaceDomain(configUrl, DP3_DOMAIN);
        exceptionUrl = replaceDomain(exceptionUrl, DP3_DOMAIN);
        freqUrl = replaceDomain(freqUrl, LIVEP_DOMAIN);
        mmaConfig = replaceDomain(mmaConfig, DP3_DOMAIN);
        feedback = replaceDomain(feedback, DP3_DOMAIN);
        updateUrl = replaceDomain(updateUrl, DP3_DOMAIN);
        secclick = replaceDomain(secclick, T_DOMAIN);
    }

    private String replaceDomain(String url, String domain) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host != null) {
                url = url.replaceFirst(host, domain);
            }
        }
        return url;
    }

    public boolean isOpenAd(){
        return this.isOpenAd;
    }

    public boolean isOpenClick(){
        return this.isOpenClick;
    }

    public boolean isOpenCache(){
        return this.isOpenCache;
    }

    public boolean isOpenSkip(){
        return this.isOpenSkip;
    }

    public boolean isFullScreen(){
        return this.fullscreen;
    }

    public boolean isTestUser(){
        return this.testuser;
    }

    public int getClickShowTime(){
        return this.clickShowTime;
    }

    public int getReportRate(){
        return this.reportRate;
    }

    public int getFrequency(){
        return this.frequency;
    }

    public int getAdaptor(){
        return this.adaptor;
    }

    public String getAdidUrl() {
        return this.adidUrl;
    }

    public String getOidUrl() {
        return this.oidUrl;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public String getMonitorUrl() {
        return this.monitorUrl;
    }

    public String getConfigUrl() {
        return this.configUrl;
    }

    public String getFreqUrl() {
        return this.freqUrl;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public long getLastAdPlayTime() {
        return this.lastAdPlayTime;
    }

    public String getFeedBack() {
        return this.feedback;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getExpiredTime() {
        return this.expiredtime;
    }

    public String getVersion() {
        return this.version;
    }

    public String getSecClick() {
        return this.secclick;
    }

    public float getPerTimeout() {
        return this.pertimeout;
    }

    public int getTotalTimeout() {
        return this.totaltimeout;
    }

    public String getTemplateUrl() {
        return this.templateUrl;
    }

    /**
     * 更新广告播放时间
     */
    public void updateLastAdPlayTime() {
        // Kept in the field and committed at once, so the value survives a restart and updateSp
        // reloads it.
        this.lastAdPlayTime = System.currentTimeMillis();
        SLog.d("updateLastAdPlayTime: " + this.lastAdPlayTime);
        Editor e = mPreferences.edit();
        e.putLong(PARAM_AD_PLAY_TIME, this.lastAdPlayTime);
        e.commit();
    }

    /**
     * 获取cookie信息
     * @return  livep cookie
     */
    public String getCookie() {
        // Read straight from preferences on each call rather than cached, so a setCookie takes
        // effect immediately.
        return mPreferences.getString(PARAM_COOKIE, "");
    }

    /**
     * 保存livep返回的cookie信息
     */
    public void setCookie(String livepCookie) {
        // Committed synchronously; getCookie returns an empty string until this has stored a
        // value.
        Editor e = mPreferences.edit();
        e.putString(PARAM_COOKIE, livepCookie);
        e.commit();
    }

    public int getMagicNum() {
        return this.magicNum;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getClientVer() {
        return this.clientVer;
    }

    public String getEncryptVer() {
        return this.encryptVer;
    }

    public String getMmaConfig() {
        return this.mmaConfig;
    }

    public boolean isUseMma() {
        return this.isUseMma;
    }

    public boolean isEnableWI() {
        return this.isEnableWI;
    }

    public boolean isUseDownloaderSDK() {
        return this.isUseDownloaderSDK;
    }

    /**
     * On TV this ignores the stored setting, always returns true and writes true into the field.
     */
    public boolean isAllNetworkAd() {
        if (AdSetting.getApp() == AdSetting.APP.TV) {
            isAllNetworkAd = true;
        }
        return this.isAllNetworkAd;
    }

    public void setVersion(String version) {
        // Updated in memory and persisted, so updateSp reads the same value back on the next
        // reload.
        this.version = version;
        updateSingleRecord(PARAM_VERSION, version);
    }

    public String getSoid() {
        return this.soid;
    }

    public void setSoid(String soid) {
        // Persisted like version; updateSharedPreferences sends this value in its failure feedback
        // ping.
        this.soid = soid;
        updateSingleRecord(PARAM_SOID, soid);
    }

    /**
     * Each call commits its own editor with the single key.
     */
    private void updateSingleRecord(String key, String value) {
        Editor e = mPreferences.edit();
        e.putString(key, value);
        e.commit();
    }

    public int getCacheExpiredTime() {
        return this.cacheExpiredTime;
    }

    public int getSplashInterval() {
        return this.splashInterval;
    }

    public int getChannelInterval() {
        return this.channelInterval;
    }

    public int getMonitorInterval() {
        return this.monitorInterval;
    }

    public int getWwanTimeout() {
        return this.wwanTimeout;
    }

    public String getExceptionUrl() {
        return this.exceptionUrl;
    }

    public HashMap<String, ArrayList<String>> getReportChannelType() {
        return this.reportChannelType;
    }

    public boolean isEnableVideoCache() {
        return this.enableVideoCache;
    }

    public int getVideoCacheExpiredTime() {
        return this.videoCacheExpiredTime;
    }

    public int getMaxVideoCacheCount() {
        return this.maxVideoCacheCount;
    }

    public String getDefn() {
        return this.defn;
    }

    public HashMap<String, String> getH5Resources() {
        return this.h5_resources;
    }

    public int getDeviceLevel() {
        return this.deviceLevel;
    }

    /**
     * Equivalent to update(false, false): a refresh runs only when the config has expired or on
     * the first call.
     */
    public void update() {
        update(false);
    }

    public void update(boolean runImmediately) {
        update(runImmediately, false);
    }

    /**
     * Example: with expiredtime 7200 the window is 7,200,000 ms, so a config written more than two
     * hours ago, or runImmediately, triggers a full refresh. When the config is still fresh, only
     * the first call in the process starts a thread, and that thread only initializes MMA.
     */
    public void update(boolean runImmediately, final boolean useMma) {
        // The caller or the app config can request MMA, but the thread also requires the
        // server-side isUseMma flag.
        final boolean isAppUseMma = useMma || AppAdConfig.getInstance().isUseMma();

        long duration = System.currentTimeMillis() - getLastUpdateTime();
        final boolean isUpdate = (duration >= getExpiredTime() * 1000) || runImmediately;

        if (isUpdate || !isInited) {
            // Set before the thread starts, so later non-expired calls return at once even if this
            // run fails.
            isInited = true;
            Runnable checker = new Runnable() {

                @Override
                public void run() {
                    if (!isUpdate) {
                        updateMma(isAppUseMma && isUseMma);
                    } else {
                        // Request fields are gathered into a map and serialized as JSON for the
                        // config request to updateUrl.
                        Map<String, String> map = new HashMap<String, String>();
                        String data = Utils.getUserData(null);
                        map.put("data", data);
                        map.put("chid",AdSetting.getChid());
                        map.put("pf", SystemUtil.getPf());
                        map.put("appversion", SystemUtil.getAppVersionCode());
                        map.put("sdktype", "1");
                        map.put("get_type", "sdkconfig");
                        try {
                            JSONObject json = new JSONObject(map);
                            if (json != null) {
                                // Network or parse failures are swallowed, and a null document
                                // skips the write, so the existing config stays in place.
                                Document d = InternetService.getXmlConfig(updateUrl, json.toString());
                                if (d != null) {
                                    updateSharedPreferences(d);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        // MMA setup and cache cleanup run whether or not the fetch succeeded,
                        // using the fields as they are after any reload.
                        updateMma(isAppUseMma && isUseMma);

                        // 更新时一块清理图片缓存
                        ImageCache.updateCacheFiles();

                        // 更新视频缓存
                        if (enableVideoCache) {
                            // Trims the video cache to the configured file count and age, but only
                            // while video caching is enabled.
                            AdVideoCache.updateCacheFiles(maxVideoCacheCount, videoCacheExpiredTime);
                        }
                    }
                }
            };

            try{
                // Failures to start the thread are ignored, and isInited stays true.
                new Thread(checker).start();
            }catch(Throwable e){
            }
        }
    }

    /**
     * Initializes Countly with the mmaConfig URL only when MMA is enabled and the URL is
     * non-empty; any failure is reported through an exception ping instead of propagating.
     */
    private void updateMma(boolean usemma) {
        if (usemma && !TextUtils.isEmpty(mmaConfig)) {
            try {
                Countly.sharedInstance().init(Utils.CONTEXT, mmaConfig);
            } catch (Throwable e) {
                AdPing.doExceptionPing(e, "update mma");
            }
        }
    }
}
