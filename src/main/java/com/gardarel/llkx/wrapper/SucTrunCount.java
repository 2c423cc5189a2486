package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 成功和尝试过的次数
 */

public class SucTrunCount implements Serializable{



    private int sunNum = 0;
    private int trunNum = 0;

    public SucTrunCount(int sunNum, int trunNum) {
        this.sunNum = sunNum;
        this.trunNum = trunNum;
    }

    public int getSucNum() {
        return sunNum;
    }

    public int getTrunNum() {
        return trunNum;
    }

    public void setSucNum(int sucNum) {
        this.sunNum = sucNum;
    }

    public void setTrunNum(int trunNum) {
        this.trunNum = trunNum;
    }
}
