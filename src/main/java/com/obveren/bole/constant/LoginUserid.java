/*
 * Holds process-wide mutable state in public static fields that screens read and write directly.
 * This covers the logged-in user's id, token and device address, targets to open after login,
 * draft question and answer text with their image-upload flags, the ids chosen when replying to
 * states, forwards and answers, and cached lists. Static fields keep their values only while the
 * process lives; when the class loads again they return to the initial values shown here.
 */
package com.obveren.bole.constant;

import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginUserid {

	//用户ID
	public static String userID = "";//自己账号id
	public static int flag = 0;
	
	public static int mineInformationNum = 0;//消息状态数量
	
	
	//登陆后跳转到某个activity
	public static int loginToActivity = 0;
	

	public static String loginProblemId = "";//登陆后跳转问题详情页id
	public static String loginAnswerId = "";//登陆后跳转回答详情页id
	public static String loginAnswererId = "";//被回答的人的id

	public static String askQuestion = "";//提问的问题内容
	public static int askQuestion_flag = 0;//提问的问题图片是否已经上传得到url的标识符
	
	public static String answerQuestion = "";//提问的问题回答内容
	public static int answerQuestion_flag = 0;//提问问题回答图片是否上传得到url的标识符
	
	
	public static int askQuestion_from = 0;//提问问题标识 0：点击问题模块找不到问题，然后提问；1：点击输入想要问的问题: 2:问题热门
	
	public static int allAttentionStateNum = 0;//所有关注的问题状态数
	/**
	 * Each list is created once when the class loads; the fields are not final, so code may either
	 * clear a list or replace it, and anyone holding the old reference sees only the first of
	 * these changes.
	 */
	public static List<String> rely_circle_id = new ArrayList<String>();//关注消息状态要回复的状态的id
	
	public static String userToken = "";//登录用户标识
	public static String user_CreateIp = "";//登录设备ip地址
	
	
	
	//私信或者粉丝关注老师
	public static List<String> attention_teacher_id_List = new ArrayList<String>();
	public static List<String> attention_teacher_id_List2 = new ArrayList<String>();
	public static String sendContent = "";//消息内容
	
	//连接人 选中的连接人头像
	public static List<String> connect_choose_avatar_list = new ArrayList<String>();
	public static List<String> connect_choose_avatar_list2 = new ArrayList<String>();
	public static List<String> connect_choose_avatar_list3 = new ArrayList<String>();
	/**
	 * Caps the number of people who can be mentioned; with 3, the three connect_choose_avatar
	 * lists cover one pick per slot.
	 */
	public static int connect_choose_maxNum = 3;//艾特人数最大数目
	
	
	//选中状态Item的跟转状态的ID
	public static String select_state_id = "";
	public static String select_User_id = "";
	
	public static int select_state_rely = 0;//标识回复种类 0回复，1评论
	public static String state_id_only = "";//回复转发的状态Item的ID（唯一）和跟转状态的ID不同
	
	//选中转发Item的跟转状态的ID
	public static String select_User_id_forward = "";
	public static int select_forward_rely = 0;//标识回复种类 0回复，1评论
	public static String forword_id_only = "";//回复转发的状态Item的ID（唯一）和跟转状态的ID不同
	
	
	//选中回答Item的跟转状态的ID
	public static String select_User_id_problem = "";
	public static int select_answer_rely = 0;//标识回复种类 0回复，1评论
	public static String problem_id_only = "";//回复转发的状态Item的ID（唯一）和跟转状态的ID不同


	public static String state_save_content = "";
	
	
	
	
	//按键状态；1：问题； 2：全部;3:老师 4:状态
	public static int type_stateOrProblem = 1;
	
	//缓存的问题集合
	public static List<QuestionAnswerEntity> catchList = new ArrayList<QuestionAnswerEntity>();
	/**
	 * Question lists shared between screens alongside catchList, all holding QuestionAnswerEntity
	 * items.
	 */
	public static List<QuestionAnswerEntity> faileList = new ArrayList<QuestionAnswerEntity>();
	public static List<QuestionAnswerEntity> lastList = new ArrayList<QuestionAnswerEntity>();
	
	
	//我的消息集合
	public static List<MineMessage> myInformationList = new ArrayList<MineMessage>();

	/**
	 * Separate caches for question-detail items and created-forward items, each typed to its own
	 * entity class.
	 */
	public static List<ProblemDetailEntity> catchList_answer = new ArrayList<ProblemDetailEntity>();
	public static List<CreateTransmitEntity> catchList_transmit = new ArrayList<CreateTransmitEntity>();
	
}
