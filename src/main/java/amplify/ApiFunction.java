/*
 * Works as one Function whose branch is picked by the int type. Type 0 turns an optional session
 * token into REST options for a path, type 1 stores a web-protection-rules JSON response, and any
 * other type fetches the customer device policy using an authorization ID. The first and second
 * slots hold the objects each branch casts them to, so the type must match the objects given, or
 * apply throws ClassCastException. Each branch reports through those objects, and every branch
 * ends by returning null.
 */
package amplify;

import android.content.Context;

import app.traced.core.AuthCallback;
import app.traced.core.AuthResultHandler;
import app.traced.core.SyncType;
import app.traced.model.WebProtectionRules;

import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.core.Amplify;

import app.traced.device.WebProtectionHelper;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.Gson;

import org.json.JSONObject;

import app.traced.apk.RiskStateHelper;

import app.parsing.MultiFunctionHolder;

public final class ApiFunction implements Function {
    /**
     * Picks the branch in apply: 0, 1, or any other value for the policy fetch.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public ApiFunction(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.type) {
            case 0:
                Function function = (Function) this.first;
                String path = (String) this.second;
                // An absent token is passed on as an empty Optional, so the downstream function is
                // still called, just with no options.
                final Optional token = (Optional) input;
                if (!token.isPresent()) {
                    function.apply(Optional.empty());
                } else {
                    // The token goes in a Bearer-prefixed X-Authorization-ID header next to a JSON
                    // content type; e.g. token abc gives the header value "Bearer abc".
                    function.apply(Optional.of(RestOptions.builder().addPath(path).addHeader("Content-Type", "application/json").addHeader("X-Authorization-ID", "Bearer " + ((String) token.get())).build()));
                }
                return null;
            case 1:
                final Context context = (Context) this.first;
                final MultiFunctionHolder multiFunctionHolder = (MultiFunctionHolder) this.second;
                // A null response marks the web-protection-rules sync as failed, as does an
                // exception while parsing or saving.
                if (input == null) {
                    multiFunctionHolder.setSyncState(SyncType.WEB_PROTECTION_RULES, false, context, false);
                    return null;
                }
                try {
                    // Gson maps the JSON text onto WebProtectionRules; a malformed body throws and
                    // lands in the catch, which marks the sync failed.
                    WebProtectionRules webProtectionRules = new Gson().fromJson(((JSONObject) input).toString(), WebProtectionRules.class);
                    if (webProtectionRules != null) {
                        WebProtectionHelper.getBrowserInstance().saveWebRules(context, webProtectionRules);
                        multiFunctionHolder.setSyncState(SyncType.WEB_PROTECTION_RULES, true, context, false);
                    } else {
                        // A null parse result still marks the sync as successful, but no rules are
                        // saved.
                        multiFunctionHolder.setSyncState(SyncType.WEB_PROTECTION_RULES, true, context, false);
                    }
                } catch (Exception e) {
                    multiFunctionHolder.setSyncState(SyncType.WEB_PROTECTION_RULES, false, context, false);
                    RiskStateHelper.getInstance().logException(e);
                }
                return null;
            default:
                Consumer callback = (Consumer) this.first;
                Consumer policyConsumer = (Consumer) this.second;
                final Optional authorizationId = (Optional) input;
                // With no authorization ID the callback gets null and no request is made.
                if (!authorizationId.isPresent()) {
                    callback.accept(null);
                } else {
                    // Unlike type 0, the ID goes in the header with no Bearer prefix. Amplify's
                    // get sends the response to AuthResultHandler, built from both consumers, and
                    // failures to AuthCallback on the callback.
                    Amplify.API.get("api", RestOptions.builder().addPath("/customers/api/device/customer/policy").addHeader("X-Authorization-ID", (String) authorizationId.get()).build(), new AuthResultHandler(policyConsumer, callback), new AuthCallback(callback, 2));
                }
                return null;
        }
    }
}
