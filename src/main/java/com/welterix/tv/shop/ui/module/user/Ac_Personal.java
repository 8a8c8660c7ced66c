/*
 * Shows the signed-in user's personal page: the saved user's avatar, name and phone line. It has
 * entries that open the address, history and order screens, and a user area that brings up the
 * logout dialog. A Timer posts message 1 to the Handler every 50 ms, and each message sets a
 * progress view from the time elapsed in the current hour. The timer starts at the end of
 * setListener and is torn down in onDestroy by clearTimer, which nulls the handler that the task
 * reads.
 */
package com.welterix.tv.shop.ui.module.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.ui._bean.Bean_User;
import com.welterix.tv.shop.ui.module.address.Ac_AddressManager;
import com.welterix.tv.shop.ui.module.history.Ac_History;
import com.welterix.tv.shop.ui.module.order.Ac_MineOrder;
import com.welterix.tv.shop.utils.custom.customview.CircleImageView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.barbuzz.beerprogressview.BeerProgressView;

public class Ac_Personal extends BaseFragmentActivity {

    private LinearLayout ll_addrsss;
    private LinearLayout ll_group_p;
    private RelativeLayout rl_user;
    private TextView tv_back;
    private LinearLayout ll_history;
    private LinearLayout ll_userorder;
    private CircleImageView civ_user;
    private TextView tv_username;
    private TextView tv_phonenum;
    private Timer t;
    private TimerTask tt;
    private BeerProgressView beerProgressView;
    
    /**
     * Timer period in milliseconds; 50 ms gives 20 progress updates a second.
     */
    private int cTimer = 50;
    private int proNum = 0;
    /**
     * Thirty minutes in milliseconds (1,800,000), the midpoint of the hour and the highest
     * progress value set.
     */
    private int maxCurrent = 1000 * 60 * 30;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Progress rises during the first half hour and falls during the second
                Calendar calendar = Calendar.getInstance();
                int second = calendar.get(Calendar.SECOND);
                int millisecond = calendar.get(Calendar.MILLISECOND);
                int minute = calendar.get(Calendar.MINUTE);
                // Milliseconds since the start of the hour, from 0 to 3,599,999; for example, 10
                // min 5.250 s gives 600,000 + 5,000 + 250 = 605,250.
                proNum = minute * 60 * 1000 + second * 1000 + millisecond;
                // Past the midpoint the value mirrors: at minute 45, proNum is 2,700,000, so
                // 3,600,000 - 2,700,000 = 900,000, the same value as at minute 15.
                if (proNum > maxCurrent) {
                    beerProgressView.setBeerProgress(maxCurrent * 2 - proNum);
                } else {
                    beerProgressView.setBeerProgress(proNum);
                }
            }
        };
    };
    
    @Override
    protected void initManager() {
        setContentView(R.layout.ac_personal_main);
    }

    @Override
    protected void bindView() {
        ll_group_p = findViewById(R.id.ll_group_p);
        this.mMetroViewBorderImpl.attachTo(ll_group_p);
        ll_addrsss = findViewById(R.id.ll_addrsss);
        rl_user = findViewById(R.id.rl_user);
        tv_back = findViewById(R.id.tv_back);
        ll_history = findViewById(R.id.ll_history);
        ll_userorder = findViewById(R.id.ll_userorder);
        civ_user = findViewById(R.id.civ_user);
        tv_username = findViewById(R.id.tv_username);
        tv_phonenum = findViewById(R.id.tv_phonenum);
        beerProgressView=findViewById(R.id.beerProgressView);
    }

    @Override
    protected void setListener() {
        ll_addrsss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartActivity(Ac_AddressManager.class);
            }
        });
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows itself in its constructor, so creating it is enough; finish
                // runs only after the server confirms the logout.
                new ExitAppDiolag(Ac_Personal.this).setOperationListener(new ExitAppDiolag.OnOperationListener() {
                    @Override
                    public void onSendSucceed() {
                        finish();
                    }
                });
            }
        });
        ll_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartActivity(Ac_History.class);
            }
        });
        ll_userorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartActivity(Ac_MineOrder.class);
            }
        });
        // tv_back fades in over 500 ms while rl_user has focus and is hidden again when focus
        // leaves.
        rl_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tv_back.setVisibility(View.VISIBLE);
                    setShowAnimation(tv_back, 500);
                }else{
                    tv_back.setVisibility(View.GONE);
                    setHideAnimation(tv_back, 500);
                }
            }
        });
        // Started here rather than in initData; handler stays non-null until clearTimer runs in
        // onDestroy.
        initTimer();
    }
    
    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // Read once: clearTimer may null the field while a running task is here.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(1);
                }
            }
        };
        // No initial delay, so the first progress update comes at once, then one every cTimer
        // milliseconds.
        t.schedule(tt, 0, cTimer);
    }
    
    /**
     * Cancelling tt stops further runs of the task, and Timer.cancel also lets the Timer thread
     * end once any current run finishes.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
        }
        t = null;
        handler.removeMessages(1);
        // The handler is nulled after its messages are removed; the timer is cancelled first, and a
        // task still running then finds the field null and posts nothing.
        handler = null;
    }
    
    private AlphaAnimation mShowAnimation = null;
    private AlphaAnimation mHideAnimation = null;
    
    /**
     * Cancels any earlier fade-in before starting a new one, so quick focus changes do not stack
     * animations; setFillAfter keeps the view fully opaque when it ends. A null view or a negative
     * duration does nothing.
     */
    public void setShowAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    
    /**
     * Mirrors setShowAnimation, fading from 1 to 0 and keeping the view transparent afterwards.
     */
    public void setHideAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    @Override
    protected void initData() {
        // Requires a saved user whose mobile value is non-null; a blank or whitespace-only mobile
        // shows the prompt to bind a number instead.
        Bean_User user = MyAppliciation.getInstance().getSavedUser();
        Glide.with(this).load(user.getMemberAvatar()).into(civ_user);
        tv_username.setText(user.getMemberTruename());
        if (user.getMemberMobile().trim().isEmpty()) {
            tv_phonenum.setText("快去绑定一个手机号");
        } else {
            tv_phonenum.setText("手机号  " + user.getMemberMobile());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTimer();
    }
    
}
