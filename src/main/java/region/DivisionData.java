package region;

import java.util.ArrayList;
import java.util.List;

/** The divisions one can publish to, in order, found by id. */
public class DivisionData {
    private final List<DivisionItem> items = new ArrayList<>();

    public DivisionData(List list) {
        for (Object item : list) {
            items.add((DivisionItem) item);
        }
    }

    public List<DivisionItem> getItems() {
        return items;
    }

    /** The division with the id, or null. */
    public DivisionItem findItem(String id) {
        for (DivisionItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
