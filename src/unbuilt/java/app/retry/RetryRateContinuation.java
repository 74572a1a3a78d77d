/*
 * Resume frame for BuilderScopeThird.acquireTokens. invokeSuspend stores the result, sets the sign
 * bit of label and re-enters acquireTokens with 0 as the first argument and itself.
 */
package app.retry;

import app.sync.AsyncLock;
import coroutines.ContinuationImpl;

public final class RetryRateContinuation extends ContinuationImpl {
   public BuilderScopeThird L$0;
   public AsyncLock L$1;
   public int I$0;
   public Object result;
   public int label;
   public final BuilderScopeThird this$0;

   public RetryRateContinuation(BuilderScopeThird owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.acquireTokens(0, this);
   }
}
