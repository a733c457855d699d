/*
 * Android helpers for media bytes and files: a fixed dp-to-pixel conversion, decoding a bitmap
 * from bytes, writing bytes to a file in the cache directory, taking the last path segment of a
 * URL and reading a file into memory. Each method is static and stands alone. File I/O errors are
 * logged or printed rather than thrown.
 */
package com.evteria.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaUtil {
	private static Paint textPaint = null;
	private static Paint.FontMetrics fontMetrics = null;
    
    /**
     * Always converts 50 dp regardless of input; adding 0.5 before the int cast rounds to nearest,
     * e.g. density 1.5 gives 75.5, which truncates to 75.
     */
    public static int dpToPx(Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(50 * scale + 0.5f);
    }
	
    public static Bitmap decodeBitmap(byte[] byteData){
        Bitmap bm = null;
        if (byteData != null){
            // Returns null when the array is null; BitmapFactory also returns null for bytes it
            // cannot decode.
            bm = BitmapFactory.decodeByteArray(byteData,0,byteData.length);
            Log.d("EvteRia", "Get bitmap from byte");
        }
        return bm;
    }
    
    public static File saveFile(byte[] data,String name){        
    	 // The name is appended directly to cacheDir, which ends in a slash; the File is returned
    	 // even if writing failed, so its return alone does not show success.
    	 File f = new File(StoragePaths.cacheDir+name);  
    	 BufferedOutputStream bw = null;
         try {              
             FileOutputStream   fos = new FileOutputStream(f);
 			 bw = new BufferedOutputStream(fos);
 			 bw.write(data);
 			 Log.d("EvteRia","file created");
         }catch (Exception e) {  
        	 Log.d("EvteRia","file create exception"+e.toString());
        	 e.printStackTrace();
         }finally {  
             if (bw != null){
                 try {
                     bw.close();  
                 }catch (IOException e) { 
                 	e.printStackTrace();
                 }  
             }  
         }
         return f;  
    }
    public static String getFileName(String url){
    	String[] urlNames=url.split("/");
        int length=urlNames.length;
        return url.split("/")[length-1];
    }
    
    public static byte[] readFileBytes(File file) {
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        if(file!=null){
        	baos = new ByteArrayOutputStream(8192);
        	 try {
        		// Only paths containing a dot anywhere, including in a directory name, are read;
        		// other paths, a null file or an IOException all leave data null.
        		if(file.getPath().contains(".")){
        			// try-with-resources closes the input stream while the 8 KB buffer copies
        			// chunks until read returns -1.
        			try (FileInputStream fis = new FileInputStream(file)) {
        				byte[] buf = new byte[8192];
        				int read = 0 ;
        				while ((read = fis.read(buf)) != -1) {
        					baos.write(buf, 0, read);
        				}
        			}
        			baos.close();
        			data = baos.toByteArray();
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	} finally {
        		 Log.d("Test", "file tostring="+file.toString());
        	}
        }
        return data ;
    }
}
