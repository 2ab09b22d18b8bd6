package theme;

/**
 * The look the modules' pages take (light or dark); the circle module sets light.
 */
public class ThemeManager {
    public enum Theme {
        LIGHT, DARK
    }

    private static final ThemeManager INSTANCE = new ThemeManager();

    private Theme theme = Theme.LIGHT;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
