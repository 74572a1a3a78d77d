/*
 * Drives a Compose navigation display and also holds several standalone helpers.
 * NavDisplayBackstack turns each back stack key into an entry through entryProvider, applies the
 * entry decorators and passes the result to NavDisplayEntries. NavDisplayEntries adds its own
 * decorators, resolves a current scene and a chain of earlier scenes through sceneStrategy, wires
 * back handling and calls renderScene. renderScene runs a seekable transition between scenes,
 * picks the forward, pop or predictive-pop spec and a z-order, then emits the overlay scenes after
 * the animated content. The remaining functions are a float packer, a stacking test used for
 * collection item info, string-to-case mappers, an input length check and empty hooks.
 */
@file:JvmName("NavDisplayFunctions")

package app.navigation

import android.graphics.drawable.Drawable
import androidx.collection.MutableObjectFloatMap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import aws.smithy.kotlin.runtime.time.IncompleteException
import java.io.IOException
import kotlin.math.abs
import kotlin.reflect.KClass

abstract class NavDisplayKt {
    @Throws(IOException::class)
    abstract fun writeBytes(buffer: ByteArray, offset: Int, length: Int)

    companion object {
        @JvmField
        var thread: Thread? = null
    }
}

/**
 * On an empty list the index is -1, so get throws instead of returning null.
 */
fun <T> lastElement(list: List<T>): T = list[list.size - 1]

/**
 * Back handling calls onBack once for each entry beyond the size of currentScene.a(); for example,
 * 5 entries and an a() of size 3 give two calls.
 */
@Composable
fun <T : Any> NavDisplayEntries(
    entries: ArrayList<o2.f_2<T>>,
    modifier: Modifier,
    contentAlignment: Alignment,
    sceneStrategy: i7.b_2<T>,
    transitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform,
    popTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform,
    predictivePopTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.(Int) -> ContentTransform,
    onBack: () -> Unit,
) {
    // Later steps call last() on the decorated entries, so an empty list must fail here with
    // IllegalArgumentException.
    require(entries.isNotEmpty()) { "NavDisplay entries cannot be empty" }
    rememberUpdatedState(onBack)
    // Remembered once, so renderedEntries survives recomposition; entries are recorded by entry.b
    // in a SideEffect after composition succeeds, and removal goes by the content key.
    val sceneSetupDecorator = remember {
        val renderedEntries = mutableStateMapOf<Any, o2.f_2<T>>()
        p2.e_2(
            { contentKey: Any -> renderedEntries.remove(contentKey) },
            { entry: o2.f_2<T> ->
                SideEffect { renderedEntries[entry.b] = entry }
                entry.Content()
            },
        )
    }
    // The decorator lambda reads entriesState.value, so it sees the newest list without being
    // rebuilt; an entry missing from that list renders nothing.
    val entriesState = rememberUpdatedState(entries)
    // filterNotNull drops the leading null, so exactly two decorators are passed, in this order.
    val decoratedEntries = A6.b_2.p(
        entries,
        arrayOf(
            null,
            sceneSetupDecorator,
            o2.g_2(
                { _: Any -> },
                { entry: o2.f_2<T> -> if (entriesState.value.contains(entry)) entry.Content() },
            ),
        ).filterNotNull(),
    )
    // Recomputed only when the strategy or the decorated entries change; when the strategy returns
    // null, a fallback p2.h_2 is built from the last entry's b, the last entry and all other
    // entries.
    val sceneState = remember(sceneStrategy, decoratedEntries) {
        val onBackRequest = { _: Int -> }
        val scene = sceneStrategy.a(onBackRequest, decoratedEntries)
            ?: p2.h_2(decoratedEntries.last().b, decoratedEntries.last(), decoratedEntries.dropLast(1))
        val scenes = mutableListOf<p2.c_2<T>>(scene)
        scenes.last()
        // scenes holds exactly one element, so overlayScenes is always empty and currentScene is
        // the same object as scenes.first().
        val overlayScenes = scenes.dropLast(1).map { it as p2.b_2<T> }
        val currentScene = scenes.last()
        // New scenes are inserted at index 0, so the list runs oldest first, with the current
        // scene last until it is removed below.
        val previousScenes = mutableListOf(scenes.first())
        // Walk back through the previous entries, resolving one scene per step until none remain.
        do {
            // With the fallback scene every time, entries [A, B, C] give a current scene with a()
            // = [A, B], then a scene from [A, B] with a() = [A], then one from [A] with an empty
            // a(), which ends the loop.
            val previousEntries = previousScenes.firstOrNull()?.a()
            if (previousEntries != null && previousEntries.isNotEmpty()) {
                val previousScene = sceneStrategy.a(onBackRequest, previousEntries)
                    ?: p2.h_2(previousEntries.last().b, previousEntries.last(), previousEntries.dropLast(1))
                previousScenes.add(0, previousScene)
            }
        } while (previousEntries != null && previousEntries.isNotEmpty())
        // remove drops the first equal element, leaving only earlier scenes for sceneState.d.
        previousScenes.remove(currentScene)
        p2.g_2(decoratedEntries, overlayScenes, currentScene, previousScenes)
    }
    val currentScene = sceneState.c
    val currentInfo = p2.d_2(currentScene)
    val previousInfos = sceneState.d.map { p2.d_2(it) }
    // Created once; the SideEffect below pushes fresh info after every successful composition.
    val navigationEventState = remember { s2.f_2(currentInfo, previousInfos, emptyList()) }
    SideEffect { navigationEventState.setInfo(currentInfo, previousInfos, emptyList()) }
    // Back is enabled only while the current scene has something in a().
    val isBackEnabled = currentScene.a().isNotEmpty()
    o4.e_2.a(navigationEventState, isBackEnabled, null) {
        repeat(entries.size - currentScene.a().size) { onBack() }
    }
    renderScene(
        sceneState,
        navigationEventState,
        modifier,
        contentAlignment,
        transitionSpec,
        popTransitionSpec,
        predictivePopTransitionSpec,
    )
}

@Composable
fun <T : Any> NavDisplayBackstack(
    backStack: List<T>,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    onBack: () -> Unit,
    entryDecorators: List<o2.g_2<T>> = run {
        val stateHolder = rememberSaveableStateHolder()
        listOf(
            remember(stateHolder) {
                o2.i_2(
                    { contentKey: Any -> stateHolder.removeState(contentKey) },
                    { entry: o2.f_2<T> -> stateHolder.SaveableStateProvider(entry.b) { entry.Content() } },
                )
            },
        )
    },
    sceneStrategy: i7.b_2<T>,
    transitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform = {
        fadeIn() togetherWith fadeOut()
    },
    popTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform = {
        fadeIn() togetherWith fadeOut()
    },
    predictivePopTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.(Int) -> ContentTransform = { _ ->
        fadeIn() togetherWith fadeOut()
    },
    entryProvider: (T) -> o2.f_2<T>,
) {
    require(backStack.isNotEmpty()) { "NavDisplay backstack cannot be empty" }
    val entries = remember(backStack.toList()) {
        if (backStack is RandomAccess) {
            val result = ArrayList<o2.f_2<T>>(backStack.size)
            for (index in 0 until backStack.size) {
                result.add(entryProvider(backStack[index]))
            }
            result
        } else {
            backStack.map { entryProvider(it) }
        }
    }
    NavDisplayEntries(
        A6.b_2.p(entries, entryDecorators),
        modifier,
        contentAlignment,
        sceneStrategy,
        transitionSpec,
        popTransitionSpec,
        predictivePopTransitionSpec,
        onBack,
    )
}

/**
 * Animates between scenes with a seekable transition and keeps per-scene z-indices so that pushes
 * draw above and pops below, then emits overlay scenes.
 */
@Composable
fun <T : Any> renderScene(
    sceneState: p2.g_2<T>,
    navigationEventState: s2.f_2<*>,
    modifier: Modifier,
    contentAlignment: Alignment,
    transitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform,
    popTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform,
    predictivePopTransitionSpec: AnimatedContentTransitionScope<p2.c_2<T>>.(Int) -> ContentTransform,
) {
    val currentScene = sceneState.c
    val entries = sceneState.a
    // Seeded with the first scene only; later changes reach it through animateTo or seekTo.
    val transitionState = remember { SeekableTransitionState(currentScene) }
    val transition = rememberTransition(transitionState, label = "scene")
    // Snapshot of the entries as they were when the transition last settled, so it can be compared
    // with the live entries to detect a pop.
    val settledEntries = remember(transition.currentState) { entries.toList() }
    val previousScene = sceneState.d.lastOrNull()
    val navigationState = navigationEventState.a.value as r2.l_2
    // Predictive back needs both an r2.k state and an earlier scene to seek toward; an r2.k state
    // with no previous scene is handled like an ordinary change.
    val inPredictiveBack = navigationState is r2.k && previousScene != null
    val progress = when (navigationState) {
        is r2.j_2 -> 0f
        is r2.k -> navigationState.a.b
    }
    val swipeEdge = when (navigationState) {
        is r2.j_2 -> 2
        is r2.k -> navigationState.a.a
    }
    val settledKeys = settledEntries.map { it.b }
    val currentKeys = entries.map { it.b }
    // A pop: the current keys are a strict prefix of the settled keys.
    val isPop = if (settledKeys.first() == currentKeys.first() && currentKeys.size <= settledKeys.size) {
        // Settled keys [A, B, C] and current [A, B] match at every index with different sizes, so
        // this is a pop; current [A, D] fails at index 1, and equal lists are not a pop.
        currentKeys.indices.firstOrNull { currentKeys[it] != settledKeys[it] } == null &&
            currentKeys.size != settledKeys.size
    } else {
        false
    }
    // Scenes are identified by their class paired with their key, both here and as the
    // AnimatedContent content key.
    val scenes = remember { mutableStateMapOf<Pair<KClass<*>, Any?>, p2.c_2<T>>() }
    val zIndices = remember { MutableObjectFloatMap<Pair<KClass<*>, Any?>>() }
    val settledScene = transition.currentState
    val settledKey = settledScene::class to settledScene.key
    val targetKey = transition.targetState::class to transition.targetState.key
    // A settled key seen for the first time starts at z 0.
    val settledZIndex = zIndices.getOrPut(settledKey) { 0f }
    // Forward navigation stacks the target above the settled scene; pops and predictive back put it below.
    val targetZIndex = if (settledKey == targetKey) {
        // Starting from a settled z of 0, a push gives the target 1 and a pop gives -1.
        settledZIndex
    } else if (!isPop && !inPredictiveBack) {
        1f + settledZIndex
    } else {
        settledZIndex - 1f
    }
    scenes[targetKey] = transition.targetState
    zIndices[targetKey] = targetZIndex
    val overlayScenes = sceneState.b
    // For every scene, the content keys already shown by the overlays and scenes drawn above it.
    val coveredKeysByScene = remember(scenes.entries.toList(), overlayScenes.toList(), zIndices.toString()) {
        // Overlays come first, then scenes from highest z to lowest with duplicates dropped; each
        // scene maps to the keys gathered before it, so top scene T with {A, B} maps to {} and the
        // scene S below it maps to {A, B}.
        buildMap {
            val sortedScenes = ArrayList<p2.c_2<T>>()
            scenes.entries
                .sortedWith(compareByDescending { zIndices.getOrDefault(it.key, 0f) })
                .map { it.value }
                .forEach { scene ->
                    if (!sortedScenes.contains(scene)) {
                        sortedScenes.add(scene)
                    }
                }
            val coveredKeys = LinkedHashSet<Any?>()
            for (scene in overlayScenes + sortedScenes) {
                val newKeys = scene.b().map { it.b }.filter { !coveredKeys.contains(it) }.toSet()
                put(scene::class to scene.key, coveredKeys.toMutableSet())
                coveredKeys.addAll(newKeys)
            }
        }
    }
    val topScene = if (settledZIndex >= targetZIndex) transition.currentState else transition.targetState
    // During predictive back the transition seeks to progress toward the previous scene and
    // relaunches on every progress change, but only while it is not already settled there;
    // otherwise it animates to each new current scene.
    if (inPredictiveBack) {
        if (transition.currentState != previousScene) {
            LaunchedEffect(previousScene, progress) {
                previousScene?.let { transitionState.seekTo(progress, it) }
            }
        }
    } else {
        LaunchedEffect(currentScene) {
            transitionState.animateTo(currentScene)
        }
    }
    // Predictive back takes priority over pop, and pop over forward.
    val contentTransform: AnimatedContentTransitionScope<p2.c_2<T>>.() -> ContentTransform = {
        when {
            inPredictiveBack -> predictivePopTransitionSpec(swipeEdge)
            isPop -> popTransitionSpec()
            else -> transitionSpec()
        }
    }
    // The target's z-index is applied to every transform so the draw order follows the values
    // computed above.
    transition.AnimatedContent(
        modifier = modifier,
        transitionSpec = { contentTransform().apply { targetContentZIndex = targetZIndex } },
        contentAlignment = contentAlignment,
        contentKey = { scene -> scene::class to scene.key },
    ) { targetScene ->
        targetScene.Content()
    }
    // Each time the transition stops, both maps are cut down to the settled scene, so they do not
    // grow across navigations.
    LaunchedEffect(transition) {
        snapshotFlow { transition.isRunning }.collect { running ->
            if (!running) {
                val currentKey = transition.currentState::class to transition.currentState.key
                scenes.keys.retainAll { it == currentKey }
                zIndices.removeIf { key, _ -> key != currentKey }
            }
        }
    }
    // Overlays are emitted in reverse index order after the animated content.
    for (index in overlayScenes.indices.reversed()) {
        overlayScenes[index].Content()
    }
}

/** Packs two floats into one long, [first] in the high 32 bits and [second] in the low 32 bits. */
fun packFloats(first: Float, second: Float): Long {
    // Raw bits keep the sign and NaN bits; second is masked because -1f has bits 0xBF800000, which
    // sign-extend when widened and would otherwise fill the high half.
    val high = first.toRawBits().toLong()
    return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
}

/** True when the summed distances between neighbouring nodes are larger horizontally than vertically. */
fun isHorizontallyStacked(nodes: ArrayList<P0.p_2>): Boolean {
    // Fewer than two nodes skip the test and return true.
    if (nodes.size >= 2) {
        val deltas: List<p0.b_2> = if (nodes.size <= 1) {
            emptyList()
        } else {
            val result = ArrayList<p0.b_2>()
            var previous = nodes[0]
            var index = 0
            while (index < nodes.lastIndex) {
                index++
                val current = nodes[index]
                // The high 32 bits of g().a() are read as x and the low 32 bits as y, matching the
                // packFloats layout; each delta packs |dx| high and |dy| low.
                val dx = abs(
                    Float.fromBits((previous.g().a() shr 32).toInt()) -
                        Float.fromBits((current.g().a() shr 32).toInt()),
                )
                val dy = abs(
                    Float.fromBits((previous.g().a() and 0xffffffffL).toInt()) -
                        Float.fromBits((current.g().a() and 0xffffffffL).toInt()),
                )
                val packed = (dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 0xffffffffL)
                result.add(p0.b_2(packed))
                previous = current
            }
            result
        }
        val sum: Long
        // A single delta is used as is; otherwise deltas are folded left to right through
        // p0.b_2.e.
        if (deltas.size == 1) {
            sum = deltas.first().a
        } else {
            if (deltas.isEmpty()) {
                f1.a_2.c("Empty collection can't be reduced.")
            }
            var accumulated = deltas.first()
            for (index in 1..deltas.lastIndex) {
                accumulated = p0.b_2(p0.b_2.e(accumulated.a, deltas[index].a))
            }
            sum = accumulated.a
        }
        val x = Float.fromBits((sum shr 32).toInt())
        // A tie or a NaN fails the strict test, so sums of x 5 and y 5 return false.
        if (!(Float.fromBits((0xffffffffL and sum).toInt()) < x)) {
            return false
        }
    }
    return true
}

/**
 * Identical references, including two nulls, compare as 0, and null sorts before any non-null
 * value.
 */
fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
    if (first === second) {
        return 0
    }
    if (first == null) {
        return -1
    }
    if (second == null) {
        return 1
    }
    return first.compareTo(second)
}

/**
 * minDigits and maxDigits only pick the wording; ("12a", 2, 2, 2) gives "expected exactly 2
 * digits; 12a".
 */
fun expectedDigits(input: String, minDigits: Int, maxDigits: Int, digits: Int): String =
    "expected " + (if (minDigits == maxDigits) "exactly" else "at least") + " " + digits + " digits; " + input

/**
 * Matching is exact and case-sensitive; any other string is wrapped so the raw value is kept.
 */
fun deliveryMediumFromValue(value: String): O4.f0_2 {
    if (value == "EMAIL") {
        return O4.c0_2.b
    }
    if (value == "SMS") {
        return O4.e0_2.b
    }
    return O4.d0_2(value)
}

/**
 * Same scheme: each known string maps to a fixed case, and anything else, including other casings,
 * is wrapped with its raw value.
 */
fun storageClassFromValue(value: String): W4.q0_2 {
    when (value) {
        "EXPRESS_ONEZONE" -> return W4.f0_2.b
        "ONEZONE_IA" -> return W4.j0_2.b
        "DEEP_ARCHIVE" -> return W4.e0_2.b
        "SNOW" -> return W4.n0_2.b
        "REDUCED_REDUNDANCY" -> return W4.l0_2.b
        "GLACIER" -> return W4.g0_2.b
        "OUTPOSTS" -> return W4.k0_2.b
        "STANDARD_IA" -> return W4.p0_2.b
        "INTELLIGENT_TIERING" -> return W4.i0_2.b
        "STANDARD" -> return W4.o0_2.b
        "GLACIER_IR" -> return W4.h0_2.b
        else -> {}
    }
    return W4.m0_2(value)
}

/** Throws [IncompleteException] unless [input] has [count] characters from [offset] (at least one when [count] is 0). */
fun requireInput(input: String, offset: Int, count: Int) {
    if (count == 0) {
        if (offset < input.length) {
            return
        }
    } else if (offset + count <= input.length) {
        return
    }
    // With input "abc", offset 2 and count 2, 4 > 3 so this throws with c6.d_2(2); offset 3 with
    // count 0 throws with c6.e_2.b.
    val needed: P4.y_2 = if (count == 0) c6.e_2.b else c6.d_2(count)
    throw IncompleteException(input, needed)
}

// No-op hooks; the context is not used.

fun onStart(context: j5.h_2) {
}

fun onPrepare(context: j5.h_2) {
}

fun onReady(context: j5.h_2) {
}

fun onSend(context: j5.e_2) {
}

fun onSent(context: j5.e_2) {
}

fun onReceive(context: j5.f_2) {
}

fun onAttempt(context: j5.e_2) {
}

fun onReceived(context: j5.f_2) {
}

fun onComplete(context: j5.g_2) {
}

fun onCompleted(context: j5.g_2) {
}

fun onRetry(context: j5.e_2) {
}

fun onFinish(context: j5.e_2) {
}

/**
 * On an empty list removeLast throws NoSuchElementException before anything is added.
 */
fun MutableList<Q5.t_2>.replaceLast(item: Q5.t_2) {
    removeLast()
    add(item)
}

fun setCollectionItemInfo(info: E1.g_2, node: P0.p_2) {
    val itemInfo = node.k().s.g(P0.t_2.g)
    if (itemInfo != null) {
        throw ClassCastException()
    }
    // A node without a parent gets no item info.
    val parent = node.l() ?: return
    if (parent.k().s.g(P0.t_2.e) == null) {
        return
    }
    // A negative a or b on the parent's value stops here; a missing value does not.
    val collectionInfo = parent.k().s.g(P0.t_2.f) as P0.c_2?
    if (collectionInfo != null && (collectionInfo.a < 0 || collectionInfo.b < 0)) {
        return
    }
    if (!node.k().s.c(P0.t_2.F)) {
        return
    }
    val selectableSiblings = ArrayList<P0.p_2>()
    val siblings = P0.p_2.j(4, parent)
    // index counts the selectable siblings whose c.u() is smaller than the node's own, giving the
    // node's position among them.
    var index = 0
    for (position in 0 until siblings.size) {
        val sibling = siblings[position]
        if (sibling.k().s.c(P0.t_2.F)) {
            selectableSiblings.add(sibling)
            if (sibling.c.u() < node.c.u()) {
                index++
            }
        }
    }
    if (selectableSiblings.isNotEmpty()) {
        val horizontal = isHorizontallyStacked(selectableSiblings)
        // Horizontal layouts put everything in row 0 and use index as the column; otherwise index
        // is the row. For example, the third of three vertical siblings gets row 2, column 0, each
        // with span 1.
        val rowIndex = if (horizontal) 0 else index
        val columnIndex = if (horizontal) index else 0
        val selected = node.k().s.g(P0.t_2.F) ?: false
        info.k(E1.e_2.a(selected as Boolean, rowIndex, 1, columnIndex, 1))
    }
}

fun setTint(drawable: Drawable, tint: Int) {
    drawable.setTint(tint)
}

fun createKey(name: String): U1.e_2 = U1.e_2(name)
