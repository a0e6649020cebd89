// Replaces DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku, not served): lays out styled danmaku text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku == null || paint == null) return;
        CharSequence text = danmaku.text != null ? danmaku.text : "";
        if (danmaku.textSize > 0) paint.setTextSize(danmaku.textSize);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // The layout is measured and then dropped, whereas the library keeps it on the danmaku so
        // that drawing can reuse it.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).build();
        danmaku.paintWidth = layout.getWidth() + danmaku.padding * 2f;
        danmaku.paintHeight = layout.getHeight() + danmaku.padding * 2f;
    }

    /** Outlines the text in the danmaku's shadow colour. */
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (lineText == null || canvas == null || paint == null) return;
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(danmaku.textShadowColor);
        canvas.drawText(lineText, left, top - stroke.ascent(), stroke);
    }

    /** Nothing by default: subclasses paint a background behind the text. */
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
