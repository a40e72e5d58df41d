/*
 * Shows the questions the user follows in a pull-to-refresh list, loaded page by page from
 * QuestionService with the stored token. onCreateView reads the token, loads the first page and
 * wires the listeners. Each load runs in an AsyncTask whose onPostExecute appends to
 * attentionQuestionList, the same list the adapter displays. A load from offset 0 builds a fresh
 * adapter, while later loads only notify the existing one. countQuestionNum, the server's total,
 * decides whether pulling up fetches more. A separate empty task ends the refresh animation after
 * either pull.
 */
package com.obveren.bole.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.R;
import com.obveren.bole.activity.QuestionAnswerDetailActivity;
import com.obveren.bole.adapter.AttentionQuestionsAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.MineAttentionQuestion;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttentionQuestionFragment extends Fragment {

    /**
     * This list is shared with the adapter, so changes here show up after notifyDataSetChanged
     * without rebuilding the adapter.
     */
    private List<MineAttentionQuestion> attentionQuestionList=new ArrayList<>();
    private AttentionQuestionsAdapter attentionQuestionAdapter;
    private PullToRefreshListView attention_question_pullListview;
    private LinearLayout noNet_Loading;
    /**
     * Only ever set to 0; pages after the first use the list size as their offset instead.
     */
    private int start;
    /**
     * Holds the last "count" the server reported, used as the upper bound for paging.
     */
    private int countQuestionNum;

    private String token;
    private SharedPreferences sharedPreferencesUserToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.my_attention_layout,null);
        attention_question_pullListview= (PullToRefreshListView) view.findViewById(R.id.attention_pullListview);
        noNet_Loading= (LinearLayout) view.findViewById(R.id.noNet_Loading);
        // With no saved token the requests go out with an empty token.
        sharedPreferencesUserToken=getActivity().getSharedPreferences("token",getActivity().MODE_PRIVATE);
        token=sharedPreferencesUserToken.getString("token","");
        // The token must be read before initData, because the first request captures it.
        initData();
        initRefreshLayout();
        return view;
    }

    private void initRefreshLayout() {
        attention_question_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        attention_question_pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first makes the page from offset 0 replace the shown items instead of
                // being appended to them.
                start=0;
                attentionQuestionList.clear();
                getAttentionQuestion(start);
                // Notifying right after the clear empties the visible list until the new page
                // arrives.
                if(attentionQuestionAdapter!=null){
                    attentionQuestionAdapter.notifyDataSetChanged();
                }
                new FinishRefreshQuestion().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next offset is the number of items already loaded. For example, with a total
                // of 25 and 20 loaded, the request starts at 20. At 25 nothing is fetched and the
                // footer labels change to "没有更多".
                int count=attentionQuestionList.size();
                if(count<countQuestionNum){
                    getAttentionQuestion(count);
                }else{
                    attention_question_pullListview.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("没有更多");
                    attention_question_pullListview.getLoadingLayoutProxy(false,true).setPullLabel("");
                    attention_question_pullListview.getLoadingLayoutProxy(false,true).setRefreshingLabel("");
                    attention_question_pullListview.getLoadingLayoutProxy(false,true).setReleaseLabel("");
                }
                if(attentionQuestionAdapter!=null&&attentionQuestionAdapter.getCount()>0){
                    attentionQuestionAdapter.notifyDataSetChanged();
                }
                new FinishRefreshQuestion().execute();
            }
        });

        attention_question_pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions here run one ahead of list indexes, so position 1 maps to the first
            // question.
            MineAttentionQuestion mineAttentionQuestion=attentionQuestionList.get(position-1);
                String problem_id=mineAttentionQuestion.getId();
                Intent intent=new Intent(getActivity(),QuestionAnswerDetailActivity.class);
                intent.putExtra("problem_id",problem_id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        start=0;
        getAttentionQuestion(start);
    }

    /**
     * The start parameter, not the field, is captured by the task, and onPostExecute uses it to
     * choose between building an adapter and notifying one.
     */
    public void getAttentionQuestion(final int start){
        final QuestionService questionService=new QuestionService();
        AsyncTask task=new AsyncTask() {
            int count;
            @Override
            protected Object doInBackground(Object[] objects) {
                return questionService.getMineAttentionQuestion(token,start);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> objectMap=(Map<String, Object>) o;
                // Connectivity is checked only after the request returns; when offline the
                // no-network layout is shown and any returned data is ignored.
                if (!NetworkHelper.isNetworkConnected(getActivity())) {
                    noNet_Loading.setVisibility(View.VISIBLE );
                    return;
                }
                if(o==null){
                    Toast.makeText(getActivity(),"网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else{
                    String msg= (String) objectMap.get("msg");
                    // A non-empty "msg" counts as a server error, so it is shown as a toast and
                    // the list is left as it was.
                    if(msg!=null&&msg.length()!=0&&!msg.equals("")){
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }else{
                        noNet_Loading.setVisibility(View.GONE);
                        // The total is refreshed on every page, so later pulls compare against the
                        // newest count.
                        count= (Integer) objectMap.get("count");
                        countQuestionNum=count;
                        if(count==0){
                            Toast.makeText(getActivity(),"没有关注的问题",Toast.LENGTH_SHORT).show();
                        }else{
                            List<MineAttentionQuestion> mineAttentionQuestionList= (List<MineAttentionQuestion>) objectMap.get("list_Q");
                            if(mineAttentionQuestionList==null){
                                Toast.makeText(getActivity(),"没有关注的问题",Toast.LENGTH_SHORT).show();
                            }else{
                                attentionQuestionList.addAll(mineAttentionQuestionList);
                                // Only the first page builds and attaches the adapter; later pages
                                // rely on the adapter already existing.
                                if(start==0){
                                    attentionQuestionAdapter=new AttentionQuestionsAdapter(getActivity(),attentionQuestionList);
                                    attention_question_pullListview.setAdapter(attentionQuestionAdapter);
                                }else{
                                    attentionQuestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * The empty background step makes onRefreshComplete run on the main thread after the refresh
     * callback has returned. It ends the animation whether or not the data task has finished yet.
     */
    private class FinishRefreshQuestion extends AsyncTask<Void ,Void,Void>{

        @Override
        protected Void doInBackground(Void[] voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            attention_question_pullListview.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }
}
