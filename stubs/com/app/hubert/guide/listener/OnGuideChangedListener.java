// Replaces NewbieGuide's guide listener (the library is not served); a small working stand-in.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {

    /** Called once the guide layer has been added over the activity. */
    void onShowed(Controller controller);

    /** Called once the guide layer has been taken away. */
    void onRemoved(Controller controller);
}
