/*
 * Records the microphone into an AMR-NB file at a fixed path. The recorder field is non-null
 * exactly while recording, so toggle alternates between start and stop. start releases the
 * recorder on any setup failure, and stop clears the field before stopping, so a failure in either
 * leaves the object idle.
 */
package com.welvelia.android.sbtvvm.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Enregistrement du micro dans un fichier AMR
 */
public final class AudioRecorder {

    private final File file;
    private MediaRecorder recorder;

    /**
     * @param path chemin du fichier enregistre
     */
    public AudioRecorder(String path) {
        this.file = new File(path);
    }

    public final boolean isRecording() {
        return recorder != null;
    }

    /**
     * Lance l'enregistrement, ou l'arrete s'il est en cours
     *
     * @return le fichier enregistre
     */
    public final File toggle() throws IOException {
        if (isRecording()) {
            stop();
        } else {
            start();
        }
        // The same file is returned whether recording just began or just ended.
        return file;
    }

    private void start() throws IOException {
        final MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        // Stored only after start succeeds, so isRecording stays false when setup fails.
        this.recorder = recorder;
    }

    /**
     * Arrete l'enregistrement en cours
     */
    public final void stop() throws IOException {
        final MediaRecorder recorder = this.recorder;
        if (recorder == null) {
            return;
        }
        // Cleared before stopping, so a failing stop still leaves the object idle and a second
        // call returns at once.
        this.recorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stopped right after start.
            throw new IOException("recording failed", e);
        } finally {
            recorder.release();
        }
    }

    /**
     * Stop failures are swallowed here, which makes this usable from teardown paths.
     */
    public final void release() {
        try {
            stop();
        } catch (IOException e) {
            // the file is dropped with the recorder
        }
    }
}
