/*
 * Writes booleans as the ints 1 or 0, and reads any nonzero int as true.
 */
package advertising;

import android.os.Parcel;

public final class ParcelHelper
{
	public static boolean readBoolean(Parcel parcel)
	{
		return parcel.readInt() != 0;
	}

	public static void writeBoolean(Parcel parcel, boolean value)
	{
		parcel.writeInt(value ? 1 : 0);
	}
}
