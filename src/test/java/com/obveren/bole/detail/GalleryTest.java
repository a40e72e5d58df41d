/*
 * Tests the screens that show a state's pictures full size. Each test opens a screen, taps its
 * save button, and checks the result on a mounted SD card: the file's bytes, a MediaStore insert
 * and, for the gallery, a media-scanner broadcast. The gallery is reached by tapping a picture in
 * a state's grid. The one-picture screen is launched with a URL in its extras.
 */
package com.obveren.bole.detail;

import static com.obveren.bole.Posts.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.obveren.bole.AppTest;
import com.obveren.bole.R;
import com.obveren.bole.activity.ImageUpActivity;
import com.obveren.bole.data.state.StateService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class GalleryTest extends AppTest {

    /**
     * Maps a picture URL to its saved copy by appending the URL's last path segment, slash
     * included, to aidebole/.cache under external storage. For example, ".../p/b.jpg" becomes
     * "aidebole/.cache/b.jpg".
     */
    private static File saved(String url) {
        return new File(Environment.getExternalStorageDirectory(), "aidebole/.cache" + url.substring(url.lastIndexOf('/')));
    }

    @Test
    public void picturesOfAStateAreSwipedSavedAndClosed() throws Exception {
        loggedIn();
        mountSdCard();
        stateWithPictures(register(newPhone()), "两张照片", 2);
        Activity state = openFromLatest("两张照片").get();
        GridView grid = (GridView) state.findViewById(R.id.gridView_common_answerPicture);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Tapping item 1, the second picture, opens the gallery on that picture, so its pager
        // starts at index 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity gallery = nextScreen(state).get();
        List<String> urls = gallery.getIntent().getStringArrayListExtra("urlList");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery01);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The position counter is one-based: index 0 of two pictures reads "1/2".
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.tv_location_picture)).getText().toString());

        gallery.findViewById(R.id.btn_savePicture).performClick();
        // Saving runs asynchronously, so the success toast is polled before the file is read.
        waitFor(() -> "保存成功".equals(lastToast()));
        File file = saved(urls.get(0));
        assertArrayEquals(download(urls.get(0)), Files.readAllBytes(file.toPath()));
        // The first insert recorded by the shadow content resolver goes to external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must be a media-scanner request for the saved file's path.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());

        gallery.findViewById(R.id.btn_closePicture).performClick();
        assertTrue(gallery.isFinishing());
    }

    /** Nothing starts this one-picture screen; started as its extras describe, it shows and saves. */
    @Test
    public void theOnePictureScreenSavesItsPicture() throws Exception {
        loggedIn();
        mountSdCard();
        String id = stateWithPictures(register(newPhone()), "一张照片", 1);
        // The URL is the "normal" entry of the state's first picture, read with an empty token.
        String url = ((JSONArray) new StateService().getStateDetailData("", id, 0).get("feeds_image_state")).getJSONObject(0).getString("normal");
        Activity up = launch(new Intent(context(), ImageUpActivity.class).putExtra("imageUp", url)).get();
        up.findViewById(R.id.btn_baocunPicture).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));
        assertArrayEquals(download(url), Files.readAllBytes(saved(url).toPath()));
        // The file must match the download, and at least one content-resolver insert must be
        // recorded.
        assertFalse(shadowOf(up.getContentResolver()).getInsertStatements().isEmpty());
    }
}
