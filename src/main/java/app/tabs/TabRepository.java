/*
 * Passes tab saves, clears and lookups straight to the TabDao taken from the shared MainDataBase
 * instance when the repository is built.
 */
package app.tabs;

import android.content.Context;

import com.obrovel.app.data.MainDataBase;
import com.obrovel.app.entity.BottomTab;

public class TabRepository {
    public final TabDao dao;

    public TabRepository(Context context) {
        MainDataBase db = MainDataBase.getInstance(context);
        dao = db.tabDao();
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public void insertTabs(BottomTab... tabs) {
        dao.insertTabs(tabs);
    }

    public BottomTab findById(int id) {
        return dao.findById(id);
    }

}
