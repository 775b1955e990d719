package com.evterio.douting.model;

import com.evterio.douting.fragment.first.fragment.emotioninput.SmileyEmoji;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji the comment input offers, in pages of 9 (EmojiViewPageAdapter / EmojiFragment). The
 * table is SmileyEmoji's data set; a tap sends the emoji text.
 */
public class EmojiInfo {

    /**
     * The emoji texts, in the order of the table.
     */
    public static List<String> getEmojis() {
        List<String> emojis = new ArrayList<>();
        for (Pair<String, String> smiley : SmileyEmoji.getEmojis().getSmileys()) {
            emojis.add(smiley.first);
        }
        return emojis;
    }
}
