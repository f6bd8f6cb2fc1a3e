package com.ne.commons.configuration;

import com.ne.commons.configuration.transformers.IntArrayTransformer;
import com.ne.commons.utils.TypeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Fills the {@link Property} static fields of a class from properties.
 */
public final class ConfigurableProcessor {

    private ConfigurableProcessor() {
    }

    /**
     * Each field takes the value of its key, or its defaultValue when the key is absent. A value
     * that does not fit the field's type throws, naming the key.
     */
    public static void process(Class<?> clazz, Properties properties) throws TransformationException {
        for (Field field : clazz.getDeclaredFields()) {
            final Property property = field.getAnnotation(Property.class);
            if (property == null || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            final String value = properties.getProperty(property.key(), property.defaultValue());
            try {
                field.setAccessible(true);
                field.set(null, transform(value, field));
            } catch (TransformationException | RuntimeException | IllegalAccessException e) {
                throw new TransformationException("Unable to set property " + property.key() + " = " + value, e);
            }
        }
    }

    private static Object transform(String value, Field field) throws TransformationException {
        final Class<?> type = field.getType();
        if (TypeUtil.isBool(type)) {
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                return Boolean.parseBoolean(value);
            }
            throw new TransformationException("Not a boolean: " + value);
        }
        if (type == int[].class) {
            return IntArrayTransformer.SHARED_INSTANCE.transform(value, field);
        }
        throw new TransformationException("Unsupported type: " + type.getName());
    }
}
