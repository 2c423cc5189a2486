/*
 * Body whose single pkg string is given to the constructor.
 */
package com.gardarel.llkx.net.request;

public class SharePkgWxIdRequest {

    private String pkg;

    public SharePkgWxIdRequest(String pkg) {
        this.pkg = pkg;
    }
}
