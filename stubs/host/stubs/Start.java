// The start: runs the app's MainActivity under Robolectric (the host) with native graphics, then
// the user steps given in -Dsteps (or as arguments); after each step it prints the top page and its texts and
// writes a screenshot to target/start/. See README.
package stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    public static void main(String[] args)
    {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if(args.length > 0)
        {
            System.setProperty("steps", String.join(" ", args));
        }
        Result r = new JUnitCore().run(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        Host host = new Host();
        host.launch();
        System.out.println("start: " + host.report());
        host.screenshot(new File("target/start/0-start.png"));
        String steps = System.getProperty("steps", "").trim();
        String[] list = steps.isEmpty() ? new String[0] : steps.split("\\s+");
        for(int i = 0; i < list.length; i++)
        {
            host.step(list[i]);
            System.out.println(list[i] + ": " + host.report());
            host.screenshot(new File("target/start/" + (i + 1) + "-" + list[i].replaceAll("[^A-Za-z0-9]+", "_") + ".png"));
        }
    }
}
