/*
 * Holds the three roll marks of one bowling frame as single-character strings and keeps them
 * consistent as rolls are entered. Marks arrive either as a packed value string with strike and
 * foul masks or as three ready strings. setScore and markRoll then edit them in place, and frameNo
 * chooses between the first-nine-frame rules and the tenth-frame rules. isValidMark, isHitMark and
 * isComplete classify the marks, the getters turn them back into masks, display text or digits,
 * and the Parcelable methods carry all three fields through an Android Parcel in a fixed order.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtil;

import java.util.Locale;

public class FrameScoreData implements Parcelable {
    public boolean finished;
    /**
     * Values below 9 take the first-nine-frames branches of markRoll, setScore and isComplete; 9
     * or more takes the tenth-frame branches.
     */
    public int frameNo;     // the 10th frame is frame no=9
    /**
     * One mark per roll, read only at its first character; "?" means the roll is not known yet,
     * and positions 0 to 2 are indexed directly throughout.
     */
    public String[] scores = new String[]{"?", "?", "?"};

    /**
     * val_str, strike_mask and foul_mask each need at least three characters, one per roll, or
     * substring and charAt throw.
     */
    public FrameScoreData(int frame_no, boolean finished, String val_str, String strike_mask, String foul_mask) {
        this.frameNo = frame_no;
        this.finished = finished;
        scores[0] = val_str.substring(0, 1);
        scores[1] = val_str.substring(1, 2);
        scores[2] = val_str.substring(2, 3);

        // Fouls are applied first, so a fouled position becomes "F" and the strike pass below
        // skips it because 'F' is not a digit.
        for (int i = 0; i < 3; i++) {
            if (foul_mask.charAt(i) == 'F') {
                scores[i] = "F";        // convert to foul
            }
        }
        for (int i = 0; i < 3; i++) {
            if (strike_mask.charAt(i) == 'S') {
                char a = scores[i].charAt(0);
                if (a >= '0' && a <= '9') {
                    // The parsed value indexes s, where position n holds the circled form of n, so
                    // "5" under an 'S' becomes "⑤"; flagged non-digits such as 'X' stay unchanged.
                    int c = AppUtil.parseInt(scores[i], 0);
                    String s = "⓪①②③④⑤⑥⑦⑧⑨⑩";
                    scores[i] = s.substring(c, c + 1);
                }
            }
        }
    }

    /**
     * Stores the marks as given with no parsing; the boolean-first parameter order separates it
     * from the packed-string constructor.
     */
    public FrameScoreData(boolean finished, int frameNo, String score1, String score2, String score3) {
        this.finished = finished;
        this.frameNo = frameNo;

        scores[0] = score1;
        scores[1] = score2;
        scores[2] = score3;
    }

    /**
     * Uses the layout the first constructor reads, e.g. {"7","F","?"} gives "-F-".
     */
    public String getFoulMask() {
        String s = "";
        for (int i = 0; i < scores.length; i++) {
            if (scores[i].charAt(0) == 'F') {
                s+="F";
            } else {
                s+="-";
            }
        }
        return s;

    }

    /**
     * Only circled one to eight give 'S'; circled zero, nine or ten give '-' like plain marks, so
     * {"③","/","?"} gives "S--".
     */
    public String getStrikeMask() {
        String s = "";
        for (int i = 0; i < scores.length; i++) {
            char a = scores[i].charAt(0);
            if (a >= '①' && a <= '⑧') {
                s+= "S";
            } else {
                s+= "-";
            }
        }
        return s;
    }



    // mark roll
    public void markRoll(int roll, int r1) {
        // roll is only range-checked; the rest works from r1, the position inside this frame, and
        // out-of-range values leave the marks untouched.
        if (roll < 0 || roll > 29) {
            return;
        }
        if (r1 < 0 || r1 > 2) {
            return;
        }
        char s0 = scores[0].charAt(0);
        boolean is_hit_s0 = isHitMark(s0);
        char sx = scores[r1].charAt(0);
        boolean is_hit_sx = isHitMark(sx);

        if (frameNo < 9) {
            // In frames 0 to 8 both branches flip only position 0, and only when it holds a plain
            // or circled 1 to 8; r1 == 2 changes nothing here.
            if (r1 == 0) {
                if (is_hit_sx) {
                    toggleNotation(r1);
                }
            } else if (r1 == 1) {
                if (is_hit_s0) {        // 1st roll is a pin count 1-8
                    toggleNotation(0);
                }
            }
        } else {        // 10th frame
            if (r1 == 0) {
                if (is_hit_s0) {        // 1st roll is a pin count 1-8
                    toggleNotation(r1);
                }
            } else if (r1 == 1) {
                // Here s1 is the first mark. After 'X' the second mark flips itself; otherwise a
                // count in the first mark is flipped, e.g. "X3?" becomes "X③?" and "43?" becomes
                // "④3?".
                char s1 = scores[r1 - 1].charAt(0);
                boolean is_hit_s1 = isHitMark(s1);
                if (is_hit_sx) {        // 2nd roll is a pin count 1-8
                    if (s1 == 'X') {
                        toggleNotation(r1);
                    } else if (is_hit_s1) {
                        toggleNotation(0);
                    }

                } else {
                    if (is_hit_s1) {
                        toggleNotation(0);
                    }
                }
            } else if (r1 == 2) {
                // Here s1 is the second mark. A count on the third ball flips itself only after
                // 'X' or '/'; an empty, unknown or zero third ball after a strike flips the second
                // mark instead, e.g. "X5?" becomes "X⑤?".
                char s1 = scores[r1 - 1].charAt(0);
                boolean is_hit_s1 = isHitMark(s1);
                if (is_hit_sx) {        // 3rd roll is a pin count 1-8
                    if (s1 == 'X' || s1 == '/') {
                        toggleNotation(r1);
                    }
                }
                if (sx == ' ' || sx == '?' || sx == '0') {
                    if (s0 == 'X' && is_hit_s1) {
                        toggleNotation(r1 - 1);
                    }
                }
            }
        }
    }

    /**
     * Flips a mark between plain 1 to 8 and its circled form; other marks and bad indexes are left
     * alone, so two calls restore the original.
     */
    private void toggleNotation(int idx) {
        if (idx < 0 || idx >= scores.length) {
            return;
        }

        String s = scores[idx];
        char a = s.charAt(0);
        boolean is_numeric = (a >= '1' && a <= '8');
        boolean is_numeric_strike = (a >= '①' && a <= '⑧');

        if (is_numeric) {
            switch (a) {
                case '1':
                    scores[idx] = "①";
                    break;
                case '2':
                    scores[idx] = "②";
                    break;
                case '3':
                    scores[idx] = "③";
                    break;
                case '4':
                    scores[idx] = "④";
                    break;
                case '5':
                    scores[idx] = "⑤";
                    break;
                case '6':
                    scores[idx] = "⑥";
                    break;
                case '7':
                    scores[idx] = "⑦";
                    break;
                case '8':
                    scores[idx] = "⑧";
                    break;
            }

        }
        // Tested on a, read before the first switch, so a mark just circled above is not turned
        // straight back.
        if (is_numeric_strike) {
            switch (a) {
                case '①':
                    scores[idx] = "1";
                    break;
                case '②':
                    scores[idx] = "2";
                    break;
                case '③':
                    scores[idx] = "3";
                    break;
                case '④':
                    scores[idx] = "4";
                    break;
                case '⑤':
                    scores[idx] = "5";
                    break;
                case '⑥':
                    scores[idx] = "6";
                    break;
                case '⑦':
                    scores[idx] = "7";
                    break;
                case '⑧':
                    scores[idx] = "8";
                    break;
            }
        }
    }

    /**
     * Gives the copy its own array, so editing its marks does not change this instance.
     */
    public FrameScoreData copy() {
        return new FrameScoreData(this.finished, this.frameNo, new String(scores[0]), new String(scores[1]), new String(scores[2]));

    }

    /**
     * Concatenates the marks in order, e.g. {"X","X",":"} gives "XX10"; a ':' in the first two
     * positions is kept as it is.
     */
    public String getScoreText() {
        // a ":" in the 3rd roll is shown as "10"
        String str_scores = scores[0] + scores[1] + ((scores[2].compareTo(":") == 0) ? "10" : scores[2]);
        return str_scores;
    }

    // scores as plain digits: fouls become 0, circled numbers their digit
    public String getNumericScores() {
        // Works on a copy, leaving scores unchanged; 'X', '/', '?', spaces, plain digits and ':'
        // pass through, e.g. {"⑤","/","F"} gives "5/0".
        String[] new_scores = new String[]{new String(scores[0]), new String(scores[1]), new String(scores[2])};
        for (int i = 0; i < scores.length; i++) {
            char a = scores[i].charAt(0);
            if (a == 'F') {
                new_scores[i] = "0";
            } else if (a == '⓪' || (a >= '①' && a <= '⑩')) {
                int no;
                switch (a) {
                    case '⓪':
                        no = 0;
                        break;
                    case '①':
                        no = 1;
                        break;
                    case '②':
                        no = 2;
                        break;
                    case '③':
                        no = 3;
                        break;
                    case '④':
                        no = 4;
                        break;
                    case '⑤':
                        no = 5;
                        break;
                    case '⑥':
                        no = 6;
                        break;
                    case '⑦':
                        no = 7;
                        break;
                    case '⑧':
                        no = 8;
                        break;
                    case '⑨':
                        no = 9;
                        break;
                    // ⑩ passes the range test above but has no case, so it becomes "0".
                    default:
                        no = 0;
                }

                new_scores[i] = String.format(Locale.ROOT, "%d", no);
            }
        }
        String result = new_scores[0] + new_scores[1] + new_scores[2];

        return result;
    }




    private void setScores(String val1, String val2, String val3) {
        scores[0] = val1;
        scores[1] = val2;
        scores[2] = val3;
    }

    private void setLastTwo(String val1, String val2) {
        scores[1] = val1;
        scores[2] = val2;
    }

    private void setLastScore(String val) {
        scores[2] = val;
    }

    /**
     * Input the values for a score area , update display string.
     *
     * @param pos 0: first score
     *            1: second
     * @param val string
     */
    public int setScore(int pos, String val, int pin_sum_10) {
        // The result is pin_sum_10 plus one, plus two more for a strike or one more for a spare in
        // frames 0 to 8; e.g. pin_sum_10 = 4 and "X" at position 0 in frame 3 returns 7.
        int new_score = pin_sum_10;
        // Taken before val is stored, so the resets below react to a frame that was already full
        // when edited again; pos outside 0 to 2 throws.
        boolean complete = isComplete();
        scores[pos] = val;
        new_score++;

        if (frameNo < 9) {  // frame 0 to frame 8 ( the first 9 frames)
            if (pos == 0) {
                if (val.compareTo("X") == 0) {      // strike
                    // The spaces fail isValidMark, but isComplete accepts a strike from its first
                    // mark alone.
                    setScores("X", " ", " ");
                    new_score += 2;
                } else if (complete) { // full already
                    // Re-entering the first ball of a full frame zeroes the later marks, e.g. "X
                    // " with "5" becomes "500".
                    setLastTwo("0", "0");
                }
            } else if (pos == 1) {
                if (val.compareTo("/") == 0) {      // spare
                    setLastTwo("/", " ");
                    new_score++;
                } else if (complete) { //full already
                    setLastScore("0");
                }
            }
        } else {    // frame 9 ( the last one)
            // In the tenth frame strikes and spares get no special layout or extra count; only the
            // full-frame resets apply.
            if (pos == 0) {
                if (complete) {
                    setLastTwo("0", "0");
                }
            } else if (pos == 1) {
                if (complete) {
                    setLastScore("0");
                }
            }
        }

        return new_score;
    }

    public boolean isComplete() {
        // rule: all scores ? means incomplete
        //       frame 9 is different

        char a = scores[0].charAt(0);
        char b = scores[1].charAt(0);
        char c = scores[2].charAt(0);

        boolean a_is_valid = isValidMark(a);
        boolean b_is_valid = isValidMark(b);
        boolean c_is_valid = isValidMark(c);

        // An open frame here needs all three marks valid, so "72?" is incomplete while "720" and
        // "7/ " are complete.
        if (frameNo < 9) {  // 0 to frame 8 ( the first 9 frames)
            if (a == '?' && b == '?' && c == '?') {     // all unknown
                return false;
            }

            if (a_is_valid && b_is_valid && c_is_valid) {   // all valid
                return true;
            }

            if (a_is_valid && b == '/') {   // spare
                return true;
            }
            if (a == 'X') {                 // strike
                return true;
            }
        } else {         // frame9 ( 10th frame)
            // A strike or spare without its fill mark, e.g. "X5?", stays incomplete.
            if (a == '?' && b == '?' && c == '?') {     // all unknown
                return false;
            }
            if (a_is_valid && b_is_valid && c_is_valid) {   // all valid
                return true;
            }
            if (a_is_valid && b == '/' && c_is_valid) {   // spare, fill ball
                return true;
            }
            if (a_is_valid && b == '/' && c == 'X') {     // spare, strike
                return true;
            }
            if (a == 'X' && b_is_valid && c_is_valid) {   // strike, open
                return true;
            }
            if (a == 'X' && b_is_valid && c == '/') {     // strike, spare
                return true;
            }
            if (a == 'X' && b == 'X' && c_is_valid) {       // double, fill ball
                return true;
            }

            if (a == 'X' && b == 'X' && c == 'X') {      // T T T
                return true;
            }

        }

        return false;
    }

    /**
     * 'X', '/', '?' and spaces are not valid marks, so isComplete names them explicitly; ':' comes
     * right after '9' and getScoreText shows it as 10.
     */
    public boolean isValidMark(char a) {
        if (a == 'F') {
            return true;
        }
        if (a >= '0' && a <= ':') {
            return true;
        }


        if (a == '⓪' || (a >= '①' && a <= '⑩')) {
            return true;
        }
        return false;
    }

    /**
     * 0, 9, ':' and letters are not hit marks, so markRoll never flips them.
     */
    public boolean isHitMark(char a) {
        if (a >= '1' && a <= '8') {
            return true;
        }
        if (a >= '①' && a <= '⑧') {
            return true;
        }
        return false;

    }

    // Parcel
    // Implement the Parcelable interface
    public static final Creator<FrameScoreData> CREATOR = new Creator<FrameScoreData>() {
        @Override
        public FrameScoreData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read the fields in the order
            // writeToParcel writes them.
            return new FrameScoreData(in);
        }

        @Override
        public FrameScoreData[] newArray(int size) {
            return new FrameScoreData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0; // There are no custom parcelable objects in this object so this should return 0.
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: finished as 1 or 0, then frameNo, then the
        // score array.
        dest.writeInt((finished) ? 1 : 0);
        dest.writeInt(frameNo);
        dest.writeStringArray(scores);
    }

    // This constructor is called automatically to create the FrameScoreData instance.
    public FrameScoreData(Parcel in) {
        finished = (1 == in.readInt());
        frameNo = in.readInt();
        // Replaces the default "?" array with one sized by what was written.
        scores = in.createStringArray();
    }

}
