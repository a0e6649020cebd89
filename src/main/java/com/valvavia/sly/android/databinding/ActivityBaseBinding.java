/*
 * Gives typed access to the views of the activity_base layout, found once right after inflation,
 * so callers reach the title bar and both containers without looking up ids again. Either inflate
 * overload inflates the layout without attaching it, adds it to the parent only when asked, and
 * passes the inflated root to bind. bind checks for each required id in a fixed order and builds
 * the binding only when every lookup succeeds; otherwise it throws with the first missing id. The
 * root view itself must be a RelativeLayout, because bind casts it to one.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * Holds the views of the activity_base layout that every screen is built in: the title bar (the
 * included layout_title_bar), the container the screen's own layout goes into, and the container
 * the loading view is laid over everything in.
 */
public final class ActivityBaseBinding implements ViewBinding {
    /**
     * Kept private; callers reach the root only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final RelativeLayout toolbar;

    @NonNull
    public final ImageView titleBarBack;

    @NonNull
    public final FrameLayout titleBarRight;

    @NonNull
    public final View titleBarLine;

    @NonNull
    public final TextView titleBarTitle;

    /**
     * Private, so instances come only from bind, which passes a view it has already found for
     * every argument.
     */
    private ActivityBaseBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout contentContainer, @NonNull FrameLayout loadingContainer,
            @NonNull RelativeLayout toolbar, @NonNull ImageView titleBarBack,
            @NonNull FrameLayout titleBarRight, @NonNull View titleBarLine,
            @NonNull TextView titleBarTitle) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.loadingContainer = loadingContainer;
        this.toolbar = toolbar;
        this.titleBarBack = titleBarBack;
        this.titleBarRight = titleBarRight;
        this.titleBarLine = titleBarLine;
        this.titleBarTitle = titleBarTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params, and makes the
        // call return the layout's own top view rather than the parent, which is what bind needs
        // as its root.
        View root = inflater.inflate(R.layout.activity_base, parent, false);
        // A true flag needs a non-null parent, since addView is called on it; the one-argument
        // inflate always passes false and so never reaches this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an inflated activity_base; throws NullPointerException naming the first id it does
     * not find.
     */
    @NonNull
    public static ActivityBaseBinding bind(@NonNull View rootView) {
        // Holds the id currently being checked, so after a break it still names the view that was
        // not found.
        int id;
        // A break out of this labeled block skips the return and falls through to the throw below.
        missingId:
        {
            id = R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.loading_container;
            FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            // The toolbar and the title_bar_* views are looked up from the same root, so the
            // included title bar has to sit somewhere under it.
            id = R.id.toolbar;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.title_bar_back;
            ImageView titleBarBack = ViewBindings.findChildViewById(rootView, id);
            if (titleBarBack == null) {
                break missingId;
            }

            id = R.id.title_bar_right;
            FrameLayout titleBarRight = ViewBindings.findChildViewById(rootView, id);
            if (titleBarRight == null) {
                break missingId;
            }

            id = R.id.title_bar_line;
            View titleBarLine = ViewBindings.findChildViewById(rootView, id);
            if (titleBarLine == null) {
                break missingId;
            }

            id = R.id.title_bar_title;
            TextView titleBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (titleBarTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's top view is not a RelativeLayout.
            return new ActivityBaseBinding((RelativeLayout) rootView, contentContainer,
                    loadingContainer, toolbar, titleBarBack, titleBarRight, titleBarLine,
                    titleBarTitle);
        }
        // getResourceName returns the full resource name, so the message reads like "Missing
        // required view with ID: <package>:id/title_bar_line" instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
