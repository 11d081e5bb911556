/*
 * Lets the user load a building DEM and a vegetation DEM through ASCII grid file choosers, mark
 * buildings and edit trees on a figure placed beside the dialog, and add, edit or remove
 * locations. The DEMs, buildings, trees and locations are held by the ProcessingController passed
 * in. Every action method returns at once while the busy flag is set and reports its failures
 * through the shared ErrorHandlerPanel. The DEM, marking and tree actions also raise busy while
 * they run and end by calling updateButtons. Marking and editing are sessions tracked by the
 * marking and editing flags: the first action opens the figure, and a save or cancel ends the
 * session. The treeIds model mirrors the ids the controller returns for planted trees, and it is
 * copied when editing starts so that a cancel can restore it.
 */
package mitavel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import valriro.ProcessingController;

import quatavan.location.Location;

import mitavel.errorhandlerpanel.ErrorHandlerPanel;
import mitavel.extensionfilefilter.ExtensionFileFilter;
import mitavel.filechooserdirectory.FileChooserDirectory;
import mitavel.updatelabelstatus.UpdateLabelStatus;

/**
 * Dialog box for loading the building and vegetation DEMs, marking the
 * buildings, editing the vegetation and choosing the location. The DEMs are
 * ESRI ASCII grids. The building marking and the vegetation editing are done
 * on a figure shown beside the dialog.
 *
 */
public class LoadDEMsDialog extends JDialog
{

    /**
     * This is the extension the choosers filter on and the one saveVegetation appends;
     * saveVegetation compares it without regard to case.
     */
    private final String ASC_EXTENSION = "asc";
    private final String ASC_DESCRIPTION = "ESRI ASCII grids (." + ASC_EXTENSION + ")";
    private final Cursor WAIT_CURSOR =
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private final Cursor DEFAULT_CURSOR =
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private final int DEF_FIG_WIDTH = 560; // Default figure width (in pixels)
    private final int DEF_FIG_HEIGHT = 420; // Default figure height (in pixels)
    /**
     * The separation is applied as an integer percentage of figX in figurePosition. For example,
     * with figX 380 the gap between the figure and the dialog is 380 * 5 / 100 = 19 pixels.
     */
    private final int SEPARATION_PERCENTAGE = 5; // Separation between the figure and the dialog, as a percentage of the figure's left margin
    private final String NO_MENUBAR = "none"; // No default menu bar in the figure
    private final String NO_TOOLBAR = "none"; // No default tool bar in the figure

    private ErrorHandlerPanel errorHandler;
    private FileFilter ascFilter =
            new ExtensionFileFilter(ASC_DESCRIPTION, new String[]{ASC_EXTENSION});
    /**
     * This single shared instance holds the directory the choosers open in. Each chooser here
     * reads it before opening and passes it the chosen file after an approved selection.
     */
    private FileChooserDirectory fileChooserDirectory;
    private ProcessingController processingController;
    private ResourceMap resourceMap;

    private boolean busy;
    private boolean marking;    // true while the figure for marking buildings is shown
    private boolean editing;    // true while the figure for editing the vegetation is shown
    /**
     * doMarkBuildings increments this count and undoMarkBuildings decrements it. The undo button
     * is enabled only while the count is above zero, so the button can never take it below zero.
     */
    private int markedPolygons; // polygons marked since the figure was shown

    /**
     * Holds the ids returned by locateEditUnits, in planting order, and backs treeList, so any
     * change here shows in the list at once.
     */
    private DefaultListModel treeIds = new DefaultListModel();
    /**
     * editVegetation sets this before it sets editing to true. The cancel button and close reach
     * cancelVegetation only while editing is true, so by then the copy is already there.
     */
    private Object[] prevTreeIds; // tree ids before the editing, restored on cancel

    /**
     * Creates new form LoadDEMs.
     */
    public LoadDEMsDialog(Frame parent, boolean modal,
            ProcessingController procController) throws Exception
    {
        super(parent, modal);
        // The components must exist before the default button is set and before setLocations fills
        // the combo box.
        initComponents();
        getRootPane().setDefaultButton(closeButton);
        errorHandler = ErrorHandlerPanel.getInstance();
        fileChooserDirectory = FileChooserDirectory.getInstance();
        processingController = procController;
        try
        {
            // This selects the first location; setLocations skips the selection when the list is
            // empty. If loading fails, the error is shown but construction goes on with an empty
            // combo box.
            setLocations(processingController.loadLocations(), 0);
        } catch (Exception ex)
        {
            errorHandler.showError(this, "Error",
                    "A problem occurred when loading the locations.", ex);
        }
        // setBusy(false) also turns modality on, and updateButtons then disables everything the
        // controller's state does not allow yet.
        setBusy(false);
        updateButtons();
    }

    /**
     * Initializes GUI component(s) of this dialog box.
     */
    private void initComponents()
    {
        // The map is stored in a field before any helper runs, because button, label, statusLabel,
        // textField, fileChooser and titledPanel all read their texts through it.
        resourceMap = Application.getInstance(Main.class).getContext().getResourceMap(
                LoadDEMsDialog.class);
        ActionMap actionMap = Application.getInstance(Main.class).getContext().getActionMap(
                LoadDEMsDialog.class, this);

        // All three choosers accept only .asc files, because fileChooser turns off the accept-all
        // filter and sets ascFilter.
        loadDefFileChooser = fileChooser("loadDefFileChooser", JFileChooser.OPEN_DIALOG);
        loadVegFileChooser = fileChooser("loadVegFileChooser", JFileChooser.OPEN_DIALOG);
        saveVegFileChooser = fileChooser("saveVegFileChooser", JFileChooser.SAVE_DIALOG);

        // Closing through the window frame goes to close() instead, which ignores the request
        // while busy and cancels any open marking or editing session first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("FormLoadDEMs.title")); // NOI18N
        setModal(true);
        setName("FormLoadDEMs"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                close();
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter()
        {

            @Override
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        // Building DEM
        loadDefButton = button(actionMap, "loadDefDEM", "loadDefButton");
        defStatusLabel = statusLabel("defStatusLabel");
        markButton = button(actionMap, "markBuildings", "markButton");
        undoMarkButton = button(actionMap, "undoMarkBuildings", "undoMarkButton");
        saveMarkButton = button(actionMap, "saveMarkBuildings", "saveMarkButton");
        cancelMarkButton = button(actionMap, "cancelMarkBuildings", "cancelMarkButton");
        JPanel markPanel = titledPanel("markPanel", new FlowLayout());
        markPanel.add(markButton);
        markPanel.add(undoMarkButton);
        markPanel.add(saveMarkButton);
        markPanel.add(cancelMarkButton);
        JPanel defDEMPanel = titledPanel("defDEMPanel", null);
        defDEMPanel.add(row(loadDefButton));
        defDEMPanel.add(row(defStatusLabel));
        defDEMPanel.add(markPanel);

        // Location
        locationComboBox = new JComboBox();
        locationComboBox.setName("locationComboBox"); // NOI18N
        // locationSelected runs whenever the combo box fires an action event, and this includes
        // selections made in code by setLocations.
        locationComboBox.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                locationSelected();
            }
        });
        nameTextField = textField("nameTextField");
        longitudeTextField = textField("longitudeTextField");
        latitudeTextField = textField("latitudeTextField");
        altitudeTextField = textField("altitudeTextField");
        utcTextField = textField("utcTextField");
        addLocationButton = button(actionMap, "addLocation", "addLocationButton");
        editLocationButton = button(actionMap, "editLocation", "editLocationButton");
        removeLocationButton = button(actionMap, "removeLocation", "removeLocationButton");
        JPanel locationPanel = titledPanel("locationPanel", null);
        locationPanel.add(row(locationComboBox));
        locationPanel.add(fields(new String[]{"nameLabel", "longitudeLabel",
                    "latitudeLabel", "altitudeLabel", "utcLabel"},
                new JComponent[]{nameTextField, longitudeTextField,
                    latitudeTextField, altitudeTextField, utcTextField}));
        locationPanel.add(row(addLocationButton, editLocationButton,
                removeLocationButton));

        // Vegetation DEM
        loadVegButton = button(actionMap, "loadVegDEM", "loadVegButton");
        vegStatusLabel = statusLabel("vegStatusLabel");
        editButton = button(actionMap, "editVegetation", "editButton");
        treeTypeComboBox = new JComboBox();
        treeTypeComboBox.setName("treeTypeComboBox"); // NOI18N
        diameterTextField = textField("diameterTextField");
        heightTextField = textField("heightTextField");
        trunkTextField = textField("trunkTextField");
        locateButton = button(actionMap, "locateTree", "locateButton");
        // The list shows treeIds directly; locateTree, removeTree, loadVegDEM and cancelVegetation
        // change the model, not the list.
        treeList = new JList(treeIds);
        treeList.setName("treeList"); // NOI18N
        treeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        treeList.setVisibleRowCount(4);
        // Each change of selection refreshes the buttons, because removeTreeButton is enabled only
        // while a tree id is selected.
        treeList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {

            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                updateButtons();
            }
        });
        JScrollPane treeScrollPane = new JScrollPane(treeList);
        treeScrollPane.setPreferredSize(new Dimension(120, 80));
        removeTreeButton = button(actionMap, "removeTree", "removeTreeButton");
        saveVegButton = button(actionMap, "saveVegetation", "saveVegButton");
        cancelVegButton = button(actionMap, "cancelVegetation", "cancelVegButton");
        JPanel treesPanel = new JPanel(new BorderLayout(5, 0));
        treesPanel.add(label("treesLabel"), BorderLayout.NORTH);
        treesPanel.add(treeScrollPane, BorderLayout.CENTER);
        treesPanel.add(row(removeTreeButton), BorderLayout.EAST);
        JPanel editPanel = titledPanel("editPanel", null);
        editPanel.add(row(editButton));
        editPanel.add(fields(new String[]{"treeTypeLabel", "diameterLabel",
                    "heightLabel", "trunkLabel"},
                new JComponent[]{treeTypeComboBox, diameterTextField,
                    heightTextField, trunkTextField}));
        editPanel.add(row(locateButton));
        editPanel.add(treesPanel);
        editPanel.add(row(saveVegButton, cancelVegButton));
        JPanel vegDEMPanel = titledPanel("vegDEMPanel", null);
        vegDEMPanel.add(row(loadVegButton));
        vegDEMPanel.add(row(vegStatusLabel));
        vegDEMPanel.add(editPanel);

        loadNewButton = button(actionMap, "loadNewDEMs", "loadNewButton");
        closeButton = button(actionMap, "close", "closeButton");

        JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
        leftPanel.add(defDEMPanel, BorderLayout.NORTH);
        leftPanel.add(locationPanel, BorderLayout.CENTER);
        // The grid makes two columns of equal width: buildings and locations on the left,
        // vegetation on the right.
        JPanel columnsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        columnsPanel.add(leftPanel);
        columnsPanel.add(vegDEMPanel);
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(loadNewButton);
        buttonsPanel.add(closeButton);
        JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        contentPanel.add(columnsPanel, BorderLayout.CENTER);
        contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
        setContentPane(contentPanel);

        pack();
    }

    /**
     * Creates a button for an action, with its text from the resources.
     */
    private JButton button(ActionMap actionMap, String action, String name)
    {
        JButton button = new JButton();
        button.setAction(actionMap.get(action)); // NOI18N
        // The text is set after the action, because setAction replaces the button's text with the
        // action's own name; a text set earlier would be lost.
        button.setText(resourceMap.getString(name + ".text")); // NOI18N
        button.setName(name); // NOI18N
        return button;
    }

    /**
     * Creates a label with its text from the resources.
     */
    private JLabel label(String name)
    {
        JLabel label = new JLabel(resourceMap.getString(name + ".text")); // NOI18N
        label.setName(name); // NOI18N
        return label;
    }

    /**
     * Creates a status label with its text, tool tip and color from the
     * resources.
     */
    private JLabel statusLabel(String name)
    {
        JLabel label = label(name);
        label.setForeground(resourceMap.getColor(name + ".foreground")); // NOI18N
        label.setToolTipText(resourceMap.getString(name + ".toolTipText")); // NOI18N
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // The fixed preferred size stops the label from growing when setStatus later puts a long
        // file path in it.
        label.setPreferredSize(new Dimension(280, 16));
        return label;
    }

    /**
     * Creates a text field with its initial text from the resources.
     */
    private JTextField textField(String name)
    {
        // The field is 8 columns wide, and its initial text also comes from the resources.
        JTextField field = new JTextField(resourceMap.getString(name + ".text"), 8); // NOI18N
        field.setName(name); // NOI18N
        return field;
    }

    /**
     * Creates a file chooser of ASCII grids with its texts from the resources.
     */
    private JFileChooser fileChooser(String name, int type)
    {
        JFileChooser chooser = new JFileChooser();
        // With the accept-all filter off, ascFilter is the only filter the user can pick.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(type);
        chooser.setDialogTitle(resourceMap.getString(name + ".dialogTitle")); // NOI18N
        chooser.setApproveButtonText(resourceMap.getString(name + ".approveButtonText")); // NOI18N
        chooser.setFileFilter(ascFilter);
        chooser.setName(name); // NOI18N
        return chooser;
    }

    /**
     * Creates a panel with a titled border from the resources. Without a
     * layout its components are placed one below the other.
     */
    private JPanel titledPanel(String name, java.awt.LayoutManager layout)
    {
        JPanel panel = new JPanel(layout);
        // A null layout gives the panel no layout manager, so a BoxLayout is attached afterwards.
        // BoxLayout needs the panel itself as its target, so it cannot be passed to the
        // constructor.
        if (layout == null)
        {
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        }
        panel.setBorder(BorderFactory.createTitledBorder(null,
                resourceMap.getString(name + ".border.title"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                resourceMap.getFont(name + ".border.titleFont"),
                resourceMap.getColor(name + ".border.titleColor"))); // NOI18N
        panel.setName(name); // NOI18N
        return panel;
    }

    /**
     * Creates a row of components.
     */
    private JPanel row(JComponent... components)
    {
        JPanel panel = new JPanel(new FlowLayout());
        for (JComponent component : components)
        {
            panel.add(component);
        }
        return panel;
    }

    /**
     * Creates a panel of labels (from the resources) and their fields.
     */
    private JPanel fields(String[] labels, JComponent[] fields)
    {
        // There is one grid row per label, with each label on the left and its field on the right.
        // The two arrays must be parallel and of the same length; for example, five labels give a
        // 5 by 2 grid.
        JPanel panel = new JPanel(new GridLayout(labels.length, 2, 5, 3));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        for (int i = 0; i < labels.length; i++)
        {
            JLabel label = label(labels[i]);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            panel.add(label);
            panel.add(fields[i]);
        }
        return panel;
    }

    /**
     * Finishes initializing the GUI components after this dialog has been
     * shown: the status labels and the buttons.
     *
     * @param evt Information about this event.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        closeButton.requestFocus();
        // Each status label is reset to its resource text only while its DEM is not loaded. The
        // status from an earlier load is therefore kept when the dialog is shown again.
        if (!processingController.isDefDEMLoaded())
        {
            setStatus(defStatusLabel, null, null);
        }
        if (!processingController.isVegDEMLoaded())
        {
            setStatus(vegStatusLabel, null, null);
        }
        updateButtons();
    }

    /**
     * Sets a status label: back to its text from the resources when text is
     * null, else the given text and tool tip, highlighted for a short time.
     */
    private void setStatus(JLabel label, String text, String toolTip)
    {
        if (text == null)
        {
            // The reset path paints the label red. The set path does not change the color here; it
            // hands the label to UpdateLabelStatus.
            label.setForeground(Color.RED);
            label.setText(resourceMap.getString(label.getName() + ".text"));
            label.setToolTipText(resourceMap.getString(label.getName() + ".toolTipText"));
        } else
        {
            label.setText(text);
            label.setToolTipText(toolTip);
            new UpdateLabelStatus(label).start();
        }
    }

    /**
     * Changes the state of this dialog.
     *
     * @param busy The state of the dialog. <tt>true</tt> = busy and
     * <tt>false</tt> = idle. The dialog is modal only while idle.
     */
    private void setBusy(boolean busy)
    {
        this.busy = busy;
        setModal(!busy);
    }

    /**
     * Enables the buttons and fields according to the controller's state and
     * whether buildings are being marked or the vegetation edited.
     */
    private void updateButtons()
    {
        // With no controller set yet, the building DEM is treated as not loaded.
        boolean defLoaded = processingController != null &&
                processingController.isDefDEMLoaded();
        // idle means no figure session is open. The two sessions never overlap through the
        // buttons: markButton is disabled while editing, and editButton needs idle.
        boolean idle = !marking && !editing;

        loadDefButton.setEnabled(!defLoaded && idle);
        // markButton stays enabled during marking, so each further press draws one more polygon on
        // the figure that is already open.
        markButton.setEnabled(defLoaded && !editing);
        undoMarkButton.setEnabled(marking && markedPolygons > 0);
        saveMarkButton.setEnabled(marking);
        cancelMarkButton.setEnabled(marking);

        loadVegButton.setEnabled(defLoaded && idle);
        editButton.setEnabled(defLoaded && idle);
        treeTypeComboBox.setEnabled(editing);
        diameterTextField.setEnabled(editing);
        heightTextField.setEnabled(editing);
        trunkTextField.setEnabled(editing);
        locateButton.setEnabled(editing);
        treeList.setEnabled(editing);
        removeTreeButton.setEnabled(editing && treeList.getSelectedValue() != null);
        saveVegButton.setEnabled(editing);
        cancelVegButton.setEnabled(editing);

        // Editing needs a selected location. Removing is allowed only while at least two locations
        // remain, so the list cannot be emptied from this dialog.
        editLocationButton.setEnabled(locationComboBox.getSelectedIndex() >= 0);
        removeLocationButton.setEnabled(locationComboBox.getItemCount() > 1);
        loadNewButton.setEnabled(defLoaded && idle);
    }

    /**
     * Shows the figure beside this dialog; the dialog is moved to its right.
     *
     * @return The position and size of the figure.
     */
    private double[] figurePosition()
    {
        // The figure and the dialog are centred together as one block across the screen. The
        // figure keeps its default size and the dialog keeps its own; only the dialog is moved
        // here.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int figWidth = DEF_FIG_WIDTH;
        int figHeight = DEF_FIG_HEIGHT;
        int totalWidth = (figWidth + this.getWidth());
        // If the screen is narrower than the figure plus the dialog, figX becomes negative, and so
        // does the separation worked out from it.
        int figX = (dim.width - totalWidth) / 2;
        int figY = (dim.height - figHeight) / 2;
        // Worked example: on a 1920x1080 screen with a 600x500 dialog, totalWidth is 1160, figX =
        // (1920-1160)/2 = 380 and figY = (1080-420)/2 = 330. The dialog then moves to x =
        // 380+560+19 = 959 and y = (1080-500)/2 = 290, and the method returns {380, 330, 560,
        // 420}.
        this.setBounds(figX + figWidth + figX * SEPARATION_PERCENTAGE / 100,
                Math.max(0, (dim.height - this.getHeight()) / 2), this.getWidth(),
                this.getHeight());
        return new double[]{figX, figY, figWidth, figHeight};
    }

    /**
     * Reads a number from a text field.
     *
     * @throws NumberFormatException if the field is empty or not a number.
     */
    private double number(JTextField field)
    {
        // The trim lets surrounding spaces pass. An empty field or text like "abc" throws
        // NumberFormatException, while parseDouble accepts forms such as "NaN" and "Infinity".
        return Double.parseDouble(field.getText().trim());
    }

    /**
     * Shows the locations in the combo box and selects one of them.
     *
     * @param locations The locations.
     * @param index The index of the location to select.
     */
    private void setLocations(List<Location> locations, int index)
    {
        // The model is built from an array copy of the list, so later changes to the list do not
        // show until setLocations runs again.
        locationComboBox.setModel(new DefaultComboBoxModel(locations.toArray()));
        // An index past the end, including 0 for an empty list, keeps the model's own default
        // selection. For a non-empty array that is the first element, and a negative index clears
        // the selection.
        if (index < locations.size())
        {
            locationComboBox.setSelectedIndex(index);
        }
        // This is called directly, so the fields and the controller's current index follow the new
        // model even when no action event fires.
        locationSelected();
    }

    /**
     * Makes the selected location the current one and shows its fields.
     */
    private void locationSelected()
    {
        int index = locationComboBox.getSelectedIndex();
        // When the box is empty or nothing is selected, neither the controller nor the fields
        // change, so the fields keep their last text.
        if (index >= 0 && processingController != null)
        {
            // The combo index is used as the controller's location index. This relies on the box
            // listing the controller's locations in the same order, which setLocations ensures by
            // building the box from the controller's lists.
            processingController.setCurrentLocationIndex(index);
            Location location = (Location) locationComboBox.getSelectedItem();
            nameTextField.setText(location.getName());
            longitudeTextField.setText(String.valueOf(location.getLongitude()));
            latitudeTextField.setText(String.valueOf(location.getLatitude()));
            altitudeTextField.setText(String.valueOf(location.getAltitude()));
            utcTextField.setText(String.valueOf(location.getUtc()));
        }
        // updateButtons is skipped until removeLocationButton has been created.
        if (removeLocationButton != null)
        {
            updateButtons();
        }
    }

    /**
     * Reads the location from the fields.
     *
     * @return The location.
     * @throws NumberFormatException if a field is empty or not a number.
     */
    private Location readLocation()
    {
        String name = nameTextField.getText().trim();
        // A blank name throws the same NumberFormatException as a bad number. The callers can then
        // report both cases through one catch that calls showLocationError.
        if (name.length() == 0)
        {
            throw new NumberFormatException();
        }
        // The fields are parsed in order: longitude, latitude, altitude, then UTC. The first one
        // that is not a number throws, and no Location is built.
        return new Location(name, number(longitudeTextField),
                number(latitudeTextField), number(altitudeTextField),
                number(utcTextField));
    }

    /**
     * Shows the error of a location field.
     */
    private void showLocationError()
    {
        errorHandler.showError(this, "Invalid value error",
                "Every field of the location must be filled; longitude, " +
                "latitude, altitude and UTC must be numbers.", null);
    }

    /**
     * Closes this dialog box; a running marking or editing is cancelled.
     */
    @Action
    public void close()
    {
        if (!busy)
        {
            // The sessions are cancelled before dispose, so an open figure is closed and the
            // buildings and vegetation stay as they were. Each cancel method passes its own busy
            // check, because busy is false here.
            if (marking)
            {
                cancelMarkBuildings();
            }
            if (editing)
            {
                cancelVegetation();
            }
            dispose();
        }
    }

    /**
     * Loads the building DEM.
     */
    @Action
    public void loadDefDEM()
    {
        if (!busy)
        {
            try
            {
                // busy is raised before the chooser opens, so the dialog is non-modal while the
                // chooser is up and other actions are blocked.
                setBusy(true);
                setCursor(WAIT_CURSOR);
                loadDefFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (loadDefFileChooser.showOpenDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = loadDefFileChooser.getSelectedFile();
                    // The selected file goes to the shared directory holder, which gives the start
                    // directory of every later chooser in this dialog.
                    fileChooserDirectory.setDirectory(selectedFile);
                    String inputFile = selectedFile.getAbsolutePath();
                    processingController.loadDefDEM(inputFile);
                    String status = "DEM loaded from: ";
                    // For example, a file /data/city.asc shows ".../city.asc" on the label, with
                    // the full path in the tool tip.
                    setStatus(defStatusLabel, status + "..." +
                            File.separatorChar + selectedFile.getName(),
                            status + inputFile);
                }
            } catch (DataFormatException datForEx)
            {
                // A format error shows only its message, without the exception; any other failure
                // is shown with its exception below.
                errorHandler.showError(this, "Format error",
                        datForEx.getMessage(), null);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when loading the building DEM.", ex);
            } finally
            {
                // The finally block also runs when the chooser is cancelled, so busy, the cursor
                // and the buttons are always restored.
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
                updateButtons();
            }
        }
    }

    /**
     * Loads the vegetation DEM.
     */
    @Action
    public void loadVegDEM()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                setCursor(WAIT_CURSOR);
                loadVegFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (loadVegFileChooser.showOpenDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = loadVegFileChooser.getSelectedFile();
                    fileChooserDirectory.setDirectory(selectedFile);
                    String inputFile = selectedFile.getAbsolutePath();
                    processingController.loadVegDEM(inputFile);
                    // The ids are cleared only after the controller has accepted the new file, so
                    // a failed load keeps the current list.
                    treeIds.clear();
                    String status = "DEM loaded from: ";
                    setStatus(vegStatusLabel, status + "..." +
                            File.separatorChar + selectedFile.getName(),
                            status + inputFile);
                }
            } catch (DataFormatException datForEx)
            {
                errorHandler.showError(this, "Format error",
                        datForEx.getMessage(), null);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when loading the vegetation DEM.", ex);
            } finally
            {
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
                updateButtons();
            }
        }
    }

    /**
     * Shows the figure (the first time) and marks as buildings the polygon
     * the user draws on it: left clicks add corners, a right click closes it.
     */
    @Action
    public void markBuildings()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                // The first press opens the figure and starts a session with no polygons; later
                // presses draw on the figure that is already open.
                if (!marking)
                {
                    processingController.initMarkBuildings(figurePosition(),
                            NO_MENUBAR, resourceMap.getString("markFigure.name"),
                            NO_TOOLBAR);
                    marking = true;
                    markedPolygons = 0;
                    // The buttons are refreshed before doMarkBuildings runs, so the marking
                    // controls already show as enabled while it is in progress.
                    updateButtons();
                }
                processingController.doMarkBuildings();
                // A polygon is counted only when doMarkBuildings returns normally. If it throws,
                // the count stays as it was, but marking stays true once the figure has opened.
                markedPolygons++;
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when marking the buildings.", ex);
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Removes the last polygon marked.
     */
    @Action
    public void undoMarkBuildings()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                processingController.undoMarkBuildings();
                // The count is decremented only after the controller succeeds, and undo is
                // disabled again once the count reaches zero.
                markedPolygons--;
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when removing the last polygon.", ex);
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Saves the marked buildings and closes the figure.
     */
    @Action
    public void saveMarkBuildings()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                setCursor(WAIT_CURSOR);
                // This value is read before saving so the code can tell whether saving the
                // buildings produced the vegetation DEM; only that change sets the vegetation
                // status.
                boolean vegLoaded = processingController.isVegDEMLoaded();
                processingController.savingMarkBuildings();
                // marking is cleared only on success, so after an error the session stays open and
                // can be saved or cancelled again.
                marking = false;
                if (!vegLoaded && processingController.isVegDEMLoaded())
                {
                    String status = "Vegetation generated from the DEM";
                    setStatus(vegStatusLabel, status, status);
                }
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when saving the buildings.", ex);
            } finally
            {
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
                updateButtons();
            }
        }
    }

    /**
     * Cancels the marking: the buildings stay as before and the figure is
     * closed.
     */
    @Action
    public void cancelMarkBuildings()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                processingController.cancelMarkBuildings();
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when closing the figure.", ex);
            } finally
            {
                // marking is cleared in the finally block, unlike in saveMarkBuildings, so the
                // session ends even when closing the figure fails.
                marking = false;
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Shows the figure with the vegetation to edit it.
     */
    @Action
    public void editVegetation()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                // The ids are copied before editing becomes true, so cancelVegetation always has a
                // copy to restore, even when it is called from the catch below.
                prevTreeIds = treeIds.toArray();
                editing = true;
                ArrayList<Object> treeTypes = processingController.initEditUnits(
                        figurePosition(), NO_MENUBAR,
                        resourceMap.getString("editFigure.name"), NO_TOOLBAR);
                // The tree types appear in the order the controller returns them, and locateTree
                // passes the selected position back as the type index.
                treeTypeComboBox.setModel(new DefaultComboBoxModel(treeTypes.toArray()));
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when showing the vegetation.", ex);
                // busy must be lowered first, because cancelVegetation returns at once while busy
                // is true and would then leave the figure and the editing flag as they were.
                setBusy(false);
                cancelVegetation();
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Plants a tree of the given type and sizes where the user clicks on the
     * figure.
     */
    @Action
    public void locateTree()
    {
        if (!busy)
        {
            try
            {
                // The sizes are parsed before busy is set, so a bad number is reported without
                // calling the controller; the finally block still resets busy and refreshes the
                // buttons.
                double diameter = number(diameterTextField);
                double height = number(heightTextField);
                double trunk = number(trunkTextField);
                setBusy(true);
                // The type index is -1 when the tree type combo box is empty or has no selection.
                int id = processingController.locateEditUnits(
                        treeTypeComboBox.getSelectedIndex(), diameter, height, trunk);
                // The id is added only after the controller returns it, so a failed placement adds
                // nothing to the list.
                treeIds.addElement(id);
            } catch (NumberFormatException numForEx)
            {
                errorHandler.showError(this, "Invalid value error",
                        "The diameter and the heights must be filled with numbers.",
                        null);
            } catch (DataFormatException datForEx)
            {
                errorHandler.showError(this, "Format error",
                        datForEx.getMessage(), null);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when locating the tree.", ex);
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Removes the tree selected in the list.
     */
    @Action
    public void removeTree()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                // The selection is never null here while the button is enabled, because
                // updateButtons enables removeTreeButton only when a value is selected.
                Object id = treeList.getSelectedValue();
                processingController.removeEditUnits(id);
                // removeElement removes only the first id equal to this one from the model.
                treeIds.removeElement(id);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when removing the tree.", ex);
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Saves the vegetation DEM in a file and closes the figure; the edited
     * vegetation becomes the vegetation DEM.
     */
    @Action
    public void saveVegetation()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                setCursor(WAIT_CURSOR);
                saveVegFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (saveVegFileChooser.showSaveDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = saveVegFileChooser.getSelectedFile();
                    fileChooserDirectory.setDirectory(selectedFile);
                    String inputFile = selectedFile.getAbsolutePath();
                    // If the user didn't add the extension, do that for the user.
                    if (!inputFile.toLowerCase().endsWith("." + ASC_EXTENSION))
                    {
                        // For example, "trees" becomes "trees.asc", while "TREES.ASC" is kept as
                        // it is because the check ignores case.
                        inputFile = inputFile + "." + ASC_EXTENSION;
                        selectedFile = new File(inputFile);
                    }
                    // Overwriting is asked about only for an existing file. Answering No skips the
                    // save and leaves editing on, so the session continues.
                    if (!selectedFile.exists() ||
                            JOptionPane.showConfirmDialog(this, "File '" +
                            selectedFile.getName() + "' already exists. Do " +
                            "you want to replace it?", "File overwriting",
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        processingController.saveEditUnits(inputFile);
                        // Editing ends only after a successful save. A cancelled chooser or a
                        // failure keeps the figure session open, and the tree ids stay in the
                        // list.
                        editing = false;
                        String status = "DEM saved to: ";
                        setStatus(vegStatusLabel, status + "..." +
                                File.separatorChar + selectedFile.getName(),
                                status + inputFile);
                    }
                }
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when saving the vegetation DEM.", ex);
            } finally
            {
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
                updateButtons();
            }
        }
    }

    /**
     * Cancels the editing: the vegetation stays as before and the figure is
     * closed.
     */
    @Action
    public void cancelVegetation()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                processingController.cancelEditUnits();
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when closing the figure.", ex);
            } finally
            {
                // The list is restored in the finally block, so it returns to its copy even when
                // closing the figure fails. Ids planted during the session disappear, and ids
                // removed during it come back.
                editing = false;
                treeIds.clear();
                for (Object id : prevTreeIds)
                {
                    treeIds.addElement(id);
                }
                setBusy(false);
                updateButtons();
            }
        }
    }

    /**
     * Adds the location of the fields, which becomes the current one.
     */
    @Action
    public void addLocation()
    {
        if (!busy)
        {
            try
            {
                // The controller returns the whole updated list, and the new location is taken to
                // be its last element, which is then selected.
                List<Location> locations =
                        processingController.addLocation(readLocation());
                setLocations(locations, locations.size() - 1);
            } catch (NumberFormatException numForEx)
            {
                showLocationError();
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when adding the location.", ex);
            }
        }
    }

    /**
     * Replaces the current location with the location of the fields.
     */
    @Action
    public void editLocation()
    {
        if (!busy)
        {
            try
            {
                int index = locationComboBox.getSelectedIndex();
                // The same position is selected again in the returned list, which relies on the
                // edited location keeping its place. The controller edits its current location,
                // which locationSelected keeps equal to this index.
                setLocations(processingController.editLocation(readLocation()),
                        index);
            } catch (NumberFormatException numForEx)
            {
                showLocationError();
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when editing the location.", ex);
            }
        }
    }

    /**
     * Removes the current location.
     */
    @Action
    public void removeLocation()
    {
        if (!busy)
        {
            try
            {
                int index = locationComboBox.getSelectedIndex();
                List<Location> locations = processingController.removeLocation();
                // For example, removing index 2 of 3 leaves two locations and selects min(2, 1) =
                // 1, the new last one; removing index 0 selects the location that moved into
                // position 0.
                setLocations(locations, Math.min(index, locations.size() - 1));
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when removing the location.", ex);
            }
        }
    }

    /**
     * Drops the DEMs, the buildings, the vegetation, the SVFs and the point of
     * interest, so that new DEMs can be loaded.
     */
    @Action
    public void loadNewDEMs()
    {
        if (!busy)
        {
            try
            {
                setBusy(true);
                processingController.loadNewDEMs();
                // The tree ids and both status labels are reset only after the controller
                // succeeds, so a failure leaves them as they were.
                treeIds.clear();
                // A null text sends both labels back to their red resource text, as when no DEM is
                // loaded.
                setStatus(defStatusLabel, null, null);
                setStatus(vegStatusLabel, null, null);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when dropping the DEMs.", ex);
            } finally
            {
                setBusy(false);
                updateButtons();
            }
        }
    }

    private JButton addLocationButton;
    private JTextField altitudeTextField;
    private JButton cancelMarkButton;
    private JButton cancelVegButton;
    private JButton closeButton;
    private JLabel defStatusLabel;
    private JTextField diameterTextField;
    private JButton editButton;
    private JButton editLocationButton;
    private JTextField heightTextField;
    private JTextField latitudeTextField;
    private JButton loadDefButton;
    private JFileChooser loadDefFileChooser;
    private JButton loadNewButton;
    private JButton loadVegButton;
    private JFileChooser loadVegFileChooser;
    private JButton locateButton;
    private JComboBox locationComboBox;
    private JTextField longitudeTextField;
    private JButton markButton;
    private JTextField nameTextField;
    private JButton removeLocationButton;
    private JButton removeTreeButton;
    private JButton saveMarkButton;
    private JButton saveVegButton;
    private JFileChooser saveVegFileChooser;
    private JList treeList;
    private JComboBox treeTypeComboBox;
    private JTextField trunkTextField;
    private JButton undoMarkButton;
    private JTextField utcTextField;
    private JLabel vegStatusLabel;
}
