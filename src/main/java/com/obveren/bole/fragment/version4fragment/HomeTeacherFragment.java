/*
 * Shows a list of recommended teachers fetched from the server with the login token stored in the
 * "token" preferences. onCreateView binds the views, reads the token, starts a fetch and attaches
 * an adapter over the shared list; onResume fetches again with start reset to 0. getTheTeacher
 * runs the request on a background AsyncTask and, back on the UI thread, shows the no-network
 * image, shows a server message, or refills the list and binds a new adapter. Pull gestures are
 * disabled, so the list reloads only through these lifecycle calls.
 */
package com.obveren.bole.fragment.version4fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveren.bole.R;
import com.obveren.bole.adapter.version4adapter.HomeHotTeacherAdapter;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.model.version4entity.HotTeacherEntity;
import com.obveren.bole.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeTeacherFragment extends Fragment{
    /**
     * 热门老师
     */
    private List<HotTeacherEntity> homt_Teacher_list=new ArrayList<HotTeacherEntity>();
    private HomeHotTeacherAdapter homeHotTeacherAdapter;
    private String token;
    /**
     * Reset to 0 before every fetch; in onPostExecute, 0 makes a result replace the list instead
     * of being appended to it.
     */
    private int start;
    private SharedPreferences sharedPreferencesUserToken;
    private PullToRefreshListView home_hot_PullListView;
    private int questionHotcount;
    /**
     * Placeholder image shown when a fetch fails while the list is still empty, and hidden again
     * by any flag 0 reply.
     */
    private ImageView noNet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.home_hot_layout_teacher14,null);
        home_hot_PullListView= (PullToRefreshListView) view.findViewById(R.id.home_hot_PullListView);
        noNet= (ImageView) view.findViewById(R.id.noNet);
        sharedPreferencesUserToken =getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Falls back to an empty string when no token is stored, and that value is sent as is.
        token = sharedPreferencesUserToken.getString("token", "");
        start=0;
        // The fetch starts before the adapter is set; onPostExecute is posted to the UI thread, so
        // it runs only after onCreateView returns and the adapter exists.
        getTheTeacher();
        homeHotTeacherAdapter=new HomeHotTeacherAdapter(getActivity(),homt_Teacher_list);
        home_hot_PullListView.setAdapter(homeHotTeacherAdapter);
        home_hot_PullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display onResume follows onCreateView, so two requests run; both see start 0,
        // so whichever finishes second clears and refills the list rather than duplicating rows.
        start=0;
        getTheTeacher();
    }

    /**
     * 获取老师列表
     *
     */
    public void getTheTeacher(){
        final TransmitService transmitService=new TransmitService();
        // doInBackground runs the blocking request on a worker thread, and onPostExecute receives
        // its map on the UI thread.
        AsyncTask task=new AsyncTask(){
            int flag;
            int count;
            @Override
            protected Object doInBackground(Object[] params) {
                Map<String,Object> maps=transmitService.hotTeacherData(token);
                return maps;
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object>maps= (Map<String, Object>) o;
                // Returns early if the fragment has been detached while the request ran, before
                // any view or context is touched.
                if(getActivity()==null){
                    return;
                }
                // Connectivity is checked after the request finishes; when offline, existing rows
                // stay and the placeholder shows only for an empty list.
                if(!NetworkHelper.isNetworkConnected(getActivity())){
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(),"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                    }
                    if(homt_Teacher_list.size()==0){
                        noNet.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A null result counts as a failure and is handled like the offline case,
                    // without a toast.
                    if(o==null) {
                        if (homt_Teacher_list.size() == 0) {
                            noNet.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Flag 0 means success and 1 means an error carrying "msg"; any other
                        // value leaves the screen unchanged.
                        flag= (int) maps.get("flag");
                        if(flag==0){
                            noNet.setVisibility(View.GONE);
                            List<HotTeacherEntity> teacherList= (List<HotTeacherEntity>) maps.get("list");
                            // A missing list keeps the current rows and only shows a toast.
                            if (teacherList==null){
                                if(getActivity()!=null){
                                    Toast.makeText(getActivity(),"没有推荐的老师",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                if(start==0){
                                    homt_Teacher_list.clear();
                                }
                                homt_Teacher_list.addAll(teacherList);
                                // A new adapter is bound over the same list on each success
                                // instead of notifying the old one.
                                homeHotTeacherAdapter=new HomeHotTeacherAdapter(getActivity(),homt_Teacher_list);
                                home_hot_PullListView.setAdapter(homeHotTeacherAdapter);
                            }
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
     * Its background step does nothing, so onRefreshComplete runs on the UI thread just after the
     * calling refresh callback returns, ending the pull widget's refreshing state.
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
