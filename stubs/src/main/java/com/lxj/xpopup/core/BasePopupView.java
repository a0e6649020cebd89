// Replaces XPopup's BasePopupView (XPopup is not served): a popup laid over the activity's decor view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.lxj.xpopup.callback.PopupCallback;
import com.lxj.xpopup.enums.PopupAnimation;
import java.util.ArrayList;

/**
 * Shows itself by adding a full-screen view to the activity's decor view and removes that view on
 * dismiss, whereas XPopup by default hosts the popup in a dialog.
 */
public abstract class BasePopupView extends FrameLayout {
    /** Queued popups (showInQueue) waiting for the one showing now. */
    private static final ArrayList<BasePopupView> waiting = new ArrayList<>();
    private static BasePopupView queueHead;

    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created;
    private boolean shown;
    private OnBackPressedCallback backCallback;
    private Integer oldStatusBarColor;

    public BasePopupView(Context context) {
        super(context);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int bottom = bars.bottom;
            if (popupInfo.moveUpToKeyboard) {
                bottom = Math.max(bottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
            }
            v.setPadding(bars.left, bars.top, bars.right, bottom);
            return insets;
        });
    }

    /** The layout inflated into the popup; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 0: no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** 0: no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** 0: as the layout asks. */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0: as the layout asks. */
    protected int getPopupHeight() {
        return 0;
    }

    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.NoAnimation;
    }

    /** Where the content sits in the popup. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** The content view; builds it from getImplLayoutId() unless overridden. */
    protected View createImplView() {
        int layoutId = getImplLayoutId();
        return layoutId == 0 ? null : LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    public View getPopupImplView() {
        return implView;
    }

    /** Runs once, after the content is inflated and the popup attached. */
    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void doAfterShow() {
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        if (popupInfo.autoFocusEditText) {
            EditText editText = findEditText(this);
            if (editText != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isShow() {
        return shown;
    }

    public boolean isDismiss() {
        return !shown;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        if (shown || activity == null || activity.isFinishing()) {
            return this;
        }
        if (popupInfo.showInQueue) {
            if (queueHead != null && queueHead != this && queueHead.isShow()) {
                if (!waiting.contains(this)) {
                    waiting.add(this);
                }
                return this;
            }
            queueHead = this;
        }
        shown = true;
        if (implView == null) {
            implView = createImplView();
            if (implView != null) {
                FrameLayout.LayoutParams params = implView.getLayoutParams() instanceof FrameLayout.LayoutParams
                        ? (FrameLayout.LayoutParams) implView.getLayoutParams()
                        : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = getContentGravity();
                addView(implView, params);
            }
        }
        // Set at once, where XPopup fades the shadow in as the popup shows and out as it is
        // dismissed.
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : 0);
        int flags = 0;
        if (!popupInfo.hasStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!popupInfo.hasNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (popupInfo.isLightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        setSystemUiVisibility(flags);
        Window window = activity.getWindow();
        if (popupInfo.hasShadowBg && popupInfo.hasStatusBarShadow) {
            oldStatusBarColor = window.getStatusBarColor();
            window.setStatusBarColor(popupInfo.shadowBgColor);
        }
        ((ViewGroup) window.getDecorView()).addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewCompat.requestApplyInsets(this);
        if (!created) {
            created = true;
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        beforeShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow(this);
        }
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackPressed();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        } else {
            setFocusableInTouchMode(true);
            requestFocus();
            setOnKeyListener((v, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
            });
        }
        animateIn();
        // Runs as soon as the enter animation starts, so onShow and the onShow callback come
        // before the animation ends, whereas XPopup calls them once it has finished.
        doAfterShow();
        return this;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        beforeDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        // The content is reset and removed at once, with no exit animation, and onDismiss follows
        // straight away, whereas XPopup animates the popup out and calls onDismiss only after
        // that.
        if (implView != null) {
            implView.animate().cancel();
            implView.setAlpha(1f);
            implView.setScaleX(1f);
            implView.setScaleY(1f);
            implView.setTranslationX(0f);
            implView.setTranslationY(0f);
        }
        Activity activity = getActivity();
        if (activity != null && oldStatusBarColor != null) {
            activity.getWindow().setStatusBarColor(oldStatusBarColor);
        }
        oldStatusBarColor = null;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            implView = null;
            created = false;
        }
        if (queueHead == this) {
            queueHead = null;
            while (!waiting.isEmpty() && (queueHead == null || !queueHead.isShow())) {
                waiting.remove(0).show();
            }
        }
    }

    private void onBackPressed() {
        PopupCallback callback = popupInfo.xPopupCallback;
        if (popupInfo.dismissOnBackPressed && (callback == null || !callback.onBackPressed(this))) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (implView != null && event.getX() >= implView.getLeft() && event.getX() < implView.getRight()
                && event.getY() >= implView.getTop() && event.getY() < implView.getBottom()) {
            return true;
        }
        boolean through = popupInfo.isTouchThrough || popupInfo.isClickThrough;
        // Passing touches through means no ACTION_UP will follow, so the popup goes at the touch.
        int dismissAction = through ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
        if (event.getAction() == dismissAction) {
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onClickOutside(this);
            }
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        }
        return !through;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        if (child != implView) {
            super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        int width = childSpec(widthSpec, getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin + widthUsed,
                params.width, getPopupWidth(), getMaxWidth());
        int height = childSpec(heightSpec, getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin + heightUsed,
                params.height, getPopupHeight(), getMaxHeight());
        child.measure(width, height);
    }

    private static int childSpec(int parentSpec, int padding, int size, int fixed, int max) {
        if (fixed > 0) {
            return MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY);
        }
        int spec = getChildMeasureSpec(parentSpec, padding, size);
        int mode = MeasureSpec.getMode(spec);
        if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max)) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return spec;
    }

    private void animateIn() {
        View content = implView;
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        if (content == null || animation == PopupAnimation.NoAnimation) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        switch (animation) {
            case ScaleAlphaFromCenter:
                content.setScaleX(0.85f);
                content.setScaleY(0.85f);
                content.setAlpha(0f);
                content.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(popupInfo.animationDuration).start();
                break;
            case TranslateFromBottom:
                content.setTranslationY(metrics.heightPixels);
                content.animate().translationY(0f).setDuration(popupInfo.animationDuration).start();
                break;
            case ScrollAlphaFromLeft:
                content.setTranslationX(-metrics.widthPixels);
                content.setAlpha(0f);
                content.animate().translationX(0f).alpha(1f).setDuration(popupInfo.animationDuration).start();
                break;
            // Any other animation shows the content without movement, whereas XPopup has an
            // animator for each of its animation kinds.
            default:
                break;
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
