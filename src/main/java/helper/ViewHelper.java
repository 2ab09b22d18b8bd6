package helper;

/**
 * Base of the small view helpers a page makes for itself (anonymous subclasses).
 */
public abstract class ViewHelper {
}
