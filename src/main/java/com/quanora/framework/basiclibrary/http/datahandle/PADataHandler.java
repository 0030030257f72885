/*
 * Turns an XML byte array into nested maps keyed by element name, using Android's pull parser.
 * parseData skips ahead to the root start tag and hands the parser to readElement. readElement
 * recurses once per element and consumes events up to that element's end tag, so each call leaves
 * the parser just past its own element. mObjectMap is replaced only after the whole tree has been
 * read, and an exception leaves the previous result in place.
 */
package com.quanora.framework.basiclibrary.http.datahandle;

import android.util.Xml;

import com.quanora.framework.basiclibrary.http.util.PAHashMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把 XML 解析为数据表：{根元素名: 值}。有子元素的元素值为子元素的表，同名子元素合为 List，
 * 其余元素值为去掉首尾空白的文本。
 */
public class PADataHandler {
    private PAHashMap<String, Object> mObjectMap;

    public void parseData(byte[] data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), null);
        int type;
        // Prolog events such as the declaration, comments and whitespace are skipped; input with
        // no element returns here without touching mObjectMap.
        while ((type = parser.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
        PAHashMap<String, Object> map = new PAHashMap<String, Object>();
        map.put(parser.getName(), readElement(parser));
        mObjectMap = map;
    }

    @SuppressWarnings("unchecked")
    private Object readElement(XmlPullParser parser) throws Exception {
        PAHashMap<String, Object> children = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object value = readElement(parser);
                if (children == null) {
                    children = new PAHashMap<String, Object>();
                }
                // Stored values are never null, so a null lookup means a first occurrence; a
                // second one turns into a two-item list and later ones are appended, e.g.
                // <a><b>1</b><b>2</b><b>3</b></a> gives {b: ["1", "2", "3"]}.
                Object old = children.get(name);
                if (old == null) {
                    children.put(name, value);
                } else if (old instanceof List) {
                    ((List<Object>) old).add(value);
                } else {
                    List<Object> list = new ArrayList<Object>();
                    list.add(old);
                    list.add(value);
                    children.put(name, list);
                }
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_TAG) {
                // Text beside child elements is dropped once any child exists; an empty element
                // yields the empty string.
                return children != null ? children : text.toString().trim();
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("XML 没有结束标签");
            }
        }
    }

    /**
     * @return 解析结果，没有解析到元素时为 null
     */
    public PAHashMap<String, Object> getObjectMap() {
        return mObjectMap;
    }
}
