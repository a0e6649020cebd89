/*
 * Shows a panel of face packs as a horizontal tab strip of pack icons above a ViewPager with one
 * ChatFaceItemView page per pack. Packs are requested when the view is attached, and bindFacePacks
 * fills both the tab strip and the pager from the same list, so a tab's position equals its page
 * index. Tapping a tab moves the pager. Selecting a page updates currentPage and rebinds every tab
 * so the highlight follows. Visibility, dismiss and face selection events go out through
 * mFacePaneViewContact.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.ChatFacePackBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ViewChatFacePanelBinding
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener

class ChatFacePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context,attrs, defStyleAttr), RequestListener {
    /**
     * Index of the pager page being shown, which the tab adapter compares with each tab position
     * to pick the highlighted one; it must be updated before the tabs are rebound.
     */
    private var currentPage: Int = 0
    /**
     * Lazy, so it is built on its first use in initViews, during init.
     */
    private val mFaceItemAdapter: BaseQuickAdapter<ChatFacePackBean, BaseViewHolder> by lazy {
        newFaceItemAdapter()
    }
    private val binding: ViewChatFacePanelBinding

    /**
     * All calls on it are null-safe. The close button reads it only inside bindFacePacks, so it
     * has to be assigned before the packs arrive to affect that button.
     */
    var mFacePaneViewContact: FloatViewCallback? = null

    init {
        orientation = VERTICAL
        binding = ViewChatFacePanelBinding.inflate(LayoutInflater.from(context),this)
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HttpUtilV2.fetchEmojiPack(this)
    }

    /**
     * A null item or an empty list reports false visibility and returns early, so any earlier
     * pages stay in place; with three packs, the pager gets three pages and the strip gets three
     * icons.
     */
    fun bindFacePacks(item: ResponseItem<List<ChatFacePackBean>>?) {
        val facePacks = item?.data
        mFacePaneViewContact?.onVisibilityChanged(!facePacks.isNullOrEmpty())
        if (facePacks.isNullOrEmpty()) return
        val pagerAdapter = FaceItemPagerAdapter(facePacks, mFacePaneViewContact)
        // Keeps one page on each side of the current page alive; pages farther away are destroyed
        // and dropped from the adapter's cache.
        binding.vpFace.offscreenPageLimit = 1
        binding.vpFace.adapter = pagerAdapter
        // Copies the pager's index back after the adapter swap so that the highlighted tab matches
        // the page that is shown.
        currentPage = binding.vpFace.currentItem
        mFaceItemAdapter.setList(facePacks)
        // Shown only when isActive() returns true; a null callback hides it.
        binding.ivClose.visibility = if (mFacePaneViewContact?.isActive() == true) View.VISIBLE else View.GONE
    }

    private val faceListView: RecyclerView
        get() = binding.rvFaceTab

    private fun initViews() {
        // Without an animator, tabs rebound on every page change run no item animations.
        faceListView.itemAnimator = null
        faceListView.layoutManager = LinearLayoutManager(faceListView.context, HORIZONTAL, false)
        faceListView.addItemDecoration(SpacingDecoration(SizeUtils.dp2px(12f)))
        // Works because the strip and the pager are filled from the same list in the same order.
        mFaceItemAdapter.setOnItemClickListener { _, _, position ->
            binding.vpFace.currentItem = position
        }
        faceListView.adapter = mFaceItemAdapter
        binding.vpFace.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // Rebinds all tabs so the old highlight is cleared and the new one drawn.
                mFaceItemAdapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        binding.ivClose.setOnClickListener {
            mFacePaneViewContact?.onDismiss()
        }
    }

    private fun newFaceItemAdapter(): BaseQuickAdapter<ChatFacePackBean, BaseViewHolder> {
        return object : BaseQuickAdapter<ChatFacePackBean, BaseViewHolder>(R.layout.tab_face_item) {
            override fun convert(helper: BaseViewHolder, item: ChatFacePackBean) {
                val imageView = helper.getView<ImageView>(R.id.iv_image)
                GlideImageLoader.getInstance().loadImage(context, item.img, imageView)
                // Highlight the tab of the page currently shown
                if (currentPage == helper.bindingAdapterPosition) {
                    helper.itemView.setBackgroundResource(R.drawable.shape_face_pack)
                } else {
                    // A background of 0 clears the highlight that a recycled view may still carry.
                    helper.itemView.setBackgroundResource(0)
                }
            }
        }
    }

    /**
     * Builds one ChatFaceItemView per pack and caches it by position until the pager destroys that
     * page.
     */
    class FaceItemPagerAdapter(var data: List<ChatFacePackBean>, var facePaneViewContact: FloatViewCallback?) : PagerAdapter() {
        private val itemViews: SparseArray<ChatFaceItemView?> = SparseArray()
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
            itemViews.remove(position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reuses the cached page for this position if there is one; otherwise it creates and
            // stores one.
            var itemCodeView = itemViews.get(position)
            if (itemCodeView == null) {
                val context = container.context
                itemCodeView = ChatFaceItemView(context)
                // Tells the page which pack it shows, taken from the code of the pack at the same
                // position.
                itemCodeView.mCode = data[position].code
                // Passes face picks from the page to the panel's callback and asks that callback
                // whether input is allowed.
                itemCodeView.mFaceItemViewContact = object : FloatViewListener {
                    override fun onCommand(faceName: String, faceUrl: String) {
                        facePaneViewContact?.onEvent(faceName, faceUrl)
                    }

                    override fun canHandle(): Boolean {
                        // With no callback, the page is told it cannot handle input.
                        facePaneViewContact ?: return false
                        return facePaneViewContact!!.isEnabled()
                    }

                }
                itemViews.put(position, itemCodeView)
            }
            val itemView = itemCodeView
            container.addView(itemView)
            return itemView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view === obj
        }

        override fun getCount(): Int {
            return data.size
        }
    }
}
