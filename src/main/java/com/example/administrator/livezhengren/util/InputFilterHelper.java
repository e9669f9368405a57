package com.example.administrator.livezhengren.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for the text fields: they drop emoji (astral pictographs and the BMP's symbol and
 * dingbat blocks); the user-name filter drops white space as well.
 */
public class InputFilterHelper {

    public static final InputFilter INPUT_FILTER = new EmojiFilter(false);
    public static final InputFilter CONTENT_FILTER = INPUT_FILTER;
    public static final InputFilter filter = INPUT_FILTER;
    public static final InputFilter userNameFilter = new EmojiFilter(true);

    private static class EmojiFilter implements InputFilter {
        private final boolean noSpaces;

        EmojiFilter(boolean noSpaces) {
            this.noSpaces = noSpaces;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (type == Character.SURROGATE || (c >= 0x2600 && c <= 0x27BF)
                        || (c >= 0xFE00 && c <= 0xFE0F) || c == 0x200D
                        || (noSpaces && Character.isWhitespace(c))) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            // null keeps the typed text as it is
            return changed ? kept.toString() : null;
        }
    }
}
