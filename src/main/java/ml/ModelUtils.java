package ml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the app-risk models: turning a name into tokens, padding token lists to the model's
 * input width, building the input matrix, and turning a model score into a risk rating.
 */
public final class ModelUtils {
    public static ModelUtils reportsInstance;
    private static ModelUtils ratingHelper;
    private static ModelUtils textHelper;

    public final int kind;

    public ModelUtils(int kind) {
        this.kind = kind;
    }

    public static ModelUtils ratingInstance() {
        if (ratingHelper == null) {
            ratingHelper = new ModelUtils(0);
        }
        return ratingHelper;
    }

    public static ModelUtils textInstance() {
        if (textHelper == null) {
            textHelper = new ModelUtils(1);
        }
        return textHelper;
    }

    /** One token per character of text that the dictionary knows; other characters are skipped. */
    public static List<Float> tokenize(String text, Map<Character, Float> dictionary) {
        List<Float> tokens = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            Float token = dictionary.get(text.charAt(i));
            if (token != null) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /** Pads the list in place with zeros up to size, or cuts it down to size. */
    public static void padTo(int size, List<Float> values) {
        while (values.size() < size) {
            values.add(0.0f);
        }
        while (values.size() > size) {
            values.remove(values.size() - 1);
        }
    }

    /** A single input row of the given width; missing or null values are 0. */
    public static float[][] toInputMatrix(int width, List<Float> values) {
        float[][] matrix = new float[1][width];
        for (int i = 0; i < width && i < values.size(); i++) {
            Float value = values.get(i);
            matrix[0][i] = value == null ? 0.0f : value;
        }
        return matrix;
    }

    /**
     * 99 (malicious) at or above the high cut-off, 65 (suspicious) at or above the medium one,
     * else 0 (clean): the ratings that AppRatingCallback gives the cloud verdicts.
     */
    public static int scoreToRating(float score, float high, float medium) {
        if (score >= high) {
            return 99;
        }
        if (score >= medium) {
            return 65;
        }
        return 0;
    }
}
