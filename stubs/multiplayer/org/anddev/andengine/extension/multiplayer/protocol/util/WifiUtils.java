// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.anddev.andengine.extension.multiplayer.protocol.exception.WifiException;

/**
 * Wi-Fi answers come from the WifiManager. A hotspot shows as a network interface whose name
 * starts with "ap" or "swlan" and has an IPv4 address.
 */
public class WifiUtils {
	private static WifiManager wifiManager(final Context pContext) {
		return (WifiManager) pContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiEnabled(final Context pContext) {
		return wifiManager(pContext).isWifiEnabled();
	}

	public static boolean isWifiIPAddressValid(final Context pContext) {
		return wifiManager(pContext).getConnectionInfo().getIpAddress() != 0;
	}

	/** The Wi-Fi address, which WifiManager gives as an int in little-endian byte order. */
	public static String getWifiIPv4Address(final Context pContext) throws UnknownHostException {
		final int ip = wifiManager(pContext).getConnectionInfo().getIpAddress();
		return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) })
				.getHostAddress();
	}

	public static boolean isHotspotSupported() throws WifiException {
		try {
			return NetworkInterface.getNetworkInterfaces() != null;
		} catch (final SocketException e) {
			throw new WifiException(e.getMessage());
		}
	}

	public static boolean isHotspotRunning() throws WifiException {
		return getHotspotIPAddress() != null;
	}

	public static boolean isHotspotIPAddressValid() throws WifiException {
		final String address = getHotspotIPAddress();
		return address != null && !address.equals("0.0.0.0");
	}

	/** The hotspot interface's IPv4 address, or null when no hotspot runs. */
	public static String getHotspotIPAddress() throws WifiException {
		try {
			if (NetworkInterface.getNetworkInterfaces() == null) {
				return null;
			}
			for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				final String name = networkInterface.getName();
				if (!name.startsWith("ap") && !name.startsWith("swlan")) {
					continue;
				}
				for (final InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
			return null;
		} catch (final SocketException e) {
			throw new WifiException(e.getMessage());
		}
	}
}
