/*
 * Shared binder plumbing for proxies. newRequestParcel starts each request with the interface
 * token, and transact sends it and returns a reply parcel that the caller must recycle.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface
{
	private final IBinder binder;
	private final String descriptor;

	protected final Parcel newRequestParcel()
	{
		Parcel request = Parcel.obtain();
		request.writeInterfaceToken(descriptor);
		return request;
	}

	protected final Parcel transact(int method, Parcel request) throws RemoteException
	{
		Parcel response = Parcel.obtain();
		try
		{
			// Flag 0 makes a two-way call that waits for the reply; readException rethrows any
			// exception the service wrote into it.
			binder.transact(method, request, response, 0);
			response.readException();
		}
		catch (RuntimeException | RemoteException exception)
		{
			// On failure the reply is recycled before rethrowing, so callers never get it. The
			// request is recycled in every case, so it must not be reused.
			response.recycle();
			throw exception;
		}
		finally
		{
			request.recycle();
		}
		return response;
	}
	
	protected BaseProxy(IBinder binder, String descriptor)
	{
		this.binder = binder;
		this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	}

	@Override
	public final IBinder asBinder()
	{
		return binder;
	}
}
