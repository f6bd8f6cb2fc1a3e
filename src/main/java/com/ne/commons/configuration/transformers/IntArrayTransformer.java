/*
 * Parses a comma-separated property value into an int array; null or empty input gives an empty
 * array.
 */
package com.ne.commons.configuration.transformers;

import com.ne.commons.configuration.PropertyTransformer;
import com.ne.commons.configuration.TransformationException;

import java.lang.reflect.Field;

public class IntArrayTransformer implements PropertyTransformer<int[]> {

    public static final IntArrayTransformer SHARED_INSTANCE = new IntArrayTransformer();

    @Override
    public int[] transform(String value, Field field) throws TransformationException {

        if (value == null || value.length() == 0) {
            return new int[0];
        }

        String[] val = value.split(",");
        int[] result = new int[val.length];

        for (int i = 0; i < val.length; i++) {
            // Integer.decode accepts hex and octal forms, e.g. "0x10,8" gives [16, 8]; a space
            // beside an entry makes it throw NumberFormatException.
            result[i] = Integer.decode(val[i]);
        }

        return result;
    }
}
