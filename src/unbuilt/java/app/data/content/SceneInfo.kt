/*
 * Wraps a ContentItem as a SceneBase; equality, hash and text depend only on that item, and equals
 * also needs the exact same runtime class.
 */
package app.data.content

import scene.SceneBase

internal class SceneInfo(
    val scene: ContentItem,
) : SceneBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as SceneInfo
        return scene == other.scene
    }

    override fun hashCode(): Int = scene.hashCode()

    override fun toString(): String = "SceneInfo(scene=$scene)"
}
