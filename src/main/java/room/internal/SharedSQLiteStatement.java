/*
 * Shares one compiled write statement per subclass between callers. acquire hands out the cached
 * statement when an atomic flag shows it free, compiling it from createQuery on first use;
 * otherwise it compiles a fresh one. release clears the flag only when it is given the shared
 * statement.
 */
package room.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

import framework.SupportDatabase;
import framework.SupportStatement;

public abstract class SharedSQLiteStatement {
    public final RoomDatabase database;
    public final AtomicBoolean lock = new AtomicBoolean(false);
    public volatile SupportStatement stmt;
    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    public final SupportStatement acquire() {
        database.assertNotMainThread();
        // compareAndSet lets only one caller hold the cached statement at a time, and others get a
        // separate statement compiled on each call.
        if (this.lock.compareAndSet(false, true)) {
            if (this.stmt == null) {
                String sql = createQuery();
                RoomDatabase room = this.database;
                room.assertNotMainThread();
                room.assertInitialized();
                SupportDatabase writableDb = room.openHelper.getWritableDatabase();
                SQLiteStatement sqLiteStatement = ((SQLiteDatabase) writableDb.delegate).compileStatement(sql);
                this.stmt = new SupportStatement(sqLiteStatement);
            }
            return this.stmt;
        } else {
            String sql = createQuery();
            RoomDatabase room = this.database;
            room.assertNotMainThread();
            room.assertInitialized();
            SupportDatabase writableDb = room.openHelper.getWritableDatabase();
            SQLiteStatement sqLiteStatement = ((SQLiteDatabase) writableDb.delegate).compileStatement(sql);
            return new SupportStatement(sqLiteStatement);
        }
    }

    public abstract String createQuery();

    public final void release(SupportStatement supportStatement) {
        // Statements built in the busy branch are not the cached one, so releasing them leaves the
        // flag as it is.
        if (supportStatement == this.stmt) {
            this.lock.set(false);
        }
    }
}
