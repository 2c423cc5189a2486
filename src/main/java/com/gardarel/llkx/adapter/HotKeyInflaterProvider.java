/*
 * Builds a LayoutInflater from the stored context when HotKeyAdapter's Lazy first asks for one.
 * super(0) declares a function taking no arguments.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// 延迟创建 LayoutInflater
final class HotKeyInflaterProvider extends Lambda implements Function0 {
    final Context context;

    @Override
    public final LayoutInflater invoke() {
        return LayoutInflater.from(context);
    }

    HotKeyInflaterProvider(Context context) {
        super(0);
        this.context = context;
    }
}
