package fr.fenvavio.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaderJDOMFactory;
import org.jdom2.input.sax.XMLReaderXSDFactory;
import org.jdom2.output.Format;
import org.jdom2.output.LineSeparator;
import org.jdom2.output.XMLOutputter;

/**
 * Utils for XML
 *
 */
public final class Xml2Utils
{

    /**
     * Keep the parser from loading external entities and external DTDs
     *
     * @param builder
     * @return the same builder
     */
    private static SAXBuilder withoutExternalEntities(SAXBuilder builder)
    {
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * Create JDOM element from file
     *
     * @param file
     * @return rootElement of the file
     * @throws JDOMException
     * @throws IOException
     */
    public static Element getRootElement(File file) throws JDOMException, IOException
    {
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder());
        Document doc = builder.build(file);
        Element root = doc.detachRootElement();
        doc.removeContent().clear();
        doc = null;
        return root;
    }

    /**
     * Create JDOM element from String
     *
     * @param xml
     * @return rootElement of the file
     * @throws JDOMException
     * @throws IOException
     */
    public static Element getRootElement(String xml) throws JDOMException, IOException
    {
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder());
        Reader in = new StringReader(xml);

        Document doc = builder.build(in);
        Element root = doc.detachRootElement();

        doc.removeContent().clear();
        doc = null;
        in.close();
        return root;
    }

    /**
     *
     * @param file
     * @return Document JDOM
     * @throws JDOMException
     * @throws IOException
     */
    public static Document getDocument(File file) throws JDOMException, IOException
    {
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder());
        return builder.build(file);
    }

    public static Document getDocument(File file, URL xsdfile) throws JDOMException, IOException
    {
        // Create an XSDFactory.
        XMLReaderJDOMFactory schemafac = new XMLReaderXSDFactory(xsdfile);
        // Create a SAXBuilder using the XSDFactory.
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder(schemafac));
        Document doc = builder.build(file);
        return doc;
    }

    public static Document getDocument(String xml) throws JDOMException, IOException
    {
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder());

        Reader in = new StringReader(xml);
        Document doc = builder.build(in);
        return doc;
    }

    public static Document getDocument(InputStreamReader is, URL xsdfile) throws JDOMException, IOException
    {
        // Create an XSDFactory.
        XMLReaderJDOMFactory schemafac = new XMLReaderXSDFactory(xsdfile);
        // Create a SAXBuilder using the XSDFactory.
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder(schemafac));

        Document doc = builder.build(is);
        return doc;
    }

    public static Document getDocument(InputStreamReader is) throws JDOMException, IOException
    {
        SAXBuilder builder = withoutExternalEntities(new SAXBuilder());

        Document doc = builder.build(is);
        return doc;
    }

    /**
     *
     * @param root
     * @return String version of the Element root
     */
    public static String toString(Element root)
    {
        // sortie xml
        XMLOutputter sortie = new XMLOutputter(Format.getRawFormat().setLineSeparator(LineSeparator.NONE));

        return sortie.outputString(root);
    }

    public static String toPrettyString(Element root)
    {
        // sortie xml
        XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());

        return sortie.outputString(root);
    }

    /**
     *
     * @param root
     * @return String version of the Document xml
     */
    public static String toString(Document root)
    {
        // sortie xml
        XMLOutputter sortie = new XMLOutputter(Format.getRawFormat().setLineSeparator(LineSeparator.NONE));

        return sortie.outputString(root);
    }

    /**
     * push document on system.out
     *
     * @param root
     */
    public static void print(Document root) throws IOException
    {
        // sortie xml
        XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
        sortie.output(root, System.out);
    }

    /**
     * push element on system.out
     *
     * @param root
     */
    public static void print(Element root) throws IOException
    {
        // sortie xml
        XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
        sortie.output(root, System.out);
    }

    public static void save(Document xml, String fichier) throws FileNotFoundException, IOException
    {
        XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
        try (FileOutputStream out = new FileOutputStream(fichier)) {
            sortie.output(xml, out);
        }
    }

}
