package com.dc.xml.binding.db;

import com.dc.util.xml.CommonData;
import com.dc.xml.binding.ExtDigester;

import org.xml.sax.SAXException;

/**
 * ExtDigester that reads a CommonData tree instead of an XML document.
 */
public class CmDataDigester extends ExtDigester {

    /**
     * Replays data as SAX events to this digester.
     *
     * @return the first object pushed on the empty main stack
     */
    public Object parse(CommonData data) throws SAXException {
        configure();
        CmDataReader reader = new CmDataReader();
        reader.handler = this;
        reader.parse(data);
        return root;
    }
}
