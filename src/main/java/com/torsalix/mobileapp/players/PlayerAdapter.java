package com.torsalix.mobileapp.players;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Base of the media players driven by the media service: play, pause and stop go through the
 * final methods here, which hand over to the player's own onPlay, onPause and onStop.
 */
public abstract class PlayerAdapter {

    /**
     * The base class keeps nothing from context.
     */
    public PlayerAdapter(Context context) {
    }

    public abstract void playFromMedia(MediaMetadataCompat metadata);

    public abstract MediaMetadataCompat getCurrentMedia();

    public abstract boolean isPlaying();

    protected abstract void onPlay();

    protected abstract void onPause();

    protected abstract void onStop();

    public abstract void seekTo(long position);

    public abstract void setVolume(float volume);

    public abstract void setSpeed(float speed);

    /**
     * Final, so every play goes through this one entry. Players override onPlay instead.
     */
    public final void play() {
        onPlay();
    }

    public final void pause() {
        onPause();
    }

    /**
     * Final, like play and pause. Players override onStop.
     */
    public final void stop() {
        onStop();
    }
}
