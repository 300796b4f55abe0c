/*
 * Builds each endpoint URL by appending a fixed path to baseUrl, which HostInitializer replaces
 * with the host that answered init. It also holds three page links set from the same reply. Every
 * getter reads baseUrl when called, so URLs built after init use the new host, while strings built
 * earlier keep the old one.
 */
package com.syrelia.sdk.net;

public class ApiUrls {

    /**
     * This is the default host until setBaseUrl runs, and it equals the first entry of
     * HostInitializer's built-in list.
     */
    private static String baseUrl = "https://api.host-one.example";

    public static String facebookPage = "";

    public static String userCenter = "";

    public static String customer = "";

    /**
     * Package-private, so only classes in this package, such as HostInitializer, can switch hosts.
     * The url should carry no trailing slash, since every path here starts with one.
     */
    static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static final String getRestBaseUrl() {
        // Ends with a slash so callers can append relative paths; a base H yields H/rest/v2/.
        return baseUrl + "/rest/v2/";
    }

    public static final String getMessagesUrl() {
        return baseUrl + "/rest/v2/messages";
    }

    public static final String getEventUrl() {
        return baseUrl + "/api/ipgames/event";
    }

    public static final String getFacebookLoginUrl() {
        return baseUrl + "/rest/v2/passport/facebook";
    }

    public static final String getFacebookLoginV2Url() {
        // Passport login, signin, signup, try and the google endpoint use the v2.1 prefix, the
        // facebook mobile path uses mobile/v1, and the others use v2.
        return baseUrl + "/rest/v2.1/passport/login_facebook";
    }

    public static final String getResetUrl() {
        return baseUrl + "/rest/v2/passport/reset";
    }

    public static final String getGooglePlayNotifyUrl() {
        return baseUrl + "/rest/v2/pay/notify/GooglePlay";
    }

    public static final String getCreateOrderUrl() {
        return baseUrl + "/rest/v2/order/create";
    }

    public static final String getOrderIdUrl() {
        return baseUrl + "/rest/v2/order/id";
    }

    public static final String getGoogleLoginUrl() {
        return baseUrl + "/rest/v2.1/passport/login_google";
    }

    public static final String getFacebookMobileUrl() {
        return baseUrl + "/mobile/v1/passport/facebook";
    }

    public static final String getGoogleV2Url() {
        return baseUrl + "/rest/v2.1/passport/google";
    }

    public static final String getLogUrl() {
        return baseUrl + "/rest/v2/log/android";
    }

    public static final String getSigninUrl() {
        return baseUrl + "/rest/v2.1/passport/signin";
    }

    public static final String getMolUrl() {
        return baseUrl + "/rest/v2/pay/mol";
    }

    public static final String getPayUrl() {
        return baseUrl + "/rest/v2/pay";
    }

    public static final String getSignupUrl() {
        return baseUrl + "/rest/v2.1/passport/signup";
    }

    public static final String getTryUrl() {
        return baseUrl + "/rest/v2.1/passport/try";
    }

    public static final String getAmazonNotifyUrl() {
        return baseUrl + "/rest/v2/pay/notify/Amazon";
    }

}
