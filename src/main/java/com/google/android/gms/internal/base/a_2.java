package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lombok.SneakyThrows;

/**
 * Binder proxy base. Every request parcel starts with the interface token d, and the helpers below
 * recycle it, so callers must not reuse it after a call.
 */
public class a_2 implements IInterface {
    private final IBinder c_3;
    private final String d;

    protected final Parcel H() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.d);
        return obtain;
    }

    @SneakyThrows
    protected final void E2(int i, Parcel parcel) {
        try {
            // Flag 1 is FLAG_ONEWAY: the call returns at once with no reply, so no remote
            // exception is read.
            this.c_3.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    protected final void B0(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.c_3.transact(i, parcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    /**
     * On success the reply parcel goes to the caller, who must recycle it. On a runtime failure it
     * is recycled here before rethrowing.
     */
    protected final Parcel k0(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.c_3.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected a_2(IBinder iBinder, String str) {
        this.c_3 = iBinder;
        this.d = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.c_3;
    }
}
