/*
 * Shows the same single hint row as the state-detail adapter, with no-answer text instead; the
 * list argument is not read.
 */
package com.obveren.bole.adapter.version4adapter;

import android.content.Context;

import com.obveren.bole.adapter.versions3adapter.StateDetailNoRelyAdapter;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;

import java.util.List;

/**
 * 问题详情没有回答时，列表只显示一行提示
 */
public class ProblemDetailNoRelyAdapter extends StateDetailNoRelyAdapter {

	public ProblemDetailNoRelyAdapter(Context context, List<ProblemDetailEntity> list) {
		super(context, "暂无回答");
	}
}
