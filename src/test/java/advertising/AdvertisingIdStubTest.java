/*
 * Runs under Robolectric to check AdvertisingIdStub.asInterface: a stub in the same process comes
 * back as itself, while a plain Binder is wrapped in a proxy whose calls transact with it.
 */
package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Binder;
import android.os.Parcel;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdStubTest {

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	@Test
	public void localServiceIsReturnedItself() {
		// Anonymous stub; its BaseStub constructor registers it under the descriptor, which
		// asInterface then finds locally.
		AdvertisingIdStub local = new AdvertisingIdStub() {
			public boolean setOptOutEnabled(boolean enable) { return enable; }
			public String getId() { return "local"; }
			public boolean isLimitAdTrackingEnabled() { return false; }
		};

		assertSame(local, AdvertisingIdStub.asInterface(local));
	}

	@Test
	public void proxyTransactsWithTheServiceBinder() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		final List<Integer> optOutArgs = new ArrayList<Integer>();
		// Fake service that checks the descriptor and records each code. It answers code 1 with a
		// string, echoes code 2's int and returns 1 for any other code.
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface(DESCRIPTOR);
				codes.add(code);
				reply.writeNoException();
				if (code == 1) {
					reply.writeString("ad-id-42");
				} else if (code == 2) {
					int arg = data.readInt();
					optOutArgs.add(arg);
					reply.writeInt(arg);
				} else {
					reply.writeInt(1);
				}
				return true;
			}
		};

		AdvertisingIdInterface proxy = AdvertisingIdStub.asInterface(service);

		assertEquals("ad-id-42", proxy.getId());
		assertTrue(proxy.isLimitAdTrackingEnabled());
		assertFalse(proxy.setOptOutEnabled(false));
		// getId, isLimitAdTrackingEnabled and setOptOutEnabled are expected to use codes 1, 6 and
		// 2 in call order; the reply 1 reads as true, and false is sent as 0.
		assertEquals(List.of(1, 6, 2), codes);
		assertEquals(List.of(0), optOutArgs);
	}
}
