/*
 * Forwards each download task event from the Aria scheduler to the @Download method of a
 * RecommendMobileGameView (Aria's annotation processor is not served, so the proxy it would
 * generate is written here). Aria finds it by name when the view registers itself.
 */
package com.valvavia.sly.android.view

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `RecommendMobileGameView$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: RecommendMobileGameView

    override fun setListener(o: Any) {
        obj = o as RecommendMobileGameView
    }

    override fun onWait(task: DownloadTask) {
        obj.onTaskWait(task)
    }

    override fun onPre(task: DownloadTask) {
        obj.onTaskPre(task)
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

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        obj.onTaskFail(task, e)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.onTaskComplete(task)
    }
}
