/*
 * Six-string body; the constructor order is pid, listtime, time, openid, ua, deviceInfo, which
 * differs from the other task requests, so callers must match it.
 */
package com.gardarel.llkx.net.request;

public class UserFuliTaskListClickUpRequest {

    private String pid;
    private String listtime;
    private String time;
    private String openid;
    private String ua;
    private String deviceInfo;

    public UserFuliTaskListClickUpRequest(String pid, String listtime, String time, String openid, String ua, String deviceInfo) {
        this.pid = pid;
        this.listtime = listtime;
        this.time = time;
        this.openid = openid;
        this.ua = ua;
        this.deviceInfo = deviceInfo;
    }
}
