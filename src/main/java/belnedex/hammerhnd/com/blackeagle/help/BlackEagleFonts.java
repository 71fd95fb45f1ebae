package belnedex.hammerhnd.com.blackeagle.help;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Puts a font from the assets in place of one of Typeface's static typefaces, so every view that
 * uses that typeface shows it.
 */
public class BlackEagleFonts {

    /**
     * typefaceName names a static field of Typeface, such as "MONOSPACE". An unknown name leaves
     * every typeface as it was.
     */
    public static void setDefaultFont(Context context, String typefaceName, String assetPath) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(typefaceName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
