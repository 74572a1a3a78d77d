package app.purchase;

import android.content.DialogInterface;

/**
 * OK button of the VPN screen's no-network dialog: closes the dialog.
 */
public final class DefinitionsRequest implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
