package com.selveno.bdregion.entity.circle;

/**
 * A region-circle video: its title, cover and address (url), its author, the region circle it was
 * posted to, where it was taken (coordinates, place name, address), the goods it shows (shopJson,
 * a JSON array), its play and comment counts and its status (0 while under review).
 */
public class CircleItem {
    private String id;
    private String divcol;
    private String title;
    private String url;
    private String videoCover;
    private String userId;
    private String userName;
    private String photo;
    private String regionId;
    private String regionName;
    private Double latitude;
    private Double longitude;
    private String locationName;
    private String address;
    private String shopJson;
    private long click;
    private Integer comment;
    private int status;
    private long createtime;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getTitle() {
        return title;
    }

    /** The video's address. */
    public String getUrl() {
        return url;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAddress() {
        return address;
    }

    public String getShopJson() {
        return shopJson;
    }

    public long getClick() {
        return click;
    }

    public Integer getComment() {
        return comment == null ? 0 : comment;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
