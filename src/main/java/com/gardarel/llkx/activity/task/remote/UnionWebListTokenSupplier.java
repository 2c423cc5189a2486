/*
 * Returns the current user token, read through JniHelper with the application context; the shared
 * INSTANCE serves all callers, and each invoke creates a new JniHelper to do the lookup.
 */
package com.gardarel.llkx.activity.task.remote;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.base.MyApplication;
import com.xiangzi.xzlib.JniHelper;

final class UnionWebListTokenSupplier extends Lambda<String> implements Function0<String> {
    public static final UnionWebListTokenSupplier INSTANCE = new UnionWebListTokenSupplier();

    @Override
    public final String invoke() {
        return new JniHelper().getUserToken(MyApplication.Companion.getMappContext());
    }

    UnionWebListTokenSupplier() {
        super(0);
    }
}
