/*
 * Calls a remote JSON API for user profiles, message counts and lists, followed teachers, fans,
 * feedback, profile updates, logout, tags and version info, and turns each reply into a map keyed
 * by the reply's field names. Most methods put their arguments in a params map, send it through
 * HttpCommonUtils, parse the returned string with org.json and copy fields into the map, sometimes
 * as model objects or lists of them. Every method returning Map<String, Object> returns null when
 * the helper returns a null result. Parse failures are caught and printed, so the caller gets an
 * empty or partly filled map instead. The class keeps no state besides the endpoint strings, so
 * its methods need no set call order.
 */
package com.obveren.bole.data.user;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.model.AnswererAnswer;
import com.obveren.bole.model.AnswererQuestion;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.StringToAscii;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only fields are endpoint strings. updateUser is read by both updateUserPicture and
 * updateUserOther, so those two post to one endpoint and differ only in the parameters they send.
 */
public class UserRemoteDao {
	/**
	 * 获取他人的个人主页信息和来问
	 */
	private String otherUserUrl = "https://api.quizapp.example/laiwen/passport/personal";
	/**
	 * 获取个人信息
	 */
	private String meUrl = "https://api.quizapp.example/aideboleapp/passport/userinfo";
	/**
	 * 获取个人新的消息信息
	 */
	private String meMessageUrl = "https://api.quizapp.example/laiwen/message/statistics";
	/**
	 * 获取我的消息
	 */
	private String mineInformationUrl = "https://api.quizapp.example/laiwen/passport/Message";
	/**
	 * 获取关注的老师
	 */
	private String mineAttentionTeachUrl = "https://api.quizapp.example/aideboleapp/passport/userview";
	/**
	 * 意见反馈
	 */
	private String feedBackUrl = "https://api.quizapp.example/aideboleapp/feedback/save";
	/**
	 * 更新用户信息
	 */
	private String updateUser = "https://api.quizapp.example/aideboleapp/passport/updateuser";
	/**
	 * 退出乐问
	 */
	private String exitUrl = "https://api.quizapp.example/aideboleapp/passport/logout";
	/**
	 * 获取应用版本
	 */
	private String versionUpdateUrl = "http://api.quizapp.example/aideboleapp/version/version";	
	/**
	 * 用户粉丝或关注的人
	 */
	private String myFansUrl = "https://api.quizapp.example/aideboleapp/passport/follow";
	
	/**
	 * 获取该用户回答和提问的内容
	 */
	public Map<String, Object> getAnswers(String token, String userId, int start, int start1){
		// Gives null when the HTTP helper returns null. Otherwise it gives msg, the profile fields
		// from data, is_follow as 0 or 1, and two model lists under answer_list and problem_list.
		// start and start1 are sent unchanged as two separate parameters.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("id", userId);
			params.put("start", start);
			params.put("start1", start1);
			String result = HttpCommonUtils.httpPutMsgPack(otherUserUrl, params);
			if (result == null) {
				objectMap = null;
			} else {
				Log.d("aa", "userresult:"+result);
				// A result that is not a JSON object throws JSONException here, so the catch below
				// returns the still-empty map rather than null.
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				// If the reply has no data object, optJSONObject returns null and the next line
				// throws NullPointerException, leaving a map that holds only msg.
				JSONObject data = jsonObject.optJSONObject("data");
				
				String avatar = data.optString("avatar");
				objectMap.put("avatar", avatar);
				String name = data.optString("name");
				objectMap.put("name", name);
				String gender = data.optString("gender");
				objectMap.put("gender", gender);
				String birthday = data.optString("birthday");
				objectMap.put("birthday", birthday);
				String tel = data.optString("tel");
				objectMap.put("tel", tel);
				String role = data.optString("role");
				objectMap.put("role", role);
				String brief = data.optString("brief");
				objectMap.put("brief", brief);
				String school = data.optString("school");
				objectMap.put("school", school);
				String grade = data.optString("grade");
				objectMap.put("grade", grade);				
				// optInt returns the default 0 when the key is missing or not numeric, so a
				// profile without ident still gets an int entry.
				int ident = data.optInt("ident", 0);
				objectMap.put("ident", ident);
				int problem_num = data.optInt("problem_num", 0);
				objectMap.put("problem_num", problem_num);
				int answer_num = data.optInt("answer_num", 0);
				objectMap.put("answer_num", answer_num);
				int like_num = data.optInt("like_num", 0);
				objectMap.put("like_num", like_num);
				
				// optBoolean yields true only for a JSON true or the string "true". A missing key
				// or any other value gives false, so is_follow is stored as 1 only in that case
				// and as 0 otherwise.
				Boolean isfollow = data.optBoolean("is_follow");
				int is_follow = 0;
				if (isfollow) {
					is_follow = 1;
				}else if (!isfollow) {
					is_follow = 0;
				}
				objectMap.put("is_follow", is_follow);
				
				// A missing answer_list makes answerJsonArray null and its length() call throw, so
				// the map keeps the profile fields but gets neither list.
				JSONArray answerJsonArray = data.optJSONArray("answer_list");
				
				List<AnswererAnswer> answerList = new ArrayList<AnswererAnswer>();
				for(int i=0;i<answerJsonArray.length();i++) {
					AnswererAnswer answererAnswer = new AnswererAnswer();
					// The cast throws ClassCastException for a non-object element. Because
					// answerList is only put into the map after the loop, one bad element drops
					// every answer and the problem list too.
					JSONObject answerObject = (JSONObject) answerJsonArray.get(i);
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
					String avatarUser = answerObject.optString("avatar");
					String nameUser = answerObject.optString("name");
					int identUser = answerObject.optInt("ident");
					String recommend = answerObject.optString("recommend");
					// extra and shortcut are kept as raw org.json values and are null when the key
					// is absent or of another type.
					JSONObject extra = answerObject.optJSONObject("extra");
					JSONArray shortcut = answerObject.optJSONArray("shortcut");
					String feeds_id = answerObject.optString("feeds_id");
					
					answererAnswer.setId(id);
					answererAnswer.setType(type);
					answererAnswer.setRel_id(rel_id);
					answererAnswer.setPassid(passid);
					answererAnswer.setAct(act);
					answererAnswer.setSubject(subject);
					answererAnswer.setCreate_time(create_time);
					answererAnswer.setCreate_ip(create_ip);
					answererAnswer.setStatus(status);
					answererAnswer.setNum(num);
					answererAnswer.setAvatar(avatarUser);
					answererAnswer.setName(nameUser);
					answererAnswer.setIdent(identUser);
					answererAnswer.setRecommend(recommend);
					answererAnswer.setExtra(extra);
					answererAnswer.setShortcut(shortcut);
					answererAnswer.setFeeds_id(feeds_id);
					
					answerList.add(answererAnswer);
				}
				
				objectMap.put("answer_list", answerList);
				
				// Same rules as the answer loop: a missing problem_list or a non-object element
				// ends parsing, and problem_list is then absent from the map while answer_list
				// stays. Problem items also carry num_of_comment.
				JSONArray problemJsonArray = data.optJSONArray("problem_list");
				
				List<AnswererQuestion> problemList = new ArrayList<AnswererQuestion>();
				for(int i=0;i<problemJsonArray.length();i++) {
					AnswererQuestion answererProblem = new AnswererQuestion();
					JSONObject problemObjet = (JSONObject) problemJsonArray.get(i);
					String id = problemObjet.optString("id");
					String type = problemObjet.optString("type");
					String rel_id = problemObjet.optString("rel_id");
					String passid = problemObjet.optString("passid");
					String act = problemObjet.optString("act");
					String subject = problemObjet.optString("subject");
					String create_time = problemObjet.optString("create_time");
					String create_ip = problemObjet.optString("create_ip");
					String status = problemObjet.optString("status");
					String num = problemObjet.optString("num");
					String avatarUser = problemObjet.optString("avatar");
					String nameUser = problemObjet.optString("name");
					int identUser = problemObjet.optInt("ident");
					String recommend = problemObjet.optString("recommend");
					JSONObject extra = problemObjet.optJSONObject("extra");
					JSONArray shortcut = problemObjet.optJSONArray("shortcut");
					String feeds_id = problemObjet.optString("feeds_id");
					String num_of_comment = problemObjet.optString("num_of_comment");
					
					answererProblem.setId(id);
					answererProblem.setType(type);
					answererProblem.setRel_id(rel_id);
					answererProblem.setPassid(passid);
					answererProblem.setAct(act);
					answererProblem.setSubject(subject);
					answererProblem.setCreate_time(create_time);
					answererProblem.setCreate_ip(create_ip);
					answererProblem.setStatus(status);
					answererProblem.setNum(num);
					answererProblem.setAvatar(avatarUser);
					answererProblem.setName(nameUser);
					answererProblem.setIdent(identUser);
					answererProblem.setRecommend(recommend);
					answererProblem.setExtra(extra);
					answererProblem.setShortcut(shortcut);
					answererProblem.setFeeds_id(feeds_id);
					answererProblem.setNum_of_comment(num_of_comment);
					
					problemList.add(answererProblem);
				}
				objectMap.put("problem_list", problemList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	/**
	 * 获取个人主页
	 */
	public Map<String, Object> getMe(String token){
		// Posts the token with httpPost and returns null on a null result. It copies the data
		// fields into the map and also bundles most of them into a UserDetailsInfo under
		// userLoginer.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			String result = HttpCommonUtils.httpPost(meUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				// A reply without data throws NullPointerException on the next line, so the map
				// then holds only msg.
				JSONObject data = jsonObject.optJSONObject("data");
				String avatar = data.optString("avatar");
				objectMap.put("avatar", avatar);
				String name = data.optString("name");
				objectMap.put("name", name);
				String gender = data.optString("gender");
				objectMap.put("gender", gender);
				String birthday = data.optString("birthday");
				objectMap.put("birthday", birthday);
				String tel = data.optString("tel");
				objectMap.put("tel", tel);
				String role = data.optString("role");
				objectMap.put("role", role);
				String brief = data.optString("brief");
				objectMap.put("brief", brief);
				String school = data.optString("school");
				objectMap.put("school", school);
				String grade = data.optString("grade");
				objectMap.put("grade", grade);
				int ident = data.optInt("ident", 0);
				objectMap.put("ident", ident);
				// userid goes only into the map; the UserDetailsInfo built below is not given it.
				String userid = data.optString("userid");
				objectMap.put("userid", userid);
				
				UserDetailsInfo userDetailsInfo = new UserDetailsInfo();
				userDetailsInfo.setAvatar(avatar);
				userDetailsInfo.setName(name);
				userDetailsInfo.setGender(gender);
				userDetailsInfo.setBirthday(birthday);
				userDetailsInfo.setTel(tel);
				userDetailsInfo.setRole(role);
				userDetailsInfo.setBrief(brief);
				userDetailsInfo.setSchool(school);
				userDetailsInfo.setGrade(grade);
				userDetailsInfo.setIdent(ident);
				objectMap.put("userLoginer", userDetailsInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 获取个人的消息数目
	 */
	public Map<String, Object> getMeMessage(String token){
		// Returns null on a null result. Otherwise it gives msg plus four counts read with
		// optString, so they stay strings, e.g. {"un_count":3} becomes "3" and a missing key
		// becomes "".
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			String result = HttpCommonUtils.httpPutMsgPack(meMessageUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				Log.d("aa", "meresult:"+result);
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				// Without a data object the first optString below throws, leaving only msg in the
				// map.
				JSONObject data = jsonObject.optJSONObject("data");
				
				String un_count = data.optString("un_count");
				objectMap.put("un_count", un_count);
				
				String problem_count = data.optString("problem_count");
				objectMap.put("problem_count", problem_count);
				
				String answer_count = data.optString("answer_count");
				objectMap.put("answer_count", answer_count);
				
				String like_count = data.optString("like_count");
				objectMap.put("like_count", like_count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 获取个人的消息问题
	 */
	public Map<String, Object> getMineInformation(String token, int start){
		// Returns null on a null result. Otherwise it gives msg, count as an int (0 when missing)
		// and a list of MineMessage under list. start is sent as given.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("start", start);
			String result = HttpCommonUtils.httpPutMsgPack(mineInformationUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				
				Log.d("aa", "mininfo:"+result);
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				JSONObject myAnswerJson = jsonObject.optJSONObject("data");
				objectMap.put("count", myAnswerJson.optInt("count"));
				// A missing list throws at length() below, leaving a map with msg and count but no
				// list.
				JSONArray myMessageJsonArray = myAnswerJson.optJSONArray("list");
				List<MineMessage> mineMessageList = new ArrayList<MineMessage>();
				for (int i = 0; i < myMessageJsonArray.length(); i++) {
					MineMessage mineMessage = new MineMessage();
					JSONObject messageObject = (JSONObject) myMessageJsonArray.get(i);
					String id = messageObject.optString("id");
					String passid = messageObject.optString("passid");
					// "text" holds a nested JSON object with the content and target id
					String text = messageObject.optString("text");
					// Parsing the nested string throws JSONException when text is missing or not a
					// JSON object, since optString then gives "" or plain text. That ends the
					// whole loop, so list is never put even for earlier good items.
					JSONObject text1 = new JSONObject(text);
					String content = text1.optString("content");
					String needId = text1.optString("id");
					String type = messageObject.optString("type");
					// The key is read exactly as creat_time, and the setter keeps the same
					// spelling.
					String creat_time = messageObject.optString("creat_time");
					String sender = messageObject.optString("sender");
					String avatar = messageObject.optString("avatar");
					String name = messageObject.optString("name");
					int ident = 0;
					// Same boolean-to-int rule as is_follow: only a JSON true or "true" gives
					// ident 1, everything else gives 0.
					Boolean identB = messageObject.optBoolean("ident");
					if (identB) {
						ident = 1;
					}else if (!identB) {
						ident = 0;
					}
					
					String feeds_id = messageObject.optString("feeds_id");
					String is_forward = messageObject.optString("is_forward");
					
					mineMessage.setId(id);
					mineMessage.setPassid(passid);
					mineMessage.setContent(content);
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
				objectMap.put("list", mineMessageList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 获取关注的老师
	 */
	public Map<String, Object> getMineAttentionteach(String token, int start){
		// Posts token and start with httpPost and returns null on a null result. Otherwise it
		// gives msg, count and, when present, a list of MineAttentionTeach.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("start", start);
			String result = HttpCommonUtils.httpPost(mineAttentionTeachUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				// A missing data object throws NullPointerException at the count lookup, leaving
				// only msg in the map.
				JSONObject myAnswerJson = jsonObject.optJSONObject("data");
				objectMap.put("count", myAnswerJson.optInt("count"));
				JSONArray attentionTeachJsonArray = myAnswerJson.optJSONArray("list");
				// Unlike getMineInformation, a missing list is tolerated: the map then has msg and
				// count but no list key, so callers must check for it.
				if (attentionTeachJsonArray != null) {
					List<MineAttentionTeach> mineTeacherList = new ArrayList<MineAttentionTeach>();
					for (int i = 0; i < attentionTeachJsonArray.length(); i++) {
						MineAttentionTeach mineteacher = new MineAttentionTeach();
						JSONObject teacherObject = (JSONObject) attentionTeachJsonArray.get(i);
						String name = teacherObject.optString("name");
						String avatar = teacherObject.optString("avatar");
						String id = teacherObject.optString("id");
						String role = teacherObject.optString("role");
						int ident = teacherObject.optInt("ident");
						String subject = teacherObject.optString("subject");
						// like falls back to 0 when absent. is_like becomes 1 only for a JSON true
						// or "true", else 0.
						int like = teacherObject.optInt("like");
						Boolean is_like1 = teacherObject.optBoolean("is_like");
						int is_like = 0 ;
						if (is_like1) {
							is_like = 1;
						}else {
							is_like = 0;
						}
						
						mineteacher.setName(name);
						mineteacher.setAvatar(avatar);
						mineteacher.setId(id);
						mineteacher.setRole(role);
						mineteacher.setIdent(ident);
						mineteacher.setSubject(subject);
						mineteacher.setLike(like);
						mineteacher.setIs_like(is_like);
						
						mineTeacherList.add(mineteacher);
					}
					objectMap.put("list", mineTeacherList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 意见反馈
	 */
	public Map<String, Object> feedBack(String content, String tel, String name, String create_time, String ip){
		// Sends no token. content is passed through StringToAscii.unicode2String before being
		// posted, while the other four fields go as given. The result map holds only msg, or is
		// null on a null result.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("content", StringToAscii.unicode2String(content));
			params.put("tel", tel);
			params.put("name", name);
			params.put("create_time", create_time);
			params.put("ip", ip);
			String result = HttpCommonUtils.httpPost(feedBackUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				jsonObject.optJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 更改用户头像
	 */
	public Map<String, Object> updateUserPicture(String token, String avatar){
		// Sends only token and avatar to the shared update endpoint. It returns a map with msg, or
		// null on a null result.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("avatar", avatar);
			String result = HttpCommonUtils.httpPost(updateUser, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				jsonObject.optJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 更改用户信息
	 */
	public Map<String, Object> updateUserOther(String token, String name, int gender, 
			String birthday, String school, String grade){
		// gender is put as an int while the other profile fields are strings. It posts to the same
		// endpoint as updateUserPicture and returns only msg.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("name", name);
			params.put("gender", gender);
			params.put("birthday", birthday);
			params.put("school", school);
			params.put("grade", grade);
			String result = HttpCommonUtils.httpPost(updateUser, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				jsonObject.optJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 退出乐问
	 */
	public Map<String, Object> exitBoLe(String token){
		// Posts the token to the logout endpoint and returns a map with msg, or null when the
		// helper returns null.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			
			String result = HttpCommonUtils.httpPost(exitUrl, params);
			if (result == null) {
				objectMap = null;
			}else {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				LogUtils.e("返回的msg:"+msg+"\n");
				objectMap.put("msg", msg);
				jsonObject.optJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 用户粉丝或关注的人
	 * @param token 用户认证
	 * @param start 分页搜索
	 */
	public Map<String, Object> getMyFans(String token, int start){
		// The HTTP call sits outside any try block, so an unchecked exception from the helper
		// reaches the caller here, unlike in the other methods.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("start", start);
		
		String result = HttpCommonUtils.httpPost(myFansUrl, params);
		if (result == null) {
			return null;
		}
		
		// The map is created only after a non-null result, so from here on the method returns a
		// map. A result that fails to parse returns it empty, because the catch covers only
		// JSONException.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject == null) {
				return null;
			}
			// flag is read with optInt, so a missing or non-numeric flag is stored as 0.
			objectMap.put("flag", jsonObject.optInt("flag"));
			String msg = jsonObject.optString("msg");
			objectMap.put("msg", msg);
			
			JSONObject dataObject = jsonObject.optJSONObject("data");
			// count is 0 when data is absent, and the empty lists is still put below, so count and
			// list are present whenever parsing reaches this point.
			objectMap.put("count", dataObject == null ? 0 : dataObject.optInt("count"));
			List<Map<String, String>> lists = new ArrayList<Map<String,String>>();
			if (dataObject != null) {
				JSONArray listObject = dataObject.optJSONArray("list");
				// Testing listObject in the loop condition makes a missing list produce an empty
				// list instead of an exception.
				for (int i = 0; listObject != null && i < listObject.length(); i++) {
					// getJSONObject throws JSONException for a non-object element. The catch then
					// skips the put below, so flag, msg and count remain but list is absent.
					JSONObject itemObject = listObject.getJSONObject(i);
					if (itemObject != null) {
						// Each entry is a plain map with three string keys, and optString fills ""
						// for a missing key.
						Map<String, String> map = new HashMap<String, String>();
						map.put("avatar", itemObject.optString("avatar"));
						map.put("name", itemObject.optString("name"));
						map.put("id", itemObject.optString("id"));
						
						lists.add(map);
					}
				}
			}
			objectMap.put("list", lists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objectMap;
	}
	
	/**
	 * 获取应用标签
	 */
	public Map<String, String> getAppLabel(){
		// Creates its own Apache client for a parameterless GET. It returns a map whose single key
		// jsonArray holds the data array re-serialized to a string. It never returns null: any
		// failure leaves the map empty.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet("http://api.quizapp.example/aideboleapp/problem/tag");
		Map<String, String> obStringMap = new HashMap<String, String>();
		try {
			// The response entity is read fully into a string using the named charset before
			// parsing.
			String result = EntityUtils.toString(httpClient.execute(httpGet).getEntity(), "utf_8");
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.optString("msg");
			// When data is missing or not an array, optJSONArray returns null and toString throws,
			// which the catch turns into an empty map.
			obStringMap.put("jsonArray", jsonObject.optJSONArray("data").toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so each call's client is shut down after one
			// request and never reused.
			httpClient.getConnectionManager().shutdown();
		}
		return obStringMap;
	}
	
	/**
	 * 获取应用版本的信息
	 * @return 新的版本号    下载的url
	 */
	public Map<String, String> getVersion(){
		// Same GET pattern as getAppLabel. It returns number and url from data as strings, or an
		// empty map when the request fails, the body is not JSON or data is missing.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(versionUpdateUrl);
		Map<String, String> obStringMap = new HashMap<String, String>();
		try {
			String result = EntityUtils.toString(httpClient.execute(httpGet).getEntity(), "utf_8");
			JSONObject jsonObject = new JSONObject(result);
			JSONObject dataObject = jsonObject.optJSONObject("data");
			String number = dataObject.optString("number");
			String url = dataObject.optString("url");
			obStringMap.put("number", number);
			obStringMap.put("url", url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return obStringMap;
	}
	
	/**
	 * Wraps the JSONObject constructor so that invalid JSON gives null instead of a thrown
	 * JSONException, and the stack trace is printed.
	 */
	private JSONObject getJsonObject(String object){
	    JSONObject jsonObject = null;
	    try {
	        jsonObject = new JSONObject(object);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return jsonObject;
	}
	
	
}
