/*
 * Stand-in for cafe.adriel AndroidAudioConverter (not served by the registries): target formats.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    AAC, MP3, M4A, WMA, WAV, FLAC;

    public String getFormat() {
        return name().toLowerCase();
    }
}
