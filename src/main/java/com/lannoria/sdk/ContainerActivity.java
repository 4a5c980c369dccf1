/*
 * Hosts the SDK's account screens in a transparent, title-less activity whose content is driven by
 * a FragmentStack bound to the rl_sdk container. On a fresh start it shows the Logout fragment
 * when ZenUserInfo has no user info and the Login fragment otherwise; on recreation it restores
 * the stack from the saved bundle. Back presses pop the stack first, and the default back handling
 * runs only when pop reports nothing popped. It also registers itself as the platform's current
 * context each time it resumes.
 */
package com.lannoria.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.sdk.fragment.Login;
import com.lannoria.sdk.fragment.Logout;

public class ContainerActivity extends FragmentActivity {
    private FragmentStack stack;

    @Override
    public void onBackPressed() {
        if (!stack.pop(true)) {
            super.onBackPressed();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fragments restored in super.onCreate take the stack in their onCreate
        stack = FragmentStack.forContainer(this, R.id.rl_sdk, new FragmentStack.Callback() {
            @Override
            public void onStackChanged(int stackSize, Fragment topFragment) {
            }
        });
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the content view is
        // set afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and up the window stays open on outside touches; below that, onTouchEvent
            // blocks them by hand.
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.lannoria_activity_container);

        // Runs after setContentView, so the rl_sdk container already exists when the first
        // fragment goes in.
        initFragmentStack(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that UIHelper.showToastChangeBackGround, which casts the platform
        // context to Activity, finds this activity while it is in front.
        LannoRiaPlatform.getInstance().setContext(this);
    }

    private void initFragmentStack(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (ZenUserInfo.getInstance().getUserInfo() == null) {
                stack.replace(Logout.class, "Logout");
            } else {
                stack.replace(Login.class, "Login");
            }
            stack.commit();
        } else {
            // With a saved bundle, the stack is rebuilt from what onSaveInstanceState wrote
            // instead of picking a fresh fragment.
            stack.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the stack into the same bundle that initFragmentStack later reads through
        // restoreState.
        stack.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public FragmentStack getStack() {
        return stack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes ACTION_DOWN outside the window on pre-API-11 devices, matching
        // setFinishOnTouchOutside(false) on newer ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity activity, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        // A touch within the scaled slop past an edge still counts as inside; with slop 8 and
        // width 480, x of 488 is inside and 489 is out.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
