package source;

/**
 * Where a bottom tab's icon comes from: NET two image URLs, ATTR a theme attribute that resolves to
 * a drawable, RES a drawable resource.
 */
public enum ImageSource {
    NET, ATTR, RES
}
