/*
 * Shows toasts and opens URLs, sending every toast through runOnMainThread so that callers on any
 * thread can use it. The resource-id and default-duration overloads resolve the text and duration
 * and then pass them to showToast(String, int). All of them use the application object captured
 * when the class loads, while the custom top toast also needs the platform's current context to be
 * an Activity.
 */
package com.lannoria.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.platform.R;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;

public class UIHelper {
    /**
     * Read once when the class is first used, so the platform must already hold its app by then;
     * later changes to the platform's app are not seen here.
     */
    static LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();

    public static void showToast(final int resId) {
        UIHelper.showToast(app.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final int resId, final int duration) {
        String text = app.getString(resId);
        UIHelper.showToast(text, duration);
    }

    public static void showToast(final String text) {
        UIHelper.showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String text, final int duration) {
        UIHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty text is dropped here, after the hop to the main thread, so nothing
                // is shown.
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(app, text, duration).show();
                }
            }
        });
    }

    public static void showToastChangeBackGround(final String text) {
        UIHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    // Casts the platform's current context, so it must be an Activity at this
                    // moment; ContainerActivity sets itself as that context in onResume.
                    LayoutInflater inflater = ((Activity) LannoRiaPlatform.getInstance().getContext()).getLayoutInflater();
                    View layout = inflater.inflate(R.layout.popuwindow, null);
                    TextView title = (TextView) layout.findViewById(R.id.text2);
                    title.setText(text);
                    Toast toast = new Toast(app.getApplicationContext());
                    // Pinned to the top centre with no offset and always shown long, because there
                    // is no duration parameter.
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });
    }
    
    public static void runOnMainThread(Runnable runnable) {
        // On the main looper the runnable finishes before this returns; from any other thread it
        // is queued and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI 线程，直接执行
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void gotoBrowsers(String url) {
        try {
            Uri content_url = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(content_url);
            // The application context has no task of its own, so startActivity needs the new-task
            // flag to launch from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
