/*
 * Runs a sign-up screen where the user enters a phone number, an SMS code and a password, and may
 * also pick an avatar and a sex. Choosing an avatar goes through showPictureDialog, then
 * takePicture or selectFromAlbum, then a crop started from onActivityResult by startPhotoZoom. The
 * cropped result comes back to onActivityResult and is handed to setPic2View, which keeps the
 * bitmap in imageStream and writes it under picPath. Submitting validates the fields, then passes
 * them, an is_image flag and imageStream to registerNewBole. That method calls the server on a
 * background AsyncTask and, on success, stores the token and user id before opening
 * AttentionMoreTeacherActivity. getSmscode requests a code and starts a TimeCount that locks the
 * code button for 60 seconds.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.activity.version3activity.AttentionMoreTeacherActivity;
import com.obveren.bole.activity.version3activity.QuestionAndAnswerActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.register.UserRegisterService;
import com.obveren.bole.model.User;
import com.obveren.bole.model.UserInfo;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.utils.ValidateUtils;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.view.NavigationBar;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class RegisterActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.bole_Register_title)
    private NavigationBar bole_Register_title;// 标题栏

    /**
     * Button that requests the SMS code; TimeCount greys it out and makes it unclickable while
     * counting down, then restores it when the count ends.
     */
    @ViewInject(R.id.getRegisterCode)
    private Button getRegisterCode;
    @ViewInject(R.id.bole_register_button)
    private Button bole_register_button;
    @ViewInject(R.id.register_Telephone)
    private EditText register_Telephone;// 手机号
    @ViewInject(R.id.register_passwords)
    private EditText register_passwords;// 密码
    @ViewInject(R.id.imgView_eye_open)
    private ImageView imgView_eye_open;// 睁开的眼睛
    @ViewInject(R.id.imgView_eye_close)
    private ImageView imgView_eye_close;// 闭上的眼睛
    @ViewInject(R.id.register_phoneCode)
    private EditText register_phoneCode;// 验证码
    @ViewInject(R.id.relayout_takePicture)
    private RelativeLayout relayout_takePicture;// 拍照上传layout
    @ViewInject(R.id.imgView_registerPicture)
    private ImageView imgView_registerPicture;// 上传的头像
    @ViewInject(R.id.register_Name)
    private EditText register_Name;// 昵称
    @ViewInject(R.id.register_Sex)
    private TextView register_Sex;// 性别

    // 用来保存用户注册信息
    private SharedPreferences sharedPreferences;
    /**
     * Editor for the "remember" preferences, taken fresh from sharedPreferences on each successful
     * registration, where it writes flag 1.
     */
    private SharedPreferences.Editor editor;
    // 用来保存用户toKen
    private SharedPreferences sharedPreferencesUserToken;
    /**
     * Editor for the "token" preferences, which hold the server token under the key "token".
     */
    private SharedPreferences.Editor editorUsertoken;

    /**
     * Directory for camera captures and saved avatars. It ends in a slash so that picPath +
     * tempName forms a full file path, and takePicture creates it if it is absent.
     */
    private String picPath = StorageHelper.getSDCardPath()
            + "/aidebole/.cache/";

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult, so all
     * three must stay distinct. The capture and album results both lead on to a crop request, and
     * only the crop result carries the final bitmap.
     */
    private static final int REQUEST_TAKE_PICTURE = 0;
    private static final int REQUEST_SELECT_ALBUM = 1;
    // 裁剪
    private static final int REQUEST_CUTTING = 2;
    /**
     * Set per camera capture or album pick; onActivityResult and setPic2View use it to find that capture and to
     * name the saved avatar.
     */
    private String tempName;
    /**
     * Full path of the source image: the camera file for a capture, or the MediaStore DATA column
     * for an album pick. setPic2View reads it.
     */
    private String picturePath;

    /**
     * Cropped avatar bitmap; it stays null until a crop succeeds, and whether it is null decides
     * the is_image value of 0 or 1 sent at registration.
     */
    private Bitmap imageStream = null;
    private UserPictureSetDao userPictureSetDao;

    /**
     * Replaced with a new timer each time a code send succeeds.
     */
    private TimeCount timeCount;
    private ProgressDialog progressDialog;

    private User registerUser;
    private UserInfo userToken;

    /**
     * Token from the last successful registration, kept alongside the copies in preferences.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is added after the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.bole_register);

        // Runs after setContentView so the annotated ids resolve against the inflated layout, and
        // it also binds the @OnClick handler below.
        ViewUtils.inject(this);

        // The right title button is hidden and does nothing, while the left one just closes this
        // screen.
        bole_Register_title.setTitleRightButtonVisibility(View.GONE);
        bole_Register_title.setTitleText("注册");
        bole_Register_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {

            @Override
            public void onRightClickListener() {

            }

            @Override
            public void onLeftClickListener() {
                RegisterActivity.this.finish();
            }
        });

        sharedPreferences = getSharedPreferences("remember",
                Context.MODE_PRIVATE);

        sharedPreferencesUserToken = getSharedPreferences("token",
                Context.MODE_PRIVATE);

        // Built once here and only dismissed in the registration callbacks; touching outside it
        // does not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);

        userPictureSetDao = new UserPictureSetDao();
        registerUser = new User();
        userToken = new UserInfo();
    }

    /**
     * xUtils wires this method to the six listed ids, so no setOnClickListener call is made; an id
     * added to the switch must also be added to this list.
     */
    @OnClick({ R.id.imgView_eye_open, R.id.imgView_eye_close,
            R.id.relayout_takePicture, R.id.register_Sex,
            R.id.getRegisterCode, R.id.bole_register_button })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgView_eye_open: // 显示密码
            // Shows the password in plain text and swaps the icons, so the icon left visible is
            // the one that reverses the current state.
            register_passwords
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            imgView_eye_open.setVisibility(View.GONE);
            imgView_eye_close.setVisibility(View.VISIBLE);
            break;
        case R.id.imgView_eye_close: // 隐藏密码
            register_passwords
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            imgView_eye_open.setVisibility(View.VISIBLE);
            imgView_eye_close.setVisibility(View.GONE);
            break;
        case R.id.relayout_takePicture: // 上传头像
            // The toast appears first, then the chooser for camera, album or cancel.
            Toast.makeText(this, "头像", Toast.LENGTH_SHORT).show();
            showPictureDialog();
            break;
        case R.id.register_Sex: // 性别
            showSexDialog();
            break;
        case R.id.getRegisterCode:
            // Offline, nothing is sent and only a toast is shown.
            if (NetworkHelper.isNetworkConnected(RegisterActivity.this) == false) {
                Toast.makeText(RegisterActivity.this, "请连接网络重新刷新数据",
                        Toast.LENGTH_SHORT).show();
            } else {
                String telephone = register_Telephone.getText().toString();
                // A request goes out only for a number ValidateUtils.isMobileNO accepts; the
                // checks below only choose a message and send nothing.
                if (ValidateUtils.isMobileNO(telephone)) {
                    getSmscode(telephone);
                }
                // An empty field gets the incomplete-information message; any other number
                // isMobileNO rejects gets the unrecognised-number message.
                if (telephone.length() == 0 || telephone.equals("")) {
                    Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (!ValidateUtils.isMobileNO(telephone)) {
                    Toast.makeText(this, "手机号无法识别", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.bole_register_button:
            if (NetworkHelper.isNetworkConnected(RegisterActivity.this) == false) {
                Toast.makeText(RegisterActivity.this, "请连接网络重新刷新数据",
                        Toast.LENGTH_SHORT).show();
            } else {
                String registerTelePhone = register_Telephone.getText()
                        .toString();
                String registerPhoneCode = register_phoneCode.getText()
                        .toString();
                String registerPassword = register_passwords.getText()
                        .toString();
                // Submission is blocked when any field is empty or the number is rejected. The
                // checks run in order: a rejected number is reported first, then a missing code
                // while phone and password are filled, and every other gap, such as an empty
                // password, gets the generic incomplete message.
                if (registerTelePhone.length() == 0
                        || registerPhoneCode.length() == 0
                        || registerPassword.length() == 0
                        || !ValidateUtils.isMobileNO(registerTelePhone)) {
                    if (!ValidateUtils.isMobileNO(registerTelePhone)) {
                        Toast.makeText(this, "手机号无法识别", Toast.LENGTH_SHORT).show();
                    } else if (registerTelePhone.length() != 0
                            && registerPhoneCode.length() == 0
                            && registerPassword.length() != 0
                            && ValidateUtils.isMobileNO(registerTelePhone)) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 0 when no crop has stored an avatar, 1 once setPic2View has set imageStream.
                    int is_image = 0;
                    if (imageStream == null) {
                        is_image = 0;
                    } else {
                        is_image = 1;
                    }
                    // The avatar argument may be null here, in which case is_image is 0.
                    registerNewBole(registerTelePhone, registerPhoneCode,
                            registerPassword, is_image, imageStream);
                }
            }
            break;
        }
    }

    /**
     * 注册博乐帐号
     */
    public void registerNewBole(final String tel, final String smscode,
            final String pw, final int is_image, final Bitmap avatar) {
        // Created on the UI thread and then used inside doInBackground.
        final TransmitService transmitService = new TransmitService();
        AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the UI thread. When registration returns a map, a second call fetches
                // the user with the returned token and copies its userid into that same map, so
                // onPostExecute finds everything in one place. A null result skips the lookup, and
                // a null lookup leaves userid absent.
                Map<String, Object> objectMap = transmitService.registerNewPerson(tel, smscode, pw,
                        is_image, avatar);
                Map<String, Object> me = objectMap == null ? null : new UserService().getMe((String) objectMap.get("token"));
                if (me != null) objectMap.put("userid", me.get("userid"));
                return objectMap;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the UI thread with the map returned by doInBackground, or null.
                Map<String, Object> objectMap = (Map<String, Object>) o;
                // The network is checked again after the request; when offline, the result is
                // dropped and only the toast is shown.
                if (NetworkHelper.isNetworkConnected(RegisterActivity.this) == false) {
                    Toast.makeText(RegisterActivity.this, "请连接网络重新刷新数据",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (objectMap == null) {
                        Toast.makeText(RegisterActivity.this, "网络异常，请重试",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The map must carry "flag" as an Integer; 0 means success, and any other
                    // value shows the server's "msg".
                    int flag = (Integer) objectMap.get("flag");
                    if (flag == 0) {
                        // On success, the token goes into the "token" preferences, flag 1 goes
                        // into "remember", and LoginUserid gets the token, flag and user id. The
                        // user id is also written to the "userId" preferences, and it is null if
                        // the lookup in doInBackground found no user.
                        token = (String) objectMap.get("token");
                        editorUsertoken = sharedPreferencesUserToken.edit();
                        editorUsertoken.putString("token", token);
                        editorUsertoken.commit();
                        editor = sharedPreferences.edit();
                        editor.putInt("flag", 1);
                        editor.commit();
                        LoginUserid.userToken = token;
                        LoginUserid.flag = 1;
                        LoginUserid.userID = (String) objectMap.get("userid");
                        getSharedPreferences("userId", MODE_PRIVATE).edit().putString("userId", LoginUserid.userID).commit();
                        progressDialog.dismiss();
                        // 页面跳转
                        Intent intent2 = new Intent(RegisterActivity.this,
                                AttentionMoreTeacherActivity.class);
                        // The next screen is started before this one finishes. Any live
                        // Login1Activity instance is also finished, so going back does not return
                        // to the login screen.
                        startActivity(intent2);
                        finish();
                        if (Login1Activity.loginActivity != null) {
                            Login1Activity.loginActivity.finish();
                        }

                        Toast.makeText(RegisterActivity.this, "注册成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(RegisterActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 弹出上传头像dialog
     */
    public void showPictureDialog() {
        // The custom layout is stretched to fill the dialog, and each of its three rows closes the
        // dialog after acting.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(
                R.layout.person_picture_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(params);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The rows are looked up on dialogView, the inflated layout, so the lookups work whether
        // or not the dialog is already showing.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // 拍照
        LinearLayout paizhao_TextView = (LinearLayout) dialogView
                .findViewById(R.id.paizhao_TextView);
        paizhao_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                dialog.dismiss();
            }
        });
        // 相册
        LinearLayout xiangce_TextView = (LinearLayout) dialogView
                .findViewById(R.id.xiangce_TextView);
        xiangce_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromAlbum();
                dialog.dismiss();
            }
        });
        // 取消
        LinearLayout cancel = (LinearLayout) dialogView
                .findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 进入相册
     */
    private void selectFromAlbum() {
        // Picks from external images; the content Uri comes back in onActivityResult under
        // REQUEST_SELECT_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_SELECT_ALBUM);
    }

    private void takePicture() {
        // A capture needs a usable SD card, because the photo is written to a file under picPath.
        if (StorageHelper.IsCanUseSdCard()) {
            try {
                File dir = new File(picPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file is named after the current time in milliseconds plus ".jpg".
                // onActivityResult rebuilds the same path from tempName, so nothing may change
                // tempName before the capture returns.
                tempName = System.currentTimeMillis() + ".jpg";
                File f = new File(dir, tempName);
                if (!f.exists()) {
                    f.createNewFile();
                }
                // The camera writes the full image to this Uri, given as EXTRA_OUTPUT, instead of
                // returning a thumbnail.
                Uri u = Uri.fromFile(f);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, REQUEST_TAKE_PICTURE);

            } catch (ActivityNotFoundException e) {
                // A missing camera app and a failed file creation show the same toast.
                Toast toast = Toast.makeText(this, "没有找到储存目录",
                        Toast.LENGTH_LONG);
                toast.show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast toast = Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG);
            toast.show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the camera, the album or the crop leaves the avatar and paths as they were.
        if (resultCode == RESULT_CANCELED)
            return;
        // On an album pick, the crop starts first and the path lookup follows; the crop result
        // arrives later as a separate call under REQUEST_CUTTING.
        switch (requestCode) {
        case REQUEST_TAKE_PICTURE:
            // Crops the file the camera just wrote, using the tempName set in takePicture.
            File temp = new File(picPath + tempName);
            // 启动裁剪
            startPhotoZoom(Uri.fromFile(temp));
            picturePath = picPath + tempName;
            break;
        case REQUEST_SELECT_ALBUM:
            // Without data there is no Uri to crop, so nothing changes.
            if (data == null)
                return;
            startPhotoZoom(data.getData());
            // A fresh name for the avatar file that setPic2View will save, since an album pick has
            // no capture file.
            tempName = System.currentTimeMillis() + ".jpg";
            String[] proj = { MediaStore.Images.Media.DATA };

            // 查询所选图片的文件路径
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);

            // getColumnIndexOrThrow throws IllegalArgumentException if the query result has no
            // DATA column.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // 将光标移至开头
            cursor.moveToFirst();

            // 根据索引值获取图片路径
            picturePath = cursor.getString(column_index);

            break;
        case REQUEST_CUTTING:
            // The crop returns its bitmap in the intent extras, so a result without data is
            // skipped.
            if (data != null) {
                setPic2View(data);
            }
            break;
        }
        // Runs after every handled case, but the cancelled and missing-data paths return before
        // reaching it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPic2View(Intent data) {
        // Only acts when the crop intent has extras.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The "data" extra is the 300 by 300 bitmap requested through return-data in
                // startPhotoZoom. That same bitmap is shown, kept in imageStream for upload, and
                // saved as picPath + tempName. For a camera source, tempName is still the
                // capture's name, so the saved file goes to the capture's path.
                Bitmap photo = extras.getParcelable("data");
                imgView_registerPicture.setImageBitmap(photo);
                Log.d("aa", "图片地址：" + picturePath);
                Bitmap bitmap = null;
                // An IOException from Bimp.revitionImageSize is only printed, so the avatar is
                // still shown, kept and saved.
                try {
                    bitmap = Bimp.revitionImageSize(picturePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This is what gets uploaded: the cropped bitmap shown above.
                imageStream = photo;
                // 保存图片到本地
                userPictureSetDao.saveAvatar2File(photo, picPath, tempName);
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square 1:1 region scaled to 300 by 300. Because return-data
        // is true, the bitmap comes back in the result's "data" extra under REQUEST_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CUTTING);
    }

    /**
     * 弹出性别选择dialog
     */
    public void showSexDialog() {
        // Touching outside does not close this dialog, so it stays open until one of the two
        // labels is tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View sexView = LayoutInflater.from(this).inflate(
                R.layout.person_sex_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sexView.setLayoutParams(params);
        builder.setView(sexView);
        final AlertDialog sexDialog = builder.create();
        sexDialog.show();
        sexDialog.setCanceledOnTouchOutside(false);
        // 男
        final TextView sex_man = (TextView) sexView
                .findViewById(R.id.sex_man);
        // Copies the tapped label's own text into register_Sex, so the field shows whatever the
        // dialog layout says; the cast needs that text to be a String.
        sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String man = (String) sex_man.getText();
                register_Sex.setText(man);
                sexDialog.dismiss();
            }
        });
        // 女
        final TextView sex_woman = (TextView) sexView
                .findViewById(R.id.sex_woman);
        sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String woman = (String) sex_woman.getText();
                register_Sex.setText(woman);
                sexDialog.dismiss();
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getSmscode(final String telephone) {
        AsyncTask task = new AsyncTask() {
            // Kept on the task so onPostExecute can show the server's failure text.
            private String msg;
            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the UI thread. An empty reply means the code was sent and returns 1,
                // while any non-empty reply is a failure message and returns 0.
                UserRegisterService registerService = new UserRegisterService();
                msg = registerService.sendPhoneCode(telephone);
                // 返回信息不为空表示发送失败
                if (msg.length() != 0 && !msg.equals("")) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                int s = (Integer) o;
                if (s == 1) { // 验证码已发送，开始倒计时
                    // Counts down 60000 ms in 1000 ms ticks; onTick shows whole seconds by integer
                    // division, so 59400 ms remaining displays as "59秒".
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else if (s == 0) {
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        task.execute();
    }

    /**
     * 注册新用户
     */
    public void registerBoLe(final User registerUser) {
        // This path registers through UserRegisterService with a User object. Success here means
        // "msg" is null or empty rather than a flag of 0, and only the token and the "remember"
        // flag are stored; LoginUserid and the user id are left alone.
        final UserRegisterService registerService = new UserRegisterService();
        AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                return registerService.getRegisterInfo(registerUser);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String, Object> objectMap = (Map<String, Object>) o;
                // As in registerNewBole, an offline device or a null map ends with a toast and no
                // navigation.
                if (NetworkHelper.isNetworkConnected(RegisterActivity.this) == false) {
                    Toast.makeText(RegisterActivity.this, "请连接网络重新刷新数据",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (objectMap == null) {
                        Toast.makeText(RegisterActivity.this, "网络异常，请重试",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String msg = (String) objectMap.get("msg");
                    if (msg == null || msg.length() == 0 || msg.equals("")) {
                        token = (String) objectMap.get("token");
                        editorUsertoken = sharedPreferencesUserToken.edit();
                        editorUsertoken.putString("token", token);
                        editorUsertoken.commit();
                        editor = sharedPreferences.edit();
                        editor.putInt("flag", 1);
                        editor.commit();
                        progressDialog.dismiss();
                        // 页面跳转
                        Intent intent2 = new Intent(RegisterActivity.this,
                                AttentionMoreTeacherActivity.class);
                        startActivity(intent2);
                        finish();
                        Toast.makeText(RegisterActivity.this, "注册成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 验证码时间计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * Being an inner class lets the timer reach getRegisterCode on this activity.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the count ends, the button text returns and the button is clickable again with
            // the coloured background.
            getRegisterCode.setText("获取验证码");
            getRegisterCode.setBackgroundColor(Color.rgb(0xe1, 0x3d, 0x39));
            getRegisterCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable and grey and shows the remaining whole
            // seconds.
            getRegisterCode.setClickable(false);
            getRegisterCode.setBackgroundColor(Color.LTGRAY);
            getRegisterCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 进入首页
     */
    public void changerActivityToHome() {
        // 首页
        MainActivity.mainLayout.removeAllViews();
        // Relies on MainActivity's static mainLayout and activityGroup being set. The layout is
        // cleared, then QuestionAndAnswerActivity is started in the local activity manager under
        // its own id with CLEAR_TOP. Its decor view fills the layout, and the home flag and tab
        // styling are updated.
        Intent questionAndAnswerIntent = new Intent(
                RegisterActivity.this,
                QuestionAndAnswerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window w = MainActivity.activityGroup.getLocalActivityManager()
                .startActivity("QuestionAndAnswerActivity",
                        questionAndAnswerIntent);
        View view = w.getDecorView();
        MainActivity.mainLayout.addView(view);
        MainActivity.isHome = true;
        MainActivity.switchTabImageAndTextColor();
    }
}
