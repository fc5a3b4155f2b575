/*
 * Carries the outcome of a server call: network and JSON flags, a reply code and description, and
 * an optional payload object or list. CommonCheck turns the flags and code into one yes or no
 * answer, showing a toast for most of the failures it finds.
 */
package com.altaro.update;

import android.content.Context;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class BusinessResult {

	/**
	 * Both flags start true, so a result counts as good until a caller marks a failure.
	 */
	private Boolean isNetOK = true;
	private Boolean isJsonOK = true;

	private int RepCode;

	private String RepDesc;

	private Object obj;

	private List<Map<String, Object>> list = null;

	public Boolean getIsNetOK() {
		return isNetOK;
	}

	public void setIsNetOK(Boolean isNetOK) {
		this.isNetOK = isNetOK;
	}

	public int getRepCode() {
		return RepCode;
	}

	public void setRepCode(int repCode) {
		RepCode = repCode;
	}

	public Boolean getIsJsonOK() {
		return isJsonOK;
	}

	public void setIsJsonOK(Boolean isJsonOK) {
		this.isJsonOK = isJsonOK;
	}

	public String getRepDesc() {
		return RepDesc;
	}

	public void setRepDesc(String repDesc) {
		RepDesc = repDesc;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * Checks run in the order network, JSON, then code, so only the first failure shows a toast.
	 * Code 9998 returns false without a message, and every other code returns true.
	 */
	public Boolean CommonCheck(Context activity) {
		Boolean b;
		if (!isNetOK) {
			Toast.makeText(activity, "网络忙，请稍后再试",
					Toast.LENGTH_LONG).show();
			b = false;
		} else if (!isJsonOK) {
			Toast.makeText(activity, "解析失败", Toast.LENGTH_LONG)
					.show();
			b = false;
		} else if (RepCode == 9999) {
			Toast.makeText(activity, "method错误", Toast.LENGTH_LONG)
					.show();
			b = false;
		} else if (RepCode == 9998){
			b= false;
		} else {
			b = true;
		}

		return b;
	}
}
