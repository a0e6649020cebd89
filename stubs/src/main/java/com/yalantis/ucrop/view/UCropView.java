// Replaces uCrop's crop view (com.yalantis.ucrop, not served): an image moved and zoomed under a fixed crop frame.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class UCropView extends View {

    private static final float MAX_SCALE_MULTIPLIER = 10f;

    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private float targetAspectRatio;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private float lastX;
    private float lastY;

    public UCropView(Context context) {
        super(context);
        dimPaint.setColor(0x8C000000);
        dimPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Width divided by height; 0 or less takes the image's own proportions. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        layoutCrop();
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutCrop();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public float getCropAspectRatio() {
        return cropRect.height() > 0 ? cropRect.width() / cropRect.height() : 0f;
    }

    /** Turns the image a quarter to the right and fits it under the frame again. */
    public void rotateRight() {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** The part of the image inside the frame, scaled down to fit maxWidth x maxHeight when larger. */
    public Bitmap crop(int maxWidth, int maxHeight) {
        if (bitmap == null || cropRect.isEmpty()) return null;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        Rect area = new Rect(Math.round(source.left), Math.round(source.top),
                Math.round(source.right), Math.round(source.bottom));
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return null;
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        if (maxWidth > 0 && maxHeight > 0 && (cropped.getWidth() > maxWidth || cropped.getHeight() > maxHeight)) {
            float factor = Math.min(maxWidth / (float) cropped.getWidth(), maxHeight / (float) cropped.getHeight());
            int width = Math.max(1, Math.round(cropped.getWidth() * factor));
            int height = Math.max(1, Math.round(cropped.getHeight() * factor));
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    private void layoutCrop() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || bitmap == null) {
            invalidate();
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float availableWidth = width - 2 * margin;
        float availableHeight = height - 2 * margin;
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : bitmap.getWidth() / (float) bitmap.getHeight();
        float cropWidth = availableWidth;
        float cropHeight = cropWidth / ratio;
        if (cropHeight > availableHeight) {
            cropHeight = availableHeight;
            cropWidth = cropHeight * ratio;
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        cropRect.set(left, top, left + cropWidth, top + cropHeight);

        float scale = minScale();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        invalidate();
    }

    private float minScale() {
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (bitmap == null) return;
        float scale = currentScale();
        float target = Math.max(minScale(), Math.min(scale * factor, minScale() * MAX_SCALE_MULTIPLIER));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepCropCovered();
    }

    /** Moves the image back so that it covers the whole frame. */
    private void keepCropCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > cropRect.left) dx = cropRect.left - image.left;
        else if (image.right < cropRect.right) dx = cropRect.right - image.right;
        if (image.top > cropRect.top) dy = cropRect.top - image.top;
        else if (image.bottom < cropRect.bottom) dy = cropRect.bottom - image.bottom;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCropCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);

        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dimPath.addOval(cropRect, Path.Direction.CW);
        } else {
            dimPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);

        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
