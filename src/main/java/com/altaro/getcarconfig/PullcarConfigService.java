/*
 * Parses an XML stream into car configuration objects with a pull parser. Each CarType element
 * starts a new carConfig whose ID comes from that element's first attribute, and a nested name
 * element supplies its name. The closing CarType tag appends the object to the returned list,
 * while parser errors propagate to the caller.
 */
package com.altaro.getcarconfig;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullcarConfigService{//获取车辆配置
	public List<carConfig> getconfigList(InputStream inStream)throws Exception //传入参数为通过接口获取到的xml数据流
	{
		List<carConfig> configList = null;
		
		carConfig config = null;
		
		//获取解析xml的解析器
		XmlPullParser parser = Xml.newPullParser();
		
		//设定数据流采用的编码
		parser.setInput(inStream,"utf-8");
		
		//解析状态
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){//当解析文档的最后时，停止循环
			
			switch(eventType){//判断当前状态
			
			case XmlPullParser.START_DOCUMENT:
				//如果当前状态为文档的开始，则实例化配置列表
				configList = new ArrayList<carConfig>();
				break;
			case XmlPullParser.START_TAG://如果当前状态为标签的开始，则获取当前标签对于的数据
				if("CarType".equals(parser.getName())){//检测当前标签是否为车辆配置
					config = new carConfig();//实例化配置对象
					// The first attribute is parsed as an int, so a non-numeric value throws
					// NumberFormatException out of this method.
					config.setID(Integer.valueOf((parser.getAttributeValue(0))));
				}
				else if("name".equals(parser.getName())){//检测标签是否为配置名称
					config.setName(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if("CarType".equals(parser.getName()) && config!=null){//如果内容为车辆配置
					configList.add(config);//将单个配置对象保存进配置列表中
					config = null;
				}
				break;
			}
			eventType = parser.next();//进入下一个内容，执行下一次循环
		}
		return configList;
	}
}
