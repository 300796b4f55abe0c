/*
 * Carries the data of the init reply as public fields. HostInitializer reads notice, servers,
 * cs_ctrl, facebook_page, customer and user_center from it and stores the whole object in prefs
 * under "init".
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InitConfig implements Serializable {
    public String app_id;
    public String app_logo; //图标
    public String game_name; //游戏名
    public String login_portal;
    public ArrayList<String> servers; //域名列表
    public String cs_ctrl;
    public long cache_time;
    public String min_level;
    /**
     * Both auth flags keep their default of 0 when the parsed reply leaves them out.
     */
    public int facebook_auth = 0;
    public int google_auth = 0;
    public String sandbox_version;
    public String verify_mode;
    public String verify_version;
    public String customer;
    public String facebook_page; //facebook 粉丝页
    public String user_center;
    public String facebook_soical_login;
    public Notice notice; //公告
}
