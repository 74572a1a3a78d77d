/*
 * Builds a SemanticsNode for a layout node, and collects the semantics nodes still visible, each
 * with its bounds clipped to the part left uncovered. collectUncoveredNodes seeds one Region with
 * the root's bounds and passes it to addUncoveredNodes. That function recurses through children
 * from last to first, intersects each node's bounds with the region, and records the result by id,
 * with the root under -1. A node with a blocking child then has its bounds subtracted from the
 * shared region, so nodes visited after it count as covered there.
 */
package semantics

import collection.EmptyIntObjectMap
import collection.MutableIntObjectMap
import conversion.toBoundsRect
import coordinates.findRootCoordinates
import functions.DatabaseAction
import geometry.FloatRect
import app.core.ServiceHolder
import layout.DelegatingNode
import layout.LayoutNode
import layout.NodeCoordinator
import layout.RootCoordinator
import layout.SemanticsModifierNode
import layout.pop
import layout.requireCoordinator
import modifier.ModifierNode
import unit.BoundsRect
import vector.MutableNodeList
import android.graphics.Region
import android.os.Trace

/** Create [SemanticsNode]. */
fun createSemanticsNode(
    layoutNode: LayoutNode,
    mergeDescendants: Boolean
): SemanticsNode {
    var semanticsModifierNode: SemanticsModifierNode? = null
    val modifierNodes = layoutNode.nodes
    val head = modifierNodes.head as ModifierNode
    // 8 is the kind mask of semantics modifier nodes
    if ((head.aggregateChildKindSet and 8) != 0) {
        // Walks the chain through child links and stops once no later node carries the semantics
        // bit in its aggregate set.
        var nodeKind: ModifierNode? = head
        search@ while (nodeKind != null) {
            if ((nodeKind.kindSet and 8) != 0) {
                var node: ModifierNode? = nodeKind
                var mutableVector: MutableNodeList? = null
                // Depth-first search through delegates. A node with one semantics delegate is
                // followed directly; with two or more, the first match and the rest go onto
                // mutableVector and are popped one at a time at the bottom of the loop.
                while (node != null) {
                    if (node is SemanticsModifierNode) {
                        semanticsModifierNode = node
                        break@search
                    }
                    if ((node.kindSet and 8) != 0 && node is DelegatingNode) {
                        var delegate: ModifierNode? = node.delegate
                        var count = 0
                        while (delegate != null) {
                            if ((delegate.kindSet and 8) != 0) {
                                count++
                                if (count == 1) {
                                    node = delegate
                                } else {
                                    if (mutableVector == null) {
                                        mutableVector = MutableNodeList(arrayOfNulls<ModifierNode>(16))
                                    }
                                    if (node != null) {
                                        mutableVector.add(node)
                                        node = null
                                    }
                                    mutableVector.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        // With a single match, node already holds that delegate, so the loop
                        // restarts on it without popping.
                        if (count == 1) {
                            continue
                        }
                    }
                    node = mutableVector.pop()
                }
            }
            if ((nodeKind.aggregateChildKindSet and 8) == 0) {
                break
            }
            nodeKind = nodeKind.child
        }
    }
    // Throws when the chain holds no SemanticsModifierNode.
    val modifierNode = (semanticsModifierNode!! as ModifierNode).node
    return SemanticsNode(
        modifierNode,
        mergeDescendants,
        layoutNode,
        layoutNode.semanticsConfiguration ?: SemanticsConfiguration()
    )
}

fun SemanticsOwner.collectUncoveredNodes(
    filter: DatabaseAction
): MutableIntObjectMap<SemanticsNodeWithAdjustedBounds> {
    Trace.beginSection("getAllUncoveredSemanticsNodesToIntObjectMap")
    try {
        val rootNode = rootSemanticsNode
        val root = rootNode.layoutNode
        // An unplaced or detached root yields the shared empty map and no traversal.
        if (!(root.isPlaced && root.isAttached)) {
            return EmptyIntObjectMap as MutableIntObjectMap<SemanticsNodeWithAdjustedBounds>
        }
        val map = MutableIntObjectMap<SemanticsNodeWithAdjustedBounds>(48)
        val coveredRegion = ServiceHolder(17)
        val rootBounds = rootNode.boundsInRoot.toBoundsRect()
        (coveredRegion.value as Region).set(rootBounds.left, rootBounds.top, rootBounds.right, rootBounds.bottom)
        // The root is both parentNode and currentNode, so its entry is keyed -1; one nodeRegion is
        // reused at every level of the recursion.
        addUncoveredNodes(
            coveredRegion = coveredRegion,
            parentNode = rootNode,
            intObjectMap = map,
            filter = filter,
            currentNode = rootNode,
            nodeRegion = ServiceHolder(17)
        )
        return map
    } finally {
        Trace.endSection()
    }
}

fun addUncoveredNodes(
    coveredRegion: ServiceHolder,
    parentNode: SemanticsNode,
    intObjectMap: MutableIntObjectMap<SemanticsNodeWithAdjustedBounds>,
    filter: DatabaseAction,
    currentNode: SemanticsNode,
    nodeRegion: ServiceHolder,
) {
    val rootSemanticsId = parentNode.id
    val uncoveredRegion = nodeRegion.value as Region

    val nodeLayout = currentNode.layoutNode
    val nodeSemanticsId = currentNode.id

    val notPlaced = !(nodeLayout.isPlaced && nodeLayout.isAttached)
    val root = coveredRegion.value as Region
    // Once the covered region is empty nothing else can be visible, so non-root nodes stop here.
    if (root.isEmpty && (nodeSemanticsId != rootSemanticsId)) return

    // Unplaced nodes are dropped unless they merge descendants.
    if (notPlaced && !currentNode.isMergingSemanticsOfDescendants) {
        return
    }

    val outerNode = currentNode.outerMergingSemanticsNode
    val boundsInRoot =
        if (outerNode == null) {
            (nodeLayout.nodes.innerCoordinator as RootCoordinator).toBounds()
        } else {
            val node = (outerNode as ModifierNode).node
            // With UnclippedBounds present, the coordinator's own toBounds is used instead of its
            // bounding box in root coordinates; a detached node gets a zero rect.
            val useCoordinatorBounds = currentNode.config.getConfigValue(LayoutKeys.UnclippedBounds) != null
            if (!node.node.isAttached) {
                FloatRect.Zero
            } else if (!useCoordinatorBounds) {
                val coordinator = node.requireCoordinator(8)
                coordinator.findRootCoordinates().localBoundingBoxOf(coordinator, true)
            } else {
                node.requireCoordinator(8).toBounds()
            }
        }
    val nodeBounds = boundsInRoot.toBoundsRect()
    // nodeRegion is shared, so this overwrites what a parent set; each level reads its bounds
    // before recursing.
    uncoveredRegion.set(nodeBounds.left, nodeBounds.top, nodeBounds.right, nodeBounds.bottom)

    val semanticsId = if (nodeSemanticsId == rootSemanticsId) -1 else nodeSemanticsId
    // Region.op returns true when the intersection is non-empty, leaving only the visible part in
    // uncoveredRegion.
    if (uncoveredRegion.op(root, Region.Op.INTERSECT)) {
        val bounds = uncoveredRegion.bounds
        intObjectMap[semanticsId] =
            SemanticsNodeWithAdjustedBounds(
                currentNode,
                BoundsRect(bounds.left, bounds.top, bounds.right, bounds.bottom)
            )
        val children = SemanticsNode.childrenOf(4, currentNode)
        // Children go last to first; a child for which filter returns true is skipped with its
        // whole subtree.
        for (i in children.size - 1 downTo 0) {
            if (!(filter.invoke(children[i]) as Boolean)) {
                addUncoveredNodes(
                    coveredRegion = coveredRegion,
                    parentNode = parentNode,
                    intObjectMap = intObjectMap,
                    filter = filter,
                    currentNode = children[i],
                    nodeRegion = nodeRegion,
                )
            }
        }
        // Subtracting the full bounds after the children means nodes visited later see this area
        // as covered.
        if (currentNode.containsBlockingChild()) {
            root.op(nodeBounds.left, nodeBounds.top, nodeBounds.right, nodeBounds.bottom, Region.Op.DIFFERENCE)
        }
    } else if (currentNode.isMergingSemanticsOfDescendants) {
        val parent = currentNode.parent
        val bounds =
            if (parent?.layoutNode?.isPlaced == true) {
                parent.boundsInRoot
            } else {
                DefaultBounds
            }
        intObjectMap[semanticsId] = SemanticsNodeWithAdjustedBounds(currentNode, bounds.toBoundsRect())
    } else if (semanticsId == -1) {
        val bounds = uncoveredRegion.bounds
        intObjectMap[semanticsId] =
            SemanticsNodeWithAdjustedBounds(
                currentNode,
                BoundsRect(bounds.left, bounds.top, bounds.right, bounds.bottom)
            )
    }
}

val DefaultBounds = FloatRect(0f, 0f, 10f, 10f)

fun <T : Any> SemanticsConfiguration.getConfigValue(key: AccessibilityKey<T>): Any? =
    props[key]

fun SemanticsNode.isTraversalSkippable(): Boolean {
    val coordinator: NodeCoordinator? = outerCoordinator
    // A lookahead root coordinator, or either SettingsKey in the properties, makes the node
    // skippable.
    val isSkippableRoot = coordinator != null && coordinator.isLookaheadRoot
    return isSkippableRoot ||
        config.props.containsKey(SettingsKey.Primary) ||
        config.props.containsKey(SettingsKey.Secondary)
}

fun SemanticsNode.containsBlockingChild(): Boolean {
    // Skippable nodes never block, even when their configuration clears semantics.
    if (isTraversalSkippable()) return false
    val configuration = config
    if (configuration.isClearingSemantics) return true
    // Walk the hash table groups of the properties and look for a blocking key.
    val props = configuration.props
    val keys = props.keys
    val metadata = props.metadata
    val lastIndex = metadata.size - 2
    // A metadata array shorter than two words gives a negative lastIndex, so there is nothing to
    // scan.
    if (lastIndex < 0) return false
    var group = 0
    while (true) {
        var slot = metadata[group]
        // Each metadata word covers eight one-byte slots; this test skips a group in which no byte
        // marks a filled slot.
        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
            // Eight slots per group, seven for the last: for group < lastIndex the shift yields 0,
            // for group == lastIndex it yields 1.
            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
            for (j in 0 until slotCount) {
                // A byte below 0x80 marks a filled slot, whose key is at index group * 8 + j.
                if ((slot and 0xffL) < 0x80L) {
                    val index = (group shl 3) + j
                    if ((keys[index] as AccessibilityKey<*>).isBlocking) {
                        return true
                    }
                }
                slot = slot shr 8
            }
            if (slotCount != 8) {
                return false
            }
        }
        if (group == lastIndex) {
            return false
        }
        group++
    }
}
