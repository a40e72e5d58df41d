/*
 * Lets the user log in with a phone number and password, optionally pre-filling them from the
 * "remember" preferences. onClick checks the input and the network, then processLogin runs the
 * server call on an AsyncTask. In the background it fetches the token, then the profile and user
 * id through save2Local. On success, onPostExecute stores the token, the user id and flag 1 in the
 * "token", "userId" and "remember" files and in LoginUserid, which LoadingActivity and
 * MainActivity read, then opens MainActivity. The two changerActivity methods reach into
 * MainActivity's static container and tab state, so they need a MainActivity that has already run
 * onCreate.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.activity.version4actvity.QuestionActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.data.user.login.UserLoginService;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.model.UserInfo;
import com.obveren.bole.model.UserLogin;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.ValidateUtils;
import com.obveren.bole.view.NavigationBar;

import java.util.Map;

/**
 * 登陆
 *
 */
public class Login1Activity extends Activity implements View.OnClickListener{

    /*导航栏*/
    @ViewInject(R.id.bole_Login1_title)
    private NavigationBar bole_Login1_title;
    /*手机号码*/
    @ViewInject(R.id.login_telephone)
    private EditText login_telephone;
    /*密码*/
    @ViewInject(R.id.login_passwords)
    private EditText login_passwords;
    /*记住密码*/
    @ViewInject(R.id.remember_pass_checkBox)
    private CheckBox remember_pass_checkBox;
    /*登陆按钮*/
    @ViewInject(R.id.bole_login1_button)
    private Button bole_login1_button;
    /*注册*/
    @ViewInject(R.id.tv_register)
    private TextView tv_register;
    /*忘记密码*/
    @ViewInject(R.id.forget_password)
    private TextView forget_password;
    /**
     * The two eye icons switch the password display; each click hides the icon that was clicked
     * and shows the other one.
     */
    @ViewInject(R.id.imgView_eye_open)
    private ImageView imgView_eye_open;
    @ViewInject(R.id.imgView_eye_close)
    private ImageView imgView_eye_close;

    /**
     * The "remember" file holds remember_password, telephone, password and the login flag that
     * LoadingActivity reads at start-up.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferencesUserToken;
    private SharedPreferences sharedPreferencesUserId;
    private SharedPreferences.Editor editorUsertoken;
    private SharedPreferences.Editor editor;
    private ProgressDialog dialog;
    private NetworkHelper networkHelper;
    private UserInfo userToken;
    private UserLogin userLogin;
    /**
     * Holds the most recently created instance, set in onCreate, so other classes can reach this
     * screen.
     */
    public static Activity loginActivity;
    private String userid;
    /**
     * Written on the background thread in doInBackground and save2Local, then read in
     * onPostExecute after the task ends.
     */
    private String token;
    private boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bole_login_1);
        // Injection must come before any annotated view field is used below; until then those
        // fields are null.
        ViewUtils.inject(this);
        loginActivity = this;
        bole_Login1_title.setTitleRightButtonVisibility(View.GONE);
        bole_Login1_title.setTitleText("登录");
        bole_Login1_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                // 返回键监听事件
                finish();

            }

            @Override
            public void onRightClickListener() {
            }
        });

        // These files are opened with MODE_MULTI_PROCESS, but under the same names the other
        // activities open with MODE_PRIVATE, so they read the same data.
        sharedPreferences = getSharedPreferences("remember", MODE_MULTI_PROCESS);
        // 取得相应的值，如果没有该值，说明还未写入，用false作为默认值
        boolean isRemember = sharedPreferences.getBoolean("remember_password", false);
        // When the remember flag is set, the fields are filled with whatever telephone and
        // password were last stored.
        if (isRemember) {
            // 设置默认是记录密码状态
            String telphone = sharedPreferences.getString("telephone", "");
            String password = sharedPreferences.getString("password", "");
            login_telephone.setText(telphone);
            login_passwords.setText(password);
            remember_pass_checkBox.setChecked(true);
        }
        // The dialog cannot be cancelled by the user, so every path after dialog.show() dismisses
        // it itself.
        dialog = new ProgressDialog(this);
        dialog.setTitle("请稍后...");
        dialog.setCancelable(false);
        networkHelper = new NetworkHelper();
        userLogin = new UserLogin();
        userToken = new UserInfo();
        sharedPreferencesUserToken = getSharedPreferences("token", MODE_MULTI_PROCESS);
        sharedPreferencesUserId = getSharedPreferences("userId", MODE_MULTI_PROCESS);

    }

    /**
     * The xUtils OnClick annotation routes clicks on these ids to this method once
     * ViewUtils.inject has run.
     */
    @OnClick({R.id.imgView_eye_open, R.id.imgView_eye_close, R.id.bole_login1_button, R.id.forget_password, R.id.tv_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_eye_open:
                // HideReturnsTransformationMethod shows the password as plain text;
                // PasswordTransformationMethod masks it again.
                login_passwords.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                imgView_eye_open.setVisibility(View.GONE);
                imgView_eye_close.setVisibility(View.VISIBLE);
                break;
            case R.id.imgView_eye_close:
                login_passwords.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imgView_eye_open.setVisibility(View.VISIBLE);
                imgView_eye_close.setVisibility(View.GONE);
                break;
            case R.id.bole_login1_button:// 登陆
                String telephone = login_telephone.getText().toString();
                String password = login_passwords.getText().toString();
                // Checks run in order: empty phone first, then empty password but only for a
                // number isMobileNO accepts, then an unrecognised number. An empty password with a
                // number isMobileNO rejects therefore shows the unrecognised-number message.
                if (telephone.equalsIgnoreCase("")) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (password.equalsIgnoreCase("")&&ValidateUtils.isMobileNO(telephone)) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!ValidateUtils.isMobileNO(telephone)) {
                            Toast.makeText(this, "手机号无法识别", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The dialog is shown before the network check, so the no-network
                            // branch must dismiss it as well.
                            dialog.show();
                            // The background task reads the phone and password from userLogin
                            // rather than from the arguments passed to processLogin.
                            userLogin.setTel(telephone);
                            userLogin.setPw(password);
                            // Login goes ahead if either Wi-Fi or mobile data is enabled.
                            if (!networkHelper.isWIFIEnabled(Login1Activity.this) && !networkHelper
                                    .isMobileNetwork(Login1Activity.this)) {
                                Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                processLogin(telephone,password);
                            }
                        }
                    }
                }
                break;
            case R.id.forget_password:
                Intent intent2 = new Intent(this,FoundPassword1Activity.class);
                startActivity(intent2);
                break;
            case R.id.tv_register:
                //跳转到注册界面
                Intent intent1 = new Intent(this,RegisterActivity.class);
                startActivity(intent1);
                break;

        }
    }

    /**
     * 提交到服务器进行登陆
     * @param telephone
     * @param password
     */
    private void processLogin(final String telephone,final String password) {
        // doInBackground does the network calls off the UI thread; onPostExecute runs on the UI
        // thread and touches the views and starts the next activity.
        AsyncTask task = new AsyncTask() {

            private String msg;

            @Override
            protected Object doInBackground(Object... params) {
                UserLoginService loginService = new UserLoginService();
                Map<String, Object> objectMap = loginService.getUserLoginInfo(
                        userLogin.getTel(), userLogin.getPw());

                // An empty "msg" from the server marks success; a non-empty one is the error text
                // to show.
                msg = (String) objectMap.get("msg");
                token = (String) objectMap.get("token");
                // Runs after token is set, so getMe sees the new token, and it runs whatever msg
                // says.
                save2Local();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // A missing "msg" entry is reported as a network problem.
                if (msg == null) {
                    msg = "请检查网络";
                }
                if (msg.length() == 0 || msg.equals("")) {
                    editorUsertoken = sharedPreferencesUserToken.edit();
                    editorUsertoken.putString("token", token);
                    editorUsertoken.commit();
                    LoginUserid.userToken = token;
                    // flag 1 in memory and in the "remember" file below makes the next launch skip
                    // the login screen.
                    LoginUserid.flag = 1;

                    editor = sharedPreferences.edit();
                    // Both branches write the same keys and differ only in the remember_password
                    // value.
                    if (remember_pass_checkBox.isChecked()) {
                        editor.putBoolean("remember_password", true);
                        editor.putString("telephone", telephone);
                        editor.putString("password", "");
                        editor.putInt("flag", 1);
                    } else {
                        editor.putBoolean("remember_password", false);
                        editor.putString("telephone", telephone);
                        editor.putString("password", "");
                        editor.putInt("flag", 1);
                    }
                    editor.commit();
                    dialog.dismiss();
                    Intent intent = new Intent(Login1Activity.this, MainActivity.class);
                    Login1Activity.this.startActivity(intent);
                    // Finishing removes the login screen, so Back from MainActivity does not come
                    // back here.
                    Login1Activity.this.finish();
                } else {
                    // 登录不成功,弹出提示内容
                    Toast.makeText(Login1Activity.this, msg, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        task.execute();
    }

    /**
     * Fetches the profile with the current token. A null result returns before LoginUserid.userID
     * is touched. A null "userid" skips the preference write but still sets LoginUserid.userID to
     * null.
     */
    private void save2Local() {
        UserService userService = new UserService();
        Map<String, Object> objectMap = userService.getMe(token);
        if (objectMap == null)
            return;
        UserDetailsInfo u = (UserDetailsInfo) objectMap.get("userLoginer");
        userService.save2Local(u);
        userid = (String) objectMap.get("userid");

        if (userid != null) {
            SharedPreferences.Editor uesridEditor = sharedPreferencesUserId.edit();
            uesridEditor.putString("userId", userid);
            uesridEditor.commit();
        }
        LoginUserid.userID = userid;
    }

    /**
     * Replaces the view in MainActivity's container with a QuestionAndAnswerActivity started under
     * the id "Login1Activity", which differs from the tab ids MainActivity uses.
     */
    public void changerActivity() {
        //调用 removeAllViews():
        MainActivity.mainLayout.removeAllViews();
        //下面的是将新的Activity添加到 LinearLayout中。
        Intent intent = new Intent(this, QuestionAndAnswerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //获取要显示新的界面的Activity mainActivity
        Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity(
                "Login1Activity", intent);
        //获得新界面的容器
        View view = w.getDecorView();
        //将view 添加进入 LinearLayout中
        MainActivity.mainLayout.addView(view);
        // isHome is a one-shot flag: switchTabImageAndTextColor highlights the home tab and then
        // clears it.
        MainActivity.isHome = true;
        MainActivity.switchTabImageAndTextColor();
    }
    /**
     * Same container swap as changerActivity, but it shows QuestionActivity and highlights the
     * question tab.
     */
    public void changerActivityToQ() {
        //调用 removeAllViews():
        MainActivity.mainLayout.removeAllViews();
        //下面的是将新的Activity添加到 LinearLayout中。
        Intent intent = new Intent(this, QuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //获取要显示新的界面的Activity mainActivity
        Window w = MainActivity.activityGroup.getLocalActivityManager().startActivity(
                "Login1Activity", intent);
        //获得新界面的容器
        View view = w.getDecorView();
        //将view 添加进入 LinearLayout中
        MainActivity.mainLayout.addView(view);
        MainActivity.isQuestion = true;
        MainActivity.switchTabImageAndTextColor();
    }

}
