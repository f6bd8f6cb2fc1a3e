/*
 * Checks that L10N loads translations from XML grouped by language and enum class. When a language
 * has no entry, translation falls back to the constant's default. generate writes an entry that
 * loadFromXml reads back unchanged, including quotes, a tab, an ampersand, a non-ASCII letter and
 * a newline.
 */
package com.ne.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ne.commons.utils.L10N.Lang;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class L10NTest {

    enum Msg implements L10N.Translatable {
        GREETING("Hello"), FAREWELL("Bye"), GENERATED("none");

        private final String _default;

        Msg(String defaultValue) {
            _default = defaultValue;
        }

        @Override
        public String id() {
            return "l10ntest." + name();
        }

        @Override
        public String defaultValue() {
            return _default;
        }
    }

    @Test
    void loadsTranslatesWithFallbackAndReadsBackWhatItGenerates(@TempDir Path dir) throws Exception {
        final String group = "<group class=\"com.ne.commons.utils.L10NTest.Msg\">";
        // The Java literal "\\n" puts a backslash and an n into the file, and translate returns a
        // real line break, so the loader turns that escape into a newline.
        final Path xml = Files.writeString(dir.resolve("l10n.xml"), "<l10n>"
                + "<language id=\"EN\">" + group + "<entry id=\"GREETING\" value=\"Hi\\nthere\"/></group></language>"
                + "<language id=\"RU\">" + group + "<entry id=\"GREETING\" value=\"Privet\"/>"
                + "<entry id=\"FAREWELL\" value=\"Poka\"/></group></language></l10n>");
        L10N.loadFromXml(xml.toString());
        assertEquals("Hi\nthere", L10N.translate(Msg.GREETING, Lang.EN));
        assertEquals("Privet", L10N.translate(Msg.GREETING, Lang.RU));
        assertEquals("Poka", L10N.translate(Msg.FAREWELL, Lang.RU));
        // EN has no FAREWELL entry, so the constant's default "Bye" is returned.
        assertEquals("Bye", L10N.translate(Msg.FAREWELL, Lang.EN));

        final String text = "<\"quoted\"\t& \u00fc\n>";
        L10N.set(Msg.GENERATED, Lang.EN, text);
        Files.writeString(xml, "<l10n>" + L10N.generate(Msg.class, Msg.GENERATED, Lang.EN) + "</l10n>");
        // Changing the value after generating proves that the assertion below reads the reloaded
        // file, not the value held in memory.
        L10N.set(Msg.GENERATED, Lang.EN, "changed");
        L10N.loadFromXml(xml.toString());
        assertEquals(text, L10N.translate(Msg.GENERATED, Lang.EN));
    }
}
