package app.parsing;

import android.content.Context;

import androidx.room.util.DBUtil;

import animation.DatabaseQueryFunction;
import app.state.DatabaseQueryRunner;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.WebAllowingURL;

import java.util.List;

import kotlin.Unit;

/**
 * Two roles. Built from the database it is the allowing_urls table's DAO (the user's and the
 * console's allowed URLs): insertAdapter inserts, updateAdapter deletes by id. Built from a
 * Context it carries an app scan's context, the app database helper and the package manager.
 */
public final class TaskContext {
    public Object context;
    public Object database;
    public Object packageManager;
    public EntityInserter insertAdapter;
    public EntityUpdateAdapter updateAdapter;

    public TaskContext(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new EntityInserter(4);
        this.updateAdapter = new EntityUpdateAdapter(3);
    }

    public TaskContext(Context context) {
        this.context = context;
    }

    /** The allowed URL stored under exactly this url, or null. */
    public WebAllowingURL getUserAllowedURL(String url) {
        return (WebAllowingURL) DBUtil.performBlocking((AppDatabase_Impl) database, true, false, new DatabaseQueryRunner(url, 5));
    }

    public void deleteAllUserAllowedURLs() {
        DBUtil.performBlocking((AppDatabase_Impl) database, false, true, new DatabaseQueryFunction(22));
    }

    public void insertUserAllowedURL(final List<WebAllowingURL> urls) {
        DBUtil.performBlocking((AppDatabase_Impl) database, false, true, connection -> {
            insertAdapter.insert(connection, urls);
            return Unit.INSTANCE;
        });
    }
}
