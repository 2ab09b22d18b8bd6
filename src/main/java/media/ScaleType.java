package media;

/** How the picture fills its video view: whole and letterboxed, or filling the view and cropped. */
public enum ScaleType {
    SCALE_CENTER_CROP,
    DEFAULT
}
