/*
 * Keeps one visibility flag for the system bars and changes it only through setVisible, which
 * calls the listener just when the flag changes. getInstance builds the hider, and setup() must
 * run once, to set swipe behaviour on API 30 and up or, below it, to follow the system clearing
 * the flags. After that, hide() and toggle() send the bars request through apply() and then update
 * the flag. The flags argument picks which bars are affected, translated to an insets type mask or
 * to legacy view flags for each API path.
 */
package com.valratro.hud.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Hides and shows the system UI (status bar and, if asked, the navigation bar) for a full-screen
 * activity, and tells a listener each time the UI becomes visible or hidden. From API 30 it works
 * through the window's insets controller, before that through the anchor view's system UI flags.
 */
public class SystemUiHider {
    /** Flag bit: hide the navigation bar as well. */
    public static final int HIDE_NAVIGATION = 2;
    /** Flag bit: hide the status bar. */
    public static final int FULLSCREEN = 4;

    /**
     * Called when the system UI becomes visible or hidden.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    /**
     * Starts true, so the first hide() reports a change and the first toggle() hides.
     */
    private boolean visible = true;
    private OnVisibilityChangeListener listener;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    /**
     * Creates a hider for the activity's window; flags is a mix of HIDE_NAVIGATION and
     * FULLSCREEN.
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    /**
     * From API 30 a swipe shows hidden bars only for a moment. Before it the system clears the
     * flags on a touch, so the hider follows the anchor view and reports the UI as visible.
     */
    public void setup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller != null) {
                controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int vis) {
                    // Visible only when none of the requested hide flags is still set; with
                    // FULLSCREEN alone, a change that keeps SYSTEM_UI_FLAG_FULLSCREEN counts as
                    // hidden even if the navigation bar appears.
                    setVisible((vis & legacyFlags()) == 0);
                }
            });
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    public void hide() {
        // On API 30 and up no callback follows a swipe, so the flag stays false while transient
        // bars show.
        apply(false);
        setVisible(false);
    }

    /** Shows the system UI if it is hidden, hides it otherwise. */
    public void toggle() {
        if (visible) {
            hide();
        } else {
            apply(true);
            setVisible(true);
        }
    }

    private void apply(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller == null) {
                return;
            }
            // With flags HIDE_NAVIGATION | FULLSCREEN (6) both bar types are set; with 0 the mask
            // is empty, so nothing changes on screen but the flag still flips.
            int types = ((flags & HIDE_NAVIGATION) != 0 ? WindowInsets.Type.navigationBars() : 0)
                    | ((flags & FULLSCREEN) != 0 ? WindowInsets.Type.statusBars() : 0);
            if (show) {
                controller.show(types);
            } else {
                controller.hide(types);
            }
        } else {
            // Showing sets SYSTEM_UI_FLAG_VISIBLE, which is 0 and so clears every system UI flag
            // on the view, not only the ones this hider set.
            anchorView.setSystemUiVisibility(show ? View.SYSTEM_UI_FLAG_VISIBLE : legacyFlags());
        }
    }

    private int legacyFlags() {
        return ((flags & HIDE_NAVIGATION) != 0 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0)
                | ((flags & FULLSCREEN) != 0 ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
    }

    private void setVisible(boolean nowVisible) {
        // Repeated hide() calls therefore notify the listener only once.
        if (nowVisible != visible) {
            visible = nowVisible;
            if (listener != null) {
                listener.onVisibilityChange(nowVisible);
            }
        }
    }
}
