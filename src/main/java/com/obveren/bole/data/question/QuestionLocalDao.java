/*
 * Caches RecommendAnswer rows in the app-wide xUtils database, reading them all back and appending
 * new batches, with the table cleared once it grows past 30 rows.
 */
package com.obveren.bole.data.question;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.model.RecommendAnswer;

import java.util.ArrayList;
import java.util.List;

public class QuestionLocalDao {
    private DbUtils dbUtils= MainApplication.dbUtils;
    /**
     * 从本地查询各科问题答案
     */
    public List<RecommendAnswer> getRecommendAnswers() {
        List<RecommendAnswer> answers=new ArrayList<>();
        try {
            // A missing table yields the empty list instead of a query error.
            boolean isHave=dbUtils.tableIsExist(RecommendAnswer.class);
            if(isHave){
                answers=dbUtils.findAll(RecommendAnswer.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return answers;
    }

    public void save2Local(List<RecommendAnswer> answers){
        List<RecommendAnswer> list=getRecommendAnswers();
        try {
            // With 31 stored rows the table is emptied before the new batch is saved; with 30 or
            // fewer the batch is simply added.
            if(list!=null&& list.size()>30){
                dbUtils.deleteAll(RecommendAnswer.class);
            }
            dbUtils.saveAll(answers);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
