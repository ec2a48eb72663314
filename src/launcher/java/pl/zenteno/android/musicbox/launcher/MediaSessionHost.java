/*
 * Three shadows share two static tables. Session records each token's callback and handler,
 * Controller registers every controller as it is built, and Transport looks up the callback for
 * its controller's token. Commands go from a controller through Transport and are posted to the
 * session's handler, which runs the callback. Metadata goes from a Session to every controller
 * with an equal token. The tables live for the whole process and are never cleared, so sessions
 * and controllers from earlier in the run stay listed.
 */
package pl.zenteno.android.musicbox.launcher;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The system's media-session service, which Robolectric leaves a stub: a controller's transport
 * commands go to its session's callback on that session's handler, and a session's metadata goes
 * to the controllers of its token.
 */
public final class MediaSessionHost {

    /** Session token -> {callback, handler}. */
    private static final Map<MediaSession.Token, Object[]> CALLBACKS = new HashMap<>();
    /**
     * Every constructed controller, in creation order; setMetadata scans it for a matching token.
     */
    private static final List<Controller> CONTROLLERS = new ArrayList<>();

    private MediaSessionHost() {
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject private MediaSession real;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // A null handler is replaced by one on the calling thread's looper, so commands always
            // have a thread to run on. The callback itself may be null, and send then does
            // nothing.
            CALLBACKS.put(real.getSessionToken(), new Object[] {callback,
                    handler != null ? handler : new Handler(Looper.myLooper())});
            // The framework's own setCallback still runs, through the direct reflector.
            reflector(SessionReflector.class, real).setCallback(callback, handler);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // The real session stores the metadata first, so the controllers notified below read
            // the same state.
            reflector(SessionReflector.class, real).setMetadata(metadata);
            for (Controller controller : CONTROLLERS) {
                if (real.getSessionToken().equals(controller.real.getSessionToken())) {
                    // The callbacks registered on each matching controller receive the new
                    // metadata.
                    controller.executeOnMetadataChanged(metadata);
                }
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject private MediaController real;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // The controller is registered after the shadow's own setup, so its token is already
            // set.
            CONTROLLERS.add(this);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Transport {
        @RealObject private MediaController.TransportControls real;

        /** Posts the command to the callback of the session that this controller belongs to. */
        private void send(Consumer<MediaSession.Callback> command) {
            // The token comes from the enclosing MediaController of these TransportControls.
            Object[] entry = CALLBACKS.get(reflector(TransportReflector.class, real).getController().getSessionToken());
            // A session that never set a callback has no entry, and the command is dropped.
            // Posting rather than calling directly runs the callback later on the session's
            // handler thread.
            if (entry != null && entry[0] != null) {
                ((Handler) entry[1]).post(() -> command.accept((MediaSession.Callback) entry[0]));
            }
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void seekTo(long position) {
            send(callback -> callback.onSeekTo(position));
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send(callback -> callback.onPlayFromMediaId(mediaId, extras));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send(callback -> callback.onCustomAction(action, args));
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    @ForType(MediaController.TransportControls.class)
    interface TransportReflector {
        @Accessor("this$0")
        MediaController getController();
    }
}
