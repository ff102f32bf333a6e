// Stand-in for the host's toolbar push button.
package com.uvc.ui;

public class ToolbarPushButton extends ToolbarButton {
}
