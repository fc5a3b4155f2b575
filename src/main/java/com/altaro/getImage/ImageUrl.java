package com.altaro.getImage;

/**
 * 实体类图片网址
 */
public class ImageUrl {

	private String Url;
	private String clickUrl;
	/**
	 * Stays 0 until PullUrlService sets it from the tag's first attribute.
	 */
	int id = 0;
	public String getclickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String url) {
		this.clickUrl = url;
	}
	public ImageUrl() {
	}
	public ImageUrl(String Url) {
		this.Url = Url;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String Url) {
		this.Url = Url;
	}

	public void setId(int i){
		this.id = i;
	}
	public int getId(){
		return this.id;
	}

}
