// Replaces XPopup's AttachPopupView (XPopup is not served): content placed below (or above) popupInfo.atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Places the content only against popupInfo.atView: with no atView it stays at the top-left and
 * shows anyway, where XPopup throws, and a touch point is never used.
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupImplView();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        int[] popupAt = new int[2];
        getLocationInWindow(popupAt);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = anchorAt[0] - popupAt[0] + popupInfo.offsetX;
        int below = anchorAt[1] - popupAt[1] + anchor.getHeight() + popupInfo.offsetY;
        int above = anchorAt[1] - popupAt[1] - height - popupInfo.offsetY;
        // Below the anchor when it fits there, or when it fits above no better.
        int y = below + height <= getHeight() - getPaddingBottom() || above < getPaddingTop() ? below : above;
        x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - width));
        content.layout(x, y, x + width, y + height);
    }
}
