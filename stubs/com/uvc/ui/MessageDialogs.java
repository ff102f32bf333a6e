// Stand-in for the host's dialog helpers under their other name MessageDialogs (same as DialogUtils).
package com.uvc.ui;

public class MessageDialogs extends DialogUtils {
}
