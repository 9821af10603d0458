/*
 * Wraps bindService and unbindService for VideoToAudioService, handing callers a token that
 * remembers which context and connection to unbind.
 */
package mp3.converter.video.converter.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds activities to VideoToAudioService.
 */
public class JithinUtils {

	public static class ServiceToken {
		/**
		 * Unbinding must go through the same context and connection that were bound, which is why
		 * both are kept.
		 */
		private final Context mContext;
		private final ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	/**
	 * Binds the connection to VideoToAudioService, creating the service, and returns the token
	 * to unbind it with, or null when the service can't be bound.
	 */
	public static ServiceToken bindToService(Context context, ServiceConnection connection) {
		Intent intent = new Intent(context, VideoToAudioService.class);
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			return new ServiceToken(context, connection);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		// A null token, as returned by a failed bind, is ignored.
		if (token != null) {
			token.mContext.unbindService(token.mConnection);
		}
	}
}
