/*
 * Walks a compiled XML resource in plist form and builds a map from each column ID to its string
 * properties; GetValueById then looks up one property.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * 栏目页面类型的plist：根dict中每个栏目ID对应一个属性dict（ColumnType、ColumnValue等）
 */
public class PListTypeXmlParser {

	public static HashMap<String, HashMap<String, String>> parse(Context context, int xmlId) {
		HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			// depth counts the open dict tags: 1 is the root and 2 is one column's property dict.
			int depth = 0;
			String key = null;
			String id = null;
			HashMap<String, String> item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("dict")) {
						depth++;
						if (depth == 2) {
							// The key read just before a second-level dict is the column ID, e.g.
							// <key>12</key><dict> creates entry "12".
							id = key;
							item = new HashMap<String, String>();
							result.put(id, item);
						}
					} else if (name.equals("key")) {
						key = parser.nextText();
					} else if (name.equals("string") && item != null) {
						// Only string values seen while a column's dict is open are kept, each
						// under the most recent key.
						item.put(key, parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
					depth--;
					// Closing any dict clears item, so only strings after the last opened column
					// dict are stored.
					item = null;
				}
			}
		} catch (Exception e) {
			// A parse error keeps the entries read so far.
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return result;
	}

	public static String GetValueById(String id, String key, Context context, HashMap<String, HashMap<String, String>> map) {
		if (map == null || !map.containsKey(id)) {
			return null;
		}
		return map.get(id).get(key);
	}
}
