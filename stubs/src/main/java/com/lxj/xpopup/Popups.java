// Replaces XPopup's XPopup class (XPopup is not served); PopupBuilder is its Builder under the name ALIASES row 9 keeps.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import com.lxj.xpopup.callback.PopupCallback;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class Popups {
    private Popups() {
    }

    public static class PopupBuilder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder dismissOnBackPressed(boolean value) {
            popupInfo.dismissOnBackPressed = value;
            return this;
        }

        public PopupBuilder dismissOnTouchOutside(boolean value) {
            popupInfo.dismissOnTouchOutside = value;
            return this;
        }

        public PopupBuilder autoDismiss(boolean value) {
            popupInfo.autoDismiss = value;
            return this;
        }

        public PopupBuilder hasShadowBg(boolean value) {
            popupInfo.hasShadowBg = value;
            return this;
        }

        public PopupBuilder shadowBgColor(int color) {
            popupInfo.shadowBgColor = color;
            return this;
        }

        public PopupBuilder hasStatusBar(boolean value) {
            popupInfo.hasStatusBar = value;
            return this;
        }

        public PopupBuilder hasStatusBarShadow(boolean value) {
            popupInfo.hasStatusBarShadow = value;
            return this;
        }

        public PopupBuilder hasNavigationBar(boolean value) {
            popupInfo.hasNavigationBar = value;
            return this;
        }

        public PopupBuilder isLightStatusBar(boolean value) {
            popupInfo.isLightStatusBar = value;
            return this;
        }

        public PopupBuilder isDestroyOnDismiss(boolean value) {
            popupInfo.isDestroyOnDismiss = value;
            return this;
        }

        public PopupBuilder isTouchThrough(boolean value) {
            popupInfo.isTouchThrough = value;
            return this;
        }

        public PopupBuilder isClickThrough(boolean value) {
            popupInfo.isClickThrough = value;
            return this;
        }

        public PopupBuilder isViewMode(boolean value) {
            popupInfo.isViewMode = value;
            return this;
        }

        public PopupBuilder enableDrag(boolean value) {
            popupInfo.enableDrag = value;
            return this;
        }

        /** Not an XPopup option: the same as enableDrag. */
        public PopupBuilder dragToDismiss(boolean value) {
            return enableDrag(value);
        }

        /** Not an XPopup option and nothing here drags to the centre, so it sets nothing. */
        public PopupBuilder dragToCenter(boolean value) {
            return this;
        }

        /** Not an XPopup option: waits for the queued popup showing now to be dismissed. */
        public PopupBuilder showInQueue(boolean value) {
            popupInfo.showInQueue = value;
            return this;
        }

        public PopupBuilder moveUpToKeyboard(boolean value) {
            popupInfo.moveUpToKeyboard = value;
            return this;
        }

        public PopupBuilder autoFocusEditText(boolean value) {
            popupInfo.autoFocusEditText = value;
            return this;
        }

        public PopupBuilder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public PopupBuilder offsetX(int offsetX) {
            popupInfo.offsetX = offsetX;
            return this;
        }

        public PopupBuilder offsetY(int offsetY) {
            popupInfo.offsetY = offsetY;
            return this;
        }

        public PopupBuilder popupAnimation(PopupAnimation animation) {
            popupInfo.popupAnimation = animation;
            return this;
        }

        public PopupBuilder animationDuration(int duration) {
            popupInfo.animationDuration = duration;
            return this;
        }

        public PopupBuilder setPopupCallback(PopupCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /** 0 for either layout: plain views. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            AttachListPopupView popupView = new AttachListPopupView(context, bindLayoutId, bindItemLayoutId)
                    .setStringData(data, iconIds)
                    .setOnSelectListener(selectListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /** 0 for either layout: plain views; checkedPosition -1: nothing checked. */
        public BottomListPopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                                OnSelectListener selectListener, int bindLayoutId, int bindItemLayoutId) {
            BottomListPopupView popupView = new BottomListPopupView(context, bindLayoutId, bindItemLayoutId)
                    .setStringData(title, data, iconIds)
                    .setCheckedPosition(checkedPosition)
                    .setOnSelectListener(selectListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
