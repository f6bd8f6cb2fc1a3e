/*
 * Checks several collection helpers. Array either shares or copies its backing array, and
 * CopyOnWriteMap keeps iterators on snapshots and refuses null values. A clear through the shared
 * view must survive a concurrent put. Partitioner slices with first and last flags and stops on
 * false. AbstractRegistry standardizes keys and reports replacements, and TableRow gives its
 * entries in column ordinal order.
 */
package com.ne.commons.utils.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.Lists;
import com.ne.commons.database.TableColumn;
import com.ne.commons.database.TableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Phaser;

import org.junit.jupiter.api.Test;

class CollectionsTest {

    @Test
    void arraySharesOrCopiesItsBackingArray() {
        final String[] raw = {"a", "b"};
        final Array<String> shared = new Array<>(raw);
        // The flag true copies raw, so the later write to raw[0] shows only through shared.
        final Array<String> copy = new Array<>(raw, true);
        raw[0] = "z";
        assertEquals("z", shared.get(0));
        // set returns the old value "b", and index 2 lies past the two slots of the copy.
        assertEquals("b", copy.set(1, "c"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> copy.set(2, "x"));
        assertEquals(List.of("a", "c"), Lists.newArrayList(copy));
    }

    @Test
    void copyOnWriteMapKeepsIteratorsOnTheirSnapshotAndRefusesNulls() {
        final CopyOnWriteMap<String, Integer> map = CopyOnWriteMap.of();
        map.put("a", 1);
        // The iterator is taken while only "a" is present, and later changes do not reach it
        // because it keeps its own snapshot.
        final Iterator<String> keys = map.keySet().iterator();
        map.shared().put("b", 2);
        map.remove("a");
        assertEquals(List.of("a"), Lists.newArrayList(keys));
        assertEquals(Map.of("b", 2), new HashMap<>(map));
        // The null value throws and leaves the map without the key.
        assertThrows(NullPointerException.class, () -> map.put("c", null));
        assertFalse(map.containsKey("c"));
    }

    @Test
    void aClearThroughTheSharedViewIsNotUndoneByAConcurrentPut() {
        final CopyOnWriteMap<Integer, Integer> map = CopyOnWriteMap.of();
        final Map<Integer, Integer> view = map.shared();
        // In each round the main thread puts 0 and both threads meet at the first barrier. The
        // putter then adds i while the main thread clears. After the second barrier key 0 must be
        // gone, because a put racing the clear may leave its own key but must not restore the
        // cleared 0.
        final Phaser phaser = new Phaser(2);
        final Thread putter = new Thread(() -> {
            for (int i = 1; i <= 5000; i++) {
                phaser.arriveAndAwaitAdvance();
                view.put(i, i);
                phaser.arriveAndAwaitAdvance();
            }
        });
        putter.setDaemon(true);
        putter.start();
        for (int i = 1; i <= 5000; i++) {
            view.put(0, 0);
            phaser.arriveAndAwaitAdvance();
            view.clear();
            phaser.arriveAndAwaitAdvance();
            assertFalse(map.containsKey(0));
        }
    }

    @Test
    void partitionerGivesSlicesWithFirstAndLastFlagsAndStopsOnFalse() {
        // Five elements in slices of 2 give [1, 2], [3, 4] and [5]; first is true only for the
        // first slice and last only for the final one.
        final Partitioner<Integer> partitioner = Partitioner.of(List.of(1, 2, 3, 4, 5), 2);
        final List<String> seen = new ArrayList<>();
        partitioner.foreach((part, first, last) -> seen.add(part + ":" + first + ":" + last));
        assertEquals(List.of("[1, 2]:true:false", "[3, 4]:false:false", "[5]:false:true"), seen);
        seen.clear();
        // seen.add returns true, but [1, 2] has size 2, so the callback returns false and no
        // further slice is visited.
        partitioner.foreach(part -> seen.add(part.toString()) && part.size() > 2);
        assertEquals(List.of("[1, 2]"), seen);
    }

    @Test
    void registryStandardizesKeysWarnsOnlyOnReplacementAndSorts() {
        final List<String> replaced = new ArrayList<>();
        final AbstractRegistry<String, Integer> registry = new AbstractRegistry<>() {
            @Override
            protected String standardizeKey(String key) {
                // Lowercasing makes "B" and "b" the same key, b.
                return key.toLowerCase();
            }

            @Override
            protected void onReplaced(String key, Integer old, Integer value) {
                replaced.add(key + ":" + old + "->" + value);
            }
        };
        registry.register("B", 1);
        // b is registered again with the same value 1, and no replacement is reported.
        registry.register("b", 1);
        // A is new, so it is stored without a callback; b changes from 1 to 2, which is the only
        // replacement reported.
        registry.registerAll(2, "A", "b");
        assertEquals(List.of("b:1->2"), replaced);
        assertEquals(2, (int) registry.get("A"));
        // getEntries(true) returns the standardized keys sorted, with a before b.
        assertEquals(List.of("a", "b"), new ArrayList<>(registry.getEntries(true).keySet()));
    }

    enum Column implements TableColumn {
        ID, NAME;

        @Override
        public String getName() {
            return name().toLowerCase();
        }

        @Override
        public Class<?> getType() {
            return Object.class;
        }
    }

    @Test
    void tableRowEntriesFollowTheColumnsOrdinalOrder() {
        // Only NAME is set, yet ID still appears with null, because the entries cover every
        // constant in ordinal order.
        final TableRow<Column> row = TableRow.of(Column.class).set(Column.NAME, "x");
        final List<String> entries = new ArrayList<>();
        for (Map.Entry<Column, Object> e : row.getEntries()) {
            entries.add(e.getKey() + "=" + e.getValue());
        }
        assertEquals(List.of("ID=null", "NAME=x"), entries);
        // Iterating the row gives its values in the same column order.
        assertEquals(Lists.newArrayList(null, "x"), Lists.newArrayList(row));
    }
}
