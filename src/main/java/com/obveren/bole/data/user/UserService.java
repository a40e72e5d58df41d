/*
 * Gives one entry point for user data by forwarding each call to one of two DAOs. Account,
 * profile, follow, feedback, fan, label and version calls go to userRemoteDao. Saving and reading
 * UserDetailsInfo goes to localDao. Every method returns its DAO's result unchanged, and this
 * class adds no checks or state of its own.
 */
package com.obveren.bole.data.user;

import com.obveren.bole.model.UserDetailsInfo;

import java.util.Map;

public class UserService {

    //远程dao
    UserRemoteDao userRemoteDao = new UserRemoteDao();
    //本地dao
    private UserLocalDao localDao = new UserLocalDao();


    //回答-获取用户回答问题的列表
    public Map<String, Object> getUserAnswer(String token, String id, int start, int start1) {
        return userRemoteDao.getAnswers(token, id, start, start1);
    }

    //获取自己的信息
    public Map<String, Object> getMe(String token) {
        return userRemoteDao.getMe(token);
    }

    //获取"我"的消息
    public Map<String, Object> getMeMessage(String token) {
        return userRemoteDao.getMeMessage(token);
    }

    //获取我关注的信息
    public Map<String, Object> getMineInfo(String token, int start) {
        return userRemoteDao.getMineInformation(token, start);
    }

    //我关注过的老师
    public Map<String, Object> getMineTeacher(String token, int start) {
        return userRemoteDao.getMineAttentionteach(token, start);
    }

    //意见反馈
    public Map<String, Object> getFeedBack(String content, String tel, String name, String create_time, String ip) {
        return userRemoteDao.feedBack(content, tel, name, create_time, ip);
    }

    //修改头像
    public Map<String, Object> updateUserPicture(String token, String avatar) {
        return userRemoteDao.updateUserPicture(token, avatar);
    }

    //修改个人信息
    public Map<String, Object> updateUserother(String token, String name, int gender, String birthday,String school, String grade) {
        return userRemoteDao.updateUserOther(token, name, gender, birthday,school, grade);
    }

    //退出登录
    public Map<String, Object> exitLogin(String token) {
        return userRemoteDao.exitBoLe(token);
    }

    //获取自己的粉丝
    public Map<String, Object> getMyFans(String token, int start) {
        return userRemoteDao.getMyFans(token, start);
    }

    /**
     * Hands the details to the local DAO. This pairs with getUserDetails, which reads stored
     * details back by phone number.
     */
    public void save2Local(UserDetailsInfo userDetailsInfo) {
        localDao.save2Local(userDetailsInfo);
    }

    /**
     * Looks up details in local storage by phone. Whatever the local DAO returns, including a
     * missing entry, reaches the caller unchanged.
     */
    public UserDetailsInfo getUserDetails(String phone) {
        return localDao.getUserDetails(phone);
    }

    /**
     * Unlike most methods here, this and getVersion take no token and return string-valued maps.
     */
    public Map<String, String> getAppLabel() {
        return userRemoteDao.getAppLabel();
    }

    public Map<String, String> getVersion() {
        return userRemoteDao.getVersion();
    }

}
