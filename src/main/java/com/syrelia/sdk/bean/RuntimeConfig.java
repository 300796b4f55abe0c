/*
 * Static, process-wide settings: HostInitializer fills the notice fields and csControl, and
 * EventTracker reads currency.
 */
package com.syrelia.sdk.bean;

public class RuntimeConfig {
    public static String currency;
    public static String csControl = "0";
    public static String noticeContent = "";
    public static String noticeHref = "";
    public static String noticeForce = "";
}
