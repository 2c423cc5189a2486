/*
 * Holds the mobile and code that BindPhoneActivity sends when binding.
 */
package com.gardarel.llkx.net.request;

public class BindMobileRequest {

    private String mobile;
    private String code;

    public BindMobileRequest(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
}
