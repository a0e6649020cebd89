// Replaces Matisse's IncapableCause (com.zhihu.matisse, not served): why a picked item is refused.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {

    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || cause.message == null) return;
        Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
    }
}
