/*
 * Stores and reads UserDetailsInfo rows in the xUtils database held by MainApplication, using the
 * phone number in "tel" as the key. save2Local updates the row if the number already exists and
 * inserts one otherwise.
 */
package com.obveren.bole.data.user;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.model.UserDetailsInfo;

public class UserLocalDao {
    /**
     * Copies the application's static DbUtils reference when this object is created.
     */
    private DbUtils dbUtils= MainApplication.dbUtils;

    public void save2Local(UserDetailsInfo userInfo){
        LogUtils.e("存在数据库中的生日格式为："+userInfo.getBirthday());
        try {
            if (isExist(userInfo.getTel())) {
                // Overwrites only the listed profile columns of the matching row, so columns
                // outside the list keep their stored values.
                dbUtils.update(userInfo, WhereBuilder.b("tel", "=", userInfo.getTel()), "avatar", "name", "gender", "birthday", "school", "grade", "brief","role","ident");

            } else {
                dbUtils.save(userInfo);
            }
        }catch (DbException e){
            e.printStackTrace();
        }
    }


    private boolean isExist(String phone){
        DbModel dbModel=null;
        try {
             dbModel= dbUtils.findDbModelFirst(DbModelSelector.from(UserDetailsInfo.class).where("tel", "=", phone));
        }catch (DbException e){
            e.printStackTrace();
        }
        return dbModel==null?false:true;
    }

    /**
     * Returns null when no row matches the phone number or the query fails.
     */
    public UserDetailsInfo getUserDetails(String phone){
        UserDetailsInfo user=null;
        try {
            user= dbUtils.findFirst(Selector.from(UserDetailsInfo.class).where("tel", "=", phone));
        }catch (DbException e){
            e.printStackTrace();
        }

        return user;

    }

}
