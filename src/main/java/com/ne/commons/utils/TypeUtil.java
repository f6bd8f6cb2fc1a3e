/*
 * Answers whether a Class stands for one value type, taking both the primitive class and its
 * wrapper, so a field declared int or Integer passes the same check; String and Timestamp have no
 * primitive form and match only themselves. Each check is an identity comparison, so a subclass of
 * Timestamp fails isTimestamp.
 */
package com.ne.commons.utils;

import java.sql.Timestamp;

/**
 * Type checks that accept both the primitive and the boxed class.
 */
public final class TypeUtil {

    private TypeUtil() {
    }

    public static boolean isBool(Class<?> type) {
        return type == boolean.class || type == Boolean.class;
    }

    public static boolean isByte(Class<?> type) {
        return type == byte.class || type == Byte.class;
    }

    public static boolean isShort(Class<?> type) {
        return type == short.class || type == Short.class;
    }

    public static boolean isInt(Class<?> type) {
        return type == int.class || type == Integer.class;
    }

    public static boolean isLong(Class<?> type) {
        return type == long.class || type == Long.class;
    }

    public static boolean isFloat(Class<?> type) {
        return type == float.class || type == Float.class;
    }

    public static boolean isDouble(Class<?> type) {
        return type == double.class || type == Double.class;
    }

    public static boolean isString(Class<?> type) {
        return type == String.class;
    }

    public static boolean isTimestamp(Class<?> type) {
        return type == Timestamp.class;
    }
}
