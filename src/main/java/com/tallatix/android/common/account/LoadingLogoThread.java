/*
 * Background thread that fetches the current loading-logo record from the API and stores its URL
 * and its start and stop times in Preferences. It downloads the logo image into the reader logo
 * directory when the URL changed or the local file is missing. Any exception, including network or
 * parse failures, is printed and ends the thread with no retry.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.LogoInfo;

import java.io.File;

final class LoadingLogoThread extends Thread {

    /** 数据请求对象 */
    private DataRequester manager;


    LoadingLogoThread(DataRequester dataRequester) {
        manager = dataRequester;
    }

    @Override
    public final void run() {
        try {
            LogoInfo logo = manager.dataSource.getLoadingLogo();
            // 返回错误码152则重新登录并重新调用接口
            if (logo.getStatus().getCode() == 152) {
                // Status 152 gets one relogin and one retry. Any other final status than
                // 100 leaves the stored logo untouched.
                manager.relogin();
                logo = manager.dataSource.getLoadingLogo();
            }
            if (logo.getStatus().getCode() == 100) {
                // Read before the new URL is stored just below, because the change check further
                // down compares against this previous value.
                String oldLogoURL = Preferences.getString("loadingLogoUrl");
                String newLogoURL = logo.getUrl();
                Preferences.putString("loadingLogoUrl", logo.getUrl());
                Preferences.putLong("loadingLogoStartTime", Long.valueOf(logo.getStartTime()));
                Preferences.putLong("loadingLogoStopTime", Long.valueOf(logo.getStopTime()));
                if (!oldLogoURL.equals(newLogoURL)) {
                    //访问的URL跟原来的URL不一样则删除原有记录再下载新对象
                    File logoFile = new File(AppUtil.getStoragePath() + "/reader/logo/"
                            + AppPaths.LOADING_LOGO_FILE);
                    // Deleting first means that a failed download of the new URL leaves no file,
                    // rather than the image of the old URL.
                    if (logoFile.exists()) {
                        logoFile.delete();
                    }
                    //开始下载
                    ApiService.downloadFile(newLogoURL, "/reader/logo/", AppPaths.LOADING_LOGO_FILE);
                } else {
                    File logoFile = new File(AppUtil.getStoragePath() + "/reader/logo/"
                            + AppPaths.LOADING_LOGO_FILE);
                    // With an unchanged URL the image is downloaded again only when the file is
                    // absent, for example after storage was cleared.
                    if (!logoFile.exists()) {
                        //访问的URL跟原来的URL一样且本地没有对象则下载
                        ApiService.downloadFile(newLogoURL, "/reader/logo/",
                                AppPaths.LOADING_LOGO_FILE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
