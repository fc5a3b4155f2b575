/*
 * Mutable holder pairing an integer configuration ID (default 0) with a name.
 */
package com.altaro.getcarconfig;

public class carConfig {//车辆配置数据
	private int id=0;//配置编号
	private String name;//配置名称
	
	public void setID(int id)//配置编号
	{
		this.id = id;
	}
	public int getID()
	{
		return id;
	}
	
	public void setName(String name)//配置名称
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
}
