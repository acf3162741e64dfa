/*
 * Defines a Binder interface with one call, wakeUp, which takes an int and a string and returns an
 * int. WakeUpStub is the receiving side: onTransact unpacks the arguments, calls the subclass's
 * wakeUp and writes back the result.
 */
package com.talletia.softda.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WakeUpInterface extends IInterface
{
    int wakeUp(int sleeptime,String data) throws RemoteException;

    public abstract class WakeUpStub extends Binder implements WakeUpInterface
    {
        private static final String DESCRIPTOR = "com.talletia.softda.aidl.IWakeUp";
        private static final int TRANSACTION_wakeUp = (IBinder.FIRST_CALL_TRANSACTION);

        public WakeUpStub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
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
            case TRANSACTION_wakeUp:
            {
                data.enforceInterface(DESCRIPTOR);
                // Reads the int before the string, which is the order a caller must write them in
                // after the interface token.
                int sleeptime = data.readInt();
                String data1 = data.readString();
                int result = this.wakeUp(sleeptime,data1);
                reply.writeNoException();
                reply.writeInt(result); 
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
