/*
 * Supplies Room with the insert SQL and parameter binding for eight entity tables, chosen by an
 * integer kind fixed at construction. createQuery returns the statement for that kind, and bind
 * writes one entity's fields into its placeholders. Because of this, the two switches must stay in
 * step: each kind's bind order has to match the column list in its SQL. Nullable fields bind SQL
 * NULL, plain booleans bind 1 or 0, and enums bind their constant names as text.
 */
package app.parsing;

import app.traced.database.entities.BlockedURL;
import app.traced.database.entities.Event;
import app.traced.database.entities.PolicyDocument;
import app.traced.database.entities.Sync;
import app.traced.database.entities.WebAllowingURL;
import app.traced.database.entities.WebBlockingDomain;
import app.traced.database.entities.WebBlockingURL;
import app.traced.database.entities.WebScannedURL;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventSource;

import androidx.sqlite.SQLiteStatement;

import androidx.room.EntityInsertAdapter;

public final class EntityInserter extends EntityInsertAdapter {
    /**
     * Values 0 to 6 each select one table. Any other value falls to the default branches in both
     * methods, which handle scanned_urls.
     */
    public final int kind;

    public EntityInserter(final int kind) {
        super();
        this.kind = kind;
    }

    /**
     * obj is cast to the class for the current kind, so passing a different entity type throws
     * ClassCastException before anything is bound.
     */
    @Override
    public final void bind(final SQLiteStatement statement, final Object obj) {
        // Declared before the switch because all case labels share one scope. Only the blocked_url
        // branch assigns it.
        final EventSource sourceType;
        // As a worked case, kind 5 with a WebBlockingDomain whose customerUrl is false fills four
        // placeholders: id, url, added_date_time, then 0 for customer_url.
        switch (kind) {
            case 0:
                final BlockedURL url = (BlockedURL) obj;
                // Index 1 is id in the blocked_url column list. A null id binds NULL rather than a
                // number.
                if (url.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) url.getId());
                }
                if (url.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, url.getUrl());
                }
                // addedDateTime is read as a public field, not through a getter, and fills
                // added_date_time_utc at position 3.
                if (url.addedDateTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, url.addedDateTime);
                }
                if (url.getRiskRating() == null) {
                    statement.bindNull(4);
                } else {
                    final EventRisk riskRating = url.getRiskRating();
                    String string;
                    // Each constant is written as its exact name so BlockedUrlQuery's text switch
                    // can map it back. An EventRisk constant with no case here makes the insert
                    // throw.
                    switch (riskRating) {
                        case HIGH:
                            string = "HIGH";
                            break;
                        case INFO:
                            string = "INFO";
                            break;
                        case LOW:
                            string = "LOW";
                            break;
                        case MEDIUM:
                            string = "MEDIUM";
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + riskRating);
                    }

                    statement.bindText(4, string);
                }
                if (url.getEventSource() == null) {
                    statement.bindNull(5);
                } else {
                    sourceType = url.getEventSource();
                    String string;
                    // Same name-as-text rule for the source. LINK_CHECKER and VPN are the only
                    // names that bind.
                    switch (sourceType) {
                        case LINK_CHECKER:
                            string = "LINK_CHECKER";
                            break;
                        case VPN:
                            string = "VPN";
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + sourceType);
                    }

                    statement.bindText(5, string);
                }
                // Returns instead of breaking, since nothing follows the switch.
                return;
            case 1:
                // event converts type and risk through EnumConverters instead of inline switches.
                // The boolean flags here are primitive and always bind 1 or 0.
                final Event event = (Event) obj;
                // Binding order follows the event column list: id, date_time, event_type,
                // risk_rating, result_code, sync_flag, user_acknowledged, indicator,
                // screen_interactive, key_guard_shown.
                if (event.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) event.getId());
                }
                if (event.getDateTime() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, event.getDateTime());
                }
                if (event.getEventType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, EnumConverters.eventTypeToString(event.getEventType()));
                }
                if (event.getRiskRating() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, EnumConverters.riskToString(event.getRiskRating()));
                }
                // result_code and sync_flag are nullable numbers, bound as long when present.
                if (event.getResultCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) event.getResultCode());
                }
                if (event.getSyncFlag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, (long) event.getSyncFlag());
                }
                statement.bindLong(7, event.getUserAcknowledged() ? 1 : 0);
                if (event.getIndicator() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, event.getIndicator());
                }
                statement.bindLong(9, event.getScreenInteractive() ? 1 : 0);
                // getKeyGuardShow fills key_guard_shown, the tenth and last placeholder.
                statement.bindLong(10, event.getKeyGuardShow() ? 1 : 0);
                return;
            case 2:
                final PolicyDocument policyDocument = (PolicyDocument) obj;
                // PolicyDocument has no numeric id. Its first column is the text uuid.
                if (policyDocument.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, policyDocument.getUuid());
                }
                if (policyDocument.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, policyDocument.getName());
                }
                // active, read and agreed are plain booleans and go in at positions 3, 5 and 6,
                // between the nullable text columns.
                statement.bindLong(3, policyDocument.isActive() ? 1 : 0);
                if (policyDocument.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, policyDocument.getVersion());
                }
                statement.bindLong(5, policyDocument.isRead() ? 1 : 0);
                statement.bindLong(6, policyDocument.isAgreed() ? 1 : 0);
                if (policyDocument.getRead_datetime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, policyDocument.getRead_datetime());
                }
                if (policyDocument.getAgreed_datetime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, policyDocument.getAgreed_datetime());
                }
                if (policyDocument.getLink() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, policyDocument.getLink());
                }
                if (policyDocument.getDate_created() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, policyDocument.getDate_created());
                }
                return;
            case 3:
                final Sync sync = (Sync) obj;
                if (sync.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) sync.getId());
                }
                // Sync mixes a getter for id with public fields for the hash, name and version.
                if (sync.apkShaHash == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, sync.apkShaHash);
                }
                if (sync.appName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, sync.appName);
                }
                // Bound as a number with no null check, unlike the nullable text and id columns
                // around it.
                statement.bindLong(4, (long) sync.riskRating);
                if (sync.appVersion == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, sync.appVersion);
                }
                return;
            case 4:
                final WebAllowingURL webAllowingURL = (WebAllowingURL) obj;
                if (webAllowingURL.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) webAllowingURL.getId());
                }
                if (webAllowingURL.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, webAllowingURL.getUrl());
                }
                if (webAllowingURL.addedDateTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, webAllowingURL.addedDateTime);
                }
                if (webAllowingURL.addedByUserDateTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, webAllowingURL.addedByUserDateTime);
                }
                {
                    Integer integerValue;
                    // customerUrl is a nullable Boolean mapped to three states: null binds NULL,
                    // true binds 1 and false binds 0.
                    if (webAllowingURL.customerUrl == null) {
                        integerValue = null;
                    } else {
                        integerValue = webAllowingURL.customerUrl ? 1 : 0;
                    }

                    if (integerValue == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(5, (long) integerValue);
                    }

                    // The braces scope integerValue so the later blocking cases can each declare
                    // their own variable of that name.
                    return;
                }
            case 5:
                // blocking_domains and blocking_urls share the same four-column layout and
                // binding. Only the entity class and the table differ.
                final WebBlockingDomain blockingDomain = (WebBlockingDomain) obj;
                if (blockingDomain.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) blockingDomain.getId());
                }
                if (blockingDomain.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, blockingDomain.getUrl());
                }
                if (blockingDomain.addedDateTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, blockingDomain.addedDateTime);
                }
                {
                    Integer integerValue;
                    if (blockingDomain.getCustomerUrl() == null) {
                        integerValue = null;
                    } else {
                        integerValue = blockingDomain.getCustomerUrl() ? 1 : 0;
                    }

                    if (integerValue == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindLong(4, (long) integerValue);
                    }

                    return;
                }
            case 6:
                final WebBlockingURL webBlockingURL = (WebBlockingURL) obj;
                if (webBlockingURL.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) webBlockingURL.getId());
                }
                if (webBlockingURL.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, webBlockingURL.getUrl());
                }
                if (webBlockingURL.addedDateTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, webBlockingURL.addedDateTime);
                }

                Integer integerValue;
                if (webBlockingURL.getCustomerUrl() == null) {
                    integerValue = null;
                } else {
                    integerValue = webBlockingURL.getCustomerUrl() ? 1 : 0;
                }

                if (integerValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, (long) integerValue);
                }
                return;
            default:
                // Reached for every kind outside 0 to 6, writing a scanned_urls row with the scan
                // result as text.
                final WebScannedURL webScannedURL = (WebScannedURL) obj;
                if (webScannedURL.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) webScannedURL.getId());
                }
                if (webScannedURL.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, webScannedURL.getUrl());
                }
                if (webScannedURL.getAddedDateTime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, webScannedURL.getAddedDateTime());
                }
                // A null result binds NULL, and the switch runs only for a non-null value.
                if (webScannedURL.getResult() == null) {
                    statement.bindNull(4);
                } else {
                    // Each result constant is written as its name. A constant with no case here
                    // throws instead of binding.
                    switch (webScannedURL.getResult()) {
                        case CLEAN:
                            statement.bindText(4, "CLEAN");
                            break;
                        case NOT_DETECTED:
                            statement.bindText(4, "NOT_DETECTED");
                            break;
                        case ANALYSING:
                            statement.bindText(4, "ANALYSING");
                            break;
                        case MALICIOUS:
                            statement.bindText(4, "MALICIOUS");
                            break;
                        case UNKNOWN:
                            statement.bindText(4, "UNKNOWN");
                            break;
                        case SUSPICIOUS:
                            statement.bindText(4, "SUSPICIOUS");
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + webScannedURL.getResult());
                    }
                }
        }
    }

    /**
     * Kinds 0 to 3 use INSERT OR ABORT, so a constraint conflict fails the insert. Kinds 4 and up
     * use INSERT OR IGNORE, so a conflicting row is skipped without an error.
     */
    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // These five columns are the same ones BlockedUrlQuery reads back by name.
                return "INSERT OR ABORT INTO `blocked_url` (`id`,`url`,`added_date_time_utc`,`risk_rating`,`event_source`) VALUES (?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `event` (`id`,`date_time`,`event_type`,`risk_rating`,`result_code`,`sync_flag`,`user_acknowledged`,`indicator`,`screen_interactive`,`key_guard_shown`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR ABORT INTO `PolicyDocument` (`uuid`,`name`,`active`,`version`,`read`,`agreed`,`read_datetime`,`agreed_datetime`,`link`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `Sync` (`id`,`apk_sha_hash`,`app_name`,`risk_rating`,`app_version`) VALUES (?,?,?,?,?)";
            case 4:
                // allowing_urls has five columns, including added_by_user_date_time. The two
                // blocking tables have four.
                return "INSERT OR IGNORE INTO `allowing_urls` (`id`,`url`,`added_date_time`,`added_by_user_date_time`,`customer_url`) VALUES (?,?,?,?,?)";
            case 5:
                return "INSERT OR IGNORE INTO `blocking_domains` (`id`,`url`,`added_date_time`,`customer_url`) VALUES (?,?,?,?)";
            case 6:
                return "INSERT OR IGNORE INTO `blocking_urls` (`id`,`url`,`added_date_time`,`customer_url`) VALUES (?,?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `scanned_urls` (`id`,`url`,`added_date_time`,`result`) VALUES (?,?,?,?)";
        }
    }

    /**
     * Sets kind exactly as the one-argument constructor does. The second argument is not read.
     */
    public EntityInserter(final int kind, final Object unused) {
        super();
        this.kind = kind;
    }
}
