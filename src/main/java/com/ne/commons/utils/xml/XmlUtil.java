package com.ne.commons.utils.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers: a file parsed into a Document, and element lookups below a node.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    public static Document loadXmlSAX(String fileName) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
    }

    /**
     * The element children of the node, in document order.
     */
    public static List<Node> children(Node node) {
        return nodesByName(node, null);
    }

    /**
     * The element children of the node with this name; a null name takes every element.
     */
    public static List<Node> nodesByName(Node node, String name) {
        final List<Node> out = new ArrayList<>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * The attribute's value, or null when the node has no such attribute.
     */
    public static String getAttribute(Node node, String name) {
        final Node attribute = node.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
