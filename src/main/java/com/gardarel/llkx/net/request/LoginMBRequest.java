/*
 * Login body holding a mobile number and pwd, set once by the constructor.
 */
package com.gardarel.llkx.net.request;

public class LoginMBRequest {

    private String mobile;
    private String pwd;

    public LoginMBRequest(String mobile, String pwd) {
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
