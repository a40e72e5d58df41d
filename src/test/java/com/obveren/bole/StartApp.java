package com.obveren.bole;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (README): does the host's part of starting the app, as a phone would, and prints
 * the screen that shows. Left out of the normal test run; `-Dtest=StartApp` selects it.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity shown = coldStart();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println(texts(shown.getWindow().getDecorView()));
    }
}
