package beauty;

import java.util.List;

/** Stands in for a beauty filter SDK panel tab: a name and its items. */
public class BeautyTab {
    private final String name;
    private final List<BeautyItem> items;

    public BeautyTab(String name, List<BeautyItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<BeautyItem> getItems() {
        return items;
    }
}
