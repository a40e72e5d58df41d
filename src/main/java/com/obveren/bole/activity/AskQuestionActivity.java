package com.obveren.bole.activity;

import android.app.Activity;

public class AskQuestionActivity extends Activity {
}
