/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and keeps it in
 * step with a ViewPager. The page listener set by setViewPager records the current page and swipe
 * fraction, scrolls the strip and invalidates. onDraw reads those two fields to slide the
 * indicator between neighbouring tabs and adds an underline and dividers. Style setters store a
 * value and either restyle every tab through updateTabStyles or just redraw. The pager needs its
 * adapter before setViewPager, which reads its count and titles.
 */
package com.obveren.bole.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：标题取自适配器的getPageTitle，当前页下方画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int currentPosition;
	private float currentOffset;
	private int scrollState;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding, scrollOffset;
	private int textSize, textColor = 0xFF666666, selectedTextColor = 0xFF666666;
	/** 选中标签的字号，单位sp；0表示与普通标签相同 */
	private int selectTextSize;
	private int tabBackground;
	private Typeface typeface;
	private int typefaceStyle;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the container stretch to the strip's width, which weighted tabs need;
		// willNotDraw false makes onDraw run without a background.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(20);
		scrollOffset = dp(52);
		// Kept in pixels and applied with COMPLEX_UNIT_PX in updateTabStyles.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		paint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// Truncates: 3dp at density 1.5 gives 4.5, stored as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This single-listener setter replaces any listener already on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				// The scroll tracks the swipe: the fraction times the current tab's width.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				// 非滑动切换（如setCurrentItem）时直接移动指示条
				if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
					currentPosition = position;
					currentOffset = 0;
				}
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Saved so onPageSelected can tell a swipe from a direct jump.
				scrollState = state;
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// At rest, snaps to the pager's page and clears any leftover fraction.
					currentPosition = PagerSlidingTabStrip.this.pager.getCurrentItem();
					currentOffset = 0;
					scrollToChild(currentPosition, 0);
					invalidate();
				}
			}
		});
		// Cleared first so a second call rebuilds the tabs rather than appending to them.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Captured by the click listener; tapping a tab selects its page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Weight 1 with zero width splits the container equally; otherwise each tab wraps its
			// text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(tabBackground);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTypeface(typeface, typefaceStyle);
			// Selection comes from the pager, not currentPosition, so a pager must be set whenever
			// tabs exist.
			boolean selected = i == pager.getCurrentItem();
			tab.setTextColor(selected ? selectedTextColor : textColor);
			// selectTextSize is in sp and textSize in px; 0 keeps the selected tab at the normal
			// size.
			if (selected && selectTextSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
			} else {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		// Places the tab's left edge plus offset scrollOffset pixels from the strip's left, and
		// HorizontalScrollView clamps the result. Example: left 300, offset 0 and scrollOffset 78
		// scroll to 222.
		scrollTo(tabsContainer.getChildAt(position).getLeft() + offset - scrollOffset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Without tabs, getChildAt would return null.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Interpolates toward the next tab: current 0–100, next 100–250 and fraction 0.4 give
		// 40–160.
		if (currentOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Puts a divider at each tab's right edge except the last, inset dividerPadding from top
		// and bottom.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, dividerPadding, x, height - dividerPadding, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** 普通标签字号，单位px */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setSelectTextSize(int selectTextSize) {
		this.selectTextSize = selectTextSize;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setTabBackground(int tabBackground) {
		this.tabBackground = tabBackground;
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		this.typeface = typeface;
		this.typefaceStyle = style;
		updateTabStyles();
	}
}
