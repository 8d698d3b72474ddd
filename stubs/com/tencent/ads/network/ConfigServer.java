package com.tencent.ads.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the ad config server, the host behind AdConfig's updateurl, feedback and exceptionurl:
 * an HTTP server on 127.0.0.1 that answers every request with the XML its caller set and keeps each
 * request it got for its caller to read.
 */
public class ConfigServer {

    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
    private volatile String answer = "";

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                requests.add(new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                        body.toString("UTF-8")));
                byte[] xml = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, xml.length);
                OutputStream out = exchange.getResponseBody();
                out.write(xml);
                out.close();
            }
        });
        server.start();
    }

    /**
     * Sets the XML that every later request is answered with.
     */
    public void setAnswer(String xml) {
        answer = xml;
    }

    public String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    /**
     * The oldest request not yet taken, waiting up to timeoutMillis for one; null when none came.
     */
    public Request takeRequest(long timeoutMillis) throws InterruptedException {
        return requests.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
