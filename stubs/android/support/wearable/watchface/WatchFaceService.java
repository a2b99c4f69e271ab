/*
 * Stand-in for the Wear watch-face support library, which no registry here serves: only the
 * members that the face calls and the watch (WatchHost under Robolectric) reads.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

/** A wallpaper service whose engine the watch tells of its properties, modes and visibility. */
public abstract class WatchFaceService extends WallpaperService {
    /** Key of the boolean in onPropertiesChanged's Bundle: the screen has low-bit ambient mode. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    public abstract class Engine extends WallpaperService.Engine {
        private WatchFaceStyle mWatchFaceStyle;
        private boolean mInAmbientMode;
        private boolean mVisible;

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        /** The style last set, as the watch reads it. */
        public WatchFaceStyle getWatchFaceStyle() {
            return mWatchFaceStyle;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        /** Records what the watch reports: WallpaperService.Engine learns it only from a window. */
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }
    }
}
