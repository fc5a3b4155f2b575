/*
 * Reads an XML document from a stream with Android's pull parser and turns it into a list of
 * ImageUrl objects. An ImageUrl start tag begins a new object whose id comes from the tag's first
 * attribute. The text of nested Url and clickUrl elements fills that object's fields, and the
 * matching end tag appends it to the list and clears the current object.
 */
package com.altaro.getImage;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图片地址pull解析器
 *
 */
public class CopyOfPullUrlService2 {

    public List<ImageUrl> getUrlList(InputStream inStream) throws Exception{
        List <ImageUrl> urlList = null;
        ImageUrl url = null;
        //pull解析器
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream,"utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The first event after setInput is START_DOCUMENT, so the list exists before
                    // any tag is handled.
                    urlList = new ArrayList<ImageUrl>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("ImageUrl".equals(parser.getName())) {
                        url = new ImageUrl();
                        // 该标签的第一个属性值作为id
                        url.setId(Integer.valueOf(parser.getAttributeValue(0)));
                    } else if ("Url".equals(parser.getName())) {
                        // nextText returns the element's text and leaves the parser on that
                        // element's END_TAG, so the next() at the loop end moves past it and the
                        // END_TAG case never sees it.
                        url.setUrl(parser.nextText());
                    } else if ("clickUrl".equals(parser.getName())) {
                        url.setClickUrl(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("ImageUrl".equals(parser.getName()) && url != null) {
                        urlList.add(url);
                        url = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return urlList;
    }

}
