package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Root of the chart elements. Inflates an element from its XML tag: the attributes go to
 * inflateAttributes, the child tags to the elements inflateBeginTag gives.
 */
public abstract class ChartElement {

    /**
     * Returns the chart this element belongs to.
     */
    protected abstract ChartEngine getChart();

    /**
     * Returns the element of a child tag, or null to skip the tag.
     */
    protected ChartElement inflateBeginTag(final String tag) {
        return null;
    }

    /**
     * Reads one attribute of this element's tag.
     */
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
    }

    /**
     * Inflates this element from the start tag the parser stands on, up to its end tag.
     */
    protected void inflate(final ChartEngine chart, final Resources res, final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            inflateAttributes(res, parser.getAttributeName(i), i, attrs);
        }
        final int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG) {
                final ChartElement child = inflateBeginTag(parser.getName());
                if (child != null) {
                    child.inflate(chart, res, parser);
                } else {
                    skip(parser);
                }
            }
        }
    }

    private static void skip(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            // skip the nested tags
        }
    }
}
