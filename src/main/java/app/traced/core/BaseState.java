/*
 * Empty abstract root type; it declares no state or behaviour for subclasses.
 */
package app.traced.core;

public abstract class BaseState {}
