/*
 * Serializable envelope that wraps a request payload of type T with client metadata captured once,
 * in the constructor. The app id and token come from AppConfig.accessor, and the version values
 * from UtilsSystem. The user name comes from AppInfoUtils.instance and the channel from the
 * application context. os and mediaCode are fixed strings. After construction only pars and
 * vercode can change.
 */
package com.gardarel.llkx.base;

import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.UtilsSystem;

import java.io.Serializable;

public final class BaseRequest<T> implements Serializable {
    private final String app_id;
    private final String app_token;
    /**
     * Request-specific payload; the only field besides vercode with a setter.
     */
    private T pars;
    private final String version;
    /**
     * Set from the same version-code call as vercode but final, so it keeps the construction-time
     * value if vercode is later overwritten.
     */
    private final int ver;
    private final String os;
    private final String userID;
    private int vercode;
    private final String channel;
    private final String mediaCode;

    public final String getApp_id() {
        return this.app_id;
    }

    public final String getApp_token() {
        return this.app_token;
    }

    public final T getPars() {
        return this.pars;
    }

    public final void setPars(T pars) {
        this.pars = pars;
    }


    public final String getVersion() {
        return this.version;
    }

    public final int getVer() {
        return this.ver;
    }

    public final String getOs() {
        return this.os;
    }

    public final String getUserID() {
        return this.userID;
    }

    public final int getVercode() {
        return this.vercode;
    }

    public final void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getMediaCode() {
        return this.mediaCode;
    }

    /**
     * Reads several singletons and the application context, so it must run only after they are
     * initialized.
     */
    public BaseRequest(T pars) {

        this.app_id = AppConfig.accessor.getAppId();
        this.app_token = AppConfig.accessor.getXzwlToken();

        this.pars = pars;
        String appVerName = UtilsSystem.getAppVerName();

        this.version = appVerName;
        this.ver = UtilsSystem.getAppVerCode();
        this.os = "android";
        this.userID = AppInfoUtils.instance.getUserName();
        this.vercode = UtilsSystem.getAppVerCode();
        this.channel = UtilsSystem.getChannel(MyApplication.Companion.getMappContext());
        this.mediaCode = "linli";
    }
}
