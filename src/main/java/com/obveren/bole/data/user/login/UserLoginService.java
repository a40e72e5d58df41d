/*
 * Passes each login and recovery call straight to a single UserLoginDao held for the service's
 * lifetime. Results and failure values, such as null or an empty map, come back unchanged.
 */
package com.obveren.bole.data.user.login;

import java.util.Map;

public class UserLoginService {

    UserLoginDao loginDao=new UserLoginDao();



    public Map<String,Object> getUserLoginInfo(String user_account,String user_pass){
        return loginDao.getUserLoginInfo(user_account,user_pass);
    }

    public String sendCodeForFoundPassword(String tel){
        return loginDao.sendCodeForFoundPassword(tel);
    }

    public Map<String,Object> checkSmsCode(String phone,String smsCode){
        return loginDao.checkSmsCode(phone,smsCode);
    }

    public String saveNewPassword(String token,String newPass){
        return loginDao.saveNewPassword(token,newPass);
    }

}
