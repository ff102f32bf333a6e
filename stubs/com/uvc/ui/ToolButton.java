// Stand-in for the host's small tool button (a toolbar button).
package com.uvc.ui;

public class ToolButton extends ToolbarButton {
}
