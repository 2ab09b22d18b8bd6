package com.selveno.bdregion.entity;

/**
 * The signed-in user's anchor (live host) record: whether they are an anchor, the kind (1 the
 * region's own anchor, 0 or 2 a secondary one), the anchor id and the region it belongs to.
 */
public class Anchor {
    private boolean anchor;
    private int type;
    private String id;
    private String regionId;
    private boolean caster;
    private String casterId;

    public boolean getAnchor() {
        return anchor;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getRegionId() {
        return regionId;
    }

    /** Whether the anchor has a director console (caster). */
    public boolean getCaster() {
        return caster;
    }

    public String getCasterId() {
        return casterId;
    }
}
