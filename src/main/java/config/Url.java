package config;

/** Page addresses built on the backend host set in AppConfig. */
public final class Url {
    private Url() {
    }

    /** The shop front page address; a shop id is appended. */
    public static String getHostUrlShop() {
        return "https://" + AppConfig.getInstance().getUrl() + "/shop/index/";
    }
}
