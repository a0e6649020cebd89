// Replaces DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku, not served): the play clock of a danmaku view.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
