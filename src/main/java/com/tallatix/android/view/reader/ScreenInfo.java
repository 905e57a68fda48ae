package com.tallatix.android.view.reader;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Screen facts the reader menus place their popups with.
 */
public class ScreenInfo
{
    public float density;
    public int statusBarHeight;

    /**
     * Reads the density and the top of the window's visible frame, which is 0 in full screen.
     */
    public void update(Activity activity) {
        // This converts dp to px. For example, 48 dp at density 2.0 is 96 px.
        density = activity.getResources().getDisplayMetrics().density;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
    }
}
