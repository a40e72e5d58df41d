package com.obveren.bole.adapter.version4adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveren.bole.R;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;

import java.util.List;

/**
 * 问题详情没有回答时，列表只显示一行提示
 */
public class ProblemDetailNoRelyAdapter extends BaseAdapter {

	private Context context;
	private List<ProblemDetailEntity> list;

	public ProblemDetailNoRelyAdapter(Context context, List<ProblemDetailEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.no_rely_item, parent, false);
		textView.setText("暂无回答");
		return textView;
	}
}
