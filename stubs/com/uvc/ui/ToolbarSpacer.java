// Stand-in for the host's toolbar spacer.
package com.uvc.ui;

public class ToolbarSpacer extends ToolbarSeparator {
}
