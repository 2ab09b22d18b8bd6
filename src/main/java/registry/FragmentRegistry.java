package registry;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;

/**
 * Registry of the live module's page fragments: the module installs its creator and the page types
 * it shows (registerFragmentTypes, in a fixed order of kinds); create makes the fragment
 * of a registered type from the page's arguments.
 */
public class FragmentRegistry {
    private static final FragmentRegistry INSTANCE = new FragmentRegistry();

    private FragmentCreator liveCreator;
    private final List<Integer> types = new ArrayList<>();

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public FragmentCreator getLiveCreator() {
        return liveCreator;
    }

    public void setLiveCreator(FragmentCreator liveCreator) {
        this.liveCreator = liveCreator;
    }

    /**
     * Records the page types of the live pages, in this order: the live page, the TV and radio
     * page, the TV or radio channel page, the radio page, the radio channel grid, the special
     * (league) page, the event live list, the event live list by category, the event live list
     * without categories and the live list with banners. The main screen shows pages of these types.
     */
    public void registerFragmentTypes(int... pageTypes) {
        types.clear();
        for (int type : pageTypes) {
            types.add(type);
            AppConfig.getInstance().supportedTypes.add(type);
        }
    }

    public List<Integer> getFragmentTypes() {
        return Collections.unmodifiableList(types);
    }

    public boolean isRegistered(int type) {
        return liveCreator != null && types.contains(type);
    }

    /** The fragment of a registered page type, or null for another type or without a creator. */
    public BaseFragment create(int type, Bundle args) {
        if (!isRegistered(type)) {
            return null;
        }
        switch (types.indexOf(type)) {
            case 0:
                return liveCreator.createLiveFragment(args);
            case 1:
                return liveCreator.createLiveFragment2(args);
            case 2:
                return liveCreator.createLiveFragment3(args);
            case 3:
                return liveCreator.createBroadCastFragment(args);
            case 4:
                return liveCreator.createBroadcastFragment2(args);
            case 5:
                return liveCreator.createDongBeiChaoFragment(args);
            case 6:
                return liveCreator.createActivityLiveFragment(args);
            case 7:
                return liveCreator.createActivityLiveFragment2(args);
            case 8:
                return liveCreator.createActivityLiveNoTypeFragment(args);
            case 9:
                return liveCreator.createLiveFragment4(args);
            default:
                return liveCreator.createLiveListFragment(args);
        }
    }

    /** Makes each kind of live page fragment from the page's arguments. */
    public interface FragmentCreator {
        BaseFragment createBroadcastFragment2(Bundle args);

        BaseFragment createActivityLiveFragment2(Bundle args);

        BaseFragment createDongBeiChaoFragment(Bundle args);

        BaseFragment createLiveFragment(Bundle args);

        BaseFragment createLiveFragment3(Bundle args);

        BaseFragment createBroadCastFragment(Bundle args);

        BaseFragment createLiveListFragment(Bundle args);

        BaseFragment createLiveFragment2(Bundle args);

        BaseFragment createLiveFragment4(Bundle args);

        BaseFragment createActivityLiveFragment(Bundle args);

        BaseFragment createActivityLiveNoTypeFragment(Bundle args);
    }
}
