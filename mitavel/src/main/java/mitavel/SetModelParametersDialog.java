/*
 * A modal Swing dialog that shows model parameters in three tables (urban, vegetation, map), each
 * row holding a name, a description, a default value, a "use default value" checkbox and an
 * optional new value. The constructor builds the components, sizes the columns and headers, then
 * fills the default-value column from the ProcessingController. Each time the dialog is shown it
 * copies the checkbox and new-value columns into per-table arrays, so cancel or closing the window
 * can write them back. Apply instead picks one value per row (default or new) and hands the three
 * arrays to the controller. The vegetation table is disabled while the controller reports no
 * vegetation DEM loaded.
 */
package mitavel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.zip.DataFormatException;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.omg.CORBA.DynAnyPackage.InvalidValue;

import valriro.ProcessingController;

import mitavel.errorhandlerpanel.ErrorHandlerPanel;

public class SetModelParametersDialog extends JDialog {
    
    /**
     * Model column indices shared by all three tables; they must match the column order of each
     * DefaultTableModel built in initComponents, and being constant fields they can serve as case
     * labels in initTableColumnSizes.
     */
    private final int NAME_COLUMN = 0;
    private final int DESCRIPTION_COLUMN = 1;
    private final int DEF_VALUE_COLUMN = 2;
    private final int USE_DEF_VALUE_COLUMN = 3;
    private final int NEW_VALUE_COLUMN = 4;
    
    /**
     * Lengths of the snapshot arrays; saveCurrentValues and restoreCurrentValues index them by
     * table row, so each must be at least the row count of its table (urban 1, vegetation 1, map
     * 2).
     */
    private final int NUM_URBAN_PARAM = 3;
    private final int NUM_VEGETATION_PARAM = 1;
    private final int NUM_MAP_PARAM = 2;
    
    /**
     * Fixed header height in pixels, applied by initTableHeaderHeight.
     */
    private final int TABLE_HEADER_HEIGHT = 21;
    
    /**
     * Snapshots filled by saveCurrentValues whenever the dialog is shown and written back by
     * restoreCurrentValues on cancel; entry i belongs to table row i, and a null Double means that
     * row had no new value.
     */
    private boolean[] urbanCurrentUseDefValue;
    private Double[] urbanNewValue;
    private boolean[] vegetationCurrentUseDefValue;
    private Double[] vegetationNewValue;
    private boolean[] mapCurrentUseDefValue;
    private Double[] mapNewValue;
    
    /**
     * Shared error panel used by cancel and apply to report failures with this dialog as parent.
     */
    private ErrorHandlerPanel errorHandler;
    private ProcessingController processingController;
    
    private JButton applyButton;
    private JButton cancelButton;
    private JLabel mapLabel;
    private JPanel mapPanel;
    private JScrollPane mapScrollPane;
    private JTable mapTable;
    private JComboBox pasteComboBox;
    private JComboBox sexComboBox;
    private JLabel urbanLabel;
    private JPanel urbanPanel;
    private JScrollPane urbanScrollPane;
    private JTable urbanTable;
    private JLabel vegetationLabel;
    private JPanel vegetationPanel;
    private JScrollPane vegetationScrollPane;
    private JTable vegetationTable;
    
    /**
     * initComponents must run first because every later step uses the tables it creates, and
     * processingController must be assigned before loadDefaultValues because that method queries
     * it; any exception from the controller escapes the constructor.
     */
    public SetModelParametersDialog(Frame parent, boolean modal, ProcessingController procController) throws Exception {
        super(parent, modal);
        initComponents();
        /* Set the apply button as default button */
        getRootPane().setDefaultButton(applyButton);
        // Allocated here so the arrays exist before the first componentShown event, which writes
        // into them.
        urbanCurrentUseDefValue = new boolean[NUM_URBAN_PARAM];
        urbanNewValue = new Double[NUM_URBAN_PARAM];
        vegetationCurrentUseDefValue = new boolean[NUM_VEGETATION_PARAM];
        vegetationNewValue = new Double[NUM_VEGETATION_PARAM];
        mapCurrentUseDefValue = new boolean[NUM_MAP_PARAM];
        mapNewValue = new Double[NUM_MAP_PARAM];
        // The maximum widths are fractions of each table's current width, so these calls depend on
        // the pack() at the end of initComponents having already laid the tables out.
        initTableColumnSizes(urbanTable); // Init the table:s fixed column width.
        initTableColumnSizes(vegetationTable); // Init the table:s fixed column width.
        initTableColumnSizes(mapTable); // Init the table:s fixed column width.
        initTableHeaderHeight(urbanTable); // Init the table:s header height.
        initTableHeaderHeight(vegetationTable); // Init the table:s header height.
        initTableHeaderHeight(mapTable); // Init the table:s header height.
        errorHandler = ErrorHandlerPanel.getInstance();
        processingController = procController;
        // Runs last since it reads from processingController; the default values then sit in the
        // tables until the dialog is disposed.
        loadDefaultValues();
    }
    
    /**
     * Builds every widget, table model and layout; the three tables are anonymous JTable
     * subclasses so their tool tips can be computed per cell.
     */
    private void initComponents() {
        
        pasteComboBox = new JComboBox<String>();
        sexComboBox = new JComboBox<String>();
        applyButton = new JButton();
        cancelButton = new JButton();
        urbanPanel = new JPanel();
        urbanScrollPane = new JScrollPane();
        // Overriding getToolTipText lets hovering over a Name or Description cell show its full
        // text, which a narrow column may cut off; other cells get no tool tip.
        urbanTable = new JTable() {
            @Override
            public String getToolTipText(MouseEvent e) {
                return getNewToolTipText(this,e);
            }
        };
        urbanLabel = new JLabel();
        vegetationPanel = new JPanel();
        vegetationScrollPane = new JScrollPane();
        vegetationTable = new JTable() {
            @Override
            public String getToolTipText(MouseEvent e) {
                return getNewToolTipText(this,e);
            }
        };
        vegetationLabel = new JLabel();
        mapPanel = new JPanel();
        mapScrollPane = new JScrollPane();
        mapTable = new JTable() {
            @Override
            public String getToolTipText(MouseEvent e) {
                return getNewToolTipText(this,e);
            }
        };
        mapLabel = new JLabel();

        pasteComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "STAND", "SIT" }));
        pasteComboBox.setName("pasteComboBox"); // NOI18N

        sexComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "MALE", "FEMALE" }));
        sexComboBox.setName("sexComboBox"); // NOI18N

        // Closing is left to the window listener below, which calls cancel so the snapshot is
        // restored before the dialog is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The Swing Application Framework resource map supplies the localized title, label texts,
        // fonts and colors by key for this class.
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(mitavel.Main.class).getContext().getResourceMap(SetModelParametersDialog.class);
        setTitle(resourceMap.getString("FormSetModelParameters.title")); // NOI18N
        setModal(true);
        setName("FormSetModelParameters"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Fires each time the dialog becomes visible, so a fresh snapshot is taken on every
        // opening rather than once at construction.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // The action map binds the buttons to the @Action methods named apply and cancel; setText
        // is called after setAction so the resource text replaces whatever text the action
        // carries.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(mitavel.Main.class).getContext().getActionMap(SetModelParametersDialog.class, this);
        applyButton.setAction(actionMap.get("apply")); // NOI18N
        applyButton.setText(resourceMap.getString("applyButton.text")); // NOI18N
        applyButton.setName("applyButton"); // NOI18N

        cancelButton.setAction(actionMap.get("cancel")); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        urbanPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("urbanPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("urbanPanel.border.titleFont"), resourceMap.getColor("urbanPanel.border.titleColor"))); // NOI18N
        urbanPanel.setName("urbanPanel"); // NOI18N

        urbanScrollPane.setName("urbanScrollPane"); // NOI18N

        urbanTable.setFont(resourceMap.getFont("urbanTableForm.font")); // NOI18N
        // One urban row; its default and new values start as null, and the default is filled in
        // later by loadDefaultValues.
        urbanTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {"Albedo", "Average albedo", null, new Boolean(true), null}
                },
                new String[]{
                    "Name", "Description", "Default value", "Use default value", "New value"
                }) {

            // Declared column classes make JTable draw the Boolean column as a checkbox and use
            // numeric editors for the Double columns.
            Class[] types = new Class[]{
                String.class, String.class, Double.class, Boolean.class, Double.class
            };
            // Only the checkbox and the new-value column can be edited by the user; setValueAt
            // calls from code still write to any column.
            boolean[] canEdit = new boolean[]{
                false, false, false, true, true
            };

            @Override
            public Class getColumnClass(
                    int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(
                    int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // Single-cell selection, so at most one cell is selected at a time.
        urbanTable.setCellSelectionEnabled(true);
        urbanTable.setName("urbanTableForm"); // NOI18N
        urbanTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is turned off, which keeps view and model columns identical;
        // saveCurrentValues, restoreCurrentValues and getValues pass the model column constants
        // straight to JTable.getValueAt, which takes view indices.
        urbanTable.getTableHeader().setReorderingAllowed(false);
        urbanScrollPane.setViewportView(urbanTable);

        urbanLabel.setText(resourceMap.getString("urbanLabel.text")); // NOI18N
        urbanLabel.setName("urbanLabel"); // NOI18N

        GroupLayout urbanPanelLayout = new GroupLayout(urbanPanel);
        urbanPanel.setLayout(urbanPanelLayout);
        urbanPanelLayout.setHorizontalGroup(
                urbanPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, urbanPanelLayout.createSequentialGroup().addContainerGap().addGroup(urbanPanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(urbanScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE).addComponent(urbanLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)).addContainerGap()));
        // The urban scroll pane has a fixed height of 61 pixels, enough for the header plus one
        // row.
        urbanPanelLayout.setVerticalGroup(
                urbanPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, urbanPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(urbanLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(urbanScrollPane, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        vegetationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("vegetationPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("vegetationPanel.border.titleFont"), resourceMap.getColor("vegetationPanel.border.titleColor"))); // NOI18N
        vegetationPanel.setName("vegetationPanel"); // NOI18N

        vegetationScrollPane.setName("vegetationScrollPane"); // NOI18N

        // One vegetation row, built like the urban table but without a custom font.
        vegetationTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {"Transmissivity - vegetation", "Transmissivity of shortwave radiation through vegetation", null, new Boolean(true), null}
                },
                new String[]{
                    "Name", "Description", "Default value", "Use default value", "New value"
                }) {

            Class[] types = new Class[]{
                String.class, String.class, Double.class, Boolean.class, Double.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, true, true
            };

            @Override
            public Class getColumnClass(
                    int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(
                    int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        vegetationTable.setCellSelectionEnabled(true);
        vegetationTable.setName("vegetationTable"); // NOI18N
        vegetationTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        vegetationTable.getTableHeader().setReorderingAllowed(false);
        vegetationScrollPane.setViewportView(vegetationTable);

        vegetationLabel.setText(resourceMap.getString("vegetationLabel.text")); // NOI18N
        vegetationLabel.setName("vegetationLabel"); // NOI18N

        GroupLayout vegetationPanelLayout = new GroupLayout(vegetationPanel);
        vegetationPanel.setLayout(vegetationPanelLayout);
        vegetationPanelLayout.setHorizontalGroup(
                vegetationPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, vegetationPanelLayout.createSequentialGroup().addContainerGap().addGroup(vegetationPanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(vegetationScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE).addComponent(vegetationLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)).addContainerGap()));
        // Fixed scroll pane height of 62 pixels for the single vegetation row.
        vegetationPanelLayout.setVerticalGroup(
                vegetationPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(vegetationPanelLayout.createSequentialGroup().addContainerGap(11, Short.MAX_VALUE).addComponent(vegetationLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(vegetationScrollPane, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        mapPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("mapPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("mapPanel.border.titleFont"), resourceMap.getColor("mapPanel.border.titleColor"))); // NOI18N
        mapPanel.setName("mapPanel"); // NOI18N

        mapScrollPane.setName("mapScrollPane"); // NOI18N

        mapTable.setFont(resourceMap.getFont("mapTableForm.font")); // NOI18N
        // Two map rows; unlike the other tables, the new-value column is declared Integer, so
        // entries there are edited as whole numbers.
        mapTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {"Good", "Upper limit of intermediate class (kWh)", null, new Boolean(true), null},
                    {"Poor", "Lower limit of intermediate class (kWh)", null, new Boolean(true), null}
                },
                new String[]{
                    "Name", "Description", "Default value", "Use default value", "New value"
                }) {

            Class[] types = new Class[]{
                String.class, String.class, Double.class, Boolean.class, Integer.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, true, true
            };

            @Override
            public Class getColumnClass(
                    int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(
                    int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        mapTable.setCellSelectionEnabled(true);
        mapTable.setName("mapTableForm"); // NOI18N
        mapTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        mapTable.getTableHeader().setReorderingAllowed(false);
        mapScrollPane.setViewportView(mapTable);

        mapLabel.setText(resourceMap.getString("mapLabel.text")); // NOI18N
        mapLabel.setName("mapLabel"); // NOI18N

        GroupLayout mapPanelLayout = new GroupLayout(mapPanel);
        mapPanel.setLayout(mapPanelLayout);
        mapPanelLayout.setHorizontalGroup(
                mapPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, mapPanelLayout.createSequentialGroup().addContainerGap().addGroup(mapPanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(mapScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE).addComponent(mapLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)).addContainerGap()));
        // The map scroll pane starts at 91 pixels and, unlike the other two, may grow with the
        // panel.
        mapPanelLayout.setVerticalGroup(
                mapPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(mapPanelLayout.createSequentialGroup().addContainerGap().addComponent(mapLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(mapScrollPane, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The three panels stack full width, and the cancel and apply buttons sit side by side at
        // the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING).addComponent(mapPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(urbanPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(vegetationPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(cancelButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(applyButton))).addContainerGap()));

        // Gives both buttons the same width, taken from the wider of the two.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{applyButton, cancelButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(urbanPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(vegetationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(mapPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(applyButton).addComponent(cancelButton)).addContainerGap()));

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{applyButton, cancelButton});

        // Sizes the dialog to its preferred layout; the table widths that initTableColumnSizes
        // reads come from this pass.
        pack();
    }

    /**
     * Runs on every show: moves focus to apply, clears old selections, snapshots the editable
     * columns, then updates the vegetation section for the current DEM state.
     */
    private void formComponentShown(ComponentEvent evt) {
        applyButton.requestFocus();
        urbanTable.clearSelection();
        vegetationTable.clearSelection();
        mapTable.clearSelection();
        // A failure while copying is only printed, so the dialog still opens; any array entries
        // not yet overwritten keep their values from the previous showing and are what cancel will
        // restore.
        try {
            saveCurrentValues(urbanTable, urbanCurrentUseDefValue, urbanNewValue);
            saveCurrentValues(vegetationTable, vegetationCurrentUseDefValue, vegetationNewValue);
            saveCurrentValues(mapTable, mapCurrentUseDefValue, mapNewValue);
        } catch (Exception ex) {
            /* Something went wrong */
            System.out.println(ex);
        }
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(mitavel.Main.class).getContext().getResourceMap(SetModelParametersDialog.class);
        // When no vegetation DEM is loaded the vegetation table is shown red and disabled, so its
        // values cannot be edited in this session.
        if (!processingController.isVegDEMLoaded()) {
            vegetationLabel.setForeground(Color.RED);
            vegetationLabel.setText("No vegetation DEM loaded");
            vegetationTable.setBackground(Color.RED);
            vegetationTable.setEnabled(false);
        } else {
            vegetationLabel.setForeground(Color.BLACK);
            // The label text is reloaded from the resource map because an earlier showing may have
            // replaced it with the red warning.
            vegetationLabel.setText(resourceMap.getString("vegetationLabel.text"));
            vegetationTable.setBackground(Color.WHITE);
            vegetationTable.setEnabled(true);
        }
    }

    /**
     * Closing via the window frame is treated exactly like pressing cancel.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        cancel();
    }

    /**
     * Caps each column except Description at a fraction of the table width, so Description takes
     * the space the others leave. Example: a 600-pixel table gives Name 150, Default value 90, Use
     * default value 120 and New value 90 pixels at most. The default branch is only reached for
     * Description, which is then skipped.
     */
    private void initTableColumnSizes(JTable table) {
        TableColumn column = null;
        int tableWidth = table.getWidth();
        for (int i = 0; i < table.getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            /* Calculate the column's maximum width
             * as a percentage of the table:s width */
            double porcentage;
            switch (i) {
                case NAME_COLUMN:
                    porcentage = 0.25;
                    break;
                case DEF_VALUE_COLUMN:
                    porcentage = 0.15;
                    break;
                case USE_DEF_VALUE_COLUMN:
                    porcentage = 0.2;
                    break;
                case NEW_VALUE_COLUMN:
                    porcentage = 0.15;
                    break;
                default:
                    porcentage = 0.15;
            }
            if (i != DESCRIPTION_COLUMN) {
                column.setMaxWidth((int) (tableWidth * porcentage));
            }
        }
    }

    private void initTableHeaderHeight(JTable table) {
        // The header keeps the total column width but gets the fixed height of TABLE_HEADER_HEIGHT
        // pixels.
        table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), TABLE_HEADER_HEIGHT));
    }

    /* Show the text of the name and description cells as tool tip text */
    private String getNewToolTipText(JTable table, MouseEvent e) {
        // Returns null, which means no tool tip, for every column except Name and Description.
        String tip = null;
        java.awt.Point p = e.getPoint();
        int rowIndex = table.rowAtPoint(p);
        int colIndex = table.columnAtPoint(p);
        // The model index is used to decide which column is under the pointer, while getValueAt
        // below takes the view index as JTable expects.
        int realColumnIndex = table.convertColumnIndexToModel(colIndex);
        if (realColumnIndex == DESCRIPTION_COLUMN) {
            tip = table.getValueAt(rowIndex, colIndex).toString();
        } else if (realColumnIndex == NAME_COLUMN) {
            tip = table.getValueAt(rowIndex, colIndex).toString();
        }
        return tip;
    }

    /**
     * Writes the controller's default values into the read-only Default value column, one array
     * entry per row in order, so each returned array must hold at least as many entries as its
     * table has rows.
     */
    private void loadDefaultValues() throws Exception {
        Double[] urbanValues = processingController.getDefUrbanValues();
        for (int i = 0; i < this.urbanTable.getRowCount(); i++) {
            // JTable.setValueAt passes straight to the model, which does not consult
            // isCellEditable, so this works even though the column is not editable.
            this.urbanTable.setValueAt(urbanValues[i], i, DEF_VALUE_COLUMN);
        }
        Double[] vegetationValues = processingController.getDefVegetationValues();
        for (int i = 0; i < this.vegetationTable.getRowCount(); i++) {
            this.vegetationTable.setValueAt(vegetationValues[i], i, DEF_VALUE_COLUMN);
        }
        Double[] mapValues = processingController.getDefMapValues();
        for (int i = 0; i < this.mapTable.getRowCount(); i++) {
            this.mapTable.setValueAt(mapValues[i], i, DEF_VALUE_COLUMN);
        }
    }

    /**
     * Copies each row's checkbox and new value into the given arrays, which must be at least as
     * long as the table has rows.
     */
    private void saveCurrentValues(JTable table, boolean[] useDefValue, Double[] newValue) throws Exception {
        /* Saves the current state of the JTable in case cancel is pressed */
        for (int i = 0; i < table.getRowCount(); i++) {
            /* Save the current use default value */
            if (table.getValueAt(i, USE_DEF_VALUE_COLUMN).toString().equalsIgnoreCase("true")) {
                useDefValue[i] = true;
            } else {
                useDefValue[i] = false;
            }
            /* Save the current new value.
             * If there is no new value, save it as null */
            if (table.getValueAt(i, NEW_VALUE_COLUMN) != null) {
                // The value is converted through its string form, so an Integer 3 from the map
                // table is stored as 3.0.
                newValue[i] = Double.parseDouble(table.getValueAt(i, NEW_VALUE_COLUMN).toString());
            } else {
                newValue[i] = null;
            }
        }
    }

    /**
     * Writes the snapshot back row by row, undoing any edits made since the dialog was shown; a
     * null snapshot entry clears the new-value cell.
     */
    private void restoreCurrentValues(JTable table, boolean[] useDefValue, Double[] newValue) throws Exception {
        /* Restores the values in case the dialog is cancelled */
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(new Boolean(useDefValue[i]), i, USE_DEF_VALUE_COLUMN);
            table.setValueAt(newValue[i], i, NEW_VALUE_COLUMN);
        }
    }

    /**
     * Builds one Double per row: the default value when the checkbox is ticked, otherwise the new
     * value. Example: a row with the box ticked, default 0.2 and new value 0.3 yields 0.2;
     * unticked it yields 0.3. A non-numeric string raises NumberFormatException, which apply
     * reports through its general error branch.
     */
    private Double[] getValues(JTable table) throws InvalidValue, Exception {
        Double[] values = new Double[table.getRowCount()];
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, USE_DEF_VALUE_COLUMN).toString().equalsIgnoreCase("true")) {
                values[i] = Double.parseDouble(table.getValueAt(i, DEF_VALUE_COLUMN).toString());
            } else {
                if (table.getValueAt(i, NEW_VALUE_COLUMN) == null) {
                    // The message names the row whose checkbox is off but which has no new value;
                    // apply catches this type separately to show it as an invalid value.
                    throw new InvalidValue("The parameter '" + table.getValueAt(i, NAME_COLUMN).toString() + "' has a invalid new value.");
                }
                values[i] = Double.parseDouble(table.getValueAt(i, NEW_VALUE_COLUMN).toString());
            }
        }
        return values;
    }

    /**
     * Bound to the cancel button and to window closing: restores all three snapshots, and the
     * finally block disposes the dialog even if restoring fails.
     */
    @Action
    public void cancel() {
        try {
            restoreCurrentValues(urbanTable, urbanCurrentUseDefValue, urbanNewValue);
            restoreCurrentValues(vegetationTable, vegetationCurrentUseDefValue, vegetationNewValue);
            restoreCurrentValues(mapTable, mapCurrentUseDefValue, mapNewValue);
        } catch (Exception ex) {
            errorHandler.showError(this, "Error", "A problem occurred when closing the dialog.", ex);
        } finally {
            dispose();
        }
    }

    /**
     * Bound to the apply button and the Enter key through the default button. All three tables are
     * read before anything is saved, so a bad row in any table stops the save and keeps the dialog
     * open for correction.
     */
    @Action
    public void apply() {
        try {
            Double[] urbanValues = getValues(urbanTable);
            Double[] vegetationValues = getValues(vegetationTable);
            Double[] mapValues = getValues(mapTable);
            /* Save the listed values as model parameters */
            processingController.saveModelParameters(urbanValues, vegetationValues, mapValues);
            // Disposal only follows a successful save; the next showing takes a new snapshot, so
            // the applied values become the ones cancel returns to.
            dispose();
        } catch (DataFormatException datForEx) {
            // None of the getValues code raises DataFormatException, so this branch handles one
            // coming from saveModelParameters; its message is shown without a stack trace.
            errorHandler.showError(this, "Format error", datForEx.getMessage(), null);
        } catch (InvalidValue invalidValue) {
            errorHandler.showError(this, "Invalid value error", invalidValue.getMessage(), null);
        } catch (Exception ex) {
            errorHandler.showError(this, "Error", "A problem occurred when applying the changes.", ex);
        }
    }
}
