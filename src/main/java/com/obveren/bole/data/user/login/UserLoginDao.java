/*
 * Handles the login and password-recovery network calls. Each method puts form fields into a map,
 * sends them with HttpCommonUtils.httpPost and reads the JSON reply. The reply's "msg" string and,
 * where present, "data.token" are what reach the caller. Recovery takes three calls:
 * sendCodeForFoundPassword requests an SMS code, checkSmsCode submits it and gets a token, and
 * saveNewPassword posts a token with the new password. Failures never throw to callers; they come
 * back as null or as a map with missing keys.
 */
package com.obveren.bole.data.user.login;

import com.obveren.bole.utils.HttpCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面相关网络请求的操作（登录，找回密码）
 */
public class UserLoginDao {

    /**
     * Each URL below is the target of one method: login, send recovery code, check recovery code,
     * save new password.
     */
    private String loginUrl = "https://api.service.example/app/passport/login";  //用户登录
    private String foundPasswordUrl = "https://api.service.example/app/passport/pwsendsms";//找回密码--发验证
    private String checkSmsCodeUrl = "https://api.service.example/app/passport/pwedit";//找回密码--提交验证码
    private String saveNewPassUrl = "https://api.service.example/app/passport/savepassword"; //找回密码，修改秘密



    /**
     * 登录的逻辑
     */
    public Map<String, Object> getUserLoginInfo(String user_account, String user_pass) {
        // The server reads the phone number as "tel" and the password as "pw".
        Map<String, Object> params = new HashMap<>();
        params.put("tel", user_account);
        params.put("pw", user_pass);
        String result = HttpCommonUtils.httpPost(loginUrl, params);
        Map<String, Object> objectMap = new HashMap<>();
        // With no reply the map is returned empty, so callers must allow "msg" and "token" to be
        // absent, not just blank.
        if (result == null) {
            return objectMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.optString("msg");//错误信息
            objectMap.put("msg", msg);
            JSONObject data = jsonObject.optJSONObject("data");
            // A missing "data" object gives an empty token, so once parsing succeeds both keys are
            // always present.
            String token = data == null ? "" : data.optString("token");//token
            objectMap.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 找回秘密--发验证码
     */
    public String sendCodeForFoundPassword(String tel){
        Map<String,Object> params=new HashMap<>();
        params.put("tel",tel);
        String result=HttpCommonUtils.httpPost(foundPasswordUrl,params);
        JSONObject jsonObject=null;
        String msg=null;
        // The result is null when there is no reply or the reply is not JSON. optString gives ""
        // when the reply lacks "msg", which lets callers tell a failed request apart from one that
        // returned no message.
        if(result==null){
            msg=null;
        }else{
            try {
                jsonObject=new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject!=null){
                msg=jsonObject.optString("msg");
            }
        }
        return msg;

    }

    /**
     * 找回秘密--提交验证码
     */
    public Map<String,Object> checkSmsCode(String phone,String smsCode){
        Map<String,Object> params=new HashMap<>();
        params.put("tel",phone);
        params.put("smscode",smsCode);
        String result=HttpCommonUtils.httpPost(checkSmsCodeUrl,params);
        JSONObject jsonObject=null;
        String msg;
        String token;
        // The map follows the same contract as login: empty on failure, otherwise "msg" plus a
        // token that may be "".
        Map<String ,Object> objectMap=new HashMap<>();
        try {
            jsonObject=new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject==null){
            return objectMap;
        }
        msg=jsonObject.optString("msg");
        objectMap.put("msg",msg);
        JSONObject data=jsonObject.optJSONObject("data");
        // The token read here is the one saveNewPassword expects for the final recovery step.
        token=data==null?"":data.optString("token");
        objectMap.put("token",token);
        return objectMap;
    }

    /**
     * 找回秘密--保存新秘密
     */
    public String saveNewPassword(String token,String newPass){
        Map<String,Object> params=new HashMap<>();
        params.put("token",token);
        params.put("pw",newPass);
        String result=HttpCommonUtils.httpPost(saveNewPassUrl,params);
        // A null return means no reply or unparsable JSON. Otherwise the return is the server's
        // "msg", possibly "".
        if(result==null){
            return null;
        }
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject==null){
            return null;
        }
        String msg=jsonObject.optString("msg");
        return msg;

    }
}
