/*
 * Builds a title-less dialog that shows a message string resource. setListeners then wires its
 * confirm and cancel buttons.
 */
package app.theme.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.theme.R;

/**
 * A dialog with a message and confirm/cancel buttons.
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context, int messageId) {
        super(context);
        // This must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_dialog);
        ((TextView) findViewById(R.id.app_dialog_message)).setText(messageId);
    }

    public void setListeners(View.OnClickListener confirm, View.OnClickListener cancel) {
        findViewById(R.id.app_dialog_confirm).setOnClickListener(confirm);
        findViewById(R.id.app_dialog_cancel).setOnClickListener(cancel);
    }
}
