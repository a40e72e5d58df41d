/*
 * Passes registration and code requests unchanged to one UserRegisterDao created with the service.
 */
package com.obveren.bole.data.user.register;

import com.obveren.bole.model.User;

import java.util.Map;

public class UserRegisterService {

    private UserRegisterDao userRegisterDao=new UserRegisterDao();

    public Map<String,Object> getRegisterInfo(User user){
        return userRegisterDao.getRegisterInfo(user);
    }

    public String sendPhoneCode(String telephone){
        return userRegisterDao.sendPhoneCode(telephone);
    }
}
