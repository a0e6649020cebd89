// Replaces XPopup's AttachListPopupView (XPopup is not served): a list of strings attached to a view.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private String[] data = new String[0];
    private int[] iconIds;
    private OnSelectListener selectListener;

    /** 0 for either layout: plain views. */
    public AttachListPopupView(Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected View createImplView() {
        // With 0 for either layout id this builds plain views, unlike XPopup, which inflates its
        // own default list and item layouts.
        return ListBinder.build(this, bindLayoutId, bindItemLayoutId, null, data, iconIds, -1, selectListener);
    }
}
