/*
 * Evaluates an XPath on a DOM document and returns the text content of the first matching node, or
 * null when nothing matches or the expression is invalid.
 */
package com.tencent.ads.utility;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlParser {

    public static String getNodeTextValue(Document doc, String xPath) {
        try {
            Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(xPath, doc, XPathConstants.NODE);
            return node == null ? null : node.getTextContent();
        } catch (XPathExpressionException e) {
            return null;
        }
    }
}
