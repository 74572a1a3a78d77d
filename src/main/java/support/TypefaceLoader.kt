package support

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.UserManager
import android.view.DragEvent

/* Not built: imports of the library names below (Compose, smithy-kotlin, androidx.core, sqlite); see README "Not built".
import attributes.Attributes
import blocks.SuspendBlock
import compare.IndexedComparator
import composable.composableLambda
import config.ClientSettings
import config.ConfigKeys
import dragdrop.DragAndDropEvent
import events.LoadResult
import fontres.FontFamilyEntry
import fonts.FontInfo
import fontscale.converterFor
import functions.BiCallback
import functions.Callback
import geometry.RoundRect
import hosts.DomainHost
import hosts.Host
import hosts.IpHost
import lists.itemOrNull
import material.topAppBar
import model.Entry
import net.isValidLabel
import net.parseAddress
import net.parseLiteralAddress
import runtime.Composer
import runtime.MutableState
import runtime.Slots
import runtime.collectAsState
import runtime.launchedEffect
import runtime.mutableStateOf
import screen.EntryViewModel
import screen.LoadedState
import screen.NavigationIconContent
import screen.RestartBlock
import screen.ScreenState
import screen.TitleContent
import serde.Descriptor
import serde.FieldTrait
import sqlite.Connection
import traits.ElementTrait
import ui.CompositionLocals
import unit.LinearConverter
import unit.ScreenDensity
*/

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

abstract class TypefaceLoader {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /* Not built: androidx.core TypefaceCompatBaseImpl createFromFontInfo, FontsContractCompat.FontInfo, no caller; see README "Not built".
    abstract fun createFromFontInfo(context: Context, sources: Array<FontInfo>, style: Int): Typeface
    */

    open fun createFromFontInfoWithFallback(context: Context, sources: List<*>, style: Int): Typeface? {
        // The base class has no fallback support; subclasses that offer it override this.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /* Not built: androidx.core TypefaceCompatBaseImpl createFromFontFamily, no caller; see README "Not built".
    abstract fun createFromFontFamily(
        context: Context,
        family: FontFamilyEntry,
        resources: Resources,
        style: Int
    ): Typeface
    */

    /* Not built: androidx.core TypefaceCompatBaseImpl createFromResourceFile (TypefaceCompatUtil temp file), no caller; see README "Not built".
    open fun createFromResourceFile(context: Context, resources: Resources, id: Int, path: String?, style: Int): Typeface? {
        // Returns null when no temp file is available, the copy fails, or loading throws a
        // RuntimeException.
        val tempFile = SupportUtils.getTempFile(context) ?: return null
        try {
            if (!SupportUtils.copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // The temp file is deleted on every path once it exists, including the early return.
            tempFile.delete()
        }
    }
    */

    /* Not built: androidx.core TypefaceCompatBaseImpl findBestMatch, no caller; see README "Not built".
    /**
     * Find an entry which best matches our selection criteria from fonts and return it.
     *
     * @param fonts list of fonts to choose the best from.
     * @param style the required style (Typeface.NORMAL, Typeface.BOLD etc)
     * @return the best entry from fonts matching the selection criteria or null if fonts is empty.
     */
    open fun findBestMatch(fonts: Array<FontInfo>, style: Int): FontInfo? {
        IndexedComparator(24)
        // 400 is the normal weight and 700 the bold weight.
        val targetWeight =
            if ((style and Typeface.BOLD) == 0) {
                400
            } else {
                700
            }
        val isItalic = (style and Typeface.ITALIC) != 0
        var best: FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // Weight distance counts double and an italic mismatch adds 1. For a bold italic
            // request, a 700 upright font scores 1 and a 600 italic font scores 200.
            val score =
                abs(font.weight - targetWeight) * 2 +
                    (if (font.isItalic == isItalic) 0 else 1)
            // The comparison is strict, so on a tie the earlier font wins; an empty array returns
            // null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }
    */

    abstract fun onFontLoadFailed(error: Throwable)
    /* Not built: emoji2 MetadataRepoLoaderCallback onLoaded (MetadataRepo), caller is library type 6 of support/TaskRunnable; see README "Not built".
    abstract fun onFontLoadResult(result: LoadResult)
    */

    companion object {
        /* Not built: Compose unit density / geometry RoundRect / drag-and-drop, smithy-kotlin client settings and serde trait lookup, sqlite changes() helpers, no caller; see README "Not built".
        @JvmStatic
        fun createDensity(context: Context): ScreenDensity {
            val fontScale = context.resources.configuration.fontScale
            return ScreenDensity(
                context.resources.displayMetrics.density,
                fontScale,
                converterFor(fontScale) ?: LinearConverter(fontScale)
            )
        }

        @JvmStatic
        fun createRoundRect(left: Float, top: Float, right: Float, bottom: Float, radius: Long): RoundRect {
            // radius packs x in the high 32 bits and y in the low 32. The same packed value is
            // rebuilt and used for all four corners.
            val radiusX = Float.fromBits((radius shr 32).toInt())
            val radiusY = Float.fromBits((radius and 0xffffffffL).toInt())
            val corner = (radiusX.toRawBits().toLong() shl 32) or (radiusY.toRawBits().toLong() and 0xffffffffL)
            return RoundRect(left, top, right, bottom, corner, corner, corner, corner)
        }

        @JvmStatic
        fun Attributes.clientSettings(): ClientSettings {
            // A missing setting falls back to DEFAULT.
            return getOrNull(ConfigKeys.Settings) as ClientSettings? ?: ClientSettings.DEFAULT
        }

        /** Packs the drop position into a Long, x in the high 32 bits and y in the low 32 bits. */
        @JvmStatic
        fun packDragPosition(dragEvent: DragAndDropEvent): Long {
            val event = (dragEvent.platformEvent as DragEvent)
            // Raw float bits are stored, so unpack them with Float.fromBits.
            return (event.x.toRawBits().toLong() shl 32) or (event.y.toRawBits().toLong() and 0xffffffffL)
        }

        @JvmStatic
        fun getRequiredTrait(descriptor: Descriptor): ElementTrait {
            // Exact class match, so a subclass of ElementTrait does not qualify; throws when none
            // is present.
            val trait = (descriptor.traits as Iterable<*>)
                .firstOrNull { (it as FieldTrait).javaClass == ElementTrait::class.java } as FieldTrait?
                ?: throw IllegalArgumentException(
                    "Expected to find trait ${ElementTrait::class} in $descriptor but was not present."
                )
            return trait as ElementTrait
        }

        @JvmStatic
        fun getChangesCount(connection: Connection): Int {
            // SQLite changes() gives the rows changed by the most recent INSERT, UPDATE or DELETE
            // on this connection. The statement is closed by use.
            val statement = connection.prepare("SELECT changes()")
            statement.use {
                statement.step()
                return statement.getLong(0).toInt()
            }
        }
        */

        @JvmStatic
        fun isUserUnlocked2(context: Context): Boolean {
            return context.getSystemService(UserManager::class.java).isUserUnlocked
        }

        /* Not built: Guava-style index checks (format helpers absent) and smithy-kotlin host parsing, no caller; see README "Not built".
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // Valid indexes are 0 until size. A negative index is reported before size is checked.
            // Index 5 with size 5 gives "index (5) must be less than size (5)".
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(
                    if (index < 0) {
                        SupportUtils.format("%s (%s) must not be negative", "index", index)
                    } else {
                        if (size < 0) {
                            throw IllegalArgumentException("negative size: $size")
                        }
                        SupportUtils.format(
                            "%s (%s) must be less than size (%s)",
                            "index",
                            index,
                            size
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Same rule as checkIndex, but the message is built with lenientFormat.
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(
                    if (index < 0) {
                        SupportUtils.lenientFormat("%s (%s) must not be negative", "index", index)
                    } else {
                        if (size < 0) {
                            throw IllegalArgumentException("negative size: $size")
                        }
                        SupportUtils.lenientFormat(
                            "%s (%s) must be less than size (%s)",
                            "index",
                            index,
                            size
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // A position may equal size, for example an insertion point at the end.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(
                    if (index < 0) {
                        SupportUtils.lenientFormat("%s (%s) must not be negative", "index", index)
                    } else {
                        if (size < 0) {
                            throw IllegalArgumentException("negative size: $size")
                        }
                        SupportUtils.lenientFormat(
                            "%s (%s) must not be greater than size (%s)",
                            "index",
                            index,
                            size
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun checkRange(start: Int, end: Int, size: Int) {
            // Accepts 0 <= start <= end <= size. The message blames start first, then end, then
            // their order.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start in 0..size) {
                        if (end in 0..size) {
                            SupportUtils.format(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else {
                            badRangeIndex("end index", end, size)
                        }
                    } else {
                        badRangeIndex("start index", start, size)
                    }
                )
            }
        }

        @JvmStatic
        fun badRangeIndex(desc: String, index: Int, size: Int): String {
            // A negative size throws IllegalArgumentException instead of returning a message.
            if (index < 0) {
                return SupportUtils.format("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return SupportUtils.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Same checks as checkRange, with lenientFormat messages.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start in 0..size) {
                        if (end in 0..size) {
                            SupportUtils.lenientFormat(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else if (end < 0) {
                            SupportUtils.lenientFormat("%s (%s) must not be negative", "end index", end)
                        } else {
                            if (size < 0) {
                                throw IllegalArgumentException("negative size: $size")
                            }
                            SupportUtils.lenientFormat(
                                "%s (%s) must not be greater than size (%s)",
                                "end index",
                                end,
                                size
                            )
                        }
                    } else if (start < 0) {
                        SupportUtils.lenientFormat("%s (%s) must not be negative", "start index", start)
                    } else {
                        if (size < 0) {
                            throw IllegalArgumentException("negative size: $size")
                        }
                        SupportUtils.lenientFormat(
                            "%s (%s) must not be greater than size (%s)",
                            "start index",
                            start,
                            size
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun badPositionIndex(desc: String, index: Int, size: Int): String {
            if (index < 0) {
                return SupportUtils.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return SupportUtils.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun parseHostAddress(host: String): Host {
            // Numeric addresses are tried first. Otherwise every dot-separated label goes through
            // isValidLabel, including empty ones from leading, trailing or doubled dots.
            val address = parseAddress(host) ?: parseLiteralAddress(host)
            if (address != null) return IpHost(address)
            if (host.split(".").isNotEmpty()) {
                if (host.split(".").any { !isValidLabel(it) })
                    throw IllegalArgumentException("$host is not a valid inet host")
            }
            return DomainHost(host)
        }
        */

        /* Not built: Compose string resource helper and the uncalled composable EntryTopBar (Compose compiler output; its screen classes and Material3 top bar are absent); see README "Not built".
        @JvmStatic
        fun getStringResource(
            id: Int,
            context: Composer
        ): String {
            val resources = context.consume(CompositionLocals.LocalResources) as Resources
            return resources.getString(id)
        }

        @JvmStatic
        fun EntryTopBar(
            index: Int,
            viewModel: EntryViewModel,
            onNavigationIconClick: Callback,
            composer: Composer,
            changed: Int
        ) {
            composer.startRestartGroup(-158631053)
            // Bits 4 and 32 mark index and viewModel as changed; 2 and 16 mark them as unchanged.
            val dirty = changed or
                (if (composer.changed(index)) 4 else 2) or
                (if (composer.changed(viewModel)) 32 else 16)
            // 146 (0x92) means both arguments are unchanged with bit 0 clear. shouldExecute
            // decides whether the body can be skipped.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                composer.startDefaults()
                if ((changed and 1) != 0 && !composer.defaultsInvalid) {
                    composer.skipToGroupEnd()
                }
                composer.endDefaults()
                val uiState = collectAsState(viewModel.uiState, composer)
                var remembered = composer.rememberedValue()
                val empty = Slots.Empty
                // The selection state is created on first composition and kept across
                // recompositions.
                if (remembered === empty) {
                    remembered = mutableStateOf(null)
                    composer.updateRememberedValue(remembered)
                }
                val selection = remembered as MutableState<*>
                val value = uiState.value as ScreenState
                val loaded = if (value is LoadedState) value else null
                // entry is null while the state is not loaded or when index is outside the list.
                val entry = if (loaded != null) itemOrNull(index, loaded.entries) as Entry? else null
                val invalid = composer.changed(entry) or composer.changed(viewModel)
                var effect = composer.rememberedValue()
                // The effect block is rebuilt when entry or viewModel changes; the effect is keyed
                // on entry.
                if (invalid || effect === empty) {
                    val block = SuspendBlock(entry, viewModel, selection, null, 4)
                    composer.updateRememberedValue(block)
                    effect = block
                }
                launchedEffect(effect as BiCallback, composer, entry)
                topAppBar(
                    null,
                    composableLambda(-2027192017, NavigationIconContent(entry, onNavigationIconClick, 0), composer),
                    null,
                    null,
                    null,
                    0,
                    0L,
                    0L,
                    null,
                    composableLambda(-148690620, TitleContent(entry, uiState, selection), composer),
                    composer,
                    805306416
                )
            } else {
                composer.skipToGroupEnd()
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block captures the same arguments, so this group can recompose on
                // its own.
                scope.block = RestartBlock(index, viewModel, onNavigationIconClick, changed)
            }
        }
        */
    }
}
