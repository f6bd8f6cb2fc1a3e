/*
 * Column contract: name, Java type, and the ordinal used as a row slot index.
 */
package com.ne.commons.database;

public interface TableColumn {

    public String getName();

    public Class<?> getType();

    public int ordinal();
}
