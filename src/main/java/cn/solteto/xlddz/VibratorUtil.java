/*
 * Static helpers that reach Android system services through the Cocos2dx activity context. They
 * vibrate the device once or by pattern, and put text on the clipboard.
 */
package cn.solteto.xlddz;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Vibrator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VibratorUtil
{
    public static void Vibrate(int milliseconds)
    {
    	Vibrator vib=(Vibrator) Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
    	vib.vibrate(milliseconds);
    }
    
    public static void Vibrate(long[] pattern,boolean isRepeat)
    {
        Vibrator vib=(Vibrator) Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of 1 loops the pattern from its second entry until cancelled; -1 plays it
        // once.
        vib.vibrate(pattern, isRepeat ? 1 : -1 );
    }

    public static void setCopyQQText(String text)
    {
        // Levels above 11 use the content ClipboardManager with a plain-text ClipData; 11 and
        // below use the older text ClipboardManager's setText.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager ClipMan = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Service.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            ClipMan.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Service.CLIPBOARD_SERVICE);
            ClipMan.setText(text);
        }
    }

}
