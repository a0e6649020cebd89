// Replaces RewardLayout (com.zhangyf.gift, not served): the vertical strip that gift-reward banners are stacked in.
package com.zhangyf.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RewardLayout extends LinearLayout {

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
