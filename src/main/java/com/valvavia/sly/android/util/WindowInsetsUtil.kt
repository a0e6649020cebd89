/*
 * Reads the navigation-bar inset of an activity's decor view through the AndroidX compat insets
 * API and reports the bottom height in pixels and whether the bar counts as visible. Visible
 * always means the system reports the navigation bars as visible and the bottom inset is above
 * zero, so a bar on the side of the screen counts as hidden. Callers either query once (height,
 * visibility or both as a pair), get a callback through InsetsListener once the decor view is
 * attached, or register a listener that fires on every insets dispatch. One further helper hides
 * the bars through an insets controller.
 */
package com.valvavia.sly.android.util

import android.app.Activity
import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Has no instance state; all helpers are in the companion, so they can be called as
 * WindowInsetsUtil.name or InsetsHelper.name.
 */
class WindowInsetsUtil {

    // 回调接口
    interface InsetsListener {
        /**
         * navigationBarHeight is the bottom inset in pixels; isVisible is false whenever that
         * height is 0.
         */
        fun onInsetsChanged(navigationBarHeight: Int, isVisible: Boolean)
    }

    companion object InsetsHelper {

        // 统一的状态处理逻辑
        private fun handleApplyInsets(
            listener: InsetsListener,
            view: View,
            insets: WindowInsets
        ): WindowInsets {
            // 使用 ViewCompat 获取 WindowInsetsCompat
            val windowInsets =
                ViewCompat.getRootWindowInsets(view) ?: return insets
            // Values come from the view's root insets, not from the insets argument; when no root
            // insets exist, the function has already returned without calling the listener.
            val navigationBars =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val isVisible =
                windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                        navigationBars.bottom > 0
            listener.onInsetsChanged(navigationBars.bottom, isVisible)
            // The given insets are returned unchanged, so dispatch continues with what the default
            // handling produced.
            return insets
        }

        // 获取当前导航栏高度（单位 px）
        fun getNavigationBarHeight(activity: Activity): Int {
            val view = activity.window.decorView
            val windowInsets =
                ViewCompat.getRootWindowInsets(view) ?: return 0
            val navigationBars =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            return navigationBars.bottom
        }

        // 获取导航栏状态（已附加到窗口时立即回调，否则等待附加后回调）
        fun observeNavigationBarInsets(activity: Activity, listener: InsetsListener) {
            val view = activity.window.decorView
            // An attached view reports at once; an unattached view gets an attach listener that
            // reports on attach, and because that listener is never removed it reports again on
            // every later attach.
            if (view.isAttachedToWindow) {
                // 立即获取初始状态
                val windowInsets =
                    ViewCompat.getRootWindowInsets(view)!!
                val navigationBars =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val isVisible =
                    windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                            navigationBars.bottom > 0
                listener.onInsetsChanged(navigationBars.bottom, isVisible)
            } else {
                // 若视图未附加到窗口，添加监听等待附加后获取
                view.addOnAttachStateChangeListener(object :
                    View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        val windowInsets =
                            ViewCompat.getRootWindowInsets(v)!!
                        val navigationBars =
                            windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                        val isVisible =
                            windowInsets.isVisible(
                                WindowInsetsCompat.Type.navigationBars()
                            ) && navigationBars.bottom > 0
                        listener.onInsetsChanged(navigationBars.bottom, isVisible)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
        }

        // 通过 View.setOnApplyWindowInsetsListener 监听导航栏状态
        fun setApplyInsetsListener(activity: Activity, listener: InsetsListener) {
            val view = activity.window.decorView
            // Replaces any earlier OnApplyWindowInsetsListener on the decor view;
            // v.onApplyWindowInsets runs the view's default handling first, then the listener is
            // told the state on every dispatch.
            view.setOnApplyWindowInsetsListener { v, insets ->
                handleApplyInsets(listener, v, v.onApplyWindowInsets(insets))
            }
        }

        // 工具方法：判断导航栏是否可见
        fun isNavigationBarVisible(activity: Activity): Boolean {
            val view = activity.window.decorView
            val windowInsets =
                ViewCompat.getRootWindowInsets(view) ?: return false
            val navigationBars =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            return windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                    navigationBars.bottom > 0
        }

        // 主动隐藏导航栏
        fun hideNavigationBar(activity: Activity) {
            // Only hides the bars; showing them again or setting their swipe behavior is left to
            // other code.
            val windowInsetsController = WindowInsetsControllerCompat(
                activity.window,
                activity.window.decorView
            )
            windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        }

        // 获取当前导航栏状态（可见性 + 高度）
        fun getNavigationBarState(activity: Activity): Pair<Boolean, Int> {
            val view = activity.window.decorView
            val windowInsets =
                ViewCompat.getRootWindowInsets(view) ?: return false to 0
            val navigationBars =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val isVisible =
                windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                        navigationBars.bottom > 0
            // With no root insets the pair is (false, 0); otherwise it is (visible, bottom px), so
            // a 126 px bar that is shown gives (true, 126).
            return isVisible to navigationBars.bottom
        }
    }
}
