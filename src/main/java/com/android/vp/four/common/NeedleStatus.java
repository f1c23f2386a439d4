package com.android.vp.four.common;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NeedleStatus {

    /**
     * Colours the status bar; darkIcons asks for dark status bar icons on a light colour.
     */
    public static void customWindows(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
