/*
 * Runtime-retained annotation for types whose value names a device type, readable by reflection.
 */
package com.ralvano.app.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)

public @interface MachineType {
	
	/**
	 * 设备类型
	 * @return
	 */
	String value();
}
