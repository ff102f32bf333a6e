// Stand-in for the host's title label (a StyledLabel).
package com.uvc.ui;

public class TitleLabel extends StyledLabel {
    public TitleLabel(LabelStyle style) {
        super(style);
    }
}
