package com.tallatix.android;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Breaks lines as a device does. Robolectric's legacy Paint (the only graphics it has on Linux Arm)
 * answers the whole buffer whatever the width, so a page would hold whole paragraphs.
 */
@Implements(Paint.class)
public class ShadowLinePaint extends ShadowPaint {

    @Implementation
    protected int breakText(CharSequence text, int start, int end, boolean forwards, float width, float[] measured) {
        return Math.min(end - start, (int) (width / getTextSize()));
    }
}
