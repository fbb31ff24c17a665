// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	/**
	 * No constants, unlike Bukkit's ChatColor.
	 */
	;

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		StringBuilder result = new StringBuilder(textToTranslate);
		for (int i = 0; i + 1 < result.length(); i++) {
			char code = Character.toLowerCase(result.charAt(i + 1));
			if (result.charAt(i) == altColorChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				result.setCharAt(i, '\u00a7');
				result.setCharAt(i + 1, code);
			}
		}
		return result.toString();
	}
}
