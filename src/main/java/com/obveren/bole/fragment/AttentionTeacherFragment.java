/*
 * Shows the user's followed teachers in a pull-to-refresh list, loaded page by page with the saved
 * token. getAttentionTeacher runs the request off the UI thread and, when it returns, fills
 * attentionTeacherList, which the adapter shows directly. Page 0 replaces the list and installs a
 * new adapter, while later pages are appended. Pull-down restarts from offset 0, and pull-up asks
 * for the next page starting at the current list size until it reaches the total count the server
 * reported. Each pull ends with an empty task whose completion closes the refresh indicator, and
 * tapping a row opens the teacher's detail screen with that teacher's id.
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
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.adapter.AttentionTeacherAdapter;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttentionTeacherFragment extends Fragment{

    private PullToRefreshListView attention_teacher_pullListview;
    private LinearLayout noNet_Loading;
    /**
     * Backing list shared with the adapter; the refresh handlers and the request callback both
     * change it in place, so the adapter has to be notified after each change.
     */
    private List<MineAttentionTeach> attentionTeacherList = new ArrayList<>();
    private AttentionTeacherAdapter attentionTeacherAdapter;
    private SharedPreferences sharedPreferencesUserToken;
    private String token;
    private int start; //请求数据的起始位置
    /**
     * Total number of followed teachers from the last successful response; it stays 0 until one
     * arrives, so a pull-up before then shows the no-more labels.
     */
    private int countTeacherNum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_attention_layout,null);
        attention_teacher_pullListview = (PullToRefreshListView) view.findViewById(R.id.attention_pullListview);
        noNet_Loading = (LinearLayout) view.findViewById(R.id.noNet_Loading);
        sharedPreferencesUserToken = getActivity().getSharedPreferences("token",getActivity().MODE_PRIVATE);
        // A missing token yields an empty string, which is still sent with each request.
        token  = sharedPreferencesUserToken.getString("token","");
        // The first request starts before the refresh listener is attached; its result arrives
        // later on the UI thread.
        initData();
        initRefreshLayout();
        return view;
    }
    //刷新数据
    private void initRefreshLayout() {
        // BOTH enables the pull-down header and the pull-up footer, which the two callbacks below
        // handle.
        attention_teacher_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        attention_teacher_pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                // The list is emptied and the adapter told at once so old rows vanish before page
                // 0 returns; the callback also clears the list for start 0.
                attentionTeacherList.clear();
                getAttentionTeacher(start);
                if (attentionTeacherAdapter!=null){
                    attentionTeacherAdapter.notifyDataSetChanged();
                }
                //这里似乎有个异步的过程  需要用一个异步类来进行操作
                new FinishRefreshTeacher().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current size is the offset of the next page: with 10 of 25 loaded, the
                // request starts at 10, and with 25 of 25 the footer labels switch to the no-more
                // text instead.
                int count = attentionTeacherList.size();
                if (count<countTeacherNum){
                    getAttentionTeacher(count);
                }else{
                    // The (false, true) proxy addresses only the end loading layout, so the
                    // pull-down header keeps its labels.
                    attention_teacher_pullListview.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("没有更多");
                    attention_teacher_pullListview.getLoadingLayoutProxy(false,true).setPullLabel("");
                    attention_teacher_pullListview.getLoadingLayoutProxy(false,true).setRefreshingLabel("");
                    attention_teacher_pullListview.getLoadingLayoutProxy(false,true).setReleaseLabel("");
                }
                if (attentionTeacherAdapter!=null&&attentionTeacherAdapter.getCount()>0){
                    attentionTeacherAdapter.notifyDataSetChanged();
                }
                //这里似乎有个异步的过程  需要用一个异步类来进行操作
                new FinishRefreshTeacher().execute();
            }
        });

        attention_teacher_pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reported positions are one above indices in attentionTeacherList, so 1 is
                // subtracted; the first teacher row arrives as position 1 and maps to index 0.
                MineAttentionTeach mineAttentionTeach = attentionTeacherList.get(position -1);
                String id_teach = mineAttentionTeach.getId();
                Intent intent = new Intent(getActivity(),AnswererDetailActivity.class);
                intent.putExtra("id",id_teach);
                startActivity(intent);
            }
        });
    }

    //初始化的数据
    private void initData() {
        start = 0; // 初始化的状态下  也就是第一次加载的时候的start值
        getAttentionTeacher(start);
    }

    /**
     * The parameter shadows the start field and gives the offset of this page; the callback uses
     * it to choose between replacing the list and appending to it.
     */
    public void getAttentionTeacher(int start){
        final UserService userService = new UserService();
        AsyncTask asyncTask = new AsyncTask() {
            int count;
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the UI thread; the result is read as a map with msg, count and list
                // entries, or null when the request fails.
                return userService.getMineTeacher(token,start);
            }
            @Override
            protected void onPostExecute(Object o) {
                Map<String ,Object> map = (Map<String, Object>) o;
                // Stops when the fragment is no longer attached to an activity, since the toasts
                // and views below need one.
                if (getActivity() == null){
                    return;
                }
                // Connectivity is checked before the result, so the no-network view shows even if
                // a result came back.
                if (!NetworkHelper.isNetworkConnected(getActivity())){
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else if(o==null){
                    Toast.makeText(getActivity(),"网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else {
                    String msg = (String) map.get("msg");
                    // An absent or empty msg marks success; any other msg is shown as a toast and
                    // the list is left as it is.
                    if (msg==null||msg.length()==0||msg.equals("")){
                        noNet_Loading.setVisibility(View.GONE);
                        // count must be present as an Integer here, because it is unboxed
                        // directly.
                        count = (Integer) map.get("count");
                        countTeacherNum = count;
                        if (countTeacherNum == 0){
                            Toast.makeText(getActivity(),"没有关注的老师",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<MineAttentionTeach> mineAttentionTeacheList
                                = (List<MineAttentionTeach>) map.get("list");
                        if (mineAttentionTeacheList == null){
                            Toast.makeText(getActivity(),"没有关注的老师",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Page 0 always replaces whatever the list holds rather than adding to it.
                        if (start==0){
                            attentionTeacherList.clear();
                        }
                        attentionTeacherList.addAll(mineAttentionTeacheList);
                        // Every item, including those from earlier pages, is given the current
                        // token.
                        for (int i = 0; i < attentionTeacherList.size(); i++) {
                            MineAttentionTeach mineAttentionTeach = attentionTeacherList.get(i);
                            mineAttentionTeach.setToken(token);
                        }
                        // A new adapter over the shared list is set only for the first page. Later
                        // pages are added to the list that adapter already holds, and it is told so.
                        if (start==0){
                            attentionTeacherAdapter = new AttentionTeacherAdapter(getActivity(),
                                    attentionTeacherList);
                            attention_teacher_pullListview.setAdapter(attentionTeacherAdapter);
                        }else {
                            attentionTeacherAdapter.notifyDataSetChanged();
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
    private  class FinishRefreshTeacher extends AsyncTask<Void,Void,Void>{

        //正在刷新数据
        @Override
        protected Void doInBackground(Void... voids) {
            // No background work; the task exists only so that onRefreshComplete runs in
            // onPostExecute on the UI thread, after the refresh callback has returned.
            return null;
        }

        //刷新完成之后
        @Override
        protected void onPostExecute(Void aVoid) {
            attention_teacher_pullListview.onRefreshComplete(); //必须调用这个方法  结束刷新状态
            super.onPostExecute(aVoid);
        }
    }
}
