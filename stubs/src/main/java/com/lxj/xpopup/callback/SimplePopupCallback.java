// Replaces XPopup's SimpleCallback (XPopup is not served): a PopupCallback to override in part.
package com.lxj.xpopup.callback;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Unlike XPopup's SimpleCallback, it has no keyboard-state or drag hooks to override.
 */
public class SimplePopupCallback implements PopupCallback {
    @Override
    public void onCreated(BasePopupView popupView) {
    }

    @Override
    public void beforeShow(BasePopupView popupView) {
    }

    @Override
    public void onShow(BasePopupView popupView) {
    }

    @Override
    public void beforeDismiss(BasePopupView popupView) {
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    @Override
    public void onClickOutside(BasePopupView popupView) {
    }
}
