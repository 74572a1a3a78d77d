/*
 * Loads one page of up to five policy document rows from the policyDocument table, oldest
 * date_created first, and turns each row into a PolicyDocument. The object works as a Function1
 * over an SQLiteConnection. invoke passes the connection to the query method. That method prepares
 * the statement, binds the page size and page number, steps through the rows and closes the
 * statement before it returns. The page number is fixed when the object is built, so each page
 * needs its own instance.
 */
package pager;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteStatementUtil;
import app.traced.database.entities.PolicyDocument;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Reads a page of policy documents.
 */
public final class PolicyDocumentQuery implements Function1 {
    /**
     * Zero-based page number: page 0 reads the first five rows in date order.
     */
    public final int page;

    /**
     * Set to 1 by the constructor; invoke sends every value of it to the same query.
     */
    public final int kind;


    @Override
    public final Object invoke(Object value) {
        // The switch has only a default branch, so the argument is always treated as an
        // SQLiteConnection.
        switch (kind) {
            default:
                return policyDocuments((SQLiteConnection) value);
        }
    }

    /**
     * The finally block closes the statement whether the rows map fully or a column lookup throws.
     * A page past the last row yields an empty list.
     */
    private final Object policyDocuments(SQLiteConnection _connection) {
        final String _sql = "SELECT * FROM policyDocument ORDER BY date_created ASC LIMIT ? OFFSET (? * ?)";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // Parameter 1 is the LIMIT, and parameters 2 and 3 multiply to the OFFSET. For
            // example, page 2 binds 5, 2 and 5, giving LIMIT 5 OFFSET 10, which reads rows 11 to
            // 15 in date order.
            int _argIndex = 1;
            _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) 5);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, (long) this.page);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, (long) 5);
            // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
            // fails if any of these columns is absent from the result.
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final int _columnIndexOfActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "active");
            final int _columnIndexOfVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version");
            final int _columnIndexOfRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
            final int _columnIndexOfAgreed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "agreed");
            final int _columnIndexOfReadDatetime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read_datetime");
            final int _columnIndexOfAgreedDatetime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "agreed_datetime");
            final int _columnIndexOfLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link");
            final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date_created");
            final List<PolicyDocument> _result = new ArrayList<PolicyDocument>();
            // Each step builds one new PolicyDocument. A NULL text column leaves the matching
            // field null.
            while (_stmt.step()) {
                final PolicyDocument _item;
                _item = new PolicyDocument();
                final String _tmp;
                if (_stmt.isNull(_columnIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _stmt.getText(_columnIndexOfUuid);
                }
                _item.setUuid(_tmp);
                final String _tmp_1;
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfName);
                }
                _item.setName(_tmp_1);
                final boolean _tmp_2;
                // Boolean columns are read as integers: any nonzero value becomes true and zero
                // becomes false. No null check is made for these three columns.
                _tmp_2 = (int) _stmt.getLong(_columnIndexOfActive) != 0;
                _item.setActive(_tmp_2);
                final String _tmp_3;
                if (_stmt.isNull(_columnIndexOfVersion)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _stmt.getText(_columnIndexOfVersion);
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
                    _tmp_6 = _stmt.getText(_columnIndexOfReadDatetime);
                }
                _item.setRead_datetime(_tmp_6);
                final String _tmp_7;
                if (_stmt.isNull(_columnIndexOfAgreedDatetime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _stmt.getText(_columnIndexOfAgreedDatetime);
                }
                _item.setAgreed_datetime(_tmp_7);
                final String _tmp_8;
                if (_stmt.isNull(_columnIndexOfLink)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _stmt.getText(_columnIndexOfLink);
                }
                _item.setLink(_tmp_8);
                final String _tmp_9;
                if (_stmt.isNull(_columnIndexOfDateCreated)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _stmt.getText(_columnIndexOfDateCreated);
                }
                _item.setDate_created(_tmp_9);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public PolicyDocumentQuery(int page) {
        this.kind = 1;
        this.page = page;
    }
}
