package app.purchase;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Run on the UI thread once the premium product is known: hides the progress bar and shows the
 * buy button with the offer's price.
 */
public final class ShowProductAction implements Runnable {
    public final ProgressBar progressBar;
    public final Button button;
    public final Context context;
    public final String price;

    public ShowProductAction(ProgressBar progressBar, Button button, Context context, String price) {
        this.progressBar = progressBar;
        this.button = button;
        this.context = context;
        this.price = price;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.GONE);
        button.setText(button.getText() + " " + price);
        button.setVisibility(View.VISIBLE);
    }
}
