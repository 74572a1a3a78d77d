package app.parsing;

import androidx.room.util.DBUtil;

import app.traced.core.PolicyType;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.BlockedURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import kotlin.Unit;

/**
 * The blocked_url table's DAO: the blocked URLs that web protection records, read a page at a
 * time by BlockedUrlQuery. The same class also serves as the completion tracker of a
 * definitions download (primary, callback, markStateAndNotify) and as one bulk request of the
 * events sync (body, secondary = the ids of the events in it).
 */
public final class TaggedHolder {
    public Object database;
    public EntityInserter insertionAdapter;

    public TaggedHolder(AppDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new EntityInserter(0);
    }

    /** Tracker of one definitions download: every PolicyType starts not retrieved. */
    public HashMap<PolicyType, Boolean> primary;
    public Consumer<Object> callback;
    private boolean notified;

    /** Bulk request of the events sync: its body and the ids of the events it carries. */
    public String body;
    public ArrayList<Long> secondary;

    public TaggedHolder(Consumer<Object> callback) {
        this.callback = callback;
        this.primary = new HashMap<>();
        for (PolicyType type : PolicyType.values()) {
            primary.put(type, false);
        }
    }

    public TaggedHolder(int kind) {
        this.secondary = new ArrayList<>();
    }

    /** Marks one download retrieved; once all are, the callback runs, once. */
    public void markStateAndNotify(PolicyType type) {
        synchronized (this) {
            primary.put(type, true);
            if (notified || primary.containsValue(false)) {
                return;
            }
            notified = true;
        }
        callback.accept(Boolean.TRUE);
    }

    public void insertBlockedUrl(final BlockedURL url) {
        DBUtil.performBlocking((AppDatabase_Impl) database, false, true, connection -> {
            insertionAdapter.insert(connection, url);
            return Unit.INSTANCE;
        });
    }
}
