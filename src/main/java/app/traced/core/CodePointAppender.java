/*
 * Accumulator that appends each int as one code point; values above 0xFFFF add two chars.
 */
package app.traced.core;

import java.util.function.ObjIntConsumer;

public final class CodePointAppender implements ObjIntConsumer<StringBuilder> {

    @Override
    public void accept(StringBuilder stringBuilder, int value) {
        stringBuilder.appendCodePoint(value);
    }
}
