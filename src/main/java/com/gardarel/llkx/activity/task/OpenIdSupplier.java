/*
 * Supplies the open id for UserDoTaskActivity's lazy field by returning the user name currently
 * held by AppInfoUtils when first needed.
 */
package com.gardarel.llkx.activity.task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.utils.AppInfoUtils;

final class OpenIdSupplier extends Lambda<String> implements Function0<String> {
    public static final OpenIdSupplier INSTANCE = new OpenIdSupplier();

    OpenIdSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        String userName = AppInfoUtils.instance.getUserName();
        return userName;
    }
}
