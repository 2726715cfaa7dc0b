package com.norritec.data;

/**
 * One cell/cursor result of ScoreData: the frame (0..9) and roll (1..3) of a cursor, what may be
 * entered there (fillCursorInfo), and the game's score, balls, strikes and spares (computeScore).
 */
public class ScoreResult {
    public int frame, roll;
    public int score, spareValue, rollCount, strikeCount, spareCount;
    public char symbol;
    public boolean disabled, frameEditable, bothGutters, inputEnabled, strikeAllowed, spareAllowed;
}
