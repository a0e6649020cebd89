// Replaces XPopup's XPopupImageLoader (XPopup is not served): fetches an image as a file.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import java.io.File;

public interface XPopupImageLoader {
    /** Blocks until the image is at hand, so it must not run on the main thread. */
    File getImageFile(Context context, Object uri);
}
