// Stand-in for the host's interface of components that show a named host icon.
package com.uvc.ui;

public interface IconHolder {
    void setIconName(String name);
}
