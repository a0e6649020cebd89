/*
 * Hosts one RecentContactStrangerFragment and offers a menu action that clears all strangers it
 * lists. The Bundle given to start travels as the EXTRA_ARGS extra. onCreate and onNewIntent keep
 * it in arguments, and addFragment builds a fresh fragment from it, so a new intent replaces the
 * shown list. The more button opens an attach list whose single entry leads to a confirmation
 * dialog, and only its OK button calls clearAllStrangers on the fragment added last.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.databinding.ActivityRecentContactStrangerBinding
import com.valvavia.sly.android.dialog.CommonPopupCenter
import com.valvavia.sly.android.fragment.RecentContactStrangerFragment
import listener.OnMyClickListener
import com.lxj.xpopup.XPopup

class RecentContactStrangerActivity : VbBaseActivity<ActivityRecentContactStrangerBinding>() {

    /**
     * Always points at the fragment added last, so clear-all reaches the one on screen.
     */
    private var fragment: RecentContactStrangerFragment? = null
    private var arguments: Bundle? = null

    override fun initToolbar() {
        super.initToolbar()
        // The toolbar is hidden if the layout has one; back and more are handled by ivBack and
        // ivMore in the binding.
        val toolbar: View? = findViewById(R.id.toolbar);
        if (toolbar != null) toolbar.visibility = View.GONE
        setStatusBar(android.R.color.transparent, android.R.color.transparent, isDarkFont = true)
    }

    override fun initData() {
        addFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The new intent's bundle replaces the old arguments, even when it is null.
        arguments = intent?.getBundleExtra(EXTRA_ARGS)
        addFragment()
    }

    fun addFragment() {
        val fragment = RecentContactStrangerFragment.newInstance(arguments)
        this.fragment = fragment
        // replace removes whatever sits in fl_container, so repeated calls leave one fragment;
        // commitAllowingStateLoss also commits after state is saved, but the change may then be
        // lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment, "RecentContactStrangerFragment")
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the arguments exist for any setup that call runs; saved
        // state is read only when the intent carries no bundle.
        arguments = intent?.getBundleExtra(EXTRA_ARGS) ?: savedInstanceState?.getBundle(EXTRA_ARGS)
        super.onCreate(savedInstanceState)
    }

    override fun bindListener() {
        viewBinding?.ivBack?.setOnClickListener {
            onBackPressed()
            finish()
        }
        viewBinding?.ivMore?.setOnClickListener { showOptionsMenu() }
    }

    fun showOptionsMenu() {
        val attachList = arrayOf("清空全部")

        XPopup.Builder(this).hasShadowBg(false)
            .isDestroyOnDismiss(true)
            .atView(viewBinding?.ivMore)
            .offsetX(12).offsetY(12)
            .asAttachList(attachList, null, { _, s: String ->
                showClearAllDialog(s)
            }, R.layout.attach_room_list_view, R.layout.attach_room_list_item_view).show()
    }

    fun showClearAllDialog(s: String) {
        // Only the entry labelled "清空全部" opens the dialog; any other label does nothing.
        if ("清空全部" == s) {
            val clickListener: OnMyClickListener = object : OnMyClickListener {
                override fun onClick(v: View?) {
                    if (v?.id == R.id.btn_ok) {
                        fragment?.clearAllStrangers()
                    }
                }
            }

            val popup = CommonPopupCenter(
                this,
                "",
                getString(R.string.message_clean_stranger_content),
                "取消",
                "确定"
            )
            popup.setOnMyClickListener(clickListener)
            // Back press and outside touches can't dismiss it, so the choice is left to its
            // buttons.
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(popup).show()
        }
    }

    companion object {
        const val EXTRA_ARGS = "args"

        fun start(activity: Activity, bundle: Bundle? = null) {
            val intent = Intent(activity, RecentContactStrangerActivity::class.java)
            // A null bundle is stored too; getBundleExtra then returns null and the fragment gets
            // null arguments.
            intent.putExtra(EXTRA_ARGS, bundle)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityRecentContactStrangerBinding {
        return ActivityRecentContactStrangerBinding.inflate(inflater, container, true)
    }
}
