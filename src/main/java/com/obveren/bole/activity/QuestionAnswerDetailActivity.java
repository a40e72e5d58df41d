package com.obveren.bole.activity;

import android.app.Activity;

public class QuestionAnswerDetailActivity extends Activity {
    public static Activity mActivity;
}
