/*
 * Shows hot questions in a pull-to-refresh list fetched in pages from the question service.
 * getHotQuestions requests one page off the UI thread and appends it to question_Hot_list, the
 * list the adapter displays, and the adapter is created once, on the first page-0 load. Pull-down
 * empties the list and reloads from offset 0, while pull-up loads from the current size until the
 * server's total count is reached. Each pull closes its indicator through an empty task.
 */
package com.obveren.bole.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.R;
import com.obveren.bole.adapter.QuestionHotAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.QuestionHotNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotQuestionFragment extends Fragment{

    private PullToRefreshListView question_hot_PullListView;
    /**
     * Shared with the adapter and only changed in place, so the adapter always reads the current
     * rows.
     */
    private List<QuestionHotNew> question_Hot_list = new ArrayList<>();
    private QuestionHotAdapter listView_hot_adapter;
    private QuestionHotNew questionHot;
    private ProgressDialog dialog;
    private int start; //请求数据的起始位置
    /**
     * Total reported by the last response that carried a list; it stays 0 until then, so an early
     * pull-up takes the no-more branch.
     */
    private int questionHotcount;
    private LinearLayout noNet_Loading;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hot_question,null);
        question_hot_PullListView = (PullToRefreshListView) view.findViewById(R.id.question_PullListView);

        noNet_Loading = (LinearLayout) view.findViewById(R.id.noNet_Loading);
        initData();
        initPulltoRefreshView();
        return view;
    }

    private void initData() {
        start = 0; // 初始化的状态下  也就是第一次加载的时候的start值
        getHotQuestions(start);
    }

    private void initPulltoRefreshView() {
        question_hot_PullListView.setMode(PullToRefreshBase.Mode.BOTH); //模式是双向滑动   上拉下拉刷新
        question_hot_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start=0;
                // Emptied before the reload so page 0 is not appended to old rows; the adapter is
                // notified at once so the empty list is drawn.
                question_Hot_list.clear();
                getHotQuestions(start);
                if (listView_hot_adapter!=null){
                    listView_hot_adapter.notifyDataSetChanged();
                }
                //这里似乎有个异步的过程  需要用一个异步类来进行操作
                new FinishRefreshhot().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int countHot = question_Hot_list.size();
                // With 20 of 35 loaded, the next request starts at 20; once the size reaches the
                // total, only the footer labels change and nothing is requested.
                if (countHot < questionHotcount ){
                    getHotQuestions(countHot);
                }else{
                  question_hot_PullListView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("没有更多");
                    question_hot_PullListView.getLoadingLayoutProxy(false,true).setPullLabel("");
                    question_hot_PullListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("");
                    question_hot_PullListView.getLoadingLayoutProxy(false,true).setReleaseLabel("");
                }
                if (listView_hot_adapter!=null){
                    listView_hot_adapter.notifyDataSetChanged();
                }
                //这里似乎有个异步的过程  需要用一个异步类来进行操作
                new FinishRefreshhot().execute();
            }
        });
    }

    /**
     * start is the offset of the requested page and is final so the anonymous task can read it.
     */
    public void getHotQuestions(final int start){
        final QuestionService questionService = new QuestionService();
        AsyncTask asyncTask = new AsyncTask() {
            int count;
            @Override
            protected Object doInBackground(Object[] objects) {
                return questionService.getHot(start);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> map = (Map<String, Object>) o;
                // A null result is treated as a network error, with a toast plus the no-network
                // view.
                if (o == null){
                    Toast.makeText(getActivity(),"网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else {
                    String msg = (String) map.get("msg");
                    // Only an absent or empty msg counts as success; any other msg is shown and
                    // the list is left unchanged.
                    if (msg==null||msg.length()==0||msg.equals("")){
                        noNet_Loading.setVisibility(View.GONE);
                        List<QuestionHotNew> questionHotlist = (List<QuestionHotNew>) map.get("listhot");
                        if (questionHotlist==null){
                            Toast.makeText(getActivity(),"没有热门问题",Toast.LENGTH_SHORT).show();
                        }else{
                            question_Hot_list.addAll(questionHotlist);
                            // The adapter is built only when none exists, so a pull-down reload
                            // keeps the existing adapter over the same list object.
                            if (start==0&&listView_hot_adapter==null){
                                listView_hot_adapter = new QuestionHotAdapter(getActivity(),
                                        question_Hot_list);
                                question_hot_PullListView.setAdapter(listView_hot_adapter);
                            }
                            // The total is recorded only when a list came back, and it must be an
                            // Integer for the unboxing to succeed.
                            count = (Integer) map.get("count");
                            questionHotcount = count;
                        }
                    }else {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        asyncTask.execute();
    }
    //定义一个内部类，用来实现刷新效果
    private  class FinishRefreshhot extends AsyncTask<Void,Void,Void>{

        //正在刷新数据
        @Override
        protected Void doInBackground(Void... voids) {
            // Empty work; it lets onRefreshComplete run in onPostExecute on the UI thread after
            // the refresh callback returns.
            return null;
        }

        //刷新完成之后
        @Override
        protected void onPostExecute(Void aVoid) {
            question_hot_PullListView.onRefreshComplete(); //必须调用这个方法  结束刷新状态
            super.onPostExecute(aVoid);
        }
    }
}
