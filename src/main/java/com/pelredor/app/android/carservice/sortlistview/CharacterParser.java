/*
 * Converts Chinese text to toneless lower-case pinyin through one shared instance, whose output
 * format is fixed once in the private constructor. getSpelling walks the string one char at a time
 * and asks pinyin4j for that character's readings. When a character has no reading, it falls back
 * to the character itself.
 */
package com.pelredor.app.android.carservice.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用 pinyin4j）
 */
public class CharacterParser {

    /**
     * Eager singleton: the format is built before any caller can reach getInstance, and it is
     * assigned only in the constructor.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * 把整个字符串转成拼音：汉字变成不带声调的小写拼音（多音字取第一个读音，ü 写作 v），
     * 其他字符原样保留。例如 "奥迪A4" 得到 "aodiA4"。不返回 null，null 输入得到 ""。
     *
     * @param chinese
     * @return
     */
    public String getSpelling(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        // Works per UTF-16 char, so a character outside the Basic Multilingual Plane arrives as
        // two surrogate halves, each appended unchanged.
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            String[] pinyins = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, such as Latin
                // letters, digits and punctuation, and the else branch below copies those through
                // unchanged.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 上面的格式组合是合法的，不会走到这里
                throw new IllegalStateException(e);
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
