/*
 * Checks the model classes on fixed input. The OBU system-info hex is split into fields, and a
 * vehicle record survives a write followed by a read. Plate-colour codes map to names and numbers,
 * and the photo map keys depend on the photo list's type.
 */
package com.privevia.rechargesdk.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RechargeSdkModelTest {

    @Test
    public void parseObuSystemInfoFile() {
        ObuSystemInfo info = new ObuSystemInfo();
        // issuer(8) type(1) version(1) serial(8) signed(4) expires(4) tamper(1), then the file's unused rest
        info.parseSystemInfo("C9BDCEF744010001" + "02" + "41" + "1234567890ABCDEF" + "20200101" + "20301231" + "01"
                + "000000000000");
        assertEquals("C9BDCEF744010001", info.getIssuer());
        assertEquals("02", info.getProtocolType());
        assertEquals("41", info.getIndustryDefine());
        assertEquals("1234567890ABCDEF", info.getContractSerialNo());
        assertEquals("20200101", info.getContractStartDate());
        assertEquals("20301231", info.getContractEndDate());
        assertEquals("01", info.getObuStatus());
    }

    /** A vehicle record without a description still carries its engine number through a write and a read back. */
    @Test
    public void vehicleRecordWithoutDescription() {
        ObuVehInfo v = new ObuVehInfo();
        v.setVehPlate("赣A12345");
        v.setVehPlateColor("蓝色");
        v.setVehEngineNo("WP10H37");
        ObuVehInfo read = new ObuVehInfo();
        // Eighteen zero digits are put in front of the built record so it starts where
        // parseVehInfo reads it.
        read.parseVehInfo("000000000000000000" + v.makeVehInfo());
        assertEquals("赣A12345", read.getVehPlate());
        // A description never set reads back as an empty string, and the engine number after it
        // still parses.
        assertEquals("", read.getVehDesc());
        assertEquals("WP10H37", read.getVehEngineNo());
    }

    @Test
    public void plateColourCodes() {
        VechileInfo v = new VechileInfo();
        // Codes 1 and 4 map to colour names and their numbers; an unknown code such as 9 keeps its
        // raw text and reads as 0.
        v.setPalteColor("1");
        assertEquals("黄色", v.getPalteColor());
        assertEquals(1, v.getIntPalteColor());
        v.setPalteColor("4");
        assertEquals("渐变绿色", v.getPalteColor());
        assertEquals(4, v.getIntPalteColor());
        v.setPalteColor("9");
        assertEquals("9", v.getPalteColor());
        assertEquals(0, v.getIntPalteColor());
    }

    @Test
    public void photoUploadKeys() {
        PicList pics = new PicList();
        pics.setType(1);
        // Type 1 numbers the keys from 1 within each list.
        pics.setDrivingLicensePaths(Arrays.asList("/a.jpg", "/b.jpg"));
        pics.setVehiclePicPaths(Collections.singletonList("/c.jpg"));
        Map<String, String> expected = new HashMap<>();
        expected.put("drivingLicense1", "/a.jpg");
        expected.put("drivingLicense2", "/b.jpg");
        expected.put("vehiclePic1", "/c.jpg");
        assertEquals(expected, pics.getPhotoMaps());

        // Type 2 uses unnumbered keys: the OBU picture and the first vehicle path kept from
        // before, with the driving-licence paths dropped from the map.
        pics.setType(2);
        pics.setObuPicPaths(Collections.singletonList("/obu.jpg"));
        expected.clear();
        expected.put("obuPic", "/obu.jpg");
        expected.put("vehiclePic", "/c.jpg");
        assertEquals(expected, pics.getPhotoMaps());
    }
}
