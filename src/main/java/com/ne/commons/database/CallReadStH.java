/*
 * Read handler that also sets parameters on a CallableStatement before reading.
 */
package com.ne.commons.database;

import java.sql.CallableStatement;
import java.sql.SQLException;

public interface CallReadStH extends ReadStH {

    public void setParams(CallableStatement st) throws SQLException;
}
