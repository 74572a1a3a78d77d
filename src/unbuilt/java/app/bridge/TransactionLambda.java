package app.bridge;

import continuations.Continuation;
import coroutines.SuspendLambda;
import functions.Function1;
import helpers.CloseHelper;
import support.ResultKt;
import sqlite.SqlStatement;
import stdlib.Unit;

/**
 * Suspend lambda that prepares a statement on the owner's connection, runs the block with it and closes it.
 */
public final class TransactionLambda extends SuspendLambda implements Function1 {

    /** Owning provider. */
    public final ConnectionProvider owner;

    /** SQL statement. */
    public final String sql;

    /** Body run with the prepared statement. */
    public final Function1 block;

    /**
     * @param owner owning provider
     * @param sql SQL statement
     * @param block body run with the prepared statement
     * @param completion continuation
     */
    public TransactionLambda(ConnectionProvider owner, String sql, Function1 block, Continuation completion) {
        super(1, completion);
        this.owner = owner;
        this.sql = sql;
        this.block = block;
    }

    /**
     * Creates a new continuation for this lambda invocation.
     *
     * @param completion completion callback
     * @return new lambda continuation
     */
    @Override
    public final Continuation create(Continuation completion) {
        // Copies the captured owner, sql and block, so each run gets its own frame bound to the
        // given completion.
        return new TransactionLambda(this.owner, this.sql, this.block, completion);
    }

    /**
     * Invokes the lambda with the supplied continuation.
     *
     * @param continuation continuation argument
     * @return suspension result
     */
    @Override
    public final Object invoke(Object continuation) {
        // A fresh instance per call keeps separate invocations from sharing label or result state.
        return ((TransactionLambda) this.create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Executes the lambda body and closes the prepared statement.
     *
     * @param result suspension result
     * @return block result
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here, before any statement is prepared.
        ResultKt.throwOnFailure(result);
        SqlStatement stmt = this.owner.connection.prepare(this.sql);
        // Holds the block's exception so closeFinally can see it. The statement is closed on both
        // paths, and the exception is still rethrown.
        Throwable failure = null;
        try {
            return this.block.invoke(stmt);
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseHelper.closeFinally(stmt, failure);
        }
    }
}
