package com.ne.commons.configs;

import com.ne.commons.configuration.Property;

/**
 * Settings read from properties; an absent key gives false through defaultValue.
 */
public class CommonsConfig {

    // Инструмент для оценки времени выполнения кода.
    @Property(key = "commons.runnablestats.enable", defaultValue = "false")
    public static boolean RUNNABLESTATS_ENABLE;
}
