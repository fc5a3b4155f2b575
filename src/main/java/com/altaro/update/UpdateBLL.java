/*
 * Fetches the version JSON from the update host and maps it onto a BusinessResult: RepCode and
 * RepDesc, plus a VersionInfo payload only when RepCode is 1000.
 */
package com.altaro.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBLL {

	/**
	 * 服务端版本信息访问地址
	 */
	public static String Update_Version_Json = HttpAccess.ServerHost + "/update_version.json";
	
	/**
	 * 获取最新版本号
	 */
	public static BusinessResult getNewVersion(){
		BusinessResult businessresult = new BusinessResult();
		HttpAccessResult result = HttpAccess.doGet(Update_Version_Json);
		businessresult.setIsNetOK(result.getIsNetOK());
		
		if (businessresult.getIsNetOK()) {
			try {
				JSONObject json = new JSONObject(result.getResponseText());
				businessresult.setRepCode(json.getInt("RepCode"));
				businessresult.setRepDesc(json.getString("RepDesc"));
				if (businessresult.getRepCode() == 1000) {
					JSONObject obj = json.getJSONObject("VersonInfo");
					VersionInfo versoninfo = new VersionInfo();
					versoninfo.setAppName(obj.getString("AppName"));
					versoninfo.setApkName(obj.getString("ApkName"));
					versoninfo.setVerCode(obj.getInt("VerCode"));
					versoninfo.setVerName(obj.getString("VerName"));
					businessresult.setObj(versoninfo);
				}
			} catch (JSONException e) {
				businessresult.setIsJsonOK(false);
				e.printStackTrace();
			}
		}
		return businessresult;
	}
	
}
