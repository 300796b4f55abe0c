/*
 * Pairs an id with its signature in a Serializable bean.
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;

public class SignedId implements Serializable {
    public String id;
    public String signature;
}
