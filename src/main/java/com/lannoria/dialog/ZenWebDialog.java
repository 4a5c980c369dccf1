/*
 * Shows a web page in a borderless dialog that fills the display or 90% of it, with a progress
 * dialog shown while each page loads. The full-screen flag and the bridge object are read during
 * onCreate, so they must be set before the dialog is first shown. The page gets a JavaScript
 * bridge named "dismiss": either the caller's object or the inner default, which closes the dialog
 * or passes pay data to the PayCallback. The back key steps back through web history before it
 * closes the dialog.
 */
package com.lannoria.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.config.AppConfig;

@SuppressLint("SetJavaScriptEnabled")
public class ZenWebDialog extends Dialog {

	private String mUrl;
	private WebView mWebView;
	private LinearLayout content;
	private ProgressDialog mProgress;
	private boolean mFullScreen;
	/**
	 * Read only in setUpWebView; when null, the default DismissJavaScriptInterface is exposed
	 * instead.
	 */
	private Object mJavascriptInterface;
	private PayCallback mPayCallback;

	public ZenWebDialog(Context context, String url) {
		super(context);
		this.mUrl = url;
        Log.e("WebView", url);
	}
	
	public ZenWebDialog(Context context, String url, boolean fullScreen, Object javascriptInterface) {
		this(context, url);
		setFullScreen(fullScreen);
		setJavascriptInterface(javascriptInterface);
	}
	
	public void setFullScreen(boolean fullScreen) {
		this.mFullScreen = fullScreen;
	}

	public void setJavascriptInterface(Object object) {
		this.mJavascriptInterface = object;
	}
	
	public void setPayCallback(PayCallback payCallback) {
		this.mPayCallback = payCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		mProgress = new ProgressDialog(getContext());
		mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mProgress.setMessage("Loading...");

		content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		// Window features must be requested before any content is added, so this has to precede
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(0, 0);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This needs content, because the WebView is added to it here, and mProgress, because
		// loading starts here and onPageStarted shows it.
		setUpWebView();

		DisplayMetrics displayMetrics = getContext().getApplicationContext()
				.getResources().getDisplayMetrics();
		
		// For a 1080x1920 display, the non-full-screen size is 972x1728 after truncation to int.
		if (mFullScreen)
			addContentView(content, new FrameLayout.LayoutParams(
							displayMetrics.widthPixels,
							displayMetrics.heightPixels));
		
		else
			addContentView(
				content,
				new FrameLayout.LayoutParams(
						(int) (displayMetrics.widthPixels * 0.9),
						(int) (displayMetrics.heightPixels * 0.9)));
	}

	@SuppressLint("JavascriptInterface")
	private void setUpWebView() {
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new ZenWebViewClient());
		
		// the page reaches the bridge as window.dismiss
		if (mJavascriptInterface != null) {
			// The caller's object replaces the default, so onDismiss and onAndroidPay reach the
			// page only if that object provides them.
			mWebView.addJavascriptInterface(mJavascriptInterface, "dismiss");
		} else {
			mWebView.addJavascriptInterface(new DismissJavaScriptInterface(), "dismiss");
		}
		
		mWebView.loadUrl(mUrl);

		FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(webViewLayoutParams);
		content.addView(mWebView);
	}

	class DismissJavaScriptInterface {
		@JavascriptInterface
		public void onDismiss() {
			// Passing false closes the dialog at once, even when the WebView has history to go
			// back to.
			dismissWebView(false);
		}
		
		@JavascriptInterface
		public void onAndroidPay(String data) {
			// Pay data is forwarded only when AppConfig.isLannoRia is true and a callback has been
			// set; otherwise the call is silently ignored.
			if (AppConfig.isLannoRia && mPayCallback != null) {
				mPayCallback.onFinished(1026, data);
			}
		}
	}

	public class ZenWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the progress dialog that onPageStarted showed.
			dismissProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgress.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed load may not be followed by onPageFinished, so the progress dialog is
			// hidden here too.
			dismissProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the dialog's default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissWebView(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dismissWebView(boolean historyBack) {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
		dismissProgress();
		// History is walked back only for the back key; a page-initiated dismiss, or an empty
		// history, closes the dialog.
		if (mWebView != null && mWebView.canGoBack() && historyBack) {
			mWebView.goBack();
		} else {
			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the progress dialog from staying on screen after this dialog stops.
		dismissProgress();
	}

	private void dismissProgress() {
		// mProgress is null until onCreate runs, and dismissWebView may be called before that.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
}
