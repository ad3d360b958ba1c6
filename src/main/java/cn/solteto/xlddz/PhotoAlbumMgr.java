/*
 * Lazily created singleton that remembers which album flow is active and forwards image size,
 * naming, saving and the Lua callback to HeadPhotoAlbumTools or ComplaintPhotoAlbumTools. The type
 * starts as HEAD and changes through setType, which each tool's openPhotoAlbum calls before it
 * starts the picker, so later calls reach the tool that opened the album.
 */
package cn.solteto.xlddz;

import android.graphics.Bitmap;

public class PhotoAlbumMgr {
	/**
	 * Starts as HEAD, so before any album is opened, calls go to HeadPhotoAlbumTools.
	 */
	private enum_Type m_type = enum_Type.HEAD;
	
	private static int DEFAULT_IMG_WIDTH = 10;
	private static int DEFAULT_IMG_HEIGHT = 10;
	private static PhotoAlbumMgr g_instance = null;
	

	
	public static enum enum_Type
	{
		HEAD, //照片用作更换头像
		COMPLAINT //照片用作发送投诉
	};
	
	
	public static PhotoAlbumMgr getInstance() {
		if (g_instance == null) {
			g_instance = new PhotoAlbumMgr();
		}
		return g_instance;
	}
	

	public PhotoAlbumMgr() {
		
	}
	
    public void setType(enum_Type type)
	{
		// A null type is ignored and the previous type is kept.
		if(type == null)
			return;
		
		m_type = type;
	}
	
	public int getImgWidth()
	{
		// HEAD gives 100x100 and COMPLAINT gives 480 wide.
		if(m_type == enum_Type.HEAD)
			return HeadPhotoAlbumTools.IMG_WIDTH;
		else if(m_type == enum_Type.COMPLAINT)
			return ComplaintPhotoAlbumTools.IMG_WIDTH;
		else
			return DEFAULT_IMG_WIDTH;
	}
	
	public int getImgHeight()
	{
		if(m_type == enum_Type.HEAD)
			return HeadPhotoAlbumTools.IMG_HEIGHT;
		else if(m_type == enum_Type.COMPLAINT)
			return ComplaintPhotoAlbumTools.IMG_HEIGHT;
		else
			return DEFAULT_IMG_HEIGHT;
	}
	
	public boolean callLuaFun(String imgPathName)
	{
		// Passes on the tool's result, which is true only when a callback was pending and the path
		// is non-null.
		if(m_type == enum_Type.HEAD)
			return HeadPhotoAlbumTools.callLuaFun(imgPathName);
		else if(m_type == enum_Type.COMPLAINT)
			return ComplaintPhotoAlbumTools.callLuaFun(imgPathName);
        return false;
	}
	
	public String getImgName()
	{
		// Each call advances the chosen tool's counter, so calling it twice for one image skips a
		// name.
		if(m_type == enum_Type.HEAD)
			return HeadPhotoAlbumTools.getImgName();
		else if(m_type == enum_Type.COMPLAINT)
			return ComplaintPhotoAlbumTools.getImgName();
        return null;
	}
	
    public boolean saveMyBitmap(Bitmap bitmapHead,String imgName) {
    	
    	// The bitmap is written as PNG for HEAD and as JPEG for COMPLAINT, each into its own
    	// tool's stored directory.
    	if(m_type == enum_Type.HEAD)
			return HeadPhotoAlbumTools.saveMyBitmap(bitmapHead, imgName);
		else if(m_type == enum_Type.COMPLAINT)
			return ComplaintPhotoAlbumTools.saveMyBitmap(bitmapHead, imgName);
       return false;
    }
}
