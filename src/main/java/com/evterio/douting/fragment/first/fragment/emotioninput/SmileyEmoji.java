/*
 * Builds an emoji data set from a fixed table of Unicode code points. DATA is filled once, when
 * the class is initialised, by converting each code point through newString or a char literal.
 * getEmojis then wraps those strings into a SmileyDataSet, so the order of DATA is the order the
 * set receives.
 */
package com.evterio.douting.fragment.first.fragment.emotioninput;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SmileyEmoji {

    /**
     * Entries are built in this fixed order at class initialisation. Most go through newString,
     * while a few that fit in one char are written as char literals and converted with
     * String.valueOf.
     */
    public static final String[] DATA = new String[]{
            newString(0x1F604), newString(0x1F603), newString(0x1F600), newString(0x1F60A), String.valueOf('\u263A')
            , newString(0x1F609), newString(0x1F60D), newString(0x1F618), newString(0x1F61A), newString(0x1F617), newString(0x1F619), newString(0x1F61C)
            , newString(0x1F61D), newString(0x1F61B), newString(0x1F633), newString(0x1F601), newString(0x1F614), newString(0x1F60C), newString(0x1F612), newString(0x1F61E)
            , newString(0x1F623), newString(0x1F622), newString(0x1F602), newString(0x1F62D), newString(0x1F62A), newString(0x1F625), newString(0x1F630), newString(0x1F605)
            , newString(0x1F613), newString(0x1F629), newString(0x1F62B), newString(0x1F628), newString(0x1F631), newString(0x1F620), newString(0x1F621), newString(0x1F624)
            , newString(0x1F616), newString(0x1F606), newString(0x1F60B), newString(0x1F637), newString(0x1F60E), newString(0x1F634), newString(0x1F635), newString(0x1F632)
            , newString(0x1F61F), newString(0x1F626), newString(0x1F627), newString(0x1F608), newString(0x1F47F), newString(0x1F62E), newString(0x1F62C), newString(0x1F610)
            , newString(0x1F615), newString(0x1F62F), newString(0x1F636), newString(0x1F607), newString(0x1F60F), newString(0x1F611), newString(0x1F472), newString(0x1F473)
            , newString(0x1F46E), newString(0x1F477), newString(0x1F482), newString(0x1F476), newString(0x1F466), newString(0x1F467), newString(0x1F468), newString(0x1F469)
            , newString(0x1F474), newString(0x1F475), newString(0x1F471), newString(0x1F47C), newString(0x1F478), newString(0x1F63A), newString(0x1F638), newString(0x1F63B)
            , newString(0x1F63D), newString(0x1F63C), newString(0x1F640), newString(0x1F63F), newString(0x1F639), newString(0x1F63E), newString(0x1F479), newString(0x1F47A)
            , newString(0x1F648), newString(0x1F649), newString(0x1F64A), newString(0x1F480), newString(0x1F47D), newString(0x1F4A9), newString(0x1F525), String.valueOf('\u2728')
            , newString(0x1F31F), newString(0x1F4AB), newString(0x1F4A5), newString(0x1F4A2), newString(0x1F4A6), newString(0x1F4A7), newString(0x1F4A4), newString(0x1F4A8)
            , newString(0x1F442), newString(0x1F440), newString(0x1F443), newString(0x1F445), newString(0x1F444), newString(0x1F44D), newString(0x1F44E), newString(0x1F44C)
            , newString(0x1F44A), String.valueOf('\u270A'), String.valueOf('\u270C'), newString(0x1F44B), String.valueOf('\u270B'), newString(0x1F450), newString(0x1F446), newString(0x1F447)
            , newString(0x1F449), newString(0x1F448), newString(0x1F64C), newString(0x1F64F), String.valueOf('\u261D'), newString(0x1F44F), newString(0x1F4AA), newString(0x1F6B6)
            , newString(0x1F3C3), newString(0x1F483), newString(0x1F46B), newString(0x1F46A), newString(0x1F46C), newString(0x1F46D), newString(0x1F48F), newString(0x1F491)
            , newString(0x1F46F), newString(0x1F646), newString(0x1F645), newString(0x1F481), newString(0x1F64B), newString(0x1F486), newString(0x1F487), newString(0x1F485)
            , newString(0x1F470), newString(0x1F64E), newString(0x1F64D), newString(0x1F647), newString(0x1F3A9), newString(0x1F451), newString(0x1F452), newString(0x1F45F)
            , newString(0x1F45E), newString(0x1F461), newString(0x1F460), newString(0x1F462), newString(0x1F455), newString(0x1F454
    ), newString(0x1F45A), newString(0x1F457), newString(0x1F3BD), newString(0x1F456), newString(0x1F458), newString(0x1F459)
            , newString(0x1F4BC), newString(0x1F45C), newString(0x1F45D), newString(0x1F45B), newString(0x1F453), newString(0x1F380), newString(0x1F302), newString(0x1F484)
            , newString(0x1F49B), newString(0x1F499), newString(0x1F49C), newString(0x1F49A), String.valueOf('\u2764'), newString(0x1F494), newString(0x1F497), newString(0x1F493)
            , newString(0x1F495), newString(0x1F496), newString(0x1F49E), newString(0x1F498), newString(0x1F48C), newString(0x1F48B), newString(0x1F48D), newString(0x1F48E)
            , newString(0x1F464), newString(0x1F465), newString(0x1F4AC), newString(0x1F463), newString(0x1F4AD)
    };

    /**
     * Turns a Unicode code point into a String of one or two UTF-16 chars. Character.charCount
     * returns 1 for code points up to 0xFFFF and 2 above that, so 0x1F604 takes the second branch
     * and becomes a surrogate pair of length 2.
     */
    public static final String newString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            // A code point in the Basic Multilingual Plane fits in a single char, so a plain cast
            // keeps it intact. The cast would cut off the high bits of anything larger, which is
            // why this branch is guarded.
            return String.valueOf((char) codePoint);
        } else {
            // Character.toChars yields the high and low surrogate for a supplementary code point,
            // and throws IllegalArgumentException for values outside the valid code point range.
            return new String(Character.toChars(codePoint));
        }
    }

    /**
     * Builds the emoji data set, each emoji paired with itself.
     */
    public static SmileyDataSet getEmojis() {
        // A new data set and a new list are built on every call, while the strings themselves are
        // the shared entries of DATA. The name and the number are passed to the SmileyDataSet
        // constructor exactly as written.
        SmileyDataSet emoji = new SmileyDataSet("emoji", 2);
        List<Pair<String, String>> list = new ArrayList<>();
        for (String text : DATA) {
            // Both halves of each pair are the same string, so a lookup by either side yields the
            // emoji itself.
            list.add(Pair.create(text, text));
        }
        // The list is handed over only once it is complete, holding every DATA entry in array
        // order.
        emoji.setSmileys(list);
        return emoji;
    }
}
