/*
 * Runs the real-name check (ID card photo, OCR, face liveness, stored record) and the work
 * qualification form (pickers, work kinds, certificate photos, submit and edit). OCR and
 * FaceLivenessActivity hold results that tests set statically. resetRecognition clears them after
 * each test, so a test that sets nothing gets a failed recognition and a liveness timeout. Every
 * picker and camera is answered by hand with receiveResult, so each step's result code and extras
 * pass through the same handlers the real pickers would reach.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.ProfileEditTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.ui.activity.BaseMessageActivity;
import com.ft.fat_rabbit.ui.activity.FaceLivenessExpActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.WorkCheckActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.utils.FileUtil;
import com.ft.fat_rabbit.view.NoScrollGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileVerifyTest extends AppTestBase {

    @After
    public void resetRecognition() {
        // With no result set, OCR reports a card it cannot read and liveness times out, as the
        // failure test relies on.
        OCR.setIDCardResult(null);
        FaceLivenessActivity.setLivenessResult(null, null, null);
    }

    /** Taps the real-name button and hands back the ID-card front the camera took; answers the screen. */
    private PersonalDataActivity scanIdCard() throws Exception {
        // Puts a picture at the path the camera would save to, so the screen finds a card photo
        // after the camera result.
        Files.copy(image("card.jpg").toPath(), FileUtil.getSaveFile(app()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.true_name_check);
        PersonalDataActivity data = start(PersonalDataActivity.class, next(settings));
        // An unverified user sees the layout with the start button.
        assertEquals(View.VISIBLE, data.findViewById(R.id.unchecked_layout).getVisibility());
        click(data, R.id.renzheng_button);
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera result only says which side of the card was taken. The picture itself is read
        // from the saved file.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT));
        return data;
    }

    @Test
    public void realNameRunsFromIdCardThroughLivenessToTheStoredRecord() throws Exception {
        Map<String, Object> user = loggedIn("13800000041", "2", "1");
        // A birthday that a one-digit month against the 0-based month, day ignored, gets wrong on
        // the day the test runs (on 31 December no birthday does).
        LocalDate today = LocalDate.now();
        int year = today.getYear() - 30;
        LocalDate born = today.getMonthValue() == 1 ? LocalDate.of(year, 1, 1)
                : today.getMonthValue() == 2 ? LocalDate.of(year, 2, 1) : LocalDate.of(year, 12, 31);
        // Whole years between birth and today. For example, a birthday of 31 December thirty years
        // back, read on a date in March, gives 29.
        String age = "" + Period.between(born, today).getYears();
        OCR.setIDCardResult(new IDCardResult("张三", "男", "汉", born.format(DateTimeFormatter.BASIC_ISO_DATE),
                "浙江省杭州市西湖区", "330106199001010011"));
        HashMap<String, String> face = new HashMap<>();
        // The face the liveness check returns is a Base64 JPEG under the key "bestImage0".
        face.put("bestImage0", Base64.encodeToString(Files.readAllBytes(image("face.jpg").toPath()), Base64.NO_WRAP));
        FaceLivenessActivity.setLivenessResult(FaceStatusEnum.OK, "ok", face);

        PersonalDataActivity data = scanIdCard();
        // A recognised card starts the liveness check next, for a result.
        Intent liveness = shadowOf(data).getNextStartedActivityForResult().intent;
        FaceLivenessExpActivity check = start(FaceLivenessExpActivity.class, liveness);
        waitFor(check::isFinishing);
        // The liveness screen's result is handed back to the real-name screen, as the system would
        // hand it back.
        shadowOf(data).receiveResult(liveness, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // WeChat is not bound: the reloaded screen stays for the binding dialog, whose buttons close it.
        waitFor(() -> text(data, R.id.name).equals("张三"));
        // Settling first shows that the screen stays open while the binding dialog is up. Only its
        // negative button closes it.
        settle();
        assertFalse(data.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
        assertTrue(data.isFinishing());
        assertEquals("1", user.get("real_name"));
        // The stored face picture is the second uploaded file.
        assertTrue(((Map<?, ?>) user.get("_real")).get("path").toString().endsWith("icon1.jpg"));
        assertEquals("1", app().getLoginDataBean().real_name);
        // The nickname becomes the recognised surname followed by "师傅".
        assertEquals("张师傅", app().getLoginDataBean().nickname);

        // Once verified, the screen shows the stored record.
        PersonalDataActivity shown = start(PersonalDataActivity.class);
        waitFor(() -> text(shown, R.id.name).equals("张三"));
        assertEquals(age, text(shown, R.id.age));
        assertEquals("男", text(shown, R.id.sex));
        assertEquals("330106199001010011", text(shown, R.id.id_num));
        assertFalse(shown.isFinishing());
    }

    @Test
    public void failedRecognitionOrLivenessStoresNothing() throws Exception {
        Map<String, Object> user = loggedIn("13800000042", "1", "1");
        scanIdCard();
        // Without an OCR result, the scan stops at the toast.
        assertEquals("ID card not recognised", ShadowToast.getTextOfLatestToast());

        OCR.setIDCardResult(new IDCardResult("李四", "女", "汉", "19900615", "浙江省杭州市", "330106199006150022"));
        PersonalDataActivity data = scanIdCard();
        // With a card result but no liveness result, the check times out, closes, and real_name
        // stays "0".
        FaceLivenessExpActivity check = start(FaceLivenessExpActivity.class, shadowOf(data).getNextStartedActivityForResult().intent);
        assertEquals("检测超时！", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertEquals("0", user.get("real_name"));
    }

    private static void choose(WorkCheckActivity form, int row, int item) {
        click(form, row);
        // The row opens a dialog listing the choices. The item click uses the view the adapter
        // builds for that position.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.seletLevelLv);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    private static WorkReturnBean craft(int id, String name) {
        WorkReturnBean bean = new WorkReturnBean();
        bean.id = id;
        bean.name = name;
        return bean;
    }

    private void addPhoto(WorkCheckActivity form, String name) throws Exception {
        NoScrollGridView grid = form.findViewById(R.id.recycler_view);
        // The grid's last cell is the add cell, so the count minus one always opens the gallery.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(image(name).getAbsolutePath());
        // The gallery result is built in the picture library's own format, with one picture.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void workQualificationIsSubmittedThenLoadedForEditing() throws Exception {
        Map<String, Object> user = loggedIn("13800000043", "2", "1");
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.work_check);
        WorkCheckActivity form = start(WorkCheckActivity.class, next(settings));
        // Item 1 of the study list and item 0 of the health list are stored as "本科" and "优", as
        // the record below shows.
        choose(form, R.id.study_layout, 1);
        choose(form, R.id.health_layout, 0);
        click(form, R.id.work_area_layout);
        // The area and map pickers are answered with result codes 500 and 300. The form takes both
        // answers, as the saved record shows.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 500,
                new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("area", "西湖区"));
        click(form, R.id.map_home_layout);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 300,
                new Intent().putExtra("address", "浙江省杭州市西湖区文三路1号"));
        // The work list must be loaded before the kinds screen is opened.
        waitFor(() -> app().getWork_list() != null);
        click(form, R.id.select_work_layout);
        Intent kinds = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(WorkKindActivity.class.getName(), kinds.getComponent().getClassName());
        // Two work kinds come back with result code 10, which gives the record its two ids.
        shadowOf(form).receiveResult(kinds, 10, new Intent().putExtra("returnBean",
                new ArrayList<>(Arrays.asList(craft(1, "木工"), craft(7, "水电工")))));
        addPhoto(form, "cert1.jpg");
        Thread.sleep(850); // the gallery ignores a second open within 800 ms as a double tap
        addPhoto(form, "cert2.jpg");
        app().getLoginDataBean().wechat_key = "wx-open-3"; // so the next step offered is the real name
        click(form, R.id.button);
        // The first submit is seen once the user's work_certificate turns "1".
        waitFor(() -> "1".equals(user.get("work_certificate")));
        settle();
        assertEquals("1", app().getLoginDataBean().work_certificate);
        // Going to the real name leaves the form open, with no record loaded: a second press sends it again.
        Object first = user.get("_work");
        OrderTest.dialog(R.id.dialog_custom_positive);
        click(form, R.id.button);
        // The second submit replaces the stored record object, so the wait compares by identity.
        waitFor(() -> user.get("_work") != first);
        settle();
        Map<?, ?> work = (Map<?, ?>) user.get("_work");
        assertEquals("本科 优 杭州市 浙江省杭州市西湖区文三路1号", work.get("education") + " " + work.get("health_level")
                + " " + work.get("town") + " " + work.get("residential"));
        // Two work kinds and two photos give two entries each.
        assertEquals(2, ((List<?>) work.get("cid")).size());
        assertEquals(2, ((List<?>) work.get("path")).size());

        BaseMessageActivity back = start(BaseMessageActivity.class);
        assertEquals("已认证", text(back, R.id.if_work_check_text));
        click(back, R.id.work_check);
        WorkCheckActivity edit = start(WorkCheckActivity.class, next(back));
        waitFor(() -> text(edit, R.id.button).equals("修    改"));
        assertEquals("本科", text(edit, R.id.study));
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.select_area_return));
        assertEquals("浙江省杭州市西湖区文三路1号", text(edit, R.id.select_map_home_return));
        // Three cells: the two saved photos and the add cell.
        assertEquals(3, ((NoScrollGridView) edit.findViewById(R.id.recycler_view)).getAdapter().getCount());
        // The saved photos are not in Glide's cache here: they are left out of the upload and kept.
        choose(edit, R.id.health_layout, 1);
        click(edit, R.id.button);
        // Item 1 changes the health level, so the wait ends once "优" is gone.
        waitFor(() -> !"优".equals(((Map<?, ?>) user.get("_work")).get("health_level")));
        // Only the health level changes: the saved photo paths stay the same.
        assertEquals(work.get("path"), ((Map<?, ?>) user.get("_work")).get("path"));
    }
}
