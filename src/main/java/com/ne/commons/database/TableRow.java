/*
 * Holds one database row as values in an array indexed by the column enum's ordinal and sized to
 * the enum's constant count. set and get address a slot by a column's ordinal. getEntries pairs
 * each column with its slot in index order, while getValues and iterator expose the values alone.
 * The SQL builders fill rows from result sets and read them to build insert statements.
 */
package com.ne.commons.database;

import com.ne.commons.utils.collections.Array;
import com.ne.commons.utils.collections.EnumValues;

import java.util.Iterator;
import java.util.Map;

public class TableRow<T extends Enum<T> & TableColumn> implements Iterable<Object> {

    public static <T extends Enum<T> & TableColumn> TableRow<T> of(Class<T> tableType) {
        return new TableRow<>(tableType);
    }

    private final EnumValues<T> _columns;
    private final Array<Object> _values;

    public TableRow(Class<T> tableType) {
        _columns = EnumValues.of(tableType);
        _values = new Array<>(_columns.length());
    }

    public EnumValues<T> getColumns() {
        return _columns;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(T column) {
        // The cast is unchecked: the caller picks E, and a mismatch surfaces as ClassCastException
        // where the result is assigned.
        return (E) _values.get(column.ordinal());
    }

    public TableRow<T> set(T column, Object value) {
        _values.set(column.ordinal(), value);
        return this;
    }

    public Iterable<Map.Entry<T, Object>> getEntries() {
        return new Iterable<Map.Entry<T, Object>>() {
            @Override
            public Iterator<Map.Entry<T, Object>> iterator() {
                return new EntryIterator();
            }
        };
    }

    public Array<Object> getValues() {
        return _values;
    }


    @Override
    public Iterator<Object> iterator() {
        return _values.iterator();
    }

    private class EntryIterator implements Iterator<Map.Entry<T, Object>> {

        private int _index = 0;

        @Override
        public boolean hasNext() {
            return _index < _columns.length();
        }

        @Override
        public Map.Entry<T, Object> next() {
            // Each entry captures its index and reads the column and value on demand, so a later
            // set on the row shows through an entry already handed out.
            final int i = _index++;

            return new Map.Entry<T, Object>() {
                @Override
                public T getKey() {
                    return _columns.get(i);
                }

                @Override
                public Object getValue() {
                    return _values.get(i);
                }

                @Override
                public Object setValue(Object o) {
                    throw new UnsupportedOperationException();
                }
            };
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
