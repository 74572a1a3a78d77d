/*
 * Closes its dialog only for kind 1; with any other kind the click does nothing here.
 */
package app.purchase;

import android.content.DialogInterface;

/**
 * Dialog button listener: kind 1 closes the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            dialog.dismiss();
        }
    }
}
