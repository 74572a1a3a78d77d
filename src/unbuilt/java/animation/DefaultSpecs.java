/*
 * Builds one static map from threshold keys to floats. Six unit keys map to 1.0, the fine key maps
 * to 0.01 and two coarse keys map to 0.4.
 */
package animation;

import collections.MapBuilder;

import tuples.KeyFloatPair;

public abstract class DefaultSpecs {

    /**
     * Built once when the class loads and exposed as a plain Object, so readers must cast it to
     * the map type before reading entries.
     */
    public static final Object specs = MapBuilder.fromPairs(new KeyFloatPair[]{
                    new KeyFloatPair(ThresholdKeys.firstUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.secondUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.thirdUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.fineKey, Float.valueOf(0.01f)),
                    new KeyFloatPair(ThresholdKeys.fourthUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.fifthUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.sixthUnitKey, Float.valueOf(1.0f)),
                    new KeyFloatPair(ThresholdKeys.firstCoarseKey, Float.valueOf(0.4f)),
                    new KeyFloatPair(ThresholdKeys.secondCoarseKey, Float.valueOf(0.4f))});
}
