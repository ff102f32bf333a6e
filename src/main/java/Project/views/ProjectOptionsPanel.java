/*
 * Presents project display options as a preference page and writes them back to a UserPreferences
 * object. buildLayout creates and places every widget, and initializeComponents fills the combo
 * boxes and loads the current values, with colors read from one packed string. doOk packs the
 * widgets back into the same form and copies them into the settings only when something differs,
 * raising the flag that isModified(1) reports. The field order of the packed color string is
 * shared by initializeComponents and doOk and must stay the same in both.
 */
package Project.views;

import shared.UserPreferences;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.StyledCheckBox;
import com.uvc.ui.StyledComboBox;
import com.uvc.ui.ContentPanel;
import com.uvc.ui.ArrayComboBoxModel;
import com.uvc.ui.SectionHeader;
import com.uvc.ui.widgets.OpenItemTask;
import com.uvc.ui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import locale.LocaleResources;

public class ProjectOptionsPanel extends AbstractPreferencePanel {
   /**
    * Shared preference object: initializeComponents reads from it and doOk writes into it in
    * place, so accepted changes are visible to whoever else holds it.
    */
   private final UserPreferences settings;
   private final AbstractApplication application;
   private JPanel mainPanel;
   private JPanel backgroundPanel;
   private JPanel entryColorsPanel;
   private JComboBox fontSizeBox;
   private JComboBox gridStyleBox;
   private JComboBox entryColorBox;
   /**
    * Ten color buttons; their order in the stored string is row 1, row 2, selection, completed
    * percentage, entry colors 1 to 5, then grid line.
    */
   private OpenItemTask backgroundRow1ColorButton;
   private OpenItemTask backgroundRow2ColorButton;
   private OpenItemTask completedPercentageColorButton;
   private OpenItemTask selectionColorButton;
   private JCheckBox showTodayBox;
   private OpenItemTask gridLineColorButton;
   private OpenItemTask entryColorButton1;
   private OpenItemTask entryColorButton2;
   private OpenItemTask entryColorButton3;
   private OpenItemTask entryColorButton4;
   private OpenItemTask entryColorButton5;
   private JLabel fontSizeLabel;
   private JLabel gridStyleLabel;
   private JLabel entryColorLabel;
   private JLabel entryColorsLabel;
   private JLabel backgroundRow1Label;
   private JLabel backgroundRow2Label;
   private JLabel completedPercentageLabel;
   private JLabel selectionColorLabel;
   private JLabel defaultStatusLabel;
   private JComboBox defaultStatusBox;
   private final ResourceBundle resources = LocaleResources.getBundle("Resources/Project/LocaleInfo");
   private SectionHeader optionsSection;
   private SectionHeader entryColorsSection;
   /**
    * Set by doOk once any option differs from its stored value and never cleared in this class;
    * isModified(1) reports it.
    */
   private boolean modified = false;

   /**
    * Only stores references; widgets are created later by initializeComponents, and doOk checks
    * bInitialized before touching them.
    */
   public ProjectOptionsPanel(UserPreferences settings, AbstractApplication application) {
      this.settings = settings;
      this.application = application;
   }

   /**
    * Builds the widgets without values. mainPanel rows are 0 options header, 1 font size with grid
    * style and grid-line color, 3 default status with show today, 6 background colors, 8
    * entry-colors header, 9 color basis and 10 the five entry color buttons. Empty rows in between
    * take no height, so the gridy numbers only fix order.
    */
   private void buildLayout() {
      this.mainPanel = new ContentPanel();
      this.fontSizeLabel = new JLabel();
      this.fontSizeBox = new StyledComboBox();
      this.showTodayBox = new StyledCheckBox();
      this.optionsSection = new SectionHeader();
      this.gridStyleLabel = new JLabel();
      this.gridStyleBox = new StyledComboBox();
      this.gridLineColorButton = new OpenItemTask();
      this.entryColorLabel = new JLabel();
      this.entryColorBox = new StyledComboBox();
      this.entryColorsPanel = new ContentPanel();
      this.entryColorsLabel = new JLabel();
      this.entryColorButton1 = new OpenItemTask();
      this.entryColorButton2 = new OpenItemTask();
      this.entryColorButton3 = new OpenItemTask();
      this.entryColorButton4 = new OpenItemTask();
      this.entryColorButton5 = new OpenItemTask();
      this.entryColorsSection = new SectionHeader();
      this.backgroundPanel = new ContentPanel();
      this.backgroundRow1Label = new JLabel();
      this.backgroundRow1ColorButton = new OpenItemTask();
      this.selectionColorLabel = new JLabel();
      this.selectionColorButton = new OpenItemTask();
      this.backgroundRow2Label = new JLabel();
      this.backgroundRow2ColorButton = new OpenItemTask();
      this.completedPercentageLabel = new JLabel();
      this.completedPercentageColorButton = new OpenItemTask();
      this.defaultStatusLabel = new JLabel();
      this.defaultStatusBox = new StyledComboBox();
      this.setLayout(new BorderLayout());
      this.mainPanel.setLayout(new GridBagLayout());
      this.fontSizeLabel.setLabelFor(this.fontSizeBox);
      this.fontSizeLabel.setText(this.resources.getString("Font_Size"));
      // Each component gets a fresh GridBagConstraints, so no setting from one placement carries
      // over to the next.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.LINE_START;
      // Left inset 20 indents the first column relative to the section headers, which use inset
      // 10.
      constraints.insets = new Insets(10, 20, 0, 0);
      this.mainPanel.add(this.fontSizeLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 10, 0, 0);
      this.mainPanel.add(this.fontSizeBox, constraints);
      this.showTodayBox.setText(this.resources.getString("Show_today"));
      constraints = new GridBagConstraints();
      constraints.gridx = 3;
      constraints.gridy = 3;
      // REMAINDER makes the checkbox the last cell of row 3, spanning from column 3 onward beside
      // the default status box.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 20, 0, 10);
      this.mainPanel.add(this.showTodayBox, constraints);
      this.optionsSection.setTitle(this.resources.getString("Options"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      // Added after the row 1 widgets but placed at row 0, so it still appears above them; gridy,
      // not add order, sets the position.
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(15, 10, 0, 10);
      this.mainPanel.add(this.optionsSection, constraints);
      this.gridStyleLabel.setText(this.resources.getString("Grid_Style:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 3;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 20, 0, 0);
      this.mainPanel.add(this.gridStyleLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 4;
      constraints.gridy = 1;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // weightx 1.0 here, on the default status box and on the entry color strip lets those cells
      // take the extra width when the dialog widens.
      constraints.weightx = 1.0;
      constraints.insets = new Insets(10, 10, 0, 0);
      this.mainPanel.add(this.gridStyleBox, constraints);
      constraints = new GridBagConstraints();
      // Column 6 places the grid-line color button right after the grid style box, which spans
      // columns 4 and 5.
      constraints.gridx = 6;
      constraints.gridy = 1;
      constraints.insets = new Insets(10, 10, 0, 10);
      this.mainPanel.add(this.gridLineColorButton, constraints);
      // setLabelFor links the label to the box for accessibility and mnemonic focus.
      this.entryColorLabel.setLabelFor(this.entryColorBox);
      this.entryColorLabel.setText(this.resources.getString("Show_entry_color_based_on:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 9;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 20, 0, 0);
      this.mainPanel.add(this.entryColorLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 9;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(10, 10, 0, 10);
      this.mainPanel.add(this.entryColorBox, constraints);
      // One row with as many columns as children and 10-pixel gaps, so the label and the five
      // buttons get equal widths.
      this.entryColorsPanel.setLayout(new GridLayout(1, 0, 10, 0));
      this.entryColorsLabel.setText(this.resources.getString("Entry_Colors:"));
      this.entryColorsPanel.add(this.entryColorsLabel);
      this.entryColorsPanel.add(this.entryColorButton1);
      this.entryColorsPanel.add(this.entryColorButton2);
      this.entryColorsPanel.add(this.entryColorButton3);
      this.entryColorsPanel.add(this.entryColorButton4);
      this.entryColorsPanel.add(this.entryColorButton5);
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 10;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(10, 20, 10, 10);
      this.mainPanel.add(this.entryColorsPanel, constraints);
      this.entryColorsSection.setTitle(this.resources.getString("Entry_Colors"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 8;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(15, 10, 0, 10);
      this.mainPanel.add(this.entryColorsSection, constraints);
      // The background colors sit in their own GridBag panel; its gridy values 5 and 6 only order
      // its two rows, and column 5 is left empty.
      this.backgroundPanel.setLayout(new GridBagLayout());
      this.backgroundRow1Label.setText(this.resources.getString("Background_Color_Row1:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.LINE_START;
      this.backgroundPanel.add(this.backgroundRow1Label, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 5;
      constraints.insets = new Insets(0, 10, 0, 0);
      this.backgroundPanel.add(this.backgroundRow1ColorButton, constraints);
      this.selectionColorLabel.setText(this.resources.getString("Selection_Color:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 0, 0, 0);
      this.backgroundPanel.add(this.selectionColorLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 6;
      constraints.insets = new Insets(10, 10, 0, 0);
      this.backgroundPanel.add(this.selectionColorButton, constraints);
      this.backgroundRow2Label.setText(this.resources.getString("Background_Color_Row2:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 3;
      constraints.gridy = 5;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(0, 15, 0, 0);
      this.backgroundPanel.add(this.backgroundRow2Label, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 6;
      constraints.gridy = 5;
      constraints.anchor = GridBagConstraints.LINE_START;
      // Weight on the last column sends spare width there, and LINE_START keeps the buttons at the
      // left of their cells.
      constraints.weightx = 1.0;
      constraints.insets = new Insets(0, 10, 0, 0);
      this.backgroundPanel.add(this.backgroundRow2ColorButton, constraints);
      this.completedPercentageLabel.setText(this.resources.getString("Completed_Percentage_Color:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 3;
      constraints.gridy = 6;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 15, 0, 0);
      this.backgroundPanel.add(this.completedPercentageLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 6;
      constraints.gridy = 6;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(10, 10, 0, 0);
      this.backgroundPanel.add(this.completedPercentageColorButton, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 20, 0, 10);
      // The whole background panel fills row 6 of mainPanel across all columns.
      this.mainPanel.add(this.backgroundPanel, constraints);
      this.defaultStatusLabel.setLabelFor(this.defaultStatusBox);
      this.defaultStatusLabel.setText(this.resources.getString("Default_Status:"));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(10, 20, 0, 0);
      this.mainPanel.add(this.defaultStatusLabel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(10, 10, 0, 0);
      this.mainPanel.add(this.defaultStatusBox, constraints);
      // North keeps the options at their preferred height at the top instead of stretching them
      // over the dialog.
      this.add(this.mainPanel, "North");
   }

   /**
    * Must run after buildLayout, since every widget it fills is created there.
    */
   protected void initializeComponents() {
      this.buildLayout();
      // Array order is the stored index: gridLines 0 is none, 1 vertical, 2 horizontal, 3
      // both. Reordering these entries changes the meaning of saved settings.
      String[] gridStyles = {LocaleUtils.getString("Resources/LocaleInfo", "None"),
            LocaleUtils.getString("Resources/LocaleInfo", "Vertical_Grids"),
            LocaleUtils.getString("Resources/LocaleInfo", "Horizontal_Grids"),
            LocaleUtils.getString("Resources/LocaleInfo", "Both")};
      // taskColorMode 0 is priority and 1 is status.
      String[] entryColorBases = {LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Priority"),
            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Status")};
      this.fontSizeBox.setModel(new ArrayComboBoxModel(LocaleResources.getStringArray("FontSizeText"), true));
      this.gridStyleBox.setModel(new ArrayComboBoxModel(gridStyles, true));
      this.entryColorBox.setModel(new ArrayComboBoxModel(entryColorBases, true));
      this.defaultStatusBox.setModel(new ArrayComboBoxModel(LocaleResources.getStringArray("TaskStatusText"), true));
      // Selected positions map one to one to the stored ints: fontSize indexes FontSizeText and
      // defaultStatus indexes TaskStatusText. Each stored value must lie inside its list, and
      // reordering a resource array changes what saved values mean.
      this.fontSizeBox.setSelectedIndex(this.settings.fontSize);
      this.gridStyleBox.setSelectedIndex(this.settings.gridLines);
      this.entryColorBox.setSelectedIndex(this.settings.taskColorMode);
      this.defaultStatusBox.setSelectedIndex(this.settings.defaultStatus);
      this.showTodayBox.setSelected(this.settings.showToday);
      // Defaults come first, so if no stored color string exists or it breaks off partway, the
      // buttons not reached keep these values.
      this.backgroundRow1ColorButton.setColor(Color.white, null);
      this.backgroundRow2ColorButton.setColor(new Color(250, 250, 255), null);
      this.selectionColorButton.setColor(new Color(255, 237, 224), null);
      this.completedPercentageColorButton.setColor(new Color(32, 136, 64), null);
      this.entryColorButton1.setColor(new Color(70, 200, 120), null);
      this.entryColorButton2.setColor(new Color(64, 112, 255), null);
      this.entryColorButton3.setColor(new Color(255, 128, 128), null);
      this.entryColorButton4.setColor(Color.white, null);
      this.entryColorButton5.setColor(Color.lightGray, null);
      this.gridLineColorButton.setColor(Color.lightGray, null);
      String storedColors;
      // Strings shorter than three characters hold no prefix and are skipped, leaving all
      // defaults.
      if (this.settings.colorSettings != null && this.settings.colorSettings.length() >= 3) {
         // skip the "V1 " version prefix, the rest is tab-separated RGB values
         storedColors = this.settings.colorSettings.substring(3);
         String[] colorValues = StringUtils.split(storedColors, '\t');

         // Values are applied one by one in stored order. A missing field or a non-number throws,
         // and the catch skips the remaining assignments while the earlier buttons keep their
         // parsed values. Example: a string with six fields sets row 1 through entry color 2, and
         // leaves entry colors 3 to 5 and the grid line at their defaults.
         try {
            this.backgroundRow1ColorButton.setRGB(Integer.parseInt(colorValues[0]));
            this.backgroundRow2ColorButton.setRGB(Integer.parseInt(colorValues[1]));
            this.selectionColorButton.setRGB(Integer.parseInt(colorValues[2]));
            this.completedPercentageColorButton.setRGB(Integer.parseInt(colorValues[3]));
            this.entryColorButton1.setRGB(Integer.parseInt(colorValues[4]));
            this.entryColorButton2.setRGB(Integer.parseInt(colorValues[5]));
            this.entryColorButton3.setRGB(Integer.parseInt(colorValues[6]));
            this.entryColorButton4.setRGB(Integer.parseInt(colorValues[7]));
            this.entryColorButton5.setRGB(Integer.parseInt(colorValues[8]));
            this.gridLineColorButton.setRGB(Integer.parseInt(colorValues[9]));
         } catch (Throwable ignored) {
         }
      }

      // The completed-percentage color stays hidden from the user, yet it is still loaded above
      // and written back by doOk at the same position.
      this.completedPercentageLabel.setVisible(false);
      this.completedPercentageColorButton.setVisible(false);
      // Orientation is applied after all children are added so it reaches each of them;
      // parentDialog must already be set.
      this.applyComponentOrientation(this.parentDialog.getComponentOrientation());
      this.validate();
   }

   /**
    * Always returns true. Before initialization nothing is read; afterwards the current widget
    * values are compared with the settings and copied only when at least one differs.
    */
   public boolean doOk(boolean confirmed) {
      if (!this.bInitialized) {
         return true;
      } else {
         // "V1 " followed by the tab-separated RGB values of all color buttons
         String colors = "V1 ";
         int color = this.backgroundRow1ColorButton.getRGB();
         colors = colors + color + "\t";
         color = this.backgroundRow2ColorButton.getRGB();
         colors = colors + color + "\t";
         color = this.selectionColorButton.getRGB();
         colors = colors + color + "\t";
         color = this.completedPercentageColorButton.getRGB();
         colors = colors + color + "\t";
         color = this.entryColorButton1.getRGB();
         colors = colors + color + "\t";
         color = this.entryColorButton2.getRGB();
         colors = colors + color + "\t";
         color = this.entryColorButton3.getRGB();
         colors = colors + color + "\t";
         color = this.entryColorButton4.getRGB();
         colors = colors + color + "\t";
         color = this.entryColorButton5.getRGB();
         colors = colors + color + "\t";
         // The last value gets no trailing tab, so splitting on tabs gives exactly ten fields,
         // matching the indexes 0 to 9 read in initializeComponents.
         color = this.gridLineColorButton.getRGB();
         colors = colors + color;
         // Any single difference causes all six values to be written. A stored color string that
         // is null, lacks the prefix or differs only in formatting fails equals, so it is
         // rewritten in this form and modified turns true even if the user changed nothing.
         if (this.settings.fontSize != this.fontSizeBox.getSelectedIndex() || this.settings.gridLines != this.gridStyleBox.getSelectedIndex() || this.settings.defaultStatus != this.defaultStatusBox.getSelectedIndex() || this.settings.taskColorMode != this.entryColorBox.getSelectedIndex() || this.settings.showToday != this.showTodayBox.isSelected() || !colors.equals(this.settings.colorSettings)) {
            this.settings.fontSize = this.fontSizeBox.getSelectedIndex();
            this.settings.gridLines = this.gridStyleBox.getSelectedIndex();
            this.settings.defaultStatus = this.defaultStatusBox.getSelectedIndex();
            this.settings.taskColorMode = this.entryColorBox.getSelectedIndex();
            this.settings.showToday = this.showTodayBox.isSelected();
            this.settings.colorSettings = colors;
            this.modified = true;
         }

         return true;
      }
   }

   public String getTitle() {
      return this.resources.getString("Project\\Project_Options");
   }

   /**
    * Only type 1 reports this panel's flag; every other type gives false.
    */
   public boolean isModified(int type) {
      return type == 1 ? this.modified : false;
   }

   public ImageIcon getIcon(PluggablePanelInterface.IconType type) {
      // Only the LARGE size has an icon here; every other size returns null.
      return type == PluggablePanelInterface.IconType.LARGE ? IconLoader.getIcon("SpecialViewProjectIcon") : null;
   }
}
