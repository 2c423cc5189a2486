/*
 * Five-string body whose constructor takes staytime before listtime, the reverse of
 * UserFuliTaskCloseRequest, so argument order must follow each class.
 */
package com.gardarel.llkx.net.request;

public class UserFuliTaskJFRequest {

    private String pid;
    private String openid;
    private String staytime;
    private String listtime;
    private String time;

    public UserFuliTaskJFRequest(String pid, String openid, String staytime, String listtime, String time) {
        this.pid = pid;
        this.openid = openid;
        this.staytime = staytime;
        this.listtime = listtime;
        this.time = time;
    }
}
