/*
 * Client-side wrapper for a feed-and-follow service: listing feed posts, creating posts with or
 * without pictures, post details, replies, likes, teacher recommendations, following, searches and
 * unread messages. Each public method puts its arguments into a params map, sends it through
 * HttpCommonUtils (httpPutMsgPack everywhere except getMineAttentionteach, which uses httpPost),
 * parses the returned JSON string with org.json, and returns a string-keyed Map holding flag, msg
 * and the parsed fields or entity lists. A null response gives a null return, while a parse
 * failure is printed and leaves whatever had been filled in so far. Posting with pictures is the
 * one stateful path: sendStateWithPicture uploads images one at a time through getUploadData,
 * recursing while the field currentNum advances, then lastAction creates the post from the
 * collected URLs, with the result kept in the field mObjectMap.
 */
package com.obveren.bole.data.state;

import android.graphics.Bitmap;
import android.util.Log;

import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.versions3entity.AttentionGreatTeacherEntity;
import com.obveren.bole.model.versions3entity.AttentionSearchTeacherEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.model.versions3entity.StateDetailEntity;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.pictureutils.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the picture-upload fields currentNum, currentTryNum and mObjectMap, no method keeps
 * state between calls; every request method builds a fresh params map and result map.
 */
public class StateRemoteDao {

    /**
     * Endpoint addresses for the requests below. sendState and upLoadImageView2 hold the same
     * address, so text-only and picture posts reach the same create endpoint and differ only in
     * whether an image list is included. upLoadImageView1 receives the raw bytes of one image at a
     * time.
     */
    private String circleUrl = "https://api.host.example/laiwen/index/feeds";
    private String sendState = "https://api.host.example/laiwen/feeds/create";
    private String stateDetail = "https://api.host.example/laiwen/feeds/info";
    private String relyStateUrl = "https://api.host.example/laiwen/comment/create";
    private String pressStateUrl = "https://api.host.example/laiwen/feeds/praise";
    private String moreteacherUrl = "https://api.host.example/laiwen/passport/recommend";
    private String attentionAllTeacher = "https://api.host.example/laiwen/passport/batchattention";
    private String connectSBUrl = "https://api.host.example/demoapp/passport/userview";
    private String attentionTeacherURL = "https://api.host.example/laiwen/passport/attention";
    private String searchURL = "https://api.host.example/laiwen/passport/search";
    private String upLoadImageView1="https://api.host.example/laiwen/feeds/upload";
    private String upLoadImageView2="https://api.host.example/laiwen/feeds/create";
    private String newInformation="https://api.host.example/laiwen/passport/unmessage";
    private String connectSearch="https://api.host.example/laiwen/passport/searchfollow";


    /**
     * 圈子列表数据
     * @param token
     * @param start
     */
    public Map<String,Object> getCircleDataDetail(String token,int start)
    {

        // Starts as an empty map and is replaced by null when there is no response. Callers can
        // therefore tell "no response" (null) from "response parsed" (a map, possibly missing
        // keys).
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("start",start);
            // The shown code treats the result only as a JSON text or null; any other failure
            // inside parsing lands in the catch below.
            String result= HttpCommonUtils.httpPutMsgPack(circleUrl,params);
            if (result==null)
            {
                objectMap=null;
            }
            else {
                Log.d("aa","circleResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                // optInt gives 0 when flag is absent or not numeric, so a reply without flag reads
                // the same as flag 0.
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                // optJSONObject gives null when data is missing. The next line then throws
                // NullPointerException, which the catch absorbs, so the map ends with only flag
                // and msg and no count, unreadmsgnum or list.
                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                int count=myAnswerJson.optInt("count");
                objectMap.put("count",count);
                //新消息数
                int unreadmsgnum=myAnswerJson.optInt("unreadmsgnum");
                objectMap.put("unreadmsgnum",unreadmsgnum);
                // When the reply has no list array, no "list" key is put at all. Callers must
                // handle a missing key, not just an empty list.
                JSONArray circleDataJsonArray=myAnswerJson.optJSONArray("list");
                // 说说列表
                List<QuestionAnswerEntity> circleHomeList=new ArrayList<QuestionAnswerEntity>();
                if (circleDataJsonArray!=null)
                {
                    // Each element becomes one QuestionAnswerEntity. Absent string fields read as
                    // "", and absent int fields read as 0.
                    for (int i=0;i<circleDataJsonArray.length();i++)
                    {
                        QuestionAnswerEntity questionAnswerEntity=new QuestionAnswerEntity();
                        //循环体
                        JSONObject circleDetailObject=(JSONObject)circleDataJsonArray.get(i);
                        String id=circleDetailObject.optString("id");
                        //内容
                        String body=circleDetailObject.optString("body");
                        //发说说的用户id
                        String passid=circleDetailObject.optString("passid");
                        //创建时间
                        String create_time=circleDetailObject.optString("create_time");
                        //发布者ip地址
                        String create_ip=circleDetailObject.optString("create_ip");
                        //类型
                        String type=circleDetailObject.optString("type");
                        //状态
                        String status=circleDetailObject.optString("status");
                        //点赞数
                        String num_of_like=circleDetailObject.optString("num_of_like");
                        //评论数
                        String num_of_comment=circleDetailObject.optString("num_of_comment");
                        //信息尾部
                        JSONArray tail=circleDetailObject.optJSONArray("tail");
                        //是否点赞
                        int islike=circleDetailObject.optInt("islike");
                        //用户头像的url
                        String avatar=circleDetailObject.optString("avatar");
                        //昵称
                        String name=circleDetailObject.optString("name");
                        //用户身份
                        int ident=circleDetailObject.optInt("ident");
                        //个人简介
                        String brief=circleDetailObject.optString("brief");
                        //如果有图片就会有image属性
                        JSONArray image=circleDetailObject.optJSONArray("image");
                        //转发的数量
                        String forward_num=circleDetailObject.optString("forward_num");
                        //转发时被转发内容的详细信息
                        JSONObject content=circleDetailObject.optJSONObject("content");
                        // The post id from the reply is stored as qid on the entity.
                        questionAnswerEntity.setQid(id);
                        questionAnswerEntity.setBody(body);
                        questionAnswerEntity.setPassid(passid);
                        questionAnswerEntity.setCreate_time(create_time);
                        questionAnswerEntity.setCreate_ip(create_ip);
                        questionAnswerEntity.setType(type);
                        questionAnswerEntity.setStatus(status);
                        questionAnswerEntity.setNum_of_like(num_of_like);
                        questionAnswerEntity.setNum_of_comment(num_of_comment);
                        // tail, image and content are handed to the entity as raw JSONArray or
                        // JSONObject values, possibly null, rather than converted. Their structure
                        // is left to whoever reads the entity.
                        questionAnswerEntity.setTail(tail);
                        // islike is read as an int here, whereas stateDetail reads the same key
                        // with optBoolean.
                        questionAnswerEntity.setIslike(islike);
                        questionAnswerEntity.setAvatar(avatar);
                        questionAnswerEntity.setName(name);
                        questionAnswerEntity.setIdent(ident);
                        questionAnswerEntity.setBrief(brief);
                        questionAnswerEntity.setImage(image);
                        questionAnswerEntity.setForward_num(forward_num);
                        questionAnswerEntity.setContent(content);
                        circleHomeList.add(questionAnswerEntity);
                    }
                    //说说列表
                    objectMap.put("list",circleHomeList);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception (missing data, bad cast, malformed JSON) ends up here. The method then
            // returns the partially filled map, not null.
            e.printStackTrace();
        }
        return  objectMap;
    }



    /**
     * 发布说说,不含有图片
     */
    public Map<String,Object> sendState(CreateStateNoPicture createStateNoPicture)
    {
        // Result map for a text-only post. On success it holds flag, msg and feeds_id, the id of
        // the created post.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            // Each getter's value is sent unchanged. The keys token, body, type, device,
            // create_ip, submit and cache_id match those lastAction sends for a picture post.
            params.put("token",createStateNoPicture.getToken());
            params.put("body",createStateNoPicture.getBody());
            params.put("type",createStateNoPicture.getType());
            params.put("device",createStateNoPicture.getDevice());
            params.put("create_ip",createStateNoPicture.getCreate_ip());
            params.put("submit",createStateNoPicture.getSubmit());
            params.put("cache_id",createStateNoPicture.getCache_id());
            Log.d("aa","cache_id:"+createStateNoPicture.getCache_id());
            // getTail() must not return null. Otherwise this log line throws, the catch swallows
            // it, and the method returns an empty map with no flag.
            Log.d("aa","createStateNoPicture.getTail().size():"+createStateNoPicture.getTail().size());
            // Both tests reduce to size greater than zero, so tail is sent only when it has at
            // least one entry. An empty tail omits the key entirely.
            if (createStateNoPicture.getTail().size()!=0&&createStateNoPicture.getTail().size()>0)
            {
                params.put("tail",createStateNoPicture.getTail());
            }
            String result= HttpCommonUtils.httpPutMsgPack(sendState,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                Log.d("aa","sendStateResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                // If the reply has no data object, the next line throws, and the catch leaves flag
                // and msg in the map without feeds_id.
                JSONObject sendStatedata=jsonObject.optJSONObject("data");
                String feeds_id=sendStatedata.optString("feeds_id");
                objectMap.put("feeds_id",feeds_id);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  objectMap;
    }


    //图片集循环上传图片
    private int currentNum = 0;
    //当前重试次数
    private int currentTryNum = 0;
    //最大上传次数3次
    private static int maxTryCount = 3;

    /**
     * Uploads the images of a picture post one per call and creates the post after the last one.
     * Worked example with 3 images: the first call uploads image 0 with rank 0, gets flag 0,
     * stores the URL and moves currentNum to 1, then recurses. The second call does the same for
     * image 1. The third call uploads image 2, moves currentNum to 3, resets it to 0, gathers
     * three URLs and stores the lastAction result in mObjectMap. Each outer call then returns that
     * same field, so the caller receives the final result.
     */
    public Map<String,Object> sendStateWithPicture(CreateStateWithPicture createStateWithPicture) {
        // Local to each call. Only the call that uploads the last image fills it, from the URLs
        // stored on the ImageItems.
        List<String> urlList = new ArrayList<String>();
        List<ImageItem> imageItemList=createStateWithPicture.getImageViewList();
        // With an empty image list, or currentNum already past the end, nothing is sent. The
        // method then returns mObjectMap as it stands, which is null on an instance that has not
        // finished a picture post before.
        if (currentNum < imageItemList.size()) {
            String body=createStateWithPicture.getBody();
            String type=createStateWithPicture.getType();
            String device=createStateWithPicture.getDevice();
            String create_ip=createStateWithPicture.getCreate_ip();
            int submit=createStateWithPicture.getSubmit();
            List<String> tail=createStateWithPicture.getTail();
            String token=createStateWithPicture.getToken();
            String cache_id=createStateWithPicture.getCache_id();

            // The image's position in the list is sent as its rank, so image i always goes up with
            // rank i.
            int rank = currentNum;
            Map<String, Object> stringObjectMap = getUploadData(token, rank, createStateWithPicture.getImageViewList().get(currentNum));
            // null means no response or a reply that was not JSON. currentNum is left at this
            // image's index, so a later call on this instance starts from this image, not from 0.
            if (stringObjectMap==null)
            {
                return null;
            }
            // Unboxes the Integer that getUploadData stored. flag 0 counts as a successful upload.
            int flag=(int)stringObjectMap.get("flag");
            if (flag==0)
            {
                String url=(String) stringObjectMap.get("url");
                // The URL is written onto the ImageItem itself. That lets the final call rebuild
                // the full ordered URL list even though earlier URLs were obtained in earlier
                // recursive calls.
                imageItemList.get(currentNum).setUrlPath(url);
                currentNum++;
                // More images remain: recurse for the next one. The inner return value is not used
                // here, because the innermost call writes the outcome into mObjectMap, which this
                // call returns at the end. Recursion depth equals the number of images.
                if (currentNum< imageItemList.size())
                {
                    currentTryNum = 0;
                    sendStateWithPicture(createStateWithPicture);
                }
                else
                {
                    // Reset before creating the post, so the next picture post on this instance
                    // starts again from image 0.
                    currentNum = 0;
                    currentTryNum = 0;
                    for (int i=0;i<imageItemList.size();i++)
                    {
                        urlList.add(imageItemList.get(i).getUrlPath());
                    }
                    // lastAction returns null when there is no response or the reply is not JSON,
                    // and mObjectMap then becomes null.
                    mObjectMap= lastAction(urlList ,token,body,type,device,create_ip,submit,tail,cache_id);
                }
            }
            else  if(flag!=0)
            {
                currentTryNum = 0;
                currentNum = 0;
                urlList.clear();
                // An existing map from an earlier post on this instance is reused. flag and msg
                // are overwritten, but keys such as feeds_id left from that earlier result stay in
                // it.
                if (mObjectMap==null)
                {
                    mObjectMap=new HashMap<>();
                }
                mObjectMap.put("flag",1);
                mObjectMap.put("msg","上传失败");
            }
        }
        return  mObjectMap;
    }

    /**
     * Result of the most recent picture post on this instance. It is shared by all recursive calls
     * of sendStateWithPicture and written either by the final lastAction call or by the failure
     * branch.
     */
    private Map<String,Object> mObjectMap;
    /**
     * Used here only to turn an image's Bitmap into the byte array sent by getUploadData.
     */
    private UserPictureSetDao userPictureSetDao=new UserPictureSetDao();

    /**
     * 上传单张图片
     */

    private Map<String,Object> getUploadData(String _token,int _rank, ImageItem _imageItem) {
        Map<String,Object> objectMap=new HashMap<>();

        // The ImageItem must carry a Bitmap. A null one makes getWidth throw here, outside any
        // catch.
        Bitmap bitmap_current = _imageItem.getBitmap();
        // The width and height are read from the same Bitmap the bytes come from, so the sent
        // dimensions match the image content.
        byte[] imageViewByte = userPictureSetDao.bitmapToByte(bitmap_current,100);
        int image_width = bitmap_current.getWidth();
        int image_hight = bitmap_current.getHeight();
        Map<String,Object> params=new HashMap<>();
        params.put("token",_token);
        params.put("image_width",image_width);
        params.put("image_hight",image_hight);
        params.put("rank",_rank);
        params.put("image",imageViewByte);
         // The byte array goes into the params map alongside ordinary values. HttpCommonUtils
         // handles the encoding of the whole map.
         String result=HttpCommonUtils.httpPutMsgPack(upLoadImageView1,params);
        if (result==null)
        {
            objectMap=null;
        }
        else {
            Log.d("aa","upLoadImage_1 "+result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                // If the reply lacks a data object, urldata is null and the next line throws
                // NullPointerException. That exception is not a JSONException, so it is not caught
                // here.
                JSONObject urldata=jsonObject.optJSONObject("data");
                String url=urldata.optString("url");
                objectMap.put("url",url);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return objectMap;
    }



    /**
     * Sends the create request for a picture post, using the image URLs gathered by
     * sendStateWithPicture. It is synchronized on this instance, and it returns null for no
     * response or non-JSON replies. Otherwise it returns flag, msg and feeds_id.
     */
    private synchronized Map<String,Object> lastAction(List<String> urlList,String token,String body,String type,String device,String create_ip,int submit,List<String> tail,String cache_id) {
        // Stays null unless a reply parses as JSON. The map is created only after parsing
        // succeeds.
        Map<String,Object> objectMap=null;

        Map<String,Object> params2=new HashMap<>();
        params2.put("token",token);
        params2.put("body",body);
        params2.put("type",type);
        Log.d("aa","type:"+type);
        params2.put("device",device);
        params2.put("create_ip",create_ip);
        params2.put("submit",submit);
        params2.put("cache_id",cache_id);
        Log.d("aa","cache_id:"+cache_id);
        // tail must be non-null; a null tail throws here, and there is no catch in this method to
        // absorb it.
        Log.d("aa","tail:"+tail.size());
        // As in sendState, tail is sent only when it has at least one entry.
        if (tail.size()!=0&&tail.size()>0)
        {
            params2.put("tail",tail);
        }
        Log.d("aa","urlList:"+urlList);
        // The ordered list of uploaded image URLs. Its order matches the ImageItem order, and
        // therefore the ranks used during upload.
        params2.put("image",urlList);
        // A copy of the parameters with the token removed, so the debug log shows the request
        // without the token. params2 itself is sent unchanged.
        Map<String,Object> loggedParams2=new HashMap<>(params2);
        loggedParams2.remove("token");
        Log.d("aa","params2:"+loggedParams2);
        String result_2=HttpCommonUtils.httpPutMsgPack(upLoadImageView2,params2);
        if (result_2==null)
        {
            objectMap=null;
        }
        else {
            Log.d("aa","sendImageViewResult-2—S:"+result_2);
            JSONObject jsonObject2 = null;
            try {
                jsonObject2 = new JSONObject(result_2);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            objectMap=new HashMap<>();
            int flag=jsonObject2.optInt("flag");
            objectMap.put("flag",flag);
            String msg=jsonObject2.optString("msg");
            objectMap.put("msg",msg);
            // A reply without data makes the next line throw NullPointerException, which is not
            // caught in this method.
            JSONObject sendStatedata=jsonObject2.optJSONObject("data");
            String feeds_id=sendStatedata.optString("feeds_id");
            objectMap.put("feeds_id",feeds_id);
        }
        return objectMap;
    }

    /**
     * 说说详情
     * @param token
     * @param id
     * @param start
     */
    public Map<String,Object> stateDetail(String token,String id,int start)
    {
        // On success, top-level post fields are stored under keys ending in _state, the author's
        // fields under keys ending in _user, and the parsed comments under "list".
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("id",id);
            params.put("start",start);
            String  result= HttpCommonUtils.httpPutMsgPack(stateDetail,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                Log.d("aa","stateDetailResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONObject stateDetailJson=jsonObject.optJSONObject("data");
                // A reply without data makes the whole method return null, even though flag and
                // msg were just read. Callers see the same null as for no response.
                if (stateDetailJson==null)
                {
                    objectMap=null;
                }
                else {
                    //id
                    String id_state=stateDetailJson.optString("id");
                    objectMap.put("id_state",id_state);
                    //内容
                    String body_state=stateDetailJson.optString("body");
                    objectMap.put("body_state",body_state);
                    //说说用户的id
                    String passid_state=stateDetailJson.optString("passid");
                    objectMap.put("passid_state",passid_state);
                    //发送时间
                    String create_time_state=stateDetailJson.optString("create_time");
                    objectMap.put("create_time_state",create_time_state);
                    //ip地址
                    String create_ip_state=stateDetailJson.optString("create_ip");
                    objectMap.put("create_ip_state",create_ip_state);
                    //类型
                    String type_state=stateDetailJson.optString("type");
                    objectMap.put("type_state",type_state);
                    //状态
                    String status_state=stateDetailJson.optString("status");
                    objectMap.put("status_state",status_state);
                    //点赞数
                    String num_of_like_state=stateDetailJson.optString("num_of_like");
                    objectMap.put("num_of_like_state",num_of_like_state);
                    //评论数
                    String num_of_comment_state=stateDetailJson.optString("num_of_comment");
                    objectMap.put("num_of_comment_state",num_of_comment_state);
                    //信息尾部
                    JSONArray tail_state=stateDetailJson.optJSONArray("tail");
                    objectMap.put("tail_state",tail_state);
                    //图片集
                    JSONArray feeds_image_state=stateDetailJson.optJSONArray("feeds_image");
                    objectMap.put("feeds_image_state",feeds_image_state);
                    //是否点赞
                   boolean islike_state=stateDetailJson.optBoolean("islike");
                    objectMap.put("islike_state",islike_state);
                   //是否关注
                    boolean is_follow=stateDetailJson.optBoolean("is_follow");
                    objectMap.put("is_follow",is_follow);
                    //转发数
                    String forward_num_state=stateDetailJson.optString("forward_num");
                    objectMap.put("forward_num_state",forward_num_state);
                    //用户信息
                    JSONObject  user=stateDetailJson.optJSONObject("user");
                    String id_user=user.optString("id");
                    objectMap.put("id_user",id_user);
                    String role_user=user.optString("role");
                    objectMap.put("role_user",role_user);
                    String avatar_user=user.optString("avatar");
                    objectMap.put("avatar_user",avatar_user);
                    String name_user=user.optString("name");
                    objectMap.put("name_user",name_user);
                    String status_user=user.optString("status");
                    objectMap.put("status_user",status_user);
                    String brief_user=user.optString("brief");
                    objectMap.put("brief_user",brief_user);
                    int ident_user=user.optInt("ident");
                    objectMap.put("ident_user",ident_user);
                    //点赞成员数
                    JSONArray member=stateDetailJson.optJSONArray("member");
                    objectMap.put("member",member);
                    //评论人列表
                    JSONArray stateDetailJsonArray=stateDetailJson.optJSONArray("comment");
                    objectMap.put("comment",stateDetailJsonArray);
                    //评论人列表
                    List<StateDetailEntity> stateDetailList=new ArrayList<StateDetailEntity>();
                    if (stateDetailJsonArray!=null)
                    {
                        // Each comment becomes one StateDetailEntity. pass, user and tail are
                        // passed on as raw JSON values, possibly null.
                        for (int i=0;i<stateDetailJsonArray.length();i++)
                        {
                            StateDetailEntity stateDetailEntity=new StateDetailEntity();
                            //评论人列表的循环体
                            JSONObject stateDetailObject=(JSONObject)stateDetailJsonArray.get(i);
                            //评论人的id
                            String id_rely=stateDetailObject.optString("id");
                            //评论人的id
                            String passid=stateDetailObject.optString("passid");
                            //评论的内容
                            String body=stateDetailObject.optString("body");
                            //评论的时间
                            String create_time=stateDetailObject.optString("create_time");
                            //评论人对内容的态度
                            JSONObject pass=stateDetailObject.optJSONObject("pass");
                            //说说人的id
                            String userid_user=stateDetailObject.optString("userid");
                            //评论人的用户信息
                            JSONObject user_rely=stateDetailObject.optJSONObject("user");
                            //信息尾部
                            JSONArray tail=stateDetailObject.optJSONArray("tail");
                            stateDetailEntity.setId(id_rely);
                            stateDetailEntity.setPassid(passid);
                            stateDetailEntity.setBody(body);
                            stateDetailEntity.setCreate_time(create_time);
                            stateDetailEntity.setUserId_user(userid_user);
                            stateDetailEntity.setPass(pass);
                            stateDetailEntity.setUser_rely(user_rely);
                            stateDetailEntity.setTail(tail);
                            stateDetailList.add(stateDetailEntity);
                        }
                        //评论人列表
                        objectMap.put("list",stateDetailList);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 回复说说
     */
   public Map<String,Object> getRelyState(RelyStateEntity relyStateEntity)
    {
        // On success the map holds flag, msg and the created reply's body, id (under rely_id),
        // pass, user, userid and tail. The JSON values are stored raw.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",relyStateEntity.getToken());
            params.put("body",relyStateEntity.getBody());
            params.put("device",relyStateEntity.getDevice());
            params.put("create_ip",relyStateEntity.getCreate_ip());
            params.put("feeds_id",relyStateEntity.getFeeds_id());
            params.put("userid",relyStateEntity.getUserid());
            params.put("is_forward",relyStateEntity.getIs_forward());
            // Unlike the post methods, tail is always put, whatever its size and even if getTail_i
            // returns null.
            List<Integer> tail_i=relyStateEntity.getTail_i();
            params.put("tail",tail_i);
            // A log copy without the token. params is sent with the token intact.
            Map<String ,Object> loggedParams=new HashMap<>(params);
            loggedParams.remove("token");
            Log.d("aa","param:"+loggedParams);
          String result= HttpCommonUtils.httpPutMsgPack(relyStateUrl,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                Log.d("aa","relyStateResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONObject relyStateObject=jsonObject.optJSONObject("data");
                String body=relyStateObject.optString("body");
                objectMap.put("body",body);
                String id=relyStateObject.optString("id");
                // The reply id is stored as rely_id, which keeps it separate from any post id the
                // caller holds.
                objectMap.put("rely_id",id);
                JSONObject pass=relyStateObject.optJSONObject("pass");
                objectMap.put("pass",pass);
                JSONObject user=relyStateObject.optJSONObject("user");
                objectMap.put("user",user);
                String userid=relyStateObject.optString("userid");
                objectMap.put("userid",userid);
                JSONArray tail=relyStateObject.optJSONArray("tail");
                objectMap.put("tail",tail);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 赞按钮
     */
    public Map<String,Object> getStatePraise(String token,String feeds_id,String action,String device,String is_forward)
    {
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("feeds_id",feeds_id);
            params.put("action",action);
            params.put("device",device);
            params.put("is_forward",is_forward);
            // The result is logged before the null check, so a failed request logs "praise:null".
            String result= HttpCommonUtils.httpPutMsgPack(pressStateUrl,params);
            Log.d("aa","praise:"+result);
            if (result==null)
            {
                objectMap=null;
            }
            else {
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                // A missing data object throws on the next line, leaving only msg and flag in the
                // map. status is boxed, so callers reading it must expect a Boolean.
                JSONObject status_data=jsonObject.optJSONObject("data");
                Boolean status=status_data.optBoolean("status");
                objectMap.put("status",status);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 获取更多名师
     * @param  token
     */
    public Map<String,Object> getMoreTeacherNoSearch(String token)
    {
        // Fetches the recommended teacher list with only the token. The result carries flag, msg
        // and a list of AttentionGreatTeacherEntity.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            String result= HttpCommonUtils.httpPutMsgPack(moreteacherUrl,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                // Here data is read as an array, not as an object with count and list. If it is
                // missing, the loop throws on length() and the map holds only flag and msg.
                JSONArray moreTeacherJsonArray=jsonObject.optJSONArray("data");
                List<AttentionGreatTeacherEntity> greatTeacherEntityList=new ArrayList<AttentionGreatTeacherEntity>();
                for (int i=0;i<moreTeacherJsonArray.length();i++)
                {
                    AttentionGreatTeacherEntity attentionGreatTeacherEntity=new AttentionGreatTeacherEntity();
                    //循环体
                    JSONObject greatteacherObject=(JSONObject)moreTeacherJsonArray.get(i);
                    //用户id
                    String id =greatteacherObject.optString("id");
                    //头像地址
                    String avatar =greatteacherObject.optString("avatar");
                    //昵称
                    String name =greatteacherObject.optString("name");
                    //用户身份
                    String role=greatteacherObject.optString("role");
                    //个人简介
                    String brief=greatteacherObject.optString("brief");
                    //经过认证的名师
                    int ident=greatteacherObject.optInt("ident");
                    //是否关注
                    int follow=greatteacherObject.optInt("follow");
                    attentionGreatTeacherEntity.setId(id);
                    attentionGreatTeacherEntity.setAvatar(avatar);
                    attentionGreatTeacherEntity.setName(name);
                    attentionGreatTeacherEntity.setBrief(brief);
                    attentionGreatTeacherEntity.setRole(role);;
                    attentionGreatTeacherEntity.setIdent(ident);
                    attentionGreatTeacherEntity.setFollow(follow);
                    greatTeacherEntityList.add(attentionGreatTeacherEntity);
                }
                //名师列表
                objectMap.put("list",greatTeacherEntityList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  objectMap;
    }

    /**
     * 批量关注
     * @param  token,device,ids
     */
    public Map<String,Object> attentionAllTeacher(String token,String device, List<String> ids)
    {
        // Follows several accounts in one request. The ids list is sent as given, so an empty list
        // still produces a request. The map reports the server's status boolean.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("device",device);
            params.put("ids",ids);
            String result= HttpCommonUtils.httpPutMsgPack(attentionAllTeacher,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONObject data=jsonObject.optJSONObject("data");
                // A reply without data throws here, and the catch leaves flag and msg only.
                Boolean status=data.optBoolean("status");
                objectMap.put("status",status);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  objectMap;
    }


    /**
     * 获取更多名师
     * @param  token
     */
    public Map<String,Object> getMoreTeacherWithSearch(String token)
    {
        // Sends the same request to the same endpoint as getMoreTeacherNoSearch, and parses the
        // reply the same way. The only difference is that it builds AttentionSearchTeacherEntity
        // objects, for callers that work with that type. No keywords are sent.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            String result= HttpCommonUtils.httpPutMsgPack(moreteacherUrl,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONArray moreTeacherJsonArray=jsonObject.optJSONArray("data");
                List<AttentionSearchTeacherEntity> searchTeacherEntityList=new ArrayList<AttentionSearchTeacherEntity>();
                for (int i=0;i<moreTeacherJsonArray.length();i++)
                {
                    AttentionSearchTeacherEntity attentionSearchTeacherEntity=new AttentionSearchTeacherEntity();
                    //循环体
                    JSONObject greatteacherObject=(JSONObject)moreTeacherJsonArray.get(i);
                    //用户id
                    String id =greatteacherObject.optString("id");
                    //头像地址
                    String avatar =greatteacherObject.optString("avatar");
                    //昵称
                    String name =greatteacherObject.optString("name");
                    //用户身份
                    String role=greatteacherObject.optString("role");
                    //个人简介
                    String brief=greatteacherObject.optString("brief");
                    //经过认证的名师
                    int ident=greatteacherObject.optInt("ident");
                    //是否关注
                    int follow=greatteacherObject.optInt("follow");
                    attentionSearchTeacherEntity.setId(id);
                    attentionSearchTeacherEntity.setAvatar(avatar);
                    attentionSearchTeacherEntity.setName(name);
                    attentionSearchTeacherEntity.setBrief(brief);
                    attentionSearchTeacherEntity.setRole(role);
                    attentionSearchTeacherEntity.setIdent(ident);
                    attentionSearchTeacherEntity.setFollow(follow);
                    searchTeacherEntityList.add(attentionSearchTeacherEntity);
                }
                //名师列表
                objectMap.put("list",searchTeacherEntityList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  objectMap;
    }

    /**
     * connectSB
     * @param token
     */
   public Map<String,Object > getMineAttentionteach(String token,int start)
    {
        // Lists the accounts the user follows, page by page from start. This is the only method
        // here that uses httpPost. The map holds flag, msg, count and, when the reply has a list
        // array, a list of MineAttentionTeach.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("start",start);
            // The only request in this class sent with httpPost instead of httpPutMsgPack; the
            // reply is still parsed as JSON.
            String result= HttpCommonUtils.httpPost(connectSBUrl,params);
            if (result==null)
            {
                objectMap=null;
            }
            else
            {
                Log.d("aa","connectTeacherResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                //获取flag的值
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                //获取msg的值
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                //答案数量
                int count=myAnswerJson.optInt("count");
                objectMap.put("count",count);
                JSONArray attentionTeachJsonArray=myAnswerJson.optJSONArray("list");
                //老师列表
                if (attentionTeachJsonArray!=null)
                {
                    // Created only when the array exists, so a missing array leaves no "list" key,
                    // and a failure inside the loop drops the whole list.
                    List<MineAttentionTeach> mineTeacherList=new ArrayList<MineAttentionTeach>();
                    for (int i=0;i<attentionTeachJsonArray.length();i++)
                    {
                        MineAttentionTeach mineteacher=new MineAttentionTeach();
                        //老师详情
                        JSONObject teacherObject=(JSONObject)attentionTeachJsonArray.get(i);
                        //老师名称
                        String name=teacherObject.optString("name");
                        //老师图像
                        String avatar=teacherObject.optString("avatar");
                        //老师ID
                        String id=teacherObject.optString("id");
                        //老师身份
                        String role=teacherObject.optString("role");
                        //老师角色
                        int ident=teacherObject.optInt("ident");
                        //老师科目
                        String subject=teacherObject.optString("subject");
                        //赞的数量
                        int like=teacherObject.optInt("like");
                        //是否点赞
                        Boolean is_likeB =teacherObject.optBoolean("is_like");
                        int is_like;
                        if (is_likeB)
                        {
                            is_like=1;
                        }
                        else
                            is_like=0;
                        mineteacher.setName(name);
                        mineteacher.setAvatar(avatar);
                        mineteacher.setId(id);
                        mineteacher.setRole(role);
                        mineteacher.setIdent(ident);
                        mineteacher.setSubject(subject);
                        mineteacher.setLike(like);
                        mineteacher.setIs_like(is_like);
                        // follow is set to 1 for every entry instead of being read from the reply.
                        mineteacher.setFollow(1);
                        mineTeacherList.add(mineteacher);
                    }
                    objectMap.put("list",mineTeacherList);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  objectMap;
    }

    /**
     * 搜索结果
     * @param token
     * @param keywords
     * @param start
     **/
    public Map<String, Object> getSearchDataDeatil(String token,String keywords,int start) {
        // Searches by keywords with paging from start. Each result item is parsed once and stored
        // in two parallel lists of different types, so index i in list_connectSB and in
        // list_attentionTC describes the same item.
        Map<String, Object> objectMap = new HashMap<String, Object>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("keywords", keywords);
            params.put("start", start);
            String result = HttpCommonUtils.httpPutMsgPack(searchURL, params);
            if (result==null) {
                objectMap=null;
            }
            else
            {
                JSONObject jsonObject = new JSONObject(result);
                int flag = jsonObject.optInt("flag");
                objectMap.put("flag", flag);
                String msg = jsonObject.optString("msg");
                objectMap.put("msg", msg);
                // A reply without data throws on the next line, and the catch leaves flag and msg
                // without count or lists.
                JSONObject mySearchJson = jsonObject.optJSONObject("data");
                //答案数量
                int count = mySearchJson.optInt("count");
                objectMap.put("count", count);
                JSONArray searchJsonArray = mySearchJson.optJSONArray("list");
                //老师列表
                if (searchJsonArray != null) {
                    List<MineAttentionTeach> mineTeacherList = new ArrayList<MineAttentionTeach>();
                    List<AttentionSearchTeacherEntity> searchTeacherEntityList = new ArrayList<AttentionSearchTeacherEntity>();
                    for (int i = 0; i < searchJsonArray.length(); i++) {

                        MineAttentionTeach mineteacher = new MineAttentionTeach();
                        AttentionSearchTeacherEntity searchTeacherEntity = new AttentionSearchTeacherEntity();
                        //老师详情
                        JSONObject searchObject = (JSONObject) searchJsonArray.get(i);
                        //老师名称
                        String name = searchObject.optString("name");
                        //老师图像
                        String avatar = searchObject.optString("avatar");
                        //老师ID
                        String id = searchObject.optString("id");
                        //老师身份
                        String role = searchObject.optString("role");
                        //老师简述
                        String brief = searchObject.optString("brief");
                        //老师科目
                        String course = searchObject.optString("course");
                        //是否关注
                        int follow = searchObject.optInt("follow");
                        //mineteacher实体
                        mineteacher.setName(name);
                        mineteacher.setAvatar(avatar);
                        mineteacher.setId(id);
                        mineteacher.setRole(role);
                        mineteacher.setBrief(brief);
                        // The reply's course field goes into subject on MineAttentionTeach but
                        // into course on AttentionSearchTeacherEntity.
                        mineteacher.setSubject(course);
                        mineteacher.setFollow(follow);
                        mineTeacherList.add(mineteacher);
                        //searTeacher实体
                        searchTeacherEntity.setName(name);
                        searchTeacherEntity.setAvatar(avatar);
                        searchTeacherEntity.setId(id);
                        searchTeacherEntity.setRole(role);
                        searchTeacherEntity.setBrief(brief);
                        searchTeacherEntity.setCourse(course);
                        searchTeacherEntity.setFollow(follow);
                        searchTeacherEntityList.add(searchTeacherEntity);
                    }
                    // Both lists are stored only when the reply's list array exists and every
                    // element parsed.
                    objectMap.put("list_connectSB", mineTeacherList);
                    objectMap.put("list_attentionTC",searchTeacherEntityList);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 关注搜索
     * @param token
     * @param keywords
     * @param start
     **/
    public Map<String, Object> getSearchDataDeatilConnect(String token, String keywords, int start) {
        // Parses exactly like getSearchDataDeatil, producing the same keys and two parallel lists.
        // The request goes to the connectSearch endpoint instead, and the raw result is logged.
        Map<String, Object> objectMap = new HashMap<String, Object>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("keywords", keywords);
            params.put("start", start);
            String result = HttpCommonUtils.httpPutMsgPack(connectSearch, params);
            if (result == null) {
                objectMap = null;
            } else {
                Log.d("aa", "searchResult:" + result);
                JSONObject jsonObject = new JSONObject(result);
                int flag = jsonObject.optInt("flag");
                objectMap.put("flag", flag);
                String msg = jsonObject.optString("msg");
                objectMap.put("msg", msg);
                JSONObject mySearchJson = jsonObject.optJSONObject("data");
                //答案数量
                int count = mySearchJson.optInt("count");
                objectMap.put("count", count);
                JSONArray searchJsonArray = mySearchJson.optJSONArray("list");
                //老师列表
                if (searchJsonArray != null) {
                    List<MineAttentionTeach> mineTeacherList = new ArrayList<MineAttentionTeach>();
                    List<AttentionSearchTeacherEntity> searchTeacherEntityList = new ArrayList<AttentionSearchTeacherEntity>();
                    for (int i = 0; i < searchJsonArray.length(); i++) {

                        MineAttentionTeach mineteacher = new MineAttentionTeach();
                        AttentionSearchTeacherEntity searchTeacherEntity = new AttentionSearchTeacherEntity();
                        //老师详情
                        JSONObject searchObject = (JSONObject) searchJsonArray.get(i);
                        //老师名称
                        String name = searchObject.optString("name");
                        //老师图像
                        String avatar = searchObject.optString("avatar");
                        //老师ID
                        String id = searchObject.optString("id");
                        //老师身份
                        String role = searchObject.optString("role");
                        //老师简述
                        String brief = searchObject.optString("brief");
                        //老师科目
                        String course = searchObject.optString("course");
                        //是否关注
                        int follow = searchObject.optInt("follow");
                        //mineteacher实体
                        mineteacher.setName(name);
                        mineteacher.setAvatar(avatar);
                        mineteacher.setId(id);
                        mineteacher.setRole(role);
                        mineteacher.setBrief(brief);
                        mineteacher.setSubject(course);
                        mineteacher.setFollow(follow);
                        mineTeacherList.add(mineteacher);
                        //searTeacher实体
                        searchTeacherEntity.setName(name);
                        searchTeacherEntity.setAvatar(avatar);
                        searchTeacherEntity.setId(id);
                        searchTeacherEntity.setRole(role);
                        searchTeacherEntity.setBrief(brief);
                        searchTeacherEntity.setCourse(course);
                        searchTeacherEntity.setFollow(follow);
                        searchTeacherEntityList.add(searchTeacherEntity);
                    }
                    // The keys match getSearchDataDeatil, so a caller can handle both search
                    // results with the same code.
                    objectMap.put("list_connectSB", mineTeacherList);
                    objectMap.put("list_attentionTC", searchTeacherEntityList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 推荐老师的功能
     * @param  token,action,id,type
     */
    public Map<String,Object> getRecommendAttention(String token,String action,String id,String type)
    {
        // Sends a follow-related action for one id and type, and reports the server's status
        // boolean. The strings action and type are passed through unchanged.
        Map<String,Object> objectMap=new HashMap<String,Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("action",action);
            params.put("id",id);
            params.put("type", type);
            String result= HttpCommonUtils.httpPutMsgPack(attentionTeacherURL,params);
            // Logged before the null check, so a failed request logs "attention:null".
            Log.d("aa","attention:"+result);
            if (result==null)
            {
                objectMap=null;
            }
            else {
                JSONObject jsonObject=new JSONObject(result);
                int flag=jsonObject.optInt("flag");
                objectMap.put("flag",flag);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                // A reply without data throws on the next line, leaving flag and msg only.
                JSONObject status_data=jsonObject.optJSONObject("data");
                Boolean status=status_data.optBoolean("status");
                objectMap.put("status",status);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * 获取新消息列表
     * @param token
     */
    public Map<String, Object> getNewInformation(String token,int start) {
        // Fetches unread messages page by page from start. Unlike the other methods, flag is not
        // copied into the map. Callers get msg, count and, when present, a list of MineMessage.
        Map<String, Object> objectMap = new HashMap<String, Object>();
        try {
            Map<String ,Object> params=new HashMap<>();
            params.put("token",token);
            params.put("start",start);
            String result= HttpCommonUtils.httpPutMsgPack(newInformation,params);
                if (result==null)
            {
                objectMap=null;
            }
            else {
                Log.d("aa","newinfo:"+result);
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                objectMap.put("msg",msg);
                // A reply without data throws on the next line, and the catch returns only msg.
                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                int count=myAnswerJson.optInt("count");
                objectMap.put("count",count);
                JSONArray myMessageJsonArray=myAnswerJson.optJSONArray("list");
                List<MineMessage> mineMessageList=new ArrayList<MineMessage>();
                if (myMessageJsonArray!=null)
                {
                    for (int i=0;i<myMessageJsonArray.length();i++)
                    {
                        MineMessage  mineMessage=new MineMessage();
                        JSONObject messageObject=(JSONObject)myMessageJsonArray.get(i);
                        //消息id
                        String id=messageObject.optString("id");
                        //消息人发送方id
                        String passid=messageObject.optString("passid");
                        //消息text内容
                        String text=messageObject.optString("text");
                        // If text is missing, optString gives "", which is not valid JSON, so this
                        // throws JSONException. The catch then returns the map without "list", so
                        // one bad message hides the whole page.
                        JSONObject text1=new JSONObject(text);
                        //点赞内容
                        String content=text1.optString("content");
                        //点赞id
                         String needId=text1.optString("id");
                        //消息类型
                        String type=messageObject.optString("type");
                        //消息创建时间
                        String creat_time=messageObject.optString("creat_time");
                        //消息接收方
                        String sender=messageObject.optString("sender");
                        //头像地址
                        String avatar=messageObject.optString("avatar");
                        //昵称
                        String name=messageObject.optString("name");
                        //老师
                        int ident=0;
                        // ident arrives as a boolean and is stored as an int. It ends as 1 when
                        // the reply's ident is true, and 0 otherwise, including when it is absent.
                        Boolean identB=messageObject.optBoolean("ident");
                        if (identB)
                        {
                            ident=1;
                        }
                        else if (identB==false)
                        {
                            ident=0;
                        }
                        //说说id
                        String feeds_id=messageObject.optString("feeds_id");
                        //是否转发
                        String is_forward=messageObject.optString("is_forward");
                        mineMessage.setId(id);
                        mineMessage.setPassid(passid);
                        mineMessage.setContent(content);
                        // needId is the id read from inside the nested text JSON, not the
                        // message's own id stored by setId.
                        mineMessage.setNeedId(needId);
                        mineMessage.setType(type);
                        mineMessage.setCreat_time(creat_time);
                        mineMessage.setSender(sender);
                        mineMessage.setAvatar(avatar);
                        mineMessage.setName(name);
                        mineMessage.setIdent(ident);
                        mineMessage.setFeeds_id(feeds_id);
                        mineMessage.setIs_forward(is_forward);
                        mineMessageList.add(mineMessage);
                    }
                    // Stored only when the list array exists and every message, including its
                    // nested text, parsed.
                    objectMap.put("list",mineMessageList);
                }
        }
    }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return objectMap;
    }

}
