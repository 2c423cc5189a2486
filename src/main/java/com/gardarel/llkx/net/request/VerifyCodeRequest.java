/*
 * Body with the single mobile string that BindPhoneActivity sends when asking for a code.
 */
package com.gardarel.llkx.net.request;

public class VerifyCodeRequest {

    private String mobile;

    public VerifyCodeRequest(String mobile) {
        this.mobile = mobile;
    }
}
