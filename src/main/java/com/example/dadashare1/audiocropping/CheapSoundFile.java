/*
 * Reads a whole PCM WAV file into memory, splits its sample bytes into fixed-size frames and can
 * write any run of those frames back out as a new WAV file. create builds an instance and runs
 * readFile, which must finish before the getters or WriteFile are used, because they read the
 * format fields, pcm and frameLens that it sets. The optional listener is called once per frame
 * while the frame table is built.
 */
package com.example.dadashare1.audiocropping;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A sound file read into memory as frames so that a span of frames can be written out again. It
 * reads and writes PCM WAV, recognised by its RIFF/WAVE header; a frame is SAMPLES_PER_FRAME
 * samples of every channel.
 */
public class CheapSoundFile {

    /**
     * Called with the fraction of frames done, which reaches 1 at the last frame.
     */
    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    private static final int SAMPLES_PER_FRAME = 1024;

    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    /**
     * All sample bytes of the data chunk, unchanged.
     */
    private byte[] pcm;
    /**
     * Byte length of each frame; every entry equals the frame size except possibly the last, which
     * holds what is left over.
     */
    private int[] frameLens;

    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        CheapSoundFile file = new CheapSoundFile();
        file.readFile(new File(fileName), progressListener);
        return file;
    }

    private void readFile(File file, ProgressListener listener) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[12];
            in.readFully(header);
            // Only the RIFF and WAVE tags are checked; the RIFF size field between them is not
            // read.
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("not a WAV file: " + file);
            }
            byte[] chunkHead = new byte[8];
            // Chunks are read one after another until the data chunk; a file that ends first makes
            // readFully throw EOFException.
            while (pcm == null) {
                in.readFully(chunkHead);
                String id = new String(chunkHead, 0, 4, "US-ASCII");
                // Chunk sizes are little-endian, as in the WAV format; every chunk, including
                // unknown ones, is read whole into body.
                int size = ByteBuffer.wrap(chunkHead, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] body = new byte[size];
                in.readFully(body);
                // An odd-sized chunk is followed by one pad byte, which is skipped so the next
                // read starts on a chunk header.
                if (size % 2 == 1) {
                    in.skipBytes(1);
                }
                ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                if (id.equals("fmt ")) {
                    // Format code 1 is uncompressed PCM; any other encoding is rejected.
                    if (b.getShort(0) != 1) {
                        throw new IOException("not PCM: " + file);
                    }
                    channels = b.getShort(2);
                    sampleRate = b.getInt(4);
                    // Offsets 2, 4 and 14 of the fmt body hold the channel count, sample rate and
                    // bits per sample.
                    bitsPerSample = b.getShort(14);
                } else if (id.equals("data")) {
                    // The fmt chunk has to come before data, or the format would be unknown when
                    // the frames are sized.
                    if (sampleRate == 0) {
                        throw new IOException("no format chunk: " + file);
                    }
                    pcm = body;
                }
            }
        }
        // Example: 16-bit stereo gives 1024 × 2 × 16 / 8 = 4096 bytes per frame; 10000 data bytes
        // then make (10000 + 4095) / 4096 = 3 frames of 4096, 4096 and 1808 bytes.
        int frameBytes = SAMPLES_PER_FRAME * channels * bitsPerSample / 8;
        int count = (pcm.length + frameBytes - 1) / frameBytes;
        frameLens = new int[count];
        for (int i = 0; i < count; i++) {
            frameLens[i] = Math.min(frameBytes, pcm.length - i * frameBytes);
            // Returning false ends the loop, and the entries not yet reached keep the value 0.
            if (listener != null && !listener.reportProgress((i + 1.0) / count)) {
                break;
            }
        }
    }

    public int[] getFrameLens() {
        return frameLens;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** Writes numFrames frames from startFrame on as a WAV file of the same format. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int frameBytes = SAMPLES_PER_FRAME * channels * bitsPerSample / 8;
        // Start and length are clamped to the data: a negative start counts as 0 and a span past
        // the end is cut short. With 4096-byte frames and 10000 bytes, start 2 and 5 frames give
        // from 8192 and to 10000, so 1808 bytes are written.
        int from = Math.min(pcm.length, Math.max(0, startFrame) * frameBytes);
        int to = Math.min(pcm.length, from + Math.max(0, numFrames) * frameBytes);
        // Builds a 44-byte header: the RIFF size is the 36 header bytes after that field plus the
        // data size, and fmt carries PCM code 1 with a byte rate and block align derived from the
        // stored format.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes("US-ASCII")).putInt(36 + to - from).put("WAVE".getBytes("US-ASCII"));
        h.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * bitsPerSample / 8)
                .putShort((short) (channels * bitsPerSample / 8)).putShort((short) bitsPerSample);
        h.put("data".getBytes("US-ASCII")).putInt(to - from);
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            out.write(h.array());
            out.write(pcm, from, to - from);
        }
    }
}
