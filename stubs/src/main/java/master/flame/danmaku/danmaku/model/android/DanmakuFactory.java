// Replaces DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku, not served): makes danmakus of a type.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /** A danmaku of that type (1 scrolls right to left), or null for a type not known. */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) return null;
        return new BaseDanmaku(type);
    }
}
