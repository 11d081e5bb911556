/*
 * Presents a modal dialog with two panels, one for the building SVF and one for the vegetation
 * SVF, each with a load button, a create button and a status label. Each button action opens its
 * own ZIP-only file chooser, which starts in a shared remembered directory, and passes the chosen
 * path to the ProcessingController given at construction. On success it updates that panel's label
 * with a shortened path and puts the full path in the tooltip. A busy flag is set at the start of
 * every action and cleared in its finally block; it blocks re-entry into any action and keeps
 * close from disposing the dialog meanwhile. Each time the dialog is shown, it resets the labels
 * of SVFs the controller reports as not loaded and enables the vegetation buttons only when the
 * vegetation DEM is loaded.
 */
package mitavel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.DataFormatException;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import valriro.ProcessingController;

import mitavel.errorhandlerpanel.ErrorHandlerPanel;
import mitavel.extensionfilefilter.ExtensionFileFilter;
import mitavel.filechooserdirectory.FileChooserDirectory;
import mitavel.updatelabelstatus.UpdateLabelStatus;

/**
 * Dialog box for loading / creating SVF files. The SVF is read from a ZIP file.
 * Buttons that support these functions are available in the dialog.
 *
 */
public class LoadCreateSVFsDialog extends JDialog
{

    /**
     * Lower-case extension without the dot. The description, the filter and createSVF are all
     * built from it, and createSVF relies on its length of three when it cuts and re-appends it.
     */
    private final String ZIP_EXTENSION = "zip";
    private final String ZIP_DESCRIPTION = "ZIP files (." + ZIP_EXTENSION + ")";
    /**
     * These cursors are swapped in at the start of each action and restored in its finally block,
     * so the wait cursor shows while a chooser or the controller call is running.
     */
    private final Cursor WAIT_CURSOR =
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private final Cursor DEFAULT_CURSOR =
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    private ErrorHandlerPanel errorHandler;
    /**
     * Instance field initializers run before the constructor body, so this filter already exists
     * when initComponents hands it to the four choosers. The same filter object is shared by all
     * of them.
     */
    private FileFilter zipFilter =
            new ExtensionFileFilter(ZIP_DESCRIPTION, new String[]{ZIP_EXTENSION});
    private FileChooserDirectory fileChooserDirectory;
    private ProcessingController processingController;

    /**
     * True while an action runs. Every action and close check it first and return without doing
     * anything when it is set. The constructor starts it at false through setBusy.
     */
    private boolean busy;

    /**
     * Creates new form FormLoadCreateSVFs.
     */
    public LoadCreateSVFsDialog(Frame parent, boolean modal,
            ProcessingController procController) throws Exception
    {
        super(parent, modal);
        initComponents();
        // With closeButton as the default button, pressing Enter fires the close action, which is
        // ignored while busy.
        getRootPane().setDefaultButton(closeButton);
        errorHandler = ErrorHandlerPanel.getInstance();
        fileChooserDirectory = FileChooserDirectory.getInstance();
        processingController = procController;
        // Besides clearing the flag, setBusy(false) calls setModal(true), so the dialog ends up
        // modal whatever modal argument was passed to super.
        setBusy(false);
    }

    /**
     * Initializes GUI component(s) of this dialog box.
     */
    private void initComponents()
    {

        // Each SVF kind and operation gets its own chooser, so each one keeps its own title,
        // dialog type and approve text.
        loadDefFileChooser = new JFileChooser();
        loadVegFileChooser = new JFileChooser();
        createDefFileChooser = new JFileChooser();
        createVegFileChooser = new JFileChooser();
        closeButton = new JButton();
        defSVFPanel = new JPanel();
        loadDefButton = new JButton();
        createDefButton = new JButton();
        defSeparator = new JSeparator();
        defStatusLabel = new JLabel();
        vegSVFPanel = new JPanel();
        loadVegButton = new JButton();
        createVegButton = new JButton();
        vegSeparator = new JSeparator();
        vegStatusLabel = new JLabel();

        // With the accept-all filter turned off, the ZIP filter set below is the only choice the
        // chooser offers.
        loadDefFileChooser.setAcceptAllFileFilterUsed(false);

        // Titles, texts, fonts and colours throughout this method are looked up by key in the
        // resource map bound to this class.
        ResourceMap resourceMap =
                Application.getInstance(Main.class).getContext().getResourceMap(
                LoadCreateSVFsDialog.class);
        loadDefFileChooser.setApproveButtonText(resourceMap.getString(
                "loadDefFileChooser.approveButtonText")); // NOI18N
        loadDefFileChooser.setDialogTitle(resourceMap.getString(
                "loadDefFileChooser.dialogTitle")); // NOI18N
        loadDefFileChooser.setFileFilter(zipFilter);
        loadDefFileChooser.setName("loadDefFileChooser"); // NOI18N

        loadVegFileChooser.setAcceptAllFileFilterUsed(false);
        loadVegFileChooser.setApproveButtonText(
                resourceMap.getString("loadVegFileChooser.approveButtonText")); // NOI18N
        loadVegFileChooser.setDialogTitle(resourceMap.getString("loadVegFileChooser.dialogTitle")); // NOI18N
        loadVegFileChooser.setFileFilter(zipFilter);
        loadVegFileChooser.setName("loadVegFileChooser"); // NOI18N

        createDefFileChooser.setAcceptAllFileFilterUsed(false);
        createDefFileChooser.setDialogTitle(
                resourceMap.getString("createDefFileChooser.dialogTitle")); // NOI18N
        // The create choosers are save dialogs. Their approve text is not taken from resources
        // here; each create action sets it to Create just before opening the chooser.
        createDefFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        createDefFileChooser.setFileFilter(zipFilter);
        createDefFileChooser.setName("createDefFileChooser"); // NOI18N

        createVegFileChooser.setAcceptAllFileFilterUsed(false);
        createVegFileChooser.setDialogTitle(
                resourceMap.getString("createVegFileChooser.dialogTitle")); // NOI18N
        createVegFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        createVegFileChooser.setFileFilter(zipFilter);
        createVegFileChooser.setName("createVegFileChooser"); // NOI18N

        // Closing from the title bar does nothing by itself. The window listener below routes it
        // to close, so a close attempt while busy is ignored in the same way as the button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("FormLoadCreateSVFs.title")); // NOI18N
        setModal(true);
        setName("FormLoadCreateSVFs"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                formWindowClosing(evt);
            }
        });
        // The labels and the vegetation button state are refreshed on every showing, not only
        // once, so each showing reflects the controller's state at that moment.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {

            @Override
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        // The framework builds actions from this instance's @Action methods, keyed by method name.
        // The strings passed to get must therefore match close, loadDefSVF, createDefSVF,
        // loadVegSVF and createVegSVF exactly.
        ActionMap actionMap = Application.getInstance(Main.class).getContext().getActionMap(
                LoadCreateSVFsDialog.class, this);
        closeButton.setAction(actionMap.get("close")); // NOI18N
        // Setting the text after the action replaces the action's own text with the resource
        // string; the same order is used for every button.
        closeButton.setText(resourceMap.getString("closeButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        defSVFPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
                resourceMap.getString("defSVFPanel.border.title"),
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION,
                resourceMap.getFont("defSVFPanel.border.titleFont"),
                resourceMap.getColor("defSVFPanel.border.titleColor"))); // NOI18N
        defSVFPanel.setFocusable(false);
        defSVFPanel.setName("defSVFPanel"); // NOI18N
        defSVFPanel.setRequestFocusEnabled(false);

        loadDefButton.setAction(actionMap.get("loadDefSVF")); // NOI18N
        loadDefButton.setText(resourceMap.getString("loadDefButton.text")); // NOI18N
        loadDefButton.setName("loadDefButton"); // NOI18N

        createDefButton.setAction(actionMap.get("createDefSVF")); // NOI18N
        createDefButton.setText(resourceMap.getString("createDefButton.text")); // NOI18N
        createDefButton.setName("createDefButton"); // NOI18N

        defSeparator.setName("defSeparator"); // NOI18N
        defSeparator.setRequestFocusEnabled(false);

        // This resource colour is only the initial one; formComponentShown switches the label to
        // red whenever the building SVF is reported as not loaded.
        defStatusLabel.setForeground(resourceMap.getColor("defStatusLabel.foreground")); // NOI18N
        defStatusLabel.setHorizontalAlignment(
                javax.swing.SwingConstants.CENTER);
        defStatusLabel.setText(resourceMap.getString("defStatusLabel.text")); // NOI18N
        defStatusLabel.setToolTipText(resourceMap.getString("defStatusLabel.toolTipText")); // NOI18N
        defStatusLabel.setFocusable(false);
        defStatusLabel.setHorizontalTextPosition(
                javax.swing.SwingConstants.CENTER);
        // The label gets fixed 126 by 16 size hints, but the panel layout below pins its width at
        // 336 pixels, and the resize listener then matches it to the separator.
        defStatusLabel.setMaximumSize(new java.awt.Dimension(126, 16));
        defStatusLabel.setMinimumSize(new java.awt.Dimension(126, 16));
        defStatusLabel.setName("defStatusLabel"); // NOI18N
        defStatusLabel.setPreferredSize(new java.awt.Dimension(126, 16));
        defStatusLabel.setRequestFocusEnabled(false);
        // Whenever the layout resizes the label, defStatusLabelComponentResized forces its width
        // to the separator's width.
        defStatusLabel.addComponentListener(new java.awt.event.ComponentAdapter()
        {

            @Override
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                defStatusLabelComponentResized(evt);
            }
        });

        GroupLayout defSVFPanelLayout = new GroupLayout(defSVFPanel);
        defSVFPanel.setLayout(defSVFPanelLayout);
        // Horizontally, the separator stretches from 336 pixels and the label is fixed at 336. The
        // two buttons sit in one row after a 36-pixel indent, followed by a flexible trailing gap
        // of at least 40.
        defSVFPanelLayout.setHorizontalGroup(
                defSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(defSeparator, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE).
                addComponent(defStatusLabel, GroupLayout.PREFERRED_SIZE, 336,
                GroupLayout.PREFERRED_SIZE).
                addGroup(
                defSVFPanelLayout.createSequentialGroup().addGap(36, 36, 36).addComponent(
                loadDefButton).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                addComponent(createDefButton).addContainerGap(40,
                Short.MAX_VALUE)));
        // Linking gives both buttons the width of the wider one; the vertical link further down
        // does the same for height.
        defSVFPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]
                {
                    createDefButton, loadDefButton
                });

        // Vertically, from top to bottom: a container gap, the buttons aligned on their baseline,
        // an 11-pixel gap, the separator fixed at 10 pixels high, a related gap, the label at its
        // preferred height, then a stretchable gap.
        defSVFPanelLayout.setVerticalGroup(
                defSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(defSVFPanelLayout.createSequentialGroup().addContainerGap().addGroup(
                defSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(loadDefButton).addComponent(createDefButton)).
                addGap(11, 11, 11).
                addComponent(defSeparator, GroupLayout.PREFERRED_SIZE, 10,
                GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(defStatusLabel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        defSVFPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[]
                {
                    createDefButton, loadDefButton
                });

        // The vegetation panel repeats the building panel's setup with its own resource keys,
        // actions and resize listener.
        vegSVFPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
                resourceMap.getString("vegSVFPanel.border.title"),
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION,
                resourceMap.getFont("vegSVFPanel.border.titleFont"),
                resourceMap.getColor("vegSVFPanel.border.titleColor"))); // NOI18N
        vegSVFPanel.setFocusable(false);
        vegSVFPanel.setName("vegSVFPanel"); // NOI18N
        vegSVFPanel.setRequestFocusEnabled(false);

        loadVegButton.setAction(actionMap.get("loadVegSVF")); // NOI18N
        loadVegButton.setText(resourceMap.getString("loadVegButton.text")); // NOI18N
        loadVegButton.setName("loadVegButton"); // NOI18N

        createVegButton.setAction(actionMap.get("createVegSVF")); // NOI18N
        createVegButton.setText(resourceMap.getString("createVegButton.text")); // NOI18N
        createVegButton.setName("createVegButton"); // NOI18N

        vegSeparator.setName("vegSeparator"); // NOI18N
        vegSeparator.setRequestFocusEnabled(false);

        vegStatusLabel.setForeground(resourceMap.getColor("vegStatusLabel.foreground")); // NOI18N
        vegStatusLabel.setHorizontalAlignment(
                javax.swing.SwingConstants.CENTER);
        vegStatusLabel.setText(resourceMap.getString("vegStatusLabel.text")); // NOI18N
        vegStatusLabel.setToolTipText(resourceMap.getString("vegStatusLabel.toolTipText")); // NOI18N
        vegStatusLabel.setFocusable(false);
        vegStatusLabel.setHorizontalTextPosition(
                javax.swing.SwingConstants.CENTER);
        // Unlike the building label, this label gets no fixed size hints; only the layout's fixed
        // 336-pixel width applies to it.
        vegStatusLabel.setName("vegStatusLabel"); // NOI18N
        vegStatusLabel.setRequestFocusEnabled(false);
        vegStatusLabel.addComponentListener(new java.awt.event.ComponentAdapter()
        {

            @Override
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                vegStatusLabelComponentResized(evt);
            }
        });

        GroupLayout vegSVFPanelLayout = new GroupLayout(vegSVFPanel);
        vegSVFPanel.setLayout(vegSVFPanelLayout);
        // This uses the same arrangement as the building panel, except that the button row starts
        // after 21 pixels and its trailing gap is at least 23.
        vegSVFPanelLayout.setHorizontalGroup(
                vegSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(vegStatusLabel, GroupLayout.PREFERRED_SIZE, 336,
                GroupLayout.PREFERRED_SIZE).
                addComponent(vegSeparator, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE).
                addGroup(
                vegSVFPanelLayout.createSequentialGroup().addGap(21, 21, 21).addComponent(
                loadVegButton).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                addComponent(createVegButton).addContainerGap(23,
                Short.MAX_VALUE)));
        vegSVFPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]
                {
                    createVegButton, loadVegButton
                });

        vegSVFPanelLayout.setVerticalGroup(
                vegSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(vegSVFPanelLayout.createSequentialGroup().addContainerGap().addGroup(
                vegSVFPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(loadVegButton).addComponent(createVegButton)).
                addGap(11, 11, 11).
                addComponent(vegSeparator, GroupLayout.PREFERRED_SIZE, 10,
                GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(vegStatusLabel).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        vegSVFPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[]
                {
                    createVegButton, loadVegButton
                });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two panels share a non-resizable parallel group and are linked below to equal width.
        // The close button is aligned to their trailing, right-hand edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addComponent(closeButton).addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
                addComponent(defSVFPanel,
                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                vegSVFPanel,
                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap(10,
                Short.MAX_VALUE)));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]
                {
                    defSVFPanel, vegSVFPanel
                });

        // The panels stack at their preferred heights, with a related gap between them, the close
        // button underneath and a trailing gap of at least 13.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(
                defSVFPanel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(vegSVFPanel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(closeButton).addContainerGap(13,
                Short.MAX_VALUE)));

        // Packing sizes the dialog to this preferred layout. Because the dialog is set
        // non-resizable, this stays its size.
        pack();
    }

    /**
     * Finishes initializing the GUI components after this dialog has been
     * shown. This involves setting the default focused button and status
     * labels.
     *
     * @param evt Information about this event.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        // Moving focus to close keeps keyboard activation on the close button instead of on a load
        // or create button.
        closeButton.requestFocus();
        ResourceMap resourceMap =
                Application.getInstance(Main.class).getContext().getResourceMap(
                LoadCreateSVFsDialog.class);
        // Labels are reset only for SVFs that are not loaded, and the colour is forced to red over
        // the resource colour. A loaded SVF keeps the text written by the last successful action,
        // so across showings its label still shows the latest path.
        if (!processingController.isDefSVFLoaded())
        {
            defStatusLabel.setForeground(Color.RED);
            defStatusLabel.setText(resourceMap.getString("defStatusLabel.text"));
            defStatusLabel.setToolTipText(
                    resourceMap.getString("defStatusLabel.toolTipText"));
        }
        if (!processingController.isVegSVFLoaded())
        {
            vegStatusLabel.setForeground(Color.RED);
            vegStatusLabel.setText(resourceMap.getString("vegStatusLabel.text"));
            vegStatusLabel.setToolTipText(
                    resourceMap.getString("vegStatusLabel.toolTipText"));
        }
        // The vegetation buttons follow the vegetation DEM state on every showing: both stay
        // disabled until the controller reports the DEM as loaded, and both are enabled once it
        // does.
        if (!processingController.isVegDEMLoaded())
        {
            loadVegButton.setEnabled(false);
            createVegButton.setEnabled(false);
        } else
        {
            loadVegButton.setEnabled(true);
            createVegButton.setEnabled(true);
        }
    }

    /**
     * Ensures that this dialog is closed properly.
     *
     * @param evt Information about this event.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        close();
    }

    /**
     * Adjusts the width of the status label when the width of the "parent"
     * separator changes.
     *
     * @param evt Information about the component event.
     */
    private void defStatusLabelComponentResized(ComponentEvent evt)
    {
        // This runs on each resize of the label itself and keeps the label's height while copying
        // the separator's width. If the width already matches, the size does not change and no
        // further resize event follows, so the call does not loop.
        defStatusLabel.setSize(defSeparator.getWidth(),
                defStatusLabel.getHeight());
    }

    /**
     * Adjusts the width of the status label when the width of the "parent"
     * separator changes.
     *
     * @param evt Information about the component event.
     */
    private void vegStatusLabelComponentResized(ComponentEvent evt)
    {
        // Same rule as for the building label: its width follows the vegetation separator's width
        // and its height is kept.
        vegStatusLabel.setSize(vegSeparator.getWidth(),
                vegStatusLabel.getHeight());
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
        // Modality is dropped while an action runs and restored afterwards. For that reason every
        // setBusy(true) must be paired with setBusy(false), which each action does in its finally
        // block.
        setModal(!busy);
    }

    /**
     * Makes sure the selected file name ends with the ZIP extension and, if
     * the file already exists, asks the user whether to overwrite it.
     *
     * @param selectedFile The file selected by the user.
     * @return The file name of the SVF to create, without the ZIP extension,
     * or <tt>null</tt> if the file must not be created.
     */
    private String createSVF(File selectedFile)
    {
        // Worked example: /data/out becomes /data/out.zip. /data/OUT.ZIP already ends in .zip
        // ignoring case, so nothing is appended; its last three characters are then replaced,
        // giving /data/OUT.zip. Either way the method returns the path without .zip, for example
        // /data/out.
        String inputFile = selectedFile.getAbsolutePath();
        // If the user didn't add the correct extension to the file output,
        // do that for the user.
        if (!inputFile.toLowerCase().endsWith("." + ZIP_EXTENSION))
        {
            inputFile = inputFile + "." + ZIP_EXTENSION;
        }
        // The ZIP file is written with the extension in lower case.
        inputFile = inputFile.substring(0, inputFile.length() -
                ZIP_EXTENSION.length()) + ZIP_EXTENSION;
        // The existence check and the prompt use the name with the lower-case extension, not the
        // name as typed.
        selectedFile = new File(inputFile);
        // If the specified file exists, inform the user and ask to overwrite
        // it.
        boolean create = true;
        if (selectedFile.exists())
        {
            int answer =
                    JOptionPane.showConfirmDialog(this, "File '" +
                    selectedFile.getName() + "' already exists. Do " +
                    "you want to replace it?", "File overwriting",
                    JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes allows creation. No, or closing the prompt, leads to null, and
            // the caller then skips the controller call and leaves the label unchanged.
            if (answer == JOptionPane.NO_OPTION || answer ==
                    JOptionPane.CLOSED_OPTION)
            {
                create = false;
            }
        }
        if (create)
        {
            // Strip the extension again; the name without it is used for
            // the ZIP file and for the SVF stored in it.
            int index = ZIP_EXTENSION.length() + 1;
            inputFile = inputFile.substring(0, inputFile.length() - index);
        } else
        {
            inputFile = null;
        }
        return inputFile;
    }

    /**
     * Closes this dialog box.
     */
    @Action
    public void close()
    {
        // While an action is running, this request is ignored, so neither the Close button, Enter
        // nor the title-bar close can dispose the dialog in the middle of an operation.
        if (!busy)
        {
            dispose();
        }
    }

    /**
     * Creates the building SVF and stores the result in a ZIP file.
     */
    @Action
    public void createDefSVF()
    {
        // Re-entry guard: a second trigger while this or any other action is running does nothing.
        if (!busy)
        {
            try
            {
                // Busy is set before the chooser opens, so the finally block also clears it after
                // a cancel or a failure.
                setBusy(true);
                setCursor(WAIT_CURSOR);
                createDefFileChooser.setApproveButtonText("Create");
                // The chooser opens in the directory remembered by the shared
                // FileChooserDirectory. The chosen file is handed back to it, so later choosers in
                // this dialog start from that directory.
                createDefFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (createDefFileChooser.showSaveDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = createDefFileChooser.getSelectedFile();
                    fileChooserDirectory.setDirectory(selectedFile);
                    // createSVF returns the path without .zip, or null if the user declined to
                    // overwrite an existing file.
                    String inputFile = createSVF(selectedFile);
                    if (inputFile != null)
                    {
                        // The controller receives the base path without the extension, and the
                        // label appends .zip again. For example, the base /data/out gives the text
                        // SVF loaded from: .../out.zip and the tooltip SVF loaded from:
                        // /data/out.zip.
                        processingController.createDefSVF(inputFile);
                        String status = "SVF loaded from: ";
                        defStatusLabel.setText(status + "..." +
                                File.separatorChar + new File(inputFile).getName() +
                                "." + ZIP_EXTENSION);
                        defStatusLabel.setToolTipText(status + inputFile +
                                "." + ZIP_EXTENSION);
                        // A new UpdateLabelStatus is started on the label only after its text and
                        // tooltip have been set.
                        new UpdateLabelStatus(defStatusLabel).start();
                    }
                }
            } catch (FileNotFoundException fileNotFoundEx)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get its own title and message. Any other exception falls through to the
                // generic handler below.
                errorHandler.showError(this, "File error",
                        "A problem occurred when creating the ZIP file.",
                        fileNotFoundEx);
            } catch (IOException ioEx)
            {
                errorHandler.showError(this, "Output error",
                        "A problem occurred when adding the SVF to the ZIP file.",
                        ioEx);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when creating the building SVF.",
                        ex);
            } finally
            {
                // This runs on success, cancel and failure alike, and restores both the modality
                // and the cursor.
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
            }
        }
    }

    /**
     * Creates the vegetation SVF and stores the result in a ZIP file.
     */
    @Action
    public void createVegSVF()
    {
        // This follows the same flow as createDefSVF. Its button is enabled only when
        // formComponentShown found the vegetation DEM loaded.
        if (!busy)
        {
            try
            {
                setBusy(true);
                setCursor(WAIT_CURSOR);
                createVegFileChooser.setApproveButtonText("Create");
                createVegFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (createVegFileChooser.showSaveDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = createVegFileChooser.getSelectedFile();
                    fileChooserDirectory.setDirectory(selectedFile);
                    String inputFile = createSVF(selectedFile);
                    if (inputFile != null)
                    {
                        // As with the building SVF, the base path without .zip goes to the
                        // controller and the label adds the extension back.
                        processingController.createVegSVF(inputFile);
                        String status = "SVF loaded from: ";
                        vegStatusLabel.setText(status + "..." +
                                File.separatorChar + new File(inputFile).getName() +
                                "." + ZIP_EXTENSION);
                        vegStatusLabel.setToolTipText(status + inputFile +
                                "." + ZIP_EXTENSION);
                        new UpdateLabelStatus(vegStatusLabel).start();
                    }
                }
            } catch (FileNotFoundException fileNotFoundEx)
            {
                // The catch order matters here too: FileNotFoundException comes before its
                // superclass IOException.
                errorHandler.showError(this, "File error",
                        "A problem occurred when creating the ZIP file.",
                        fileNotFoundEx);
            } catch (IOException ioEx)
            {
                errorHandler.showError(this, "Output error",
                        "A problem occurred when adding the SVF to the ZIP file.",
                        ioEx);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when creating the vegetation SVF.",
                        ex);
            } finally
            {
                // The flag and cursor are restored in every case, including when the user cancels
                // the chooser.
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
            }
        }
    }

    /**
     * Loads the building SVF.
     */
    @Action
    public void loadDefSVF()
    {
        // Unlike the create actions, the load actions pass the full absolute path of the chosen
        // file, extension included, to the controller. No extension normalization or overwrite
        // prompt is involved.
        if (!busy)
        {
            try
            {
                setBusy(true);
                setCursor(WAIT_CURSOR);
                loadDefFileChooser.setCurrentDirectory(
                        fileChooserDirectory.getDirectory());
                if (loadDefFileChooser.showOpenDialog(this) ==
                        JFileChooser.APPROVE_OPTION)
                {
                    File selectedFile = loadDefFileChooser.getSelectedFile();
                    fileChooserDirectory.setDirectory(selectedFile);
                    // The path is used exactly as the chooser returned it, and the ZIP filter is
                    // the only filter offered.
                    String inputFile = selectedFile.getAbsolutePath();
                    processingController.loadDefSVF(inputFile);
                    String status = "SVF loaded from: ";
                    // The label shows only the file name after a leading ... and separator, while
                    // the tooltip carries the full path.
                    defStatusLabel.setText(status + "..." + File.separatorChar +
                            selectedFile.getName());
                    defStatusLabel.setToolTipText(status + inputFile);
                    new UpdateLabelStatus(defStatusLabel).start();
                }
            } catch (DataFormatException datForEx)
            {
                // A DataFormatException is shown with only its own message, and null is passed in
                // place of the exception.
                errorHandler.showError(this, "Format error",
                        datForEx.getMessage(), null);
            } catch (Exception ex)
            {
                // Any other failure gets a generic message and is passed to the error handler
                // together with the exception.
                errorHandler.showError(this, "Error",
                        "A problem occurred when loading the building SVF.",
                        ex);
            } finally
            {
                // This clears the busy state on every path out of the try block, so later actions
                // and close work again.
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
            }
        }
    }

    /**
     * Loads the vegetation SVF.
     */
    @Action
    public void loadVegSVF()
    {
        // This mirrors loadDefSVF for the vegetation SVF, and its button is enabled only while the
        // vegetation DEM is loaded.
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
                    // The full path, extension included, goes to the controller, and the label and
                    // tooltip are built from that same selected file.
                    processingController.loadVegSVF(inputFile);
                    String status = "SVF loaded from: ";
                    vegStatusLabel.setText(status + "..." +
                            File.separatorChar + selectedFile.getName());
                    vegStatusLabel.setToolTipText(status + inputFile);
                    new UpdateLabelStatus(vegStatusLabel).start();
                }
            } catch (DataFormatException datForEx)
            {
                // As in loadDefSVF, a format error shows only its message.
                errorHandler.showError(this, "Format error",
                        datForEx.getMessage(), null);
            } catch (Exception ex)
            {
                errorHandler.showError(this, "Error",
                        "A problem occurred when loading the vegetation SVF.",
                        ex);
            } finally
            {
                // The finally block restores modality and the default cursor whether or not
                // loading succeeded.
                setBusy(false);
                setCursor(DEFAULT_CURSOR);
            }
        }
    }

    /**
     * All of these components are created and assigned in initComponents, which the constructor
     * calls before any listener or action can run.
     */
    private JButton closeButton;
    private JButton createDefButton;
    private JFileChooser createDefFileChooser;
    private JButton createVegButton;
    private JFileChooser createVegFileChooser;
    private JPanel defSVFPanel;
    private JSeparator defSeparator;
    private JLabel defStatusLabel;
    private JButton loadDefButton;
    private JFileChooser loadDefFileChooser;
    private JButton loadVegButton;
    private JFileChooser loadVegFileChooser;
    private JPanel vegSVFPanel;
    private JSeparator vegSeparator;
    private JLabel vegStatusLabel;
}
