/*
 * Holds the details of one car: a code, an address, a whole-number price, colour, use time, model,
 * licence and free-form other text, plus up to eight images. The text and price fields are set
 * through the constructors or the setters. Images are stored one per slot in a fixed eight-slot
 * array by index, and no constructor fills that array.
 */
package com.altaro.entity;

import android.graphics.Bitmap;

/**
 * CarDetail 车辆详细信息
 */

public class CarDetailInfo {
    private String erccode;
    private String ercaddress;
    private int price;
    private String other;
    private String color;
    private String usetime;
    private String model;
    private String license;
    /**
     * The array always has eight slots, so valid indexes run from 0 to 7, and every slot is null
     * until setBitmap fills it.
     */
    private Bitmap[] bitmap = new Bitmap[8];
    public CarDetailInfo() {
        super();
    }
    public CarDetailInfo(String erccode, String ercaddress, int price,
                         String other, String color, String usetime, String model, String license) {
        super();
        this.erccode = erccode;
        this.ercaddress = ercaddress;
        this.price = price;
        this.other = other;
        this.color = color;
        this.usetime = usetime;
        this.model = model;
        this.license = license;
    }

    /**
     * Sets the same eight fields as the constructor above and leaves all eight image slots null.
     */
    public CarDetailInfo(String erccode, String ercaddress, int price, String other, String color, String usetime, String model, String license, byte[][] img) {
        super();
        this.erccode = erccode;
        this.ercaddress = ercaddress;
        this.price = price;
        this.other = other;
        this.color = color;
        this.usetime = usetime;
        this.model = model;
        this.license = license;
    }

    /**
     * An index outside 0 to 7 throws ArrayIndexOutOfBoundsException, and an unfilled slot returns
     * null.
     */
    public Bitmap getBitmap(int i) {
        return bitmap[i];
    }

    /**
     * Replaces whatever image the slot already held; the same 0 to 7 index range applies as in
     * getBitmap.
     */
    public void setBitmap(Bitmap bitmap, int i) {
        this.bitmap[i] = bitmap;
    }

    public String getErccode() {
        return erccode;
    }
    public void setErccode(String erccode) {
        this.erccode = erccode;
    }
    public String getErcaddress() {
        return ercaddress;
    }
    public void setErcaddress(String ercaddress) {
        this.ercaddress = ercaddress;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public String getOther() {
        return other;
    }
    public void setOther(String other) {
        this.other = other;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public String getUsetime() {
        return usetime;
    }
    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }

    public String getLicense() {
        return license;
    }
    public void setLicense(String license) {
        this.license = license;
    }
}
