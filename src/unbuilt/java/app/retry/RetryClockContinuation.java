/*
 * Resume frame for BuilderScopeThird.consumeTokens. On resumption it saves the value, sets the
 * sign bit of label and re-enters the static consumeTokens with the owner, 0 and itself. L$0, L$1
 * and I$0 are not touched here.
 */
package app.retry;

import app.sync.AsyncLockState;
import coroutines.ContinuationImpl;

public final class RetryClockContinuation extends ContinuationImpl {
   public BuilderScopeThird L$0;
   public AsyncLockState L$1;
   public int I$0;
   public Object result;
   public int label;
   public final BuilderScopeThird this$0;

   public RetryClockContinuation(BuilderScopeThird owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return BuilderScopeThird.consumeTokens(this.this$0, 0, this);
   }
}
