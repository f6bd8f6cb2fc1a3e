/*
 * Read handler that also sets parameters on a PreparedStatement before reading.
 */
package com.ne.commons.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface ParamReadStH extends ReadStH {

    public void setParams(PreparedStatement st) throws SQLException;
}
