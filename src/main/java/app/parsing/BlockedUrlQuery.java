/*
 * Reads one page of blocked_url rows, newest first, and turns each row into a BlockedURL. An
 * instance is a function over a SQLiteConnection. The constructor stores the page size and index,
 * and invoke prepares the query, binds those two values, walks the result row by row and returns
 * an ArrayList of entities. Stored text for risk rating and event source is mapped back to enum
 * constants by exact name, which is the form EntityInserter writes into the same table.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

import androidx.room.util.SQLiteStatementUtil;

import app.traced.database.entities.BlockedURL;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventSource;

import java.util.ArrayList;

/**
 * Holds only the paging parameters, so the query runs later, when invoke is called with a
 * connection.
 */
public final class BlockedUrlQuery implements Function1 {
    public final int pageSize;
    public final int pageIndex;

    public BlockedUrlQuery(final int pageSize, final int pageIndex, final TaggedHolder holder) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke(final Object obj) {
        // LIMIT takes the page size and OFFSET multiplies the index by the size. For example,
        // pageSize 20 and pageIndex 2 give LIMIT 20 OFFSET 40, which is rows 41 to 60 by
        // descending added_date_time_utc.
        final SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM blocked_url ORDER BY added_date_time_utc DESC LIMIT ? OFFSET (? * ?)");
        try {
            // Parameters are 1-based and follow the placeholders from left to right: the limit,
            // then the two factors of the offset.
            statement.bindLong(1, pageSize);
            statement.bindLong(2, pageIndex);
            statement.bindLong(3, pageSize);
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // fails if the result lacks a column, so a schema change surfaces here rather than as
            // a wrong read.
            final int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            final int urlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
            final int addedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "added_date_time_utc");
            final int riskColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "risk_rating");
            final int eventSourceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "event_source");
            final ArrayList list = new ArrayList();
            while (true) {
                // step returns false after the last row, so an empty page returns an empty list.
                final boolean rowResult = statement.step();
                if (!rowResult) {
                    break;
                }

                final String url ;
                // SQL NULL stays null on the entity rather than turning into a default value.
                if (statement.isNull(urlColumn)) {
                    url = null;
                } else {
                    url = statement.getText(urlColumn);
                }

                final EventRisk riskRating;
                if (statement.isNull(riskColumn)) {
                    riskRating = null;
                } else {
                    final String riskValue = statement.getText(riskColumn);
                    riskValue.getClass();
                    EventRisk risk;
                    // Text must match a constant name exactly, including case. Any other text
                    // throws and aborts the whole page, not just this row.
                    switch (riskValue) {
                        case "HIGH":
                            risk = EventRisk.HIGH;
                            break;
                        case "INFO":
                            risk = EventRisk.INFO;
                            break;
                        case "LOW":
                            risk = EventRisk.LOW;
                            break;
                        case "MEDIUM":
                            risk = EventRisk.MEDIUM;
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + riskValue);
                    }

                    riskRating = risk;
                }

                final EventSource eventSource;
                if (statement.isNull(eventSourceColumn)) {
                    eventSource = null;
                } else {
                    final String sourceValue = statement.getText(eventSourceColumn);
                    sourceValue.getClass();
                    EventSource source;
                    switch (sourceValue) {
                        case "LINK_CHECKER":
                            source = EventSource.LINK_CHECKER;
                            break;
                        case "VPN":
                            source = EventSource.VPN;
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + sourceValue);
                    }

                    eventSource = source;
                }

                // Id and added time are not constructor arguments and are set afterwards. The id
                // is read as a long and narrowed to int.
                final BlockedURL blockedUrl = new BlockedURL(url, riskRating, eventSource);
                blockedUrl.setId(statement.isNull(idColumn) ? null : (int) statement.getLong(idColumn));

                if (statement.isNull(addedColumn)) {
                    blockedUrl.addedDateTime = null;
                } else {
                    blockedUrl.addedDateTime = statement.getText(addedColumn);
                }

                list.add(blockedUrl);
            }

            return list;
        } finally {
            // Runs on normal return and also when a conversion throws, so the statement is closed
            // on both paths.
            statement.close();
        }
    }
}
