/*
 * Posts registration and registration-code requests with HttpCommonUtils.httpPost and reads the
 * JSON reply. Registration returns a map with "msg" and "token"; a parse failure leaves the map
 * empty, and a missing "data" object leaves the token as "". Sending a code returns the reply's
 * "msg", or null when there is no reply or it is not JSON.
 */
package com.obveren.bole.data.user.register;

import com.obveren.bole.model.User;
import com.obveren.bole.utils.HttpCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterDao {

    private String regiserUrl = "https://api.service.example/app/passport/register"; //用户注册
    private String sendCodeUrl = "https://api.service.example/app/passport/sendsms"; //获取注册验证码


    /**
     * 注册
     */
    public Map<String,Object> getRegisterInfo(User user){
        Map<String,Object> params=new HashMap<>();
        // Every field comes from the User object, so the SMS code fetched through sendPhoneCode
        // must already be set on it.
        params.put("gender",user.getGender());
        params.put("name",user.getName());
        params.put("pw",user.getPw());
        params.put("tel",user.getTel());
        params.put("smscode",user.getSmscode());
        String result=HttpCommonUtils.httpPost(regiserUrl,params);
        Map<String,Object> objectMap=new HashMap<>();
        try {
            JSONObject jsonObject=new JSONObject(result);
            String msg=jsonObject.optString("msg");//错误信息
            objectMap.put("msg",msg);
            JSONObject data=jsonObject.optJSONObject("data");
            // Registering yields a token the same way login does, read from "data.token".
            String token=data!=null?data.optString("token"):"";//token
            objectMap.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 获取注册验证码
     */
    public String sendPhoneCode(String telephone){
        String msg=null;
        Map<String,Object> objectMap=new HashMap<>();
        objectMap.put("tel",telephone);
        String result=HttpCommonUtils.httpPost(sendCodeUrl,objectMap);
        // Null is kept unless a reply arrives and parses as JSON; a parsed reply without "msg"
        // gives "".
        if(result!=null){
            JSONObject jsonObject=null;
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


}
