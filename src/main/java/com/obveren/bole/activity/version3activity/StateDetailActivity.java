/*
 * Shows one state with its author card, pictures, mention names, like and follow controls, the
 * avatars of people who liked it, and a pull-to-refresh list of replies, with a box at the bottom
 * for writing a reply. With dataType 0 it loads the state and pages of replies from StateService
 * on AsyncTasks and redraws the headers in onPostExecute. With dataType 1 it draws a
 * QuestionAnswerEntity passed in the intent and turns off paging, input and liking. Writing a
 * reply works through static LoginUserid fields: the text watcher opens ConnectSomeBodyActivity
 * when '@' is typed, onResume writes the names in the shared list back into the box, and the send
 * handler turns the shared ids into the reply's tail before clearing the lists. Like and follow
 * change the screen before the server answers, and server errors show only as toasts.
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
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obveren.bole.R;
import com.obveren.bole.activity.AnswererDetailActivity;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.activity.MeActivity;
import com.obveren.bole.activity.MineInformationActivity;
import com.obveren.bole.activity.picturedisplay.GalleryNewActivity;
import com.obveren.bole.activity.version4actvity.CreateStateRelyActivity;
import com.obveren.bole.activity.version4actvity.TransmitDetailActivity;
import com.obveren.bole.adapter.versions3adapter.StateDetailAdapter;
import com.obveren.bole.adapter.versions3adapter.StateDetailNoRelyAdapter;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.model.versions3entity.RelyStateEntity;
import com.obveren.bole.model.versions3entity.StateDetailEntity;
import com.obveren.bole.utils.DisplayHelper;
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

public class StateDetailActivity extends Activity implements OnClickListener {

    private NetworkHelper networkHelper;
    private StateDetailEntity stateDetailEntity;
    @ViewInject(R.id.navBar_state_title)
    private NavigationBar navBar_state_title;
    private PullToRefreshListView pullListView_stateDetail;
    private SharedPreferences sharedPreferencesUserToken;
    private StateDetailAdapter stateDetailAdapter;
    @ViewInject(R.id.layout_stateDetail_bottom)
    private LinearLayout layout_stateDetail_bottom;
    /**
     * Static, as is btn_sendMyidea, so the reply box and send button of the newest instance can be
     * reached without a reference to the activity. A second instance replaces them.
     */
    @ViewInject(R.id.et_myRelay_stateDetail)
    public static EditText et_myRelay_stateDetail;
    @ViewInject(R.id.btn_sendMyidea)
    public static Button btn_sendMyidea;
    private RelyStateEntity relyStateEntity;
    private QuestionAnswerEntity questionAnswerEntity;
    /**
     * 0 loads the state from the server with paging, and 1 shows the intent's QuestionAnswerEntity
     * read-only. onCreate handles no other value, so any other value leaves the list without data
     * or a set mode.
     */
    private int dataType;
    /**
     * Offset of the reply page being asked for. 0 means the first page, whose result replaces the
     * list instead of extending it.
     */
    private int start;
    @ViewInject(R.id.imgView_takePicture)
    private ImageView imgView_takePicture;
    /**
     * Reply rows behind StateDetailAdapter. Later pages are appended to the end, and a reply the
     * user just sent is inserted at index 0.
     */
    private List<StateDetailEntity> stateDetail_list = new ArrayList<StateDetailEntity>();
    /**
     * id is the state id from the intent. passid is the author's id taken from the server
     * response, so it stays null in local mode and before the first load finishes.
     */
    private String id, passid;
    private String token;
    /**
     * Local IP address sent with each reply. It stays null when neither Wi-Fi nor mobile data is
     * detected in onCreate.
     */
    private String create_ip;
    /**
     * Author id passed to the follow call. getStateDetail sets it to the same value as passid.
     */
    private String personId;
    private String relyToSb_id;
    private LinearLayout pressPerson_Layout, home_qaButton_Layout, jiantou_layout,layout_PressPerson;
    private Button btn_common_attentionMore, btn_common_noAttention, btn_common_withAttention;
    private ImageView imgView_personPicture, imgView_like, imgView_nolike, imgView_forward, imgView_comment;
    private RelativeLayout layout_common_item;
    private LinearLayout layout_common_answerLike, layout_common_answerEvaluate, layout_common_attentionMore, layout_common_attention, layout_common_answerTransmit;
    private TextView tv_common_answer, tv_common_presonName, tv_common_answerEvaluateNum, tv_common_answerLikeNum, tv_common_answerTransmitNum, tv_common_personSign;
    private GridView gridView_common_answerPicture, gridView_pressperson_picture;
    private TextView tv_common_answerTime,tv_state_creatTime;
    /**
     * Copies of the loaded state kept for the forward screen: body, state id, author name and
     * author id. They stay empty strings until the first load succeeds.
     */
    private String name_state = "", body_transmit = "", id_state_transmit = "", name_transmit = "", id_name_transmit = "";
    /**
     * show_avatar_transmit is the first picture's tiny URL, handed to the forward screen.
     * connectName is the mention block that onResume last wrote into the box, joined by '@' with
     * no leading '@'. needContent is the box text captured at each resume.
     */
    private String show_avatar_transmit = "", connectName = "", needContent = "";
    /**
     * feeds_image holds the picture objects of the last load. tail_transmit holds its mention
     * objects, which the forward button splits into names and ids.
     */
    private JSONArray feeds_image, tail_transmit;
    /**
     * Like count on screen. It moves by one on each like toggle before the request is sent.
     */
    private int num_like;
    /**
     * Set to this instance in onCreate, so code without a reference to the activity can reach and
     * close it.
     */
    public static Activity stateDetail;
    private DisplayImageOptions options_state;
    /**
     * Total reply count from the last load. Pull-up compares the number of loaded rows against it
     * to decide whether another page exists.
     */
    private int rely_Num;
    /**
     * Follow action to send on the next tap: "1" when the author is not followed and "2" when
     * followed. It is first set from is_follow in getStateDetail.
     */
    private String action;
    /**
     * Static so that it outlives the grid setup call. A new adapter replaces it on every load.
     */
    public static GridAdapter gridAdapter;
    private View detail_cut,list_cut;

    /**
     * Order matters: views are injected, headers inflated and added, data loaded or drawn
     * according to dataType, and only then are the adapter and listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.state_detail_layout20);
        // Fills the @ViewInject fields. The navigation bar and reply box are null before this
        // line, so nothing above may touch them.
        ViewUtils.inject(this);
        // Image options for the author avatar: a placeholder while loading, a default image on
        // failure, and both memory and disk caching.
        options_state = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.little)
                .showImageOnFail(R.drawable.boledefault1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        stateDetail = this;
        networkHelper = new NetworkHelper();
        // Chooses the source of the local address by network type, checking Wi-Fi first. With no
        // network only a toast is shown and create_ip keeps its old value.
        if (networkHelper.isWIFIEnabled(this)) {
            //是否wifi打开
            GetPhoneIP ip = new GetPhoneIP();
            create_ip = ip.getLocalIpAddressWIFI(StateDetailActivity.this);
        } else if (networkHelper.isMobileNetwork(this)) {
            //是否GPRS网络
            GetPhoneIP ip = new GetPhoneIP();
            create_ip = ip.getLocalIpAddressGPRS();
        } else {
            Toast.makeText(StateDetailActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
        }

        // token comes from the private "token" preference file. A missing entry yields an empty
        // string, which is still sent with every request.
        sharedPreferencesUserToken = StateDetailActivity.this.getSharedPreferences(
                "token", Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token", "");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        dataType = intent.getIntExtra("dataType", 0);
        // Read in every case but used only by showLocalData, when dataType is 1.
        questionAnswerEntity = (QuestionAnswerEntity) intent.getSerializableExtra("qaEntity");
        navBar_state_title.setTitleText("状态详情");
        navBar_state_title.setTitleRightButtonVisibility(View.GONE);
        navBar_state_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                // Leaving clears the three shared mention lists so the next reply screen starts
                // with no picks. The Back key handler in onKeyDown does the same.
                finish();
                LoginUserid.connect_choose_avatar_list.clear();
                LoginUserid.connect_choose_avatar_list2.clear();
                LoginUserid.connect_choose_avatar_list3.clear();

            }

            @Override
            public void onRightClickListener() throws JSONException {

            }
        });

        // Must run before the headers are added below, because it creates the three header views.
        initQuestionLayout();
        start = 0;
        pullListView_stateDetail = (PullToRefreshListView) findViewById(R.id.pullListView_stateDetail);
        // All three headers are added before any adapter is set, as ListView requires on older
        // platform versions. The order of these calls is their order on screen.
        pullListView_stateDetail.getRefreshableView().addHeaderView(home_qaButton_Layout);
        pullListView_stateDetail.getRefreshableView().addHeaderView(pressPerson_Layout);
        pullListView_stateDetail.getRefreshableView().addHeaderView(jiantou_layout);
        // Server mode loads the first page and allows pulling both ways. Local mode draws the card
        // at once and turns pulling off.
        if (dataType == 0) {
            getStateDetail(start);
            pullListView_stateDetail.setMode(PullToRefreshBase.Mode.BOTH);

        } else if (dataType == 1) {
            showLocalData();
            pullListView_stateDetail.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Created after the fetch has started. For the first page the fetch installs a new adapter
        // of its own when it completes, so this one is replaced.
        stateDetailAdapter = new StateDetailAdapter(StateDetailActivity.this, stateDetail_list);
        pullListView_stateDetail.setAdapter(stateDetailAdapter);
        pullListView_stateDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0. The fetch replaces the list only when it
                // arrives, so the notify here redraws only the rows already present.
                boolean flag_connect = NetworkHelper.isNetworkConnected(StateDetailActivity.this);
                if (!flag_connect){
                    Toast.makeText(StateDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    // FinishRefresh delays onRefreshComplete until this callback has returned, so
                    // the spinner is stopped by a later pass on the main thread.
                    new FinishRefresh().execute();
                }else {
                    pullListView_stateDetail.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
                    start = 0;
                    getStateDetail(start);
                    stateDetailAdapter.notifyDataSetChanged();
                    new StateDetailActivity.FinishRefresh().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the count of loaded rows as the next offset. For example, with 25
                // replies in all and 10 loaded, the page at offset 10 is asked for. Once 25 are
                // loaded, the footer labels are changed to the no-more text and the pull labels
                // blanked.
                int count = stateDetail_list.size();
                boolean flag_connect = NetworkHelper.isNetworkConnected(StateDetailActivity.this);
                if (!flag_connect){
                    Toast.makeText(StateDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    new FinishRefresh().execute();
                }else {
                    if (count < rely_Num) {
                        getStateDetail(count);
                    } else {
                        pullListView_stateDetail.getLoadingLayoutProxy(false,
                                true).setLastUpdatedLabel("没有更多");
                        pullListView_stateDetail.getLoadingLayoutProxy(false, true).setPullLabel("");
                        pullListView_stateDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                        pullListView_stateDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("");

                    }
                    stateDetailAdapter.notifyDataSetChanged();
                    new StateDetailActivity.FinishRefresh().execute();
                }
            }
        });
        // Attached after showLocalData, so these listeners exist in both modes and each checks
        // dataType itself.
        initQuestionViewOnclick();//点击事件

        // Tapping the state card makes the author the reply target: select_User_id becomes passid,
        // the box gets focus and the keyboard, and the reply mode is reset to 0.
        layout_common_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataType!=1) {
                    LoginUserid.select_User_id = passid;
                    et_myRelay_stateDetail.setHint("回复");
                    et_myRelay_stateDetail.setFocusable(true);
                    et_myRelay_stateDetail.setFocusableInTouchMode(true);
                    et_myRelay_stateDetail.requestFocus();
                    showInput();
                    btn_sendMyidea.setClickable(true);
                    et_myRelay_stateDetail.setEnabled(true);
                    LoginUserid.select_state_rely = 0;
                }
            }
        });
        // Starts in mode 0, where the send handler decides the target user from select_User_id and
        // passid.
        LoginUserid.select_state_rely = 0;
        et_myRelay_stateDetail.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        // The watcher compares the text before and after each edit and opens the mention picker
        // when '@' is typed.
        et_myRelay_stateDetail.addTextChangedListener(mTextWatcher);

    }
    /**
     * Runs every time the screen returns to the front, including after the mention picker, and
     * brings the reply box into line with the shared name list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Captured before this method changes the box, so the watcher can later remove the mention
        // block from this text.
        needContent = et_myRelay_stateDetail.getText().toString();
        // With no picks left, the '@' block written on an earlier resume is taken out of the text.
        if (LoginUserid.connect_choose_avatar_list.size() == 0) {
            String noCSBStr = et_myRelay_stateDetail.getText().toString().replace("@" + connectName, "");
            et_myRelay_stateDetail.setText(noCSBStr);
        } else {
            // Rebuilds the mention block from the shared list, joined by '@'. The user's own typed
            // '@' already precedes it. For example, ["a","b"] gives "a@b@", then "a@b" after the
            // last character is cut, and the text becomes "...@a@b".
            // A block appended on an earlier resume is taken off the end first.
            String currentText = et_myRelay_stateDetail.getText().toString();
            if (connectName.length() > 0 && currentText.endsWith(connectName)) {
                currentText = currentText.substring(0, currentText.length() - connectName.length());
            }
            connectName = "";
            for (int i = 0; i < LoginUserid.connect_choose_avatar_list.size(); i++) {
                connectName = connectName + LoginUserid.connect_choose_avatar_list.get(i) + "@";
            }
            connectName = connectName.substring(0, connectName.length() - 1);
            et_myRelay_stateDetail.setText(currentText + connectName);
        }
    }

    /**
     * Inflates the three list headers (the state card, the row of liker avatars and the arrow row)
     * and keeps their child views in fields. It must run before any method that fills them.
     */
    public void initQuestionLayout() {
        home_qaButton_Layout = (LinearLayout) LayoutInflater.from(
                StateDetailActivity.this).inflate(R.layout.common_qa_item_20, null);
        imgView_personPicture = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_personPicture);
        tv_common_presonName = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_presonName);
        tv_common_answerTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTime);
        tv_common_answer = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answer);
        gridView_common_answerPicture = (GridView) home_qaButton_Layout.findViewById(R.id.gridView_common_answerPicture);
        tv_common_answerEvaluateNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerEvaluateNum);
        tv_common_answerLikeNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerLikeNum);
        layout_common_answerLike = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerLike);
        imgView_nolike = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_nolike);
        imgView_like = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_like);
        layout_common_answerEvaluate = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerEvaluate);
        layout_common_attentionMore = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attentionMore);
        btn_common_attentionMore = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_attentionMore);
        layout_common_item = (RelativeLayout) home_qaButton_Layout.findViewById(R.id.layout_common_item);
        tv_common_personSign = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_personSign);
        btn_common_noAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_noAttention);
        btn_common_withAttention = (Button) home_qaButton_Layout.findViewById(R.id.btn_common_withAttention);
        layout_common_attention = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_attention);
        tv_state_creatTime = (TextView) home_qaButton_Layout.findViewById(R.id.tv_state_creatTime);
        tv_common_answerTransmitNum = (TextView) home_qaButton_Layout.findViewById(R.id.tv_common_answerTransmitNum);
        layout_common_answerTransmit = (LinearLayout) home_qaButton_Layout.findViewById(R.id.layout_common_answerTransmit);
        imgView_forward = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_forward);
        imgView_comment = (ImageView) home_qaButton_Layout.findViewById(R.id.imgView_comment);
        detail_cut = home_qaButton_Layout.findViewById(R.id.detail_cut);
        list_cut = home_qaButton_Layout.findViewById(R.id.list_cut);
        // Sets the card up for the detail screen: white background, the detail divider shown and
        // the list divider hidden.
        layout_common_item.setBackgroundColor(getResources().getColor(R.color.white));
        detail_cut.setVisibility(View.VISIBLE);
        list_cut.setVisibility(View.GONE);
        // The follow buttons start hidden. initQuestionViewOnclick and the author id from the
        // loaded state decide later whether they appear.
        layout_common_attention.setVisibility(View.GONE);
        tv_state_creatTime.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        tv_common_answer.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        tv_common_answerEvaluateNum.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        tv_common_answerLikeNum.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        tv_common_personSign.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));

        pressPerson_Layout = (LinearLayout) LayoutInflater.from(
                StateDetailActivity.this).inflate(R.layout.detail_presspicture_layout, null);
        layout_PressPerson = (LinearLayout) pressPerson_Layout.findViewById(R.id.layout_PressPerson);
        gridView_pressperson_picture = (GridView) pressPerson_Layout.findViewById(R.id.gridView_pressperson_picture);
        TextView tv_tmz = (TextView) pressPerson_Layout.findViewById(R.id.tv_tmz);
        tv_tmz.setTypeface(FontsUtils.getTypeface(StateDetailActivity.this));
        // The liker row stays hidden until a load reports a like count other than "0".
        layout_PressPerson.setVisibility(View.GONE);

        jiantou_layout = (LinearLayout) LayoutInflater.from(
                StateDetailActivity.this).inflate(R.layout.detail_jiantou_item, null);
        // The arrow row stays hidden until a page with replies arrives or a reply is sent.
        jiantou_layout.setVisibility(View.GONE);

        imgView_nolike.setBackgroundDrawable(getResources().getDrawable(R.drawable.favour_n));
        imgView_forward.setBackgroundDrawable(getResources().getDrawable(R.drawable.forwar_shixin));
        imgView_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_shixin));


    }

    //点过的人
    public void initPressGridView(){
        // A new adapter is built on each load. It reads praisePerson_List, which getStateDetail
        // refills just before calling this method.
        gridAdapter = new GridAdapter(StateDetailActivity.this);
        gridView_pressperson_picture.setAdapter(gridAdapter);
        gridView_pressperson_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the card from the intent's QuestionAnswerEntity without any network call, and acts
     * only when dataType is 1.
     */
    public void showLocalData() {
        if (dataType == 1) {
            String avatar = questionAnswerEntity.getAvatar();
            ImageLoader.getInstance().displayImage(avatar, imgView_personPicture, options_state);
            String name = questionAnswerEntity.getName();
            tv_common_presonName.setText(name);
            String create_time = questionAnswerEntity.getCreate_time();
            String showTimeString = OtherUtil.getTimeDetail(create_time);
            tv_state_creatTime.setText(showTimeString);
            String commentNum = questionAnswerEntity.getNum_of_comment();
            tv_common_answerEvaluateNum.setText(commentNum);
            String likeNum = questionAnswerEntity.getNum_of_like();
            tv_common_answerLikeNum.setText(likeNum);
            JSONArray picture = questionAnswerEntity.getImage();
            String imagePath = questionAnswerEntity.getImagePath();
            final ArrayList<String> stateAvatarMList_1 = new ArrayList<String>();
            if (dataType==1&&imagePath!=null){
                String[] imagePathArray = imagePath.split(",");
                for (int i = 0; i < imagePathArray.length; i++) {
                    String tiny = imagePathArray[i];
                    stateAvatarMList_1.add(ImageDownloader.Scheme.FILE.wrap(tiny));
                }
            }

            PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarMList_1);
            gridView_common_answerPicture.setAdapter(pictureAdapter);
            gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The gallery receives the same file URIs and the tapped index.
                    Intent intent = new Intent(StateDetailActivity.this, GalleryNewActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    intent.putStringArrayListExtra("urlList", stateAvatarMList_1);
                    startActivity(intent);
                }
            });

            // Liking, typing and sending are turned off for local data. setOnClickListener in
            // initQuestionViewOnclick makes the like view clickable again, so the dataType check
            // inside that listener is what actually blocks liking.
            layout_common_answerLike.setClickable(false);
            et_myRelay_stateDetail.setEnabled(false);
            btn_sendMyidea.setClickable(false);
            tv_common_personSign.setVisibility(View.GONE);
            layout_common_attention.setVisibility(View.GONE);
            String body = questionAnswerEntity.getBody();
            String tailName = questionAnswerEntity.getTailNameS();
            List<String> tail_name = new ArrayList<String>();
            // Mentions are appended to the body in red and are not clickable in this mode. For
            // example, body "hi" with names "a,b" becomes "hi@a@b", coloured from index 2 to 6.
            if (tailName != null && !tailName.equals("")) {
                String[] tailNameArray = tailName.split(",");
                for (int i = 0; i < tailNameArray.length; i++) {
                    String tailIdS = tailNameArray[i];
                    tail_name.add(tailIdS);
                }
                String connectName = "";
                for (int i = 0; i < tail_name.size(); i++) {
                    connectName = connectName + "@" + tail_name.get(i);
                }
                String newBody = body + connectName;
                SpannableString spannableString = new SpannableString(newBody);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), body.length(), newBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_common_answer.setText(spannableString);
            } else if (body == null) {
                tv_common_answer.setVisibility(View.GONE);
            } else {
                tv_common_answer.setVisibility(View.VISIBLE);
                tv_common_answer.setText(body);
            }
        }
    }

    /**
     * Binds the card's listeners. Each action handler does nothing when dataType is 1.
     */
    public void initQuestionViewOnclick() {
        imgView_personPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar on one's own state moves the main tab host to MeActivity and
                // closes this screen and the two other static activities if they are open. Another
                // author's avatar opens AnswererDetailActivity. Before the first load passid is
                // null, so the tap does nothing.
                if (dataType!=1) {
                    if (passid != null) {
                        if (passid.equals(LoginUserid.userID)) {
                            changerActivity();
                            finish();
                            if (TransmitDetailActivity.transmitActivity!=null){
                                TransmitDetailActivity.transmitActivity.finish();
                            }
                            if (MineInformationActivity.mineInfo!=null){
                                MineInformationActivity.mineInfo.finish();
                            }
                        } else {
                            Intent intent = new Intent(StateDetailActivity.this, AnswererDetailActivity.class);
                            intent.putExtra("id", passid);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        tv_common_answerTime.setVisibility(View.GONE);
        // Local mode never shows the follow buttons. In server mode getStateDetail hides them
        // again when the author is the logged-in user.
        if (dataType == 1) {
            layout_common_attention.setVisibility(View.GONE);
        } else {
            layout_common_attention.setVisibility(View.VISIBLE);

        }
        // Each follow button sends the current action, swaps which button is visible, and then
        // flips the action. Both buttons pass "2" as the type argument.
        btn_common_noAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_common_noAttention.setVisibility(View.GONE);
                btn_common_withAttention.setVisibility(View.VISIBLE);
                attentionTeacher(token, action, personId, "2");
                // the next click on the attention buttons unfollows
                action = "2";
            }

        });
        btn_common_withAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_common_noAttention.setVisibility(View.VISIBLE);
                btn_common_withAttention.setVisibility(View.GONE);
                attentionTeacher(token, action, personId, "2");
                // the next click on the attention buttons follows
                action = "1";
            }

        });
        layout_common_answerLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataType!=1) {
                    boolean flag_connect = NetworkHelper.isNetworkConnected(StateDetailActivity.this);
                    if (!flag_connect) {
                        Toast.makeText(StateDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Whether the state is liked is read from which icon is visible. The icon
                        // and count change before the request, and praiseState's result never
                        // changes them back; for example, a count of 9 shows 10 and the request
                        // carries action "1".
                        if (imgView_nolike.getVisibility() == View.VISIBLE) {
                            imgView_nolike.setVisibility(View.GONE);
                            imgView_like.setVisibility(View.VISIBLE);
                            String newNum = OtherUtil.numSet(num_like + 1);
                            tv_common_answerLikeNum.setText(newNum);
                            num_like = num_like + 1;
                            praiseState(token, id, "1", "1", "0");
                        } else if (imgView_like.getVisibility() == View.VISIBLE) {
                            imgView_nolike.setVisibility(View.VISIBLE);
                            imgView_like.setVisibility(View.GONE);
                            String newNum = OtherUtil.numSet(num_like - 1);
                            tv_common_answerLikeNum.setText(newNum);
                            num_like = num_like - 1;
                            praiseState(token, id, "2", "1", "0");
                        }
                    }
                }
            }
        });
        // Opens CreateStateRelyActivity with the copies kept by the last load. The mention objects
        // are split into parallel name and id lists, and an entry that fails to parse is skipped
        // in both.
        layout_common_answerTransmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataType!=1) {
                    Intent intent = new Intent(StateDetailActivity.this, CreateStateRelyActivity.class);
                    intent.putExtra("stateId", id_state_transmit);
                    intent.putExtra("stateBody", body_transmit);
                    intent.putExtra("sendStateName", name_transmit);
                    intent.putExtra("personId", id_name_transmit);
                    intent.putExtra("avatarShow", show_avatar_transmit);
                    intent.putExtra("typeForward", "state");
                    ArrayList<String> tail_name = new ArrayList<String>();
                    ArrayList<String> tail_id = new ArrayList<String>();
                    if (tail_transmit != null && tail_transmit.length() != 0) {
                        for (int i = 0; i < tail_transmit.length(); i++) {
                            try {
                                JSONObject jsonObject = tail_transmit.getJSONObject(i);
                                String name = jsonObject.optString("name");
                                String id = jsonObject.optString("id");
                                tail_name.add(name);
                                tail_id.add(id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    intent.putStringArrayListExtra("tail_name", tail_name);
                    intent.putStringArrayListExtra("tail_id", tail_id);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Replaces the main tab content with MeActivity's window, started through MainActivity's
     * ActivityGroup with FLAG_ACTIVITY_CLEAR_TOP, then marks the Me tab active. It depends on
     * MainActivity's static layout and group already being set.
     */
    public void changerActivity() {
        MainActivity.mainLayout.removeAllViews();
        Intent intent = new Intent(this, MeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window w = MainActivity.activityGroup.getLocalActivityManager()
                .startActivity("MeActivity", intent);
        View view = w.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isMe = true;
        MainActivity.switchTabImageAndTextColor();
    }


    /**
     * Fetches the state and the reply page at offset start. onPostExecute redraws every header
     * from the response and then either replaces or extends the reply list.
     */
    public void getStateDetail(final int start) {
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            int count;
            private String time;

            @Override
            protected Object doInBackground(Object... params) {
                return stateService.getStateDetailData(token, id, start);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Connectivity is checked after the request finishes, so a result is dropped if
                // the connection went away in the meantime.
                Map<String, Object> objectMap = (Map<String, Object>) o;
                boolean flag_connect = NetworkHelper.isNetworkConnected(StateDetailActivity.this);
                if (!flag_connect) {
                    Toast.makeText(StateDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (o != null) {
                        // flag 0 means success, and 1 shows the server message and closes the
                        // screen. Any other flag changes nothing.
                        int flag = (int) objectMap.get("flag");
                        if (flag == 0) {
                            String name_user = (String) objectMap.get("name_user");
                            String id_user = (String) objectMap.get("id_user");
                            String s = (String) objectMap.get("role_user");
                            String avatar_user = (String) objectMap.get("avatar_user");
                            int ident_user = (int) objectMap.get("ident_user");
                            String brief_user = (String) objectMap.get("brief_user");
                            String id_state = (String) objectMap.get("id_state");
                            String body_state = (String) objectMap.get("body_state");
                            String passid_state = (String) objectMap.get("passid_state");
                            // The author's id drives reply targeting, the follow call and the
                            // avatar tap, and is also written to two shared LoginUserid fields.
                            passid = passid_state;
                            personId = passid_state;
                            LoginUserid.select_User_id = passid;
                            LoginUserid.state_id_only = passid;
                            if (LoginUserid.userID.equals(passid)) {
                                layout_common_attention.setVisibility(View.GONE);
                            } else {
                                layout_common_attention.setVisibility(View.VISIBLE);
                            }
                            String create_time_state = (String) objectMap.get("create_time_state");
                            String num_of_like_state = (String) objectMap.get("num_of_like_state");
                            String num_of_comment_state = (String) objectMap.get("num_of_comment_state");
                            // The total used for pull-up paging. It is parsed from a string, so a
                            // non-numeric value throws NumberFormatException.
                            rely_Num = Integer.parseInt(num_of_comment_state);
                            JSONArray tail = (JSONArray) objectMap.get("tail_state");
                            feeds_image = (JSONArray) objectMap.get("feeds_image_state");
                            Boolean islike_state = (Boolean) objectMap.get("islike_state");
                            Boolean is_follow = (Boolean) objectMap.get("is_follow");
                            String forward_num_state = (String) objectMap.get("forward_num_state");

                            // The liker row appears only when the like count string is not "0".
                            if (num_of_like_state.equals("0")) {
                                layout_PressPerson.setVisibility(View.GONE);
                            } else {
                                layout_PressPerson.setVisibility(View.VISIBLE);
                            }
                            JSONArray member = (JSONArray) objectMap.get("member");
                            // Cleared before refilling so that a refresh does not repeat avatars.
                            // Entries that fail to parse are skipped.
                            praisePerson_List.clear();
                            if (member != null && member.length() > 0) {
                                for (int i = 0; i < member.length(); i++) {
                                    try {
                                        JSONObject jsonObjct = (JSONObject) member.get(i);
                                        String praiseAvatar = jsonObjct.optString("avatar");
                                        praisePerson_List.add(praiseAvatar);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            initPressGridView();
                            // Kept for the forward button, which reads these fields instead of the
                            // response.
                            body_transmit = body_state;
                            id_state_transmit = id_state;
                            name_transmit = name_user;
                            id_name_transmit = id_user;
                            tail_transmit = tail;
                            // Only the first picture's tiny URL goes to the forward screen. With
                            // no pictures it is reset to an empty string.
                            if (feeds_image != null && feeds_image.length() > 0) {
                                try {
                                    JSONObject statePObjcet = (JSONObject) feeds_image.get(0);
                                    String stateAvatarL_transmit = statePObjcet.optString("tiny");
                                    String stateAvatarM = statePObjcet.optString("normal");
                                    show_avatar_transmit = stateAvatarL_transmit;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                show_avatar_transmit = "";
                            }
                            // The grid shows the tiny URLs and the gallery opens on the normal
                            // URLs. Both lists are filled in the same loop, so a grid index
                            // matches the gallery index.
                            final ArrayList<String> stateAvatarList_L = new ArrayList<String>();
                            final ArrayList<String> stateAvatarList_M = new ArrayList<String>();
                            if (feeds_image != null && feeds_image.length() > 0) {
                                for (int i = 0; i < feeds_image.length(); i++) {
                                    try {
                                        JSONObject statePObjcet = (JSONObject) feeds_image.get(i);
                                        String stateAvatarL = statePObjcet.optString("tiny");
                                        String stateAvatarM = statePObjcet.optString("normal");
                                        stateAvatarList_L.add(stateAvatarL);
                                        stateAvatarList_M.add(stateAvatarM);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            PictureAdapter pictureAdapter = new PictureAdapter(stateAvatarList_L);
                            gridView_common_answerPicture.setAdapter(pictureAdapter);
                            gridView_common_answerPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(StateDetailActivity.this, GalleryNewActivity.class);
                                    intent.putExtra("position", "1");
                                    intent.putExtra("ID", position);
                                    intent.putStringArrayListExtra("urlList", stateAvatarList_M);
                                    startActivity(intent);
                                }
                            });

                            ImageLoader.getInstance().displayImage(avatar_user, imgView_personPicture, options_state);
                            tv_common_presonName.setText(name_user);
                            name_state = name_user;
                            String showTime = OtherUtil.getTimeDetail(create_time_state);
                            tv_state_creatTime.setText(showTime);
                            // The signature is shown only when it is non-empty, otherwise its view
                            // is hidden.
                            if (brief_user != null && !brief_user.equals("") && brief_user.length() != 0) {
                                tv_common_personSign.setText(brief_user);
                            } else {
                                tv_common_personSign.setVisibility(View.GONE);
                            }
                            // Mentions are appended to the body as "@name" segments coloured red,
                            // and each name then gets its own clickable span.
                            if (tail != null && tail.length() != 0) {
                                String connectName = "";
                                for (int i = 0; i < tail.length(); i++) {
                                    try {
                                        JSONObject tailSomeBody = (JSONObject) tail.get(i);
                                        connectName = connectName + "@" + tailSomeBody.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String newBody = body_state + connectName;
                                SpannableString spannableString = new SpannableString(newBody);
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.laiwenRed)), body_state.length(), newBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int count = tail.length();
                                String fName = "";
                                String sName = "";
                                String tName = "";
                                // Splits the block at '@' into names, and only counts of one to
                                // three are split. For example, "@a@b@c" gives "@a", "@b" and
                                // "@c", while "@a@b" splits at its last '@' into "@a" and "@b".
                                if (count == 1) {
                                    fName = connectName.substring(0, connectName.length());
                                } else if (count == 2) {
                                    fName = connectName.substring(0, connectName.lastIndexOf("@"));
                                    sName = connectName.substring(connectName.lastIndexOf("@"), connectName.length());
                                } else if (count == 3) {
                                    fName = connectName.substring(0, connectName.indexOf("@", connectName.indexOf("@") + 1));
                                    sName = connectName.substring(connectName.indexOf("@", connectName.indexOf("@") + 1), connectName.lastIndexOf("@"));
                                    tName = connectName.substring(connectName.lastIndexOf("@"), connectName.length());
                                }

                                // The spans sit back to back after the body. An empty name gives
                                // its span zero length.
                                ClickableSpan clickableSpan1 = new NoLineClickSpan(fName + "", tail);
                                spannableString.setSpan(clickableSpan1, body_state.length(), body_state.length() + fName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ClickableSpan clickableSpan2 = new NoLineClickSpan(sName + "", tail);
                                spannableString.setSpan(clickableSpan2, body_state.length() + fName.length(), body_state.length() + fName.length() + sName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ClickableSpan clickableSpan3 = new NoLineClickSpan(tName + "", tail);
                                spannableString.setSpan(clickableSpan3, body_state.length() + fName.length() + sName.length(), newBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_common_answer.setText(spannableString);
                                // LinkMovementMethod is what passes touches on the text to the
                                // clickable spans.
                                tv_common_answer.setMovementMethod(LinkMovementMethod.getInstance());

                            } else if (body_state == null || body_state.equals("") || body_state.length() == 0) {
                                tv_common_answer.setVisibility(View.GONE);
                            } else {
                                tv_common_answer.setVisibility(View.VISIBLE);
                                tv_common_answer.setText(body_state);
                            }
                            tv_common_answerEvaluateNum.setText(num_of_comment_state);
                            tv_common_answerTransmitNum.setText(forward_num_state);

                            // The server count becomes the base that the like toggle adds to or
                            // subtracts from. numSet formats it for display.
                            num_like = Integer.parseInt(num_of_like_state);
                            String newNum = OtherUtil.numSet(num_like);
                            tv_common_answerLikeNum.setText(newNum);
                            if (islike_state == true) {
                                imgView_like.setVisibility(View.VISIBLE);
                                imgView_nolike.setVisibility(View.GONE);
                            } else {
                                imgView_like.setVisibility(View.GONE);
                                imgView_nolike.setVisibility(View.VISIBLE);
                            }
                            // Sets the follow action for the next tap from the server's follow
                            // state and shows the matching button.
                            if (is_follow == true) {
                                btn_common_withAttention.setVisibility(View.VISIBLE);
                                btn_common_noAttention.setVisibility(View.GONE);
                                action = "2";

                            } else {
                                btn_common_withAttention.setVisibility(View.GONE);
                                btn_common_noAttention.setVisibility(View.VISIBLE);
                                action = "1";
                            }
                            // The first page clears the list and installs a new
                            // StateDetailAdapter, because an earlier empty result may have left
                            // the no-reply adapter in place. Later pages append and notify.
                            List<StateDetailEntity> stateDetail_list1 = (List<StateDetailEntity>) objectMap.get("list");
                            if (stateDetail_list1 != null && stateDetail_list1.size() != 0) {
                                jiantou_layout.setVisibility(View.VISIBLE);
                                if (start == 0) {
                                    stateDetail_list.clear();
                                }
                                stateDetail_list.addAll(stateDetail_list1);
                                if (start == 0) {
                                    stateDetailAdapter = new StateDetailAdapter(StateDetailActivity.this, stateDetail_list);
                                    pullListView_stateDetail.setAdapter(stateDetailAdapter);
                                } else {
                                    stateDetailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // When the page is empty, StateDetailNoRelyAdapter is shown with
                                // one blank entity and the arrow header is hidden.
                                StateDetailEntity stateDetailEntity1 = new StateDetailEntity();
                                stateDetailEntity1.setId("-1");
                                List<StateDetailEntity> stateDetail_list_no = new ArrayList<StateDetailEntity>();
                                stateDetail_list_no.add(new StateDetailEntity());
                                StateDetailNoRelyAdapter stateDetailNoRelyAdapter = new StateDetailNoRelyAdapter(StateDetailActivity.this, stateDetail_list_no);
                                pullListView_stateDetail.setAdapter(stateDetailNoRelyAdapter);
                                jiantou_layout.setVisibility(View.GONE);
                            }
                        } else if (flag == 1) {
                            String msg = (String) objectMap.get("msg");
                            Toast.makeText(StateDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(StateDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Sends a like or unlike for feeds_id on a background task. Success changes nothing on screen
     * because the click handler already did; failure shows the server message.
     */
    public void praiseState(String token, String feeds_id, String action, String device, String is_forward) {
        final String token1 = token;
        final String feeds_id2 = feeds_id;
        final String action3 = action;
        final String device4 = device;
        final String is_forward5 = is_forward;
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return stateService.praiseState(token1, feeds_id2, action3, device4, is_forward5);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                // A null result shows a network error toast.
                if (o != null) {
                    int flag = (int) objectMap.get("flag");
                    if (flag == 0) {
                        boolean status = (boolean) objectMap.get("status");
                    } else {
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(StateDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StateDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    /**
     * Sends a follow change for user id on a background task. Both success branches are empty, so
     * only errors reach the screen.
     */
    public void attentionTeacher(String token, String action, String id, String type) {
        final String token1 = token;
        final String action2 = action;
        final String id3 = id;
        final String type4 = type;
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return stateService.attentionTeacher(token1, action2, id3, type4);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                if (o != null) {
                    int flag = (int) objectMap.get("flag");
                    if (flag == 0) {
                        boolean status = (boolean) objectMap.get("status");
                        if (action2.equals("1")) {
                        } else if (action2.equals("2")) {

                        }
                    } else {
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(StateDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StateDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    /**
     * Handles the send button. The other ids in the annotation reach the default branch.
     */
    @Override
    @OnClick({R.id.btn_sendMyidea, R.id.btn_common_attentionMore, R.id.btn_common_noAttention, R.id.btn_common_withAttention})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendMyidea:
                String myRely = et_myRelay_stateDetail.getText().toString();
                String myRely2 = OtherUtil.newString(myRely);
                // The text is checked after OtherUtil.newString, and an empty result shows a toast
                // and sends nothing.
                if (myRely2 == null || myRely2.equals("") || myRely2.length() == 0) {
                    Toast.makeText(StateDetailActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    relyStateEntity = new RelyStateEntity();
                    String userid;
                    // Replying to the author sends userid "0". Replying to anyone else sends that
                    // person's id from select_User_id.
                    if (LoginUserid.select_User_id.equals(passid)) {
                        userid = "0";
                    } else {
                        userid = LoginUserid.select_User_id;
                    }
                    List<String> tail = LoginUserid.connect_choose_avatar_list2;
                    List<Integer> tail_i = new ArrayList<Integer>();
                    // When mentions were picked, the '@' block is removed from the body because
                    // the ids travel separately as the tail. Ids are parsed as ints, so a
                    // non-numeric id throws NumberFormatException.
                    if (tail != null && tail.size() > 0) {
                        myRely = myRely.replace("@" + connectName, "");
                        for (int i = 0; i < tail.size(); i++) {
                            int t_i = Integer.parseInt(tail.get(i));
                            tail_i.add(t_i);
                        }
                    }
                    Log.d("aa", "tail_detail_forward:" + tail.size());

                    relyStateEntity.setToken(token);
                    relyStateEntity.setBody(myRely);
                    relyStateEntity.setDevice("1");
                    relyStateEntity.setFeeds_id(id);
                    // Mode 0 uses the author rule above. Mode 1 sends select_User_id even when it
                    // is the author, and any other value leaves the user id unset.
                    if (LoginUserid.select_state_rely == 0) {
                        relyStateEntity.setUserid(userid);
                    } else if (LoginUserid.select_state_rely == 1) {
                        relyStateEntity.setUserid(LoginUserid.select_User_id);
                    }
                    relyStateEntity.setCreate_ip(create_ip);
                    relyStateEntity.setIs_forward("0");
                    relyStateEntity.setTail(tail);
                    relyStateEntity.setTail_i(tail_i);
                    // The request runs in the background. The box, the shared lists and the reply
                    // target are reset at once, without waiting for the result.
                    createRelyState(relyStateEntity);
                    et_myRelay_stateDetail.setText("");
                    hideInput();
                    LoginUserid.connect_choose_avatar_list.clear();
                    LoginUserid.connect_choose_avatar_list2.clear();
                    LoginUserid.connect_choose_avatar_list3.clear();
                    LoginUserid.select_state_rely = 0;
                    LoginUserid.select_User_id = passid;
                    et_myRelay_stateDetail.setHint("回复");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the reply. On success it builds a row from the response and puts it at the top of the
     * list.
     */
    public void createRelyState(RelyStateEntity relyStateEntity) {
        final RelyStateEntity relyStateEntity1 = relyStateEntity;
        final StateService stateService = new StateService();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return stateService.relayState(relyStateEntity1);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                boolean flag_connect = NetworkHelper.isNetworkConnected(StateDetailActivity.this);
                if (!flag_connect) {
                    Toast.makeText(StateDetailActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (o != null) {
                        int flag = (int) objectMap.get("flag");
                        if (flag == 0) {
                            StateDetailEntity stateDetailEntity1 = new StateDetailEntity();
                            String rely_id = (String) objectMap.get("rely_id");
                            String body = (String) objectMap.get("body");
                            long nowTime = System.currentTimeMillis();
                            // Creation time in seconds, taken as the first 10 digits of the
                            // millisecond clock; for example, 1234567890123 becomes "1234567890".
                            String create_time = String.valueOf(nowTime).substring(0, 10);
                            JSONObject pass = (JSONObject) objectMap.get("pass");
                            String passid = pass.optString("passid");
                            JSONObject user = (JSONObject) objectMap.get("user");
                            String userid = (String) objectMap.get("userid");
                            JSONArray tail = (JSONArray) objectMap.get("tail");
                            stateDetailEntity1.setId(rely_id);
                            stateDetailEntity1.setBody(body);
                            stateDetailEntity1.setCreate_time(create_time);
                            stateDetailEntity1.setPassid(passid);
                            stateDetailEntity1.setPass(pass);
                            stateDetailEntity1.setUser_rely(user);
                            stateDetailEntity1.setUserid(userid);
                            stateDetailEntity1.setTail(tail);
                            // Inserted at index 0 with a new adapter installed, which also
                            // replaces the no-reply adapter if that was showing.
                            stateDetail_list.add(0, stateDetailEntity1);
                            stateDetailAdapter = new StateDetailAdapter(StateDetailActivity.this, stateDetail_list);
                            pullListView_stateDetail.setAdapter(stateDetailAdapter);
                            jiantou_layout.setVisibility(View.VISIBLE);
                        } else if (flag == 1) {
                            String msg = (String) objectMap.get("msg");
                            Toast.makeText(StateDetailActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(StateDetailActivity.this, "网络出错，请刷新重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * A task with no background work, used only so that onRefreshComplete runs in onPostExecute
     * after the refresh callback has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pullListView_stateDetail.onRefreshComplete();
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Hides the keyboard using the reply box's window token. It is called after a reply is sent.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_myRelay_stateDetail.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the reply box. It is called after the box gets focus.
     */
    public void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_myRelay_stateDetail, 0);
    }

    /**
     * Watches the reply box for '@'. It compares the text before and after each change with spaces
     * removed, and opens or reopens the mention picker.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private String searchName;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Text before the change, compared in afterTextChanged.
            searchName = et_myRelay_stateDetail.getText().toString();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_myRelay_stateDetail.getSelectionStart();
            editEnd = et_myRelay_stateDetail.getSelectionEnd();
            String newSearchName = et_myRelay_stateDetail.getText().toString();
            String newContent = "";
            // Spaces are removed from both texts so that typing or deleting a space never counts
            // as the change.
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
            //判断用户是不是最后一次写了@
            if (newContent2.length() - newContent.length() == 1 && newContent2.charAt(newContent2.length() - 1) == '@') {
                // Opens the picker when exactly one character was added and it is '@'; for
                // example, "hi" to "hi@". If names are already picked, their block is first
                // removed from the text captured at resume, so onResume writes it afresh.
                if (LoginUserid.connect_choose_avatar_list.size() > 0) {
                    String newConnectName = "@" + connectName;
                    String rely = needContent.replace(newConnectName, "");
                    et_myRelay_stateDetail.setText(rely);

                }
                Intent intent = new Intent(StateDetailActivity.this, ConnectSomeBodyActivity.class);
                startActivity(intent);
            }

            //判断用户是不是由@这种状态到了@ID这种状态，即把@删掉了
            if (LoginUserid.connect_choose_avatar_list.size() > 0) {
                // With picks present and exactly one trailing '@' deleted: if no '@' is left, all
                // three shared lists are cleared; otherwise the text is reset without the block
                // and the picker opens again.
                if (newContent.length() - newContent2.length() == 1 && newContent.charAt(newContent.length() - 1) == '@') {
                    if (!newContent2.contains("@")) {
                        LoginUserid.connect_choose_avatar_list.clear();
                        LoginUserid.connect_choose_avatar_list2.clear();
                        LoginUserid.connect_choose_avatar_list3.clear();

                    } else {
                        String newConnectName = "@" + connectName;
                        String rely = needContent.replace(newConnectName, "");
                        et_myRelay_stateDetail.setText(rely);

                        Intent intent = new Intent(StateDetailActivity.this, ConnectSomeBodyActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * A clickable span without underline for one mention name. It holds the whole mention array so
     * it can find that name's id.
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
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The text begins with '@', which is dropped before matching. When several entries
            // share the name, the last one's id is used.
            String name = text.substring(1, text.length());
            String id = "";
            for (int i = 0; i < tail_SB.length(); i++) {
                try {
                    JSONObject tailSomeBody = (JSONObject) tail_SB.get(i);
                    if (name.equals(tailSomeBody.getString("name"))) {
                        id = tailSomeBody.getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same rule as the avatar tap: one's own id switches to the Me tab and closes the open
            // detail screens, and any other id opens AnswererDetailActivity.
            if (id.equals(LoginUserid.userID)) {
                changerActivity();
                finish();
                if (TransmitDetailActivity.transmitActivity!=null){
                    TransmitDetailActivity.transmitActivity.finish();
                }
                if (MineInformationActivity.mineInfo!=null){
                    MineInformationActivity.mineInfo.finish();
                }
            } else {
                Intent intent = new Intent(StateDetailActivity.this, AnswererDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }

    }


    /**
     * 显示图片的适配器
     */
    private class PictureAdapter extends BaseAdapter {
        private List<String> list;
        private LayoutInflater inflater;
        private final DisplayImageOptions options;

        /**
         * Shows a list of image URLs in a grid. The list passed in is held as the adapter's data.
         */
        public PictureAdapter(List<String> getAnswerlist) {
            list = getAnswerlist;
            inflater = LayoutInflater.from(StateDetailActivity.this);
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.little)
                    .showImageOnFail(R.drawable.failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = list.get(position);
            ViewHolderPic viewHolderPic;
            // Inflates a cell only when no recycled view is given, and keeps its ImageView in a
            // tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.show_picture_item20, null);
                viewHolderPic = new ViewHolderPic();
                viewHolderPic.imgView_showPicture = (ImageView) convertView.findViewById(R.id.imgView_showPicture);
                convertView.setTag(viewHolderPic);
            } else {
                viewHolderPic = (ViewHolderPic) convertView.getTag();
            }
            // Cell size comes from the window width, with integer division. For example, a
            // 1080-pixel window gives (1080 - 76) / 3 = 334 wide and 299 high. The cast requires
            // the image's parent in the cell layout to be a LinearLayout.
            int width_display = DisplayHelper.getWindowWidth(StateDetailActivity.this);
            int width_pictureS = (width_display - 76) / 3;
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) viewHolderPic.imgView_showPicture.getLayoutParams();
            layoutParams.width = width_pictureS;
            layoutParams.height = width_pictureS - 35;
            ImageLoader.getInstance().displayImage(url, viewHolderPic.imgView_showPicture, options);

            return convertView;
        }

    }

    class ViewHolderPic {
        ImageView imgView_showPicture;
    }

    /**
     * Back clears the shared mention lists, finishes the screen and consumes the key. Other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginUserid.connect_choose_avatar_list.clear();
            LoginUserid.connect_choose_avatar_list2.clear();
            LoginUserid.connect_choose_avatar_list3.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点过的人
     */
    class ViewHolder {
        ImageView imgView_choose_connect_item;
    }

    /**
     * Avatar URLs of people who liked the state. getStateDetail refills it and GridAdapter reads
     * it.
     */
    private List<String> praisePerson_List = new ArrayList<String>();
    /**
     * Assigned in GridAdapter's constructor, so each new grid adapter replaces it. Only
     * GridAdapter uses it.
     */
    private DisplayImageOptions options;

    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Builds the liker avatar options with a placeholder while loading and a default image on
         * failure.
         */
        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(context.getResources().getDrawable(R.drawable.little))
                    .showImageOnFail(context.getResources().getDrawable(R.drawable.boledefault1))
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.connect_choose_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imgView_choose_connect_item = (ImageView) convertView.findViewById(R.id.imgView_choose_connect_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null or empty URL shows the default drawable directly instead of starting a load.
            if (praisePerson_List.get(position)!=null&&!praisePerson_List.get(position).equals("")){
                ImageLoader.getInstance().displayImage(praisePerson_List.get(position), viewHolder.imgView_choose_connect_item, options);
            }else {
                viewHolder.imgView_choose_connect_item.setImageResource(R.drawable.boledefault1);
            }

            return convertView;
        }

    }

}
