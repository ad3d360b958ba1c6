/*
 * Drives the complaint-photo flow. openPhotoAlbum stores the save directory, switches the shared
 * PhotoAlbumMgr to COMPLAINT and starts the gallery picker with request code PHOTORESOULT. A Lua
 * callback registered through setLuaFun is later given the saved image path by callLuaFun, which
 * calls it at most once per registration. getImgName hands out complaint0, complaint1 and onward,
 * and saveMyBitmap writes the picked bitmap into the stored directory. All state is static, so
 * only one flow at a time is tracked.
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

public class ComplaintPhotoAlbumTools {
	/**
	 * Size reported by PhotoAlbumMgr.getImgWidth and getImgHeight while the type is COMPLAINT;
	 * this class does no resizing itself.
	 */
	public static final int IMG_WIDTH = 480;
	public static final int IMG_HEIGHT = 320;
	private static final int IMG_QUALITY = 25;
	/**
	 * Set only by openPhotoAlbum and joined to the file name with no separator, so it needs a
	 * trailing slash: "dir/" + "complaint0" + ".png" gives "dir/complaint0.png".
	 */
	public static String g_imgSaveDirPath;
	/**
	 * Handle of the retained Lua function, -1 until setLuaFun runs.
	 */
	private static int g_luaFunc = -1;
	private static int g_imgId = 0;

	/**
	 * Non-null means a callback is pending; callLuaFun checks it and clears it.
	 */
	private static String g_tipInfo;

	public static void debugSize(int size)
	{

	}
	public static void debug2(int size)
	{

	}
	public static void debug3(int size)
	{

	}


	public static void openPhotoAlbum(String imgSaveDirPath)
	{
		 if (imgSaveDirPath == null)
		 {
			 return;
		 }

		 // Set before the picker starts so that PhotoAlbumMgr routes later size, naming, saving
		 // and callback calls to this class.
		 PhotoAlbumMgr.getInstance().setType(PhotoAlbumMgr.enum_Type.COMPLAINT);

		 g_imgSaveDirPath = imgSaveDirPath;

         Intent intent = new Intent(Intent.ACTION_PICK, null);
         intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         Activity activity = (Activity) Cocos2dxActivity.getContext();
         activity.startActivityForResult(intent, AppActivity.PHOTORESOULT);
	}

	public static void setLuaFun(String tipInfo, int func)
	{
		g_tipInfo = tipInfo;
		g_luaFunc = func;
		// Retained so the handle stays valid until callLuaFun releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(func);
	}

	public static boolean callLuaFun(String imgPathName)
	{
		boolean bRet = false;
		// With no pending tip info or a null path, nothing is called and false is returned.
		if (imgPathName != null && g_tipInfo != null)
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(g_luaFunc, imgPathName);
			// Released right after the single call and the tip cleared, so a second callLuaFun
			// returns false until setLuaFun registers again.
			Cocos2dxLuaJavaBridge.releaseLuaFunction(g_luaFunc);
			g_tipInfo = null;

			bRet = true;
		}
		return bRet;
	}

	public static String getImgName()
	{
		String strImgName = "complaint" + g_imgId;
		// The counter is never reset during a run, so names stay unique within the process.
		g_imgId++;
		return strImgName;
	}

    public static boolean saveMyBitmap(Bitmap bitmapHead,String imgName) {
    	boolean bRet = false;
		if (bitmapHead != null && imgName != null && g_imgSaveDirPath != null)
		{
			File f = null;
			try {
				String strFilePath = g_imgSaveDirPath + imgName + ".png";
				f = new File(strFilePath);
				// createNewFile returns false for an existing file and that result is ignored, so
				// an existing file is overwritten by the stream below.
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed path leaves f null, so the method falls through to return false.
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
					// JPEG at quality 25 on the 0 to 100 scale.
					bitmapHead.compress(Bitmap.CompressFormat.JPEG, IMG_QUALITY, fOut);
					try {
						fOut.flush();
						fOut.close();
						// The method returns true only when both flush and close succeed; on an
						// IOException the stream is closed again and false is returned.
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
