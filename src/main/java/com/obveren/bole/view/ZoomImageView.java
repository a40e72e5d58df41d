/*
 * Shows an image through a Matrix. fit scales the image to show it entirely and centres it
 * whenever the drawable or view size changes, and fitScale then stays the lower bound. Pinches
 * arrive through the ScaleGestureDetector at onScale, which caps the scale at four times fitScale.
 * onTouchEvent pans by how far the fingers' centroid moves.
 */
package com.obveren.bole.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片，由Matrix完成变换
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector detector;
	private float fitScale = 1f;
	private float lastX, lastY;
	private boolean dragging;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// 图片居中并完整显示
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: view 1080x1920 and image 2000x1000 give min(0.54, 1.92) = 0.54, so the image
		// shows at 1080x540, placed 690 px down.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2, (getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float scale() {
		matrix.getValues(values);
		// Scaling here is always uniform, so the X scale is the scale.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int n = event.getPointerCount();
		float x = 0, y = 0;
		// Averaging all pointers lets one or two fingers pan alike.
		for (int i = 0; i < n; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= n;
		y /= n;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
		}
		lastX = x;
		lastY = y;
		// 手指数变化后重新记录起点，避免图片跳动
		dragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_POINTER_DOWN;
		// 放大时或双指操作时不让父控件（如ViewPager）拦截
		if (getParent() != null) {
			// The 1% margin keeps float error at fit scale from blocking the parent's swipes.
			getParent().requestDisallowInterceptTouchEvent(n > 1 || scale() > fitScale * 1.01f);
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		float s = scale();
		// Limits the factor so s*f stays between fitScale and 4*fitScale. With fitScale 0.5, s 1.8
		// and factor 1.2, the cap is 2/1.8, which brings the scale to 2.0.
		float f = Math.max(fitScale / s, Math.min(d.getScaleFactor(), fitScale * 4 / s));
		matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
	}
}
