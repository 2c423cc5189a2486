/*
 * Holds successnum, turnindex and reward as strings, whereas the list and click-up types hold
 * successnum and turnindex as ints. Values moved between these types need parsing.
 */
package com.gardarel.llkx.net.response;

public class UserFuliTaskJFResponse {

    private String successnum;
    private String turnindex;
    private String reward;

    public String getSuccessnum() {
        return successnum;
    }

    public String getTurnindex() {
        return turnindex;
    }

    public String getReward() {
        return reward;
    }
}
