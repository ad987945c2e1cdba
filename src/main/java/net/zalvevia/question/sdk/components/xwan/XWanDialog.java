/*
 * Builds a two-button confirmation dialog from the xwan_dialog layout. The Builder inflates the
 * layout as soon as it is made, so each setter writes straight into the views. create then
 * attaches the layout and wires both buttons to run the caller's listener and then dismiss. One
 * Builder owns one dialog instance, so calling create again returns the same dialog.
 */
package net.zalvevia.question.sdk.components.xwan;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.zalvevia.question.R;

public class XWanDialog extends Dialog {

    /**
     * Private, so instances come only from Builder, which applies XWanDialogTheme.
     */
    private XWanDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public static class Builder {

        private TextView mTitle;
        private TextView mMessage;
        private Button mPositiveButton;
        private Button mNegativeButton;
        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;
        private View mLayout;
        private XWanDialog mDialog;

        public Builder(Context context) {
            mDialog = new XWanDialog(context, R.style.XWanDialogTheme);
            // Inflated with a null parent because the layout becomes the dialog's content view in
            // create.
            mLayout = LayoutInflater.from(context).inflate(R.layout.xwan_dialog, null);
            mTitle = mLayout.findViewById(R.id.dialog_title);
            mMessage = mLayout.findViewById(R.id.dialog_message);
            mNegativeButton = mLayout.findViewById(R.id.dialog_button_negative);
            mPositiveButton = mLayout.findViewById(R.id.dialog_button_positive);
        }

        public Builder setTitle(int resId) {
            mTitle.setText(resId);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage.setText(resId);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            mMessage.setText(message);
            return this;
        }

        /**
         * The int overloads take string resource ids; the String overloads set the text directly.
         */
        public Builder setPositiveButton(int resId, View.OnClickListener listener) {
            mPositiveButton.setText(resId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@NonNull String text, View.OnClickListener listener) {
            mPositiveButton.setText(text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener listener) {
            mNegativeButton.setText(resId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@NonNull String text, View.OnClickListener listener) {
            mNegativeButton.setText(text);
            mNegativeListener = listener;
            return this;
        }

        /**
         * Listeners are read when a button is clicked, so a listener set after create still takes
         * effect.
         */
        public XWanDialog create() {
            mDialog.setContentView(mLayout);
            // A null listener leaves only the dismiss, so the button still closes the dialog.
            mPositiveButton.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                mDialog.dismiss();
            });
            mNegativeButton.setOnClickListener(v -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                mDialog.dismiss();
            });
            // The dialog also closes on Back or on a touch outside it, and then neither listener
            // runs.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            return mDialog;
        }
    }

}
