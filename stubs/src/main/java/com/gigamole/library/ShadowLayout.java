// Replaces gigamole's ShadowLayout (com.gigamole.library, not served): draws a blurred shadow of its children under them.
package com.gigamole.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isShadowed = true;
    private float shadowRadius = 30f;
    private float shadowDistance = 15f;
    private float shadowAngle = 45f;
    private int shadowColor = Color.DKGRAY;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // BlurMaskFilter is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        readAttributes(attrs);
        shadowPaint.setColor(shadowColor);
    }

    /** Reads the sl_ attributes of the layout by name (shadowed, radius, distance, angle, colour). */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("sl_")) continue;
            int id = attrs.getAttributeResourceValue(i, 0);
            String value = attrs.getAttributeValue(i);
            switch (name) {
                case "sl_shadowed":
                    isShadowed = id != 0 ? getResources().getBoolean(id) : Boolean.parseBoolean(value);
                    break;
                case "sl_shadow_radius":
                    shadowRadius = id != 0 ? getResources().getDimension(id) : dimension(value);
                    break;
                case "sl_shadow_distance":
                    shadowDistance = id != 0 ? getResources().getDimension(id) : dimension(value);
                    break;
                case "sl_shadow_angle":
                    shadowAngle = Float.parseFloat(value);
                    break;
                case "sl_shadow_color":
                    shadowColor = id != 0 ? getResources().getColor(id, null) : Color.parseColor(value);
                    break;
                default:
                    break;
            }
        }
    }

    private float dimension(String value) {
        String v = value.trim();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (v.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            v = v.substring(0, v.length() - 3);
        } else if (v.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2);
        }
        return TypedValue.applyDimension(unit, Float.parseFloat(v), getResources().getDisplayMetrics());
    }

    public void setIsShadowed(boolean isShadowed) {
        this.isShadowed = isShadowed;
        invalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = Math.max(0f, shadowRadius);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn off screen, turned into an alpha mask and blurred again on every
        // frame here, whereas the library keeps its shadow bitmap and rebuilds it only after a
        // layout or setter change marks it invalid.
        if (isShadowed && shadowRadius > 0 && getWidth() > 0 && getHeight() > 0) {
            Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            super.dispatchDraw(new Canvas(content));
            Bitmap alpha = content.extractAlpha();
            content.recycle();
            shadowPaint.setColor(shadowColor);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
            double angle = Math.toRadians(shadowAngle);
            float dx = (float) (shadowDistance * Math.cos(angle));
            float dy = (float) (shadowDistance * Math.sin(angle));
            canvas.drawBitmap(alpha, dx, dy, shadowPaint);
            alpha.recycle();
        }
        super.dispatchDraw(canvas);
    }
}
