// Stand-in for the host's label styles.
package com.uvc.ui;

public enum LabelStyle {
    HEADER, TITLE, VALUE
}
