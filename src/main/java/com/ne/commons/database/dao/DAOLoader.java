package com.ne.commons.database.dao;

import com.ne.commons.database.DB;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates DAOs and keeps those that support the database DB is connected to.
 */
public class DAOLoader {
    private static final Logger _log = LoggerFactory.getLogger(DAOLoader.class);

    private final List<DAO> _daos = new ArrayList<>();

    /**
     * Classes marked {@link DisabledDAO} are skipped; the others need a no-argument constructor.
     */
    public void load(Iterable<Class<? extends DAO>> classes) throws SQLException, ReflectiveOperationException {
        final String engine;
        final int major;
        final int minor;
        try (Connection con = DB.getConnection()) {
            final DatabaseMetaData md = con.getMetaData();
            engine = md.getDatabaseProductName();
            major = md.getDatabaseMajorVersion();
            minor = md.getDatabaseMinorVersion();
        }
        for (Class<? extends DAO> c : classes) {
            if (c.isAnnotationPresent(DisabledDAO.class)) {
                continue;
            }
            final DAO dao = c.getDeclaredConstructor().newInstance();
            if (dao.supports(engine, major, minor)) {
                _daos.add(dao);
                _log.info("Loaded DAO: " + dao.getClassName());
            }
        }
    }

    /**
     * The first kept DAO of this type, or null when none was kept.
     */
    public <T extends DAO> T getDAO(Class<T> type) {
        for (DAO dao : _daos) {
            if (type.isInstance(dao)) {
                return type.cast(dao);
            }
        }
        return null;
    }
}
