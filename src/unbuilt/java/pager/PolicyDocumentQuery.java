package pager;

import core.Unit;
import sql.SqlConnection;
import sql.SqlStatement;
import support.CursorUtils;
import lazy.ResponseErrorHandler;
import snapshots.Snapshot;
import snapshots.Snapshots;
import app.traced.database.entities.PolicyDocument;
import java.util.ArrayList;
import java.util.List;
import functions.DatabaseAction;

/**
 * One action with two behaviours chosen by kind: 1 reads a page of policy documents, 0 restores
 * the current snapshot.
 */
public final class PolicyDocumentQuery implements DatabaseAction {
    public final int page;

    public final int kind;


    @Override
    public final Object invoke(Object value) {
        // Any kind other than 0 runs the query.
        switch (kind) {


            default:
                return policyDocuments((SqlConnection) value);

            case 0:
                return getResponseErrorHandler((ResponseErrorHandler) value);
        }
    }

    private final Object policyDocuments(SqlConnection _connection) {
        // Pages hold five rows each, oldest first; page 0 returns rows 1-5, and page 2 skips 10
        // rows and returns rows 11-15.
        final String _sql = "SELECT * FROM policyDocument ORDER BY date_created ASC LIMIT ? OFFSET (? * ?)";
        final SqlStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _argIndex = 1;
            // Parameter 1 is the LIMIT, and parameters 2 and 3 multiply to the OFFSET. Keep both
            // page-size binds equal, or pages overlap or leave gaps.
            _stmt.bindLong(_argIndex, (long) 5);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, (long) this.page);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, (long) 5);
            // Columns are found by name, so the mapping does not depend on column order in the
            // table.
            final int _columnIndexOfUuid = CursorUtils.getColumnIndex(_stmt, "uuid");
            final int _columnIndexOfName = CursorUtils.getColumnIndex(_stmt, "name");
            final int _columnIndexOfActive = CursorUtils.getColumnIndex(_stmt, "active");
            final int _columnIndexOfVersion = CursorUtils.getColumnIndex(_stmt, "version");
            final int _columnIndexOfRead = CursorUtils.getColumnIndex(_stmt, "read");
            final int _columnIndexOfAgreed = CursorUtils.getColumnIndex(_stmt, "agreed");
            final int _columnIndexOfReadDatetime = CursorUtils.getColumnIndex(_stmt, "read_datetime");
            final int _columnIndexOfAgreedDatetime = CursorUtils.getColumnIndex(_stmt, "agreed_datetime");
            final int _columnIndexOfLink = CursorUtils.getColumnIndex(_stmt, "link");
            final int _columnIndexOfDateCreated = CursorUtils.getColumnIndex(_stmt, "date_created");
            final List<PolicyDocument> _result = new ArrayList<PolicyDocument>();
            // Each step yields one document. An empty page gives an empty list, never null.
            while (_stmt.step()) {
                final PolicyDocument _item;
                _item = new PolicyDocument();
                final String _tmp;
                if (_stmt.isNull(_columnIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _stmt.getString(_columnIndexOfUuid);
                }
                _item.setUuid(_tmp);
                final String _tmp_1;
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getString(_columnIndexOfName);
                }
                _item.setName(_tmp_1);
                final boolean _tmp_2;
                // Booleans are stored as integers, and any nonzero value reads as true.
                _tmp_2 = (int) _stmt.getLong(_columnIndexOfActive) != 0;
                _item.setActive(_tmp_2);
                final String _tmp_3;
                if (_stmt.isNull(_columnIndexOfVersion)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _stmt.getString(_columnIndexOfVersion);
                }
                _item.setVersion(_tmp_3);
                final boolean _tmp_4;
                _tmp_4 = (int) _stmt.getLong(_columnIndexOfRead) != 0;
                _item.setRead(_tmp_4);
                final boolean _tmp_5;
                _tmp_5 = (int) _stmt.getLong(_columnIndexOfAgreed) != 0;
                _item.setAgreed(_tmp_5);
                final String _tmp_6;
                if (_stmt.isNull(_columnIndexOfReadDatetime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _stmt.getString(_columnIndexOfReadDatetime);
                }
                _item.setRead_datetime(_tmp_6);
                final String _tmp_7;
                if (_stmt.isNull(_columnIndexOfAgreedDatetime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _stmt.getString(_columnIndexOfAgreedDatetime);
                }
                _item.setAgreed_datetime(_tmp_7);
                final String _tmp_8;
                if (_stmt.isNull(_columnIndexOfLink)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _stmt.getString(_columnIndexOfLink);
                }
                _item.setLink(_tmp_8);
                final String _tmp_9;
                if (_stmt.isNull(_columnIndexOfDateCreated)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _stmt.getString(_columnIndexOfDateCreated);
                }
                _item.setDate_created(_tmp_9);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed even when binding or reading throws.
            _stmt.close();
        }
    }

    /**
     * The handler is not used. Re-applies the current snapshot with its own token and read
     * observer.
     */
    private final Object getResponseErrorHandler(ResponseErrorHandler handler) {
        Snapshot snapshot = Snapshots.current();
        // With no current snapshot, the observer passed on is null.
        DatabaseAction observer = snapshot != null ? snapshot.readObserver() : null;
        Snapshots.restore(snapshot, Snapshots.token(snapshot), observer);
        return Unit.INSTANCE;
    }

    public PolicyDocumentQuery(int page) {
        this.kind = 1;
        this.page = page;
    }

    /**
     * owner is not stored; this form only selects kind 0.
     */
    public PolicyDocumentQuery(RangePair owner, int page) {
        this.kind = 0;
        this.page = page;
    }
}
