/*
 * Keeps one score card of ten frames with three balls each and scores it. The card is stored as a
 * 30-cell pinString, three cells per frame, with two parallel 30-cell mark strings, splitString
 * and flagString. addScore turns a pin string into a cell mark through getRollSymbol, writes it at
 * the cursor, moves the cursor on and updates the matching FramePinData. addScoreByString and
 * splitByScore instead work on a copy through FrameScoreData objects, which are rebuilt from the
 * strings and written back to them. Scoring reads pinString alone: getCumulativeScores adds strike
 * and spare bonuses found by computeFrameScore, fillRollInfo, decodeCell and getLastRollScore, and
 * the static helpers wrap it for raw strings. pinFrames must be filled by setFramesEnabled(true)
 * or a parcel before any method that indexes it.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.AppUtil;
import app.common.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Mutable card passed by reference; copy() builds a second card, which addScoreByString and
 * splitByScore edit and return instead of this one.
 */
public class ScoreData implements Parcelable {
    /**
     * Starting value for flagString, also used by reset(); splitString starts from the same
     * SeparatorStrings.dividerLine.
     */
    public static final String DEFAULT_MARKS = SeparatorStrings.dividerLine;
    /**
     * Index into pinString: 0..29 for a cell, 30 once the last cell is passed. getFrameIndex maps
     * 27..30 to frame 9, and toCellInfo maps 30 to roll 4, which fillCursorInfo treats as the end
     * of the card.
     */
    public int cursor;
    /**
     * Set from isComplete() only by loadPinString, and carried by copy and parcel; addScore does
     * not refresh it, so isComplete() gives the live state.
     */
    public boolean complete;
    /**
     * Cells hold 'X' for a strike, '/' for a spare, '0'..'9', ':' for ten on a third ball (':' -
     * '0' is 10), ' ' as filler after a strike or spare in frames 0..8, and '?' for a cell not yet
     * entered. Example: "X  7/ 721" opens a card with a strike, a spare and an open frame worth
     * 10.
     */
    public StringBuilder pinString;
    /**
     * Handed to PinSet.updatePins by getCurrentFrameInfo.
     */
    boolean splitVisible;
    /**
     * When true, setPosition keeps the cursor from passing the first '?' cell of an unfinished
     * card; rebuildScoreFrames also passes it to each FrameScoreData.
     */
    public boolean pinMode;
    /**
     * Checked first by isFrameEditable; setFramesEnabled keeps it in step with pinFrames.
     */
    boolean framesEnabled;
    /**
     * One mark per pinString cell; getRollDisplay shows a digit cell marked 'S' here as a glyph in
     * place of the digit.
     */
    public String splitString;
    /**
     * One mark per pinString cell: setFlagged writes 'F' and setUnflagged '-'. getRollDisplay
     * shows "F" for a flagged digit unless the split mark takes precedence.
     */
    public String flagString;
    /**
     * Per-frame detail: pin strings roll1..roll3, long values timeA..timeC and targets/stands
     * arrays, one slot per ball. The ten-character string "123456789:" is the full set, which
     * getRollSymbol turns into 'X' or '/'. setFramesEnabled gives 10 entries; normalizeFrames also
     * handles a 12-entry list.
     */
    public ArrayList<FramePinData> pinFrames;
    /**
     * Built from the three strings by rebuildScoreFrames and written back by rebuildFrameStrings;
     * it stays empty until the first rebuild.
     */
    public ArrayList<FrameScoreData> scoreFrames;

    /**
     * New card with the cursor on the first cell, pin mode on and empty frame lists; pinFrames
     * must be filled before addScore or any method that reads a frame.
     */
    public ScoreData() {
        this.cursor = 0;
        this.complete = false;
        this.pinString = new StringBuilder(SeparatorStrings.unknownLine);
        this.pinMode = true;
        this.framesEnabled = false;
        this.splitVisible = false;
        this.splitString = SeparatorStrings.dividerLine;
        this.flagString = DEFAULT_MARKS;

        this.pinFrames = new ArrayList<>();
        this.scoreFrames = new ArrayList<>();
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<ScoreData> CREATOR = new Creator<ScoreData>() {
        @Override
        public ScoreData createFromParcel(Parcel in) {
            return new ScoreData(in);
        }

        @Override
        public ScoreData[] newArray(int size) {
            return new ScoreData[size];
        }
    };

    /**
     * Keeps movePrevious from taking the cursor below 0.
     */
    private boolean hasPrevious() {
        return this.cursor != 0;
    }

    /**
     * Returns the index of the first '?' among the 30 cells. A card with no '?' gives 0, the same
     * as a card whose first cell is unknown, so setPosition checks isComplete() before relying on
     * it.
     */
    private int firstUnknownIndex() {
        int newPos = -1;

        for (int i = 0; i < 30; i++) {
            if (this.pinString.substring(i, i + 1).compareTo("?") == 0) {
                newPos = i;
                break;
            }
        }

        return newPos != -1 ? newPos : 0;
    }

    /**
     * Reads the second cell of frameIndex, the ball after the frame's first. A spare gives score 0
     * and spareValue 10, because its pin count depends on the first ball. 'X' gives 10 and a digit
     * its value, e.g. '7' - 48 = 7. An out-of-range frame or a '?' cell returns -1 and leaves cell
     * untouched.
     */
    private int decodeCell(int frameIndex, ScoreResult cell) {
        if (frameIndex < 0 || frameIndex > 9) return -1;

        int offset = frameIndex * 3 + 1;
        char ch = this.pinString.charAt(offset);
        if (ch == '?') return -1;

        int value;
        int type;
        if (ch == '/') {
            value = 0;
            type = 10;
        } else {
            value = (ch == 'X') ? 10 : ch - 48;
            type = 0;
        }
        cell.spareValue = type;
        cell.score = value;
        cell.symbol = ch;
        return 0;
    }

    /**
     * Expands a compact mark string into the 30-cell layout. In the first nine frames an 'X'
     * becomes "X  ", a digit followed by '/' becomes "d/ ", and three plain characters close a
     * frame. A '/' at the start of a frame stops parsing, and a '/' in third place is dropped.
     * After nine frames the rest is copied as is, and '?' pads the result to 30; longer output is
     * not cut. Example: "X7/" gives "X  7/ " plus 24 '?'.
     */
    public static String normalizeScore(String s) {
        String out = "";
        // cells counts completed frames; col is the 1-based position of the next character in the
        // current frame.
        int cells = 0;
        int col = 1;
        int i = 0;
        int len = s.length();

        while (i < len) {
            char ch = s.charAt(i++);
            String single = s.substring(i - 1, i);
            // From the tenth frame on, characters are copied without expansion, since that frame
            // has no filler cells.
            if (cells >= 9) {
                out = out + single;
                continue;
            }

            // 88 and 47 are the char codes of 'X' and '/'.
            if (ch == 88) {
                out = out + "X  ";
                cells++;
            } else if (ch == 47) {
                // A '/' as a frame's first mark ends the whole conversion, not just this
                // character.
                if (col == 1) {
                    break;
                }
                if (col != 2) {
                    continue;
                }
                out = out + "/ ";
                cells++;
                col = 1;
            } else {
                out = out + single;
                col++;
                if (col != 4) {
                    continue;
                }
                cells++;
                col = 1;
            }
        }

        // Pads with '?' when the input produced fewer than 30 cells.
        while (out.length() < 30) {
            out = out + "?";
        }

        return out;
    }

    /**
     * Scores a 30-cell string after completeScoreString fills every '?' cell, so a partial card
     * gets the total it would reach with those fills. Any other length logs and returns -1. The
     * status from computeScore is not checked; the method returns whatever cell.score holds
     * afterwards.
     */
    public static int calculateScore(String s) {
        ScoreResult cell = new ScoreResult();
        if (s.length() != 30) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=30");
            return -1;
        }
        String completed = completeScoreString(s);
        computeScore(completed, cell);
        return cell.score;
    }

    /**
     * 0-based ball within the frame: cursor 14 gives 2, cursors 27..29 give 0..2, and 30 gives 3,
     * one past the last cell.
     */
    public static int getRollInFrame(int cursor) {
        return cursor < 27 ? cursor % 3 : cursor - 27;
    }

    /**
     * Frame for a cursor, clamped so that 27..30 all give frame 9; cursor 14 gives frame 4.
     */
    public static int getFrameIndex(int cursor) {
        return cursor < 27 ? cursor / 3 : 9;
    }

    /**
     * Cursor 30 counts as unfilled, so moveNext never steps past the end.
     */
    private boolean isCurrentFilled() {
        int pos = this.cursor;
        if (pos == 30) return false;
        return this.pinString.substring(pos, pos + 1).compareTo("?") != 0;
    }

    /**
     * Enabling appends ten FramePinData entries, indices 0..9, with "?" for each ball. Disabling
     * empties the list, after which any method that indexes pinFrames throws
     * IndexOutOfBoundsException.
     */
    public void setFramesEnabled(boolean enabled) {
        this.framesEnabled = enabled;
        if (enabled) {
            for (int i = 0; i < 10; i++) {
                FramePinData frame = new FramePinData(i, "?", "?", "?");
                this.pinFrames.add(frame);
            }
        } else {
            this.pinFrames.clear();
        }
    }

    /**
     * Returns the running total after each frame, stopping at the first frame that cannot be
     * scored yet; a list of 10 means every frame is scored and entry 9 is the game total. Example:
     * "X  721" followed by '?' cells gives 10+7+2 = 19, then 19+10 = 29, so the list is [19, 29].
     */
    public ArrayList<Integer> getCumulativeScores() {
        ArrayList<Integer> scores = new ArrayList<>();
        char second;
        char third;
        ScoreResult cell = new ScoreResult();

        int score = 0;
        boolean bUnfilled = false;
        for (int frame = 0; frame < 10; ++frame) {
            int frameScore = 0;
            // First cell of the frame; the cursor for each ball is idx + roll.
            int idx = frame * 3; // mapping to pin cells
            char first = this.pinString.charAt(idx);
            second = this.pinString.charAt(idx + 1);
            third = this.pinString.charAt(idx + 2);
            for (int roll = 0; roll < 3; ++roll) {
                int cursor = idx + roll;
                // All three cells are tested at every ball, so a frame with any '?' ends the scan
                // before anything from it is added.
                if (first == '?' || second == '?' || third == '?') {
                    bUnfilled = true;
                    break;
                }
                if (roll == 0) {
                    // Strike: 10 plus the next two balls from computeFrameScore. Setting roll to 3
                    // ends this frame's loop.
                    if (first == 'X') {
                        if (computeFrameScore(cursor, cell) == 0) {
                            frameScore += (10 + cell.score);
                            roll = 3;
                        } else {
                            bUnfilled = true;
                            break;
                        }
                    } else if (second == '/') {
                        // nothing to do
                    } else {
                        // Open-frame ball: its digit value.
                        int sc = first - '0';
                        frameScore += sc;
                    }
                } else if (roll == 1) {
                    // Spare: the first ball was not added, and the frame scores 10 plus the next
                    // ball. That ball is the next frame's first cell, or cell 29 in the last
                    // frame; e.g. "7/ " followed by a 5 gives 15.
                    if (second == '/') {
                        if (frame != 9) {
                            if (fillRollInfo(1 + frame, cell) == 0) {
                                frameScore += (10 + cell.score);
                                roll = 3;
                            } else {
                                bUnfilled = true;
                                break;
                            }
                        } else {
                            if (getLastRollScore(cell) == 0) {
                                frameScore += (10 + cell.score);
                                roll = 3;
                            } else {
                                bUnfilled = true;
                                break;
                            }
                        }
                    } else {
                        int sc = second - '0';
                        frameScore += sc;
                    }
                } else {
                    // Third ball of an open frame, where ':' adds 10. A strike or spare frame
                    // never gets here, because roll was set to 3.
                    int sc = third - '0';
                    frameScore += sc;
                }
            }

            // A frame that cannot be scored ends the list, and later frames are not tried even if
            // they are filled.
            if (bUnfilled)
                break;
            score += frameScore;
            scores.add(new Integer(score));
        }


        return scores;
    }

    /**
     * Lists the entered cells up to the first '?', with '|' after each frame's second cell.
     * Example: "X  721" then '?' gives "X | 72|1".
     */
    public String getFramesString() {
        String out = "";
        char rollChar = 'A';
        for (int frame = 0; frame < 10; frame++) {
            for (int i = 0; i < 3; i++) {
                int pos = frame * 3 + i;
                rollChar = this.pinString.charAt(pos);
                String cell = this.pinString.substring(pos, pos + 1);
                if (rollChar == '?') {
                    break;
                }
                out = out + cell;
                if (i == 1) {
                    out = out + "|";
                }
            }
            if (rollChar == '?') {
                break;
            }
        }
        return out;
    }

    public String getRawString() {
        return this.pinString.toString();
    }

    /**
     * Counts frames whose first cell is not 'X' and whose second is not '/'; frames still holding
     * '?' there are counted as well.
     */
    public int countOpenFrames() {
        int open = 0;
        for (int frame = 0; frame < 10; frame++) {
            int idx = frame * 3;
            char first = this.pinString.charAt(idx);
            char second = this.pinString.charAt(idx + 1);
            if (first != 'X' && second != '/') {
                open++;
            }
        }
        return open;
    }

    /**
     * Clears the cursor and the three strings but keeps pinFrames, scoreFrames, pinMode,
     * framesEnabled and splitVisible.
     */
    public void reset() {
        this.cursor = 0;
        this.complete = false;
        this.pinString = new StringBuilder(SeparatorStrings.unknownLine);
        this.splitString = SeparatorStrings.dividerLine;
        this.flagString = DEFAULT_MARKS;
    }

    /**
     * Debug output of each frame's display text and its three pin strings.
     */
    public void logPinStrings() {
        for (int i = 0; i < this.pinFrames.size(); i++) {
            FramePinData f = this.pinFrames.get(i);
            String text = getFrameText(i);
            Log.d("bowlapp", "Get_Debug_pinString: frame" + (i + 1) + " = |" + text + "| , \"" + f.roll1 + "\" , \"" + f.roll2 + "\" , \"" + f.roll3 + "\"");
        }
    }

    /**
     * Clears long values for balls that cannot follow a mark. In frames 0..8, a full first pin
     * string clears timeB and timeC, and a full second clears timeC. Needs at least 10 entries in
     * pinFrames.
     */
    public void normalizeFrames() {
        for (int i = 0; i < 10; i++) {
            FramePinData frame = this.pinFrames.get(i);
            if (i < 9) {
                if (frame.roll1.compareTo("123456789:") == 0) {
                    frame.timeB = -1L;
                    frame.timeC = -1L;
                }
                if (frame.roll2.compareTo("123456789:") == 0) {
                    frame.timeC = -1L;
                }
            }
            this.pinFrames.set(i, frame);
        }

        // With twelve entries, entry 9's values are shared out to entries 10 and 11 according to
        // which of its first two pin strings is full. Entries 10 and 11 never keep a timeC.
        if (this.pinFrames.size() == 12) {
            FramePinData f9 = this.pinFrames.get(9);
            FramePinData f10 = this.pinFrames.get(10);
            FramePinData f11 = this.pinFrames.get(11);
            f10.timeC = -1L;
            f11.timeC = -1L;
            // Neither string full: entry 9 keeps timeA and timeB only, and entries 10 and 11 are
            // cleared.
            if (f9.roll1.compareTo("123456789:") != 0 && f9.roll2.compareTo("123456789:") != 0) {
                f9.timeC = -1L;
                f10.timeA = -1L;
                f10.timeB = -1L;
                f11.timeA = -1L;
                f11.timeB = -1L;
            }
            // Only the second string full: entry 9's timeC moves to entry 10's timeA.
            if (f9.roll1.compareTo("123456789:") != 0 && f9.roll2.compareTo("123456789:") == 0) {
                f10.timeA = f9.timeC;
                f10.timeB = -1L;
                f11.timeA = -1L;
                f11.timeB = -1L;
            }
            // Only the first string full: entry 9's timeB and timeC become entry 10's timeA and
            // timeB.
            if (f9.roll1.compareTo("123456789:") == 0 && f9.roll2.compareTo("123456789:") != 0) {
                f10.timeA = f9.timeB;
                f10.timeB = f9.timeC;
                f11.timeA = -1L;
                f11.timeB = -1L;
            }
            // Both full: entry 9's timeB goes to entry 10 and its timeC to entry 11, each as
            // timeA.
            if (f9.roll1.compareTo("123456789:") == 0 && f9.roll2.compareTo("123456789:") == 0) {
                f10.timeA = f9.timeB;
                f10.timeB = -1L;
                f11.timeA = f9.timeC;
                f11.timeB = -1L;
            }
            this.pinFrames.set(10, f10);
            this.pinFrames.set(11, f11);
        }

    }

    /**
     * Clamped, so cursor 30 still reports frame 9.
     */
    public int getCurrentFrame() {
        return getFrameIndex(this.cursor);
    }

    public int getPosition() {
        return this.cursor;
    }

    /**
     * Builds a PinSet for the cursor's frame and ball from that frame's FramePinData and
     * splitVisible; pinFrames must hold that frame.
     */
    public PinSet getCurrentFrameInfo() {
        int frameIndex = getFrameIndex(this.cursor);
        int roll_in_frame = getRollInFrame(this.cursor);
        FramePinData frameData = this.pinFrames.get(frameIndex);

        PinSet frameInfo = new PinSet();
        frameInfo.updatePins(frameIndex, roll_in_frame, frameData, this.splitVisible);
        return frameInfo;
    }

    /**
     * Returns timeA, timeB or timeC according to the cursor's ball. getCellInfo does not clamp, so
     * cursor 30 reads entry 10, which exists only in a list longer than 10.
     */
    public long getCurrentValue() {
        ScoreResult cell = getCellInfo(this.cursor);
        FramePinData frame = this.pinFrames.get(cell.frame);
        switch (cell.roll - 1) {
            case 0:
                return frame.timeA;
            case 1:
                return frame.timeB;
            case 2:
                return frame.timeC;
            default:
                return -1L;
        }
    }

    /**
     * Builds a new pinString builder and new String objects for the marks, and copies every frame
     * entry through its own copy().
     */
    public ScoreData copy() {
        ScoreData d = new ScoreData();
        d.cursor = this.cursor;
        d.complete = this.complete;
        d.pinString = new StringBuilder(this.pinString);
        d.pinMode = this.pinMode;
        d.framesEnabled = this.framesEnabled;
        d.splitVisible = this.splitVisible;
        d.splitString = new String(this.splitString);
        d.flagString = new String(this.flagString);
        for (int i = 0; i < this.pinFrames.size(); i++) {
            d.pinFrames.add(this.pinFrames.get(i).copy());
        }

        for (int i = 0; i < this.scoreFrames.size(); i++) {
            d.scoreFrames.add(this.scoreFrames.get(i).copy());
        }
        return d;
    }

    /**
     * Advances only from a filled cell, then skips up to two ' ' filler cells so the cursor lands
     * on the next frame. Example: from cursor 0 on "X  " it moves to 1, 2, then 3; from cursor 1
     * on "7/ " it moves to 3. From 29 it goes to 30.
     */
    public void moveNext() {
        if (isCurrentFilled()) {
            this.cursor++;
            if (this.cursor < 30 && this.pinString.substring(this.cursor, this.cursor + 1).compareTo(" ") == 0) {
                this.cursor++;
                if (this.pinString.substring(this.cursor, this.cursor + 1).compareTo(" ") == 0) {
                    this.cursor++;
                }
            }

        }
    }

    /**
     * Steps back one cell, then back over up to two ' ' fillers, never below 0. Example: from 3
     * after "X  " it goes to 2, 1, then 0.
     */
    public void movePrevious() {
        if (hasPrevious()) {
            this.cursor--;
            if (hasPrevious() && this.cursor < 30 && this.pinString.substring(this.cursor, this.cursor + 1).compareTo(" ") == 0) {
                this.cursor--;
                if (this.pinString.substring(this.cursor, this.cursor + 1).compareTo(" ") == 0) {
                    this.cursor--;
                }
            }

        }
    }

    /**
     * Frames 0..8 only: pin strings equal to "S" in either case, which addScore writes after a
     * strike or spare, become "".
     */
    public void clearSplitMarks() {
        for (int i = 0; i < 9; i++) {
            FramePinData frame = this.pinFrames.get(i);
            if (frame.roll2.compareToIgnoreCase("S") == 0) {
                frame.roll2 = "";
            }
            if (frame.roll3.compareToIgnoreCase("S") == 0) {
                frame.roll3 = "";
            }
            this.pinFrames.set(i, frame);
        }
    }

    /**
     * Rewrites pinString, flagString and splitString by joining each frame's getNumericScores,
     * getFoulMask and getStrikeMask. scoreFrames must hold ten entries, as rebuildScoreFrames
     * builds.
     */
    public void rebuildFrameStrings() {
        String newString = "";
        this.flagString = "";
        this.splitString = "";
        for (int i = 0; i < 10; i++) {
            FrameScoreData s = this.scoreFrames.get(i);
            newString = newString + s.getNumericScores();
            this.flagString = this.flagString + s.getFoulMask();
            this.splitString = this.splitString + s.getStrikeMask();
        }
        this.pinString = new StringBuilder(newString);
    }

    /**
     * Puts the cursor on the first '?' cell, or on 0 when there is none, and returns it.
     */
    public int moveToFirstUnknown() {
        this.cursor = firstUnknownIndex();
        return this.cursor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of fields written here is the order ScoreData(Parcel) reads them; booleans
        // travel as 1 or 0 ints.
        parcel.writeInt(this.cursor);
        parcel.writeInt(this.complete ? 1 : 0);
        parcel.writeString(this.pinString.toString());
        parcel.writeInt(this.pinMode ? 1 : 0);
        parcel.writeInt(this.framesEnabled ? 1 : 0);
        parcel.writeInt(this.splitVisible ? 1 : 0);
        FramePinData[] fp = new FramePinData[this.pinFrames.size()];
        parcel.writeParcelableArray(this.pinFrames.toArray(fp), flags);
        FrameScoreData[] fs = new FrameScoreData[this.scoreFrames.size()];
        parcel.writeParcelableArray(this.scoreFrames.toArray(fs), flags);
        parcel.writeString(this.splitString);
        parcel.writeString(this.flagString);
    }

    /**
     * Works on a copy: rebuilds its frame list from the strings, calls markRoll on the frame at
     * the cursor with the cursor's ball, then writes the frames back into the copy's strings. This
     * card's strings and lists are left as they were; the caller takes the returned copy.
     */
    public ScoreData splitByScore() {
        ScoreData a = copy();
        a.rebuildScoreFrames();
        int frame = getFrameIndex(a.cursor);
        int pos = getRollInFrame(a.cursor);
        FrameScoreData fs = a.scoreFrames.get(frame);
        fs.markRoll(a.cursor, pos);
        a.rebuildFrameStrings();
        for (int i = 0; i < a.scoreFrames.size(); i++) {
            Log.d("bowlapp", "set_split_by_score_new: " + i + ":" + a.scoreFrames.get(i).getScoreText());
        }
        return a;
    }

    /**
     * Slices each of the three strings into ten three-cell parts, one FrameScoreData per frame;
     * all three strings need at least 30 cells.
     */
    public void rebuildScoreFrames() {
        this.scoreFrames.clear();
        for (int i = 0; i < 10; i++) {
            int pos = i * 3;
            FrameScoreData sf = new FrameScoreData(i, this.pinMode, this.pinString.substring(pos, pos + 3), this.splitString.substring(pos, pos + 3), this.flagString.substring(pos, pos + 3));

            this.scoreFrames.add(sf);
        }
    }

    /**
     * Scores a 30-cell string with every '?' read as '0', so unknown balls add nothing; e.g. a
     * frame "7??" counts as "700". Any other length returns -1. As in calculateScore, the status
     * from computeScore is not checked.
     */
    public static int calcScoreWithZeros(String strPins) {
        ScoreResult cell = new ScoreResult();
        if (strPins.length() != 30) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }
        String strfilled = strPins.replace('?', '0');
        computeScore(strfilled, cell);
        return cell.score;
    }

    /**
     * The card is complete when none of the 30 cells holds '?'.
     */
    public boolean isComplete() {
        boolean bUnfilled = false;
        for (int i = 29; i >= 0; i--) {
            if (this.pinString.charAt(i) == '?') {
                bUnfilled = true;
                break;
            }
        }
        if (!bUnfilled) {
            char cEighteen = this.pinString.charAt(27);
            char cNineteen = this.pinString.charAt(28);
            char cTwenty = this.pinString.charAt(29);
            if (cEighteen == 'X') {
                if (cTwenty == '?') {
                    bUnfilled = true;
                }
            } else if (cNineteen == '/' && cTwenty == '?') {
                bUnfilled = true;
            }
        }
        return !bUnfilled;
    }

    /**
     * Zeroes the targets and stands values that setBoardData writes, for all three balls of every
     * frame.
     */
    public void resetFrameRolls() {
        for (int i = 0; i < this.pinFrames.size(); i++) {
            FramePinData frame = this.pinFrames.get(i);
            frame.targets[0] = 0;
            frame.targets[1] = 0;
            frame.targets[2] = 0;
            frame.stands[0] = 0;
            frame.stands[1] = 0;
            frame.stands[2] = 0;
            this.pinFrames.set(i, frame);
        }
    }

    /**
     * Returns a copy of s with each '?' replaced. In frames 0..8 a first ball becomes "X  ", a
     * second becomes "/ " and a third the pins left. In the last frame the first becomes 'X', the
     * second 'X' after a strike and '/' otherwise, and the third 'X' after '/' or 'X' and '/'
     * after a digit. Example: "7??" becomes "7/ ".
     */
    private static String completeScoreString(String s) {
        String sTrial;
        StringBuilder str = new StringBuilder(s);
        int i = 0;
        while (i < 30) {
            int j = i + 1;
            String cTrial = str.substring(i, j);
            if (cTrial.compareTo("?") == 0) {
                int frame = getFrameIndex(i);
                int roll = getRollInFrame(i);
                String str1Trial = str.substring(frame * 3, (frame * 3) + 1);
                String str2Trial = str.substring((frame * 3) + 1, (frame * 3) + 2);
                if (frame < 9) {
                    if (roll == 0) {
                        //first trial of a frame
                        str.setCharAt(i, 'X');
                        str.setCharAt(i + 1, ' ');
                        str.setCharAt(i + 2, ' ');
                        // Together with the i++ at the end, this skips both filler cells just
                        // written.
                        i += 2;
                    } else if (roll == 1) {
                        //second trial of a frame
                        str.setCharAt(i, '/');
                        str.setCharAt(i + 1, ' ');
                    } else {
                        // Pins left after two digit balls: 10 - 7 - 2 = 1 writes '1'. Two gutters
                        // leave 10, written as ':' to keep a single cell.
                        int pin = 10 - AppUtil.digitAt(str1Trial, 0) - AppUtil.digitAt(str2Trial, 0);
                        String sLast;
                        if (pin != 10) {//1~9
                            sLast = "" + pin;
                            sTrial = StringHelper.replaceAt(str.toString(), i, sLast);
                        } else {
                            sLast = ":";
                            sTrial = StringHelper.replaceAt(str.toString(), i, sLast);
                        }
                        // The builder is replaced because replaceAt worked on a String.
                        str = new StringBuilder(sTrial);
                    }
                } else if (roll == 0) {
                    //first trial of the last frame
                    str.setCharAt(i, 'X');
                } else if (roll == 1) {
                    //second trial of the last frame
                    if (str1Trial.compareTo("X") == 0) {
                        str.setCharAt(i, 'X');
                    } else {
                        str.setCharAt(i, '/');
                    }
                } else if (str2Trial.compareTo("/") == 0 || str2Trial.compareTo("X") == 0) {
                    str.setCharAt(i, 'X');
                } else {
                    //should be number here
                    str.setCharAt(i, '/');
                }
            }
            i++;
        }

        return str.toString();
    }

    /**
     * Puts the strike bonus for the roll at cursor into outRoll1.score: the pins of the next two
     * rolls. Returns -1 when a cell it needs is still '?'. Only a first cell (roll 1) gets a
     * bonus; any other cell leaves the value at 0.
     */
    private int computeFrameScore(int cursor, ScoreResult outRoll1) {
        int score = 0;

        ScoreResult cellNext = new ScoreResult();
        ScoreResult cellNext2 = new ScoreResult();
        ScoreResult cell = getCellInfo(cursor);
        // Frames 0..8: the bonus comes from the following frames' cells.
        if (cell.frame < 9 && cell.roll == 1) {
//1st trial of a frame before the last one
            if (fillRollInfo(1 + cell.frame, cellNext) != 0) {
                return -1;
            }

            if (cellNext.symbol == 'X') {
// next frame is all pins
                int idx2;
                if (cell.frame + 1 != 9) {
                    // next frame is not the last one: use the first trial of the frame after it
                    idx2 = 1 + cell.frame + 1;
                    if (fillRollInfo(idx2, cellNext2) != 0) return -1;
                } else {
                    // next frame is the last one: use its 2nd trial
                    idx2 = 1 + cell.frame;
                    // idx2 is 9 here, so decodeCell reads cell 28, the last frame's second ball.
                    // Example: strikes in frames 8 and 9 with '5' in cell 28 give a bonus of 15.
                    if (decodeCell(idx2, cellNext2) != 0) return -1;
                }
                score += (cellNext.score + cellNext2.score);
            } else {
                //next frame not ALL pins
                if (decodeCell(cell.frame + 1, cellNext2) != 0) return -1;
                // A spare in the next frame makes its two balls worth 10 together, whatever the
                // first was; "X  " followed by "7/ " gives a bonus of 10.
                if (cellNext2.symbol == '/')
                    score = 10;
                else
                    score += (cellNext.score + cellNext2.score);
            }
        }

        // Strike in the last frame: the bonus is cells 28 and 29 of the same frame. "X5/" gives 10
        // and "XX5" gives 15.
        if (cell.frame == 9 && cell.roll == 1) {
            char cSecondTrial, cThirdTrial;

            cSecondTrial = pinString.charAt(cursor + 1);
            cThirdTrial = pinString.charAt(cursor + 2);
            if (cSecondTrial == '?' || cThirdTrial == '?') return -1;

            int n1 = (cSecondTrial == 'X') ? 10 : (cSecondTrial - '0');
            int n2 = 0;
            if (cThirdTrial == '/')
                score = 10;
            else {
                n2 = (cThirdTrial == 'X') ? 10 : (cThirdTrial - '0');
                score += (n1 + n2);
            }
        }

        // A cell that is not a first ball leaves score at 0.
        outRoll1.score = score;
        return 0;
    }

    /**
     * Returns s without the ' ' filler cells of frames 0..8, keeping '?' cells and every
     * last-frame cell. Any length other than 30 gives "". Example: "X  721" followed by the rest
     * becomes "X721" followed by the rest.
     */
    public static String reduceString(String s) {
        String out = "";
        int length = s.length();
        if (length != 30) return "";
        char rollChar = '@';
        char rollChar1 = rollChar;
        char rollChar2 = rollChar;
        for (int i = 0; i < 30; i++) {
            int frame = i / 3;
            int trial = (i % 3) + 1;
            char ch = s.charAt(i);
            String sz = s.substring(i, i + 1);
            if (ch == '?') {
                out += "?";
            } else if (frame < 9) {
                if (trial == 1) {
                    rollChar1 = s.charAt(i);
                }
                if (trial == 2) rollChar2 = s.charAt(i);
                if (ch != ' ') out += sz;
            } else {
                out += sz;
            }
        }
        Log.v("reduced string = ", out);
        return out;
    }

    /**
     * Maps a cursor to a frame and a 1-based roll with no clamp: cursor 29 gives frame 9 roll 3,
     * and cursor 30 gives frame 10 roll 1, unlike toCellInfo.
     */
    public ScoreResult getCellInfo(int cursor) {
        ScoreResult cell = new ScoreResult();
        cell.frame = cursor / 3;
        cell.roll = (cursor % 3) + 1;
        return cell;
    }

    /**
     * Returns false when frames are off. For frame 9 and later it also returns false at cursor 21,
     * and at cursor 20 when neither of the frame's first two pin strings is the full set.
     * Otherwise it returns true.
     */
    private boolean isFrameEditable(int frame) {
        if (!this.framesEnabled) return false;

        FramePinData f = this.pinFrames.get(frame);
        if (frame >= 9) {
            int pos = this.cursor;
            if (pos == 20) {
                if (f.roll1.compareTo("123456789:") != 0 && f.roll2.compareTo("123456789:") != 0) {
                    return false;
                }
            }
            if (pos == 21) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shows splitString as ten three-cell groups framed by '|', 41 characters for a 30-cell
     * string.
     */
    public String getFrameSplitString() {
        StringBuilder localStringBuilder = new StringBuilder("|");
        for (int i = 0; i < 10; i++) {
            if (i < 9) {
                String str2 = this.splitString.substring(i * 3, (i * 3) + 3) + "|";
                localStringBuilder.append(str2);
            } else {
                String str3 = this.splitString.substring(i * 3, (i * 3) + 3) + "|";
                localStringBuilder.append(str3);
            }
        }
        return localStringBuilder.toString();
    }

    /**
     * Clamped mapping with a 1-based roll: cursor 14 gives frame 4 roll 3, cursors 27..29 give
     * frame 9 rolls 1..3, and 30 gives roll 4, the end-of-card case that fillCursorInfo handles.
     */
    public void toCellInfo(int cursor, ScoreResult cell) {
        if (cursor < 27) {
            cell.frame = cursor / 3;
            cell.roll = (cursor % 3) + 1;
        } else {
            cell.frame = 9;
            cell.roll = (cursor - 27) + 1;
        }
    }

    /**
     * Marks one cell 'F' in flagString; cursors outside 0..29 are ignored.
     */
    public void setFlagged(int cursor) {
        if (cursor >= 0 && cursor <= 29) {
            StringBuilder sbFlag = new StringBuilder(this.flagString);
            sbFlag.replace(cursor, cursor + 1, "F");
            this.flagString = sbFlag.toString();
        }
    }

    /**
     * Same framing as getFrameSplitString, but over flagString.
     */
    public String getFlagString() {
        StringBuilder s = new StringBuilder("|");
        for (int i = 0; i < 10; i++) {
            if (i < 9) {
                String s1 = this.flagString.substring((i * 3), (i * 3) + 3) + "|";
                s.append(s1);
            } else {
                String s1 = this.flagString.substring((i * 3), (i * 3) + 3) + "|";
                s.append(s1);
            }
        }
        return s.toString();
    }

    /**
     * Writes '-' into one cell of flagString; cursors outside 0..29 are ignored.
     */
    public void setUnflagged(int cursor) {
        if (cursor >= 0 && cursor <= 29) {
            StringBuilder sbFlag = new StringBuilder(this.flagString);
            sbFlag.replace(cursor, cursor + 1, "-");
            this.flagString = sbFlag.toString();
        }
    }

    /**
     * Reads the frame's first cell: 'X' gives 10 and a digit its value, and symbol keeps the raw
     * cell. Returns -1 for '?' or for a frame outside 0..9.
     */
    private int fillRollInfo(int frameIndex, ScoreResult cell) {
        if (frameIndex < 0 || frameIndex > 9) return -1;

        int offset = frameIndex * 3;
        char ch = this.pinString.charAt(offset);
        if (ch == '?') return -1;

        cell.score = (ch == 'X') ? 10 : ch - '0';
        cell.symbol = ch;
        return 0;
    }

    /**
     * Same result as getFrameIndex(cursor).
     */
    public int getCurrentFrameIndex() {
        int frameidx;
        if (this.cursor < 27) {
            frameidx = this.cursor / 3;
        } else {
            frameidx = 9;
        }
        return frameidx;
    }

    public ScoreData(Parcel in) {
        // Reads fields in the order writeToParcel writes them. Arrays.copyOf turns the
        // Parcelable[] results into typed arrays, and new ArrayLists keep both lists growable.
        this.cursor = in.readInt();
        this.complete = (in.readInt() == 1);
        String str = in.readString();
        this.pinString = new StringBuilder(str);
        this.pinMode = (in.readInt() == 1);
        this.framesEnabled = (in.readInt() == 1);
        this.splitVisible = (in.readInt() == 1);
        Parcelable[] parcelables1 = in.readParcelableArray(FramePinData.class.getClassLoader());
        FramePinData[] f = Arrays.copyOf(parcelables1, parcelables1.length, FramePinData[].class);
        this.pinFrames = new ArrayList<>(Arrays.asList(f));
        Parcelable[] parcelables2 = in.readParcelableArray(FrameScoreData.class.getClassLoader());
        FrameScoreData[] frameScoreDatas = Arrays.copyOf(parcelables2, parcelables2.length, FrameScoreData[].class);
        this.scoreFrames = new ArrayList<>(Arrays.asList(frameScoreDatas));
        this.splitString = in.readString();
        this.flagString = in.readString();
    }

    /**
     * Value of cell 29, the card's last ball: 'X' gives 10 and a digit or ':' its value; returns
     * -1 while the cell is '?'.
     */
    public int getLastRollScore(ScoreResult cell) {
        char current_3 = pinString.charAt(29);
        if (current_3 == '?') return -1;
        cell.score = (current_3 == 'X') ? 10 : (current_3 - '0');
        return 0;
    }

    /**
     * Same lookup as getCurrentValue, for a given cursor.
     */
    public long getValueAt(int cursor) {
        ScoreResult cell = getCellInfo(cursor);
        FramePinData frame = this.pinFrames.get(cell.frame);
        switch (cell.roll - 1) {
            case 0:
                return frame.timeA;
            case 1:
                return frame.timeB;
            case 2:
                return frame.timeC;
            default:
                return -1L;
        }
    }

    /**
     * Returns -1 when the length is not 30 and -2 when any frame cannot be scored yet. On success,
     * score is the total, rollCount counts 'X', '/' and '0'..':' (':' is a 10 on a third ball), and
     * strikeCount counts 'X' and spareCount '/'.
     */
    public static int computeScore(String strRaw, ScoreResult cell) {
        int len = strRaw.length();
        char current_3;

        if (len != 30) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=30");
            return -1;
        }
        // Scores through a temporary card so the method can stay static; only that card's
        // pinString is set.
        ScoreData s = new ScoreData();
        s.pinString = new StringBuilder(strRaw);

        ArrayList<Integer> arrFramescores = s.getCumulativeScores();
        // Fewer than ten running totals means some frame cannot be scored yet.
        if (arrFramescores.size() != 10) {
            return -2;
        }
        cell.score = arrFramescores.get(9);
        cell.rollCount = 0;
        cell.strikeCount = 0;
        cell.spareCount = 0;
        // Filler ' ' and '?' cells are not counted as balls.
        for (int i = 0; i < len; i++) {
            current_3 = strRaw.charAt(i);
            if (current_3 == 'X') {
                cell.rollCount++;
                cell.strikeCount++;
            } else if (current_3 >= '0' && current_3 <= ':')
                cell.rollCount++;
            else if (current_3 == '/') {
                cell.rollCount++;
                cell.spareCount++;
            }
        }
        return 0;
    }

    /**
     * Fills cell for entering the ball at the cursor and returns a pin limit. The limit is 10 for
     * a first ball or a ball after a mark in the last frame, 10 minus the first ball for a second
     * ball, and 10 minus the first two plus one for a third ball; 7 then 2 gives 2. strikeAllowed
     * and spareAllowed say which mark the ball may take.
     */
    public int fillCursorInfo(ScoreResult cell) {
        int rollScore = 0;

        cell.disabled = false;
        toCellInfo(cursor, cell);

        // The last frame's cells decide the cases for its second and third balls.
        char eighteen = pinString.charAt(27);
        char nineteen = pinString.charAt(28);
        char twenty = pinString.charAt(29);
        boolean complete = isComplete();

        // whether the current frame may be edited
        cell.frameEditable = isFrameEditable(getFrameIndex(cursor));
        cell.bothGutters = false;
        cell.inputEnabled = true;

//game complete
        if (complete) {
            if (pinMode) {
                cell.disabled = true;//disable entire score card
            } else {
                cell.disabled = true;
            }
        }

        if (cell.frame < 9) {
            //not last frame
            switch (cell.roll) {
                case 1:
                    rollScore = 10;
                    cell.strikeAllowed = true;
                    cell.spareAllowed = false;
                    break;
                case 2:
                    // Example: a first ball of 7 gives 3.
                    rollScore = 10 - (pinString.charAt(cursor - 1) - '0');
                    cell.strikeAllowed = false;
                    cell.spareAllowed = true;
                    break;
                case 3:
                    rollScore = 10 - (pinString.charAt(cursor - 1) - '0') - (pinString.charAt(cursor - 2) - '0') + 1;
                    cell.strikeAllowed = false;
                    cell.spareAllowed = false;

                    //edge case: the first 2 rolls are both gutter
                    char first = pinString.charAt(cursor - 2);
                    char second = pinString.charAt(cursor - 1);
                    if (first == '0' && second == '0') {
                        cell.bothGutters = true;
                    }
                    break;
                default:
            }
        } else {
            //last frame
            switch (cell.roll) {
                case 1:
                    rollScore = 10;
                    cell.strikeAllowed = true;
                    cell.spareAllowed = false;
                    break;
                case 2:
                    // After a strike the second ball faces all ten pins again and may be a strike.
                    if (eighteen == 'X') {
                        rollScore = 10;
                        cell.strikeAllowed = true;
                        cell.spareAllowed = false;
                    } else {
                        rollScore = 10 - (pinString.charAt(cursor - 1) - '0');
                        cell.strikeAllowed = false;
                        cell.spareAllowed = true;
                    }
                    break;
                case 3:
                    // A strike on the second ball gives the third ball all ten pins again.
                    if (nineteen == 'X') {
                        rollScore = 10;
                        cell.strikeAllowed = true;
                        cell.spareAllowed = false;
                    } else if (nineteen >= '0' && nineteen <= '9') {
                        // Strike, then a digit: the third ball may spare that rack; X then 4 gives
                        // 6.
                        if (eighteen == 'X') {
                            rollScore = 10 - (pinString.charAt(cursor - 1) - '0');
                            cell.strikeAllowed = false;
                            cell.spareAllowed = true;
                        } else {
                            // Open last frame, counted as in frames 0..8: 7 then 2 gives 2.
                            rollScore = 10 - (pinString.charAt(cursor - 1) - '0') - (pinString.charAt(cursor - 2) - '0') + 1;
                            cell.strikeAllowed = false;
                            cell.spareAllowed = false;

                            //edge case: the first 2 rolls are both gutter
                            char first = pinString.charAt(cursor - 2);
                            char second = pinString.charAt(cursor - 1);
                            if (first == '0' && second == '0') {
                                cell.bothGutters = true;
                            }
                        }
                    } else {
                        // Any other second cell, such as a spare, gives the third ball 10 and
                        // allows a strike.
                        rollScore = 10;
                        cell.strikeAllowed = true;
                        cell.spareAllowed = false;
                    }
                    break;
                case 4:
                    // Cursor 30, past the last cell: input stops.
                    cell.inputEnabled = false;
                    cell.disabled = true;
                    cell.strikeAllowed = false;
                    cell.spareAllowed = false;
                    cell.bothGutters = false;
                    break;
                default:
            }
        }
        toCellInfo(cursor, cell);

        return rollScore;
    }

    /**
     * Tests the frame's cells against complete patterns, with ':' counted as a digit. Frames 0..8
     * accept three digits, a digit then '/', or a first 'X' whatever follows. The last frame
     * accepts only the combinations tested below, so a '?' in any of its cells fails.
     */
    public boolean isFrameFilled(int frame) {
        char cFirstTrial = this.pinString.charAt(3 * frame + 0);
        char cSecondTrial = this.pinString.charAt(3 * frame + 1);
        char cThirdTrial = this.pinString.charAt(3 * frame + 2);

        boolean bFirst = (cFirstTrial >= '0') && (cFirstTrial <= ':');
        boolean bSecond = (cSecondTrial >= '0') && (cSecondTrial <= ':');
        boolean bThird = (cThirdTrial >= '0') && (cThirdTrial <= ':');

        if (frame < 9) {
            // Three '?' cells mean the frame has not been started.
            if (cFirstTrial == '?' && cSecondTrial == '?' && cThirdTrial == '?') {
                return false;
            }
            if (bFirst && bSecond && bThird) //3 digits
            {
                return true;
            }

            if (bFirst && cSecondTrial == '/') //digit, /
            {
                return true;
            }
            if (cFirstTrial == 'X') {
                return true;
            }
        } else {
            if (cFirstTrial == '?' && cSecondTrial == '?' && cThirdTrial == '?') {
                return false;
            }

            if (bFirst && bSecond && bThird) //3 digits
            {
                return true;
            }

            if (bFirst && cSecondTrial == '/' && bThird) //digit, /, digit
            {
                return true;
            }
            if (bFirst && cSecondTrial == '/' && cThirdTrial == 'X') //digit, /, X
            {
                return true;
            }
            if (cFirstTrial == 'X' && bSecond && bThird) //X,digit,digit
            {
                return true;
            }
            if (cFirstTrial == 'X' && bSecond && cThirdTrial == '/') //X,digit,/
            {
                return true;
            }
            if (cFirstTrial == 'X' && cSecondTrial == 'X' && bThird) //X,X,digit
            {
                return true;
            }
            if (cFirstTrial == 'X' && cSecondTrial == 'X' && cThirdTrial == 'X') //X,X, X
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows pinString as '|'-framed three-cell groups; splitString is not read here.
     */
    public String getSplitString() {
        StringBuilder localStringBuilder = new StringBuilder("|");
        for (int i = 0; i < 10; i++) {
            if (i < 9) {
                String str2 = this.pinString.substring(i * 3, (i * 3) + 3) + "|";
                localStringBuilder.append(str2);
            } else {
                String str3 = this.pinString.substring(i * 3, (i * 3) + 3) + "|";
                localStringBuilder.append(str3);
            }
        }
        return localStringBuilder.toString();
    }

    /**
     * Loads a 30-cell string, resets the cursor to 0 and recomputes complete; the mark strings and
     * frame lists are left as they are.
     */
    public void loadPinString(String strPin) {
        this.cursor = 0;
        this.pinString = new StringBuilder(strPin);
        this.complete = isComplete();
    }

    /**
     * Joins getRollDisplay for the frame's three cells; cells '7', '2', ':' with no marks give
     * "7210".
     */
    public String getFrameText(int frame) {
        String out = "";
        int idx = frame * 3;
        for (int i = 0; i < 3; i++) {
            out += getRollDisplay(idx + i);
        }
        return out;
    }

    /**
     * Out-of-range requests are ignored. In pin mode on an unfinished card the cursor cannot pass
     * the first '?' cell: with it at 5, a request for 12 lands on 5 and a request for 3 stays at
     * 3.
     */
    public void setPosition(int cursor) {
        int newPos;
        if (cursor < 0 || cursor >= 30) return;
        if (!this.pinMode) {
            this.cursor = cursor;
            return;
        }

        if (isComplete()) {
            this.cursor = cursor;
            return;
        }
        int unknownPos = firstUnknownIndex();
        newPos = cursor;
        if (cursor > unknownPos)
            newPos = unknownPos;
        this.cursor = newPos;
    }

    public void setSplitVisible(boolean split) {
        this.splitVisible = split;
    }

    /**
     * Enters one ball at the cursor. value is the pin string, and getRollSymbol turns it into the
     * cell mark; split_headwork sets or clears the cell's 'F' flag. The mark goes into pinString
     * and the frame's FramePinData gets a pin string. The cursor moves 3 after a strike in frames
     * 0..8, 2 after a spare there, and 1 otherwise. pinFrames must hold the cursor's frame, and
     * the cursor must be below 30.
     */
    public void addScore(String value, boolean split_headwork) {
        int cursorRollIdx = getFrameIndex(this.cursor);
        int rollInFrame = getRollInFrame(this.cursor);
        boolean complete = isComplete();

        String formattedValue = getRollSymbol(value);

// mark or clear the flag of the current roll
        if (split_headwork)
            setFlagged(this.cursor);
        else
            setUnflagged(this.cursor);

        char cFirstChar = formattedValue.charAt(0);

        // ':' counts as a digit: the ten on a third ball.
        boolean bIsDigit = ((cFirstChar >= '0') && (cFirstChar <= ':'));
        boolean bIsSpare = (cFirstChar == '/');
        // Read before anything is written, so it tells whether this ball overwrites an already
        // complete frame.
        boolean bFrameFilled = isFrameFilled(cursorRollIdx);

        FramePinData frame = this.pinFrames.get(cursorRollIdx);

        if (cursorRollIdx < 9) {
// not last frame
            switch (rollInFrame) {
                case 0:
                    if (formattedValue.compareTo("X") == 0) {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        this.pinString.setCharAt(this.cursor + 1, ' ');
                        this.pinString.setCharAt(this.cursor + 2, ' ');

                        // Strike: the first pin string becomes the full set, "S" stands in for the
                        // two later balls, and their filler cells lose any flag.
                        frame.roll1 = "123456789:";
                        frame.roll2 = "S";
                        frame.roll3 = "S";

                        setUnflagged(this.cursor + 1);
                        setUnflagged(this.cursor + 2);

                        this.cursor += 3;
                        break;
                    } else {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll1 = value;
                        // Re-entering the first ball of a complete frame sets its later balls to
                        // '0' with the first ball's pin string, so the frame stays complete.
                        if (bFrameFilled) {
// gutter
                            this.pinString.setCharAt(this.cursor + 1, '0');
                            this.pinString.setCharAt(this.cursor + 2, '0');
                            frame.roll2 = new String(frame.roll1);
                            frame.roll3 = new String(frame.roll1);

                            setUnflagged(this.cursor + 1);
                            setUnflagged(this.cursor + 2);
                        }
                        this.cursor++;
                        break;
                    }
                case 1:
                    // A spare fills the third cell with ' ' and moves the cursor on to the next
                    // frame.
                    if (formattedValue.compareTo("/") == 0) {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        this.pinString.setCharAt(this.cursor + 1, ' ');

                        frame.roll2 = "123456789:";
                        frame.roll3 = "S";

                        this.cursor += 2;
                    } else {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll2 = value;
                        this.cursor++;
                    }
                    // A flagged second ball copies the first ball's pin string over what was just
                    // stored; a flagged third ball copies the second the same way.
                    if (split_headwork) {
                        frame.roll2 = new String(frame.roll1);
                    }
                    break;
                case 2:
                    this.pinString.setCharAt(this.cursor, cFirstChar);
                    frame.roll3 = value;
                    this.cursor++;
                    if (split_headwork) {
                        frame.roll3 = new String(frame.roll2);
                    }
                    break;
            }
        } else {
// last frame
            switch (rollInFrame) {
                case 0:
                    // Last frame, first ball a digit: handled the same way as in frames 0..8.
                    if (bIsDigit) {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll1 = value;
                        if (bFrameFilled) {
//gutter
                            this.pinString.setCharAt(this.cursor + 1, '0');
                            this.pinString.setCharAt(this.cursor + 2, '0');
                            frame.roll2 = new String(frame.roll1);
                            frame.roll3 = new String(frame.roll1);

                            setUnflagged(this.cursor + 1);
                            setUnflagged(this.cursor + 2);
                        }
                        this.cursor++;
                        break;
                    } else {
                        // First ball a strike. The cursor moves only 1, since the last frame has
                        // no filler. A complete frame being re-entered gets '0' later balls and
                        // empty pin strings.
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll1 = "123456789:";
                        if (bFrameFilled) {
//X00,X XX,X0X,X0/
                            this.pinString.setCharAt(this.cursor + 1, '0');
                            this.pinString.setCharAt(this.cursor + 2, '0');
                            frame.roll2 = "";
                            frame.roll3 = "";

                            setUnflagged(this.cursor + 1);
                            setUnflagged(this.cursor + 2);
                        }
                        this.cursor++;
                        break;
                    }
                case 1:
                    // Spare on the second ball; in a re-entered complete frame the third ball
                    // becomes '0'.
                    if (bIsSpare) {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll2 = "123456789:";
                        if (bFrameFilled) {
//X 0/
                            this.pinString.setCharAt(this.cursor + 1, '0');
                            frame.roll3 = "";
                            setUnflagged(this.cursor + 1);
                        }
                        this.cursor++;
                    } else {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll2 = value;
                        this.cursor++;
                        // The cursor has already moved to cell 29, so this writes the third ball.
                        if (bFrameFilled) {
//Strike,00
                            this.pinString.setCharAt(this.cursor, '0');
                            frame.roll3 = new String(frame.roll2);
                            setUnflagged(this.cursor);
                        }
                        // A flagged second ball copies the first ball's pin string unless the
                        // first was the full set.
                        if (split_headwork) {
                            if (frame.roll1.compareTo("123456789:") != 0) {
                                frame.roll2 = new String(frame.roll1);
                            }
                        }
                    }
                    break;
                default:
                    // Third ball; when flagged, it copies the second ball's pin string unless the
                    // second was the full set.
                    if (rollInFrame == 2) {
                        this.pinString.setCharAt(this.cursor, cFirstChar);
                        frame.roll3 = value;
                        this.cursor++;
                        if (split_headwork) {
                            if (frame.roll2.compareTo("123456789:") != 0) {
                                frame.roll3 = new String(frame.roll2);
                            }
                        }
                        break;
                    }
                    break;
            }
        }
        this.pinFrames.set(cursorRollIdx, frame);

        // Split marks are refreshed from this card and the long values normalized after every
        // ball.
        FramePinData.applySplitFlags(this);
        Log.d("bowlapp", "AddScore_pinMode: strSplit = " + this.splitString);
        normalizeFrames();
    }

    /**
     * Display text for one cell. '?' and out-of-range positions give "", ':' shows as "10", and
     * 'X', ' ' and '/' appear as they are. A digit shows the strP glyph at the digit's index when
     * splitString marks the cell 'S', "F" when flagString marks it 'F', and the digit otherwise.
     */
    public String getRollDisplay(int pos) {
        if (pos < 0 || pos > 29) return "";
        String str1 = this.pinString.substring(pos, pos + 1);
        if (str1.compareTo("?") == 0) return "";

        if (str1.compareTo(":") == 0) return "10";

        if (str1.compareTo("X") == 0) return str1;
        if (str1.compareTo(" ") == 0) return str1;
        if (str1.compareTo("/") == 0) return str1;
        if (str1.length() == 0) return str1;
        char cFirstChar = str1.charAt(0);

        if ((cFirstChar >= '0') && (cFirstChar <= ':')) {
            char cSplit = this.splitString.charAt(pos);
            int d = AppUtil.digitAt(str1, 0);
            // Eleven glyphs, one per value 0..10, picked by index d.
            String strP = "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469";

            if (cSplit == 'S') {
                return strP.substring(d, d + 1);
            }
            if (this.flagString.charAt(pos) == 'F') {
                return "F";
            }

            return str1;
        }
        return "";
    }

    public void setPinMode(boolean boolPinMode) {
        this.pinMode = boolPinMode;
    }

    /**
     * Converts a pin string into the cell mark for the cursor's ball. A ball's count is its
     * string's length minus the previous ball's stored string; in frame 3, a first ball "123" and
     * a second "12345" give "2". The full set gives 'X' on a fresh rack and '/' otherwise, and an
     * empty string gives "0".
     */
    public String getRollSymbol(String str) {
        int cursorFrameIdx = getFrameIndex(this.cursor);
        int rollInFrameIdx = getRollInFrame(this.cursor);

        if (str.compareTo("") == 0) return "0";

        if (cursorFrameIdx < 9) {
            // not last frame
            if (rollInFrameIdx == 0) {
                if (str.compareTo("123456789:") == 0)
                    return "X";
                else
                    return "" + str.length();
            } else if (rollInFrameIdx == 1) {
                FramePinData f = this.pinFrames.get(cursorFrameIdx);
                if (str.compareTo("123456789:") == 0) {
                    return "/";
                } else
                    return "" + (str.length() - f.roll1.length());
            } else {
                FramePinData f = this.pinFrames.get(cursorFrameIdx);
                int count = str.length() - f.roll2.length();
                // A count of 10 on a third ball is written ':' to keep a single cell.
                if (count == 10)
                    return ":";
                else
                    return "" + count;
            }
        } else {
//last frame
            if (rollInFrameIdx == 0) {
                if (str.compareTo("123456789:") == 0)
                    return "X";
                else
                    return "" + str.length();
            } else if (rollInFrameIdx == 1) {
                FramePinData f = this.pinFrames.get(cursorFrameIdx);
                boolean bStrike = (f.roll1.compareTo("123456789:") == 0);
                // After a full first pin string, the second ball counts its own length.
                if (bStrike) {
                    if (str.compareTo("123456789:") == 0)
                        return "X";
                    else
                        return "" + str.length();
                } else {
                    if (str.compareTo("123456789:") == 0) {
                        return "/";
                    } else
                        return "" + (str.length() - f.roll1.length());
                }
            } else {
                FramePinData f = this.pinFrames.get(cursorFrameIdx);
                boolean bSpare = (f.roll2.compareTo("123456789:") == 0);
                // After a full second pin string, the third ball counts its own length.
                if (bSpare) {
                    if (str.compareTo("123456789:") == 0)
                        return "X";
                    else
                        return "" + str.length();
                } else {
                    // First pin string full but not the second: the third ball works against the
                    // second ball's rack, so the full set gives '/'.
                    if (f.roll1.compareTo("123456789:") == 0 || f.roll2.compareTo("123456789:") == 0) {
                        if (str.compareTo("123456789:") == 0) {
                            return "/";
                        } else
                            return "" + (str.length() - f.roll2.length());
                    } else {
                        // Neither earlier string full: three balls on one rack, with ':' for ten.
                        int count = str.length() - f.roll2.length();
                        if (count == 10)
                            return ":";
                        else
                            return "" + count;
                    }
                }
            }
        }
    }

    /**
     * Stores the board's startBoard as the target and endBoard as the stand for the cursor's ball.
     * getCellInfo does not clamp, so cursor 30 writes entry 10.
     */
    public void setBoardData(BoardData board) {
        ScoreResult cell = getCellInfo(cursor);
        FramePinData frame = this.pinFrames.get(cell.frame);
        switch (cell.roll - 1) {
            case 0:
                frame.targets[0] = board.startBoard;
                frame.stands[0] = board.endBoard;
                break;
            case 1:
                frame.targets[1] = board.startBoard;
                frame.stands[1] = board.endBoard;
                break;
            case 2:
                frame.targets[2] = board.startBoard;
                frame.stands[2] = board.endBoard;
                break;
        }
        this.pinFrames.set(cell.frame, frame);
    }

    /**
     * Writes timeA, timeB or timeC for the cursor's ball.
     */
    public void setValueAtCursor(long value) {
        ScoreResult cell = getCellInfo(cursor);
        FramePinData frame = this.pinFrames.get(cell.frame);

        switch (cell.roll - 1) {
            case 0:
                frame.timeA = value;
                break;
            case 1:
                frame.timeB = value;
                break;
            case 2:
                frame.timeC = value;
                break;
        }
        this.pinFrames.set(cell.frame, frame);
    }

    /**
     * Every frame gets value in timeA and timeC, and value2nd in timeB unless value2nd is -1, in
     * which case timeB also gets value.
     */
    public void setAllValues(long value, long value2nd) {
        for (int i = 0; i < this.pinFrames.size(); i++) {
            FramePinData frame = this.pinFrames.get(i);
            if (i < 9) {
                frame.timeA = value;
                if (value2nd == -1L)
                    frame.timeB = value;
                else
                    frame.timeB = value2nd;
                frame.timeC = value;
            } else {
                frame.timeA = value;
                if (value2nd == -1L)
                    frame.timeB = value;
                else
                    frame.timeB = value2nd;
                frame.timeC = value;
            }

            this.pinFrames.set(i, frame);
        }
    }

    /**
     * Like splitByScore, works on a copy. FrameScoreData.setScore enters str for the cursor's ball
     * and returns the new cursor, then the copy's strings are rebuilt from its frames. This card
     * is left unchanged.
     */
    public ScoreData addScoreByString(String str) {
        ScoreData d = copy(); //recalculate split, flag
        d.rebuildScoreFrames();
        int frameIdx = getFrameIndex(d.cursor);
        int rollInFrame = getRollInFrame(d.cursor);

        FrameScoreData fs = d.scoreFrames.get(frameIdx);

        d.cursor = fs.setScore(rollInFrame, str, d.cursor);
        d.rebuildFrameStrings();
        for (int i = 0; i < d.scoreFrames.size(); i++) {
            Log.d("bowlapp", "AddScore_byString_new: " + i + ":" + d.scoreFrames.get(i).getScoreText());
        }

        return d;
    }
}
