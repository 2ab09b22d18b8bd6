package beauty;

/** Stands in for the beauty filter SDK's settings: it keeps which engine kind the app chose. */
public final class BeautyConfig {
    private static BeautySdkType sdkType;

    private BeautyConfig() {
    }

    public static void setSdkType(BeautySdkType type) {
        sdkType = type;
    }

    public static BeautySdkType getSdkType() {
        return sdkType;
    }
}
