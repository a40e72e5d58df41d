/*
 * Lets the user search teachers to follow. The full list loads first, then a new query runs each
 * time the typed text changes, ignoring spaces. An empty query, once spaces are removed, reloads
 * the full list. searchGeneration is raised for every effective change and on destroy. Each
 * request remembers the value it started with and drops its result if the value has since changed,
 * so only the newest query fills the shared list. The list view and adapter are public static, so
 * onDestroy clears them only when they belong to this instance.
 */
package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.adapter.versions3adapter.AttentionSearchTeacherAdapter;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.AttentionSearchTeacherEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AttentionSearchTeacherActivity extends Activity {
    private SharedPreferences sharedPreferencesUserToken;
    private String token;
    /**
     * Static, so it is shared by all instances. onCreate and every successful response replace it,
     * and onDestroy sets it to null.
     */
    public static AttentionSearchTeacherAdapter attentionSearchTeacherAdapter;
    private List<AttentionSearchTeacherEntity> attentionSTeacher_list = new ArrayList<AttentionSearchTeacherEntity>();
    public static PullToRefreshListView pullListView_attentionSearchTeacher;
    private AttentionSearchTeacherEntity attentionSearchTeacherEntity;
    /**
     * Example: typing "a" raises this to 1 and request A captures 1. Typing "ab" raises it to 2
     * and request B captures 2. When A returns, 1 != 2, so its result is dropped.
     */
    private int searchGeneration = 0;
    @ViewInject(R.id.et_search_attentionTeacher)
    private EditText et_search_attentionTeacher;
    @ViewInject(R.id.navBar_attentionSearchTeach_Title)
    private NavigationBar navBar_attentionSearchTeach_Title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attention_search_teacher_layout);
        ViewUtils.inject(this);
        sharedPreferencesUserToken=getSharedPreferences("token", Context.MODE_PRIVATE);
        token=sharedPreferencesUserToken.getString("token","");
        navBar_attentionSearchTeach_Title.setTitleText("关注优秀老师");
        navBar_attentionSearchTeach_Title.setTitleRightButtonVisibility(View.GONE);
        navBar_attentionSearchTeach_Title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                finish();
            }
            @Override
            public void onRightClickListener() throws JSONException {

            }
        });
        //默认加载老师列表
        getSearchTeacherList();
        pullListView_attentionSearchTeacher = (PullToRefreshListView) findViewById(R.id.pullListView_attentionSearchTeacher);
        attentionSearchTeacherAdapter = new AttentionSearchTeacherAdapter(this,attentionSTeacher_list);
        pullListView_attentionSearchTeacher.setAdapter(attentionSearchTeacherAdapter);
        pullListView_attentionSearchTeacher.setMode(PullToRefreshBase.Mode.DISABLED);
        et_search_attentionTeacher.addTextChangedListener(mTextWatcher);
        et_search_attentionTeacher.setTypeface(FontsUtils.getTypeface(this));
    }

    @Override
    protected void onDestroy() {
        // Responses that arrive after destroy no longer match, so they do not touch this screen's
        // views or show toasts.
        searchGeneration++;
        // A newer instance may already have stored its own list view in the static fields.
        // Comparing the context keeps this instance from clearing them.
        if (pullListView_attentionSearchTeacher != null && pullListView_attentionSearchTeacher.getContext() == this) {
            pullListView_attentionSearchTeacher = null;
            attentionSearchTeacherAdapter = null;
        }
        super.onDestroy();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private String searchName;
        private int editStart ;
        private int editEnd ;
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text before the edit; afterTextChanged compares it with the text after the
            // edit.
            searchName = et_search_attentionTeacher.getText().toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_search_attentionTeacher.getSelectionStart();
            editEnd = et_search_attentionTeacher.getSelectionEnd();
            String newSearchName = et_search_attentionTeacher.getText().toString();
            //去掉空格比较
            String ss = "";
            String ss1 = "";
            boolean b = false;
            // Only the ' ' character is removed, not other whitespace. For example, "ab" changed
            // to "ab " gives "ab" both times, so no request is made.
            for (int i = 0; i < searchName.length(); i++) {
                if(searchName.charAt(i)!=' '){
                    ss+=searchName.charAt(i);
                }
            }
            for (int i = 0; i <newSearchName.length() ; i++) {
                if(newSearchName.charAt(i)!=' '){
                    ss1+=newSearchName.charAt(i);
                }
            }
            if(ss.equals(ss1)){
                b=false;
            }else if(!ss.equals(ss1)){
                b=true;
            }
            // When the texts differ, the list is cleared right away and the adapter notified, so
            // old rows disappear while the new request runs.
            if(b==true){
                searchGeneration++;
                attentionSTeacher_list.clear();
                if(ss1.length() > 0){
                    // The query is sent with its spaces kept, and the offset is always 0 from
                    // here.
                    searchAttentionTC(newSearchName,0);
                }else if(ss1.length() == 0){
                    // This branch is reached when the field is empty or holds only spaces.
                    getSearchTeacherList();
                }
                // Earlier requests still running are not cancelled, but their results are ignored
                // once a newer query has started.
                attentionSearchTeacherAdapter.notifyDataSetChanged();
                // Pull mode is disabled, so this only resets any refresh indicator after a
                // background no-op.
                new FinishRefresh().execute();
            }

        }
    };
    //根据搜索条件请求网络
    public void searchAttentionTC(final String newSearchName,final int start){
        // Requests teachers matching newSearchName from offset start, returning a map with "flag"
        // and, on success, "list_attentionTC".
        final StateService stateService = new StateService();
        // Captured on the main thread when the request is made and compared again when the
        // response arrives.
        final int generation = searchGeneration;
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object...params) {
                return stateService.getSearchData(token,newSearchName,start);
            }
            @Override
            protected void onPostExecute(Object result) {
                // This check comes before every toast and list change, so an outdated response has
                // no visible effect at all.
                if (generation != searchGeneration) {
                    return;
                }
                Map<String,Object> map = (Map)result;
                if(!NetworkHelper.isNetworkConnected(AttentionSearchTeacherActivity.this)){
                    Toast.makeText(AttentionSearchTeacherActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                }else if (result == null){
                    Toast.makeText(AttentionSearchTeacherActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }else{
                    int flag=(Integer)map.get("flag");
                    if(flag==0){
                        // This response uses the key "list_attentionTC", while the full-list load
                        // uses "list".
                        List<AttentionSearchTeacherEntity> moreSearchTeacherList = (List<AttentionSearchTeacherEntity>) map.get("list_attentionTC");
                        if (moreSearchTeacherList == null) {
                            Toast.makeText(AttentionSearchTeacherActivity.this, "没有推荐的老师", Toast.LENGTH_SHORT).show();
                        } else {
                            // Appends to the list that was cleared at the text change. The new
                            // adapter also replaces the static field.
                            attentionSTeacher_list.addAll(moreSearchTeacherList);
                            attentionSearchTeacherAdapter = new AttentionSearchTeacherAdapter(AttentionSearchTeacherActivity.this,attentionSTeacher_list);
                            pullListView_attentionSearchTeacher.setAdapter(attentionSearchTeacherAdapter);
                        }
                    }else if(flag==1){
                        String msg=(String)map.get("msg");
                        Toast.makeText(AttentionSearchTeacherActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    //加载初始化所有的老师
    public void getSearchTeacherList(){
        // Loads the unfiltered list through getMoreTeacherWithSearch. It is called from onCreate
        // and again whenever the search text becomes empty after spaces are removed.
        final StateService stateService = new StateService();
        final int generation = searchGeneration;
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object...params) {
                return stateService.getMoreTeacherWithSearch(token);
            }
            @Override
            protected void onPostExecute(Object result) {
                // Like the search, a result that arrives after typing has moved on is dropped.
                // This stops the full list from mixing with search results.
                if (generation != searchGeneration) {
                    return;
                }
                Map<String,Object> map = (Map)result;
                if(!NetworkHelper.isNetworkConnected(AttentionSearchTeacherActivity.this)){
                    Toast.makeText(AttentionSearchTeacherActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                }else if (result == null){
                    Toast.makeText(AttentionSearchTeacherActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }else{
                    int flag=(Integer)map.get("flag");
                    if(flag==0){
                        List<AttentionSearchTeacherEntity> moreSearchTeacherList = (List<AttentionSearchTeacherEntity>) map.get("list");
                        if (moreSearchTeacherList == null) {
                            Toast.makeText(AttentionSearchTeacherActivity.this, "没有推荐的老师", Toast.LENGTH_SHORT).show();
                        } else {
                            attentionSTeacher_list.addAll(moreSearchTeacherList);
                            attentionSearchTeacherAdapter = new AttentionSearchTeacherAdapter(AttentionSearchTeacherActivity.this,attentionSTeacher_list);
                            pullListView_attentionSearchTeacher.setAdapter(attentionSearchTeacherAdapter);
                        }
                    }else if(flag==1){
                        String msg=(String)map.get("msg");
                        Toast.makeText(AttentionSearchTeacherActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * The null check is needed because onDestroy may have cleared the static list view before this
     * callback runs.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (pullListView_attentionSearchTeacher != null) {
                pullListView_attentionSearchTeacher.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
