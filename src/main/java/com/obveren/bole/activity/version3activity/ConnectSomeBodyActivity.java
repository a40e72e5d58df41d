/*
 * Lets the user pick people to mention, under the "@联系人" title, from the teachers they follow. On
 * start it loads the followed teachers through StateService into a pull-to-refresh list. Typing in
 * the search box clears that list and starts a search request, or a reload when the box is
 * emptied. Replies arrive in AsyncTask callbacks on the main thread. The searchSeq counter makes
 * callbacks from superseded requests return without touching the list. Chosen avatars live in
 * three static LoginUserid lists, which the GridAdapter draws as a strip above the list; tapping
 * an avatar removes it from all three.
 */
package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.adapter.versions3adapter.ConnectSomebodyAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.MineAttentionTeach;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ConnectSomeBodyActivity extends Activity {
    //create adapter and data
    private PullToRefreshListView pullListView_connectSomeBody;
    /**
     * Static, so it can be reached without an instance; it is replaced by a new adapter whenever a
     * first-page request returns a non-zero count, and the grid's item click notifies whichever
     * adapter is current at that moment.
     */
    public static ConnectSomebodyAdapter connectSomebodyAdapter;

    //实体类
    private MineAttentionTeach connectionSBEnity;

    //表示Item的个数
    private int countTeacherNum;

    //token存放到本地
    private SharedPreferences sharedPreferencesUserToken;

    //list to store connectionSB data
    private List<MineAttentionTeach> connectionSB_list = new ArrayList<MineAttentionTeach>();

    //create initial number
    //开始
    private int start;

    //当前搜索序号
    private int searchSeq;

    //未关注老师
    @ViewInject(R.id.layout_ConnecteNoAttention)
    private LinearLayout layout_ConnecteNoAttention;

    //按钮
    @ViewInject(R.id.btn_ConnecteNoAttention)
    private Button btn_ConnecteNoAttention;

    //private Token
    private String token;

    //title
    @ViewInject(R.id.navBar_connectSB_Title)
    private NavigationBar navBar_connectSB_Title;

    //Search input
    @ViewInject(R.id.et_search_connectSB)
    private EditText et_search_connectSB;

    //显示选择的联系人layout
    @ViewInject(R.id.layout_ChooseLinkman)
    public static LinearLayout layout_ChooseLinkman;

    //GridView显示列表
    private GridView gridView_chooseLinkman_picture;

    /**
     * Draws connect_choose_avatar_list3; ShowDisplayLayout decides whether its strip is visible
     * from connect_choose_avatar_list2, so the two lists must keep the same length.
     */
    public static GridAdapter gridAdapter;

    //分割线
    @ViewInject(R.id.cut_line)
    public static LinearLayout cut_line;

    //显示图片的加载
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this has to
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_somebody_layout);
        // Fills every @ViewInject field; the navigation bar, search box and no-attention button
        // read below would still be null if any of them were used before this call.
        ViewUtils.inject(this);

        sharedPreferencesUserToken = getSharedPreferences("token",
                Context.MODE_PRIVATE);

        // Falls back to an empty string when nothing is stored; the value goes into every request
        // and is copied onto each loaded item.
        token = sharedPreferencesUserToken.getString("token", "");

        navBar_connectSB_Title.setTitleText("@联系人");

        navBar_connectSB_Title.setTitleRightButtonText("完成");

        //监听事件
        navBar_connectSB_Title
                .setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {

                    @Override
                    public void onLeftClickListener() {
                        finish();
                    }

                    @Override
                    public void onRightClickListener() throws JSONException {
                        finish();
                    }
                });

        // start is only ever set to 0 in this class, so every request asks for the first page.
        start = 0;

        // The request is sent before the list view and adapter are assigned just below, which
        // works because onPostExecute is queued on the main thread and cannot run until onCreate
        // has returned.
        getAttentionTeacher(start);

        pullListView_connectSomeBody = (PullToRefreshListView) findViewById(R.id.pullListView_connectSomeBody);

        //listView
        connectSomebodyAdapter = new ConnectSomebodyAdapter(
                ConnectSomeBodyActivity.this, connectionSB_list);

        pullListView_connectSomeBody.setAdapter(connectSomebodyAdapter);

        //不允许刷新
        pullListView_connectSomeBody.setMode(PullToRefreshBase.Mode.DISABLED);

        //设置edittext的搜索功能
        et_search_connectSB.addTextChangedListener(mTextWatcher);

        et_search_connectSB.setTypeface(FontsUtils.getTypeface(this));

        gridView_chooseLinkman_picture = (GridView) findViewById(R.id.gridView_chooseLinkman_picture);

        gridAdapter = new GridAdapter(this);

        gridView_chooseLinkman_picture.setAdapter(gridAdapter);

        gridView_chooseLinkman_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The three avatar lists are parallel and must stay aligned by index: the grid
                // draws list3 and the visibility check reads list2. Each removes the element found
                // at the tapped position by index.
                LoginUserid.connect_choose_avatar_list.remove(position);
                LoginUserid.connect_choose_avatar_list2.remove(position);
                LoginUserid.connect_choose_avatar_list3.remove(position);

                // Once the last avatar is tapped away, list2 is empty and ShowDisplayLayout hides
                // the strip and the divider.
                gridAdapter.notifyDataSetChanged();
                connectSomebodyAdapter.notifyDataSetChanged();
                ShowDisplayLayout();
            }
        });

        // The LoginUserid lists are static and outlive this activity, so the strip may already
        // have avatars when the screen opens.
        ShowDisplayLayout();

        // This button sits in the layout that getAttentionTeacher shows only when the server
        // returns no followed teachers.
        btn_ConnecteNoAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ConnectSomeBodyActivity.this, "跳到搜索老师关注页", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ConnectSomeBodyActivity.this, AttentionSearchTeacherActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Captures the text before each edit and compares it with the text after, ignoring spaces, so
     * that edits which only add or remove spaces send no request.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private String searchName;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Read from the field before the edit is applied, so afterTextChanged can compare the
            // old text with the new.
            searchName = et_search_connectSB.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = et_search_connectSB.getSelectionStart();
            editEnd = et_search_connectSB.getSelectionEnd();

            int flag = 0;

            //搜索请求
            String name = et_search_connectSB.getText().toString();

            //点击hit之前
            String nameTemp1 = "";
            // Strips every space, e.g. " a b " becomes "ab"; typing a space after "ab" leaves both
            // stripped strings equal and flag stays 0.
            for (int i = 0; i < searchName.length(); i++) {
                if (searchName.charAt(i) != ' ') {
                    nameTemp1 = nameTemp1 + searchName.charAt(i);
                }
            }

            //点击hit之后
            String nameTemp = "";
            for (int i = 0; i < name.length(); i++) {
                if (name.charAt(i) != ' ') {
                    nameTemp = nameTemp + name.charAt(i);
                }
            }

            if (nameTemp1.equals(nameTemp)) {
                flag = 0;
            } else if (!nameTemp1.equals(nameTemp)) {
                flag = 1;
            }

            // A real change, e.g. "ab" becoming "abc", empties the list, restarts at page 0 and
            // bumps searchSeq so callbacks from any earlier search or load are ignored.
            if (flag == 1) {
                connectionSB_list.clear();
                start = 0;
                searchSeq++;
                // The request sends the raw text, spaces included; only the choice between
                // searching and reloading uses the stripped length.
                if (nameTemp.length() > 0) {
                    searchConnect(name, start);
                } else if (nameTemp.length() == 0) {
                    getAttentionTeacher(start);
                }
                // Refreshes the list right away, so it shows as empty until the new reply arrives.
                connectSomebodyAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }

        }
    };

    /**
     * Static so it can be called without an instance; it reads only list2's size and shows both
     * the chosen-contacts strip and the divider when that list is non-empty.
     */
    public static void ShowDisplayLayout() {
        if (LoginUserid.connect_choose_avatar_list2.size() == 0) {
            layout_ChooseLinkman.setVisibility(View.GONE);
            cut_line.setVisibility(View.GONE);
        } else if (LoginUserid.connect_choose_avatar_list2.size() != 0) {
            layout_ChooseLinkman.setVisibility(View.VISIBLE);
            cut_line.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Searches the followed users by name, appending matches to connectionSB_list; searchSeq is
     * copied into seq at call time so a reply is applied only if no newer text change has happened
     * since.
     */
    public void searchConnect(final String newSearchName, final int start) {
        final StateService stateService = new StateService();
        final int seq = searchSeq;
        //create asyncTask
        AsyncTask asyncTask = new AsyncTask() {

            private int count;

            @Override
            protected Object doInBackground(Object[] params) {
                return stateService.getSearchDataConnect(token, newSearchName, start);
            }

            @Override
            protected void onPostExecute(Object o) {
                // A newer edit has already cleared the list and sent its own request, so this
                // stale reply is dropped before it can append old matches.
                if (seq != searchSeq) {
                    return;
                }
                final Map<String, Object> objectMap = (Map<String, Object>) o;
                // Network state is checked when the reply arrives, not when the request was sent,
                // and a lost connection takes precedence over a null reply.
                boolean flag = NetworkHelper.isNetworkConnected(ConnectSomeBodyActivity.this);
                if (!flag) {
                    Toast.makeText(ConnectSomeBodyActivity.this, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else if (o == null) {
                    Toast.makeText(ConnectSomeBodyActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                } else {
                    String msg;
                    // Expects an Integer under "flag", where 0 means success and any other value
                    // means an error text stored under "msg".
                    int flag1 = (Integer) objectMap.get("flag");
                    if (flag1 == 0) {
                        List<MineAttentionTeach> mineAttentionTeacheList = (List<MineAttentionTeach>) objectMap.get("list_connectSB");

                        if (mineAttentionTeacheList == null) {
                            Toast.makeText(ConnectSomeBodyActivity.this, "没有关注此用户", Toast.LENGTH_SHORT).show();
                        } else {

                            connectionSB_list.addAll(mineAttentionTeacheList);

                            // Stamps the token on every item in the list, including those appended
                            // by earlier replies, not only the new ones.
                            for (int i = 0; i < connectionSB_list.size(); i++) {
                                MineAttentionTeach mineAttentionTeach = connectionSB_list.get(i);
                                mineAttentionTeach.setToken(token);
                            }

                            count = (Integer) objectMap.get("count");

                            countTeacherNum = count;

                            if (count == 0) {
                                Toast.makeText(ConnectSomeBodyActivity.this, "没有关注此用户", Toast.LENGTH_SHORT).show();
                            } else if (start == 0) {
                                connectSomebodyAdapter = new ConnectSomebodyAdapter(ConnectSomeBodyActivity.this, connectionSB_list);
                                pullListView_connectSomeBody.setAdapter(connectSomebodyAdapter);
                            }
                        }
                    } else {
                        //toast提示您的错误
                        msg = (String) objectMap.get("msg");
                        Toast.makeText(ConnectSomeBodyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        asyncTask.execute();

    }

    //获取关注老师信息
    public void getAttentionTeacher(final int start) {
        final StateService stateService = new StateService();
        final int seq = searchSeq;
        //create asyncTask
        AsyncTask asyncTask = new AsyncTask() {

            private int count;

            @Override
            protected Object doInBackground(Object[] params) {
                return stateService.getConnectSomebody(token, start);
            }

            @Override
            protected void onPostExecute(Object o) {
                if (seq != searchSeq) {
                    return;
                }
                final Map<String, Object> objectMap = (Map<String, Object>) o;
                boolean flag = NetworkHelper.isNetworkConnected(ConnectSomeBodyActivity.this);
                if (!flag) {
                    Toast.makeText(ConnectSomeBodyActivity.this, "请链接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else if (o == null) {
                    Toast.makeText(ConnectSomeBodyActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                } else {
                    String msg;
                    int flag1 = (Integer) objectMap.get("flag");
                    if (flag1 == 0) {
                        List<MineAttentionTeach> mineAttentionTeacheList = (List<MineAttentionTeach>) objectMap.get("list");

                        // A null list means nothing is followed; the layout holding the button to
                        // the teacher search page is shown instead.
                        if (mineAttentionTeacheList == null) {
                            Toast.makeText(ConnectSomeBodyActivity.this, "没有关注的老师", Toast.LENGTH_SHORT).show();

                            layout_ConnecteNoAttention.setVisibility(View.VISIBLE);
                        } else {
                            // The no-attention layout is hidden again whenever a list comes back,
                            // so it does not linger after a later load succeeds.
                            layout_ConnecteNoAttention.setVisibility(View.GONE);
                            connectionSB_list.addAll(mineAttentionTeacheList);

                            for (int i = 0; i < connectionSB_list.size(); i++) {
                                MineAttentionTeach mineAttentionTeach = connectionSB_list.get(i);
                                mineAttentionTeach.setToken(token);
                            }

                            count = (Integer) objectMap.get("count");

                            countTeacherNum = count;

                            if (count == 0) {
                                Toast.makeText(ConnectSomeBodyActivity.this, "没有关注的老师", Toast.LENGTH_SHORT).show();
                            } else if (start == 0) {
                                connectSomebodyAdapter = new ConnectSomebodyAdapter(ConnectSomeBodyActivity.this, connectionSB_list);
                                pullListView_connectSomeBody.setAdapter(connectSomebodyAdapter);
                            }
                        }
                    } else {
                        //toast提示您的错误
                        msg = (String) objectMap.get("msg");
                        Toast.makeText(ConnectSomeBodyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        asyncTask.execute();
    }

    /**
     * doInBackground does nothing; the task only causes onRefreshComplete to run later on the main
     * thread, outside the text-change callback that starts it.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pullListView_connectSomeBody.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows the chosen avatars from connect_choose_avatar_list3, one image per entry.
     */
    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Sets the activity's shared options: a placeholder while loading, an image on
            // failure, memory and disk caching, and RGB_565 decoding at 2 bytes per pixel instead
            // of 4.
            options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().
                    showImageOnLoading(context.getResources().getDrawable(R.drawable.little)).
                    showImageOnFail(context.getResources().getDrawable(R.drawable.failed)).
                    cacheInMemory(true).cacheOnDisk(true).
                    bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return LoginUserid.connect_choose_avatar_list3.size();
        }

        @Override
        public Object getItem(int position) {
            return LoginUserid.connect_choose_avatar_list3.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions stand in as ids, so an id changes when an earlier avatar is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when no recycled view is offered; recycled rows reuse the
            // cached ImageView through the ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.connect_choose_item, parent, false);
                holder = new ViewHolder();
                holder.imgView_choose_connect_item = (ImageView) convertView
                        .findViewById(R.id.imgView_choose_connect_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null or empty URL gets the default image. Both branches set an image, so a
            // recycled row never keeps the previous avatar.
            if (LoginUserid.connect_choose_avatar_list3.get(position) != null && LoginUserid.connect_choose_avatar_list3.get(position).length() != 0) {
                ImageLoader.getInstance().displayImage(LoginUserid.connect_choose_avatar_list3.get(position), holder.imgView_choose_connect_item, options);
            } else {
                holder.imgView_choose_connect_item.setImageResource(R.drawable.boledefault1);
            }

            return convertView;
        }

    }

    /**
     * Caches the row's ImageView so getView skips findViewById when a row is reused.
     */
    class ViewHolder {
        ImageView imgView_choose_connect_item;
    }

}
