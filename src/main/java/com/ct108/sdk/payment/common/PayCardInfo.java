/*
 * Immutable holder of the three strings entered for a prepaid card. The amount is kept as text and
 * never parsed here. CardPayMethod gets the number and password through PaymentManager.
 */
package com.ct108.sdk.payment.common;

/**
 * A prepaid card the user typed in the card pay dialog.
 */
public class PayCardInfo {
    private final String cardNo;
    private final String cardPassword;
    private final String cardAmount;

    public PayCardInfo(String cardNo, String cardPassword, String cardAmount) {
        this.cardNo = cardNo;
        this.cardPassword = cardPassword;
        this.cardAmount = cardAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public String getCardAmount() {
        return cardAmount;
    }
}
