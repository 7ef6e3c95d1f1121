// Stand-in for the me.leefeng city picker library: receives the pick as "province city".
package me.leefeng.citypicker;

public interface CityPickerListener {
    void getCity(String name);
}
