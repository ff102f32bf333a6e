// Stand-in for the host's question-dialog callback: execute(mode, answer), answer 0 = Yes.
package com.uvc.ui;

public interface ExecutableEdit {
    void execute(int mode, int answer);
}
