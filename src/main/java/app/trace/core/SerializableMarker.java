/*
 * Empty serializable class with no state, usable as a marker instance.
 */
package app.trace.core;

import java.io.Serializable;

public final class SerializableMarker implements Serializable { }
