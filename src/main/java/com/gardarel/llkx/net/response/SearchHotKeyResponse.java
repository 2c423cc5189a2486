/*
 * datas is a bare list of strings with no wrapper type, and may be null.
 */
package com.gardarel.llkx.net.response;

import java.util.List;

public class SearchHotKeyResponse extends BaseResponse {

    private List<String> datas;

    public List<String> getDatas() {
        return datas;
    }
}
