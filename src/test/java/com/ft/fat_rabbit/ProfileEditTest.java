/*
 * Drives the profile screen's nickname dialog and avatar picker end to end, then checks that
 * saving reached the server's user record, its stored files and the app's login data. The avatar
 * is a JPEG written to the cache dir. The test plays both ends of the picker: it answers
 * PictureSelectActivity's gallery request and then passes that activity's own result back to the
 * profile. image is also used by ProfileVerifyTest.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ft.fat_rabbit.ui.activity.BaseMessageActivity;
import com.ft.fat_rabbit.ui.activity.PersonalMessageActivity;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ProfileEditTest extends AppTestBase {

    /** A small JPEG picture in the app's cache dir, as a gallery or camera leaves one. */
    static File image(String name) throws IOException {
        // The same name gives the same file, so a later call overwrites the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 40 solid red bitmap is enough for the file to decode as a real picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the nickname dialog, types the name and taps OK; answers the dialog. */
    private static AlertDialog enterNickname(PersonalMessageActivity profile, String name) {
        click(profile, R.id.nick_name_layout);
        // The nickname dialog is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputText1)).setText(name);
        // The dialog's own positive button is used, so the empty-name check runs inside the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returned so that callers can check whether the dialog stayed open and what error its
        // field shows.
        return dialog;
    }

    @Test
    public void newAvatarAndNicknameAreSaved() throws Exception {
        Map<String, Object> user = loggedIn("13800000031", "2", "1");
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.register_msg);
        PersonalMessageActivity profile = start(PersonalMessageActivity.class, next(settings));
        enterNickname(profile, "王师傅");
        assertEquals("王师傅", text(profile, R.id.nick_name_txt));

        click(profile, R.id.head_layout);
        // Tapping the avatar starts the picker for a result. The test starts the same intent
        // itself and answers the picker's gallery request with the file's URI.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        PictureSelectActivity selector = start(PictureSelectActivity.class, pick);
        Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("face.jpg"))));
        // The picker's result code and intent are handed back to the profile, as the system would
        // hand them back.
        shadowOf(profile).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        click(profile, R.id.save);
        waitFor(profile::isFinishing);

        assertEquals("王师傅", user.get("nickname"));
        String path = (String) user.get("path");
        // The stored path starts with "/", which substring(1) drops to look the file up in the
        // store.
        assertNotNull(server.store().file(path.substring(1)));
        assertEquals(path, app().getLoginDataBean().path);
        assertEquals("王师傅", app().getLoginDataBean().nickname);
    }

    @Test
    public void emptyNicknameIsRefusedAndANicknameAloneKeepsTheAvatar() throws Exception {
        Map<String, Object> user = loggedIn("13800000032", "1", "1");
        // An avatar already on the server and in the app means a save without a new picture must
        // keep it in both places.
        user.put("path", "/uploads/avatar/old.jpg");
        app().getLoginDataBean().path = "/uploads/avatar/old.jpg";
        PersonalMessageActivity profile = start(PersonalMessageActivity.class);
        AlertDialog dialog = enterNickname(profile, "");
        // An empty name keeps the dialog open and puts the error on the field.
        assertTrue(dialog.isShowing());
        assertEquals("用户名不能为空", ((EditText) dialog.findViewById(R.id.inputText1)).getError().toString());
        dialog.dismiss();

        enterNickname(profile, "李老板");
        click(profile, R.id.save);
        waitFor(profile::isFinishing);
        assertEquals("李老板", user.get("nickname"));
        assertEquals("/uploads/avatar/old.jpg", user.get("path"));
        assertEquals("/uploads/avatar/old.jpg", app().getLoginDataBean().path);
    }
}
