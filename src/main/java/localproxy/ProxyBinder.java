package localproxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder ProxyService returns from onBind. It is its own interface, attached under the
 * descriptor ProxyService gives it, so a client in this process gets it back from
 * queryLocalInterface.
 */
public class ProxyBinder extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
