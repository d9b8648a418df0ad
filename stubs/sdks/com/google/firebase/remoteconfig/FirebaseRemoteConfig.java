// Plain stand-in for Firebase Remote Config: the defaults handed to it are the config; fetching, offline, never succeeds.
package com.google.firebase.remoteconfig;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.app.Application;
import android.content.res.XmlResourceParser;

import config.ConfigSettings;
import tasks.TaskResult;

/** Member names follow the project's calls: t sets the settings, v the defaults, i fetches, l reads. */
public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig sInstance;

	private final HashMap<String, String> mValues = new HashMap<String, String>();
	private ConfigSettings mSettings;

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseRemoteConfig();
		}
		return sInstance;
	}

	public void t(final ConfigSettings settings) {
		mSettings = settings;
	}

	/** Reads the defaults: a defaultsMap of entry elements, each with a key and a value. */
	public void v(final int xmlResourceId) {
		final XmlResourceParser parser = application().getResources().getXml(xmlResourceId);
		try {
			String key = null;
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
					key = parser.getText().trim();
				} else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
					mValues.put(key, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad remote config defaults", e);
		} finally {
			parser.close();
		}
	}

	public TaskResult<Boolean> i() {
		return new TaskResult<Boolean>(false);
	}

	public String l(final String key) {
		final String value = mValues.get(key);
		return value == null ? "" : value;
	}

	private static Application application() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
