package com.ralvano.app.utils;

/**
 * An error reported while a request runs.
 */
public class WSError {
}
