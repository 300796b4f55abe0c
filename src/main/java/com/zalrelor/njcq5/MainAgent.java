/*
 * Connects the game's channel layer (Accessor) to the MSSdk platform SDK. onCreate initializes the
 * SDK with a listener that turns login results into LoginData for Accessor.Singleton() and
 * forwards logouts. The other overrides pass login, logout, role data, role behaviours, payments
 * and activity lifecycle calls on to the SDK. Player data arrives through OnUserInfoGet and is
 * kept in userInfo, which ConnectPlatGM, OnBehaviourTrigger and Mai all dereference, so
 * OnUserInfoGet must run before them. Event strings from the game and permission results are
 * turned into SDK analytics events or messages back to the game.
 */
package com.zalrelor.njcq5;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.pellalix.nativeaccess.AudioRecorder;
import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAgent extends Accessor{

    /**
     * Passed together with appkey to MSSdk.MFInit in onCreate; nothing else in this class reads
     * them.
     */
    private String appid = "YOUR_APP_ID";
    private String appkey = "YOUR_APP_KEY";

    private String TAG = "测试";

    /**
     * Holds the reference given to OnUserInfoGet. It stays null until that call, and
     * ConnectPlatGM, OnBehaviourTrigger and Mai each read it without a null check.
     */
    private UserInfo userInfo;

    /**
     * These fields are filled in by each Mai call and hold the values from the most recent
     * payment. Values from one order can carry into the next if they are not set again.
     */
    private String cpOrderId;
    private String giftType;
    private String Direct_TrBox;
    private String price;
    private String Currency;
    private String CurrencyTypeMai;
    private int level;
    private int money;
    /**
     * Read and written only by the CommentWin branch of FacebookActive. It is also the default
     * when the stored preference is missing, so its value carries over between calls.
     */
    private boolean commentStar = false;
    private int Comment_count = 1;
    private Map getCustomArrays;

    private String productId;
    /*
       初始化sdk并注册初始化、登录、支付、登出等回调
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MFInit needs MainActivity.Get() to already exist. Every later SDK result reaches this
        // class only through the listener built here, which branches on the what code.
        MSSdk.getInstance().MFInit(MainActivity.Get(), appid, appkey, new IMSListener() {
            @Override
            public void onSuccess(int what, String message) {
                if (what == IMSListener.INIT) {
                    //初始化回调
                    Log.d(TAG, "初始化");
                    Log.d(TAG, "what：" + what);
                } else if (what == IMSListener.LOGIN) {
                    //登录回调
                    Log.d(TAG, "登录回调");
                    JSONObject object = null;
                    try {
                        // optString does not throw when a key is absent. Only a message that is
                        // not valid JSON reaches the catch, and in that case LoginCallBack is
                        // never called for this login.
                        object = new JSONObject(message);
                        String strUid = object.optString("uuid");
                        String strToken = object.optString("token");
                        Log.d(TAG, "token:" + strToken);
                        Log.d(TAG, "uuid:" + strUid);

                        // LoginData is built fresh on each successful login and handed to the game
                        // through the Accessor singleton, which ends the flow started by Login().
                        LoginData loginData = new LoginData();
                        loginData.SetAccountId(strUid);
                        loginData.SetToken(strToken);
                        //设置币种类型为2
                        loginData.AddCustomMap("CurrencyType", "2");
                        Accessor.Singleton().LoginCallBack(loginData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (what == IMSListener.PAY) {
                    //支付成功回调
                    Log.d(TAG, "支付成功回调");

                } else if (what == IMSListener.LOGOUT) {
                    Log.d(TAG, "登出");
                    // Every SDK logout, whichever side started it, is passed to the game's logout
                    // callback with the same fixed argument.
                    Accessor.Singleton().LogoutCallBack("0");
                }
            }

            @Override
            public void onFailed(int what, int status, String message) {
                // Failures are only logged. No branch calls back into Accessor, so the game gets
                // no signal when init, login or payment fails.
                if (what == IMSListener.INIT) {
                    //初始化失败回调
                } else if (what == IMSListener.LOGIN) {
                    //登录失败
                    Log.d(TAG, "登录失败");
                } else if (what == IMSListener.PAY) {

                    //支付失败回调
                    Log.d(TAG, "支付失败回调");
                }
            }

            @Override
            public void onQuit(int what, String message) {
            }
        });
    }

    @Override
    public void Login() {
        Log.d(TAG, "登录");
        // The SDK login is posted to the activity's UI thread, so Login returns before the login
        // UI appears. The result comes back later through the LOGIN branch of onSuccess.
        MainActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MSSdk.getInstance().Login(MainActivity.Get());
            }
        });

    }

    @Override
    public void Logout() {
        Log.d(TAG, "登出");
        // Unlike Login, this calls the SDK directly on whichever thread invoked Logout.
        MSSdk.getInstance().Logout(MainActivity.Get());
    }

    /*
        保存玩家信息
    */
    @Override
    public void OnUserInfoGet(UserInfo userinfo) {
        userInfo = userinfo;
    }
    @Override
    public void ConnectPlatGM() {
        super.ConnectPlatGM();
        // The zone id is turned into a string because updateUserInfo takes all three identifiers
        // as strings. The feedback screen opens right after the role data is sent.
        String mZoneId = String.valueOf(userInfo.GetZoneId());
        String mZoneName = userInfo.GetZoneName();
        String mRoleName = userInfo.GetRoleName();
        boolean mIsNewRole = isNewRoleID();
        Log.d(TAG,"isNewRole" + mIsNewRole);
        MSSdk.getInstance().updateUserInfo(mZoneId, mZoneName, mRoleName, mIsNewRole);
        MSSdk.getInstance().openFeedback(MainActivity.Get());

    }

    /**
     * 获取角色ID,统计新老玩家
     */
    private boolean isNewRoleID() {
        Log.d(TAG,"角色判断");
        return !("" + userInfo.GetRoleId()).equals(String.valueOf(userInfo.GetRoleId()));
    }

    /*
      角色行为上报接口
      事件点包括：进入游戏、创建角色、角色升级、VIP等级变化
   */
    @Override
    public void OnBehaviourTrigger(String behavior) {
        Log.d(TAG,"角色上报");
        super.OnBehaviourTrigger(behavior);
        String mZoneId = String.valueOf(userInfo.GetZoneId());
        String mZoneName = userInfo.GetZoneName();
        String mRoleName = userInfo.GetRoleName();

        // Maps the behaviour string to a code. A string not listed here, such as "Logout", leaves
        // -1, which matches no case below, so only the level-48 check at the end runs.
        int behaviorType = -1;
        switch (behavior){
            case "CreateRole" :
                behaviorType = 0;
                break;
            case "LevelUp" :
                behaviorType = 1;
                break;
            case "RoleLogin" :
                behaviorType = 2;
                break;
            case "VipLevelUp" :
                behaviorType = 3;
                break;

        }
        switch (behaviorType){
            case 0:
                //添加角色创建上报代码
                Log.d(TAG,"角色创建");
                // Role creation is reported as a new role through the same call used for login and
                // level-up, which report the role as not new.
                MSSdk.getInstance().updateUserInfo(mZoneId, mZoneName, mRoleName, true);
                break;
            case 1:
                //添加角色升级上报代码
                Log.d(TAG,"角色升级");
                MSSdk.getInstance().updateUserInfo(mZoneId, mZoneName, mRoleName, false);
                // Events fire only at the exact levels listed. For example, level 4 sends nothing
                // and level 5 sends "level_5". Level 76 sends "tutorial" instead of a level name.
                int level = userInfo.GeteRoleLevel();
                switch (level) {
                    case 3:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_3");
                        break;
                    case 5:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_5");
                        break;
                    case 10:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_10");
                        break;
                    case 14:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_14");
                        break;
                    case 16:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_16");
                        break;
                    case 20:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_20");
                        break;
                    case 23:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_23");
                        break;
                    case 34:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_34");
                        break;
                    case 40:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_40");
                        break;
                    case 44:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_44");
                        break;
                    case 50:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "level_50");
                        break;
                    case 76:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "tutorial");
                        break;

                }
                break;
            case 2:
                //添加角色登录上报代码
                Log.d(TAG,"进入游戏");
                MSSdk.getInstance().updateUserInfo(mZoneId, mZoneName, mRoleName,false);
                break;
            case 3:
                //添加VIP升级上报代码
                Log.d(TAG,"VIP升级");
                // Only VIP levels 1 to 4 send an event. Level 0 or 5 and above send nothing.
                int vip = userInfo.GetVip();
                switch (vip) {
                    case 1:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "VIP_1");
                        break;
                    case 2:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "VIP_2");
                        break;
                    case 3:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(),"VIP_3");
                        break;
                    case 4:
                        MSSdk.getInstance().LogEvent(MainActivity.Get(), "VIP_4");
                        break;
                }
                break;
        }

        // This check runs after every behaviour, including unknown ones, and only writes a log
        // line.
        if (userInfo.GeteRoleLevel() == 48) {
            Log.d(TAG, "角色完成新手操作");
        }
    }

    /*
           发起支付，按订单号中的礼包类型和金额选择商品id
           *
           *@param
           *	maiRequest - 包含发起支付时设置给支付中心的参数
        */
    @Override
    public void Mai(final MaiRequest maiRequest) {
        // The whole payment setup runs on the UI thread. Its results go into instance fields
        // rather than locals, so each call overwrites what the previous payment left in them; the
        // product id starts empty, so an amount or type that no case lists selects no product.
        MainActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "调起支付");
                cpOrderId = maiRequest.GetOrderId();
                // The reset keeps a product id from a previous order from being reused. If no case
                // below matches, productId reaches OpenPayCenter as null.
                productId = null;
                level = userInfo.GeteRoleLevel();
                money = maiRequest.GetMoneyAmount();
                Log.d(TAG, "maiRequest.GetMoneyAmount：" + maiRequest.GetMoneyAmount());
                // The gift type is taken from a fixed position in the underscore-split order id.
                // For example, "a_b_c_d_e_f_g_1_h" has 9 parts, so element 7 ("1") is used. A
                // 7-part id uses its last element. Any other count leaves giftType as it was from
                // the previous call.
                String[] orderIdParts = cpOrderId.split("_");
                if (orderIdParts.length == 9) {
                    Log.d(TAG, "直购礼包和等级礼包：" + orderIdParts.length);
                    giftType = orderIdParts[7];
                } else if (orderIdParts.length == 7) {
                    Log.d(TAG, "普通充值礼包：" + orderIdParts.length);
                    giftType = orderIdParts[6];
                }
                Log.d(TAG, "arr:" + giftType);
                if (giftType.equals("1")) {
                    Log.d(TAG, "直购礼包充值");
                    // The price string is the integer amount with ".99" appended. An amount of 12
                    // gives "12.99", which selects the product at that price, and the same string
                    // is sent to OpenPayCenter as the price. An amount with no case, such as 5,
                    // leaves productId null.
                    price = maiRequest.GetMoneyAmount() + ".99";
                    switch (price) {
                        case "0.99":
                            productId = "com.yoyo.bsz.zhigou6";
                            break;
                        case "2.99":
                            productId = "com.yoyo.bsz.zhigou18";
                            break;
                        case "3.99":
                            productId = "com.yoyo.bsz.zhigou28";
                            break;
                        case "6.99":
                            productId = "com.yoyo.bsz.zhigou48";
                            break;
                        case "12.99":
                            productId = "com.yoyo.bsz.zhigou88";
                            break;
                        case "27.99":
                            productId = "com.yoyo.bsz.zhigou188";
                            break;
                        case "59.99":
                            productId = "com.yoyo.bsz.zhigou388";
                            break;
                        case "99.99":
                            productId = "com.yoyo.bsz.zhigou688";
                            break;
                    }
                } else if (giftType.equals("2")) {
                    price = maiRequest.GetMoneyAmount() + ".99";
                    switch (price) {
                        case "4.99":
                            Log.d(TAG, "等級禮包1");
                            productId = "com.mmogame.ss.dengji30";
                            break;
                        case "12.99":
                            Log.d(TAG, "等級禮包2");
                            productId = "com.mmogame.ss.dengji98";
                            break;
                        case "29.99":
                            Log.d(TAG, "等級禮包3");
                            productId = "com.mmogame.ss.dengji198";
                            break;
                        case "49.99":
                            Log.d(TAG, "等級禮包4");
                            productId = "com.mmogame.ss.dengji328";
                            break;
                        case "99.99":
                            Log.d(TAG, "等級禮包5");
                            productId = "com.mmogame.ss.dengji648";
                            break;
                    }
                } else if (giftType.equals("3")) {
                    Log.d(TAG, "聚宝盆礼包");
                    price = maiRequest.GetMoneyAmount() + ".99";
                    switch (price) {
                        case "1.99":
                            Log.d(TAG, "聚寶盆1");
                            productId = "com.mmogame.ss.jbp12";
                            break;
                        case "4.99":
                            productId = "com.mmogame.ss.jbp30";
                            break;
                        case "14.99":
                            productId = "com.mmogame.ss.jbp98";
                            break;
                        case "29.99":
                            productId = "com.mmogame.ss.jbp198";
                            break;
                        case "49.99":
                            productId = "com.mmogame.ss.jbp328";
                            break;
                        case "79.99":
                            productId = "com.mmogame.ss.jbp518";
                            break;
                    }
                } else if (giftType.equals("4")) {
                    price = maiRequest.GetMoneyAmount() + ".99";
                    Log.d(TAG, "必買禮包");
                    switch (price) {
                        case "0.99":
                            Log.d(TAG, "必買禮包1");
                            productId = "com.mmogame.ss.bm6";
                            break;
                        case "4.99":
                            Log.d(TAG, "必買禮包2");
                            productId = "com.mmogame.ss.bm30";
                            break;
                        case "9.99":
                            Log.d(TAG, "必買禮包3");
                            productId = "com.mmogame.ss.bm68";
                            break;
                        case "19.99":
                            Log.d(TAG, "必買禮包4");
                            productId = "com.mmogame.ss.bm128";
                            break;
                        case "29.99":
                            Log.d(TAG, "必買禮包5");
                            productId = "com.mmogame.ss.bm198";
                            break;
                        case "49.99":
                            Log.d(TAG, "必買禮包6");
                            productId = "com.mmogame.ss.bm328";
                            break;
                        case "74.99":
                            Log.d(TAG, "必買禮包7");
                            productId = "com.mmogame.ss.bm488";
                            break;
                        case "99.99":
                            Log.d(TAG, "必買禮包8");
                            productId = "com.mmogame.ss.bm648";
                            break;


                    }
                } else if (giftType.equals("0")) {
                    Log.d(TAG, "普通充值");
                    price = maiRequest.GetMoneyAmount() + ".99";
                    switch (price) {
                        case "0.99":
                            productId = "com.yoyo.bsz.pay6";
                            break;
                        case "4.99":
                            productId = "com.yoyo.bsz.pay30";
                            break;
                        case "9.99":
                            productId = "com.yoyo.bsz.pay68";
                            break;
                        case "19.99":
                            productId = "com.yoyo.bsz.pay128";
                            break;
                        case "29.99":
                            productId = "com.yoyo.bsz.pay198";
                            break;
                        case "49.99":
                            productId = "com.yoyo.bsz.pay328";
                            break;
                        case "74.99":
                            productId = "com.yoyo.bsz.pay488";
                            break;
                        case "99.99":
                            productId = "com.yoyo.bsz.pay648";
                            break;
                    }
                }


                Log.d(TAG, "productId：" + productId);
                Log.d(TAG, "OrderId：" + cpOrderId);
                Log.d(TAG, "price：" + price);
                Log.d(TAG, "level：" + level);


                // The SDK receives the last computed productId, price and level, plus the
                // untouched order id so the platform can match the payment to the game's order.
                MSSdk.getInstance().OpenPayCenter(MainActivity.Get(), productId, price, level, cpOrderId);

            }
        });


    }

    /*
        返回渠道商id
     */
    @Override
    public String AgentId() {
        // Returns a fixed channel id string that identifies this integration to the Accessor
        // layer.
        return "tw2";
    }

    @Override
    protected boolean onExitPressed() {
        Log.d(TAG, "退出登录");
        // The game's exit handling runs first, and then the base class result decides what the
        // back press does.
        Accessor.Singleton().doExit();
        return super.onExitPressed();
    }

    @Override
    public void Charge(String orderId, String productId, int level) {
    }

    @Override
    public void Init() {
    }

    @Override
    public void FacebookActive(String endString) {
        super.FacebookActive(endString);
        Log.d(TAG, "FacebookActive");
        Log.d(TAG, "activeType" + endString);
        // Any string containing "recordPermission" anywhere, whatever else is in it, marks audio
        // permission as granted and skips every other case.
        int commentIndex = endString.indexOf("recordPermission"); //录音权限
        if(commentIndex != -1){
            AudioRecorder.hasAudioPermission(true);
        }else {
            String firstPiece = endString.split("_")[0];
            // The first underscore-separated piece is used only when it is "CommentWin", so
            // "CommentWin_5" matches that case. Every other string must match a case exactly, so
            // "vip_type_0" logs "Silver member" but "vip_type_0_x" matches nothing.
            switch (firstPiece.equals("CommentWin") ? firstPiece : endString) {
                case "CommentWin":
                    Log.d(TAG, "CommentWin");
                    //从存储器拿值，拿不到则保持commentStar原值
                    SharedPreferences commentPrefs = MainActivity.Get().getSharedPreferences("ConmmentFilt", Context.MODE_PRIVATE);
                    commentStar = commentPrefs.getBoolean("Conmment", commentStar);

                    Log.d(TAG, "Conmment_Star");
                    break;

                case "vip_type_0":
                    Log.d(TAG, "啟動白銀VIP");
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "Silver member");
                    break;

                case "vip_type_1":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "Gold member");
                    break;
                case "vip_type_2":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "diamond member");
                    break;
                case "seven_days_reward":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "7 days reward");
                    break;
                case "level_invest_type_1":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "reward600");
                    break;
                case "level_invest_type_2":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "reward1980");
                    break;
                case "level_invest_type_3":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "reward3280");
                    break;
                case "level_invest_type_4":
                    MSSdk.getInstance().LogEvent(MainActivity.Get(), "reward6480");
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult");
        // grantResults and permissions are read by the same index. Only RECORD_AUDIO is reported
        // to the game, as "recordPermission_0" when denied or "recordPermission_1" when granted.
        // Other permissions are ignored here.
        for (int i=0;i<grantResults.length;i++){
            Log.d(TAG,"grantResults");
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                if(permissions[i].equals("android.permission.RECORD_AUDIO")){
                    Accessor.Singleton().onMessageCallBack("recordPermission_0");
                }
            }else{
                if(permissions[i].equals("android.permission.RECORD_AUDIO")){
                    Accessor.Singleton().onMessageCallBack("recordPermission_1");
                }
            }
        }
        // The base class gets the results only after the game has been sent its audio permission
        // messages.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The SDK is notified after the base class on resume and pause.
        MSSdk.getInstance().onResume(MainActivity.Get());
    }
    @Override
    public void onPause() {
        super.onPause();
        MSSdk.getInstance().onPause(MainActivity.Get());
    }
    @Override
    public void onDestroy() {
        // The SDK is torn down before super.onDestroy, the reverse of the order used in onResume
        // and onPause.
        MSSdk.getInstance().onDestroy(MainActivity.Get());
        super.onDestroy();
    }


}
