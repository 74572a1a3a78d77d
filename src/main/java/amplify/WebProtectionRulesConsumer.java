/*
 * Success and failure consumer pair for the web protection rules GET, with both sides reporting to
 * one ApiFunction. Kind 0 passes the JSON body of a successful response. For a 429 response it
 * passes null without logging, and for any other status it logs before passing null. Any other
 * kind logs the ApiException and passes null.
 */
package amplify;

import app.traced.apk.RiskStateHelper;
import app.traced.logging.ErrorLogger;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;

public final class WebProtectionRulesConsumer implements Consumer {
    public final int kind;
    public final ApiFunction handler;

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0: {
                ApiFunction handler = this.handler;
                RestResponse response = (RestResponse) o;
                try {
                    if (response.getCode().isSuccessful()) {
                        handler.apply(response.getData().asJSONObject());
                    } else if ("Code{statusCode=429}".equals(response.getCode().toString())) {
                        handler.apply(null);
                    } else {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(new Exception("Failed to get web protection rules: " + response.getCode()));
                        handler.apply(null);
                    }
                } catch (Exception e) {
                    handler.apply(null);
                    if (e.getMessage() != null) {
                        ErrorLogger.log(e);
                    }
                }
                break;
            }
            default: {
                ApiException exception = (ApiException) o;
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(exception);
                this.handler.apply(null);
                break;
            }
        }
    }

    public WebProtectionRulesConsumer(ApiFunction apiFunction, int kind) {
        this.kind = kind;
        this.handler = apiFunction;
    }
}
