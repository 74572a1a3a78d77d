/*
 * A plain HashMap from string keys to float weights, adding no behaviour.
 */
package app.phishing;

import java.util.HashMap;

public final class CharWeightMap extends HashMap<String, Float> {
}
