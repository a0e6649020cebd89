// Replaces XPopup's BottomPopupView (XPopup is not served): content at the bottom, dragged down to dismiss.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Dragging moves only the content: the shadow keeps its colour and no drag callback is sent,
 * whereas XPopup fades the shadow with the drag and reports each step to the callback.
 */
public class BottomPopupView extends BasePopupView {
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean canDrag;

    public BottomPopupView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return startDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getPopupImplView();
        if (!dragging) {
            startDrag(event);
        }
        if (!dragging || content == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            content.setTranslationY(Math.max(0f, event.getY() - downY));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Dragged past a third of its height it goes; otherwise it springs back.
            if (content.getTranslationY() > content.getHeight() / 3f) {
                dismiss();
            } else {
                content.animate().translationY(0f).setDuration(popupInfo.animationDuration).start();
            }
        }
        return true;
    }

    /** A downward move from a touch that began on the content starts a drag. */
    private boolean startDrag(MotionEvent event) {
        View content = getPopupImplView();
        if (!popupInfo.enableDrag || content == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
            canDrag = event.getY() >= content.getTop();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && canDrag && event.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }
}
