// Stand-in for the me.leefeng city picker library: a dialog listing the provinces of cities.json
// beside this class, then the cities of the one picked; the pick goes to the listener as
// "province city".
package me.leefeng.citypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CityPicker {

    private final Context context;
    private final CityPickerListener listener;
    private final String[] provinces;
    private final String[][] cities;

    public CityPicker(Context context, CityPickerListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            InputStream in = CityPicker.class.getResourceAsStream("cities.json");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONArray data = new JSONArray(buf.toString("UTF-8"));
            provinces = new String[data.length()];
            cities = new String[data.length()][];
            for (int i = 0; i < data.length(); i++) {
                JSONObject p = data.getJSONObject(i);
                provinces[i] = p.getString("name");
                JSONArray c = p.getJSONArray("cities");
                cities[i] = new String[c.length()];
                for (int j = 0; j < c.length(); j++) {
                    cities[i][j] = c.getString(j);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cities.json", e);
        }
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("选择省份").setItems(provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int p) {
                new AlertDialog.Builder(context).setTitle(provinces[p]).setItems(cities[p], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int c) {
                        listener.getCity(provinces[p] + " " + cities[p][c]);
                    }
                }).show();
            }
        }).show();
    }
}
