// Stand-in for the host's small insertion-ordered map.
package com.uvc.utils;

import java.util.LinkedHashMap;

public class ArrayMap extends LinkedHashMap<Object, Object> {
}
