/*
 * Identifies one uploaded image by its file id, file name and save path.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonImage {
    public String FileId;//: "f748d764-3367-4479-98dd-aa43adb5665c",
    public String FileName;//": "20150827135258.jpg", //这里文件名字  目前不考虑同名
    public String SavePath;
}
