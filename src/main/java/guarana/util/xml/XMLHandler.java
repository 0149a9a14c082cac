/*
 * Parses an XML file into a DOM document and compiles XPath expressions, each call through a new
 * factory with default settings. On failure, both methods log the problem as severe and return
 * null, so every caller has to check the result for null.
 */
package guarana.util.xml;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Reads XML files and compiles XPath expressions. Failures are logged and give null.
 */
public class XMLHandler {

	private static final Logger LOGGER = Logger.getLogger(XMLHandler.class.getName());

	public static Document readXmlFile(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Cannot read the XML file: " + path, ex);
			// A missing file, a parse error and a parser that cannot be built all end here alike,
			// since any Exception is caught.
			return null;
		}
	}

	public static XPathExpression getXPathExpression(String expression) {
		try {
			return XPathFactory.newInstance().newXPath().compile(expression);
		} catch (XPathExpressionException ex) {
			LOGGER.log(Level.SEVERE, "Cannot compile the XPath expression: " + expression, ex);
			return null;
		}
	}
}
