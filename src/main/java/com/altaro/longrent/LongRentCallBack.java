/*
 * Single-method callback interface that receives an int month value.
 */
package com.altaro.longrent;

public interface LongRentCallBack {
	public void findcarBymonth(int month);
}
