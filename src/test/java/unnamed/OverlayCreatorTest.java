/*
 * Checks that a local OverlayCreator stub is found by asInterface, and that a Proxy around the
 * same stub carries a createOverlay call across to the stub's implementation and returns the
 * stub's binder.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class OverlayCreatorTest {

    @Test
    public void createOverlayReachesStubInProcessAndThroughProxy() throws Exception {
        final IBinder made = new Binder();
        // One-slot array so the anonymous stub can record the wrapper it was handed, since
        // captured locals must be final.
        final ObjectWrapper[] received = new ObjectWrapper[1];
        OverlayCreator.Stub stub = new OverlayCreator.Stub() {
            @Override
            public IBinder createOverlay(ObjectWrapper wrapper) {
                received[0] = wrapper;
                return made;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        ObjectWrapper wrapper = new ObjectWrapper.Stub() {
        };

        // in this process the stub itself answers; the proxy parcels for another process
        assertSame(stub, OverlayCreator.Stub.asInterface(stub));
        OverlayCreator creator = new OverlayCreator.Stub.Proxy(stub);
        assertSame(made, creator.createOverlay(wrapper));
        // Same-object checks hold because the call never leaves this process; they show the proxy
        // hands over the wrapper itself.
        assertSame(wrapper, received[0]);
    }
}
