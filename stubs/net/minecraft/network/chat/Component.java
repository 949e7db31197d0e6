package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's chat component: literal text, or a key shown in English from the loaded lang files. */
public class Component {
    /** en_us lines of the loaded mods, as the client would hold them */
    public static final Map<String, String> ENGLISH = new HashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text, false); }

    /** translatable */
    public static Component m_237115_(String key) { return new Component(key, true); }

    /** withStyle: colours are not shown on this console */
    public Component m_130940_(ChatFormatting format) { return this; }

    public String getString() { return translatable ? ENGLISH.getOrDefault(text, text) : text; }
}
