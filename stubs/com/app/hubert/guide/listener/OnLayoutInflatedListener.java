// Replaces NewbieGuide's layout listener (the library is not served); a small working stand-in.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

@FunctionalInterface
public interface OnLayoutInflatedListener {

    /** Called with the page's inflated layout right after it is added to the guide layer. */
    void onLayoutInflated(View view, Controller controller);
}
