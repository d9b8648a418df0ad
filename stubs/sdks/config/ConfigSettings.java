// Plain stand-in for Firebase Remote Config: the defaults handed to it are the config; fetching, offline, never succeeds.
package config;

public class ConfigSettings {
	private final long mMinimumFetchIntervalInSeconds;

	private ConfigSettings(final long minimumFetchIntervalInSeconds) {
		mMinimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
	}

	public static class Builder {
		private long mMinimumFetchIntervalInSeconds;

		public Builder setMinimumFetchIntervalInSeconds(final long seconds) {
			mMinimumFetchIntervalInSeconds = seconds;
			return this;
		}

		public ConfigSettings build() {
			return new ConfigSettings(mMinimumFetchIntervalInSeconds);
		}
	}
}
