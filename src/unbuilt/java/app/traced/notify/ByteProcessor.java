package app.traced.notify;

/**
 * ByteProcessor
 *
 * Purpose:
 * Handler that receives a payload as raw bytes.
 */
public interface ByteProcessor extends BaseHandler {
    /**
     * There is no continuation parameter, so the result returns directly without suspending.
     */
    Object process(K5.a_2 context, y5.l_2 execution, byte[] payload);
}
