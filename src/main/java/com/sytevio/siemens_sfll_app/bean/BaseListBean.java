package com.sytevio.siemens_sfll_app.bean;

/**
 * 列表UI封装
 */
public class BaseListBean {
    /**
     * Text shown in place of the cover image until that image has loaded.
     */
    public String initial;  //加载图片时文字显示
    public String title;  //标题
    public String info;  //正文
    public String image;  //封面图片
}
