/*
 * Holds one bowling game: a score code read after ScoreData.normalizeScore, with three characters
 * per frame and frame 10 at positions 27 to 29, plus a parallel split-mark string and foul-mark
 * string indexed the same way, and a list of FramePinData that has up to two bonus frames at
 * indices 10 and 11. The count, flag and format methods all walk that normalized code alongside
 * splitString and foulString. The frame methods index pinFrames directly, so buildFrames must
 * create the entries first. writeToParcel and the Parcel constructor must move fields in the same
 * order.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.AppUtil;
import app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

//Game info
public class GameData implements Parcelable {
    /**
     * Android log tag used by logFrames and updateSplitsFromString; it is public, static and not
     * final, so any caller can change it.
     */
    public static String logTag = "bowlapp";
    /**
     * Score and split strings equal to this value mean a game with no balls entered; isEmptyGame,
     * updateBonusType, updateSplitsFromString and updateFrameBalls all test against it.
     */
    public final static String emptyGame = ScoreConstants.EMPTY_GAME;
    public int recordId;        //unique id
    public int summaryId;       //summary ID
    /**
     * The constructors that take a timestamp treat it as seconds and multiply by 1000, the Parcel
     * constructor keeps the stored value, and getSeconds divides by 1000 again.
     */
    public double timestamp;    //ms since 1970
    public String scoreCode;    // score code
    public int total;           //total score
    public int laneNo;          //lane no
    public int bowlerNo;        //bowler no
    public boolean finished;    //finished or not
    public int strikeCount;     //strike count
    public int spareCount;      //spare count
    public int openCount;       //open frame count
    public int pinTotal;        //pin total

    public ArrayList<String> names;     //bowler names
    public ArrayList<FramePinData> pinFrames;       // frame ball and pin status in game
    public long rowId;                 // row id

    /**
     * An 'S' at a ball position marks a split on that ball. formatBall, formatFrame,
     * countOpenFrames and countSpareConversions read it at the same index as the score code.
     */
    public String splitString;          //string with S (split) and - space

    /**
     * updateBonusType sets 0 instead when the score code equals emptyGame.
     */
    public int bonusType;      //10-> no bonus frame, 11->bonus frame 1 ball, 12-> bonus frame 2 balls
    /**
     * Set by updateStrikeOrSpareFlag: true only when each of the ten frames has 'X' first or '/'
     * second.
     */
    public boolean strikeOrSpareOnly;

    public String note;
    /**
     * An 'F' at a ball position marks a foul; formatBall and formatFrame show 'F' there in place
     * of the pin count.
     */
    public String foulString;
    public int foulCount;
    /**
     * Set only by countSpares, to the countSpareConversions result.
     */
    public int splitCount;
    public int extraValue;

    /**
     * pinFrames starts empty, and buildFrames must fill it before any frame method runs. rowId
     * starts at -1, while the ids, timestamp, total and pinTotal keep Java's 0 default.
     */
    public GameData() {
        names = new ArrayList<String>();
        pinFrames = new ArrayList<>();
        scoreCode = ScoreConstants.DEFAULT_SCORE_CODE;

        finished = false;
        strikeCount = 0;
        spareCount = 0;
        openCount = 0;

        rowId = -1;
        splitString = ScoreData.DEFAULT_MARKS;

        bonusType = 10;
        strikeOrSpareOnly = false;
        note = "";
        foulString = ScoreData.DEFAULT_MARKS;
        foulCount = 0;
        splitCount = 0;
        extraValue = 0;
    }

    /**
     * The timestamp argument is in seconds. The strike, spare and open counts and rowId keep the 0
     * default, unlike the -1 rowId of the no-argument constructor.
     */
    public GameData(int summaryId, double timestamp, String scoreCode, int total, int laneNo, int bowlerNo) {
        names = new ArrayList<String>();
        pinFrames = new ArrayList<>();

        this.summaryId = summaryId;
        this.timestamp = timestamp * 1000;  //from second to ms
        this.scoreCode = scoreCode;
        this.total = total;
        this.laneNo = laneNo;
        this.bowlerNo = bowlerNo;

        finished = false;
        splitString = ScoreData.DEFAULT_MARKS;

        bonusType = 10;

        strikeOrSpareOnly = false;
        note = "";
        foulString = ScoreData.DEFAULT_MARKS;
        foulCount = 0;
        splitCount = 0;
        extraValue = 0;
    }

    /**
     * Same as the six-argument constructor, but it also takes the strike, spare and open counts;
     * the timestamp is again in seconds.
     */
    public GameData(int summaryId, double timestamp, String score_code, int total, int lane_no, int bowler_no, int strikeCount, int spareCount, int openCount) {
        this.names = new ArrayList<String>();
        this.pinFrames = new ArrayList<>();

        this.summaryId = summaryId;
        this.timestamp = timestamp * 1000;
        this.scoreCode = score_code;
        this.total = total;
        this.laneNo = lane_no;
        this.bowlerNo = bowler_no;
        this.strikeCount = strikeCount;
        this.spareCount = spareCount;
        this.openCount = openCount;

        finished = false;
        splitString = ScoreData.DEFAULT_MARKS;

        bonusType = 10;

        strikeOrSpareOnly = false;

        note = "";
        foulString = ScoreData.DEFAULT_MARKS;
        foulCount = 0;
        splitCount = 0;
        extraValue = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    public GameData(Parcel in) {
        names = new ArrayList<String>();
        pinFrames = new ArrayList<>();

        recordId = in.readInt();
        summaryId = in.readInt();
        timestamp = in.readDouble();
        scoreCode = in.readString();
        total = in.readInt();
        laneNo = in.readInt();
        bowlerNo = in.readInt();
        finished = in.readByte() != 0;
        strikeCount = in.readInt();
        spareCount = in.readInt();
        openCount = in.readInt();

        String[] tempstring = in.createStringArray();
        names = new ArrayList<String>(Arrays.asList(tempstring));

        // readParcelableArray returns Parcelable[], so Arrays.copyOf with FramePinData[].class
        // creates a typed array before it is wrapped into the list.
        Parcelable[] tempparcel = in.readParcelableArray(FramePinData.class.getClassLoader());
        FramePinData[] temptest2 = Arrays.copyOf(tempparcel, tempparcel.length, FramePinData[].class);
        pinFrames = new ArrayList<>(Arrays.asList(temptest2));

        rowId = in.readLong();
        pinTotal = in.readInt();
        splitString = in.readString();
        bonusType = in.readInt();

        // Read as an int (1 for true) because writeToParcel writes this flag as an int, while
        // finished travels as a byte.
        int tempint = in.readInt();
        strikeOrSpareOnly = (tempint == 1);
        note = in.readString();
        foulString = in.readString();
        foulCount = in.readInt();
        splitCount = in.readInt();
        extraValue = in.readInt();
    }

    /**
     * Writes one debug line per entry in pinFrames, bonus frames included, with a 1-based frame
     * number.
     */
    public void logFrames(String tag) {
        for (int i = 0; i < pinFrames.size(); i++) {
            FramePinData f = pinFrames.get(i);

            Log.d(logTag, tag + ": id=" + f.id + ", summary_id=" + f.summaryId + ", game_id=" + f.gameId + ", frame=" + (i + 1) + ", split_support=" + f.splitSupport + ", split=" + f.split + ", conv=" + f.splitConv + ", ball1s=" + f.ball1 + "," + f.ball2 + ", s1ot='" + f.roll1 + "','" + f.roll2 + "','" + f.roll3 + "'");
        }
    }

    /**
     * Reads frame 10's first two balls at positions 27 and 28. For example, "XX" gives 12 (two
     * bonus balls, each in its own frame), "X7" gives 11, "9/" gives 11 and "81" gives 10. The
     * string must be at least 29 characters long.
     */
    private int bonusTypeOf(String score3) {
        int bonusType = 0;

        char f10_b1 = score3.charAt(27);
        char f10_b2 = score3.charAt(28);

        bonusType = 10;
        if (f10_b1 == 'X') {
            bonusType = 11;
            if (f10_b2 == 'X') {
                bonusType = 12;
            }
        } else {
            if (f10_b2 == '/') {
                bonusType = 11;
            } else {
                bonusType = 10;
            }
        }
        return bonusType;
    }

    //[1]. frames 1-9: if pins1 is "123456789:", clear value2 -> -1
    //[2]. frame 10: if pins1 and pins2 are set and not "123456789:", clear value3 -> -1
    public void normalizeFrames() {
        // Expects at least ten entries in pinFrames. Time values set to -1 are the same as the
        // default that getFrameValue returns for a roll index other than 0 to 2.
        for (int i = 0; i < 10; i++) {
            FramePinData pin_data = pinFrames.get(i);

            //[1]
            if (i < 9) {
                if (pin_data.roll1.compareTo("123456789:") == 0) {
                    pin_data.timeB = -1;
                }
            }
            //[2]
            if (i == 9) {
                // "?" is excluded alongside "123456789:", so a frame 10 whose first or second roll
                // is "?" keeps its timeC.
                if ( (pin_data.roll1.compareTo("123456789:") != 0) && (pin_data.roll2.compareTo("123456789:") != 0)   &&  (pin_data.roll1.compareTo("?") != 0) && (pin_data.roll2.compareTo("?") != 0) ) {
                    pin_data.timeC = -1;
                }
            }
            pinFrames.set(i, pin_data);
        }

        //copy the bonus values of frame 10 into the bonus frames
        if (pinFrames.size() == 12) {
            FramePinData fp10 = pinFrames.get(9);
            FramePinData fp11 = pinFrames.get(10);
            FramePinData fp12 = pinFrames.get(11);
            // Bonus frames hold at most two balls here, so their third time is always cleared
            // before the branches run.
            fp11.timeC = -1;
            fp12.timeC = -1;

            if ((fp10.roll1.compareTo("123456789:") != 0) && (fp10.roll2.compareTo("123456789:") != 0)  ) {
                fp10.timeC = -1;
                fp11.timeA=-1;
                fp11.timeB=-1;
                fp12.timeA=-1;
                fp12.timeB=-1;
            }
            if ((fp10.roll1.compareTo("123456789:") != 0) && (fp10.roll2.compareTo("123456789:") == 0)  ) {
                fp11.timeA = fp10.timeC;
                fp11.timeB=-1;
                fp12.timeA=-1;
                fp12.timeB=-1;
            }
            if ((fp10.roll1.compareTo("123456789:") == 0) && (fp10.roll2.compareTo("123456789:") != 0)  ) {
                fp11.timeA = fp10.timeB;
                fp11.timeB=fp10.timeC;
                fp12.timeA=-1;
                fp12.timeB=-1;
            }
            if ((fp10.roll1.compareTo("123456789:") == 0) && (fp10.roll2.compareTo("123456789:") == 0)  ) {
                fp11.timeA = fp10.timeB;
                fp11.timeB=-1;
                fp12.timeA=fp10.timeC;
                fp12.timeB=-1;
            }

            pinFrames.set(10, fp11);
            pinFrames.set(11, fp12);
        }
    }

    /**
     * Counts every 'F' across the whole foul string, bonus positions included, and starts from
     * zero so repeated calls do not add up.
     */
    public void countFouls() {
        foulCount=0;
        for (int i = 0; i < foulString.length(); i++) {
            if (foulString.charAt(i) =='F') {
                foulCount++;
            }
        }
    }

    //sum of the first-ball pins of each frame
    public void computePinTotal() {
        // Adds only each frame's first ball at index*3: 'X' counts as 10, a digit as its value,
        // and anything else adds nothing. For example, first balls X, 7 and '-' followed by seven
        // 9s give 10+7+0+63 = 80. Second balls and bonus balls are never added.
        this.pinTotal = 0;
        String normal_str = ScoreData.normalizeScore(scoreCode);
        for (int index = 0; index < 10; index++) {
            char char1 = normal_str.charAt(index * 3);

            if (char1 == 'X') {
                pinTotal += 10;
            } else if (char1 >= '0' && char1 <= '9') {
                pinTotal += (char1 - '0');
            }
        }
    }

    /**
     * balls is an absolute ball position from 0 to 29; anything outside that range returns "". A
     * foul mark takes priority over both ':' and a split, so a fouled ball always shows "F".
     */
    public String formatBall(String pins, String splits, int balls) {
        if ((balls<0) || (balls>29)) {
            return "";
        }
        // '?' becomes a space only in the pin string. splits and foulString are read raw and must
        // be at least balls+1 characters long.
        String src = pins.replace("?", " ");
        String str= src.substring(balls,balls+1);

        if (foulString.charAt(balls)=='F')
        {
            return "F";
        }

        if (str.compareTo(":") == 0) { //":"=>"10"
            return "10";
        }

        if (splits.charAt(balls)=='S')  //split+number
        {   //get number @ balls
            int num= AppUtil.parseInt(src.substring(balls, balls + 1),0);
            // Picks the circled digit at index num, from circled zero up to circled ten, so a
            // split 7 shows as circled 7.
            return  "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469".substring(num,num+1);
        }

        return str;
    }

    /**
     * Builds "a b c" for frame 0 to 9 from positions frame*3 to frame*3+2, with ':' shown as "10".
     * Split marks then replace characters 0, 2 and 4 with circled digits, and foul marks run last,
     * so 'F' overwrites a circled digit. For example, pins "7/-" with no marks give "7 / -".
     */
    public  String formatFrame(String pins, String splits, int frame)
    {
        if ((frame<0) || (frame>9)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String src = pins.replace("?", " ");

        String str1, str2, str3;
        int begin=frame*3;
        str1 = src.substring(begin+0, begin+1);
        str2 = src.substring(begin+1, begin+2);
        str3 = src.substring(begin+2, begin+3);

        // ":" -> "10"
        str1 = (str1.compareTo(":")==0)?"10":str1;
        str2 = (str2.compareTo(":")==0)?"10":str2;
        str3 = (str3.compareTo(":")==0)?"10":str3;
        sb.append(str1+" "+str2+" "+str3);

        // make split and convert to circle numbers
        char s1,s2,s3;
        s1=splits.charAt(begin+0);
        s2=splits.charAt(begin+1);
        s3=splits.charAt(begin+2);

        if (s1=='S')
        {
            int num= AppUtil.parseInt(src.substring(begin, begin+1),0);
            sb.replace(0,1,"\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469".substring(num,num+1));
        }
        if (s2=='S')
        {
            int num= AppUtil.parseInt(src.substring(begin+1, begin+2),0);
            sb.replace(2,3,"\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469".substring(num,num+1));
        }
        if (s3=='S')
        {
            int num= AppUtil.parseInt(src.substring(begin+2, begin+3),0);
            sb.replace(4,5,"\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469".substring(num,num+1));
        }

        // make foul marks
        char f1,f2,f3;
        f1=foulString.charAt(begin+0);
        f2=foulString.charAt(begin+1);
        f3=foulString.charAt(begin+2);

        if (f1=='F')
        {
            sb.replace(0,1,"F");
        }
        if (f2=='F')
        {
            sb.replace(2,3,"F");
        }
        if (f3=='F')
        {
            sb.replace(4,5,"F");
        }

        return sb.toString();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Skips games whose split string equals emptyGame. Otherwise it keeps the first 29 marks and
     * forces position 29 to '-', so a mark on the last ball is never applied. Needs at least 11
     * frames, and needs ball2 filled (by updateFrameBalls) for conversions to be detected.
     */
    public void updateSplitsFromString() {
        if (splitString.compareTo(emptyGame) == 0) {    //empty score
            return;
        }
        String new_split_string = splitString.substring(0, 29) + "-";   //last char replaced by '-'

        //clear all splits and conversion flags
        for (int i = 0; i < pinFrames.size(); i++) {
            FramePinData pin_data = pinFrames.get(i);
            pin_data.split = 0;
            pin_data.splitConv = 0;
            pinFrames.set(i, pin_data);
        }

        Log.d(logTag, "update_split_from_strSplit_in_pinFrameList: size=" + pinFrames.size());
        //compute splits and conversions
        for (int i = 0; i < 10; i++) {
            FramePinData pin_data = pinFrames.get(i);
            Character tempchar = new_split_string.charAt(i * 3);

            // Only the first-ball mark of each frame sets split, and the frame counts as converted
            // when its second ball is '/'.
            if (tempchar == 'S') {
                pin_data.split = 1;
                if (pin_data.ball2.compareTo("/") == 0) {
                    pin_data.splitConv = 1;
                }
            }
            pinFrames.set(i, pin_data);
        }

        //first bonus frame
        FramePinData fd10 = pinFrames.get(10);
        // The first bonus frame takes its split from position 28, frame 10's second ball, which
        // holds the first bonus ball after a strike.
        if (new_split_string.charAt(28) == 'S') {
            fd10.split = 1;
            if (fd10.ball2.compareTo("/") == 0) {
                fd10.splitConv = 1;
            }
        }
        pinFrames.set(10, fd10);
    }

    /**
     * Joins the ten formatFrame results with bars, e.g. "|X  |7 / -|...|", starting and ending
     * with '|'.
     */
    public String  formatFrames() {
        String normal_score_string = ScoreData.normalizeScore(scoreCode);
        String temp = "|";
        for (int i = 0; i < 10; i++) {
            temp += formatFrame(normal_score_string, splitString,i)+"|";
        }
       return temp;
    }

    /**
     * Checks only the ten regular frames and scans them all without stopping early; returns true
     * if any hasSplitMarks.
     */
    public boolean anyFrameFlagged() {
        boolean value = false;
        for (int i = 0; i < 10; i++) {
            FramePinData fpd = pinFrames.get(i);
            if (fpd.hasSplitMarks()) {
                value =true;
            }
        }

        return value;
    }

    /**
     * Covers every entry, bonus frames included. The non-short-circuit & calls hasNoTargets on
     * each frame, and an empty list returns true.
     */
    public boolean allFramesFlagged(){
        boolean ok=true;
        for (int i=0;i<pinFrames.size();i++)
        {
            FramePinData fpd=pinFrames.get(i);
            ok = ok & fpd.hasNoTargets();
        }
        return ok;
    }

    /**
     * Ignores case, while updateBonusType and updateSplitsFromString compare case-sensitively with
     * compareTo.
     */
    public boolean isEmptyGame() {
        return (scoreCode.compareToIgnoreCase(emptyGame) == 0);
    }

    /**
     * Returns a new list of each frame's copy() result, so adding or removing entries does not
     * touch pinFrames.
     */
    public ArrayList<FramePinData> copyFrames() {
        ArrayList<FramePinData> list = new ArrayList<>();
        for (FramePinData fp : pinFrames) {
            list.add(fp.copy());
        }
        return list;
    }

    /**
     * Field order here must match the Parcel constructor exactly; both booleans are written as
     * numbers, finished as a byte and strikeOrSpareOnly as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeInt(summaryId);
        dest.writeDouble(timestamp);
        dest.writeString(scoreCode);
        dest.writeInt(total);
        dest.writeInt(laneNo);
        dest.writeInt(bowlerNo);
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeInt(strikeCount);
        dest.writeInt(spareCount);
        dest.writeInt(openCount);
        dest.writeStringArray(names.toArray(new String[names.size()]));

        dest.writeParcelableArray(pinFrames.toArray(new FramePinData[pinFrames.size()]), flags);

        dest.writeLong(rowId);
        dest.writeInt(pinTotal);
        dest.writeString(splitString);
        dest.writeInt(bonusType);
        dest.writeInt((strikeOrSpareOnly) ? 1 : 0);
        dest.writeString(note);
        dest.writeString(foulString);
        dest.writeInt(foulCount);
        dest.writeInt(splitCount);
        dest.writeInt(extraValue);
    }

    /**
     * Android requires this static CREATOR field to rebuild GameData objects from a Parcel.
     */
    public static final Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel in) {
            return new GameData(in);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };

    //number of frames that are "/"
    public int countSpares() {
        // Counts '/' at each frame's second position only, so a spare made with frame 10's bonus
        // ball at position 29 is not counted. For example, frames "7/", "X" and "8/" with seven
        // open frames give 2.
        String normal_score_str = ScoreData.normalizeScore(scoreCode);
        StringBuilder sb = new StringBuilder(normal_score_str);
        int spare_count = 0;
        for (int i = 0; i < 10; i++) {
            if (sb.charAt(i * 3 + 1) == '/') {
                spare_count++;
            }
        }

        //count spares whose first ball is not a split
        splitCount = countSpareConversions();

        return spare_count;
    }

    //number of frames that are not strike
    public int countNonStrikes() {
        // Counts frames 1 to 10 whose first ball is not 'X'; a perfect game gives 0 and all-open
        // frames give 10.
        String normal_score_str = ScoreData.normalizeScore(scoreCode);
        StringBuilder sb = new StringBuilder(normal_score_str);
        int cnt = 0;
        for (int i = 0; i < 10; i++) {
            if (sb.charAt(i * 3) != 'X') {
                cnt ++;
            }
        }
        return cnt;
    }

    //number of non-strike frames whose first ball is not a split
    public int countOpenFrames() {
        // Spares are included because only the first ball is tested. For example, "7/" with no
        // split mark counts, while "7/" with 'S' at its first position and "X" do not.
        String normal_score_str = ScoreData.normalizeScore(scoreCode);
        StringBuilder sb = new StringBuilder(normal_score_str);
        int cnt=0;

        for (int i=0;i<10;i++ ) {
            char char1=sb.charAt(i*3+0);
            char char2=sb.charAt(i*3+1);

            char split1 = splitString.charAt(i*3+0);

            if ((char1!='X') && (split1!='S')) {
                cnt ++ ;
            }
        }
        return cnt;
    }

    /**
     * Starts true and ANDs in each frame, so one frame such as "9-", with neither 'X' first nor
     * '/' second, leaves the flag false.
     */
    public void updateStrikeOrSpareFlag() {
        String normal_score_str = ScoreData.normalizeScore(scoreCode);
        strikeOrSpareOnly = true;
        for (int i = 0; i < 10; i++) {
            char char1 = normal_score_str.charAt(i * 3);
            char char2 = normal_score_str.charAt(i * 3 + 1);

            if ((char1 != 'X') && (char2 != '/')) {
                strikeOrSpareOnly = strikeOrSpareOnly & false;
            } else {
                strikeOrSpareOnly = strikeOrSpareOnly & true;
            }
        }
    }

    public void updateBonusType() {
        if (scoreCode.compareTo(emptyGame) == 0) {       //empty game
            bonusType = 0;
        } else {
            // Any other code goes through bonusTypeOf, giving 10, 11 or 12.
            bonusType = bonusTypeOf(ScoreData.normalizeScore(scoreCode));
        }
    }

    /**
     * Hands the normalized code to a fresh ScoreData marked complete and returns its
     * countOpenFrames result; no field of this object changes.
     */
    public int calcScore() {
        String norm_str = ScoreData.normalizeScore(scoreCode);
        ScoreData sd = new ScoreData();
        sd.complete = true;
        sd.pinString = new StringBuilder(norm_str);
        return sd.countOpenFrames();
    }

    //get value of frame, given absolute ball number
    public long getFrameValue (int balls) {
        int frm=ScoreData.getFrameIndex(balls);
        int b=ScoreData.getRollInFrame(balls);

        long rtn=-1L;
        FramePinData fd=pinFrames.get(frm);
        switch (b)
        {
            case 0: rtn=fd.timeA;
                break;
            case 1: rtn=fd.timeB;
                break;
            case 2: rtn=fd.timeC;
                break;
        }
        return rtn;
    }

    /**
     * Only stores the values; counts, flags, bonusType and pinTotal are not recomputed.
     */
    public void setGameInfo(String score_code, int total_score, int lane_no, int bowler_no) {
        this.scoreCode =score_code;
        this.total = total_score;
        this.laneNo = lane_no;
        this.bowlerNo = bowler_no;
    }

    /**
     * Has three effects. With normalizeFrames and no bonus frame, it appends 12 new frames without
     * clearing, so a non-empty list grows past 12. With normalizeFrames and a bonus frame, it acts
     * only on exactly 10 frames, adding indices 10 and 11 and setting split support 1 on all of
     * them. Without normalizeFrames but with a bonus frame, it blanks the ball and roll strings of
     * frames 10 and 11, which must exist.
     */
    public void buildFrames( boolean has_bonus_frame, boolean normalizeFrames, int split_support) {
        if (normalizeFrames) {
            if (has_bonus_frame == false) {
                for (int i = 0; i < 12; i++) {
                    FramePinData pin_data = new FramePinData(recordId, summaryId, i, split_support);
                    pinFrames.add(pin_data);
                }
            } else {
                if (pinFrames.size() == 10) {   //add frame 10,11
                    for (int i = 10; i < 12; i++) {
                        FramePinData fd10 = new FramePinData(recordId, summaryId, i, 1);
                        pinFrames.add(fd10);
                    }
                    //convert frame 0-9 to splitsupport
                    for (int i = 0; i < 10; i++) {
                        FramePinData pin_data = pinFrames.get(i);
                        pin_data.splitSupport = 1;
                        pinFrames.set(i, pin_data);
                    }
                }
            }
        } else {
            if (has_bonus_frame == true) {
                for (int i = 10; i < 12; i++) {
                    FramePinData pinData = pinFrames.get(i);
                    pinData.ball1 = "";
                    pinData.ball2 = "";
                    pinData.roll1 = "";
                    pinData.roll2 = "";
                    pinData.roll3 = "";
                    pinFrames.set(i, pinData);
                }
            }
        }
    }

    //Get ball from score_code
    //update_frame_pins : clear ball1, ball2.  append ball1,ball2.
    public void updateFrameBalls(boolean has_bonus_frame, boolean split_support) {
        //empty score
        String norm_str = ScoreData.normalizeScore(scoreCode);
        // Compares the normalized code with emptyGame, so an empty game leaves ball1 and ball2
        // untouched.
        if(norm_str.compareTo(GameData.emptyGame)==0)
        {
            return;
        }
        // Every frame is cleared first, so bonus frames that this game does not use end up blank.
        for (int i = 0; i < pinFrames.size(); i++) {
            FramePinData pin_data = pinFrames.get(i);
            pin_data.ball1 = "";
            pin_data.ball2 = "";
            pinFrames.set(i, pin_data);
        }

        int bt = bonusTypeOf(norm_str);
        char char1_f10 = norm_str.charAt(27);
        char char2_f10 = norm_str.charAt(28);

        for (int i = 0; i < 10; i++) {
            FramePinData pin_data = pinFrames.get(i);
            if (i < 9) {
                pin_data.ball1 = norm_str.substring(3 * i, 3 * i + 1);
                pin_data.ball2 = norm_str.substring(3 * i + 1, 3 * i + 2);
            } else {
                // After a strike in frame 10 only "X" stays there, and the following balls go to
                // the bonus frames below.
                if (char1_f10 != 'X') {
                    pin_data.ball1 = norm_str.substring(3 * i, 3 * i + 1);
                    pin_data.ball2 = norm_str.substring(3 * i + 1, 3 * i + 2);
                } else {
                    pin_data.ball1 = "X";
                }
            }
            pinFrames.set(i, pin_data);
        }

        //get bonus frames
        if (bt == 11) {
            FramePinData pin_data = pinFrames.get(10);
            if (char1_f10 == 'X') {
                pin_data.ball1 = norm_str.substring(28, 29);
                pin_data.ball2 = norm_str.substring(29, 30);
            } else {
                pin_data.ball1 = norm_str.substring(29, 30);
            }
            pinFrames.set(10, pin_data);
        } else if (bt == 12) {
            FramePinData pin_data = pinFrames.get(10);
            pin_data.ball1 = norm_str.substring(28, 29);
            pinFrames.set(10, pin_data);

            pin_data = pinFrames.get(11);
            pin_data.ball1 = norm_str.substring(29, 30);
            pinFrames.set(11, pin_data);
        }

        //if has_bonus_frame is true, copy the pins of frame 10 into the bonus frames
        if (has_bonus_frame) {
            FramePinData fd10 = pinFrames.get(9);
            if (bt == 12) {
                FramePinData fd11 = pinFrames.get(10);
                FramePinData fd12 = pinFrames.get(11);

                fd11.roll1 = fd10.roll2;
                fd11.targets[0] = fd10.targets[1];
                fd11.stands[0] = fd10.stands[1];
                pinFrames.set(10, fd11);

                fd12.roll1 = fd10.roll3;
                fd12.targets[0] = fd10.targets[2];
                fd12.stands[0] = fd10.stands[2];
                pinFrames.set(11, fd12);
            } else if (bt == 11) {

                // When roll2 equals "123456789:", only the third roll moves, into frame 11's first
                // slot; otherwise the second and third rolls fill frame 11's two slots.
                if (fd10.roll2.compareTo("123456789:") == 0) {

                    FramePinData fd11 = pinFrames.get(10);
                    fd11.roll1 = fd10.roll3;
                    fd11.targets[0] = fd10.targets[2];
                    fd11.stands[0] = fd10.stands[2];
                    pinFrames.set(10, fd11);
                } else {    //regular bonus frame in fd10
                    FramePinData fd11 = pinFrames.get(10);
                    fd11.roll1 = fd10.roll2;
                    fd11.roll2 = fd10.roll3;

                    fd11.targets[0] = fd10.targets[1];
                    fd11.stands[0] = fd10.stands[1];
                    fd11.targets[1] = fd10.targets[2];
                    fd11.stands[1] = fd10.stands[2];
                    pinFrames.set(10, fd11);
                }
            }
        }
    }

    //number of spares whose first ball is not a split
    public int countSpareConversions() {
        // Counts frames with '/' second and no 'S' at the first position. For example, "7/"
        // unmarked counts 1, and the same frame with a split mark counts 0.
        String norm_str= ScoreData.normalizeScore(scoreCode);
        StringBuilder sb = new StringBuilder(norm_str);
        int cnt = 0;

        for (int i = 0; i < 10; i++) {

            char char2 = sb.charAt(i * 3 + 1);
            char split1 = splitString.charAt(i * 3 + 0);

            if ((char2 == '/') && (split1 != 'S')) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Overwrites the ids and split support on every frame, bonus frames included, replacing the
     * support value 1 that buildFrames gives them.
     */
    public void setFrameIds(int summary_id,  int game_id, int split_support) {
        for (int i=0;i<pinFrames.size();i++)
        {
            FramePinData pin_data = pinFrames.get(i);
            pin_data.summaryId =summary_id;
            pin_data.gameId = game_id;
            pin_data.splitSupport = split_support;
            pinFrames.set(i, pin_data);
        }
    }

    /**
     * SimpleDateFormat.format accepts the double as a Number of milliseconds and uses the default
     * time zone. The 14-digit year-to-second result sorts in time order as plain text.
     */
    public String formatTimestampKey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String strtime = sdf.format(timestamp);

        return strtime;
    }

    /**
     * Converts back to the seconds the constructors accept.
     */
    public double getSeconds() {
        return timestamp / 1000.0;
    }

    /**
     * Stores DateUtil.parseTimestamp's result as is, without the *1000 applied to constructor
     * arguments.
     */
    public  void setTimestamp(String str) {
        timestamp = DateUtil.parseTimestamp(str);
    }

    public void resetFrameLinks(boolean link) {
        // Only a true argument calls FramePinData.applySplitFlags on this game; false leaves the
        // frames unchanged.
        if (link) {
            FramePinData.applySplitFlags(this);
        }
    }

    /**
     * Uses the default time zone, so the same timestamp can give a different day on another
     * device.
     */
    public String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }

    public String formatTotal() {
        // String.format uses the default locale, which decides the digits used.
        return String.format("%d", total);
    }

    /**
     * Returns eleven cells: the ten formatFrame strings, as in formatFrames but without bars, then
     * the total.
     */
    public String[] formatRow() {
        String[] result = new String[11];
        String normal_score_str = ScoreData.normalizeScore(scoreCode);

        for (int i = 0; i < 10; i++) {
            result[i] =formatFrame(normal_score_str, splitString,i);
        }
        result[10] = String.format("%d",total);

        return result;
    }
}
