// Replaces Matisse (com.zhihu.matisse, not served): opens a media picker and reads what was picked.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final WeakReference<Activity> context;

    private Matisse(Activity activity) {
        context = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return context.get();
    }

    /**
     * The Uris picked, at most maxSelectable of them, without those a filter refused (its reason is
     * shown). A camera shot taken from the picker counts when the result carries no Uri.
     */
    public static List<Uri> obtainResult(Intent data) {
        SelectionSpec spec = SelectionSpec.getInstance();
        Context appContext = Utils.getApp();
        List<Uri> picked = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) picked.add(uri);
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        MediaStoreCompat camera = spec.pendingCapture;
        if (picked.isEmpty() && camera != null && camera.getCurrentPhotoUri() != null) {
            File shot = new File(camera.getCurrentPhotoPath());
            if (shot.length() > 0) picked.add(camera.getCurrentPhotoUri());
        }

        List<Uri> result = new ArrayList<>();
        for (Uri uri : picked) {
            if (result.size() >= Math.max(spec.maxSelectable, 1)) break;
            IncapableCause cause = filter(appContext, spec, uri);
            if (cause != null) {
                IncapableCause.handleCause(appContext, cause);
            } else {
                result.add(uri);
            }
        }
        return result;
    }

    /** The same items as obtainResult, as file paths (content is copied to a file where needed). */
    public static List<String> obtainPathResult(Intent data) {
        MediaStoreCompat camera = SelectionSpec.getInstance().pendingCapture;
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            if (camera != null && uri.equals(camera.getCurrentPhotoUri())) {
                paths.add(camera.getCurrentPhotoPath());
            } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else {
                File file = UriUtils.uri2File(uri);
                if (file != null) paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static IncapableCause filter(Context context, SelectionSpec spec, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        if (mimeType == null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        if (spec.mimeTypeSet != null && mimeType != null && !spec.mimeTypeSet.contains(MimeType.of(mimeType))) {
            return new IncapableCause("不支持的文件类型：" + mimeType);
        }
        if (spec.filters == null || spec.filters.isEmpty()) return null;
        Item item = new Item(uri, mimeType, sizeOf(resolver, uri));
        for (Filter filter : spec.filters) {
            if (!filter.needFiltering(context, item)) continue;
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) return cause;
        }
        return null;
    }

    private static long sizeOf(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException ignored) {
            // A provider that cannot tell the size leaves it unknown.
        }
        return 0L;
    }
}
