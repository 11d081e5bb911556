/*
 * Builds a modal about box of fixed size whose window title, texts and title font all come from
 * the application framework's resource map for this class. To change what it shows, edit the
 * resources rather than the code. A title and a description sit above a two-column grid that pairs
 * three captions with three values. A Close button is bound to the closeAboutBox action, which
 * disposes the dialog.
 */
package mitavel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The about box of the application: its title, version, vendor, homepage and
 * description, read from the application's resources.
 */
public class AboutBoxDialog extends JDialog
{

    /**
     * Creates the about box.
     *
     * @param parent The main frame of the application.
     */
    public AboutBoxDialog(JFrame parent)
    {
        super(parent);
        initComponents();
        // This must follow initComponents, which creates closeButton; before that call the field
        // is still null.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Initializes GUI component(s) of this dialog box.
     */
    private void initComponents()
    {
        // This resource map for the dialog's class supplies the window title, every label text and
        // the title font used below.
        ResourceMap resourceMap =
                Application.getInstance(Main.class).getContext().getResourceMap(
                AboutBoxDialog.class);

        setTitle(resourceMap.getString("title")); // NOI18N
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        JLabel appTitleLabel = new JLabel(resourceMap.getString("appTitleLabel.text"));
        appTitleLabel.setFont(resourceMap.getFont("appTitleLabel.font"));
        JLabel appDescLabel = new JLabel(resourceMap.getString("appDescLabel.text"));

        // The grid has three rows, one per caption, with 4 pixels between rows. The values grid
        // below has the same shape, so each caption lines up with its value.
        JPanel namesPanel = new JPanel(new GridLayout(3, 1, 0, 4));
        namesPanel.add(new JLabel(resourceMap.getString("versionLabel.text")));
        namesPanel.add(new JLabel(resourceMap.getString("vendorLabel.text")));
        namesPanel.add(new JLabel(resourceMap.getString("homepageLabel.text")));
        JPanel valuesPanel = new JPanel(new GridLayout(3, 1, 0, 4));
        valuesPanel.add(new JLabel(resourceMap.getString("appVersionLabel.text")));
        valuesPanel.add(new JLabel(resourceMap.getString("appVendorLabel.text")));
        valuesPanel.add(new JLabel(resourceMap.getString("appHomepageLabel.text")));
        // The captions take their preferred width on the west, and the values fill the rest of the
        // row, 10 pixels away.
        JPanel infoPanel = new JPanel(new BorderLayout(10, 0));
        infoPanel.add(namesPanel, BorderLayout.WEST);
        infoPanel.add(valuesPanel, BorderLayout.CENTER);

        JPanel textPanel = new JPanel(new BorderLayout(0, 10));
        textPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        textPanel.add(appTitleLabel, BorderLayout.NORTH);
        textPanel.add(appDescLabel, BorderLayout.CENTER);
        textPanel.add(infoPanel, BorderLayout.SOUTH);

        closeButton = new JButton();
        // The framework finds the closeAboutBox action on this instance, so the button gets that
        // action's behaviour.
        closeButton.setAction(Application.getInstance(Main.class).getContext().
                getActionMap(AboutBoxDialog.class, this).get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);

        getContentPane().add(textPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack sizes the dialog to its contents; with setResizable(false) that size then stays
        // fixed.
        pack();
    }

    /**
     * Closes the about box.
     */
    @Action
    public void closeAboutBox()
    {
        dispose();
    }

    private JButton closeButton;
}
