/*
 * Checks that, with the app set to TV and the client domain set to tv.example, every URL the
 * AdConfig singleton hands out is built on that domain. It also checks that the adaptor is 3 and
 * that ads run on all networks. The three settings are made before the first getInstance call.
 */
package com.tencent.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AdConfig reads the domain once, as its class loads: a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTvDomainTest {

    @Test
    public void tvClientDomainServesEveryUrl() {
        AdSetting.setApp(AdSetting.APP.TV);
        AdSetting.CLIENT_DOMAIN = "tv.example";
        // Utils.CONTEXT is given the Robolectric application before AdConfig is first asked for.
        Utils.CONTEXT = RuntimeEnvironment.getApplication();

        AdConfig config = AdConfig.getInstance();

        // Each URL joins a fixed host prefix to the client domain; for example dp3.play plus
        // tv.example gives dp3.play.tv.example.
        assertEquals("http://dp3.play.tv.example/dynamic/?", config.getUpdateUrl());
        assertEquals("http://dp3.play.tv.example/confstat/?setconf=videosdk", config.getFeedBack());
        assertEquals("http://dp3.play.tv.example/exception/", config.getExceptionUrl());
        assertEquals("http://dp3.play.tv.example/dynamic/?get_type=videosdk&platform=android_static_mma", config.getMmaConfig());
        assertEquals("http://aid.play.tv.example/fcgi-bin/aid?", config.getAdidUrl());
        assertEquals("http://vv.play.tv.example/getvmind?", config.getMediaUrl());
        assertEquals("http://lives.l.tv.example/livemsg?", config.getOidUrl());
        assertEquals("http://livep.l.tv.example/livemsg?o=169", config.getFreqUrl());
        assertEquals("http://t-l.play.tv.example/?t=s", config.getSecClick());
        assertEquals(3, config.getAdaptor());
        assertTrue(config.isAllNetworkAd());
    }
}
