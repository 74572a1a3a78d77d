package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.sync.SyncManager;

import java.util.function.Consumer;

/**
 * Continues a sync after an auth check, with $r8$classId choosing the stage. Mode 0 syncs when the
 * check passed. Otherwise it signs in with stored credentials and handles that result with a mode
 * 1 instance. Mode 1 syncs after a successful sign-in and does not sign in again, so at most one
 * retry happens.
 */
public final /* synthetic */ class SignInRetryCallback implements Consumer {
   public final /* synthetic */ int $r8$classId;
   public final /* synthetic */ SyncManager f$0;
   public final /* synthetic */ Context f$1;
   public final /* synthetic */ Consumer f$2;

   public /* synthetic */ SignInRetryCallback(SyncManager syncManager, Context context, Consumer consumer, int i) {
      this.$r8$classId = i;
      this.f$0 = syncManager;
      this.f$1 = context;
      this.f$2 = consumer;
   }

   @Override // java.util.function.Consumer
   public final void accept(Object obj) {
      int i = this.$r8$classId;
      SyncManager syncManager = this.f$0;
      Context context = this.f$1;
      Consumer consumer = this.f$2;
      boolean z = ((Boolean) obj).booleanValue();
      switch (i) {
         case 0:
            // In mode 0 the sync call has no try, so its exceptions reach the caller.
            if (z) {
               syncManager.sync(context, consumer);
               return;
            } else {
               // true lets the sign-in sign out an existing user session when that error occurs.
               AuthManager.getInstance().signInWithStoredCredentials(context, new SignInRetryCallback(syncManager, context, consumer, 1), true);
               return;
            }
         default:
            if (z) {
               try {
                  syncManager.sync(context, consumer);

               } catch (Exception e) {
                  // Exceptions thrown by the retried sync are reported to the consumer as a false
                  // StatusValue and logged.
                  consumer.accept(new StatusValue(false));
                  RiskStateHelper.getInstance().getClass();
                  RiskStateHelper.logException(e);
               }
               return;
            }
            // A failed retry sign-in is reported as a StatusValue carrying a message.
            consumer.accept(new StatusValue("Sign in error"));
            return;
      }
   }
}
