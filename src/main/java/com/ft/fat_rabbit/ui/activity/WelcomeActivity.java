/*
 * Shows a splash screen, then opens the main screen or the login screen. It takes the optional
 * "id" and "name" query parameters from the link that launched it. After 1.5 seconds it looks for
 * a cached ad image. If the image is there, it shows the image with a skip label counting down
 * from 3. If not, it navigates at once. A Timer thread sends a message every second to the
 * main-thread handler, and that handler updates the label and navigates at zero. The handler, the
 * timer fields and count are shared by the tick, the skip button and onDestroy.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity{
    MyApplication myApplication;
    Animation animation;
    RelativeLayout ad_layout;
    LinearLayout welcome_layout;
    View rootView;
    private ImageView advertise;
    private TextView time;
    String id = "";
    String name = "";
    /**
     * Seconds left on the skip label. It is set to 3 when the ad is shown and decremented once per
     * tick.
     */
    private int count;
    // 定时器
    private Timer timer;
    private TimerTask timerTask;    // 更新界面
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here, so ticks from the Timer thread can touch views. Trace with count 3: the ticks
     * at 1s, 2s and 3s show 2, 1 and 0. The tick at 4s finds 0, stops the timer and navigates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--;
                    time.setText("跳过 " + count + " 秒");
                } else {
                    stopTimer();
                    // Main is chosen only when token and mobile are both non-empty and the role is
                    // not "3". Any other case goes to login.
                    if (!myApplication.getLoginDataBean().user_token.equals("")&&!myApplication.getLoginDataBean().mobile.equals("") &&!myApplication.getLoginDataBean().user_role.equals("3")){
                        startWithAnimal(2);
                    }else {
                        startWithAnimal(1);
                    }
                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null);
        setContentView(rootView);
        myApplication = (MyApplication)getApplication();
        ad_layout = findViewById(R.id.ad_layout);
        welcome_layout = findViewById(R.id.welcome_layout);
        advertise = findViewById(R.id.advertise);
         animation = AnimationUtils.loadAnimation(this, R.anim.adver_anima_out);
        advertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ad opens its link with ACTION_VIEW, and only when the link is
                // non-empty.
                if (!myApplication.getAdvertiseBean().link.equals("")){
                    Uri uri = Uri.parse(myApplication.getAdvertiseBean().link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        time = findViewById(R.id.time);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops first, so a tick arriving before this activity is destroyed
                // cannot start a second screen.
                stopTimer();
                if (!myApplication.getLoginDataBean().user_token.equals("")&&!myApplication.getLoginDataBean().mobile.equals("")&&!myApplication.getLoginDataBean().user_role.equals("3")){
                    getIntent();
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    // The extras are forwarded only when a name is present. The id goes along even
                    // if the link left it null.
                    if (!name.equals("")){
                        intent.putExtra("name",name);
                        intent.putExtra("id",id);
                    }
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    if (!name.equals("")){
                        intent.putExtra("name",name);
                        intent.putExtra("id",id);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
            // The launch data is present only when the activity is opened from a link. Without it,
            // id and name stay empty and no extras are sent.
            Uri uri = getIntent().getData();
            if (uri!=null){
            id = uri.getQueryParameter("id");
                name = uri.getQueryParameter("name");
                // a link without a name parameter must not break the name checks below
                if (name == null){
                    name = "";
                }
            }
            // Posted through the handler, so this runs on the main thread and can change view
            // visibility.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Whether advertise.jpg exists under this directory decides between the ad
                    // screen and immediate navigation.
                    File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "fat_rabbit");
                     File destFile = new File(destDir,"advertise.jpg");
                    if (destFile.exists()){
                        ad_layout.setVisibility(View.VISIBLE);
                        Uri uri = Uri.fromFile(destFile);
                        advertise.setImageURI(uri);
                        count = 3;
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // 需要做的事:发送消息
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        // The first tick comes one second after scheduling, then one each second.
                        timer.schedule(timerTask, 1000, 1000);
                    }else {
                        // Without the ad the same rule as after the countdown: an empty token, an
                        // empty mobile or role "3" sends the user to login.
                        if (myApplication.getLoginDataBean().user_token.equals("")||myApplication.getLoginDataBean().mobile.equals("")||myApplication.getLoginDataBean().user_role.equals("3")){
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            if (!name.equals("")){
                                intent.putExtra("name",name);
                                intent.putExtra("id",id);
                            }
                            startActivity(intent);
                            finish();
                        }else {
                            getIntent();
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            if (!name.equals("")){
                                intent.putExtra("name",name);
                                intent.putExtra("id",id);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            };
        // The countdown's handler takes the delayed start too, so onDestroy removes both.
        //调用Handler对象的postDelayed()方法，第一个参数就是上面的所定义的那个Runnable对象，
        //因为其是实现了runnable接口的，所以当然可以作为参数传入了，而1500就是从你执行了上面
        //那个方法后多长事件再执行runnable里面的内容。
        handler.postDelayed(runnable, 1500);

    }

    /**
     * A user who leaves the screen stops the countdown and the delayed start, so neither opens a
     * screen afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        handler.removeCallbacksAndMessages(null);
    }

    /** Stops the countdown so that no further tick fires. */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * flag 1 opens login and any other value opens main. It is called from the handler only, once
     * the countdown reaches zero.
     */
    private void startWithAnimal(int flag){
        Intent intent;
        if (flag==1){
            intent = new Intent(this,LoginActivity.class);
        }else{
            intent = new Intent(this,MainActivity.class);
        }
        if (!name.equals("")){
            intent.putExtra("name",name);
            intent.putExtra("id",id);
        }
        startActivity(intent);
        // Must follow startActivity so that the in/out animations apply to this transition.
        this.overridePendingTransition(R.anim.adver_anima_in,R.anim.adver_anima_out);
        finish();
    }
}
