/*
 * Mutable pair of counters, sucNum and trunNum, both set from the constructor arguments; each
 * setter changes one counter, and no check keeps them in any range or relation.
 */
package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 成功和尝试过的次数
 */

public class SucTrunCount implements Serializable{



    private int sucNum = 0;
    private int trunNum = 0;

    public SucTrunCount(int sucNum, int trunNum) {
        this.sucNum = sucNum;
        this.trunNum = trunNum;
    }

    public int getSucNum() {
        return sucNum;
    }

    public int getTrunNum() {
        return trunNum;
    }

    public void setSucNum(int sucNum) {
        this.sucNum = sucNum;
    }

    public void setTrunNum(int trunNum) {
        this.trunNum = trunNum;
    }
}
