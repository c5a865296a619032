// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	/** Turns each altColorChar that is followed by a colour or format code into the section sign. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] text = textToTranslate.toCharArray();
		for (int i = 0; i < text.length - 1; i++) {
			if (text[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(text[i + 1])) >= 0) {
				text[i] = '\u00A7';
				text[i + 1] = Character.toLowerCase(text[i + 1]);
			}
		}
		return new String(text);
	}
}
