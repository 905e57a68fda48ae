/*
 * Base for counting finished tasks against a fixed total; each subclass decides what onTaskDone
 * does with the count.
 */
package com.tallatix.android.view.browser;

/**
 * 计数已完成的任务
 */
public abstract class TaskCounter {

    /** 已完成的任务数 */
    protected int count;
    /** 任务总数 */
    protected int total;

    protected TaskCounter(int total) {
        this.total = total;
    }

    /** 一个任务完成时调用 */
    public abstract void onTaskDone();
}
