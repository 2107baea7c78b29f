/*
 * Robolectric test that drives Proxy, a subclass of a_2, against an in-process RecordingBinder.
 * Each Proxy method builds a request parcel holding one int and passes it to a different inherited
 * call, and the binder logs the code, flags and argument it receives. The first test checks the
 * code and flags of each call style and the doubled answer. The second checks that an exception
 * written into the reply comes back out of the call.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: a subclass of the binder proxy base sends each request with the code it is given. */
@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {

    private static final String TOKEN = "com.example.IService";

    /** Records "code/flags/argument" of each call; answers with the argument doubled, or fails. */
    static class RecordingBinder extends Binder {
        final List<String> calls = new ArrayList<String>();
        boolean fail;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the request starts with the TOKEN interface header, so the test also
            // covers the header in the request.
            data.enforceInterface(TOKEN);
            int arg = data.readInt();
            calls.add(code + "/" + flags + "/" + arg);
            // A request that arrives without a reply parcel is only logged, and nothing is written
            // back.
            if (reply != null) {
                if (fail) {
                    reply.writeException(new IllegalStateException("remote failed"));
                } else {
                    reply.writeNoException();
                    reply.writeInt(arg * 2);
                }
            }
            // Returning true marks the code as handled.
            return true;
        }
    }

    static class Proxy extends a_2 {
        Proxy(Binder binder) {
            super(binder, TOKEN);
        }

        Parcel request(int arg) {
            // The parcel from H() has to carry the TOKEN header already, because onTransact
            // enforces it before reading the int.
            Parcel p = H();
            p.writeInt(arg);
            return p;
        }

        void oneWay(int code, int arg) {
            E2(code, request(arg));
        }

        void call(int code, int arg) throws Exception {
            B0(code, request(arg));
        }

        int ask(int code, int arg) throws Exception {
            Parcel reply = k0(code, request(arg));
            try {
                // The reply is recycled even when readInt throws.
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void eachCallSendsItsOwnCode() throws Exception {
        RecordingBinder binder = new RecordingBinder();
        Proxy proxy = new Proxy(binder);

        proxy.oneWay(11, 1);
        proxy.call(22, 2);
        assertEquals(66, proxy.ask(33, 33));

        // Flags 1, which is IBinder.FLAG_ONEWAY, are expected only for oneWay, and ask(33, 33) is
        // answered with 66.
        assertEquals(Arrays.asList("11/1/1", "22/0/2", "33/0/33"), binder.calls);
    }

    @Test
    public void remoteExceptionInTheReplyIsRethrown() throws Exception {
        RecordingBinder binder = new RecordingBinder();
        binder.fail = true;
        Proxy proxy = new Proxy(binder);
        try {
            proxy.call(5, 1);
            fail("B0 returned");
        } catch (IllegalStateException e) {
            assertEquals("remote failed", e.getMessage());
        }
        try {
            proxy.ask(6, 2);
            fail("k0 returned");
        } catch (IllegalStateException e) {
            assertEquals("remote failed", e.getMessage());
        }
        // Both failing requests reached the binder before their exceptions came back.
        assertEquals(2, binder.calls.size());
    }
}
