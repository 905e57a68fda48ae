/*
 * Counts finished downloads; when the count reaches the total it calls onAllDone and shuts down
 * the executor that ran them.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.view.browser.DownloadCallback;
import com.tallatix.android.view.browser.TaskCounter;

import java.util.concurrent.ExecutorService;

final class ParallelDownloadCounter
    extends
        TaskCounter
{
    
    private DownloadCallback callback;
    private ExecutorService executor;
    
    ParallelDownloadCounter(int total, DownloadCallback callback, ExecutorService executor)
    {
        super(total);
        this.callback = callback;
        this.executor = executor;
    }
    
    @Override
    public final synchronized void onTaskDone()
    {
        this.count++;
        if (this.count == total)
        {
            callback.onAllDone();
            executor.shutdown();
        }
    }
    
}
