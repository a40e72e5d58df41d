/*
 * Posts a token, action, id and type to one fixed endpoint and turns the JSON reply into a map
 * holding the reply's "msg" string and the "status" boolean read from its "data" object. Any
 * exception is printed and swallowed, so the caller gets whatever the map held when it was thrown.
 */
package com.obveren.bole.data.question;

import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.utils.HttpCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionRemoteDao {

    private String recommondUrl="https://api.answers.example/answersapp/problem/attention";

    /**
     * 获取关注
     * @param token
     * @param action
     * @param id
     * @param type
     * @return
     */
    public Map<String, Object> getRecommendAttention(String token,String action,String id,String type){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("action", action);
            params.put("id", id);
            params.put("type", type);
            String result= HttpCommonUtils.httpPost(recommondUrl,params);
            if(result==null){
                // Callers must handle a null map, which here means the HTTP helper returned null.
                objectMap=null;
            }else{
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);
                // A reply without a "data" object makes this throw a NullPointerException, caught
                // below, leaving a map with only "msg".
                Boolean status=jsonObject.optJSONObject("data").optBoolean("status");
                objectMap.put("status", status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 转为Json
     * @param object
     * @return
     */
    private JSONObject getJsonObject(String object){
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
