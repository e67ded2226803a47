/*
 * Describes one image file that is known by a remote Url, a local SavePath, or both.
 */
package com.sytevio.siemens_sfll_app.bean;

import android.text.TextUtils;

public class ImageFileBean {
    public String FileId;//: "BA04B85E-CCEE-4D0A-9C88-9CDBBDAFE284",
    public String FileName;//": "IMG_20151001_153026.jpg",
    public String Url;
    public String SaveFileName;
    public String SavePath;

    /**
     * Returns SavePath unless it is null or empty, and otherwise Url, which may itself be null.
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(SavePath)) {
            return Url;
        }
        return SavePath;
    }
}
