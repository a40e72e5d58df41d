package com.obveren.bole.activity;

import android.app.Activity;

public class AnswerDetailActivity extends Activity {
    public static Activity answerActivity;
}
