/*
 * Stand-in for the legacy torch helper camera.flash.legacy.torch.Flashlight (not the real library).
 * The real one drives the old Camera API's flash on devices before Android 6; callers use it only
 * below API 23 and this app runs at API 23 and up (CameraManager.setTorchMode there), and a JVM has
 * no flash. So init/turnOn/turnOff do nothing.
 */
package camera.flash.legacy.torch;

import android.content.Context;

public final class Flashlight {
    private static final Flashlight INSTANCE = new Flashlight();

    private Flashlight() {
    }

    public static Flashlight getInstance() {
        return INSTANCE;
    }

    /** Would open the camera: no flash on this JVM. */
    public void init(Context context) {
    }

    /** Would light the flash: no flash on this JVM. */
    public void turnOn() {
    }

    /** Would put out the flash: no flash on this JVM. */
    public void turnOff() {
    }
}
