/*
 * Public-field envelope that fastjson fills from a server reply: status, code, message, generic
 * payload and server metadata.
 */
package com.syrelia.sdk.response;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    public String status;
    public int messageCode;
    public String message;
    public T data;
    public long serverTime;
    public String serverVersion;
}
