/*
 * Holds one shared attribute key, created once when the class loads, with the identifier
 * "aws.smithy.kotlin#TimeToFirstByte".
 */
package app.http2;

public abstract class TimeToFirstByteKey {

    public static final aws.smithy.kotlin.runtime.util.AttributeKey TIME_TO_FIRST_BYTE;

    static {
        aws.smithy.kotlin.runtime.util.AttributeKey key = new aws.smithy.kotlin.runtime.util.AttributeKey("aws.smithy.kotlin#TimeToFirstByte");
        TIME_TO_FIRST_BYTE = key;
    }

}
