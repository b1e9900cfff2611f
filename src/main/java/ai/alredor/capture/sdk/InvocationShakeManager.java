/*
 * Turns accelerometer readings into a shake signal. invocationSensor stores the callback and
 * registers this object at SENSOR_DELAY_UI. onSensorChanged counts strong readings that arrive
 * less than MAX_PAUSE_BETWEEN_DIRECTION_CHANGE apart. Once MIN_DIRECTION_CHANGE are counted within
 * MAX_TOTAL_DURATION_OF_SHAKE of the first, it fires the callback and resets the shared fields.
 * invocationSensor must run first, since the callback is invoked without a null check.
 */
package ai.alredor.capture.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class InvocationShakeManager implements SensorEventListener {
    private SensorCallback sensorCallback;
    private long firstDirectionChangeTime = 0;
    private long lastDirectionChangeTime;
    private int directionChangeCount = 0;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    protected interface SensorCallback{
        void onSensorChanged();
    }

    protected void invocationSensor(SensorCallback callback) {
        this.sensorCallback = callback;
        SensorManager sensorManager =
                (SensorManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Compares the sum of the three axes with the sum at the last counted reading; from a
        // zeroed state a reading of (15, 5, 3) gives 23, above MIN_FORCE of 20.
        float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
        if (totalMovement > ShakeManagerConstant.MIN_FORCE) {
            long now = System.currentTimeMillis();
            // store first movement time
            storeFirstMovement(now);
            // On the first strong reading storeFirstMovement has just set lastDirectionChangeTime
            // to now, so the gap is 0 and the reading counts.
            long timeSinceLastDirectionChangeMs = now - lastDirectionChangeTime;
            if (timeSinceLastDirectionChangeMs < ShakeManagerConstant.MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) {
                // it is a movement !
                lastDirectionChangeTime = now;
                directionChangeCount++;
                // The baseline moves only on counted readings and returns to zero on reset.
                lastX = x;
                lastY = y;
                lastZ = z;
                // check if it is already a shake
                if (directionChangeCount >= ShakeManagerConstant.MIN_DIRECTION_CHANGE) {
                    checkTotalDuration(now);
                }
            } else {
                // it's not a shake
                resetShakeParameters();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    private void resetShakeParameters() {
        firstDirectionChangeTime = 0;
        lastDirectionChangeTime = 0;
        directionChangeCount = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    private void storeFirstMovement(long now) {
        // store first movement time
        if (firstDirectionChangeTime == 0) {
            firstDirectionChangeTime = now;
            lastDirectionChangeTime = now;
        }
    }

    private void checkTotalDuration(long now) {
        // If 600 ms or more has passed, nothing resets here. The count stays at 3 or above, and
        // each further counted reading repeats this check against the same start time until a
        // pause of 200 ms or more resets everything.
        long totalDuration = now - firstDirectionChangeTime;
        if (totalDuration < ShakeManagerConstant.MAX_TOTAL_DURATION_OF_SHAKE) {
            // it is a shake !
            sensorCallback.onSensorChanged();
            resetShakeParameters();
        }
    }
}
