package vocab;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.traced.model.ml.malware.NLPAppKeyWords;

/**
 * The input values of the similarity model: each keyword of NLPAppKeyWords.SIMILARITY_WORD_ORDER
 * maps to its place in that list counted from 1, so that 0 stays free for the padding.
 */
public final class WordDictionaries {
    public static WordDictionaries instance;

    public static final Map<String, Float> similarityWeights = buildWeights(NLPAppKeyWords.SIMILARITY_WORD_ORDER);

    private static Map<String, Float> buildWeights(List<String> order) {
        Map<String, Float> weights = new HashMap<>();
        for (int i = 0; i < order.size(); i++) {
            weights.put(order.get(i), (float) (i + 1));
        }
        return Collections.unmodifiableMap(weights);
    }
}
