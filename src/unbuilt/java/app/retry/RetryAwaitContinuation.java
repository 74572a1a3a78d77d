/*
 * Resume frame for ContextResult.await. invokeSuspend stores the resumed value, sets the sign bit
 * of label so await treats the call as a resumption, and calls await again with a null first
 * argument.
 */
package app.retry;

import coroutines.ContinuationImpl;

public final class RetryAwaitContinuation extends ContinuationImpl {
   public ContextResult L$0;
   public int I$0;
   public Object result;
   public int label;
   public final ContextResult this$0;

   public RetryAwaitContinuation(ContextResult owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.await(null, this);
   }
}
