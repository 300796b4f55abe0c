/*
 * Immutable value handed to Accessor.Mai: the order id and integer amount are fixed at
 * construction and only read back.
 */
package com.pellalix.channelagent;

/**
 * A payment that the game asks for: its order id and its amount.
 */
public class MaiRequest {

    private final String orderId;
    private final int moneyAmount;

    public MaiRequest(String orderId, int moneyAmount) {
        this.orderId = orderId;
        this.moneyAmount = moneyAmount;
    }

    public String GetOrderId() {
        return orderId;
    }

    public int GetMoneyAmount() {
        return moneyAmount;
    }
}
