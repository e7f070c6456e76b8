package app.misano.recharge.Classes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Puts the app's font from the assets in place of a default family (always "SERIF" here), and on
 * every text of a view tree.
 */
public class ReplaceFont {

    private static Typeface typeface;

    public static void ReplaceDefaultFont(Context context, String fontName, String assetPath) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            }
            Field field = Typeface.class.getDeclaredField(fontName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            // a missing font or family keeps the system default
        }
    }

    public static void replaceFonts(ViewGroup viewGroup) {
        if (viewGroup == null || typeface == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
