/*
 * Body with a single code field, taken by the constructor.
 */
package com.gardarel.llkx.net.request;

public class LoginWXRequest {

    private String code;

    public LoginWXRequest(String code) {
        this.code = code;
    }
}
