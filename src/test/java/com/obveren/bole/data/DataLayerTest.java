/*
 * Exercises the data-access classes directly against the test backend, without any screen. The
 * tests check that login yields a token only for the right password and that a registration
 * carries its avatar bitmap to the server byte for byte. A third test checks that the local user
 * store overwrites an entry saved again under the same phone number.
 */
package com.obveren.bole.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obveren.bole.AppTest;
import com.obveren.bole.data.transmit.TransmitRemoteDao;
import com.obveren.bole.data.user.UserLocalDao;
import com.obveren.bole.data.user.UserPictureSetDao;
import com.obveren.bole.data.user.UserService;
import com.obveren.bole.data.user.login.UserLoginDao;
import com.obveren.bole.data.user.register.UserRegisterDao;
import com.obveren.bole.model.UserDetailsInfo;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import server.BackendServer;

public class DataLayerTest extends AppTest {

    @Test
    public void loginOverHttpsGivesATokenOnlyForTheRightPassword() {
        String tel = newPhone();
        register(tel);
        Map<String, Object> ok = new UserLoginDao().getUserLoginInfo(tel, PASSWORD);
        // Success is an empty "msg" with a non-empty "token"; the wrong-password case below
        // asserts the reverse.
        assertEquals("", ok.get("msg"));
        assertTrue(((String) ok.get("token")).length() > 0);

        Map<String, Object> wrong = new UserLoginDao().getUserLoginInfo(tel, PASSWORD + "x");
        assertTrue(((String) wrong.get("msg")).length() > 0);
        assertEquals("", wrong.get("token"));
    }

    @Test
    public void messagePackPutCarriesBinaryAvatarToTheServer() throws Exception {
        String tel = newPhone();
        Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        // BackendServer.lastCode reads the code issued by this request, so the code must be sent
        // before registerNewPerson is called.
        new UserRegisterDao().sendPhoneCode(tel);
        Map<String, Object> reply = new TransmitRemoteDao().registerNewPerson(tel, BackendServer.lastCode(tel), PASSWORD, 1, avatar);
        assertEquals(0, reply.get("flag"));

        Map<String, Object> me = new UserService().getMe((String) reply.get("token"));
        assertEquals(tel, me.get("tel"));
        // The stored avatar is fetched from the URL the server reports for the new user.
        try (InputStream in = new URL((String) me.get("avatar")).openStream()) {
            // The served bytes must equal bitmapToByte at quality 100, so the avatar reaches the
            // server unchanged after that encoding.
            assertArrayEquals(new UserPictureSetDao().bitmapToByte(avatar, 100), in.readAllBytes());
        }
    }

    @Test
    public void localUserIsSavedFoundAndUpdatedByPhone() {
        UserLocalDao dao = new UserLocalDao();
        // A phone number that was never saved gives null rather than an empty user.
        assertNull(dao.getUserDetails("13900000000"));
        UserDetailsInfo user = new UserDetailsInfo();
        user.setTel("13900000000");
        user.setName("first");
        dao.save2Local(user);
        user.setName("second");
        user.setSchool("school");
        // This is a second save under the same phone, so it replaces the first entry: the lookup
        // below returns "second" and the school, not "first".
        dao.save2Local(user);

        UserDetailsInfo found = dao.getUserDetails("13900000000");
        assertEquals("second", found.getName());
        assertEquals("school", found.getSchool());
    }
}
