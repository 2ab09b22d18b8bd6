package region;

/** An administrative division a region circle stands for: its id and name. */
public class DivisionItem {
    private final String id;
    private final String text;

    public DivisionItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
