/*
 * Stand-in of the robot system service and its MCU, which this host lacks: it keeps what the calls
 * set, broadcasts their actions and writes the properties.
 */
package android.os;

import static android.os.RobotService.*;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class FakeRobotService extends Binder implements IRobotService {
    static final int END_STOP = 90;

    final Context mContext;
    final int mMcuVersion;
    final List<DeathRecipient> mRecipients = new ArrayList<>();
    // 0 left-right, 1 up-down; no call moves motor 2.
    final int[] mDegrees = new int[3];
    boolean mDead, mPowerOn = true;
    boolean mSoundLocation, mNeedFaceId, mSoundWakeup, mBootloader;
    int mSoundLocateRestarts, mPps, mPpsVertical;

    public FakeRobotService(Context context, int mcuVersion) {
        mContext = context;
        mMcuVersion = mcuVersion;
        SystemProperties.set("persist.sys.robotservice", "1");
    }

    public void die() {
        mDead = true;
        List.copyOf(mRecipients).forEach(DeathRecipient::binderDied);
    }

    private void alive() throws RemoteException {
        if (mDead) throw new DeadObjectException();
    }

    private void send(String action, Runnable command) throws RemoteException {
        alive();
        if (mPowerOn) command.run();
        if (action != null) mContext.sendBroadcast(new Intent(action).putExtra("status", mPowerOn ? 1 : 0));
    }

    public void adjustOrientationAsyn(int direction, int arg, String action) throws RemoteException {
        send(action, () -> {
            int axis = direction <= ORIENTATION_RIGHT ? 0 : 1;
            int sign = direction == ORIENTATION_RIGHT || direction == ORIENTATION_UP ? 1 : -1;
            mDegrees[axis] = Math.max(-END_STOP, Math.min(END_STOP, mDegrees[axis] + sign * arg));
        });
    }

    public void restartSoundLocateAsyn(String action) throws RemoteException {
        send(action, () -> mSoundLocateRestarts++);
    }

    public void setSoundLocationEnableAsyn(boolean enable, String action) throws RemoteException {
        send(action, () -> mSoundLocation = enable);
    }

    public void enableSoundLocationWithResultAsyn(boolean needFaceId, String action) throws RemoteException {
        send(action, () -> {
            mSoundLocation = true;
            mNeedFaceId = needFaceId;
        });
    }

    public void enableSoundWakeupAsyn(boolean enable, String action) throws RemoteException {
        send(action, () -> mSoundWakeup = enable);
    }

    public void enterBootloaderAsyn(String action) throws RemoteException {
        send(action, () -> mBootloader = true);
    }

    public void setMotorPpsAsyn(int pps, String action) throws RemoteException {
        send(action, () -> mPps = pps);
    }

    public void setMotorPpsVerticalAsyn(int pps, String action) throws RemoteException {
        send(action, () -> mPpsVertical = pps);
    }

    public void getMcuVersionAsyn(String action) throws RemoteException {
        send(action, () -> SystemProperties.set("persist.sys.mcu_version", "" + mMcuVersion));
    }

    public void getMcuLrDegreeAsyn(String action) throws RemoteException {
        send(action, () -> SystemProperties.set(PROP_LR_DEGREE, "" + mDegrees[0]));
    }

    public void getMcuUdDegreeAsyn(String action) throws RemoteException {
        send(action, () -> SystemProperties.set(PROP_UD_DEGREE, "" + mDegrees[1]));
    }

    public void getMcuDegreesAsyn(String action) throws RemoteException {
        send(action, () -> {
            SystemProperties.set(PROP_DEGREE0, "" + mDegrees[0]);
            SystemProperties.set(PROP_DEGREE1, "" + mDegrees[1]);
            SystemProperties.set(PROP_DEGREE2, "" + mDegrees[2]);
        });
    }

    public void getMcuLimtStatusAsyn(String action) throws RemoteException {
        send(action, () -> SystemProperties.set(PROP_LIMT_STATUS,
                "" + ((Math.abs(mDegrees[0]) == END_STOP ? 1 : 0) | (Math.abs(mDegrees[1]) == END_STOP ? 2 : 0))));
    }

    public void setMcuPowerSync(boolean onoff) throws RemoteException {
        alive();
        mPowerOn = onoff;
    }

    public boolean isMcuPowerOnSync() throws RemoteException {
        alive();
        return mPowerOn;
    }

    /**
     * Android's Binder.linkToDeath does nothing for a local object, which cannot die apart from
     * its process. This stub instead keeps each recipient so that die can call binderDied on it,
     * and it ignores flags.
     */
    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        mRecipients.add(recipient);
    }

    public IBinder asBinder() {
        return this;
    }
}
