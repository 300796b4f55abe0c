/*
 * Parses an init response as JSON and, when messageCode is 1200, stores data.token in SpHelper
 * preferences under xtj_token; onSuccess routes to the same handler.
 */
package com.syrelia.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.SpHelper;

final class XtjInitCallback extends ResponseCallback<String> {

    @Override
    public void handleResponse(String xtjInitResponse){
        try {
            Logger.log("XTJ_init",xtjInitResponse);
            JSONObject xtjJsonObj = JSON.parseObject(xtjInitResponse);
            int messageCode = xtjJsonObj.getIntValue("messageCode");
            // Other codes change nothing, and a missing messageCode reads as 0. Parse failures or
            // a missing data object throw and are swallowed by the empty catch, leaving any stored
            // token as it was.
            if(messageCode==1200){ //1200正常，其他错误不处理
            JSONObject dataJsonObj = xtjJsonObj.getJSONObject("data");
            String xtjToken = dataJsonObj.getString("token");
            SpHelper.getInstance(MSSdk.mContext).putString("xtj_token", xtjToken);
        }
        } catch (Exception e){
        }
    }

    @Override
    public void onSuccess(String xtjInitResponse) {
        handleResponse(xtjInitResponse);
    }
}
