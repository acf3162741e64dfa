/*
 * Defines a Binder interface with one call, requestData, which sends an optional Bundle and gets
 * back an optional MoaReqData. MoaReqStub is the receiving side: onTransact unpacks the Bundle,
 * calls the subclass's requestData and writes the result. MoaReqProxy is the calling side: it
 * packs the same layout and sends it through transact. Both sides mark each nullable value with an
 * int flag, 1 followed by the object or 0 alone, and both use the DESCRIPTOR token, so any peer
 * must match this layout and descriptor.
 */
package com.talletia.softda.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface MoaReqInterface extends IInterface
{
    MoaReqData requestData(Bundle bundle) throws RemoteException;

    public abstract class MoaReqStub extends Binder
            implements
                MoaReqInterface
    {
        private static final String DESCRIPTOR = "com.talletia.softda.aidl.IMOAReq";
        private static final int TRANSACTION_requestData = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one in
         * this process, and a proxy that calls across processes otherwise.
         */
        public static MoaReqInterface asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof MoaReqInterface))
            {
                return ((MoaReqInterface) iin);
            }
            return new MoaReqProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            switch (code)
            {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_requestData:
            {
                // Throws SecurityException when the caller's token is not DESCRIPTOR, which
                // rejects parcels meant for another interface.
                data.enforceInterface(DESCRIPTOR);
                Bundle arg0;
                if (0 != data.readInt())
                {
                    arg0 = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }
                MoaReqData result = this.requestData(arg0);
                // The no-exception status goes before the result so that the proxy's readException
                // finds it first.
                reply.writeNoException();
                if (result != null)
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
                // Other codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class MoaReqProxy
                implements
                    MoaReqInterface
        {
            private IBinder remote;

            MoaReqProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public MoaReqData requestData(Bundle arg0) throws RemoteException
            {
                MoaReqData result;
                // Both parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (arg0 != null)
                    {
                        _data.writeInt(1);
                        arg0.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_requestData, _data, _reply, 0);
                    // Rethrows an exception written by the remote side before any result is read.
                    _reply.readException();
                    if (0 != _reply.readInt())
                    {
                        result = MoaReqData.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
