/*
 * Exercises the pickers the browse lists filter by, plus the map point picker and help, by
 * starting each activity with the Intent it expects and checking the result code and extras it
 * finishes with. Chained screens, such as search from the work type picker or place search from
 * the map, are driven by starting the child with the Intent the parent recorded. The child's
 * result is then handed back through receiveResult. The geocoder is FixedGeocoder, whose addresses
 * list is set just before each lookup so that shown addresses are predictable. View lookup,
 * tapping and the fake fixes come from BrowseTabsTest.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.BrowseTabsTest.fixAt;
import static com.ft.fat_rabbit.BrowseTabsTest.place;
import static com.ft.fat_rabbit.BrowseTabsTest.tap;
import static com.ft.fat_rabbit.BrowseTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.ui.activity.AreaSelectActivity;
import com.ft.fat_rabbit.ui.activity.HelpActivity;
import com.ft.fat_rabbit.ui.activity.InputtipsActivity;
import com.ft.fat_rabbit.ui.activity.MapActivity;
import com.ft.fat_rabbit.ui.activity.WebPageWithTitleActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindSearchActivity;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/** The pickers the lists filter by (area, work type), the map point picker with its place search, and help. */
@Config(qualifiers = "h3000dp", shadows = AppTestBase.FixedGeocoder.class)
public class BrowsePickersTest extends AppTestBase {

    /**
     * The parsed city.json travels as the "list_date" extra, and "flag" = "1" selects city mode.
     * The tests show that city mode finishes with code 100 and a province and city, while district
     * mode finishes with code 500 and a city and comma-joined districts.
     */
    private Intent area(boolean cityOnly) {
        Intent intent = new Intent(app(), AreaSelectActivity.class)
                .putExtra("list_date", (Serializable) CommonHelper.analysisJson(app(), "city.json"));
        return cityOnly ? intent.putExtra("flag", "1") : intent;
    }

    /**
     * The code and the finishing state are checked before the Intent is returned, so a screen that
     * failed to close fails here rather than later on missing extras.
     */
    private static Intent result(Activity activity, int code) {
        assertEquals(code, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Each bean adds its id, its name and a comma. For example, beans 6 油漆工 and 7 水电工 give
     * "6油漆工,7水电工,", and an empty list gives "".
     */
    private static String names(Intent result) {
        String names = "";
        for (WorkReturnBean bean : (ArrayList<WorkReturnBean>) result.getSerializableExtra("returnBean")) {
            names += bean.id + bean.name + ",";
        }
        return names;
    }

    /**
     * The crafts come from the backend through the same service the app calls, and the call reads
     * the logged-in user's token, so a test must log in first. "needMore" picks the selection
     * mode: false keeps only the last tap and true keeps every tapped type.
     */
    private WorkKindActivity kinds(boolean many) throws Exception {
        WorkCraftListBean crafts = RetrofitUtils.getInstance().create(WorkCraftService.class)
                .submit(ConstantsApp.token_location, app().getLoginDataBean().user_token).execute().body().getData();
        return start(WorkKindActivity.class, new Intent(app(), WorkKindActivity.class).putExtra("data", crafts)
                .putExtra("needMore", many).putExtra("type", "work"));
    }

    @Test
    public void areaPickerGivesAProvinceAndCityOrACitysDistricts() {
        AreaSelectActivity picker = start(AreaSelectActivity.class, area(true));
        tap(picker, "浙江");
        tap(picker, "宁波");
        Intent city = result(picker, 100);
        assertEquals("浙江", city.getStringExtra("province"));
        assertEquals("宁波", city.getStringExtra("city"));

        picker = start(AreaSelectActivity.class, area(false));
        // Saving before anything is picked only shows a toast and leaves the picker open.
        click(picker, R.id.save_area);
        assertEquals("请选择工作区域", ShadowToast.getTextOfLatestToast());
        tap(picker, "浙江");
        // No city was tapped, yet the result names 杭州, so the province tap leaves 杭州's districts
        // on show. "全市" then selects all of them.
        tap(picker, "全市");
        // Dropping one district also drops "全市".
        tap(picker, "上城区");
        click(picker, R.id.save_area);
        Intent districts = result(picker, 500);
        assertEquals("杭州", districts.getStringExtra("city"));
        assertEquals("拱墅区,西湖区,滨江区,余杭区", districts.getStringExtra("area"));
    }

    @Test
    public void areaPickerStopsLocatingOnceClosed() {
        LocationManager locations = app().getSystemService(LocationManager.class);
        // With GPS enabled the picker registers for updates, and the idle lets that registration
        // run before the listener check.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<AreaSelectActivity> picker = Robolectric.buildActivity(AreaSelectActivity.class, area(true)).setup();
        idle();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        tap(picker.get(), "浙江");
        tap(picker.get(), "宁波");
        // Every lifecycle step down to destroy is run, so the listener check holds after a full
        // teardown.
        picker.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void areaPickerUsesMyLocation() throws Exception {
        AreaSelectActivity picker = start(AreaSelectActivity.class, area(true));
        // Before any fix is known, "use here" only shows a toast.
        click(picker, R.id.set_here);
        assertEquals("您尚未获取定位,请重新获取定位", ShadowToast.getTextOfLatestToast());
        fixAt(30.2);
        // Asking to locate again picks up the fix that fixAt installed, and its geocode gives the
        // text "浙江杭州西湖区".
        click(picker, R.id.dingwei_again);
        TextView here = picker.findViewById(R.id.dingwei_txt);
        waitFor(() -> here.getText().toString().equals("浙江杭州西湖区"));
        click(picker, R.id.set_here);
        assertEquals("杭州", result(picker, 100).getStringExtra("city"));

        AreaSelectActivity districts = start(AreaSelectActivity.class, area(false));
        // The district-mode picker locates on its own, with no re-locate tap. Tapping the located
        // text returns just its district, with code 500.
        waitFor(() -> ((TextView) districts.findViewById(R.id.dingwei_txt)).getText().toString().equals("浙江杭州西湖区"));
        click(districts, R.id.dingwei_txt);
        assertEquals("西湖区", result(districts, 500).getStringExtra("area"));
    }

    @Test
    public void workTypesArePickedOneOrManyByCategoryOrBySearch() throws Exception {
        loggedIn("13800000001", "1", "1");
        WorkKindActivity one = kinds(false);
        tap(one, "装修");
        tap(one, "油漆工");
        tap(one, "水电工");
        click(one, R.id.ok_bt);
        // Single mode keeps only the last type tapped, so 油漆工 is dropped.
        assertEquals("7水电工,", names(result(one, 10)));

        WorkKindActivity many = kinds(true);
        tap(many, "装修");
        tap(many, "油漆工");
        tap(many, "水电工");
        click(many, R.id.ok_bt);
        assertEquals("6油漆工,7水电工,", names(result(many, 10)));

        many = kinds(true);
        click(many, R.id.search_layout);
        Intent request = next(many);
        WorkKindSearchActivity search = start(WorkKindSearchActivity.class, request);
        ((EditText) search.findViewById(R.id.search_edit)).setText("电");
        click(search, R.id.search_bt);
        View chips = search.findViewById(R.id.content_work);
        // The search for "电" lists every type whose name contains it, in the order the backend
        // returns them.
        waitFor(() -> texts(chips).equals("水电工|电工|电焊工|"));
        tap(search, "电工");
        tap(search, "电焊工");
        // A second tap on 电工 deselects it, so only 电焊工 (id 12) is chosen.
        tap(search, "电工");
        click(search, R.id.ok_bt);
        // Receiving the search result makes the picker finish at once with code 10, passing the
        // searched choice through.
        shadowOf(many).receiveResult(request, 10, result(search, 10));
        assertEquals("12电焊工,", names(result(many, 10)));
    }

    @Test
    public void aCategoryWithoutWorkTypesResetsAndReturnsNone() {
        // "其他" has no child list, which is the case under test.
        WorkCraftListBean crafts = new Gson().fromJson("{\"data1\":[{\"name\":\"其他\"},{\"name\":\"装修\",\"child\":[{\"id\":6,\"name\":\"油漆工\"}]}]}", WorkCraftListBean.class);
        WorkKindActivity kinds = start(WorkKindActivity.class, new Intent(app(), WorkKindActivity.class).putExtra("data", crafts));
        click(kinds, R.id.reset_bt);
        click(kinds, R.id.ok_bt);
        // Reset then confirm still returns an empty list of types and not a missing extra, because
        // names() iterates it without failing.
        assertEquals("", names(result(kinds, 10)));

        kinds = start(WorkKindActivity.class, new Intent(app(), WorkKindActivity.class).putExtra("data", crafts));
        tap(kinds, "装修");
        tap(kinds, "其他");
        click(kinds, R.id.reset_bt);
        click(kinds, R.id.ok_bt);
        assertEquals("", names(result(kinds, 10)));
    }

    @Test
    public void mapPicksAPointWithItsAddressOrAPlaceFound() throws Exception {
        // The app's stored position centres the map, and the geocoder answer matches that centre.
        app().setLatLng(new LatLng(30.2, 120.1));
        FixedGeocoder.addresses = Collections.singletonList(place("西湖区", 30.2, 120.1));
        MapActivity map = start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("head_txt", "实际地址"));
        TextView address = map.findViewById(R.id.address);
        waitFor(() -> address.getText().toString().equals("浙江省杭州市西湖区文三路"));

        FixedGeocoder.addresses = Collections.singletonList(place("滨江区", 30.2, 120.2));
        View view = map.findViewById(R.id.map);
        // The touch ends 40 px east of the map's centre. The test asserts only that the confirmed
        // point lies east of 120.1 and is named after the new geocode.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f + 40, view.getHeight() / 2f, 0));
        waitFor(() -> address.getText().toString().equals("浙江省杭州市滨江区文三路"));
        click(map, R.id.confirm);
        Intent tapped = result(map, 300);
        assertEquals("滨江区", tapped.getStringExtra("area"));
        assertTrue(((LatLng) tapped.getParcelableExtra("address_w_l")).longitude > 120.1);

        map = start(MapActivity.class, new Intent(app(), MapActivity.class));
        click(map, R.id.search_layout);
        Intent request = next(map);
        InputtipsActivity tips = start(InputtipsActivity.class, request);
        // The geocoder answer is set before typing, because the input tips are built from it.
        FixedGeocoder.addresses = Collections.singletonList(place("余杭区", 30.3, 120.0));
        ((EditText) tips.findViewById(R.id.input_edittext)).setText("余杭");
        // The two rows are the feature name and the district-level address of the one place.
        waitFor(() -> texts(tips.findViewById(R.id.inputlist)).equals("余杭区文三路|浙江省杭州市余杭区|"));
        tap(tips, "余杭区文三路");
        Intent place = result(tips, 100);
        assertEquals(30.3, ((LatLonPoint) place.getParcelableExtra("address_w_l")).getLatitude(), 1e-9);
        // Handing the place back moves the map there and geocodes it again, so the confirm returns
        // the place's own longitude, 120.0.
        shadowOf(map).receiveResult(request, 100, place);
        TextView found = map.findViewById(R.id.address);
        waitFor(() -> found.getText().toString().equals("浙江省杭州市余杭区文三路"));
        click(map, R.id.confirm);
        assertEquals(120.0, ((LatLng) result(map, 300).getParcelableExtra("address_w_l")).longitude, 1e-9);
    }

    /** Fault: a failed address search (an error code and no result, as the search SDK answers) crashed the picker. */
    @Test
    public void aFailedAddressSearchKeepsTheLastAddress() throws Exception {
        app().setLatLng(new LatLng(30.2, 120.1));
        FixedGeocoder.addresses = Collections.singletonList(place("西湖区", 30.2, 120.1));
        MapActivity map = start(MapActivity.class);
        waitFor(() -> text(map, R.id.address).equals("浙江省杭州市西湖区文三路"));
        // The search callback is called directly with no result and code 1900.
        map.onRegeocodeSearched(null, 1900);
        assertEquals("错误码:1900", ShadowToast.getTextOfLatestToast());
        assertEquals("浙江省杭州市西湖区文三路", text(map, R.id.address));
        click(map, R.id.confirm);
        assertEquals("西湖区", result(map, 300).getStringExtra("area"));
    }

    @Test
    public void helpEntriesOpenTheirPages() throws Exception {
        // Logged in with role "2", and the help list is loaded from the backend.
        loggedIn("13800000001", "2", "1");
        HelpActivity help = start(HelpActivity.class);
        LinearLayout entries = help.findViewById(R.id.help_content);
        waitFor(() -> entries.getChildCount() == 5);
        // The newest entry comes first.
        assertTrue(texts(entries).startsWith("服务协议|联系客服|工资如何结算|"));
        // Tapping an entry starts a titled web page whose "url" and "title" extras come from that
        // entry.
        tap(help, "如何接活");
        Intent page = next(help);
        assertEquals(WebPageWithTitleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.service-host.example/help/bid.html", page.getStringExtra("url"));
        assertEquals("如何接活", page.getStringExtra("title"));
        tap(help, "服务协议");
        assertEquals("https://app.company.example/index.php/index/appagreement/id/1", next(help).getStringExtra("url"));
    }
}
