/*
 * Shows a list of recommended teachers and lets the user follow all of them at once or skip
 * straight to MainActivity. onCreate reads the saved token, sets up the navigation bar and starts
 * getMoreTeacherList, which fetches teachers in the background and appends them to
 * recommendedTeacherList. The follow button passes the id list held in LoginUserid to
 * attentionAllTeacher. On success that call moves to MainActivity and finishes this screen. Both
 * requests return a map in which flag 0 means success and flag 1 carries a "msg" text that is
 * shown as a toast.
 */
package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.adapter.versions3adapter.AttentionGreatTeacherAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.AttentionGreatTeacherEntity;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AttentionMoreTeacherActivity extends Activity implements View.OnClickListener{
    /**
     * Holds the rows the adapter shows; fetched teachers are appended here, so entries add up
     * across calls.
     */
    private List<AttentionGreatTeacherEntity> recommendedTeacherList = new ArrayList<AttentionGreatTeacherEntity>();
    /**
     * On each button click this is set to the same list object held by LoginUserid, not to a copy.
     */
    private List<String> attentionTeacherId_List = new ArrayList<String>();
    private AttentionGreatTeacherEntity recommenderTeacherEntity;
    private SharedPreferences sharedPreferencesUserToken;
    private String token;
    private AttentionGreatTeacherAdapter attentionGreatTeacherAdapter;
    @ViewInject(R.id.navBar_attentionTeacher_title)
    private NavigationBar navBar_attentionTeacher_title;
    @ViewInject(R.id.btn_attentionMore_Teacher)
    private Button btn_attentionMore_Teacher;
    private PullToRefreshListView pullListView_attention_greatTeacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attention_teacher_layout);
        ViewUtils.inject(this);
        // If no token is stored, getString returns an empty string, and that value is sent with
        // every request.
        sharedPreferencesUserToken=getSharedPreferences("token", Context.MODE_PRIVATE);
        token=sharedPreferencesUserToken.getString("token","");
        navBar_attentionTeacher_title.setTitleText("关注优秀老师");
        navBar_attentionTeacher_title.setTitleRightButtonText("跳过");
        navBar_attentionTeacher_title.setTitleLeftButtonVisibility(View.GONE);
        // The left button is hidden, so only the right (skip) button acts. finish() stops the user
        // from coming back here with the back button after MainActivity opens.
        navBar_attentionTeacher_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {

            }
            @Override
            public void onRightClickListener() throws JSONException {
                Intent intent=new Intent(AttentionMoreTeacherActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //获取推荐老师的信息
        getMoreTeacherList();
        attentionGreatTeacherAdapter = new AttentionGreatTeacherAdapter(AttentionMoreTeacherActivity.this,recommendedTeacherList);
        pullListView_attention_greatTeacher = (PullToRefreshListView)findViewById(R.id.pullListView_attention_greatTeacher);
        pullListView_attention_greatTeacher.setAdapter(attentionGreatTeacherAdapter);
        // DISABLED turns off the pull-to-refresh gestures, so the view behaves like a plain list.
        pullListView_attention_greatTeacher.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Runs stateService.getMoreTeacherNoSearch off the main thread, then handles the result on the
     * main thread. It checks connectivity first, then a null result, then the "flag" value.
     */
    public void getMoreTeacherList(){
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object...params) {
                return stateService.getMoreTeacherNoSearch(token);
            }
            @Override
            protected void onPostExecute(Object result) {
                // Casting a null result is allowed in Java, so the cast comes before the null
                // check without failing.
                Map<String,Object> map = (Map)result;
                // Connectivity is checked after the request has finished, so when offline this
                // toast wins even if a result came back.
                if(!NetworkHelper.isNetworkConnected(AttentionMoreTeacherActivity.this)){
                    Toast.makeText(AttentionMoreTeacherActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                }else if (result == null){
                    Toast.makeText(AttentionMoreTeacherActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }else{
                    // Unboxing needs "flag" to be present in the map. A flag other than 0 or 1 is
                    // ignored without any message.
                    int flag=(Integer)map.get("flag");
                    if(flag==0){
                        List<AttentionGreatTeacherEntity> moreTeacherList = (List<AttentionGreatTeacherEntity>) map.get("list");
                        if (moreTeacherList == null) {
                            Toast.makeText(AttentionMoreTeacherActivity.this, "没有推荐的老师", Toast.LENGTH_SHORT).show();
                        } else {
                            recommendedTeacherList.addAll(moreTeacherList);
                            // A new adapter is built over the same list and set again, instead of
                            // only notifying the old adapter.
                            attentionGreatTeacherAdapter = new AttentionGreatTeacherAdapter(AttentionMoreTeacherActivity.this, recommendedTeacherList);
                            pullListView_attention_greatTeacher.setAdapter(attentionGreatTeacherAdapter);
                        }
                    }else if(flag==1){
                        String msg=(String)map.get("msg");
                        Toast.makeText(AttentionMoreTeacherActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    @Override
    @OnClick({R.id.btn_attentionMore_Teacher})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_attentionMore_Teacher:
                attentionTeacherId_List = LoginUserid.attention_teacher_id_List;
                // The device type is sent to the service as the string "1".
                String device = "1";
                attentionAllTeacher(token,device,attentionTeacherId_List);
                break;
        }
    }

    //关注全部老师
    public void attentionAllTeacher(final String token,final String device,final List<String> ids){
        // Follows every teacher in ids with one background call, using the same result checks as
        // getMoreTeacherList.
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return stateService.attentionAllTeacher(token,device,ids);
            }

            @Override
            protected void onPostExecute(Object result) {
                Map<String,Object> map = (Map)result;
                if(!NetworkHelper.isNetworkConnected(AttentionMoreTeacherActivity.this)){
                    Toast.makeText(AttentionMoreTeacherActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                }else if (result == null){
                    Toast.makeText(AttentionMoreTeacherActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }else{
                    int flag=(Integer)map.get("flag");
                    if(flag==0){
                        // On success a toast is shown, then the screen moves to MainActivity and
                        // finishes, as the skip button does.
                        Toast.makeText(AttentionMoreTeacherActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                        boolean status = (Boolean)map.get("status");
                        Intent intent=new Intent(AttentionMoreTeacherActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(flag==1){
                        String msg=(String)map.get("msg");
                        Toast.makeText(AttentionMoreTeacherActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Replaces the content of MainActivity's static mainLayout with QuestionAndAnswerActivity. It
     * starts that activity in the activity group under the id "AttentionMoreTeacherActivity" and
     * adds its decor view. removeAllViews comes first so that only the new view remains. isHome is
     * then set and the tab images and colors are updated to match.
     */
    public void changerActivity(){
        MainActivity.mainLayout.removeAllViews();
        Intent intent = new Intent(AttentionMoreTeacherActivity.this,QuestionAndAnswerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = MainActivity.activityGroup.getLocalActivityManager().startActivity("AttentionMoreTeacherActivity",intent);
        View view = window.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isHome=true;
        MainActivity.switchTabImageAndTextColor();
    }

    /**
     * Does nothing in the background; its only effect is to call onRefreshComplete on the main
     * thread once the task finishes.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pullListView_attention_greatTeacher.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
