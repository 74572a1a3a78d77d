/*
 * Empty abstract type with no fields or methods, so subclasses inherit nothing.
 */
package app.traced.events;

public abstract class EventTypeMapping {
}
