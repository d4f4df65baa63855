import java.applet.Applet;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.rules.ExternalResource;

import host.AppletHost;
import netscape.javascript.JSObject;

/**
 * The tests' side of the host: opens applets as the start does, plays them with real events on
 * the event thread, waits for their frames and reads what the page received (printed by the
 * JSObject stand-in). As a JUnit rule it clears the LMS before each test and closes its windows
 * after it.
 */
public class Proba extends ExternalResource {

    private static final ByteArrayOutputStream saida = new ByteArrayOutputStream();
    private static final List<Throwable> erros = Collections.synchronizedList(new ArrayList<>());
    static {
        // ThreadDeath ends a thread stopped on purpose, and the JDK keeps it quiet too.
        Thread.setDefaultUncaughtExceptionHandler((fio, erro) -> {
            if (!(erro instanceof ThreadDeath)) {
                erros.add(erro);
                erro.printStackTrace();
            }
        });
        PrintStream consola = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                consola.write(b);
                synchronized (saida) { saida.write(b); }
            }
        }, true));
    }

    private final List<AppletHost> hosts = new ArrayList<>();

    protected void before() {
        for (String clave : new String[] {"lesson_status", "lesson_location", "score.raw"}) {
            JSObject.getWindow(null).eval("doLMSSetValue(\"cmi.core." + clave + "\", \"\")");
        }
        synchronized (saida) { saida.reset(); }
        erros.clear();
    }

    /** Closes the test's windows; an exception that reached no handler fails the test. */
    protected void after() {
        for (AppletHost host : hosts) {
            host.pecha();
        }
        if (!erros.isEmpty()) {
            throw new AssertionError("uncaught exception", erros.get(0));
        }
    }

    /** Opens the applet in the host, as the README's start does, and waits for its first frames. */
    public <T extends Applet> T abre(T applet) {
        hosts.add(AppletHost.abre(applet));
        espera(300);
        return applet;
    }

    /** The applet that the host runs now (a new one after recarga()). */
    public Applet actual() {
        return hosts.get(hosts.size() - 1).getApplet();
    }

    /** Everything printed since the test began. */
    public String saida() {
        synchronized (saida) { return saida.toString(); }
    }

    /** Waits for the condition, then for the event thread to end the frame that met it. */
    public void agarda(String que, BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                Assert.fail("not reached in 20 s: " + que);
            }
            espera(50);
        }
        fai(() -> { });
    }

    /** Waits until the page has received the call. */
    public void agardaJS(String chamada) {
        agarda(chamada, () -> saida().contains("JS " + chamada));
    }

    public void espera(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void preme(Component c, int x, int y) {
        rato(c, x, y, MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    public void premeDereito(Component c, int x, int y) {
        rato(c, x, y, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    public void move(Component c, int x, int y) {
        rato(c, x, y, MouseEvent.NOBUTTON, MouseEvent.MOUSE_MOVED);
    }

    /** Presses at the first point, drags to the second and releases there. */
    public void arrastra(Component c, int x1, int y1, int x2, int y2) {
        rato(c, x1, y1, MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED);
        rato(c, (x1 + x2) / 2, (y1 + y2) / 2, MouseEvent.BUTTON1, MouseEvent.MOUSE_DRAGGED);
        rato(c, x2, y2, MouseEvent.BUTTON1, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
    }

    private void rato(Component c, int x, int y, int boton, int... tipos) {
        int mascara = boton == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
                : boton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK | InputEvent.META_DOWN_MASK : 0;
        for (int tipo : tipos) {
            int mods = tipo == MouseEvent.MOUSE_RELEASED || tipo == MouseEvent.MOUSE_CLICKED ? mascara & InputEvent.META_DOWN_MASK : mascara;
            enviaEvento(c, new MouseEvent(c, tipo, System.currentTimeMillis(), mods, x, y, 1, false, boton));
        }
    }

    /** Types the text into the component, a key event for each character. */
    public void teclea(Component c, String texto) {
        for (char ch : texto.toCharArray()) {
            enviaEvento(c, new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    public void tecla(Component c, int codigo, char ch) {
        enviaEvento(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, ch));
        enviaEvento(c, new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, codigo, ch));
    }

    public void enviaEvento(Component c, java.awt.AWTEvent evento) {
        fai(() -> c.dispatchEvent(evento));
    }

    /** Runs what a user's gesture does on the event thread, as Swing does it. */
    public void fai(Runnable accion) {
        try {
            SwingUtilities.invokeAndWait(accion);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value the LMS stand-in keeps for cmi.core.clave. */
    public String lms(String clave) {
        return JSObject.getWindow(null).eval("doLMSGetValue(\"cmi.core." + clave + "\")").toString();
    }

    /**
     * Runs the clock out: one second is left now, and again whenever a slow frame let the 0 go by,
     * until the game leaves play.
     */
    public void remataTempo(IntSupplier restante, Runnable unSegundo, BooleanSupplier xogando) {
        fai(unSegundo);
        agarda("time-out", () -> {
            if (xogando.getAsBoolean() && restante.getAsInt() < 0) {
                fai(unSegundo);
            }
            return !xogando.getAsBoolean();
        });
    }

    /** Reads what the applet shows on the event thread, between two of its frames. */
    @SuppressWarnings("unchecked")
    public <T> T le(Supplier<T> lectura) {
        Object[] valor = new Object[1];
        fai(() -> valor[0] = lectura.get());
        return (T) valor[0];
    }

    /** Keeps a value in the LMS stand-in, as a lesson opened before would have left it. */
    public void lms(String clave, String valor) {
        JSObject.getWindow(null).eval("doLMSSetValue(\"cmi.core." + clave + "\", \"" + valor + "\")");
    }
}
