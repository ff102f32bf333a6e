// Stand-in for the closed Gantt library (com.dlsc.djt): the comparable type of tree nodes.
package com.dlsc.djt.util;

public interface k_2 {
}
