/*
 * Returns one of many default values, picked by the integer selector fixed at construction, and
 * recomputes it on every invoke call. Most selectors yield fixed log message strings about
 * credential loading or clock skew. Others build fresh objects, probe the runtime for an Android
 * class, choose a window backend, draw a random number, or throw on purpose. Several branches read
 * a static field before returning; the read loads the owning class and its value is discarded.
 */
package app.state;

import runtime.ContextKey;
import runtime.RuntimeErrors;
import runtime.StaticContextKey;

import androidx.window.extensions.layout.WindowLayoutComponent;

import adapters.LoaderAdapter;
import app.traced.device.EnvironmentCredentials;
import app.traced.device.SystemPropertyCredentials;
import backends.WindowBackend;
import backends.WindowBackendV1;
import backends.WindowBackendV2;
import backends.WindowBackendV6;
import backends.WindowBackendV9;
import clock.ClockSkewInterceptor;
import holders.HolderLocals;
import holders.MapHolder;
import inspection.InspectionLocals;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import json.serializers.SerializerDefaults;
import kotlin.KotlinNothingValueException;
import functions.Lambda0;
import providers.PrimaryLocals;
import providers.SecondaryLocals;
import random.DefaultRandom;
import random.RandomSource;
import registry.RegistryDefaults;
import registry.RegistryLocals;
import versions.ExtensionVersion;
import windowlayout.LayoutAnchor;
import windowlayout.LayoutComponentProvider;

public final class DefaultValueSupplier
        implements Lambda0 {
    /**
     * Values 0 to 28 each have their own branch; any other value, negatives included, falls to the
     * default and returns SerializerDefaults.instance.
     */
    public final int selector;

    public DefaultValueSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        // Only case 18 clears this; it starts true so the probe reports presence unless the class
        // lookup fails.
        boolean found = true;
        // Stays null unless case 14 reaches the backend choice, so that case returns null when
        // there is no class loader or no component, or when anything throws.
        WindowBackend platformComponent = null;
        switch (selector) {
            case 0: {
                return new ProvidedDefault();
            }
            case 1: {
                // The failure is reported through RuntimeErrors.fail; if that call returns, the
                // KotlinNothingValueException still keeps this case from yielding a value.
                RuntimeErrors.fail("Unexpected call to default provider");
                throw new KotlinNothingValueException();
            }
            case 2: {
                return "retrieving container credentials";
            }
            case 3: {
                return "failed to obtain credentials from container metadata service";
            }
            case 4: {
                // Joins the three environment variable names with slashes, building a new string
                // on each call.
                return "Attempting to load credentials from env vars " + EnvironmentCredentials.accessKeyIdVariable + '/' + EnvironmentCredentials.secretAccessKeyVariable + '/' + EnvironmentCredentials.sessionTokenVariable;
            }
            case 5: {
                return "Attempting credential expiration extension due to a credential service availability issue. A refresh of these credentials will be attempted again in 15 minutes.";
            }
            case 6: {
                return "Received 404 from IMDS when loading profile information. Hint: This instance may not have an IAM role associated.";
            }
            case 7: {
                return "Attempting to load token from file using legacy format";
            }
            case 8: {
                return "token refresh failed";
            }
            case 9: {
                return "retrieving assumed credentials";
            }
            case 10: {
                return "sts refused to grant assumed role credentials";
            }
            case 11: {
                return "retrieving assumed credentials via web identity";
            }
            case 12: {
                return "sts refused to grant assumed role credentials from web identity";
            }
            case 13: {
                return "Attempting to load credentials from system properties " + SystemPropertyCredentials.accessKeyIdProperty + '/' + SystemPropertyCredentials.secretAccessKeyProperty + '/' + SystemPropertyCredentials.sessionTokenProperty;
            }
            case 14: {
                try {
                    ClassLoader classLoader = LayoutAnchor.class.getClassLoader();
                    LayoutComponentProvider extensions = classLoader != null ? new LayoutComponentProvider(classLoader, new LoaderAdapter(classLoader, 1)) : null;
                    if (extensions != null) {
                        WindowLayoutComponent component = extensions.loadComponent();
                        if (component != null) {
                            LoaderAdapter adapter = new LoaderAdapter(classLoader, 1);
                            // Versions are tested from highest down: 7 fails >= 9, passes >= 6 and
                            // gets WindowBackendV6; 1 gets WindowBackendV1; 0 or below gets a
                            // plain WindowBackend.
                            int platformVersion = ExtensionVersion.current();
                            // pick the backend matching the available extension version
                            platformComponent = platformVersion >= 9 ? new WindowBackendV9(component, adapter) : (platformVersion >= 6 ? new WindowBackendV6(component, adapter) : (platformVersion >= 2 ? new WindowBackendV2(component, adapter) : (platformVersion == 1 ? new WindowBackendV1(component, adapter) : new WindowBackend())));
                        }
                    }
                    return platformComponent;
                } catch (Throwable throwable) {
                    return platformComponent;
                }
            }
            case 15: {
                // A new empty map on each call, so no two callers share one.
                return new LinkedHashMap();
            }
            case 16: {
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            }
            case 17: {
                return "refreshing credentials cache";
            }
            case 18: {
                try {
                    // The class lookup is the test: true when android.os.Build loads, false on
                    // ClassNotFoundException; other linkage errors are not caught here.
                    Class.forName("android.os.Build");
                } catch (ClassNotFoundException e) {
                    found = false;
                }
                return found;
            }
            case 19: {
                // The platform's name separator, for example "/" on Unix-like systems.
                return File.separator;
            }
            case 20: {
                // The static read only loads RegistryLocals; the case returns
                // RegistryDefaults.instance, and case 21 does the same with InspectionLocals but
                // returns null.
                ContextKey key = RegistryLocals.local;
                return RegistryDefaults.instance;
            }
            case 21: {
                StaticContextKey staticKey = InspectionLocals.local;
                return null;
            }
            case 22: {
                // Loads ClockSkewInterceptor through its field before returning the parse-failure
                // message; case 23 does the same for the missing-header message.
                AtomicReferenceFieldUpdater updater = ClockSkewInterceptor.skewUpdater;
                return "Error while parsing \"Date\" header from service response";
            }
            case 23: {
                AtomicReferenceFieldUpdater updater = ClockSkewInterceptor.skewUpdater;
                return "service did not return \"Date\" header, skipping skew calculation";
            }
            case 24: {
                DefaultRandom defaultRandom = RandomSource.defaultSource;
                // nextInt(2147418112) gives 0 to 2147418111, and adding 65536 shifts this to 65536
                // through 2147483647, so the result is never below 65536 and cannot overflow.
                return RandomSource.platformSource.impl().nextInt(2147418112) + 65536;
            }
            case 25: {
                // A fresh MapHolder around a new empty LinkedHashMap on each call.
                return new MapHolder(new LinkedHashMap());
            }
            case 26: {
                // Cases 26 to 28 each load one locals class through its static field and return
                // null.
                ContextKey key = HolderLocals.local;
                return null;
            }
            case 27: {
                ContextKey key = PrimaryLocals.local;
                return null;
            }
            case 28: {
                ContextKey key = SecondaryLocals.local;
                return null;
            }
            default:
                return SerializerDefaults.instance;
        }
    }
}
