package mitavel.booleanicon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import mitavel.Main;

/**
 *
 * The BooleanIcon class is an implementation of the Icon interface
 * which adds state information to the check boxes within the MitaVel.
 * When a check box is checked (selected), a green check mark appears
 * next to the check box within a rouded square. On the other hand, when
 * the check box is not selected, a red cross appears. See the images
 * "icon_yes.png" and "icon_no.png" for an example.
 *
 */
public class BooleanIcon implements Icon {

    /**
     * Both images are loaded once per instance from the "icon_yes" and "icon_no" resources of this
     * class.
     */
    private final Icon ICON_NO;
    private final Icon ICON_YES;

    /**
     * Creates a new instance of the BooleanIcon class.
     */
    public BooleanIcon() {

        ResourceMap resourceMap;

        resourceMap = Application.getInstance(Main.class).getContext().
                getResourceMap(BooleanIcon.class);

        ICON_YES = resourceMap.getIcon("icon_yes");

        ICON_NO = resourceMap.getIcon("icon_no");

    }

    /**
     * Retrieves the width of the icon.
     * 
     * @return The width of the icon.
     */
    @Override
    public int getIconWidth() {

        // Width and height come from the cross image only, so the check mark image is expected to
        // have the same size.
        return ICON_NO.getIconWidth();

    }

    /**
     * Retrieves the height of the icon.
     * 
     * @return The height of the icon.
     */
    @Override
    public int getIconHeight() {

        return ICON_NO.getIconHeight();

    }

    /**
     * Renders the icon as part of a check box.
     * If the check box is selected, a green check mark appears
     * within a rounded square.
     * If the check box is not selected, a red cross appears.
     *
     * @param c A component to serve as the icon observer, or null.
     * @param g The graphics object used to paint the icon.
     * @param x The X coordinate of the icon origin.
     * @param y The Y coordinate of the icon origin.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {

        // Components other than check boxes get nothing painted, though the icon still reserves
        // its size.
        boolean status;
        Icon icon;
        JCheckBox check;

        // The method only works with check boxes
        if (c instanceof JCheckBox) {

            // The check box were this method was called is stored
            check = (JCheckBox) c;

            // The status of the check box is read
            status = check.isSelected();

            // The image follows the selection state read at paint time, so it changes on the next
            // repaint.
            if (status) {

                // The icon is the green check mark
                icon = ICON_YES;

            } else {

                // The icon is the red cross
                icon = ICON_NO;

            }

            // The icon is draw using the Icon class method
            icon.paintIcon(c, g, x, y);

        }

    }

}
