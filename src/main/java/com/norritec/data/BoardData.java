package com.norritec.data;

import java.util.Locale;

/**
 * Aiming board of one ball: target (startBoard) and stand (endBoard), stored 0-based as in
 * FramePinData.targets/stands (-1 = none). The seek bars run 0..MAX from left to right; a right
 * hander counts boards from the right, a left hander from the left.
 */
public class BoardData {
    public static final int MAX = 38;
    public int startBoard = -1, endBoard = -1;
    boolean rightHand = true;

    public void setup(boolean rightHand, int target, int stand) {
        this.rightHand = rightHand;
        startBoard = target;
        endBoard = stand;
    }

    private int toBoard(int progress) { return rightHand ? MAX - progress : progress; }

    private int toProgress(int board) { return board < 0 ? MAX / 2 : (rightHand ? MAX - board : board); }

    public void setTarget(int progress) { startBoard = toBoard(progress); }

    public void setStand(int progress) { endBoard = toBoard(progress); }

    public int targetProgress() { return toProgress(startBoard); }

    public int standProgress() { return toProgress(endBoard); }

    public String targetText() { return startBoard < 0 ? "---" : String.format(Locale.getDefault(), "%d", startBoard + 1); }

    public String standText() { return endBoard < 0 ? "---" : String.format(Locale.getDefault(), "%d", endBoard + 1); }
}
