/*
 * Drives each robot call once through RobotService against a fake with MCU version 12 and prints
 * the outcomes instead of asserting them. Completion broadcasts wait on the main looper, so the
 * done and version lines appear only once it is idled. Power is then switched off, the fake is
 * killed, and the properties and fake fields are printed.
 */
package android.os;

import static android.os.RobotService.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RobotServiceExample {
    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        FakeRobotService fake = new FakeRobotService(app, 12);
        RobotService robot = new RobotService(app, fake);
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                System.out.println("done: " + intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(ACTION_DONE));
        // The two-argument form sends nothing to the ACTION_DONE receiver, and the fake clamps the
        // left turn of 120 to its end stop at -90.
        robot.adjustOrientationAsyn(ORIENTATION_LEFT, 120);
        robot.adjustOrientationAsyn(ORIENTATION_UP, 30, ACTION_DONE);
        robot.getMcuDegreesAsyn(ACTION_DONE);
        robot.getMcuLimtStatusAsyn(ACTION_DONE);
        robot.setMotorPpsAsyn(400, ACTION_DONE);
        robot.setMotorPpsVerticalAsyn(200, ACTION_DONE);
        robot.restartSoundLocateAsyn(ACTION_DONE);
        robot.enableSoundLocationWithResultAsyn(true, ACTION_DONE);
        robot.enableSoundWakeupAsyn(true, ACTION_DONE);
        robot.enterBootloaderAsyn(ACTION_DONE);
        robot.getMcuVersionAsyn((isOk, version) -> System.out.println("version: " + isOk + " " + version));
        // Delivers the queued broadcasts: nine done lines with status 1, since power is still on,
        // and a version line of true and 12.
        ShadowLooper.idleMainLooper();
        robot.setMcuPowerSync(false);
        System.out.println("mcu power on: " + robot.isMcuPowerOnSync());
        fake.die();
        // After die the service flag reads 0, the three degrees read -90, 30 and 0, and the limit
        // status reads 1 because only left-right sits at the end stop.
        for (String prop : new String[] {PROP_DEGREE0, PROP_DEGREE1, PROP_DEGREE2, PROP_LIMT_STATUS,
                "persist.sys.robotservice"}) {
            System.out.println(prop + "=" + SystemProperties.get(prop));
        }
        System.out.println("pps " + fake.mPps + "/" + fake.mPpsVertical + " location " + fake.mSoundLocation
                + " face id " + fake.mNeedFaceId + " restarts " + fake.mSoundLocateRestarts
                + " wake-up " + fake.mSoundWakeup + " bootloader " + fake.mBootloader);
    }
}
