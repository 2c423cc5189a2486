/*
 * Builds the server base address, overridable by a system property, and derives the endpoint URL
 * and host from it.
 */
package com.gardarel.llkx.net;

public class AppUrl {

    public static final String HOST = System.getProperty("llkx.server", "https://app.server.example/linli/");

    public static String APP_URL = HOST + "minfo/call.action";

    public static final String DOMIN = java.net.URI.create(HOST).getHost();
}
