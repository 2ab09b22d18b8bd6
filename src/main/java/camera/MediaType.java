package camera;

/** What the camera is opened for: a picture, a video recording, or either. */
public enum MediaType {
    PICTURE,
    RECORD,
    BOTH
}
