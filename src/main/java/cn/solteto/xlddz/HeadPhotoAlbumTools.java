/*
 * Runs the avatar-photo flow in the same steps as the complaint flow. openPhotoAlbum stores the
 * directory, sets PhotoAlbumMgr to HEAD and starts the picker with request code PHOTOZOOM.
 * headSetLuaFun retains a Lua callback, and callLuaFun calls it once with the saved path and then
 * releases it. State is static and shared by all callers.
 */
package cn.solteto.xlddz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Album flow for avatar photos: the same contract as ComplaintPhotoAlbumTools, but with 100x100
 * images named xlhead<n>, cropped before they are saved.
 */
public class HeadPhotoAlbumTools {
	public static final int IMG_WIDTH = 100;
	public static final int IMG_HEIGHT = 100;
	/**
	 * PNG is lossless, so Bitmap.compress ignores this quality value.
	 */
	private static final int IMG_QUALITY = 50;
	/**
	 * Set only by openPhotoAlbum and joined to the image name as is, so it needs its own trailing
	 * separator.
	 */
	private static String g_imgSaveDirPath;
	private static int g_luaFunc = -1;
	private static int g_headId = 0;
	
	/**
	 * Non-null marks a pending callback, and callLuaFun clears it.
	 */
	private static String g_tipInfo = null;


	public static void openPhotoAlbum(String imgSaveDirPath)
	{
		 if (imgSaveDirPath == null)
		 {
			 return;
		 }

		 // Set before the picker starts so that PhotoAlbumMgr forwards later calls to this class.
		 PhotoAlbumMgr.getInstance().setType(PhotoAlbumMgr.enum_Type.HEAD);

		 g_imgSaveDirPath = imgSaveDirPath;


         Intent intent = new Intent(Intent.ACTION_PICK, null);
         intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         Activity activity = (Activity) Cocos2dxActivity.getContext();
         // The PHOTOZOOM request code tells this pick apart from the complaint pick, which uses
         // PHOTORESOULT.
         activity.startActivityForResult(intent, AppActivity.PHOTOZOOM);
	}
	
	public static void headSetLuaFun(String tipInfo, int func)
	{
		g_tipInfo = tipInfo;
		g_luaFunc = func;
		// The handle stays retained until callLuaFun releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(func);
	}


	public static boolean callLuaFun(String imgPathName)
	{
		boolean bRet = false;
		// Returns false without calling Lua when no callback is pending or the path is null.
		if (imgPathName != null && g_tipInfo != null)
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(g_luaFunc, imgPathName);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(g_luaFunc);
			// Clearing the tip after the release makes any later call return false until
			// headSetLuaFun runs again.
			g_tipInfo = null;
			
			bRet = true;
		}
        return bRet;
	}

	
	public static String getImgName()
	{
		String strImgName = "xlhead" + g_headId;
		// Advances on every call, so each name is used once per process run.
		g_headId++;
		return strImgName;
	}

	public static void debug1()
	{
	}

	public static void debug2(int a)
	{
	}


	/**
	 * Always returns 1 and ignores both arguments.
	 */
	public static int test(String a,int b)
	{
		
		return 1;
	}

	
    public static boolean saveMyBitmap(Bitmap bitmapHead,String imgName) {
    	boolean bRet = false;
		if (bitmapHead != null && imgName != null && g_imgSaveDirPath != null)
		{
			File f = null;
			try {
				String strFilePath = g_imgSaveDirPath + imgName + ".png";
				f = new File(strFilePath);
				// An existing file is not an error here; the stream below overwrites it.
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				// A null f skips the write, so the method returns false.
				f = null;
			}
			
			if (f != null)
			{
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (fOut != null)
				{
					// Written as PNG, which matches the .png name.
					bitmapHead.compress(Bitmap.CompressFormat.PNG, IMG_QUALITY, fOut);
					try {
						fOut.flush();
						fOut.close();
						// True only after flush and close both succeed.
						bRet = true;
					} catch (IOException e) {
						e.printStackTrace();
						try {
							fOut.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			
		}
		
		return bRet;
    }

}
