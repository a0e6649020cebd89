// Replaces XPopup's BubbleAttachPopupView (XPopup is not served): an attached popup on a rounded bubble.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A plain rounded background, with none of the arrow toward the anchor that XPopup's bubble draws.
 */
public class BubbleAttachPopupView extends AttachPopupView {
    private final GradientDrawable bubble = new GradientDrawable();

    public BubbleAttachPopupView(Context context) {
        super(context);
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected View createImplView() {
        View view = super.createImplView();
        if (view != null) {
            view.setBackground(bubble);
        }
        return view;
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubble.setColor(color);
        return this;
    }
}
