/*
 * Captures the screen by reading raw framebuffer bytes through a native library and saving them as
 * a JPEG. Height and line length come from native calls, and bytes per pixel come from the
 * display's pixel format. Width is line length divided by bytes per pixel, and a byte array of
 * that size is filled by the native read. The bytes are copied into an ARGB_8888 bitmap, with
 * RGB_565 as the fallback, and compressed at quality 100. screenshotV1 writes to a given path,
 * while screenshot2 writes a timestamped file under DCIM and may swap red and blue first; both
 * return the file only if it exists afterward, else null.
 */
package com.sec.android.app.screencapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.WindowManager;

import com.renbera.keys.logic.AssistiveTouchLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenCapture {
    static {
        System.loadLibrary("screencapture");
    }

    public boolean getFrameBufferData(byte[] pixels) {
        return getFrameBuffer(pixels);
    }

    public int getHeightData() {
        return getHeight();
    }

    public int getLineLengthData() {
        return getLineLength();
    }

    public int getBytePerPixelData() {
        return getBytePerPixel();
    }

    /**
     * The buffer is filled in place, and the boolean is treated as the success flag.
     */
    private native boolean getFrameBuffer(byte[] pixels);
    private native int getHeight();
    private native int getLineLength();
    private native int getBytePerPixel();

    public static File screenshotV1(Context context, String screenShotFilePath) {
        ScreenCapture screenCapture = new ScreenCapture();
        int height = screenCapture.getHeightData();
        int linelength = screenCapture.getLineLengthData();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(w.getDefaultDisplay().getPixelFormat(),info);
        int bytes = info.bytesPerPixel;
        // With a line length of 4320 bytes and 4 bytes per pixel, width is 1080; at a height of
        // 1920, buflength is 1080*1920*4 = 8,294,400.
        int width = linelength/bytes;
        int buflength = width*height*bytes;
        byte[] bytearray = new byte[buflength];
        // wrap shares the array, so the bytes the native read writes are the ones the buffer later
        // copies.
        ByteBuffer buf = ByteBuffer.wrap(bytearray);
        // A failed read gives no file.
        if (!screenCapture.getFrameBufferData(bytearray)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // copyPixelsFromBuffer throws when the buffer holds fewer bytes than the bitmap needs.
            // With a 2-byte display format, buflength is w*h*2, ARGB_8888 needs w*h*4 and throws,
            // and the RGB_565 retry needs exactly w*h*2.
            bitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buf);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(buf);
        }
        FileOutputStream fos = null;
        File file = null;
        boolean success = false;
        try {
            file = new File(screenShotFilePath);
            // A bare file name has no parent, so the resulting exception is caught and null is
            // returned.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Nulling the stream after closing it keeps the finally block from closing it again.
            fos =null;
            // Success rests on the file existing, not on the value compress returns.
            success = file.exists();
        } catch (Exception e) {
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
        if(success){
            return file;
        }else{
            return null;
        }
    }

    public static File screenshot2(Context context) {
        ScreenCapture screenCapture = new ScreenCapture();
        int height = screenCapture.getHeightData();
        int linelength = screenCapture.getLineLengthData();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(w.getDefaultDisplay().getPixelFormat(),info);
        int bytes = info.bytesPerPixel;
        int width = linelength/bytes;
        int buflength = width*height*bytes;
        byte[] bytearray = new byte[buflength];
        ByteBuffer buf = ByteBuffer.wrap(bytearray);
        if (!screenCapture.getFrameBufferData(bytearray)) {
            return null;
        }
        Bitmap oldBitmap = null;
        Bitmap bitmap = null;
        try {
            oldBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
            oldBitmap.copyPixelsFromBuffer(buf);
            // When AssistiveTouchLogic reports inverted color for this context, the channels are
            // swapped into a new bitmap and the source bitmap is recycled.
            if (AssistiveTouchLogic.getInstance().isInvertColor(context)) {
                bitmap = fixColor(oldBitmap);
                oldBitmap.recycle();
            }else{
                bitmap = oldBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This is the same 2-byte-format fallback as in screenshotV1.
            oldBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.RGB_565);
            oldBitmap.copyPixelsFromBuffer(buf);
            if (AssistiveTouchLogic.getInstance().isInvertColor(context)) {
                bitmap = fixColor(oldBitmap);
                oldBitmap.recycle();
            }else{
                bitmap = oldBitmap;
            }
        }
        try {
            Date now = new Date();
            // Names have one-second resolution, so two captures within the same second write to
            // the same file.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String currentTime = df.format(now);
            String screenShotFilePath = getScreenshotSaveDir()+"/"+currentTime+".jpg";
            File file = new File(screenShotFilePath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // try-with-resources closes the stream even if compress throws, and that exception
            // then reaches the outer catch and returns null.
            try (FileOutputStream fos = new FileOutputStream(screenShotFilePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            if(file.exists()){
                return file;
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a new ARGB_8888 copy with red and blue swapped. Color.rgb also forces alpha to 255,
     * so 0x80FF0000 becomes 0xFF0000FF.
     */
    public static Bitmap fixColor(Bitmap oldBitmap) {
        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One row buffer of width ints is reused for every row, read and written back with a
        // stride of width.
        int[] intArray = new int[width];
        for (int i = 0; i < height; i++) {
            oldBitmap.getPixels(intArray, 0, width, 0, i, width, 1);
            for (int j = 0; j < intArray.length; j ++) {
                int color = intArray[j];
                int b = Color.blue(color);
                int g = Color.green(color);
                int r = Color.red(color);
                int colorChange = Color.rgb(b, g, r);
                intArray[j] = colorChange;
            }
            bitmap.setPixels(intArray, 0, width, 0, i, width, 1);
        }
        return bitmap;
    }

    public static String getScreenshotSaveDir(){
        // The public DCIM directory on external storage is used as the base for the file name
        // built in screenshot2.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dir.getAbsolutePath();
    }
}
