/*
 * Downloads one image, chosen by index from a shared list, into local storage unless a file with
 * that name already exists, and then reports to the TaskCounter. Several runnables can share one
 * list and one counter, each with its own index.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.view.browser.TaskCounter;

import java.io.File;
import java.util.List;
import java.util.Map;

final class ImageDownloadRunnable
    implements
        Runnable
{
    
    private int index;
    private List images;
    private TaskCounter counter;
    
    ImageDownloadRunnable(List images, int index, TaskCounter counter)
    {
        this.images = images;
        this.index = index;
        this.counter = counter;
    }
    
    @Override
    public final void run()
    {
        // Each list entry is a Map that carries "fileName" and "url" keys.
        String fileName = (String) ((Map) images.get(index)).get("fileName");
        String storagePath = AppUtil.getStoragePath();
        // The directory depends on useExternalStorage: AppPaths.imageDir when true, otherwise the
        // fixed "/reader/page/image/" path. Both the existence check and the download use
        // storagePath joined with that same directory.
        if (AppUtil.useExternalStorage())
        {
            String filePath = storagePath + AppPaths.imageDir + fileName;
            File file = new File(filePath);
            // An existing file is reused, so repeated runs skip the network for images already
            // stored.
            if (!file.exists())
            {
                try
                {
                    ApiService.downloadFile((String) ((Map) images.get(index)).get("url"), AppPaths.imageDir, fileName);
                }
                catch (Exception e)
                {
                    // Download errors are only logged, so onTaskDone below still runs for a failed
                    // image.
                    e.printStackTrace();
                }
            }
            counter.onTaskDone();
        }
        else
        {
            String destRootPath = storagePath + "/reader/page/image/" + fileName;
            File destFile = new File(destRootPath);
            if (!destFile.exists())
            {
                try
                {
                    ApiService.downloadFile((String) ((Map) images.get(index)).get("url"), "/reader/page/image/", fileName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            counter.onTaskDone();
        }
    }
    
}
