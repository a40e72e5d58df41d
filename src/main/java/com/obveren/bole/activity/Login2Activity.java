/*
 * Shows a login entry screen whose navigation bar has both side buttons hidden, and routes three
 * taps to separate screens: the forgot-password screen, registration, and the login form in
 * Login1Activity. onCreate publishes the instance through a static field so other classes can
 * reach it.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.view.NavigationBar;
import com.obveren.bole.view.NavigationBar.OnTitleClickListener;

/**
 * 登录
 */
public class Login2Activity extends Activity implements OnClickListener {

	@ViewInject(R.id.forget_password)
	private TextView forget_password;
	@ViewInject(R.id.bole_Login2_title)
	private NavigationBar bole_Login2_title;
	@ViewInject(R.id.login2_button)
	private Button login2_button;
	@ViewInject(R.id.register_Button)
	private Button register_Button;
	
	/**
	 * Static handle assigned in onCreate after injection; each newly created instance overwrites
	 * the previous one.
	 */
	public static Activity firstLoginActivity; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bole_login_2);

		// Fills the @ViewInject fields and binds the @OnClick method from the inflated layout, so
		// it must follow setContentView and precede any use of the fields below.
		ViewUtils.inject(this);

		firstLoginActivity = this;
		bole_Login2_title.setTitleRightButtonVisibility(View.GONE);
		bole_Login2_title.setTitleLeftButtonVisibility(View.GONE);
		bole_Login2_title.setTitleText("登录");
		// Both callbacks are empty because both side buttons were just hidden.
		bole_Login2_title
				.setOnTitleClickListener(new OnTitleClickListener() {
					@Override
					public void onLeftClickListener() {
					}

					@Override
					public void onRightClickListener() {
					}
				});

	}

	/**
	 * Each case starts a new activity without finishing this one, so Back returns here.
	 */
	@OnClick( { R.id.forget_password, R.id.register_Button, R.id.login2_button })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.forget_password:
			Intent intent2 = new Intent(this, FoundPassword1Activity.class);
			startActivity(intent2);
			break;

		case R.id.register_Button:
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.login2_button:
			Intent intent = new Intent(this, Login1Activity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
