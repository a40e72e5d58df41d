/*
 * Shows unsolved questions in a pull-to-refresh list, fetched in pages from the question service.
 * getUnsolved loads one page off the UI thread and appends it to question_Unsolved_list, which the
 * adapter displays, creating the adapter on the first page-0 load only. Pull-down clears the list
 * and reloads from offset 0, while pull-up continues from the current size until it matches the
 * server's total. Every pull then closes its indicator through an empty task.
 */
package com.obveren.bole.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obveren.bole.adapter.QuestionUnsolvedAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.QuestionUnsolvedNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 未解决问题Fragment
 */
public class UnsolvedProblemsFragment extends Fragment {
    private PullToRefreshListView question_unsolved_PullListView;
    /**
     * The adapter holds this same list, so rows are added and cleared here rather than by
     * replacing the list.
     */
    private List<QuestionUnsolvedNew> question_Unsolved_list = new ArrayList<>();
    private QuestionUnsolvedAdapter listView_unsolve_adapter;
    private QuestionUnsolvedNew questionUnsolved;
    private int start; //请求数据的起始位置
    /**
     * Total reported by the last response that contained a list; it stays 0 until then, which
     * sends an early pull-up to the no-more branch.
     */
    private int questionUncount;
    private LinearLayout noNet_Loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same layout and list id as the hot question screen.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hot_question,null);
        question_unsolved_PullListView = (PullToRefreshListView)
                view.findViewById(R.id.question_PullListView);
        //不显示头部分割线
        question_unsolved_PullListView.getRefreshableView().setHeaderDividersEnabled(false);
        noNet_Loading = (LinearLayout) view.findViewById(R.id.noNet_Loading);
        initData();
        initRefreshData();
        return view;
    }
    //刷新数据
    private void initRefreshData() {
        //刷新数据，两边都可滑动,模式为两边滑动
        question_unsolved_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听
        question_unsolved_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start=0;
                // Cleared before requesting page 0 so the fresh page is not added after the old
                // rows; the adapter is notified so the empty list shows at once.
                question_Unsolved_list.clear();
                getUnsolved(start);
                if (listView_unsolve_adapter!=null){
                    listView_unsolve_adapter.notifyDataSetChanged();
                }
                //这里似乎有个异步的过程  需要用一个异步类来进行操作
                new FinishRefresh().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int countUnsolved  = question_Unsolved_list.size();
                // The list size serves as the next offset: with 15 of 40 loaded, the request
                // starts at 15, and at 40 of 40 only the footer labels change.
                if (countUnsolved < questionUncount ){
                    getUnsolved(countUnsolved);
                }else {
                    // The (false, true) proxy targets only the end loading layout, leaving the
                    // header labels as they were.
                    question_unsolved_PullListView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("没有更多");
                    question_unsolved_PullListView.getLoadingLayoutProxy(false,true).setPullLabel("");
                    question_unsolved_PullListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("");
                    question_unsolved_PullListView.getLoadingLayoutProxy(false,true).setReleaseLabel("");
                }
                if (listView_unsolve_adapter!=null){
                    listView_unsolve_adapter.notifyDataSetChanged();
                }
                new FinishRefresh().execute();
            }
        });
    }

    //初始化数据
    private void initData(){
        start = 0; // 初始化的状态下  也就是第一次加载的时候的start值
        getUnsolved(start);
    }
    /**
     * start is the page offset and is final so the anonymous task can capture it.
     */
    public void getUnsolved(final int start){
        final QuestionService questionService = new QuestionService();
        AsyncTask asyncTask = new AsyncTask() {
            int count;
            @Override
            protected Object doInBackground(Object[] objects) {
                return  questionService.getUnsolved(start);
            }
            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> map = (Map<String, Object>) o;
                // A null result only shows the no-network view; no toast is given here.
                if (o == null){
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else {
                    String  msg = (String) map.get("msg");
                    // An absent or empty msg is success; any other msg is shown as a toast and
                    // nothing else changes.
                    if (msg==null||msg.length()==0||msg.equals("")){
                        noNet_Loading.setVisibility(View.GONE);
                        List<QuestionUnsolvedNew> questionUnsolvedlist = (List<QuestionUnsolvedNew>) map.get("list");
                        if (questionUnsolvedlist==null){
                            Toast.makeText(getActivity(),"没有未解难题",Toast.LENGTH_SHORT).show();
                        }else {
                            question_Unsolved_list.addAll(questionUnsolvedlist);
                        // The adapter is created only if none exists, so later page-0 reloads keep
                        // the adapter already attached to this list.
                        if (start==0&&listView_unsolve_adapter==null) {
                            listView_unsolve_adapter = new QuestionUnsolvedAdapter(getActivity(),
                                    question_Unsolved_list);
                            question_unsolved_PullListView.setAdapter(listView_unsolve_adapter);
                        }
                        // The total is stored only when a list came back; count must be an Integer
                        // for the unboxing to work.
                        count = (Integer) map.get("count");
                        questionUncount = count ;
                        }
                    }else {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Runs no background work, so its onPostExecute ends the refresh state on the UI thread after
     * the pull callback returns.
     */
    private class  FinishRefresh extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            question_unsolved_PullListView.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }
}
