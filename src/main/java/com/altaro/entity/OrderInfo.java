/*
 * Pairs a member id with a count as a plain value object. It implements Serializable, so instances
 * can be written with Java object serialization.
 */
package com.altaro.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	//OrderInfo 该类定义订单内容。
	private int menberid;
	private int count;
	public int getMenberid() {
		return menberid;
	}
	public void setMenberid(int menberid) {
		this.menberid = menberid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Leaves both fields at their int default of 0.
	 */
	public OrderInfo(){
		
	}
	public OrderInfo(int menberid, int count) {
		super();
		this.menberid = menberid;
		this.count = count;
	}
	
	
}
