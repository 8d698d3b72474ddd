/*
 * Robolectric tests of AdConfig and the helpers around it: first-start defaults, storing a config
 * document, rejecting incomplete ones with feedback pings, exception pings, a full update that
 * trims the caches, starting mma on an unexpired config, records that persist, and failed fetches.
 * Each test starts with the application in Utils.CONTEXT and no AdConfig singleton, so getInstance
 * builds a new one from stored preferences. A local ConfigServer serves answers and captures
 * requests. tearDown stops it and resets the static ad default switch.
 */
package com.tencent.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.network.ConfigServer;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /**
     * One day in milliseconds as a long, used to age cache files.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        Utils.CONTEXT = RuntimeEnvironment.getApplication();
        // Must come before any getInstance, since AdConfig is kept in a static field.
        dropAdConfig();
        server = new ConfigServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // AppAdConfig's default switch is static, so the change in firstStartGivesTheDefaults
        // would otherwise reach later tests.
        AppAdConfig.setAdDefaultOn(true);
    }

    /** The next getInstance() makes a new AdConfig, as in a new process. */
    static void dropAdConfig() throws Exception {
        // Reflection on the private static field mAdConfig; if AdConfig renames it, every test
        // here fails in setUp.
        Field instance = AdConfig.class.getDeclaredField("mAdConfig");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds a config document with fixed config, ckey and server sections whose URLs all point at
     * the local server; controller goes in as raw XML.
     */
    private String configXml(String controller) {
        return "<root><config><expiredtime>600</expiredtime>"
                + "<updateurl>" + server.url("/dynamic/?") + "</updateurl>"
                + "<feedback>" + server.url("/confstat/?setconf=videosdk") + "</feedback>"
                + "<mmaconfig>" + server.url("/mma") + "</mmaconfig></config>"
                + "<ckey><platform>4210</platform><clientVer>2.1</clientVer><magicNum>777</magicNum></ckey>"
                + "<controller>" + controller + "</controller>"
                + "<server><exceptionurl>" + server.url("/exception/") + "</exceptionurl>"
                + "<adid>" + server.url("/aid?") + "</adid></server></root>";
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /**
     * Makes an empty file under the app cache directory dated age ms in the past; assertTrue fails
     * the test if the file already exists.
     */
    private static File cacheFile(String dir, String name, long age) throws Exception {
        File file = new File(new File(Utils.CONTEXT.getCacheDir(), dir), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void firstStartGivesTheDefaults() throws Exception {
        AdConfig config = AdConfig.getInstance();
        assertTrue(config.isOpenAd());
        assertEquals(180, config.getDuration());
        assertEquals(7200, config.getExpiredTime());
        assertEquals("http://dp3.qq.com/dynamic/?", config.getUpdateUrl());
        assertEquals("http://dp3.qq.com/confstat/?setconf=videosdk", config.getFeedBack());
        assertEquals("http://aid.video.qq.com/fcgi-bin/aid?", config.getAdidUrl());
        assertFalse(config.isOpenCache());
        assertEquals(1, config.getAdaptor());

        // The instance is dropped first so that the new default applies to a newly built AdConfig.
        dropAdConfig();
        AppAdConfig.setAdDefaultOn(false);
        assertFalse(AdConfig.getInstance().isOpenAd());
    }

    @Test
    public void configDocumentIsStoredAndRead() throws Exception {
        // h5_resource is URL-encoded JSON; only the entry with a non-empty regex is expected to
        // survive, giving one resource.
        String h5 = URLEncoder.encode("[{\"regex\":\"news.*\",\"url\":\"http://h5.example/news\"},{\"regex\":\"\",\"url\":\"x\"}]", "UTF-8");
        AdConfig config = AdConfig.getInstance();
        config.updateSharedPreferences(parse(configXml("<ad>false</ad><click>false</click><skip>false</skip>"
                + "<duration>60</duration><report>abc</report><pertimeout>2.5</pertimeout><h5_resource>" + h5 + "</h5_resource>")));

        assertFalse(config.isOpenAd());
        assertFalse(config.isOpenClick());
        assertFalse(config.isOpenSkip());
        assertEquals(60, config.getDuration());
        // A report value that is not a number leaves the rate at 100.
        assertEquals(100, config.getReportRate());
        assertEquals(2.5f, config.getPerTimeout(), 0);
        assertEquals(600, config.getExpiredTime());
        assertEquals(4210, config.getPlatform());
        assertEquals(777, config.getMagicNum());
        assertEquals("2.1", config.getClientVer());
        // The document has no encryption version node, so this checks the value AdConfig gives
        // without one.
        assertEquals("1.0", config.getEncryptVer());
        assertEquals(server.url("/dynamic/?"), config.getUpdateUrl());
        assertEquals(server.url("/aid?"), config.getAdidUrl());
        assertEquals(server.url("/mma"), config.getMmaConfig());
        assertEquals(1, config.getH5Resources().size());
        assertEquals("http://h5.example/news", config.getH5Resources().get("news.*"));
        assertTrue(config.getLastUpdateTime() > 0);
    }

    @Test
    public void documentWithoutARequiredNodeStoresNothingAndSendsFeedback402() throws Exception {
        AdConfig config = AdConfig.getInstance();
        // The first, complete document sets ad on and duration 60; the next two lack the ad node
        // and then expiredtime, and must change neither value.
        config.updateSharedPreferences(parse(configXml("<ad>true</ad><duration>60</duration>")));

        config.updateSharedPreferences(parse(configXml("<duration>30</duration>")));
        config.updateSharedPreferences(parse(configXml("<ad>false</ad><duration>30</duration>").replace("<expiredtime>600</expiredtime>", "")));

        assertTrue(config.isOpenAd());
        assertEquals(60, config.getDuration());
        // Each rejected document sends one feedback ping with an empty soid and code 402 from a
        // background thread, so each is awaited for up to 5 s.
        for (int i = 0; i < 2; i++) {
            ConfigServer.Request ping = server.takeRequest(5000);
            assertNotNull("feedback ping", ping);
            assertEquals("/confstat/", ping.path);
            assertEquals("setconf=videosdk&soid=&code=402", ping.query);
        }
    }

    @Test
    public void exceptionPingSendsTheDescriptionAndTheException() throws Exception {
        // The exception URL comes from the stored config, so one is stored first to point it at
        // the local server.
        AdConfig.getInstance().updateSharedPreferences(parse(configXml("<ad>true</ad>")));

        AdPing.doExceptionPing(new IllegalStateException("mma down"), "update mma");

        ConfigServer.Request ping = server.takeRequest(5000);
        assertNotNull("exception ping", ping);
        assertEquals("/exception/", ping.path);
        // The body is form-encoded, so spaces become '+' and ':' becomes %3A; only the start is
        // checked because stack lines follow.
        assertTrue(ping.body.startsWith("desc=update+mma&exception=java.lang.IllegalStateException%3A+mma+down"));
    }

    @Test
    public void updateAppliesTheServersConfigAndCleansTheCaches() throws Exception {
        AdSetting.setChid("chid7");
        // The stored updateurl sends the first config request to the local server before any
        // document is fetched.
        Utils.CONTEXT.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE).edit()
                .putString("updateurl", server.url("/dynamic/?")).commit();
        server.setAnswer(configXml("<ad>true</ad><duration>45</duration><usemma>true</usemma>"
                + "<videoCacheExpiredTime>3</videoCacheExpiredTime><maxVideoCacheCount>1</maxVideoCacheCount>"));
        // Images bracket the image expiry: 8 days old goes, 1 day old stays. Videos meet the
        // served 3-day expiry and count of 1: old.mp4 at 4 days expires, then of a.mp4 and b.mp4
        // only the newer b.mp4 stays.
        File oldImage = cacheFile("ad_images", "old.jpg", 8 * DAY);
        File newImage = cacheFile("ad_images", "new.jpg", DAY);
        File oldVideo = cacheFile("ad_videos", "old.mp4", 4 * DAY);
        File olderVideo = cacheFile("ad_videos", "a.mp4", 2 * DAY);
        File newestVideo = cacheFile("ad_videos", "b.mp4", DAY);

        AdConfig.getInstance().update(true);

        ConfigServer.Request request = server.takeRequest(5000);
        assertNotNull("config request", request);
        assertEquals("/dynamic/", request.path);
        // The body is JSON: data holds Utils.getUserData's pairs, chid comes from AdSetting, and
        // pf is "aphone" because the app type is left at PHONE.
        JSONObject body = new JSONObject(request.body);
        assertTrue(body.getString("data").startsWith("os=android&"));
        assertEquals("chid7", body.getString("chid"));
        assertEquals("aphone", body.getString("pf"));
        assertEquals("1", body.getString("sdktype"));
        assertEquals("sdkconfig", body.getString("get_type"));
        assertTrue(body.has("appversion"));
        // The cleanup runs apart from the request, so this waits up to 500 × 20 ms = 10 s for
        // a.mp4 to go.
        for (int i = 0; i < 500 && olderVideo.exists(); i++) {
            Thread.sleep(20);
        }

        assertEquals(45, AdConfig.getInstance().getDuration());
        // With usemma on, Countly gets the served mmaconfig URL.
        assertEquals(server.url("/mma"), Countly.sharedInstance().getConfigUrl());
        assertFalse(oldImage.exists());
        assertTrue(newImage.exists());
        assertFalse(oldVideo.exists());
        assertFalse(olderVideo.exists());
        assertTrue(newestVideo.exists());
    }

    @Test
    public void updateOfAnUnexpiredConfigStartsMmaWhenAppAndServerUseIt() throws Exception {
        AdConfig config = AdConfig.getInstance();
        config.updateSharedPreferences(parse(configXml("<ad>true</ad><usemma>true</usemma>")));
        // Countly is initialised with nulls before the update; the loop below waits up to 250 × 20
        // ms = 5 s for it to get the served URL.
        Countly.sharedInstance().init(null, null);

        config.update();

        for (int i = 0; i < 250 && Countly.sharedInstance().getConfigUrl() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(server.url("/mma"), Countly.sharedInstance().getConfigUrl());
        // No request reaches the server within 200 ms: a config just stored is unexpired, so
        // update starts mma without fetching.
        assertNull(server.takeRequest(200));
    }

    @Test
    public void recordsAreReadBackByANewAdConfig() throws Exception {
        AdConfig config = AdConfig.getInstance();
        // A new AdConfig built after dropAdConfig must read these three records back.
        config.updateLastAdPlayTime();
        config.setCookie("o_cookie=1");
        config.setVersion("v2");
        long played = config.getLastAdPlayTime();

        dropAdConfig();
        AdConfig again = AdConfig.getInstance();
        assertEquals(played, again.getLastAdPlayTime());
        assertEquals("o_cookie=1", again.getCookie());
        assertEquals("v2", again.getVersion());
    }

    @Test
    public void failedFetchesGiveNoDocument() throws Exception {
        server.setAnswer("not xml");
        // Three failures that each give null: a body that is not XML, a stopped server, and a
        // string that is not a URL.
        assertNull(InternetService.getXmlConfig(server.url("/dynamic/?"), "{}"));
        server.stop();
        assertNull(InternetService.getXmlConfig(server.url("/dynamic/?"), "{}"));
        assertNull(InternetService.getXmlConfig("not a url", "{}"));
    }
}
