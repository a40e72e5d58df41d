/*
 * Runs the second step of a password reset. It reads a token from the launching Intent's "token"
 * extra and makes sure the two new-password fields match. It then sends the token and the password
 * to UserLoginService.saveNewPassword on an AsyncTask. An empty reply counts as success, which
 * writes flag 0 into the "remember" preferences and closes the screen; any other reply is shown as
 * a toast.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.data.user.login.UserLoginService;
import com.obveren.bole.model.UserForgetPWTwo;
import com.obveren.bole.model.UserInfo;
import com.obveren.bole.view.NavigationBar;

public class FoundPassword2Activity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.found_password2_New)
    private EditText found_password2_New;
    @ViewInject(R.id.found_password2_sureNew)
    private EditText found_password2_sureNew;
    @ViewInject(R.id.found_password2_OK)
    private Button found_password2_OK;
    @ViewInject(R.id.bole_FoundPassWord2_title)
    private NavigationBar bole_FoundPassWord2_title;
    private SharedPreferences sharedPreferences;
    /**
     * The editor is made only in the success callback, just before it writes the flag.
     */
    private SharedPreferences.Editor editor;
    private UserInfo userToken;
    private UserForgetPWTwo userForgetPWTwo;
    private String token;//判断找回密码跳转所需token
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.found_password_2);
        ViewUtils.inject(this);

        bole_FoundPassWord2_title.setTitleRightButtonVisibility(View.GONE);
        bole_FoundPassWord2_title.setTitleText("找回密码");
        bole_FoundPassWord2_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onRightClickListener() {

            }

            @Override
            public void onLeftClickListener() {
                finish();
            }
        });
        sharedPreferences=getSharedPreferences("remember",MODE_PRIVATE);
        userToken=new UserInfo();
        userForgetPWTwo=new UserForgetPWTwo();
        // If the extra is missing, the token is null and is stored in userForgetPWTwo unchanged.
        token=getIntent().getStringExtra("token");
        userForgetPWTwo.setToken(token);
        // Only whether a token exists is logged, never its value.
        Log.d("AA","token2FFF present:"+(token!=null));
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    @OnClick(R.id.found_password2_OK)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.found_password2_OK:
                String newPassword = found_password2_New.getText().toString();
                String newPasswordSure = found_password2_sureNew.getText().toString();
                // equalsIgnoreCase("") is true only for the empty string, so this acts as an
                // emptiness check on both fields.
                if (newPassword.equalsIgnoreCase("")||newPasswordSure.equalsIgnoreCase("")){
                    Toast.makeText(FoundPassword2Activity.this,"信息填写不完整",Toast.LENGTH_SHORT).show();
                }else if (!newPassword.equals(newPasswordSure)){
                    Toast.makeText(FoundPassword2Activity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    progressDialog.show();
                    // The password is set on the shared model before foundPW's background thread
                    // reads it with getPw.
                    userForgetPWTwo.setPw(newPassword);
                    foundPW(userForgetPWTwo);

                }

                break;
        }
    }

    public void foundPW(final UserForgetPWTwo userForgetPWTwo){
        AsyncTask asyncTask = new AsyncTask() {
            private String msg;
            @Override
            protected Object doInBackground(Object... objects) {
                UserLoginService loginService=new UserLoginService();
                // A new UserLoginService is made for each save request.
                msg=loginService.saveNewPassword(userForgetPWTwo.getToken(),userForgetPWTwo.getPw());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // A null reply is replaced by a network message, so it falls into the error branch
                // and the length check below cannot hit null.
                if (msg == null) {
                    msg = "请检查网络";
                }
                // Empty is the success case.
                if (msg.length() == 0 || msg.equals("")) {
                    editor = sharedPreferences.edit();
                    // Writes flag 0 to the private "remember" file. commit writes it right away,
                    // before finish runs.
                    editor.putInt("flag", 0);
                    editor.commit();
                    progressDialog.dismiss();
                    Toast.makeText(FoundPassword2Activity.this,"找回密码成功",Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(FoundPassword2Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.execute();
    }
}
