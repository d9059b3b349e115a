package net.sqlcipher;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy that forwards onChange to a remote IContentObserver.
 */
final class c
    implements IContentObserver
{

    c(IBinder binder)
    {
        a = binder;
    }

    public final IBinder asBinder()
    {
        return a;
    }

    public final void onChange(boolean flag)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            // The token must match the descriptor the receiving side checks.
            parcel.writeInterfaceToken("net.sqlcipher.IContentObserver");
            int i;
            if(flag)
                i = 1;
            else
                i = 0;
            parcel.writeInt(i);
            // Code 1 with flag 1 (one-way) sends no reply parcel, and the call does not wait for
            // the observer.
            a.transact(1, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }
    }

    private IBinder a;
}
