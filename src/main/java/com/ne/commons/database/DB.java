package com.ne.commons.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statements on the database that the caller names once through init. Each statement gets a
 * connection of its own, which close releases with it.
 */
public final class DB {
    private static final Logger _log = LoggerFactory.getLogger(DB.class);

    private static String _url;
    private static String _user;
    private static String _password;

    private DB() {
    }

    /**
     * Where the database is, as a JDBC URL such as jdbc:mariadb://localhost:3306/name.
     */
    public static void init(String url, String user, String password) {
        _url = url;
        _user = user;
        _password = password;
    }

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(_url, _user, _password);
    }

    /**
     * Returns null after a logged failure; the builders then fail on the statement, log and
     * give their empty result.
     */
    public static PreparedStatement prepareStatement(String sql) {
        try {
            final Connection con = getConnection();
            try {
                return con.prepareStatement(sql);
            } catch (SQLException e) {
                con.close();
                throw e;
            }
        } catch (SQLException e) {
            _log.error("Unable to prepare: " + sql, e);
            return null;
        }
    }

    /**
     * Closes the statement and its connection; null is ignored.
     */
    public static void close(PreparedStatement st) {
        if (st == null) {
            return;
        }
        try {
            final Connection con = st.getConnection();
            st.close();
            con.close();
        } catch (SQLException e) {
            _log.error("Unable to close statement", e);
        }
    }
}
