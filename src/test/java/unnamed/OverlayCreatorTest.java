package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class OverlayCreatorTest {

    @Test
    public void createOverlayReachesStubThroughProxy() throws Exception {
        final IBinder made = new Binder();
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

        OverlayCreator creator = OverlayCreator.Stub.asInterface(stub);
        assertTrue(creator instanceof OverlayCreator.Stub.Proxy);
        assertSame(made, creator.createOverlay(wrapper));
        assertSame(wrapper, received[0]);
    }
}
