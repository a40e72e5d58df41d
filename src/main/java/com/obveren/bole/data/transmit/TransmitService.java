/*
 * Gives callers one entry point for forwarding posts, posting questions and answers, loading feeds
 * and details, praising, searching teachers, registering and resetting passwords. Every method
 * hands its arguments straight to a remote DAO and returns that DAO's map unchanged. Only picture
 * answers go to AnswerQuestionRemoteDao; every other call goes to TransmitRemoteDao. The answer
 * DAO keeps upload progress in its own fields, so all sendAnswerWithPicture calls made through one
 * TransmitService instance share that progress.
 */
package com.obveren.bole.data.transmit;

import android.graphics.Bitmap;

import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.CreateTransmitEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;

import java.util.Map;

public class TransmitService {

    TransmitRemoteDao transmitRemoteDao=new TransmitRemoteDao();
    /**
     * One instance per service, so its image counter and last result persist between
     * picture-answer calls.
     */
    private AnswerQuestionRemoteDao answerQuestionRemoteDao =new AnswerQuestionRemoteDao();

    public Map<String,Object> createForward(CreateTransmitEntity createTransmitEntity){
        return transmitRemoteDao.createForward(createTransmitEntity);
    }

    public Map<String,Object> createForwardProblem(CreateTransmitEntity createTransmitEntity){
        return transmitRemoteDao.createForwardProblem(createTransmitEntity);
    }

    public Map<String,Object> forwardDetail(String token,String id,int start){
        return transmitRemoteDao.forwardDetail(token,id,start);
    }

    public Map<String,Object> forwardProblemDetail(String token,String id,int start){
        return transmitRemoteDao.forwardProblemDetail(token, id, start);
    }

    public Map<String,Object> sendProblemNoP(CreateStateNoPicture createStateNoPicture){
        return transmitRemoteDao.sendProblem(createStateNoPicture);
    }

    public Map<String,Object> sendProblemWithP(CreateStateWithPicture createStateWithPicture){
        return transmitRemoteDao.sendProblemWithPicture(createStateWithPicture);
    }

    public Map<String,Object> sendAnswer(AnswerProblemEntity answerProblemEntity){
        // Text-only answers go to TransmitRemoteDao.sendNewAnswer, not to
        // AnswerQuestionRemoteDao.sendNewAnswer.
        return transmitRemoteDao.sendNewAnswer(answerProblemEntity);
    }

    public Map<String,Object> sendAnswerWithPicture(AnswerProblemEntity answerProblemEntity){
        // Uploads the images one by one, then posts the answer. It returns null if an image upload
        // gets no usable reply.
        return answerQuestionRemoteDao.sendAnswerWithPicture(answerProblemEntity);
    }

    //获取最新或者最热的数据
    public Map<String,Object> getHotNewData(String token,int start){
        // The start argument is passed through unchanged as the paging offset of the feed query.
        return transmitRemoteDao.getHotNewDataDetail(token, start);
    }

    public Map<String,Object> getProblemDetailData(String token,String id,int start){
        return transmitRemoteDao.problemDetail(token, id, start);
    }

    public Map<String,Object> praiseProblem(String token,String feeds_id,String action,String is_forward){
        return transmitRemoteDao.praiseProblem(token, feeds_id, action, is_forward);
    }

    public Map<String,Object> hotTeacherData(String token){
        return transmitRemoteDao.getHotTeacher(token);
    }

    public Map<String,Object> searchTeacherIndex(String token,int start){
        return transmitRemoteDao.searchTeacherIndex(token, start);
    }

    public Map<String,Object> searchTeacher(String token,String keywords,int start){
        return transmitRemoteDao.searchTeacher(token, keywords, start);
    }


    public Map<String,Object> registerNewPerson(String tel,String smscode,String pw,int is_image,Bitmap avatar){
        // The is_image flag and the avatar bitmap are passed through unchanged, whether or not an
        // avatar is supplied.
        return transmitRemoteDao.registerNewPerson(tel, smscode, pw, is_image, avatar);
    }


    public Map<String,Object> foundNewPassword(String tel,String smscode,String pw){
//      把新密码和验证码等信息上传到服务器进行修改
        return transmitRemoteDao.foundNewPassword(tel, smscode, pw);
    }



}
