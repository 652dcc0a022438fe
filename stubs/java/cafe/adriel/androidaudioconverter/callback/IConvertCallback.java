/*
 * Stand-in for cafe.adriel AndroidAudioConverter (not served by the registries): the result of a
 * conversion.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
