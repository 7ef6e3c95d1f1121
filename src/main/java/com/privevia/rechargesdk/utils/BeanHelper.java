/*
 * Reflection helpers for beans with String properties. getPropertys lists a class's own instance
 * field names, getMethods maps each name to a public setter taking one String, and invokeMethod
 * calls that setter, doing nothing when the method is null. Together they let a caller fill fields
 * by name without knowing the class.
 */
package com.privevia.rechargesdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean反射工具：属性名、对应的setter、调用setter
 */
public class BeanHelper {

    /**
     * 类自身声明的非静态属性名，按声明顺序
     */
    public static List<String> getPropertys(Object obj) {
        List<String> names = new ArrayList<>();
        // getDeclaredFields returns only fields declared on the runtime class itself, so inherited
        // fields are not listed.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers())) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * 与names一一对应的String参数setter，没有的位置为null
     */
    public static Method[] getMethods(Object obj, String[] names) {
        Method[] methods = new Method[names.length];
        for (int i = 0; i < names.length; i++) {
            // Builds the JavaBean setter name, so 'serialNo' becomes 'setSerialNo'. An empty name
            // makes substring throw StringIndexOutOfBoundsException.
            String setter = "set" + names[i].substring(0, 1).toUpperCase() + names[i].substring(1);
            try {
                // getMethod finds only public methods, inherited ones included, with exactly one
                // String parameter; a setter with another parameter type leaves null in this slot.
                methods[i] = obj.getClass().getMethod(setter, String.class);
            } catch (NoSuchMethodException e) {
                methods[i] = null;
            }
        }
        return methods;
    }

    public static void invokeMethod(Object obj, Method method, String value) {
        if (method == null) {
            return;
        }
        try {
            method.invoke(obj, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Errors from the setter are printed and swallowed, so the caller gets no sign that
            // the value was not set.
            e.printStackTrace();
        }
    }
}
