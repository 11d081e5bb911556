package sees;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWComponentInstance;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance wraps the runtime handed to super and gives every function three overloads. The
 * first takes caller-owned lists, the second caller-owned arrays, and the third allocates the
 * output array itself. Every constructed instance stays in sInstances until it is disposed.
 */
public class sees extends MWComponentInstance<sees>  {

    /**
     * The first integer of each signature is its output count. Signatures with 0 there get a
     * shorthand overload that takes no numArgsOut and always returns an empty array. The name
     * string is what the invoke calls below pass along with the arguments.
     */
    private static final MWFunctionSignature sBuilding_edgesSignature =
            new MWFunctionSignature(3, false, "building_edges", 3, false);
    /**
     * Zero outputs, so close_figure's shorthand overload has no numArgsOut parameter.
     */
    private static final MWFunctionSignature sClose_figureSignature =
            new MWFunctionSignature(0, false, "close_figure", 1, false);
    /**
     * Zero outputs, so close_progressbar's shorthand overload has no numArgsOut parameter.
     */
    private static final MWFunctionSignature sClose_progressbarSignature =
            new MWFunctionSignature(0, false, "close_progressbar", 0, false);
    private static final MWFunctionSignature sFinal_mark_buildingsSignature =
            new MWFunctionSignature(2, false, "final_mark_buildings", 5, false);
    private static final MWFunctionSignature sMark_buildingsSignature =
            new MWFunctionSignature(3, false, "mark_buildings", 5, false);
    private static final MWFunctionSignature sRemovetreeSignature =
            new MWFunctionSignature(3, false, "Removetree", 9, false);
    /**
     * Zero outputs, so save_vegcoord's shorthand overload has no numArgsOut parameter.
     */
    private static final MWFunctionSignature sSave_vegcoordSignature =
            new MWFunctionSignature(0, false, "save_vegcoord", 2, false);
    private static final MWFunctionSignature sSet_point_heightSignature =
            new MWFunctionSignature(2, false, "set_point_height", 4, false);
    private static final MWFunctionSignature sShow_figureSignature =
            new MWFunctionSignature(1, false, "show_figure", 4, false);
    /**
     * Zero outputs, so showinitialvegdem's shorthand overload has no numArgsOut parameter.
     */
    private static final MWFunctionSignature sShowinitialvegdemSignature =
            new MWFunctionSignature(0, false, "showinitialvegdem", 5, false);
    private static final MWFunctionSignature sSkyviewfactor_SunenergySignature =
            new MWFunctionSignature(1, false, "Skyviewfactor_Sunenergy", 6, false);
    private static final MWFunctionSignature sSkyviewfactor_Sunenergy_vegSignature =
            new MWFunctionSignature(2, false, "Skyviewfactor_Sunenergy_veg", 8, false);
    private static final MWFunctionSignature sSolweig_10_loaddemSignature =
            new MWFunctionSignature(7, false, "Solweig_10_loaddem", 1, false);
    private static final MWFunctionSignature sSolweig_10_metdataSignature =
            new MWFunctionSignature(9, false, "Solweig_10_metdata", 3, false);
    private static final MWFunctionSignature sSolweig_20_poiSignature =
            new MWFunctionSignature(2, false, "Solweig_20_poi", 5, false);
    private static final MWFunctionSignature sSunenergy_10_loadsvfSignature =
            new MWFunctionSignature(7, false, "Sunenergy_10_loadsvf", 1, false);
    private static final MWFunctionSignature sSunenergy_10_loadsvfvegSignature =
            new MWFunctionSignature(8, false, "Sunenergy_10_loadsvfveg", 1, false);
    /**
     * One output, so Sunenery_core gets the numArgsOut form of the shorthand overload.
     */
    private static final MWFunctionSignature sSunenery_coreSignature =
            new MWFunctionSignature(1, false, "Sunenery_core", 25, false);
    private static final MWFunctionSignature sUndo_mark_buildingSignature =
            new MWFunctionSignature(3, false, "undo_mark_building", 5, false);
    private static final MWFunctionSignature sVegDEMautogenerationSignature =
            new MWFunctionSignature(6, false, "vegDEMautogeneration", 5, false);
    private static final MWFunctionSignature sVegDEMgenSignature =
            new MWFunctionSignature(4, false, "vegDEMgen", 14, false);
    private static final MWFunctionSignature sVegdeminitialisationSignature =
            new MWFunctionSignature(4, false, "vegdeminitialisation", 2, false);

    /**
     * super(mcr) runs first, so an instance whose base construction throws is never added to
     * sInstances. The add uses the same class lock as dispose and disposeAllInstances, so
     * registration cannot interleave with a sweep.
     */
    private sees(final MWMCR mcr) throws MWException {
        super(mcr);
        // add this to sInstances
        synchronized(sees.class) {
            sInstances.add(this);
        }
    }

    /** 
     * Constructs a new instance of the <code>sees</code> component, using the
     * default component options.
     * @exception MWException An error has occurred during the function call.
     */
    public sees() throws MWException {
        // The public constructors differ only in the options they hand to
        // SeesMCRFactory.newInstance. All of them end up in the private constructor, so every
        // instance is registered the same way.
        this(SeesMCRFactory.newInstance());
    }

    /**
     * One directory serves both as the place the CTF is extracted to and as the CTF source, so the
     * caller must be able to write to it.
     */
    private static MWComponentOptions getPathToComponentOptions(String path) {
        MWComponentOptions options = new MWComponentOptions(
            new MWCtfExtractLocation(path),
            new MWCtfDirectorySource(path));
        return options;
    }

    /** 
     * Constructs a new instance of the <code>sees</code> component, using the specified
     * directory for CTF extraction and as CTF source.
     * @param pathToComponent Directory used for CTF extraction and as CTF source.
     * @exception MWException An error has occurred during the function call.
     */
    public sees(String pathToComponent) throws MWException {
        // The options are built before the runtime is created. Any failure from the factory
        // surfaces here as an MWException, before an instance exists.
        this(SeesMCRFactory.newInstance(getPathToComponentOptions(pathToComponent)));
    }

    /** 
     * Constructs a new instance of the <code>sees</code> component, using the specified
     * <code>MWComponentOptions</code> instance.
     * @param componentOptions Options to be passed to the
     * <code>sees</code> component at construction time.
     * @exception MWException An error has occurred during the function call.
     */
    public sees(MWComponentOptions componentOptions) throws MWException {
        this(SeesMCRFactory.newInstance(componentOptions));
    }


    /**
     * Command-line entry point. It always runs building_edges, whatever args holds.
     */
    public static void main (String[] args) {
        try {
            // This runtime is created apart from any instance and is never added to sInstances, so
            // disposeAllInstances does not reach it.
            MWMCR mcr = SeesMCRFactory.newInstance();
            // The strings in args go to runMain as given. Nothing here checks their count or
            // content.
            mcr.runMain( sBuilding_edgesSignature, args);
            mcr.dispose();
        } catch (Throwable t) {
            // Any Throwable is caught and printed, so main itself never throws. It also sets no
            // exit status of its own.
            t.printStackTrace();
        }
    }

    /** Frees native resources associated with this object */
    @Override
    public void dispose() {
        // The base class releases the runtime first. The removal below sits in finally, so the
        // instance leaves sInstances even when that release throws.
        try {
            super.dispose();
        } finally {
            // Java locks are reentrant, so this nested lock is taken without blocking when
            // disposeAllInstances calls dispose while it already holds the class lock.
            synchronized(sees.class) {
                sInstances.remove(this);
            }
        }
    }
    
    /**
     * Every access shown holds the sees.class lock, because HashSet has no locking of its own. It
     * is static, so it is created during class initialisation, before any constructor can add to
     * it, even though it is declared after them.
     */
    private static final Set<Disposable> sInstances = new HashSet<Disposable>();

    /** Frees all instances */
    public static void disposeAllInstances()
    {
        // Holding the class lock for the whole sweep keeps new instances from registering part way
        // through.
        synchronized(sees.class) {
            // The loop walks a copy because each dispose removes its instance from sInstances.
            // Iterating the live set while it shrinks would throw ConcurrentModificationException.
            // If one dispose throws, the loop stops there and clear is not reached.
            for (Disposable i : new ArrayList<Disposable>(sInstances)) i.dispose();
            // After a complete sweep the set is already empty, since each dispose removed its own
            // entry.
            sInstances.clear();
        }
    }




    /** 
     * Provides the standard interface for calling the <code>building_edges</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void building_edges(List lhs, List rhs) throws MWException
    {
        // Both lists are used exactly as the caller passed them, with no wrapping or copying here.
        // The runtime writes the outputs into lhs.
        fMCR.invoke(lhs, rhs, sBuilding_edgesSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>building_edges</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void building_edges(Object[] lhs, Object[] rhs) throws MWException
    {
        // Arrays.asList wraps each array without copying. Outputs placed through the list
        // therefore land in the caller's lhs array. The list cannot grow, so lhs.length fixes how
        // many outputs there is room for.
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sBuilding_edgesSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>building_edges</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] building_edges(int numArgsOut, Object ... rhs) throws MWException
    {
        // numArgsOut sets the size of the returned array, for example 2 gives room for two
        // outputs. Zero gives an empty array, and a negative value throws
        // NegativeArraySizeException before the runtime is reached.
        Object[] lhs = new Object[numArgsOut];
        // Unlike the array overload, rhs goes through getRhsCompat with this same signature rather
        // than straight to Arrays.asList.
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sBuilding_edgesSignature),
                sBuilding_edgesSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>close_figure</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void close_figure(List lhs, List rhs) throws MWException
    {
        // close_figure declares no outputs, so lhs here can be empty.
        fMCR.invoke(lhs, rhs, sClose_figureSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>close_figure</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void close_figure(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sClose_figureSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>close_figure</code> MATLAB function
     * without return values.
     * @param rhs The inputs to the MATLAB function
     * @return An empty array.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] close_figure(Object ... rhs) throws MWException
    {
        // The length is zero because the signature declares no outputs. The array is returned
        // unchanged, so callers always get an empty array.
        Object[] lhs = new Object[0];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sClose_figureSignature),
                sClose_figureSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>close_progressbar</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void close_progressbar(List lhs, List rhs) throws MWException
    {
        // close_progressbar declares no outputs, so lhs here can be empty.
        fMCR.invoke(lhs, rhs, sClose_progressbarSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>close_progressbar</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void close_progressbar(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sClose_progressbarSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>close_progressbar</code> MATLAB
     * function without return values.
     * @param rhs The inputs to the MATLAB function
     * @return An empty array.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] close_progressbar(Object ... rhs) throws MWException
    {
        // The length is zero for the same reason as close_figure, so this always returns an empty
        // array.
        Object[] lhs = new Object[0];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sClose_progressbarSignature),
                sClose_progressbarSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>final_mark_buildings</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void final_mark_buildings(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sFinal_mark_buildingsSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>final_mark_buildings</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void final_mark_buildings(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sFinal_mark_buildingsSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>final_mark_buildings</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] final_mark_buildings(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: the caller picks the output count, and a negative
        // count throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sFinal_mark_buildingsSignature),
                sFinal_mark_buildingsSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>mark_buildings</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void mark_buildings(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sMark_buildingsSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>mark_buildings</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void mark_buildings(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sMark_buildingsSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>mark_buildings</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] mark_buildings(int numArgsOut, Object ... rhs) throws MWException
    {
        // The caller picks the output count here as well. A negative count throws
        // NegativeArraySizeException before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sMark_buildingsSignature),
                sMark_buildingsSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Removetree</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Removetree(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sRemovetreeSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Removetree</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Removetree(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sRemovetreeSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Removetree</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Removetree(int numArgsOut, Object ... rhs) throws MWException
    {
        // Zero gives an empty result array, and a negative count throws before the runtime is
        // called.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sRemovetreeSignature),
                sRemovetreeSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>save_vegcoord</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void save_vegcoord(List lhs, List rhs) throws MWException
    {
        // save_vegcoord declares no outputs, so lhs here can be empty.
        fMCR.invoke(lhs, rhs, sSave_vegcoordSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>save_vegcoord</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void save_vegcoord(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSave_vegcoordSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>save_vegcoord</code> MATLAB function
     * without return values.
     * @param rhs The inputs to the MATLAB function
     * @return An empty array.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] save_vegcoord(Object ... rhs) throws MWException
    {
        // The length is zero because the signature declares no outputs, so the returned array is
        // always empty.
        Object[] lhs = new Object[0];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSave_vegcoordSignature),
                sSave_vegcoordSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>set_point_height</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void set_point_height(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSet_point_heightSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>set_point_height</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void set_point_height(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSet_point_heightSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>set_point_height</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] set_point_height(int numArgsOut, Object ... rhs) throws MWException
    {
        // The result array length is exactly numArgsOut. Slots the runtime does not fill stay
        // null.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSet_point_heightSignature),
                sSet_point_heightSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>show_figure</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void show_figure(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sShow_figureSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>show_figure</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void show_figure(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sShow_figureSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>show_figure</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] show_figure(int numArgsOut, Object ... rhs) throws MWException
    {
        // The result array length is exactly numArgsOut. Slots the runtime does not fill stay
        // null.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sShow_figureSignature),
                sShow_figureSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>showinitialvegdem</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void showinitialvegdem(List lhs, List rhs) throws MWException
    {
        // showinitialvegdem declares no outputs, so lhs here can be empty.
        fMCR.invoke(lhs, rhs, sShowinitialvegdemSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>showinitialvegdem</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void showinitialvegdem(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sShowinitialvegdemSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>showinitialvegdem</code> MATLAB
     * function without return values.
     * @param rhs The inputs to the MATLAB function
     * @return An empty array.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] showinitialvegdem(Object ... rhs) throws MWException
    {
        // The length is zero because the signature declares no outputs, so the returned array is
        // always empty.
        Object[] lhs = new Object[0];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sShowinitialvegdemSignature),
                sShowinitialvegdemSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Skyviewfactor_Sunenergy</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Skyviewfactor_Sunenergy(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSkyviewfactor_SunenergySignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Skyviewfactor_Sunenergy</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Skyviewfactor_Sunenergy(Object[] lhs, Object[] rhs) throws MWException
    {
        // The list views write through to the caller's arrays, so lhs must be allocated with room
        // for the outputs wanted.
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSkyviewfactor_SunenergySignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Skyviewfactor_Sunenergy</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Skyviewfactor_Sunenergy(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSkyviewfactor_SunenergySignature),
                sSkyviewfactor_SunenergySignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Skyviewfactor_Sunenergy_veg</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Skyviewfactor_Sunenergy_veg(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSkyviewfactor_Sunenergy_vegSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Skyviewfactor_Sunenergy_veg</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Skyviewfactor_Sunenergy_veg(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSkyviewfactor_Sunenergy_vegSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Skyviewfactor_Sunenergy_veg</code>
     * MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Skyviewfactor_Sunenergy_veg(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSkyviewfactor_Sunenergy_vegSignature),
                sSkyviewfactor_Sunenergy_vegSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_10_loaddem</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_10_loaddem(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSolweig_10_loaddemSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_10_loaddem</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_10_loaddem(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSolweig_10_loaddemSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Solweig_10_loaddem</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Solweig_10_loaddem(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSolweig_10_loaddemSignature),
                sSolweig_10_loaddemSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_10_metdata</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_10_metdata(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSolweig_10_metdataSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_10_metdata</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_10_metdata(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSolweig_10_metdataSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Solweig_10_metdata</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Solweig_10_metdata(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSolweig_10_metdataSignature),
                sSolweig_10_metdataSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_20_poi</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_20_poi(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSolweig_20_poiSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Solweig_20_poi</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Solweig_20_poi(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSolweig_20_poiSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Solweig_20_poi</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Solweig_20_poi(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSolweig_20_poiSignature),
                sSolweig_20_poiSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenergy_10_loadsvf</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenergy_10_loadsvf(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSunenergy_10_loadsvfSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenergy_10_loadsvf</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenergy_10_loadsvf(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSunenergy_10_loadsvfSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Sunenergy_10_loadsvf</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Sunenergy_10_loadsvf(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSunenergy_10_loadsvfSignature),
                sSunenergy_10_loadsvfSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenergy_10_loadsvfveg</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenergy_10_loadsvfveg(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSunenergy_10_loadsvfvegSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenergy_10_loadsvfveg</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenergy_10_loadsvfveg(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSunenergy_10_loadsvfvegSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Sunenergy_10_loadsvfveg</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Sunenergy_10_loadsvfveg(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSunenergy_10_loadsvfvegSignature),
                sSunenergy_10_loadsvfvegSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenery_core</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenery_core(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sSunenery_coreSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>Sunenery_core</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void Sunenery_core(Object[] lhs, Object[] rhs) throws MWException
    {
        // The list views write through to the caller's arrays, so lhs must be allocated with room
        // for the outputs wanted.
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sSunenery_coreSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>Sunenery_core</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] Sunenery_core(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sSunenery_coreSignature),
                sSunenery_coreSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>undo_mark_building</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void undo_mark_building(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sUndo_mark_buildingSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>undo_mark_building</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void undo_mark_building(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sUndo_mark_buildingSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>undo_mark_building</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] undo_mark_building(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sUndo_mark_buildingSignature),
                sUndo_mark_buildingSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegDEMautogeneration</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void vegDEMautogeneration(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sVegDEMautogenerationSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegDEMautogeneration</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void vegDEMautogeneration(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sVegDEMautogenerationSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>vegDEMautogeneration</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] vegDEMautogeneration(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sVegDEMautogenerationSignature),
                sVegDEMautogenerationSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegDEMgen</code> MATLAB
     * function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void vegDEMgen(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sVegDEMgenSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegDEMgen</code> MATLAB
     * function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void vegDEMgen(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sVegDEMgenSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>vegDEMgen</code> MATLAB function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] vegDEMgen(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sVegDEMgenSignature),
                sVegDEMgenSignature);
        return lhs;
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegdeminitialisation</code>
     * MATLAB function.
     * @param lhs List in which outputs will be placed.
     * @param rhs The inputs to the MATLAB function
     * @exception MWException An error has occurred during the function call.
     */
    public void vegdeminitialisation(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sVegdeminitialisationSignature);
    }
    

    /** 
     * Provides the standard interface for calling the <code>vegdeminitialisation</code>
     * MATLAB function.
     * @param lhs Array in which outputs will be placed.
     * @param rhs Array of inputs to the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public void vegdeminitialisation(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), 
            sVegdeminitialisationSignature);
    }
    

    /** 
     * Provides the interface for calling the <code>vegdeminitialisation</code> MATLAB
     * function.
     * @param numArgsOut Number of outputs to return.
     * @param rhs The inputs to the MATLAB function
     * @return The outputs of the MATLAB function.
     * @exception MWException An error has occurred during the function call.
     */
    public Object[] vegdeminitialisation(int numArgsOut, Object ... rhs) throws MWException
    {
        // Same sizing rule as building_edges: zero gives an empty array and a negative count
        // throws before invoke.
        Object[] lhs = new Object[numArgsOut];
        fMCR.invoke(Arrays.asList(lhs), 
                MWMCR.getRhsCompat(rhs, sVegdeminitialisationSignature),
                sVegdeminitialisationSignature);
        return lhs;
    }
    
}
