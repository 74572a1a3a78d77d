/*
 * Shows one NavEntry filling all available space as a ContentItem, keyed by key and carrying the
 * entries before it.
 */
package app.data.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.data.entry.NavEntry

// A Scene that represents its provided Entry with a single top-level pane
internal class SinglePaneScene<T : Any>(
    override val key: T,
    val entry: NavEntry<T>,
    previousEntries: List<NavEntry<T>>,
) : ContentItem {
    /**
     * Always a one-element list, so entries equality follows from entry equality.
     */
    override val entries: List<NavEntry<T>> = listOf(entry)

    override val previousEntries: List<NavEntry<T>> = previousEntries

    override val content: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) { entry.Content() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type argument is not checked, so scenes with equal key, entry and lists match
        // whatever T they were built with.
        if (other !is SinglePaneScene<*>) return false

        return (key == other.key &&
            entry == other.entry &&
            previousEntries == other.previousEntries &&
            entries == other.entries)
    }

    /**
     * Hashes the same four fields equals compares, with multiplier 31, so equal scenes give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = result * 31 + entry.hashCode()
        result = result * 31 + previousEntries.hashCode()
        result = result * 31 + entries.hashCode()
        return result
    }

    override fun toString(): String =
        "SinglePaneScene(key=$key, entry=$entry, previousEntries=$previousEntries, entries=$entries)"
}
