/*
 * Pairs an order id with extra order info. toString renders both values in single quotes, so ids 7
 * and x give Order{orderId='7', extInfo='x'}.
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;

public class OrderExtra implements Serializable {
    public OrderExtra(String orderId, String extInfo) {
        this.orderId = orderId;
        this.extInfo = extInfo;
    }

    public String orderId;//订单id
    public String extInfo; //订单额外信息

    @Override
    public String toString() {
        return "Order{" +
                "orderId='" + orderId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
