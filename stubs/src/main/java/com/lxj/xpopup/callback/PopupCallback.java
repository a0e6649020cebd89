// Replaces XPopup's XPopupCallback (XPopup is not served): hears a popup's lifecycle.
package com.lxj.xpopup.callback;

import com.lxj.xpopup.core.BasePopupView;

public interface PopupCallback {
    /** Once, after the popup's layout is inflated and its onCreate has run. */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** True when the callback handled the back press, so the popup stays. */
    boolean onBackPressed(BasePopupView popupView);

    void onClickOutside(BasePopupView popupView);
}
