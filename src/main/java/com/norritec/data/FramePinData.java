/*
 * Holds one bowling frame's pin data and carries it between Android components as a Parcelable. It
 * keeps three roll strings of pin characters, '1'..'9' plus ':' for pin 10, along with ids, score,
 * and per-ball targets, stands and times. Per-pin arrays are derived from the rolls: buildFlags
 * returns the roll in which each pin first appears, and updateFlags fills three flag fields, with
 * frame index 9 handled separately when a roll is the full rack "123456789:". The static
 * applySplitFlags overloads rebuild a game's split mark string from SpareChecker results across
 * its frame list. The Parcel constructor and writeToParcel must keep one field order, and copy
 * returns a duplicate with its own arrays.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class FramePinData implements Parcelable {
    /**
     * Pins are written as characters, '1'..'9' for pins 1–9 and ':' (the character after '9') for
     * pin 10, so c - '1' gives index 0..9; the full rack is "123456789:", and "?" is treated
     * specially by both flag builders.
     */
    public String roll1, roll2, roll3;
    public int id, summaryId, gameId;
    public String note, remark;
    public int score, bonus;
    public int splitSupport;
    public int split, splitConv;       // DB SPLIT, SPLIT_CONV
    public String ball1 = "", ball2 = ""; // DB BALL1, BALL2 (score marks)
    public String splitMarks;
    /**
     * Three slots, one per ball, set to -1 by every constructor except the Parcel one; the text
     * getters display value+1.
     */
    public int[] targets;
    public int[] stands;
    /**
     * Per-pin arrays indexed 0..9 for pins 1..10, filled by updateFlags; they are written to the
     * parcel, so whatever length they have travels with them.
     */
    int[] ballFlags = new int[10], firstFlags = new int[10], secondFlags = new int[10];
    public int frameNo;
    /**
     * Per-ball values for balls 0, 1 and 2, -1 when unset; ballName picks one by ball index.
     */
    public long timeA, timeB, timeC;

    /**
     * Gives each pin the number of the first roll (1, 2 or 3) that lists it, or 0 if none; a later
     * roll never overwrites an earlier mark. Any roll that is not skipped must hold only '1'..':'
     * characters, because any other character indexes outside the array and throws.
     */
    public int[] buildFlags() {
        int[] res = new int[10];

        for (int i = 0; i < 10; i++) res[i] = 0;

        // Before the tenth frame, "?" or "S" in roll2 or roll3 skips that roll. Example: roll1
        // "12", roll2 "123", roll3 "S" gives 1, 1, 2 for pins 1–3 and 0 elsewhere.
        if (frameNo < 9) {
            if (roll1.compareTo("?") != 0) {
                for (int i = 0; i < roll1.length(); i++) res[roll1.charAt(i) - '1'] = 1;
            }
            if ((roll2.compareTo("?") != 0) && (roll2.compareToIgnoreCase("S") != 0)) {
                for (int i = 0; i < roll2.length(); i++)
                    if (res[roll2.charAt(i) - '1'] == 0) res[roll2.charAt(i) - '1'] = 2;
            }
            if ((roll3.compareTo("?") != 0) && (roll3.compareToIgnoreCase("S") != 0)) {
                for (int i = 0; i < roll3.length(); i++) {
                    if (res[roll3.charAt(i) - '1'] == 0) res[roll3.charAt(i) - '1'] = 3;
                }
            }
        } else {
            // In the tenth frame roll2 is merged only when roll1 is not the full rack, and roll3
            // only when neither roll1 nor roll2 is the full rack and roll3 is not "?".
            if (roll1.compareTo("?") != 0) {
                for (int i = 0; i < roll1.length(); i++) res[roll1.charAt(i) - '1'] = 1;
            }
            if ((roll2.compareTo("?") != 0) && (roll1.compareTo("123456789:") != 0)) {
                for (int i = 0; i < roll2.length(); i++)
                    if (res[roll2.charAt(i) - '1'] == 0) res[roll2.charAt(i) - '1'] = 2;
            }
            if ((roll1.compareTo("123456789:") != 0) && (roll2.compareToIgnoreCase("123456789:") != 0) && (roll3.compareToIgnoreCase("?") != 0)) {
                for (int i = 0; i < roll3.length(); i++) {
                    if (res[roll3.charAt(i) - '1'] == 0) res[roll3.charAt(i) - '1'] = 3;
                }
            }
        }

        return res;
    }

    public static void applySplitFlags(ScoreData sd) {
        int i;
        // An empty frame list returns before the reset, so the previous splitString is kept; the
        // other two overloads behave the same way.
        if (sd.pinFrames.size() == 0) return;
        // Starting from DEFAULT_MARKS clears marks left by earlier runs, and only 'S' is written
        // over it.
        sd.splitString = ScoreData.DEFAULT_MARKS;

        for (i = 0; i < sd.pinFrames.size(); i++) {
            FramePinData fpd = sd.pinFrames.get(i);

            SpareChecker sc1 = new SpareChecker(fpd.roll1);
            if (sc1.isSplit()) {
                // The split string keeps three slots per frame, so frame i's first ball goes at
                // i*3. The last frame's re-racked second and third balls use 28 and 29 after its
                // first slot at 27.
                sd.splitString = replaceChar(sd.splitString, i * 3, 'S');
            }
            // These tenth-frame checks run in the same pass as the roll1 check, so one frame can
            // receive up to three marks.
            if ( (i==9) && (fpd.roll1.compareTo("123456789:")==0) ) {
                SpareChecker sc2 = new SpareChecker(fpd.roll2);
                if (sc2.isSplit()) {
                    sd.splitString = replaceChar(sd.splitString, 28, 'S');
                }
            }
            if ( (i==9) && (fpd.roll2.compareTo("123456789:")==0) ) {
                SpareChecker sc3 = new SpareChecker(fpd.roll3);
                if (sc3.isSplit())
                    sd.splitString = replaceChar(sd.splitString, 29, 'S');
            }
        }
    }

    /**
     * Applies the same marking as the ScoreData overload, over a GameData's pinFrames.
     */
    public static void applySplitFlags(GameData sd) {
        int i;
        if (sd.pinFrames.size() == 0) return;
        sd.splitString = ScoreData.DEFAULT_MARKS;

        for (i = 0; i < sd.pinFrames.size(); i++) {
            FramePinData fpd = sd.pinFrames.get(i);

            SpareChecker sc1 = new SpareChecker(fpd.roll1);
            if (sc1.isSplit()) {
                if (fpd.roll2.compareTo("123456789:") != 0) {
                } else {
                }
                sd.splitString = replaceChar(sd.splitString, i * 3, 'S');
            }
            if ( (i==9) && (fpd.roll1.compareTo("123456789:")==0) ) {
                SpareChecker sc2 = new SpareChecker(fpd.roll2);
                if (sc2.isSplit()) {
                    if (fpd.roll3.compareTo("123456789:") != 0) {
                    } else {
                    }
                    sd.splitString = replaceChar(sd.splitString, 28, 'S');
                }
            }
            if ( (i==9) && (fpd.roll2.compareTo("123456789:")==0) ) {
                SpareChecker sc3 = new SpareChecker(fpd.roll3);
                if (sc3.isSplit())
                    sd.splitString = replaceChar(sd.splitString, 29, 'S');
            }
        }
    }

    /**
     * Applies the same marking over a GameMultiData, whose list is named frames.
     */
    public static void applySplitFlags(GameMultiData sd) {
        int i;
        if (sd.frames.size() == 0) return;
        sd.splitString = ScoreData.DEFAULT_MARKS;

        for (i = 0; i < sd.frames.size(); i++) {
            FramePinData fpd = sd.frames.get(i);

            SpareChecker sc1 = new SpareChecker(fpd.roll1);
            if (sc1.isSplit()) {
                if (fpd.roll2.compareTo("123456789:") != 0) {
                } else {
                }
                sd.splitString = replaceChar(sd.splitString, i * 3, 'S');
            }
            if ( (i==9) && (fpd.roll1.compareTo("123456789:")==0) ) {
                SpareChecker sc2 = new SpareChecker(fpd.roll2);
                if (sc2.isSplit()) {
                    if (fpd.roll3.compareTo("123456789:") != 0) {
                    } else {
                    }
                    sd.splitString = replaceChar(sd.splitString, 28, 'S');
                }
            }
            if ( (i==9) && (fpd.roll2.compareTo("123456789:")==0) ) {
                SpareChecker sc3 = new SpareChecker(fpd.roll3);
                if (sc3.isSplit())
                    sd.splitString = replaceChar(sd.splitString, 29, 'S');
            }
        }
    }


    /**
     * Replaces one character without changing the length. A null string comes back as null and an
     * out-of-range index returns the string unchanged, so frame slots past its end add no mark.
     * Example: ("---", 1, 'S') gives "-S-".
     */
    public static String replaceChar(String orig, int index, char a) {
        if (orig == null) return orig;
        if ((index < 0) || (index >= orig.length())) return orig; // Do nothing

        char[] tmp = orig.toCharArray();
        tmp[index] = a;
        return String.valueOf(tmp);
    }

    /**
     * splitMarks must be non-null; every constructor except the Parcel one sets it to "".
     */
    public boolean hasSplitMarks() {
        return splitMarks.length() != 0;
    }

    /**
     * Leaves frameNo at 0 and all flag arrays at 0, since updateFlags is not called; ball1, ball2,
     * split and splitConv keep their field defaults.
     */
    public FramePinData() {
        roll1 = "";
        roll2 = "";
        roll3 = "";
        id = -1;
        summaryId = -1;
        gameId = -1;
        note = "";
        remark = "";
        score = 0;
        bonus = 0;
        splitSupport = 0;
        splitMarks = "";
        targets = new int[]{-1, -1, -1};
        stands = new int[]{-1, -1, -1};
        timeA = -1;
        timeB = -1;
        timeC = -1;
    }

    /**
     * Stores index as id, bowlerNO as summaryId and laneno as gameId. The rolls must be non-null,
     * because updateFlags, which reads only the rolls and frameNo, calls methods on them directly.
     */
    public FramePinData(int index, int bowlerNO, int laneno, int frameno, String roll1, String roll2, String roll3) {
        this.roll1 = roll1;
        this.roll2 = roll2;
        this.roll3 = roll3;
        this.frameNo = frameno;
        this.id = index;
        this.summaryId = bowlerNO;
        this.gameId = laneno;

        updateFlags();
        note = "";
        remark = "";
        score = 0;
        bonus = 0;
        splitSupport = 0;
        splitMarks = "";
        targets = new int[]{-1, -1, -1};
        stands = new int[]{-1, -1, -1};
        timeA = -1;
        timeB = -1;
        timeC = -1;

    }

    /**
     * Leaves id, summaryId and gameId at the int default 0, unlike the other constructors, which
     * use -1.
     */
    public FramePinData(int frameno, String roll1, String roll2, String roll3) {
        this.roll1 = roll1;
        this.roll2 = roll2;
        this.roll3 = roll3;
        this.frameNo = frameno;

        updateFlags();

        note = "";
        remark = "";
        score = 0;
        bonus = 0;
        splitSupport = 0;
        splitMarks = "";
        targets = new int[]{-1, -1, -1};
        stands = new int[]{-1, -1, -1};
        timeA = -1;
        timeB = -1;
        timeC = -1;
    }

    /**
     * Starts with empty rolls and does not run updateFlags, so the flag arrays stay 0 until it is
     * called.
     */
    public FramePinData(int bowlerNO, int laneno, int frameno, int sequence) {
        this.id = -1;
        this.summaryId = bowlerNO;
        this.gameId = laneno;
        this.frameNo = frameno;
        this.splitSupport = sequence;

        this.roll1 = "";
        this.roll2 = "";
        this.roll3 = "";
        this.note = "";
        this.remark = "";
        this.score = 0;
        this.bonus = 0;
        splitMarks = "";
        targets=new int[]{-1,-1,-1};
        stands=new int[]{-1,-1,-1};
        timeA = -1;
        timeB = -1;
        timeC = -1;
    }

    /**
     * Recomputes the three flag arrays from the rolls and must be rerun after any change to a roll
     * or to frameNo. Unlike buildFlags, it skips characters outside '1'..':' instead of indexing
     * with them.
     */
    public void updateFlags() {
        int i;
        // When roll1 is "?", all three arrays are cleared and the method stops without reading the
        // other rolls.
        if (roll1.compareTo("?") == 0) {
            for (i = 0; i < 10; i++) {
                ballFlags[i] = 0;
                firstFlags[i] = 0;
                secondFlags[i] = 0;
            }
            return;
        }

        // In every frame, ballFlags marks the pins listed in roll1 with 1.
        for (i = 0; i < 10; i++) ballFlags[i] = 0;
        for (i = 0; i < roll1.length(); i++) {
            if ((roll1.charAt(i) >= '1') && (roll1.charAt(i) <= ':')) {
                ballFlags[roll1.charAt(i) - '1'] = 1;
            }
        }

        // Before the tenth frame secondFlags is all 4, and firstFlags is all 4 when roll1 is the
        // full rack. Otherwise roll1's pins get 1 and pins in roll2 but not in roll1 get 2.
        // Example: roll1 "13", roll2 "1345" gives 1 for pins 1 and 3 and 2 for pins 4 and 5.
        if (frameNo < 9) {
            for (i = 0; i < 10; i++) secondFlags[i] = 4;

            for (i = 0; i < 10; i++) firstFlags[i] = 0;

            if (roll1.compareTo("123456789:") == 0) {
                for (i = 0; i < 10; i++) firstFlags[i] = 4;
            } else {
                String missing = missingPins(roll2, roll1);
                for (i = 0; i < roll1.length(); i++) {
                    if ((roll1.charAt(i) >= '1') && (roll1.charAt(i) <= ':')) {
                        firstFlags[roll1.charAt(i) - '1'] = 1;
                    }
                }

                for (i = 0; i < missing.length(); i++) {
                    if ((missing.charAt(i) >= '1') && (missing.charAt(i) <= ':')) {
                        firstFlags[missing.charAt(i) - '1'] = 2;
                    }
                }
            }
        } else {
            // Tenth frame with a full first rack: firstFlags takes 1s from roll2 alone, and
            // secondFlags is built from the later rolls.
            if (roll1.compareTo("123456789:") == 0) {
                for (i = 0; i < 10; i++) firstFlags[i] = 0;
                for (i = 0; i < roll2.length(); i++) {
                    if ((roll2.charAt(i) >= '1') && (roll2.charAt(i) <= ':')) {
                        firstFlags[roll2.charAt(i) - '1'] = 1;
                    }
                }
                // If the second rack is also full, secondFlags is simply roll3's pins marked with
                // 1.
                if (roll2.compareTo("123456789:") == 0) {
                    for (i = 0; i < 10; i++) secondFlags[i] = 0;
                    for (i = 0; i < roll3.length(); i++) {
                        if ((roll3.charAt(i) >= '1') && (roll3.charAt(i) <= ':')) {
                            secondFlags[roll3.charAt(i) - '1'] = 1;
                        }
                    }
                }
                else {
                    // Otherwise secondFlags gets 1 for roll2's pins and 2 for pins in roll3 but
                    // not in roll2; for example, roll2 "1245" and roll3 "12345" mark pin 3 with 2.
                    for (i = 0; i < 10; i++) secondFlags[i] = 0;
                    String missing = missingPins(roll3, roll2);
                    for (i = 0; i < roll2.length(); i++) {
                        if ((roll2.charAt(i) >= '1') && (roll2.charAt(i) <= ':')) {
                            secondFlags[roll2.charAt(i) - '1'] = 1;
                        }
                    }

                    for (i = 0; i < missing.length(); i++) {
                        if ((missing.charAt(i) >= '1') && (missing.charAt(i) <= ':')) {
                            secondFlags[missing.charAt(i) - '1'] = 2;
                        }
                    }
                }

            }
            else {
                // Tenth frame without a full first rack: firstFlags follows the earlier-frame
                // rule, and secondFlags holds roll3's pins only when roll2 is the full rack,
                // otherwise all 4.
                for (i = 0; i < 10; i++) {
                    firstFlags[i] = 0;
                }
                String missing = missingPins(roll2, roll1);
                for (i = 0; i < roll1.length(); i++) {
                    if ((roll1.charAt(i) >= '1') && (roll1.charAt(i) <= ':')) {
                        firstFlags[roll1.charAt(i) - '1'] = 1;
                    }
                }

                for (i = 0; i < missing.length(); i++) {
                    if ((missing.charAt(i) >= '1') && (missing.charAt(i) <= ':')) {
                        firstFlags[missing.charAt(i) - '1'] = 2;
                    }
                }

                if (roll2.compareTo("123456789:") == 0) {
                    for (i = 0; i < 10; i++) secondFlags[i] = 0;
                    for (i = 0; i < roll3.length(); i++) {
                        if ((roll3.charAt(i) >= '1') && (roll3.charAt(i) <= ':')) {
                            secondFlags[roll3.charAt(i) - '1'] = 1;
                        }
                    }
                }
                else {
                    for (i = 0; i < 10; i++) secondFlags[i] = 4;
                }
            }
        }
    }

    /**
     * Returns the pins in sFull that are absent from sMissing, in ascending order with pin 10 last
     * as ':'. Duplicates collapse. Characters are mapped by c-'0', and any outside '1'..':' are
     * ignored. For example ("1235", "13") gives "25".
     */
    public String missingPins(String sFull, String sMissing) {
        // Index 0 is unused, so pin d lands in slot d; ':' - '0' is 10.
        int[] fullArr=new int[11];
        int[] missArr=new int[11];
        int i;

        for (i=0;i<11;i++)
        {
            fullArr[i]=0;
            missArr[i]=0;
        }

        for (i=0;i<sMissing.length();i++)
        {
            char c=sMissing.charAt(i);
            int d = c-'0';
            if ((d>=1) && (d<=10)) missArr[d]=1;
        }

        for (i=0;i<sFull.length();i++)
        {
            char c=sFull.charAt(i);
            int d = c-'0';
            if ((d>=1) && (d<=10)) fullArr[d]=1;
        }

        // pins in sFull but not in sMissing, pin 10 written as ':'
        String s = "";
        for (i=1;i<11;i++)
        {
            if ( (fullArr[i]==1) && (missArr[i]==0) )
            {
                if (i<10) {
                    // Locale.ROOT keeps the digit ASCII whatever the device locale, so the result
                    // can go back through the '0'-based mapping above.
                    String c = String.format(Locale.ROOT, "%d", i);
                    s += c;
                }
                else s+= ":";
            }
        }
        return s;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place without the other misaligns every later read. The flag, target and stand arrays are
     * replaced with whatever lengths were written.
     */
    public FramePinData(Parcel in) {
        roll1 = in.readString();
        roll2 = in.readString();
        roll3 = in.readString();
        frameNo = in.readInt();
        ballFlags = in.createIntArray();
        firstFlags = in.createIntArray();
        secondFlags = in.createIntArray();
        id = in.readInt();
        summaryId = in.readInt();
        gameId = in.readInt();
        note = in.readString();
        remark = in.readString();
        score = in.readInt();
        bonus = in.readInt();
        splitSupport = in.readInt();
        splitMarks = in.readString();
        targets = in.createIntArray();
        stands = in.createIntArray();
        timeA = in.readLong();
        timeB = in.readLong();
        timeC = in.readLong();
        split = in.readInt();
        splitConv = in.readInt();
        ball1 = in.readString();
        ball2 = in.readString();
    }

    /**
     * Looks only at ball 0: true while both its target and its stand still hold the -1 that the
     * constructors set.
     */
    public boolean hasNoTargets() {
        if ((targets[0] == -1) && (stands[0] == -1)) return true;
        return false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format shared with the Parcel constructor.
        dest.writeString(roll1);
        dest.writeString(roll2);
        dest.writeString(roll3);
        dest.writeInt(frameNo);
        dest.writeIntArray(ballFlags);
        dest.writeIntArray(firstFlags);
        dest.writeIntArray(secondFlags);
        dest.writeInt(id);
        dest.writeInt(summaryId);
        dest.writeInt(gameId);
        dest.writeString(note);
        dest.writeString(remark);
        dest.writeInt(score);
        dest.writeInt(bonus);
        dest.writeInt(splitSupport);
        dest.writeString(splitMarks);
        dest.writeIntArray(targets);
        dest.writeIntArray(stands);
        dest.writeLong(timeA);
        dest.writeLong(timeB);
        dest.writeLong(timeC);
        dest.writeInt(split);
        dest.writeInt(splitConv);
        dest.writeString(ball1);
        dest.writeString(ball2);
    }

    /**
     * Android looks up this static field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<FramePinData> CREATOR = new Creator<FramePinData>() {
        @Override
        public FramePinData createFromParcel(Parcel in) {
            return new FramePinData(in);
        }

        @Override
        public FramePinData[] newArray(int size) {
            return new FramePinData[size];
        }
    };

    /**
     * Builds a copy whose flag, target and stand values go into the new object's own arrays, so
     * editing either object's arrays leaves the other alone. It needs source flag arrays no longer
     * than 10 and targets and stands at least 3 long. ball1 and ball2 are shared references, which
     * is harmless because Strings are immutable.
     */
    public FramePinData copy() {
        FramePinData frm = new FramePinData();
        frm.roll1 = new String(roll1);
        frm.roll2 = new String(roll2);
        frm.roll3 = new String(roll3);
        for (int i = 0; i < ballFlags.length; i++) {
            frm.ballFlags[i] = ballFlags[i];
            frm.firstFlags[i] = firstFlags[i];
            frm.secondFlags[i] = secondFlags[i];
        }
        frm.id = id;
        frm.summaryId = summaryId;
        frm.gameId = gameId;
        frm.frameNo = frameNo;
        frm.note = new String(note);
        frm.remark = new String(remark);
        frm.roll1 = new String(roll1);
        frm.roll2 = new String(roll2);
        frm.roll3 = new String(roll3);
        frm.score = score;
        frm.bonus = bonus;
        frm.splitSupport = splitSupport;
        //target & stand
        for (int i=0;i<3;i++)
        {
            frm.targets[i]=targets[i];
            frm.stands[i] = stands[i];
        }
        frm.splitMarks = new String(splitMarks);
        frm.timeA=timeA;
        frm.timeB = timeB;
        frm.timeC = timeC;
        frm.split = split;
        frm.splitConv = splitConv;
        frm.ball1 = ball1;
        frm.ball2 = ball2;
        return frm;
    }

    /**
     * Ball 0, 1 or 2 selects timeA, timeB or timeC; any other index passes -1, the same value an
     * unset time holds, and "---" is handed to formatBall as its fallback text.
     */
    public String ballName(int ball,ArrayList<BallData> balls) {
        long timeMS;
        switch (ball) {
            case 0:
                timeMS = timeA;
                break;
            case 1:
                timeMS = timeB;
                break;
            case 2:
                timeMS = timeC;
                break;
            default:
                timeMS = -1;
                break;
        }
        return BallData.formatBall(timeMS, balls, "---");
    }

    /**
     * Chooses the rule from the frameno argument, not the frameNo field. Before the tenth frame it
     * returns "" for ball 1 after a full first rack, and otherwise the target label plus
     * targets[ball]+1, so a stored 0 shows as 1 and an unset -1 as 0. In the tenth frame, ball 2
     * gets text only if roll1 or roll2 is the full rack. Whenever text is built, ball must be 0..2
     * for the array access.
     */
    public String getTargetText(Context ctx,int frameno, int ball) {
        String s="";
        if (frameno<9) {
            if (roll1.compareTo("123456789:")==0 && (ball==1)) {
                s="";
            }
            else s= String.format(Locale.getDefault(),"%s %d",ctx.getString(R.string.target),targets[ball]+1);
        }
        else {
            if ( (roll1.compareTo("123456789:")==0) ||
                    (roll2.compareTo("123456789:")==0) ||
                    (ball!=2)) s= String.format(Locale.getDefault(),"%s %d",ctx.getString(R.string.target),targets[ball]+1);
        }
        return s;
    }

    /**
     * Mirrors getTargetText, using the stand label and stands[ball]+1.
     */
    public String getStandText(Context ctx,int frameno, int ball) {
        String s="";
        if (frameno<9) {
            if (roll1.compareTo("123456789:")==0 && (ball==1)) {
                s="";
            }
            else s= String.format(Locale.getDefault(),"%s %d",ctx.getString(R.string.stand),stands[ball]+1);
        }
        else {
            if ( (roll1.compareTo("123456789:")==0) ||
                    (roll2.compareTo("123456789:")==0) ||
                    (ball!=2)) s= String.format(Locale.getDefault(),"%s %d",ctx.getString(R.string.stand),stands[ball]+1);
        }
        return s;
    }

}
