/*
 * Sends an init POST to every known host and adopts as the API base the host of a reply that
 * parses with status success. From that reply it also fills RuntimeConfig, the ApiUrls links and
 * prefs. The host list starts from two built-in entries and is replaced by the HOST_CACHE list
 * from prefs when one exists; each success saves the reply's servers there for the next call. The
 * callbacks share failures[0] within a round and the static retryCount across rounds, and report
 * INIT success or codes 201, 202 or 203 to the SDK listener.
 */
package com.syrelia.sdk.net;

import a.a.a.p;
import a.a.a.x.c;
import a.a.a.x.g;
import a.a.a.x.h;
import a.a.a.x.j;
import a.a.a.x.k;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.bean.InitConfig;
import com.syrelia.sdk.bean.RuntimeConfig;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.response.ApiResponse;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 向所有已知域名请求初始化配置，请求成功的域名作为接口地址
 */
public class HostInitializer {

    /**
     * Counts failed init rounds across recursive calls; only initHosts(true) resets it.
     */
    private static int retryCount;

    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass; this field is only ever
     * reassigned as a whole, never edited in place.
     */
    private static List<String> hostList = new ArrayList<String>() {
        {
            add("https://api.host-one.example");
            add("https://api.host-two.example");
        }
    };

    /**
     * Sends the init request to every host at once through a new queue. The first reply ends the
     * round and stops the queue; a successful one sets the base URL to the host that answered.
     */
    public static void initHosts(boolean reset) {
        if (reset) {
            retryCount = 0;
        }

        //如有需要，用缓存替换初始值
        List<String> hostCache = (List<String>) SdkConfig.prefs.get("HOST_CACHE");
        if (hostCache != null) {
            // The cached list replaces the static field itself, so it stays in effect for later
            // rounds. An empty cached list sends no request and so produces no listener call.
            hostList = hostCache;
        }

        // The size is fixed before sending so the failure count can be compared with this round's
        // host count.
        final int hostCount = hostList.size();
        final g queue = new g(hostCount);
        queue.b();
        // A one-element array lets the anonymous callbacks share a mutable count for this round;
        // each recursive round creates its own.
        final int[] failures = new int[1];

        // The loop index is passed as what, so the callbacks map a reply back to its host with
        // hostList.get(what).
        for (int i = 0; i < hostList.size(); i++) {

            String host = hostList.get(i);
            Logger.log("INIT", "-" + host);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("app_id", MSSdk.mfContext.appId);//appid
            map.put("device_type", "0");
            map.put("version", DeviceUtil.getVersion(MSSdk.mContext));//appversion
            map.put("sdk_version", "3.3.0");

            // Init targets each candidate host directly instead of going through ApiUrls, whose
            // base is only set from the host that answers.
            String url = host + "/rest/v2/init";
            k request = new k(url, p.POST);
            request.a(map);

            queue.a(i, request, new c<String>() {

                @Override
                public void a(int what) {
                    // Shows the shared progress dialog if it exists and is hidden; the handlers
                    // below dismiss it only when RequestManager.isIdle() is true.
                    if (MSSdk.mProgressDialog != null && !MSSdk.mProgressDialog.isShowing()) {
                        MSSdk.mProgressDialog.show();
                    }
                }

                @Override
                public void b(int what, h<String> result) {
                    j response = (j) result;
                    try {
                        // The body is read from the cast reply; parse errors and null fields all
                        // fall through to the catch below.
                        String body = (String) response.a();
                        Logger.log("INTI", body);
                        // The TypeReference keeps the generic type, so fastjson fills resp.data as
                        // an InitConfig instead of a plain JSON object.
                        ApiResponse<InitConfig> resp = JSON.parseObject(body, new TypeReference<ApiResponse<InitConfig>>() {
                        });
                        // Any status other than exactly success, null included, is reported as 203
                        // with the server message; a null message is sent as the text null.
                        if (resp.status != null && resp.status.equals("success")) {
                            InitConfig initConfig = resp.data;
                            // A null notice throws here and is reported as 202, before the base
                            // URL and prefs are updated.
                            RuntimeConfig.noticeContent = initConfig.notice.content;
                            RuntimeConfig.noticeHref = initConfig.notice.href;
                            RuntimeConfig.noticeForce = initConfig.notice.force;
                            // what is this host's loop index, so what 1 makes the second list
                            // entry the base URL.
                            ApiUrls.setBaseUrl(hostList.get(what));
                            SdkConfig.prefs.put("init", initConfig);
                            // The list saved here becomes hostList on the next initHosts call.
                            SdkConfig.prefs.put("HOST_CACHE", initConfig.servers);//保存域名列表

                            ApiUrls.facebookPage = initConfig.facebook_page;
                            ApiUrls.customer = initConfig.customer;
                            ApiUrls.userCenter = initConfig.user_center;

                            RuntimeConfig.csControl = initConfig.cs_ctrl;

                            Logger.log("U:", hostList.get(what));
                            MSSdk.mfContext.listener.onSuccess(IMSListener.INIT, "success");
                        } else {
                            MSSdk.mfContext.listener.onFailed(IMSListener.INIT, 203, resp.message + "");
                        }
                        queue.a();
                    } catch (Exception e) {
                        Logger.log("INTI", e.getMessage());
                        // Any exception, such as a body that is not JSON or a null data or notice,
                        // is reported as code 202 without changing the base URL.
                        MSSdk.mfContext.listener.onFailed(IMSListener.INIT, 202, "fail config!");
                        queue.a();
                    }
                }

                @Override
                public void a(int what, h<String> result) {
                    // isIdle checks RequestManager's queue, not the one built for this round.
                    if (MSSdk.mProgressDialog != null && RequestManager.getInstance().isIdle()) {
                        MSSdk.mProgressDialog.dismiss();
                    }
                    // Only a round whose every host failed counts: it stops its queue, and rounds
                    // one to five each start a fresh round over all hosts. A later one reports 201.
                    if (++failures[0] < hostCount) {
                        return;
                    }
                    queue.a();
                    // Trace after initHosts(true): each all-fail round raises retryCount, so
                    // rounds that end at counts 1 to 5 start another round, and the round that
                    // ends at 6 reports 201. That makes six rounds in total.
                    retryCount += 1;
                    if (retryCount <= 5) {
                        // The nested call rereads HOST_CACHE and builds a new queue and a new
                        // failure counter; retryCount carries over.
                        initHosts(false);//递归调用
                    } else {
                        MSSdk.mfContext.listener.onFailed(IMSListener.INIT, 201, "network exception!");
                    }
                }

                @Override
                public void b(int what) {
                    if (MSSdk.mProgressDialog != null && RequestManager.getInstance().isIdle()) {
                        MSSdk.mProgressDialog.dismiss();
                    }
                }
            });
        }
    }
}
