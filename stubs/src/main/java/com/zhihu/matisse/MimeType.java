// Replaces Matisse's MimeType (com.zhihu.matisse, not served): the media types a picker may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** The type a content resolver reports, or null; "image/bmp" counts as BMP too. */
    public static MimeType of(String name) {
        if (name == null) return null;
        if (name.equals("image/bmp")) return BMP;
        for (MimeType type : values()) {
            if (type.mimeTypeName.equals(name)) return type;
        }
        return null;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
