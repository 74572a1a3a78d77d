/*
 * Writes an observed Integer into a TextView, formatted by a type code fixed at construction.
 * Types 3 to 6 use DetailFragment.formatCount, types 7 and 8 print the number with a display cap,
 * and every other type prints the plain decimal value. The first constructor does not store its
 * DetailFragment argument, so both constructors build the same observer.
 */
package app.dashboard;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class TextViewObserver implements Observer {
    public final int type;
    public final TextView textView;

    public TextViewObserver(DetailFragment fragment, TextView textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    public TextViewObserver(TextView textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onChanged(Object obj) {
        Integer value = (Integer) obj;
        switch (this.type) {
            case 3:
            case 4:
            case 5:
            case 6:
                this.textView.setText(DetailFragment.formatCount(value));
                return;
            case 7:
            case 8:
                // large counts are capped for display
                if (value > 9999) {
                    this.textView.setText("9999+");
                } else {
                    this.textView.setText(String.valueOf(value));
                }
                return;
            default:
                this.textView.setText(String.valueOf(value));
        }
    }
}
