/*
 * Runs the first step of a password reset, in which the user gives a phone number, an SMS code and
 * a new password. Every click on the injected views goes through onClick, which checks the input
 * and then either asks for a code through getSmscode or sends the reset through foundPassword.
 * Each of these runs its service call inside an AsyncTask and handles the reply in onPostExecute
 * on the main thread. When a code request succeeds, a 60-second TimeCount starts, which locks the
 * code button and shows the seconds left; onDestroy cancels it. nextStep checks the code on its
 * own and passes the server token to FoundPassword2Activity.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.login.UserLoginService;
import com.obveren.bole.model.UserForgetPWOne;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.ValidateUtils;
import com.obveren.bole.view.NavigationBar;

import java.util.Map;

public class FoundPassword1Activity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.found_password_getCode)
    private Button found_password_getCode;
    @ViewInject(R.id.found_password_nextButton)
    private Button found_password_nextButton;
    @ViewInject(R.id.found_password_telephone)
    private EditText found_password_telephone;
    @ViewInject(R.id.found_password_phoneCode)
    private EditText found_password_phoneCode;
    @ViewInject(R.id.found_password_newPassword)
    private EditText found_password_newPassword;
    @ViewInject(R.id.bole_FoundPassWord1_title)
    private NavigationBar bole_FoundPassWord1_title;
    @ViewInject(R.id.imgView_eye_open)
    private ImageView imgView_eye_open;
    @ViewInject(R.id.imgView_eye_close)
    private ImageView imgView_eye_close;
    /**
     * A new timer is made for each successful code request. It is kept in a field so that
     * onDestroy can cancel it and stop the ticks from changing views after the activity is gone.
     */
    private TimeCount timeCount;
    /**
     * One progress dialog is shared by the requests. onClick shows it only for the reset path, and
     * each callback branch that follows dismisses it.
     */
    private ProgressDialog dialog;
    private UserForgetPWOne userForgetPWOne;
    /**
     * nextStep's background work writes this token, and its onPostExecute then reads it and sends
     * it on as the "token" extra.
     */
    private String token;
    private UserLoginService userLoginService=new UserLoginService();//发送验证码的实例化类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because Android throws if a window feature is
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.found_password_1);
        // xUtils fills the @ViewInject fields and binds the @OnClick handler by finding the ids in
        // the layout just set, so it must come after setContentView.
        ViewUtils.inject(this);

        bole_FoundPassWord1_title.setTitleRightButtonVisibility(View.GONE);
        bole_FoundPassWord1_title.setTitleText("忘记密码");
        bole_FoundPassWord1_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onRightClickListener() {

            }

            @Override
            public void onLeftClickListener() {
                finish();
            }
        });
        userForgetPWOne=new UserForgetPWOne();
        dialog=new ProgressDialog(this);
        dialog.setTitle("正在加载...");
        // A tap outside cannot close the dialog while a request is pending. The back key can still
        // cancel it, because setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onDestroy() {
        // The timer exists only after a successful code request, so it may still be null here.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
    @Override
    @OnClick({R.id.found_password_getCode,R.id.found_password_nextButton,R.id.imgView_eye_open,R.id.imgView_eye_close})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imgView_eye_open:
                // The two eye icons swap visibility, so only one shows at a time, and tapping it
                // flips between plain and masked text.
                found_password_newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 密码可见
                imgView_eye_open.setVisibility(View.GONE);
                imgView_eye_close.setVisibility(View.VISIBLE);

                break;
            case R.id.imgView_eye_close:
                found_password_newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                imgView_eye_open.setVisibility(View.VISIBLE);
                imgView_eye_close.setVisibility(View.GONE);
                break;
            case R.id.found_password_getCode:
                String foundPWTelephone = found_password_telephone.getText().toString();
                // Both tests catch the same empty-string case.
                if (foundPWTelephone.length() == 0 || foundPWTelephone.equals("")) {
                    Toast.makeText(FoundPassword1Activity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (!ValidateUtils.isMobileNO(foundPWTelephone)) {
                    Toast.makeText(FoundPassword1Activity.this, "手机号无法识别", Toast.LENGTH_SHORT).show();
                } else if (ValidateUtils.isMobileNO(foundPWTelephone)){
                    getSmscode(foundPWTelephone);
                }
                break;
            case R.id.found_password_nextButton:
                String foungPWPhone = found_password_telephone.getText().toString();
                String foundPWSmscode = found_password_phoneCode.getText().toString();
                String foundPWNewPw = found_password_newPassword.getText().toString();
                // The checks run in order. A phone that isMobileNO rejects is reported at 118
                // before the empty-phone test at 120, so that test is reached only for numbers
                // isMobileNO accepts.
                if (ValidateUtils.isMobileNO(foungPWPhone)&&foundPWSmscode.length()==0){
                    Toast.makeText(FoundPassword1Activity.this,"信息填写不完整",Toast.LENGTH_SHORT).show();
                }else if (!ValidateUtils.isMobileNO(foungPWPhone)){
                    Toast.makeText(FoundPassword1Activity.this,"手机号无法识别",Toast.LENGTH_SHORT).show();
                }else if (foungPWPhone==null||foungPWPhone.equals("")){
                    Toast.makeText(FoundPassword1Activity.this,"信息填写不完整",Toast.LENGTH_SHORT).show();
                }else if (foundPWNewPw==null||foundPWNewPw.equals("")||foundPWNewPw.length()==0){
                    Toast.makeText(FoundPassword1Activity.this,"信息填写不完整",Toast.LENGTH_SHORT).show();
                }else if (ValidateUtils.isMobileNO(foungPWPhone)&&foundPWSmscode.length()!=0&&foundPWNewPw.length()!=0){
                    dialog.show();
                    foundPassword(foungPWPhone,foundPWSmscode,foundPWNewPw);
                }
                break;
        }
    }
    /**
     * As an inner class it can reach the code button. CountDownTimer calls its callbacks on the
     * thread that started it, which is the main thread here.
     */
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            found_password_getCode.setText("获取验证码");
            // Restores the red color and clickability that onTick removed, so a new code can be
            // requested.
            found_password_getCode.setBackgroundColor(0xffe13d39);
            found_password_getCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            found_password_getCode.setClickable(false);
            found_password_getCode.setBackgroundColor(Color.LTGRAY);
            // Integer division drops the milliseconds. For example, 59,990 ms left shows "59秒".
            found_password_getCode.setText(millisUntilFinished/1000+"秒");
        }
    }
    // 修改密码
    public void foundPassword(final String tel, final String smscode, final String pw){
        // A new TransmitService is made for each reset and captured by the task below.
        final TransmitService transmitService=new TransmitService();
        AsyncTask asyncTask=new AsyncTask() {
            @Override
            protected Object doInBackground(Object... objects) {
                Map<String,Object> foundPasswordMap=transmitService.foundNewPassword(tel,smscode,pw);
                return foundPasswordMap;
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> foundPasswordMap= (Map<String, Object>) o;
                // Connectivity is checked only once the request has returned. When offline, this
                // message wins over the null-map message.
                if (!NetworkHelper.isNetworkConnected(FoundPassword1Activity.this)) {
                    Toast.makeText(FoundPassword1Activity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (foundPasswordMap == null) {
                    Toast.makeText(FoundPassword1Activity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // The reply must hold an Integer under "flag". A value of 0 means success, and
                    // any other value shows the server's "msg".
                    int flag= (Integer) foundPasswordMap.get("flag");
                    if (flag==0) {
                        Toast.makeText(FoundPassword1Activity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                        finish();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        String msg= (String) foundPasswordMap.get("msg");
                        Toast.makeText(FoundPassword1Activity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        asyncTask.execute();
    }
    /**
     *
     * @param telephone 获取验证码
     */
    public void getSmscode(final String telephone){
        AsyncTask asyncTask=new AsyncTask() {
            private String msg;
            @Override
            protected Object doInBackground(Object... objects) {
                // A null or empty message from the service means the code was sent. Anything else
                // is shown to the user as an error.
                msg=userLoginService.sendCodeForFoundPassword(telephone);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (msg == null || msg.length() == 0 || msg.equals("")) {
                    // 60000 ms with a 1000 ms interval gives one tick per second for a minute.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    Toast.makeText(FoundPassword1Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.execute();
    }
    /**
     * @param userForgetPWOne 验证验证码是否正确
     */
    public void nextStep(final UserForgetPWOne userForgetPWOne){
        AsyncTask asyncTask = new AsyncTask() {
            private String msg;
            @Override
            protected Object doInBackground(Object... objects) {
                // This runs on the background thread, and the reply map is read there. Only the
                // extracted msg and token reach the UI callback.
                Map<String,Object> nextStepMap=userLoginService.checkSmsCode(userForgetPWOne.getTel(),userForgetPWOne.getSmscode());
                msg= (String) nextStepMap.get("msg");
                token= (String) nextStepMap.get("token");
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // An empty msg means the code was accepted, and the token read in the background
                // is forwarded to the next screen.
                if (msg.length() == 0 || msg.equals("")){
                    Intent intent=new Intent(FoundPassword1Activity .this,FoundPassword2Activity.class);
                    intent.putExtra("token",FoundPassword1Activity.this.token);
                    startActivity(intent);
                    dialog.dismiss();
                    // Finishing after startActivity takes this screen off the back stack, so Back
                    // from step two does not come back here.
                    finish();
                }else {
                    Toast.makeText(FoundPassword1Activity.this,msg,Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        asyncTask.execute();
    }
}
