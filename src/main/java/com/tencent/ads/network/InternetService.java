package com.tencent.ads.network;

import com.tencent.ads.utility.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The ad SDK's one place for HTTP.
 */
public class InternetService {

    private static final int TIMEOUT = 10000;

    /**
     * Posts data to url and parses the XML answer; null on any failure.
     */
    public static Document getXmlConfig(String url, String data) {
        byte[] answer = send(url, data);
        if (answer == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(answer));
        } catch (Exception e) {
            SLog.d("InternetService", "getXmlConfig: not XML from " + url);
            return null;
        }
    }

    /**
     * Posts data to url, or gets url where data is null.
     * @return the body of a 200 answer; null for any other answer or failure
     */
    public static byte[] send(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            SLog.d("InternetService", "send to " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
