/*
 * Immutable event that carries one string and compares and hashes by it, so two events with equal
 * text count as equal.
 */
package com.gardarel.llkx.wrapper;

import kotlin.jvm.internal.Intrinsics;

/**
 * @name:用户签到之后签到的通知事件包装类
 */

public final class EventUserSignSuc{

    private final String sucValue;

    public EventUserSignSuc(String sucValue) {
        // Throws when sucValue is null, so after construction the field always holds a string.
        Intrinsics.checkParameterIsNotNull(sucValue, "suc");
        this.sucValue = sucValue;
    }


    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; otherwise only another EventUserSignSuc holding
        // an equal string matches.
        if(this != o){
            if(o instanceof EventUserSignSuc){
                EventUserSignSuc other= (EventUserSignSuc) o;
                if(Intrinsics.areEqual(sucValue,other.sucValue)){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = sucValue;
        return str!=null?str.hashCode():0;
    }

    @Override
    public String toString() {
        return "EventUserSignSucEntity(suc=" +sucValue+ ")";
    }
}
