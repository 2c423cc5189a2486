/*
 * Data object of five strings filled from JSON: outvalue, color, value, value_pre and value_next,
 * each read and written through its own getter and setter.
 */
package com.gardarel.llkx.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 里面使用的是一个String
 */

public class ValueSet implements Serializable{

    /**
     * Gson maps each JSON key to the field under this annotation, so a field can be renamed
     * without changing its key; a key missing from the JSON leaves the field null.
     */
    @SerializedName("outvalue")
    private String outvalue;
    @SerializedName("color")
    private String color;
    @SerializedName("value")
    private String value;
    @SerializedName("value_pre")
    private String value_pre;
    @SerializedName("value_next")
    private String value_next;

    public String getOutvalue() {
        return outvalue;
    }

    public void setOutvalue(String outvalue) {
        this.outvalue = outvalue;
    }

    public String getColor() {

        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_pre() {
        return value_pre;
    }

    public void setValue_pre(String value_pre) {
        this.value_pre = value_pre;
    }

    public String getValue_next() {
        return value_next;
    }

    public void setValue_next(String value_next) {
        this.value_next = value_next;
    }
}
