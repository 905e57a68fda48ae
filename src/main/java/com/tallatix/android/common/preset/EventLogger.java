package com.tallatix.android.common.preset;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;

/**
 * 用户行为日志: buffers the events until they are written to the behaviour file.
 */
public enum EventLogger {

    INSTANCE;

    /** The events not yet written or uploaded. */
    private final StringBuffer buffer = new StringBuffer();

    /**
     * Records an event with the current time. With flushNow, the buffered events are appended to
     * the behaviour file. Never throws.
     *
     * @param event    the event name
     * @param flushNow write the buffer to the file now
     */
    public synchronized void logEvent(String event, boolean flushNow) {
        try {
            // Each event is one line of the form "event|time".
            buffer.append(event).append("|").append(AppUtil.getCurrentTime()).append("\n");
            if (flushNow) {
                // The buffer is emptied before the save, so a failed save does not keep those
                // events for a later flush.
                String content = getLogContent();
                // The folder depends on whether external storage is in use.
                ApiService.saveFile(content.getBytes(), AppUtil.useExternalStorage() ? AppPaths.SDCARD_PATH : "/reader/",
                        AppPaths.USER_BEHAVIOR_FILE, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the buffered events ("" if none) and empties the buffer.
     */
    public synchronized String getLogContent() {
        // Runs under the same lock as logEvent, so no event lands between reading and emptying the
        // buffer.
        String content = buffer.toString();
        buffer.setLength(0);
        return content;
    }
}
