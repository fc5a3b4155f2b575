package com.altaro.getcarconfig;

public class carConfig {//车辆配置数据
	private int id=0;//配置编号
	private String longstring;//配置名称
	
	public void setID(int p)//配置编号
	{
		id = p;
	}
	public int getID()
	{
		return id;
	}
	
	public void setstring(String p)//配置名称
	{
		longstring = p;
	}
	public String getString()
	{
		return longstring;
	}
}
