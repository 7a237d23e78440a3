/*
 * Base class for the order tests. Before each test it adds an employer (role "1") and a worker
 * (role "2") to the server's store, signs both in, and credits the employer's wallet with 500. The
 * helpers create orders through the app's own Retrofit services, acting as the right side (bids,
 * hired, award, escrowed). Results are read back from the server's domains (order, status, money).
 * detail() switches the app's logged-in user with as() before starting the screen, so the screen
 * loads as the side passed in. dialog() and rebound() help drive CustomDialog and RecyclerView
 * adapters.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.AddFindWorkService;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Orders;
import backend.Posts;
import backend.Store;
import backend.Wallet;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/** Both sides of an order (an employer with 500 in the wallet, a worker), made through the real endpoints. */
public abstract class OrderTest extends AppTestBase {

    /**
     * A fixed past day, for an order that must carry an earlier date than TODAY.
     */
    static final String PAST = "2020-05-01";
    /**
     * Today's date as yyyy-MM-dd, computed once when the class loads.
     */
    static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    /**
     * Store maps for the two sides. Tests read id, user_sn, money and break_num from them after
     * server calls.
     */
    Map<String, Object> employer;
    Map<String, Object> worker;

    @Before
    public void twoSides() {
        employer = user("13800000001", "1");
        worker = user("13900000002", "2");
        // This 500 credit is the starting balance that every money assertion counts from.
        server.domain(Wallet.class).add(employer, 500, "5", "充值", "");
    }

    private Map<String, Object> user(String mobile, String role) {
        Map<String, Object> user = server.store().addUser(mobile, "pw123456", role, "1");
        user.put("real_name", "1");
        server.store().signIn(user);
        return user;
    }

    /** Makes the user the app's logged-in user (keeping its token). */
    void as(Map<String, Object> user) {
        Gson gson = new Gson();
        // The stored user's view goes through JSON into a LoginBean, so only fields whose JSON
        // names match LoginBean carry over.
        app().setLoginDataBean(gson.fromJson(gson.toJson(Store.view(user)), LoginBean.class));
    }

    static void ok(Call<? extends BaseModleEntity> call) throws Exception {
        BaseModleEntity answer = call.execute().body();
        // The server's message is used as the assertion text, so a failing call reports why; code
        // "0" means success.
        assertEquals(answer.getMessage(), "0", answer.getCode());
    }

    static OrderService orders() {
        return RetrofitUtils.getInstance().create(OrderService.class);
    }

    /** The employer posts a job (pay 100, one picture) on the dates; the worker bids on each. Answers the order ids. */
    int[] bids(String dates) throws Exception {
        // This gives one "2" per comma-separated date: "d1,d2" becomes "2,2", the count sent with
        // each date.
        String nums = dates.replaceAll("[^,]+", "2");
        ok(RetrofitUtils.getInstance().create(RecruitService.class).getWorker(part(ConstantsApp.token_location),
                part(token(employer)), part("1"), part(dates), part("100"), part("08:00"), part("17:00"), part("浙江省"),
                part("杭州市"), part("西湖区"), part("文三路1号"), part("120.1"), part("30.2"), part("砌墙"), part(nums),
                part("王老板"), part("13800000001"), part(""), Collections.singletonMap("file[]\"; filename=\"a.png",
                        RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))));
        int rid = lastPost();
        // The worker bids on the post just made, for the same dates.
        ok(orders().order_competitive(ConstantsApp.token_location, token(worker), "" + employer.get("id"), "" + rid, dates));
        List<Map<String, Object>> made = server.domain(Orders.class).ordersOfPost(rid);
        int[] ids = new int[made.size()];
        for (int i = 0; i < ids.length; i++) {
            // The array is filled from the end of ordersOfPost, so ids[0] is the last order that
            // list returns.
            ids[i] = (Integer) made.get(ids.length - 1 - i).get("id");
        }
        return ids;
    }

    /** The worker posts availability on the date and the employer hires from it: an order at status 1. */
    int hired(String date) throws Exception {
        ok(RetrofitUtils.getInstance().create(AddFindWorkService.class).findWork(ConstantsApp.token_location, token(worker),
                "1", date, "150", "08:00", "17:00", "浙江省", "杭州市", "西湖区", "文三路2号", "", 120.1, 30.2));
        int rid = lastPost();
        ok(orders().order_get_worker(ConstantsApp.token_location, token(employer), "1", "" + worker.get("id"), "" + rid,
                "150", "砌墙", "08:00", "17:00", "文三路2号", date, "王老板", "13800000001", 120.1, 30.2));
        // The employer's hire makes a single order on the worker's post, read at index 0.
        return (Integer) server.domain(Orders.class).ordersOfPost(rid).get(0).get("id");
    }

    private int lastPost() {
        // Post ids are assumed to start at 1 with no gaps, and the highest id is taken as the
        // newest post; with no posts the result is still 1.
        int rid = 1;
        while (server.domain(Posts.class).post(rid + 1) != null) {
            rid++;
        }
        return rid;
    }

    void award(int id) throws Exception {
        ok(orders().orderstatus(ConstantsApp.token_location, token(employer), "" + id, "2", "", "", "0", ""));
    }

    /** Awarded and escrowed from the employer's wallet. */
    int escrowed(String date) throws Exception {
        int id = bids(date)[0];
        award(id);
        // This escrows 100 from the balance at status "3", so the employer's wallet falls from 500
        // to 400.
        ok(orders().count_tuoguan_status(ConstantsApp.token_location, token(employer), "" + id, "3", "balance", "100"));
        return id;
    }

    Map<String, Object> order(int id) {
        // Only orders on posts 1 to 9 are searched; any other order gives null.
        for (int rid = 1; rid < 10; rid++) {
            for (Map<String, Object> order : server.domain(Orders.class).ordersOfPost(rid)) {
                // The stored id is an Integer (as the cast in bids() shows), so the autoboxed int
                // compares equal.
                if (order.get("id").equals(id)) {
                    return order;
                }
            }
        }
        return null;
    }

    int status(int id) {
        return (Integer) order(id).get("order_status");
    }

    static String money(Map<String, Object> user) {
        return (String) user.get("money");
    }

    /** The order's detail screen as the user sees it, once loaded. */
    OrderDetailActivity detail(Map<String, Object> user, int id) throws Exception {
        as(user);
        OrderDetailActivity activity = start(OrderDetailActivity.class,
                new Intent(app(), OrderDetailActivity.class).putExtra("order_id", "" + id));
        // The status view stays empty until the detail reply is shown, so non-empty status text
        // marks a loaded screen.
        waitFor(() -> !text(activity, R.id.status).isEmpty());
        return activity;
    }

    /** A row view bound to the first position and then, as when scrolling recycles it, to the second. */
    @SuppressWarnings("unchecked")
    static View rebound(RecyclerView list, int first, int then) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        // Binding the same holder twice mimics recycling, so any content left over from the first
        // row shows in the returned view.
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /** Clicks a button of the dialog on top (CustomDialog: dialog_custom_positive / _negative); answers its message. */
    static String dialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the click because the button may dismiss the dialog.
        String message = ((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText().toString();
        dialog.findViewById(button).performClick();
        // idle() runs after the click so the work the button posts is done before the caller
        // checks.
        idle();
        return message;
    }
}
