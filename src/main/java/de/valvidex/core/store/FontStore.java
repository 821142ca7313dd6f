package de.valvidex.core.store;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontStore {
    public static List<String> styleNames = new ArrayList<>();
    public static List<String> fontFiles = new ArrayList<>();
    public static Map<String, String> fontsByStyle = new ConcurrentHashMap<>();
    private static final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();

    public static void clearFonts() {
        styleNames.clear();
        fontFiles = new ArrayList<>();
        fontsByStyle.clear();
        typefaces.clear();
    }

    public static Typeface getTypeface(Context context, String style) {
        String file = fontsByStyle.get(style);
        if (context == null || TextUtils.isEmpty(file)) {
            return null;
        }
        Typeface typeface = typefaces.get(file);
        if (typeface == null) {
            File fontFile = new File(context.getFilesDir(), file + ".otf");
            if (!fontFile.exists()) {
                return null;
            }
            try {
                typeface = Typeface.createFromFile(fontFile);
            } catch (RuntimeException e) {
                return null;
            }
            typefaces.put(file, typeface);
        }
        return typeface;
    }
}
