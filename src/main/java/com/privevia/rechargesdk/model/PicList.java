/*
 * Collects photo paths in three lists (drivingLicensePaths, vehiclePicPaths and obuPicPaths) plus
 * a type that decides which lists getPhotoMaps turns into a single name-to-path map. The setters
 * store the given list references without copying them, and every list starts null.
 */
package com.privevia.rechargesdk.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     Desc  : 照片集合
 * </pre>
 */
public final class PicList {
    private List<String> drivingLicensePaths;
    private List<String> vehiclePicPaths;
    private List<String> obuPicPaths;
    /**
     * Only the value 1 is singled out by getPhotoMaps; any other value, including the default 0,
     * takes the OBU branch.
     */
    private int type;

    public List<String> getDrivingLicensePaths() {
        return drivingLicensePaths;
    }

    public List<String> getObuPicPaths() {
        return obuPicPaths;
    }

    /**
     * Type 1 numbers keys from 1 within each list, so two licence paths and one vehicle path give
     * drivingLicense1, drivingLicense2 and vehiclePic1. Other types read obuPicPaths and
     * vehiclePicPaths and ignore the licence list. Each list the chosen branch reads must be
     * non-null or size() throws, and the HashMap keeps no order.
     */
    public Map<String , String> getPhotoMaps() {
        Map<String , String> photoMaps = new HashMap<>();
        if (type == 1) {
            for (int i = 0; i < drivingLicensePaths.size(); i++) {
                String photoStr = "drivingLicense" + (i + 1);
                photoMaps.put(photoStr , drivingLicensePaths.get(i));
            }
            for (int i = 0; i < vehiclePicPaths.size();i++) {
                String photoStr = "vehiclePic" + (i + 1);
                photoMaps.put(photoStr , vehiclePicPaths.get(i));
            }
        } else {
            for (int i = 0; i < obuPicPaths.size(); i++) {
                photoMaps.put("obuPic" , obuPicPaths.get(i));
            }
            for (int i = 0; i < vehiclePicPaths.size();i++) {
                photoMaps.put("vehiclePic" , vehiclePicPaths.get(i));
            }
        }

        return photoMaps;
    }

    public int getType() {
        return type;
    }

    public List<String> getVehiclePicPaths() {
        return vehiclePicPaths;
    }

    public void setDrivingLicensePaths(List<String> drivingLicensePaths) {
        this.drivingLicensePaths = drivingLicensePaths;
    }

    public void setObuPicPaths(List<String> obuPicPaths) {
        this.obuPicPaths = obuPicPaths;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVehiclePicPaths(List<String> vehiclePicPaths) {
        this.vehiclePicPaths = vehiclePicPaths;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PicList{");
        sb.append("drivingLicensePaths=").append(drivingLicensePaths);
        sb.append(", vehiclePicPaths=").append(vehiclePicPaths);
        sb.append(", obuPicPaths=").append(obuPicPaths);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
