// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stream pair read by its own thread: the listener is told it started, reads until the
 * connection ends, and is told once that it terminated.
 */
public abstract class Connection extends Thread {
	private final DataInputStream mDataInputStream;
	private final DataOutputStream mDataOutputStream;
	private IConnectionListener mConnectionListener;
	private boolean mTerminated;

	protected Connection(final InputStream pInputStream, final OutputStream pOutputStream) {
		mDataInputStream = new DataInputStream(pInputStream);
		mDataOutputStream = new DataOutputStream(pOutputStream);
	}

	public void setConnectionListener(final IConnectionListener pConnectionListener) {
		mConnectionListener = pConnectionListener;
	}

	/** Unbuffered: what is written goes out at once. */
	public DataOutputStream getDataOutputStream() {
		return mDataOutputStream;
	}

	public synchronized boolean isTerminated() {
		return mTerminated;
	}

	@Override
	public void run() {
		mConnectionListener.onStarted(this);
		try {
			while (!isTerminated()) {
				mConnectionListener.read(mDataInputStream);
			}
		} catch (final IOException e) {
			// the peer closed the stream, or this side terminated it
		} finally {
			terminate();
		}
	}

	/** Closes the connection; the listener hears of it once, however often this is called. */
	public void terminate() {
		synchronized (this) {
			if (mTerminated) {
				return;
			}
			mTerminated = true;
		}
		try {
			onClose();
		} catch (final IOException e) {
			// already closed
		}
		if (mConnectionListener != null) {
			mConnectionListener.onTerminated(this);
		}
	}

	protected abstract void onClose() throws IOException;

	public interface IConnectionListener {
		void onStarted(Connection pConnection);

		void onTerminated(Connection pConnection);

		void read(DataInputStream pDataInputStream) throws IOException;
	}
}
