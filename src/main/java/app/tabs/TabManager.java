/*
 * Keeps one process-wide TabManager that turns tab lists into the array form the repository and
 * DAO accept. getInstance creates it on the first call using that call's context; contexts passed
 * on later calls are ignored.
 */
package app.tabs;

import android.content.Context;

import com.obrovel.app.entity.BottomTab;

import java.util.List;

public class TabManager {
    public static TabManager instance;

    public static TabManager getInstance(Context context) {
        if (instance == null) {
            instance = new TabManager(context);
        }
        return instance;
    }

    public final TabRepository repository;

    public TabManager(Context context) {
        // Only the application context is handed on, so passing an Activity does not tie the
        // repository to that Activity.
        repository = new TabRepository(context.getApplicationContext());
    }

    public void clearAll() {
        repository.deleteAll();
    }

    public BottomTab findById(int id) {
        return repository.findById(id);
    }

    public void saveTabs(List<BottomTab> tabs) {
        // Sized to the list so toArray fills this array in place; an empty list produces an empty
        // batch.
        BottomTab[] tabsArray = new BottomTab[tabs.size()];
        tabs.toArray(tabsArray);
        repository.insertTabs(tabsArray);
    }

}
