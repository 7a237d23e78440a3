/*
 * Tests the worker's availability form, FindWorkActivity, in create and edit mode, and the list of
 * a worker's own posts. The static helpers are shared with WorkerBidTest. verified marks a user
 * verified both in server data and in the app's login bean; call posts a form straight to the
 * local server and fails on any code but "0". day gives dates relative to today, and pickDates
 * drives SelectTimeActivity and hands its result back. Posts are made with look and checked
 * through the Posts domain, and FixedGeocoder turns a location fix into the addresses a test sets.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.ui.activity.FindWorkActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.MyPublishFindWorkActivity;
import com.ft.fat_rabbit.ui.activity.SelectTimeActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import backend.Answer;
import backend.BackendServer;
import backend.Posts;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A worker's availability posts: posting and editing them (FindWorkActivity), and the list of them. */
@Config(shadows = AppTestBase.FixedGeocoder.class)
public class WorkerPostTest extends AppTestBase {

    /** A logged-in person with real name, phone and WeChat bound, in the stand-in and in the app. */
    static Map<String, Object> verified(AppTestBase test, String mobile, String role) {
        Map<String, Object> user = test.loggedIn(mobile, role, "1");
        // Server map and app bean get the same real_name and wechat_key, so the server's checks
        // and the app's own pre-checks agree.
        user.put("real_name", "1");
        user.put("wechat_key", "wx" + mobile);
        test.app().getLoginDataBean().real_name = "1";
        test.app().getLoginDataBean().wechat_key = "wx" + mobile;
        return user;
    }

    /** Calls an endpoint of the stand-in as user (a form with access_token and user_token); answers data. */
    static Object call(BackendServer server, Map<String, Object> user, String path, String... fields) throws Exception {
        // Every call carries the fixed access_token and the user's token, so the server acts as
        // that user.
        FormBody.Builder form = new FormBody.Builder().add("access_token", "fat_rabbit_app")
                .add("user_token", token(user));
        // fields are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // A synchronous call on the test thread to the server's port on loopback.
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/" + path).post(form.build()).build()).execute().body().string();
        Map<?, ?> answer = new Gson().fromJson(json, Map.class);
        // Gson parses the body into a Map; code is compared as the string "0", with the raw JSON
        // as the failure message.
        assertEquals(json, "0", answer.get("code"));
        return answer.get("data");
    }

    static String day(int plus) {
        // ISO dates counted from today, for example day(2) is two days on, so the fixtures never
        // go out of date.
        return LocalDate.now().plusDays(plus).toString();
    }

    /** Opens the date picker the caller started, ticks the given dates and hands its result back. */
    static void pickDates(Activity caller, int... rows) {
        // next must be the date picker request the caller just started, or the wrong screen is
        // built.
        Intent request = next(caller);
        SelectTimeActivity pick = Robolectric.buildActivity(SelectTimeActivity.class, request).setup().get();
        idle();
        LinearLayout list = pick.findViewById(R.id.time_list);
        // Each value indexes a row of the picker's list; an index past its end makes getChildAt
        // return null and throws.
        for (int row : rows) {
            ((CheckBox) list.getChildAt(row).findViewById(R.id.time_check)).setChecked(true);
        }
        click(pick, R.id.ok_button);
        // Delivers the picker's result to the caller as its activity result; idle then flushes the
        // handling.
        shadowOf(caller).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
    }

    private void look(Map<String, Object> worker, String dates) throws Exception {
        // Each call adds the next post id, beginning with 1, with kinds "1,7", pay 300 and start
        // time 08:00, which later assertions read.
        call(server, worker, "look/addlook", "cid", "1,7", "hire_date", dates, "pay", "300", "up_class", "08:00",
                "down_class", "17:00", "province", "浙江省", "town", "杭州市", "district", "西湖区", "residential", "文三路1号",
                "craft", "", "Longitude", "120.1", "Latitude", "30.2");
    }

    /**
     * Builds the kind entries WorkKindActivity returns in its "returnBean" list.
     */
    private static WorkReturnBean kind(int id, String name) {
        WorkReturnBean bean = new WorkReturnBean();
        bean.id = id;
        bean.name = name;
        return bean;
    }

    @Test
    public void postsAvailabilityWithTheFirstLocationFix() throws Exception {
        verified(this, "13800000011", "2");
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled and a last known fix set, the form's location lookup finishes at once
        // and FixedGeocoder supplies the address.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setAddressLine(0, "浙江省杭州市西湖区文三路8号");
        FixedGeocoder.addresses = Arrays.asList(address);

        FindWorkActivity form = start(FindWorkActivity.class);
        LinearLayout rows = form.findViewById(R.id.time_content);
        TextView place = form.findViewById(R.id.select_map_home_return);
        // Waits for three date rows and the place text, so the location lookup is done before
        // anything is filled in.
        waitFor(() -> rows.getChildCount() == 3 && place.getText().length() > 0);
        // Selecting row 1 saves only day(1), as the hiring_time check confirms.
        rows.getChildAt(1).performClick();
        click(form, R.id.select_work_layout);
        Intent kinds = next(form);
        assertEquals(WorkKindActivity.class.getName(), kinds.getComponent().getClassName());
        // Result code 10 returns kinds 1 and 17; kind 17 shows the other-kind input, which must be
        // filled before the form submits.
        shadowOf(form).receiveResult(kinds, 10, new Intent().putExtra("returnBean",
                new ArrayList<>(Arrays.asList(kind(1, "木工"), kind(17, "其它工种")))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.other_work_kind_layout).getVisibility());
        click(form, R.id.button);
        assertEquals("请填写其它工种说明", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.other_work_kind_edit)).setText("打杂");
        // Only the end hour is changed to 17, while the start keeps 09:00, as the saved times
        // show.
        click(form, R.id.time_end);
        ((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timePicker)).setHour(17);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.pay_worker_need)).setText("280");
        // Repeats the click until the form actually starts the area picker, since earlier clicks
        // may start nothing.
        waitFor(() -> {
            click(form, R.id.work_area_layout);
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        // Result code 500 carries province, city and area; they are saved as given, while
        // residential keeps the geocoder's address line.
        shadowOf(form).receiveResult(next(form), 500,
                new Intent().putExtra("province", "浙江").putExtra("city", "杭州").putExtra("area", "西湖区"));
        click(form, R.id.button);
        waitFor(form::isFinishing);

        Map<String, Object> post = server.domain(Posts.class).post(1);
        assertEquals(Arrays.asList(day(1)), post.get("hiring_time"));
        assertEquals("1,17", post.get("cid"));
        assertEquals("打杂", post.get("craft"));
        assertEquals("09:00~17:00", post.get("up_class") + "~" + post.get("down_class"));
        assertEquals("280", post.get("pay"));
        assertEquals("浙江杭州西湖区", "" + post.get("province") + post.get("town") + post.get("district"));
        assertEquals("浙江省杭州市西湖区文三路8号", post.get("residential"));
        // The longitude comes from the GPS fix.
        assertEquals(120.13, (double) post.get("longitude"), 1e-6);
        // A new post finishes the form with result code 100.
        assertEquals(100, shadowOf(form).getResultCode());
    }

    /** Edit mode loads the post and saves the dates picked anew (the mend: time_text rebuilt from the rows). */
    @Test
    public void editLoadsThePostAndSavesTheNewDatesAndPlace() throws Exception {
        Map<String, Object> worker = verified(this, "13800000012", "2");
        look(worker, day(1) + "," + day(2));
        // Only the id is set; the form loads the rest of the post from the server.
        PublishGetWorkerBean.DataBean item = new Gson().fromJson("{\"id\":1}", PublishGetWorkerBean.DataBean.class);
        FindWorkActivity form = start(FindWorkActivity.class, new Intent(app(), FindWorkActivity.class).putExtra("editBean", item));
        LinearLayout rows = form.findViewById(R.id.time_content);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("300", ((EditText) form.findViewById(R.id.pay_worker_need)).getText().toString());
        assertEquals("08:00", ((TextView) form.findViewById(R.id.time_start)).getText().toString());
        click(form, R.id.select_time_layout);
        // The picked dates replace the loaded ones and the form still shows two rows; selecting
        // row 1 then saves only day(4).
        pickDates(form, 3, 4);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        click(form, R.id.map_home_layout);
        // Result code 300 returns an address and a LatLng; residential and longitude change while
        // district keeps its loaded value.
        shadowOf(form).receiveResult(next(form), 300, new Intent().putExtra("address", "滨江区江南大道1号")
                .putExtra("address_w_l", new LatLng(30.2, 120.2)));
        click(form, R.id.button);
        waitFor(form::isFinishing);

        Map<String, Object> post = server.domain(Posts.class).post(1);
        assertEquals(Arrays.asList(day(4)), post.get("hiring_time"));
        assertEquals("1,7", post.get("cid"));
        assertEquals("滨江区江南大道1号", post.get("residential"));
        assertEquals("西湖区", post.get("district"));
        assertEquals(120.2, (double) post.get("longitude"), 1e-6);
    }

    /** The end time saves the :00 its picker shows; an edit whose post did not load sends nothing. */
    @Test
    public void editWithoutItsPostSendsNothingAndTheEndTimeSavesItsShownMinutes() throws Exception {
        look(verified(this, "13800000015", "2"), day(1));
        // The detail route answers an error, so the edit form never receives its post.
        server.route("look/lookdetails", req -> Answer.error("1", "系统繁忙"));
        PublishGetWorkerBean.DataBean item = new Gson().fromJson("{\"id\":1}", PublishGetWorkerBean.DataBean.class);
        FindWorkActivity form = start(FindWorkActivity.class, new Intent(app(), FindWorkActivity.class).putExtra("editBean", item));
        click(form, R.id.time_start);
        ((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timePicker)).setMinute(30);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.time_end);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start minute set to 30 gives 09:30; the end picker, confirmed untouched, saves the
        // 18:00 it shows.
        assertEquals("09:30~18:00", text(form, R.id.time_start) + "~" + text(form, R.id.time_end));
        click(form, R.id.select_work_layout);
        shadowOf(form).receiveResult(next(form), 10, new Intent().putExtra("returnBean", new ArrayList<>(Arrays.asList(kind(1, "木工")))));
        click(form, R.id.button);
        // Submitting sends nothing: the form stays open and the stored start time is still 08:00.
        settle();
        assertFalse(form.isFinishing());
        assertEquals("08:00", server.domain(Posts.class).post(1).get("up_class"));
    }

    @Test
    public void myPostsFilterOpenEditAndTakeDown() throws Exception {
        // Another worker's post takes id 1 and must not appear in this worker's list.
        look(verified(this, "13800000014", "2"), day(1));
        Map<String, Object> worker = verified(this, "13800000013", "2");
        look(worker, day(1));
        look(worker, day(2) + "," + day(3));
        MyPublishFindWorkActivity mine = start(MyPublishFindWorkActivity.class);
        RecyclerView list = mine.findViewById(R.id.my_find_work_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1); // rows and the load-more footer
        // Row 0 is the newest post, id 3, its two days shown as a range.
        assertEquals(day(2) + " 至 " + day(3), text(row(list, 0), R.id.can_work_time));
        // Row 1 is post 2; tapping it sets its sold_status to 1 and relabels the button.
        row(list, 1).findViewById(R.id.click_online).performClick();
        waitFor(() -> "1".equals("" + server.domain(Posts.class).post(2).get("sold_status"))
                && "点击上架".equals(text(row(list, 1), R.id.click_online)));

        click(mine, R.id.status_search);
        // Status filter item 2 keeps only taken-down posts, leaving post 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1);
        assertEquals("已下架", text(mine.getWindow().getDecorView(), R.id.status_search));
        row(list, 0).findViewById(R.id.right_layout).performClick();
        Intent open = next(mine);
        assertEquals(FindWorkDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail extra is the post id as a string, with flag "1".
        assertEquals("2", open.getStringExtra("detail"));
        assertEquals("1", open.getStringExtra("flag"));
        View shown = Robolectric.buildActivity(FindWorkDetailActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> "已下架".equals(text(shown, R.id.find_work_status)));
        assertEquals(day(1), text(shown, R.id.publish_work_day_time));
        row(list, 0).findViewById(R.id.edit_get_worker).performClick();
        Intent edit = next(mine);
        assertEquals(FindWorkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, ((PublishGetWorkerBean.DataBean) edit.getSerializableExtra("editBean")).getId());

        click(mine, R.id.time_search);
        android.app.AlertDialog byDay = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) byDay.findViewById(R.id.time_option_type)).setValue(1);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        ((DatePicker) byDay.findViewById(R.id.time_option_date)).updateDate(yesterday.getYear(),
                yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        byDay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0 + 1);
    }

    /** Faults: a filter picked during a load-more was dropped, an offline load-more skipped a page,
     *  and coming back from an edit appended the current page again. */
    @Test
    public void myPostsFilterDuringALoadMorePageOnAfterOfflineAndReloadAfterAnEdit() throws Exception {
        Map<String, Object> worker = verified(this, "13800000013", "2");
        // Eleven posts: a full first page of ten and one more.
        for (int i = 0; i < 11; i++) {
            look(worker, day(1));
        }
        // Post 11 is the only one taken down.
        server.domain(Posts.class).post(11).put("sold_status", 1);
        MyPublishFindWorkActivity mine = start(MyPublishFindWorkActivity.class);
        RecyclerView list = mine.findViewById(R.id.my_find_work_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // A load-more is still in flight when the filter is picked; the filter's answer must win,
        // leaving only post 11.
        mine.onLoadMoreRequested(); // the next page is on its way when the filter is picked
        mine.findViewById(R.id.status_search).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1 && "点击上架".equals(text(row(list, 0), R.id.click_online)));

        click(mine, R.id.status_search);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // The offline load-more must not advance the page, so the online retry still fetches the
        // eleventh post.
        online(false);
        mine.onLoadMoreRequested(); // offline at the list's end
        online(true);
        mine.onLoadMoreRequested();
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);

        row(list, 0).findViewById(R.id.edit_get_worker).performClick();
        // Result code 100 from the edit reloads the list from page one, ten plus footer, instead
        // of appending the current page again.
        shadowOf(mine).receiveResult(next(mine), 100, null); // back from the edit
        settle();
        assertEquals(10 + 1, list.getAdapter().getItemCount());
    }
}
