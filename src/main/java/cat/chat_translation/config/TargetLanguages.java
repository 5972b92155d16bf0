/*
 * Holds a fixed, ordered list of languages, each pairing a Chinese display name with the English
 * name used in translation prompts, and maps between the two.
 */
package cat.chat_translation.config;

import java.util.List;

/** 可选的目标翻译语言：聊天界面的切换按钮在这些语言间循环。 */
public final class TargetLanguages {
    private TargetLanguages() {}

    public record Language(String display, String prompt) {}

    /** 默认语言（中文显示名） */
    public static final String DEFAULT = "英语";

    /**
     * The list order sets the cycling order, and DEFAULT matches the display name of the first
     * entry.
     */
    public static final List<Language> ALL = List.of(
            new Language("英语", "English"),
            new Language("法语", "French"),
            new Language("德语", "German"),
            new Language("西班牙语", "Spanish"),
            new Language("日语", "Japanese"),
            new Language("韩语", "Korean"),
            new Language("俄语", "Russian")
    );

    /** 根据显示名取英文 prompt 名称，未知时回退到英语。 */
    public static String promptOf(String display) {
        for (Language l : ALL) {
            if (l.display().equals(display)) return l.prompt();
        }
        return "English";
    }

    /** 取下一个目标语言（循环），不存在则回退到默认。 */
    public static String next(String current) {
        // From 英语 at index 0 the next language is 法语; from 俄语 at index 6, (6 + 1) % 7 = 0 wraps
        // back to 英语.
        for (int i = 0; i < ALL.size(); i++) {
            if (ALL.get(i).display().equals(current)) {
                return ALL.get((i + 1) % ALL.size()).display();
            }
        }
        return DEFAULT;
    }
}
