package com.tallatix.android.view.browser;

import android.app.Activity;

/**
 * Holds the login page path the browser requests before it opens a page without a session.
 */
public class MySpaceActivity extends Activity {
    /**
     * Public and not final, so other code may replace it at run time.
     */
    public static String loginUrl = "/api4/login/";
}
