package sees;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

/**
 * Creates the runtime of the <code>sees</code> component and hands it the classes that
 * hold the component's functions.
 */
public class SeesMCRFactory {

    /**
     * By default the component is extracted to, and read from, the working directory.
     */
    private static final MWComponentOptions sDefaultComponentOptions = new MWComponentOptions(
            new MWCtfExtractLocation("."), new MWCtfDirectorySource("."));

    /**
     * Creates the runtime with the given component options.
     * @param componentOptions Where the component is extracted to and read from.
     * @return The runtime.
     * @exception MWException An error has occurred while creating the runtime.
     */
    public static MWMCR newInstance(MWComponentOptions componentOptions) throws MWException {
        // Every class that holds component functions is listed here. A class of functions that is
        // left out is not handed to the runtime.
        return new MWMCR(componentOptions, GridFunctions.class, FigureFunctions.class,
                SkyViewFactor.class, MetData.class, SunEnergy.class, Buildings.class, Vegetation.class);
    }

    /**
     * Creates the runtime with the default component options.
     * @return The runtime.
     * @exception MWException An error has occurred while creating the runtime.
     */
    public static MWMCR newInstance() throws MWException {
        return newInstance(sDefaultComponentOptions);
    }
}
