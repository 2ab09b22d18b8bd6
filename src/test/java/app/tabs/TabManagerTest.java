package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obrovel.app.entity.BottomTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    /** Room refuses the main thread, and MainActivity reads the tabs on a thread of its own. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = Executors.newSingleThreadExecutor().submit(call);
        return future.get();
    }

    private static BottomTab tab(int id, String label, Integer type) {
        BottomTab tab = new BottomTab();
        tab.setId(id);
        tab.setLabel(label);
        tab.setTabType(type);
        tab.setIconSelect("https://img.example/" + id + ".png");
        return tab;
    }

    @Test
    public void savedTabsAreFoundByIdReplacedAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TabManager manager = TabManager.getInstance(context);
        BottomTab found = offMain(() -> {
            manager.saveTabs(Arrays.asList(tab(1, "Food", 2), tab(3, "Live", null)));
            return manager.findById(3);
        });
        assertEquals("Live", found.getLabel());
        assertNull(found.getTabType());
        assertEquals("https://img.example/3.png", found.getIconSelect());

        // a tab saved again under the same id replaces the row
        BottomTab replaced = offMain(() -> {
            manager.saveTabs(Arrays.asList(tab(1, "Car", 1)));
            return manager.findById(1);
        });
        assertEquals("Car", replaced.getLabel());
        assertEquals(Integer.valueOf(1), replaced.getTabType());

        BottomTab afterClear = offMain(() -> {
            manager.clearAll();
            return manager.findById(1);
        });
        assertNull(afterClear);
        assertNull(offMain(() -> manager.findById(42)));
    }
}
