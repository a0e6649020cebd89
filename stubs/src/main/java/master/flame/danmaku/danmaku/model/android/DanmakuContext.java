// Replaces DanmakuFlameMaster's DanmakuContext (master.flame.danmaku, not served): the settings a danmaku view plays with.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle;
    public float[] danmakuStyleValues;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> overlappingEnabled;
    public int danmakuMargin;
    public int frameUpdateRate = 16;
    public BaseCacheStuffer cacheStuffer;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Each setter here only stores its value; the library's setters also notify the view of the
     * change or register filters, which this stub skips.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** Most lines each danmaku type may take; null lifts the limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    /** Which danmaku types must not overlap; null allows overlap for all. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) {
        overlappingEnabled = preventPair;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        danmakuMargin = margin;
        return this;
    }

    /** Milliseconds between two frames. */
    public DanmakuContext setFrameUpdateRate(int frameMillis) {
        frameUpdateRate = frameMillis;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        this.cacheStuffer = cacheStuffer;
        if (cacheStuffer != null) cacheStuffer.setProxy(cacheStufferAdapter);
        return this;
    }
}
