/*
 * Plain stand-in for cafe.adriel AndroidAudioConverter, whose real work is done by a bundled
 * FFmpeg binary that no registry serves. It converts nothing: a file already in the wanted format
 * (by its extension) is handed back as it is, and anything else fails with an
 * UnsupportedOperationException.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;

public class AndroidAudioConverter {
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (audioFile.getName().toLowerCase().endsWith("." + format.getFormat())) {
            callback.onSuccess(audioFile);
        } else {
            callback.onFailure(new UnsupportedOperationException("no converter for " + audioFile.getName()));
        }
    }
}
