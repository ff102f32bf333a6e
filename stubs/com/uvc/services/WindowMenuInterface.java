// Stand-in for the host's Window menu of a detail window.
package com.uvc.services;

import javax.swing.JMenu;

public interface WindowMenuInterface {
    JMenu getWindowMenu();
}
