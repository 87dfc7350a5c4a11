package com.taltevex.speechvisualization.audioctrl;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SoundDevicesTest {
    /** A recording of a 220 Hz tone from the microphone has a pitch of 220 Hz all through. */
    @Test
    public void recordingOfToneHasItsPitch() throws Exception {
        System.setProperty("sound.mic.file", wav("mic", tone(2.0, 220, 8000)).getPath());
        try {
            AudioClip clip = new AudioClip();
            AudioRecorder r = new AudioRecorder(clip);
            r.setRecordLength(1.0);
            run(r);
            assertEquals(1.0, clip.length(), 0.1);
            Signal[] f0 = SignalFinder.findF0s(clip, new AudioExtent(0, clip.length()), null);
            assertEquals(clip.numChunks(), f0.length);
            for (Signal s : f0)
                assertEquals(220.0, s.frequency, 44100 / 4096 / 2.0);  // half an FFT bucket
        } finally {
            System.clearProperty("sound.mic.file");
        }
    }

    /** Playing a clip sends exactly its samples to the speakers. */
    @Test
    public void playingSendsTheClipsSamples() throws Exception {
        File out = File.createTempFile("speakers", ".wav");
        out.deleteOnExit();
        System.setProperty("sound.speakers.file", out.getPath());
        try {
            AudioClip clip = new AudioClip(wav("play", concat(tone(0.5, 330, 6000), noise(0.3, 3000))));
            run(new AudioPlayer(clip, clip.inputStream()));
            byte[] played = bytes(AudioSystem.getAudioInputStream(out));
            assertEquals(clip.numSamples() * 2, played.length);
            assertArrayEquals(bytes(clip.inputStream()), played);
        } finally {
            System.clearProperty("sound.speakers.file");
        }
    }

    /** Starts the process and waits until it has finished; fails on its error. */
    private static void run(AudioProcess p) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Exception> err = new AtomicReference<Exception>();
        p.addProgressListener(new ProgressListener() {
            public void started() {}
            public void progressMade(double t) {}
            public void errorOccurred(Exception e) { err.set(e); }
            public void finished() { done.countDown(); }
        });
        p.start();
        assertTrue("not finished", done.await(10, TimeUnit.SECONDS));
        if (err.get() != null) throw err.get();
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }

}
