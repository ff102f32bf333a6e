// Stand-in for the host's check list under its other name com.uvc.gui.lists.CheckList (same as com.uvc.ui.fields.ItemListField).
package com.uvc.gui.lists;

public class CheckList extends com.uvc.ui.fields.ItemListField {
}
