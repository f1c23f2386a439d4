// Replaces the NewbieGuide controller (the library is not served); a small working stand-in that
// puts a dimmed layer with the page's layout over the activity and takes it away again.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.List;

public class Controller {

    /** SharedPreferences file holding, per label, how many times the guide has been shown. */
    static final String PREFS_NAME = "NewbieGuide";

    /** Translucent black behind the guide layout. */
    static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final String label;
    private final int showCounts;
    private final OnGuideChangedListener listener;
    private final GuidePage page;

    private FrameLayout layer;
    private boolean removed;

    Controller(Builder builder) {
        this.activity = builder.activity;
        this.label = builder.label;
        this.showCounts = builder.showCounts;
        this.listener = builder.onGuideChangedListener;
        this.page = builder.page;
    }

    void show() {
        if (page == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int shown = prefs.getInt(label, 0);
        if (shown >= showCounts) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(DIM_COLOR);
        layer.setOnTouchListener(new LayerTouchListener());
        content.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage();
        prefs.edit().putInt(label, shown + 1).apply();
        if (listener != null) {
            listener.onShowed(this);
        }
    }

    /** Takes the guide layer away (only the first call has an effect) and reports onRemoved. */
    public void remove() {
        if (layer == null || removed) {
            return;
        }
        removed = true;
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    private void showPage() {
        if (page.getLayoutRes() == 0) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(page.getLayoutRes(), layer, false);
        layer.addView(view);
        OnLayoutInflatedListener inflated = page.getOnLayoutInflatedListener();
        if (inflated != null) {
            inflated.onLayoutInflated(view, this);
        }
    }

    /**
     * Consumes every touch on the layer. On ACTION_UP the tap point, in window coordinates
     * (layer's getLocationInWindow plus the event's x/y), is tested against each highlighted
     * view's window rectangle (getLocationInWindow plus its width and height).
     */
    private final class LayerTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP || removed) {
                return true;
            }
            int[] layerLocation = new int[2];
            v.getLocationInWindow(layerLocation);
            float x = layerLocation[0] + event.getX();
            float y = layerLocation[1] + event.getY();

            List<View> views = page.getHighlightViews();
            List<HighlightOptions> options = page.getHighlightOptions();
            for (int i = 0; i < views.size(); i++) {
                View highlight = views.get(i);
                if (contains(highlight, x, y)) {
                    HighlightOptions option = options.get(i);
                    View.OnClickListener click = option == null ? null : option.getOnClickListener();
                    if (click != null) {
                        click.onClick(highlight);
                    }
                    return true;
                }
            }
            if (page.isEverywhereCancelable()) {
                remove();
            }
            return true;
        }

        private boolean contains(View view, float x, float y) {
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return false;
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight();
        }
    }
}
