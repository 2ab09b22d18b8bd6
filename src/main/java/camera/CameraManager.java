package camera;

/**
 * Entry point of the app's camera and media picker.
 */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private final CameraMethods cameraMethods = new CameraMethods();

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public CameraMethods getCameraMethods() {
        return cameraMethods;
    }
}
