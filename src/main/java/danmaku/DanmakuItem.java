package danmaku;

/** One danmaku: a line of text that crosses the video. */
public class DanmakuItem {
    private final String text;

    public DanmakuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
