/*
 * Lets the user write text and attach pictures, then submits it as a new question, a question
 * edit, an answer or an answer edit, chosen by the type extra. Pictures live in the static
 * Bimp.tempSelectBitmap list, which both the camera result here and AlbumActivity add to. The list
 * is emptied when this screen opens and again in finish, and onResume redraws the thumbnails from
 * it. The submit button checks for content and calls send, which builds a QuestionWithPicture or
 * AnswerWithPicture on a background task, picks the QuestionService call by type and by whether
 * pictures are attached, and closes the screen on success.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.activity.picturedisplay.AlbumActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.AnswerWithPicture;
import com.obveren.bole.model.QuestionWithPicture;
import com.obveren.bole.model.UserDetailsInfo;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.OtherUtil;
import com.obveren.bole.utils.StorageHelper;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.ImageItem;
import com.obveren.bole.view.NavigationBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提问（也用于修改问题、回答问题、修改回答）：文字加图片，按QuestionService的三步上传
 * 额外参数type：0提问，1修改问题(problem_id, subject)，2回答(problem_id, passid)，3修改回答(answer_id, subject)
 */
public class AskQuestionActivity extends Activity {

	@ViewInject(R.id.askQuestion_title)
	private NavigationBar askQuestion_title;
	@ViewInject(R.id.et_askQuestion)
	private EditText et_askQuestion;
	@ViewInject(R.id.layout_askPictures)
	private LinearLayout layout_askPictures;

	private int type;
	private String problem_id;
	private String answer_id;
	private String passid;
	private String oldSubject;
	private String token;
	/**
	 * Local IP of the device, taken from the Wi-Fi interface when Wi-Fi is on and from the mobile
	 * network otherwise; it is sent with every submission.
	 */
	private String create_ip;

	/**
	 * Camera photos are written into this folder on external storage; fileName holds the latest
	 * photo's name so onActivityResult can find it.
	 */
	private String picPath = StorageHelper.getSDCardPath() + "/aidebole/.cache/";
	private String fileName;
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_question);
		ViewUtils.inject(this);
		SharedPreferences sharedPreferencesUserToken = getSharedPreferences("token", Context.MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		if (NetworkHelper.isWIFIEnabled(this)) {
			create_ip = GetPhoneIP.getLocalIpAddressWIFI(this);
		} else {
			create_ip = GetPhoneIP.getLocalIpAddressGPRS();
		}
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		problem_id = intent.getStringExtra("problem_id");
		answer_id = intent.getStringExtra("answer_id");
		passid = intent.getStringExtra("passid");
		oldSubject = intent.getStringExtra("subject");
		if (oldSubject != null) {
			et_askQuestion.setText(oldSubject);
		}
		String[] titles = { "提问", "修改问题", "回答", "修改回答" };
		// type indexes the four titles, so it is expected to be 0 to 3; a missing extra gives 0, a
		// new question.
		askQuestion_title.setTitleText(titles[type]);
		askQuestion_title.setTitleLeftButtonText("取消");
		askQuestion_title.setTitleRightButtonText("提交");
		askQuestion_title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
			@Override
			public void onLeftClickListener() {
				finish();
			}

			@Override
			public void onRightClickListener() {
				String body = et_askQuestion.getText().toString();
				String newBody = OtherUtil.newString(body);
				// Submission is refused only when the processed text is empty and no picture is
				// picked; the raw text, not newBody, is what send receives.
				if ((newBody == null || newBody.length() == 0) && Bimp.tempSelectBitmap.size() == 0) {
					Toast.makeText(AskQuestionActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
				} else {
					send(body);
				}
			}
		});
		// The picture list is static and shared, so leftovers from an earlier post are dropped
		// before this one starts.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示已选的图片（拍照或相册）
		layout_askPictures.removeAllViews();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			View cell = LayoutInflater.from(this).inflate(R.layout.show_picture_item20, layout_askPictures, false);
			((ImageView) cell.findViewById(R.id.imgView_showPicture)).setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());
			layout_askPictures.addView(cell);
		}
	}

	@Override
	public void finish() {
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		// Tells AlbumActivity, if it is still open, to redraw its ticks and count now that the
		// list is empty.
		sendBroadcast(new Intent("data.broadcast.action"));
		super.finish();
	}

	@OnClick(R.id.layout_askPicture)
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.answer_ask_picture_dialog, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialogView.findViewById(R.id.paizhao_TextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.xiangce_TextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginUserid.type_stateOrProblem = 1;
				startActivity(new Intent(AskQuestionActivity.this, AlbumActivity.class));
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void takePicture() {
		if (StorageHelper.IsCanUseSdCard()) {
			try {
				File dir = new File(picPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The name is the current time in milliseconds, so each shot gets a fresh file;
				// the empty file is created first and its URI handed to the camera app as the
				// output target.
				fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				File f = new File(dir, fileName);
				if (!f.exists()) {
					f.createNewFile();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned intent is not read, since the photo is already at picPath plus fileName.
		// Photos past nine are dropped without a message, and a cancelled capture changes nothing.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.tempSelectBitmap.size() < 9) {
			Bitmap bitmap = null;
			try {
				bitmap = Bimp.revitionImageSize(picPath + fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				Toast.makeText(this, "照片拍摄失败，请重拍", Toast.LENGTH_SHORT).show();
			} else {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setImagePath(picPath + fileName);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
		}
	}

	/**
	 * 按type走对应的上传步骤；有图片时先存文字，再逐张上传，最后提交
	 */
	public void send(final String body) {
		final QuestionService questionService = new QuestionService();
		// Keeps the first ten digits of the millisecond clock, which is the time in whole seconds:
		// 1234567890123 becomes 1234567890.
		final String creat_time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		final List<String> images = new ArrayList<String>();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			images.add(Bimp.tempSelectBitmap.get(i).getImagePath());
		}
		// Width and height are taken from the first picture only and sent for the whole set; with
		// no pictures both are 0.
		final int width = images.size() == 0 ? 0 : Bimp.tempSelectBitmap.get(0).getBitmap().getWidth();
		final int hight = images.size() == 0 ? 0 : Bimp.tempSelectBitmap.get(0).getBitmap().getHeight();
		// submit is 1 when any picture is attached and 0 otherwise; it decides which service call
		// is used below.
		final int submit = images.size() == 0 ? 0 : 1;
		final String phone = getSharedPreferences("remember", MODE_PRIVATE).getString("telephone", "");
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				if (type == 0 || type == 1) {
					// 有图片时才带上图片字段
					QuestionWithPicture question = new QuestionWithPicture();
					question.setToken(token);
					question.setCreate_ip(create_ip);
					question.setSubject(body);
					question.setCreat_time(creat_time);
					question.setSubmit(submit);
					question.setProblem_id(problem_id);
					if (submit == 0) {
						// Without pictures, type 0 calls askQuestion and type 1 calls
						// askQuestionNoChangeP, and the picture fields are never set.
						return type == 0 ? questionService.askQuestion(question) : questionService.askQuestionNoChangeP(question);
					}
					question.setSub(1);
					question.setProblem_image(images);
					question.setImage_width(width);
					question.setImage_hight(hight);
					question.setIs_del("0");
					// oldSubject is the text the edit screen was opened with, or null for a new
					// question.
					question.setOldSubject(oldSubject);
					return type == 0 ? questionService.askQuestionWithPicture(question) : questionService.askQuestionWithChangePicture(question);
				}
				AnswerWithPicture answer = new AnswerWithPicture();
				answer.setToken(token);
				answer.setBody(body);
				answer.setCreate_ip(create_ip);
				answer.setSubmit(submit);
				answer.setProblem_id(problem_id);
				answer.setAnswer_id(answer_id);
				answer.setCreat_time(creat_time);
				answer.setType(1);
				Map<String, Object> map;
				if (submit == 0) {
					// Type 2 goes to the answer calls, and any other value reaching here, in
					// practice 3, goes to the edit-answer calls.
					map = type == 2 ? questionService.answerQuestionNoPicture(answer) : questionService.answerQuestionNoChangePicture(answer);
				} else {
					answer.setSub(1);
					answer.setAnswer_image(images);
					answer.setImage_width(width);
					answer.setImage_hight(hight);
					answer.setIs_del("0");
					map = type == 2 ? questionService.answerQuestionWithPicture(answer) : questionService.answerQuestionWithChangePicture(answer);
				}
				// 回答成功后通知提问者
				if (type == 2 && Integer.valueOf(0).equals(map.get("flag"))) {
					UserDetailsInfo me = new UserService().getUserDetails(phone);
					questionService.praisePush(me == null ? "" : me.getName(), passid, 2);
				}
				return map;
			}

			@Override
			protected void onPostExecute(Object o) {
				Map<String, Object> map = (Map<String, Object>) o;
				// flag 0 means success: the matching message is shown and finish runs, which also
				// clears the pictures. A missing flag is reported as a network error, and any
				// other value by the server's msg.
				if (map.get("flag") == null) {
					Toast.makeText(AskQuestionActivity.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
				} else if ((Integer) map.get("flag") == 0) {
					String[] done = { "提问成功", "修改成功", "回答成功", "修改成功" };
					Toast.makeText(AskQuestionActivity.this, done[type], Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AskQuestionActivity.this, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
}
