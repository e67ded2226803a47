/*
 * Downloads an image at full resolution through Glide on the AsyncTask worker thread, writes it as
 * a JPEG into a folder under the public Pictures directory, and asks the media scanner to index
 * the file. doInBackground blocks on the Glide request and hands the bitmap to saveImageToGallery,
 * which records the written file in currentFile. It then reports success only when both a bitmap
 * and that file exist. The url comes from the constructor, and any arguments passed to execute are
 * ignored. Callbacks run on the worker thread, not the main thread.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownLoadImageAsyncTask extends AsyncTask<String, Integer, String> {

    private String url;
    private Context context;
    private File currentFile;
    private ImageDownLoadCallBack callBack;

    public DownLoadImageAsyncTask(Context context, String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        this.context = context;
    }


    @Override
    protected String doInBackground(String... strings) {
        Bitmap bitmap = null;
        try {
            // get() blocks until Glide delivers the bitmap or throws; SIZE_ORIGINAL keeps the
            // source width and height.
            bitmap = Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            if (bitmap != null) {
                saveImageToGallery(context, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bitmap is tested first, so currentFile is only read when saveImageToGallery was
            // reached.
            if (bitmap != null && currentFile.exists()) {
                callBack.onDownLoadSuccess(bitmap);
            } else {
                callBack.onDownLoadFailed();
            }
            // returning here always reports the result, even after an Error
            return null;
        }
    }

    /**
     * 保存Bitmap到本地
     *
     * @param bmp
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "Siemens-SFLL-APP");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Millisecond timestamps keep successive saves from overwriting each other unless two land
        // in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            // Quality runs from 0 to 100, so 100 asks for the least lossy JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan broadcast is sent whether or not the write above succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentFile.getPath()))));
    }

    public interface ImageDownLoadCallBack {

        void onDownLoadSuccess(File file);

        void onDownLoadSuccess(Bitmap bitmap);

        void onDownLoadFailed();
    }
}
