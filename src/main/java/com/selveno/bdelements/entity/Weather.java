package com.selveno.bdelements.entity;

/**
 * Today's weather of a city: the city, the temperature in degrees Celsius and the weather text.
 */
public class Weather {
    private String city;
    private int temperature;
    private String text;

    public String getCity() {
        return city;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getText() {
        return text;
    }
}
