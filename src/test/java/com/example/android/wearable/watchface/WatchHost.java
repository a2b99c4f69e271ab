package com.example.android.wearable.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;

/**
 * The start: plays the watch's part for the face. It binds the service, gives its engine a screen,
 * reports the device's properties and that the face is shown, lets the face tick for a few seconds,
 * then prints the frame count and writes the screen to target/watchface.png.
 * Run it with {@code mvn test -Dtest=WatchHost}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHost {
    /** The watch's screen: a surface whose canvas draws into a 320×320 bitmap. */
    static class Screen implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        int frames;

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    final Screen screen = new Screen();
    CurvatureWatchFaceService service;
    CanvasWatchFaceService.Engine engine;

    /** Binds the face as the watch does: the service, its engine, and the screen handed to it. */
    void bind() {
        service = Robolectric.setupService(CurvatureWatchFaceService.class);
        engine = service.onCreateEngine();
        engine.onCreate(screen);
    }

    /** Runs the watch's main looper on for the given time, delivering what falls due. */
    static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void run() throws IOException {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        bind();
        engine.onPropertiesChanged(new Bundle());
        engine.onVisibilityChanged(true);
        runFor(Duration.ofSeconds(3));
        System.out.println("frames drawn: " + screen.frames);
        try (FileOutputStream out = new FileOutputStream("target/watchface.png")) {
            screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
