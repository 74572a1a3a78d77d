/*
 * Captures the arguments of a composable text call so that a Composer can invoke it again later.
 * invoke ignores its second argument and sets the lowest bit of the stored changed flags. It then
 * passes the flags through ComposeFlags.updateChangedFlags and calls DeviceTokenRequest.apply with
 * every stored value and the given Composer.
 */
package app.ui;

import functions.Function2;

import lang.Unit;

import modifier.Modifier;

import relay.DeviceTokenRequest;

import runtime.ComposeFlags;
import runtime.Composer;

import text.TextStyle;

public final class ContentLambda implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final TextStyle style;
    public final int mode;
    public final boolean enabled;
    public final int firstLimit;
    public final int secondLimit;
    public final int changedFlags;

    public ContentLambda(String text, Modifier modifier, TextStyle style, int mode, boolean enabled, int firstLimit, int secondLimit, int changedFlags) {
        this.text = text;
        this.modifier = modifier;
        this.style = style;
        this.mode = mode;
        this.enabled = enabled;
        this.firstLimit = firstLimit;
        this.secondLimit = secondLimit;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // OR-ing with 1 sets the lowest bit whatever the caller recorded. For example, stored
        // flags 6 become 7 before updateChangedFlags runs.
        int flags = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
        DeviceTokenRequest.apply(this.text, this.modifier, this.style, this.mode, this.enabled, this.firstLimit, this.secondLimit, composer, flags);
        // Returns Unit to meet the Function2 contract, so the result carries no data.
        return Unit.INSTANCE;
    }
}
