package app.bridge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

/**
 * Runs work inside a transaction.
 */
public interface TransactionRunner extends AutoCloseable {

    /**
     * @param exclusive transaction flag
     * @param block transaction block
     * @param completion continuation
     * @return result
     */
    Object runTransaction(boolean exclusive, Function2 block, ContinuationImpl completion);
}
