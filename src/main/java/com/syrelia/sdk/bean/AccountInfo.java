/*
 * Holds an account's fields, including a signature value, as public strings in a Serializable bean
 * that has no behaviour.
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    public String username;
    public String from;
    public String uuid;
    public String signature; //校验值
    public String account_status;
    public String platform;
    public String wallet;
}
