/*
 * Shows the newest question-and-answer topics in a pageable pull-to-refresh list.
 * getTheLast(start) fetches a page at offset start on a background AsyncTask; offset 0 replaces
 * the shared list, a larger offset appends to it, and each non-empty reply stores the server's
 * total in questionHotcount. Pulling down reloads from offset 0, and pulling up requests the next
 * page at the current list size until that size reaches the total, after which the footer labels
 * are changed to mark the end. Each pull is closed by FinishRefreshhot without waiting for the
 * fetch to return.
 */
package com.obveren.bole.fragment.version4fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.R;
import com.obveren.bole.adapter.version4adapter.HomeHotTheLastAdapter;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新话题Fragment
 */
public class HomeTheLastFragment extends Fragment{

    /**
     * 热门问答
     */
    private List<QuestionAnswerEntity> homt_Hot_list=new ArrayList<QuestionAnswerEntity>();
    private HomeHotTheLastAdapter homeHotTheLastAdapter;
    private String token;
    /**
     * Set here but not read by the fetch: getTheLast takes its own start parameter, which shadows
     * this field inside the task.
     */
    private int start;
    private SharedPreferences sharedPreferencesUserToken;
    private PullToRefreshListView home_hot_PullListView;
    /**
     * Total item count reported by the server; it stays 0 until a non-empty page arrives, so a
     * pull-up before then finds 0 not below 0 and shows the end-of-list labels.
     */
    private int questionHotcount;
    private ImageView noNet;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.home_hot_layout14,null);
        home_hot_PullListView= (PullToRefreshListView) view.findViewById(R.id.home_hot_PullListView);
        noNet= (ImageView) view.findViewById(R.id.noNet);
        sharedPreferencesUserToken =getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");
        start=0;
        getTheLast(start);
        homeHotTheLastAdapter=new HomeHotTheLastAdapter(getActivity(),homt_Hot_list);
        home_hot_PullListView.setAdapter(homeHotTheLastAdapter);
        // BOTH enables pull-down reload and pull-up paging, handled by the listener below.
        home_hot_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
        home_hot_PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!NetworkHelper.isNetworkConnected(getActivity())){
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(),"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                    }
                    // Offline, no request is made; the rows are redrawn and the indicator is
                    // closed.
                    homeHotTheLastAdapter.notifyDataSetChanged();
                    new FinishRefreshhot().execute();
                }else {
                    start = 0;
                    // Restores the footer's last-updated label, which the pull-up branch replaces
                    // once everything is loaded.
                    home_hot_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
                    getTheLast(start);
                    // This runs before the request completes, so it only redraws current rows; new
                    // data is applied in onPostExecute.
                    if (homeHotTheLastAdapter != null) {
                        homeHotTheLastAdapter.notifyDataSetChanged();
                    }
                    // Closes the indicator right away, so it disappears before the new page
                    // arrives.
                    new FinishRefreshhot().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!NetworkHelper.isNetworkConnected(getActivity())){
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(),"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                    }
                    homeHotTheLastAdapter.notifyDataSetChanged();
                    new FinishRefreshhot().execute();
                }else {
                    // The next page starts at the number of loaded rows; with 20 rows and a total
                    // of 45, getTheLast(20) is called, and at 45 rows nothing is requested.
                    int countHot = homt_Hot_list.size();
                    if (countHot < questionHotcount) {
                        getTheLast(countHot);
                    } else {
                        // All items are loaded, so the footer's pull, refreshing and release texts
                        // are blanked and only the end label is shown.
                        home_hot_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
                        home_hot_PullListView.getLoadingLayoutProxy(false, true).setPullLabel("");
                        home_hot_PullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                        home_hot_PullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");

                    }
                    if (homeHotTheLastAdapter != null) {
                        homeHotTheLastAdapter.notifyDataSetChanged();
                    }
                    new FinishRefreshhot().execute();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // No fetch here; data loads on creation and through pulls only.
        super.onResume();
    }

    /**
     *获取新话题
     *
     */
    public void getTheLast(final int start){
        final TransmitService transmitService=new TransmitService();
        AsyncTask task=new AsyncTask(){
            int flag;
            int count;
            @Override
            protected Object doInBackground(Object[] params) {
                Map<String,Object> maps=transmitService.getHotNewData(token,start);
                return maps;
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object>maps= (Map<String, Object>) o;
                // Stops if the fragment was detached while the request ran, before views or
                // context are used.
                if(getActivity()==null){
                    return;
                }
                // Connectivity is checked after the request returns; offline keeps the loaded rows
                // and shows the placeholder only for an empty list.
                if(!NetworkHelper.isNetworkConnected(getActivity())){
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(),"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                    }
                    if(homt_Hot_list.size()==0){
                        noNet.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(o==null){
                        if(homt_Hot_list.size()==0){
                            noNet.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Flag 0 means success and 1 means an error carrying "msg"; other values
                        // change nothing.
                        flag= (int) maps.get("flag");
                        if(flag==0){
                            noNet.setVisibility(View.GONE);
                            List<QuestionAnswerEntity> stateList= (List<QuestionAnswerEntity>) maps.get("list");
                            // Clearing happens before the empty check, so a first-page reply with
                            // no items leaves the list empty.
                            if(start==0){
                                homt_Hot_list.clear();
                            }
                            // An empty or missing page adds nothing and leaves questionHotcount at
                            // its previous value.
                            if (stateList==null||stateList.size()==0){
                            }else {
                                homt_Hot_list.addAll(stateList);
                                count= (int) maps.get("count");
                                questionHotcount=count;
                                // A new adapter is bound only for a first page; appended pages
                                // rely on the notify call below.
                                if(start==0){
                                    homeHotTheLastAdapter=new HomeHotTheLastAdapter(getActivity(),homt_Hot_list);
                                    home_hot_PullListView.setAdapter(homeHotTheLastAdapter);
                                }
                            }
                            // Runs for empty replies too, so a list just cleared by a reload is
                            // redrawn.
                            homeHotTheLastAdapter.notifyDataSetChanged();
                        }else if(flag==1){
                            String msg= (String) maps.get("msg");
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        };
        task.execute();
    }


    /**
     * Its background step does nothing, so onRefreshComplete runs on the UI thread shortly after
     * the pull callback returns, independent of whether the fetch has finished.
     */
    private class FinishRefreshhot extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            home_hot_PullListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
