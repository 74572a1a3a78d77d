/*
 * Resume frame for BuilderScope.acquire. invokeSuspend stores the resumed value, sets the sign bit
 * of label and re-enters acquire with 0 as the first argument and itself.
 */
package app.retry;

import app.sync.AsyncLock;
import coroutines.ContinuationImpl;

public final class ThrottleRetryContinuation extends ContinuationImpl {
   public BuilderScope L$0;
   public AsyncLock L$1;
   public int I$0;
   public Object result;
   public int label;
   public final BuilderScope this$0;

   public ThrottleRetryContinuation(BuilderScope owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.acquire(0, this);
   }
}
