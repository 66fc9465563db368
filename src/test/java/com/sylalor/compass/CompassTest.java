/*
 * Saves Dhaka as the place and registers a rotation vector sensor in the shadow SensorManager,
 * then opens CompassActivity from the home tile. It checks the Qibla bearing twice: as the shown
 * degree text and as the arrow's rotation. It then sends one sensor event and checks that the
 * arrow turns back by the device heading.
 */
package com.sylalor.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.prayerTimes.utils.Utils;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @Test
    public void dhakaTileShowsQiblaAndSensorTurnsArrow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Dhaka saved as the city dialog saves a place (FirstActivity.getTime).
        Utils.putString(app, "country_code", "BD");
        Utils.putFloat(app, "timezone", 6f);
        Utils.putString(app, "city_name", "ঢাকা");
        Utils.putFloat(app, "latitude", 23.8103f);
        Utils.putFloat(app, "longitude", 90.4125f);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the home screen opens, so it is already listed when the
        // compass screen asks the SensorManager for one.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);

        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutCompass).performClick();
        CompassActivity compass = (CompassActivity) AppFlow.waitForNext(home);

        // Dhaka's Qibla is about 277.5 degrees from true north (west, a little north).
        String shown = Utils.getEnglishNumber(((TextView) compass.findViewById(R.id.tvQiblaDegree)).getText().toString());
        // The digits are turned into Latin ones and every non-digit is stripped. The whole number
        // is compared with 277.5 within 1, so a shown 277 or 278 passes.
        assertEquals(277.5, Integer.parseInt(shown.replaceAll("\\D", "")), 1);
        ImageView arrow = compass.findViewById(R.id.ivQiblaArrow);
        assertEquals(277.5, arrow.getRotation(), 1);

        // The phone turned to face east (azimuth 90): the arrow turns back by 90 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) -Math.sin(Math.PI / 4)}).build());
        // A z component of −sin 45° is half of a 90° turn about the vertical axis, which the test
        // reads as azimuth 90. So 277.5 − 90 = 187.5 is expected, within one degree.
        assertEquals(187.5, arrow.getRotation(), 1);
    }
}
