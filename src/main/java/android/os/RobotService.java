/*
 * Wraps an IRobotService binder so callers can drive motors, sound location and MCU queries
 * without handling RemoteException themselves. Each call forwards to the service, and a
 * RemoteException is logged and swallowed, so a failed call returns quietly. Most calls are
 * fire-and-forget and pass a caller-chosen action string through to the service. The version query
 * works differently: it sends the private ACTION_GET_VERSION action, and a receiver registered in
 * the constructor reads the reply and hands it to the stored listener once. A death recipient,
 * linked during construction, writes a persistent property when the service binder dies.
 */
package android.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public final class RobotService {
    static final String TAG = "RobotService";

    public static final int ORIENTATION_LEFT = 1;
    public static final int ORIENTATION_RIGHT = 2;
    public static final int ORIENTATION_UP = 3;
    public static final int ORIENTATION_DOWN = 4;

    public static final String ACTION_DONE = "com.android.robot.ACTION_DONE";

    /**
     * Version replies arrive under this action; only the receiver registered in the constructor
     * listens for it.
     */
    static final String ACTION_GET_VERSION = "com.android.robot.service.GET_VERSION";

    public static final String PROP_DEGREE0 = "persist.sys.mcu_deg0";
    public static final String PROP_DEGREE1 = "persist.sys.mcu_deg1";
    public static final String PROP_DEGREE2 = "persist.sys.mcu_deg2";
    public static final String PROP_LR_DEGREE = "persist.sys.mcu_lr_deg";
    public static final String PROP_UD_DEGREE = "persist.sys.mcu_ud_deg";
    public static final String PROP_LIMT_STATUS = "persist.sys.mcu_limt_status";

    final Context mContext;
    final IRobotService mService;

    public RobotService(Context context, IRobotService service) {
        mContext = context;
        mService = service;
        // Linking comes first, and a linkToDeath failure is swallowed inside link, so construction
        // still completes and registers the receiver.
        link();

        IntentFilter filter = new IntentFilter(ACTION_GET_VERSION);
        // The high priority means that, for an ordered broadcast, this receiver is given the
        // version reply ahead of lower-priority receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mContext.registerReceiver(new RobotReceiver(), filter);
    }

    public void adjustOrientationAsyn(int direction, int arg) {
        // Passes a null action through to the service.
        adjustOrientationAsyn(direction, arg, null);
    }

    public void adjustOrientationAsyn(int direction, int arg, String action) {
        try{
            mService.adjustOrientationAsyn(direction, arg, action);
        }catch(RemoteException e){
            Log.e(TAG, "adjustOrientationAsyn: "+ e);
        }
     }

    public void restartSoundLocateAsyn(String action) {
        try{
            mService.restartSoundLocateAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "restartSoundLocateAsyn: "+ e);
        }
    }

    public void setSoundLocationEnableAsyn(boolean enable, String action){
        try{
            mService.setSoundLocationEnableAsyn(enable, action);
        }catch(RemoteException e){
            Log.e(TAG, "setSoundLocationEnableAsyn: "+ e);
        }
    }

    public void enableSoundLocationWithResultAsyn(boolean needFaceId, String action) {
        try{
            mService.enableSoundLocationWithResultAsyn(needFaceId, action);
        }catch(RemoteException e){
            Log.e(TAG, "enableSoundLocationWithResultAsyn: "+ e);
        }
    }

    public void enableSoundWakeupAsyn(boolean enable, String action){
        try{
            mService.enableSoundWakeupAsyn(enable, action);
        }catch(RemoteException e){
            Log.e(TAG, "enableSoundWakeupAsyn: "+ e);
        }
    }

    public void enterBootloaderAsyn(String action){
        try{
            mService.enterBootloaderAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "enterBootloaderAsyn: "+ e);
        }
    }

    public void setMotorPpsAsyn(int pps, String action) {
        try{
            mService.setMotorPpsAsyn(pps, action);
        }catch(RemoteException e){
            Log.e(TAG, "setMotorPpsAsyn: "+ e);
        }
    }

    public void setMotorPpsVerticalAsyn(int pps, String action){
        try{
            mService.setMotorPpsVerticalAsyn(pps, action);
        }catch(RemoteException e){
            Log.e(TAG, "setMotorPpsVerticalAsyn: "+ e);
        }
    }

    /**
     * Holds at most one pending version callback. Calling getMcuVersionAsyn again before the reply
     * replaces it, so only the latest listener is called.
     */
    private OnVersionListerner mOnVersionListerner = null;

    public void getMcuVersionAsyn(OnVersionListerner listerner) {
        mOnVersionListerner = listerner;
        try {
            mService.getMcuVersionAsyn(ACTION_GET_VERSION);
        }catch(RemoteException e){
            // Cleared when the request could not be sent, so a later unrelated version broadcast
            // cannot fire this listener.
            mOnVersionListerner = null;
            Log.e(TAG, "getMcuVersionAsyn: "+ e);
        }
    }

    public void getMcuLrDegreeAsyn(String action) {
        try{
            mService.getMcuLrDegreeAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "getMcuLrDegreeAsyn: "+ e);
        }
    }

    public void getMcuUdDegreeAsyn(String action) {
        try{
            mService.getMcuUdDegreeAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "getMcuUdDegreeAsyn: "+ e);
        }
    }

    public void getMcuDegreesAsyn(String action) {
        try{
            mService.getMcuDegreesAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "getMcuDegreesAsyn: "+ e);
        }
    }

    public void getMcuLimtStatusAsyn(String action){
        try{
            mService.getMcuLimtStatusAsyn(action);
        }catch(RemoteException e){
            Log.e(TAG, "getMcuLimtStatusAsyn: "+ e);
        }
    }

    public void setMcuPowerSync(boolean onoff){
        try {
            mService.setMcuPowerSync(onoff);
        }catch(RemoteException e){
            Log.e(TAG, "setMcuPowerSync: "+ e);
        }
    }

    /**
     * Asks the service directly and returns its answer to the caller.
     */
    public boolean isMcuPowerOnSync(){
        try {
            return mService.isMcuPowerOnSync();
        }catch(RemoteException e){
            Log.e(TAG, "isMcuPowerOnSync: "+ e);
            // A RemoteException is reported as powered on, not off.
            return true;
        }
    }

    public interface OnVersionListerner {
        void onCallback(boolean isOk, int version);
    }

    final class RobotReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action=" + action);
            // Broadcasts that arrive while no listener is pending are only logged.
            if( (ACTION_GET_VERSION.equals(action)) && (mOnVersionListerner != null) ){
                int status = intent.getIntExtra("status", 0);
                // Only a status extra of 1 counts as success; a missing extra defaults to 0 and is
                // reported as a failure.
                boolean isOk = (status == 1);
                // The version is read from a system property, not from the intent. It is read
                // whatever the status is, and it is 0 when the property is unset.
                int version = SystemProperties.getInt("persist.sys.mcu_version", 0);
                mOnVersionListerner.onCallback(isOk, version);
                // One-shot: the listener is dropped after its first callback, so a repeated
                // broadcast does nothing until a new request sets another listener.
                mOnVersionListerner = null;
            }
        }
    }

    final void link() {
        try {
            // Flags of 0 register mDR to run when the service's binder process dies.
            mService.asBinder().linkToDeath(mDR, 0);
        } catch (RemoteException re) {
        }
    }

    final IBinder.DeathRecipient mDR = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.d(TAG, "binderDied");
            // Records in a persistent system property that the service is down.
            SystemProperties.set("persist.sys.robotservice", "0");
            try {
                // Links mDR again to the same binder object, and any RemoteException is ignored.
                mService.asBinder().linkToDeath(mDR, 0);
            } catch (RemoteException re) {
            }
        }
    };
}
