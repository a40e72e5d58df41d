package com.obveren.bole.data.state;

import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.RelyStateEntity;

import java.util.List;
import java.util.Map;

public class StateService {
    StateRemoteDao stateRemoteDao=new StateRemoteDao();

    /**
     * 伯乐圈
     *
     * @param token
     * @param start
     * @return
     */
    public Map<String, Object> getCircleDtat(String token, int start) {
        return stateRemoteDao.getCircleDataDetail(token, start);
    }

    /**
     * 详情
     * 伯乐圈
     *
     * @param token
     * @param id
     * @param start
     * @return
     */
    public Map<String, Object> getStateDetailData(String token, String id, int start) {
        return stateRemoteDao.stateDetail(token, id, start);
    }

    /**
     * 新建一个无图的状态
     *
     * @param createStateNoPicture
     * @return
     */
    public Map<String, Object> createNewState(CreateStateNoPicture createStateNoPicture) {

        return stateRemoteDao.sendState(createStateNoPicture);
    }
    /**
     * 新建一个有图片的状态
     *
     * @param createStateWithPicture
     * @return
     */
    public Map<String, Object> createNewStateWithPicture(CreateStateWithPicture createStateWithPicture) {
        return stateRemoteDao.sendStateWithPicture(createStateWithPicture);
    }

    /**
     * 转发的具体实现
     *
     * @param relyStateEntity
     * @return
     */
    public Map<String, Object> relayState(RelyStateEntity relyStateEntity) {
        return stateRemoteDao.getRelyState(relyStateEntity);
    }

    /**
     * 点赞
     * @param token
     * @param feeds_id
     * @param action
     * @param device
     * @param is_forward
     * @return
     */
    public Map<String, Object> praiseState(String token,String feeds_id,String action,String device,String is_forward) {
        return stateRemoteDao.getStatePraise(token,feeds_id,action,device,is_forward);
    }
    /**
     * 更多老师无搜索
     * @param token
     * @return
     */
    public Map<String, Object> getMoreTeacherNoSearch( String token){
        return stateRemoteDao.getMoreTeacherNoSearch(token);
    }

    /**
     * 更多老师有搜索
     * @param token
     * @return
     */
    public Map<String, Object> getMoreTeacherWithSearch( String token) {
        return stateRemoteDao.getMoreTeacherWithSearch(token);
    }

    /**
     * 全部关注
     * @param token
     * @param device
     * @param ids
     * @return
     */
    public Map<String, Object> attentionAllTeacher(String token, String device, List<String> ids){return stateRemoteDao.attentionAllTeacher(token,device,ids);}
    /**
     * 我关注过的老师穿过来关注界面
     * @param token
     * @param start
     * @return
     */
    public Map<String, Object> getConnectSomebody(String token,int start){return stateRemoteDao.getMineAttentionteach(token,start);}
    /**
     * 搜索获取数据
     * @param token
     * @param keywords
     * @param start
     * @return
     */
    public Map<String, Object> getSearchData( String token, String keywords, int start){
        return stateRemoteDao.getSearchDataDeatil(token,keywords,start);
    }

    /**
     * 搜索获取数据并且关注
     * @param token
     * @param keywords
     * @param start
     * @return
     */
    public Map<String, Object> getSearchDataConnect( String token,String keywords,int start){
        return stateRemoteDao.getSearchDataDeatilConnect(token,keywords,start);
    }

    /**
     * 关注
     * @param token
     * @param action
     * @param id
     * @param type
     * @return
     */
    public Map<String, Object> attentionTeacher(String token,String action,String id,String type){
        return stateRemoteDao.getRecommendAttention(token,action,id,type);
    }

    /**
     * 新信息
     * @return
     */
    public Map<String, Object> getNewInformationData(String token,int start){
        return stateRemoteDao.getNewInformation(token,start);
    }
}
