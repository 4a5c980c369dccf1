/*
 * Builds a page view and shows it on the main thread, as Android needs for views. A type-29 page
 * goes in a dialog at 80% of the screen, and its close button dismisses the dialog. A type-34 page
 * fills the activity's content view, and only one can be shown at a time: sEmbedded holds it until
 * its close button removes it. Any other type shows nothing.
 */
package com.lannoria.platform.ttgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.config.ZenDefine;

/**
 * Web pages the game opens by URL: type 29 (POP_WEBVIEW) in a pop-up window, type 34
 * (EMBED_WEBVIEW) laid over the game inside its own screen. Both use ZenDefine.embedWebViewColor
 * as the page background and a close button.
 */
public class EmbedWebView {

    /**
     * The overlay now shown, or null; showEmbedded replaces it and the close button clears it.
     */
    private static View sEmbedded;

    public static void showEmbedWebView(final Context context, final int type, final String msg) {
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (type == ZenDefine.POP_WEBVIEW) {
                    showPop(context, msg);
                } else if (type == ZenDefine.EMBED_WEBVIEW) {
                    // The embedded type needs an Activity as context, because it is laid into that
                    // activity's content view.
                    showEmbedded((Activity) context, msg);
                }
            }
        });
    }

    private static void showPop(Context context, String url) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        FrameLayout frame = build(context, url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 80% of the screen in each direction, e.g. 1080×1920 px gives a 864×1536 window.
        dialog.setContentView(frame, new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.8),
                (int) (dm.heightPixels * 0.8)));
        dialog.show();
    }

    private static void showEmbedded(Activity activity, String url) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A page already shown is taken down first, so a second call replaces it instead of
        // stacking a second overlay.
        if (sEmbedded != null && sEmbedded.getParent() != null) {
            ((ViewGroup) sEmbedded.getParent()).removeView(sEmbedded);
        }
        sEmbedded = build(activity, url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this overlay and clears the field, so the next showEmbedded finds
                // nothing to take down.
                content.removeView(sEmbedded);
                sEmbedded = null;
            }
        });
        content.addView(sEmbedded, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The page on the configured colour, with a close button at its top right. */
    private static FrameLayout build(Context context, String url, View.OnClickListener close) {
        FrameLayout frame = new FrameLayout(context);
        // The alpha is forced to full, so the page is always opaque: a configured 0x336699 becomes
        // 0xFF336699, and any alpha bits in the setting are overwritten.
        int color = 0xFF000000 | ZenDefine.embedWebViewColor;
        frame.setBackgroundColor(color);

        WebView webView = new WebView(context);
        webView.setBackgroundColor(color);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this view rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button button = new Button(context);
        button.setText("关闭");
        button.setOnClickListener(close);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return frame;
    }
}
