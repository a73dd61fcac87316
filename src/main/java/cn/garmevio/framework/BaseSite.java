package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Makes a page and keeps what it was opened with. Framework keeps the sites in its layer lists, so
 * a page can be rebuilt from its site.
 */
public abstract class BaseSite
{
    public int m_id;
    public HashMap<String, Object> m_inParams;
    /**
     * The page's own values that must outlive a rebuild of the page.
     */
    public HashMap<String, Object> m_myParams = new HashMap<String, Object>();

    public BaseSite(int id)
    {
        m_id = id;
    }

    public abstract IPage MakePage(Context context);

    public static BaseSite MakeSite(Class<? extends BaseSite> cls)
    {
        try
        {
            return cls.newInstance();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
