/*
 * Shows one forwarded post: the reposter's header, the liker avatars, the quoted original item and
 * a paged list of replies, plus a box for writing a reply. onCreate inflates three header views
 * into a pull-to-refresh list and starts getForwardDetail, which fills the headers and the list
 * from the service result. Likes, follows and replies each run their own AsyncTask and update the
 * screen in onPostExecute. Mention state lives in static LoginUserid lists and fields, which
 * ConnectSomeBodyActivity fills and this activity reads in onResume; leaving by the nav button,
 * the back key or a successful send clears them.
 */
package com.obveren.bole.activity.version4actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity;
import com.obveren.bole.activity.version3activity.StateDetailActivity;
import com.obveren.bole.adapter.version4adapter.TransmitDetailAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.model.version4entity.TransmitDetailEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitDetailActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.navBar_transmit_title)
    private NavigationBar navBar_transmit_title;
    /**
     * Public and static, so other classes can reach the reply box. onResume looks it up again, and
     * the text watcher, the send handler and the keyboard helpers all act on whatever it holds at
     * that moment.
     */
    @ViewInject(R.id.et_myRelay_transmitDetail)
    public static EditText et_myRelay_transmitDetail;
    /**
     * Set to the reposter's name on each successful load.
     */
    private String name_state = "";
    private String content_id = "";
    private ImageView imgView_personPicture, imgView_transmitPicture, imgView_nolike, imgView_like;
    private ImageView imgView_forward, imgView_comment;
    private TextView tv_common_presonName, tv_transmitDescribe, tv_state_creatTime, tv_common_personSign;
    private GridView gridView_common_answerPicture;
    private TextView tv_common_answerTime, tv_common_answer, tv_common_answerTransmitNum;
    private LinearLayout layout_common_answerEvaluate, pressPerson_Layout, layout_PressPerson;
    private LinearLayout layout_common_answerLike, layout_common_answerTransmit, layout_common_attentionMore;
    private LinearLayout layout_transmit_Detail, jiantou_layout, home_qaButton_Layout;
    private RelativeLayout layout_common_item;
    private TextView tv_common_answerEvaluateNum, tv_common_answerLikeNum;
    private Button btn_common_attentionMore, btn_common_noAttention, btn_common_withAttention;
    private LinearLayout layout_common_attention;
    /**
     * Replaced with a new GridAdapter every time initPressGridView runs, which happens once per
     * successful detail load.
     */
    public static GridAdapter gridAdapter;
    /**
     * Holds this instance from onCreate onward, so static code elsewhere can reach this screen.
     */
    public static Activity transmitActivity;
    /**
     * Copy of passid taken on each load and used as the target of follow and unfollow calls.
     */
    private String personId;
    /**
     * Chosen mention names joined with '@' in onResume, such as "a@b". The watcher and the send
     * handler remove "@" + this value from the reply text.
     */
    private String connectName = "";
    private View view_cutLine, view_cutLine_1;
    @ViewInject(R.id.layout_transmitDetail_bottom)
    private LinearLayout layout_transmitDetail_bottom;
    @ViewInject(R.id.imgView_takePicture)
    private ImageView imgView_takePicture;


    @ViewInject(R.id.btn_sendMyidea)
    public static Button btn_sendMyidea;

    private JSONArray feeds_image;
    /**
     * options_state is built in onCreate for the reposter avatar. options is only assigned in the
     * GridAdapter constructor, so the quoted image at the end of a load uses the options that
     * initPressGridView has just built.
     */
    private DisplayImageOptions options_state, options;
    /**
     * token is read once from the "token" preferences file, with "" if it is absent. needContent
     * is a snapshot of the reply text taken in onResume, and the watcher rebuilds the box from it.
     */
    private String token, needContent = "";
    /**
     * Starts as the "forward_id" intent extra; each successful load overwrites it with the
     * server's forward_id, which is what a tap on the quoted block opens.
     */
    private String forward_id;
    private SharedPreferences sharedPreferencesUserToken;
    /**
     * Follow state sent to attentionTeacher; see the note where a load sets it.
     */
    private String action;


    private PullToRefreshListView pullListView_transmitDetail;
    private TransmitDetailAdapter transmitDetailAdapter;
    /**
     * The same list object the adapters are built on. Page 0 replaces its contents, later pages
     * append, and a new reply is put in at index 0.
     */
    private List<TransmitDetailEntity> transmitDetail_list = new ArrayList<>();

    /**
     * forwardType picks the load endpoint and never changes after onCreate. id is the forward's
     * own id, used for loading, liking and replying. passid is the reposter's user id, null until
     * the first load succeeds.
     */
    private String forwardType;
    private String id;
    private String passid;

    /**
     * Offset of the page being requested; 0 means reload from the top.
     */
    private int start;
    /**
     * Stays null when neither Wi-Fi nor mobile data is on, and is sent as-is with each reply.
     */
    private String create_ip;
    private NetworkHelper networkHelper;
    private TransmitDetailEntity transmitDetailEntity;
    /**
     * Avatar URLs of the likers, rebuilt from "member" on each load and read by GridAdapter.
     */
    private List<String> praisePerson_List = new ArrayList<>();
    /**
     * num_like is the like count that the like toggle changes locally. rely_Num is the server's
     * comment count and caps pull-up paging.
     */
    private int num_like, rely_Num;
    private RelyStateEntity relyStateEntity;
    /**
     * Starts equal to forwardType; after a load it holds the server's "type", which chooses the
     * like endpoint and the screen opened by a tap on the quoted block.
     */
    private String forwardDetailType;
    private String forwardId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transmit_detail_layout4);
        // Must run after setContentView so that the @ViewInject fields resolve, and before the nav
        // bar is touched below.
        ViewUtils.inject(this);

        options_state = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.little)
                .showImageOnFail(R.drawable.boledefault1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        transmitActivity = this;
        networkHelper = new NetworkHelper();
        // Wi-Fi takes priority over mobile data for the IP sent with replies; with neither, only a
        // toast is shown and create_ip stays null.
        if (NetworkHelper.isWIFIEnabled(this)) {
            create_ip = GetPhoneIP.getLocalIpAddressWIFI(this);
        } else if (NetworkHelper.isMobileNetwork(this)) {
            create_ip = GetPhoneIP.getLocalIpAddressGPRS();
        } else {
            Toast.makeText(this,"无网络连接",Toast.LENGTH_SHORT).show();
        }
        sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        forward_id = intent.getStringExtra("forward_id");

        // Both fields start from the same extra; only forwardDetailType is later replaced by the
        // server's value.
        forwardType = forwardDetailType = intent.getStringExtra("forwardType");


        navBar_transmit_title.setTitleText("转发详情");
        navBar_transmit_title.setTitleRightButtonVisibility(View.GONE);
        // Leaving through the nav bar clears the three shared mention lists, so a mention picked
        // here does not carry over into another screen's reply box.
        navBar_transmit_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                finish();
                LoginUserid.connect_choose_avatar_list.clear();
                LoginUserid.connect_choose_avatar_list2.clear();
                LoginUserid.connect_choose_avatar_list3.clear();
            }

            @Override
            public void onRightClickListener() throws JSONException {

            }
        });

        // Has to run before the headers are added and before initQuestionViewOnclick, because both
        // use the views this method creates.
        initTranmsitDetailLayout();

        //获取转发详情
        start = 0;
        // Safe before pullListView_transmitDetail is assigned: onPostExecute is posted to the main
        // thread and cannot run until onCreate has returned.
        getForwardDetail(start);
        pullListView_transmitDetail = (PullToRefreshListView) findViewById(R.id.pullListView_transmitDetail);
        // Header order is fixed: reposter card, then liker avatars, then the arrow row. The last
        // two start hidden until a load shows them.
        pullListView_transmitDetail.getRefreshableView().addHeaderView(home_qaButton_Layout);
        pullListView_transmitDetail.getRefreshableView().addHeaderView(pressPerson_Layout);
        pullListView_transmitDetail.getRefreshableView().addHeaderView(jiantou_layout);
        transmitDetailAdapter = new TransmitDetailAdapter(this, transmitDetail_list);
        pullListView_transmitDetail.setAdapter(transmitDetailAdapter);
        // BOTH enables pull-down (reload from 0) and pull-up (next page).
        pullListView_transmitDetail.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView_transmitDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner is finished by FinishRefresh right away in every branch; it does not
                // wait for the load, whose result arrives later through getForwardDetail.
                if (!NetworkHelper.isNetworkConnected(TransmitDetailActivity.this)) {
                    Toast.makeText(TransmitDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    new FinishRefresh().execute();
                } else {
                    pullListView_transmitDetail.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
                    // Resets the offset so that onPostExecute clears the list and builds a fresh
                    // adapter.
                    start = 0;
                    getForwardDetail(start);
                    transmitDetailAdapter.notifyDataSetChanged();
                    new FinishRefresh().execute();

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The number of replies already shown is the next offset. With 20 of 35 comments
                // loaded, getForwardDetail(20) is called; once 35 >= rely_Num, no request is made
                // and the footer labels change to "no more".
                int count = transmitDetail_list.size();
                if (!NetworkHelper.isNetworkConnected(TransmitDetailActivity.this)) {
                    Toast.makeText(TransmitDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    new FinishRefresh().execute();
                } else {
                    if (count < rely_Num) {
                        getForwardDetail(count);
                    } else {
                        pullListView_transmitDetail.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
                        pullListView_transmitDetail.getLoadingLayoutProxy(false, true).setPullLabel("");
                        pullListView_transmitDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                        pullListView_transmitDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("");
                    }
                    transmitDetailAdapter.notifyDataSetChanged();
                    new FinishRefresh().execute();
                }

            }
        });
        initQuestionViewOnclick();

        // Tapping the reposter card makes the poster the reply target again: it resets the shared
        // target id to passid and select_forward_rely to 0, focuses the box and opens the
        // keyboard.
        layout_common_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUserid.select_User_id_forward = passid;
                et_myRelay_transmitDetail.setHint("回复");
                et_myRelay_transmitDetail.setFocusable(true);
                et_myRelay_transmitDetail.setFocusableInTouchMode(true);
                et_myRelay_transmitDetail.requestFocus();
                showInput();
                btn_sendMyidea.setClickable(true);
                et_myRelay_transmitDetail.setEnabled(true);
                LoginUserid.select_forward_rely = 0;

            }
        });
        // Each entry into this screen starts in plain reply mode (0) rather than reply-to-user
        // mode (1).
        LoginUserid.select_forward_rely = 0;
        // Attached last, so nothing set up above triggers the mention logic.
        et_myRelay_transmitDetail.addTextChangedListener(mTextWatcher);
    }


    @Override
    protected void onResume() {
        super.onResume();
        et_myRelay_transmitDetail = (EditText) findViewById(R.id.et_myRelay_transmitDetail);
        needContent = et_myRelay_transmitDetail.getText().toString();
        if (LoginUserid.connect_choose_avatar_list.size() == 0) {
            String noCSBStr = et_myRelay_transmitDetail.getText().toString().replace("@" + connectName, "");
            et_myRelay_transmitDetail.setText(noCSBStr);
        } else {
            connectName = "";
            for (int i = 0; i < LoginUserid.connect_choose_avatar_list.size(); i++) {
                connectName += LoginUserid.connect_choose_avatar_list.get(i) + "@";
            }
            connectName = connectName.substring(0, connectName.length() - 1);
            String currentText = et_myRelay_transmitDetail.getText().toString();
            if (!currentText.contains("@" + connectName)) {
                et_myRelay_transmitDetail.setText(currentText + connectName);
            }
        }
    }

    /**
     * Watches the reply box for an '@' being typed or deleted, comparing the text before and after
     * each edit with spaces ignored. Any setText inside afterTextChanged makes the EditText call
     * this watcher again with the new text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private String searchName;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            searchName = et_myRelay_transmitDetail.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Selection positions are recorded but not used in the checks below.
            editStart = et_myRelay_transmitDetail.getSelectionStart();
            editEnd = et_myRelay_transmitDetail.getSelectionEnd();
            String newSearchName = et_myRelay_transmitDetail.getText().toString();

            // Strips spaces so that "hi " then "hi @" still counts as exactly one added character.
            String newContent = "";
            for (int i = 0; i < searchName.length(); i++) {
                if (searchName.charAt(i) != ' ') {
                    newContent += searchName.charAt(i);
                }
            }
            String newContent2 = "";
            for (int i = 0; i < newSearchName.length(); i++) {
                if (newSearchName.charAt(i) != ' ') {
                    newContent2 += newSearchName.charAt(i);
                }
            }
            // Typing case: one more non-space character and it is '@'. "hi" becomes "hi@", lengths
            // 2 and 3, last char '@', so the picker opens. Any mention already chosen is removed
            // from the onResume snapshot first, so picking again replaces it rather than stacking
            // it.
            if (newContent2.length() - newContent.length() == 1 && newContent2.charAt(newContent2.length() - 1) == '@') {

                if (LoginUserid.connect_choose_avatar_list.size() > 0) {
                    String newConnectName = "@" + connectName;
                    String rely = needContent.replace(newConnectName, "");
                    et_myRelay_transmitDetail.setText(rely);
                }
                Intent intent = new Intent(TransmitDetailActivity.this, ConnectSomeBodyActivity.class);
                startActivity(intent);
            }
            // Deletion case, only while mentions are chosen: one fewer non-space character and the
            // removed last one was '@'.
            if (LoginUserid.connect_choose_avatar_list.size() > 0) {
                if (newContent.length() - newContent2.length() == 1 && newContent.charAt(newContent.length() - 1) == '@') {
                    //转发的策略
                    if (!newContent2.contains("@")) {
                        // No '@' is left in the text, so every chosen mention is dropped from the
                        // shared lists.
                        LoginUserid.connect_choose_avatar_list.clear();
                        LoginUserid.connect_choose_avatar_list2.clear();
                        LoginUserid.connect_choose_avatar_list3.clear();
                    } else {
                        // Some '@' remains, so the old mention text is removed and the picker is
                        // reopened to choose again.
                        String newConnectName = "@" + connectName;
                        String rely = needContent.replace(newConnectName, "");
                        et_myRelay_transmitDetail.setText(rely);
                        Intent intent = new Intent(TransmitDetailActivity.this, ConnectSomeBodyActivity.class);
                        startActivity(intent);
                    }

                }
            }
        }
    };

    /**
     * Inflates the three header views with no parent, since the ListView owns them once
     * addHeaderView runs. It looks up every header child that later code fills, sets the shared
     * typeface, and hides the likers row and the arrow row until data arrives.
     */
    public void initTranmsitDetailLayout() {
        home_qaButton_Layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_hot_last_item_4, null);
        imgView_personPicture = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_personPicture);//用户头像
        tv_common_presonName = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_presonName);//用户名字
        tv_common_answerTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTime);
        tv_common_answer = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answer);//问题的描述
        gridView_common_answerPicture = (GridView) home_qaButton_Layout.findViewById(R.id.gridView_common_answerPicture);
        tv_common_answerEvaluateNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerEvaluateNum);//评论数量
        tv_common_answerLikeNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerLikeNum);//点赞数量
        layout_common_answerLike = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerLike);//赞的布局
        imgView_nolike = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_nolike);
        imgView_like = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_like);
        layout_common_answerEvaluate = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerEvaluate);//评论的布局
        layout_common_attentionMore = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attentionMore);
        btn_common_attentionMore = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_attentionMore);
        layout_common_item = (RelativeLayout) home_qaButton_Layout.findViewById(R.id.layout_common_item);
        tv_common_personSign = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_personSign);
        btn_common_noAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_noAttention);//关注按钮
        btn_common_withAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_withAttention);
        layout_common_attention = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attention);
        tv_state_creatTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_state_creatTime);
        tv_common_answerTransmitNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTransmitNum);//转发数量

        layout_common_answerTransmit = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerTransmit);//转发的布局
        layout_transmit_Detail = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_transmit_Detail);
        imgView_transmitPicture = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_transmitPicture);
        tv_transmitDescribe = (TextView) home_qaButton_Layout.findViewById(R.id.tv_transmitDescribe);
        view_cutLine_1 = home_qaButton_Layout.findViewById(R.id.view_cutLine_1);
        view_cutLine = home_qaButton_Layout.findViewById(R.id.view_cutLine);
        imgView_forward = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_forward);
        imgView_comment = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_comment);

        // Of the two divider lines in the reused item layout, only view_cutLine_1 shows on this
        // screen.
        view_cutLine.setVisibility(View.GONE);
        view_cutLine_1.setVisibility(View.VISIBLE);
        layout_common_item.setBackgroundColor(this.getResources().getColor(R.color.white));
        tv_state_creatTime.setTypeface(FontsUtils.getTypeface(this));
        tv_common_answer.setTypeface(FontsUtils.getTypeface(this));
        tv_common_answerEvaluateNum.setTypeface(FontsUtils.getTypeface(this));
        tv_common_answerLikeNum.setTypeface(FontsUtils.getTypeface(this));
        tv_common_personSign.setTypeface(FontsUtils.getTypeface(this));
        tv_transmitDescribe.setTypeface(FontsUtils.getTypeface(this));

        pressPerson_Layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_presspicture_layout, null);
        layout_PressPerson = (LinearLayout) pressPerson_Layout.findViewById(R.id.layout_PressPerson);
        gridView_pressperson_picture = (GridView) pressPerson_Layout.findViewById(R.id.gridView_pressperson_picture);
        layout_PressPerson.setVisibility(View.GONE);
        jiantou_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_jiantou_item, null);
        jiantou_layout.setVisibility(View.GONE);

        // Starting icons for like, forward and comment; after a load, visibility decides whether
        // imgView_nolike or imgView_like is seen.
        imgView_nolike.setBackgroundDrawable(getResources().getDrawable(R.drawable.favour_n));
        imgView_forward.setBackgroundDrawable(getResources().getDrawable(R.drawable.forwar_shixin));
        imgView_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_shixin));
    }

    private GridView gridView_pressperson_picture;

    /**
     * Builds a new adapter over praisePerson_List each time, which also rebuilds the shared
     * options field as a side effect. Item taps on the avatars do nothing.
     */
    public void initPressGridView() {
        gridAdapter = new GridAdapter(this);
        gridView_pressperson_picture.setAdapter(gridAdapter);
        gridView_pressperson_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        gridAdapter.notifyDataSetChanged();
    }


    public void initQuestionViewOnclick() {


        //点击人物头像的回调
        imgView_personPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // passid is null until a load succeeds, so taps before then are ignored. On the
                // user's own id, the Me tab is shown in the main container and this screen closes,
                // along with MineInformationActivity if it is open.
                if (passid != null) {
                    if (passid.equals(LoginUserid.userID)) {
                        changerActivity();
                        if (MineInformationActivity.mineInfo != null) {
                            MineInformationActivity.mineInfo.finish();
                        }
                        finish();

                    } else {
                        Intent intent = new Intent(TransmitDetailActivity.this, AnswererDetailActivity.class);
                        intent.putExtra("id", passid);
                        startActivity(intent);
                    }
                }

            }
        });
        //点击关注的回调
        btn_common_noAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view flips at once. The request sends the value action held before the tap
                // ("1" when not following), then action becomes "2", so the next tap on the other
                // button sends "2".
                btn_common_noAttention.setVisibility(View.GONE);
                btn_common_withAttention.setVisibility(View.VISIBLE);
                attentionTeacher(token, action, personId, "2");
                action = "2";
            }
        });
        btn_common_withAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the follow tap: it sends the current action ("2" after a follow) and
                // resets it to "1" for the next follow.
                btn_common_noAttention.setVisibility(View.VISIBLE);
                btn_common_withAttention.setVisibility(View.GONE);
                attentionTeacher(token, action, personId, "2");
                action = "1";
            }
        });

        //点赞的问题的回调
        layout_common_answerLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num;
                if (!NetworkHelper.isNetworkConnected(TransmitDetailActivity.this)) {
                    Toast.makeText(TransmitDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    // Updates the screen before the request. With 4 likes and the empty icon
                    // showing, the count becomes OtherUtil.numSet(5), num_like becomes 5 and
                    // action "1" is sent; a second tap shows numSet(4) and sends "2". No server
                    // reply changes the count back.
                    if (imgView_nolike.getVisibility() == View.VISIBLE) {
                        imgView_nolike.setVisibility(View.GONE);
                        imgView_like.setVisibility(View.VISIBLE);
                        //转换后的数字的String
                        num = OtherUtil.numSet(num_like + 1);
                        tv_common_answerLikeNum.setText(num);
                        num_like++;

                        // Likes use the forward's id from the intent, not forward_id.
                        praiseState(token, id, "1", "1", "1");
                    } else if (imgView_like.getVisibility() == View.VISIBLE) {
                        imgView_nolike.setVisibility(View.VISIBLE);
                        imgView_like.setVisibility(View.GONE);
                        num = OtherUtil.numSet(num_like - 1);
                        tv_common_answerLikeNum.setText(num);
                        num_like--;

                        //点赞和取消的接口和参数
                        praiseState(token, id, "2", "1", "1");
                    }
                }

            }
        });

        //转发view的显示和回调事件
        layout_common_answerTransmit.setVisibility(View.GONE);
        layout_transmit_Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // forwardDetailType is the forwardType extra until a load gives the detail's type.
                // Values other than "4" and "5" ignore the click.
                if (forwardDetailType.equals("4")) {
                    Intent intent = new Intent(TransmitDetailActivity.this, StateDetailActivity.class);
                    intent.putExtra("id", forward_id);
                    startActivity(intent);
                } else if (forwardDetailType.equals("5")) {
                    Intent intent = new Intent(TransmitDetailActivity.this, ProblemDetailActivity.class);
                    intent.putExtra("id", forward_id);
                    startActivity(intent);
                }


            }
        });

    }

    //获取转发内容的具体内容及评论
    public void getForwardDetail(final int start) {

        // Loads one page of the forward detail. The service is chosen by forwardType: "4" uses
        // forwardDetail and "5" uses forwardProblemDetail. For any other value the result is null
        // and the "network error" toast is shown.
        final TransmitService transmitService = new TransmitService();
        AsyncTask asyncTask = new AsyncTask() {

            private int count;

            private String time;

            @Override
            protected Object doInBackground(Object... params) {
                Object object = null;
                if (forwardType.equals("4")) {
                    object = transmitService.forwardDetail(token, id, start);
                } else if (forwardType.equals("5")) {
                    object = transmitService.forwardProblemDetail(token, id, start);
                }


                return object;
            }

            @Override
            protected void onPostExecute(Object o) {
                // A lost connection takes priority over the result, so even a finished request
                // shows the reconnect toast and changes nothing on screen.
                Map<String, Object> objectMap = (Map<String, Object>) o;
                if (!NetworkHelper.isNetworkConnected(TransmitDetailActivity.this)) {
                    Toast.makeText(TransmitDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (o == null) {
                        Toast.makeText(TransmitDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The result map carries "flag": 0 means data is present, 1 carries a
                        // "msg" that is shown before the screen closes, and other values change
                        // nothing.
                        int flag = (int) objectMap.get("flag");
                        if (flag == 0) {
                            String name_user = (String) objectMap.get("name_user");//被转自者的名字
                            String id_user = (String) objectMap.get("id_user");
                            String role_user = (String) objectMap.get("role_user");
                            String avatar_user = (String) objectMap.get("avatar_user");//原主人的头像
                            int ident_user = (int) objectMap.get("ident_user");
                            String brief_user = (String) objectMap.get("brief_user");//原主人的个人签名

                            String id_forward = (String) objectMap.get("id_forward");
                            String body_forward = (String) objectMap.get("body_forward");
                            String passid_forward = (String) objectMap.get("passid_forward");
                            // The reposter's id becomes the follow target and the default reply
                            // target in the shared LoginUserid fields. The follow controls are
                            // hidden when the reposter is the current user.
                            passid = passid_forward;
                            personId = passid;
                            LoginUserid.select_User_id_forward = passid;
                            LoginUserid.forword_id_only = passid;
                            if (LoginUserid.userID.equals(passid)) {
                                layout_common_attention.setVisibility(View.GONE);
                            } else {
                                layout_common_attention.setVisibility(View.VISIBLE);
                            }

                            String create_time_forward = (String) objectMap.get("create_time_forward");//分享的内容创建的时间
                            String type = (String) objectMap.get("type");
                            // From here on, like requests and taps on the quoted block use the
                            // server's type instead of the intent's.
                            forwardDetailType = type;
                            String num_of_like = (String) objectMap.get("num_of_like");
                            String num_of_comment = (String) objectMap.get("num_of_comment");
                            // The comment count caps pull-up paging; Integer.parseInt throws
                            // NumberFormatException on a non-numeric count.
                            rely_Num = Integer.parseInt(num_of_comment);
                            String forward_num = (String) objectMap.get("forward_num");
                            Boolean islike_forward = (Boolean) objectMap.get("islike_forward");
                            Boolean is_follow = (Boolean) objectMap.get("is_follow");
                            JSONArray tail = (JSONArray) objectMap.get("tail_forward");
                            String body_content = (String) objectMap.get("body_content");
                            String passid_content = (String) objectMap.get("passid_content");//问题发起人的ID
                            String image_content = (String) objectMap.get("image_content");
                            String forward_id = (String) objectMap.get("forward_id");
                            // The server's forward_id replaces the intent value, so a tap on the
                            // quoted block opens the item the server names.
                            TransmitDetailActivity.this.forward_id = forward_id;
                            JSONArray tail_content = (JSONArray) objectMap.get("tail_content");

                            JSONObject passForword = (JSONObject) objectMap.get("pass_forword");
                            // The original author's name is shown as "@name:" in front of the
                            // quoted content.
                            String forword_Name = passForword.optString("name");
                            String forword_newName = "@" + forword_Name + ":";
                            // The likers row shows only when the like count text is not exactly
                            // "0".
                            if (num_of_like.equals("0")) {
                                layout_PressPerson.setVisibility(View.GONE);
                            } else {
                                layout_PressPerson.setVisibility(View.VISIBLE);
                            }

                            JSONArray member = (JSONArray) objectMap.get("member");
                            // Cleared before refilling, so the avatars always match the latest
                            // load; entries that are not JSON objects are logged and skipped.
                            praisePerson_List.clear();

                            if (member != null) {
                                if (member.length() > 0) {
                                    for (int i = 0; i < member.length(); i++) {
                                        JSONObject jsonObjct = null;
                                        try {

                                            jsonObjct = (JSONObject) member.get(i);
                                            String praiseAvatar = jsonObjct.optString("avatar");
                                            praisePerson_List.add(praiseAvatar);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Runs after praisePerson_List is rebuilt, so the new adapter counts
                            // the current likers.
                            initPressGridView();

                            ImageLoader.getInstance().displayImage(avatar_user, imgView_personPicture, options_state);
                            tv_common_presonName.setText(name_user);
                            name_state = name_user;

                            String showTime = OtherUtil.getTimeDetail(create_time_forward);
                            tv_state_creatTime.setText(showTime);

                            // The signature is hidden when empty but never shown again within this
                            // screen, since no branch sets it back to visible.
                            if (brief_user == null || brief_user.equals("") || brief_user.length() == 0) {
                                tv_common_personSign.setVisibility(View.GONE);
                            } else {
                                tv_common_personSign.setText(brief_user);
                            }
                            // With no mentions, the forward text shows only when it is non-empty;
                            // otherwise the text view is hidden.
                            if (tail == null || tail.length() == 0) {
                                if (body_forward != null && !body_forward.equals("") && body_forward.length() != 0) {
                                    tv_common_answer.setVisibility(View.VISIBLE);
                                    tv_common_answer.setText(body_forward);
                                } else {
                                    tv_common_answer.setVisibility(View.GONE);
                                }
                            } else {
                                // A local connectName, separate from the field used by the reply
                                // box, holding "@" + name for each mention in order.
                                String connectName = "";

                                for (int i = 0; i < tail.length(); i++) {
                                    JSONObject tailSomeBody = null;
                                    try {
                                        tailSomeBody = (JSONObject) tail.get(i);
                                        connectName += "@" + tailSomeBody.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // The mentions are appended and coloured red. For body "hi" and
                                // mentions Ann and Bo, newBody is "hi@Ann@Bo" and the red span
                                // runs from 2 to 9.
                                String newBody = body_forward + connectName;
                                SpannableString spannableString = new SpannableString(newBody);
                                spannableString.setSpan(new ForegroundColorSpan(TransmitDetailActivity.this.getResources().getColor(R.color.laiwenRed)), body_forward.length(), newBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String fName = "";
                                String sName = "";
                                String tName = "";
                                // Splits the mention run at its '@' signs into up to three pieces,
                                // each keeping its leading '@'. "@A@B@C" gives fName "@A", sName
                                // "@B", tName "@C". With one or two mentions the unused pieces
                                // stay "", so their spans have zero length.
                                if (tail.length() == 1) {
                                    fName = connectName.substring(0, connectName.length());
                                } else if (tail.length() == 2) {
                                    fName = connectName.substring(0, connectName.lastIndexOf("@"));
                                    sName = connectName.substring(connectName.lastIndexOf("@"), connectName.length());
                                } else if (tail.length() == 3) {
                                    fName = connectName.substring(0, connectName.indexOf("@", connectName.indexOf("@") + 1));
                                    sName = connectName.substring(connectName.indexOf("@", connectName.indexOf("@") + 1), connectName.lastIndexOf("@"));
                                    tName = connectName.substring(connectName.lastIndexOf("@"), connectName.length());

                                }

                                // Each piece gets its own clickable span over its own character
                                // range, and each span carries the full tail array to look up the
                                // id by name.
                                ClickableSpan clickableSpan = new NoLineClickSpan(fName + "", tail);
                                spannableString.setSpan(clickableSpan, body_forward.length(), body_forward.length() + fName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ClickableSpan clickableSpanSecond = new NoLineClickSpan(sName + "", tail);
                                spannableString.setSpan(clickableSpanSecond, body_forward.length() + fName.length(), body_forward.length() + fName.length() + sName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ClickableSpan clickableSpanThird = new NoLineClickSpan(tName + "", tail);
                                spannableString.setSpan(clickableSpanThird, body_forward.length() + fName.length() + sName.length(), newBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                tv_common_answer.setText(spannableString);
                                // LinkMovementMethod is what passes taps in the TextView on to the
                                // ClickableSpans.
                                tv_common_answer.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                            // The quoted image is hidden when its URL is null or empty.
                            if (image_content == null || image_content.equals("")) {
                                imgView_transmitPicture.setVisibility(View.GONE);
                            } else {
                                imgView_transmitPicture.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(image_content, imgView_transmitPicture, options);
                            }

                            // Without mentions in the original content, the quote reads "@author:"
                            // + body, or "@author:" plus a fixed image placeholder text when the
                            // body is empty; only the "@author:" prefix is red.
                            if (tail_content == null || tail_content.length() == 0) {
                                if (body_content != null && body_content.length() != 0 && !body_content.equals("")) {
                                    String newForwordBody = forword_newName + body_content;
                                    SpannableString spannableString = new SpannableString(newForwordBody);
                                    spannableString.setSpan(new ForegroundColorSpan(TransmitDetailActivity.this.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_transmitDescribe.setText(spannableString);
                                } else {
                                    String newForwordBody = forword_newName + "转发自图片";
                                    SpannableString spannableString = new SpannableString(newForwordBody);
                                    spannableString.setSpan(new ForegroundColorSpan(TransmitDetailActivity.this.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_transmitDescribe.setText(spannableString);
                                }
                            } else {
                                //给tail加颜色
                                String connectName = "";

                                for (int i = 0; i < tail_content.length(); i++) {
                                    JSONObject tailSomeBody = null;
                                    try {
                                        tailSomeBody = (JSONObject) tail_content.get(i);
                                        connectName += "@" + tailSomeBody.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An empty original body is replaced by the placeholder text so
                                // the second red span starts after real text. With prefix "@A:"
                                // (length 3), body "xy" and mentions "@B", the text is "@A:xy@B"
                                // and the red spans are 0 to 3 and 5 to 7.
                                if (body_content == null || body_content.length() == 0 || body_content.equals("")) {
                                    body_content = "转发自图片";
                                }
                                String newForwordBody = forword_newName + body_content + connectName;
                                SpannableString spannableString = new SpannableString(newForwordBody);
                                spannableString.setSpan(new ForegroundColorSpan(TransmitDetailActivity.this.getResources().getColor(R.color.laiwenRed)), 0, forword_newName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(TransmitDetailActivity.this.getResources().getColor(R.color.laiwenRed)), forword_newName.length() + body_content.length(), newForwordBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                tv_transmitDescribe.setText(spannableString);
                            }

                            tv_common_answerEvaluateNum.setText(num_of_comment);
                            // The same "num_of_like" text is parsed again here to seed the local
                            // like counter, after the count text is set from it.
                            num_like = Integer.parseInt(num_of_like);
                            String newNum = OtherUtil.numSet(num_like);
                            tv_common_answerLikeNum.setText(newNum);

                            // Server like state decides which icon shows; the like tap checks this
                            // visibility to know whether it is a like or an unlike.
                            if (islike_forward) {
                                imgView_like.setVisibility(View.VISIBLE);
                                imgView_nolike.setVisibility(View.GONE);
                            } else {
                                imgView_like.setVisibility(View.GONE);
                                imgView_nolike.setVisibility(View.VISIBLE);
                            }
                            if (is_follow) {
                                btn_common_withAttention.setVisibility(View.VISIBLE);
                                btn_common_noAttention.setVisibility(View.GONE);
                                // "2" when already following, "1" otherwise. attentionTeacher
                                // sends this value; each follow tap flips it for the next tap.
                                action = "2";
                            } else {
                                btn_common_withAttention.setVisibility(View.GONE);
                                btn_common_noAttention.setVisibility(View.VISIBLE);
                                action = "1";
                            }

                            // An empty or missing page hides the arrow row and leaves the list as
                            // it was, even when start is 0.
                            List<TransmitDetailEntity> transmitDetailList = (List<TransmitDetailEntity>) objectMap.get("list");
                            if (transmitDetailList == null || transmitDetailList.size() == 0) {
                                jiantou_layout.setVisibility(View.GONE);
                            } else {
                                jiantou_layout.setVisibility(View.VISIBLE);
                                // A first page replaces the list and gets a new adapter; later
                                // pages are appended and the current adapter is notified.
                                if (start == 0) {
                                    transmitDetail_list.clear();
                                }
                                transmitDetail_list.addAll(transmitDetailList);

                                if (start == 0) {
                                    transmitDetailAdapter = new TransmitDetailAdapter(TransmitDetailActivity.this, transmitDetail_list);
                                    pullListView_transmitDetail.setAdapter(transmitDetailAdapter);
                                } else {
                                    transmitDetailAdapter.notifyDataSetChanged();
                                }
                            }

                        } else if (flag == 1) {
                            String msg = (String) objectMap.get("msg");
                            Toast.makeText(TransmitDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                }

            }
        };
        asyncTask.execute();
    }

    //切换到个人页面
    public void changerActivity() {

        MainActivity.mainLayout.removeAllViews();
        Intent intent = new Intent(this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity("MeActivity", intent);
        View view = w.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isMe = true;
        MainActivity.switchTabImageAndTextColor();
    }


    //关注某个老师
    public void attentionTeacher(String token, String action, String id, String type) {
        StateService stateService = new StateService();
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                return stateService.attentionTeacher(token, action, id, type);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                if (o == null) {
                    Toast.makeText(TransmitDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                } else {
                    int flag = (int) objectMap.get("flag");
                    if (flag == 0) {
                        boolean status = (Boolean) objectMap.get("status");
                        if (action.equals("1")) {
                        } else if (action.equals("2")) {
                        }
                    } else {
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(TransmitDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        asyncTask.execute();
    }


    //赞或者取消赞
    public void praiseState(String token, String feeds_id, String action, String device, String is_forward) {
        StateService stateService = new StateService();
        TransmitService transmitService = new TransmitService();
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                Object object = null;
                if (forwardDetailType.equals("4")) {
                    object = stateService.praiseState(token, feeds_id, action, device, is_forward);

                } else if (forwardDetailType.equals("5")) {
                    object = transmitService.praiseProblem(token, feeds_id, action, is_forward);
                }


                return object;
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                if (o == null) {
                    Toast.makeText(TransmitDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                } else {
                    int flag = (int) objectMap.get("flag");
                    if (flag == 0) {
                        boolean status = (Boolean) objectMap.get("status");
                    } else {
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(TransmitDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        asyncTask.execute();
    }

    /**
     * Handles the send button: builds a RelyStateEntity from the box and the shared mention state,
     * posts it through createRelyState, then resets the box and the shared state for the next
     * reply.
     */
    @Override
    @OnClick({R.id.btn_sendMyidea})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sendMyidea:

                //回复
                String myRely = et_myRelay_transmitDetail.getText().toString();
                String myRely2 = OtherUtil.newString(myRely);
                // A result from OtherUtil.newString that is null or empty stops the send with an
                // "empty content" toast.
                if (myRely2 == null || myRely2.equals("") || myRely2.length() == 0) {
                    Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    relyStateEntity = new RelyStateEntity();
                    String userid;
                    // Replying to the reposter is sent as user "0"; a reply aimed at someone else
                    // sends that user's id.
                    if (LoginUserid.select_User_id_forward.equals(passid)) {
                        userid = "0";
                    } else {
                        userid = LoginUserid.select_User_id_forward;
                    }
                    // The chosen mention ids arrive as strings in connect_choose_avatar_list2 and
                    // are sent both as strings and as ints; a non-numeric id throws
                    // NumberFormatException here.
                    List<String> tail = LoginUserid.connect_choose_avatar_list2;
                    List<Integer> tail_i = new ArrayList<>();

                    if (tail != null && tail.size() > 0) {
                        // The mention text is removed from the body because the mentions travel
                        // separately in tail.
                        myRely = myRely.replace("@" + connectName, "");
                        for (int i = 0; i < tail.size(); i++) {
                            int t_i = Integer.parseInt(tail.get(i));
                            tail_i.add(t_i);
                        }
                    }
                    Log.d("aa", "tail_detail_forward:" + tail);
                    Log.d("aa", "tail_detail_forward_int:" + tail_i);
                    relyStateEntity.setToken(token);
                    relyStateEntity.setBody(myRely);
                    relyStateEntity.setDevice("1");
                    relyStateEntity.setFeeds_id(id);
                    //设置个人回复
                    if (LoginUserid.select_forward_rely == 0) {

                        relyStateEntity.setUserid(userid);
                    }
                    //设置@回复
                    if (LoginUserid.select_forward_rely == 1) {
                        relyStateEntity.setUserid(LoginUserid.select_User_id_forward);
                    }

                    relyStateEntity.setCreate_ip(create_ip);
                    relyStateEntity.setIs_forward("1");
                    relyStateEntity.setTail(tail);
                    relyStateEntity.setTail_i(tail_i);
                    //调接口创建回复
                    createRelyState(relyStateEntity);
                    // The box, keyboard and shared mention state are reset before the request
                    // finishes, so a failed send does not restore the text.
                    et_myRelay_transmitDetail.setText("");
                    hideInput();
                    LoginUserid.connect_choose_avatar_list.clear();
                    LoginUserid.connect_choose_avatar_list2.clear();
                    LoginUserid.connect_choose_avatar_list3.clear();
                    LoginUserid.select_forward_rely = 0;
                    LoginUserid.select_User_id_forward = passid;
                    et_myRelay_transmitDetail.setHint("回复");
                }

                break;

        }
    }

    //创建回复
    public void createRelyState(RelyStateEntity relyStateEntity) {
        StateService stateService = new StateService();
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                return stateService.relayState(relyStateEntity);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                if (!NetworkHelper.isNetworkConnected(TransmitDetailActivity.this)) {
                    Toast.makeText(TransmitDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (o == null) {
                        Toast.makeText(TransmitDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    } else {
                        int flag = (int) objectMap.get("flag");
                        if (flag == 0) {
                            TransmitDetailEntity transmitDetailEntity = new TransmitDetailEntity();
                            String rely_id = (String) objectMap.get("rely_id");
                            String body = (String) objectMap.get("body");
                            long nowTime = System.currentTimeMillis();
                            // Creation time is taken from the device clock in seconds: the first
                            // 10 digits of the 13-digit millisecond value, so 1234567890123
                            // becomes "1234567890".
                            String create_time = String.valueOf(nowTime).substring(0, 10);
                            JSONObject pass = (JSONObject) objectMap.get("pass");
                            String passid = pass.optString("passid");
                            JSONObject user = (JSONObject) objectMap.get("user");
                            String userid = (String) objectMap.get("userid");
                            JSONArray tail = (JSONArray) objectMap.get("tail");

                            transmitDetailEntity.setId(rely_id);
                            transmitDetailEntity.setBody(body);
                            transmitDetailEntity.setCreate_time(create_time);
                            transmitDetailEntity.setPassid(passid);
                            transmitDetailEntity.setPass(pass);
                            transmitDetailEntity.setUser_rely(user);
                            transmitDetailEntity.setUserid(userid);
                            transmitDetailEntity.setTail(tail);

                            // Index 0, so the new reply shows first no matter which pages are
                            // loaded.
                            transmitDetail_list.add(0, transmitDetailEntity);
                            transmitDetailAdapter = new TransmitDetailAdapter(TransmitDetailActivity.this, transmitDetail_list);
                            pullListView_transmitDetail.setAdapter(transmitDetailAdapter);
                            jiantou_layout.setVisibility(View.VISIBLE);
                        } else if (flag == 1) {
                            String msg = (String) objectMap.get("msg");
                            Toast.makeText(TransmitDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        };
        asyncTask.execute();
    }

    //隐藏软键盘
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_myRelay_transmitDetail.getWindowToken(), 0);
    }

    //显示软键盘
    public void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_myRelay_transmitDetail, 0);
    }

    /**
     * The background step does nothing. The task exists so that onRefreshComplete runs in a later
     * main-thread turn, after the refresh listener that started it has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        // AsyncTask在后台线程中执行
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // 通知PullToRefreshListView刷新完成
            pullListView_transmitDetail.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    /**
     * Inner adapter for the liker avatars. It reads the activity's praisePerson_List directly, so
     * a new load must rebuild that list before a new adapter is made.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Assigns the activity's options field, which the quoted image also uses.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
                    .showImageOnFail(context.getResources().getDrawable(R.drawable.failed))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return praisePerson_List.size();
        }

        @Override
        public Object getItem(int position) {
            return praisePerson_List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Reuses recycled cells through a ViewHolder stored in the tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.connect_choose_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imgView_choose_connect_item = (ImageView) convertView.findViewById(R.id.imgView_choose_connect_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null or empty avatar URL gets the default drawable instead of an ImageLoader
            // request.
            if (praisePerson_List.get(position) == null || praisePerson_List.get(position).equals("")) {
                viewHolder.imgView_choose_connect_item.setImageResource(R.drawable.boledefault1);
            } else {
                ImageLoader.getInstance().displayImage(praisePerson_List.get(position), viewHolder.imgView_choose_connect_item, options);

            }

            return convertView;
        }

    }


    class ViewHolder {
        ImageView imgView_choose_connect_item;
    }

    /**
     * Clickable mention span with no underline, which opens the profile of the user whose name it
     * covers.
     */
    private class NoLineClickSpan extends ClickableSpan {

        String text;

        JSONArray tail_SB;

        public NoLineClickSpan(String text, JSONArray tail_SB) {
            super();
            this.text = text;
            this.tail_SB = tail_SB;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View widget) {
            // Drops the leading '@': "@Ann" becomes "Ann". The id comes from the last tail entry
            // with that exact name; with no match it stays "".
            String name = text.substring(1, text.length());
            String id = "";

            for (int i = 0; i < tail_SB.length(); i++) {
                JSONObject tailSomeBody = null;
                try {
                    tailSomeBody = (JSONObject) tail_SB.get(i);
                    if (name.equals(tailSomeBody.getString("name"))) {
                        id = tailSomeBody.getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The current user's own name goes to the Me tab and closes this screen; any other id,
            // "" included, opens AnswererDetailActivity.
            if (id.equals(LoginUserid.userID)) {
                changerActivity();
                finish();
                if (MineInformationActivity.mineInfo != null) {
                    MineInformationActivity.mineInfo.finish();
                }
            } else {
                Intent intent = new Intent(TransmitDetailActivity.this, AnswererDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    /**
     * Back clears the shared mention lists and closes the screen, and is reported as handled;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            LoginUserid.connect_choose_avatar_list.clear();
            LoginUserid.connect_choose_avatar_list2.clear();
            LoginUserid.connect_choose_avatar_list3.clear();
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
