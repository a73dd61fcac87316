/*
 * Two switches: live beautifying, on by default, and camera sound, off. SettingInfoMgr reads and
 * writes the fields directly.
 */
package cn.garmevio.setting;

/**
 * The user's settings.
 */
public class SettingInfo
{
    protected boolean m_actualBeauty = true;
    protected boolean m_cameraSound = false;

    public boolean GetActualBeautyState()
    {
        return m_actualBeauty;
    }

    public void SetActualBeautyState(boolean state)
    {
        m_actualBeauty = state;
    }

    public boolean GetCameraSoundState()
    {
        return m_cameraSound;
    }
}
