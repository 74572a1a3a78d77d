package app.purchase;

import android.content.DialogInterface;

/**
 * The OK button of the app's message dialogs: kind 0 for the download message (TaskRunnable type 4),
 * kind 1 for the enrolment result (TaskRunnable type 2). Both close the dialog.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
