package app.traced.notify;

/**
 * ConverterAdapter
 *
 * Purpose:
 * Wraps a Converter as a BaseMapper.
 */
public final class ConverterAdapter implements BaseMapper {
    public final Converter converter;

    public ConverterAdapter(Converter converter) {
        // Stored as given; the raw type accepts a converter of any input.
        this.converter = converter;
    }

}
