package com.norritec.data;

/**
 * Decides whether the pins left standing form a split.
 */
public class SpareChecker {
    /**
     * Slot 0 is unused; slots 1 to 10 are pin numbers.
     */
    int standing[] = new int[11];       // 1: standing  0: down
    /**
     * Group number per pin, where 0 means no group.
     */
    int group[] = new int[11];

    /**
     * Neighbour pins whose standing groups are joined. Entries 0 and 1 are empty, so pin 1 links
     * to nothing directly.
     */
    final int[][] related_pins = {
            {},
            {},
            {4, 5},
            {5, 6},
            {2, 7, 8},
            {2, 3, 8, 9},
            {3, 9, 10},
            {4},
            {4, 5},
            {5, 6},
            {6}
    };

    /**
     * All ten pins start standing. Each character of the argument then knocks down that pin.
     */
    public SpareChecker(String remain_pin) {
        for (int i = 1; i < standing.length; i++) {
            standing[i] = 1;
        }

        for (int i = 0; i < remain_pin.length(); i++) {
            char ch = remain_pin.charAt(i);
            if ((ch == '?') || (ch == ' ')) {
                continue;
            } else {
                // '1'..'9' give pins 1 to 9 and ':' gives pin 10. Other characters index outside
                // the array and throw.
                standing[remain_pin.charAt(i) - '0'] = 0;
            }
        }
        // clear group field
        for (int j = 0; j < group.length; j++) {
            group[j] = 0;
        }
    }

    /**
     * Renames every pin in oldgrp, so merging two groups needs only one call.
     */
    public void replaceGroup(int oldgrp, int newgrp) {
        /*[Explanation]
        - replace oldgrp into newgrp
         */
        for (int i = 0; i < group.length; i++) {
            if (group[i] == oldgrp) {
                group[i] = newgrp;
            }
        }
    }

    /**
     * The checks run in order and the first match decides, so moving one check can change results.
     */
    public boolean isSplit() {
        /*[Explanation]
Split condition:
           -1-
         -2---3-
       -4---5---6-
     -7---8---9---10-
 Case-1: If 1 standing, then no split (return false)
         else go to case-2

 Case-2: If only 2,8, are standing, then pinset to spare. (return false)
         If only 3, 9 are standing, then pinset to spare, (return false)
         If 2, 3 are standing, then Split. (return true)
         If exactly 8 standing, then Split. (return true)
         If only 4, 5, 8 standing, then split.
         If only 5, 6, 9 standing, then split.
         If 4, 5 standing, 2 down, Split. (return true)
         If 5, 6 standing, 3 down, Split. (return true)
         If 2,4,5,8 standing, ------- 1st Island
         If 3,5,6,9 standing, ------- 2nd Island
         For other standing pin idx
         Grouping
            Find the related_pins to assign the same group
            Following pin idx is included group it and its related pins with the same number
         Getting Total No. of group
         If totalgroup>=2, return true
         else return false
         */

        // --- head pin standing: no split ---
        if (standing[1] == 1) {
            return false;
        }

        // countStanding covers pins 1 to 10.
        int standing_cnt = countStanding();
        if (allStanding(new int[]{2, 8}) && (standing_cnt == 2)) {
            return false;
        }
        if (allStanding(new int[]{3, 9}) && (standing_cnt == 2)) {
            return false;
        }
        if (allStanding(new int[]{2, 3})) {
            return true;
        }
        if (standing_cnt == 8) {
            return true;
        }
        if (allStanding(new int[]{4, 5, 8}) && (standing_cnt == 3)) {
            return true;
        }
        if (allStanding(new int[]{5, 6, 9}) && (standing_cnt == 3)) {
            return true;
        }
        if (allStanding(new int[]{4, 5}) && (allStanding(new int[]{2}) == false)) {
            return true;
        }
        if (allStanding(new int[]{5, 6}) && (allStanding(new int[]{3}) == false)) {
            return true;
        }

        // --- assigning the group number to split pins ---
        int grpno = 1;
        // Pin 5 is in both islands. When both islands stand, the second assignGroup gives pin 5
        // the later group number.
        if (allStanding(new int[]{2, 4, 5, 8})) {
            assignGroup(new int[]{2, 4, 5, 8}, grpno);
            grpno++;
        }

        if (allStanding(new int[]{3, 5, 6, 9})) {
            assignGroup(new int[]{3, 5, 6, 9}, grpno);
            grpno++;
        }

        // Every other standing pin starts in a group of its own.
        for (int i = 1; i < standing.length; i++) {
            if ((standing[i] != 0) && (group[i] == 0)) {
                group[i] = grpno;
                grpno++;
            }
        }

        logGroups("Grouping", "G", group);


        // --- assigning the related pins to same group ---
        for (int i = 1; i < standing.length; i++) {
            // Each link is handled once, but replaceGroup relabels the whole group, so joins carry
            // across chains. The lower group number survives.
            if (standing[i] != 0) {
                int[] related = related_pins[i];

                for (int j = 0; j < related.length; j++) {
                    if (group[related[j]] != 0) {
                        int newgrp = Math.min(group[i], group[related[j]]);

                        if (group[i] != newgrp) {
                            replaceGroup(group[i], newgrp);
                        }
                        if (group[related[j]] != newgrp) {
                            replaceGroup(group[related[j]], newgrp);
                        }
                    }
                }
                logGroups("Grouping num" + i + ":", "G", group);
            }
        }

        // --- counting total no. of group ---
        int group_seq[] = new int[11];
        // Marks each group number in use. Numbers stay small because at most nine pins stand once
        // the head pin is down.
        for (int i = 0; i < group.length; i++) {
            if (group[i] != 0) {
                group_seq[group[i]] = 1;
            }
        }
        logGroups("Counting : ", "C", group_seq);

        int splitcount = 0;
        for (int i = 0; i < 11; i++) {
            if (group_seq[i] == 1) splitcount++;
        }
        // Example: only pins 7 and 10 standing gives groups 1 and 2 with no link between them, so
        // this returns true.
        return (splitcount > 1);
    }

    public void logGroups(String sep_string, String logstring, int[] group) {
        /*[Explanation]
        - build non-zero group info. isSplit() will call this function
         */
        StringBuilder sb = new StringBuilder();
        for (int m = 0; m < group.length; m++) {
            int n = group[m];
            if (n != 0) {
                sb.append(logstring + "[" + m + "]=" + n + ",");
            }
        }
    }

    /**
     * An empty index list returns true.
     */
    public boolean allStanding(int[] idx) {
         /*[Explanation]
         call in isSplit() to check that the pin indeces are standing or not.
             */
        boolean ret = true;
        for (int j = 0; j < idx.length; j++) {
            int i = idx[j];
            if (standing[i] != 1) ret = false;
        }
        return ret;
    }

    /**
     * Counts pins 1 to 10 and skips slot 0.
     */
    public int countStanding() {
         /*[Explanation]
         counting the no. of standing pins
             */
        int cnt = 0;
        for (int i = 1; i < standing.length; i++) {
            if (standing[i] == 1) cnt++;
        }
        return cnt;
    }

    /**
     * Pins in idx that are down keep group 0.
     */
    public void assignGroup(int idx[], int grpno) {
         /*[Explanation]
         call in isSplit() to group the pin indices
             */
        for (int j = 0; j < idx.length; j++) {
            int i = idx[j];
            if (standing[i] != 0) {
                group[i] = grpno;
            }
        }
    }

}
