package com.obveren.bole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obveren.bole.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): does the host's part of starting the app, as a phone would, and prints
 * the screen that shows. Left out of the normal test run; `-Dtest=StartApp` selects it.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity shown = next(loading);
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println(texts(shown.getWindow().getDecorView()));
    }
}
