package com.tallatix.android.common.application;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.app.Application;

import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.model.Book;

/**
 * The application: holds the app context and the state shared by the screens.
 */
public class ApplicationData extends Application {

    /** The running application, the context of the helpers. */
    public static ApplicationData instance;

    /** Dialogs take the theme without a title bar. */
    public static boolean noTitleBar;

    /** The user asked to leave the app. */
    public static boolean exitFlag;

    /** The key read from the key file. */
    public static byte[] tdcnKey;

    /** Books bought but not yet downloaded, by book id. */
    public Map<String, Book> pendingBooks;

    /** Download states by book id. */
    public Map<String, Boolean> downloadStates;

    public static ApplicationData getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is null until onCreate runs.
        instance = this;
        // The wrappers synchronize single calls only. Iterating over a map still needs a lock on
        // that map.
        pendingBooks = Collections.synchronizedMap(new HashMap<String, Book>());
        downloadStates = Collections.synchronizedMap(new HashMap<String, Boolean>());
        File external = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead. externalRoot has no trailing "/", while internalRoot
        // has one.
        AppPaths.externalRoot = (external != null ? external : getFilesDir()).getPath();
        AppPaths.internalRoot = getFilesDir().getPath() + "/";
    }

}
