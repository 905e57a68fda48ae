/*
 * Holds the fonts offered by the server as a list that starts empty; result can be set but has no
 * getter in this class.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts the server offers.
 */
public class FontList {

    private ApiResult result;
    private List<FontInfo> fonts = new ArrayList<FontInfo>();

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public List<FontInfo> getFonts() {
        return fonts;
    }

    public void setFonts(List<FontInfo> fonts) {
        this.fonts = fonts;
    }

}
