/*
 * Two static helpers load an image from a URL into an ImageView through Glide, with a cross-fade,
 * showing the given drawable resource both while loading and on error; the circular variant also
 * applies GlideCircleTransform and keeps the transformed result in the disk cache.
 */
package com.sytevio.siemens_sfll_app.common.glideutils;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * glide工具类
 */
public class GlideUtils {
	public static void showImageView(Context context,int ic, String url, ImageView imageView) {
		Glide.with(context)
				.load(url)
				.error(ic)
				.crossFade()
				.placeholder(ic)
				.into(imageView);
	}


	/**
	 * 图片 圆形显示
	 */
	public static void showImageViewToCircle(Application context, int ic, String url, ImageView imageView) {
		Glide.with(context)
				.load(url)
				.error(ic)
				.crossFade()
				.placeholder(ic)
				.transform(new GlideCircleTransform(context)) //设置圆形图片
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(imageView);
	}
}
