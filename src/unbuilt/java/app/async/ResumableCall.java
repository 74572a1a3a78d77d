/*
 * invokeSuspend stores the value it is given in obj, sets the sign bit of i, and hands this object
 * to ResumeRelay.relay.
 */
package app.async;

import proxy.relay.ResumeRelay;

public final class ResumableCall extends G9.c_2 {

    public int i;
    public Object obj;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.obj = obj;
        i |= 0x80000000;
        return ResumeRelay.relay(null, null, this);
    }

    public ResumableCall(E9.c_2 continuation) {
        super(continuation);
    }
}
