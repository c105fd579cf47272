/*
 * A titleless dialog built from dialog_update with a title, a message, a cancel and a sure button.
 * The constructor wires both listeners once; showUpdate sets every text and shows the cancel
 * button, while showForce hides it so only the sure button remains. The two show methods may
 * alternate on one dialog, since each sets the cancel button's visibility itself.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kcbcoz.kvfwcye.R;

/**
 * Offers an update: a cancel and a sure button, or the sure button alone when it is forced.
 */
public class UpdateDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button sureButton;

    /**
     * Without a cancel listener the cancel button just dismisses the dialog.
     */
    public UpdateDialog(Context context, String title, View.OnClickListener cancel, View.OnClickListener sure) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // The views are looked up only after setContentView, because before it findViewById finds
        // nothing.
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        sureButton = (Button) findViewById(R.id.dialog_sure);
        titleView.setText(title);
        // This default label stands until showUpdate passes its own; showForce keeps whatever sure
        // label was set last.
        sureButton.setText(R.string.update_sure);
        if (cancel == null) {
            cancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        cancelButton.setOnClickListener(cancel);
        sureButton.setOnClickListener(sure);
    }

    public void showUpdate(String title, String cancelText, String sureText, String message) {
        titleView.setText(title);
        cancelButton.setText(cancelText);
        sureButton.setText(sureText);
        messageView.setText(message);
        // showForce may have hidden the cancel button earlier, so it is made visible again here.
        cancelButton.setVisibility(View.VISIBLE);
        show();
    }

    public void showForce(String message) {
        titleView.setText(R.string.update_title);
        messageView.setText(message);
        cancelButton.setVisibility(View.GONE);
        show();
    }
}
