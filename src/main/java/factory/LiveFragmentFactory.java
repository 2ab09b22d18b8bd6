package factory;

import com.selveno.bdbase.fragment.BaseFragment;

import callback.PageCallback;

/**
 * Makes the live tab of a region page. The live module registers its creator; without one there is
 * no live tab (null).
 */
public class LiveFragmentFactory {
    /** Makes the page listing a region's lives. */
    public interface Creator {
        BaseFragment createLiveFragment(String regionId, PageCallback callback);
    }

    private static final LiveFragmentFactory INSTANCE = new LiveFragmentFactory();

    private Creator creator;

    public static LiveFragmentFactory getInstance() {
        return INSTANCE;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public BaseFragment createLiveFragment(String regionId, PageCallback callback) {
        return creator == null ? null : creator.createLiveFragment(regionId, callback);
    }
}
