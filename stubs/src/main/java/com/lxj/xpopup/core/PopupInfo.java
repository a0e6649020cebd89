// Replaces XPopup's PopupInfo (XPopup is not served): the settings a popup is shown with.
package com.lxj.xpopup.core;

import android.view.View;
import com.lxj.xpopup.callback.PopupCallback;
import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** List popups dismiss themselves after an item is picked. */
    public boolean autoDismiss = true;
    public boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean hasStatusBar = true;
    /** The status bar takes the shadow colour while the popup shows. */
    public boolean hasStatusBarShadow = false;
    public boolean hasNavigationBar = true;
    public boolean isLightStatusBar = false;
    /** Dismissing drops the inflated views, so a later show inflates and runs onCreate again. */
    public boolean isDestroyOnDismiss = false;
    /** Touches outside the content reach the views below. */
    public boolean isTouchThrough = false;
    public boolean isClickThrough = false;
    /** Popups here are always views in the activity's window, never dialogs. */
    public boolean isViewMode = false;
    /** Bottom popups can be dragged down to dismiss. */
    public boolean enableDrag = true;
    /** The content keeps clear of the soft keyboard. */
    public boolean moveUpToKeyboard = true;
    /** The first EditText gets the focus and the keyboard when shown. */
    public boolean autoFocusEditText = true;
    /** Waits until the queued popup showing now is dismissed. */
    public boolean showInQueue = false;
    public View atView;
    public int offsetX;
    public int offsetY;
    /** null: the popup kind's own animation. */
    public PopupAnimation popupAnimation;
    public int animationDuration = 300;
    public PopupCallback xPopupCallback;
}
