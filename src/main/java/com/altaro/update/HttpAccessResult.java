package com.altaro.update;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** The result of an HttpAccess request: whether the network answered, and the entity it sent. */
public class HttpAccessResult {
	private boolean isNetOK;
	private HttpEntity httpEntity;

	public boolean getIsNetOK() {
		return isNetOK;
	}

	public void setIsNetOK(boolean isNetOK) {
		this.isNetOK = isNetOK;
	}

	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	/** The entity as UTF-8 text, or "" when there is none or it can't be read. */
	public String getResponseText() {
		try {
			return httpEntity == null ? "" : EntityUtils.toString(httpEntity, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
