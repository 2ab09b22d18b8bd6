/*
 * Holds one string resource id as a constant; cannot be instantiated.
 */
package com.selveno.bdviews;

public final class R$string {

    public static final int xw_ptr_pull_to_refresh = 2131820941;

    private R$string() {
    }
}
