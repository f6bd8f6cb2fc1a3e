/*
 * Builds and runs simple SQL statements for tables described by a column enum that implements
 * TableColumn and carries @SqlTable. select and delete return builders whose where, or and and
 * calls append equality conditions and collect their values in order. submit prepares the
 * accumulated text through DB, binds the values by runtime type, runs it and hands the statement
 * to DB.close. insertOrUpdate writes one TableRow as an upsert, and truncate empties a table.
 * Exceptions from binding or execution are logged, not thrown, and submit then returns an empty
 * list or zero.
 */
package com.ne.commons.database;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.ne.commons.utils.TypeUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SQL {
    private static final Logger _log = LoggerFactory.getLogger(SQL.class);

    private SQL() {
    }

    /**
     * A builder keeps the SQL text and the values that feed its placeholders, in call order.
     */
    public abstract static class Builder<T extends Enum<T> & TableColumn> {

        /**
         * Query text grows by appends from the constructors and from where, or and and calls.
         */
        private final StringBuilder _querry;
        private final Class<T> _tableType;
        private final TableRow<T> _row;
        /**
         * Values in the same order as the ? placeholders they feed, bound from position 1 upward.
         */
        private final List<Object> _values = new ArrayList<>();

        public Builder(Class<T> tableType) {
            _querry = new StringBuilder();
            _tableType = tableType;
            _row = TableRow.of(tableType);
        }

        public StringBuilder getQuerry() {
            return _querry;
        }

        public Class<T> getTableType() {
            return _tableType;
        }

        public TableRow<T> getRow() {
            return _row;
        }

        public List<Object> getValues() {
            return _values;
        }

        public abstract List<TableRow<T>> submit();
    }

    public static class WhereBuilder<T extends Enum<T> & TableColumn> extends Builder<T> {

        private final Builder<T> _owner;

        /**
         * Appends to the owner's query and adds the value to the owner's values, so the owner binds
         * it on submit; this builder's own values are unused.
         */
        public WhereBuilder(Builder<T> owner, T c, Object v) {
            super(owner.getTableType());

            _owner = owner;
            _owner.getQuerry().append(String.format(" WHERE `%s` = ?", c.getName()));
            _owner.getValues().add(v);
        }

        /**
         * Conditions are appended with no parentheses, so SQL precedence applies:
         * where(a,1).or(b,2).and(c,3) yields WHERE `a` = ? OR `b` = ? AND `c` = ?, which matches a
         * = 1 OR (b = 2 AND c = 3).
         */
        public WhereBuilder<T> or(T c, Object v) {
            _owner.getQuerry().append(String.format(" OR `%s` = ?", c.getName()));
            _owner.getValues().add(v);
            return this;
        }

        public WhereBuilder<T> and(T c, Object v) {
            _owner.getQuerry().append(String.format(" AND `%s` = ?", c.getName()));
            _owner.getValues().add(v);
            return this;
        }

        @Override
        public List<TableRow<T>> submit() {
            // Delegates so a chain can end with submit on the where builder; the owner runs its
            // own query with the values collected here.
            return _owner.submit();
        }
    }

    public static final class SelectBuilder<T extends Enum<T> & TableColumn> extends Builder<T> {

        public SelectBuilder(Class<T> tableType, String querry) {
            super(tableType);
            // The query comes from SQL.select as SELECT * FROM the backtick-quoted table name;
            // where adds conditions after it.
            getQuerry().append(querry);
        }

        public WhereBuilder<T> where(T c, Object v) {
            // Each call appends its own WHERE keyword, so further conditions go through or and and
            // on the returned builder.
            return new WhereBuilder<>(this, c, v);
        }

        @Override
        public List<TableRow<T>> submit() {
            // The statement is prepared through DB and passed to DB.close in the finally block
            // whether binding and execution succeed or not.
            PreparedStatement st = DB.prepareStatement(getQuerry().toString());
            try {
                int i = 1;
                // Placeholders are filled in call order; null values are skipped, so a null
                // condition leaves its placeholder unbound.
                for (Object v : getValues()) {
                    if (v == null) {
                        continue;
                    }
                    Class<?> type = v.getClass();
                    // The checks run in a fixed order and pick the setter and cast for the value's
                    // runtime class; an enum is bound as its toString text, and any other class
                    // throws IllegalArgumentException, which the catch below logs.
                    if (TypeUtil.isBool(type)) {
                        st.setBoolean(i, (Boolean) v);
                    } else if (TypeUtil.isByte(type)) {
                        st.setByte(i, (Byte) v);
                    } else if (TypeUtil.isShort(type)) {
                        st.setShort(i, (Short) v);
                    } else if (TypeUtil.isInt(type)) {
                        st.setInt(i, (Integer) v);
                    } else if (TypeUtil.isLong(type)) {
                        st.setLong(i, (Long) v);
                    } else if (TypeUtil.isFloat(type)) {
                        st.setFloat(i, (Float) v);
                    } else if (TypeUtil.isDouble(type)) {
                        st.setDouble(i, (Double) v);
                    } else if (TypeUtil.isString(type)) {
                        st.setString(i, (String) v);
                    } else if (type.isEnum()) {
                        st.setString(i, v.toString());
                    } else if (TypeUtil.isTimestamp(type)) {
                        st.setTimestamp(i, (Timestamp) v);
                    } else {
                        throw new IllegalArgumentException();
                    }

                    // Because i advances only after a bind, values [null, 7] put 7 at position 1,
                    // not 2.
                    i++;
                }

                ResultSet rs = st.executeQuery();

                List<TableRow<T>> out = new ArrayList<>();
                while (rs.next()) {
                    // A fresh row per result row; each column is read by its name, with the getter
                    // chosen from the column's declared type.
                    TableRow<T> row = TableRow.of(getTableType());
                    for (T c : row.getColumns()) {
                        Class<?> type = c.getType();
                        String name = c.getName();

                        if (TypeUtil.isBool(type)) {
                            row.set(c, rs.getBoolean(name));
                        } else if (TypeUtil.isByte(type)) {
                            row.set(c, rs.getByte(name));
                        } else if (TypeUtil.isShort(type)) {
                            row.set(c, rs.getShort(name));
                        } else if (TypeUtil.isInt(type)) {
                            row.set(c, rs.getInt(name));
                        } else if (TypeUtil.isLong(type)) {
                            row.set(c, rs.getLong(name));
                        } else if (TypeUtil.isFloat(type)) {
                            row.set(c, rs.getFloat(name));
                        } else if (TypeUtil.isDouble(type)) {
                            row.set(c, rs.getDouble(name));
                        } else if (TypeUtil.isString(type)) {
                            row.set(c, rs.getString(name));
                        } else if (type.isEnum()) {
                            // Enum-typed columns are stored as the raw string from the result set,
                            // not as an enum constant.
                            row.set(c, rs.getString(name));
                        } else if (TypeUtil.isTimestamp(type)) {
                            row.set(c, rs.getTimestamp(name));
                        } else {
                            throw new IllegalArgumentException();
                        }
                    }

                    out.add(row);
                }

                return out;
            } catch (Exception e) {
                // Any exception, including one from the unsupported-type branches, lands here;
                // rows read so far are discarded and the caller gets an empty list, the same as
                // for a query with no matches.
                _log.error("Unable to execute: " + getQuerry(), e);
            } finally {
                DB.close(st);
            }

            return Collections.emptyList();
        }
    }

    public static final class InsertOrUpdateBuilder<T extends Enum<T> & TableColumn> {
        /**
         * All four slots are filled in the constructor from the table name and the row's non-null
         * columns.
         */
        private static final String FORMAT = "INSERT INTO `%s` (%s) VALUES(%s) ON DUPLICATE KEY UPDATE %s";

        private final TableRow<T> _row;
        private String _querry = null;

        public InsertOrUpdateBuilder(String tableName, TableRow<T> row) {
            _row = row;

            List<T> columns = new ArrayList<>(row.getColumns().length());
            // Only columns whose value is non-null take part; with none set, the column list,
            // placeholders and update list are all empty.
            for (Map.Entry<T, Object> e : row.getEntries()) {
                if (e.getValue() != null) {
                    columns.add(e.getKey());
                }
            }

            String cols = Joiner.on(",").join(Iterables.transform(columns, new Function<T, String>() {
                @Override
                public String apply(T col) {
                    return "`" + col.getName() + "`";
                }
            }));
            String values = Joiner.on(",").join(Iterables.transform(columns, new Function<T, String>() {
                @Override
                public String apply(T col) {
                    return "?";
                }
            }));
            String updates = Joiner.on(",").join(Iterables.transform(columns, new Function<T, String>() {
                @Override
                public String apply(T col) {
                    return "`" + col.getName() + "` = ?";
                }
            }));

            // Example: table t with id = 5, name unset and level = 3 gives INSERT INTO `t`
            // (`id`,`level`) VALUES(?,?) ON DUPLICATE KEY UPDATE `id` = ?,`level` = ?, four
            // placeholders.
            _querry = String.format(FORMAT, tableName, cols, values, updates);
        }

        /**
         * Runs the upsert and returns executeUpdate's count, or 0 when an exception was logged.
         */
        public int submit() {
            PreparedStatement st = DB.prepareStatement(_querry);

            try {
                int i = 1;
                // values are bound twice: once for INSERT, once for UPDATE
                for (int j = 0; j < 2; j++) {
                    // The query text is fixed at construction but values are read from the row
                    // here, so a set between the two changes what is bound; the example row binds
                    // 5, 3, 5, 3 to positions 1 to 4.
                    for (Object v : Iterables.filter(_row.getValues(), Predicates.notNull())) {
                        Class<?> type = v.getClass();
                        if (TypeUtil.isBool(type)) {
                            st.setBoolean(i, (Boolean) v);
                        } else if (TypeUtil.isByte(type)) {
                            st.setByte(i, (Byte) v);
                        } else if (TypeUtil.isShort(type)) {
                            st.setShort(i, (Short) v);
                        } else if (TypeUtil.isInt(type)) {
                            st.setInt(i, (Integer) v);
                        } else if (TypeUtil.isLong(type)) {
                            st.setLong(i, (Long) v);
                        } else if (TypeUtil.isFloat(type)) {
                            st.setFloat(i, (Float) v);
                        } else if (TypeUtil.isDouble(type)) {
                            st.setDouble(i, (Double) v);
                        } else if (TypeUtil.isString(type)) {
                            st.setString(i, (String) v);
                        } else if (type.isEnum()) {
                            st.setString(i, v.toString());
                        } else if (TypeUtil.isTimestamp(type)) {
                            st.setTimestamp(i, (Timestamp) v);
                        } else {
                            throw new IllegalArgumentException();
                        }

                        i++;
                    }
                }

                return st.executeUpdate();
            } catch (Exception e) {
                _log.error("Unable to execute: " + _querry, e);
            } finally {
                DB.close(st);
            }

            return 0;
        }
    }

    public static final class DeleteBuilder<T extends Enum<T> & TableColumn> extends Builder<T> {
        public DeleteBuilder(Class<T> tableType, String tableName) {
            super(tableType);
            // The table name is quoted with backticks; with no where call the statement deletes
            // every row.
            getQuerry().append("DELETE FROM ").append("`").append(tableName).append("`");
        }

        public WhereBuilder<T> where(T c, Object v) {
            return new WhereBuilder<>(this, c, v);
        }

        @Override
        public List<TableRow<T>> submit() {
            PreparedStatement st = DB.prepareStatement(getQuerry().toString());
            try {
                int i = 1;
                // Binding follows the same type rules and null skipping as SelectBuilder.submit.
                for (Object v : getValues()) {
                    if (v == null) {
                        continue;
                    }
                    Class<?> type = v.getClass();
                    if (TypeUtil.isBool(type)) {
                        st.setBoolean(i, (Boolean) v);
                    } else if (TypeUtil.isByte(type)) {
                        st.setByte(i, (Byte) v);
                    } else if (TypeUtil.isShort(type)) {
                        st.setShort(i, (Short) v);
                    } else if (TypeUtil.isInt(type)) {
                        st.setInt(i, (Integer) v);
                    } else if (TypeUtil.isLong(type)) {
                        st.setLong(i, (Long) v);
                    } else if (TypeUtil.isFloat(type)) {
                        st.setFloat(i, (Float) v);
                    } else if (TypeUtil.isDouble(type)) {
                        st.setDouble(i, (Double) v);
                    } else if (TypeUtil.isString(type)) {
                        st.setString(i, (String) v);
                    } else if (type.isEnum()) {
                        st.setString(i, v.toString());
                    } else if (TypeUtil.isTimestamp(type)) {
                        st.setTimestamp(i, (Timestamp) v);
                    } else {
                        throw new IllegalArgumentException();
                    }

                    i++;
                }

                // The affected-row count is discarded; submit returns an empty list whether rows
                // were deleted, none matched, or an error was logged.
                st.executeUpdate();
            } catch (Exception e) {
                _log.error("Unable to execute: " + getQuerry(), e);
            } finally {
                DB.close(st);
            }

            return Collections.emptyList();
        }
    }

    public static <T extends Enum<T> & TableColumn> SelectBuilder<T> select(Class<T> tableType) {
        // The type must carry @SqlTable; getAnnotation returns null otherwise, and name() then
        // throws NullPointerException.
        String tableName = tableType.getAnnotation(SqlTable.class).name();
        String querry = String.format("SELECT * FROM `%s`", tableName);
        return new SelectBuilder<>(tableType, querry);
    }

    public static <T extends Enum<T> & TableColumn> InsertOrUpdateBuilder<T> insertOrUpdate(Class<T> tableType,
                                                                                            TableRow<T> row) {
        String tableName = tableType.getAnnotation(SqlTable.class).name();
        // Only the table name is passed on; the builder takes its columns and values from the row,
        // not from tableType.
        return new InsertOrUpdateBuilder<>(tableName, row);
    }

    public static <T extends Enum<T> & TableColumn> DeleteBuilder<T> delete(Class<T> tableType) {
        String tableName = tableType.getAnnotation(SqlTable.class).name();
        return new DeleteBuilder<>(tableType, tableName);
    }

    public static <T extends Enum<T> & TableColumn> void truncate(Class<T> tableType) {
        String tableName = getTableName(tableType);
        // The table name goes into the statement text with no placeholder; errors are logged and
        // not rethrown.
        String querry = String.format("TRUNCATE `%s`", tableName);

        PreparedStatement st = DB.prepareStatement(querry);
        try {
            st.executeUpdate();
        } catch (Exception e) {
            _log.error("Unable to execute: " + querry, e);
        } finally {
            DB.close(st);
        }
    }

    private static String getTableName(Class<?> tableType) {
        return tableType.getAnnotation(SqlTable.class).name();
    }
}
