/*
 * Checks RobotService against the fake service, built with MCU version 7, with one behaviour per
 * test. Each test instance registers its own ACTION_DONE receiver that records the status extra,
 * and version listeners record name, success and version into the same list. results() idles the
 * main looper first, because broadcasts are only delivered then. Property and fake-field checks
 * need no idling, since the fake acts within the call.
 */
package android.os;

import static android.os.RobotService.*;
import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RobotServiceTest {
    final Context app = RuntimeEnvironment.getApplication();
    final FakeRobotService fake = new FakeRobotService(app, 7);
    final RobotService robot = new RobotService(app, fake);
    final List<Object> results = new ArrayList<>();

    {
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(ACTION_DONE));
    }

    OnVersionListerner listener(String name) {
        return (isOk, version) -> results.add(name + isOk + version);
    }

    List<Object> results() {
        ShadowLooper.idleMainLooper();
        return results;
    }

    @Test
    public void headTurn() {
        // Only the three-argument call reaches the receiver, which gives a single status of 1.
        // Right adds 30 to axis 0 and down subtracts 20 from axis 1.
        robot.adjustOrientationAsyn(ORIENTATION_RIGHT, 30);
        robot.adjustOrientationAsyn(ORIENTATION_DOWN, 20, ACTION_DONE);
        assertEquals(List.of(1), results());
        assertArrayEquals(new int[] {30, -20, 0}, fake.mDegrees);
    }

    @Test
    public void position() {
        // Left 100 would give -100, which is clamped to -90. With axis 1 still at 0, only the
        // left-right end-stop bit is set, so the limit status is 1.
        robot.adjustOrientationAsyn(ORIENTATION_LEFT, 100);
        robot.getMcuLrDegreeAsyn(null);
        robot.getMcuUdDegreeAsyn(null);
        robot.getMcuDegreesAsyn(null);
        robot.getMcuLimtStatusAsyn(null);
        String props = "";
        for (String prop : new String[] {PROP_LR_DEGREE, PROP_UD_DEGREE, PROP_DEGREE0, PROP_DEGREE1,
                PROP_DEGREE2, PROP_LIMT_STATUS}) {
            props += SystemProperties.get(prop) + " ";
        }
        assertEquals("-90 0 -90 0 0 1 ", props);
    }

    @Test
    public void soundLocalisation() {
        robot.restartSoundLocateAsyn(null);
        robot.enableSoundLocationWithResultAsyn(true, null);
        assertTrue(fake.mSoundLocation && fake.mNeedFaceId && fake.mSoundLocateRestarts == 1);
        robot.setSoundLocationEnableAsyn(false, null);
        assertFalse(fake.mSoundLocation);
    }

    @Test
    public void soundWakeup() {
        robot.enableSoundWakeupAsyn(true, null);
        assertTrue(fake.mSoundWakeup);
        robot.enableSoundWakeupAsyn(false, null);
        assertFalse(fake.mSoundWakeup);
    }

    @Test
    public void bootloader() {
        robot.enterBootloaderAsyn(null);
        assertTrue(fake.mBootloader);
    }

    @Test
    public void motorSpeeds() {
        robot.setMotorPpsAsyn(400, null);
        robot.setMotorPpsVerticalAsyn(200, null);
        assertTrue(fake.mPps == 400 && fake.mPpsVertical == 200);
    }

    @Test
    public void mcuVersion() {
        robot.getMcuVersionAsyn(listener("a"));
        assertEquals(List.of("atrue7"), results());
    }

    @Test
    public void mcuPower() {
        robot.setMcuPowerSync(false);
        assertFalse(robot.isMcuPowerOnSync());
        robot.setMcuPowerSync(true);
        assertTrue(robot.isMcuPowerOnSync());
    }

    @Test
    public void serviceDeath() {
        // die runs the death recipients linked to the fake. The flag that the fake's constructor
        // set to 1 reads 0 afterwards, and the fake itself never writes that value.
        fake.die();
        assertEquals("0", SystemProperties.get("persist.sys.robotservice"));
    }

    @Test
    public void mcuOffFailsCommandsAndVersion() {
        robot.setMcuPowerSync(false);
        robot.setMotorPpsAsyn(400, ACTION_DONE);
        robot.getMcuVersionAsyn(listener("a"));
        // With power off, the fake skips the command but still broadcasts status 0, and the
        // version listener gets false with version 0.
        assertEquals(List.of(0, "afalse0"), results());
    }

    @Test
    public void versionRepliesReachOnlyThePendingListenerOnce() {
        robot.getMcuVersionAsyn(listener("first"));
        robot.getMcuVersionAsyn(listener("second"));
        // Two replies from the fake plus this extra broadcast still produce a single entry, and
        // that entry comes from the second listener only.
        app.sendBroadcast(new Intent(ACTION_GET_VERSION).putExtra("status", 1));
        assertEquals(List.of("secondtrue7"), results());
    }

    @Test
    public void afterDeathCallsAreOnlyLogged() {
        fake.die();
        robot.getMcuVersionAsyn(listener("a"));
        // After death, power reads as true and no exception escapes. The later version broadcast
        // reaches no listener.
        assertTrue(robot.isMcuPowerOnSync());
        app.sendBroadcast(new Intent(ACTION_GET_VERSION).putExtra("status", 1));
        assertEquals(List.of(), results());
    }
}
