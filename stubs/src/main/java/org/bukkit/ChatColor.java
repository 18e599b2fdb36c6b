package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for Bukkit's ChatColor: colour codes are the section sign followed by one of
 * 0-9, a-f, k-o or r.
 */
public final class ChatColor {
	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
	private static final Pattern STRIP = Pattern.compile(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]");

	private ChatColor() {
	}

	/** Turns altColorChar followed by a colour code into the section-sign form. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP.matcher(input).replaceAll("");
	}
}
