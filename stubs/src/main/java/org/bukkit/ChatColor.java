// Stand-in for the Bukkit API's ChatColor: the colours the plugin uses, as Minecraft's colour codes.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of Bukkit's colours.
     */
    GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
