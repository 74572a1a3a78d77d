/*
 * Binds statement arguments by index; bindDouble and bindBlob take the value before the index.
 */
package app.database;

import java.io.Closeable;

public interface ProgramBinder extends Closeable {
    void bindString(int index, String value);

    void bindLong(int index, long value);

    void bindDouble(double value, int index);

    void bindBlob(byte[] value, int index);

    void bindNull(int index);

    void clearBindings();
}
