/*
 * Temporary banner pinned near the top of an activity's window. It shows the current account's
 * channel icon and a masked account title, counts down for about four seconds, and then removes
 * itself. The constructor fixes its look and FrameLayout parameters. show() reads the account from
 * SdkManager, fills the views, starts the timer and moves this view into the activity's decor
 * view. dismiss() stops the timer and detaches the view. A tap on the action view opens the login
 * screen and also dismisses the banner.
 */
package com.sf.sdk.ui.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountNavigator;
import app.image.LoginChannels;
import app.model.EventData;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.DensityUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

/**
 * 悬浮提示
 */
public class FloatLoginView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView, countdownView;

    public FloatLoginView(Context context) {
        this(context,null);
    }

    public FloatLoginView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(DrawableIds.float_login_background);
        // setElevation takes pixels, so the 3dp value is converted first.
        setElevation(DensityUtils.dpToPx(getResources(),3));
        applyLayoutParams();
        initViews();
    }
    private void applyLayoutParams() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Using the shorter screen side keeps the banner width the same in portrait and landscape.
        // For example, on a 1080×2340 screen the width is 1080 px minus 40dp.
        int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - DensityUtils.dpToPx(getResources(), 40);
        int height = DensityUtils.dpToPx(getResources(), 65);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Gravity and topMargin only take effect inside a FrameLayout parent, such as the decor
        // view that show() adds this view to.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtils.dpToPx(getResources(), 60);
        setLayoutParams(layoutParams);

    }

    private void initViews() {
        // The layout's children are attached directly to this LinearLayout, so the findViewById
        // lookups that follow must come after this call.
        LayoutInflater.from(getContext()).inflate(LayoutRes.float_login_view, this, true);
        iconView = findViewById(IdRes.float_login_icon);
        titleView = findViewById(IdRes.float_login_title);
        countdownView = findViewById(IdRes.float_login_countdown);
        findViewById(IdRes.float_login_action).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CallThrottle.shouldThrottle returns true for this view's id, the tap is
                // ignored.
                if (CallThrottle.shouldThrottle(v.getId())) return;
                // The login screen opens on SdkManager's current activity, which may not be the
                // activity passed to show().
                AccountNavigator.openLogin(SdkManager.getInstance2().getCurrentActivity());
                dismiss();
            }
        });

    }
    /**
     * A 4000 ms timer ticking every 1000 ms. Seconds are truncated, so a first tick at about 3999
     * ms shows 3. A tick with less than one second left gives 0 and dismisses the banner before
     * onFinish runs.
     */
    private final CountDownTimer countdownTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            long seconds = millisUntilFinished / 1000;
            if (seconds > 0){
                String format = getContext().getString(StringIds.float_login_countdown_format);
                countdownView.setText(String.format(format, seconds));
            }else {
                dismiss();
            }
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    /**
     * Can be called more than once: cancelling an idle timer has no effect, and the view is
     * removed only while its parent is a ViewGroup.
     */
    public void dismiss(){
        countdownTimer.cancel();
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) ((ViewGroup) viewParent).removeView(this);
    }

    /**
     * 显示
     */
    public void show(Activity activity) {
        EventData eventData = SdkManager.getInstance2().getAccount();
        // With no account, nothing is shown and the timer is not started.
        if (eventData == null) return;
        Context context = getContext();
        iconView.setImageResource(LoginChannels.getChannelIcon(eventData.getPriority()));
        String title = eventData.getEventType();
        // Titles longer than 20 characters keep their first 3 and last 3 characters around "****".
        // For example, a 25-character title becomes 10 characters. Shorter or empty titles pass
        // through unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 20) {
            String start = title.substring(0, 3);
            String end = title.substring(title.length() - 3);
            title = start + "****" + end;
        }
        titleView.setText(String.format(context.getString(StringIds.float_login_account_format), title));

        countdownTimer.start();
        ViewParent viewParent = getParent();
        // The view is first detached from any earlier parent, because addView throws if a view
        // already has a parent.
        if (viewParent instanceof ViewGroup) ((ViewGroup) viewParent).removeView(this);
        ViewGroup viewGroup = (ViewGroup)activity.getWindow().getDecorView();
        viewGroup.addView(this);
    }
}
