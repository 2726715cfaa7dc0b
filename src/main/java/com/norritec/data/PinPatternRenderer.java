/*
 * Draws a pin diagram for one frame. The constructor decodes five small images once. renderPins
 * then places one image per pin on a 128×128 bitmap in a four-row triangle, choosing each image by
 * the state index that FramePinData.buildFlags returns.
 */
package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.norritec.duckpinbowling.R;

public class PinPatternRenderer {
    /**
     * Indexed by pin state: 0 is up, 1 to 3 are the three down images and 4 is blank, so
     * buildFlags values must stay within 0 to 4.
     */
    Bitmap pin_bitmap[] = new Bitmap[5];
    Bitmap up_bitmap, down1_bitmap, down2_bitmap, down3_bitmap, blank_bitmap;

    public PinPatternRenderer(Context context) {
        /*[Explanation]
     0: pin up, 1: down1, 2: down2, 3: down3, 4 : blank
         */
        up_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_up32);
        down1_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down1_32);
        down2_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down2_32);
        down3_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down3_32);
        blank_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_blank24);

        pin_bitmap[0] = up_bitmap;
        pin_bitmap[1] = down1_bitmap;
        pin_bitmap[2] = down2_bitmap;
        pin_bitmap[3] = down3_bitmap;
        pin_bitmap[4] = blank_bitmap;

    }

    public Bitmap renderPins(FramePinData pin) {
        /*[Explanation]
        - render each pin, then compose into 128*128 bitmap.
         */
        int patternIdx[] = pin.buildFlags();
        // Centre points of the ten pins on a 32-pixel grid: one pin in the bottom row (y 112),
        // then rows of two, three and four toward the top, so the flags array may hold at most ten
        // entries.
        int xs[] = new int[]{64, 48, 80, 32, 64, 96, 16, 48, 80, 112};
        int ys[] = new int[]{112, 80, 80, 48, 48, 48, 16, 16, 16, 16};

        Bitmap bitmap = Bitmap.createBitmap(128, 128, up_bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);


        for (int i = 0; i < patternIdx.length; i++) {
            Bitmap pin_bmp = pin_bitmap[patternIdx[i]];
            // Subtracting 12 from each centre sets the image's top-left corner so that an image 24
            // pixels across is centred on the point.
            canvas.drawBitmap(pin_bmp, xs[i] - 12, ys[i] - 12, null);

        }
        return bitmap;
    }
}
