// Replaces the NewbieGuide builder (the library is not served); a small working stand-in that
// collects the label, show count, listener and page, then hands them to a Controller.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

public class Builder {

    final Activity activity;
    String label = "";
    int showCounts = 1;
    OnGuideChangedListener onGuideChangedListener;
    GuidePage page;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** Key under which the number of times shown is kept across launches. */
    public Builder setLabel(String label) {
        this.label = label == null ? "" : label;
        return this;
    }

    /** Maximum number of times the guide with this label is shown, across launches. */
    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.onGuideChangedListener = listener;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        this.page = page;
        return this;
    }

    /**
     * Shows the page unless the label has already been shown showCounts times. Always
     * returns a controller; when nothing was shown its remove() does nothing.
     */
    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
