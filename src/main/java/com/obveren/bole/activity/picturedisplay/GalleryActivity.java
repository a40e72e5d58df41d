package com.obveren.bole.activity.picturedisplay;

import android.app.Activity;

public class GalleryActivity extends Activity {
}
