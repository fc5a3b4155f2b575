/*
 * Holds an image address, the address to open when the image is clicked, and an int id that starts
 * at 0. PullUrlService.getUrlList fills it from XML.
 */
package com.altaro.getImage;

/**
 * 实体类图片网址
 */
public class ImageUrl {

	private String url;
	private String clickUrl;
	int id = 0;
	public String getClickUrl() {
		return clickUrl;
	}

	/**
	 * Despite its parameter name, this setter sets clickUrl and not url.
	 */
	public void setClickUrl(String url) {
		this.clickUrl = url;
	}
	public ImageUrl() {
	}
	public ImageUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(int i){
		this.id = i;
	}
	public int getId(){
		return this.id;
	}

}
