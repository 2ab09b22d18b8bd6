package resize;

/** A page element that lays itself out again for the width its page gives it. */
public interface Resizable {
    void onResize(int width);
}
