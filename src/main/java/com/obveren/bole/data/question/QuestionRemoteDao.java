/*
 * Client-side data access for a question-and-answer service. Each public method blocks the calling
 * thread, sends one or more HTTP requests, and turns the JSON reply into a Map<String,Object> for
 * the caller. The read methods send a token and/or a start offset through HttpCommonUtils, copy
 * each element of data.list into a model object, and store msg, count and the list under keys that
 * differ per method. The write methods build Apache HttpClient requests themselves. With pictures
 * they chain three steps: a save, then a multipart upload per image, then a submit, with each
 * step's reply supplying ids to the next. Every method catches its exceptions, so failures reach
 * the caller only through a null, empty or partly filled map.
 */
package com.obveren.bole.data.question;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.model.AnswerNoPicture;
import com.obveren.bole.model.AnswerWithPicture;
import com.obveren.bole.model.AnswererWithQ;
import com.obveren.bole.model.MineAnswer;
import com.obveren.bole.model.MineAttentionQuestion;
import com.obveren.bole.model.MineQuestion;
import com.obveren.bole.model.QuestionHotNew;
import com.obveren.bole.model.QuestionNoPicture;
import com.obveren.bole.model.QuestionUnsolvedNew;
import com.obveren.bole.model.QuestionWithPicture;
import com.obveren.bole.model.RecommendAnswerHome;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.StringToAscii;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only the endpoint strings, which no method here writes. Each call builds its own
 * params, HTTP clients and result map, so calls do not see each other's data.
 */
public class QuestionRemoteDao {

    /**
     * Endpoints used by the paged list reads and the two detail reads. Each is passed with a
     * params map to HttpCommonUtils.httpPost or httpPutMsgPack, depending on the method.
     */
    private String recommondUrl = "https://api.qa-service.example/qaapp/index/index";
    private String unsolvedUrl = "https://api.qa-service.example/qaapp/problem/unsolved";
    private String hotUrl = "https://api.qa-service.example/qaapp/problem/hot";
    private String foundUrl = "https://api.qa-service.example/qaweb/problem/found";
    private String answerDetailUrl = "https://api.qa-service.example/qaapp/answer/info";
    private String mineQuestionUrl="https://api.qa-service.example/qaweb/passport/myproblem";
    private String mineAnswerUrl="https://api.qa-service.example/qaweb/passport/myanswer";
    private String mineAttentionQuesUrl="https://api.qa-service.example/qaapp/passport/porblemview";
    private String questionAnswerDetail = "https://api.qa-service.example/qaapp/problem/info";
    /**
     * askQuestestWithPicture uses these three in order: save (returns data.problem_id), upload
     * (one image per multipart request), then submit. askQuestestNoPicture uses only the save
     * endpoint.
     */
    private  String askQuestion="https://api.qa-service.example/qaapp/problem/saveproblem";
    private String askQuestion_2="https://api.qa-service.example/qaapp/problem/uploadImage";
    private String askQuestion_3="https://api.qa-service.example/qaapp/problem/submit";
    /**
     * answerTheQuestionWithP uses these three in order: save, per-image upload, then the final
     * endpoint. answerTheQuestionNoP uses only the save endpoint.
     */
    private String answerQuestion="https://api.qa-service.example/qaapp/answer/saveanswer";
    private String answerQuestion_2="https://api.qa-service.example/qaapp/answer/upload";
    private String answerQuestion_3="https://api.qa-service.example/qaapp/answer/sccess";
    /**
     * changeQuestestWithPicture uses these three in order: update, multipart upload, then the
     * final endpoint. changeQuestionNoPicture calls only the update endpoint.
     */
    private String changeQuestion="https://api.qa-service.example/qaapp/problem/update";
    private String changeQuestion_2="https://api.qa-service.example/qaapp/problem/upload";
    private String changeQuestion_3="https://api.qa-service.example/qaapp/problem/sccess";
    /**
     * changeTheQuestionNoP posts to the first endpoint only. changeTheQuestionWithP runs all three
     * in order.
     */
    private String changeAnswer="https://api.qa-service.example/qaapp/answer/update";
    private String changeAnswer_2="https://api.qa-service.example/qaapp/answer/upimage";
    private String changeAnswer_3="https://api.qa-service.example/qaapp/answer/submit";

    /**
     * Fetches one page of home-feed items. A null reply from the helper yields a null map. A
     * parsed reply yields msg, count, the raw time object, and a List<RecommendAnswerHome> under
     * "list". If parsing throws partway, the exception is printed and the map is returned with
     * whatever keys were already stored. For example, a reply with msg but no data object stores
     * msg, then data.optInt throws NullPointerException, so only "msg" comes back.
     */
    public Map<String, Object> getRecommendAnswers(String token, int start) {
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            // start is boxed into the params map and sent unchanged. This method does no paging
            // arithmetic of its own; the caller supplies the offset for each page.
            params.put("start", start);
            String result = HttpCommonUtils.httpPost(recommondUrl,params);
            // The caller has to tell the cases apart. null means the helper returned nothing. A
            // non-null map, even one holding only "msg", means some reply text arrived.
            if (result == null){
                objectMap = null;
            }else {
                JSONObject jsonObject = new JSONObject(result);
                String msg=jsonObject.optString("msg");
                // msg is stored before data is touched, so a reply that fails later in parsing
                // still reports its msg to the caller.
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                // optInt returns 0 when count is missing or not numeric, so a count of 0 does not
                // by itself prove the server found nothing.
                objectMap.put("count",myAnswerJson.optInt("count"));

                // time is kept as the raw JSONObject, and it is null when the reply has no object
                // under that key. Callers read its fields themselves.
                JSONObject time=myAnswerJson.optJSONObject("time");
                objectMap.put("time",time);

                JSONArray recommedAnswerJsonArray=myAnswerJson.optJSONArray("list");
                List<RecommendAnswerHome> recommendAnswerHomeList = new ArrayList();

                // If data has no "list" array, optJSONArray returns null and length() throws. The
                // catch then returns the map with msg, count and time but no "list" key. An empty
                // array gives an empty list under "list".
                for (int i = 0; i < recommedAnswerJsonArray.length(); i++){
                    RecommendAnswerHome recommendAnswerHome=new RecommendAnswerHome();
                    // The cast throws ClassCastException if an element is not an object. Because
                    // the list is put into the map only after the loop finishes, the caller never
                    // receives a half-built list, only no list at all.
                    JSONObject recommendAnswerObject = (JSONObject)recommedAnswerJsonArray.get(i); // 循环取值
                    String id = recommendAnswerObject.optString("id");
                    String type=recommendAnswerObject.optString("type");
                    String rel_id=recommendAnswerObject.optString("rel_id");
                    String passid=recommendAnswerObject.optString("passid");
                    String act=recommendAnswerObject.optString("act");
                    String subject=recommendAnswerObject.optString("subject");
                    String create_time=recommendAnswerObject.optString("create_time");
                    String create_ip=recommendAnswerObject.optString("create_ip");
                    String status=recommendAnswerObject.optString("status");
                    String num=recommendAnswerObject.optString("num");
                    String avatar=recommendAnswerObject.optString("avatar");
                    String name=recommendAnswerObject.optString("name");
                    // Missing string fields become "" through optString, while a missing ident
                    // becomes 0 through optInt.
                    int ident = recommendAnswerObject.optInt("ident");
                    String recommend=recommendAnswerObject.optString("recommend");
                    // extra and shortcut stay as raw JSON and are null when absent or of another
                    // type. The model object receives them unparsed.
                    JSONObject extra=recommendAnswerObject.optJSONObject("extra");
                    JSONArray shortcut=recommendAnswerObject.optJSONArray("shortcut");


                    recommendAnswerHome.setId(id);
                    recommendAnswerHome.setType(type);
                    recommendAnswerHome.setRel_id(rel_id);
                    recommendAnswerHome.setPassid(passid);
                    recommendAnswerHome.setAct(act);
                    recommendAnswerHome.setSubject(subject);
                    recommendAnswerHome.setCreate_time(create_time);
                    recommendAnswerHome.setCreate_ip(create_ip);
                    recommendAnswerHome.setStatus(status);
                    recommendAnswerHome.setNum(num);
                    recommendAnswerHome.setAvatar(avatar);
                    recommendAnswerHome.setName(name);
                    recommendAnswerHome.setIdent(ident);
                    recommendAnswerHome.setRecommend(recommend);
                    recommendAnswerHome.setExtra(extra);
                    recommendAnswerHome.setShortcut(shortcut);
                    recommendAnswerHome.setFeeds_id(recommendAnswerObject.optString("feeds_id"));

                    recommendAnswerHomeList.add(recommendAnswerHome);

                }
                // The key is "list". The other list readers use different keys, so a caller
                // reading the wrong key gets null.
                objectMap.put("list", recommendAnswerHomeList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }
    /**
     * Fetches one page of unsolved questions with only a start offset, with no token sent. The
     * result shape matches getRecommendAnswers except that it has no "time" key and the items have
     * no feeds_id. The null-versus-partial-map rules are the same.
     */
    public Map<String, Object> getUnsolvedProblem(int start){
        Map<String,Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("start", start);
            String result=HttpCommonUtils.httpPost(unsolvedUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                JSONObject jsonObject = new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                objectMap.put("count",myAnswerJson.optInt("count"));

                // A missing list throws at length() and is caught, leaving only msg and count in
                // the map.
                JSONArray questionUJsonArray=myAnswerJson.optJSONArray("list");
                List<QuestionUnsolvedNew> questionUnsolvedList = new ArrayList();

                for (int i = 0; i < questionUJsonArray.length(); i++){
                    QuestionUnsolvedNew questionUnsolvedNew=new QuestionUnsolvedNew();
                    JSONObject questionUnObject = (JSONObject)questionUJsonArray.get(i); // 循环取值
                    String id = questionUnObject.optString("id");
                    String type=questionUnObject.optString("type");
                    String rel_id=questionUnObject.optString("rel_id");
                    String passid=questionUnObject.optString("passid");
                    String act=questionUnObject.optString("act");
                    String subject=questionUnObject.optString("subject");
                    String create_time=questionUnObject.optString("create_time");
                    String create_ip=questionUnObject.optString("create_ip");
                    String status=questionUnObject.optString("status");
                    String num=questionUnObject.optString("num");
                    String avatar=questionUnObject.optString("avatar");
                    String name=questionUnObject.optString("name");
                    int ident = questionUnObject.optInt("ident");
                    String recommend=questionUnObject.optString("recommend");
                    JSONObject extra=questionUnObject.optJSONObject("extra");
                    JSONArray shortcut=questionUnObject.optJSONArray("shortcut");

                    questionUnsolvedNew.setId(id);
                    questionUnsolvedNew.setType(type);
                    questionUnsolvedNew.setRel_id(rel_id);
                    questionUnsolvedNew.setPassid(passid);
                    questionUnsolvedNew.setAct(act);
                    questionUnsolvedNew.setSubject(subject);
                    questionUnsolvedNew.setCreate_time(create_time);
                    questionUnsolvedNew.setCreate_ip(create_ip);
                    questionUnsolvedNew.setStatus(status);
                    questionUnsolvedNew.setNum(num);
                    questionUnsolvedNew.setAvatar(avatar);
                    questionUnsolvedNew.setName(name);
                    questionUnsolvedNew.setIdent(ident);
                    questionUnsolvedNew.setRecommend(recommend);
                    questionUnsolvedNew.setExtra(extra);
                    questionUnsolvedNew.setShortcut(shortcut);

                    questionUnsolvedList.add(questionUnsolvedNew);
                }
                // The unsolved items are stored under "list", the same key getRecommendAnswers and
                // getMineAnswer use, though with a different element type.
                objectMap.put("list",questionUnsolvedList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Fetches one page of hot questions. It copies the same common fields as the other readers
     * plus num_of_view, and stores them under "listhot". A null helper reply returns a null map,
     * and a parse failure returns the partial map.
     */
    public Map<String, Object> getHotProblem(int start){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("start", start);
            String result=HttpCommonUtils.httpPost(hotUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject hotJson=jsonObject.optJSONObject("data");
                objectMap.put("count",hotJson.optInt("count"));

                JSONArray questionHJsonArray=hotJson.optJSONArray("list");
                List<QuestionHotNew> questionHotList = new ArrayList();

                for (int i = 0; i < questionHJsonArray.length(); i++){
                    QuestionHotNew questionHot=new QuestionHotNew();
                    JSONObject questionHotObject = (JSONObject)questionHJsonArray.get(i); // 循环取值
                    String id = questionHotObject.optString("id");
                    String type=questionHotObject.optString("type");
                    String rel_id=questionHotObject.optString("rel_id");
                    String passid=questionHotObject.optString("passid");
                    String act=questionHotObject.optString("act");
                    String subject=questionHotObject.optString("subject");
                    String create_time=questionHotObject.optString("create_time");
                    String create_ip=questionHotObject.optString("create_ip");
                    String status=questionHotObject.optString("status");
                    String num=questionHotObject.optString("num");
                    String avatar=questionHotObject.optString("avatar");
                    String name=questionHotObject.optString("name");
                    int ident = questionHotObject.optInt("ident");
                    String recommend=questionHotObject.optString("recommend");
                    JSONObject extra=questionHotObject.optJSONObject("extra");
                    JSONArray shortcut=questionHotObject.optJSONArray("shortcut");
                    // num_of_view is read as a string, so a numeric JSON value arrives as its text
                    // form and a missing one as "".
                    String num_of_view=questionHotObject.optString("num_of_view");


                    questionHot.setId(id);
                    questionHot.setType(type);
                    questionHot.setRel_id(rel_id);
                    questionHot.setPassid(passid);
                    questionHot.setAct(act);
                    questionHot.setSubject(subject);
                    questionHot.setCreate_time(create_time);
                    questionHot.setCreate_ip(create_ip);
                    questionHot.setStatus(status);
                    questionHot.setNum(num);
                    questionHot.setAvatar(avatar);
                    questionHot.setName(name);
                    questionHot.setIdent(ident);
                    questionHot.setRecommend(recommend);
                    questionHot.setExtra(extra);
                    questionHot.setShortcut(shortcut);
                    questionHot.setNum_of_view(num_of_view);

                    questionHotList.add(questionHot);
                }
                // The key is "listhot", unlike "list" in the feed readers. The caller must read
                // this exact key.
                objectMap.put("listhot",questionHotList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Fetches one page of items for a tag. It goes through httpPutMsgPack rather than httpPost,
     * and reuses RecommendAnswerHome as the item type. tag_id is sent as given, including null or
     * "".
     */
    public Map<String, Object> getFoundAnswers(int start,String tag_id) {

        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("tag_id",tag_id);
            params.put("start", start);
            String result=HttpCommonUtils.httpPutMsgPack(foundUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                // Logs the raw reply together with the start offset, which ties each logged page
                // to the offset that requested it.
                Log.d("aa","foundresult:"+result+"start:"+start);
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                objectMap.put("count",myAnswerJson.optInt("count"));

                JSONArray foundJsonArray=myAnswerJson.optJSONArray("list");
                List<RecommendAnswerHome> foundAnswerList = new ArrayList();


                for (int i = 0; i < foundJsonArray.length(); i++){
                    RecommendAnswerHome recommendAnswerHome=new RecommendAnswerHome();
                    JSONObject recommendAnswerObject = (JSONObject)foundJsonArray.get(i); // 循环取值
                    String id = recommendAnswerObject.optString("id");
                    String type=recommendAnswerObject.optString("type");
                    String rel_id=recommendAnswerObject.optString("rel_id");
                    String passid=recommendAnswerObject.optString("passid");
                    String act=recommendAnswerObject.optString("act");
                    String subject=recommendAnswerObject.optString("subject");
                    String create_time=recommendAnswerObject.optString("create_time");
                    String create_ip=recommendAnswerObject.optString("create_ip");
                    String status=recommendAnswerObject.optString("status");
                    String num=recommendAnswerObject.optString("num");
                    String avatar=recommendAnswerObject.optString("avatar");
                    String name=recommendAnswerObject.optString("name");
                    int ident = recommendAnswerObject.optInt("ident");
                    String recommend=recommendAnswerObject.optString("recommend");
                    JSONObject extra=recommendAnswerObject.optJSONObject("extra");
                    JSONArray shortcut=recommendAnswerObject.optJSONArray("shortcut");
                    // feeds_id is copied here just as getRecommendAnswers copies it, so items from
                    // either list can be handled by the same code that reads RecommendAnswerHome.
                    String feeds_id=recommendAnswerObject.optString("feeds_id");


                    recommendAnswerHome.setId(id);
                    recommendAnswerHome.setType(type);
                    recommendAnswerHome.setRel_id(rel_id);
                    recommendAnswerHome.setPassid(passid);
                    recommendAnswerHome.setAct(act);
                    recommendAnswerHome.setSubject(subject);
                    recommendAnswerHome.setCreate_time(create_time);
                    recommendAnswerHome.setCreate_ip(create_ip);
                    recommendAnswerHome.setStatus(status);
                    recommendAnswerHome.setNum(num);
                    recommendAnswerHome.setAvatar(avatar);
                    recommendAnswerHome.setName(name);
                    recommendAnswerHome.setIdent(ident);
                    recommendAnswerHome.setRecommend(recommend);
                    recommendAnswerHome.setExtra(extra);
                    recommendAnswerHome.setShortcut(shortcut);
                    recommendAnswerHome.setFeeds_id(feeds_id);

                    foundAnswerList.add(recommendAnswerHome);
                }
                // The key is "list_f", which keeps these items apart from the feed's "list".
                objectMap.put("list_f",foundAnswerList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }
    /**
     * Fetches a single answer by id. It returns pieces of data as raw JSON: answer_image and
     * problem_image arrays, answer, problem and user objects, and like and is_view flags. Any of
     * the JSON values may be null when the reply lacks them. If data itself is missing, the first
     * optJSONArray call throws and only "msg" is returned.
     */
    public Map<String, Object> getAnswerDetail(String token,String answer_id){//单个答案
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token",token);
            params.put("answer_id",answer_id);
            String result = HttpCommonUtils.httpPost(answerDetailUrl, params);
            if (result == null) {
                objectMap = null;
            } else {
                JSONObject jsonObject = new JSONObject(result);

                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject data=jsonObject.optJSONObject("data");

                JSONArray answer_image=data.optJSONArray("answer_image");
                objectMap.put("answer_image",answer_image);

                JSONArray problem_image=data.optJSONArray("problem_image");
                objectMap.put("problem_image",problem_image);

                // optBoolean yields a primitive, so the boxed value is true or false, not null. A
                // missing or non-boolean like reads as false.
                Boolean like=data.optBoolean("like");
                objectMap.put("like",like);

                Boolean is_view=data.optBoolean("is_view");
                objectMap.put("is_view",is_view);

                JSONObject answer=data.optJSONObject("answer");
                objectMap.put("answer",answer);

                JSONObject problem=data.optJSONObject("problem");
                objectMap.put("problem",problem);

                JSONObject user=data.optJSONObject("user");
                objectMap.put("user",user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectMap;
    }


    /**
     * Fetches one page of the user's own questions through httpPutMsgPack. It keeps the usual
     * null-map and partial-map behaviour, and stores the list under "list_mineQ".
     */
    public Map<String, Object> getMineQuestion(String token,int start){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token",token);
            params.put("start", start);

            String result=HttpCommonUtils.httpPutMsgPack(mineQuestionUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                Log.d("aa","MineQ:"+result);
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                objectMap.put("count",myAnswerJson.optInt("count"));

                JSONArray myQuestionJsonArray=myAnswerJson.optJSONArray("list");
                List<MineQuestion> mineQuestionList = new ArrayList();

                for (int i = 0; i < myQuestionJsonArray.length(); i++){
                    MineQuestion mineQuestion=new MineQuestion();
                    JSONObject questionUnObject = (JSONObject)myQuestionJsonArray.get(i); // 循环取值
                    String id = questionUnObject.optString("id");
                    String type=questionUnObject.optString("type");
                    String rel_id=questionUnObject.optString("rel_id");
                    String passid=questionUnObject.optString("passid");
                    String act=questionUnObject.optString("act");
                    String subject=questionUnObject.optString("subject");
                    String create_time=questionUnObject.optString("create_time");
                    String create_ip=questionUnObject.optString("create_ip");
                    String status=questionUnObject.optString("status");
                    // The num field of MineQuestion is filled from num_of_comment, not from num as
                    // in the other readers. A reply carrying only num gives "" here.
                    String num=questionUnObject.optString("num_of_comment");
                    String avatar=questionUnObject.optString("avatar");
                    String name=questionUnObject.optString("name");
                    int ident = questionUnObject.optInt("ident");
                    String recommend=questionUnObject.optString("recommend");
                    JSONObject extra=questionUnObject.optJSONObject("extra");
                    JSONArray shortcut=questionUnObject.optJSONArray("shortcut");
                    String feeds_id=questionUnObject.optString("feeds_id");

                    mineQuestion.setId(id);
                    mineQuestion.setType(type);
                    mineQuestion.setRel_id(rel_id);
                    mineQuestion.setPassid(passid);
                    mineQuestion.setAct(act);
                    mineQuestion.setSubject(subject);
                    mineQuestion.setCreate_time(create_time);
                    mineQuestion.setCreate_ip(create_ip);
                    mineQuestion.setStatus(status);
                    mineQuestion.setNum(num);
                    mineQuestion.setAvatar(avatar);
                    mineQuestion.setName(name);
                    mineQuestion.setIdent(ident);
                    mineQuestion.setRecommend(recommend);
                    mineQuestion.setExtra(extra);
                    mineQuestion.setShortcut(shortcut);
                    mineQuestion.setFeeds_id(feeds_id);
                    mineQuestionList.add(mineQuestion);
                }
                // Callers of this method read "list_mineQ", not "list".
                objectMap.put("list_mineQ",mineQuestionList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Fetches one page of the user's own answers through httpPutMsgPack. It stores msg, count and
     * a List<MineAnswer> under "list", with the same failure rules as the other readers.
     */
    public Map<String, Object> getMineAnswer(String token,int start){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token",token);
            params.put("start", start);

            String result=HttpCommonUtils.httpPutMsgPack(mineAnswerUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                Log.d("aa","answerResult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                objectMap.put("count",myAnswerJson.optInt("count"));

                JSONArray myAnswerJsonArray=myAnswerJson.optJSONArray("list");
                List<MineAnswer> mineAnswerList = new ArrayList();

                for (int i = 0; i < myAnswerJsonArray.length(); i++){
                    MineAnswer mineAnswer=new MineAnswer();
                    JSONObject answerObject = (JSONObject)myAnswerJsonArray.get(i); // 循环取值
                    String id = answerObject.optString("id");
                    String type=answerObject.optString("type");
                    String rel_id=answerObject.optString("rel_id");
                    String passid=answerObject.optString("passid");
                    String act=answerObject.optString("act");
                    String subject=answerObject.optString("subject");
                    String create_time=answerObject.optString("create_time");
                    String create_ip=answerObject.optString("create_ip");
                    String status=answerObject.optString("status");
                    String num=answerObject.optString("num");
                    String avatar=answerObject.optString("avatar");
                    String name=answerObject.optString("name");
                    int ident = answerObject.optInt("ident");
                    String recommend=answerObject.optString("recommend");
                    JSONObject extra=answerObject.optJSONObject("extra");
                    JSONArray shortcut=answerObject.optJSONArray("shortcut");
                    String feeds_id=answerObject.optString("feeds_id");

                    mineAnswer.setId(id);
                    mineAnswer.setType(type);
                    mineAnswer.setRel_id(rel_id);
                    mineAnswer.setPassid(passid);
                    mineAnswer.setAct(act);
                    mineAnswer.setSubject(subject);
                    mineAnswer.setCreate_time(create_time);
                    mineAnswer.setCreate_ip(create_ip);
                    mineAnswer.setStatus(status);
                    mineAnswer.setNum(num);
                    mineAnswer.setAvatar(avatar);
                    mineAnswer.setName(name);
                    mineAnswer.setIdent(ident);
                    mineAnswer.setRecommend(recommend);
                    mineAnswer.setExtra(extra);
                    mineAnswer.setShortcut(shortcut);
                    mineAnswer.setFeeds_id(feeds_id);
                    mineAnswerList.add(mineAnswer);
                }
                objectMap.put("list",mineAnswerList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Fetches one page of questions the user follows. Unlike the other readers, a missing list is
     * checked for, not left to throw. In that case the map holds msg and count but no "list_Q"
     * key, and the caller should treat the missing key as an empty result.
     */
    public Map<String, Object> getMineAttentionQuestion(String token,int start){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token",token);
            params.put("start", start);

            String result=HttpCommonUtils.httpPost(mineAttentionQuesUrl,params);
            if (result==null){
                objectMap = null;
            }else {
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                JSONObject myAnswerJson=jsonObject.optJSONObject("data");
                objectMap.put("count",myAnswerJson.optInt("count"));

                JSONArray attentionQuestionJsonArray=myAnswerJson.optJSONArray("list");
                // With the null check, a reply without a list finishes normally. A non-object
                // element still throws inside the loop and is caught, again leaving "list_Q"
                // unset.
                if (attentionQuestionJsonArray!=null){
                    List<MineAttentionQuestion> mineAttentionQuestionList = new ArrayList();

                    for (int i = 0; i < attentionQuestionJsonArray.length(); i++){
                        MineAttentionQuestion mineAttentionQ=new MineAttentionQuestion();
                        JSONObject mineAttentionQObject = (JSONObject)attentionQuestionJsonArray.get(i); // 循环取值
                        String id = mineAttentionQObject.optString("id");
                        String type=mineAttentionQObject.optString("type");
                        String rel_id=mineAttentionQObject.optString("rel_id");
                        String passid=mineAttentionQObject.optString("passid");
                        String act=mineAttentionQObject.optString("act");
                        String subject=mineAttentionQObject.optString("subject");
                        String create_time=mineAttentionQObject.optString("create_time");
                        String create_ip=mineAttentionQObject.optString("create_ip");
                        String status=mineAttentionQObject.optString("status");
                        String num=mineAttentionQObject.optString("num");
                        String avatar=mineAttentionQObject.optString("avatar");
                        String name=mineAttentionQObject.optString("name");
                        int ident = mineAttentionQObject.optInt("ident");
                        String recommend=mineAttentionQObject.optString("recommend");
                        JSONObject extra=mineAttentionQObject.optJSONObject("extra");
                        JSONArray shortcut=mineAttentionQObject.optJSONArray("shortcut");

                        mineAttentionQ.setId(id);
                        mineAttentionQ.setType(type);
                        mineAttentionQ.setRel_id(rel_id);
                        mineAttentionQ.setPassid(passid);
                        mineAttentionQ.setAct(act);
                        mineAttentionQ.setSubject(subject);
                        mineAttentionQ.setCreate_time(create_time);
                        mineAttentionQ.setCreate_ip(create_ip);
                        mineAttentionQ.setStatus(status);
                        mineAttentionQ.setNum(num);
                        mineAttentionQ.setAvatar(avatar);
                        mineAttentionQ.setName(name);
                        mineAttentionQ.setIdent(ident);
                        mineAttentionQ.setRecommend(recommend);
                        mineAttentionQ.setExtra(extra);
                        mineAttentionQ.setShortcut(shortcut);
                        mineAttentionQuestionList.add(mineAttentionQ);
                    }
                    objectMap.put("list_Q",mineAttentionQuestionList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Fetches a question and one page of its answers. The question's fields are flattened into
     * top-level keys; its id goes under "questionId" and not "id". The follow state, a 0/1 doSure
     * value, answercount and the raw problem_image array are also stored. The answers go under
     * "list_Answer" when present. A null helper reply returns a null map.
     */
    public Map<String, Object> getQuestestAnswerDetail(final String token, String problem_Id, final int start){
        Map<String,Object> objectMap = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token",token);
            params.put("problem_id", problem_Id);
            params.put("start", start);

            String result=HttpCommonUtils.httpPost(questionAnswerDetail,params);
            if (result==null){
                objectMap = null;
            }else {
                Log.d("AA","qaresult:"+result);
                JSONObject jsonObject=new JSONObject(result);
                String msg=jsonObject.optString("msg");
                LogUtils.e("返回的msg:"+msg+"\n");
                objectMap.put("msg",msg);

                // If data is missing, optString on it throws and the map holds only msg. Every
                // question field below depends on this object.
                JSONObject questionJson=jsonObject.optJSONObject("data");
                String questionId=questionJson.optString("id");
                objectMap.put("questionId",questionId);//请求提问详情
                String typeProblem=questionJson.optString("type");
                objectMap.put("type",typeProblem);
                String rel_idProblem=questionJson.optString("rel_id");
                objectMap.put("rel_id",rel_idProblem);
                String passidProblem=questionJson.optString("passid");
                objectMap.put("passid",passidProblem);
                String actProblem=questionJson.optString("act");
                objectMap.put("act",actProblem);
                String subjectProblem=questionJson.optString("subject");
                objectMap.put("subject",subjectProblem);
                // extra is kept as a raw JSONObject, null when absent, just as in the list item
                // models.
                JSONObject extraProblem=questionJson.optJSONObject("extra");
                objectMap.put("extra",extraProblem);
                String create_timeProblem=questionJson.optString("create_time");
                objectMap.put("create_time",create_timeProblem);
                String create_ipProblem=questionJson.optString("create_ip");
                objectMap.put("create_ip",create_ipProblem);
                String statusProblem=questionJson.optString("status");
                objectMap.put("status",statusProblem);
                String numProblem=questionJson.optString("num");
                objectMap.put("num",numProblem);
                String recommendProblem=questionJson.optString("recommend");
                objectMap.put("recommend",recommendProblem);
                String answer_idProblem=questionJson.optString("answer_id");
                objectMap.put("answer_id",answer_idProblem);

                // A missing is_follow reads as false, the same as an explicit false.
                Boolean is_follow=questionJson.optBoolean("is_follow");
                objectMap.put("is_follow",is_follow);

                // The boolean from "do" is turned into an int. For example, "do": true gives
                // doSure 1, while "do": false, a missing key or a non-boolean value gives 0.
                Boolean meDo=questionJson.optBoolean("do");
                int doSure=0;
                if (meDo==true){
                    doSure=1;
                }else if(meDo==false){
                    doSure=0;
                }
                objectMap.put("doSure",doSure);
                // answercount comes from the question object and is independent of how many
                // answers this page holds. It is 0 when missing.
                objectMap.put("answercount",questionJson.optInt("answercount"));

                JSONArray problem_image=questionJson.optJSONArray("problem_image");
                objectMap.put("problem_image",problem_image);


                // A question with no answer array leaves "list_Answer" unset instead of throwing,
                // so callers must handle the key being absent.
                JSONArray answerJsonArray=questionJson.optJSONArray("answer");
                if (answerJsonArray!=null){
                    List<AnswererWithQ> questionAnswerDetailList = new ArrayList();
                    for (int i = 0; i < answerJsonArray.length(); i++) {
                        AnswererWithQ answererWithQ = new AnswererWithQ();
                        JSONObject answerObject = (JSONObject) answerJsonArray.get(i); // 循环取值
                        String id = answerObject.optString("id");
                        String type = answerObject.optString("type");
                        String rel_id = answerObject.optString("rel_id");
                        String passid = answerObject.optString("passid");
                        String act = answerObject.optString("act");
                        String subject = answerObject.optString("subject");
                        String create_time = answerObject.optString("create_time");
                        String create_ip = answerObject.optString("create_ip");
                        String status = answerObject.optString("status");
                        String num = answerObject.optString("num");
                        String avatar = answerObject.optString("avatar");
                        String name = answerObject.optString("name");
                        int ident = answerObject.optInt("ident");
                        // like is read as an int here, unlike the Boolean like in getAnswerDetail.
                        // It defaults to 0.
                        int like = answerObject.optInt("like");
                        String recommend = answerObject.optString("recommend");
                        JSONObject extra = answerObject.optJSONObject("extra");
                        JSONArray shortcut = answerObject.optJSONArray("shortcut");

                        answererWithQ.setId(id);
                        answererWithQ.setType(type);
                        answererWithQ.setRel_id(rel_id);
                        answererWithQ.setPassid(passid);
                        answererWithQ.setAct(act);
                        answererWithQ.setSubject(subject);
                        answererWithQ.setCreate_time(create_time);
                        answererWithQ.setCreate_ip(create_ip);
                        answererWithQ.setStatus(status);
                        answererWithQ.setNum(num);
                        answererWithQ.setAvatar(avatar);
                        answererWithQ.setName(name);
                        answererWithQ.setIdent(ident);
                        answererWithQ.setLike(like);
                        answererWithQ.setRecommend(recommend);
                        answererWithQ.setExtra(extra);
                        answererWithQ.setShortcut(shortcut);
                        // Every item gets the token that was passed into this method, so each
                        // answer object carries the caller's token along with its data.
                        answererWithQ.setToken(token);

                        questionAnswerDetailList.add(answererWithQ);
                    }
                    // The list is stored only after every element has been copied. A bad element
                    // therefore drops the whole "list_Answer" key, while the question fields
                    // already stored remain.
                    objectMap.put("list_Answer",questionAnswerDetailList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }


    /**
     * Sends one form POST to update a question's text without touching images. It returns
     * problem_id, msg and flag from the reply. Because data is read first, a reply without data
     * throws before msg and flag are stored, and the map comes back empty. Exceptions are printed,
     * not rethrown.
     */
    public Map<String, Object> changeQuestionNoPicture(QuestionNoPicture questionNoPicture){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // 创建httppost
            HttpPost httpPost = new HttpPost(changeQuestion);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("token", questionNoPicture.getToken()));
            params.add(new BasicNameValuePair("create_ip", questionNoPicture.getCreate_ip()));
            // The subject goes through StringToAscii.string2Unicode before the form is UTF-8
            // encoded. The server receives that converted form, not the raw text.
            String subject=StringToAscii.string2Unicode(questionNoPicture.getSubject());
            params.add(new BasicNameValuePair("subject", subject));
            // submit is an int getter turned into its decimal text, for example 1 becomes "1".
            params.add(new BasicNameValuePair("submit",""+questionNoPicture.getSubmit()));
            params.add(new BasicNameValuePair("problem_id",questionNoPicture.getProblem_id()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            // The connection manager is shut down only after EntityUtils.toString has read the
            // whole body. Shutting it down first would close the stream the body is read from.
            httpClient.getConnectionManager().shutdown();
            Log.d("aa","askQNoCP:"+result);
            JSONObject jsonObject=new JSONObject(result);

            JSONObject data=jsonObject.optJSONObject("data");
            String problem_id=data.optString("problem_id");
            objectMap.put("problem_id",problem_id);

            String msg=jsonObject.optString("msg");
            LogUtils.e("返回的msg:"+msg+"\n");
            objectMap.put("msg",msg);
            // flag is stored as an int, and it is 0 when the reply has none. Callers distinguish
            // success by this value.
            objectMap.put("flag",jsonObject.optInt("flag"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }
    /**
     * Updates a question that has pictures. Step 1 posts the new subject. If its flag is 0, getSub
     * decides what follows: 1 uploads each image path through step 2 and then step 3, and 0 sends
     * one step-2 request with no image part and then step 3. Any exception clears the map, so the
     * caller gets either an empty map or the recorded outcome.
     */
    public Map<String, Object> changeQuestestWithPicture(QuestionWithPicture questionWithPicture){
        Map<String, Object> objectMap = new HashMap<>();
        try{
            // flag_2S carries step 2's outcome into step 3's "flag" form field. It stays null
            // until a step-2 reply reports 0 or 1.
            String flag_2S = null;
            HttpClient httpClient = new DefaultHttpClient();
            // 创建httppost
            HttpPost httpPost = new HttpPost(changeQuestion);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("token", questionWithPicture.getToken()));
            params.add(new BasicNameValuePair("create_ip", questionWithPicture.getCreate_ip()));
            String subject=StringToAscii.string2Unicode(questionWithPicture.getSubject());
            params.add(new BasicNameValuePair("subject", subject));
            params.add(new BasicNameValuePair("submit",""+questionWithPicture.getSubmit()));
            params.add(new BasicNameValuePair("problem_id",questionWithPicture.getProblem_id()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("aa","askQWithP1:"+result);
            JSONObject jsonObject=new JSONObject(result);

            JSONObject data=jsonObject.optJSONObject("data");
            String problem_id=data.optString("problem_id");

            String msg=jsonObject.optString("msg");
            // Only flags 0 and 1 are handled. For example, a step-1 flag of 2 stores nothing and
            // skips every later step, so the returned map is empty.
            int flag_ASK=jsonObject.optInt("flag");
            if (flag_ASK==1){
                // On a step-1 failure the server's msg is replaced by a fixed message numbered 1.
                // The number lets the caller tell which step failed.
                msg="上传失败1！";
                objectMap.put("msg",msg);
                objectMap.put("flag",flag_ASK);
            }

            if (flag_ASK==0){
                // getSub selects the branch. A value other than 0 or 1 performs only step 1, and a
                // step-1 flag of 0 then leaves the map empty.
                if (questionWithPicture.getSub()==1){
                    // The image count is read once. An empty path list means the loop never runs,
                    // and with a step-1 flag of 0 the map stays empty.
                    int image_num_ASK= questionWithPicture.getProblem_image().size();
                    for (int i=0;i<image_num_ASK;i++){
                        HttpClient httpClient_2S = new DefaultHttpClient();
                        // Each iteration uses a fresh client and multipart entity, so one image's
                        // parts never mix with the next. The token, the current problem_id, the
                        // file, both dimensions and is_del are added as separate parts.
                        MultipartEntity multipartEntity = new MultipartEntity();

                        StringBody contentBody = new StringBody(questionWithPicture.getToken(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("token", contentBody);

                        // In the first iteration problem_id comes from the step-1 reply. Later
                        // iterations use the id returned by the previous step-2 reply, assigned
                        // further down.
                        StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                        multipartEntity.addPart("problem_id", contentBodyPid);

                        // The FileBody wraps the path from the input list. A file that cannot be
                        // read makes execute throw, which the catch turns into an empty map.
                        FileBody fileBody = new FileBody(new File(questionWithPicture.getProblem_image().get(i)));
                        multipartEntity.addPart("image", fileBody);

                        // getImage_width and getImage_hight return single values, so every image
                        // in this loop is sent with the same image_width and image_hight.
                        StringBody contentBodyWidth = new StringBody(""+questionWithPicture.getImage_width(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("image_width", contentBodyWidth);

                        StringBody contentBodyHeigh = new StringBody(""+questionWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("image_hight", contentBodyHeigh);

                        StringBody contentIsDel = new StringBody(questionWithPicture.getIs_del(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("is_del", contentIsDel);

                        HttpPost httpPost_2S = new HttpPost(changeQuestion_2);
                        httpPost_2S.setEntity(multipartEntity);
                        HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                        HttpEntity httpEntity_2S = response_2S.getEntity();
                        String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                        httpClient_2S.getConnectionManager().shutdown();
                        LogUtils.e("上传头像时返回的字符串：" + string_2S);
                        Log.d("aa","askQWithP2:"+string_2S);

                        //开始创建步骤3
                        JSONObject jsonObject_2S=new JSONObject(string_2S);
                        msg=jsonObject.optString("msg");
                        flag_ASK=jsonObject_2S.optInt("flag");
                        // A step-2 failure records the fixed message and flag 1 but does not leave
                        // the loop. Step 3 is still sent for this image, with flag_2S set to "1".
                        if (flag_ASK==1){
                            msg="上传失败2！";
                            objectMap.put("msg",msg);
                            objectMap.put("flag",flag_ASK);
                        }
                        JSONObject data_2S=jsonObject_2S.optJSONObject("data");
                        // The problem_id from the step-2 reply replaces the local value. If data
                        // is missing, optString throws and the catch clears the map.
                        problem_id=data_2S.optString("problem_id");



                        // For example, a step-2 flag of 0 sends "0" to step 3 and a flag of 1
                        // sends "1". Any other flag leaves flag_2S as it was, which is null on the
                        // first image.
                        if (flag_ASK == 0) {
                            flag_2S = "0";
                        } else if (flag_ASK == 1) {
                            flag_2S = "1";
                        }
                        HttpClient httpClient_3S = new DefaultHttpClient();
                        // 第一步：创建HttpPost对象
                        HttpPost httpPost_3S = new HttpPost(changeQuestion_3);
                        // 设置参数
                        List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                        params_3S.add(new BasicNameValuePair("token", questionWithPicture.getToken()));
                        // Step 3 takes problem_id and subject from getProblem_id and getOldSubject
                        // on the input object, not from the ids returned by the earlier steps.
                        params_3S.add(new BasicNameValuePair("problem_id", questionWithPicture.getProblem_id()));
                        params_3S.add(new BasicNameValuePair("subject", questionWithPicture.getOldSubject()));
                        params_3S.add(new BasicNameValuePair("flag", flag_2S));
                        UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                        httpPost_3S.setEntity(entity_3S);
                        // 第二步：执行HttpPost并且返回一个HttpResponse对象
                        HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                        HttpEntity httpEntity_3S = response_3S.getEntity();
                        String string_3S = EntityUtils.toString(httpEntity_3S);
                        httpClient_3S.getConnectionManager().shutdown();
                        Log.d("aa","askWCP3:"+string_3S);
                        LogUtils.e("上传图片返回的字符串：" + string_3S);
                        JSONObject jsonObject_3S = new JSONObject(string_3S);
                        msg = jsonObject_3S.optString("msg");
                        flag_ASK=jsonObject_3S.optInt("flag");
                        // A step-3 failure stores the fixed message numbered 3 with flag 1 and
                        // stops the loop. Images after this one are not uploaded.
                        if (flag_ASK==1){
                            msg="上传失败3！";
                            objectMap.put("msg",msg);
                            objectMap.put("flag",flag_ASK);
                            break;
                        }
                        // Each successful step 3 overwrites msg, flag and problem_id, so the map
                        // describes the last image processed. For example, with three images where
                        // the third step 3 fails, the map ends with flag 1 and message 3. If all
                        // three succeed, it holds the reply to the third.
                        if (flag_ASK == 0) {
                            JSONObject data_3S = jsonObject_3S.optJSONObject("data");
                            problem_id = data_3S.optString("problem_id");
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_ASK);
                            objectMap.put("problem_id",problem_id);
                        }
                    }
                }else if (questionWithPicture.getSub()==0){
                    // With getSub 0, steps 2 and 3 run exactly once, and step 2 sends no image
                    // part, only the token, problem_id, dimensions and is_del.
                    HttpClient httpClient_2S = new DefaultHttpClient();
                    MultipartEntity multipartEntity = new MultipartEntity();

                    StringBody contentBody = new StringBody(questionWithPicture.getToken(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("token", contentBody);

                    // problem_id here is the value from the step-1 reply, because this branch has
                    // no earlier step-2 reply to take it from.
                    StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("problem_id", contentBodyPid);

                    StringBody contentBodyWidth = new StringBody(""+questionWithPicture.getImage_width(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_width", contentBodyWidth);

                    StringBody contentBodyHeigh = new StringBody(""+questionWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_hight", contentBodyHeigh);

                    StringBody contentIsDel = new StringBody(questionWithPicture.getIs_del(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("is_del", contentIsDel);


                    HttpPost httpPost_2S = new HttpPost(changeQuestion_2);
                    httpPost_2S.setEntity(multipartEntity);
                    HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                    HttpEntity httpEntity_2S = response_2S.getEntity();
                    String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                    LogUtils.e("上传头像时返回的字符串：" + string_2S);
                    Log.d("aa","askQWithP2:"+string_2S);

                    //开始创建步骤3
                    JSONObject jsonObject_2S=new JSONObject(string_2S);
                    msg=jsonObject.optString("msg");
                    flag_ASK=jsonObject_2S.optInt("flag");
                    if (flag_ASK==1){
                        msg="上传失败2！";
                        objectMap.put("msg",msg);
                        objectMap.put("flag",flag_ASK);
                    }
                    JSONObject data_2S=jsonObject_2S.optJSONObject("data");
                    data_2S.optString("problem_id");



                    // The same mapping sends step 2's outcome to step 3: 0 becomes "0" and 1
                    // becomes "1".
                    if (flag_ASK == 0) {
                        flag_2S = "0";
                    } else if (flag_ASK == 1) {
                        flag_2S = "1";
                    }
                    HttpClient httpClient_3S = new DefaultHttpClient();
                    // 第一步：创建HttpPost对象
                    HttpPost httpPost_3S = new HttpPost(changeQuestion_3);
                    // 设置参数
                    List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                    params_3S.add(new BasicNameValuePair("token", questionWithPicture.getToken()));
                    params_3S.add(new BasicNameValuePair("problem_id", questionWithPicture.getProblem_id()));
                    params_3S.add(new BasicNameValuePair("subject", questionWithPicture.getOldSubject()));
                    params_3S.add(new BasicNameValuePair("flag", flag_2S));
                    UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                    httpPost_3S.setEntity(entity_3S);
                    // 第二步：执行HttpPost并且返回一个HttpResponse对象
                    HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                    HttpEntity httpEntity_3S = response_3S.getEntity();
                    String string_3S = EntityUtils.toString(httpEntity_3S);
                    Log.d("aa","askWCP3:"+string_3S);
                    LogUtils.e("上传图片返回的字符串：" + string_3S);
                    JSONObject jsonObject_3S = new JSONObject(string_3S);
                    msg = jsonObject_3S.optString("msg");
                    flag_ASK=jsonObject_3S.optInt("flag");
                    // With a single pass there is no loop to stop. A step-3 failure is simply
                    // recorded as flag 1 with message 3.
                    if (flag_ASK==1){
                        msg="上传失败3！";
                        objectMap.put("msg",msg);
                        objectMap.put("flag",flag_ASK);
                    }
                    // On success the map holds the step-3 msg, flag 0, and the problem_id from the
                    // step-3 reply.
                    if (flag_ASK == 0) {
                        JSONObject data_3S = jsonObject_3S.optJSONObject("data");
                        problem_id = data_3S.optString("problem_id");
                        objectMap.put("msg", msg);
                        objectMap.put("flag", flag_ASK);
                        objectMap.put("problem_id",problem_id);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Clearing the map on any exception means a caller never sees a partial record from an
            // interrupted chain. An empty map stands for that failure.
            objectMap.clear();
        }
        return objectMap;
    }

    /**
     * Creates a question without images in one form POST to the save endpoint. It returns
     * problem_id, msg and flag. data is read first, so a reply without data yields an empty map,
     * since the exception is printed and the map is returned unchanged.
     */
    public Map<String, Object> askQuestestNoPicture(QuestionNoPicture questionNoPicture){
        Map<String, Object> objectMap = new HashMap<>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // 创建httppost
            HttpPost httpPost = new HttpPost(askQuestion);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("token", questionNoPicture.getToken()));
            params.add(new BasicNameValuePair("create_ip", questionNoPicture.getCreate_ip()));
            String subject=StringToAscii.string2Unicode(questionNoPicture.getSubject());
            params.add(new BasicNameValuePair("subject", subject));
            // creat_time is sent as the form field "creat_time", using the getter's own spelling.
            params.add(new BasicNameValuePair("creat_time",questionNoPicture.getCreat_time()));
            params.add(new BasicNameValuePair("submit",""+questionNoPicture.getSubmit()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            JSONObject jsonObject=new JSONObject(result);

            JSONObject data=jsonObject.optJSONObject("data");
            String problem_id=data.optString("problem_id");
            objectMap.put("problem_id",problem_id);

            String msg=jsonObject.optString("msg");
            LogUtils.e("返回的msg:"+msg+"\n");
            objectMap.put("msg",msg);
            objectMap.put("flag",jsonObject.optInt("flag"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }
    /**
     * Creates a question with images. Step 1 saves the subject and returns a problem_id. Then, for
     * each image path in order, step 2 uploads the file and step 3 submits, with each reply
     * passing its problem_id forward. Any failing step 2 or step 3 stops the loop, and an
     * exception clears the map.
     */
    public Map<String, Object> askQuestestWithPicture(QuestionWithPicture questionWithPicture){
        Map<String, Object> objectMap = new HashMap<>();
        try{
            HttpClient httpClient = new DefaultHttpClient();
            // 创建httppost
            HttpPost httpPost = new HttpPost(askQuestion);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("token", questionWithPicture.getToken()));
            params.add(new BasicNameValuePair("create_ip", questionWithPicture.getCreate_ip()));
            String subject=StringToAscii.string2Unicode(questionWithPicture.getSubject());
            params.add(new BasicNameValuePair("subject", subject));
            params.add(new BasicNameValuePair("creat_time",questionWithPicture.getCreat_time()));
            params.add(new BasicNameValuePair("submit",""+questionWithPicture.getSubmit()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("aa","askQWithP1:"+result);
            JSONObject jsonObject=new JSONObject(result);

            JSONObject data=jsonObject.optJSONObject("data");
            String problem_id=data.optString("problem_id");

            String msg=jsonObject.optString("msg");
            // As in the change variant, only flags 0 and 1 are acted on. A step-1 flag of 1 stores
            // message 1, and any other non-zero flag returns an empty map.
            int flag_ASK=jsonObject.optInt("flag");
            if (flag_ASK==1){
                msg="上传失败1！";
                objectMap.put("msg",msg);
                objectMap.put("flag",flag_ASK);
            }

            if (flag_ASK==0){
                // There is no getSub check here: every path in getProblem_image is uploaded. An
                // empty list with a step-1 flag of 0 returns an empty map.
                int image_num_ASK= questionWithPicture.getProblem_image().size();
                for (int i=0;i<image_num_ASK;i++){
                    HttpClient httpClient_2S = new DefaultHttpClient();
                    MultipartEntity multipartEntity = new MultipartEntity();

                    StringBody contentBody = new StringBody(questionWithPicture.getToken(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("token", contentBody);

                    // The first upload uses the step-1 problem_id. Later uploads use the id from
                    // the previous step-2 reply.
                    StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("problem_id", contentBodyPid);

                    FileBody fileBody = new FileBody(new File(questionWithPicture.getProblem_image().get(i)));
                    multipartEntity.addPart("image", fileBody);

                    // No is_del part is added here, unlike in the change variant. Each upload
                    // carries only the token, problem_id, image and both dimensions.
                    StringBody contentBodyWidth = new StringBody(""+questionWithPicture.getImage_width(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_width", contentBodyWidth);

                    StringBody contentBodyHeigh = new StringBody(""+questionWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_hight", contentBodyHeigh);

                    HttpPost httpPost_2S = new HttpPost(askQuestion_2);
                    httpPost_2S.setEntity(multipartEntity);
                    HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                    HttpEntity httpEntity_2S = response_2S.getEntity();
                    String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                    LogUtils.e("上传头像时返回的字符串：" + string_2S);
                    Log.d("aa","askQWithP2:"+string_2S);

                    //开始创建步骤3
                    JSONObject jsonObject_2S=new JSONObject(string_2S);
                    msg=jsonObject.optString("msg");
                    flag_ASK=jsonObject_2S.optInt("flag");
                    // Unlike the change variant, a step-2 failure stops the loop at once. Step 3
                    // is not sent for that image and no later image is uploaded.
                    if (flag_ASK==1){
                        msg="上传失败2！";
                        objectMap.put("msg",msg);
                        objectMap.put("flag",flag_ASK);
                        break;
                    }
                    JSONObject data_2S=jsonObject_2S.optJSONObject("data");
                    // This step-2 problem_id feeds both the step-3 request just below and the next
                    // iteration's upload.
                    problem_id=data_2S.optString("problem_id");

                    if (flag_ASK==0){
                        HttpClient httpClient_3S = new DefaultHttpClient();
                        // 第一步：创建HttpPost对象
                        HttpPost httpPost_3S = new HttpPost(askQuestion_3);
                        // 设置参数
                        List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                        params_3S.add(new BasicNameValuePair("token", questionWithPicture.getToken()));
                        // Here step 3 sends the problem_id returned by step 2, together with the
                        // token and creat_time, with no subject or flag field.
                        params_3S.add(new BasicNameValuePair("problem_id", problem_id));
                        params_3S.add(new BasicNameValuePair("creat_time",questionWithPicture.getCreat_time()));
                        UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                        httpPost_3S.setEntity(entity_3S);
                        // 第二步：执行HttpPost并且返回一个HttpResponse对象
                        HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                        HttpEntity httpEntity_3S = response_3S.getEntity();
                        String string_3S = EntityUtils.toString(httpEntity_3S);
                        LogUtils.e("上传图片返回的字符串：" + string_3S);
                        Log.d("aa","aq3:"+string_3S);
                        JSONObject jsonObject_3S = new JSONObject(string_3S);
                        msg = jsonObject_3S.optString("msg");
                        flag_ASK=jsonObject_3S.optInt("flag");
                        if (flag_ASK==1){
                            msg="上传失败3！";
                            objectMap.put("msg",msg);
                            objectMap.put("flag",flag_ASK);
                            // A step-3 failure keeps the fixed message numbered 3 and flag 1, and
                            // stops further uploads.
                            break;
                        }
                        // Each successful submit overwrites msg, flag and problem_id. For example,
                        // two images that both succeed leave the map holding the second submit's
                        // reply.
                        if (flag_ASK==0){
                            JSONObject data_3S=jsonObject_3S.optJSONObject("data");
                            problem_id=data_3S.optString("problem_id");
                            objectMap.put("msg",msg);
                            objectMap.put("flag",flag_ASK);
                            objectMap.put("problem_id",problem_id);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception anywhere in the chain, such as an unreadable file, a network error or a
            // reply without data, leaves the caller an empty map.
            objectMap.clear();
        }
        return objectMap;
    }

    /**
     * Despite the method name, this posts answer fields to the change-answer endpoint: the token,
     * the converted body, create_ip, submit and answer_id. msg and flag are stored before data is
     * read. A reply without data therefore returns msg and flag without answer_id, because the
     * NullPointerException is caught after them.
     */
    public Map<String ,Object> changeTheQuestionNoP(AnswerNoPicture answerNopicture){
        Map<String ,Object> objectMap=new HashMap<>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(changeAnswer);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", answerNopicture.getToken()));
            // The body goes through StringToAscii.string2Unicode before form encoding, the same
            // way the question subject does in the question methods.
            String body=StringToAscii.string2Unicode(answerNopicture.getBody());
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("create_ip",answerNopicture.getCreate_ip()));
            params.add(new BasicNameValuePair("submit",""+answerNopicture.getSubmit()));
            params.add(new BasicNameValuePair("answer_id",answerNopicture.getAnswer_id()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("aa","answerQNoCP:"+result);
            JSONObject jsonObject=new JSONObject(result);
            String msg=jsonObject.optString("msg");
            LogUtils.e("返回的msg:"+msg+"\n");
            objectMap.put("msg",msg);
            objectMap.put("flag",jsonObject.optInt("flag"));
            JSONObject data=jsonObject.optJSONObject("data");
            String answer_id=data.optString("answer_id");
            objectMap.put("answer_id",answer_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Updates an answer that has pictures, using the change-answer triple. Step 1 posts the
     * converted body. With a step-1 flag of 0, getSub 1 runs steps 2 and 3 once per answer image,
     * and getSub 0 runs them once with no image part. Any exception clears the map.
     */
    public Map<String ,Object>changeTheQuestionWithP(AnswerWithPicture answerWithPicture){
        Map<String ,Object> objectMap=new HashMap<>();
        try {
            // flag_2S carries step 2's 0/1 outcome into step 3's "flag" field. It stays null until
            // a step-2 reply sets it.
            String flag_2S = null;
            HttpClient httpClient = new DefaultHttpClient();
            // 创建httppost
            HttpPost httpPost = new HttpPost(changeAnswer);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("token", answerWithPicture.getToken()));
            String body=StringToAscii.string2Unicode(answerWithPicture.getBody());
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("create_ip", answerWithPicture.getCreate_ip()));
            params.add(new BasicNameValuePair("submit", ""+answerWithPicture.getSubmit()));
            params.add(new BasicNameValuePair("answer_id", answerWithPicture.getAnswer_id()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.d("aa","answerQWithCP:"+result);
            JSONObject jsonObject=new JSONObject(result);

            JSONObject data=jsonObject.optJSONObject("data");

            String msg=jsonObject.optString("msg");
            int flag_Answer=jsonObject.optInt("flag");
            if (flag_Answer==1){
                msg="上传失败1";
                objectMap.put("msg",msg);
                objectMap.put("flag",flag_Answer);
            }
            // These ids are read whatever the flag is. If data is missing, the exception clears
            // the map, even after a step-1 failure had been recorded. For example, flag 1 with no
            // data returns an empty map.
            String answer_id=data.optString("answer_id");
            String problem_id=data.optString("problem_id");
            if (flag_Answer==0){
                Log.d("aa","step2");
                if (answerWithPicture.getSub()==1){
                    // The image count is read once. An empty list with a step-1 flag of 0 leaves
                    // the map empty.
                    int image_num_ANSWER=answerWithPicture.getAnswer_image().size();
                    for (int i=0;i<image_num_ANSWER;i++) {

                        HttpClient httpClient_2S = new DefaultHttpClient();
                        MultipartEntity multipartEntity = new MultipartEntity();

                        StringBody contentBody = new StringBody(answerWithPicture.getToken(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("token", contentBody);

                        StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                        multipartEntity.addPart("problem_id", contentBodyPid);

                        // The multipart part is named "create_time", while the step-3 form below
                        // uses "creat_time". Both take their value from getCreat_time.
                        StringBody contentBodyTime = new StringBody(answerWithPicture.getCreat_time(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("create_time", contentBodyTime);

                        // The first upload sends the answer_id and problem_id from step 1. Later
                        // uploads send the ids returned by the previous step-2 reply.
                        StringBody contentBodyAid = new StringBody(answer_id, Charset.forName("UTF-8"));
                        multipartEntity.addPart("answer_id", contentBodyAid);

                        FileBody fileBody = new FileBody(new File(answerWithPicture.getAnswer_image().get(i)));
                        multipartEntity.addPart("image", fileBody);

                        StringBody contentWidth = new StringBody(""+answerWithPicture.getImage_width(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("image_width", contentWidth);

                        StringBody contentHeigh = new StringBody(""+answerWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("image_hight", contentHeigh);

                        // is_del is sent on every upload as the single value from the input
                        // object.
                        StringBody contentIsDel = new StringBody(answerWithPicture.getIs_del(), Charset.forName("UTF-8"));
                        multipartEntity.addPart("is_del", contentIsDel);

                        HttpPost httpPost_2S = new HttpPost(changeAnswer_2);
                        httpPost_2S.setEntity(multipartEntity);
                        HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                        HttpEntity httpEntity_2S = response_2S.getEntity();
                        String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                        LogUtils.e("上传头像时返回的字符串：" + string_2S);
                        Log.d("aa", "answerQWithCP2:" + string_2S);

                        //开始创建步骤3
                        JSONObject jsonObject_2S = new JSONObject(string_2S);
                        msg = jsonObject.optString("msg");
                        flag_Answer = jsonObject_2S.optInt("flag");
                        // A step-2 failure is recorded but does not stop the loop, so step 3 still
                        // runs for this image with flag_2S set to "1".
                        if (flag_Answer == 1) {
                            msg = "上传失败2！";
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_Answer);
                        }

                        JSONObject data_2S = jsonObject_2S.optJSONObject("data");
                        // Both ids are replaced from the step-2 reply. A reply without data throws
                        // here and the map is cleared.
                        problem_id = data_2S.optString("problem_id");
                        answer_id = data_2S.optString("answer_id");

                        Log.d("aa", "step3");
                        if (flag_Answer == 0) {
                            flag_2S = "0";
                        } else if (flag_Answer == 1) {
                            flag_2S = "1";
                        }
                        HttpClient httpClient_3S = new DefaultHttpClient();
                        // 第一步：创建HttpPost对象
                        HttpPost httpPost_3S = new HttpPost(changeAnswer_3);
                        // 设置参数
                        List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                        params_3S.add(new BasicNameValuePair("token", answerWithPicture.getToken()));
                        // Step 3 sends the answer_id just returned by step 2, along with the
                        // token, creat_time, the body from getBody and flag_2S.
                        params_3S.add(new BasicNameValuePair("answer_id", answer_id));
                        params_3S.add(new BasicNameValuePair("creat_time", answerWithPicture.getCreat_time()));
                        params_3S.add(new BasicNameValuePair("body", answerWithPicture.getBody()));
                        params_3S.add(new BasicNameValuePair("flag", flag_2S));

                        UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                        httpPost_3S.setEntity(entity_3S);
                        // 第二步：执行HttpPost并且返回一个HttpResponse对象
                        HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                        HttpEntity httpEntity_3S = response_3S.getEntity();
                        String string_3S = EntityUtils.toString(httpEntity_3S);
                        Log.d("aa", "answerQWithCP3:" + string_3S);
                        JSONObject jsonObject_3S = new JSONObject(string_3S);
                        msg = jsonObject_3S.optString("msg");
                        flag_Answer = jsonObject_3S.optInt("flag");
                        if (flag_Answer == 1) {
                            msg = "上传失败3！";
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_Answer);
                            // A step-3 failure stores the fixed message numbered 3 with flag 1 and
                            // stops processing the remaining images.
                            break;
                        }
                        // Each successful submit overwrites msg, flag and answer_id, so the map
                        // reflects the last image handled.
                        if (flag_Answer == 0) {
                            JSONObject data_3S = jsonObject_3S.optJSONObject("data");
                            answer_id = data_3S.optString("answer_id");
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_Answer);
                            objectMap.put("answer_id", answer_id);


                        }
                    }
                }else if(answerWithPicture.getSub()==0){
                    // With getSub 0, one upload without an image part is sent. It carries the
                    // step-1 problem_id and answer_id, and step 3 follows once.
                    HttpClient httpClient_2S = new DefaultHttpClient();
                    MultipartEntity multipartEntity = new MultipartEntity();

                    StringBody contentBody = new StringBody(answerWithPicture.getToken(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("token", contentBody);

                    StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("problem_id", contentBodyPid);

                    StringBody contentBodyTime = new StringBody(answerWithPicture.getCreat_time(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("create_time", contentBodyTime);

                    StringBody contentBodyAid = new StringBody(answer_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("answer_id", contentBodyAid);

                    StringBody contentWidth = new StringBody(""+answerWithPicture.getImage_width(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_width", contentWidth);

                    StringBody contentHeigh = new StringBody(""+answerWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_hight", contentHeigh);

                    StringBody contentIsDel = new StringBody(answerWithPicture.getIs_del(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("is_del", contentIsDel);

                    HttpPost httpPost_2S = new HttpPost(changeAnswer_2);
                    httpPost_2S.setEntity(multipartEntity);
                    HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                    HttpEntity httpEntity_2S = response_2S.getEntity();
                    String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                    LogUtils.e("上传头像时返回的字符串：" + string_2S);
                    Log.d("aa", "answerQWithCP2:" + string_2S);

                    //开始创建步骤3
                    JSONObject jsonObject_2S = new JSONObject(string_2S);
                    msg = jsonObject.optString("msg");
                    flag_Answer = jsonObject_2S.optInt("flag");
                    if (flag_Answer == 1) {
                        msg = "上传失败2！";
                        objectMap.put("msg", msg);
                        objectMap.put("flag", flag_Answer);
                    }

                    JSONObject data_2S = jsonObject_2S.optJSONObject("data");
                    data_2S.optString("problem_id");
                    // answer_id is refreshed from the step-2 reply and passed to step 3.
                    answer_id = data_2S.optString("answer_id");

                    Log.d("aa", "step3");
                    if (flag_Answer == 0) {
                        flag_2S = "0";
                    } else if (flag_Answer == 1) {
                        flag_2S = "1";
                    }
                    HttpClient httpClient_3S = new DefaultHttpClient();
                    // 第一步：创建HttpPost对象
                    HttpPost httpPost_3S = new HttpPost(changeAnswer_3);
                    // 设置参数
                    List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                    params_3S.add(new BasicNameValuePair("token", answerWithPicture.getToken()));
                    params_3S.add(new BasicNameValuePair("answer_id", answer_id));
                    params_3S.add(new BasicNameValuePair("creat_time", answerWithPicture.getCreat_time()));
                    params_3S.add(new BasicNameValuePair("body", answerWithPicture.getBody()));
                    params_3S.add(new BasicNameValuePair("flag", flag_2S));

                    UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                    httpPost_3S.setEntity(entity_3S);
                    // 第二步：执行HttpPost并且返回一个HttpResponse对象
                    HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                    HttpEntity httpEntity_3S = response_3S.getEntity();
                    String string_3S = EntityUtils.toString(httpEntity_3S);
                    Log.d("aa", "answerQWithCP3:" + string_3S);
                    JSONObject jsonObject_3S = new JSONObject(string_3S);
                    msg = jsonObject_3S.optString("msg");
                    flag_Answer = jsonObject_3S.optInt("flag");
                    // No loop wraps this branch, so a step-3 failure only records message 3 and
                    // flag 1.
                    if (flag_Answer == 1) {
                        msg = "上传失败3！";
                        objectMap.put("msg", msg);
                        objectMap.put("flag", flag_Answer);
                    }
                    if (flag_Answer == 0) {
                        JSONObject data_3S = jsonObject_3S.optJSONObject("data");
                        answer_id = data_3S.optString("answer_id");
                        objectMap.put("msg", msg);
                        objectMap.put("flag", flag_Answer);
                        objectMap.put("answer_id", answer_id);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // The map is cleared on any exception, so callers see either a complete outcome or
            // nothing.
            objectMap.clear();
        }
        return objectMap;
    }

    /**
     * Creates an answer without images in one form POST. It sends the token, converted body,
     * problem_id, creat_time, create_ip, submit and type. msg and flag are stored before data, so
     * a reply without data still reports them and only answer_id is missing.
     */
    public Map<String ,Object> answerTheQuestionNoP(AnswerNoPicture answerNopicture){
        Map<String ,Object> objectMap=new HashMap<>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(answerQuestion);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", answerNopicture.getToken()));
            String body=StringToAscii.string2Unicode(answerNopicture.getBody());
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("problem_id",answerNopicture.getProblem_id()));
            params.add(new BasicNameValuePair("creat_time",answerNopicture.getCreat_time()));
            params.add(new BasicNameValuePair("create_ip",answerNopicture.getCreate_ip()));
            params.add(new BasicNameValuePair("submit",""+answerNopicture.getSubmit()));
            // type is an int getter sent as its decimal text, for example 2 becomes "2".
            params.add(new BasicNameValuePair("type",""+answerNopicture.getType()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            JSONObject jsonObject=new JSONObject(result);
            String msg=jsonObject.optString("msg");
            LogUtils.e("返回的msg:"+msg+"\n");
            objectMap.put("msg",msg);
            objectMap.put("flag",jsonObject.optInt("flag"));
            JSONObject data=jsonObject.optJSONObject("data");
            String answer_id=data.optString("answer_id");
            objectMap.put("answer_id",answer_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return objectMap;
    }

    /**
     * Creates an answer with images. Step 1 saves the answer and returns answer_id and problem_id.
     * Then, for each image path in order, step 2 uploads it and step 3 submits, with each step's
     * reply passing both ids forward. Failures at step 2 or step 3 stop the loop, and exceptions
     * clear the map.
     */
    public Map<String ,Object>answerTheQuestionWithP(AnswerWithPicture answerWithPicture){
        Map<String ,Object> objectMap=new HashMap<>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(answerQuestion);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", answerWithPicture.getToken()));
            String body=StringToAscii.string2Unicode(answerWithPicture.getBody());
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("problem_id", answerWithPicture.getProblem_id()));
            params.add(new BasicNameValuePair("creat_time", answerWithPicture.getCreat_time()));
            params.add(new BasicNameValuePair("create_ip", answerWithPicture.getCreate_ip()));
            params.add(new BasicNameValuePair("submit", ""+answerWithPicture.getSubmit()));
            params.add(new BasicNameValuePair("type", ""+answerWithPicture.getType()));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String result = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(result);

            JSONObject data = jsonObject.optJSONObject("data");

            String msg = jsonObject.optString("msg");
            int flag_Answer = jsonObject.optInt("flag");
            if (flag_Answer == 1) {
                msg = "上传失败1";
                objectMap.put("msg", msg);
                objectMap.put("flag", flag_Answer);
            }
            // Both ids are read before the flag decides anything. A reply without data throws here
            // and clears the map, even after a step-1 failure was recorded.
            String answer_id = data.optString("answer_id");
            String problem_id = data.optString("problem_id");


            if (flag_Answer == 0) {
                // Every answer image is uploaded, with no getSub check. An empty list with a
                // step-1 flag of 0 returns an empty map.
                int image_num_ANSWER = answerWithPicture.getAnswer_image().size();
                for (int i = 0; i < image_num_ANSWER; i++) {

                    HttpClient httpClient_2S = new DefaultHttpClient();
                    MultipartEntity multipartEntity = new MultipartEntity();

                    StringBody contentBody = new StringBody(answerWithPicture.getToken(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("token", contentBody);

                    StringBody contentBodyPid = new StringBody(problem_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("problem_id", contentBodyPid);

                    // The part is named "create_time", while the form fields elsewhere in this
                    // method use "creat_time".
                    StringBody contentBodyTime = new StringBody(answerWithPicture.getCreat_time(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("create_time", contentBodyTime);

                    StringBody contentBodyAid = new StringBody(answer_id, Charset.forName("UTF-8"));
                    multipartEntity.addPart("answer_id", contentBodyAid);

                    FileBody fileBody = new FileBody(new File(answerWithPicture.getAnswer_image().get(i)));
                    multipartEntity.addPart("image", fileBody);

                    StringBody contentWidth = new StringBody(""+answerWithPicture.getImage_width(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_width", contentWidth);

                    StringBody contentHeigh = new StringBody(""+answerWithPicture.getImage_hight(), Charset.forName("UTF-8"));
                    multipartEntity.addPart("image_hight", contentHeigh);

                    HttpPost httpPost_2S = new HttpPost(answerQuestion_2);
                    httpPost_2S.setEntity(multipartEntity);
                    HttpResponse response_2S = httpClient_2S.execute(httpPost_2S);
                    HttpEntity httpEntity_2S = response_2S.getEntity();
                    String string_2S = EntityUtils.toString(httpEntity_2S, "UTF-8");
                    // The upload client is shut down after its body has been read, so each image's
                    // connection is released before step 3 opens a new client.
                    httpClient_2S.getConnectionManager().shutdown();
                    LogUtils.e("上传头像时返回的字符串：" + string_2S);

                    //开始创建步骤3
                    JSONObject jsonObject_2S = new JSONObject(string_2S);
                    msg = jsonObject.optString("msg");
                    flag_Answer = jsonObject_2S.optInt("flag");
                    if (flag_Answer == 1) {
                        msg = "上传失败2！";
                        objectMap.put("msg", msg);
                        objectMap.put("flag", flag_Answer);
                        // A step-2 failure stops the loop right away. No step 3 is sent for that
                        // image and later images are skipped.
                        break;
                    }

                    JSONObject data_2S = jsonObject_2S.optJSONObject("data");
                    // The ids from this reply feed step 3 and, if the loop continues, the next
                    // image's upload.
                    problem_id = data_2S.optString("problem_id");
                    answer_id = data_2S.optString("answer_id");

                    if (flag_Answer == 0) {
                        HttpClient httpClient_3S = new DefaultHttpClient();
                        // 第一步：创建HttpPost对象
                        HttpPost httpPost_3S = new HttpPost(answerQuestion_3);
                        // 设置参数
                        List<NameValuePair> params_3S = new ArrayList<NameValuePair>();
                        params_3S.add(new BasicNameValuePair("token", answerWithPicture.getToken()));
                        params_3S.add(new BasicNameValuePair("problem_id", problem_id));
                        params_3S.add(new BasicNameValuePair("answer_id", answer_id));
                        params_3S.add(new BasicNameValuePair("creat_time", answerWithPicture.getCreat_time()));
                        // Step 3 repeats type from the input, next to the token, both current ids
                        // and creat_time.
                        params_3S.add(new BasicNameValuePair("type", ""+answerWithPicture.getType()));


                        UrlEncodedFormEntity entity_3S = new UrlEncodedFormEntity(params_3S, HTTP.UTF_8);
                        httpPost_3S.setEntity(entity_3S);
                        // 第二步：执行HttpPost并且返回一个HttpResponse对象
                        HttpResponse response_3S = httpClient_3S.execute(httpPost_3S);
                        HttpEntity httpEntity_3S = response_3S.getEntity();
                        String string_3S = EntityUtils.toString(httpEntity_3S);
                        httpClient_3S.getConnectionManager().shutdown();
                        Log.d("aa", "answerQWithP3:" + string_3S);
                        JSONObject jsonObject_3S = new JSONObject(string_3S);
                        msg = jsonObject_3S.optString("msg");
                        flag_Answer = jsonObject_3S.optInt("flag");
                        if (flag_Answer == 1) {
                            msg = "上传失败3！";
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_Answer);
                            // A step-3 failure leaves message 3 and flag 1 as the final outcome
                            // and stops the loop.
                            break;
                        }
                        // On success msg, flag and answer_id are overwritten. For example, with
                        // two images whose submits both succeed, the map holds the second submit's
                        // answer_id.
                        if (flag_Answer == 0) {
                            JSONObject data_3S = jsonObject_3S.optJSONObject("data");
                            answer_id = data_3S.optString("answer_id");
                            objectMap.put("msg", msg);
                            objectMap.put("flag", flag_Answer);
                            objectMap.put("answer_id", answer_id);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Clearing on exception gives callers an empty map in place of a partial record from
            // an interrupted upload chain.
            objectMap.clear();
        }
        return objectMap;
    }

    /**
     * Parses a string into a JSONObject and returns null, not an exception, when the text is not
     * valid JSON. A caller must check for null before reading fields from the result.
     */
    private JSONObject getJsonObject(String object) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(object); // 把字符串转为JSONObject对象
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
