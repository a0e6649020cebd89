// Replaces Matisse's Filter (com.zhihu.matisse, not served): a rule that may refuse a picked item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter looks at; items of other types pass untouched. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item is accepted, else the reason it is refused. */
    public abstract IncapableCause filter(Context context, Item item);

    public boolean needFiltering(Context context, Item item) {
        MimeType type = MimeType.of(item.mimeType);
        return type != null && constraintTypes().contains(type);
    }
}
