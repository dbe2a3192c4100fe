/*
 * Scans a compiled XML resource and gathers the attributes of every element with the given tag
 * name into one name-to-value map per element, in document order.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlParseUtils {
	/**
	 * xml资源中每个tagName标签的属性表
	 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlId, String tagName) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Matches at any depth; child elements and text are ignored.
				if (event == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			// On a parse error the maps gathered so far are returned.
			e.printStackTrace();
		} finally {
			// Closed in finally so the resource parser is released on both paths.
			parser.close();
		}
		return list;
	}
}
