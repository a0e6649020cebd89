// Replaces DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku, not served): one bullet comment and how it looks.
package master.flame.danmaku.danmaku.model;

/**
 * The library's BaseDanmaku is abstract, with a subclass for each type.
 */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int padding;
    public float paintWidth = -1;
    public float paintHeight = -1;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
