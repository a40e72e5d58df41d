/*
 * Shows the user's messages in one of two modes chosen by the "newInfor" intent extra. With 1, it
 * lists every MineMessage stored in the local database, with pulling disabled. With 0, it pages
 * messages from UserService with pull-down reload and pull-up loading, the same way the answers
 * screen does. Opening the screen resets the saved unread-message count to 0. Leaving through the
 * back key or the title's left button reads the stored messages again, drops as many leading
 * records as were shown in mode 1, and saves the rest through SaveFailState.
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.adapter.MineInformationAdapter;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.SaveFailState;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineInformationActivity extends Activity{

    @ViewInject(R.id.mine_Information_title)
    private NavigationBar mine_Information_title;
    @ViewInject(R.id.noNet_Loading)
    private LinearLayout noNet_Loading;
    private PullToRefreshListView mine_information_ListView;
    private List<MineMessage> myInformationList = new ArrayList<MineMessage>();
    private MineInformationAdapter mineInformationAdapter;
    private MineMessage mineMessage;
    private String tempName_Message;
    private SharedPreferences sharedPreferencesUserToken;
    /**
     * Editor for the "inforNum" preferences, used only to write the reset unread count.
     */
    private SharedPreferences.Editor editorInfoNum;
    private SharedPreferences sharedPreferencesInfoNum;

    private UserPictureSetDao userPictureSetDao;
    private String token;
    private int messageNum;
    private String picPath = StorageHelper.getSDCardPath() + "/" + "aidebole/.cache/";

    private int start;
    /**
     * 1 means show locally stored messages, 0 means page from the server; other values leave the
     * list without an adapter.
     */
    private int newInfor;
    public static Activity mineInfo;
    private SaveFailState saveFailState;

    private DbUtils dbUtils = MainApplication.dbUtils;
    /**
     * Number of stored messages shown in mode 1; it stays 0 in mode 0, so leaving then passes
     * every stored record on.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_information);
        ViewUtils.inject(this);

        mineInfo = this;
        sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");

        if (token == null){
            Toast.makeText(this, "请登录后查看", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = getIntent();
            newInfor = intent.getIntExtra("newInfor",0);
            // Zeroes the shared unread counter and commits it under "infornum", so the saved count
            // also reads 0 after this screen opens.
            LoginUserid.mineInformationNum = 0;
            sharedPreferencesInfoNum = getSharedPreferences("inforNum", Context.MODE_PRIVATE);
            editorInfoNum = sharedPreferencesInfoNum.edit();
            editorInfoNum.putInt("infornum", LoginUserid.mineInformationNum);
            editorInfoNum.commit();

            saveFailState = new SaveFailState();

            mine_Information_title.setTitleText("我的消息");
            mine_Information_title.setTitleRightButtonVisibility(View.GONE);
            mine_Information_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
                @Override
                public void onLeftClickListener() {
                    List<MineMessage> allInroList = new ArrayList<>();
                    try {
                        allInroList = dbUtils.findAll(MineMessage.class);
                        if(allInroList != null){
                            // Removes the first count records. For example, with 3 shown at open
                            // and 5 now stored, the 2 that remain are passed to save2LocalMyInfo.
                            for(int i=0;i<count;i++){
                                allInroList.remove(0);
                            }
                            saveFailState.save2LocalMyInfo(allInroList);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Finishes only after the save attempt; a DbException is printed and the
                    // screen still closes.
                    finish();
                }

                @Override
                public void onRightClickListener() {

                }
            });

            start = 0;
            mine_information_ListView = (PullToRefreshListView) findViewById(R.id.mine_information_ListView);
            if(newInfor == 1){
                try {
                    // A null result from findAll is replaced by an empty list, so the adapter and
                    // size never see null.
                    myInformationList = dbUtils.findAll(MineMessage.class);
                    if (myInformationList == null) {
                        myInformationList = new ArrayList<MineMessage>();
                    }
                    count = myInformationList.size();
                    mineInformationAdapter = new MineInformationAdapter(MineInformationActivity.this,myInformationList);
                    mine_information_ListView.setAdapter(mineInformationAdapter);
                    mine_information_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else if(newInfor == 0){
                // As in the answers screen, the fetch starts before the adapter is set, and its
                // result is applied after onCreate returns.
                getMyMessage(start);
                mineInformationAdapter = new MineInformationAdapter(MineInformationActivity.this,myInformationList);
                mine_information_ListView.setAdapter(mineInformationAdapter);
                mine_information_ListView.setMode(PullToRefreshBase.Mode.BOTH);
                mine_information_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        start = 0;
                        myInformationList.clear();
                        getMyMessage(start);
                        mineInformationAdapter.notifyDataSetChanged();
                        new FinishRefresh().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // This local count shadows the activity field; it is the size used as the
                        // next page offset. For example, 10 loaded of 30 requests from offset 10.
                        int count = myInformationList.size();
                        if(count < messageNum){
                            getMyMessage(count);
                        }else {
                            mine_information_ListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多了");
                            mine_information_ListView.getLoadingLayoutProxy(false, true).setPullLabel("");
                            mine_information_ListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                            mine_information_ListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");
                        }
                        mineInformationAdapter.notifyDataSetChanged();
                        new FinishRefresh().execute();
                    }
                });
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Runs the same trim-and-save as the left title button, after the default back handling.
        super.onBackPressed();

        List<MineMessage> allInfoList = new ArrayList<>();
        try {
            allInfoList = dbUtils.findAll(MineMessage.class);
            if(allInfoList != null){
                for(int i=0;i<count;i++){
                    allInfoList.remove(0);
                }
                saveFailState.save2LocalMyInfo(allInfoList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 结束刷新状态
     */
    private class FinishRefresh extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mine_information_ListView.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }

    public void getMyMessage(final int start) {
        final UserService userService = new UserService();
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            // This task-local count shadows the activity's count, so setting it here leaves the
            // stored-message count used on exit unchanged.
            int count;
            @Override
            protected Object doInBackground(Object... params) {
                Object object = null;
                // Picks the service by mode: getMineInfo for 0, and getNewInformationData for 1
                // after clearing the shown list.
                if(newInfor == 0){
                    object = userService.getMineInfo(token, start);
                }else if(newInfor == 1){
                    myInformationList.clear();
                    object = stateService.getNewInformationData(token, start);
                }
                return object;
            }

            //方法执行完自动调用该方法
            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> objectMap = (Map<String, Object>) o;
                //没有网络
                if(!NetworkHelper.isNetworkConnected(MineInformationActivity.this)){
                    Toast.makeText(MineInformationActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else if(o == null) {
                    Toast.makeText(MineInformationActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    noNet_Loading.setVisibility(View.VISIBLE);
                }else{
                    String msg = (String) objectMap.get("msg");
                    if(msg == null||msg.length()==0||msg.equals("")){
                        noNet_Loading.setVisibility(View.GONE);
                        List<MineMessage> mineMessageList = (List<MineMessage>) objectMap.get("list");
                        if (mineMessageList == null){
                            Toast.makeText(MineInformationActivity.this, "没有消息", Toast.LENGTH_SHORT).show();
                        } else{
                            // Offset 0 replaces the list and installs a new adapter; any other
                            // offset appends and notifies.
                            if(start == 0){
                                myInformationList.clear();
                            }
                            myInformationList.addAll(mineMessageList);
                            if(start==0){
                                mineInformationAdapter = new MineInformationAdapter(MineInformationActivity.this, myInformationList);
                                mine_information_ListView.setAdapter(mineInformationAdapter);
                            }else{
                                mineInformationAdapter.notifyDataSetChanged();
                            }
                            // Unboxing requires "count" in every response that carries a "list".
                            count = (Integer) objectMap.get("count");
                            messageNum = count;
                        }
                    }else {
                        Toast.makeText(MineInformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }
}
