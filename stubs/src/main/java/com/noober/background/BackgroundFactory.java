// Replaces noober background's BackgroundFactory (com.noober.background, not served): a view's bl_* layout attributes to its background.
package com.noober.background;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackgroundFactory {

    private static final Pattern DIMENSION = Pattern.compile("(-?[0-9.]+)(dip|dp|px|sp|pt|in|mm)?");

    private BackgroundFactory() {
    }

    /**
     * Reads the bl_ attributes (shape, solid, corners, stroke, gradient and pressed colours) by
     * name and, when any is present, sets the shape they describe as the view's background.
     */
    public static void setViewBackground(Context context, AttributeSet attrs, View view) {
        if (attrs == null) return;
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        boolean any = false;
        float[] corners = new float[4];
        boolean eachCorner = false;
        Integer gradientStart = null;
        Integer gradientCenter = null;
        Integer gradientEnd = null;
        Integer pressed = null;
        Integer unPressed = null;
        Resources res = context.getResources();
        // Only attributes written on the tag itself are seen, because the AttributeSet does not
        // expand style or theme values. The library reads them through obtainStyledAttributes, so
        // bl_ values set in a style work there but not here.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("bl_")) continue;
            any = true;
            switch (name) {
                case "bl_shape":
                    int shape = (int) number(attrs, i);
                    builder.setShape(DrawableCreator.Shape.values()[Math.max(0, Math.min(shape, 3))]);
                    break;
                case "bl_solid_color":
                    builder.setSolidColor(color(res, attrs, i));
                    break;
                case "bl_corners_radius":
                    builder.setCornersRadius(dimension(res, attrs, i));
                    break;
                case "bl_corners_topLeftRadius":
                    corners[0] = dimension(res, attrs, i);
                    eachCorner = true;
                    break;
                case "bl_corners_topRightRadius":
                    corners[1] = dimension(res, attrs, i);
                    eachCorner = true;
                    break;
                case "bl_corners_bottomLeftRadius":
                    corners[2] = dimension(res, attrs, i);
                    eachCorner = true;
                    break;
                case "bl_corners_bottomRightRadius":
                    corners[3] = dimension(res, attrs, i);
                    eachCorner = true;
                    break;
                case "bl_stroke_width":
                    builder.setStrokeWidth(dimension(res, attrs, i));
                    break;
                case "bl_stroke_color":
                    builder.setStrokeColor(color(res, attrs, i));
                    break;
                case "bl_stroke_dashWidth":
                    builder.setStrokeDashWidth(dimension(res, attrs, i));
                    break;
                case "bl_stroke_dashGap":
                    builder.setStrokeDashGap(dimension(res, attrs, i));
                    break;
                case "bl_gradient_startColor":
                    gradientStart = color(res, attrs, i);
                    break;
                case "bl_gradient_centerColor":
                    gradientCenter = color(res, attrs, i);
                    break;
                case "bl_gradient_endColor":
                    gradientEnd = color(res, attrs, i);
                    break;
                case "bl_gradient_angle":
                    builder.setGradientAngle((int) number(attrs, i));
                    break;
                case "bl_pressed_solid_color":
                    pressed = color(res, attrs, i);
                    break;
                case "bl_unPressed_solid_color":
                    unPressed = color(res, attrs, i);
                    break;
                // Other bl_ attributes, such as the ripple and checked or selected state colours
                // the library supports, are ignored here, yet they still mark the view for a new
                // background.
                default:
                    break;
            }
        }
        if (!any) return;
        if (eachCorner) builder.setCornersRadius(corners[0], corners[1], corners[2], corners[3]);
        if (gradientStart != null && gradientEnd != null) {
            if (gradientCenter != null) {
                builder.setGradientColor(gradientStart, gradientCenter, gradientEnd);
            } else {
                builder.setGradientColor(gradientStart, gradientEnd);
            }
        }
        if (pressed != null) {
            builder.setPressedSolidColor(pressed, unPressed != null ? unPressed : Color.TRANSPARENT);
        }
        view.setBackground(builder.build());
    }

    private static int color(Resources res, AttributeSet attrs, int i) {
        int id = attrs.getAttributeResourceValue(i, 0);
        if (id != 0) return res.getColor(id, null);
        return Color.parseColor(attrs.getAttributeValue(i));
    }

    private static float dimension(Resources res, AttributeSet attrs, int i) {
        int id = attrs.getAttributeResourceValue(i, 0);
        if (id != 0) return res.getDimension(id);
        Matcher m = DIMENSION.matcher(attrs.getAttributeValue(i).trim());
        if (!m.matches()) return 0f;
        float value = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        int type = TypedValue.COMPLEX_UNIT_PX;
        if ("dip".equals(unit) || "dp".equals(unit)) type = TypedValue.COMPLEX_UNIT_DIP;
        else if ("sp".equals(unit)) type = TypedValue.COMPLEX_UNIT_SP;
        else if ("pt".equals(unit)) type = TypedValue.COMPLEX_UNIT_PT;
        else if ("in".equals(unit)) type = TypedValue.COMPLEX_UNIT_IN;
        else if ("mm".equals(unit)) type = TypedValue.COMPLEX_UNIT_MM;
        return TypedValue.applyDimension(type, value, res.getDisplayMetrics());
    }

    private static float number(AttributeSet attrs, int i) {
        String value = attrs.getAttributeValue(i);
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return Integer.decode(value);
        }
    }
}
