// Stand-in for the host's category list of a user (rows of the CATEGORIES table).
package com.uvc.data;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CategoryData {
    public enum ViewType { PROJECT, TASK, CONTACT }

    private final List<String> names;

    public CategoryData(List<String> names) {
        this.names = names;
    }

    public List<String> getNames() { return names; }

    /** The categories of a comma-separated string; unknown names only when addUnknown is set. */
    public static String[] getCategoriesFromString(CategoryData data, String text, boolean addUnknown) {
        List<String> found = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(",")) {
                String name = part.trim();
                if (name.length() > 0 && (addUnknown || data == null || data.names.contains(name))) found.add(name);
            }
        }
        return found.toArray(new String[0]);
    }

    /** An icon for the categories (a blank placeholder), or null when there are none. */
    public static Icon getIcon(String[] categories, int maxWidth) {
        if (categories == null || categories.length == 0) return null;
        int width = Math.min(maxWidth, 12 * categories.length);
        return new ImageIcon(new BufferedImage(Math.max(width, 1), 12, BufferedImage.TYPE_INT_ARGB));
    }
}
