package com.selveno.bdconnector.entity;

import java.io.Serializable;

/**
 * The signed-in user as the backend returns it and the app stores it.
 */
public class User implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String photo;
    private String autograph;
    /** 0 male, 1 female. */
    private int sex;
    private String birthday;
    /** Encrypted (crypto.CryptoUtils), as the login answer carries it. */
    private String accessToken;
    /** JSON text {"value": encrypted refresh token}, as the login answer carries it. */
    private String refreshToken;
    /** Encrypted, as the register answer carries it, for the login that follows. */
    private String passwordNoEncoder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPasswordNoEncoder() {
        return passwordNoEncoder;
    }

}
