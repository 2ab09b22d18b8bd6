/*
 * Operations for saving, clearing and looking up bottom tabs by id.
 */
package app.tabs;

import com.obrovel.app.entity.BottomTab;

public interface TabDao {
    void insertTabs(BottomTab... tabs);

    void deleteAll();

    BottomTab findById(int id);
}
