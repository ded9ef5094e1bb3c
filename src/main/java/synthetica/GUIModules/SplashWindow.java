/*
 * Shows an undecorated window centred on the screen with a splash image, a message line and a
 * moving blue bar, animated by its own thread. The thread rebuilds an offscreen buffer under
 * bufferLock and paints it at once. paint draws the same buffer under the same lock, so a frame is
 * never drawn while it is half built. stop interrupts the thread, which ends its loop.
 */
package synthetica.GUIModules;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JWindow;

public class SplashWindow extends JWindow implements Runnable
{
    private Thread runner;
    private java.awt.Image splashIm;
    private StringBuffer Message;//a string to display in message bar, e.g. "Loading"
    private java.awt.Image Buffer;
    private java.awt.Graphics gBuffer;
    private final Object bufferLock = new Object();
    private int animationStep;
    /**
     * These sizes set the window, the buffer and the drawing area; the image is drawn at the
     * origin and clipped to them.
     */
    private int width = 511;//width and height are the dimension of the image file as splashIm
    private int height = 446;
    private int bottomLineHeigth = 5; // message line displayed at (20, height-bottomLineHeigth)

    public SplashWindow(java.awt.Frame parent, java.awt.Image splashIm, boolean isApplet)
    {
        super(parent);
        if (isApplet)
        {
            // In an applet the message baseline sits 28 pixels above the bottom instead of 5.
            bottomLineHeigth = 28;
        }
        this.splashIm = splashIm;
        setSize(width, height);
        animationStep = 0;
        java.awt.Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Rectangle winDim = getBounds();
        // Centres the window by halving the difference between screen and window sizes.
        setLocation((screenDim.width - winDim.width) / 2,
                (screenDim.height - winDim.height) / 2);
        setVisible(true);
        toFront();
        setMessage("Loading");//********need to externalize this to an appropriate location
        start();
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        // Creating the image needs a native peer, which exists only from addNotify; setVisible in
        // the constructor triggers it before start launches the thread.
        Buffer = createImage(width, height);
        gBuffer = Buffer.getGraphics();
    }

    //building the buffer image
    public void buildBuffer()
    {
        // With no image the buffer is not redrawn, so paint keeps showing the last frame.
        if (splashIm != null)
        {
            gBuffer.setColor(Color.white);
            gBuffer.fillRect(0, 0, width, height);
            gBuffer.drawImage(splashIm, 0, 0, this);
            drawAnimation();

            gBuffer.setColor(Color.white);//***********white for the color of the text messages. This may need to be changed for diff images
            gBuffer.drawString(Message.toString(), 20, height - bottomLineHeigth);
        }
    }

    public void drawAnimation()
    {
        if (gBuffer == null)
        {
            return;
        }

        if (animationStep < 0)
        {
            // Wraps a step that went below zero back to width - 1.
            animationStep = width - 1;
        }

        for (int i = 0; i < width; i++)
        {
            // Blue cycles through 256 shades every 400 pixels of step + i; with step 0, i = 200
            // gives 128. As the step drops by 8 each frame, the pattern moves 8 pixels right.
            int thisColor = (int) ((animationStep + i) / 400.0 * 256.0);
            while (thisColor > 255)
            {
                thisColor -= 256;
            }

            while (thisColor < 0)
            {
                thisColor += 256;
            }

            gBuffer.setColor(new java.awt.Color(0, 0, thisColor));
            // Each line spans from 11 pixels above to 5 pixels below the message baseline.
            gBuffer.drawLine(i, height - (bottomLineHeigth + 11), i, height - (bottomLineHeigth - 5));
        }
    }

    @Override
    public void paint(java.awt.Graphics g)
    {
        if (Buffer != null && g != null)
        {
            synchronized (bufferLock)
            {
                g.drawImage(Buffer, 0, 0, this);
            }
        }
    }

    public void setMessage(String message)
    {
        Message = new StringBuffer(message);
    }

    public void start()
    {
        runner = new Thread(this);
        runner.start();
    }

    public void stop()
    {
        runner.interrupt();
        runner = null;
    }

    @Override
    public void run()
    {
        try
        {
            // The loop ends when an interrupt is seen here, or when it arrives during sleep and
            // the exception is caught.
            while (!Thread.interrupted())
            {
                synchronized (bufferLock)
                {
                    buildBuffer();
                }
                java.awt.Graphics g = this.getGraphics();
                paint(g);
                if (g != null)
                {
                    g.dispose();
                }
                // 8 pixels per frame with a 5 ms pause between frames.
                animationStep -= 8;
                Thread.sleep(5);
            }
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Calls stop() only if the animation thread is still set, because runner is null once stopped.
     */
    @Override
    protected void finalize()
    {
        if (runner != null)
        {
            stop();
        }
        splashIm.flush();
        splashIm = null;
        Buffer.flush();
        Buffer = null;
    }
}
