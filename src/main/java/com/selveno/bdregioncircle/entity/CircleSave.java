package com.selveno.bdregioncircle.entity;

/**
 * A region-circle video to publish: the uploaded video ("id,divcol") and its cover, the title, the
 * region circle it goes to, where it was taken (coordinates and place name), the goods it shows
 * (shopJson, a JSON array) with the shop type (1 a region's shop, 0 the user's), and the device.
 */
public class CircleSave {
    private String video;
    private String videoCover;
    private String title;
    private String regionId;
    private Double latitude;
    private Double longitude;
    private String locationName;
    private Integer shopType;
    private String shopJson;
    private String equipment;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setShopType(Integer shopType) {
        this.shopType = shopType;
    }

    public void setShopJson(String shopJson) {
        this.shopJson = shopJson;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }
}
