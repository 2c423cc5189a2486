/*
 * Supplies the current user token by asking JniHelper with the application context; callers share
 * the single INSTANCE, and every invoke builds a fresh JniHelper before reading the token.
 */
package com.gardarel.llkx.activity.task.remote;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.base.MyApplication;
import com.xiangzi.xzlib.JniHelper;

final class UnionWebDetailTokenSupplier extends Lambda<String> implements Function0<String> {
    public static final UnionWebDetailTokenSupplier INSTANCE = new UnionWebDetailTokenSupplier();

    @Override
    public final String invoke() {
        return new JniHelper().getUserToken(MyApplication.Companion.getMappContext());
    }

    UnionWebDetailTokenSupplier() {
        super(0);
    }
}
