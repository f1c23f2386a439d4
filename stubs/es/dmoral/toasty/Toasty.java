// Replaces Toasty (es.dmoral.toasty), which no registry serves: a small working stand-in that
// returns a plain short Toast instead of a styled one.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /** A short Toast with the given string resource as its text, ready to show(). */
    public static Toast warning(Context context, int stringRes) {
        return Toast.makeText(context, stringRes, Toast.LENGTH_SHORT);
    }
}
