/*
 * Scores a URL with a bundled TensorFlow Lite model and compares the rounded score to a threshold
 * taken from a policy file or an app resource. isPhishingUrl maps each of the URL's first 128
 * chars through CharWeightTable.charWeights, builds a 128-wide float matrix from the weights, and
 * runs it through an interpreter. The model buffer is cached in ModelLoader.buffer across calls,
 * and a new interpreter is created on each call. A separate static check reports whether a network
 * interface named "tun11" is up.
 */
package app.phishing;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import app.traced.model.PublicPolicyJson;

import app.traced.device.WebProtectionHelper;

import app.billing.tasks.MultiFactory;

import amplify.ApiRequestDispatcher;

import app.model2.ModelLoader;

import app.traced.logging.ErrorLogger;

import java.net.NetworkInterface;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Optional;

import org.tensorflow.lite.InterpreterApi;

public final class PhishingDetector {
    // True when the "tun11" interface exists and is up
    public static boolean isVpnActive() {
        try {
            // Walks every interface and stops at the first one named "tun11", returning its up
            // state; a missing interface gives false.
            Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            do {
                if(!iterator.hasNext())
                    break;
                NetworkInterface networkinterface = (NetworkInterface)iterator.next();
                if(networkinterface.getName().equals("tun11"))
                    return networkinterface.isUp();
            } while(true);
        } catch(Throwable e) {
            // getNetworkInterfaces and isUp declare SocketException, so it is rethrown unchecked
            // rather than declared by this method.
            throw sneakyThrow(e);
        }
        return false;
    }

    /**
     * Created on the first call and reused afterwards, with no synchronization around the check.
     */
    public static PhishingDetector getInstance() {
        if(instance == null)
            instance = new PhishingDetector();
        return instance;
    }

    /**
     * Returns true when round(score × 100) is at least the threshold. If the model cannot be
     * loaded or run, the score is 0.0 and the result is 0, so the URL is flagged only when the
     * threshold is 0 or less.
     */
    public static boolean isPhishingUrl(Context context, Uri uri) {

        Date before = Calendar.getInstance().getTime();

        if(CharWeightTable.instance == null)
            CharWeightTable.instance = new CharWeightTable();

        String url = uri.toString();
        CharWeightMap weights = CharWeightTable.charWeights;
        // Weights of the known characters among the first 128 of the URL
        ArrayList<Float> list = new ArrayList<>();
        int count = 0;
        // count advances for every char, known or not, so the loop reads at most 128 chars of the
        // URL. For example, a 200-char URL with 10 unknown chars among its first 128 yields 118
        // weights.
        for (char c : url.toCharArray()) {
            if (weights.containsKey(Character.toString(c))) {
                list.add(weights.get(Character.toString(c)));
            }
            if (++count == 128) {
                break;
            }
        }
        MultiFactory.padList(128, list);
        float[][] input = MultiFactory.toFloatMatrix(128, list);

        ModelLoader.getInstance();
        Optional interpreter = Optional.empty();
        try {
            // The buffer is loaded only while the cached field is null. A failed load leaves it
            // null, so the next call tries again.
            if (ModelLoader.buffer == null)
                ModelLoader.buffer = ModelLoader.loadModelBuffer(context, "traced_phish.tflite");
            MappedByteBuffer model = ModelLoader.buffer;
            if (model != null)
                interpreter = Optional.of(InterpreterApi.create(model, new InterpreterApi.Options()));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        double score = ((Float) interpreter.map(new ApiRequestDispatcher(4, input)).orElse(0.0F)).floatValue();

        Date after = Calendar.getInstance().getTime();

        // Scales to a 0–100 range and rounds: a score of 0.873 becomes 87.3 and then 87.0.
        float result = (float) Math.round(score * 100.0);

        after.getTime();
        before.getTime();
        uri.toString();

        boolean isPhishing = false;

        PublicPolicyJson policy;

        // A missing or unreadable policy file falls back to a default PublicPolicyJson, whose
        // threshold may be null.
        try {
            WebProtectionHelper.getPolicyInstance();
            policy = (PublicPolicyJson) WebProtectionHelper.loadJsonFile("policy.json", context, 2131951627, PublicPolicyJson.class);
        } catch (Exception e) {
            policy = new PublicPolicyJson();
        }

        Float mlDomainUrl = policy.getPhishingLinkMLThreshold();

        // The policy threshold wins when it is non-null; otherwise the integer resource is used.
        // For example, a threshold of 80 with a result of 87 flags the URL, and a result of 79
        // does not.
        if (result >= (mlDomainUrl != null ? mlDomainUrl : context.getResources().getInteger(2131427329))) {
            isPhishing = true;
        }

        return isPhishing;
    }

    public long getTime() {
        // Milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Backing field for getInstance.
     */
    public static PhishingDetector instance;
    public static PhishingDetector primary;
}
