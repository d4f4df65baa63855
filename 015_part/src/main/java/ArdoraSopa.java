/*
 * Runs a word-search puzzle with an optional countdown as a browser applet. cargaParametros reads
 * colours, sizes, texts, timer rules, words, definitions and media names from the bundled
 * parametros.cfg, and init builds the grid (Parrilla) and word list (Lista) from those values, so
 * it must run first. A low-priority thread repaints every 200 ms, and update draws into an
 * off-screen image while acting as a state machine on modoXogo, counting retardo frames down
 * between play, success, timeout, solution and summary. Mouse handlers drive grid selection,
 * found-word counting and the media buttons. Results go to the hosting page by JSObject, through
 * SCORM doLMSSetValue calls and page functions.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import netscape.javascript.JSObject;

public class ArdoraSopa extends Applet implements Runnable {
    
    
    // --------------------------------- //
    // -- SCORM VARS ------------------- //

    boolean ActScorm = false;
    /**
     * Points added to puntuacionTotal for each word found in mouseUp; read from the SumaPun line.
     */
    double sumaScorm = 0.0;
    /**
     * Read from the QuitaPun line of the configuration.
     */
    double quitaScorm = 0.0;
    /**
     * Score sent to the LMS as cmi.core.score.raw on every repaint while ActScorm is on; values of
     * -1 or below are not sent.
     */
    double puntuacionTotal = 0.0;

    /**
     * Cleared when FacerSiFeita has '1' at column 26; when false, an attempt already stored as
     * completed is shown again with its stored score instead of starting from zero.
     */
    boolean facerSiFeitaScorm = true;
    /**
     * When cleared (SCORMBen_ptos '1'), a successful finish replaces the accumulated score with
     * benPuntuaScorm before it is reported.
     */
    boolean benPtosScorm = true;
    double benPuntuaScorm = 0.0;
    /**
     * Same rule as facerSiFeitaScorm, applied to an attempt stored as failed.
     */
    boolean facerSiErroScorm = true;
    /**
     * When cleared (SCORMMal_ptos '1'), a timeout sets the score to zero before it is reported.
     */
    boolean malPtosScorm = true;
    /**
     * Holds the argument text of the next doLMSSetValue or doLMSGetValue call built for the page
     * script.
     */
    String fun;
    
    // --------------------------------- //
    // -- ESTADO ACTUAL ---------------- //
    
    String estado = "";

    // The thread that drives the game loop.
    Thread loopThread;

    /**
     * Each repaint is one frame, so retardo counts convert to time at this rate: 30 frames are
     * about six seconds.
     */
    static final int DELAY = 200; // Milliseconds between screen/model updates.

    // Constants that represent game states.
    static final int INIT = 1;
    /**
     * gameState is PLAY while grid selection is accepted; endGame moves it to OVER, which makes
     * the mouse handlers ignore the grid.
     */
    static final int PLAY = 2;
    static final int OVER = 3;
    /**
     * Width and height used to centre messages; update overwrites them with the applet size
     * whenever it creates the off-screen buffer.
     */
    int anchoPantalla = 700;
    int altoPantalla = 350;
    // Preferred dimensions of grid.
    int gridRows = 15;
    /**
     * gridRows and gridCols are replaced by the TamanoX and TamanoY lines before init builds the
     * grid.
     */
    int gridCols = 15;
    /**
     * Cell size in pixels; init recomputes it as tamaFonteAct + 8.
     */
    int gridSize = 20;

    // Files containing words for game.
    Vector files = new Vector();

    // Words being used for game.
    static Vector words;

    static int tipoXogo = 0; // 0 palabras, 1 definicions, 2 sen texto
    /**
     * True when PanelTempo is '1': the countdown clock is drawn and the timeout states can be
     * reached.
     */
    static boolean controloTempo;
    /**
     * Seconds left in the countdown; update recomputes it every play frame from tempoXogo minus
     * the elapsed seconds.
     */
    static int tempo = 360;
    static int profundidade = 30;
    static String Etempo;
    static String Epalabras;
    static String Edefinicions;
    /**
     * Chosen by PanelOpcionTempo: on timeout 0 ends with a message and a redirect, 1 shows a
     * message and restarts the clock, 2 reveals the solution first.
     */
    static int modoTempo;
    Font scrnFont;
    Font bttnFont;
    Font gridFont;
    Font listFont;
    /**
     * Grid drawn and hit-tested for drag selection; its select, startX/startY and endX/endY fields
     * are driven by the mouse handlers.
     */
    Parrilla grid;
    /**
     * Word list panel placed to the right of the grid.
     */
    Lista list;
    /**
     * Index into files of the next word file; setWords wraps it to zero when it runs past the end.
     */
    int fileNum;
    int gap = 4;
    int gameState;
    int scroll;
    /**
     * Words found so far; the game is won once it reaches words.size().
     */
    int count;
    long startTime;
    Dimension offDimension;
    /**
     * Off-screen image that update draws into and then copies to the screen in one call; states
     * other than play do not clear it, so their messages appear over the last game frame.
     */
    Image offImage;
    Graphics offGraphics;
    /**
     * Definitions parsed from PanelPuntos, in the same order as words; the array holds at most 15
     * entries.
     */
    static String[] definicions;

    // Cores
    int fondoR;
    int fondoG;
    int fondoB;
    
    int seleccionR;
    int seleccionG;
    int seleccionB;
    
    int botonR;
    int botonG;
    int botonB;
    
    int fonteR;
    int fonteG;
    int fonteB;
    
    /**
     * Colours built by cargaParametros from the R, G and B values, or set to defaults when no
     * FondoR line is present; being static, they are shared by every instance.
     */
    static Color colorFondo;
    static Color colorSeleccion;
    static Color colorBoton;
    static Color colorFonte;

    // Parmetros de operacin
    int rematarIntentos;
    /**
     * Full countdown length in seconds, kept so the clock arc can be scaled and mode 1 can restart
     * from it.
     */
    int tempoInicial;
    /**
     * Seconds added to horaInicio for each word found, which lowers the elapsed time and so gives
     * that many seconds back.
     */
    int bonificacion;
    int modoIntentos;

    /**
     * Cell font size, 10 + 2 × the digit in tamaAct; pintaMensaxe later overwrites it with
     * tamaFonteMen.
     */
    int tamaFonteAct; // tamao de fonte es necesario para tamao celda
    int tamaFonteMen = 16;

    /**
     * Texts read from the configuration; an empty Ecorrecto or EtempoKO makes the matching end
     * state skip its message and finish at once.
     */
    String Ecorrecto;
    String EtempoKO;
    String EintentosMen;
    String Eintentos;
    String frase1;
    String frase2;
    String frase3;
    String Eresumo;

    String Merro1;
    String Merro2;
    String Merro3;

    /**
     * When true, a win shows the elapsed-time summary (state 3) before redirecting.
     */
    boolean porResumo = false;
    
    int ModoSolucion;
    int maxIntentos;
    int sistemaSolucion = 0;
    /**
     * Targets opened by lanzaURL after a win or a timeout; the destino fields below pick the
     * window: 0 new, 1 same, 2 parent.
     */
    String urlFelicitacion;
    String urlTempo;

    int destinoFelicitacion;
    int destinoTempo;

    /**
     * Left x of the countdown clock panel, set in init as aPantalla + 10.
     */
    static int marxeD = 0;
    /**
     * Starts at 500, which matches no branch of update, so only the start panel is drawn until
     * cargaParametros or the start click sets 0.
     */
    int modoXogo = 500; // estados:
                        // 0 xogo en execucin
                        // 1 mensaxe de exito ao final
                        // 3 resumo
                        // 4 solucion tras fin de tempo
                        // 5 fin de tempo con reinicio
                        // 6 fin de tempo
                        // 99 saida definitiva
    int retardo = 0; // pinturas que faltan para pasar ao seguinte estado
    /**
     * Creation time in milliseconds; on a win with summary it is replaced by the elapsed
     * milliseconds, which pintaResumen shows.
     */
    double tempoInicio = System.currentTimeMillis();

    // Multimedia
    static boolean porSon = false;

    /**
     * porSon and porImaxe turn on the sound and image buttons drawn by pintaMultimedia.
     */
    static boolean porImaxe = false;

    /**
     * Media file names per word, relative to the code base; the "-" placeholder has length 1 and
     * is skipped by pintaMultimedia's length > 1 test.
     */
    static String[] listaSon;
    static String[] listaImaxe;
    static int[][] coorSon; // posicion dos botons de son
    static int[][] coorImaxe; // posicion dos botons de imaxe
    static int encimaSon = -1; // Indica o control que esta baixo o rato
    static int encimaImaxe = -1; // Solo se amosa se esta encima
    static int tamaFonteEnu = 12; // tamao da fonte do enunciado
    static int inicioTexto = 0; // x onde comeza o texto despregado

    static String comodin = "naDeNa";
    /**
     * Hand cursor over a media button, default cursor elsewhere.
     */
    protected final static Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
    protected final static Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Clips loaded from listaSon, at the same index as their word.
     */
    AudioClip[] sons;
    /**
     * True after a click on an image button; the next mouse move clears it.
     */
    boolean desplegaImaxe = false;
    String etiquetaComenzar;
    String felicitacionAudio = "";
    String tempoAudio = "";
    /**
     * Frames a final message stays on screen, read from TempoMensa; with DELAY 200 the default 30
     * is about six seconds.
     */
    int esperaMensaxe = 30;

    /**
     * Width figure from PantaX less 10; init takes another 100 off it when the clock is shown.
     */
    static int aPantalla = 0;
    
    Image Ima01;
    /**
     * ponInicio 0 keeps the start panel up and the clock stopped until mouseDown receives the
     * first click.
     */
    int ponInicio = 0; // 0 agarda un clic para comezar
    /**
     * 1 when EComenzar asks for a start click; it only matters when controloTempo is on.
     */
    int botonComenzar = 0; // Desactivado por defecto.
    /**
     * Last modoXogo seen by actualizaInformacion, so the page is told only about changes.
     */
    int modoXogoAntiguo = 0;
    /**
     * Read from AutoAvaliacion; when true, the page's iniciaActividade and actualizaInfoAct
     * functions are called.
     */
    boolean haiAvaliacion = false;
    /**
     * Seconds since midnight at which the countdown started, from dameSegundos; moved forward by
     * each bonus.
     */
    int horaInicio;
    /**
     * Total countdown length in seconds, copied from TempoInicial; elapsed time is subtracted from
     * it to get tempo.
     */
    static int tempoXogo = 0;
    
    
    // ============================================================ //
    // ====================== ESTENDEMOS O INIT =================== //
    
    
    public void init() { 
        
        // The clock reference is taken now and taken again on the start click when one is
        // required.
        horaInicio = dameSegundos();
        destinoFelicitacion = 0;
        destinoTempo = 0;
        // Arrays for up to 15 words; cargaParametros fills them, so they must exist before it is
        // called.
        definicions = new String[15];
        
    	// The configuration file is the only word file registered here; setWords cycles through
    	// this list.
    	try {
            files.addElement("parametros.cfg");
    	} catch (Exception e) { }
            
            

        // Graphics of the applet itself, used only to measure the list font for layout.
        Graphics g = getGraphics();
        Dimension d = getSize();
        
        // words is static, so a new Vector is made on each init before the configuration adds its
        // Palabra entries.
        words = new Vector();
        words.removeAllElements();

        listaSon = new String[15];
        listaImaxe = new String[15];
        coorImaxe = new int[15][2]; // x,y
        coorSon = new int[15][2]; // x,y
        sons = new AudioClip[15];
        // Each slot starts with a "-" name and -1 coordinates, so pintaMultimedia skips it and no
        // pointer position can hit it until those values are replaced.
        for (int n=0;n<15;n++) {
            listaSon[n] = "-";
            listaImaxe[n] = "-";
            coorSon[n][0] = -1;
            coorSon[n][1] = -1;
            coorImaxe[n][0] = -1;
            coorImaxe[n][1] = -1;
        }

        // Reads the configuration first, since the font sizes, colours, grid size and timer flag
        // used below all come from it.
        cargaParametros();
        
        // Se hai control de tempo, reducimos aPantalla. The clock stands in the space taken off.
        if (controloTempo){
            // Example: PantaX 700 gives aPantalla 690, then 590 here, and the clock panel starts
            // at x = 600.
            aPantalla = aPantalla - 100;
            marxeD = aPantalla + 10;
        }
        
        // Example: tamaAct digit 3 gives a 16 point font and 24 pixel cells.
        gridSize = tamaFonteAct + 8;

        // inciamos elementos da pantalla, fontes
        gridFont = new Font("Arial", Font.PLAIN, tamaFonteAct);
        grid = new Parrilla(gridRows, gridCols, gridSize, gridFont);
        grid.setColors(colorFonte, colorFondo, colorFonte, colorBoton,
                    colorSeleccion);
        grid.clear();
        g.setFont(listFont);
        FontMetrics fm = g.getFontMetrics();
        // The list takes the width left to the right of the grid after a gap, and the grid's
        // height less two font-line bands; it is placed one band below the grid's top.
        list = new Lista(d.width - (grid.x + grid.width + gap),
                         grid.height - 2 * (fm.getHeight() + gap), listFont);
        list.x = grid.x + grid.width + gap;
        list.y = grid.y + fm.getHeight() + gap;
        list.setColors(colorFonte, colorFondo, colorFonte, colorBoton);

        g.setFont(bttnFont);
        int left = list.width;
        int bottom = fm.getHeight();
        // Start at the first word file with the list scrolled to the top.
        fileNum = 0;
        scroll = 0;

        grid.cubrir();

        // endGame followed by initGame leaves gameState at PLAY once setup ends.
        endGame();
        gameState = INIT;
            
        
        if (haiAvaliacion) {
            // Avisa a paxina do comezo da actividade
            JSObject win = JSObject.getWindow(this);
            // Tells the hosting page the activity has begun, through a JavaScript function the
            // page must define.
            win.eval("iniciaActividade()");
        }    

        initGame();
        
        // Carga o progreso rexistrado no LMS.
        if (ActScorm) {
            JSObject win = JSObject.getWindow(this);    
            // Clears cmi.core.exit before reading the stored lesson state.
            fun = "\"cmi.core.exit\", \"\"";
            win.eval("doLMSSetValue(" + fun + ")");
                
            // A stored "completed" status either restores the stored score and jumps straight to
            // success state 1, or resets the score to zero so the activity is played again.
            if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")")
                   .toString().equals("completed")) { 
                if (!facerSiFeitaScorm) {
                    // hai resultado...
                    fun = "\"cmi.core.score.raw\"";
                    // The stored raw score must parse as a double, or parseDouble throws.
                    puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                    modoXogo = 1;  
                } else {
                    puntuacionTotal = 0.0;
                    fun = "\"cmi.core.score.raw\", 0";
                    win.eval("doLMSSetValue(" + fun + ")");
                }

            } else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")")
                   .toString().equals("failed")) { 
                // Agora ha dous posibilidades: que fra falla por erro ou por tempo
                if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")")
                   .toString().equals("time")) { 
                    // caducou o tempo
                    if (!facerSiErroScorm) {
                        // hai resultado...
                        fun = "\"cmi.core.score.raw\"";
                        // A failure stored with lesson_location "time" resumes in the
                        // timeout-with-redirect state 6 when facerSiErroScorm is false.
                        puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                        modoXogo = 6;  
                    } else {
                        puntuacionTotal = 0.0;
                        fun = "\"cmi.core.score.raw\", 0";
                        win.eval("doLMSSetValue(" + fun + ")");
                    }
                } else {
                    if (!facerSiErroScorm) {
                        // hai resultado...
                        fun = "\"cmi.core.score.raw\"";
                        // Any other stored failure resumes in success state 1 with the stored
                        // score.
                        puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                        int marcaFin = 999;
                        retardo = 0;  
                        modoXogo = 1;  
                    } else {
                        puntuacionTotal = 0.0;
                        fun = "\"cmi.core.score.raw\", 0";
                        win.eval("doLMSSetValue(" + fun + ")");
                    }
                }
            } else {
                // Non iniciado ou en curso
                fun = "\"cmi.core.lesson_location\", \" \"";
                // A new or unfinished attempt is marked incomplete with an empty location and a
                // zero score.
                win.eval("doLMSSetValue(" + fun + ")");
                fun = "\"cmi.core.lesson_status\", \"incomplete\"";
                win.eval("doLMSSetValue(" + fun + ")");
                puntuacionTotal = 0.0;
                fun = "\"cmi.core.score.raw\", 0";
                win.eval("doLMSSetValue(" + fun + ")");
            } 
        }    
                    
    } // fin INIT

    /**
     * Reads parametros.cfg twice: once to get the charset named on its first line, then again with
     * that charset, matching each line by its key prefix and taking the value from column 26
     * onward. Most text and number values drop the line's last character; Resumo keeps it. Flags
     * compare the single character at column 26. At the end it sets the colours, falling back to
     * defaults when no FondoR line was seen, and decides whether play waits for a start click.
     */
    public void cargaParametros() {
    	
        int parHayCor = 0;
        int parHayComodin = 0;
        int parHayComodin01 = 0;
        String palabra = "";
        String linea01 = "";

        // A primeira lia do ficheiro indica o charset
        String charset = "";
        try {
            InputStream ins = ArdoraSopa.class.getResourceAsStream("parametros.cfg");
            BufferedReader in = new BufferedReader(new InputStreamReader(ins));
            String line = new String();
            line = in.readLine();
            // The charset name is the first line's text from the ninth character on, trimmed.
            charset = line.substring(8, line.length()).toString().trim();
        }
        catch (IOException eET) { System.out.print(eET + "Erro Cargando Charset");	}
    	try {
            InputStream ins = ArdoraSopa.class.getResourceAsStream("parametros.cfg");
            // The second pass reads the whole file again from its start, so the charset line is
            // also checked against every key.
            BufferedReader in = new BufferedReader(new InputStreamReader(ins, charset));
            String line = new String();
                
            int palabraTirada = 64;
            while ((line = in.readLine()) != null) {
                    line.trim();
                    int i = 0;
                    if (line.startsWith("AutoAvaliacion ")) { 
                        // Flag values are the single character at column 26; any character other
                        // than those tested leaves the field unchanged.
                        if (line.charAt(26) == '0') { 
                            haiAvaliacion = false;
                        }
                        if (line.charAt(26) == '1') { 
                            haiAvaliacion = true;
                        }
                    }
                    if (line.startsWith("FondoR ")) { 
                        parHayCor = 1;
                        // Only FondoR records that colours were given; the other colour lines are
                        // read regardless, but parHayCor alone decides between them and the
                        // defaults.
                        fondoR = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("FondoG ")) { 
                        fondoG = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("FondoB ")) { 
                        fondoB = Integer.parseInt(line.substring(26, line.length() - 1));
                    }

                    if (line.startsWith("SeleccionR ")) { 
                        seleccionR = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("SeleccionG ")) { 
                        seleccionG = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("SeleccionB ")) { 
                        seleccionB = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    
                    if (line.startsWith("BotonR ")) { 
                        botonR = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("BotonG ")) { 
                        botonG = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("BotonB ")) { 
                        botonB = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    
                    if (line.startsWith("FonteR ")) { 
                        fonteR = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("FonteG ")) { 
                        fonteG = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("FonteB ")) { 
                        fonteB = Integer.parseInt(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("tamaEnu ")) { 
                        // Font sizes come from one digit: 0 gives 10 points and each step adds 2,
                        // so 3 gives 16.
                        tamaFonteEnu = 10 + 2*Integer.parseInt(line.substring(26, 27)); 
                    }
                    if (line.startsWith("tamaAct ")) { 
                        tamaFonteAct = 10 + 2*Integer.parseInt(line.substring(26, 27)); 
                    }
                    if (line.startsWith("tamaMensaxe ")) { 
                        tamaFonteMen = 10 + 2*Integer.parseInt(line.substring(26, 27)); 
                    }

                    if (line.startsWith("CheckScorm ")) { 
                        ActScorm = false;
                        // CheckScorm turns on all LMS reporting through JSObject.
                        if (line.charAt(26) == '1') { 
                            ActScorm = true;
                        }
                    }
                    if (line.startsWith("FacerSiFeita ")) { 
                        facerSiFeitaScorm = true;
                        // Value '1' clears the flag, inverting its sense; see facerSiFeitaScorm.
                        if (line.charAt(26) == '1') { 
                            facerSiFeitaScorm = false;
                        }
                    }
                    if (line.startsWith("SumaPun ")) { 
                        // Score values are parsed as doubles from column 26 up to the character
                        // before the last.
                        sumaScorm = Double.parseDouble(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("QuitaPun ")) { 
                        quitaScorm = Double.parseDouble(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("FacerSiErro ")) { 
                        facerSiErroScorm = true;
                        if (line.charAt(26) == '1') { 
                            facerSiErroScorm = false;
                        }
                    }
                    if (line.startsWith("SCORMBen_ptos ")) { 
                        benPtosScorm = true;
                        if (line.charAt(26) == '1') { 
                            benPtosScorm = false;
                        }
                    }
                    if (line.startsWith("SCORMB_puntuacion ")) { 
                        benPuntuaScorm = Double.parseDouble(line.substring(26, line.length() - 1));
                    }
                    if (line.startsWith("SCORMMal_ptos ")) { 
                        malPtosScorm = true;
                        if (line.charAt(26) == '1') { 
                            malPtosScorm = false;
                        }
                    }
                    if (line.startsWith("MensaxeFelicitacion ")) { 
                        Ecorrecto = line.substring(26, line.length() - 1); 
                    }
                    if (line.startsWith("MensaxeTempo ")) { 
                        EtempoKO = line.substring(26, line.length() - 1); 
                    }
                    if (line.startsWith("MensaxeIntentos ")) { 
                        EintentosMen = line.substring(26, line.length() - 1);
                    }
                    if (line.startsWith("EtiquetaComenzar ")) { 
                        etiquetaComenzar = line.substring(26, line.length() - 1);
                    }
                    if (line.startsWith("MErro_1 ")) { 
                        Merro1 = line.substring(26, line.length() - 1);
                    }
                    if (line.startsWith("URLFelicitacion ")) { 
                        urlFelicitacion = line.substring(26, line.length() - 1);
                    }
                    if (line.startsWith("URLTempo ")) { 
                        urlTempo = line.substring(26, line.length() - 1); 
                    }
                    // ComboFelicitacion and ComboTempo pick the target window used by lanzaURL:
                    // '1' and '2' give 1 and 2, anything else 0.
                    if (line.startsWith("ComboFelicitacion ")) { 
                        destinoFelicitacion = 0;
                        if (line.charAt(26) == '1') { 
                            destinoFelicitacion = 1;
                        }
                        if (line.charAt(26) == '2') { 
                            destinoFelicitacion = 2;
                        }
                    }
                    if (line.startsWith("ComboTempo ")) { 
                        destinoTempo = 0;
                        if (line.charAt(26) == '1') { 
                            destinoTempo = 1;
                        }
                        if (line.charAt(26) == '2') { 
                            destinoTempo = 2;
                        }
                    }
                    
                    if (line.startsWith("Epalabras ")) { 
                        Epalabras = line.substring(26, line.length() - 1); 
                    }
                    if (line.startsWith("Edefinicions ")) { 
                        Edefinicions = line.substring(26, line.length() - 1); 
                    }
                    if (line.startsWith("Etempo ")) { 
                        Etempo = line.substring(26, line.length() - 1);
                    }

                    // Timeout behaviour; see modoTempo.
                    if (line.startsWith("PanelOpcionTempo ")) { 
                        if (line.charAt(26) == '0') { 
                            modoTempo = 0;}
                        if (line.charAt(26) == '1') { 
                            modoTempo = 1;
                        }
                        if (line.charAt(26) == '2') { 
                            modoTempo = 2;
                        }
                    }

                    if (line.startsWith("PanelTempo ")) { 
                        if (line.charAt(26) == '1') { 
                            controloTempo= true;
                        }
                        if (line.charAt(26) == '0') { 
                            controloTempo= false;
                        }
                    }

                    // SopaMetodo sets tipoXogo, which decides whether media buttons label
                    // themselves with the word, its definition or nothing.
                    if (line.startsWith("SopaMetodo ")) { 
                        if (line.charAt(26) == '0') { 
                            tipoXogo = 0;
                        }
                        if (line.charAt(26) == '1') { 
                            tipoXogo = 1;
                        }
                        if (line.charAt(26) == '2') { 
                            tipoXogo = 2;
                        }
                    }

                    if (line.startsWith("Resumo ")) { 
                        // Resumo keeps the whole rest of the line, including its last character.
                        Eresumo = line.substring(26, line.length()); 
                    }
                    if (line.startsWith("PanelIntentosRematar ")) { 
                        if (line.charAt(26) == '1') { 
                            rematarIntentos = 1;
                        }
                        if (line.charAt(26) == '0') { 
                            rematarIntentos = 0;
                        }
                    }
                    if (line.startsWith("EComenzar ")) { 
                        if (line.charAt(26) == '1') { 
                            botonComenzar = 1;
                        }
                        if (line.charAt(26) == '0') { 
                            botonComenzar = 0;
                        }
                    }
                    

                    // Parmetros operativa temporizador
                    if (line.startsWith("TempoInicial ")) { 
                        // The countdown length seeds tempo, tempoXogo and tempoInicial together,
                        // so the clock starts full.
                        tempo = Integer.parseInt(line.substring(26, line.length()-1)); 
                        tempoXogo = tempo;
                        tempoInicial = tempo;
                    }
                    if (line.startsWith("TempoBonificacion ")) { 
                        bonificacion = Integer.parseInt(line.substring(26,line.length()-1)); 
                    }
                    
                    // Parmetros operativa multi-intentos
                    if (line.startsWith("PanelIntentos ")) { 
                        if (line.charAt(26) == '1') { 
                            modoIntentos = 1;
                        }
                        if (line.charAt(26) == '0') { 
                            modoIntentos = 0;
                        }
                    }
                    if (line.startsWith("PanelResumo ")) { 
                        if (line.charAt(26) == '1') { 
                            porResumo = true;
                        }
                        if (line.charAt(26) == '0') { 
                            porResumo = false;
                        }
                    }
                    if (line.startsWith("Eintentos ")) { 
                        Eintentos = line.substring(26, line.length()-1); 
                    }

                    if (line.startsWith("PanelOpcionTempo ")) { 
                        if (line.charAt(26) == '0') { 
                            modoTempo = 0;
                        }
                        if (line.charAt(26) == '1') { 
                            modoTempo = 1;
                        }
                        if (line.charAt(26) == '2') { 
                            modoTempo = 2;
                        }
                    }
                    if (line.startsWith("Completa1Metodo ")) { 
                        if (line.charAt(26) == '0') { 
                            ModoSolucion = 0;
                        }
                        if (line.charAt(26) == '1') { 
                            ModoSolucion = 1;
                        }
                    }

                    if (line.startsWith("SimeSol ")) { 
                        if (line.charAt(26) == '0') { 
                            sistemaSolucion = 0;
                        }
                        if (line.charAt(26) == '1') { 
                            sistemaSolucion = 1;
                        }
                    }
                    if (line.startsWith("maxIntentos ")) { 
                        maxIntentos = Integer.parseInt(line.substring(26,line.length()-1));
                    }
                        
                    // Multimedia opcin
                    if (line.startsWith("Sons ")) { 
                        if (line.charAt(26) == '1') { 
                            porSon = true;
                        }
                        if (line.charAt(26) == '0') { 
                            porSon = false;
                        }
                    }
                    if (line.startsWith("Imaxes ")) { 
                        if (line.charAt(26) == '1') { 
                            porImaxe = true;
                        }
                        if (line.charAt(26) == '0') { 
                            porImaxe = false;
                        }
                    }
                    
                    
                    // Tamao do xogo
                    if (line.startsWith("TamanoX ")){
                        // TamanoX sets rows and TamanoY columns.
                        gridRows = Integer.parseInt(line.substring(26,line.length()-1));
                    }
                    if (line.startsWith("TamanoY ")){
                        gridCols = Integer.parseInt(line.substring(26,line.length()-1));
                    }
                    // Audio 
                    if (line.startsWith("limpaFelAudio ")){ 
                        // Sound file names for success and timeout; an empty name means lanzaSon
                        // plays nothing.
                        felicitacionAudio = line.substring(26,line.length()-1).trim();
                    }
                    if (line.startsWith("limpaTemAudio ")){ 
                        tempoAudio = line.substring(26,line.length()-1).trim();
                    }
                    if (line.startsWith("TempoMensa ")) { 
                        esperaMensaxe = Integer.parseInt(line.substring(26,line.length()-1)); 
                        }
                    if (line.startsWith("PantaX ")) { 
                        // Example: a value of 700 stores 690.
                        aPantalla = Integer.parseInt(line.substring(26,line.length()-1)) - 10; 
                    }
                    
                    // PanelPuntos: palabras e definicions separadas por '#', cada lista rematada en '}'
                    palabra = "";
                    int p = 0;
                    // PanelPuntos holds two '#'-separated lists, words first and definitions
                    // second, each ended by '}'; characters are compared by code, 35 being '#' and
                    // 125 '}'. Example: ...#sol#lua#}#one#two#} yields words sol and lua and
                    // definitions one and two.
                    if (line.startsWith("PanelPuntos ")){
                        int m = 26;
                        int f = 125;
                        int d = 35;
                        // Skips to the first '#' at or after column 26; the list starts after it.
                        while (line.charAt(m) != d) { m++; }
                        m++;
                        // Each inner loop reads one item up to its '#', and the following m++
                        // steps over that '#' so the outer test sees the next item's first
                        // character or the closing '}'. Every item must end in '#' and each list
                        // in '}', or charAt runs past the line and throws.
                        while (line.charAt(m) != f) { 
                            while (line.charAt(m) != d) {
                                palabra = palabra + line.charAt(m);
                                m++;
                            }
                            if (palabra != ""){
                                // Each word becomes a Palabra in the static words list, in file
                                // order; mouseUp compares the found count with its size.
                                words.addElement(new Palabra(palabra));
                                p++;
                                palabra = "";
                            }
                            m++;
                        }
                        // Lista de definicions
                        while (line.charAt(m) != d) { m++; }
                        // m now points past the '#' that opens the definitions, which fill
                        // definicions from index 0 in the same order as words.
                        m++;
                        palabra = "";
                        int q = 0;
                        while (line.charAt(m) != f) { 
                            while (line.charAt(m) != d) {
                                palabra = palabra + line.charAt(m);
                                m++;
                            }
                            if (palabra != ""){
                                definicions[q] = palabra;
                                q++;
                                palabra = "";
                            }
                            m++;
                        }

                    }

                    int n = 0;
                    palabra = "";
                    // listaSon starts reading at column 26 itself, with no leading '#'; each
                    // '#'-ended name goes to the next index, so its position ties it to the word
                    // at that index.
                    if (line.startsWith("listaSon ")){
                        int f = 125;
                        int d = 35;
                        int m = 26;
                        while (line.charAt(m) != f) { 
                            palabra = "";
                            while (line.charAt(m) != d) {
                                palabra = palabra + line.charAt(m);
                                m++;
                            }
                            listaSon[n] = palabra;
                            if (palabra != ""){ 
                                // Each named clip is fetched relative to the code base and kept in
                                // sons for mouseDown to play.
                                sons[n] = getAudioClip(getCodeBase(), listaSon[n]);
                            }
                            n++;
                            m++;
                        }
                    }
                    n = 0;
                    // listaImaxe is parsed the same way; images are loaded only when one is shown.
                    if (line.startsWith("listaImaxe ")){
                        int f = 125;
                        int d = 35;
                        int m = 26;	
                        while (line.charAt(m) != f) { 
                            palabra = "";
                            while (line.charAt(m) != d) {
                                palabra = palabra + line.charAt(m);
                                m++;
                            }
                            listaImaxe[n] = palabra;
                            n++;
                            m++;
                        }
                    }
            } // Fin buble 
	    // Colours are built only after the whole file is read, since the R, G and B lines may come
	    // in any order.
	    if (parHayCor == 1) {
                colorFondo = new Color(fondoR, fondoG, fondoB);
		colorSeleccion = new Color(seleccionR,seleccionG,seleccionB);
		colorBoton = new Color(botonR,botonG,botonB);
		colorFonte =new Color( fonteR,fonteG,fonteB);
	    } else {
                colorFondo = Color.white;
                colorFonte = Color.black;
                colorSeleccion = new Color(192,192,230);
                colorBoton = Color.orange;
	    }
	} catch (IOException e) { System.out.print(e + "Erro en carga de parmetros"); }  
        
        // With a clock and a start button the game waits for a click (ponInicio 0); in every other
        // case play begins at once with modoXogo 0.
        if (controloTempo){
            if (botonComenzar == 0){
                ponInicio = 1;
                modoXogo = 0;
            } else {
                ponInicio = 0;
            }
        } else {
            ponInicio = 1;
            modoXogo = 0;
        }
        
    } // fin cargaparametros

    
    // Animation methods.

    public void start() {
        // Creates the frame thread only if none runs, so repeated start calls do not add loops.
        if (loopThread == null) {
                loopThread = new Thread(this);
                loopThread.start();
        }
    }

    /**
     * Ends the frame thread and forgets it, so a later start creates a fresh one.
     */
    public void stop() {
        if (loopThread != null) {
                loopThread.stop();
                loopThread = null;
        }
    }

    public void run() {
        // Low priority leaves the browser's own work ahead of repaints.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // Remember the starting time.
        long tm = System.currentTimeMillis();

        // Runs the loop that drives the game.
        while (Thread.currentThread() == loopThread) {
                // Pause briefly to avoid hogging CPU, then ask
                // that the game state be updated.
                if (gameState == PLAY) {
                    new Date((System.currentTimeMillis() - startTime));
                }
                // Each pass asks for a repaint; update does all drawing and state changes, so the
                // game advances one frame per pass until loopThread no longer refers to this
                // thread.
                repaint();
                try {
                        // The wake-up time advances by a fixed DELAY from the first reading rather
                        // than from now, so frames keep a steady 200 ms pace; when a frame runs
                        // late the sleep is zero.
                        tm += DELAY;
                        Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
                } catch (InterruptedException ex) {
                        // An interrupt ends the loop.
                        break;
                }
        }
    }

    // Funciones propias
    // Contorno redondeado arredor do segmento que vai de inicio a final
    private Polygon getPolygon(int inicioX, int inicioY, int finalX, int finalY ) {
        // Builds a stadium shape, a half circle around the start point joined to a half circle
        // around the end point, used to highlight a label along a line.
        double cateto1, cateto2, DSeno, Csenc, Caxe, pasoBlanco;
        double angInicial;
        int circulin;

        // cateto2 uses screen y, which grows downward, so a negative value means the end is above
        // the start; angles below are measured counter-clockwise as on paper.
        cateto1= finalX - inicioX;
        cateto2 = finalY-inicioY;
        angInicial= 0;
        // Vertical and horizontal segments get exact angles: up is π/2, down 3π/2, right 0, left
        // π; a zero-length segment keeps 0.
        if (cateto1 == 0 ){
            if (cateto2 < 0 ){
                angInicial = Math.PI/2;
            } else {
                if (cateto2 > 0 ){
                    angInicial = 3*Math.PI/2;
                }
            }	
        } else {
            if (cateto2 == 0 ){
                if (cateto1 > 0) {
                    angInicial = 0;
                } else {
                    angInicial = Math.PI/2;
                    angInicial = 2*angInicial;
                }
            } else {
                // Other segments take the arctangent of the slope's size, then move it into the
                // right quadrant: up-right keeps it, up-left π − a, down-left π + a, down-right 2π
                // − a. Example: right 10, down 10 gives a = π/4 and an angle of 7π/4.
                DSeno = Math.abs(cateto2/cateto1);
                angInicial = Math.atan(DSeno);
                if (cateto1 < 0 && cateto2 < 0){
                    angInicial=2*(Math.PI/2)-angInicial;
                }
                if (cateto1 < 0 && cateto2 > 0){
                    angInicial=2*(Math.PI/2)+angInicial;
                }
                if (cateto1 > 0 && cateto2 > 0){
                    angInicial=2*(Math.PI)-angInicial;
                }
            }
        }

        // Fin angulo inicial
        // Radio dos semicirculos dos extremos
        Csenc = 2*tamaFonteEnu;
        Csenc = Math.PI/4;
	// With the halving below, the radius is tamaFonteEnu × sin(π/4), about 0.707 of the font size;
	// a 12 point font gives 8.49, rounded to 8 pixels.
	Csenc = 2*tamaFonteEnu*Math.sin(Csenc);

        Caxe = Math.PI/2;
        // Turning the direction by π/2 gives the perpendicular, so the first half circle sweeps π
        // around the side of the start that faces away from the end. Example: for a rightward
        // segment it runs from π/2 to 3π/2, the left cap.
        angInicial = angInicial + Caxe;
        // Caxe marks where the end cap's sweep starts, π beyond the start cap's first angle; the
        // end loop runs on to Caxe + π.
        Caxe = angInicial + Math.PI;
	Csenc = Csenc/2;
	circulin = (int) Math.round(Csenc);

        Polygon tri = new Polygon();
        double n, m;
        // Steps of π/30 put about 30 points on each half circle.
        pasoBlanco = Math.PI/30;

        n = angInicial;
        m = angInicial+Math.PI;

        while (n < angInicial+Math.PI) {
            // y is subtracted because screen y points down.
            tri.addPoint((int) Math.round(inicioX+circulin*Math.cos(n)),
		(int) Math.round(inicioY-circulin*Math.sin(n)));
            n = n + pasoBlanco;
	}

        // Closes the start cap exactly at its end angle, since stepping by π/30 can stop just
        // short of it.
        tri.addPoint((int) Math.round(inicioX+circulin*Math.cos(m)),
		(int) Math.round(inicioY-circulin*Math.sin(m)));

        while (m < Caxe+Math.PI) {
            tri.addPoint((int) Math.round(finalX+circulin*Math.cos(m)),
		(int) Math.round(finalY-circulin*Math.sin(m)));
            m = m + pasoBlanco;
	}


        // The last point returns to the first angle on the end cap; Polygon joins it back to the
        // first point when filled or drawn.
        tri.addPoint((int) Math.round(finalX+circulin*Math.cos(angInicial)),
		(int) Math.round(finalY-circulin*Math.sin(angInicial)));


        return tri;
    } // Fin do generador de polygons...

    
    /**
     * Trims the text and cuts it at its last space. Example: "uno dos tres" becomes "uno dos"; a
     * single word has no space, lastIndexOf gives -1, Math.max turns that into 0 and the result is
     * empty, which is what ends the callers' shrinking loops.
     */
    public String quitaUltimaPalabra(String STX) {
        // Definim funcin para quitar a ltima palabra
        String devolver = STX.trim();
        int nDeCaracteres = devolver.length();

        if (nDeCaracteres > 0) {
            devolver = devolver.substring(0,Math.max(0, devolver.lastIndexOf(" "))).trim();
        }
        return devolver;
    } // fin do quita ltima palabra
    
    
    /**
     * Draws every configured image and sound button on top of the frame, each at its stored
     * coordinates, highlighting the one mouseMove found under the pointer.
     */
    public void pintaMultimedia(Graphics o){
        // Pintamos fuera da clase parrilla.
	if (porImaxe)  { // Hai que pintalas
            for (int n=0; n<15;n++){
		// Only names longer than one character count, so the "-" placeholder and empty items are
		// skipped.
		if (listaImaxe[n].length() > 1){
                    if (encimaImaxe == n) {
                        pintaBotonImaxe(o, coorImaxe[n][0], coorImaxe[n][1], true, n);
                    } else {
                        pintaBotonImaxe(o, coorImaxe[n][0], coorImaxe[n][1], false, n);
                    }
            	}
            } 
	}

	if (porSon)  {
            for (int n=0; n<15;n++){
		if (listaSon[n].length() > 1){
                    if (encimaSon == n) {
                        pintaBotonAudio(o, coorSon[n][0], coorSon[n][1], true, n);
                    } else {
                        pintaBotonAudio(o, coorSon[n][0], coorSon[n][1], false, n);
                    }
            	}
            } 
	}
    } // fin pinta multimedia

    
    /**
     * Draws one image button: a square with an inner square when idle, or when hovered a highlight
     * strip that reaches left to inicioTexto and carries the word or definition, cut to fit. While
     * an image is open it also draws the picture for encimaImaxe to the left of its button with a
     * caption above it.
     */
    public void pintaBotonImaxe(Graphics ao, Integer x, Integer y, boolean encimado, Integer palabra)  {
 
        Font fonteMenu = new Font("Arial", Font.PLAIN, tamaFonteEnu);
        Font fonteChica = new Font("Arial", Font.PLAIN, tamaFonteEnu-2);
        Palabra atopado;
        String textoAmostrar = "";
        // The button side is two pixels more than the label font; mouseMove tests a tamaFonteEnu
        // square, so the hit area lies inside the drawn square.
        int lado = tamaFonteEnu+2;
        ao.setFont(fonteMenu);

        // Nomeamos o texto a mostrar
        atopado = (Palabra) words.elementAt(palabra);
        // The button's index is also its index into words and definicions, so media lists must
        // follow word order; with tipoXogo 2 the text stays empty.
        if (tipoXogo == 0) textoAmostrar = atopado.list;
        if (tipoXogo == 1) textoAmostrar = definicions[palabra];
        
        
        if (encimado){
            // While an image is open the hovered button is not redrawn; the image drawn below
            // takes its place.
            if (!desplegaImaxe) {
		if (tipoXogo < 2) {
                    // Contorno para encimado
                    ao.setColor(colorSeleccion);
                    // x − (x − inicioTexto) is inicioTexto, so the strip spans from inicioTexto to
                    // the button's right edge.
                    ao.fillRect(x-(x-inicioTexto), y, lado+(x-inicioTexto), lado);
                    ao.setColor(colorFonte);
                    ao.drawRect(x-(x-inicioTexto), y, lado+(x-inicioTexto), lado);

                    // Contorno para boton (de cores invertidas)
                    ao.setColor(colorBoton);
                    // The inner square swaps colours relative to the idle state: button colour
                    // inside here, selection colour when idle.
                    ao.fillRect(x+3, y+3, lado-6, lado-6);
                    ao.setColor(colorFonte);
                    ao.drawRect(x+3, y+3, lado-6, lado-6);
                    // Fin do bordeador de botn

                    // Recortamos o texto ata que colla
                    ao.setFont(fonteChica);
                    // The width allowed is x − inicioTexto, the strip less the button; words are
                    // dropped from the end until the text fits or is empty.
                    while (textoAmostrar.length() > 0 && ao.getFontMetrics().stringWidth(textoAmostrar) > lado+(x-inicioTexto)-lado) {
                        textoAmostrar = quitaUltimaPalabra(textoAmostrar);
                    }// Fin do bucle
                    ao.drawString(textoAmostrar, inicioTexto+3,  y+lado-2);	
                    ao.setFont(fonteMenu);
		}	else {
                    // Para encimado
                    ao.setColor(colorSeleccion);
                    ao.fillRect(x, y, lado, lado);
                    ao.setColor(colorFonte);
                    ao.drawRect(x, y, lado, lado);

                    // Contorno para boton (de cores invertidas)
                    ao.setColor(colorBoton);
                    ao.fillRect(x+3, y+3, lado-6, lado-6);
                    ao.setColor(colorFonte);
                    ao.drawRect(x+3, y+3, lado-6, lado-6);
                }
            }
        }	else {
            ao.setColor(colorBoton);
            ao.fillRect(x, y, lado, lado);
            ao.setColor(colorFonte);
            ao.drawRect(x, y, lado, lado);

            ao.setColor(colorSeleccion);
            ao.fillRect(x+3, y+3, lado-6, lado-6);
            ao.setColor(colorFonte);
            // Fin do bordeador de botn	
            ao.drawRect(x+3, y+3, lado-6, lado-6);
        } 


        if(desplegaImaxe) {

            // encimaImaxe is above -1 whenever desplegaImaxe is true, since mouseDown opens an
            // image only then and every move clears it; because pintaMultimedia calls this for
            // each image button, the open image is fetched and drawn once per button each frame.
            Ima01 = getImage(getCodeBase(), listaImaxe[encimaImaxe]);
            ao.setColor(colorSeleccion);
            // The panel's right edge lines up with the button's x; its height is the image plus
            // one button side for the caption.
            ao.fillRect(coorImaxe[encimaImaxe][0]-(Ima01.getWidth(this)), coorImaxe[encimaImaxe][1], Ima01.getWidth(this), Ima01.getHeight(this)+lado);
            ao.setColor(colorFonte);
            ao.drawRect(coorImaxe[encimaImaxe][0]-(Ima01.getWidth(this))-1, coorImaxe[encimaImaxe][1], Ima01.getWidth(this)+1, Ima01.getHeight(this)+lado);
            atopado = (Palabra) words.elementAt(encimaImaxe);
            if (tipoXogo == 0) textoAmostrar = atopado.list;
            if (tipoXogo == 1) textoAmostrar = definicions[encimaImaxe];
            ao.setFont(fonteChica);
            // The caption is shortened word by word to the image width.
            while (textoAmostrar.length() > 0 && ao.getFontMetrics().stringWidth(textoAmostrar) > Ima01.getWidth(this)) {
                textoAmostrar = quitaUltimaPalabra(textoAmostrar);
            } // Fin do bucle
            ao.drawString(textoAmostrar, coorImaxe[encimaImaxe][0]-(Ima01.getWidth(this))+3,  coorImaxe[encimaImaxe][1]+lado-2);	
            ao.setFont(fonteMenu);
            ao.drawImage(Ima01, coorImaxe[encimaImaxe][0]-(Ima01.getWidth(this)), coorImaxe[encimaImaxe][1]+lado, this);
        }

    } // fin de dibuxa imaxe

    
    /**
     * Draws one sound button as a circle with a right-pointing play triangle, up and left of (x,
     * y), the corner mouseMove tests. When hovered and labels are used it draws a rounded
     * highlight from getPolygon running right from the button with the word or definition. Nothing
     * is drawn while an image is open.
     */
    public void pintaBotonAudio(Graphics ac, Integer x, Integer y, boolean encimado, Integer palabra)  {
        Font fonteMenu = new Font("Arial", Font.PLAIN, tamaFonteEnu);
        Font fonteChica = new Font("Arial", Font.PLAIN, tamaFonteEnu-2);
        Palabra atopado;
        String textoAmostrar = "";
        int lado= tamaFonteEnu+2;

        // se estamos esperando que se amose a imaxe, nonas pintamos
        if (!desplegaImaxe) {
            atopado = (Palabra) words.elementAt(palabra);

            if (tipoXogo == 0) textoAmostrar = atopado.list;
            if (tipoXogo == 1) textoAmostrar = definicions[palabra];
            
            // Triangulo de reproducion
            Polygon p = new Polygon();
            // Triangle corners: the left side runs from y − lado + 3 to y − 3 at x − lado, and the
            // tip sits at x − 8 halfway up.
            p.addPoint(x-lado, y-lado+3);
            p.addPoint(x-lado, y-3);
            p.addPoint(x-5-3, y-(lado/2));	

            // Contorno para encimado
            ac.setFont(fonteMenu);
            if (encimado){

                if (tipoXogo < 2) {

                    // The highlight runs from just inside the button's left to three pixels past
                    // the label's width at menu size, along the button's middle line.
                    Polygon region = getPolygon(x-lado+3, y-(lado/2), x-lado+3+ac.getFontMetrics().stringWidth(textoAmostrar)+3, y-(lado/2));
                    ac.setColor(colorSeleccion);
                    ac.fillPolygon(region);
                    ac.setColor(colorFonte);
                    ac.drawPolygon(region);
                    ac.setFont(fonteChica);
                    // The label itself is drawn two points smaller than the size used to measure
                    // the highlight.
                    ac.drawString(textoAmostrar,x-lado+tamaFonteEnu+2,y-3); 
                    ac.setFont(fonteMenu);
		} else { 

                    ac.setColor(colorSeleccion);
                    ac.fillArc(x-lado-5, y-lado, lado, lado, 0, 360);
                    ac.setColor(colorFonte);
                    ac.drawArc(x-lado-5, y-lado, lado, lado, 0, 360);
		}

            } else {
                ac.setColor(colorBoton);
                ac.fillArc(x-lado-5, y-lado, lado, lado, 0, 360);
                ac.setColor(colorFonte);
                ac.drawArc(x-lado-5, y-lado, lado, lado, 0, 360);
            } 

            // The triangle takes the opposite colour to its circle: button colour when hovered,
            // selection colour when idle.
            if (encimado){
                ac.setColor(colorBoton);
            }
            else {
                ac.setColor(colorSeleccion);
            }

            ac.fillPolygon(p);
            ac.setColor(colorFonte);
            // Only the triangle's lower edge gets an outline.
            ac.drawLine(x-lado, y-3, x-5-3, y-(lado/2));
        } // Hasta aqu el botn de audio
        
    } // Fin multimedia

    
    // dealing with the mouse
    public boolean mouseMove(java.awt.Event e, int x, int y) {
            // Hover is worked out afresh on each move: both indices and the cursor are reset, and
            // if buttons overlap the highest index wins. Media only reacts while modoXogo is 0.
            // The move also closes any open image.
            encimaSon = -1; // reseteamos valores
            encimaImaxe = -1; 
            setCursor(c_punta);

            if (porSon && modoXogo == 0) {
                for (int n=0; n<15;n++){
                    // Sound hit zone: the tamaFonteEnu square ending at the stored point,
                    // exclusive on every side.
                    if (x > coorSon[n][0]-tamaFonteEnu && x < coorSon[n][0])	{
                        if (y>coorSon[n][1]-tamaFonteEnu && y < coorSon[n][1])	{
                            encimaSon = n;
                            setCursor(c_man);
                        }
                    }
                }  
            }
            if (porImaxe  && modoXogo == 0) {
		for (int n=0; n<15;n++){
                    // Image hit zone: the tamaFonteEnu square starting at the stored point.
                    if (x > coorImaxe[n][0] && x < coorImaxe[n][0]+tamaFonteEnu)	{
                        if (y>coorImaxe[n][1] && y<coorImaxe[n][1]+tamaFonteEnu)	{
                            encimaImaxe = n;
                            setCursor(c_man);
                        }
                    }
		}  
            }


            // Pechamos a imaxe despregada.
            desplegaImaxe = (false);
            return true;

    }

    /**
     * A click on the start panel starts play and the clock; the same click then goes on to the
     * grid and media checks.
     */
    public boolean mouseDown(java.awt.Event e, int x, int y) {
            // O primeiro clic comeza o xogo
            if (ponInicio == 0) {
                ponInicio = 1;
                modoXogo = 0;
                // The clock counts from the click, not from loading.
                horaInicio = dameSegundos();
            }

            if (gameState == PLAY) {
                // A press inside the grid starts a selection at one point; mouseDrag moves its end
                // and mouseUp checks it.
                if (grid.inside(x, y)) {
                    grid.select = true;
                    grid.startX = x;
                    grid.startY = y;
                    grid.endX = x;
                    grid.endY = y;
                }
            }
            if (encimaSon > -1 && modoXogo == 0) {
                sons[encimaSon].play();
            }
            if (encimaImaxe > -1  && modoXogo == 0) {
                // Opens the hovered image; pintaBotonImaxe draws it until the next mouse move.
                desplegaImaxe = true;
            }
            
            return true;
    }

    
    /**
     * Only tracks the end point while a selection that started inside the grid is open; the frame
     * loop redraws it.
     */
    public boolean mouseDrag(java.awt.Event e, int x, int y) {
        if (gameState == PLAY) {
            if (grid.select) {
                grid.endX = x;
                grid.endY = y;
            }
        }
        return true;	
        
    }

    /**
     * Closes the selection and asks the grid whether it matches a word. Each match gives back
     * bonificacion seconds, adds sumaScorm to the score and raises count; when count reaches the
     * number of words the game ends in success state 1.
     */
    public boolean mouseUp(java.awt.Event e, int x, int y) {
        scroll = 0;
        if (gameState == PLAY) {
            if (grid.select) {
                grid.select= false;
                if (grid.checkSelection()) {
                    // Example: bonificacion 10 with 100 seconds elapsed makes elapsed 90, so ten
                    // more seconds remain.
                    horaInicio = horaInicio + bonificacion;
                    // The new score reaches the LMS on the next frame, when update sends it.
                    puntuacionTotal = puntuacionTotal + sumaScorm;
                    count++;

                    if (count >= words.size()) { // todas as palabras atopadas
                        // Zero remaining time stops the clock from being drawn, since update draws
                        // it only while tempo > 0.
                        tempo = 0;
                        // OVER stops further selections.
                        endGame();
                        modoXogo = 1; // mensaxe de felicitacin e redireccin tras temporizacin
                        // retardo holds the frames the success message stays.
                        retardo = esperaMensaxe;

                    }
                }
            }
        }
        return true;
    }

    /**
     * Resets a round: takes the next word file, clears any selection, covers the grid, scrolls the
     * list to the top, zeroes count and marks the start time before switching to PLAY.
     */
    public void initGame() {
        setWords();
        grid.select = false;
        grid.cubrir();
        list.scroll = 0;
        count = 0;
        startTime = System.currentTimeMillis();
        gameState = PLAY;
    }

    /**
     * Marks every word found and sets count to match, so the grid and list draw the full solution,
     * then ends selection.
     */
    public void solveGame() {
        for (int i = 0; i < words.size(); i++) {
            Palabra w = (Palabra) words.elementAt(i);
            w.found = true;
        }
        count = words.size();
        endGame();
    }

    /**
     * Only switches gameState; messages, scores and redirects are driven by modoXogo in update.
     */
    public void endGame() {
        gameState = OVER;
    }

    /**
     * Picks the next file name from files, wrapping to the first when fileNum has run past the
     * end. Example: with one file, fileNum 0 reads element 0 and becomes 1; the next call wraps to
     * 0 again.
     */
    public void setWords() {
        if (fileNum >= files.size()) fileNum = 0;
            String fileName = (String) files.elementAt(fileNum);
            URL url = (URL) null;
            // A failed lookup is ignored and leaves url null.
            try { url = ArdoraSopa.class.getResource(fileName); }
            catch (Exception e) { }
            fileNum++;
    }



    // ----------------------------------------------------------- //
    // ---------------- ESTENDEMOS O PAINT----- ------------------ //


@Override
    public void paint (Graphics g) {
        // Passing to update keeps all drawing in one place; update is also what each repaint from
        // the frame loop runs.
        update (g);
    } // fin paint

/**
 * Draws one frame and advances the state machine on modoXogo: 0 plays and runs the clock, 6 and 4
 * report a timeout then redirect, 5 shows a message then restarts the clock, 1 reports success, 3
 * shows the summary, and 99 matches no branch. Each message state counts retardo down once per
 * frame and acts when it reaches zero. Media buttons are drawn last, then the off-screen image is
 * copied to the screen.
 */
@Override
    public void update(Graphics g) {
        Dimension d= getSize();

        // While reporting is on, the current score is sent every frame, about five times a second.
        if (ActScorm) {
            JSObject win = JSObject.getWindow(this);
            if (puntuacionTotal>-1) {
                fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                win.eval("doLMSSetValue(" + fun + ")");
            }     
        }
        
        // Before the start click the grid and list are drawn under two translucent panels, alpha
        // 175 and 245, with etiquetaComenzar on top.
        if (ponInicio == 0) {
            
            // create the offscreen buffer and associated Graphics
            if (offGraphics == null || d.width != offDimension.width || d.height != offDimension.height) {
                offDimension = new Dimension(d.width, d.height);
                offImage = createImage(d.width, d.height);
                offGraphics = offImage.getGraphics();
                anchoPantalla = d.width;
                altoPantalla = d.height;
            }

            offGraphics.setColor(colorFondo);
            grid.draw(offGraphics);
            list.draw(offGraphics);
            offGraphics.setColor(colorFonte);
            offGraphics.setFont(scrnFont);
            FontMetrics fm = offGraphics.getFontMetrics();
            int y = grid.y + grid.height + fm.getHeight() + fm.getHeight();

            
            // Panel semitransparente de comezo
            Color doura = new Color(colorSeleccion.getRed(),
                    colorSeleccion.getGreen(),
                    colorSeleccion.getBlue(), 175);
            offGraphics.setColor(doura);
            offGraphics.fill3DRect(0,0,grid.width, grid.height, true);
            doura = new Color(colorBoton.getRed(),
                    colorBoton.getGreen(),
                    colorBoton.getBlue(), 245);
            offGraphics.setColor(doura);
            offGraphics.fill3DRect(10,10,grid.width-20, grid.height-20, true);
            offGraphics.setColor(colorFonte);
            Font fonteEnu = new Font("Arial", Font.PLAIN, tamaFonteEnu);
            offGraphics.setFont(fonteEnu);
            // The label is centred horizontally on the grid, with its baseline at half the grid's
            // height.
            offGraphics.drawString(etiquetaComenzar,grid.width/2-offGraphics.getFontMetrics().stringWidth(etiquetaComenzar)/2, grid.height/2);
        } // fin acc. secundario
                

                
                
        // The page is told about each change of modoXogo once, on the first frame after it.
        if (modoXogo != modoXogoAntiguo){
            actualizaInformacion();
         }

        // Play state: the buffer is rebuilt when missing or after a resize, then the whole frame
        // is cleared to the background and redrawn, which also removes earlier selection lines.
        if (modoXogo == 0) {
            // create the offscreen buffer and associated Graphics
            if (offGraphics == null || d.width !=
                    offDimension.width || d.height != offDimension.height) {
                    offDimension = new Dimension(d.width, d.height);
                    offImage = createImage(d.width, d.height);
                    offGraphics = offImage.getGraphics();
                    anchoPantalla = d.width;
                    altoPantalla = d.height;
            }

            // Fondo
            offGraphics.setColor(java.awt.Color.white);
            offGraphics.setColor(colorFondo);
            offGraphics.fillRect(0, 0, d.width, d.height);

            grid.draw(offGraphics);
            list.draw(offGraphics);

            offGraphics.setColor(colorFonte);
            offGraphics.setFont(scrnFont);
            FontMetrics fm = offGraphics.getFontMetrics();
            int y = grid.y + grid.height + fm.getHeight() + fm.getHeight();

            // The clock runs only while time is left; after a win sets tempo to 0 it is no longer
            // drawn or counted.
            if (controloTempo &  tempo > 0){
                // Pintamos o reloxo do tempo.
                pintaTempo(offGraphics);
                // Control tempo xogo
                int justoJusto = dameSegundos();
                // dameSegundos gives seconds since midnight, so elapsed time is the difference of
                // two such readings.
                int pasado = justoJusto - horaInicio;
                // Midnight wrap: started at 23:59:50 (86390) and now 00:00:20 (20) gives −86370,
                // plus 86400 is 30 seconds.
                if (pasado < -43200) pasado = pasado + 86400;
                // Example: tempoXogo 360 with 100 seconds elapsed leaves 260.
                tempo = tempoXogo - pasado;
                if (tempo <= 0) {
                    if (modoTempo == 0){
                        g.drawLine(0, 0, grid.width, grid.height);
                        g.drawLine(grid.width, 0, 0, grid.height);
                        // Each timeout branch loads retardo with esperaMensaxe so the next state
                        // can spot its first frame and knows how long to last.
                        retardo = esperaMensaxe;
                        modoXogo = 6; // Mensaxe fin con reenvo
                    } 
                    if (modoTempo == 1){
                        retardo = esperaMensaxe;
                        modoXogo = 5; // mensaxe e reinicio
                    } 
                    // Mode 2 solves the grid and redraws this frame, so the solution is already in
                    // the buffer that state 4 keeps showing under its message.
                    if (modoTempo == 2){
                        // resolvemos mostrar soluciones.
                        solveGame();

                        // create the offscreen buffer and associated Graphics
                        if (offGraphics == null || d.width !=
                                offDimension.width || d.height != offDimension.height) {
                                offDimension = new Dimension(d.width, d.height);
                                offImage = createImage(d.width, d.height);
                                offGraphics = offImage.getGraphics();
                                anchoPantalla = d.width;
                                altoPantalla = d.height;
                        }

                        // Fondo
                        offGraphics.setColor(java.awt.Color.white);
                        offGraphics.setColor(colorFondo);
                        offGraphics.fillRect(0, 0, d.width, d.height);

                        grid.draw(offGraphics);
                        list.draw(offGraphics);

                        offGraphics.setColor(colorFonte);
                        offGraphics.setFont(scrnFont);
                        fm = offGraphics.getFontMetrics();
                        y = grid.y + grid.height + fm.getHeight() + fm.getHeight();

                        retardo = esperaMensaxe;
                        modoXogo = 4;
                    }
                } // fin condicin tempo remata
            } 


        } else if (modoXogo == 6) {
            
            // State 6: timeout with redirect. The failure is sent to the LMS once, with status
            // failed, the score (zero if malPtosScorm is cleared) and location "time", which init
            // reads on a later load; clearing ActScorm stops all further sends.
            if (ActScorm) {
                JSObject win = JSObject.getWindow(this);
                if (!malPtosScorm) {
                    puntuacionTotal = 0; 
                } 
                fun = "\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if  (puntuacionTotal > -1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                fun = "\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");  
                ActScorm = false;
            }

            // Son ao comezo da mensaxe.
            if (retardo == esperaMensaxe) {
                // The sound plays only on the first frame, while retardo still equals
                // esperaMensaxe.
                lanzaSon(tempoAudio);
            }
            
            // With a message, it is drawn each frame and retardo falls by one; with none, retardo
            // becomes 0 and the redirect follows in this same frame.
            if (EtempoKO.length()>0) { // Sen mensaxe pasase directamente ao URL.
                // create the offscreen buffer and associated Graphics
                if (offGraphics == null) {
                    // If no buffer exists yet, one is made and the grid and list drawn into it as
                    // a backdrop for the message.
                    offDimension = new Dimension(d.width, d.height);
                    offImage = createImage(d.width, d.height);
                    offGraphics = offImage.getGraphics();
                    anchoPantalla = d.width;
                    altoPantalla = d.height;
                    // Forzamos o debuxo do fondo
                    grid.draw(offGraphics);
                    list.draw(offGraphics);

                    offGraphics.setColor(colorFonte);
                    offGraphics.setFont(scrnFont);
                    FontMetrics fm = offGraphics.getFontMetrics();
                    int y = grid.y + grid.height + fm.getHeight() + fm.getHeight();
                }
          
                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                retardo = retardo - 1;
            } else {
                retardo = 0;
            }

            if (retardo == 0) {
                // The frame loop is halted before leaving, and state 99 matches no branch of
                // update.
                loopThread.stop();
                lanzaURL(urlTempo, destinoTempo);
                modoXogo = 99;
            }

        } else if (modoXogo == 5) {
            // Fin de tempo con reinicio do xogo.
            if (retardo == esperaMensaxe) {
                // State 5 keeps the grid as it was and restarts only the clock: the same tempoXogo
                // budget is counted again from now.
                lanzaSon(tempoAudio);
            } 
            if (EtempoKO.length()>0) { // Sen mensaxe pasase directamente ao URL.
                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                retardo = retardo - 1;
            } else {
                retardo = 0;
            }

            if (retardo == 0) {
                // The timeout URL is opened even though play continues here.
                lanzaURL(urlTempo, destinoTempo);
                tempo = tempoInicial;
                horaInicio = dameSegundos();
                // Back to play; the change is reported to the page on the next frame.
                modoXogo = 0;
            }

        } else if (modoXogo == 4) {
            // State 4 reports the failure the same way as state 6 before showing the solution.
            if (ActScorm) {
                JSObject win = JSObject.getWindow(this);
                if (!malPtosScorm) {
                    puntuacionTotal = 0; 
                } 
                fun = "\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if  (puntuacionTotal > -1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                fun = "\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");  
                ActScorm = false;
            }
            // Mostrando a solucion.
            if (retardo == esperaMensaxe) {
                lanzaSon(tempoAudio);
            }
            // retardo falls before the test, so the message appears from the first frame: starting
            // at 30 it is already 29 there, below esperaMensaxe.
            retardo = retardo - 1;
            if (retardo < esperaMensaxe) {
                if (EtempoKO.length()>0) { // Sen mensaxe pasase directamente ao URL.
                    pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                } else {                    
                    retardo = 0;
                }

                // After esperaMensaxe frames retardo reaches 0 and the timeout redirect runs.
                if (retardo == 0) {
                    loopThread.stop();
                    lanzaURL(urlTempo, destinoTempo);
                    modoXogo = 99; 
                }
            }

        } else if (modoXogo == 1) {
            // Final correcto.
            if (ActScorm) {
                // State 1: success. Status completed and the score are sent once; when
                // benPtosScorm is cleared the score becomes benPuntuaScorm first.
                JSObject win = JSObject.getWindow(this);
                if (!benPtosScorm) {
                    puntuacionTotal = benPuntuaScorm; 
                } 
                fun = "\"cmi.core.lesson_status\", \"completed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal>-1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }    
                ActScorm = false;
            }
            
            
            // Son ao comezo da mensaxe.
            if (retardo == esperaMensaxe) {
                lanzaSon(felicitacionAudio);
            }
            
            if (Ecorrecto.length() > 0 ) {
                // create the offscreen buffer and associated Graphics
                if (offGraphics == null) {
                    offDimension = new Dimension(d.width, d.height);
                    offImage = createImage(d.width, d.height);
                    offGraphics = offImage.getGraphics();
                    anchoPantalla = d.width;
                    altoPantalla = d.height;
                    grid.draw(offGraphics);
                    list.draw(offGraphics);

                    offGraphics.setColor(colorFonte);
                    offGraphics.setFont(scrnFont);
                    FontMetrics fm = offGraphics.getFontMetrics();
                    int y = grid.y + grid.height + fm.getHeight() + fm.getHeight();
                }

                pintaMensaxe(offGraphics, Ecorrecto, colorBoton);
                retardo = retardo - 1;
            } else {
                retardo = 0;    
            }
            
            // When the message ends, either the summary state starts for 30 frames or the success
            // URL opens and the loop stops.
            if (retardo == 0) {
                if (porResumo) {
                    // tempoInicio turns from the creation time into the milliseconds since then,
                    // which the summary shows.
                    tempoInicio = System.currentTimeMillis() - tempoInicio;
                    modoXogo = 3;
                    retardo = 30; 
                } else {
                    loopThread.stop();
                    lanzaURL(urlFelicitacion, destinoFelicitacion);
                    modoXogo = 99; 
                }
            }

        } else if (modoXogo == 3) {
            // Pintamos pantalla con resumen
            pintaResumen(offGraphics);
            // State 3 shows the summary for 30 frames, about six seconds, then opens the success
            // URL.
            retardo = retardo - 1;
            if (retardo == 0) {
                loopThread.stop();
                lanzaURL(urlFelicitacion, destinoFelicitacion);
                modoXogo = 99;
            }
        } 

        // Buttons go on top of whatever the current state drew.
        pintaMultimedia(offGraphics);

        // The finished buffer reaches the screen in one copy.
        g.drawImage(offImage, 0, 0, this);
        g.setColor(colorFondo);
    }
        
    

    /**
     * Plays a clip named relative to the applet's code base; an empty name plays nothing.
     */
    public void lanzaSon(String destino){
	// esta na mesma localizacin que o compilado...
	if (destino.length() > 0) {
            AudioClip impresora = getAudioClip(getCodeBase(), destino);
            impresora.play();
	}
	return;
    } // fin de lanza funcion

    /**
     * Leaves the activity according to destino: names starting with jsA or jsR, in any case, call
     * the page's avanza() or recarga(); other names open as URLs in the window chosen by
     * modeDestino. An empty destino does nothing.
     */
    public void lanzaURL(String destino, int modeDestino) {
	URL url = null;
        AppletContext navegador = getAppletContext();
	if (destino.length() > 0) {
            if (destino.substring(0,3).equalsIgnoreCase("jsA")  || destino.substring(0,3).equalsIgnoreCase("jsR")){
                JSObject doc = JSObject.getWindow(this);
                JSObject loc = (JSObject) ((JSObject) doc.getMember("document")).getMember("location");
                if (destino.substring(0,3).equalsIgnoreCase("jsA")){
                    doc.eval("avanza()");
                }
                if (destino.substring(0,3).equalsIgnoreCase("jsR")){
                    doc.eval("recarga()");
                }
                
            } else {
                try {
                    // Os URL relativos colganse do codebase
                    if (!destino.startsWith("http://") && !destino.startsWith("https://")){
                       url = new URL( getCodeBase() + destino);
                    } else {
                       url = new URL(destino);
                    }
                } catch (MalformedURLException me) {
                    // On a malformed URL, url stays null and nothing opens.
                    showStatus("URL error: " + destino);
                }
                if (url != null) {
                    // 0 opens a new window, 1 replaces this page, 2 the parent frame; any other
                    // value opens nothing.
                    if (modeDestino == 0){
                        navegador.showDocument(url, "_blank");
                    } 
                    if (modeDestino == 1){
                        navegador.showDocument(url, "_self");
                    } 
                    if (modeDestino == 2){
                        navegador.showDocument(url, "_parent");
                    } 
                }
            }
	}
    } // fin de lanza URL

    
    
    /**
     * Draws the countdown clock panel at marxeD: a framed box with the Etempo label and a dark
     * dial whose filled arc shrinks with the time left.
     */
    public void pintaTempo(Graphics Mitempo){
        Graphics2D G2 = (Graphics2D)Mitempo;
	// The arc fades from the selection colour at the top of the panel to white at y = 70.
	GradientPaint gradient = new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0, colorSeleccion); 
	int tempoCorrido = 0;
        int puntoPartida = 0;
        
	Font mini = new Font("Arial", Font.PLAIN,10);
        Font TextoBus = new Font("Helvetica",Font.PLAIN,12);

        // Graos do arco segundo o tempo restante
        int arEs=tempo*360/tempoInicial;
        // Arc size example: 90 of 360 seconds left gives 90 × 360 / 360 = 90 degrees, a quarter
        // dial; tempoInicial must be non-zero for the integer division.
        Mitempo.setColor(java.awt.Color.black);
        Mitempo.drawRect(marxeD, puntoPartida+tempoCorrido,80,90);
        Mitempo.setColor(colorBoton);
        Mitempo.fill3DRect(marxeD+2, puntoPartida+tempoCorrido+2, 76, 86, true);

        Mitempo.setColor(java.awt.Color.black);
        Mitempo.fillOval(marxeD+10, puntoPartida+tempoCorrido+19, 60, 60);
        G2.setColor(Color.white);
        G2.drawArc(marxeD+10, puntoPartida+tempoCorrido+19, 60, 60, 0, 360);
        G2.setPaint(gradient);
        // The arc starts at three o'clock and runs counter-clockwise for arEs degrees inside the
        // 60 pixel dial.
        G2.fillArc(marxeD+14, puntoPartida+tempoCorrido+23,52,52, 0, arEs);

        Mitempo.setColor(new Color( 0,0,0));
	Mitempo.setFont(mini);
        Mitempo.drawString(Etempo, marxeD+4, puntoPartida+tempoCorrido+14);
        Mitempo.setFont(TextoBus);

    } // Fin de pintatempo

    /**
     * Draws STX in a framed box centred on the screen at font size tamaFonteMen. Short text fits
     * one line; longer text is wrapped on spaces into lines no wider than anchoPantalla − 70.
     */
    public void pintaMensaxe(Graphics Mitexto, String STX, Color brush) {
        int subidaTope = 1000;
        int xInicio = 0;
        int yInicio = 32;
        int ubicaXultima = 0;
        // Boxes start 50 pixels above the vertical centre.
        int altora = altoPantalla/2-50;
            
        Mitexto.setFont(new Font("Arial", Font.PLAIN,tamaFonteMen));

        String palaVra= "";
        String palaReal = "";
        String palabra = "";
        // tamaFonteAct takes the message size here, and the box heights below are based on it.
        tamaFonteAct = tamaFonteMen; 
        
        // One line when the text is narrower than the screen less 50.
        if (Mitexto.getFontMetrics().stringWidth(STX) < (anchoPantalla-50)) {
            // Imprime una sola lnea.
            Mitexto.setColor(brush);
            // Example: a screen 700 wide and text 300 wide give inicioX = 350 − 150 − 10 = 190 and
            // an outer box 320 wide.
            int inicioX = anchoPantalla/2 - (Mitexto.getFontMetrics().stringWidth(STX)/2)-10;
            
            Mitexto.fillRect(inicioX, (altoPantalla/2)-50, Mitexto.getFontMetrics().stringWidth(STX) + 20, tamaFonteAct + 20);
            Mitexto.setColor(colorFonte);
            Mitexto.drawRect(inicioX, (altoPantalla/2)-50, Mitexto.getFontMetrics().stringWidth(STX) + 20, tamaFonteAct + 20);
            
            Mitexto.setColor(colorFondo);
            Mitexto.fillRect(inicioX+5, (altoPantalla/2)-50+5, Mitexto.getFontMetrics().stringWidth(STX) + 10, tamaFonteAct + 10);
            Mitexto.setColor(colorFonte);
            Mitexto.drawRect(inicioX+5, (altoPantalla/2)-50+5, Mitexto.getFontMetrics().stringWidth(STX) + 10, tamaFonteAct + 10);
            
            // The baseline sits 10 pixels above the inner box's bottom.
            Mitexto.drawString(STX, inicioX+13, (altoPantalla/2)-50+tamaFonteAct+10);
        } else {

            // Imprime m de una lnea
            Mitexto.setColor(colorFonte);
            // First pass measures: yInicio holds 32, the space character, so each inner while
            // collects one word and the loop's i++ steps over the space. Whenever the next word
            // would overflow, the box's left edge subidaTope takes the smallest centred start and
            // ubicaXultima the widest line plus 20.
            for(int i=0; i < STX.length() ; i++) {
		palabra="";
		while(i < STX.length() && STX.charAt(i)!= yInicio ) {
                    palabra=palabra+STX.charAt(i);
                    i++;
		} 

		if ((Mitexto.getFontMetrics().stringWidth(palaVra)
			+ Mitexto.getFontMetrics().stringWidth(" ")  
			+ Mitexto.getFontMetrics().stringWidth(palabra)) > anchoPantalla - 70) {

                    // Calculamos maxima x inicio
                    if ((anchoPantalla / 2) - (Mitexto.getFontMetrics().stringWidth(palaVra)/2)-10 < subidaTope){
                        subidaTope = ((anchoPantalla / 2) - (Mitexto.getFontMetrics().stringWidth(palaVra)/2)-10);
                    }
                    // Calculamos minima x final (ancho)
                    if (Mitexto.getFontMetrics().stringWidth(palaVra)+20 > ubicaXultima){
                        ubicaXultima = Mitexto.getFontMetrics().stringWidth(palaVra)+20;
                    }

		} 
		else {
                    palaVra = palaVra + " " + palabra;
		}
            }

            // Second pass lays the lines out, moving altora down one line per wrap, to learn where
            // the text ends.
            palabra = "";
            palaVra = "";
            Mitexto.setColor(colorFonte);
            for(int i=0; i < STX.length() ; i++) {
		palabra = "";
		while(i < STX.length() && STX.charAt(i)!= yInicio ) {
                    palabra = palabra + STX.charAt(i);
                    i++;
		} 

		if ((Mitexto.getFontMetrics().stringWidth(palaVra)
			+ Mitexto.getFontMetrics().stringWidth(" ")  
			+ Mitexto.getFontMetrics().stringWidth(palabra)) > anchoPantalla - 70) {
                    altora = altora + (tamaFonteAct+10);
                    Mitexto.setColor(colorFondo);
                    Mitexto.setColor(colorFonte);
                    Mitexto.drawString(palaVra, subidaTope + 10, altora);
                    palaVra = palabra;
		} 
		else {
                    palaVra = palaVra + " " + palabra;
		}
            }

            // The last line is drawn after the loop, followed by 10 pixels of padding.
            altora = altora + (tamaFonteAct+10);
            Mitexto.drawString(palaVra, subidaTope + 10, altora);
            altora = altora +10;
		
            Mitexto.setColor(colorFondo);
	    // The box background is painted now that its height is known, covering the text drawn so
	    // far; the passes below reset the layout and draw the text again on top.
	    Mitexto.fillRect(subidaTope, (altoPantalla/2)-50,  ubicaXultima, altora-((altoPantalla/2)-50));

            xInicio = 0;
            yInicio = 32;

            subidaTope = 1000;
            ubicaXultima = 0;
            altora = altoPantalla/2-50;

            palabra  = "";
            palaVra = "";

            Mitexto.setColor(colorFonte);
            // Third pass repeats the measurement from the reset values.
            for(int i=0; i < STX.length() ; i++) {
		palabra  = "";
		while(i < STX.length() && STX.charAt(i)!= yInicio ) {
                    palabra = palabra+STX.charAt(i);
                    i++;
		} 
		if ((Mitexto.getFontMetrics().stringWidth(palaVra)
			+ Mitexto.getFontMetrics().stringWidth(" ")  
			+ Mitexto.getFontMetrics().stringWidth(palabra)) > anchoPantalla - 70) {

                    // Calculamos maxima x inicio
                    if ((anchoPantalla / 2) - (Mitexto.getFontMetrics().stringWidth(palaVra)/2)-10 < subidaTope){
                        subidaTope = ((anchoPantalla / 2) - (Mitexto.getFontMetrics().stringWidth(palaVra)/2)-10);
                    }
                    // Calculamos minima x final (ancho)
                    if (Mitexto.getFontMetrics().stringWidth(palaVra)+20 > ubicaXultima){
                        ubicaXultima = Mitexto.getFontMetrics().stringWidth(palaVra)+20;
                    }

		} else {
                    palaVra = palaVra + " " + palabra;
		}
            }

            palabra = "";
            palaVra = "";
            Mitexto.setColor(colorFonte);
            // Fourth pass draws the text over the filled box.
            for(int i=0; i < STX.length() ; i++) {
		palabra = "";
		while(i < STX.length() && STX.charAt(i)!= yInicio ) {
                    palabra = palabra + STX.charAt(i);
                    i++;
		}

		if ((Mitexto.getFontMetrics().stringWidth(palaVra)
			+ Mitexto.getFontMetrics().stringWidth(" ")  
			+ Mitexto.getFontMetrics().stringWidth(palabra)) > anchoPantalla - 70) {
                    altora = altora + (tamaFonteAct+10);
                    Mitexto.setColor(colorFondo);
                    Mitexto.setColor(colorFonte);
                    Mitexto.drawString(palaVra, subidaTope+10, altora);
                    palaVra = palabra;
		} else {
                    palaVra = palaVra + " " + palabra;
		}
            }
            altora = altora + (tamaFonteAct+10);
            Mitexto.drawString(palaVra, subidaTope + 10, altora);
            altora = altora +10;
            
            // A light grey strip offset along the bottom and right edges makes a drop shadow.
            Mitexto.setColor(Color.LIGHT_GRAY);
            Mitexto.fillRect(subidaTope+2, altora-5+2,  ubicaXultima, 5);
            Mitexto.fillRect(subidaTope+ubicaXultima-5+2, (altoPantalla/2)-50+2,  5, altora-((altoPantalla/2)-50));
            // A 5 pixel band in the brush colour frames the box on all four sides.
            Mitexto.setColor(brush);
            Mitexto.fillRect(subidaTope, (altoPantalla/2)-50,  ubicaXultima, 5);

            Mitexto.fillRect(subidaTope, (altoPantalla/2)-50,  5, altora-((altoPantalla/2)-50));
            Mitexto.fillRect(subidaTope, altora-5,  ubicaXultima, 5); 
            Mitexto.fillRect(subidaTope+ubicaXultima-5, (altoPantalla/2)-50,  5, altora-((altoPantalla/2)-50));
                
            Mitexto.setColor(colorFonte);
            // Outlines for the outer edge and the inner edge of the band.
            Mitexto.drawRect(subidaTope, (altoPantalla/2)-50,  ubicaXultima, altora-((altoPantalla/2)-50)); 
            Mitexto.drawRect(subidaTope+5, (altoPantalla/2)-50+5,  ubicaXultima-10, altora-((altoPantalla/2)-50)-10); 
            
        }
                
    } // fin pintado mensaxe


    /**
     * Summary screen: the Eresumo title in the selection colour and the time taken in seconds,
     * from tempoInicio once update has turned it into elapsed milliseconds.
     */
    public void pintaResumen(Graphics os) {
        os.setColor(colorFondo);
        // Clears a fixed 700 by 300 area, not the applet size.
        os.fillRect(0,0,700,300);
        Font letra= new Font("Arial", Font.PLAIN,24);
        Font letraPeq= new Font("Arial", Font.PLAIN,16);
        os.setColor(colorFonte);
        os.setFont(letra);
        os.setColor(colorSeleccion);
        os.drawString(Eresumo, 20, 30);
        os.setFont(letraPeq);
        os.setColor(colorFonte);
        // Example: tempoInicio 125400 shows 125.4 seg.
        os.drawString(Etempo + " " + String.valueOf((tempoInicio/1000.0)) + " seg.", 20, 70);

    } // Fin pintaResumen final tempo

    /**
     * Sends the page the whole-number score and a state word through actualizaInfoAct when
     * evaluation is on, then records modoXogo so update calls this again only on the next change.
     */
    public void actualizaInformacion(){
        // Informa a paxina do estado da actividade.
        if (haiAvaliacion) { 
            JSObject doc = JSObject.getWindow(this);
            String estadoOEDUCAcado = "ini";
            if (modoXogo == 0) estadoOEDUCAcado = "exec";
            if (modoXogo == 1) estadoOEDUCAcado = "ok";
            if (modoXogo == 3) estadoOEDUCAcado = "ok";
            // Mapping: 0 is exec, 1 and 3 are ok, any value above 3 is temp, which includes 99 and
            // the initial 500; 2 and values below 0 stay ini.
            if (modoXogo > 3) estadoOEDUCAcado = "temp";
            // The cast drops the fraction: 7.9 is sent as 7.
            int puntuacionIntegral = (int) puntuacionTotal;
            doc.eval("actualizaInfoAct(" + String.valueOf(puntuacionIntegral) + ",0,"+ "\"" + estadoOEDUCAcado + "\"" + ")");
        }
        // Recorded even when evaluation is off, so the change test in update stays in step.
        modoXogoAntiguo = modoXogo;
    }
    

    /**
     * Seconds since local midnight, 0 to 86399. Example: 13:05:07 gives 13 × 3600 + 5 × 60 + 7 =
     * 47107.
     */
    public int dameSegundos (){
        /* Segundos transcorridos desde a medianoite. */
        int HORA;
        int MINUTOS;
        int SEGUNDOS;

        int segundit = 0;
        Calendar instante  = Calendar.getInstance();
        HORA = instante.get(Calendar.HOUR_OF_DAY);
        MINUTOS = instante.get(Calendar.MINUTE);
        SEGUNDOS = instante.get(Calendar.SECOND);

        segundit = HORA*3600 + MINUTOS*60 + SEGUNDOS;
        return segundit;
    } // fin math time
    
} // Fin classe document
