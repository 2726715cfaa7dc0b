package com.norritec.fm;

import com.norritec.duckpinbowling.R;

/**
 * Resources of the image loader.
 */
public class CellInfo {
    public static final int pic48 = R.drawable.ic_launcher;     // placeholder while an image loads
}
