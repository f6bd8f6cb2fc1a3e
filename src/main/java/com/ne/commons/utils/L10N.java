/*
 * Holds translated strings per language and message id, loads them from XML, and looks them up
 * with a fallback to the message's own default text. Messages are enum constants implementing
 * Translatable. The loader finds each constant by its class and enum name but stores the text
 * under the constant's id(), which translate also uses. generate builds a fragment for one message
 * in the same shape loadFromXml reads.
 */
package com.ne.commons.utils;

import com.ne.commons.utils.collections.Array;
import com.ne.commons.utils.xml.XmlUtil;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Localization manager
 */
@SuppressWarnings("unchecked")
public final class L10N {
    private static final Logger _log = LoggerFactory.getLogger(L10N.class);

    /**
     * One map per Lang constant, stored at that constant's ordinal; the static block creates
     * Lang.values().length of them.
     */
    private static final Array<Map<String, String>> STRINGS;
    public static Lang language;

    static {
        STRINGS = new Array<>(Lang.values().length);
        for (int i = 0; i < STRINGS.getSize(); i++)
            STRINGS.set(i, new THashMap());
        language = Lang.RU;
    }

    private L10N() {
    }

    public static void loadFromXml(String fileName) {
        _log.info("Loading localization");
        // Any failure ends the whole load at that point and is only logged; maps keep the entries
        // set before it. Such failures include an unknown language id, a missing class or an
        // unknown entry id.
        try {
            final Document doc = XmlUtil.loadXmlSAX(fileName);

            for (Node languages : XmlUtil.children(doc)) {
                for (Node langNode : XmlUtil.nodesByName(languages, "language")) {
                    final String strLangId = XmlUtil.getAttribute(langNode, "id");
                    // The id must be the exact enum name, such as EN or RU; any other value throws
                    // IllegalArgumentException.
                    final Lang lang = Lang.valueOf(strLangId);
                    for (Node groupNode : XmlUtil.nodesByName(langNode, "group")) {
                        final String className = XmlUtil.getAttribute(groupNode, "class");
                        // if the name isn't found, retry as a nested class by turning the last separator into '$'
                        final int sep = Math.max(className.lastIndexOf("$"), className.lastIndexOf("."));
                        Class clazz;
                        try {
                            clazz = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            // Example: com.x.Msgs.Inner is not found, so its last '.' becomes '$'
                            // and com.x.Msgs$Inner is loaded.
                            final char[] res = className.toCharArray();
                            res[sep] = '$';
                            clazz = Class.forName(String.valueOf(res));
                        }
                        for (Node entry : XmlUtil.nodesByName(groupNode, "entry")) {
                            final String strId = XmlUtil.getAttribute(entry, "id");
                            // Undoes Java escapes, so a backslash followed by n in the attribute
                            // becomes a real newline.
                            final String value = StringEscapeUtils.unescapeJava(XmlUtil.getAttribute(entry, "value"));
                            // The entry id must name a constant of the group's enum class; an
                            // unknown name throws IllegalArgumentException.
                            final Translatable id = (Translatable) Enum.valueOf(clazz, strId);
                            final String prev = set(id, lang, value);
                            // A non-null previous value means this id was already set for this
                            // language; the new text has replaced it.
                            if (prev != null) {
                                _log.warn(String.format("Dublicate entry '%s' replaced with '%s'", prev, value));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            _log.error("Unable to load localization", e);
        }
    }

    public static String translate(Translatable msg, Lang lang) {
        String v;
        // A missing entry falls back to the message's defaultValue, so the result is not null
        // unless defaultValue returns null.
        if ((v = STRINGS.get(lang.ordinal()).get(msg.id())) == null)
            return msg.defaultValue();
        else
            return v;
    }

    public static String set(Translatable msg, Lang lang, String value) {
        // Returns the text the id previously had in that language, or null if it had none.
        return STRINGS.get(lang.ordinal()).put(msg.id(), value);
    }

    /**
     * Produces a language element whose group for the class holds msg's entry: the constant's name
     * and its text in lang, escaped as loadFromXml reads it back.
     */
    public static <T extends Translatable> String generate(Class<T> clazz, T msg, Lang lang) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<language id=\"").append(lang).append("\">");
        sb.append("<group class=\"").append(clazz.getName()).append("\">");
        // The entry id is the constant's enum name, so msg must be an enum. Escaping runs Java
        // first and XML second, the reverse of loading. Example: a quote becomes \&quot; and a
        // newline becomes \n.
        sb.append("<entry id=\"").append(((Enum<?>) msg).name()).append("\" value=\"")
                .append(StringEscapeUtils.escapeXml10(StringEscapeUtils.escapeJava(translate(msg, lang)))).append("\"/>");
        sb.append("</group>");
        sb.append("</language>");
        return sb.toString();
    }

    public interface Translatable {
        String id();

        String defaultValue();
    }

    public static enum Lang {
        EN, RU
    }
}
