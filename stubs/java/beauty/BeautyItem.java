package beauty;

/** Stands in for a beauty filter SDK item (a filter or a skin setting) and its strength, 0-100. */
public class BeautyItem {
    private final String name;
    private final int value;

    public BeautyItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
