/*
 * Holds two strings with getters only; there is no constructor or setter, so nothing in this class
 * assigns them.
 */
package com.gardarel.llkx.wrapper;

/**
 * 任务接口的返回: retCode和(加密的)body
 */
public class ApiResult {

    private String retCode;
    private String body;

    public String getRetCode() {
        return retCode;
    }

    public String getBody() {
        return body;
    }
}
