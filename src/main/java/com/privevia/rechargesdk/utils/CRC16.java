/*
 * Computes a reflected CRC-16 with polynomial 0xA001 over the first len bytes, starting from init
 * and keeping the low 16 bits; len must not exceed data.length.
 */
package com.privevia.rechargesdk.utils;

/**
 * CRC16(多项式0xA001，低位在前)
 */
public class CRC16 {

    public static int getCRC16(byte[] data, int len, char init) {
        int crc = init;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
