/*
 * Stand-in for a web browser's Java plug-in: the applet host. It runs one applet the way the
 * plug-in does: the applet gets its AppletStub and AppletContext, is added hidden to a window,
 * init() runs, then it is shown and start() runs; stop() and destroy() when the window closes.
 * The applet starts at the size a page's applet tag gives it, 700 by 350 (the applets' own
 * default screen), and the window takes the size the applet asks for with resize(). Code base and
 * document base are the folder of the parametros.cfg the applet reads; images and sounds load
 * from there with the JDK's own loaders. showDocument and showStatus print what they are asked;
 * getParameter returns null. recarga() of the page's JavaScript (netscape.javascript.JSObject)
 * reloads the applet here.
 *
 * Start: java --limit-modules java.se -cp stubs/target/classes:NNN_part/target/classes host.AppletHost ClassName
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {

    private static final Dimension TAMANO_NA_PAXINA = new Dimension(700, 350);

    private static final Map<Applet, AppletHost> hospedes = Collections.synchronizedMap(new HashMap<>());

    private final JFrame xanela;
    private final URL base;
    private volatile Applet applet;
    private volatile boolean activo;
    private boolean pechado;

    public static void main(String[] args) throws Exception {
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        AppletHost host = abre(applet);
        host.xanela.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.pecha();
                System.exit(0);
            }
        });
    }

    /** Opens the applet in a new window, as a page holding it does. */
    public static AppletHost abre(Applet applet) {
        AppletHost host = new AppletHost(applet.getClass());
        host.carga(applet);
        return host;
    }

    /** The page's recarga(): the applet's host runs a new instance of its class in the same window. */
    public static void recarga(Applet applet) {
        AppletHost host = hospedes.get(applet);
        if (host != null && host.applet == applet) {
            new Thread(() -> host.recarga(), "recarga").start();
        }
    }

    private AppletHost(Class<?> clase) {
        URL cfg = clase.getResource("parametros.cfg");
        try {
            base = cfg != null ? new URL(cfg, ".") : new File(".").toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        xanela = new JFrame(clase.getName());
        xanela.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    public Applet getApplet() {
        return applet;
    }

    /** The page goes away: stop() and destroy(), then the window closes. */
    public synchronized void pecha() {
        pechado = true;
        descarga();
        enFiaDeEventos(xanela::dispose);
    }

    private synchronized void carga(Applet novo) {
        applet = novo;
        hospedes.put(novo, this);
        novo.setStub(this);
        enFiaDeEventos(() -> {
            novo.setSize(TAMANO_NA_PAXINA);
            novo.setPreferredSize(TAMANO_NA_PAXINA);
            novo.setVisible(false);
            xanela.getContentPane().add(novo);
            xanela.addNotify();
        });
        novo.init();
        enFiaDeEventos(() -> {
            novo.setVisible(true);
            xanela.pack();
            xanela.setVisible(true);
        });
        activo = true;
        novo.start();
    }

    private synchronized void descarga() {
        Applet vello = applet;
        activo = false;
        vello.stop();
        vello.destroy();
        enFiaDeEventos(() -> xanela.getContentPane().remove(vello));
        hospedes.remove(vello);
    }

    /** Changes to the window run on the event thread, so that no paint meets them half done. */
    private static void enFiaDeEventos(Runnable cambio) {
        if (EventQueue.isDispatchThread()) {
            cambio.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(cambio);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void recarga() {
        if (pechado) {
            return;
        }
        try {
            Constructor<? extends Applet> construtor = applet.getClass().getDeclaredConstructor();
            construtor.setAccessible(true);
            descarga();
            carga(construtor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // AppletStub

    public boolean isActive() {
        return activo;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    /**
     * Always null, where a browser's plug-in returns the value of the applet tag's param of that
     * name.
     */
    public String getParameter(String nome) {
        return null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int ancho, int alto) {
        Applet redimensionado = applet;
        enFiaDeEventos(() -> {
            redimensionado.setPreferredSize(new Dimension(ancho, alto));
            xanela.pack();
        });
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    /** Loaded before it is handed on, as a page's pictures are by the time its applet paints. */
    public Image getImage(URL url) {
        return new ImageIcon(url).getImage();
    }

    /**
     * Always null, where a plug-in returns the applet of that name on the same page.
     */
    public Applet getApplet(String nome) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * Only prints the URL and target, where a browser would load the document there.
     */
    public void showDocument(URL url, String destino) {
        System.out.println("showDocument " + url + " " + destino);
    }

    public void showStatus(String estado) {
        System.out.println("showStatus " + estado);
    }

    public void setStream(String clave, InputStream fluxo) {
    }

    /**
     * Always null, since setStream keeps nothing, where a plug-in returns the stream set under
     * that key.
     */
    public InputStream getStream(String clave) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
