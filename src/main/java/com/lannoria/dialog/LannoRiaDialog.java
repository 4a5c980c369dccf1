/*
 * A Builder collects texts, listeners and flags, then create sets the layout into a dialog with
 * the SMSDialogStyle theme and applies them view by view. The title bar is hidden when there is no
 * title and no visible close button, and the button bar when no button text was set. Button clicks
 * call the listener with the matching DialogInterface constant and then dismiss unless dismissable
 * was turned off. The Builder keeps its values after create, so each create or show builds a new
 * dialog from whatever is set at that moment.
 */
package com.lannoria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannoria.plugin.R;

/**
 * The game's dialog: a layout (dialog_game unless set otherwise) whose tv_title, message,
 * button1 (positive), button2 (negative), button3 (neutral) and close button btn_finish are
 * filled by the Builder; views a layout lacks are skipped. The close button shows as the layout
 * has it (dialog_game hides it) unless setCancelButtonVisibility says otherwise.
 */
public class LannoRiaDialog extends Dialog {

    public LannoRiaDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        /**
         * The default layout; a replacement is searched by the same ids, and any id it lacks is
         * skipped.
         */
        private int layoutResID = R.layout.dialog_game;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private boolean cancelable = true;
        private boolean dismissable = true;
        /**
         * Boxed so that null means keep the layout's own visibility; only an explicit true or
         * false overrides it.
         */
        private Boolean cancelButtonVisible;
        private View.OnClickListener cancelButtonListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutResID(int layoutResID) {
            this.layoutResID = layoutResID;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling of the resource text rather than flattening it to a
            // String.
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        /** Shows button1; an empty text keeps the layout's own label. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        /** Shows button2; an empty text keeps the layout's own label. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        /** Shows button3; an empty text keeps the layout's own label. */
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /** Whether back and touches outside cancel the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a button click dismisses the dialog after its listener ran (default true). */
        public Builder setDismissable(boolean dismissable) {
            this.dismissable = dismissable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        /** Shows or hides the close button btn_finish (as the layout has it by default). */
        public Builder setCancelButtonVisibility(boolean visible) {
            cancelButtonVisible = visible;
            return this;
        }

        /** Runs instead of cancelling the dialog when the close button is clicked. */
        public Builder setCancelButtonListener(View.OnClickListener listener) {
            cancelButtonListener = listener;
            return this;
        }

        public LannoRiaDialog create() {
            final LannoRiaDialog dialog = new LannoRiaDialog(context, R.style.SMSDialogStyle);
            // Must come before every findViewById below, since those views exist only once the
            // layout is set.
            dialog.setContentView(layoutResID);
            dialog.setCancelable(cancelable);
            if (onCancelListener != null) {
                // Runs on back, outside touches and the close button's default action, which all
                // cancel; button clicks dismiss instead, so they do not trigger it.
                dialog.setOnCancelListener(onCancelListener);
            }

            setText(dialog.findViewById(R.id.tv_title), title);
            setText(dialog.findViewById(R.id.message), message);

            View close = dialog.findViewById(R.id.btn_finish);
            if (close != null) {
                if (cancelButtonVisible != null) {
                    close.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
                }
                // cancelButtonListener is read at click time, and when set it replaces cancel
                // entirely, so the dialog stays open unless that listener closes it.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelButtonListener != null) {
                            cancelButtonListener.onClick(v);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }
            View topPanel = dialog.findViewById(R.id.topPanel);
            // The close button's visibility is read after the override above, so with dialog_game
            // and no title the top panel is hidden unless the close button was set visible.
            if (topPanel != null && title == null && (close == null || close.getVisibility() != View.VISIBLE)) {
                topPanel.setVisibility(View.GONE);
            }

            // button1, button2 and button3 report BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL as the which of their listeners.
            setButton(dialog, R.id.button1, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.button2, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, R.id.button3, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
            View buttonPanel = dialog.findViewById(R.id.buttonPanel);
            // The bar is hidden only when no button text was set at all; a set text whose view the
            // layout lacks still keeps it shown.
            if (buttonPanel != null && positiveText == null && negativeText == null && neutralText == null) {
                buttonPanel.setVisibility(View.GONE);
            }
            return dialog;
        }

        public LannoRiaDialog show() {
            // The dialog is returned so the caller can dismiss it later.
            LannoRiaDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** Sets the text, or hides the view when there is none. */
        private void setText(View view, CharSequence text) {
            // A layout without this view is tolerated, but a view that is present must be a
            // TextView.
            if (view == null) {
                return;
            }
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                ((TextView) view).setText(text);
            }
        }

        private void setButton(final LannoRiaDialog dialog, int id, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            View button = dialog.findViewById(id);
            if (button == null) {
                return;
            }
            // null means the button was never requested and hides it; an empty text means
            // requested with the layout's own label, which the isEmpty check below keeps.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(text) && button instanceof TextView) {
                ((TextView) button).setText(text);
            }
            // listener and which are captured per button, while dismissable is read from the
            // Builder at click time, so changing it after create still affects later clicks.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // With dismissable false every button click leaves the dialog open, and the
                    // listener has to dismiss it itself.
                    if (dismissable) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
