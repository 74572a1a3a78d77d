/*
 * Holds one keyframe's animation vector and easing curve as a value object, with equality over
 * just those two fields. Its hash and string forms also include an arc mode fixed at 0.
 */
package animation

import androidx.compose.animation.core.AnimationVector as VectorValue
import androidx.compose.animation.core.Easing as EasingCurve

class VectorizedKeyframeSpecElementInfo(
    val vectorValue: VectorValue,
    val easing: EasingCurve
) {
    /**
     * Identity is checked first; a null other or any other type is unequal.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is VectorizedKeyframeSpecElementInfo -> vectorValue == other.vectorValue && easing == other.easing
        else -> false
    }

    // The arc mode is always 0; it only takes part in hashCode and toString.
    override fun hashCode(): Int = 0.hashCode() + (easing.hashCode() + vectorValue.hashCode() * 31) * 31

    override fun toString(): String =
        "VectorizedKeyframeSpecElementInfo(vectorValue=$vectorValue, easing=$easing, arcMode=ArcMode(value=0))"
}
