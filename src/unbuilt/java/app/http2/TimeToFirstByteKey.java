package app.http2;

public abstract class TimeToFirstByteKey {

    public static final n5.a_2 TIME_TO_FIRST_BYTE;

    static {
        // One key shared by all users, created at class load from this fixed name.
        n5.a_2 key = new n5.a_2("aws.smithy.kotlin#TimeToFirstByte");
        TIME_TO_FIRST_BYTE = key;
    }

}
