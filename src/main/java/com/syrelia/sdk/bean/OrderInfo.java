/*
 * Holds an order id together with its signature in a Serializable bean.
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String order_id;     //订单id
    public String signature;    //校验和
}
