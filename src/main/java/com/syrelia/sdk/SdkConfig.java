/*
 * Holds SDK settings. Static fields are process-wide flags and session values, such as uaid and
 * deviceType, that AccountApi reads when building requests. Instance fields carry one app's id,
 * key, name and result listener.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.utils.SpHelper;

public class SdkConfig {

    public static String deviceType = "0";//设备类型
    public static String extraData = "";
    public static String payType = "0";
    public static boolean isDebug =false;        //开发
    public static boolean statisticsEnabled = true;
    public static boolean hideNavEnabled = true;
    public static boolean feedbackEnabled = true;
    public static String accountUuid = "";
    public static String username = "";

    public static boolean noticeEnabled = true;
    public static String zoneName = "unknown";
    public static String roleName = "unknown";
    /**
     * Sent as uaid by checkBanned, register and loginAccount, and starts empty.
     */
    public static String uaid = "";
    public String appId;
    public String appKey;
    public String appName;
    public IMSListener listener;
    /** The current order's signature, sent with the Amazon pay notify. */
    public String sValue;

    /**
     * Null until assigned, so readers must expect null.
     */
    public static SpHelper prefs = null;
}
