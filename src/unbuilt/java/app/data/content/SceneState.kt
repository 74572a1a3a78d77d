/*
 * Bundles the entries, overlay, current and previous scenes into one value with data-class
 * equality.
 */
package app.data.content

import app.data.entry.NavEntry
import java.util.ArrayList

internal data class SceneState<T: Any>(
    val entries: ArrayList<NavEntry<T>>,
    val overlayScenes: ArrayList<ContentItem>,
    val currentScene: ContentItem,
    val previousScenes: ArrayList<ContentItem>,
)
