package mitavel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.NumberFormat;

import org.jdesktop.application.Action;
import org.omg.CORBA.DynAnyPackage.InvalidValue;

import valriro.ProcessingController;

import mitavel.errorhandlerpanel.ErrorHandlerPanel;

/*
 * Auxiliary structure to manage the "Set Point Interest" features.
 * Serves as an upper layer for the Image Processing Views and the Processing Controller.
 *
 * Busy handling:
 * Operation pending: true if the controller is busy and no further orders must be
 * forwarded to the Processing Controller.
 *
 */
@SuppressWarnings("serial")
public class SetPointInterestDialog extends javax.swing.JDialog {

	/*
	 * Default initialization values
	 */
	private final int DEF_FIG_WIDTH = 560; //Default figure width (in pixels)
	private final int DEF_FIG_HEIGHT = 420; //Default figure height (in pixels)
	private final int SEPARATION_PERCENTAGE = 5; //Separation between the figure and the dialog, as a percentage of the figure's left margin
	private final String NO_MENUBAR = "none"; //To be passed as argument to force no default menu bar
	private final String NO_TOOLBAR = "none"; //To be passed as argument to force no default tool bar

	/**
	 * Format for the numeric fields.
	 */
    private NumberFormat formattedFieldsFormat = NumberFormat.getNumberInstance();

    /*
 	 *Internal related structures.
	 */
    private ErrorHandlerPanel errorHandler;
    private ProcessingController processingController;
    /**
     * While true, every action method returns at once, cancel included, so the dialog cannot be
     * closed during an operation.
     */
    private boolean busy;
	//Flag specifying if the figure is displayed
	private boolean figShown; //True if the image is currently shown; false otherwise.

	/*
	 * Internal private variables referring to the current selected coordinates
	 */
	private Integer selectedX, selectedY;

    /** Creates new form FormSetPointInterest */
    public SetPointInterestDialog(java.awt.Frame parent, boolean modal, ProcessingController procController) throws Exception {
        // The modal argument only holds until initComponents and setBusy(false) below make the
        // dialog modal.
        super(parent, modal);
        //Set the formatted field description
        formattedFieldsFormat.setMinimumFractionDigits(2);
        // With both limits at 2 the height always shows two decimals, e.g. 12.5 becomes "12.50".
        // The separators follow the default locale.
        formattedFieldsFormat.setMaximumFractionDigits(2);
        // Must run after the format is set, because the height field is built with
        // formattedFieldsFormat.
        initComponents();
        // Pressing Enter triggers apply.
        getRootPane().setDefaultButton (applyButton);
        errorHandler = ErrorHandlerPanel.getInstance();
        //Initialize the image processing controller
        processingController = procController;
        //Initialize the GUI status
        setBusy(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        applyButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        newPointButton = new javax.swing.JButton();
        coordPanel = new javax.swing.JPanel();
        yLabel = new javax.swing.JLabel();
        xLabel = new javax.swing.JLabel();
        heightLabel = new javax.swing.JLabel();
        // Only the height field parses numbers. The X and Y fields are read-only and filled as
        // plain text.
        heightFormattedTextField = new javax.swing.JFormattedTextField(formattedFieldsFormat);
        xFormattedTextField = new javax.swing.JFormattedTextField();
        yFormattedTextField = new javax.swing.JFormattedTextField();
        clearButton = new javax.swing.JButton();

        // Closing goes through formWindowClosing and cancel(), so the window stays open while an
        // operation is busy.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(Main.class).getContext().getResourceMap(SetPointInterestDialog.class);
        setTitle(resourceMap.getString("FormSetPointInterest.title")); // NOI18N
        setModal(true);
        setName("FormSetPointInterest"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The fields are reloaded from the controller every time the dialog is shown, not only the
        // first time.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // These action names must match the @Action method names of this class.
        org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application.getInstance(Main.class).getContext().getActionMap(SetPointInterestDialog.class, this);
        applyButton.setAction(actionMap.get("apply")); // NOI18N
        applyButton.setText(resourceMap.getString("applyButton.text")); // NOI18N
        applyButton.setName("applyButton"); // NOI18N

        cancelButton.setAction(actionMap.get("cancel")); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        newPointButton.setAction(actionMap.get("setNewPoint")); // NOI18N
        newPointButton.setText(resourceMap.getString("newPointButton.text")); // NOI18N
        newPointButton.setName("newPointButton"); // NOI18N

        coordPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("coordPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("coordPanel.border.titleFont"), resourceMap.getColor("coordPanel.border.titleColor"))); // NOI18N
        coordPanel.setFocusable(false);
        coordPanel.setName("coordPanel"); // NOI18N
        coordPanel.setRequestFocusEnabled(false);

        yLabel.setFont(resourceMap.getFont("xLabel.font")); // NOI18N
        yLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        yLabel.setText(resourceMap.getString("yLabel.text")); // NOI18N
        yLabel.setName("yLabel"); // NOI18N
        yLabel.setRequestFocusEnabled(false);

        xLabel.setFont(resourceMap.getFont("xLabel.font")); // NOI18N
        xLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        xLabel.setText(resourceMap.getString("xLabel.text")); // NOI18N
        xLabel.setName("xLabel"); // NOI18N
        xLabel.setRequestFocusEnabled(false);

        heightLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        heightLabel.setText(resourceMap.getString("heightLabel.text")); // NOI18N
        heightLabel.setFocusable(false);
        heightLabel.setName("heightLabel"); // NOI18N
        heightLabel.setRequestFocusEnabled(false);

        heightFormattedTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        heightFormattedTextField.setText(resourceMap.getString("heightFormattedTextField.text")); // NOI18N
        heightFormattedTextField.setName("heightFormattedTextField"); // NOI18N

        xFormattedTextField.setEditable(false);
        xFormattedTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        xFormattedTextField.setText(resourceMap.getString("xFormattedTextField.text")); // NOI18N
        xFormattedTextField.setName("xFormattedTextField"); // NOI18N

        yFormattedTextField.setEditable(false);
        yFormattedTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        yFormattedTextField.setText(resourceMap.getString("yFormattedTextField.text")); // NOI18N
        yFormattedTextField.setName("yFormattedTextField"); // NOI18N

        javax.swing.GroupLayout coordPanelLayout = new javax.swing.GroupLayout(coordPanel);
        coordPanel.setLayout(coordPanelLayout);
        coordPanelLayout.setHorizontalGroup(
            coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(coordPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(xLabel)
                        .addComponent(yLabel))
                    .addComponent(heightLabel))
                .addGap(10, 10, 10)
                .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(heightFormattedTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                    .addComponent(xFormattedTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                    .addComponent(yFormattedTextField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE))
                .addContainerGap())
        );
        coordPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {heightLabel, xLabel, yLabel});

        coordPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {heightFormattedTextField, xFormattedTextField, yFormattedTextField});

        coordPanelLayout.setVerticalGroup(
            coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(coordPanelLayout.createSequentialGroup()
                .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(xFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(xLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(yFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(yLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(coordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(heightFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(heightLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        coordPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {heightLabel, xLabel, yLabel});

        coordPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {heightFormattedTextField, xFormattedTextField, yFormattedTextField});

        clearButton.setAction(actionMap.get("clearCurrentPoint")); // NOI18N
        clearButton.setText(resourceMap.getString("clearButton.text")); // NOI18N
        clearButton.setName("clearButton"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(coordPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(newPointButton, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addComponent(clearButton, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(applyButton)))
                .addContainerGap())
        );
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {applyButton, cancelButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(coordPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newPointButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clearButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(applyButton))
                .addContainerGap())
        );
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {applyButton, cancelButton});

        // The packed width is what setNewPoint uses to place the dialog beside the figure.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        //Setting the dialog position
        this.setLocationRelativeTo(null);
        applyButton.requestFocus();
        //Check if there is a set new point selected
        if (!processingController.isPointSet()) {
            //The GUI field must be initialized
            org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(Main.class).getContext().getResourceMap(SetPointInterestDialog.class);
            xFormattedTextField.setText(resourceMap.getString("xFormattedTextField.text")); // NOI18N
            yFormattedTextField.setText(resourceMap.getString("yFormattedTextField.text")); // NOI18N
            loadDefaultHeight();
            // Nothing can be applied or cleared until a point is chosen. setNewPoint enables Apply
            // again.
            applyButton.setEnabled(false);
            clearButton.setEnabled(false);
        } else {
            // The stored point is [x, y, height] as text. x and y must be integers and the height
            // a decimal number, or the parsing below throws.
            String[] currentPoint = processingController.getCurrentPoint();
            selectedX = Integer.valueOf(currentPoint[0]);
            selectedY = Integer.valueOf(currentPoint[1]);
            xFormattedTextField.setText(currentPoint[0]);
            yFormattedTextField.setText(currentPoint[1]);
            // Set as a value rather than text, so the two-decimal format applies.
            heightFormattedTextField.setValue(new Double (currentPoint[2]));
        }
        // Makes the next new-point request open and place the figure again.
        figShown = false;
    }//GEN-LAST:event_formComponentShown

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
        // Same path as the Cancel button, so it is ignored while busy.
        cancel();
    }//GEN-LAST:event_formWindowClosing

	/**
	 * Loads the default height provided by the controller into the height field.
	 */
	private void loadDefaultHeight() {
		double height = processingController.getDefHeight();
		heightFormattedTextField.setValue(new Double (height));
	}

	/**
	 * Updates the global busy status of the dialog.
	 * @param busy true if the dialog is performing an operation and no further actions must be launched. False
	 * otherwise.
	 */
	private void setBusy(boolean busy) {
		this.busy = busy;
		// Modality is off exactly while busy, so other windows such as the figure can take input
		// during an operation.
		setModal (!busy); //Busy status prevents from using the visualization figure
	}

	/**
	 * Updates the current selected point graphic coordinates:
	 * @param coord coord[0] = selected X graphic coordinate | coord[1] = selected Y graphic coordinate.
	 */
	private void updateCoordinates (int[] coord) throws Exception {
		// coord must hold at least two entries. A shorter array throws, and setNewPoint reports it
		// as an error.
		selectedX = coord[0];
		selectedY = coord[1];
		xFormattedTextField.setText(selectedX.toString());
		yFormattedTextField.setText(selectedY.toString());
	}


	/**
	 * Dialog-based actions.
	 */
    @Action
    public void setNewPoint() {
    	// Ignored while another action runs, so a second click cannot start a second selection.
    	if (!busy) {
	        try {
	        	setBusy(true);
	        	// The figure is opened and placed only once per showing. Later requests reuse it.
	        	if (!figShown) {
		        	 //Show the figure if not already shown
		        	//Set the Image interest dialog in the appropiate location to avoid overlapping with the main image
		        	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		        	int figWidth = DEF_FIG_WIDTH;
		        	int figHeight = DEF_FIG_HEIGHT;
		        	int totalWidth = (figWidth + this.getWidth());
		        	int figX = (dim.width - totalWidth) / 2;
		        	int figY = (dim.height - figHeight) / 2;
		        	// Example with a 1920x1080 screen and a 200-pixel-wide dialog: totalWidth =
		        	// 760, figX = 580 and figY = 330. The dialog starts at x = 580 + 560 + 29 =
		        	// 1169, 29 pixels right of the figure.
		        	this.setBounds(
		        			figX + figWidth + figX*SEPARATION_PERCENTAGE/100, figY, this.getWidth(),
		        			this.getHeight());
		        	//Release the image to be shown
		        	double[] position = {figX, figY, figWidth, figHeight};
		        	// The position array is x, y, width, height of the figure.
		        	processingController.initSetNewPoint(position, NO_MENUBAR, getTitle(), NO_TOOLBAR);
		        	// Set only after initSetNewPoint returns, so a failed setup is retried on the
		        	// next request.
		        	figShown = true;
	        	}
	        	//Perform the setting
	        	int[] coord = processingController.doSetNewPoint();
	        	updateCoordinates(coord);
	        	// Apply becomes available once a point has been picked.
	        	if (!applyButton.isEnabled())
	        		applyButton.setEnabled(true);
	        } catch(Exception ex) {
	        	errorHandler.showError(this, "Error", "A problem occurred when setting the new point.", ex);
	        } finally {
	        	// Always cleared, so an error cannot leave the dialog stuck as busy.
	        	setBusy(false);
	        }
    	}
    }

    @Action
    public void clearCurrentPoint() {
    	if (!busy) {
	        try {
	        	setBusy(true);
	        	//Clear the interest point selected
	        	processingController.clearCurrentPoint();
	        	// Cleared before cancel(), which does nothing while busy. Without this the dialog
	        	// would stay open.
	        	setBusy(false);
	        	selectedX = null;
	        	selectedY = null;
	        	// Closing also calls cancelSetPoint on the controller.
	        	cancel();
	        } catch(Exception ex) {
	        	errorHandler.showError(this, "Error", "A problem occurred when clearing the current point.", ex);
	        } finally {
	        	setBusy(false);
	        }
    	}
    }

    @Action
    public void cancel() {
    	if (!busy) {
	        try {
	        	setBusy(true);
	        	processingController.cancelSetPoint();
	        } catch(Exception ex) {
	        	errorHandler.showError(this, "Error", "A problem occurred when closing the dialog.", ex);
	        } finally {
            	// Disposed even when the controller fails, so the dialog always closes once cancel
            	// runs.
            	dispose();
            	setBusy(false);
	        }
    	}
    }

    @Action
    public void apply() {
    	if (!busy) {
	        try {
	        	//Check if a height has been entered by the user
	        	if (heightFormattedTextField.getText().equalsIgnoreCase(""))
	         	   throw new InvalidValue();
	        	// The text is checked first because getValue() returns the last committed value,
	        	// so an empty field could otherwise save an older height.
	        	double height = ((Number)heightFormattedTextField.getValue()).doubleValue();
	        	setBusy(true);
	        	processingController.saveNewPoint(selectedX, selectedY, height);
	        	// Cleared before cancel() for the same reason as in clearCurrentPoint.
	        	setBusy(false);
	        	// A point is now stored, so it can be cleared next time.
	        	clearButton.setEnabled(true);
	        	cancel();
	        } catch (InvalidValue invalidValue) {
	         	//Notify that a height for the point must be introduced by the user
	         	errorHandler.showError (this, "Invalid value error", "The height field must be filled.", null);
	        } catch(Exception ex) {
	        	errorHandler.showError (this, "Error", "A problem occurred when setting the point height.", ex);
	        } finally {
            	setBusy(false);
	        }
    	}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton clearButton;
    private javax.swing.JPanel coordPanel;
    private javax.swing.JFormattedTextField heightFormattedTextField;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JButton newPointButton;
    private javax.swing.JFormattedTextField xFormattedTextField;
    private javax.swing.JLabel xLabel;
    private javax.swing.JFormattedTextField yFormattedTextField;
    private javax.swing.JLabel yLabel;
    // End of variables declaration//GEN-END:variables

}
