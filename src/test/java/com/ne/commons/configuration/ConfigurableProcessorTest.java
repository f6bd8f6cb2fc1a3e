/*
 * Checks that ConfigurableProcessor fills annotated static fields from a Properties object. A key
 * that is present is parsed into the field's type, and a key that is absent falls back to the
 * annotation's default. An int array is parsed element by element. A value that cannot be parsed
 * raises TransformationException with the key in its message. The fields are static and shared
 * between tests, so each test sets the fields it then asserts.
 */
package com.ne.commons.configuration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ne.commons.configs.CommonsConfig;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurableProcessorTest {

    /**
     * Ids holds one int-array field under test.ids with an empty default, so the array parsing is
     * tested apart from any real configuration class.
     */
    static class Ids {
        @Property(key = "test.ids", defaultValue = "")
        static int[] IDS;
    }

    private static Properties properties(String key, String value) {
        final Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }

    @Test
    void commonsConfigFollowsThePropertyOrItsDefault() throws TransformationException {
        ConfigurableProcessor.process(CommonsConfig.class, properties("commons.runnablestats.enable", "true"));
        assertTrue(CommonsConfig.RUNNABLESTATS_ENABLE);
        // An empty Properties leaves the key absent, so the field takes its annotation default,
        // which the next assertion shows is false.
        ConfigurableProcessor.process(CommonsConfig.class, new Properties());
        assertFalse(CommonsConfig.RUNNABLESTATS_ENABLE);
    }

    @Test
    void intArraysGoThroughTheTransformer() throws TransformationException {
        // The value is split on commas, and each element keeps its number prefix: 0x10 reads as
        // hexadecimal 16 and 010 as octal 8.
        ConfigurableProcessor.process(Ids.class, properties("test.ids", "1,0x10,010"));
        assertArrayEquals(new int[]{1, 16, 8}, Ids.IDS);
    }

    @Test
    void valuesThatDoNotFitThrowNamingTheKey() {
        // "x" is not a number and "yes" is not accepted as a boolean, and in both cases the thrown
        // message must contain the property key.
        assertTrue(assertThrows(TransformationException.class,
                () -> ConfigurableProcessor.process(Ids.class, properties("test.ids", "1,x"))).getMessage().contains("test.ids"));
        assertTrue(assertThrows(TransformationException.class,
                () -> ConfigurableProcessor.process(CommonsConfig.class, properties("commons.runnablestats.enable", "yes")))
                .getMessage().contains("commons.runnablestats.enable"));
    }
}
