package com.obveren.bole.state;

import android.app.Activity;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.MainActivity;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.StorageHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Helpers for the home tab, the state composer and the send queue. */
public abstract class StateTest extends AppTest {

    /** The album reads the phone's picture store. */
    @Before
    public void pictureStore() {
        Robolectric.setupContentProvider(PictureStore.class, "media");
    }

    /** A JPEG on the sd card; with inGallery, also in the phone's picture store. */
    static String picture(String name, boolean inGallery) {
        File file = writeJpeg(new File(StorageHelper.getSDCardPath() + "/DCIM", name), picture(0xff3366cc, 60, 40));
        if (inGallery) {
            PictureStore.add(file);
        }
        return file.getPath();
    }

    /** A question ("1") or state ("3") as the phone queues it while it cannot be sent. */
    static QuestionAnswerEntity queuedPost(String type, String body) {
        QuestionAnswerEntity post = new QuestionAnswerEntity();
        post.setBody(body);
        post.setType(type);
        post.setDataType(1);
        post.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        post.setNum_of_like("0");
        post.setNum_of_comment("0");
        return post;
    }

    /** The home tab of the app started anew. */
    static Activity homeTab() {
        return ((MainActivity) coldStart()).getLocalActivityManager().getActivity("home");
    }

    /** Back on a screen after the one it started has closed. */
    static void back(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    static void clickRight(Activity activity, int navBar) {
        activity.findViewById(navBar).findViewById(R.id.button_right).performClick();
    }

    static void clickLeft(Activity activity, int navBar) {
        activity.findViewById(navBar).findViewById(R.id.button_left).performClick();
    }
}
