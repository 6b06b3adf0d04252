package com.quabelia.tpa;

/**
 * Writes text in the font that actionbar.font names.
 */
public final class FontUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    // The small capital of each letter above; s and x have none, so they stay.
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀsᴛᴜᴠᴡxʏᴢ";

    private FontUtil() {
    }

    /**
     * "small-caps" turns letters of either case into small capitals and leaves the rest. "none",
     * or any font not known here, gives the text back as it is.
     */
    public static String convert(String text, String font) {
        if (!"small-caps".equalsIgnoreCase(font)) return text;
        StringBuilder converted = new StringBuilder();
        for (char c : text.toCharArray()) {
            int index = LETTERS.indexOf(Character.toLowerCase(c));
            converted.append(index < 0 ? c : SMALL_CAPS.charAt(index));
        }
        return converted.toString();
    }
}
