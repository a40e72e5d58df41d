/*
 * Custom title bar that inflates a fixed layout into itself and keeps references to its two
 * buttons, title text, two images and image area. Its setters forward straight to those child
 * views. Click handling is supplied through two small listener interfaces, whose callbacks are
 * wired onto the buttons and onto the image area.
 */
package com.obveren.bole.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.bole.R;
import com.obveren.bole.utils.FontsUtils;

import org.json.JSONException;

/**
 * 这个是一个自定义的View，继承自线性布局
 *
 */
public class NavigationBar extends LinearLayout {


	//声明所有的视图
	private Button leftBtn;
	private Button rightBtn;
	private TextView titleTextView;
	private ImageView lookProblemImage;
	private ImageView nolookProblemImage;
	private LinearLayout lookProblem_layout;
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this bar as the root attaches the layout's children to it, which is why
		// the findViewById calls below can find them; a missing id would leave its field null, and
		// the matching setter would then throw.
		LayoutInflater.from(context).inflate(R.layout.navigationbar,  
				this);  //对当前布局进行填充
		//初始化视图
		titleTextView = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.button_left);		
		rightBtn = (Button)findViewById(R.id.button_right);
		lookProblem_layout=(LinearLayout) findViewById(R.id.lookProblem_layout);
		lookProblemImage=(ImageView) findViewById(R.id.lookProblemImage);
		nolookProblemImage=(ImageView) findViewById(R.id.nolookProblemImage);
		//设置字体
		titleTextView.setTypeface(FontsUtils.getTypeface(context));
	}
	
	//标题栏组件的各种设置方法

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}

	public void setTitleText(int resId) {
		titleTextView.setText(resId);
	}
	//设置标题栏左按钮的背景
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setTitleLeftButtonBackground(Drawable drawable) {
		leftBtn.setBackgroundDrawable(drawable);
	}

	public void setTitleLeftButtonBackground(int resId) {
		leftBtn.setBackgroundResource(resId);
	}

	public void setTitleLeftButtonBackground(String color) {
		// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for anything it can't parse; that exception propagates out of
		// this setter.
		leftBtn.setBackgroundColor(Color.parseColor(color));
	}
	//设置标题栏右按钮的背景
	public void setTitleRightButtonBackground(String color) {

		rightBtn.setBackgroundColor(Color.parseColor(color));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setTitleRightButtonBackground(Drawable drawable) {
		rightBtn.setBackgroundDrawable(drawable);
	}

	public void setTitleRightButtonBackground(int resId) {
		rightBtn.setBackgroundResource(resId);
	}
	
	/**
	 * 标题栏内控件点击事件的接口
	 * 
	 *
	 */
	public interface OnTitleClickListener {
		void onLeftClickListener();
		void onRightClickListener() throws JSONException;
	}
	/**
	 * 对两个按钮点击事件的一个设置方法
	 * @param listener
	 */
	public void setOnTitleClickListener(final OnTitleClickListener listener) {
		// Each call replaces the earlier click handlers on both buttons, and the same listener
		// object serves left and right.
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLeftClickListener();				
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A JSONException thrown by the right-hand callback is caught and printed here, so
				// it never reaches the view's click dispatch.
				try {
					listener.onRightClickListener();
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}

	/**
	 * 设置标题栏左按钮的显示与否
	 * @param visibility
	 */
	public void setTitleLeftButtonVisibility(int visibility) {
		// Takes View.VISIBLE, View.INVISIBLE or View.GONE.
		leftBtn.setVisibility(visibility);
	}
	/**
	 * 设置标题栏右按钮的显示与否
	 * @param visibility
	 */
	public void setTitleRightButtonVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}
	/**
	 * 设置标题栏右按钮的文字
	 * @param string
	 */
	public void setTitleRightButtonText(String string) {
		rightBtn.setText(string);
	}
	public void setTitleLeftButtonText(String string) {
		leftBtn.setText(string);
	}

	/**
	 * 设置imageview的可见和非可见
	 * @param visibility
	 */
	public void setTitleImageviewVisibility(int visibility) {
		lookProblemImage.setVisibility(visibility);
	}
	public void setTitleImageviewNoVisibility(int visibility) {
		nolookProblemImage.setVisibility(visibility);
	}
	public interface OnTitleClickListenerImage {
		void onImageClickListener();
	}
	/**
	 * 对图片区域点击事件的一个设置方法
	 * @param listener
	 */
	public void setOnTitleClickImage(final OnTitleClickListenerImage listener) {
		// The listener is attached to the surrounding layout, so a tap anywhere in that area, not
		// just on one of the images, fires onImageClickListener.
		lookProblem_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onImageClickListener();
			}
		});

	}
}
