/*
 * One-row adapter whose only row is a text hint, for a detail list with no replies. Subclasses
 * pass their own hint text through the protected constructor.
 */
package com.obveren.bole.adapter.versions3adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveren.bole.R;
import com.obveren.bole.model.versions3entity.StateDetailEntity;

import java.util.List;

/**
 * 状态详情没有回复时，列表只显示一行提示
 */
public class StateDetailNoRelyAdapter extends BaseAdapter {

	private Context context;
	private String text;

	/**
	 * The list is not read; the row count stays 1 whatever it holds.
	 */
	public StateDetailNoRelyAdapter(Context context, List<StateDetailEntity> list) {
		this(context, "暂无回复");
	}

	protected StateDetailNoRelyAdapter(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public int getCount() {
		// Exactly one row, the hint, for any data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on each call; the layout's root must be a TextView for the cast to hold.
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.no_rely_item, parent, false);
		textView.setText(text);
		return textView;
	}
}
