package beauty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the beauty filter SDK's applier, which sets an item on the filter engine. There is
 * no filter here: it records the items applied.
 */
public final class BeautyApplier {
    private static final List<BeautyItem> APPLIED = new ArrayList<>();

    private BeautyApplier() {
    }

    public static void apply(Object engine, BeautyItem item) {
        APPLIED.add(item);
    }

    public static List<BeautyItem> getApplied() {
        return APPLIED;
    }
}
