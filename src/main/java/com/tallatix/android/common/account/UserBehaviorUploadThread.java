/*
 * Background thread that writes the EventLogger's log content to the local user-behavior file,
 * uploads that file to the server's user_behavior endpoint, and then deletes it. Nothing is
 * written or sent unless findExistingFile returns a path and the log content is non-empty. Any
 * exception is printed and stops the run.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.FileUtil;

final class UserBehaviorUploadThread extends Thread {
    
    private DataRequester manager;
    
    UserBehaviorUploadThread(DataRequester dataRequester) {
        manager = dataRequester;
    }
    
    @Override
    public final void run() {
        String filePath = null;
        try {
            // External storage selects the SD card path; otherwise the /reader/ directory is used.
            // The same choice decides where the content is saved below.
            Boolean sDcardExist = AppUtil.useExternalStorage();
            if (sDcardExist) {
                filePath = ApiService.findExistingFile(AppPaths.SDCARD_PATH + AppPaths.USER_BEHAVIOR_FILE);
            } else {
                filePath = ApiService.findExistingFile("/reader/" + AppPaths.USER_BEHAVIOR_FILE);
            }
            if (filePath != null) {
                // 上传"user_behavior"信息到服务器端
                EventLogger eventLogger = EventLogger.INSTANCE;
                String content = eventLogger.getLogContent();
                if (content != null && !"".equals(content)) {
                    if (sDcardExist) {
                        ApiService.saveFile(content.getBytes(), AppPaths.SDCARD_PATH,
                                AppPaths.USER_BEHAVIOR_FILE, true, false);
                    } else {
                        ApiService.saveFile(content.getBytes(), "/reader/",
                                AppPaths.USER_BEHAVIOR_FILE, true, false);
                    }
                    ApiService dataSource = manager.dataSource;
                    String url = AppUtil.getBaseUrl() + "/api4/user_behavior/";
                    // If the upload or the parsing throws, the delete below is skipped and the
                    // file stays on disk.
                    ApiService.parseBaseResponseText(dataSource.http.upload(url, filePath));
                    // 上传后删除本地"user_behavior"文件
                    FileUtil.delete(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
