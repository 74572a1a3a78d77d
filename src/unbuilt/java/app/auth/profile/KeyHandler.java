/*
 * Adds no members to InputHandler; INSTANCE is created once when the class loads.
 */
package app.auth.profile;

import input.InputHandler;

public final class KeyHandler extends InputHandler {
    public static final KeyHandler INSTANCE = new KeyHandler();
}
