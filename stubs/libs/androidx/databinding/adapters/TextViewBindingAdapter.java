// Stand-in for the data binding runtime's TextViewBindingAdapter (not served by any registry): sets a bound text on a TextView when it differs.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence current = view.getText();
        if (text == null) {
            if (current.length() == 0) {
                return;
            }
        } else if (!(text instanceof Spanned) && !(current instanceof Spanned)
                && text.toString().equals(current.toString())) {
            // same plain text: leave the view (and its cursor) alone
            return;
        }
        view.setText(text);
    }
}
