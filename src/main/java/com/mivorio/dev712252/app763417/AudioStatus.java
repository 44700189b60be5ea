package com.mivorio.dev712252.app763417;

/** The state an audio player reports in its status broadcast. */
public final class AudioStatus {

    public enum Kind {
        Playing,
        Paused,
        Stopped
    }

    private AudioStatus() {
    }
}
