package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 网页被js踢出登录的事件
 */
public class JsExitEvent implements Serializable {
}
