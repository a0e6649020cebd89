/*
 * Forwards each download task event from the Aria scheduler to the method of the same name on a
 * MobileGameAreaFragment, passing the same arguments. setListener must run before any event
 * arrives, because obj is lateinit and reading it earlier throws.
 */
package com.valvavia.sly.android.fragment.home

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `MobileGameAreaFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * setListener casts to MobileGameAreaFragment, so passing any other object throws
     * ClassCastException.
     */
    private lateinit var obj: MobileGameAreaFragment
    override fun setListener(o: Any) {
        obj = o as MobileGameAreaFragment
    }

    override fun onWait(task: DownloadTask) {
        obj.onWait(task)
    }

    override fun onPre(task: DownloadTask) {
        obj.onPre(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.onTaskRunning(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        obj.onTaskResume(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.onTaskStop(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        obj.onTaskCancel(task)
    }

    /**
     * The failure exception reaches the fragment unchanged, together with its task.
     */
    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        obj.onTaskFail(task, e)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.onTaskComplete(task)
    }
}
