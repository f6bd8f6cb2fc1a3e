package com.ne.commons.database.dao;

/**
 * Base DAO interface with universal methods
 *
 */
public interface DAO {
    /**
     * Get DAO full class name
     * @return Full class name
     */
    String getClassName();

    /**
     * Checks for support database engine
     * @param engine Database engine name
     * @param major Major engine version
     * @param minor Minor engine version
     * @return true if the engine version is supported
     */
    boolean supports(String engine, int major, int minor);
}
