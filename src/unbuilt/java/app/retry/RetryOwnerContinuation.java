/*
 * Resume frame for BuilderScopeThird.refill. invokeSuspend records the resumed value, sets the
 * sign bit of label as the resumption flag and calls refill on the owner with itself.
 */
package app.retry;

import coroutines.ContinuationImpl;

public final class RetryOwnerContinuation extends ContinuationImpl {
   public BuilderScopeThird L$0;
   public Object result;
   public int label;
   public final BuilderScopeThird this$0;

   public RetryOwnerContinuation(BuilderScopeThird owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.refill(this);
   }
}
