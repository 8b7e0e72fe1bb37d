/*
 * Turns Chinese text into lowercase ASCII pinyin with one ICU transliterator built once per
 * instance.
 */
package com.galbemex.syoa.ui.contactslist;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用系统的 ICU 转写 "Han-Latin"），如 "张伟" 得 "zhangwei"
 */
public class CharacterParser {

    /**
     * Han-Latin gives pinyin with tone marks, Latin-ASCII strips the marks, Lower lowercases, and
     * the last rule removes the spaces between syllables.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower; [:White_Space:] Remove");

    public String getSelling(String chs) {
        return transliterator.transliterate(chs);
    }
}
