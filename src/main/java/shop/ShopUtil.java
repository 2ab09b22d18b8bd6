package shop;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdshop.entity.ShopConfigure;

import json.GsonHolder;

/**
 * The signed-in user's shop as last loaded (preferences "shop", JSON).
 */
public final class ShopUtil {
    static final String FILE = "shop";
    static final String KEY = "config";

    private ShopUtil() {
    }

    /** The stored shop's id, or null when no shop was loaded. */
    public static String getShopId(Context context) {
        ShopConfigure config = load(context);
        return config == null ? null : config.getShopId();
    }

    /** The stored shop's front page address, or null when no shop was loaded. */
    public static String getShopFront(Context context) {
        ShopConfigure config = load(context);
        return config == null ? null : config.getShop_front();
    }

    private static ShopConfigure load(Context context) {
        return SPUtils.getObject(context, FILE, KEY, new TypeToken<ShopConfigure>() {
        });
    }

    public static void saveShopConfig(Context context, ShopConfigure config) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY, GsonHolder.getInstance().getGson().toJson(config)).apply();
    }
}
