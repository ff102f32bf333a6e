// Stand-in for the host's styled toolbar toggle button.
package com.uvc.ui;

public class StyledToggleButton extends ToolbarToggleButton {
}
