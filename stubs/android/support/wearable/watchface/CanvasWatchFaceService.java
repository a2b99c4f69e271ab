/*
 * Stand-in for the Wear watch-face support library, which no registry here serves: only the
 * members that the face calls and the watch (WatchHost under Robolectric) reads.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/** A watch face that draws its frames on a Canvas. */
public abstract class CanvasWatchFaceService extends WatchFaceService {
    public class Engine extends WatchFaceService.Engine {
        private SurfaceHolder mHolder;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mHolder = holder;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Draws one frame at once on the holder that onCreate was given. */
        public void invalidate() {
            Canvas canvas = mHolder.lockCanvas();
            try {
                onDraw(canvas, mHolder.getSurfaceFrame());
            } finally {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
