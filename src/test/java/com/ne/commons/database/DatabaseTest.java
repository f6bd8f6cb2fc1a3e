/*
 * Exercises the SQL builders and the TableRow mapping against a live table described by an enum of
 * TableColumn constants. connect creates the table once for the class. insertTwoRows truncates it
 * and inserts rows 1 and 2 before each test, so every test starts from the same two rows. The
 * tests cover select with where, and and or; insert-or-update by primary key; delete; truncate;
 * the empty results that failing statements give; and DAOLoader picking a DAO by its disabled flag
 * and engine support.
 */
package com.ne.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ne.commons.database.dao.DAO;
import com.ne.commons.database.dao.DAOLoader;
import com.ne.commons.database.dao.DisabledDAO;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB that .ci/run starts; db.url, db.user and db.password (or DB_URL, DB_USER,
 * DB_PASSWORD) point elsewhere.
 */
public class DatabaseTest {

    /**
     * Kind goes into the kind VARCHAR column, and a select gives it back as its name string rather
     * than as the enum constant.
     */
    enum Kind { SWORD, SHIELD }

    /**
     * Each constant pairs a column name with the Java type the builders bind and read; the table
     * name must match the table that connect creates.
     */
    @SqlTable(name = "commons_test_item")
    enum Item implements TableColumn {
        ID("id", int.class), COUNT("count", long.class), NAME("name", String.class),
        ACTIVE("active", boolean.class), CREATED("created", Timestamp.class), KIND("kind", Kind.class);

        private final String _name;
        private final Class<?> _type;

        Item(String name, Class<?> type) {
            _name = name;
            _type = type;
        }

        @Override
        public String getName() {
            return _name;
        }

        @Override
        public Class<?> getType() {
            return _type;
        }
    }

    /**
     * Missing names a table that connect never creates, so every statement built from it fails at
     * the database.
     */
    @SqlTable(name = "commons_test_missing")
    enum Missing implements TableColumn {
        ID;

        @Override
        public String getName() {
            return "id";
        }

        @Override
        public Class<?> getType() {
            return int.class;
        }
    }

    /**
     * The timestamp has no fractional seconds, which a plain DATETIME column would drop, so it
     * reads back equal.
     */
    private static final Timestamp CREATED = Timestamp.valueOf("2024-05-01 12:34:56");

    private static String setting(String property, String variable, String fallback) {
        // A system property takes precedence over the environment variable, which takes precedence
        // over the fallback.
        return System.getProperty(property, System.getenv().getOrDefault(variable, fallback));
    }

    @BeforeAll
    static void connect() throws Exception {
        DB.init(setting("db.url", "DB_URL", "jdbc:mariadb://localhost:3306/commons_test"),
                setting("db.user", "DB_USER", "commons"), setting("db.password", "DB_PASSWORD", "commons"));
        try (Connection con = DB.getConnection(); Statement st = con.createStatement()) {
            // IF NOT EXISTS lets repeated runs reuse the table; each SQL column type matches the
            // Java type declared for the same Item constant.
            st.execute("CREATE TABLE IF NOT EXISTS commons_test_item (id INT PRIMARY KEY, count BIGINT,"
                    + " name VARCHAR(32), active BOOLEAN, created DATETIME, kind VARCHAR(16))");
        }
    }

    @BeforeEach
    void insertTwoRows() {
        // Truncating first clears rows left by earlier tests, so the two inserts below succeed as
        // fresh rows.
        SQL.truncate(Item.class);
        // submit returns the affected-row count, and 1 here means a new row was inserted.
        assertEquals(1, SQL.insertOrUpdate(Item.class, row(1, "a", true, Kind.SWORD)).submit());
        assertEquals(1, SQL.insertOrUpdate(Item.class, row(2, "b", false, Kind.SHIELD)).submit());
    }

    private static TableRow<Item> row(int id, String name, boolean active, Kind kind) {
        // COUNT is ten times the id, so row 1 holds 10 and row 2 holds 20.
        return TableRow.of(Item.class).set(Item.ID, id).set(Item.COUNT, 10L * id).set(Item.NAME, name)
                .set(Item.ACTIVE, active).set(Item.CREATED, CREATED).set(Item.KIND, kind);
    }

    private static List<Integer> ids(List<TableRow<Item>> rows) {
        final List<Integer> ids = new ArrayList<>();
        rows.forEach(r -> ids.add(r.get(Item.ID)));
        return ids;
    }

    @Test
    void selectWhereGivesEveryColumnAndAndOrCombine() {
        final List<TableRow<Item>> rows = SQL.select(Item.class).where(Item.ID, 2).submit();
        assertEquals(1, rows.size());
        final TableRow<Item> r = rows.get(0);
        // Every column except KIND comes back as its declared Java type; KIND comes back as the
        // string "SHIELD".
        assertEquals(List.of(2, 20L, "b", false, CREATED, "SHIELD"),
                List.of(r.get(Item.ID), r.get(Item.COUNT), r.get(Item.NAME), r.get(Item.ACTIVE), r.get(Item.CREATED), r.get(Item.KIND)));

        // "id 1 or name b" matches both rows, "id 1 and name b" matches none, and "id 1 and name
        // a" matches only row 1.
        assertEquals(List.of(1, 2), ids(SQL.select(Item.class).where(Item.ID, 1).or(Item.NAME, "b").submit()));
        assertEquals(List.of(), ids(SQL.select(Item.class).where(Item.ID, 1).and(Item.NAME, "b").submit()));
        assertEquals(List.of(1), ids(SQL.select(Item.class).where(Item.ID, 1).and(Item.NAME, "a").submit()));
    }

    @Test
    void conditionsBindInCallOrderAndMayRepeatAColumn() {
        assertEquals(List.of(1), ids(SQL.select(Item.class).where(Item.NAME, "a").and(Item.ID, 1).submit()));
        assertEquals(List.of(1, 2), ids(SQL.select(Item.class).where(Item.ID, 1).or(Item.ID, 2).submit()));
        // Both conditions hold only for row 1, so only row 2 is left.
        SQL.delete(Item.class).where(Item.NAME, "a").and(Item.ID, 1).submit();
        assertEquals(List.of(2), ids(SQL.select(Item.class).submit()));
    }

    @Test
    void insertOrUpdateOverwritesTheRowWithTheSameKey() {
        // The count is 2 rather than 1 because id 1 already exists, so the row is updated instead
        // of inserted.
        assertEquals(2, SQL.insertOrUpdate(Item.class, TableRow.of(Item.class).set(Item.ID, 1).set(Item.NAME, "z")).submit());
        final TableRow<Item> r = SQL.select(Item.class).where(Item.ID, 1).submit().get(0);
        assertEquals("z", r.get(Item.NAME));
        // COUNT was not set in this row, yet it still holds 10, so columns missing from the row
        // keep their stored values.
        assertEquals(10L, (long) r.get(Item.COUNT));
    }

    @Test
    void deleteWhereAndTruncateRemoveRows() {
        SQL.delete(Item.class).where(Item.NAME, "a").submit();
        assertEquals(List.of(2), ids(SQL.select(Item.class).submit()));
        SQL.truncate(Item.class);
        assertEquals(List.of(), ids(SQL.select(Item.class).submit()));
    }

    @Test
    void failingStatementsAreLoggedAndGiveEmptyResults() {
        // Each statement on the missing table is logged and returns an empty list or 0 instead of
        // throwing.
        assertEquals(List.of(), SQL.select(Missing.class).where(Missing.ID, 1).submit());
        assertEquals(0, SQL.insertOrUpdate(Missing.class, TableRow.of(Missing.class).set(Missing.ID, 1)).submit());
        assertEquals(List.of(), SQL.delete(Missing.class).submit());
        SQL.truncate(Missing.class);
        // A value of a type the builders cannot bind fails the same way.
        assertEquals(0, SQL.insertOrUpdate(Item.class, TableRow.of(Item.class).set(Item.ID, new Object())).submit());
    }

    /**
     * ItemDAO is the key passed to getDAO, and getClassName reports the concrete subclass.
     */
    public abstract static class ItemDAO implements DAO {
        @Override
        public String getClassName() {
            return getClass().getName();
        }
    }

    @DisabledDAO
    public static class DisabledItemDAO extends ItemDAO {
        @Override
        public boolean supports(String engine, int major, int minor) {
            return true;
        }
    }

    /**
     * Supports every engine except MariaDB, so it is rejected when the connected server is
     * MariaDB.
     */
    public static class OtherEngineItemDAO extends ItemDAO {
        @Override
        public boolean supports(String engine, int major, int minor) {
            return !engine.equals("MariaDB");
        }
    }

    /**
     * Accepts only MariaDB with a major version of 10 or higher.
     */
    public static class MariaItemDAO extends ItemDAO {
        @Override
        public boolean supports(String engine, int major, int minor) {
            return engine.equals("MariaDB") && major >= 10;
        }
    }

    @Test
    void daoLoaderSkipsDisabledAndUnsupportedDaos() throws Exception {
        final DAOLoader loader = new DAOLoader();
        // The assertion holds only when the database opened by connect reports MariaDB 10 or
        // later, because supports is checked against the live server.
        loader.load(List.of(DisabledItemDAO.class, OtherEngineItemDAO.class, MariaItemDAO.class));
        assertInstanceOf(MariaItemDAO.class, loader.getDAO(ItemDAO.class));
    }
}
