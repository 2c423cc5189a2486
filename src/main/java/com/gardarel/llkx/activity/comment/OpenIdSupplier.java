/*
 * Returns AppInfoUtils' user name as the openid; its one shared instance feeds the activity's lazy
 * field, which calls it on first use.
 */
package com.gardarel.llkx.activity.comment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.utils.AppInfoUtils;

final class OpenIdSupplier extends Lambda<String> implements Function0<String> {
    public static final OpenIdSupplier INSTANCE = new OpenIdSupplier();

    @Override
    public final String invoke() {
        return AppInfoUtils.instance.getUserName();
    }

    OpenIdSupplier() {
        super(0);
    }
}
