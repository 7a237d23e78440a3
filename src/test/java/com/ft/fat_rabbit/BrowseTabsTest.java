/*
 * Drives MainActivity's home, find-work and find-worker tabs against the test backend in `server`,
 * which is filled with posts through the app's own Retrofit services. Each test then filters,
 * pages and taps the lists. The static helpers at the top are shared with BrowsePickersTest: fake
 * addresses and GPS fixes, seeding posts, collecting and tapping view text, and confirming
 * dialogs. The instance helpers work through the `main` controller, so openMain must run before
 * them. A filter round trip is request, which taps until a screen starts; then start and pick in
 * that screen; then answer, which pauses main, delivers the result and resumes. settle comes
 * before each new request because a list that is still loading drops it.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.AddFindWorkService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.ui.activity.AreaSelectActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.GuYongWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.HelpActivity;
import com.ft.fat_rabbit.ui.activity.InstanceSelectActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.PlayCardListActivity;
import com.ft.fat_rabbit.ui.activity.RegisterSelectActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.ui.fragment.FindWorkFragment;
import com.ft.fat_rabbit.ui.fragment.GetWorkerFragment;
import com.ft.fat_rabbit.ui.fragment.HomeFragment;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import okhttp3.RequestBody;

/** The home, find-work and find-worker tabs of MainActivity: their lists, filters and entries. */
// A tall screen, so every row of a short list is laid out.
@Config(qualifiers = "h3000dp", shadows = AppTestBase.FixedGeocoder.class)
public class BrowseTabsTest extends AppTestBase {

    // ---- shared by the Browse tests ----

    static Address place(String district, double lat, double lng) {
        // Every field is derived from the district. For example, place("滨江区", 30.2, 120.2) gives
        // the address line "浙江省杭州市滨江区文三路", which the map tests wait for.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality("杭州市");
        a.setSubLocality(district);
        a.setFeatureName(district + "文三路");
        a.setAddressLine(0, "浙江省杭州市" + district + "文三路");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** Location services on with a fix at (lat, 120.1), which the geocoder names 杭州 西湖区. */
    static void fixAt(double lat) {
        // The geocoder answer is set before the fix, so any lookup the fix triggers names 西湖区.
        FixedGeocoder.addresses = Collections.singletonList(place("西湖区", lat, 120.1));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(120.1);
        // The fix is stamped with the current time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A user of the backend who has passed real-name checks; answers its user_token. */
    static String poster(BackendServer server, String mobile, String role) {
        // real_name is set on the stored user before signing in, so the session that comes back
        // belongs to a verified user.
        Map<String, Object> user = server.store().addUser(mobile, "pw123456", role, "1");
        user.put("real_name", "1");
        return (String) server.store().signIn(user).get("user_token");
    }

    /**
     * Posts a find-work ad with fixed dates, hours, district and address at longitude 120.1. The
     * pay is used as a unique marker the tests look for in the lists, such as "402". The assertion
     * message is the backend's message, shown when the code is not "0".
     */
    static void look(String token, String cid, String town, double lat, String pay) throws Exception {
        BaseModleEntity answer = RetrofitUtils.getInstance().create(AddFindWorkService.class).findWork(ConstantsApp.token_location,
                token, cid, "2030-01-02", pay, "08:00", "18:00", "浙江", town, "西湖区", "文三路1号", "", 120.1, lat).execute().body();
        assertEquals(answer.getMessage(), "0", answer.getCode());
    }

    static void recruit(String token, String cid, String town, String pay) throws Exception {
        // The order of these values must match the parameters of getWorker one for one. The title
        // is "急招" plus the pay, and the position is fixed at 120.1, 30.2.
        String[] v = {ConstantsApp.token_location, token, cid, "2030-01-02,2030-01-03", pay, "08:00", "18:00", "浙江", town, "西湖区",
                "文三路1号", "120.1", "30.2", "急招" + pay, "2,3", "王老板", "13900000009", ""};
        RequestBody[] p = new RequestBody[v.length];
        for (int i = 0; i < v.length; i++) {
            // Each value goes as its own multipart part, and the empty map passed after them sends
            // no files.
            p[i] = part(v[i]);
        }
        BaseModleEntity answer = RetrofitUtils.getInstance().create(RecruitService.class).getWorker(p[0], p[1], p[2], p[3], p[4], p[5],
                p[6], p[7], p[8], p[9], p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], new HashMap<>()).execute().body();
        assertEquals(answer.getMessage(), "0", answer.getCode());
    }

    /** The shown texts under view, each followed by "|". */
    static String texts(View view) {
        // A view that is not VISIBLE contributes nothing, and neither do its children, because the
        // recursion stops here. INVISIBLE and GONE are treated alike.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // For example, a row holding the texts "装修" and "油漆工" gives "装修|油漆工|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Depth-first in child order, this answers the first TextView whose whole text matches and
     * that is shown, meaning it and all its ancestors are visible, or null when none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the row holding it). */
    static void tap(View root, String text) {
        View view = withText(root, text);
        // The climb stops at the first view with a click listener, or at a row directly inside an
        // AdapterView, since rows there are handled by the list's item listener rather than their
        // own.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's own position is passed, so the list's item listener receives the row that
            // was tapped.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // Idling runs whatever the click posted before the caller asserts.
        idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Presses the positive button of the dialog on show; answers its message. */
    static String yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the click, because pressing the button may dismiss the
        // dialog.
        String message = ((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText().toString();
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
        idle();
        return message;
    }

    static boolean shows(Fragment tab, String text) {
        // The "|" anchors the match to the end of a shown text, so "40" does not match "401",
        // although a suffix such as "01" would.
        return texts(tab.getView()).contains(text + "|");
    }

    static void press(Fragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Set by openMain. Every instance helper below goes through it.
     */
    ActivityController<MainActivity> main;

    MainActivity openMain() {
        // setup carries the activity through create, start and resume, and the idle lets the tabs'
        // first posted work run.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** The screen the main screen started last, checked to be of the type. */
    Intent opens(Class<?> type) {
        // This is the Intent of the screen the main activity started last. The class check fails
        // the test if a different screen opened.
        Intent next = next(main.get());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    <F extends Fragment> F show(int index, Class<F> type) {
        // The tests use index 1 for the find-work tab and 2 for the find-worker tab.
        main.get().gotoFragment(index);
        idle();
        return tab(type);
    }

    <F extends Fragment> F tab(Class<F> type) {
        // Answers the first fragment of that type the manager holds, or null when it has not been
        // added yet.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps a filter of the fragment (again while its city list is still being read) until it starts a screen. */
    Intent request(Fragment fragment, int id) throws Exception {
        settle(); // a list that is still loading drops a new request
        // The one-slot array carries the Intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each retry clicks again, because a click made while the city list is still being
            // read starts nothing.
            fragment.getView().findViewById(id).performClick();
            return (next[0] = next(main.get())) != null;
        });
        return next[0];
    }

    /** Hands a screen's result back to the main screen, which was paused while that screen was on top. */
    void answer(Intent request, int code, Intent data) throws Exception {
        settle(); // a list that is still loading drops the reload on resume
        // Pausing first reproduces the real order, in which main was paused while the picker was
        // on top. The resume is what reloads the list, and the idle lets that reload run.
        main.pause();
        shadowOf(main.get()).receiveResult(request, code, data);
        main.resume();
        idle();
    }

    void answer(Intent request, Activity picker) throws Exception {
        // Forwards the code and Intent the finished picker recorded, so a picker's own result
        // travels unchanged.
        answer(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a work type through WorkKindActivity, started from the fragment's filter, and hands it back. */
    void craft(Fragment fragment, int filter, String category, String craft) throws Exception {
        Intent request = request(fragment, filter);
        WorkKindActivity kind = start(WorkKindActivity.class, request);
        tap(kind, category);
        tap(kind, craft);
        click(kind, R.id.ok_bt);
        answer(request, kind);
    }

    void city(Fragment fragment, int filter, String province, String city) throws Exception {
        Intent request = request(fragment, filter);
        AreaSelectActivity area = start(AreaSelectActivity.class, request);
        tap(area, province);
        tap(area, city);
        answer(request, area);
    }

    // ---- tests ----

    @Test
    public void homeFeedMixesBothKindsForTheChosenCityAndWorkType() throws Exception {
        String worker = poster(server, "13900000001", "2");
        // The three posts differ in kind, work type and city. 401 is a 杭州 hire, 402 is a 杭州 look
        // of type 6, and 403 is a 宁波 look.
        recruit(poster(server, "13900000002", "1"), "1", "杭州", "401");
        look(worker, "6", "杭州", 30.2, "402");
        look(worker, "1", "宁波", 30.2, "403");
        loggedIn("13800000001", "1", "1");
        openMain();
        HomeFragment home = tab(HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the feed loads 300 ms after a resume
        waitFor(() -> shows(home, "403"));
        assertTrue(shows(home, "招工中") && shows(home, "找活中"));
        // The clock-in shortcut is hidden for this role "1" account, whereas the role "2" account
        // in the next test taps it.
        assertEquals(View.GONE, home.getView().findViewById(R.id.play_card_layout).getVisibility());

        city(home, R.id.city_text, "浙江", "杭州");
        // Filtering to 杭州 drops the 宁波 post 403.
        waitFor(() -> !shows(home, "403") && shows(home, "401") && shows(home, "402"));
        craft(home, R.id.home_check_work_layout, "装修", "油漆工");
        // 油漆工 is type 6, so only 402, posted with type 6, is left.
        waitFor(() -> !shows(home, "401") && shows(home, "402"));
        assertTrue(shows(home, "油漆工"));
    }

    @Test
    public void homeSwitchesToTheLocatedCityAndOpensItsShortcuts() throws Exception {
        String worker = poster(server, "13900000001", "2");
        look(worker, "1", "杭州", 30.2, "501");
        look(worker, "1", "宁波", 30.2, "502");
        fixAt(30.2);
        loggedIn("13800000001", "2", "1");
        openMain();
        HomeFragment home = tab(HomeFragment.class);
        // The fix geocodes to 杭州, so home offers to switch.
        waitFor(() -> shows(home, "切换至杭州"));
        show(1, FindWorkFragment.class);
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.home); // and back
        settle(); // a list that is still loading drops a new request
        press(home, R.id.change_txt);
        // Accepting the switch narrows the feed to 杭州 posts and stores 杭州 as the app's city.
        waitFor(() -> shows(home, "501") && !shows(home, "502"));
        assertFalse(shows(home, "切换至杭州"));
        assertEquals("杭州", app().getCity());

        press(home, R.id.home_news_layout);
        opens(HelpActivity.class);
        press(home, R.id.play_card_layout);
        opens(PlayCardListActivity.class);
        press(home, R.id.home_find_work_layout);
        assertTrue(tab(FindWorkFragment.class).isVisible());
        press(home, R.id.home_get_worker_layout);
        assertTrue(tab(GetWorkerFragment.class).isVisible() && !tab(FindWorkFragment.class).isVisible());
    }

    @Test
    public void findWorkTabListsLooksByAreaDistanceAndWorkType() throws Exception {
        String worker = poster(server, "13900000001", "2");
        // 603 sits at latitude 30.4, about 22 km north of the fix at 30.2. It is therefore kept by
        // the city filter and dropped by the 1 km distance filter. 605 is a hire post, which this
        // tab never lists.
        look(worker, "1", "杭州", 30.2, "601");
        look(worker, "6", "杭州", 30.2, "602");
        look(worker, "1", "杭州", 30.4, "603");
        look(worker, "1", "宁波", 30.2, "604");
        recruit(poster(server, "13900000002", "1"), "1", "杭州", "605");
        fixAt(30.2);
        loggedIn("13800000001", "1", "1");
        openMain();
        FindWorkFragment find = show(1, FindWorkFragment.class);
        waitFor(() -> shows(find, "604"));
        // For this role "1" account the tab lists no hire posts and shows no "发布找活" button.
        assertFalse(shows(find, "605") || shows(find, "发布找活"));

        city(find, R.id.city_sx, "浙江", "杭州");
        waitFor(() -> !shows(find, "604") && shows(find, "603"));
        Intent request = request(find, R.id.instance_sx);
        InstanceSelectActivity distance = start(InstanceSelectActivity.class, request);
        click(distance, R.id.instance_1km);
        answer(request, distance);
        // The chosen distance shows at once as "1000米", but the list is only fetched again on the
        // refresh below.
        assertTrue(shows(find, "1000米"));
        settle(); // a list that is still loading drops a refresh
        find.onRefresh(); // pulled down: the list is fetched again with the distance
        waitFor(() -> !shows(find, "603") && shows(find, "601"));
        craft(find, R.id.work_type_sx, "装修", "油漆工");
        waitFor(() -> !shows(find, "601") && shows(find, "602"));

        tap(find.getView(), "602");
        Intent open = opens(FindWorkDetailActivity.class);
        // 602 was the second post, and the detail extra carries that id, "2".
        assertEquals("2", open.getStringExtra("detail"));
        assertEquals("0", open.getStringExtra("flag"));
        // A filter that matches nothing empties the list.
        craft(find, R.id.work_type_sx, "装修", "吊顶工");
        waitFor(() -> !shows(find, "602"));
    }

    @Test
    public void hiringFromTheFindWorkTabPassesTheAccountChecks() throws Exception {
        look(poster(server, "13900000001", "2"), "1", "杭州", 30.2, "701");
        // The third argument leaves this account unaudited. The test then edits the same LoginBean
        // the app reads, so each check below passes in turn without logging in again.
        loggedIn("13800000001", "1", "0");
        LoginBean me = app().getLoginDataBean();
        openMain();
        View list = show(1, FindWorkFragment.class).getView();
        waitFor(() -> texts(list).contains("701|"));
        tap(list, "咨询");
        // "咨询" opens a conversation whose target id is "1".
        assertEquals("1", RongIM.getInstance().getConversationList().get(0).getTargetId());

        tap(list, "雇用");
        assertEquals("您还尚未通过审核", ShadowToast.getTextOfLatestToast());
        me.audit = "1";
        tap(list, "雇用");
        // Each "雇用" tap stops at the first check that still fails. First unaudited gives a toast,
        // then no real name and no WeChat binding each give a dialog, and only then is the hire
        // screen opened.
        assertTrue(yes().endsWith("需实名认证，是否前往实名认证?"));
        opens(PersonalDataActivity.class);
        me.real_name = "1";
        tap(list, "雇用");
        assertTrue(yes().endsWith("是否前往微信绑定？"));
        opens(NumberSafeActivity.class);
        me.wechat_key = "wx-1";
        tap(list, "雇用");
        assertEquals(1, opens(GuYongWorkerDetailActivity.class).getIntExtra("worker_id", -1));
        // A role "2" account is sent to re-register with "bind" set instead.
        me.user_type = "2";
        tap(list, "雇用");
        assertTrue(opens(RegisterSelectActivity.class).getBooleanExtra("bind", false));
    }

    @Test
    public void aWorkerPostsFromTheFindWorkTabOnceVerified() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        LoginBean me = app().getLoginDataBean();
        openMain();
        FindWorkFragment find = show(1, FindWorkFragment.class);
        press(find, R.id.button_find_work);
        assertTrue(yes().endsWith("发布找活需实名认证，是否前往实名认证?"));
        opens(PersonalDataActivity.class);
        me.real_name = "1";
        me.wechat_key = "wx-1";
        // The server's copy is marked verified as well, so the post made below as this user is
        // accepted.
        user.put("real_name", "1");
        Intent request = request(find, R.id.button_find_work);
        assertEquals(FindWorkActivity.class.getName(), request.getComponent().getClassName());
        // The post is made directly, standing in for what FindWorkActivity would submit.
        look(me.user_token, "1", "杭州", 30.2, "711");
        // Even a cancelled result reloads the list, which then shows 711.
        answer(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> shows(find, "711"));
    }

    @Test
    public void findWorkerTabListsJobPostsAndLetsAVerifiedEmployerPost() throws Exception {
        String employer = poster(server, "13900000002", "1");
        recruit(employer, "1", "杭州", "801");
        recruit(employer, "6", "杭州", "802");
        recruit(employer, "6", "宁波", "804");
        look(poster(server, "13900000001", "2"), "1", "杭州", 30.2, "803");
        loggedIn("13800000001", "1", "1");
        LoginBean me = app().getLoginDataBean();
        openMain();
        GetWorkerFragment get = show(2, GetWorkerFragment.class);
        waitFor(() -> shows(get, "801"));
        // The tab lists hire posts from every city, but never the look 803.
        assertTrue(shows(get, "802") && shows(get, "804") && !shows(get, "803"));
        tap(get.getView(), "804");
        answer(opens(GetWorkerDetailActivity.class), Activity.RESULT_CANCELED, null); // back from the post
        settle();
        assertTrue(shows(get, "801") && shows(get, "804"));
        city(get, R.id.city_sx, "浙江", "杭州");
        waitFor(() -> !shows(get, "804") && shows(get, "801"));
        craft(get, R.id.work_type_sx, "装修", "油漆工");
        waitFor(() -> !shows(get, "801") && shows(get, "802"));
        tap(get.getView(), "802");
        // 802 was the employer's second post, so its item extra is "2".
        assertEquals("2", opens(GetWorkerDetailActivity.class).getStringExtra("item"));

        press(get, R.id.button_get_worker);
        assertTrue(yes().endsWith("发布招工需实名认证，是否前往实名认证?"));
        opens(PersonalDataActivity.class);
        me.real_name = "1";
        me.wechat_key = "wx-1";
        press(get, R.id.button_get_worker);
        opens(GetWorkerActivity.class);
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void listsComeTenAtATime() throws Exception {
        String worker = poster(server, "13900000001", "2");
        for (int i = 0; i < 11; i++) {
            look(worker, "1", "杭州", 30.2, "" + (100 + i));
        }
        loggedIn("13800000001", "1", "1");
        openMain();
        RecyclerView list = show(1, FindWorkFragment.class).getView().findViewById(R.id.find_work_list);
        // A page holds ten posts, so the eleven posts first show as ten rows plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 11); // ten rows and the footer
        // Scrolling to position 10, the footer, requests the next page.
        list.scrollToPosition(10);
        // The next page holds the eleventh post.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void distanceFilterWorksOnceLocationIsTurnedOnInSettings() throws Exception {
        loggedIn("13800000001", "1", "1");
        openMain();
        for (int index = 1; index <= 2; index++) {
            // With no fix stored, the distance filter asks in a dialog to turn location on, and
            // the yes() answer leads to the location settings.
            app().setLatLng(null); // no fix known yet
            Fragment list = index == 1 ? show(1, FindWorkFragment.class) : show(2, GetWorkerFragment.class);
            press(list, R.id.instance_sx);
            yes();
            Intent settings = next(main.get());
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
            fixAt(30.2);
            answer(settings, Activity.RESULT_CANCELED, null);
            // Coming back from the settings locates again. The filter then opens the distance
            // picker instead of the dialog.
            waitFor(() -> app().getLatLng() != null);
            Intent request = request(list, R.id.instance_sx);
            assertEquals(InstanceSelectActivity.class.getName(), request.getComponent().getClassName());
            answer(request, Activity.RESULT_CANCELED, null); // backed out
        }
    }

    @Test
    public void findWorkTabOpensTheWorkTypePickerFromTheAppsCopy() throws Exception {
        loggedIn("13800000001", "1", "1");
        openMain();
        // Waits until the app holds its own copy of the work types, which the picker uses after
        // the server stops.
        waitFor(() -> app().getWork_list() != null);
        server.stop(); // the find-work tab's own fetch fails
        WorkKindActivity kind = start(WorkKindActivity.class, request(show(1, FindWorkFragment.class), R.id.work_type_sx));
        assertTrue(texts(kind.getWindow().getDecorView()).contains("木工|"));
    }

    @Test
    public void aResumeKeepsAPendingRefresh() throws Exception {
        String worker = poster(server, "13900000001", "2");
        look(worker, "1", "杭州", 30.2, "901");
        loggedIn("13800000001", "1", "1");
        openMain();
        HomeFragment home = tab(HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // "没有更多了" is the footer's end text, which shows that the first load has finished.
        waitFor(() -> shows(home, "没有更多了"));
        look(worker, "1", "杭州", 30.2, "902");
        // The pause and resume come before the refresh's answer arrives, and the refresh must
        // still land, bringing 902.
        home.onRefresh(); // pulled, then the screen is left and come back to before the answer
        main.pause();
        main.resume();
        waitFor(() -> shows(home, "902"));

        FindWorkFragment find = show(1, FindWorkFragment.class);
        waitFor(() -> shows(find, "没有更多了"));
        look(worker, "1", "杭州", 30.2, "903");
        find.onRefresh();
        main.pause();
        main.resume();
        waitFor(() -> shows(find, "903"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void withoutNetworkARefreshStopsAndALoadMoreAsksForTheSamePageNextTime() throws Exception {
        String worker = poster(server, "13900000001", "2");
        String employer = poster(server, "13900000002", "1");
        for (int i = 0; i < 11; i++) {
            look(worker, "1", "杭州", 30.2, "" + (100 + i));
            recruit(employer, "1", "杭州", "" + (200 + i));
        }
        loggedIn("13800000001", "1", "1");
        openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int[] lists = {R.id.home_list, R.id.find_work_list, R.id.get_worker_list};
        int[] spinners = {R.id.home_swiperefreshlayout, R.id.find_work_swiperefreshlayout, R.id.get_worker_swiperefreshlayout};
        // On the second page, home mixes both kinds, so its ten rows grow to 20. Each single-kind
        // tab has eleven posts, so it grows to 11.
        int[] rows = {20, 11, 11}; // with the second page
        for (int index = 0; index < 3; index++) {
            Fragment tab = index == 0 ? tab(HomeFragment.class) : index == 1 ? show(1, FindWorkFragment.class) : show(2, GetWorkerFragment.class);
            RecyclerView list = tab.getView().findViewById(lists[index]);
            // Ten rows of the first page plus the footer.
            waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
            settle();
            online(false);
            SwipeRefreshLayout spinner = tab.getView().findViewById(spinners[index]);
            spinner.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh(); // pulled
            // Offline, the refresh stops the spinner instead of leaving it turning.
            assertFalse(spinner.isRefreshing());
            ((HeaderAndLoaderWrapper.OnLoadMoreListener) tab).onLoadMoreRequested(); // scrolled to the end
            online(true);
            ((HeaderAndLoaderWrapper.OnLoadMoreListener) tab).onLoadMoreRequested();
            int shown = rows[index] + 1;
            waitFor(() -> list.getAdapter().getItemCount() == shown);
        }
    }

    @Test
    public void aFixThatNamesNoCityIsPassedOverUntilOneDoes() throws Exception {
        fixAt(30.2);
        // The address names no city, so home makes no switch offer.
        FixedGeocoder.addresses.get(0).setLocality(null); // a coarse fix
        loggedIn("13800000001", "2", "1");
        openMain();
        HomeFragment home = tab(HomeFragment.class);
        assertFalse(texts(home.getView()).contains("切换至"));
        FixedGeocoder.addresses.get(0).setLocality("杭州市");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // A fresh fix arrives after the geocoder has been given a city again, and only then does
        // home offer 杭州.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> shows(home, "切换至杭州"));
    }
}
