/*
 * Runs one of two actions on the captured node, chosen by tag. Tag 0 looks up a value through
 * I0.j_2.h, passes it to E.a_2.a when it is not a B.Q_2, and stores it in node.P, as null if it is
 * not a B.Q_2. When P already held a different value, it then clears node.Q through n0 and t0. Any
 * other tag runs node.N and returns true.
 */
package app.coroutines

class IndicationAction(val node: B.y_2, val tag: Int) : () -> Any {

    override fun invoke(): Any {
        when(tag) {
            0 -> {
                val clickable = B.N_2.a
                val node = node
                // E.a_2.a below is reached when this lookup yields null or a value that is not a node factory.
                val providedIndication = I0.j_2.h(node, clickable)
                if (providedIndication !is B.Q_2) {
                    E.a_2.a(
                        "clickable only supports IndicationNodeFactory instances provided to LocalIndication, but Indication was provided instead. Either migrate the Indication implementation to implement IndicationNodeFactory, or use the other clickable overload that takes an Indication parameter, and explicitly pass LocalIndication.current there. The Indication instance provided here was: "
                            + providedIndication
                    )
                }
                val indication = providedIndication as? B.Q_2
                val oldIndicationNode = node.P
                node.P = indication
                if (oldIndicationNode != null) {

                    if (indication != oldIndicationNode) {
                        val indicationInstance = node.Q
                        // The reset runs when Q is set or X is false. When Q is null and X is
                        // true, P is replaced and nothing else changes.
                        if (indicationInstance != null || !node.X) {
                            if (indicationInstance != null) {
                                node.n0(indicationInstance)
                            }
                            node.Q = null
                            node.t0()
                        }
                    }
                }
                return Unit
            }
            else -> {
                node.N.invoke()
                return true
            }
        }
    }
}
