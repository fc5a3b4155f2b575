package com.altaro.entity;

/** An offer of huodong.xml: its picture, page, text and whether it still runs ("false" when over). */
public class HuoDong {
	private int id;
	private String img;
	private String url;
	private String text;
	private String valid;

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}
}
