/*
 * Sends two kinds of report, each on its own new thread. Feedback is a GET that adds soid and code
 * to the feedback URL's query, and an exception is a POST of a form-encoded description and stack
 * trace. Each report reads its URL from AdConfig only when its thread runs, not at the call.
 */
package com.tencent.ads.service;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports to the ad servers, each in the background; none throws.
 */
public class AdPing {

    public static void doFeedbackPing(final String soid, final int code) {
        send(new Runnable() {
            @Override
            public void run() {
                String url = AdConfig.getInstance().getFeedBack();
                // Joins with '?' when the URL has no query yet and with '&' when it has one; e.g.
                // a URL ending '?setconf=x' with soid "" and code 402 gives
                // '?setconf=x&soid=&code=402'.
                InternetService.send(url + (url.indexOf('?') < 0 ? "?" : "&") + "soid=" + Utils.urlEncode(soid) + "&code=" + code, null);
            }
        });
    }

    public static void doExceptionPing(final Throwable e, final String desc) {
        send(new Runnable() {
            @Override
            public void run() {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                InternetService.send(AdConfig.getInstance().getExceptionUrl(),
                        "desc=" + Utils.urlEncode(desc) + "&exception=" + Utils.urlEncode(trace.toString()));
            }
        });
    }

    private static void send(final Runnable ping) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ping.run();
                    } catch (Throwable t) {
                        SLog.e("ping failed: " + t);
                    }
                }
            }).start();
        } catch (Throwable t) {
            SLog.e("ping not sent: " + t);
        }
    }
}
