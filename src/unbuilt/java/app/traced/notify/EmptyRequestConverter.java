package app.traced.notify;

/**
 * EmptyRequestConverter
 *
 * purpose:
 * ignores its input and returns a newly constructed value.
 */

public final class EmptyRequestConverter implements Converter<A9.A_2> {
    public static final EmptyRequestConverter INSTANCE = new EmptyRequestConverter();

    @Override

    public C5.b_2 convert(A9.A_2 unit) {
        // The input is never read, so null input works; each call allocates a new value.
        return new C5.b_2();
    }

}
