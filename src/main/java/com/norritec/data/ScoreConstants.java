package com.norritec.data;

/**
 * Score strings. The empty game, the score code of a totals-only game, is 21 dashes, as the game
 * table's SPLIT_STR and ANNOTATE columns default to; the others have all 30 cells unknown.
 */
public class ScoreConstants {
    public static final String EMPTY_GAME = "---------------------";
    public static final String EMPTY_SCORE = SeparatorStrings.unknownLine;
    public static final String DEFAULT_SCORE_CODE = SeparatorStrings.unknownLine;
    public static final String INITIAL_SCORE = SeparatorStrings.unknownLine;
}
