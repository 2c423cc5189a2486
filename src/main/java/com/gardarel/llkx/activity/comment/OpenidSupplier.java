package com.gardarel.llkx.activity.comment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.gardarel.llkx.utils.AppInfoUtils;

final class OpenidSupplier extends Lambda<String> implements Function0<String> {
    public static final OpenidSupplier INSTANCE = new OpenidSupplier();

    @Override
    public final String invoke() {
        return AppInfoUtils.instance.getUserName();
    }

    OpenidSupplier() {
        super(0);
    }
}
