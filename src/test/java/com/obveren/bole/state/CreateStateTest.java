/*
 * Tests writing a state: the text, camera and album pictures, deleting a picture in the gallery,
 * mentions chosen in the picker, and the limits that refuse a post or a pick. Selections move
 * between screens through static holders (Bimp.tempSelectBitmap, Bimp.max,
 * LoginUserid.connect_choose_avatar_list and connect_choose_avatar_list2), so the assertions read
 * them directly. Each sub-screen is reached with nextScreen from the screen that opened it, and
 * back(screen) resumes the composer's controller before its views are read.
 */
package com.obveren.bole.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveren.bole.Posts;
import com.obveren.bole.R;
import com.obveren.bole.activity.picturedisplay.AlbumActivity;
import com.obveren.bole.activity.picturedisplay.GalleryActivity;
import com.obveren.bole.activity.version3activity.AttentionSearchTeacherActivity;
import com.obveren.bole.activity.version3activity.ConnectSomeBodyActivity;
import com.obveren.bole.activity.version3activity.CreateNewStateActivity;
import com.obveren.bole.constant.LoginUserid;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.model.MineMessage;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.pictureutils.Bimp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CreateStateTest extends StateTest {

    private static void tapAlbum(AlbumActivity album, int cell) {
        GridView grid = album.findViewById(R.id.album_gridview);
        // Clicks a grid cell by position, passing that cell's view, with the position reused as
        // the id.
        grid.performItemClick(row(grid, cell), cell, cell);
    }

    /** Opens the mention picker from the composer and waits for the followed people it lists. */
    private static ConnectSomeBodyActivity picker(CreateNewStateActivity create, int rows) {
        // rows is the exact number of followed people expected, for example 0 when nobody is
        // followed. The wait fails to settle on any other count.
        create.findViewById(R.id.layout_call_somebody_4).performClick();
        ConnectSomeBodyActivity picker = nextScreen(create, ConnectSomeBodyActivity.class).get();
        ListView list = list(picker, R.id.pullListView_connectSomeBody);
        waitFor(() -> rows(list) == rows);
        return picker;
    }

    private static void tick(ConnectSomeBodyActivity picker, int row) {
        // Tapping a row's body selects that person as a mention.
        row(list(picker, R.id.pullListView_connectSomeBody), row).findViewById(R.id.layout_connectSB_item).performClick();
    }

    private static ActivityController<CreateNewStateActivity> composer() {
        Activity home = homeTab();
        // The home title's right button opens the composer.
        clickRight(home, R.id.navBar_home_title);
        return nextScreen(home, CreateNewStateActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postsAStateWithPicturesAndAMentionForFollowersAndTheMentioned() throws Exception {
        mountSdCard();
        loggedIn();
        // Sets up two extra users. The logged-in user follows the mentioned one, so the picker
        // lists one row. The other user follows the logged-in user, so the post should reach that
        // user's circle feed.
        String mentionedTel = newPhone();
        String mentioned = register(mentionedTel);
        Posts.follow(token(), Posts.userId(mentioned));
        String fan = register(newPhone());
        Posts.follow(fan, LoginUserid.userID);
        picture("a.jpg", true);
        picture("b.jpg", true);

        Activity home = homeTab();
        clickRight(home, R.id.navBar_home_title);
        ActivityController<CreateNewStateActivity> screen = nextScreen(home, CreateNewStateActivity.class);
        CreateNewStateActivity create = screen.get();
        ((EditText) create.findViewById(R.id.et_create_questionAnswer)).setText("今天讲了函数");
        create.findViewById(R.id.layout_label_question).performClick();
        // The camera adds one picture and the album adds two. The grid then counts 4 cells for 3
        // pictures, one more cell than there are pictures.
        answerCamera(create, Color.BLUE);
        create.findViewById(R.id.layout_choose_picture).performClick();
        AlbumActivity album = nextScreen(create, AlbumActivity.class).get();
        tapAlbum(album, 0);
        tapAlbum(album, 1);
        clickRight(album, R.id.navBar_album_title);
        assertTrue(album.isFinishing());
        back(screen);
        GridView grid = create.findViewById(R.id.gridview_createNewState);
        waitFor(() -> grid.getAdapter().getCount() == 4);

        // Cell 1 opens the gallery at the second of three pictures ("2/3"). Deleting it and
        // confirming leaves two pictures, so the grid drops to 3 cells.
        grid.performItemClick(row(grid, 1), 1, 1);
        GalleryActivity gallery = nextScreen(create, GalleryActivity.class).get();
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.tv_location_picture)).getText().toString());
        gallery.findViewById(R.id.gallery_del).performClick();
        gallery.findViewById(R.id.send_button).performClick();
        assertTrue(gallery.isFinishing());
        back(screen);
        waitFor(() -> grid.getAdapter().getCount() == 3);

        ConnectSomeBodyActivity picker = picker(create, 1);
        tick(picker, 0);
        clickRight(picker, R.id.navBar_connectSB_Title);
        back(screen);
        // The chosen mention shows as the first avatar on the composer.
        assertEquals(View.VISIBLE, create.findViewById(R.id.imageview_person1).getVisibility());

        // Sending must finish the composer at once. The test then waits until the posting queue
        // drains.
        clickRight(create, R.id.navBar_createQA_title);
        assertTrue(create.isFinishing());
        waitFor(() -> Posts.queuedPosts().isEmpty());

        // The follower's circle feed must show this post first, with its body, two images, and the
        // mentioned user's id first in the tail. The mentioned user's first message must quote the
        // body.
        QuestionAnswerEntity shown = ((List<QuestionAnswerEntity>) new StateService().getCircleDtat(fan, 0).get("list")).get(0);
        assertEquals("今天讲了函数", shown.getBody());
        assertEquals(2, shown.getImage().length());
        assertEquals(Posts.userId(mentioned), shown.getTail().getJSONObject(0).getString("id"));
        MineMessage message = ((List<MineMessage>) new UserService().getMineInfo(mentioned, 0).get("list")).get(0);
        assertEquals("在动态中提到了你：今天讲了函数", message.getContent());
        ListView feed = list(home, R.id.home_hot_PullListView);
        // The home feed's first row must show the body followed by @用户 and the mentioned phone
        // number from its eighth character on.
        waitFor(() -> rows(feed) > 0 && texts(row(feed, 0)).contains("今天讲了函数@用户" + mentionedTel.substring(7)));
    }

    @Test
    public void emptyTextTooLongTextAndATenthPictureAreRefused() throws Exception {
        mountSdCard();
        loggedIn();
        Posts.follow(token(), Posts.userId(register(newPhone())));
        for (int i = 0; i < 10; i++) {
            picture(i + ".jpg", true);
        }
        ActivityController<CreateNewStateActivity> screen = composer();
        CreateNewStateActivity create = screen.get();
        ConnectSomeBodyActivity picker = picker(create, 1);
        tick(picker, 0);
        clickRight(picker, R.id.navBar_connectSB_Title);
        back(screen);

        EditText text = create.findViewById(R.id.et_create_questionAnswer);
        // Whitespace-only text counts as empty. The send is refused with a toast, the composer
        // stays open, nothing is queued, and the one chosen mention is kept.
        text.setText("  \n ");
        clickRight(create, R.id.navBar_createQA_title);
        assertEquals("内容为空", lastToast());
        assertFalse(create.isFinishing());
        assertTrue(Posts.queuedPosts().isEmpty());
        assertEquals(1, LoginUserid.connect_choose_avatar_list2.size());

        // A 300-character string is built by replacing the NULs of a new char array. The field
        // must cut it to 240 characters, show a toast and update the counter.
        text.setText(new String(new char[300]).replace('\0', '字'));
        assertEquals(240, text.getText().length());
        assertEquals("超过字数", lastToast());
        assertEquals("已输入240个字", ((TextView) create.findViewById(R.id.tv_create_textNum)).getText().toString());

        create.findViewById(R.id.layout_choose_picture).performClick();
        AlbumActivity album = nextScreen(create, AlbumActivity.class).get();
        for (int i = 0; i < 10; i++) {
            tapAlbum(album, i);
        }
        // The tenth pick is refused with a toast and the selection stays at 9.
        assertEquals("最多只能选择9张图片", lastToast());
        assertEquals(9, Bimp.tempSelectBitmap.size());
        tapAlbum(album, 0);
        tapAlbum(album, 9);
        // Tapping the first and last cells again leaves the count at 9.
        assertEquals(9, Bimp.tempSelectBitmap.size());
        clickLeft(album, R.id.navBar_album_title);
        back(screen);
        GridView grid = create.findViewById(R.id.gridview_createNewState);
        waitFor(() -> Bimp.max == 9);
        // After going back, Bimp.max reaches 9 and the grid shows exactly 9 cells, unlike the
        // picture-count-plus-one seen below the limit.
        assertEquals(9, grid.getAdapter().getCount());
        create.findViewById(R.id.layout_label_question).performClick();
        answerCamera(create, Color.BLUE);
        // A camera shot at the limit must not add a tenth picture.
        assertEquals(9, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void withNobodyFollowedThePickerLeadsToTeachersToFollowAndAllowsThreeMentions() {
        loggedIn();
        ActivityController<CreateNewStateActivity> screen = composer();
        ConnectSomeBodyActivity picker = picker(screen.get(), 0);
        // With nobody followed, the picker shows its no-attention layout, whose button leads to
        // three recommended teachers.
        waitFor(() -> picker.findViewById(R.id.layout_ConnecteNoAttention).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.btn_ConnecteNoAttention).performClick();
        AttentionSearchTeacherActivity teachers = nextScreen(picker, AttentionSearchTeacherActivity.class).get();
        ListView recommended = list(teachers, R.id.pullListView_attentionSearchTeacher);
        waitFor(() -> rows(recommended) == 3);
        for (int i = 0; i < 3; i++) {
            row(recommended, i).findViewById(R.id.btn_noAttentionTeach).performClick();
        }
        ((EditText) teachers.findViewById(R.id.et_search_attentionTeacher)).setText("王");
        waitFor(() -> rows(recommended) > 0);
        // After all three are followed, searching 王 must show the first row's name followed on the
        // next line by its followed label.
        assertTrue(texts(row(recommended, 0)).contains("王老师\n已关注"));
        clickLeft(teachers, R.id.navBar_attentionSearchTeach_Title);
        // Leaving must result in three followed people on the server. Following one newly
        // registered user makes four.
        waitFor(() -> (Integer) new StateService().getConnectSomebody(token(), 0).get("count") == 3);
        Posts.follow(token(), Posts.userId(register(newPhone())));

        EditText search = picker.findViewById(R.id.et_search_connectSB);
        ListView followed = list(picker, R.id.pullListView_connectSomeBody);
        // Searching 李 must narrow the picker to one row, and clearing the search must restore all
        // four.
        search.setText("李");
        waitFor(() -> rows(followed) == 1);
        assertTrue(texts(row(followed, 0)).contains("李老师"));
        search.setText("");
        waitFor(() -> rows(followed) == 4);
        for (int i = 0; i < 4; i++) {
            tick(picker, i);
        }
        // Only three mentions are allowed, so the fourth tick is refused with a toast.
        // connect_choose_avatar_list2 and the chosen grid both hold 3.
        assertEquals("只能@3个人", lastToast());
        assertEquals(3, LoginUserid.connect_choose_avatar_list2.size());
        GridView chosen = picker.findViewById(R.id.gridView_chooseLinkman_picture);
        assertEquals(3, chosen.getAdapter().getCount());
        // Tapping a chosen avatar must remove it: connect_choose_avatar_list drops to 2 and the
        // chosen area stays visible.
        chosen.performItemClick(row(chosen, 0), 0, 0);
        assertEquals(2, LoginUserid.connect_choose_avatar_list.size());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_ChooseLinkman).getVisibility());
    }
}
