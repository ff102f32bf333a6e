// Stand-in for the host's icon loader under its other name IconFactory (same as com.uvc.ui.icons.IconLoader).
package com.uvc.helpers.images;

public class IconFactory extends com.uvc.ui.icons.IconLoader {
}
