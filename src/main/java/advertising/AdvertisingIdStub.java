/*
 * Turns a raw binder into the advertising-ID interface, using an in-process implementation when
 * there is one and an IPC proxy otherwise.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BaseStub implements AdvertisingIdInterface 
{
	public static AdvertisingIdInterface asInterface(IBinder binder)
	{
		if (binder == null)
		{
			return null;
		}
		// A local object registered under this descriptor is returned as is; any other binder gets
		// wrapped.
		IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		if ((localInterface instanceof AdvertisingIdInterface))
		{
			return (AdvertisingIdInterface)localInterface;
		}
		return new AdvertisingIdProxy(binder);
	}
}
