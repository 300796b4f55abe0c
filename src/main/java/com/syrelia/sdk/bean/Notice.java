/*
 * Holds the announcement settings. HostInitializer copies content, href and force into
 * RuntimeConfig, but does not read show.
 */
package com.syrelia.sdk.bean;

import java.io.Serializable;

public class Notice implements Serializable {
    public int show;  //开关
    public String href; //公告链接
    public String content; //公告内容
    public String force; //是否强制显示
}
