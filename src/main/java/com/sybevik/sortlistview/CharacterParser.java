package com.sybevik.sortlistview;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * Spells Chinese text in lower-case toneless pinyin (jpinyin; known words such as city names
 * take their word reading). Other characters are kept as they are: "MG名爵" gives "MGmingjue".
 */
public class CharacterParser {
    /**
     * Lazily created on first getInstance; getInstance is synchronized so only one is ever made.
     */
    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSpelling(String chs) {
        try {
            // An empty separator runs the syllables together; if conversion fails the input comes
            // back unchanged.
            return PinyinHelper.convertToPinyinString(chs, "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            return chs;
        }
    }
}
