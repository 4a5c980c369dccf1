/*
 * Builds and shows Android dialogs for the payment flow, in a form chosen by the constructor. One
 * form is a confirmation alert whose OK button may post a Message with what 6, 11 or 12 to the
 * caller's Handler. Another is an alert with an extra red line that closes itself after 10
 * seconds, and the third is a non-cancelable progress dialog. Each instance owns at most one
 * dialog and shows it at once. The alerts live in the dialog field, closed by stopShowDialog; the
 * progress form lives in progressDialog, driven by setProgressText, startDialog and stopMyDialog.
 */
package com.bralenix.sms.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyDialog {

	private Handler mHandler = null;
	private Context mContext = null;
	private Dialog dialog = null;
	/**
	 * Set only by timerOutStart for the red-text alert and null otherwise, which is why
	 * stopShowDialog and the OK handler check it first.
	 */
	private Timer timerOut;
	/**
	 * 确认框
	 * */
	public MyDialog(Context context, Handler mHandler, String sData, Drawable drawId, int type)
	{
		this.mHandler = mHandler;
		this.mContext = context;
		// type picks what OK does: 0 only closes, 1 posts what 6, 2 posts what 11, 3 posts what
		// 12. Any other value builds nothing, leaving dialog null.
		switch(type){
		case 0:
			NDialog(context, sData, drawId);
			break;
		case 1:
			SureDialog(context, sData, drawId);
			break;
		case 2:
			vDialog(context, sData, drawId);
			break;
		case 3:
			RDialog(context, sData, drawId);
			break;
		}
	}
	/**
	 * 带红色附加提示文字的确认框，10秒后自动关闭
	 * */
	public MyDialog(Context context, Handler mHandler, String sData, String sCode, Drawable drawId)
	{
		this.mHandler = mHandler;
		this.mContext = context;
		SureCodeDialog(context, sData, sCode, drawId);
	}
	/**
	 * 等待框
	 * */
	public MyDialog(Context context, String message) {
		initProgressDialog(context,message);
	}
	
	/**
	 * Public so callers can reach it directly; it stays null for both alert constructors, so every
	 * progress method checks it before use.
	 */
	public ProgressDialog progressDialog;
	private void initProgressDialog(Context activity,String strMessage) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(strMessage);
		progressDialog.setCancelable(false);
        progressDialog.show();
	}
	/**
	 * Replaces the message and shows the dialog again; a null message, or an instance built as an
	 * alert, makes this a no-op.
	 */
	public void setProgressText(String message) {
		if(progressDialog==null)
				return;
		if(message ==null)
			return;
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	public void stopMyDialog(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	public void startDialog(){
		if(progressDialog!=null)
			progressDialog.show();
	}
	/**
	 * Cancelling the timer before dismissing keeps the 10-second task from firing after the alert
	 * is already gone.
	 */
	public void stopShowDialog() {
		if (timerOut != null)
			timerOut.cancel();
		if (dialog != null)
			dialog.dismiss();
	}
/**
 *  确定，并发送消息 6
 * */
	private void SureDialog(Context context, String TextStr, Drawable drawId)
	{
		dialog = new AlertDialog.Builder(context)   
					.setMessage(TextStr)   
					.setIcon(drawId)   
					.setTitle("提示：")   
					.setCancelable(false)   
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int which) {
						    sendHander(mHandler, "", 6);	    
							dialog.cancel();
						}   
					})   
					.create();
		dialog.show();
	}
	/**
	 *   确定
	 * */
	private void NDialog(Context context, String TextStr, Drawable drawId)
	{
		dialog = new AlertDialog.Builder(context)   
		.setMessage(TextStr)   
		.setIcon(drawId)   
		.setTitle("提示：")   
		.setCancelable(false)   
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}   
		})   
		.create();
		dialog.show();
	}
	
	/**
	 * 确定，并发送消息 11
	 * */
	private void vDialog(Context context, String TextStr, Drawable drawId)
	{
		dialog = new AlertDialog.Builder(context)   
					.setMessage(TextStr)   
					.setIcon(drawId)   
					.setTitle("提示：")   
					.setCancelable(false)   
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int which) {
						    sendHander(mHandler, "", 11);
							dialog.cancel();
						}   
					})   
					.create();
		dialog.show();
	}
	/**
	 * 确定，并发送消息 12
	 * */
	private void RDialog(Context context, String TextStr, Drawable drawId)
	{
		dialog = new AlertDialog.Builder(context)   
							.setMessage(TextStr)   
							.setIcon(drawId)   
							.setTitle("提示：")   
							.setCancelable(false)   
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
								public void onClick(DialogInterface dialog, int which) {
								    sendHander(mHandler, "", 12);
									dialog.cancel();
							}   
						})   
						.create();
		dialog.show();
	}
	
	/********** 发送 Handler ********************/
	private void sendHander(Handler h, String sData, int flag)
	{
		// obj is set only when sData is non-null; the receiving Handler tells the dialogs apart by
		// what (6, 11 or 12).
		Message toMain = new Message();
		if (sData != null) {
			toMain.obj = sData;
		}
	    toMain.what = flag;
	    h.sendMessage(toMain);
	}
	/**
	 * dp和px转化
	 * @return px
	 */

	public static int pxToDip(Context context, float dipValue) {
		// Multiplies by display density and rounds, so the input is treated as dp and the result
		// is px: density 2.0 and 10 give 10*2+0.5 = 20.5, truncated to 20.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The sign-dependent 0.5 offset rounds away from zero, because the int cast truncates
		// toward zero: at density 1.5, 3 gives 4.5+0.5 = 5 and -3 gives -4.5-0.5 = -5.
		int px = (int) (dip * scale
				+ (dip >= 0 ? 0.5f : -0.5f));
		return px;
	}
	private void timerOutStart(){  
        timerOut = new Timer();   
        // Runs on the Timer's own thread 10000 ms later, cancels the alert if one exists, then
        // cancels the Timer.
        timerOut.schedule(new TimerTask(){
        	public void run(){
        		if(dialog!= null){
        			dialog.cancel();
        		}
        		timerOut.cancel();

        	}
        },10000);
      
         }
	
	/**
	 * 带红色附加提示文字的确认框
	 */
	private void SureCodeDialog(Context context, String TextStr, String sCode, Drawable drawId)
	{
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParasm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView txtWarm = new TextView(context);
		txtWarm.setTextColor(Color.RED);
		txtWarm.setText(sCode);
		layoutParasm.setMargins(convertDIP2PX(context, 10),
				0,convertDIP2PX(context, 10), convertDIP2PX(context, 5));
		linearLayout.addView(txtWarm, layoutParasm);
		// The timer starts before dialog is assigned, and its task checks dialog for null when it
		// fires.
		timerOutStart();
		dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.btn_dialog)
				.setMessage(TextStr)
				.setIcon(drawId)
				.setTitle("提示：")
				.setView(linearLayout)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK stops the pending auto-close task before closing the alert.
						if (timerOut != null) {
							timerOut.cancel();
						}

						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
}
