/*
 * Callback contract for SDK results; the constants are passed as the type argument of the success,
 * failure and quit notifications.
 */
package com.syrelia.sdk;

public interface IMSListener {
    public static final int INIT = 1;
    public static final int LOGIN = 2;

    public static final int PAY = 3;
    public static final int LOGOUT = 4;

    public static final int BANNED = 7;
    public static final int VPN_USING = 8;

    void onSuccess(int type, String msg);
    void onFailed(int type, int code, String msg);
    void onQuit(int type, String msg);
}
