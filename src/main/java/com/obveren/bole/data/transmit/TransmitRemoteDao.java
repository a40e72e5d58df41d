/*
 * Wraps the app's remote endpoints for forwarding feed posts and questions, posting questions and
 * answers, liking a question, loading the newest feed page, listing and searching teachers,
 * registering, and resetting a password. Each public method builds a parameter map, passes it with
 * one endpoint string to HttpCommonUtils.httpPutMsgPack, parses the returned text as JSON and
 * copies chosen fields into a fresh HashMap under keys the caller reads. A null response makes the
 * request methods return null; most other exceptions are printed and the map built so far is
 * returned. Posting a question with pictures is the one stateful path: sendProblemWithPicture
 * uploads images one at a time through getUploadData, tracks its position in the instance field
 * currentNum, then calls lastAction to submit the question with the collected image URLs and keeps
 * that result in mObjectMap.
 */
package com.obveren.bole.data.transmit;

import android.graphics.Bitmap;
import android.util.Log;

import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.version4entity.HotTeacherEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.version4entity.SearchTInitEntity;
import com.obveren.bole.model.version4entity.TransmitDetailEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.pictureutils.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitRemoteDao {
	/**
	 * Endpoint for forwarding a feed post, used by createForward together with the type value "4".
	 */
	private String createForwardUrl="https://api.app-service.example/laiwen/feeds/Forward";
	private String createForwardDetail="https://api.app-service.example/laiwen/feeds/detail";
	private String forwardDetailUrl="https://api.app-service.example/laiwen/feeds/finfo";  //动态的转发详细详情
	/**
	 * Image upload endpoint used by getUploadData, called once per picture of a question.
	 */
	private String createProblem_1="https://api.app-service.example/laiwen/problem/frist";
	/**
	 * Question submission endpoint shared by sendProblem, which sends no image field, and
	 * lastAction, which sends the list of uploaded image URLs.
	 */
	private String createProblem_2="https://api.app-service.example/laiwen/problem/insert";

    /**
     * Endpoint read by getHotNewDataDetail for one page of feed items.
     */
    private String hotNewUrl="https://api.app-service.example/laiwen/index/new";

    /**
     * Endpoint read by getHotTeacher; the request carries only the token.
     */
    private String hotTeacherUrl="https://api.app-service.example/laiwen/passport/searchindex";
    /**
     * Endpoint for forwarding a question, used by createForwardProblem together with the type
     * value "5".
     */
    private String createProblemForwardUrl="https://api.app-service.example/laiwen/problem/forward";
    private String createProblemForwardDetail="https://api.app-service.example/laiwen/problem/read";
    /**
     * Endpoint read by problemDetail for a question and a page of its answers.
     */
    private String problemDetailUrl="https://api.app-service.example/laiwen/problem/show";
    /**
     * Endpoint read by forwardProblemDetail; its response is parsed exactly like the one from
     * forwardDetailUrl.
     */
    private String forwordProblemDetailUrl="https://api.app-service.example/laiwen/problem/Finfo";
    private String sendNewAnswerUrl_1="https://api.app-service.example/laiwen/answer/Frist";
    /**
     * Endpoint used by sendNewAnswer to post an answer under a question.
     */
    private String sendNewAnswerUrl="https://api.app-service.example/laiwen/answer/insert"; //回答
    /**
     * Endpoint used by praiseProblem for the like action on a question.
     */
    private String problemPraiseUrl="https://api.app-service.example/laiwen/problem/praise";


	/**
	 * Shared by searchTeacherIndex, which sends empty keywords and reads data.keywords, and
	 * searchTeacher, which sends the user's keywords and reads data.list.
	 */
	private String searchTeacherUrl="https://api.app-service.example/laiwen/passport/search";
	/**
	 * Endpoint used by registerNewPerson; the avatar bytes travel in the same request when
	 * requested.
	 */
	private String registerUrl="https://api.app-service.example/laiwen/passport/reg";
	/**
	 * Endpoint used by foundNewPassword with phone number, SMS code and new password.
	 */
	private String foundPasswordUrl="https://api.app-service.example/laiwen/passport/retrieve";

	/**
	 * Result of the picture question chain; sendProblemWithPicture writes it only when the last
	 * image has uploaded or an upload flag is non-zero, and returns it from every frame, so a call
	 * that writes nothing hands back the previous value, which is null before the first write.
	 */
	private Map<String,Object>mObjectMap;
	private static int tryNum=3;


	/**
	 * Index of the next image to upload in sendProblemWithPicture. It lives on the instance, so it
	 * carries across calls: it returns to 0 after the last image or after a non-zero upload flag,
	 * while a null upload result leaves it at the index that failed and the next call starts from
	 * there.
	 */
	private int currentNum=0;

	/**
	 * Set back to 0 together with currentNum at each step of the picture upload chain.
	 */
	private int currentTryNum=0;

	/**
	 * Used for bitmapToByte, which turns a Bitmap into the byte array sent as a question image or
	 * as a registration avatar; both call sites pass 100 as the second argument.
	 */
	private UserPictureSetDao userPictureSetDao=new UserPictureSetDao();

    /**
     * 转发动态
     */
    public Map<String, Object> createForward(CreateTransmitEntity _createTransmitEntity) {
        // Sends the forward and returns flag, msg and the new feeds_id, or null when
        // HttpCommonUtils.httpPutMsgPack gives no response.
        Map<String, Object> _objectMap = new HashMap<String, Object>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _createTransmitEntity.getToken());
            _params.put("body", _createTransmitEntity.getBody());
            // The literal "4" and the URL are the only differences from createForwardProblem,
            // which sends "5" to its own endpoint.
            _params.put("type", "4");
            _params.put("tail", _createTransmitEntity.getTail());
            // The id sent is the id of the post being forwarded, taken from getStateId.
            _params.put("id", _createTransmitEntity.getStateId());

            _jsonStr = HttpCommonUtils.httpPutMsgPack(createForwardUrl, _params);

            // A null response text is treated as a failed request, so the caller gets null instead
            // of a map and must check for it before reading any key.
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                // optJSONObject returns null when data is absent or not an object, and the chained
                // optString then throws; the catch prints it and the caller gets a map with flag
                // and msg but no feeds_id.
                String _feeds_id=_jsonObject.optJSONObject("data").optString("feeds_id");
                _objectMap.put("feeds_id",_feeds_id);

            }

        } catch (Exception _e) {
            // Exceptions are only printed; a response that is not valid JSON therefore comes back
            // as an empty map, not null.
            _e.printStackTrace();
        }

        return _objectMap;
    }

    /**
     * 转发问题
     */
    public Map<String, Object> createForwardProblem(CreateTransmitEntity _createTransmitEntity) {
        // Same request shape and result keys as createForward, sent to the question-forward
        // endpoint with type "5"; null when there is no response.
        Map<String, Object> _objectMap = new HashMap<String, Object>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _createTransmitEntity.getToken());
            _params.put("body", _createTransmitEntity.getBody());
            _params.put("type", "5");
            _params.put("tail", _createTransmitEntity.getTail());
            _params.put("id", _createTransmitEntity.getStateId());

            _jsonStr = HttpCommonUtils.httpPutMsgPack(createProblemForwardUrl, _params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                // As in createForward, a missing data object throws here and leaves flag and msg
                // as the only keys.
                String _feeds_id=_jsonObject.optJSONObject("data").optString("feeds_id");
                _objectMap.put("feeds_id",_feeds_id);

            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return _objectMap;
    }

    /**
     * 转发动态详情
     */
    public Map<String,Object>forwardDetail(String _token,String _feeds_id,int _start) {

        // Fetches a forwarded feed post with its comments; fields of the forwarding post go under
        // keys ending in _forward, the forwarded original under content and keys ending in
        // _content, and its author under keys ending in _user.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("id", _feeds_id);
            // _start is sent unchanged as the start field alongside the post id.
            _params.put("start", _start);

            _jsonStr = HttpCommonUtils.httpPutMsgPack(forwardDetailUrl,_params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {

                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag",_jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg",_msg);

                JSONObject _forwardObject = _jsonObject.optJSONObject("data");
                // A response without a data object yields null, the same as no response, even
                // though flag and msg had already been copied.
                if (_forwardObject==null){
                    _objectMap = null;
                }else {
                    String _id=_forwardObject.optString("id");
                    _objectMap.put("id_forward", _id);
                    String _body=_forwardObject.optString("body");
                    _objectMap.put("body_forward", _body);
                    String _passid=_forwardObject.optString("passid");
                    _objectMap.put("passid_forward", _passid);
                    String _create_time=_forwardObject.optString("create_time");
                    _objectMap.put("create_time_forward",_create_time);
                    String _type=_forwardObject.optString("type");
                    // type, num_of_like, num_of_comment and forward_num are stored without a
                    // suffix and read with optString, so numbers arrive as text and a missing key
                    // gives an empty string.
                    _objectMap.put("type",_type);

                    String _num_of_like=_forwardObject.optString("num_of_like");
                    _objectMap.put("num_of_like",_num_of_like);

                    String _num_of_comment=_forwardObject.optString("num_of_comment");
                    _objectMap.put("num_of_comment",_num_of_comment);

                    String _forward_num=_forwardObject.optString("forward_num");
                    _objectMap.put("forward_num",_forward_num);

                    // optBoolean gives false when the key is missing, so an absent islike or
                    // is_follow reads as not liked or not followed.
                    boolean _islike = _forwardObject.optBoolean("islike");
                    _objectMap.put("islike_forward", _islike);

                    boolean _is_follow = _forwardObject.optBoolean("is_follow");
                    _objectMap.put("is_follow", _is_follow);

                    // The tail array is stored as the raw JSONArray, or null when the key is
                    // missing.
                    JSONArray _tail = _forwardObject.optJSONArray("tail");
                    _objectMap.put("tail_forward",_tail);

                    //转发内容
                    JSONObject _content = _forwardObject.optJSONObject("content");
                    // content is stored whole and also split into the *_content keys below; when
                    // content is missing, the next call on it throws and no key after content is
                    // set.
                    _objectMap.put("content",_content);

                    String _body_content=_content.optString("body");
                    _objectMap.put("body_content",_body_content);

					String _passid_content=_content.optString("passid");
					_objectMap.put("passid_content",_passid_content);

					JSONArray _tail_content=_content.optJSONArray("tail");
					_objectMap.put("tail_content",_tail_content);

					String _image_content=_content.optString("image");
					_objectMap.put("image_content",_image_content);

					// forward_id comes from inside content, not from the top level of data.
					String _forward_id=_content.optString("forward_id");
					_objectMap.put("forward_id",_forward_id);

					JSONObject _pass_forward = _content.optJSONObject("pass");
					// Stored under the key pass_forword, with that exact spelling, so readers of
					// the map must use it as written.
					_objectMap.put("pass_forword",_pass_forward);


					// The author object is required: if user is missing, the optString on it
					// throws and the map is returned without the user keys, member, comment or
					// list.
					JSONObject _userObject = _forwardObject.optJSONObject("user");
                    String _id_user=_userObject.optString("id");
                    _objectMap.put("id_user", _id_user);

                    String _role_user=_userObject.optString("role");
                    _objectMap.put("role_user", _role_user);

                    String _avatar_user=_userObject.optString("avatar");
                    _objectMap.put("avatar_user", _avatar_user);

                    String _name_user=_userObject.optString("name");
                    _objectMap.put("name_user", _name_user);

                    String _status_user=_userObject.optString("status");
                    _objectMap.put("status_user", _status_user);

                    String _brief_user=_userObject.optString("brief");
                    _objectMap.put("brief_user", _brief_user);

                    // ident is the one author field read as an int; optInt gives 0 when it is
                    // missing or not numeric.
                    int _ident_user=_userObject.optInt("ident");
                    _objectMap.put("ident_user", _ident_user);


                    JSONArray _teamarray = _forwardObject.optJSONArray("member");
                    // member is passed through as a raw JSONArray, possibly null.
                    _objectMap.put("member", _teamarray);

                    JSONArray _forwardDetailJsonArray = _forwardObject.optJSONArray("comment");
                    // The raw comment array is kept under comment and also converted into
                    // TransmitDetailEntity objects under list; list is set only when comment
                    // exists, so callers must allow for it being absent.
                    _objectMap.put("comment", _forwardDetailJsonArray);

                    List<TransmitDetailEntity>_forwardDetailList=new ArrayList<>();
                    if (_forwardDetailJsonArray !=null){
                        for (int i=0; i<_forwardDetailJsonArray.length();i++){
                            TransmitDetailEntity _transmitDetailEntity = new TransmitDetailEntity();
                            // The cast needs every comment element to be a JSON object; any other
                            // element throws ClassCastException, which is printed and leaves list
                            // unset.
                            JSONObject _forwardDetailObject= (JSONObject) _forwardDetailJsonArray.get(i);
                            String _id_rely=_forwardDetailObject.optString("id");
                            String _passid_rely=_forwardDetailObject.optString("passid");
                            String _body_rely=_forwardDetailObject.optString("body");
                            String _create_time_rely=_forwardDetailObject.optString("create_time");
                            JSONObject _pass=_forwardDetailObject.optJSONObject("pass");
                            // The commenter's userid string is stored through setUserId_user,
                            // separate from the nested user object stored through setUser_rely.
                            String _userid_user=_forwardDetailObject.optString("userid");

                            JSONObject _user_rely=_forwardDetailObject.optJSONObject("user");
                            JSONArray _tail_rely = _forwardDetailObject.optJSONArray("tail");


                            _transmitDetailEntity.setId(_id_rely);
                            _transmitDetailEntity.setPassid(_passid_rely);
                            _transmitDetailEntity.setBody(_body_rely);
                            _transmitDetailEntity.setCreate_time(_create_time_rely);
                            _transmitDetailEntity.setUserId_user(_userid_user);
                            _transmitDetailEntity.setPass(_pass);
                            _transmitDetailEntity.setUser_rely(_user_rely);
                            _transmitDetailEntity.setTail(_tail_rely);


                            _forwardDetailList.add(_transmitDetailEntity);

                        }
                        // Entities keep the server's order, so list index i matches comment index
                        // i.
                        _objectMap.put("list",_forwardDetailList);
                    }
                }
            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }
        // The returned map may be null, empty, or partly filled depending on which step stopped
        // the parsing.
        return _objectMap;
    }

    /**
     * 转发问题详情
     */
    public Map<String,Object>forwardProblemDetail(String _token,String _feeds_id,int _start) {

        // Parses the forwarded-question detail key for key like forwardDetail, so callers can read
        // both results the same way; a change to one parser has to be made in the other to keep
        // those keys aligned.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("id", _feeds_id);
            _params.put("start", _start);


            // Only the URL differs from forwardDetail; token, id and start are sent the same way.
            _jsonStr = HttpCommonUtils.httpPutMsgPack(forwordProblemDetailUrl,_params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {

                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag",_jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg",_msg);

                JSONObject _forwardObject = _jsonObject.optJSONObject("data");
                if (_forwardObject==null){
                    // A missing data object makes the whole result null, as with no response.
                    _objectMap = null;
                }else {
                    String _id=_forwardObject.optString("id");
                    _objectMap.put("id_forward", _id);
                    String _body=_forwardObject.optString("body");
                    _objectMap.put("body_forward", _body);
                    String _passid=_forwardObject.optString("passid");
                    _objectMap.put("passid_forward", _passid);
                    String _create_time=_forwardObject.optString("create_time");
                    _objectMap.put("create_time_forward",_create_time);
                    String _type=_forwardObject.optString("type");
                    _objectMap.put("type",_type);

                    String _num_of_like=_forwardObject.optString("num_of_like");
                    _objectMap.put("num_of_like",_num_of_like);

                    String _num_of_comment=_forwardObject.optString("num_of_comment");
                    _objectMap.put("num_of_comment",_num_of_comment);

                    String _forward_num=_forwardObject.optString("forward_num");
                    _objectMap.put("forward_num",_forward_num);

                    boolean _islike = _forwardObject.optBoolean("islike");
                    _objectMap.put("islike_forward", _islike);

                    boolean _is_follow = _forwardObject.optBoolean("is_follow");
                    _objectMap.put("is_follow", _is_follow);

                    JSONArray _tail = _forwardObject.optJSONArray("tail");
                    _objectMap.put("tail_forward",_tail);

                    //转发内容
                    JSONObject _content = _forwardObject.optJSONObject("content");
                    _objectMap.put("content",_content);

                    // A missing content object throws here and leaves the map without the content,
                    // user and comment keys.
                    String _body_content=_content.optString("body");
                    _objectMap.put("body_content",_body_content);

					String _passid_content=_content.optString("passid");
					_objectMap.put("passid_content",_passid_content);

					JSONArray _tail_content=_content.optJSONArray("tail");
					_objectMap.put("tail_content",_tail_content);

					String _image_content=_content.optString("image");
					_objectMap.put("image_content",_image_content);

					String _forward_id=_content.optString("forward_id");
					_objectMap.put("forward_id",_forward_id);

					JSONObject _pass_forward = _content.optJSONObject("pass");
					// Kept under pass_forword, the same key forwardDetail uses.
					_objectMap.put("pass_forword",_pass_forward);


					JSONObject _userObject = _forwardObject.optJSONObject("user");
                    // The author object is required here as well; its absence ends parsing through
                    // the catch block.
                    String _id_user=_userObject.optString("id");
                    _objectMap.put("id_user", _id_user);

                    String _role_user=_userObject.optString("role");
                    _objectMap.put("role_user", _role_user);

                    String _avatar_user=_userObject.optString("avatar");
                    _objectMap.put("avatar_user", _avatar_user);

                    String _name_user=_userObject.optString("name");
                    _objectMap.put("name_user", _name_user);

                    String _status_user=_userObject.optString("status");
                    _objectMap.put("status_user", _status_user);

                    String _brief_user=_userObject.optString("brief");
                    _objectMap.put("brief_user", _brief_user);

                    int _ident_user=_userObject.optInt("ident");
                    _objectMap.put("ident_user", _ident_user);


                    JSONArray _teamarray = _forwardObject.optJSONArray("member");
                    _objectMap.put("member", _teamarray);

                    JSONArray _forwardDetailJsonArray = _forwardObject.optJSONArray("comment");
                    // comment holds the raw array and list the converted TransmitDetailEntity
                    // objects, the same types forwardDetail produces.
                    _objectMap.put("comment", _forwardDetailJsonArray);

                    List<TransmitDetailEntity>_forwardDetailList=new ArrayList<>();
                    if (_forwardDetailJsonArray !=null){
                        for (int i=0; i<_forwardDetailJsonArray.length();i++){
                            TransmitDetailEntity _transmitDetailEntity = new TransmitDetailEntity();
                            // Each element must be a JSON object, or the cast throws and list
                            // stays unset.
                            JSONObject _forwardDetailObject= (JSONObject) _forwardDetailJsonArray.get(i);
                            String _id_rely=_forwardDetailObject.optString("id");
                            String _passid_rely=_forwardDetailObject.optString("passid");
                            String _body_rely=_forwardDetailObject.optString("body");
                            String _create_time_rely=_forwardDetailObject.optString("create_time");
                            JSONObject _pass=_forwardDetailObject.optJSONObject("pass");
                            String _userid_user=_forwardDetailObject.optString("userid");

                            JSONObject _user_rely=_forwardDetailObject.optJSONObject("user");
                            JSONArray _tail_rely = _forwardDetailObject.optJSONArray("tail");


                            _transmitDetailEntity.setId(_id_rely);
                            _transmitDetailEntity.setPassid(_passid_rely);
                            _transmitDetailEntity.setBody(_body_rely);
                            _transmitDetailEntity.setCreate_time(_create_time_rely);
                            _transmitDetailEntity.setUserId_user(_userid_user);
                            _transmitDetailEntity.setPass(_pass);
                            _transmitDetailEntity.setUser_rely(_user_rely);
                            _transmitDetailEntity.setTail(_tail_rely);


                            _forwardDetailList.add(_transmitDetailEntity);

                        }
                        // list is added only after every element has been converted.
                        _objectMap.put("list",_forwardDetailList);
                    }
                }
            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    /**
     * 发表提问
     */
    public Map<String, Object> sendProblem(CreateStateNoPicture _quesNoPictureEntity) {
        // Posts a question without pictures to the same submission endpoint lastAction uses,
        // leaving out the image field.
        Map<String, Object> _objectMap = new HashMap<String, Object>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _quesNoPictureEntity.getToken());
            _params.put("body", _quesNoPictureEntity.getBody());
            _params.put("type", _quesNoPictureEntity.getType());
            _params.put("device", _quesNoPictureEntity.getDevice());
            _params.put("create_ip", _quesNoPictureEntity.getCreate_ip());
            _params.put("submit", _quesNoPictureEntity.getSubmit());
            // cache_id is sent as given from the entity.
            _params.put("cache_id",_quesNoPictureEntity.getCache_id());
            // The two checks together send tail only when it has entries; getTail must not return
            // null, or the NullPointerException is printed and an empty map is returned without
            // any request.
            if (_quesNoPictureEntity.getTail().size()!=0){
                if (_quesNoPictureEntity.getTail().size()>0){
                    _params.put("tail", _quesNoPictureEntity.getTail());
                }
            }
            // A null response gives null; otherwise flag, msg and feeds_id are copied.
            _jsonStr = HttpCommonUtils.httpPutMsgPack(createProblem_2, _params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                // A missing data object throws here, so flag and msg are the only keys returned.
                String _feeds_id=_jsonObject.optJSONObject("data").optString("feeds_id");
                _objectMap.put("feeds_id",_feeds_id);

            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return _objectMap;
    }


    /**
     * 发表带图片的提问：逐张上传图片，全部成功后提交问题
     */
    public Map<String, Object> sendProblemWithPicture(CreateStateWithPicture _createStateWithPicture){

        // updata_url is local to each call, so only the frame that uploads the last image fills it
        // and hands it to lastAction.
        List<String>updata_url=new ArrayList<>();
        List<ImageItem> imageViewList=_createStateWithPicture.getImageViewList();

        // With an empty image list, or with currentNum already at or past the end, nothing is sent
        // and the previous mObjectMap is returned.
        if(currentNum<imageViewList.size()){
            String _body=_createStateWithPicture.getBody();
            String _type=_createStateWithPicture.getType();
            String _device=_createStateWithPicture.getDevice();
            String _create_ip=_createStateWithPicture.getCreate_ip();
            int _submit=_createStateWithPicture.getSubmit();
            List<String> _tail=_createStateWithPicture.getTail();
            String _token=_createStateWithPicture.getToken();
            String _cache_id=_createStateWithPicture.getCache_id();

            // rank is the zero-based position of the image being sent; with three images the
            // uploads carry ranks 0, 1 and 2 in that order.
            int rank=currentNum;

            Map<String, Object> updata_result = getUploadData(_token, rank, _createStateWithPicture.getImageViewList().get(currentNum));

            // No upload response, or one that is not valid JSON, returns null at once and leaves
            // currentNum and mObjectMap as they were.
            if (updata_result==null){
                return null;
            }else {
                // The upload result is unboxed from Integer; flag 0 is the only value treated as a
                // successful upload.
                int update_result_flag=(Integer)updata_result.get("flag");

                if (update_result_flag==0){
                    String url=(String)updata_result.get("url");
                    // The returned URL is written back onto the caller's ImageItem, so the image
                    // list itself carries the uploaded URLs afterwards.
                    imageViewList.get(currentNum).setUrlPath(url);
                    currentNum++;
                    if(currentNum<imageViewList.size()){
                        currentTryNum=0;
                        // Each successful upload calls this method again for the next index, one
                        // stack frame per image. The inner return value is not used because every
                        // frame returns the shared mObjectMap, which the deepest frame sets: with
                        // three images the third frame calls lastAction and all three frames
                        // return its result.
                        sendProblemWithPicture(_createStateWithPicture);
                    }else {
                        // Both counters go back to 0 before submitting, so the next question
                        // starts uploading from its first image.
                        currentNum=0;
                        currentTryNum=0;

                        // URLs are gathered in list order, which matches the ranks sent with the
                        // uploads.
                        for (int i=0;i<imageViewList.size();i++){
                            updata_url.add(imageViewList.get(i).getUrlPath());
                        }

                        // lastAction returns null when it gets no response or unparseable text,
                        // and that null becomes the value every frame returns.
                        mObjectMap=lastAction(updata_url,_token,_body,_type,_device,_create_ip,_submit,_tail,_cache_id);
                    }

                }else if(update_result_flag!=0) {
                    // Any non-zero upload flag stops the chain, resets the counters and reports
                    // flag 1 with a fixed failure message instead of the server's message; the
                    // remaining images are not sent.
                    currentTryNum=0;
                    currentNum=0;
                    updata_url.clear();

                    mObjectMap=new HashMap<>();
                    mObjectMap.put("flag", 1);
                    mObjectMap.put("msg", "上传失败");
                }
            }

        }

        // No try block surrounds this method, so an exception from getUploadData or lastAction
        // reaches the caller.
        return mObjectMap;
    }

    /**
     * 有图片的问题-图片上传接口
     */
    private Map<String,Object> getUploadData(String _token,int _rank,ImageItem _imageItem){

        // Converts the bitmap through bitmapToByte and sends the bytes with the bitmap's pixel
        // width and height and its rank; the key image_hight is sent with that exact spelling.
        Bitmap bitmap_current=_imageItem.getBitmap();

        byte[] imageViewByte = userPictureSetDao.bitmapToByte(bitmap_current, 100);
        int image_width=bitmap_current.getWidth();
        int image_hight=bitmap_current.getHeight();

        Map<String, Object> _updata = new HashMap<>();
        _updata.put("token", _token);
        _updata.put("image_width", image_width);
        _updata.put("image_hight", image_hight);
        _updata.put("rank", _rank);
        _updata.put("image", imageViewByte);

        // The upload goes to createProblem_1, separate from the question submission that follows
        // in lastAction.
        String result= HttpCommonUtils.httpPutMsgPack(createProblem_1, _updata);

        Map<String,Object>_updata_result;
        // A null response yields null, which sendProblemWithPicture returns straight to its
        // caller.
        if (result==null){
            _updata_result=null;
        }else {
            // Logs the full upload response under the tag aa at debug level.
            Log.d("aa","upLoadImage_1 "+result);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            _updata_result=new HashMap<>();
            _updata_result.put("flag", jsonObject.optInt("flag"));
            JSONObject data=jsonObject.optJSONObject("data");
            // A missing data object gives an empty url instead of an exception; flag is copied
            // either way.
            String url=data==null?"":data.optString("url");
            _updata_result.put("url",url);
        }

        return _updata_result;
    }

    /**
     * 有图片的问题-问题提交接口
     */
    private synchronized Map<String,Object> lastAction(List<String> _url,String _token,String _body,String _type,String _device,String _create_ip,int _submit,List<String> _tail,String _cache_id){
        // Submits the question with the uploaded image URLs; the method is synchronized on this
        // instance, so two submissions through the same object do not run at once.
        Map<String,Object>_object=null;
        Map<String, Object> _params_2 = new HashMap<>();
        _params_2.put("token",_token);
        _params_2.put("body",_body);
        _params_2.put("type",_type);
        _params_2.put("device",_device);
        _params_2.put("create_ip",_create_ip);
        _params_2.put("submit",_submit);
        _params_2.put("cache_id",_cache_id);
        // tail is sent only when it has entries; a null _tail throws here and, with no catch in
        // this method or its caller, the exception leaves sendProblemWithPicture.
        if (_tail.size()!=0){
		    if (_tail.size()>0){
		        _params_2.put("tail",_tail);
		    }
        }
        // The image field is the list of URLs in upload order.
        _params_2.put("image",_url);

        // Same endpoint as sendProblem, so both paths return flag, msg and feeds_id.
        String result_2= HttpCommonUtils.httpPutMsgPack(createProblem_2, _params_2);

        if(result_2==null){
            _object=null;
        }else {
            // Logs the full submission response under the tag aa at debug level.
            Log.d("aa","sendImageViewResult-2—S:"+result_2);

            JSONObject jsonObject_2;
            try{
                jsonObject_2=new JSONObject(result_2);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable text is printed and gives null, as for no response.
                return null;
            }
            _object=new HashMap<>();
            _object.put("flag",jsonObject_2.optInt("flag"));
            String msg=jsonObject_2.optString("msg");
            _object.put("msg",msg);
            JSONObject data_2=jsonObject_2.optJSONObject("data");
            // A missing data object gives an empty feeds_id instead of throwing.
            String feeds_id=data_2==null?"":data_2.optString("feeds_id");
            _object.put("feeds_id",feeds_id);
        }

        return _object;
    }


    /**
     * 某条问题下的回复
     */
    public Map<String, Object> sendNewAnswer(AnswerProblemEntity _answerProblemEntity) {
        // Posts an answer to a question and returns the created answer's fields, or null when
        // there is no response.
        Map<String, Object> _objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;
        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _answerProblemEntity.getToken());
            _params.put("body", _answerProblemEntity.getBody());
            _params.put("feeds_id", _answerProblemEntity.getFeeds_id());
            _params.put("userid", _answerProblemEntity.getUserid());
            // is_forward, image and cache_id are taken from the entity and sent as they are, with
            // no checks here.
            _params.put("is_forward", _answerProblemEntity.getIs_forward());
            _params.put("image", _answerProblemEntity.getImage());
            _params.put("cache_id", _answerProblemEntity.getCache_id());

            List<Integer> _tail_i = _answerProblemEntity.getTail_i();

            // tail is optional in this request: a null or empty list leaves the key out, whereas
            // sendProblem requires a non-null tail.
            if (_tail_i != null && _tail_i.size()!=0) {
                _params.put("tail", _tail_i);

            }

            _jsonStr = HttpCommonUtils.httpPutMsgPack(sendNewAnswerUrl, _params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);

                // A missing data object throws on the next line, so the caller gets only flag and
                // msg.
                JSONObject _sendAnswerObject = _jsonObject.optJSONObject("data");

                String _create_time=_sendAnswerObject.optString("create_time");
                _objectMap.put("create_time",_create_time);
                String _body=_sendAnswerObject.optString("body");
                _objectMap.put("body",_body);
                String _id = _sendAnswerObject.optString("id");
                // The answer's id is stored under rely_id, not id.
                _objectMap.put("rely_id", _id);
                JSONObject _pass=_sendAnswerObject.optJSONObject("pass");
                // pass and user are stored as raw JSONObjects, each null when absent.
                _objectMap.put("pass",_pass);
                JSONObject _user=_sendAnswerObject.optJSONObject("user");
                _objectMap.put("user",_user);
                String _passid = _sendAnswerObject.optString("passid");
                _objectMap.put("passid", _passid);
                String _userid = _sendAnswerObject.optString("userid");
                _objectMap.put("userid", _userid);
                JSONArray _tail = _sendAnswerObject.optJSONArray("tail");
                // The tail array is stored raw, possibly null.
                _objectMap.put("tail", _tail);

            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    public Map<String,Object> getHotNewDataDetail(String _token,int _start){
        // Loads one page of feed items starting at _start and returns flag, msg, count and list, a
        // list of QuestionAnswerEntity.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;
        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("start", _start);


            _jsonStr = HttpCommonUtils.httpPutMsgPack(hotNewUrl, _params);

            if (_jsonStr == null) {
                _objectMap = null;
            } else {

                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);

                JSONObject _myAnswerJson = _jsonObject.optJSONObject("data");
                // data is required; without it the call throws and the map holds only flag and
                // msg.
                int _count=_myAnswerJson.optInt("count");
                _objectMap.put("count",_count);
                JSONArray _circleDataJsonArray = _myAnswerJson.optJSONArray("list");
                List<QuestionAnswerEntity>_circleHomeList=new ArrayList<>();
                // list is read with no null check, so a missing list throws after count has been
                // set and leaves list out of the map.
                for (int i=0;i<_circleDataJsonArray.length();i++){
                    QuestionAnswerEntity _questionAnswerEntity= new QuestionAnswerEntity();
                    // Each element must be a JSON object; any other value throws and the page is
                    // returned without list.
                    JSONObject _circleDetailObject= (JSONObject) _circleDataJsonArray.get(i);

                    String _id=_circleDetailObject.optString("id");
                    String _body=_circleDetailObject.optString("body");
                    String _passid=_circleDetailObject.optString("passid");
                    String _create_time=_circleDetailObject.optString("create_time");
                    String _create_ip=_circleDetailObject.optString("create_ip");
                    String _type=_circleDetailObject.optString("type");
                    String _status=_circleDetailObject.optString("status");
                    String _num_of_like=_circleDetailObject.optString("num_of_like");
                    String _num_of_comment=_circleDetailObject.optString("num_of_comment");
                    JSONArray _tail=_circleDetailObject.optJSONArray("tail");
                    // islike and follow are read as ints here, while the detail methods read
                    // islike as a boolean; optInt gives 0 for a missing or non-numeric value.
                    int _islike=_circleDetailObject.optInt("islike");
                    int _follow=_circleDetailObject.optInt("follow");
                    String _avatar=_circleDetailObject.optString("avatar");
                    String _name=_circleDetailObject.optString("name");
                    int _ident=_circleDetailObject.optInt("ident");
                    String _brief=_circleDetailObject.optString("brief");
                    JSONArray _image = _circleDetailObject.optJSONArray("image");
                    String _forward_num=_circleDetailObject.optString("forward_num");

                    // content is kept as a raw JSONObject, null when the item has none.
                    JSONObject _content=_circleDetailObject.optJSONObject("content");


                    // The item id is stored through setQid.
                    _questionAnswerEntity.setQid(_id);
                    _questionAnswerEntity.setBody(_body);
                    _questionAnswerEntity.setPassid(_passid);
                    _questionAnswerEntity.setCreate_time(_create_time);
                    _questionAnswerEntity.setCreate_ip(_create_ip);
                    _questionAnswerEntity.setType(_type);
                    _questionAnswerEntity.setStatus(_status);
                    _questionAnswerEntity.setNum_of_like(_num_of_like);
                    _questionAnswerEntity.setNum_of_comment(_num_of_comment);
                    _questionAnswerEntity.setTail(_tail);
                    _questionAnswerEntity.setIslike(_islike);
                    _questionAnswerEntity.setFollow(_follow);
                    _questionAnswerEntity.setAvatar(_avatar);
                    _questionAnswerEntity.setName(_name);
                    _questionAnswerEntity.setIdent(_ident);
                    _questionAnswerEntity.setBrief(_brief);
                    _questionAnswerEntity.setImage(_image);
                    _questionAnswerEntity.setForward_num(_forward_num);
                    _questionAnswerEntity.setContent(_content);

                    _circleHomeList.add(_questionAnswerEntity);
                }
                // list is put only after the whole page converts, so a partial page never reaches
                // the caller.
                _objectMap.put("list",_circleHomeList);
            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return _objectMap;
    }


    /**
     * 获取问题详情
     */
    public Map<String,Object>problemDetail(String _token,String _feeds_id,int _start) {

        // Fetches a question with a page of its answers; question fields go under keys ending in
        // _state, its author under keys ending in _user, answers under comment and list.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("id", _feeds_id);
            _params.put("start", _start);


            _jsonStr = HttpCommonUtils.httpPutMsgPack(problemDetailUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {

                _jsonObject = new JSONObject(_jsonStr);
                _objectMap.put("flag", _jsonObject.optInt("flag"));
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);

                JSONObject _stateDetailJson = _jsonObject.optJSONObject("data");
                // A response without data yields null, the same as no response.
                if (_stateDetailJson==null){
                    _objectMap = null;
                }else {
                    String _id_state=_stateDetailJson.optString("id");
                    _objectMap.put("id_state",_id_state);
                    String _body_state=_stateDetailJson.optString("body");
                    _objectMap.put("body_state",_body_state);
                    String _passid_state=_stateDetailJson.optString("passid");
                    _objectMap.put("passid_state",_passid_state);
                    String _create_time_state=_stateDetailJson.optString("create_time");
                    _objectMap.put("create_time_state",_create_time_state);
                    String _create_ip_state=_stateDetailJson.optString("create_ip");
                    _objectMap.put("create_ip_state",_create_ip_state);
                    String _type_state=_stateDetailJson.optString("type");
                    _objectMap.put("type_state",_type_state);

                    String _status_state=_stateDetailJson.optString("status");
                    _objectMap.put("status_state",_status_state);

                    String _num_of_like_state=_stateDetailJson.optString("num_of_like");
                    _objectMap.put("num_of_like_state",_num_of_like_state);

                    String _num_of_comment_state=_stateDetailJson.optString("num_of_comment");
                    _objectMap.put("num_of_comment_state",_num_of_comment_state);

                    // tail_state and feeds_image_state are raw JSONArrays, null when missing.
                    JSONArray _tail_state=_stateDetailJson.optJSONArray("tail");
                    _objectMap.put("tail_state",_tail_state);

                    JSONArray _feeds_image_state = _stateDetailJson.optJSONArray("feeds_image");
                    _objectMap.put("feeds_image_state",_feeds_image_state);

                    // optBoolean turns a missing islike or is_follow into false.
                    boolean _islike = _stateDetailJson.optBoolean("islike");
                    _objectMap.put("islike_state", _islike);

                    boolean _is_follow = _stateDetailJson.optBoolean("is_follow");
                    _objectMap.put("is_follow", _is_follow);

                    String _forward_num=_stateDetailJson.optString("forward_num");
                    // forward_num is stored under forward_num_state, following the _state suffix
                    // used here.
                    _objectMap.put("forward_num_state",_forward_num);

                    JSONObject _userObject = _stateDetailJson.optJSONObject("user");
                    // The author object is required; if user is missing the call throws and the
                    // comment keys are never set.
                    String _id_user=_userObject.optString("id");
                    _objectMap.put("id_user", _id_user);

                    String _role_user=_userObject.optString("role");
                    _objectMap.put("role_user", _role_user);

                    String _avatar_user=_userObject.optString("avatar");
                    _objectMap.put("avatar_user", _avatar_user);

                    String _name_user=_userObject.optString("name");
                    _objectMap.put("name_user", _name_user);

                    String _status_user=_userObject.optString("status");
                    _objectMap.put("status_user", _status_user);

                    String _brief_user=_userObject.optString("brief");
                    _objectMap.put("brief_user", _brief_user);

                    int _ident_user=_userObject.optInt("ident");
                    _objectMap.put("ident_user", _ident_user);

                    JSONArray _teamarray = _stateDetailJson.optJSONArray("member");
                    _objectMap.put("member", _teamarray);

                    //评论列表
                    JSONArray _stateDetailJsonArray = _stateDetailJson.optJSONArray("comment");
                    // The raw answer array is kept under comment and converted into
                    // ProblemDetailEntity objects under list.
                    _objectMap.put("comment", _stateDetailJsonArray);

                    List<ProblemDetailEntity>_problemDetailList=new ArrayList<>();
                    if (_stateDetailJsonArray !=null){
                        for (int i=0; i<_stateDetailJsonArray.length();i++){
                            ProblemDetailEntity _problemDetailEntity=new ProblemDetailEntity();
                            // Each answer must be a JSON object; any other element throws and list
                            // stays unset.
                            JSONObject _stateDetailObject= (JSONObject) _stateDetailJsonArray.get(i);
                            String _id_rely=_stateDetailObject.optString("id");
                            String _passid=_stateDetailObject.optString("passid");
                            String _body=_stateDetailObject.optString("body");
                            String _create_time=_stateDetailObject.optString("create_time");
                            JSONObject _pass=_stateDetailObject.optJSONObject("pass");
                            String _userid_user=_stateDetailObject.optString("userid");

                            JSONObject _user_rely=_stateDetailObject.optJSONObject("user");
                            // Each answer carries its own feeds_image array, stored raw.
                            JSONArray _feeds_image = _stateDetailObject.optJSONArray("feeds_image");
                            JSONArray _tail = _stateDetailObject.optJSONArray("tail");


                            // The answer id is stored through setAid.
                            _problemDetailEntity.setAid(_id_rely);
                            _problemDetailEntity.setPassid(_passid);
                            _problemDetailEntity.setBody(_body);
                            _problemDetailEntity.setCreate_time(_create_time);
                            _problemDetailEntity.setUserId_user(_userid_user);
                            _problemDetailEntity.setPass(_pass);
                            _problemDetailEntity.setUser_rely(_user_rely);
                            _problemDetailEntity.setFeeds_image(_feeds_image);
                            _problemDetailEntity.setTail(_tail);


                            _problemDetailList.add(_problemDetailEntity);


                        }
                        // list exists only when comment was present, so callers must allow for its
                        // absence.
                        _objectMap.put("list",_problemDetailList);

                    }
                }
            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    /**
     * 问题点赞
     */
    public Map<String, Object> praiseProblem(String _token, String _feeds_id, String _action,String _is_forward) {
        // Sends the like action for a question, with action and is_forward as the given strings,
        // and returns msg, flag and status.
        Map<String, Object> _objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject = null;
        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("feeds_id", _feeds_id);
            _params.put("action", _action);
            _params.put("is_forward", _is_forward);

            // A null response gives null; otherwise msg and flag are copied first.
            _jsonStr = HttpCommonUtils.httpPutMsgPack(problemPraiseUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                JSONObject _stateObject = _jsonObject.optJSONObject("data");

                // status is read with optBoolean and autoboxed, so a missing status becomes false;
                // a missing data object throws and leaves msg and flag only.
                Boolean _status=_stateObject.optBoolean("status");
                _objectMap.put("status", _status);
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    /**
     *获取热门老师
     */
    public Map<String,Object> getHotTeacher(String _token){
        // Requests the teacher list with only the token and returns msg, flag and list, a list of
        // HotTeacherEntity.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _jsonStr = HttpCommonUtils.httpPutMsgPack(hotTeacherUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                // A missing data object throws at the list read below and leaves msg and flag
                // only.
                JSONObject _attention = _jsonObject.optJSONObject("data");
                List<HotTeacherEntity>_hotTeacherEntityList=new ArrayList<>();
                JSONArray _teacherList = _attention.optJSONArray("list");
                // A missing list simply leaves the list key out, with no exception.
                if (_teacherList !=null){
                    for (int i=0;i<_teacherList.length();i++){
                        HotTeacherEntity _hotTeacherEntity=new HotTeacherEntity();
                        // Each element must be a JSON object, or the cast throws and list is not
                        // set.
                        JSONObject _jsonObject1=(JSONObject)_teacherList.get(i);

                        String _teacherId=_jsonObject1.optString("id");
                        String _name=_jsonObject1.optString("name");
                        String _avatar=_jsonObject1.optString("avatar");
                        String _role=_jsonObject1.optString("role");
                        String _brief=_jsonObject1.optString("brief");
                        // follow is the one int field; fans_of_num and feeds_of_num are kept as
                        // text.
                        int _follow=_jsonObject1.optInt("follow");
                        String _fans_of_num=_jsonObject1.optString("fans_of_num");
                        String _feeds_of_num=_jsonObject1.optString("feeds_of_num");

                        _hotTeacherEntity.setTeacherId(_teacherId);
                        _hotTeacherEntity.setName(_name);
                        _hotTeacherEntity.setAvatar(_avatar);
                        _hotTeacherEntity.setRole(_role);
                        _hotTeacherEntity.setBrief(_brief);
                        _hotTeacherEntity.setFollow(_follow);
                        _hotTeacherEntity.setFans_of_num(_fans_of_num);
                        _hotTeacherEntity.setFeeds_of_num(_feeds_of_num);

                        _hotTeacherEntityList.add(_hotTeacherEntity);

                    }
                    // The list keeps the server's order.
                    _objectMap.put("list",_hotTeacherEntityList);
                }
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    /**
     * 搜索老师的初始关键词
     */
    public Map<String,Object> searchTeacherIndex(String _token,int _start){
        // Sends the search request with empty keywords and turns each string in data.keywords into
        // a SearchTInitEntity whose course is that string.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            // The empty keywords value is what makes this request differ from searchTeacher on the
            // same endpoint.
            _params.put("keywords", "");
            _params.put("start", _start);
            _jsonStr = HttpCommonUtils.httpPutMsgPack(searchTeacherUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                // A missing data object throws here, leaving msg and flag only.
                JSONArray _keywords = _jsonObject.optJSONObject("data").optJSONArray("keywords");
                List<SearchTInitEntity>_listString=new ArrayList<>();
                if (_keywords !=null){
                    for (int i=0;i<_keywords.length();i++){
                        SearchTInitEntity _searchTInitEntity=new SearchTInitEntity();
                        // Each keyword must be a JSON string; any other element throws
                        // ClassCastException and list is not set.
                        String _idexName=(String)_keywords.get(i);

                        _searchTInitEntity.setCourse(_idexName);

                        _listString.add(_searchTInitEntity);
                    }
                    // list appears only when data.keywords exists.
                    _objectMap.put("list", _listString);
                }
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    public  Map<String,Object> searchTeacher(String _token, String _keywords, int _start){
        // Searches teachers by the given keywords and start, reading data.list into
        // HotTeacherEntity objects exactly as getHotTeacher does.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("token", _token);
            _params.put("keywords", _keywords);
            _params.put("start", _start);
            _jsonStr = HttpCommonUtils.httpPutMsgPack(searchTeacherUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                JSONObject _searchObject = _jsonObject.optJSONObject("data");
                // A missing data object throws here; a missing list only leaves the list key out.
                JSONArray _searchArray = _searchObject.optJSONArray("list");

                List<HotTeacherEntity>_hotTeacherEntityList=new ArrayList<>();
                if (_searchArray !=null){
                    for (int i=0;i<_searchArray.length();i++){
                        HotTeacherEntity _hotTeacherEntity=new HotTeacherEntity();
                        // Each result must be a JSON object, or the cast throws and list is not
                        // set.
                        JSONObject _jsonObject1=(JSONObject)_searchArray.get(i);

                        String _teacherId=_jsonObject1.optString("id");
                        String _name=_jsonObject1.optString("name");
                        String _avatar=_jsonObject1.optString("avatar");
                        String _role=_jsonObject1.optString("role");
                        String _brief=_jsonObject1.optString("brief");
                        int _follow=_jsonObject1.optInt("follow");
                        String _fans_of_num=_jsonObject1.optString("fans_of_num");
                        String _feeds_of_num=_jsonObject1.optString("feeds_of_num");

                        _hotTeacherEntity.setTeacherId(_teacherId);
                        _hotTeacherEntity.setName(_name);
                        _hotTeacherEntity.setAvatar(_avatar);
                        _hotTeacherEntity.setRole(_role);
                        _hotTeacherEntity.setBrief(_brief);
                        _hotTeacherEntity.setFollow(_follow);
                        _hotTeacherEntity.setFans_of_num(_fans_of_num);
                        _hotTeacherEntity.setFeeds_of_num(_feeds_of_num);

                        _hotTeacherEntityList.add(_hotTeacherEntity);

                    }
                    // The list keeps the server's order of results.
                    _objectMap.put("list", _hotTeacherEntityList);
                }
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }


    /**
     *注册接口
     */
    public Map<String,Object> registerNewPerson(String _tel,String _smscode,String _pw,int _is_image,Bitmap _bitmap) {
        // Registers with phone number, SMS code and password, optionally with an avatar, and
        // returns msg, flag and token, or null when there is no response.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("tel", _tel);
            _params.put("smscode", _smscode);
            _params.put("pw",_pw);
            _params.put("is_image",_is_image);
            // The avatar is encoded and sent only when _is_image is 1; any other value ignores
            // _bitmap.
            if (_is_image==1){
                byte[] imageViewByte = userPictureSetDao.bitmapToByte(_bitmap, 100);
                // The avatar goes out as the raw byte array produced by bitmapToByte.
                _params.put("avatar", imageViewByte);
            }

            _jsonStr = HttpCommonUtils.httpPutMsgPack(registerUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                // A missing data object throws on the token read, so the caller gets msg and flag
                // but no token.
                JSONObject _object = _jsonObject.optJSONObject("data");
                String _token=_object.optString("token");
                _objectMap.put("token",_token);
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

    /**
     * 重新设置密码
     */
    public Map<String,Object> foundNewPassword(String _tel,String _smscode,String _pw) {
        // Resets the password with phone number, SMS code and new password, and returns only msg
        // and flag, or null when there is no response.
        Map<String,Object>_objectMap = new HashMap<>();
        String _jsonStr = null;
        JSONObject _jsonObject=null;

        try {
            Map<String, Object> _params = new HashMap<>();
            _params.put("tel", _tel);
            _params.put("smscode", _smscode);
            _params.put("pw",_pw);

            _jsonStr = HttpCommonUtils.httpPutMsgPack(foundPasswordUrl, _params);
            if (_jsonStr == null) {
                _objectMap = null;
            } else {
                _jsonObject = new JSONObject(_jsonStr);
                String _msg = _jsonObject.optString("msg");
                _objectMap.put("msg", _msg);
                int _flag = _jsonObject.optInt("flag");
                _objectMap.put("flag", _flag);
                // The data object is read but not copied, so nothing beyond msg and flag reaches
                // the caller.
                _jsonObject.optJSONObject("data");
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return _objectMap;
    }

}
