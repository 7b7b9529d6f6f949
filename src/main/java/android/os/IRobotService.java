/*
 * Declares the binder calls a client makes to the robot service. Every method ending in Asyn
 * returns nothing and takes an action name under which completion can be announced later, so even
 * the getters hand back no reading directly. The two Sync calls set and report MCU power within
 * the call itself.
 */
package android.os;

/** The robot system service, which drives the robot's MCU. */
public interface IRobotService extends IInterface {
    void adjustOrientationAsyn(int direction, int arg, String action) throws RemoteException;

    void restartSoundLocateAsyn(String action) throws RemoteException;

    void setSoundLocationEnableAsyn(boolean enable, String action) throws RemoteException;

    void enableSoundLocationWithResultAsyn(boolean needFaceId, String action) throws RemoteException;

    void enableSoundWakeupAsyn(boolean enable, String action) throws RemoteException;

    void enterBootloaderAsyn(String action) throws RemoteException;

    void setMotorPpsAsyn(int pps, String action) throws RemoteException;

    void setMotorPpsVerticalAsyn(int pps, String action) throws RemoteException;

    void getMcuVersionAsyn(String action) throws RemoteException;

    void getMcuLrDegreeAsyn(String action) throws RemoteException;

    void getMcuUdDegreeAsyn(String action) throws RemoteException;

    void getMcuDegreesAsyn(String action) throws RemoteException;

    void getMcuLimtStatusAsyn(String action) throws RemoteException;

    void setMcuPowerSync(boolean onoff) throws RemoteException;

    boolean isMcuPowerOnSync() throws RemoteException;
}
