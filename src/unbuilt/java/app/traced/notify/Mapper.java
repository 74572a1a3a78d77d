package app.traced.notify;

/**
 * Mapper
 *
 * Purpose:
 * Converts a payload, within a given context, into a {@link C5.b_2}.
 */
public interface Mapper extends BaseMapper {
    /**
     * Unlike Converter, the mapping also receives a context argument.
     */
    C5.b_2 map(K5.a_2 context, Object payload);
}
