package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 关闭登录页的事件
 */
final public class LoginCloseEvent  implements Serializable {
}
