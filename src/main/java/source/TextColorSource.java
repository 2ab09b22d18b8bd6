package source;

/**
 * How a bottom tab's text colour is given: TEXT separate selected and unselected colour ints,
 * SELECTOR a colour state list resource, RES a colour resource, COLOR one colour int.
 */
public enum TextColorSource {
    TEXT, SELECTOR, RES, COLOR
}
