// Replaces DanmakuFlameMaster's DanmakuView (master.flame.danmaku, not served): a stand-in with a clock and no renderer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps the play clock and the danmakus added, but draws none of them: there is no danmaku
 * engine here. A danmaku is dropped once its time has passed.
 */
public class DanmakuView extends View {

    private static final long DANMAKU_LIFETIME = 4000L;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private boolean drawingCacheEnabled;
    private boolean showFps;
    private long startUptime = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the settings and tells the callback, on the main thread, that playing may start. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakuContext = config;
        if (parser != null) parser.setConfig(config);
        post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    public void start() {
        startUptime = SystemClock.uptimeMillis();
    }

    /** Milliseconds since start(), 0 before. */
    public long getCurrentTime() {
        return startUptime < 0 ? 0 : SystemClock.uptimeMillis() - startUptime;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) return;
        long now = getCurrentTime();
        Iterator<BaseDanmaku> it = danmakus.iterator();
        while (it.hasNext()) {
            if (it.next().getTime() + DANMAKU_LIFETIME < now) it.remove();
        }
        danmakus.add(item);
    }
}
