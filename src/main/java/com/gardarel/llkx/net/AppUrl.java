package com.gardarel.llkx.net;

public class AppUrl {

    public static String APP_URL = "http://app.server.example/linli/minfo/call.action";

    public static final String DOMIN = "app.server.example";
    public static final String HOST = "http://app.server.example/linli/";
}
