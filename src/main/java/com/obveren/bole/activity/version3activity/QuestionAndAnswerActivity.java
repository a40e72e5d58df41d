package com.obveren.bole.activity.version3activity;

import android.app.Activity;
import android.view.View;

public class QuestionAndAnswerActivity extends Activity {
    public static View layout_common_alert_state;
}
