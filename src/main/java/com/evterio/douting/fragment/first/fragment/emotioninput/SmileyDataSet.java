package com.evterio.douting.fragment.first.fragment.emotioninput;

import android.util.Pair;
import java.util.List;

/**
 * A named set of smileys for the emotion input: pairs of (text sent, text shown). SmileyEmoji
 * builds the "emoji" set, whose pairs hold the emoji text twice.
 */
public class SmileyDataSet {
    private String name;
    private int type;  // how the smileys are drawn; 2 for the emoji set, whose items are text
    private List<Pair<String, String>> smileys;

    public SmileyDataSet(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public List<Pair<String, String>> getSmileys() {
        return smileys;
    }

    public void setSmileys(List<Pair<String, String>> smileys) {
        this.smileys = smileys;
    }
}
