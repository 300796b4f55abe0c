/*
 * Serializable holder for a login answer, with public fields that fastjson fills by name.
 */
package com.syrelia.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginResult implements Serializable {
    public String username;
    /**
     * The JSON key "new" is a Java keyword, so it is mapped onto isNew.
     */
    @JSONField(name = "new")
    public int isNew; //是否生成
    public String token;
    public String signature;
}
