/*
 * Pooled, reusable SQL query with numbered bind arguments. acquire takes the pooled query with the
 * smallest capacity that is at least the one requested, or builds a new one, and sets its SQL and
 * argument count. Bind calls record a type code and a value per 1-based index, and bindTo replays
 * them onto a statement. release returns the query to a size-bounded pool.
 */
package room.internal;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import framework.SupportDatabase;
import sqlite.SupportProgram;

public final class RoomSQLiteQuery implements SupportProgram, Closeable {
    public final int capacity;
    public int argCount;
    public final long[] longArgs;
    public final double[] doubleArgs;
    public final String[] stringArgs;

    /**
     * index 0 is initialized null, but never used.
     * index [1, capacity] contains valid binding data
     */
    public final byte[][] blobArgs;
    public final int[] bindingTypes;
    public volatile String sql;
    /**
     * Pool shared across threads, keyed by capacity and guarded by synchronizing on itself. It
     * keeps one query per capacity, since put replaces an equal key.
     */
    public static final TreeMap queryPool = new TreeMap();

    public RoomSQLiteQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot lets indices 1 to capacity be used directly, matching SQLite's 1-based
        // parameters.
        int l = capacity + 1;
        bindingTypes = new int[l];
        longArgs = new long[l];
        doubleArgs = new double[l];
        stringArgs = new String[l];
        blobArgs = new byte[l][];
    }

    public static RoomSQLiteQuery acquire(int capacity, String query) {
        synchronized (queryPool) {
            // For a request of 3 with pooled capacities 2 and 5, ceilingEntry takes the 5.
            Map.Entry ceilingEntry = queryPool.ceilingEntry(capacity);
            if (ceilingEntry != null) {
                queryPool.remove(ceilingEntry.getKey());
                RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery) ceilingEntry.getValue();
                roomSQLiteQuery.sql = query;
                // argCount is the requested count, not the pooled capacity, so bindTo visits only
                // slots 1 to argCount.
                roomSQLiteQuery.argCount = capacity;
                return roomSQLiteQuery;
            }
        }
        RoomSQLiteQuery roomSQLiteQuery = new RoomSQLiteQuery(capacity);
        roomSQLiteQuery.sql = query;
        roomSQLiteQuery.argCount = capacity;
        return roomSQLiteQuery;
    }

    public final void bindNull(int index) {
        this.bindingTypes[index] = 1;
    }

    public final void bindLong(int index, long value) {
        this.bindingTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public final String getSql() {
        return sql;
    }

    public final void release() {
        synchronized (queryPool) {
            queryPool.put(capacity, this);
            // once the pool exceeds 15 entries, drop the largest ones down to 10
            if (queryPool.size() > 15) {
                // With 16 entries, 6 are removed starting from the largest capacity, which leaves
                // 10.
                int queries = queryPool.size() - 10;
                Iterator iterator = queryPool.descendingKeySet().iterator();
                while (true) {
                    int i = queries - 1;
                    if (queries <= 0) {
                        break;
                    }
                    iterator.next();
                    iterator.remove();
                    queries = i;
                }
            }
        }
    }

    public final void bindString(int index, String value) {
        this.bindingTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public final void bindTo(SupportDatabase statement) {
        // binding types: 1 null, 2 long, 3 double, 4 string, 5 blob
        for (int i = 1; i <= this.argCount; i++) {
            switch (this.bindingTypes[i]) {
                case 1:
                    statement.bindNull(i);
                    break;
                case 2:
                    statement.bindLong(i, this.longArgs[i]);
                    break;
                case 3:
                    ((SQLiteProgram) statement.delegate).bindDouble(i, this.doubleArgs[i]);
                    break;
                case 4:
                    statement.bindString(i, this.stringArgs[i]);
                    break;
                case 5:
                    statement.bindBlob(i, this.blobArgs[i]);
                    // A slot with type 0, never bound, matches no case and is skipped.
                    break;
            }
        }
    }

    /**
     * Closing does nothing; a query goes back to the pool only through release.
     */
    @Override
    public final void close() {
    }
}
