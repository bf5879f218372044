package aldator.music.player.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * Removes line breaks and tabs and the spaces around the text of a server response, so the
     * JSON reads as one line whose first and last characters are its brackets.
     */
    public static String escapeString(String str) {
        if (str == null)
            return null;
        return str.replace("\r", "").replace("\n", "").replace("\t", "").trim();
    }

    /**
     * ["\"abc\"", " \"de\""] gives ["abc", "de"]: the quotes around each entry of a split JSON
     * string array are removed. Entries left empty are dropped.
     */
    public static ArrayList<String> removeQuoteString(List<String> list) {
        ArrayList<String> result = new ArrayList<String>();
        for (String item : list) {
            String text = item.trim();
            if (text.startsWith("\""))
                text = text.substring(1);
            if (text.endsWith("\"") && text.length() > 0)
                text = text.substring(0, text.length() - 1);
            if (!text.isEmpty())
                result.add(text);
        }
        return result;
    }
}
