/*
 * Holds one bowling game and can be passed between Android components as a Parcelable. It keeps a
 * packed score string, split and foul strings, counters and a list of FramePinData frames that
 * mirrors the score frame by frame. Methods that read the score first pass it through
 * ScoreData.normalizeScore. Each frame then takes three characters, so frame i's first and second
 * balls sit at i*3 and i*3+1, and the tenth frame's balls sit at 27, 28 and 29. The frames list
 * must be built with resetFrames or addFrames before loadFrameBalls, updateSplits, normalizeFrames
 * or the per-roll value methods, because they index it directly. Counts such as pinCount,
 * foulCount, spareCount and fullyMarked change only when their compute methods are called.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GameMultiData implements Parcelable {

    /**
     * Alias of ScoreConstants.EMPTY_SCORE; scoreString, splitString and foulString start as it or
     * are compared with it to detect that no data was entered.
     */
    public static final String EMPTY = ScoreConstants.EMPTY_SCORE;
    public static String TAG = "bowlapp";
    public int id;
    public int summaryId;
    /**
     * Creation time in epoch milliseconds, kept as a double; the six-argument constructor fills it
     * from seconds and getTimeSeconds converts it back.
     */
    public double timeMillis;
    /**
     * Packed score text with three characters per frame, read only after ScoreData.normalizeScore.
     */
    public String scoreString;

    public int lane;
    public int pairNo;
    public int squadNo;
    public boolean finished;
    public int pinTotal;
    /**
     * Per-frame split marks: an 'S' at position i*3 flags frame i as a split, read by
     * updateSplits, countSpares and countOpenFirstBalls.
     */
    public String splitString;
    /**
     * Number of balls in the game as set by updatePinCount: 0 for an empty score, otherwise 10, 11
     * or 12 from countBonusBalls; both plain constructors start it at 10.
     */
    public int pinCount;
    /**
     * Set by checkFullyMarked: true only when each of the ten frames is a strike or has '/' as its
     * second ball.
     */
    public boolean fullyMarked;
    public String comment;
    /**
     * Foul marks; countFouls counts each 'F' in it.
     */
    public String foulString;
    public int foulCount;
    public int spareCount;
    public int extraCount;

    public int strikeCount;
    public int splitCount;
    public int openCount;
    public double strikeRatio, spareRatio, openRatio;

    public String getTeamName() {
        // Without a team the placeholder "---" is returned instead of a name.
        if (team == null) {
            return "---";
        }
        return team.userName;
    }

    /**
     * True only when hasNoTargets holds for every frame; an empty list also gives true, because
     * bRet starts true and the AND loop never runs.
     */
    public boolean allFramesDone() {
        boolean bRet = true;
        for (int i = 0; i < frames.size(); i++) {
            FramePinData f = frames.get(i);
            bRet &= f.hasNoTargets();
        }
        return bRet;
    }

    /**
     * Returns a new list holding the result of copy() for each frame in order, so adding to or
     * removing from it leaves frames unchanged.
     */
    public ArrayList<FramePinData> copyFrames() {
        ArrayList<FramePinData> outlist = new ArrayList<FramePinData>();
        for (FramePinData f : frames) {

            outlist.add(f.copy());
        }
        return outlist;

    }

    /**
     * Rebuilds the split and splitConv flags from splitString. Every frame is cleared first; then
     * frames 0 to 9 and the bonus frame at index 10 are flagged, and a flagged frame whose ball2
     * is "/" also gets splitConv. It needs at least 11 frames and, unless splitString equals
     * EMPTY, at least 29 characters in it.
     */
    public void updateSplits() {
        if (splitString.compareTo(EMPTY) == 0) {
            //EMPTY
            return;
        }

        // Keeps the first 29 characters and appends '-', giving a 30-character copy; the reads
        // below use indexes up to 28.
        String s_temp = splitString.substring(0, 29) + "-";

        //clear existing split
        for (int i = 0; i < frames.size(); i++) {
            FramePinData f = frames.get(i);

            f.split = 0;
            f.splitConv = 0;
            frames.set(i, f);
        }

        //set split from splitString
        Log.d(TAG, "update_split_from_strSplit_in_pinFrameList: size=" + frames.size());
        for (int i = 0; i < 10; i++) {
            FramePinData f = frames.get(i);

            char ball1_ch = s_temp.charAt(i * 3);
            if (ball1_ch == 'S') {
                f.split = 1;
                if (f.ball2.compareTo("/") == 0) {
                    f.splitConv = 1;
                }
            }
            frames.set(i, f);
        }

        //bonus frame
        int position = 28;
        // Index 28 is the tenth frame's second ball; an 'S' there flags the first bonus frame,
        // whose conversion is again judged by that frame's own ball2.
        FramePinData f = frames.get(10);
        char b = s_temp.charAt(position);
        if (b == 'S') {
            f.split = 1;
            if (f.ball2.compareTo("/") == 0) {
                f.splitConv = 1;
            }
        }
        frames.set(10, f);
    }

    /**
     * Ctor
     */
    public GameMultiData() {
        this.id = 0;
        this.summaryId = 0;
        timeMillis = System.currentTimeMillis();
        scoreString = ScoreConstants.INITIAL_SCORE;
        strikeCount = 0;
        splitCount = 0;
        openCount = 0;

        lane = pairNo = squadNo = 0;
        finished = false;
        pinTotal = 0;
        splitString = EMPTY;
        pinCount = 10;
        fullyMarked = false;
        comment = "";
        this.foulString = EMPTY;
        this.foulCount = 0;
        this.spareCount = 0;
        this.extraCount = 0;

    }

    /**
     * Only a true argument hands this game to FramePinData.applySplitFlags; false leaves the
     * frames untouched.
     */
    public void refreshFrames(boolean b_normalize) {
        if (b_normalize == true) {
            FramePinData.applySplitFlags(this);
        }
    }

    /**
     * Sums only the first ball of each of the ten frames: 'X' counts 10, a digit counts its value
     * and any other character counts 0. Example: first balls X and 7 with '-' in the other eight
     * frames give 17.
     */
    public void computePinTotal() {
        pinTotal = 0;
        String s_temp = ScoreData.normalizeScore(scoreString);

        for (int i = 0; i < 10; i++) {
            char ball1 = s_temp.charAt(i * 3);
            if (ball1 == 'X') {
                pinTotal += 10;
            } else if (ball1 >= '0' && ball1 <= '9') {
                pinTotal += (ball1 - '0');
            }

        }
    }

    /**
     * Despite its name this returns the number of open frames: a ScoreData is marked complete,
     * loaded with the normalized score and asked for countOpenFrames.
     */
    public int getScore() {
        String s_temp = ScoreData.normalizeScore(scoreString);
        ScoreData d = new ScoreData();
        d.complete = true;
        d.pinString = new StringBuilder(s_temp);
        return d.countOpenFrames();
    }

    /**
     * strikeCount strikes against the 12 a game can hold, in percent.
     */
    public double calcStrikeRatio() {
        // Example: 6 strikes give 6 * 100.0 / 12 = 50.0.
        return strikeCount * 100.0 / 12;
    }

    /**
     * spareCount spares against the frames that were not strikes, in percent; 0 with no such frame.
     */
    public double calcSpareRatio() {
        // Example: 3 spares over 6 non-strike frames give 50.0; a game of ten strikes has 0
        // chances and returns 0 instead of dividing by zero.
        int chances = countNonStrikes();
        return chances == 0 ? 0 : spareCount * 100.0 / chances;
    }

    /**
     * Open frames (getScore) against the game's 10 frames, in percent.
     */
    public double calcOpenRatio() {
        // Example: 4 open frames give 4 * 100.0 / 10 = 40.0.
        return getScore() * 100.0 / 10;
    }

    /**
     * An empty score string gives 0 balls; any other score takes 10, 11 or 12 from the tenth frame
     * through countBonusBalls.
     */
    public void updatePinCount() {
        if (scoreString.compareTo(GameMultiData.EMPTY) == 0) {
            pinCount = 0;
        } else {
            String s = ScoreData.normalizeScore(scoreString);
            pinCount = countBonusBalls(s);
        }
    }

    public void countFouls() {
        // Reset first so repeated calls recount instead of adding up.
        foulCount = 0;
        for (int i = 0; i < foulString.length(); i++) {
            char ch = foulString.charAt(i);

            if (ch == 'F') {
                foulCount++;
            }

        }
    }

    /**
     * Starts true and ANDs in each frame's test, so a single frame with neither 'X' first nor '/'
     * second makes the game not fully marked.
     */
    public void checkFullyMarked() {
        String s_temp = ScoreData.normalizeScore(scoreString);
        fullyMarked = true;
        for (int i = 0; i < 10; i++) {
            char ball1 = s_temp.charAt(i * 3);
            char ball2 = s_temp.charAt(i * 3 + 1);
            if (ball1 == 'X' || ball2 == '/') {
                fullyMarked &= true;
            } else {
                fullyMarked &= false;
            }
        }
    }

    /**
     * Counts the frames among the ten whose first ball is not 'X'; calcSpareRatio uses this as the
     * number of spare chances. Example: four strikes give 6.
     */
    public int countNonStrikes() {
        int cnt = 0;

        String s_temp = ScoreData.normalizeScore(scoreString);
        StringBuilder sb = new StringBuilder(s_temp);
        for (int i = 0; i < 10; i++) {
            if (sb.charAt(i * 3) != 'X') {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Counts frames with a '/' second ball whose mark at i*3 of splitString is not 'S', so
     * converted splits are left out.
     */
    public int countSpares() {
        int cnt = 0;

        String s_temp = ScoreData.normalizeScore(scoreString);
        StringBuilder sb = new StringBuilder(s_temp);
        for (int i = 0; i < 10; i++) {
            char ball1 = sb.charAt(i * 3 + 1);
            char split = splitString.charAt(i * 3);
            if (ball1 == '/' && split != 'S') {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * Returns every '/' among the ten frames, splits included, and as a side effect sets
     * spareCount to the split-excluding count from countSpares.
     */
    public int countSpareMarks() {
        int cnt = 0;

        String s_temp = ScoreData.normalizeScore(scoreString);
        StringBuilder sb = new StringBuilder(s_temp);
        for (int i = 0; i < 10; i++) {
            if (sb.charAt(i * 3 + 1) == '/') {
                cnt++;
            }
        }

        this.spareCount = countSpares();

        return cnt;
    }

    /**
     * Counts frames whose first ball is not a strike and that splitString does not mark as a
     * split.
     */
    public int countOpenFirstBalls() {
        int cnt = 0;

        String s_temp = ScoreData.normalizeScore(scoreString);
        StringBuilder sb = new StringBuilder(s_temp);
        for (int i = 0; i < 10; i++) {
            char ball1 = sb.charAt(i * 3 + 0);
            char ball2 = sb.charAt(i * 3 + 1);
            char split = splitString.charAt(i * 3);
            if (ball1 != 'X' && split != 'S') {
                cnt++;
            }
        }
        return cnt;
    }

    public double getTimeSeconds() {
        // Inverse of the seconds-to-milliseconds conversion done by the six-argument constructor.
        return timeMillis / 1000.0;
    }

    public String formatDate() {
        // Produces a 14-digit local-time stamp; DateFormat.format accepts the double as a Number
        // and treats it as epoch milliseconds.
        SimpleDateFormat D = new SimpleDateFormat("yyyyMMddHHmmss");

        String sDate = D.format(timeMillis);
        return sDate;
    }

    public int getTotalScore() {
        new ScoreResult();
        // Delegates scoring of the normalized string to ScoreData.calculateScore.
        return ScoreData.calculateScore(ScoreData.normalizeScore(scoreString));
    }

    public int getBonusScore() {
        new ScoreResult();
        // Same input as getTotalScore, but scored with ScoreData.calcScoreWithZeros.
        return ScoreData.calcScoreWithZeros(ScoreData.normalizeScore(scoreString));
    }

    /**
     * Replaces all frames with ten new frames whose three text values are "?"; normalizeFrames
     * treats "?" rolls in the tenth frame as not yet entered.
     */
    public void resetFrames() {
        frames.clear();

        for (int i = 0; i < 10; i++) {
            FramePinData f = new FramePinData(i, "?", "?", "?");
            frames.add(f);
        }
    }

    /**
     * Marks per-roll values that do not apply with -1, the same value getPinValue returns for an
     * unknown roll index. Frames 0 to 8 lose timeB when roll1 equals the marker string. The tenth
     * frame loses timeC when both of its first two rolls have been entered and neither equals the
     * marker. With 12 frames, the bonus frames at 10 and 11 always lose timeC and take timeA and
     * timeB from the tenth frame's timeB and timeC, depending on which of its rolls match the
     * marker.
     */
    public void normalizeFrames() {
        for (int i = 0; i < 10; i++) {
            FramePinData f1 = frames.get(i);

            //normal frames,strike
            if (i < 9) {
                if (f1.roll1.compareTo("123456789:") == 0) {
                    f1.timeB = -1;
                }
            }
            //normal frame,spare
            if (i == 9) {
                if (f1.roll1.compareTo("123456789:") != 0 && f1.roll2.compareTo("123456789:") != 0
                        && f1.roll1.compareTo("?") != 0 && f1.roll2.compareTo("?") != 0) {
                    f1.timeC = -1;
                }
            }


            frames.set(i, f1);
        }
        //do bonus
        if (this.frames.size() == 12) {
            FramePinData f9 = frames.get(9);
            FramePinData f10 = frames.get(10);
            FramePinData f11 = frames.get(11);
            f10.timeC = -1;
            f11.timeC = -1;

            // The four tests below cover each combination of roll1 and roll2 matching the marker,
            // so exactly one branch runs; here neither matches, so every bonus value and the tenth
            // frame's timeC are blanked.
            if (f9.roll1.compareTo("123456789:") != 0 && f9.roll2.compareTo("123456789:") != 0) { //open1,open2
                f9.timeC = -1;
                f10.timeA = -1;
                f10.timeB = -1;
                f11.timeA = -1;
                f11.timeB = -1;

            }
            if (f9.roll1.compareTo("123456789:") != 0 && f9.roll2.compareTo("123456789:") == 0) { //open1-spare2
                // The tenth frame's timeC is still intact here, because the loop above only
                // cleared it when roll2 did not match.
                f10.timeA = f9.timeC;
                f10.timeB = -1;
                f11.timeA = -1;
                f11.timeB = -1;

            }
            if (f9.roll1.compareTo("123456789:") == 0 && f9.roll2.compareTo("123456789:") != 0) { //strike-open2
                f10.timeA = f9.timeB;
                f10.timeB = f9.timeC;
                f11.timeA = -1;
                f11.timeB = -1;

            }
            // Both rolls matching sends timeB to the first bonus frame and timeC to the second,
            // one value each.
            if (f9.roll1.compareTo("123456789:") == 0 && f9.roll2.compareTo("123456789:") == 0) { //strike-strike
                f10.timeA = f9.timeB;
                f10.timeB = -1;
                f11.timeA = f9.timeC;
                f11.timeB = -1;

            }
            frames.set(10, f10);
            frames.set(11, f11);
        }
    }

    /**
     * time_sec is in seconds and is multiplied by 1000; id keeps its default 0 and the frames list
     * starts empty.
     */
    public GameMultiData(int summary_id, double time_sec, String score_string, int lane, int pair_no, int squad_no) {
        this.summaryId = summary_id;
        this.timeMillis = time_sec * 1000;
        this.scoreString = score_string;

        this.lane = lane;
        this.pairNo = pair_no;
        this.squadNo = squad_no;
        this.finished = false;
        this.pinTotal = 0;
        this.splitString = EMPTY;
        this.pinCount = 10;
        this.fullyMarked = false;
        this.comment = "";
        this.foulString = EMPTY;
        this.foulCount = 0;
        this.spareCount = 0;
        this.extraCount = 0;
    }

    /**
     * Works out the number of balls in the game from the tenth frame. 'X' then 'X' gives 12, 'X'
     * then anything else gives 11, a non-strike followed by '/' gives 11, and anything else gives
     * 10. Example: 7, '/', 5 gives 11, while 7 then 2 gives 10.
     */
    private int countBonusBalls(String strPinScore) {
        int ball_count = 11;
        char ball1_10 = strPinScore.charAt(27);
        char ball2_10 = strPinScore.charAt(28);
        //ball1=X or ball2=/ gives extra balls
        if (ball1_10 == 'X') {
            if (ball2_10 == 'X') {
                ball_count = 12;
            }
        } else if (ball2_10 != '/') {
            ball_count = 10;
        }
        return ball_count;
    }

    /**
     * Copies ball characters from the normalized score into ball1 and ball2, after clearing both
     * on every frame. Frames 0 to 8 take two characters each; a tenth-frame strike gets only "X",
     * and its later balls go to the bonus frames. Example: tenth frame X, 7, '/' gives 11 balls,
     * and frame index 10 gets "7" and "/"; X, X, 7 gives 12, and frames 10 and 11 get one ball
     * each. These cases need at least 11 or 12 frames.
     */
    public void loadFrameBalls(boolean b_normalize, boolean b_bonus_frame) {
        String s_temp = ScoreData.normalizeScore(scoreString);
        // An empty score returns before clearing, so the frames keep their previous balls.
        if (s_temp.compareTo(GameMultiData.EMPTY)==0) return;

        //clear ball1 and ball2 fields for all available frames
        for (int i = 0; i < frames.size(); i++) {
            FramePinData f = frames.get(i);
            //clear ball, and text
            f.ball1 = "";
            f.ball2 = "";
            frames.set(i, f);
        }

        int ball_count = 10;
        int tenth_frame_ball1_pos = 27;
        int tenth_frame_ball2_pos = 28;
        int tenth_frame_ball3_pos = 29;
        char ball1_10 = s_temp.charAt(tenth_frame_ball1_pos);
        char ball2_10 = s_temp.charAt(tenth_frame_ball2_pos);

        ball_count = countBonusBalls(s_temp);

        //set fields
        for (int i = 0; i < 10; i++) {
            FramePinData f = frames.get(i);

            if (i < 9) {
                f.ball1 = s_temp.substring(i * 3, i * 3 + 1);
                f.ball2 = s_temp.substring(i * 3 + 1, i * 3 + 2);
            } else {
                if (ball1_10 != 'X') {                       //xx

                    f.ball1 = s_temp.substring(i * 3, i * 3 + 1);
                    f.ball2 = s_temp.substring(i * 3 + 1, i * 3 + 2);

                } else {
                    f.ball1 = "X";
                }
            }
            frames.set(i, f);
        }

        if (ball_count == 11) {
            FramePinData f = frames.get(10);
            if (ball1_10 == 'X') {
                f.ball1 = s_temp.substring(tenth_frame_ball2_pos, tenth_frame_ball2_pos + 1);
                f.ball2 = s_temp.substring(tenth_frame_ball3_pos, tenth_frame_ball3_pos + 1);
            } else {
                // After a tenth-frame spare only the third ball belongs to the bonus frame.
                f.ball1 = s_temp.substring(tenth_frame_ball3_pos, tenth_frame_ball3_pos + 1);
            }
            frames.set(10, f);
        } else if (ball_count == 12) {
            FramePinData f11 = frames.get(10);
            f11.ball1 = s_temp.substring(tenth_frame_ball2_pos, tenth_frame_ball2_pos + 1);
            frames.set(10, f11);

            FramePinData f12 = frames.get(11);
            f12.ball1 = s_temp.substring(tenth_frame_ball3_pos, tenth_frame_ball3_pos + 1);
            frames.set(11, f12);

        }

        // Each later roll of the tenth frame is mirrored into the bonus frame slot that received
        // its ball above, together with the matching targets and stands entries.
        if (b_normalize == true) {
            //normalize frames if needed
            FramePinData f10 = frames.get(9);
            if (ball_count == 12) {
                FramePinData f11 = frames.get(10);
                FramePinData f12 = frames.get(11);

                f11.roll1 = f10.roll2;
                f11.targets[0] = f10.targets[1];
                f11.stands[0] = f10.stands[1];
                frames.set(10, f11);

                f12.roll1 = f10.roll3;
                f12.targets[0] = f10.targets[2];
                f12.stands[0] = f10.stands[2];
                frames.set(11, f12);
            } else if (ball_count == 11) {
                // When roll2 matches the marker only the third roll moves, into the first bonus
                // frame's first slot; otherwise the second and third rolls both move into it.
                if (f10.roll2.compareTo("123456789:") == 0) {     //strike
                    FramePinData f11 = frames.get(10);

                    f11.roll1 = f10.roll3;
                    f11.targets[0] = f10.targets[2];
                    f11.stands[0] = f10.stands[2];
                    frames.set(10, f11);

                } else {      //open1-spare2-ball3
                    FramePinData f11 = frames.get(10);

                    f11.roll1 = f10.roll2;
                    f11.roll2 = f10.roll3;

                    f11.targets[0] = f10.targets[1];
                    f11.stands[0] = f10.stands[1];
                    f11.targets[1] = f10.targets[2];
                    f11.stands[1] = f10.stands[2];


                    frames.set(10, f11);

                }
            }
        }
    }

    /**
     * Builds or trims bonus frames. With split support and no bonus, 12 new frames numbered 0 to
     * 11 are appended with split_id, whatever the list already holds. With both flags, two bonus
     * frames are appended only when exactly 10 frames exist, and the first ten get splitSupport 1.
     * With bonus but no split support, the ball and roll text of frames 10 and 11 is cleared,
     * which needs 12 frames. With neither flag nothing happens.
     */
    public void addFrames(boolean b_bonus_mode, boolean b_split_support_mode, int split_id) {
        if (b_split_support_mode == true) {
            if (b_bonus_mode == false) { //append 12 frames
                for (int i = 0; i < 12; i++) {
                    FramePinData f = new FramePinData(id, summaryId, i, split_id);
                    frames.add(f);
                }
            } else {
                //append 2 frames
                if (frames.size() == 10) {
                    for (int i = 10; i < 12; i++) {
                        FramePinData f = new FramePinData(id, summaryId, i, 1);
                        frames.add(f);
                    }
                    for (int i = 0; i < 10; i++) {      //frame 1..10
                        FramePinData f = frames.get(i);
                        f.splitSupport = 1;
                        frames.set(i, f);
                    }
                }
            }
        } else if (b_bonus_mode == true) { //clear extra 2 frames
            for (int i = 10; i < 12; i++) {
                FramePinData f = frames.get(i);
                f.ball1 = "";
                f.ball2 = "";
                f.roll1 = "";
                f.roll2 = "";
                f.roll3 = "";
                frames.set(i, f);
            }
        }
    }

    public void logFrames(String func) {
        for (int i = 0; i < frames.size(); i++) {
            FramePinData f = frames.get(i);
            Log.d(TAG, func + ": id=" + f.id + ", summary_id=" + f.summaryId + ", game_id=" + f.gameId + ", frame=" + (i + 1)
                    + ", split_support=" + f.splitSupport + ", split=" + f.split + ", conv=" + f.splitConv + ", ball1s=" + f.ball1 + "," + f.ball2 + ", s1ot='" + f.roll1 + "','" + f.roll2 + "','" + f.roll3 + "'");
        }
    }

    /**
     * Writes frame_1_9 into timeA and timeC of every frame; timeB gets ball_2, or frame_1_9 when
     * ball_2 is -1.
     */
    public void setPinValues(long frame_1_9, long ball_2) {
        for (int i = 0; i < frames.size(); i++) {
            FramePinData f = frames.get(i);

            if (i < 9) {
                f.timeA = frame_1_9;
                if (ball_2 == -1) {
                    f.timeB = frame_1_9;
                } else {
                    f.timeB = ball_2;
                }
                f.timeC = frame_1_9;
            } else {
                f.timeA = frame_1_9;
                if (ball_2 == -1) {
                    f.timeB = frame_1_9;
                } else {
                    f.timeB = ball_2;
                }
                f.timeC = frame_1_9;
            }
            frames.set(i, f);
        }
    }

    /**
     * Stamps every frame with the given summary id, game id and split-support flag.
     */
    public void setFrameIds(int summary_id, int game_id, int split_support) {
        for (int j = 0; j < frames.size(); j++) {
            FramePinData f = frames.get(j);
            f.summaryId = summary_id;
            f.gameId = game_id;
            f.splitSupport = split_support;
            frames.set(j, f);
        }
    }

    /**
     * ScoreData maps the running pin index to a frame index and a roll within that frame; roll 0,
     * 1 and 2 read timeA, timeB and timeC, and any other roll gives -1.
     */
    public long getPinValue(int NextPin) {
        int nf = ScoreData.getFrameIndex(NextPin);
        int npiri = ScoreData.getRollInFrame(NextPin);
        FramePinData f = frames.get(nf);
        long nv = -1;

        switch (npiri) {
            case 0:
                nv = f.timeA;
                break;
            case 1:
                nv = f.timeB;
                break;
            case 2:
                nv = f.timeC;
                break;
        }
        return nv;
    }

    //Parcelable to give / receive(via bundle/intent(extra)) this data class
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them, so a new field
     * must be added at the same position in both. finished goes out as a byte and fullyMarked as
     * an int, and each is read back with the matching call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /*to parcel list ,sequence of read and write must match*/
        dest.writeInt(this.id);
        dest.writeInt(this.summaryId);
        dest.writeDouble(this.timeMillis);
        dest.writeString(this.scoreString);
        dest.writeInt(this.lane);
        dest.writeInt(this.pairNo);
        dest.writeInt(this.squadNo);
        dest.writeByte((byte) (this.finished ? 1 : 0));
        dest.writeInt(this.strikeCount);
        dest.writeInt(this.splitCount);
        dest.writeInt(this.openCount);

        // Lists are written as arrays: notes as strings and frames as Parcelables serialized by
        // FramePinData itself.
        String[] notel = new String[notes.size()];
        dest.writeStringArray(notes.toArray(notel));

        FramePinData[] framel = new FramePinData[frames.size()];
        dest.writeParcelableArray(frames.toArray(framel), flags);

        // team may be null; writeParcelable records that, so readParcelable returns null on the
        // other side.
        dest.writeParcelable(team, flags);
        dest.writeParcelable(settings, flags);
        dest.writeInt(this.pinTotal);
        dest.writeString(this.splitString);
        dest.writeInt(this.pinCount);
        dest.writeInt(this.fullyMarked ? 1 : 0);
        dest.writeString(this.comment);
        dest.writeString(this.foulString);
        dest.writeInt(this.foulCount);
        dest.writeInt(this.spareCount);
        dest.writeInt(this.extraCount);
    }

    /**
     * from Parcel. sequence of reading parcel must be same as sequence of writing parcel
     *
     * @param in
     */
    public GameMultiData(Parcel in) {
        id = in.readInt();
        summaryId = in.readInt();
        timeMillis = in.readDouble();
        scoreString = in.readString();
        this.lane = in.readInt();
        this.pairNo = in.readInt();
        this.squadNo = in.readInt();
        this.finished = in.readByte() != 0;
        strikeCount = in.readInt();
        splitCount = in.readInt();
        openCount = in.readInt();

        String[] notel = in.createStringArray();
        // Field initializers run before this body, so these assignments replace the empty lists
        // with the ones read from the parcel.
        notes = new ArrayList(Arrays.asList(notel));

        Parcelable[] tmp = in.readParcelableArray(FramePinData.class.getClassLoader());
        // readParcelableArray returns Parcelable[], so the elements are copied into a
        // FramePinData[] before being wrapped in a new ArrayList; an element of another type would
        // fail here with ArrayStoreException.
        FramePinData[] framel = Arrays.copyOf(tmp, tmp.length, FramePinData[].class);
        frames = new ArrayList(Arrays.asList(framel));

        team = in.readParcelable(UserTeamData.class.getClassLoader());
        settings = in.readParcelable(SettingData.class.getClassLoader());
        pinTotal = in.readInt();
        splitString = in.readString();
        pinCount = in.readInt();
        fullyMarked = in.readInt() == 1;
        this.comment = in.readString();
        this.foulString = in.readString();
        this.foulCount = in.readInt();
        this.spareCount = in.readInt();
        this.extraCount = in.readInt();
    }

    /**
     * Android uses this to rebuild single games and arrays of games from a Parcel.
     */
    public static final Parcelable.Creator<GameMultiData> CREATOR = new Parcelable.Creator<GameMultiData>() {
        @Override
        public GameMultiData createFromParcel(Parcel in) {
            return new GameMultiData(in);
        }

        @Override
        public GameMultiData[] newArray(int size) {
            return new GameMultiData[size];
        }
    };

    public ArrayList<String> notes = new ArrayList<String>();
    /**
     * Frames of the game: regular frames at indexes 0 to 9, plus bonus frames at 10 and 11 when
     * present.
     */
    public ArrayList<FramePinData> frames = new ArrayList<FramePinData>();

    public UserTeamData team = null;
    public SettingData settings;
}
