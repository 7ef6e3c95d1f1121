/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class ComboBean implements Serializable {
}
