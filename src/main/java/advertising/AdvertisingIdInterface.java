/*
 * Declares the three calls of the advertising-ID binder service; each can throw RemoteException if
 * the binder call fails.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface
{
	public abstract boolean setOptOutEnabled(boolean enable) throws RemoteException;
	public abstract String getId() throws RemoteException;
	public abstract boolean isLimitAdTrackingEnabled() throws RemoteException;
}
