/*
 * Body with an openid, hdId, seqno and a URL list written as a JSON array; the constructor keeps
 * the caller's list itself rather than a copy.
 */
package com.gardarel.llkx.net.request;

import java.util.List;

public class HuDongAdRewardRequest {

    private String openid;
    private String hdId;
    private List<String> urlList;
    private String seqno;

    public HuDongAdRewardRequest(String openid, String hdId, List<String> urlList, String seqno) {
        this.openid = openid;
        this.hdId = hdId;
        this.urlList = urlList;
        this.seqno = seqno;
    }
}
