// The host's part: Robolectric stands in for the Android device and runs Big2GameActivity through
// its real lifecycle, while this class plays the user: taps in camera coordinates, keys, dialog
// buttons and text. It asserts nothing.
package host;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.input.touch.TouchEvent;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveto.games.bigbigbig2.Big2GameActivity;

public class Host {
	private static final long STEP_MILLIS = 20;

	private ActivityController<Big2GameActivity> controller;
	private int toastsSeen;

	/**
	 * Creates, starts and resumes the activity, gives it window focus and lets it load. The
	 * device's Wi-Fi is this machine's network: its first IPv4 address that is not loopback.
	 */
	public Big2GameActivity launch() {
		controller = Robolectric.buildActivity(Big2GameActivity.class).setup();
		setWifiAddress(firstNetworkAddress());
		controller.get().onWindowFocusChanged(true);
		waitSeconds(0.5f);
		return controller.get();
	}

	private static String firstNetworkAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			throw new IllegalStateException(e);
		}
		return "127.0.0.1";
	}

	/** Connects the device's Wi-Fi with this address. */
	public void setWifiAddress(String address) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(address));
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(e);
		}
		WifiManager wifi = (WifiManager) controller.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		Shadows.shadowOf(wifi).setConnectionInfo(info);
	}

	public Big2GameActivity activity() {
		return controller == null ? null : controller.get();
	}

	/** Lets the app's clock run: the engine ticks, timers fire, posted work runs. */
	public void waitSeconds(float seconds) {
		long end = (long) (seconds * 1000);
		for (long t = 0; t < end; t += STEP_MILLIS) {
			ShadowLooper.idleMainLooper(STEP_MILLIS, TimeUnit.MILLISECONDS);
			try {
				// the game's engine thread runs in real time: give it some
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	public void tap(float x, float y) {
		touch(TouchEvent.ACTION_DOWN, x, y);
		touch(TouchEvent.ACTION_UP, x, y);
		waitSeconds(0.1f);
	}

	public void touch(int action, float x, float y) {
		activity().getEngine().onTouch(new TouchEvent(action, x, y));
	}

	public void back() {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitSeconds(0.1f);
	}

	/** Leaves the app: the activity is paused, stopped and destroyed. */
	public void close() {
		controller.pause().stop().destroy();
		waitSeconds(0.2f);
	}

	/** Stops the activity and starts it again, as leaving the app and coming back does. */
	public void restart() {
		controller.pause().stop();
		waitSeconds(0.2f);
		controller.restart().start().resume();
		controller.get().onWindowFocusChanged(true);
		waitSeconds(0.5f);
	}

	/** Presses the open dialog's button, or list item, showing this text. */
	public void press(String text) {
		Dialog dialog = openDialog();
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
					button.performClick();
					waitSeconds(0.1f);
					return;
				}
			}
			CharSequence[] items = items(alert);
			for (int i = 0; items != null && i < items.length; i++) {
				if (text.contentEquals(items[i])) {
					org.robolectric.Shadows.shadowOf(alert).clickOnItem(i);
					waitSeconds(0.1f);
					return;
				}
			}
		}
		throw new IllegalArgumentException("No open dialog has a button \"" + text + "\"");
	}

	/** Types into the open dialog's text field. */
	public void type(String text) {
		EditText field = findEditText(openDialog().getWindow().getDecorView());
		if (field == null) {
			throw new IllegalArgumentException("The open dialog has no text field");
		}
		field.setText(text);
	}

	public Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The screen as the renderer's stand-in describes it, the open dialog and the new toasts. */
	public String describe() {
		StringBuilder out = new StringBuilder(activity().getEngine().describeFrame());
		Dialog dialog = openDialog();
		if (dialog != null) {
			out.append("Dialog:");
			TextView title = dialog.findViewById(android.R.id.title);
			if (dialog instanceof AlertDialog) {
				CharSequence shownTitle = org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getTitle();
				out.append(" title \"").append(shownTitle).append('"');
				out.append(" message \"").append(org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getMessage()).append('"');
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) {
						out.append(" [").append(button.getText()).append(']');
					}
				}
				CharSequence[] items = items((AlertDialog) dialog);
				for (int i = 0; items != null && i < items.length; i++) {
					out.append(" [").append(items[i]).append(']');
				}
			} else if (title != null) {
				out.append(" title \"").append(title.getText()).append('"');
			}
			if (dialog instanceof ProgressDialog) {
				out.append(" (progress)");
			}
			out.append('\n');
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	public String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static CharSequence[] items(AlertDialog dialog) {
		return dialog.getListView() == null || dialog.getListView().getAdapter() == null ? null
				: org.robolectric.Shadows.shadowOf(dialog).getItems();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
