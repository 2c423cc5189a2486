/*
 * Four-string body whose constructor order is pid, openid, listtime, staytime.
 */
package com.gardarel.llkx.net.request;

public class UserFuliTaskCloseRequest {

    private String pid;
    private String openid;
    private String listtime;
    private String staytime;

    public UserFuliTaskCloseRequest(String pid, String openid, String listtime, String staytime) {
        this.pid = pid;
        this.openid = openid;
        this.listtime = listtime;
        this.staytime = staytime;
    }
}
