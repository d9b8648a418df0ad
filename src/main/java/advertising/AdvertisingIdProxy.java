/*
 * Client-side proxy that turns each interface call into a binder transaction. Each call builds a
 * request parcel that starts with the interface token, sends it under a fixed transaction code,
 * reads the reply and then recycles the reply parcel.
 */
package advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BaseProxy implements AdvertisingIdInterface
{
	AdvertisingIdProxy(IBinder binder)
	{
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}
	
	@Override
	public final boolean setOptOutEnabled(boolean enable) throws RemoteException
	{
		Parcel request = newRequestParcel();
		ParcelHelper.writeBoolean(request, enable);
		// The code passed here must match the service's numbering for this call; transact has
		// already recycled the request.
		Parcel response = transact(2, request);
		boolean result = ParcelHelper.readBoolean(response);
		response.recycle();
		return result;
	}
	
	@Override
	public final String getId() throws RemoteException
	{
		Parcel request = newRequestParcel();
		Parcel response = transact(1, request);
		// readString can return null if the service wrote a null string.
		String id = response.readString();
		response.recycle();
		return id;
	}

	@Override
	public final boolean isLimitAdTrackingEnabled() throws RemoteException
	{
		Parcel request = newRequestParcel();
		Parcel response = transact(6, request);
		boolean result = ParcelHelper.readBoolean(response);
		response.recycle();
		return result;
	}
}
