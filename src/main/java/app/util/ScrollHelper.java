package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.HorizontalScrollView;

import com.norritec.data.ScoreData;

public class ScrollHelper {
    public static void scrollToScore(final Context cnt, Activity a, ScoreData sd_highlight, final HorizontalScrollView hs_sheet) {
        final AndroidVersion.SCREEN_SIZE size = AndroidVersion.getScreenInfo(a);
        int frameno = ScoreData.getFrameIndex(sd_highlight.getPosition());      // index start from 0.
        // Frames are 66dp wide after a 6dp margin, so frame 3 spans 204 to 270dp.
        final float xpos1 = AndroidVersion.dpToPx(cnt, 6 + 66 * (frameno));      // left edge of this frame
        final float xpos2 = AndroidVersion.dpToPx(cnt, 6 + 66 * (frameno + 1));      // right edge of this frame
        // The target leaves up to two earlier frames visible, clamped at frame 0.
        int frameno_shift = frameno - 2;
        if (frameno_shift < 0) {
            frameno_shift = 0;
        }

        final float xpos3 = AndroidVersion.dpToPx(cnt, 6 + 66 * (frameno_shift));      // two frames before this frame

        // Equal to xpos3, so both branches below scroll to the same x.
        final float xpos4 = AndroidVersion.dpToPx(cnt, 6 + 66 * (frameno_shift));      // two frames before this frame

        int scrollx = hs_sheet.getScrollX();  //left edge of screen
        // Visible when both edges fall between scrollX and scrollX plus size.width.
        if ((scrollx <= xpos1) && (xpos2 <= (scrollx + size.width))) {
            // the frame is already fully visible
        } else {
            if (xpos2 > scrollx + size.width) {        // for next frame , shift previous 2 frames
                // The scroll is queued on the view's message queue rather than run immediately.
                hs_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        hs_sheet.smoothScrollTo((int) xpos3, 0);
                    }
                });
            } else {        // previous frames, shift 2 left
                hs_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        hs_sheet.smoothScrollTo((int) xpos4, 0);
                    }
                });
            }
        }
    }
}
