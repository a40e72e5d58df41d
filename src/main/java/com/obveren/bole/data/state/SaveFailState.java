/*
 * Stores several entity lists in the app-wide xUtils database and reads question-answer rows back.
 * Every method catches DbException and only prints it, so callers get no sign of a failed read or
 * write. Only the MineMessage save clears its table first; the other saves append.
 */
package com.obveren.bole.data.state;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class SaveFailState {
    private DbUtils dbUtils= MainApplication.dbUtils;
    /**
     * 从本地查询各科问题答案
     */
    public List<QuestionAnswerEntity> getRecommendAnswers() {
        List<QuestionAnswerEntity> qaEntity=new ArrayList<>();
        try {
            // A missing table gives the empty list rather than a query error.
            boolean isHave=dbUtils.tableIsExist(QuestionAnswerEntity.class);
            if(isHave){
                qaEntity=dbUtils.findAll(QuestionAnswerEntity.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return qaEntity;
    }
    /**
     * 保存问题答案到本地
     */
    public void save2Local(List<QuestionAnswerEntity> qaEntity) {
        try {
            dbUtils.saveAll(qaEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存答案到本地
     */
    public void save2LocalAnswer(List<ProblemDetailEntity>pdEntity) {
        try {
            dbUtils.saveAll(pdEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 清空后保存我的信息到本地
     */
    public void save2LocalMyInfo(List<MineMessage>myInfoEntity) {
        try {
            // Clearing first means the table holds only this call's list; for example, saving two
            // messages after five were stored leaves two.
            dbUtils.deleteAll(MineMessage.class);
            dbUtils.saveAll(myInfoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存我的转发到本地
     */
    public void save2LocalMyTransmit(List<CreateTransmitEntity>tmEntity) {
        try {
            dbUtils.saveAll(tmEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
