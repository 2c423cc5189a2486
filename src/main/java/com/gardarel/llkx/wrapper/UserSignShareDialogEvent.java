/*
 * Wraps one UserSignShareResponse.DatasBean by reference; its getter returns the very object the
 * sender passed, unchanged.
 */
package com.gardarel.llkx.wrapper;

import com.gardarel.llkx.net.response.UserSignShareResponse;

/**
 * 签到成功后显示签到分享弹窗的事件
 */
public class UserSignShareDialogEvent {

    private UserSignShareResponse.DatasBean data;

    public UserSignShareDialogEvent(UserSignShareResponse.DatasBean data) {
        this.data = data;
    }

    public UserSignShareResponse.DatasBean getData() {
        return data;
    }
}
