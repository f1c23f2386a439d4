// Replaces NewbieGuide (com.app.hubert.guide), which no registry serves: a small working stand-in
// offering only the entry point the app uses.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public final class NewbieGuide {

    private NewbieGuide() {
    }

    /** Starts building a guide shown over the given activity's content. */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
