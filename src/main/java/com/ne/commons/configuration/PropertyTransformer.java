/*
 * Contract for turning a configuration property string into a field's value.
 */
package com.ne.commons.configuration;

import java.lang.reflect.Field;

public interface PropertyTransformer<T> {

    T transform(String value, Field field) throws TransformationException;
}
