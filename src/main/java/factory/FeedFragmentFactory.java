package factory;

import com.selveno.bdbase.fragment.BaseFragment;

import callback.PageCallback;

/**
 * Makes the video tabs of a region page (the published videos and, for reviewed regions, the ones
 * waiting for review). The circle module registers its creator; without one there is no such tab (null).
 */
public class FeedFragmentFactory {
    /** Makes a region's video pages. */
    public interface Creator {
        /** type: the order (0 newest first, 1 most played first); examine: the region reviews its videos. */
        BaseFragment createVideoFragment(String regionId, int type, boolean examine, PageCallback callback);

        BaseFragment createExamineFragment(String regionId, PageCallback callback);
    }

    private static final FeedFragmentFactory INSTANCE = new FeedFragmentFactory();

    private Creator creator;

    public static FeedFragmentFactory getInstance() {
        return INSTANCE;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public BaseFragment createVideoFragment(String regionId, int type, boolean examine, PageCallback callback) {
        return creator == null ? null : creator.createVideoFragment(regionId, type, examine, callback);
    }

    public BaseFragment createExamineFragment(String regionId, PageCallback callback) {
        return creator == null ? null : creator.createExamineFragment(regionId, callback);
    }
}
