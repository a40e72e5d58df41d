/*
 * Shows the signed-in user's own answers in a pull-to-refresh list, loaded one page at a time from
 * QuestionService. onCreate reads the saved token, starts the first fetch from offset 0, and then
 * binds myAnswersList to the list view through an adapter. Pulling down clears the list and
 * fetches from offset 0 again. Pulling up fetches from the current list size until that size
 * reaches the server's total. Each fetch runs in an AsyncTask whose onPostExecute updates the
 * shared list, the adapter and the total, all on the main thread.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.adapter.MineAnswerListAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.MineAnswer;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的回答
 */
public class MineAnswersActivity extends Activity{

    /**
     * Public static handle to the running instance, set in onCreate, so code outside this activity
     * can reach this screen.
     */
    public static Activity mineAActivity;
    @ViewInject(R.id.mine_answers_Title)
    private NavigationBar mine_answers_Title;
    @ViewInject(R.id.noNet_Loading)
    private LinearLayout noNet_Loading;
    private PullToRefreshListView myAnswers_pullListview;
    private List<MineAnswer> myAnswersList = new ArrayList<MineAnswer>();
    private MineAnswerListAdapter myAnswerAdapter;
    private MineAnswer mineAnswer;
    /**
     * Filled from the server's "count" after each successful page; pull-up compares the list size
     * against it to decide whether more pages exist.
     */
    private int myAnswerNum;//答案总个数
    private int start;

    private String token;
    private SharedPreferences sharedPreferencesUserToken;
    private int ident_V = 0;
    private String mineName,avatar_A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_answers);
        ViewUtils.inject(this);

        mineAActivity = this;
        sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Reads the token with "" as its default; the same value is sent with every page request.
        token = sharedPreferencesUserToken.getString("token", "");

        Intent intent = getIntent();
        ident_V = intent.getIntExtra("ident",0);
        avatar_A = intent.getStringExtra("avatar");
        mineName = intent.getStringExtra("name");

        mine_answers_Title.setTitleText("我的回答");
        mine_answers_Title.setTitleRightButtonVisibility(View.GONE);
        mine_answers_Title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                finish();
            }

            @Override
            public void onRightClickListener() {

            }
        });

        start = 0;
        // The fetch starts before the adapter exists. onPostExecute runs on the main thread, which
        // is busy until onCreate returns, so myAnswerAdapter and the list view are already set
        // when the result arrives.
        getMyAnswer(start);
        myAnswers_pullListview = (PullToRefreshListView) findViewById(R.id.myAnswers_pullListview);
        myAnswerAdapter = new MineAnswerListAdapter(MineAnswersActivity.this,myAnswersList);
        myAnswers_pullListview.setAdapter(myAnswerAdapter);
        // BOTH turns on pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        myAnswers_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        myAnswers_pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                // Emptying the list here blanks the view at once while page 0 loads; getMyAnswer
                // clears it again for offset 0 before adding, so the results do not double up.
                myAnswersList.clear();
                getMyAnswer(start);
                myAnswerAdapter.notifyDataSetChanged();
                // Ends the refresh indicator straight away instead of waiting for the network
                // result.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current size is the next offset. For example, 20 of 45 loaded requests from
                // offset 20; once 45 are loaded the footer shows "没有更多" with its other labels
                // blanked.
                int count = myAnswersList.size();
                if(count < myAnswerNum){
                    getMyAnswer(count);
                }else {
                    myAnswers_pullListview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
                    myAnswers_pullListview.getLoadingLayoutProxy(false, true).setPullLabel("");
                    myAnswers_pullListview.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                    myAnswers_pullListview.getLoadingLayoutProxy(false, true).setReleaseLabel("");
                }
                myAnswerAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });

    }


    /**
     * 结束刷新状态
     */
    private class FinishRefresh extends AsyncTask<Void,Void,Void>{

        /**
         * Does no background work, so onPostExecute runs onRefreshComplete on the main thread in a
         * later pass rather than inside the refresh callback.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            myAnswers_pullListview.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches one page from offset start and appends it to myAnswersList (a page from offset 0
     * replaces the list's contents). A non-empty "msg" is
     * shown as an error. A null "list" means there are no answers. "count" is the total, and it
     * must be present whenever "list" is, because unboxing a missing value throws.
     */
    public void getMyAnswer(final int start) {
        final QuestionService questionService = new QuestionService();
        AsyncTask task = new AsyncTask() {
            // Holds the total only long enough to copy it into myAnswerNum.
            int count;
            @Override
            protected Object doInBackground(Object... params) {
                return questionService.getMineAnswer(token, start);
            }

            //方法执行完自动调用该方法
            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> objectMap = (Map<String, Object>) o;
                //没有网络
                if(!NetworkHelper.isNetworkConnected(MineAnswersActivity.this)){
                    Toast.makeText(MineAnswersActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else if(o == null) {
                    Toast.makeText(MineAnswersActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else{
                    String msg = (String) objectMap.get("msg");
                    // An absent or empty "msg" counts as success; any other text is shown as the
                    // error.
                    if(msg == null||msg.length()==0||msg.equals("")){
                        noNet_Loading.setVisibility(View.GONE);
                        List<MineAnswer> mineAnswerList = (List<MineAnswer>) objectMap.get("list");
                        if (mineAnswerList == null){
                            Toast.makeText(MineAnswersActivity.this, "你还没有回答", Toast.LENGTH_SHORT).show();
                        } else{
                            // A page from offset 0 swaps in a fresh adapter, while later pages
                            // only notify the existing one.
                            if(start==0){
                                myAnswersList.clear();
                            }
                            myAnswersList.addAll(mineAnswerList);
                            if(start==0){
                                myAnswerAdapter = new MineAnswerListAdapter(MineAnswersActivity.this, myAnswersList);
                                myAnswers_pullListview.setAdapter(myAnswerAdapter);
                            }else{
                                myAnswerAdapter.notifyDataSetChanged();
                            }
                            count = (Integer) objectMap.get("count");
                            myAnswerNum = count;
                        }
                    }else {
                        Toast.makeText(MineAnswersActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }
}
