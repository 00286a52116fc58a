package com.belronor.android.framework.map;

import android.sax.Element;
import android.sax.RootElement;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Settings parser on android.sax: a subclass hooks its listeners under the settings XML's root element.
 */
public abstract class AbstractWSIAppSettingsParser<T> implements WSIAppSettingsParser {

    /** The root element of the application's settings XML. */
    public static final String E_ROOT = "AppSettings";

    protected abstract void initSettingsElement(Element root);

    @Override
    public void parse(final InputStream inputStream) throws Exception {
        final RootElement root = new RootElement(E_ROOT);
        initSettingsElement(root);
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(inputStream));
    }
}
