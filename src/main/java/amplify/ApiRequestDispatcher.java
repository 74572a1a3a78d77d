/*
 * Routes one input to one of five actions chosen by kind, with payload supplying the context for
 * each. Kinds 0 to 2 expect an Optional of RestOptions. When it is present, they make an Amplify
 * REST call to the API named "api" with a success and failure consumer pair built from the
 * payload. When it is absent, each kind falls back in its own way. Kind 3 looks a string up in a
 * list, and any other kind runs a risk score prediction. Only those last two return a value.
 */
package amplify;

import app.traced.events.DeviceEnrollment;
import app.traced.events.PolicyCallback;
import app.traced.events.ResponseConsumer;
import app.traced.events.TokenRefresher;
import app.traced.apk.RiskStateHelper;
import app.traced.risk.AppRiskHelper;

import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.core.Amplify;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.tensorflow.lite.InterpreterApi;

public final class ApiRequestDispatcher implements Function {
    public final int kind;
    public final Object payload;

    public ApiRequestDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            case 0: {
                // Kind 0 is a GET whose consumers, WebProtectionRulesConsumer kinds 0 and 1, both
                // end by calling this function with JSON or null.
                ApiFunction function = (ApiFunction) this.payload;
                Optional optional = (Optional) o;
                if (optional.isPresent()) {
                    Amplify.API.get("api", (RestOptions) optional.get(),
                            new WebProtectionRulesConsumer(function, 0),
                            new WebProtectionRulesConsumer(function, 1));
                } else {
                    // With no options, the function is given null directly.
                    function.apply(null);
                }
                return null;
            }
            case 1: {
                DeviceEnrollment deviceEnrollment = (DeviceEnrollment) this.payload;
                Optional optional = (Optional) o;
                if (optional.isPresent()) {
                    Amplify.API.post("api", (RestOptions) optional.get(),
                            new PolicyCallback(deviceEnrollment, 0),
                            new PolicyCallback(deviceEnrollment, 1));
                } else {
                    // getInstance() is called and its result discarded, while the logging call
                    // itself is static.
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logErrorWithDiagnostics(
                            new Exception("Rest options are not present for enrolled endpoint"),
                            deviceEnrollment.context);
                    // Without options, the enrollment callback is answered with false after the
                    // error is logged.
                    deviceEnrollment.callback.accept(Boolean.FALSE);
                }
                return null;
            }
            case 2: {
                TokenRefresher tokenRefresher = (TokenRefresher) this.payload;
                Optional optional = (Optional) o;
                if (optional.isPresent()) {
                    Amplify.API.post("api", (RestOptions) optional.get(),
                            new ResponseConsumer(tokenRefresher, 0),
                            new ResponseConsumer(tokenRefresher, 1));
                } else {
                    // Unlike kinds 0 and 1, missing options for the update call only produce a log
                    // entry, and no callback is invoked.
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logErrorWithDiagnostics(
                            new Exception("Rest options are not present for update endpoint"),
                            tokenRefresher.context);
                }
                return null;
            }
            case 3:
                // Returns the first position of the input string in the list, or -1 if it is not
                // there.
                return ((List) this.payload).indexOf((String) o);
            default: {
                // In this kind the input is the interpreter, and the float[][] payload is passed
                // with it to predictScore, whose result is returned.
                InterpreterApi interpreterApi = (InterpreterApi) o;
                AppRiskHelper.getInstance().getClass();
                return AppRiskHelper.predictScore((float[][]) this.payload, interpreterApi);
            }
        }
    }
}
