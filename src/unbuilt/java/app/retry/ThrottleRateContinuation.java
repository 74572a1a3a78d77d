/*
 * Resume frame for BuilderScope.update. invokeSuspend stores the result, sets the sign bit of
 * label to signal resumption and calls update with a null first argument and itself. L$1 is typed
 * to hold an ErrorType.
 */
package app.retry;

import app.errors.ErrorType;
import app.sync.AsyncLockState;
import coroutines.ContinuationImpl;

public final class ThrottleRateContinuation extends ContinuationImpl {
   public BuilderScope L$0;
   public ErrorType L$1;
   public AsyncLockState L$2;
   public Object result;
   public int label;
   public final BuilderScope this$0;

   public ThrottleRateContinuation(BuilderScope owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.update(null, this);
   }
}
