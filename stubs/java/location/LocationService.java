package location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.entity.CustomPoiItem;
import com.selveno.bdbase.entity.PoiSearchParam;

import java.util.ArrayList;
import java.util.List;

import router.PoiLocator;

/**
 * Stands in for the map SDK's location and place (POI) search, which the app can't have here: the
 * device is at a fixed point in the city, and searches answer from the places it holds (a keyword
 * matches a title or address; an empty one matches all), a page at a time, on the main thread as
 * the SDK does.
 */
public class LocationService implements PoiLocator.LocationCallback {
    private static final double LATITUDE = 31.2304;
    private static final double LONGITUDE = 121.4737;
    private static final Object[][] PLACES = {
            {"城区图书馆", "文化路1号", 31.2311, 121.4741},
            {"江边公园", "滨江大道8号", 31.2298, 121.4760},
            {"老街夜市", "老街12号", 31.2320, 121.4712},
            {"人民广场", "人民路100号", 31.2289, 121.4725},
            {"城区医院", "健康路5号", 31.2335, 121.4750},
            {"火车站", "站前路1号", 31.2270, 121.4698},
            {"体育中心", "体育路3号", 31.2342, 121.4779},
            {"果园", "郊区果园路6号", 31.2501, 121.5002},
    };

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void locate(Activity activity, String tag, PoiLocator.LocationListener listener) {
        CustomLocation location = new CustomLocation(LATITUDE, LONGITUDE, "本省", "本市", "0001", "城区", "人民广场");
        main.post(() -> listener.success(location));
    }

    @Override
    public void search(Activity activity, PoiLocator.PoiListener listener, PoiSearchParam param) {
        String key = param.getKey() == null ? "" : param.getKey();
        List<CustomPoiItem> matches = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).contains(key) || ((String) place[1]).contains(key)) {
                matches.add(new CustomPoiItem((String) place[0], (String) place[1], (Double) place[2], (Double) place[3]));
            }
        }
        int size = param.getPageSize() > 0 ? param.getPageSize() : matches.size();
        int from = Math.min(matches.size(), Math.max(0, (param.getPageNum() - 1) * size));
        List<CustomPoiItem> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
        main.post(() -> listener.onList(page, param.getPageNum()));
    }
}
