/*
 * Sends two kinds of POST to fixed endpoints: a praise request whose JSON reply becomes a map of
 * "msg" and "status", and a push notification whose reply is ignored. Both stamp their parameters
 * with the current time in seconds. The praise call returns null when the HTTP helper returns null
 * and swallows exceptions, so a partly filled map can come back.
 */
package com.obveren.bole.data.question;

import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.utils.HttpCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseRemoteDao {

    private String recommondUrl="https://api.answers.example/answersapp/answer/praise";
    private String pushUrl="https://api.answers.example/answersapp/push/queue";

    /**
     * 点赞
     * @param token
     * @param action
     * @param answer_id
     * @param passid
     * @return
     */
    public Map<String, Object> getRecommendPraise(String token,String action,String answer_id,String passid){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String,Object> params=new HashMap<>();
            // Keeps the first ten digits of the millisecond clock, which are Unix seconds:
            // 1700000000123 becomes "1700000000". This holds while the millisecond value has 13
            // digits.
            String time= String.valueOf(System.currentTimeMillis()).substring(0,10);

            params.put("token",token);
            params.put("action", action);
            params.put("type", 1);
            params.put("create_time", time);
            params.put("answer_id", answer_id);
            params.put("passid", passid);
            String result= HttpCommonUtils.httpPost(recommondUrl,params);
            if(result==null){
                objectMap=null;
            }else{
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);
                // A reply lacking "data" throws here, and the catch leaves the map with "msg"
                // only.
                Boolean status=jsonObject.optJSONObject("data").optBoolean("status");
                objectMap.put("status", status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 给对方推送
     * @param name
     * @param passid
     * @param type
     */
    public void praisePush(String name,String passid,int type){
        String time= String.valueOf(System.currentTimeMillis()).substring(0,10);
        Map<String,Object> params=new HashMap<>();
        // Type 1 fills a praise notice and type 2 an answered-question notice, both sent with push
        // type 1. Any other value posts an empty parameter map.
        if(type==1){
            params.put("passid", passid);
            params.put("type", 1);
            params.put("create_time", time);
            params.put("title", "有人给您点了赞哦");
            params.put("body", name+"给您点了赞");
            params.put("message", "点赞消息");
        }else if(type==2){
            params.put("passid", passid);
            params.put("type", 1);
            params.put("create_time", time);
            params.put("title", "有人回答了您的问题");
            params.put("body", name+"回答了您的问题");
            params.put("message", "回答问题消息");
        }
        // The reply is discarded, so a failed push is never reported to the caller.
        HttpCommonUtils.httpPost(pushUrl,params);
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
