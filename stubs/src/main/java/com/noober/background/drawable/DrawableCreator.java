// Replaces noober background's DrawableCreator (com.noober.background, not served): builds shape backgrounds in code.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {

    public enum Shape {
        Rectangle(GradientDrawable.RECTANGLE), Oval(GradientDrawable.OVAL),
        Line(GradientDrawable.LINE), Ring(GradientDrawable.RING);

        final int value;

        Shape(int value) {
            this.value = value;
        }
    }

    public static class Builder {
        private Shape shape = Shape.Rectangle;
        private Integer solidColor;
        private float cornersRadius;
        private float[] corners;
        private float strokeWidth;
        private int strokeColor;
        private float strokeDashWidth;
        private float strokeDashGap;
        private int[] gradientColors;
        private int gradientAngle;
        private Integer pressedSolidColor;
        private Integer unPressedSolidColor;

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        public Builder setCornersRadius(int cornersRadius) {
            return setCornersRadius((float) cornersRadius);
        }

        public Builder setCornersRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            corners = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeDashWidth(float strokeDashWidth) {
            this.strokeDashWidth = strokeDashWidth;
            return this;
        }

        public Builder setStrokeDashGap(float strokeDashGap) {
            this.strokeDashGap = strokeDashGap;
            return this;
        }

        /** Two or three colours from start to end. */
        public Builder setGradientColor(int... colors) {
            gradientColors = colors;
            return this;
        }

        public Builder setGradientAngle(int gradientAngle) {
            this.gradientAngle = gradientAngle;
            return this;
        }

        public Builder setPressedSolidColor(int pressedSolidColor, int unPressedSolidColor) {
            this.pressedSolidColor = pressedSolidColor;
            this.unPressedSolidColor = unPressedSolidColor;
            return this;
        }

        /** A GradientDrawable, or a StateListDrawable of two when a pressed colour is set. */
        public Drawable build() {
            // Only the pressed state gets its own shape here, while the library's builder also
            // offers ripple and checked, selected or focused state colours, which this stub lacks.
            if (pressedSolidColor == null) {
                return shapeDrawable(solidColor);
            }
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable(pressedSolidColor));
            states.addState(new int[]{}, shapeDrawable(unPressedSolidColor));
            return states;
        }

        private GradientDrawable shapeDrawable(Integer color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape.value);
            if (corners != null) {
                drawable.setCornerRadii(corners);
            } else if (cornersRadius > 0) {
                drawable.setCornerRadius(cornersRadius);
            }
            if (gradientColors != null && gradientColors.length >= 2) {
                drawable.setColors(gradientColors);
                drawable.setOrientation(orientationOf(gradientAngle));
            } else if (color != null) {
                drawable.setColor(color);
            }
            if (strokeWidth > 0) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor, strokeDashWidth, strokeDashGap);
            }
            return drawable;
        }

        private static GradientDrawable.Orientation orientationOf(int angle) {
            switch (((angle % 360) + 360) % 360) {
                case 45: return GradientDrawable.Orientation.BL_TR;
                case 90: return GradientDrawable.Orientation.BOTTOM_TOP;
                case 135: return GradientDrawable.Orientation.BR_TL;
                case 180: return GradientDrawable.Orientation.RIGHT_LEFT;
                case 225: return GradientDrawable.Orientation.TR_BL;
                case 270: return GradientDrawable.Orientation.TOP_BOTTOM;
                case 315: return GradientDrawable.Orientation.TL_BR;
                default: return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
