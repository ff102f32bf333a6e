// Stand-in for the host's icon loader: every host icon name gives a blank placeholder icon made in code
// (32 px for names containing LARGE or SpecialView, else 16 px).
package com.uvc.ui.icons;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;

public class IconLoader {
    private static final Map<String, ImageIcon> ICONS = new HashMap<>();

    public static synchronized ImageIcon getIcon(String name) {
        return ICONS.computeIfAbsent(name, key -> {
            int size = key.contains("LARGE") || key.contains("SpecialView") ? 32 : 16;
            return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), key);
        });
    }

    public static ImageIcon get(String name) {
        return getIcon(name);
    }
}
