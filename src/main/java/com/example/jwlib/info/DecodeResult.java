/*
 * Holds a single public string constant, DECODE_SUCCESS, that decode results are compared against.
 */
package com.example.jwlib.info;

/**
 * 解码的结果
 *
 */
public class DecodeResult {
    public static final String DECODE_SUCCESS = "";
}
