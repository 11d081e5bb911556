/*
 * Declares, for remote use, the same Java calls that the sees class offers as varargs overloads,
 * each taking its inputs as Object varargs and returning an Object array. Every method throws
 * RemoteException, so callers must handle a failed remote call even when the function itself
 * succeeds.
 */
package sees;

import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.RemoteException;

public interface seesRemote extends Poolable {

    /**
     * Releases whatever backs this remote handle; it can fail remotely like any other call here.
     */
    void dispose() throws RemoteException;

    /**
     * In the matching sees overload, nargout sets the length of the returned array, for example 3
     * gives three output slots.
     */
    Object[] building_edges(int nargout, Object... args) throws RemoteException;

    /**
     * The matching sees overload takes no nargout and returns a zero-length array.
     */
    Object[] close_figure(Object... args) throws RemoteException;

    Object[] close_progressbar(Object... args) throws RemoteException;

    Object[] final_mark_buildings(int nargout, Object... args) throws RemoteException;

    Object[] mark_buildings(int nargout, Object... args) throws RemoteException;

    Object[] Removetree(int nargout, Object... args) throws RemoteException;

    Object[] save_vegcoord(Object... args) throws RemoteException;

    Object[] set_point_height(int nargout, Object... args) throws RemoteException;

    Object[] show_figure(int nargout, Object... args) throws RemoteException;

    Object[] showinitialvegdem(Object... args) throws RemoteException;

    Object[] Skyviewfactor_Sunenergy(int nargout, Object... args) throws RemoteException;

    Object[] Skyviewfactor_Sunenergy_veg(int nargout, Object... args) throws RemoteException;

    Object[] Solweig_10_loaddem(int nargout, Object... args) throws RemoteException;

    Object[] Solweig_10_metdata(int nargout, Object... args) throws RemoteException;

    Object[] Solweig_20_poi(int nargout, Object... args) throws RemoteException;

    Object[] Sunenergy_10_loadsvf(int nargout, Object... args) throws RemoteException;

    Object[] Sunenergy_10_loadsvfveg(int nargout, Object... args) throws RemoteException;

    /**
     * The sees signature for this function declares 25 inputs and one output.
     */
    Object[] Sunenery_core(int nargout, Object... args) throws RemoteException;

    Object[] undo_mark_building(int nargout, Object... args) throws RemoteException;

    Object[] vegDEMautogeneration(int nargout, Object... args) throws RemoteException;

    Object[] vegDEMgen(int nargout, Object... args) throws RemoteException;

    Object[] vegdeminitialisation(int nargout, Object... args) throws RemoteException;
}
