package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A game search: place, a score comparison and a run of strikes. */
public class QueryData implements Parcelable {
    public enum Operator { eGREATER, eSMALLER, eEQUAL }

    public int placeId = -1;
    public int strikeCount = 0;
    public int score = 0;
    public Operator operator = Operator.eGREATER;

    public QueryData() {
    }

    /** "> 200", "< 200" or "= 200": SQL condition on the score and the button text. */
    public String getScoreText() {
        String op = operator == Operator.eGREATER ? ">" : (operator == Operator.eSMALLER ? "<" : "=");
        return op + " " + score;
    }

    /** strikeCount strikes in a row, as they appear in a game's score string. */
    public String getStrikeText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strikeCount; i++) sb.append('X');
        return sb.toString();
    }

    protected QueryData(Parcel in) {
        placeId = in.readInt();
        strikeCount = in.readInt();
        score = in.readInt();
        operator = Operator.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(placeId);
        dest.writeInt(strikeCount);
        dest.writeInt(score);
        dest.writeInt(operator.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryData> CREATOR = new Creator<QueryData>() {
        @Override
        public QueryData createFromParcel(Parcel in) {
            return new QueryData(in);
        }

        @Override
        public QueryData[] newArray(int size) {
            return new QueryData[size];
        }
    };
}
