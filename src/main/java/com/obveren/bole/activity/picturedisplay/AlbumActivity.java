package com.obveren.bole.activity.picturedisplay;

import android.app.Activity;

public class AlbumActivity extends Activity {
}
