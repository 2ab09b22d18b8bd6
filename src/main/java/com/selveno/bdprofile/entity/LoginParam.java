package com.selveno.bdprofile.entity;

/**
 * The body of a login through LoginAuthView: loginType 0 password, 1 SMS code; username, password
 * (or code) and the device id (distinguish) encrypted; the device's maker and model as they are.
 */
public class LoginParam {
    private int loginType;
    private String username;
    private String password;
    private String distinguish;
    private String manufacturer;
    private String equipment;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }
}
