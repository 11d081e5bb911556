/*
 * Exercises the sees component class from outside. One call uses the array form, which fills an
 * output array the caller supplies. Two failing calls show the component's errors arriving as
 * MWException with its own message. The last test disposes several live instances at once.
 */
package sees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

/**
 * Calls through the sees class reach the component's functions, and their errors come back as MWExceptions.
 */
public class SeesTest {

    @Test
    public void setPointHeightRaisesTheCell() throws Exception {
        sees execute = new sees();
        Object[] outputs = new Object[2];
        // The inputs are a grid, 3, 2 and 1.5. The cell in column 3 of row 2 rises from 6 to 7.5,
        // and the second output holds that new height.
        execute.set_point_height(outputs, new Object[] {
            new MWNumericArray(new double[][] {{1, 2, 3}, {4, 5, 6}}), 3, 2, 1.5});
        assertEquals(new MWNumericArray(new double[][] {{1, 2, 3}, {4, 5, 7.5}}), outputs[0]);
        assertEquals(7.5, ((MWNumericArray) outputs[1]).getDouble(), 0);
        execute.dispose();
    }

    @Test
    public void failingCallsArriveAsMWExceptions() throws Exception {
        sees execute = new sees(".");
        try {
            execute.Solweig_10_loaddem(7, "no-such-dem.asc");
            fail();
        } catch (MWException ex) {
            assertEquals("Cannot read file 'no-such-dem.asc': no-such-dem.asc (No such file or directory)", ex.getMessage());
        }
        try {
            // Column 2 of a 1 by 1 grid lies outside it, so the component fails with its index
            // message.
            execute.set_point_height(1, new MWNumericArray(new double[][] {{1}}), 2, 1, 1.0);
            fail();
        } catch (MWException ex) {
            assertEquals("Index exceeds matrix dimensions.", ex.getMessage());
        }
    }

    @Test
    public void disposeAllInstancesDisposesEveryLiveInstance() throws Exception {
        new sees();
        new sees();
        // Passes when disposing both instances made above raises nothing.
        sees.disposeAllInstances();
    }
}
