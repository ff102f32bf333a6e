// Stand-in for the host's rich notes editor: an HTML editor pane with Edit and Format menus and toolbar buttons.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyledEditorKit;
import com.uvc.core.AbstractApplication;
import com.uvc.ui.html.NotesEditorKit;

public class NotesEditor extends JPanel {
    private final HtmlEditorPane pane = new HtmlEditorPane();
    private final List<JComponent> menus = new ArrayList<>();
    private final List<JComponent> tools = new ArrayList<>();
    private boolean modified;

    public NotesEditor() {
        super(new BorderLayout());
        add(new JScrollPane(pane), BorderLayout.CENTER);
        pane.getDocument().addDocumentListener(listener);
    }

    private final DocumentListener listener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            modified = true;
        }

        public void removeUpdate(DocumentEvent e) {
            modified = true;
        }

        public void changedUpdate(DocumentEvent e) {
            modified = true;
        }
    };

    public void setEditorKit(NotesEditorKit kit) {
        pane.setEditorKit(kit);
        pane.getDocument().addDocumentListener(listener);
    }

    public void setFonts(Font font, Font fixedFont) {
        pane.putClientProperty(javax.swing.JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(font);
    }

    public void setSpellCheck(Object spellCheck) {
    }

    public void setApplication(AbstractApplication application) {
    }

    public void setParents(Frame frame, Object glassPaneParent) {
    }

    public void setContent(String html, Object baseUrl, NotesEditorKit kit) {
        pane.setContent(html);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** The HTML text; longer text than limit (when limit > 0) is cut to the limit. */
    public String getHtml(int limit) {
        String html = pane.getText();
        return limit > 0 && html.length() > limit ? html.substring(0, limit) : html;
    }

    public JMenu getEditMenu() {
        JMenu menu = new JMenu("Edit");
        menu.add(named(new DefaultEditorKit.CutAction(), "Cut"));
        menu.add(named(new DefaultEditorKit.CopyAction(), "Copy"));
        menu.add(named(new DefaultEditorKit.PasteAction(), "Paste"));
        menus.add(menu);
        return menu;
    }

    public JMenu getFormatMenu(boolean fonts, boolean colors, boolean styles, boolean align) {
        JMenu menu = new JMenu("Format");
        menu.add(named(new StyledEditorKit.BoldAction(), "Bold"));
        menu.add(named(new StyledEditorKit.ItalicAction(), "Italic"));
        menu.add(named(new StyledEditorKit.UnderlineAction(), "Underline"));
        menus.add(menu);
        return menu;
    }

    public List<JComponent> getToolbarComponents(boolean styles, boolean fonts) {
        List<JComponent> list = new ArrayList<>();
        list.add(new JButton(named(new StyledEditorKit.BoldAction(), "B")));
        list.add(new JButton(named(new StyledEditorKit.ItalicAction(), "I")));
        list.add(new JButton(named(new StyledEditorKit.UnderlineAction(), "U")));
        for (JComponent c : list) c.setFocusable(false);
        tools.addAll(list);
        return list;
    }

    private static Action named(Action action, String name) {
        action.putValue(Action.NAME, name);
        return action;
    }

    public void setMenusEnabled(boolean enabled) {
        for (JComponent c : menus) c.setEnabled(enabled);
    }

    public void setToolbarEnabled(boolean enabled) {
        for (JComponent c : tools) c.setEnabled(enabled);
    }

    public void dispose() {
        menus.clear();
        tools.clear();
    }
}
