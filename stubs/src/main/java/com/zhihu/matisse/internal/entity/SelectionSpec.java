// Replaces Matisse's SelectionSpec (com.zhihu.matisse, not served): the settings of the picker last opened.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public List<Filter> filters;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int gridExpectedSize;
    public int orientation;
    public float thumbnailScale;
    public boolean originalable;
    public int originalMaxSize;
    public ImageEngine imageEngine;
    /** The camera helper of the last picker opened with capture on; its photo is a possible result. */
    public MediaStoreCompat pendingCapture;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        // Matisse resets the theme to its own Zhihu style; this stub resets it to 0.
        themeId = 0;
        countable = false;
        maxSelectable = 1;
        filters = new ArrayList<>();
        capture = false;
        captureStrategy = null;
        gridExpectedSize = 0;
        orientation = -1;
        thumbnailScale = 0.5f;
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
        // Matisse defaults to its Glide engine here; this stub leaves the engine null.
        imageEngine = null;
        pendingCapture = null;
    }
}
