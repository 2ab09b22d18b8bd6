package com.selveno.bdbase.entity;

/** A location fix with its address parts and the nearest named place (POI). */
public class CustomLocation {
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String poiName;
    private String cityCode;

    public CustomLocation() {
    }

    /** A fix at the point, in the named city (and its code) and district, nearest the named place. */
    public CustomLocation(double latitude, double longitude, String province, String city, String cityCode,
                          String district, String poiName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.poiName = poiName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
