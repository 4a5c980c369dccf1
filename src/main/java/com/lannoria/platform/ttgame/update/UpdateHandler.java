/*
 * Runs the update dialogs on the thread of its Looper. An UpdateHelper posts messages whose what
 * is an UpdateMsgWhat ordinal, with data in a Bundle under the KEY_ constants. handleMessage shows
 * the download prompt, moves the progress widgets, offers install after a download, or opens and
 * closes the delta install spinner. Widget fields are set when a dialog is built and reused by
 * later messages, so a Progress message updates only widgets that already exist. nowWhat, the last
 * message type, decides whether a rebuilt download dialog shows the bar and what cancelling it
 * means.
 */
package com.lannoria.platform.ttgame.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannoria.dialog.LannoRiaDialog;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.plugin.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateHandler extends Handler {

    /**
     * The ordinals are the what codes of messages, so reordering these constants changes what each
     * posted message means.
     */
    public static enum UpdateMsgWhat {
        Progress, ShowMustUpdate, ShowRecommendUpdate, CompleteDownload, ShowInstallDelta, EndInstallDelta
    }

    /**
     * Bundle keys read below: KEY_String holds display text, KEY_Long the progress percent,
     * KEY_Bool whether the package is already downloaded.
     */
    public static final String KEY_String = "KEY_String";
    public static final String KEY_Long = "KEY_Long";
    public static final String KEY_Bool = "KEY_Bool";
    public static final String KEY_Int = "KEY_Int";

    /**
     * Widgets of the current dialog, null before the first one is built and replaced with each new
     * dialog.
     */
    UpdateHelper helper;
    TextView mTextView;
    ProgressBar progressBar;
    TextView mMessage;

    Button updateButton;
    Dialog dialog;
    CircleProgressBar cProgressBar;
    private UpdateMsgWhat nowWhat; //记录最近处理的消息类型

    @Deprecated
    public UpdateHandler() {
    }

    @Deprecated
    public UpdateHandler(Looper l) {
        super(l);
    }

    public UpdateHandler(Looper l, UpdateHelper helper) {
        super(l);
        this.helper = helper;
    }

    /**
     * Builds the download prompt, replacing any open dialog. When isReady, the package is already
     * on disk: the message says so and the button installs at once. Otherwise the button starts
     * the download service and gives way to the progress bar. mustUpdate adds a cancel handler
     * that asks before quitting the game.
     */
    public void showDownloadUI(final boolean isReady, final boolean mustUpdate, String updateMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(helper.getContext());
        builder.setLayoutResID(R.layout.dialog_update);
        if (isReady) {
            builder.setCancelButtonVisibility(true);
            builder.setMessage(helper.getContext().getText(R.string.update_apk_exist));
        } else {
            builder.setMessage(updateMsg);
        }

        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isReady) {
                    helper.excuteUpdate();
                } else {
                    helper.startDownloadService();
                    updateButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setNeutralButton("", null);
        builder.setDismissable(false);
        builder.setCancelable(false);
        // Cancelling during a download only notes that it goes on in the background; otherwise the
        // update is declined, and an APK update falls back to checking for a delta update.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (nowWhat == UpdateMsgWhat.Progress) {
                    BaseHelper.showToast(R.string.update_background);
                } else {
                    BaseHelper.showToast(R.string.update_cancel);
                    if (helper.getType() == UpdateHelper.UpdateType.ApkUpdate) {
                        helper.checkUpdateDelta(false);
                    }
                }
            }
        });
        if (mustUpdate) {
            builder.setCancelButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCancelTips(helper.getContext());
                }
            });
        }
        dialog = builder.create();
        dialog.show();

        // The widgets are looked up on the shown dialog's window and kept in fields for later
        // messages.
        Window window = dialog.getWindow();
        mTextView = (TextView) window.findViewById(R.id.progress_text);
        progressBar = (ProgressBar) window.findViewById(R.id.progress_update);
        updateButton = (Button) window.findViewById(R.id.button1);
        if (!isReady) {
            mMessage = (TextView) window.findViewById(R.id.message);

            // Styled only when the message has a comma after its first character, splits into
            // exactly two parts, and has a digit in the first part; other text stays as the
            // builder set it.
            if (updateMsg.indexOf(",") > 0 && updateMsg.split(",").length == 2 && updateMsg.split(",")[0].matches("(?s).*\\d.*")) {
                // Swapping the comma for a newline keeps the length, so indexes from updateMsg fit
                // upStr. E.g. "New v12 ready,Fix bugs": comma at 13, "12" at 5. Spans: 0-5 and
                // 7-13 at 1.8x, 5-7 at 2.1x red bold, 14-22 at 1.2x.
                int commaIndex = updateMsg.indexOf(",");
                String upStr = updateMsg.replace(",", "\n");
                Pattern p = Pattern.compile("\\d+");
                Matcher m = p.matcher(upStr);
                // find() always succeeds here because the condition above required a digit before
                // the comma.
                m.find();
                String data = m.group(0);   //获得字符串中的数字
                int start = upStr.indexOf(data);
                SpannableString spanString = new SpannableString(upStr);
                spanString.setSpan(new RelativeSizeSpan(1.8f), 0, start, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(1.8f), start + data.length(), commaIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(2.1f), start, start + data.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(1.2f), commaIndex + 1, updateMsg.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.RED), start, start + data.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + data.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMessage.setText(spanString);
            }
        }

        if (isReady) {
            updateButton.setBackgroundResource(R.drawable.btn_go_install);
        }

        // A dialog rebuilt while a download runs keeps the bar in place of the button.
        if (nowWhat == UpdateMsgWhat.Progress) {
            updateButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any open dialog with a spinner dialog that cannot be cancelled; its circular bar is
     * then driven by Progress messages through cProgressBar.
     */
    private void showInstallDeltaUI() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(helper.getContext(), R.style.SMSDialogStyle);
        dialog.setContentView(R.layout.dialog_installer);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        cProgressBar = (CircleProgressBar) dialog.findViewById(R.id.progress_update);
        AnimationDrawable frameAnim = (AnimationDrawable) helper.getContext().getResources().getDrawable(R.drawable.dialog_install_animlist);
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        iv_loading.setImageDrawable(frameAnim);
        frameAnim.start();

    }

    /**
     * Asked before leaving a mandatory update: the cancel-labelled positive button only closes
     * this prompt, while the ok-labelled negative button exits the game.
     */
    private void showCancelTips(Context c) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LannoRiaPlatformJNI.exitGame("1");
            }
        };

        LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(c);
        builder.setMessage(c.getString(R.string.update_cancel_tips));
        builder.setPositiveButton(R.string.cancel, null);
        builder.setNegativeButton(R.string.ok, positiveListener);
        LannoRiaDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets the bar to 0 and clears the text before excuteUpdate, so the install shows from an
     * empty bar.
     */
    private void switchToInstall() {
        updateButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText("");
        progressBar.setProgress(0);
        helper.excuteUpdate();
    }

    /**
     * Each widget is updated only if it exists, so the same Progress message serves both the
     * download dialog and the delta spinner.
     */
    private void refreshProgress(int progress, String text, int visible) {

        if (progressBar != null) {
            progressBar.setVisibility(visible);
            progressBar.setProgress(progress);
        }
        if (cProgressBar != null) {
            cProgressBar.setVisibility(visible);
            cProgressBar.setProgress(progress);
        }
        if (mTextView != null) {
            mTextView.setVisibility(visible);
            mTextView.setText(text);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // values() is indexed directly, so a what code past the last constant throws
        // ArrayIndexOutOfBoundsException.
        nowWhat = UpdateMsgWhat.values()[msg.what];
        switch (nowWhat) {
            case Progress:
                // The percent is sent as a long under KEY_Long and cast to int; a missing value
                // means 0.
                refreshProgress((int) msg.getData().getLong(KEY_Long, 0), msg.getData().getString(KEY_String), View.VISIBLE);
                break;

            case ShowMustUpdate:
                showDownloadUI(msg.getData().getBoolean(KEY_Bool), true, msg.getData().getString(KEY_String));
                break;
            case ShowRecommendUpdate:
                showDownloadUI(msg.getData().getBoolean(KEY_Bool), false, msg.getData().getString(KEY_String));
                break;
            case CompleteDownload:
                // Hides the bar and text at 100, then turns the button into an install button that
                // runs switchToInstall.
                refreshProgress(100, "", View.GONE);
                if (updateButton != null) {
                    updateButton.setBackgroundResource(R.drawable.btn_go_install);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switchToInstall();
                        }
                    });
                }
                break;
            case ShowInstallDelta:
                showInstallDeltaUI();
                break;
            case EndInstallDelta:
                // The spinner closes whatever the result; arg1 is an UpdateHelper.UpdateStatus
                // ordinal, and only NECESSARY and NOTIFY restart the game.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (UpdateHelper.UpdateStatus.values()[msg.arg1] == UpdateHelper.UpdateStatus.NECESSARY || UpdateHelper.UpdateStatus.values()[msg.arg1] == UpdateHelper.UpdateStatus.NOTIFY) {
                    helper.reStartGame();
                }
                break;
            default:
                break;
        }
    }
}
