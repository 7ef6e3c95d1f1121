/*
 * Holds one city's weather for today as three strings: the city name in city, the weather text in
 * weather1 and the temperature in tempValue1. No parsing or unit conversion happens here.
 */
package com.ralvano.app.bean;

/**
 * Today's weather in a city.
 */
public class WeatherBean {

    private String city;
    private String weather1;
    private String tempValue1;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather1() {
        return weather1;
    }

    public void setWeather1(String weather1) {
        this.weather1 = weather1;
    }

    public String getTempValue1() {
        return tempValue1;
    }

    public void setTempValue1(String tempValue1) {
        this.tempValue1 = tempValue1;
    }
}
