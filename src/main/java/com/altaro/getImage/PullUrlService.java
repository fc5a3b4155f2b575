/*
 * Reads UTF-8 XML from a stream with a pull parser and turns repeated elements into objects.
 * getUrlList builds an ImageUrl for each ImageUrl element, and getHDList builds a HuoDong for each
 * huodong element. Both take the id from the element's first attribute and the other fields from
 * the text of named child tags. Each object is added to the list when its element's end tag is
 * reached. Both methods create the list at the start of the document, so input with no matching
 * elements returns an empty list.
 */
package com.altaro.getImage;

import android.util.Xml;

import com.altaro.entity.HuoDong;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullUrlService {
	/**
	 * 解析数据。
	 * @param inStream 图片路径数据
	 */
	public List<ImageUrl> getUrlList(InputStream inStream) throws Exception {
		List<ImageUrl> urlList = null;
		ImageUrl url = null;
		// 获取解析xml的解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流数据
		
		parser.setInput(inStream, "utf-8");
		// A freshly set parser reports START_DOCUMENT first, so the list always exists before any
		// tag is handled.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					urlList = new ArrayList<ImageUrl>();
					break;
				case XmlPullParser.START_TAG: 
					 if ("ImageUrl".equals(parser.getName())) {//如果是标签开始，则说明需要实例化对象了
						url = new ImageUrl();
						// The first attribute must parse as an integer, otherwise
						// NumberFormatException escapes to the caller. For example, id="3" gives
						// an id of 3.
						url.setId(Integer.valueOf(parser.getAttributeValue(0)));
					}
					else if ("Url".equals(parser.getName())) {//取出Url的值  
						  // A Url or clickUrl tag must sit inside an ImageUrl element, because
						  // outside one url is null and this call throws.
						  url.setUrl(parser.nextText());  
					 } 
					else if("clickUrl".equals(parser.getName())){
						url.setClickUrl(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					// A child's end tag never matches here, because nextText already consumed it.
					if ("ImageUrl".equals(parser.getName())&&url!=null) {
						urlList.add(url);
						url = null;
					} 
					
					break;
				}
			// Unknown tags and text events are skipped by advancing to the next event.
			eventType = parser.next();
			}
		
		return urlList;
	}
	public List<HuoDong> getHDList(InputStream inStream) throws Exception {
		List<HuoDong> huodongList = null;
		HuoDong huodong = null;
		// 获取解析xml的解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流数据
		
		parser.setInput(inStream, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					huodongList = new ArrayList<HuoDong>();
					break;
				case XmlPullParser.START_TAG: 
					 if ("huodong".equals(parser.getName())) {//如果是标签开始，则说明需要实例化对象了
						 huodong = new HuoDong();
						// As in getUrlList, the first attribute must be an integer, and img, url,
						// text and valid must appear inside a huodong element, or the setter call
						// throws.
						huodong.setId(Integer.valueOf(parser.getAttributeValue(0)));
					}
					else if ("img".equals(parser.getName())) {//取出img的值  
						 huodong.setImg(parser.nextText());
					 } 
					else if("url".equals(parser.getName())){
						huodong.setUrl(parser.nextText());
					}
					else if("text".equals(parser.getName())){
						huodong.setText(parser.nextText());
					}
					else if("valid".equals(parser.getName())){
						huodong.setValid(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					// Missing child tags leave the matching HuoDong fields at whatever the object
					// starts with.
					if ("huodong".equals(parser.getName())&&huodong!=null) {
						huodongList.add(huodong);
						huodong = null;
					} 
					
					break;
				}
			eventType = parser.next();
			}
		return huodongList;
	}
}
