/*
 * Callback that receives a ResultSet to read query rows from.
 */
package com.ne.commons.database;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ReadStH {

    public void handleRead(ResultSet rs) throws SQLException;
}
