/*
 * Gives the UI one entry point for question, answer, praise, attention and push calls by
 * forwarding each method to a data-access object and returning its result unchanged. Remote calls
 * go to QuestionRemoteDao, AttentionRemoteDao or PraiseRemoteDao, and the recommended-answer cache
 * goes to QuestionLocalDao. The attention and praise objects post to fixed endpoints and reduce
 * the JSON reply to a "msg"/"status" map.
 */
package com.obveren.bole.data.question;

import com.obveren.bole.model.AnswerNoPicture;
import com.obveren.bole.model.AnswerWithPicture;
import com.obveren.bole.model.QuestionNoPicture;
import com.obveren.bole.model.QuestionWithPicture;
import com.obveren.bole.model.RecommendAnswer;

import java.util.List;
import java.util.Map;

public class QuestionService {

    /**
     * Each service instance creates its own data-access objects; the local one reads the shared
     * database handle from MainApplication when it is created.
     */
    private QuestionRemoteDao questionRemoteDao=new QuestionRemoteDao();
    private AttentionRemoteDao attentionRemoteDao=new AttentionRemoteDao();
    private PraiseRemoteDao praiseRemoteDao=new PraiseRemoteDao();
    private QuestionLocalDao localDao=new QuestionLocalDao();
    
    /**
     * 获取推荐的任务问题
     * @param token
     * @param start
     * @return
     */
    public Map<String, Object> getRecommendAnswers(String token,int start){
        return questionRemoteDao.getRecommendAnswers(token,start);
    }

    /**
     * 获取关注
     * @param token
     * @param action
     * @param id
     * @param type
     * @return
     */
    public Map<String, Object> getAttention(String token,String action,String id,String type){
        // The map is null when the HTTP helper returned null; otherwise it holds "msg" and, when
        // the reply had a "data" object, "status".
        return attentionRemoteDao.getRecommendAttention(token,action,id,type);
    }


    /**
     * 获取是否点赞
     * @param token
     * @param action
     * @param answer_id
     * @param passid
     * @return
     */
    public Map<String, Object> getPraise(String token,String action,String answer_id,String passid){
        // The request always carries type 1 and the current time in seconds, alongside the given
        // answer_id and passid. The result follows the same null and "msg"/"status" rules as
        // getAttention.
        return praiseRemoteDao.getRecommendPraise(token,action,answer_id,passid);
    }

    /**
     * 推送
     * @param name
     * @param passid
     * @param type
     */
    public void praisePush(String name,String passid,int type){
         // Only types 1 and 2 produce notice text, and nothing is returned, so callers cannot tell
         // whether the push reached the server.
         praiseRemoteDao.praisePush(name,passid,type);
    }


    /**
     * 获取未解决的问题
     * @param start
     * @return
     */
    public Map<String, Object> getUnsolved(int start){
        return questionRemoteDao.getUnsolvedProblem(start);
    }

    /**
     * 全网热议
     * @param start
     * @return
     */
    public Map<String, Object> getHot(int start){
        return questionRemoteDao.getHotProblem(start);
    }

    /**
     * 推荐的解答
     * @param start
     * @return
     */
    public Map<String, Object> getFound(int start,String tag_id){
        return questionRemoteDao.getFoundAnswers(start, tag_id);
    }

    /**
     * 答案详情
     * @param token
     * @param answer_id
     * @return
     */
    public Map<String, Object> getAnswerDetail(String token,String answer_id){

        return questionRemoteDao.getAnswerDetail(token,answer_id);
    }

    /**
     * 我提问过的问题列表
     * @param token
     * @return
     */
    public Map<String, Object> getMineQuestion(String token,int start){
        return questionRemoteDao.getMineQuestion(token,start);
    }

    /**
     * 我回答过的问题列表
     * @param token
     * @return
     */
    public Map<String, Object> getMineAnswer(String token,int start){
        return questionRemoteDao.getMineAnswer(token,start);
    }

    /**
     * 我关注的问题列表
     * @param token
     * @return
     */
    public Map<String, Object> getMineAttentionQuestion(String token,int start){
        return questionRemoteDao.getMineAttentionQuestion(token,start);
    }

    /**
     * 问题的回答详情
     * @param token
     * @param problem_id
     * @return
     */
    public Map<String, Object> getQuestionAnswerDetail(String token,String problem_id,int start){
        return questionRemoteDao.getQuestestAnswerDetail(token,problem_id,start);
    }

    public Map<String, Object> askQuestionNoChangeP(QuestionNoPicture questionNoPicture){

        // The "change" variants route to separate remote methods from askQuestion and
        // askQuestionWithPicture below, though they take the same model types.
        return questionRemoteDao.changeQuestionNoPicture(questionNoPicture);
    }

    public Map<String, Object> askQuestionWithChangePicture(QuestionWithPicture questionWithPicture){

        return questionRemoteDao.changeQuestestWithPicture(questionWithPicture);
    }
    /**
     * 问题提问
     * @param questionNoPicture
     * @return
     */
    public Map<String, Object> askQuestion(QuestionNoPicture questionNoPicture){

        return questionRemoteDao.askQuestestNoPicture(questionNoPicture);
    }

    /**
     * 带图片的问题提问
     * @param questionWithPicture
     * @return
     */
    public Map<String, Object> askQuestionWithPicture(QuestionWithPicture questionWithPicture){

        return questionRemoteDao.askQuestestWithPicture(questionWithPicture);
    }



    /**
     * 未解决的问题的转换问题
     * @param answerNopicture
     * @return
     */
    public Map<String, Object> answerQuestionNoChangePicture(AnswerNoPicture answerNopicture){
        // Routes to changeTheQuestionNoP, whereas answerQuestionNoPicture below uses
        // answerTheQuestionNoP with the same AnswerNoPicture input.
        return questionRemoteDao.changeTheQuestionNoP(answerNopicture);
    }

    /**
     * 抢答转换
     * @param answerWithPicture
     * @return
     */
    public Map<String, Object> answerQuestionWithChangePicture(AnswerWithPicture answerWithPicture){
        return questionRemoteDao.changeTheQuestionWithP(answerWithPicture);
    }



    /**
     * 抢答未解决的问题
     * @param answerNopicture
     * @return
     */
    public Map<String, Object> answerQuestionNoPicture(AnswerNoPicture answerNopicture){
        return questionRemoteDao.answerTheQuestionNoP(answerNopicture);
    }

    /**
     * 回答问题
     * @param answerWithPicture
     * @return
     */
    public Map<String, Object> answerQuestionWithPicture(AnswerWithPicture answerWithPicture){
        return questionRemoteDao.answerTheQuestionWithP(answerWithPicture);
    }

    public List<RecommendAnswer> getRecommendAnswersFromLocal(){
        // Returns an empty list when the cache table does not exist yet.
        return localDao.getRecommendAnswers();
    }

    public void save2Local(List<RecommendAnswer> answers){
        // Appends the batch, first wiping the cache when it already holds more than 30 rows, so
        // the stored size is not strictly capped at 30.
        localDao.save2Local(answers);
    }
}
