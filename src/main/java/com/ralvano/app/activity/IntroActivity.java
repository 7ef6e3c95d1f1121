/*
 * Runs a three-page swipeable intro with a floating countdown label that turns into a skip button.
 * onCreate first adds the label to the window through WindowManager, then starts a Timer and
 * builds the ViewPager of image fragments. The Timer ticks once a second on its own thread, lowers
 * recLen and posts a message to a main-thread Handler, which updates the label. Once recLen goes
 * below zero the timer stops and the label becomes clickable; tapping it opens HomeActivity,
 * stores the "isFirst" preference and finishes. Page changes re-tint the dots, and onDestroy stops
 * the timer and removes the label.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.adapter.IntroMyAdapter;
import com.ralvano.app.fragments.IntroMyFragment;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private int[] images = {R.drawable.first_page,R.drawable.second_page,R.drawable.three_page};
    private ViewPager viewPager;
    private IntroMyAdapter adapter;
    private List<Fragment> fragments;
    private LinearLayout dots;

    private WindowManager wm=null;
    private WindowManager.LayoutParams wmParams=null;
    private TextView leftbtn = null;

    /**
     * Seconds left on the countdown; ticks at 1 s, 2 s, 3 s and 4 s show 3, 2, 1 and 0, and the
     * fifth tick takes it to -1, which switches the label to skip.
     */
    private int recLen = 4;//倒计时4秒


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initFloatView();
        // timer and task already exist as field initializers; the first tick comes after 1000 ms
        // and then every 1000 ms, and the floating label must be created before this because the
        // handler writes to leftbtn.
        timer.schedule(task, 1000, 1000);
        init();
    }

    private void init(){
        viewPager = (ViewPager)findViewById(R.id.guide_viewpager);
        // With a limit of 3 and only three pages, every fragment stays created while the user
        // swipes.
        viewPager.setOffscreenPageLimit(3);
        fragments = new ArrayList<Fragment>();
        for(int i =0;i<images.length;i++){
            IntroMyFragment guide = new IntroMyFragment(images[i]);
            fragments.add(guide);
        }
        adapter=new IntroMyAdapter(getSupportFragmentManager(),fragments );
        viewPager.setAdapter( adapter );
        viewPager.addOnPageChangeListener(this);
        dots=(LinearLayout)findViewById(R.id.introdots);
    }


    private void initFloatView(){
        wm= (WindowManager) getSystemService(WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key focus on the activity, and FLAG_NOT_TOUCH_MODAL passes
        // touches outside the label through to the ViewPager underneath.
        wmParams = new WindowManager.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Offsets and size are given in dp and converted to pixels; with TOP|RIGHT gravity the
        // offsets place the 60x30 dp label 14 dp in from the top-right corner.
        wmParams.x= DensityUtil.dip2px(this,14);
        wmParams.y= DensityUtil.dip2px(this,14);
        wmParams.width = DensityUtil.dip2px(this,60);
        wmParams.height = DensityUtil.dip2px(this,30);

        // Must come after wm and wmParams are set, because createLeftFloatView sets the gravity on
        // wmParams and adds the view through wm.
        createLeftFloatView();
        leftbtn.invalidate();

    }

    private void createLeftFloatView(){
        leftbtn = new TextView(this);
        leftbtn.setBackgroundResource(R.drawable.etc_tiao_guo2);
        leftbtn.setGravity(Gravity.CENTER);
        leftbtn.setText("倒计时...");
        leftbtn.setTextColor(Color.parseColor("#ffffff"));
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                // HomeActivity is started first, and finish then drops the intro from the back
                // stack.
                PreferenceUtil.saveSharedPreference(getApplicationContext(),"isFirst", "one");
                finish();

            }
        });
        // setOnClickListener makes a view clickable, so clickability is turned off after the
        // listener is set; the label ignores taps until the countdown ends.
        leftbtn.setClickable(false);
        wmParams.gravity= Gravity.TOP | Gravity.RIGHT;
        wm.addView(leftbtn, wmParams);
    }

    Timer timer = new Timer();

    /**
     * Built on the main thread along with the activity, so handleMessage runs there; this is the
     * only place the timer's ticks touch the label.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only a count below zero ends the countdown; cancelling both timer and task
                    // stops further ticks, and recLen is reset to 0.
                    if (recLen < 0) {
                        timer.cancel();
                        task.cancel();
                        recLen = 0;
                        leftbtn.setBackgroundResource(R.drawable.etc_tiao_guo2);
                        leftbtn.setClickable(true);
                        leftbtn.setText("跳过");
                    } else {
                        leftbtn.setText(recLen+"s  等待");
                    }
                    break;
            }
        }
    };

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it changes no views itself and only sends
            // message code 1 to the handler.
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is cancelled and queued messages are cleared so that no late tick updates a
        // removed label; the label sits in its own window, not in the content view, so it has to
        // be removed explicitly.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (wm != null && leftbtn != null) {
            wm.removeView(leftbtn);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dot whose index equals the selected page gets the highlighted background and every
        // other child gets the plain one; dots with no child at that index stay all plain.
        int length = dots.getChildCount();
        for(int i=0;i<length;i++ ){
            if(i==position )
                dots.getChildAt(i).setBackgroundResource(R.drawable.etc_intro_menu2);
            else
                dots.getChildAt(i).setBackgroundResource(R.drawable.etc_intro_menu );
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
