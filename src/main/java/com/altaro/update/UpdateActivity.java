/*
 * Shows the update screen. On creation it asks whether to install the newer version described by
 * the static fields, which GetNewVersionAsnycTask fills in. On yes it downloads the package behind
 * a progress dialog, writes it to an "update" directory through FileUtils and opens the system
 * installer on it. Choosing no closes the screen.
 */
package com.altaro.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garlato.ercandroidportal.R;
import com.altaro.BaseAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class UpdateActivity extends BaseAct {

	/**
	 * 配置信息
	 */

	/**
	 * 当前版本号
	 */
	public static int localVersionCode = 0;

	/**
	 * 当前版本名
	 */
	public static String localVersionName;

	/**
	 * 新版本应用名
	 */
	public static String newAppName = "";

	/**
	 * 新版本Apk名
	 */
	public static String newApkName = "ERCAndroidClient.apk";

	/**
	 * 新版本显示版本名
	 */
	public static String newVerName = "";

	/**
	 * 新版本编号
	 */
	public static int newVerCode = 0;

	/**
	 * 标题栏
	 */
	TitleBar titlebar = null;

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, and TitleBar must come after
		// setContentView because it looks up views in that layout.
		super.onCreate(savedInstanceState);
		/* 隐藏标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 绑定页面模板 */
		setContentView(R.layout.activity_update);
		titlebar = new TitleBar(this);
		titlebar.setReturnButtonVisibility(View.VISIBLE);
		titlebar.setText(R.string.title_online_update);
		noticeUpdate();
		
	}

	/**
	 * 提示是否更新
	 */
	private void noticeUpdate() {
		// The prompt is built as current-version label, localVersionName, comma, new-version
		// label, newVerName, comma, question; with "1.0" and "1.1" both version names appear in
		// that order.
		Resources res = getResources();
		String str_cur_ver = res.getString(R.string.title_cur_ver);
		String str_discover_new = res.getString(R.string.title_discover_ver);
		String str_isupdate = res.getString(R.string.title_isupdate);
		String title_update_Dlg = res.getString(R.string.title_update_dlg);
		String title_btn_Positive = res.getString(R.string.title_btn_Positive);
		String title_btn_Negative = res.getString(R.string.title_btn_Negative);
		StringBuffer sb = new StringBuffer();
		sb.append(str_cur_ver);
		sb.append(localVersionName);
		sb.append("," + str_discover_new);
		sb.append(newVerName);
		sb.append("," + str_isupdate);
		Dialog alertDlg = new AlertDialog.Builder(this).setTitle(title_update_Dlg)
				.setMessage(sb.toString()).setPositiveButton(title_btn_Positive, new PositiveBtnOnClkListener())
				.setNegativeButton(title_btn_Negative, new NegativeBtnOnClkListener()).create();
		alertDlg.show();
	}

	private class PositiveBtnOnClkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// The download uses a fixed file name on the update host, but the saved file takes
			// newApkName in the "update" directory; onPostExecute reopens it by that same name and
			// directory.
			DownAPKAsyncTask downApktask = new DownAPKAsyncTask(HttpAccess.ServerHost + "/ERCAndroidPortal.apk","update",newApkName);
			downApktask.execute(0);
		}

	}

	public class NegativeBtnOnClkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}

	}
	
	/**
	 * doInBackground returns -1 for a network or write failure and 0 for success, and
	 * onPostExecute branches on that code.
	 */
	private class DownAPKAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		String Url = "";

		String Dir = "";

		String FileName = "";
		
		ProgressDialog dlg = null;
		
		public DownAPKAsyncTask(String Url,String Dir,String FileName){
			this.Url = Url;
			this.Dir = Dir;
			this.FileName = FileName;
		}
		
		protected void onPreExecute() {
			dlg = new ProgressDialog(UpdateActivity.this);
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setTitle("在线更新");
			dlg.setMessage("正在下载更新包");
			dlg.setIndeterminate(false);
			dlg.show();
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			/*下载apk包*/
			HttpAccessResult httpResult = HttpAccess.doGet(Url);
			// A non-200 status or failed request stops here before any file is touched.
			if(!httpResult.getIsNetOK()){
				return -1;
			}
			
			/*判断缓存目录是否存在，若存在，删除缓存文件*/
			FileUtils fileUtils = new FileUtils();
			fileUtils.createSDDir(Dir);
			if(fileUtils.isFileExist(FileName, Dir)) {
				fileUtils.delete(FileName, Dir);
			}
			
			/*下载文件，写入内存卡*/
			InputStream  inputStream = null;
			OutputStream output = null;
			try {
				File file = fileUtils.createFileInSDCard(FileName, Dir);
				System.out.println("创建文件");
				output = new FileOutputStream(file);
				HttpEntity httpEntity= httpResult.getHttpEntity();
				inputStream = httpEntity.getContent();
				
				long Contentlength = httpEntity.getContentLength();
				// Max and progress are both in KiB: a 2,500,000-byte package gives a max of 2441,
				// and each 1024-byte read adds about one unit. If the length is unknown,
				// getContentLength returns -1 and the max becomes 0.
				dlg.setMax((int)(Contentlength/1024));
				byte[] Buffer = new byte[1024];
				int len=0;
				int readLen = 0;
				// read may fill less than the buffer, so only len bytes are written and counted.
				while((len=inputStream.read(Buffer)) != -1){
			          output.write(Buffer, 0, len);
			          readLen = readLen + len;
			          dlg.setProgress(readLen/1024);
				}
				output.flush();
			    
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return -1;
			} finally{
				// Both streams are closed on the success and failure paths; a close error is
				// ignored so the return code stands.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
				}
			}
			return 0;
		}
		
	    protected void onPostExecute(Integer result) {
	    	dlg.dismiss();
	    	// On failure only a toast is shown and the screen stays open.
	    	if (result == -1) {
	    		Toast.makeText(UpdateActivity.this, "网络忙，请稍后再试", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	        //弹出对话框后，对用软件的apk没有删除，需要在更新后于旧的程序主界面结束时删除旧的apk
	    	File file=new FileUtils().open(newApkName,Dir);
	    	Uri uri=Uri.fromFile(file);
	    	Intent intent=new Intent();
	    	intent.setAction(Intent.ACTION_VIEW);
	    	intent.setDataAndType(uri, "application/vnd.android.package-archive");
	    	startActivity(intent);
	    	UpdateActivity.this.finish();
	        super.onPostExecute(result);
	        
	    }

	}
}
