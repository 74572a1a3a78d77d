package sources;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The installer package names of the app stores, other than the Play Store, that count as a
 * TRUSTED_MARKETPLACE install source. Any other installer is an UNTRUSTED_MARKETPLACE.
 */
public final class InstallSourceClassifier {
    public static InstallSourceClassifier instance;

    public static final Set<String> trustedMarketplaces = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.amazon.venezia",
            "com.sec.android.app.samsungapps",
            "com.huawei.appmarket",
            "com.xiaomi.market",
            "com.xiaomi.mipicks",
            "com.oppo.market",
            "com.heytap.market",
            "com.bbk.appstore")));
}
