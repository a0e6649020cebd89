/*
 * Forwards each download task event from the Aria scheduler to the @Download method of a
 * RecommendMobileGamePopup (Aria's annotation processor is not served, so the proxy it would
 * generate is written here). Aria finds it by name when the popup registers itself.
 */
package com.valvavia.sly.android.dialog

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `RecommendMobileGamePopup$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: RecommendMobileGamePopup

    override fun setListener(o: Any) {
        obj = o as RecommendMobileGamePopup
    }

    override fun onWait(task: DownloadTask) {
        obj.onDownloadWait(task)
    }

    override fun onPre(task: DownloadTask) {
        obj.onDownloadPre(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.onDownloadRunning(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        obj.onDownloadResume(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.onDownloadStop(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        obj.onDownloadCancel(task)
    }

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        obj.onDownloadFail(task, e)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.onDownloadComplete(task)
    }
}
