/*
 * Stand-in for the hosting page's JavaScript, as a browser's Java plug-in hands it to an applet
 * (netscape.javascript.JSObject). Only what the applets call: getWindow(Applet), eval(String) and
 * getMember(String). eval does what the activity pages' functions do:
 *  - doLMSSetValue("key", value) keeps the value and doLMSGetValue("key") returns it ("" when none
 *    was kept): a stand-in for the SCORM 1.2 LMS behind the page, for as long as the host runs;
 *  - recarga() reloads the page: the host starts a new instance of the applet in its window;
 *  - iniciaActividade(), actualizaInfoAct(points, attempts, "state") and avanza() are only printed,
 *    as the page's progress panel and its link to the next activity would show them.
 * Every call received is printed on standard output, one line each.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppletHost;

public class JSObject {

    private static final Map<String, String> valoresLMS = new HashMap<>();

    private final Applet applet;

    private JSObject(Applet applet) {
        this.applet = applet;
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject(applet);
    }

    /** document and document.location: their members are not read, only fetched. */
    public Object getMember(String membro) {
        // Any name gives a new window object here, where a browser returns the named member's
        // value.
        return new JSObject(applet);
    }

    public Object eval(String chamada) {
        System.out.println("JS " + chamada);
        String s = chamada.trim();
        int abre = s.indexOf('(');
        if (abre < 0 || !s.endsWith(")")) {
            return null;
        }
        String funcion = s.substring(0, abre).trim();
        List<String> args = argumentos(s.substring(abre + 1, s.length() - 1));
        synchronized (valoresLMS) {
            if (funcion.equals("doLMSSetValue") && args.size() == 2) {
                valoresLMS.put(args.get(0), args.get(1));
                return "true";
            }
            if (funcion.equals("doLMSGetValue") && args.size() == 1) {
                return valoresLMS.getOrDefault(args.get(0), "");
            }
        }
        if (funcion.equals("recarga")) {
            AppletHost.recarga(applet);
        }
        return null;
    }

    /** The arguments of a call: split at the commas outside quotes, trimmed, quotes taken off. */
    private static List<String> argumentos(String lista) {
        List<String> args = new ArrayList<>();
        if (lista.trim().isEmpty()) {
            return args;
        }
        boolean entreCominas = false;
        int desde = 0;
        for (int i = 0; i <= lista.length(); i++) {
            if (i == lista.length() || (lista.charAt(i) == ',' && !entreCominas)) {
                String arg = lista.substring(desde, i).trim();
                if (arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"")) {
                    arg = arg.substring(1, arg.length() - 1);
                }
                args.add(arg);
                desde = i + 1;
            } else if (lista.charAt(i) == '"') {
                entreCominas = !entreCominas;
            }
        }
        return args;
    }
}
