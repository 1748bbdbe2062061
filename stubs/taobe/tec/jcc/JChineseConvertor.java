/*
 * Stand-in for JChineseConvertor (package taobe.tec.jcc), which no registry serves. Only the members
 * the project calls. The conversion between simplified and traditional Chinese is done by opencc4j
 * (com.github.houbb:opencc4j), which is served.
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/**
 * Converts Chinese text between simplified and traditional characters.
 */
public class JChineseConvertor {

    private static volatile JChineseConvertor sInstance;

    private JChineseConvertor() {
    }

    /**
     * @throws IOException when the conversion dictionaries cannot be loaded
     */
    public static JChineseConvertor getInstance() throws IOException {
        if (sInstance == null) {
            synchronized (JChineseConvertor.class) {
                if (sInstance == null) {
                    try {
                        // loads the dictionaries now, so a failure shows here
                        ZhConverterUtil.toSimple("");
                    } catch (RuntimeException e) {
                        throw new IOException("Chinese conversion dictionaries not loaded", e);
                    }
                    sInstance = new JChineseConvertor();
                }
            }
        }
        return sInstance;
    }

    /** Simplified to traditional. */
    public String s2t(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }

    /** Traditional to simplified. */
    public String t2s(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}
