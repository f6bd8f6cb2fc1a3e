/*
 * Callback that receives a PreparedStatement for an insert or update.
 */
package com.ne.commons.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IUStH {

    public void handleInsertUpdate(PreparedStatement st) throws SQLException;
}
