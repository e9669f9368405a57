/*
 * Percent-encodes a string in a given charset for use in URL parameters. Letters, digits and - _ .
 * * / : pass through, and a space becomes '+'. Every other run of characters is converted to bytes
 * in the charset and written as %XX with uppercase hex. If nothing needed changing, the same
 * String object is returned. SAFE_CHARS, built once in the static block, decides what passes
 * through, and encodeDefault wraps encode with UTF-8.
 */
package com.example.administrator.livezhengren.util;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;

/**
 * 网址参数编码工具类
 */
public class UrlEncoder {
    static final int SPACE_CODE = 32;

    /**
     * Returns null instead of throwing when the charset is unsupported.
     */
    @Deprecated
    public static String encodeDefault(String url) {
        try {
            return encode(url, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }


    public static String encode(String url, String charset) throws UnsupportedEncodingException {
        int ch;
        // The buffer capacity starts at the input length. A null url throws NullPointerException
        // here, before the charset check.
        StringBuffer encoded = new StringBuffer(url.length());
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        if (charset == null) {
            throw new NullPointerException("charsetName");
        }
        Charset c;
        try {
            // Both malformed and unknown charset names are reported as
            // UnsupportedEncodingException, the one checked exception this method declares.
            c = Charset.forName(charset);
        } catch (IllegalCharsetNameException e) {
            throw new UnsupportedEncodingException(charset);
        } catch (UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException(charset);
        }
        boolean needToChange = false;

        for (int i = 0; i < url.length(); ) {

            // charAt yields UTF-16 code units. BitSet.get returns false past the set bits, so any
            // non-ASCII unit takes the encoding branch.
            ch = url.charAt(i);

            // 无需编码的字符
            if (SAFE_CHARS.get(ch)) {
                // 编码特殊处理
                if (ch == SPACE_CODE) {
                    // 特判空格
                    ch = '+';
                    // needToChange is set here because a space is a safe character that still
                    // alters the output.
                    needToChange = true;
                }

                encoded.append((char) ch);
                i++;

            } else {
                // Collects the whole run of unsafe characters so a surrogate pair, or any sequence
                // spanning several chars, is converted to bytes in one call.
                do {
                    charArrayWriter.write(ch);
                    // 高代理项与其后的低代理项一并写入
                    if (ch >= 0xD800 && ch <= 0xDBFF) {
                        // A high surrogate also takes the following low surrogate, so the pair is
                        // encoded as one code point. A lone high surrogate at the end of the
                        // string is written alone.
                        if ((i + 1) < url.length()) {
                            int d = url.charAt(i + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                charArrayWriter.write(d);
                                i++;
                            }
                        }
                    }
                    i++;
                } while (i < url.length() && !SAFE_CHARS.get((ch = url.charAt(i))));

                charArrayWriter.flush();
                String str = new String(charArrayWriter.toCharArray());

                // For example, '中' in UTF-8 gives the three bytes E4 B8 AD, written as %E4%B8%AD.
                // Characters the charset cannot map are replaced by getBytes.
                byte[] ba = str.getBytes(c);

                for (int j = 0; j < ba.length; j++) {
                    byte toEncode = ba[j];
                    encoded.append('%');

                    // Shifting a negative byte sign-extends, so the & 0xF masks keep a single hex
                    // digit. forDigit returns lowercase a-f, and subtracting 32 makes them
                    // uppercase, so byte 0xAD gives 'A' and then 'D'.
                    ch = Character.forDigit((toEncode >> 4) & 0xF, 16);

                    if (Character.isLetter((char) ch)) {
                        ch -= 32;
                    }
                    encoded.append((char) ch);
                    ch = Character.forDigit(toEncode & 0xF, 16);
                    if (Character.isLetter((char) ch)) {
                        ch -= 32;
                    }
                    encoded.append((char) ch);
                }

                // reset empties the writer so the next unsafe run starts from nothing.
                charArrayWriter.reset();
                needToChange = true;
            }
        }

        // Returning the input itself avoids a copy: "abc-1" comes back as the same object, while
        // "a b" becomes "a+b".
        if (!needToChange) {
            return url;
        }
        return encoded.toString();
    }

    static String DEFAULT_CHARSET = "utf-8";

    static BitSet SAFE_CHARS;

    static {
        // 256 bits cover single-byte values, but only the ASCII entries below are set.
        SAFE_CHARS = new BitSet(256);

        int i;
        for (i = 'a'; i <= 'z'; i++) {
            SAFE_CHARS.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            SAFE_CHARS.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            SAFE_CHARS.set(i);
        }
        //特殊字符
        SAFE_CHARS.set(' ');
        SAFE_CHARS.set('-');
        SAFE_CHARS.set('_');
        SAFE_CHARS.set('.');
        SAFE_CHARS.set('*');
        // '/' and ':' are kept, so path separators and scheme colons survive. '+' is not listed
        // and is therefore encoded as %2B, which keeps it distinct from an encoded space.
        SAFE_CHARS.set('/');
        SAFE_CHARS.set(':');
    }

    private UrlEncoder() {
    }
}
