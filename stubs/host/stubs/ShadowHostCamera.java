// Part of the host (a stand-in for the phone): Robolectric's camera, remembering the camera the app
// opened last, so that the host can send it preview frames.
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera
{
    public static Camera s_last;

    @Implementation
    protected static Camera open(int cameraId)
    {
        s_last = ShadowCamera.open(cameraId);
        return s_last;
    }
}
