/*
 * Mutable holder of one string; setting null empties the slot again, and nothing checks that it is
 * a single digit.
 */
package com.uc108.mobile.api.hallhome.bean;

/**
 * One digit slot of the room-number keyboard; empty until a digit is typed into it.
 */
public class InputNum {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
