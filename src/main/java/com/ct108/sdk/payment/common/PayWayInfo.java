/*
 * Immutable description of one pay way, filled once through the constructor and read only through
 * getters. The payment dialogs show its name, DialogCommonPay compares its id with
 * PayHelper.PAYWAY_CARD, and DialogBaseLogic.startPay hands the whole object to PayCenter.
 */
package com.ct108.sdk.payment.common;

/**
 * One way to pay: its id, the name shown, the PayMethod class PayCenter creates for it, the way
 * name the pay proxy knows it by, and its version.
 */
public class PayWayInfo {
    private final int id;
    private final String name;
    private final String payMethod;
    private final String wayOp;
    private final String version;

    public PayWayInfo(int id, String name, String payMethod, String wayOp, String version) {
        this.id = id;
        this.name = name;
        this.payMethod = payMethod;
        this.wayOp = wayOp;
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getWayOp() {
        return wayOp;
    }

    public String getVersion() {
        return version;
    }
}
