/*
 * Binder base for the advertising ID service; attachInterface lets in-process asInterface calls
 * get back this object itself.
 */
package advertising;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class BaseStub extends Binder implements IInterface
{
	protected BaseStub()
	{
		attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}
}
