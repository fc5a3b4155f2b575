package com.altaro;

/**
 * 配置类，主要包含接口链接等
 * 
 * 
 */
public class Config {

    /** 接口主链接: the system property config.service, by default the company's host */
    public final static String Service = System.getProperty("config.service",
    		"http://203.0.113.10:9006/WcfService_AndroidHost/json");

}
