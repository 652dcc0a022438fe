/*
 * Converts a time in seconds to a frame index: 1.5 s at 44100 Hz with 1024-sample frames gives
 * 66150 / 1024 ≈ 64.6, and adding 0.5 then truncating gives 65.
 */
package com.example.dadashare1.audiocropping;

/**
 * Time and frame arithmetic for cutting audio.
 */
public class Util {
    /** The frame that holds the given second, rounded to the nearest frame. */
    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }
}
