/*
 * Shows the Qibla bearing for a place and turns an arrow toward it as the device rotates. onCreate
 * computes the bearing once from the intent extras, prints it, and sets the arrow to that bearing
 * from north. onResume registers for rotation-vector events and onPause unregisters. Each event
 * turns the device rotation into a compass heading, and the arrow is set to the bearing less that
 * heading. Accuracy changes swap the hint text between asking for calibration and asking to hold
 * the device flat.
 */
package com.sylalor.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;

/**
 * Qibla compass for the place passed in the "lat" and "lng" extras. The arrow points to the Kaaba:
 * it is turned by the Qibla bearing less the device's heading from the rotation-vector sensor.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Kaaba position in decimal degrees, fed into qiblaBearing.
     */
    private static final double KAABA_LAT = 21.4225;
    private static final double KAABA_LNG = 39.8262;

    private ImageView ivArrow;
    private TextView tvSensor;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    /**
     * Degrees clockwise from true north, fixed for the life of the activity.
     */
    private double qibla;
    /**
     * Reused on every sensor event instead of allocating new arrays.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.shell_compass_title);

        ivArrow = findViewById(R.id.ivQiblaArrow);
        TextView tvQibla = findViewById(R.id.tvQiblaDegree);
        tvSensor = findViewById(R.id.tvCompassSensor);

        // Missing extras default to 0, so the bearing is then taken from latitude 0, longitude 0.
        qibla = qiblaBearing(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        // Rounding can give 360 (e.g. 359.6), which the % 360 shows as 0.
        tvQibla.setText(getString(R.string.shell_qibla_degree, Utils.getBanglaNumber((int) Math.round(qibla) % 360)));
        ivArrow.setRotation((float) qibla);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without the sensor the arrow stays at the bearing from north, and the screen says so.
        tvSensor.setText(rotationSensor == null ? R.string.shell_no_compass_sensor : R.string.shell_hold_flat);
    }

    /**
     * Initial great-circle bearing from the place to the Kaaba, in degrees clockwise from true
     * north (0..360).
     */
    static double qiblaBearing(double lat, double lng) {
        double phi = Math.toRadians(lat);
        double phiK = Math.toRadians(KAABA_LAT);
        double deltaLambda = Math.toRadians(KAABA_LNG - lng);
        // For lat 23.8, lng 90.4: deltaLambda is -50.57°, the numerator is -0.772 and the
        // denominator is 0.915 × 0.392 - 0.404 × 0.636 = 0.103, so atan2 gives about -82.4°.
        double bearing = Math.toDegrees(Math.atan2(Math.sin(deltaLambda),
                Math.cos(phi) * Math.tan(phiK) - Math.sin(phi) * Math.cos(deltaLambda)));
        // atan2 returns -180..180; -82.4 becomes (277.6 + 360) % 360 = 277.6.
        return (bearing + 360) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause so that no events arrive while the screen is hidden.
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rotationSensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Azimuth from getOrientation is in -180..180 degrees, 0 when the top of the device points
        // north.
        double heading = Math.toDegrees(orientation[0]);
        // With qibla 277.6 and a heading of 90 (facing east), the arrow turns to 187.6; with qibla
        // 10 and heading 170, -160 + 360 gives 200.
        ivArrow.setRotation((float) ((qibla - heading + 360) % 360));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Low or unreliable accuracy asks the user to calibrate; any better value returns to the
        // hold-flat hint.
        tvSensor.setText(accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW ? R.string.shell_calibrate_compass : R.string.shell_hold_flat);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
