/*
 * Sends GET and POST requests with a 30-second connection timeout and wraps the outcome in
 * HttpAccessResult. A 200 reply sets the network flag true and stores the response entity; any
 * other status or exception sets it false and stores no entity. Both methods and every caller
 * share one static cookie, taken from the first Set-Cookie header of a successful reply and sent
 * with later requests.
 */
package com.altaro.update;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 提供Http请求的访问方法 doPost、doGet
 */
public class HttpAccess {

	/* cookie全局变量 */
	private static String Cookie = "";

	/**
	 * 后台地址
	 */
	public final static String ServerHost = "http://wap.carlease.example/update";

	/**
	 * 提供统一的接口访问地址
	 */
	public final static String InterFaceUrl = ServerHost + "/InterFace.aspx";

	/**
	 * 通过Post方式访问指定URL
	 * 
	 * @param Url
	 *            要访问的url
	 * @param parms
	 *            参数值队
	 * @return 返回Http访问结果类
	 */
	public static HttpAccessResult doPost(String Url, List<NameValuePair> parms) {
		HttpAccessResult result = new HttpAccessResult();
		try {
			HttpPost request = new HttpPost(Url);
			// The value is in milliseconds, so 30000 limits opening the connection to 30 seconds;
			// it does not bound reading the body.
			request.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
			// Parameters are form-encoded into the body; an exception here falls into the catch
			// below and is reported as a network failure.
			request.setEntity(new UrlEncodedFormEntity(parms));
			if (Cookie != "") {
				request.setHeader("Cookie", Cookie); // 使用Cookie
			}
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);

			/* 判断请求是否成功 */
			int StatusCode = response.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {

				/* 记录cookie，下次向服务器请求时，需要重新把cookie带上 */
				Header[] NewCookie = response.getHeaders("Set-Cookie");
				// Only the first Set-Cookie header is kept, and it replaces the stored cookie, so
				// a reply with two cookies leaves just one.
				if (NewCookie.length > 0) {
					Cookie = NewCookie[0].getValue();
				}

				/* 获取返回数据 */
				HttpEntity httpEntity = response.getEntity();
				result.setIsNetOK(true);
				result.setHttpEntity(httpEntity);
			} else {
				/* 当返回码不正确，默认网络错误，返回实体为空 */
				System.out.println("Http Response Code Error:" + StatusCode);
				result.setIsNetOK(false);
			}

		} catch (Exception e) {
			System.out.println("HttpAccess doPost Error:" + e.getMessage());
			result.setIsNetOK(false);
		}
		return result;
	}

	/**
	 * 通过Get方式访问指定URL
	 * 
	 * @param Url
	 *            要访问的url
	 * @return 返回Http访问结果类
	 */
	public static HttpAccessResult doGet(String Url) {
		HttpAccessResult result = new HttpAccessResult();
		try {
			// Same flow as doPost without a body: cookie sent, status checked, cookie stored,
			// entity returned.
			HttpGet httpget = new HttpGet(Url);
			httpget.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
			if (Cookie != "") {
				httpget.setHeader("Cookie", Cookie); // 使用Cookie
			}
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpget);

			/* 判断请求是否成功 */
			int StatusCode = response.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {

				/* 记录cookie，下次向服务器请求时，需要重新把cookie带上 */
				Header[] NewCookie = response.getHeaders("Set-Cookie");
				if (NewCookie.length > 0) {
					Cookie = NewCookie[0].getValue();
				}

				/* 获取返回数据 */
				HttpEntity httpEntity = response.getEntity();
				result.setIsNetOK(true);
				result.setHttpEntity(httpEntity);
			} else {

				/* 当返回码不正确，默认网络错误，返回实体为空 */
				System.out.println("Http Response Code Error:" + StatusCode);
				result.setIsNetOK(false);
			}

		} catch (Exception e) {
			System.out.println("HttpAccess doGet Error:" + e.getMessage());
			result.setIsNetOK(false);
		}
		return result;
	}
}
