/*
 * Builder state for a Room database that holds the context, name, executors, callbacks and flags,
 * and collects migrations. addMigrations records every version a migration touches. It files each
 * migration in a two-level map keyed by start version and then end version, so a later migration
 * with the same pair replaces the earlier one.
 */
package room.internal;

import migration.Migration;
import registry.MigrationContainer;
import sqlite.OpenHelperFactory;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public final class DatabaseBuilder {
    public OpenHelperFactory openHelperFactory;
    public final Context context;
    public final String name;
    public ArrayList callbacks;
    public HashSet migrationPaths;
    public final MigrationContainer migrationContainer;
    public boolean requireMigration;
    public boolean allowMainThreadQueries;
    public boolean multiInstanceInvalidation;
    public Executor transactionExecutor;
    public Executor queryExecutor;
    public DatabaseBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
        // requireMigration starts true, while the other flags start false and the executors and
        // factory stay null until assigned.
        requireMigration = true;
        MigrationContainer migrationContainer = new MigrationContainer();
        migrationContainer.migrations = new HashMap();
        this.migrationContainer = migrationContainer;
    }

    public final void addMigrations(Migration... migrations) {
        // The version set is created lazily and stays null until the first call.
        if (migrationPaths == null) {
            migrationPaths = new HashSet();
        }
        for (Migration migration : migrations) {
            migrationPaths.add(migration.startVersion);
            migrationPaths.add(migration.endVersion);
        }
        MigrationContainer container = this.migrationContainer;
        // start version -> (end version -> migration)
        for (Migration migration : migrations) {
            int start = migration.startVersion;
            HashMap migrationMap = container.migrations;
            // Inner maps are TreeMaps, so end versions stay sorted; adding 1->3 and then 1->2
            // gives {1: {2, 3}}.
            TreeMap targetMap = (TreeMap) migrationMap.get(start);
            if (targetMap == null) {
                targetMap = new TreeMap();
                migrationMap.put(start, targetMap);
            }
            int end = migration.endVersion;
            Migration existing = (Migration) targetMap.get(end);
            // A second migration with the same pair, such as two 2->3 migrations, logs a warning,
            // and the later one wins.
            if (existing != null) {
                Log.w("ROOM", "Overriding migration " + existing + " with " + migration);
            }
            targetMap.put(end, migration);
        }
    }
}
