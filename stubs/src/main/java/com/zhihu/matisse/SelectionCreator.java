// Replaces Matisse's SelectionCreator (com.zhihu.matisse, not served): sets up the picker and opens it.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) throw new IllegalArgumentException("filter cannot be null");
        spec.filters.add(filter);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        spec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the system's document picker for the chosen types (several at once when more than one
     * may be picked), offering the camera beside it when capture is on. The result comes back to
     * the activity under requestCode; Matisse.obtainResult reads it.
     */
    public void forResult(int requestCode) {
        // Matisse starts its own in-app picker activity here, from the fragment when one was
        // given; this stub instead sends a system ACTION_GET_CONTENT intent, and this method reads
        // only the types, maxSelectable, capture and captureStrategy.
        Activity activity = matisse.getActivity();
        if (activity == null) return;

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = new String[spec.mimeTypeSet.size()];
        boolean allImages = true;
        int i = 0;
        for (MimeType type : spec.mimeTypeSet) {
            mimeTypes[i++] = type.toString();
            allImages &= type.toString().startsWith("image/");
        }
        pick.setType(allImages ? "image/*" : "*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);

        Intent intent = pick;
        // Matisse throws when capture is on without a CaptureStrategy; here the camera is simply
        // left out of the chooser.
        if (spec.capture && spec.captureStrategy != null) {
            MediaStoreCompat camera = new MediaStoreCompat(activity);
            camera.setCaptureStrategy(spec.captureStrategy);
            Intent captureIntent = camera.createCaptureIntent();
            if (captureIntent != null) {
                spec.pendingCapture = camera;
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
