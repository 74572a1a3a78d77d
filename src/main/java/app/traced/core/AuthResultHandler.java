/*
 * Handles Amplify auth and REST results in five modes chosen by $r8$classId. Mode 0 turns a
 * stored-credential sign-in result into a Boolean. Mode 1 finishes an enrolment sign-in: on a
 * new-password challenge it generates, stores and confirms a random password. Mode 2 clears the
 * enrolling flag and reports false. Modes 3 and 4 turn a RestResponse into either a success flag
 * with an optional JSON string or a JSONObject or null.
 */
package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.device.WebProtectionHelper;
import app.traced.enrolment.ControlEnrolment;
import app.traced.events.EnrollmentCallback;

import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.CognitoCredentialsProvider;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;

import java.security.SecureRandom;
import java.util.Optional;
import java.util.Random;
import java.util.function.BiConsumer;

public final /* synthetic */ class AuthResultHandler<T> implements Consumer<T> {
    /**
     * Mode selector from 0 to 4. f$0 and f$1 hold different captured values in each mode, as cast
     * at the top of each case.
     */
    public final int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ AuthResultHandler(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    /**
     * Fixed to mode 4. The first consumer, stored in f$1, receives the parsed JSON. The second,
     * stored in f$0, receives null on failure.
     */
    public /* synthetic */ AuthResultHandler(java.util.function.Consumer consumer, java.util.function.Consumer consumer2) {
        this.$r8$classId = 4;
        this.f$1 = consumer;
        this.f$0 = consumer2;
    }

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        int i = this.$r8$classId;
        Object obj2 = this.f$1;
        Object obj3 = this.f$0;
        switch (i) {
            case 0:
                Optional optional = (Optional) obj3;
                java.util.function.Consumer<Boolean> consumer = (java.util.function.Consumer) obj2;
                if (((AuthSignInResult) obj).isSignedIn()) {
                    optional.isPresent();
                    consumer.accept(Boolean.TRUE);
                    return;
                } else {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(new RuntimeException("Couldn't log into Control 1 e(throwable)"));
                    consumer.accept(Boolean.FALSE);
                    return;
                }
            case 1:
                Context context = (Context) obj3;
                EnrollmentCallback enrollmentCallback = (EnrollmentCallback) obj2;
                AuthSignInResult authSignInResult = (AuthSignInResult) obj;
                // The next step is checked by comparing its name as a string.
                if (authSignInResult.getNextStep().getSignInStep().toString().equals("CONFIRM_SIGN_IN_WITH_NEW_PASSWORD")) {
                    if (WebProtectionHelper.instance == null) {
                        WebProtectionHelper.instance = new WebProtectionHelper();
                    }
                    WebProtectionHelper.instance.getClass();
                    int i2 = 0;
                    // The alphabet has 64 characters: 10 digits, 26 lowercase, 26 uppercase, '$'
                    // and '£'. Because nextInt(64) yields indexes 0 to 63, every character can
                    // appear.
                    char[] array = "0123456789qwertyuiopasdfghjklzxcvbnmABCDEFGHIJKLMNOPQRSTUVWXYZ$£"
                            .toCharArray();
                    Random random = new SecureRandom();
                    StringBuilder sb = new StringBuilder(15);
                    // Fifteen characters are drawn from SecureRandom, giving 64^15 possible
                    // passwords.
                    for (int i3 = 0; i3 < 15; i3++) {
                        i2 = random.nextInt(64);
                        sb.append(array[i2]);
                    }
                    String sb2 = sb.toString();
                    WebProtectionHelper.getReportInstance().getClass();
                    // The password is used only if it was stored first. If storing fails, the
                    // callback gets false and confirmSignIn is never called, so the account is not
                    // given a password the device does not hold.
                    Optional ofNullable = !WebProtectionHelper.saveSetting(context, UserIdentifierType.PASSWORD, sb2)
                            ? Optional.empty()
                            : Optional.of(sb2);
                    if (!ofNullable.isPresent()) {
                        enrollmentCallback.accept(Boolean.FALSE);
                        return;
                    }
                    // ConfirmSignInCallback mode 0 reports true on success, and mode 1 reports
                    // false and logs the error.
                    Amplify.Auth.confirmSignIn((String) ofNullable.get(),
                            new ConfirmSignInCallback(enrollmentCallback, 0),
                            new ConfirmSignInCallback(enrollmentCallback, 1));
                    return;
                }
                if (authSignInResult.isSignedIn()) {
                    enrollmentCallback.accept(Boolean.TRUE);
                    return;
                } else {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(new RuntimeException("Couldn't log into Control 2 e(throwable)"));
                    enrollmentCallback.accept(Boolean.FALSE);
                    return;
                }
            case 2:
                ControlEnrolment controlEnrolment = (ControlEnrolment) obj3;
                java.util.function.Consumer<Boolean> consumer2 = (java.util.function.Consumer) obj2;
                // Clears the in-progress enrolment flag before reporting failure.
                controlEnrolment.enrolling = false;
                consumer2.accept(Boolean.FALSE);
                return;
            case 3:
                String str = (String) obj3;
                BiConsumer biConsumer = (BiConsumer) obj2;
                RestResponse restResponse = (RestResponse) obj;
                try {
                    // A non-success status code gives (false, null) without reading the body.
                    if (!restResponse.getCode().isSuccessful()) {
                        biConsumer.accept(Boolean.FALSE, null);
                        return;
                    }
                    // For paths beginning "/es", a body whose "errors" field is true counts as
                    // failure even with a success code. optBoolean gives false when the field is
                    // absent.
                    if (str.startsWith("/es") && restResponse.getData().asJSONObject().optBoolean("errors")) {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(new Exception(
                                restResponse.getData()
                                .asJSONObject()
                                .toString()));
                        biConsumer.accept(Boolean.FALSE, null);
                        return;
                    }
                    // An empty body still counts as success but passes null, so callers must
                    // handle a null string on success.
                    if (restResponse.getData().getRawBytes().length == 0) {
                        biConsumer.accept(Boolean.TRUE, null);
                        return;
                    } else {
                        biConsumer.accept(Boolean.TRUE, restResponse.getData().asJSONObject().toString());
                        return;
                    }
                } catch (Exception e) {
                    biConsumer.accept(Boolean.FALSE, null);
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                    return;
                }
            case 4:
                java.util.function.Consumer consumer3 = (java.util.function.Consumer) obj2;
                java.util.function.Consumer consumer4 = (java.util.function.Consumer) obj3;
                RestResponse restResponse2 = (RestResponse) obj;
                try {
                    // For a non-success status code the second consumer receives null.
                    if (restResponse2.getCode().isSuccessful())
                        consumer3.accept(restResponse2.getData().asJSONObject());
                    else
                        consumer4.accept(null);
                } catch (Exception e) {
                    // A parse error is logged, and the failure consumer gets null, as it does for
                    // a non-success code.
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                    consumer4.accept(null);
                    return;
                }
                return;
        }
    }
}
