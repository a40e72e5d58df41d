/*
 * Publishes answers to a question service by sending MessagePack PUT requests and turning the JSON
 * replies into maps. sendNewAnswer posts a whole answer in a single request. sendAnswerWithPicture
 * uploads the answer's images one at a time through getUploadData and writes each returned url
 * back onto its ImageItem. It then moves the instance counter currentNum forward and calls itself
 * again. After the last image it posts the text with the collected urls through lastAction. Upload
 * progress and the result in mObjectMap live in instance fields, so they carry across the
 * recursive calls and across separate calls on the same object.
 */
package com.obveren.bole.data.transmit;

import android.graphics.Bitmap;
import android.util.Log;

import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.pictureutils.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来发表回答
 */
public class AnswerQuestionRemoteDao {

    /**
     * Endpoint that receives a single image; its reply carries the stored image url.
     */
    private String sendNewAnswerUrl_1="https://api.qa-service.example/laiwen/answer/Frist";//上传回答中的图片
    private String sendNewAnswerUrl="https://api.qa-service.example/laiwen/answer/insert";//发表回答
    private UserPictureSetDao userPictureSetDao =new UserPictureSetDao();
    /**
     * Index of the next image to upload; it is set back to 0 after the final post or after a
     * failed upload.
     */
    private int currentNum=0;
    private static int tryNum=3;
    private int currentTryNum=0;
    /**
     * Result of the picture flow. The recursive calls fill it, and the outermost call returns it.
     */
    private Map<String,Object> mObjectMap;


    /**
     * Returns null when there is no response. Any exception, such as a missing "data" object, is
     * caught, and the map comes back holding whatever keys were set before the failure.
     */
    public Map<String,Object> sendNewAnswer(AnswerProblemEntity answerProblemEntity){
        Map<String,Object> objectMap=new HashMap<>();
        try {
            Map<String,Object> params=new HashMap<>();
            params.put("token",answerProblemEntity.getToken());
            params.put("body", answerProblemEntity.getBody());
            params.put("feeds_id",answerProblemEntity.getFeeds_id());
            params.put("userid",answerProblemEntity.getUserid());
            params.put("is_forward",answerProblemEntity.getIs_forward());
            // Sends the entity's image list as it is, with no separate upload step.
            params.put("image",answerProblemEntity.getImage());
            String result= HttpCommonUtils.httpPutMsgPack(sendNewAnswerUrl, params);
            if (result==null){
                objectMap=null;
            }else {
                Log.d("aa", "sendAnswerResult:" + result);
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONObject sendAnswerObject=jsonObject.optJSONObject("data");
                String create_time=sendAnswerObject.optString("create_time");
                objectMap.put("create_time", create_time);
                String body=sendAnswerObject.optString("body");
                objectMap.put("body", body);
                String id=sendAnswerObject.optString("id");
                // The answer's id is stored under the key "rely_id", not "id".
                objectMap.put("rely_id", id);
                JSONObject pass=sendAnswerObject.optJSONObject("pass");
                objectMap.put("pass", pass);
                JSONObject user=sendAnswerObject.optJSONObject("user");
                objectMap.put("user", user);
                String passid=sendAnswerObject.optString("passid");
                objectMap.put("passid",passid);
                String userid=sendAnswerObject.optString("userid");
                objectMap.put("userid",userid);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }


    /**
     * With an empty image list nothing is sent, and the method returns whatever mObjectMap already
     * holds. If an image upload gets no reply or an unparsable one, the method returns null at
     * once and currentNum keeps its value.
     */
    public Map<String,Object> sendAnswerWithPicture(AnswerProblemEntity answerProblemEntity){
        List<String> urlList=new ArrayList<>();
        List<ImageItem> imageItemList=answerProblemEntity.getImage();
        if (currentNum<imageItemList.size()){
            String token=answerProblemEntity.getToken();
            String body=answerProblemEntity.getBody();
            String feeds_id=answerProblemEntity.getFeeds_id();
            String userId=answerProblemEntity.getUserid();
            String is_forward=answerProblemEntity.getIs_forward();
            String cache_id=answerProblemEntity.getCache_id();
            Map<String,Object> stringObjectMap=getUploadData(token,currentNum,
                    answerProblemEntity.getImage().get(currentNum));
            if (stringObjectMap==null){
                return null;
            }else{
                // Unboxes the Integer that getUploadData stored from optInt. A reply without
                // "flag" reads as 0, which this method treats as success.
                int flag=(int)stringObjectMap.get("flag");
                if (flag==0){
                    String url=(String)stringObjectMap.get("url");
                    imageItemList.get(currentNum).setUrlPath(url);
                    currentNum++;
                    if (currentNum<imageItemList.size()){
                        currentTryNum=0;
                        // The return value is ignored because the recursive call stores its
                        // outcome in mObjectMap. For example, with three images the calls upload
                        // ranks 0, 1 and 2, and the third call makes the final post.
                        sendAnswerWithPicture(answerProblemEntity);
                    }else{
                        //造数据
                        currentNum = 0;
                        currentTryNum = 0;
                        // Urls are collected in image order, which matches the rank sent with each
                        // upload.
                        for (int i = 0; i < imageItemList.size(); i++) {
                            urlList.add(imageItemList.get(i).getUrlPath());
                        }
                        mObjectMap=lastAction(urlList,token, body, feeds_id, userId, is_forward, cache_id);

                    }
                }else if (flag!=0){

                    // Any non-zero flag ends the flow. The counters are reset, and the map is
                    // marked with flag 1 and a message, keeping any keys left from an earlier
                    // result.
                    currentTryNum=0;
                    currentNum=0;
                    urlList.clear();
                    if (mObjectMap==null){
                        mObjectMap=new HashMap<>();
                    }
                    mObjectMap.put("flag",1);
                    mObjectMap.put("msg","上传失败");
                }
            }
        }
        return mObjectMap;
    }

    /**
     * Sends one image with its pixel width and height and its position as "rank". It returns null
     * if there is no response or the JSON cannot be parsed.
     */
    private  Map<String,Object> getUploadData(String _token,int _rank,ImageItem _imageItem){
        Bitmap bitmap_current=_imageItem.getBitmap();
        byte[] imageViewByte= userPictureSetDao.bitmapToByte(bitmap_current, 100);
        int image_width=bitmap_current.getWidth();
        int image_hight=bitmap_current.getHeight();
        Map<String,Object> params=new HashMap<>();
        params.put("token",_token);
        params.put("image_width",image_width);
        params.put("image_hight", image_hight);
        params.put("rank", _rank);
        params.put("image",imageViewByte);
        String result=HttpCommonUtils.httpPutMsgPack(sendNewAnswerUrl_1,
                params);
        Map<String,Object> objectMap;
        if (result==null){
            objectMap=null;
        }else {
            Log.d("aa", "upLoadImage_1 " + result);
            objectMap=new HashMap<String,Object>();
            JSONObject jsonObject= null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            int flag=jsonObject.optInt("flag");
            objectMap.put("flag",flag);
            JSONObject dataObj=jsonObject.optJSONObject("data");
            // The url is null when the reply has no "data" object.
            String url=dataObj==null?null:dataObj.optString("url");
            objectMap.put("url",url);
        }
        return objectMap;
    }



    /**
     * Posts the answer text with the list of uploaded image urls and the cache id. It returns null
     * if there is no response or the JSON cannot be parsed.
     */
    private synchronized Map<String,Object> lastAction(List<String> urlList,String token,String body,String feeds_id,
    String userId,String is_forward,String cache_id){
        Log.d("aa", "ss:" + urlList);
        Log.d("AA","userId:"+userId);
        Map<String,Object> params2=new HashMap<>();
        params2.put("token",token);
        params2.put("body",body);
        params2.put("feeds_id",feeds_id);
        params2.put("userid",userId);
        params2.put("is_forward",is_forward);
        params2.put("image",urlList);
        params2.put("cache_id",cache_id);
        Log.d("aa","cache_id:"+cache_id);
        String result_2=HttpCommonUtils.httpPutMsgPack(sendNewAnswerUrl,
                params2);
        Map<String,Object> map;
        JSONObject jsonObject2;
        if (result_2==null){
            map=null;
        }else {
            Log.d("aa", "sendImageViewResult-2—S:" + result_2);
            try {
                jsonObject2 = new JSONObject(result_2);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            map=new HashMap<>();
            int flag=jsonObject2.optInt("flag");
            map.put("flag",flag);
            String msg=jsonObject2.optString("msg");
            map.put("msg",msg);
            JSONObject dataObj=jsonObject2.optJSONObject("data");
            // Falls back to an empty string when the reply has no "data" object.
            String feeds_id_A=dataObj==null?"":dataObj.optString("feeds_id");
            map.put("feeds_id",feeds_id_A);
        }
        return map;
    }


}
