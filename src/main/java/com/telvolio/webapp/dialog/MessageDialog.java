/*
 * A titleless dialog built from dialog_message: the constructor sets the message and the button's
 * listener, and showMessage fills every text view before showing it.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kcbcoz.kvfwcye.R;

/**
 * Shows a notice from the server with its site and signature, and one button.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String message, View.OnClickListener onButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // The message is set here and again by showMessage, so the dialog has text even when shown
        // with plain show.
        setText(R.id.dialog_message, message);
        findViewById(R.id.dialog_button).setOnClickListener(onButton);
    }

    public void showMessage(String title, String message, String site, String sign, String buttonText) {
        setText(R.id.dialog_title, title);
        setText(R.id.dialog_message, message);
        setText(R.id.dialog_site, site);
        setText(R.id.dialog_sign, sign);
        setText(R.id.dialog_button, buttonText);
        show();
    }

    /**
     * Each id must name a TextView in dialog_message, or the cast or the lookup fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
