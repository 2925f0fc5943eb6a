/*
 * Replays an in-memory CommonData tree as SAX events to a DefaultHandler, visiting nodes
 * depth-first: start element with its attributes, then each child in index order, then end
 * element. A node without a parent is treated as the root and is wrapped in startDocument and
 * endDocument. A stack of path labels is kept in step with the recursion so that failures can be
 * reported with the position in the tree.
 */
package com.dc.xml.binding.db;

import com.dc.util.xml.CommonData;

import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class CmDataReader
{

    /**
     * Receives every event; it is dereferenced on each call, so it must be assigned before parse
     * runs.
     */
    DefaultHandler handler;

    public void parse(com.dc.util.xml.CommonData data) throws SAXException
    {

        if (data.getParent() == null) {
            handler.startDocument();
            s.push(data.getName());
        }
        try {
            AttributesImpl attr = new AttributesImpl();

            Iterator itr = data.attributeNames();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                attr.addAttribute(null
                    , key
                    , key
                    , null
                    , (String) data.getAttribute(key));
            }
            handler.startElement(null, data.getName(), null, attr);
        } catch (Exception e) {
            // Exceptions go to the handler's error method instead of propagating, so whether
            // traversal stops depends on the handler.
            handler.error(new SAXParseException("exception occured in startElement of data:" + getPosInfo()
                , null
                , null
                , 0
                , 0
                , e));

        }

        for (int i = 0; i < data.childCount(); i++) {

            com.dc.util.xml.CommonData child = data.getChild(i);
            // Pushing a label such as child[2],name(item) before recursing and popping after keeps
            // the stack equal to the current path.
            s.push("child[" + i + "]," + "name(" + child.getName() + ")");
            parse(child);
            s.pop();
        }

        try {
            handler.endElement(null, data.getName(), null);
            if (data.getParent() == null) {
                handler.endDocument();
                s.pop();
            }

        } catch (Exception e) {
            handler.error(new SAXParseException("exception occured in endElement of data:" + getPosInfo()
                , null
                , null
                , 0
                , 0
                , e));

        }
    }

    Stack s = new Stack();

    private String getPosInfo()
    {
        StringBuffer info = new StringBuffer();
        for (int i = 0; i < s.size(); i++) {
            info.append((String) s.get(i)).append('\n');
        }
        return info.toString();
    }

}
