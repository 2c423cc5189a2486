/*
 * Supplies the user token for UserDoTaskActivity's lazy field by asking JniHelper with the
 * application context; the activity keeps that first value.
 */
package com.gardarel.llkx.activity.task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.base.MyApplication;
import com.xiangzi.xzlib.JniHelper;

final class UserTokenSupplier extends Lambda<String> implements Function0<String> {
    public static final UserTokenSupplier INSTANCE = new UserTokenSupplier();

    UserTokenSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        return new JniHelper().getUserToken(MyApplication.Companion.getMappContext());
    }
}
