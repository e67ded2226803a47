/*
 * Draws a captcha image of four random characters on a 160 by 60 bitmap and stores those
 * characters in a static field that getEcode returns. createBitmap must run before getEcode, which
 * returns null until then. Each later call replaces the code, so getEcode matches only the most
 * recently drawn image.
 */
package com.sytevio.siemens_sfll_app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: each createBitmap draws a new random code, which getEcode then returns.
 */
public class CodeUtils {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;

    private static CodeUtils instance;
    /**
     * Static, so every caller sees the code from the last image drawn by any caller.
     */
    private static String code;
    private Random random = new Random();

    /**
     * Created lazily without locking, so calls are expected from one thread.
     */
    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public static String getEcode() {
        return code;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is 36 pixels, 0.6 of the 60-pixel height.
        paint.setTextSize(HEIGHT * 0.6f);
        // Each character gets a 40-pixel slot. x is the slot start plus 0 to 12 pixels
        // (nextInt(13)), and the baseline is 36 plus 0 to 14 pixels (nextInt(15)).
        int step = WIDTH / LENGTH;
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Skew is between -0.5 and 0.5.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            canvas.drawText(String.valueOf(code.charAt(i)), i * step + random.nextInt(step / 3),
                    HEIGHT * 0.6f + random.nextInt(HEIGHT / 4), paint);
        }
        paint.setStrokeWidth(2);
        // Three noise lines span the whole image and are drawn after the text, so they can cross
        // it.
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Keeping each channel below 150 makes every color darker than the 0xEE gray background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
