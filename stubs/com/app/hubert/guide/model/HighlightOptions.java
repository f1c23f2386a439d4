// Replaces NewbieGuide's highlight options (the library is not served); a small working stand-in
// carrying only the click listener for the highlighted view.
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {

    private final View.OnClickListener onClickListener;

    private HighlightOptions(Builder builder) {
        this.onClickListener = builder.onClickListener;
    }

    /** Called with the highlighted view when a tap on the guide layer lands inside it. */
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public static class Builder {

        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(this);
        }
    }
}
