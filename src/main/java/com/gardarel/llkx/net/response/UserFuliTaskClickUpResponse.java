/*
 * A flat Serializable record of one task's strings and integer settings. Unlike most replies here
 * it does not extend BaseResponse, so it has no ret or return_msg. Only listtime and turnindex
 * have setters, so those two are the fields a caller can change after the object is built.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;

/**
 * No serialVersionUID, so the runtime derives one from the fields; adding or changing a field
 * alters it.
 */
public class UserFuliTaskClickUpResponse implements Serializable {

    private String pid;
    /**
     * The only String field with a setter.
     */
    private String listtime;
    private String advurl;
    private String exporturl;
    private String jifeiurl;
    private String closeurl;
    private String interceptdomain;
    private String intercepttip;
    private String tipmsg1;
    private String tipmsg2;
    private String uavalue;
    private String reward;
    /**
     * Ints read 0 when never assigned.
     */
    private int waittimemax;
    private int successnum;
    private int turnindex;
    /**
     * replaceua and clearcookie are ints, not booleans, so callers compare numbers.
     */
    private int replaceua;
    private int clearcookie;

    public String getPid() {
        return pid;
    }

    public String getListtime() {
        return listtime;
    }

    public void setListtime(String listtime) {
        this.listtime = listtime;
    }

    public String getAdvurl() {
        return advurl;
    }

    public String getExporturl() {
        return exporturl;
    }

    public String getJifeiurl() {
        return jifeiurl;
    }

    public String getCloseurl() {
        return closeurl;
    }

    public String getInterceptdomain() {
        return interceptdomain;
    }

    public String getIntercepttip() {
        return intercepttip;
    }

    public String getTipmsg1() {
        return tipmsg1;
    }

    public String getTipmsg2() {
        return tipmsg2;
    }

    public String getUavalue() {
        return uavalue;
    }

    public String getReward() {
        return reward;
    }

    public int getWaittimemax() {
        return waittimemax;
    }

    public int getSuccessnum() {
        return successnum;
    }

    public int getTurnindex() {
        return turnindex;
    }

    /**
     * The only int field with a setter.
     */
    public void setTurnindex(int turnindex) {
        this.turnindex = turnindex;
    }

    public int getReplaceua() {
        return replaceua;
    }

    public int getClearcookie() {
        return clearcookie;
    }
}
