package base

/**
 * Anything that sends requests: activities, fragments, popups, views. The request callbacks report
 * the start, end and failure of each request to it under the request id the caller chose; every
 * member has a default, so an implementer overrides only what it shows.
 */
interface BaseView {
    fun start(requestCode: Int) {
    }

    fun end(requestCode: Int) {
    }

    fun error(e: Throwable?, requestCode: Int) {
    }

    fun showLoading(isShowProgressBar: Boolean): Int {
        return 0
    }

    fun hideLoading() {
    }

    fun showRefresh(isShowRefreshStatus: Boolean) {
    }

    /**
     * Whether the request with this id shows the loading state between start and end; none does
     * unless an implementer names it.
     */
    fun isLoadingEnable(requestCode: Int): Boolean {
        return false
    }
}
