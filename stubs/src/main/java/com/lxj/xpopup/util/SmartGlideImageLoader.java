// Replaces XPopup's SmartGlideImageLoader (XPopup is not served): fetches images through Glide's cache.
package com.lxj.xpopup.util;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import java.io.File;

public class SmartGlideImageLoader implements XPopupImageLoader {
    /** null when the image cannot be fetched. */
    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
