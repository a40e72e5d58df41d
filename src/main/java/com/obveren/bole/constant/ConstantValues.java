/*
 * Holds string constants shared across the app: key names under the APP_ prefix, storage path
 * fragments that are appended to the SD card path, and server endpoint addresses. Most endpoints
 * are built by appending a path to one of two base addresses, URL and URL_3; others spell the
 * whole address out. All of these are static final Strings set from constant expressions, so Java
 * inlines them into the classes that use them, and changing a value means recompiling those
 * classes as well.
 */
package com.obveren.bole.constant;

/**
 * 所有请求地址
 * 
 * 
 */
public class ConstantValues {

 /**
  * Plain key strings with no address or path in them, unlike the other constants in this class.
  */
 public static final String APP_DOWNLOAD_IGNORE = "ignore";
 public static final String APP_DOWNLOAD_URL = "download_url";
 public static final String APP_LABEL = "label";
 public static final String APP_VERSION_CODE = "version_code";

 /**
  * Each path fragment starts and ends with a slash, so it can be appended straight to the SD card
  * path; for example, a card path of /mnt/sdcard plus LOGGER_FILE_PATH gives
  * /mnt/sdcard/aidebole/log/, and LOGGER_FILE_NAME is then appended to that for the log file. The
  * .cache and .takePicture folders start with a dot, which hides them in most file listings on
  * Unix-like systems.
  */
 public static final String LOGGER_FILE_NAME = "work.txt";
 public static final String LOGGER_FILE_PATH = "/aidebole/log/";
 public static final String PROJECT_NAME = "/aidebole/";
 public static final String PROJECT_NAME_IMAGE_CACHE = "/aidebole/.cache/";
 public static final String PROJECT_NAME_TAKEPICTURE = "/aidebole/.takePicture/";
	
 /**
  * Base for every URL+ constant below; it ends with a slash, so each suffix such as passport/login
  * is written without a leading one.
  */
 public static final String URL = "http://api.qaplatform.example/mobileapp/"; 
 										
 
 /**
  * Uses a different base path from URL, and no constant in this class is built from it.
  */
 public static final String URLTeacher = "http://qaplatform.example/mobileweb/teacher/"; 
 										
 /**
  * Ends with a question mark, so query parameters are appended directly after it.
  */
 public static final String URLSHARE = "http://api.qaplatform.example/mobileapp/share/getshare?"; 

 /**
  * 创建|修改状态
  */
 public static final String URL_3 = "http://api.qaplatform.example/laiwen/";
 										
 /**
  * 注册|登录|找回密码
  */
 
 //登陆
 public static final String URL_USER_LOGIN = URL+"passport/login";
 
 //找回密码|注册
 public static final String URL_USER_FOUND_PASSWORD = URL+"passport/pwsendsms";
 public static final String URL_USER_REGISTER = URL+"passport/register";
 
 public static final String URL_USER_REGISTER_SEND_CODE = URL+"passport/sendsms";
 public static final String URL_USER_CHECK_SMSCODE = URL+"passport/pwedit";
 public static final String URL_USER_SAVE_NEW_PASS = URL+"passport/savepassword";
 
 /**
  * 首页
  */
 public static final String URL_INDEX = URL+"index/index";
 public static final String URL_PUSH = URL+"push/push";
 /**
  * 提问
  */
 
 public static final String URL_PROBLEMTAG = URL+"problem/tag";
 /**
  * The numeric suffixes group the save, image upload and submit endpoints for a question; answer
  * edits and question edits follow the same three-name pattern further down.
  */
 public static final String URL_ASKQUESTION = URL+"problem/saveproblem";
 public static final String URL_ASKQUESTION_2 = URL+"problem/uploadImage";
 public static final String URL_ASKQUESTION_3 = URL+"problem/submit";
 
 /**
  * 热门
  */
 public static final String URL_ATTENTION = URL+"problem/attention";
 public static final String URL_HOT = URL+"problem/hot";
 public static final String URL_UNSOLVED = URL+"problem/unsolved";
 /**
  * These three addresses repeat URL_3's prefix as literal text rather than building on it.
  */
 public static final String URL_ATTENTION_3 = "http://api.qaplatform.example/laiwen/passport/attention";
 public static final String URL_PRAISEPROBLEM = "http://api.qaplatform.example/laiwen/problem/praise";
 public static final String URL_ACTION_ALL = "http://api.qaplatform.example/laiwen/passport/batchattention";
 public static final String URL_PRAISE_PUSH = URL+"push/queue";

 /**
  * 我的
  */
 
 public static final String URL_ME = URL+"passport/userinfo";
 public static final String URL_MYFANS = URL+"passport/follow";
 public static final String URL_UPDATEUSER = URL+"passport/updateuser";
 public static final String URL_FEEDBACK = URL+"feedback/save";
 public static final String URL_EXIT = URL+"passport/logout";
 //版本升级
 public static final String URL_VERSION_UPDATE = URL+"version/version";

 /**
  * 问题详情
  */
 public static final String URL_PROBLEM_DETAIL = "http://api.qaplatform.example/laiwen/problem/show"; 	//问题详情
 public static final String URL_FORWARD_PROBLEM_DETAIL = "http://api.qaplatform.example/laiwen/problem/Finfo"; 	//转发文问题详情
 public static final String URL_CREATE_PROBLEM_FORWARD_DETAIL = "http://api.qaplatform.example/laiwen/problem/read"; //查看创建转发文详情已创建
 public static final String URL_CREATE_FORWARD_PROBLEM = "http://api.qaplatform.example/laiwen/problem/forward"; 	//发布转发问题
 public static final String URL_MORETEACHER = "http://api.qaplatform.example/laiwen/passport/recommend";
 public static final String URL_RELY_STATE = URL_3+"comment/create";
 public static final String URL_CREATE_PROBLEM_2 = URL_3+"problem/insert";
 public static final String URL_CREATE_PROBLEM_1 = URL_3+"problem/frist";

 public static final String URL_QUESTIONDETAIL = URL+"problem/info";
 /**
  * 回答
  */
 
 public static final String URL_SEND_ANSWER_1 = "http://api.qaplatform.example/laiwen/answer/Frist";
 public static final String URL_SEND_ANSWER = "http://api.qaplatform.example/laiwen/answer/insert";
 
 public static final String URL_ANSWERQUESTION = URL+"answer/saveanswer";
 public static final String URL_ANSWERQUESTION_2 = URL+"answer/upload";
 public static final String URL_ANSWERQUESTION_3 = URL+"answer/sccess";
public static final String URL_ANSWERDETAIL = URL+"answer/info";

 //修改回答
 public static final String URL_CHANGEANSWER = URL+"answer/update";
 public static final String URL_CHANGEANSWER_2 = URL+"answer/upimage";
 public static final String URL_CHANGEANSWER_3 = URL+"answer/submit";

 //修改问题
 public static final String URL_CHANGEPROBLEM = URL+"problem/update";
 public static final String URL_CHANGEPROBLEM_2 = URL+"problem/upload";
 public static final String URL_CHANGEPROBLEM_3 = URL+"problem/sccess";

	public static final String URL_CIRCLE = "http://api.qaplatform.example/laiwen/index/feeds";
	public static final String URL_HOT_NEW = "http://api.qaplatform.example/laiwen/index/new";
	public static final String URL_HOT_TEACHER = "http://api.qaplatform.example/laiwen/passport/searchindex";
	public static final String URL_MINE_ANSWER = "http://api.qaplatform.example/laiwen/passport/myanswer";
	public static final String URL_MINE_QUESTION = "http://api.qaplatform.example/laiwen/passport/myproblem";
	/**
	 * Resolves to the same string as URL_SEARCH_TEACHER_4, which builds URL_3 plus
	 * passport/search.
	 */
	public static final String URL_SEARCH = "http://api.qaplatform.example/laiwen/passport/search";
	public static final String URL_SEARCH_TEACHER_4 = URL_3+"passport/search";
	public static final String URL_REGISTER_4 = URL_3+"passport/reg";
	public static final String URL_STATE_DETAIL = "http://api.qaplatform.example/laiwen/feeds/info";
	public static final String URL_USER = "http://api.qaplatform.example/laiwen/passport/personal";
	public static final String URL_SEND_STATE = "http://api.qaplatform.example/laiwen/feeds/create";
	public static final String URL_PRESS_STATE = "http://api.qaplatform.example/laiwen/feeds/praise";
	public static final String URL_FORWARD_DETAIL = "http://api.qaplatform.example/laiwen/feeds/finfo";//创建状态已转发
	
	
	public static final String URL_CREATE_FORWARD = "http://api.qaplatform.example/laiwen/feeds/Forward";
	public static final String URL_CREATEFORWARD_DETAIL = URL_3+"feeds/detail";
	
	public static final String URL_Me_MESSAGE = URL_3+"message/statistics";
	public static final String URL_FOUND = "http://api.qaplatform.example/laiwen/problem/found";
	public static final String URL_FOUND_PASSWORD = "http://api.qaplatform.example/laiwen/passport/retrieve";
	
	public static final String URL_MINE_INFORMATION = URL_3+"passport/Message";				// 新消息(全部)
	public static final String URL_NEW_INFORMATION = URL_3+"passport/unmessage";			// 新消息(小红点)
	public static final String URL_MINE_ATTENTION_QUESTION = URL+"passport/porblemview";	//问题我的关注
	public static final String URL_MINE_ATTENTION_TEACH = URL+"passport/userview";			//教师我的关注
	public static final String URL_SEARCH_CONNECT = URL_3+"passport/searchfollow";
	//关于状态的上传|创建|修改
 
	public static final String URL_UPLOAD_1 = URL_3+"feeds/upload";
	/**
	 * Resolves to the same string as URL_SEND_STATE, which writes the full address out as a
	 * literal.
	 */
	public static final String URL_UPLOAD_2 = URL_3+"feeds/create";

 
 /**
  * 创建的回答点赞
  */
	
 public static final String URL_PRAISE = URL+"answer/praise";
	
}
