/*
 * Runs a picture-zone quiz as an applet. It shows an image with clickable polygon zones and a text
 * prompt below it, and the player clicks the zone that matches the prompt. cargaParametros fills
 * every setting and item table from parametros.cfg, and init turns those tables into polygons and
 * per-item states. A background thread repaints every delay milliseconds, and each paintFrame call
 * draws the board and then advances a state machine held in modoXogo: play, error message,
 * success, and three kinds of timeout. Mouse handlers change that state between frames. Results go
 * to the hosting page through JavaScript calls: SCORM 1.2 data-model values when ActScorm is set,
 * and an evaluation hook when haiAvaliacion is set.
 */
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class ArdoraPaInter extends JApplet implements Runnable {

    // SCORM1.2

    boolean ActScorm = false;

    /**
     * Points added to puntuacionTotal for each correct click (SumaPun in the config).
     */
    double sumaScorm = 0;
    /**
     * Points subtracted from puntuacionTotal for each wrong click (QuitaPun in the config).
     */
    double quitaScorm = 0;
    /**
     * Running score. While ActScorm is true, paintFrame writes it to cmi.core.score.raw on every
     * frame, but only when it is above -1.
     */
    double puntuacionTotal = 0;
    /**
     * Set to false when the FacerSiFeita value is '1'. In that case a lesson already reported as
     * completed keeps its stored score and opens straight in the success state, instead of being
     * reset to 0.
     */
    boolean facerSiFeitaScorm = true;
    /**
     * Set to false when the SCORMBen_ptos value is '1'. Success then reports benPuntuaScorm as the
     * score instead of the accumulated puntuacionTotal.
     */
    boolean benPtosScorm = true;
    double benPuntuaScorm = 0;
    /**
     * Set to false when the FacerSiErro value is '1'. A lesson already reported as failed then
     * keeps its stored score and reopens in its failure state.
     */
    boolean facerSiErroScorm = true;
    /**
     * Set to false when the SCORMMal_ptos value is '1'. Every failure then reports a score of 0.
     */
    boolean malPtosScorm = true;
    /**
     * Scratch buffer for the argument text of each doLMSSetValue or doLMSGetValue call, rebuilt
     * before every eval.
     */
    String fun;

    String estado = "";
    // fin de scorm

    Math m;
    /**
     * Default applet width. cargaParametros replaces it from PantaX before init sizes the applet
     * and its back buffer.
     */
    static int anchoPantalla = 700;
    static int altoPantalla = 350;
    int profundidade = 0;
    String urlFelicitacion;
    String urlTempo;
    String urlErro;
    String urlIntentos;
    /**
     * Window target for each outcome URL, used by lanzaURL: 0 opens _blank, 1 opens _self, 2 opens
     * _parent.
     */
    int destinoFelicitacion;
    int destinoTempo;
    int destinoErro;
    int destinoIntentos;

    /**
     * Milliseconds between frames. Every countdown that is measured in frames (retardo,
     * esperaMensaxe) scales with this value.
     */
    int delay;
    int frame = 0;
    /**
     * Back buffer. update clears it, paints the whole frame into it, then copies it to the screen
     * in one draw.
     */
    Image offImage;
    Image escondida;
    Graphics offGraphics;
    Thread animator;
    int proba = 0;
    int latido = 260;
    String Etempo;
    String Ecorrecto;
    String EtempoKO;
    String EintentosMen;
    String Eintentos;
    String EComenzar;
    String Eacertos;
    /**
     * When 1, running out of attempts ends the activity. When 0, errors never end it.
     */
    int rematarIntentos;
    /**
     * Seconds left. paintFrame recomputes it each frame from the time of day, and pintaTempo turns
     * it into the dial angle.
     */
    int tempo;
    int tempoInicial;
    /**
     * Seconds added to horaInicio on each correct click. This shrinks the elapsed time and so
     * gives back that much time on the clock.
     */
    int bonificacion;
    int modoIntentos;
    int tamaFonteAct;
    int tamaFonteMen;
    /**
     * Selects what a timeout does: 0 fails and stops, 1 shows the message and restarts the clock,
     * 2 shows the message and then the full solution before stopping.
     */
    int modoTempo;
    int ModoSolucion;

    /**
     * Misses allowed when rematarIntentos is 1. The test is intentos > maxIntentos, so with 3 the
     * activity ends on the fourth miss.
     */
    int maxIntentos;
    boolean controloTempo;
    boolean teclado;
    String frase1;
    String frase2;
    String frase3;

    String Eresumo;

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
    Color colorFondo;
    Color colorSeleccion;
    Color colorBoton;
    Color colorFonte;
    String[][] Parrafos;
    int parellas = 0;

    int PosY;
    int PosX;
    Math aleatorio;
    int escollido = 5000;
    boolean agarra = false;
    int encimaBoton = 0;
    String Merro1;
    int espera = 0;
    /**
     * Game state read by paintFrame: 0 playing, 1 error message, 2 success, 3, 4 and 5 timeout
     * variants. It keeps 500 while the start overlay waits for its first click, and no branch of
     * paintFrame handles that value.
     */
    int modoXogo = 500;
    /**
     * Frame countdown for the message shown in states 1 to 5. It starts at esperaMensaxe (twice
     * that in state 5). The sound plays on the frame where the countdown still equals its start,
     * and the follow-up action runs when it reaches 0.
     */
    int retardo = 0;
    int intentos = 0;
    /**
     * Wall-clock milliseconds at construction. On success with a summary it is overwritten with
     * the elapsed milliseconds, which pintaResumen prints.
     */
    double tempoInicio = System.currentTimeMillis();
    boolean porResumo = false;

    /**
     * Image width, read again from ima on every board paint. It is the right edge of the text area
     * and the x origin of the timer, attempts and audio panels.
     */
    int marxeD = 605;
    String nomeFonte = "Arial";

    // variables y constantes para el cursor de manita
    protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
    int cantos = 0;
    /**
     * Frames a message stays up. With delay 100 the default of 30 is about three seconds.
     */
    int esperaMensaxe = 30;
    int negrita = 0;
    Image ima;

    String NomeArquivoGrafico;
    int altoIma = 0;
    int encimaBotonAudio = 0;
    String[] listaSons;
    /**
     * Item table, indexed [row][item]. Row 0 is non-empty for each used item; rows 1-3 give the
     * label RGB; row 4 the label; row 5 the prompt text; row 6 is non-empty when the item has
     * audio; row 7 is the answer key; rows 8-9 give the label position; row 10 holds the item's
     * error message.
     */
    String[][] listaDatos;
    /**
     * Polygon points, indexed [row][point]: row 0 is x, row 1 is y, row 2 is the zone number. The
     * 200 columns are listed zone by zone.
     */
    String[][] listaPuntos;

    /**
     * Per-item state: "N" still to be answered, "S" answered, so its label is drawn, and "F"
     * beyond the last used item.
     */
    String[] enXogo;
    /**
     * Item whose prompt text is shown. A click is correct when the clicked zone's row-7 key equals
     * this item's key.
     */
    int indiceXogo = 0;
    /**
     * Highest item index with a non-empty row 0, not a count. With items 0 to 7 filled it is 7.
     */
    int totalPalabras = 0;
    String mensaxeErroXeral;
    /**
     * Layout scratch shared by xustifica and recoloca. It holds x, row number and text for at most
     * 100 words, and "~" marks an unused slot.
     */
    int[] posXPal;
    int[] posYPal;
    String palabras[];
    /**
     * Bottom y of the last prompt row. xustifica sets it, and pintaTableiro uses it to size the
     * frame around the prompt.
     */
    int fondoPantalla = 0;
    AudioClip sons;
    boolean reproducindoAudio = false;

    /**
     * One polygon per item, built in init from listaPuntos and hit-tested in pulsaRato.
     */
    Polygon[] zonas;
    /**
     * Text drawn by paintFrame at (700, 255) on every frame. pulsaRato rewrites it on each miss.
     */
    String chivata = "";
    int negritaEnIma;
    int fondoEnIma;
    int tamaEnIma;
    /**
     * When 1, answered zones are outlined in their label colour.
     */
    int MarcaZona = 0;
    String felicitacionAudio = "";
    String tempoAudio = "";
    String intentosAudio = "";
    String erroAudio = "";
    /**
     * 0 while the start overlay is shown. The first click sets it to 1 and starts the clock.
     */
    int ponInicio = 0;
    int botonComenzar = 0;
    String etiquetaComenzar;
    /**
     * Last state reported by actualizaInformacion. paintFrame compares against it so the page is
     * told only about changes.
     */
    int modoXogoAntiguo = 0;
    boolean haiAvaliacion = false;
    /**
     * Total seconds for the activity, taken from TempoInicial. Remaining time is this minus the
     * seconds elapsed since horaInicio.
     */
    int tempoXogo = 0;
    /**
     * Seconds since midnight when the clock last started. It is reset on the start click and in
     * state 4, and pushed forward by bonificacion.
     */
    int horaInicio;

    /**
     * Setup order matters. The config is read first, then item states and zones are derived from
     * it, the buffer is sized, SCORM state is resumed, and the first prompt is picked at random.
     */
    public void init() {

        teclado = false;
        this.setFocusable(true);
        int contaAux = 0;
        System.gc();

        // Starts the clock now. If the start overlay is shown, the first click in pulsaRato
        // restarts it.
        horaInicio = dameSegundos();
        delay = 100;


        getContentPane().setLayout(null);

        // The fixed capacities set hard limits: 100 prompt words, 25 items and 200 polygon points.
        // cargaParametros writes into these arrays and so must not run before them.
        palabras = new String[100];
        posXPal = new int[100];
        posYPal = new int[100];
        listaSons = new String[25];
        listaDatos = new String[11][25];
        listaPuntos = new String[3][200];
        enXogo = new String[25];
        zonas = new Polygon[25];

        // Every listaPuntos cell and every listaDatos cell read below must be filled by the
        // config, because the loops call equals on each of them.
        cargaParametros();
        // Merro1 is overwritten with the item's own message on each miss, so the general message
        // is kept here to fall back to.
        mensaxeErroXeral = Merro1;
        for (int l = 0; l < 25; l++) {
            zonas[l] = new Polygon();
        }
        // Groups points by zone. A point whose zone number equals the current counter joins that
        // zone; any other point moves the counter up by one and joins the next zone. Zones must
        // therefore be listed in order, each as one contiguous run; points whose x is empty are
        // skipped.
        for (int l = 0; l < 200; l++) {
            if (listaPuntos[2][l].equals(String.valueOf(contaAux))) {
                if (!listaPuntos[0][l].equals("")) {
                    zonas[contaAux].addPoint((Integer.valueOf(listaPuntos[0][l])).intValue(), (Integer.valueOf(listaPuntos[1][l])).intValue());
                }
            } else {
                contaAux++;
                if (!listaPuntos[0][l].equals("")) {
                    zonas[contaAux].addPoint((Integer.valueOf(listaPuntos[0][l])).intValue(), (Integer.valueOf(listaPuntos[1][l])).intValue());
                }

            }
        }
        // Keeps the last non-empty index. Gaps are not detected: if only items 0 and 3 are filled,
        // the result is still 3.
        for (int l = 0; l < 25; l++) {
            if (!listaDatos[0][l].equals("")) {
                totalPalabras = l;
            }
        }
        // Items without their own error message get the general one, so pulsaRato's own empty
        // check rarely falls back.
        for (int l = 0; l < 25; l++) {
            if (listaDatos[10][l].equals("")) {
                listaDatos[10][l] = Merro1;
            }
        }
        // Example: with totalPalabras 7, items 0 to 7 become "N" and items 8 to 24 become "F".
        // Only "N" items are ever offered as prompts.
        for (int l = 0; l < 25; l++) {
            if (l > totalPalabras) {
                enXogo[l] = "F";
            } else {
                enXogo[l] = "N";
            }
        }
        resize(anchoPantalla, altoPantalla);

        // Created after resize so the back buffer matches the configured size. A null result here
        // would fail in update.
        offImage = createImage(anchoPantalla, altoPantalla);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                pulsaRato(evt);
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent evt) {
                moveRato(evt);
            }
        });
        // getImage loads asynchronously, so the sizes read just below can be -1 at first.
        // pintaTableiro reads them again on every frame.
        ima = getImage(getCodeBase(), NomeArquivoGrafico);

        marxeD = ima.getWidth(this);
        altoIma = ima.getHeight(this) + 5;

        // Tells the page's evaluation script that the activity has started. actualizaInformacion
        // reports later state changes.
        if (haiAvaliacion) {
            JSObject.getWindow(this).eval("iniciaActividade()");
        }

        // Resumes from the lesson status already stored in SCORM. A completed lesson may reopen in
        // success, a failed one in its timeout or attempts failure, and a fresh one is marked
        // incomplete with score 0.
        if (ActScorm) {
            JSObject win = JSObject.getWindow(this);
            fun = "\"cmi.core.exit\", \"\"";

            win.eval("doLMSSetValue(" + fun + ")");
            if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")) {
                // se ten un completado

                if (facerSiFeitaScorm == false) {
                    fun = "\"cmi.core.score.raw\"";
                    puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                    // Reopens in the success state, so the congratulation message and URL run
                    // again on the first frames.
                    modoXogo = 2;
                } else {
                    puntuacionTotal = 0;
                    fun = "\"cmi.core.score.raw\", 0";
                    win.eval("doLMSSetValue(" + fun + ")");
                }
            } else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")) {
                // si ten un fallido
                if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")) {
                    if (facerSiErroScorm == false) {
                        fun = "\"cmi.core.score.raw\"";
                        puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                        modoXogo = 3;
                    } else {
                        puntuacionTotal = 0;
                        fun = "\"cmi.core.score.raw\", 0";
                        win.eval("doLMSSetValue(" + fun + ")");
                    }

                } else {
                    if (facerSiErroScorm == false) {
                        fun = "\"cmi.core.score.raw\"";
                        puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                        // The 999 misses exceed any usual maxIntentos, and retardo 1 makes the
                        // error state finish on the first frame. When rematarIntentos is 1 the
                        // out-of-attempts ending runs immediately; otherwise the error path runs
                        // once and play returns to state 0.
                        intentos = 999;
                        retardo = 1;
                        modoXogo = 1;
                    } else {
                        puntuacionTotal = 0;
                        fun = "\"cmi.core.score.raw\", 0";
                        win.eval("doLMSSetValue(" + fun + ")");
                    }
                }
            } else {
                // si non fixo nada

                fun = "\"cmi.core.lesson_location\", \" \"";
                win.eval("doLMSSetValue(" + fun + ")");

                fun = "\"cmi.core.lesson_status\", \"incomplete\"";
                win.eval("doLMSSetValue(" + fun + ")");

                puntuacionTotal = 0;

                fun = "\"cmi.core.score.raw\", 0";
                win.eval("doLMSSetValue(" + fun + ")");
            }
        }

        Math m = null;
        // Random start in 0 to totalPalabras-1. Example: with totalPalabras 7 the start is one of
        // items 0 to 6.
        indiceXogo = (int) Math.floor(Math.random() * totalPalabras);
        // A non-empty audio flag plays the item's clip at once. reproducindoAudio lets later
        // clicks and prompt changes stop it.
        if (!listaDatos[6][indiceXogo].equals("")) {
            sons = this.getAudioClip(this.getDocumentBase(), listaSons[indiceXogo].trim());
            sons.play();
            reproducindoAudio = true;
        }
        chivata = String.valueOf(indiceXogo);
    }

    /**
     * Picks the next prompt after a correct click and expects at least one "N" item, which
     * pulsaRato guarantees. It prefers an unanswered item that shares the current key, then one
     * whose key is the current index as text, then a random one.
     */
    public void seguinte() {
        Boolean crear = true;
        int cont = 0;
        // Stops the current prompt's clip so two clips never overlap.
        if (reproducindoAudio)  sons.stop();
        // When the clicked zone was a different item with the same key, the current item is still
        // "N" and is found again. A group of k items therefore keeps the same prompt for k correct
        // clicks. When several match, the highest index wins.
        for (int n = 0; n < 25; n++) {
            if (enXogo[n].equals("N") && listaDatos[7][n].equals(listaDatos[7][indiceXogo])) {
                crear = false;
                indiceXogo = n;
            }
        }
        if (crear) {
            for (int n = 0; n < 25; n++) {
                if (enXogo[n].equals("N")) {
                    if (indiceXogo == n) {
                        crear = false;
                        indiceXogo = n;
                    }
                    if (listaDatos[7][n].equals(String.valueOf(indiceXogo))) {
                        crear = false;
                        indiceXogo = n;
                    }
                }
            }
        }
        if (crear) {
            Math m = null;
            // Random scan: start in 0 to totalPalabras-1, then step forward and wrap from 25 back
            // to 0 until an "N" item is found. Example: starting at 5 with items 5 and 6 answered,
            // the scan lands on 7.
            int i = (int) Math.floor(Math.random() * totalPalabras);
            while (!enXogo[i].equals("N")) {
                i++;
                if (i == 25) {
                    i = 0;
                }
            }
            indiceXogo = i;
            // Audio starts only on this random path. A prompt reached through the same-key search
            // starts no clip here.
            if (!listaDatos[6][indiceXogo].equals("")) {
                sons = this.getAudioClip(this.getDocumentBase(), listaSons[indiceXogo].trim());
                sons.play();
                reproducindoAudio = true;
            }
        }

    }

    /**
     * Draws the image, lays out the current prompt below it, overlays the labels of answered
     * items, frames the prompt area and adds the audio button. It runs at the start of every frame
     * and also from pintaSolucion.
     */
    public void pintaTableiro(Graphics g) {
        Font exercicioFonte = new Font(nomeFonte, negrita, tamaFonteAct);
        Font exercicioFonteIma = new Font(nomeFonte, negritaEnIma, tamaEnIma);
        g.drawImage(ima, 0, 0, this);
        // Re-read on each frame because the image may finish loading after init. Until then the
        // sizes can be -1.
        marxeD = ima.getWidth(this);
        altoIma = ima.getHeight(this) + 5;
        // The prompt starts at x 10 and wraps against the image width, one line gap below the
        // image bottom.
        xustifica(g, listaDatos[5][indiceXogo].trim(), marxeD, altoIma, 10);

        for (int i = 0; i < 25; i++) {
            if (enXogo[i].equals("S")) {
                // Each answered item uses its own RGB from rows 1-3, so outline, box and label
                // share that colour.
                g.setColor(new Color((Integer.valueOf(listaDatos[1][i])).intValue(), (Integer.valueOf(listaDatos[2][i])).intValue(), (Integer.valueOf(listaDatos[3][i])).intValue()));
                if (MarcaZona == 1) {
                    g.drawPolygon(zonas[i]);
                }
                g.setFont(exercicioFonteIma);
                if (!listaDatos[4][i].equals("")) {
                    if (fondoEnIma == 1) {
                        // With a background enabled, the box is the label width plus 10 by the
                        // font size plus 10, shifted 5 px up and left of the text origin. The
                        // label is then drawn in colorFonte over it; otherwise it is drawn in the
                        // item colour.
                        g.fillRect((Integer.valueOf(listaDatos[8][i])).intValue() - 5, (Integer.valueOf(listaDatos[9][i])).intValue() - 5 - tamaEnIma, g.getFontMetrics().stringWidth(listaDatos[4][i]) + 10, tamaEnIma + 10);
                        g.setColor(colorFonte);
                    }
                    g.drawString(listaDatos[4][i], (Integer.valueOf(listaDatos[8][i])).intValue(), (Integer.valueOf(listaDatos[9][i])).intValue());
                }
            }
        }
        g.setColor(colorBoton);
        // Frame around the prompt text, from the image bottom to 5 px past fondoPantalla as last
        // set by xustifica.
        g.drawRect(0, altoIma, marxeD, fondoPantalla - altoIma + 5);
        if (!listaDatos[6][indiceXogo].equals("")) {
            pintaBotonAudio(g, marxeD + 5, altoIma);
        }
    }

    /**
     * Justifies one laid-out row. It finds the row's words, then widens the gaps one pixel at a
     * time until the row's last word ends at the limit. The offscreen image exists only to get
     * font metrics matching xustifica.
     */
    public void recoloca(Integer liña, int fin, int inicio) {
        int cont = 0;
        int inicioFila = 0;
        int finFila = 0;
        int palabraRestante = 0;
        int espazoAdicionar = 0;
        Image offScreen = createImage(anchoPantalla, altoPantalla);
        Graphics g = offScreen.getGraphics();
        g.setFont(new Font(nomeFonte, negrita, tamaFonteAct));
        // Rows start at 1 and are stored in order, so skipping smaller rows lands on the first
        // word of row liña.
        while (posYPal[cont] < liña.intValue()) {
            cont++;
        }

        inicioFila = cont;
        while (posYPal[cont] == liña.intValue()) {
            cont++;
        }
        finFila = cont;
        // cont now sits one past the row, so this is the width of the row's last word.
        int larguraPalabra = g.getFontMetrics().stringWidth(palabras[cont - 1]);
        cont = inicioFila + 1;
        // Rows with one word are left as they are. Each pass moves every word from cont onward
        // right by one pixel, and cont cycles through the row. Example: in a row of 3 words, the
        // first pass shifts words 2 and 3, the next shifts only word 3, and so on until the last
        // word's right edge reaches fin - inicio.
        while (finFila - inicioFila > 1 && posXPal[finFila - 1] + larguraPalabra < fin - inicio) {
            for (int m = cont; m < finFila; m++) {
                posXPal[m] = posXPal[m] + 1;
            }
            cont++;
            if (cont == finFila) {
                cont = inicioFila + 1;
            }
        }
    }

    /**
     * Word-wraps txt into rows starting at x inicio and ending before fin - inicio. It justifies
     * each row that wraps, draws the words below y altura, and leaves the bottom in fondoPantalla.
     * Text longer than 100 words exceeds the layout arrays.
     */
    public void xustifica(Graphics g, String txt, int fin, int altura, int inicio) {
        String palabra = "";
        g.setFont(new Font(nomeFonte, negrita, tamaFonteAct));
        int px = inicio;
        int py = 1;
        int cont = 0;
        int contaPalabras = 0;
        // Clears the previous prompt's layout, because the drawing loop below draws every slot
        // that is not "~".
        for (int m = 0; m < 100; m++) {
            palabras[m] = "~";
            posXPal[m] = 0;
            posYPal[m] = 0;
        }

        posXPal[contaPalabras] = inicio;
        posYPal[contaPalabras] = 1;
        while (cont < txt.length()) {
            // Code 32 ends a word normally; code 126 ends a word and also forces a line break
            // after it.
            if ((txt.charAt(cont) == 32) || (txt.charAt(cont) == 126)) {
                posXPal[contaPalabras] = px;
                posYPal[contaPalabras] = py;
                palabras[contaPalabras] = palabra;
                if (txt.charAt(cont) == 126) {
                    // A forced break whose word does not fit moves the word to a new row and
                    // justifies the row it left. The second py++ then starts the next word on a
                    // further row.
                    if (px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ") > fin - inicio) {
                        px = inicio;
                        py++;
                        posXPal[contaPalabras] = px;
                        posYPal[contaPalabras] = py;
                        recoloca(py - 1, fin, inicio);

                        py++; //simulo "ENTER"
                    } else {
                        // A forced break whose word fits ends the row without justifying it, so it
                        // stays left aligned.
                        py++; //simulo "ENTER"
                        px = inicio;
                    }

                } else {
                    // Example: inicio 10, fin 400, px 300, word width 80, space 4 gives 384 > 390?
                    // No, 384 fits, so the word stays and px becomes 384. With a word 90 wide it
                    // wraps: the word goes to x 10 on the next row and px becomes 104.
                    if (px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ") > fin - inicio) {
                        px = inicio;
                        py++;
                        posXPal[contaPalabras] = px;
                        posYPal[contaPalabras] = py;
                        px = px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ");
                        // Called after the wrapped word has been placed on row py, so recoloca
                        // only moves the words of row py - 1.
                        recoloca(py - 1, fin, inicio);
                    } else {
                        px = px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ");
                    }
                }

                contaPalabras++;
                palabra = "";
            } else {
                palabra = palabra + txt.charAt(cont);
            }
            cont++;
        }
        // The last word has no separator after it. Its fit test leaves out the space width, and no
        // justification runs on the row it may leave.
        if (palabra.length() > 0) {
            posXPal[contaPalabras] = px;
            posYPal[contaPalabras] = py;
            palabras[contaPalabras] = palabra;
            if (g.getFontMetrics().stringWidth(palabra) + px > fin - inicio) {
                px = inicio;
                py++;
                posXPal[contaPalabras] = px;
                posYPal[contaPalabras] = py;
                px = px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ");
            } else {
                px = px + g.getFontMetrics().stringWidth(palabra) + g.getFontMetrics().stringWidth(" ");
            }

            contaPalabras++;
            palabra = "";
        }

        g.setColor(colorFonte);
        for (int m = 0; m < 100; m++) {
            if (palabras[m] != "~") {
                // Baselines step by the font size. Example: altura 205, size 14, row 2 gives y 205
                // + 28 + 5 = 238, and fondoPantalla ends as 248.
                g.drawString(palabras[m], posXPal[m], altura + (posYPal[m] * tamaFonteAct + 5));
                fondoPantalla = altura + (posYPal[m] * tamaFonteAct + 15);
            }
        }
    }

    /**
     * Reads parametros.cfg from beside the class in two passes. The first pass takes the character
     * set name from the first line, the second rereads the file in that set. Each line is matched
     * by its key prefix, and its value starts at column 26. The method ends by building colours
     * and the start state.
     */
    public void cargaParametros() {
        int contaEsp = 0;
        int contaLin = 0;
        int contaArq = 0;
        String texto;
        int salto = 64;
        int cur1 = 125;
        String tipoLetra = "";

        try {
            InputStream is2 = ArdoraPaInter.class.getResourceAsStream("parametros.cfg");
            BufferedReader in = new BufferedReader(new InputStreamReader(is2));
            texto = in.readLine();
            // The first line holds the charset name from character 8 on. It must name a character
            // set Java supports, or the second reader fails.
            tipoLetra = texto.substring(8, texto.length()).toString().trim();
        } catch (IOException e) {
            System.out.print(e + "Erro Cargando Charset");
        }
        try {
            // carga texto
            InputStream is2 = ArdoraPaInter.class.getResourceAsStream("parametros.cfg");
            // Rereads from the top with the charset just found, so accented text in messages
            // decodes correctly.
            BufferedReader dis = new BufferedReader(new InputStreamReader(is2, tipoLetra));
            String aux;
            int longLimite = 64;
            texto = "";
            while (((aux = dis.readLine()) != null)) {
                aux.trim();
                int limiteArrastre = 0;
                int limiteW = 0;
                int posWord = 0;
                if (aux.startsWith("AutoAvaliacion ")) {
                    if (aux.charAt(26) == '0') {
                        haiAvaliacion = false;
                    }
                    if (aux.charAt(26) == '1') {
                        haiAvaliacion = true;
                    }
                }
                if (aux.startsWith("NomeArquivo ")) {
                    // Most values drop the final character of the line (length - 1), so a line
                    // must end with one character that is not part of the value.
                    NomeArquivoGrafico = aux.substring(26, aux.length() - 1);
                }
                contaEsp = 0;
                if (aux.startsWith("ListaSon ")) {
                    contaEsp = 0;
                    // Sound list: each name runs up to code 35, and code 125 ends the list. Names
                    // go into listaSons in order, up to 25 of them.
                    for (int conta1 = 26; aux.charAt(conta1) != cur1; conta1++) {
                        texto = "";
                        for (; aux.charAt(conta1) != 35; conta1++) {
                            texto = texto + aux.charAt(conta1);
                        }
                        listaSons[contaEsp] = texto;
                        contaEsp++;
                    }
                }
                contaLin = 0;
                contaEsp = 0;
                if (aux.startsWith("datos ")) {
                    // Item table: fields end at code 35, code 125 moves to the next row of
                    // listaDatos, and code 64 ends the data. Each row's field count must stay
                    // within 25.
                    for (int conta1 = 26; aux.charAt(conta1) != 64; conta1++) {
                        if (aux.charAt(conta1) == cur1) {
                            contaEsp = 0;
                            contaLin++;
                        } else {
                            texto = "";
                            for (; aux.charAt(conta1) != 35; conta1++) {
                                texto = texto + aux.charAt(conta1);
                            }
                            listaDatos[contaLin][contaEsp] = texto;
                            contaEsp++;
                        }
                    }
                }
                contaLin = 0;
                contaEsp = 0;
                if (aux.startsWith("puntos ")) {
                    // Points table, in the same layout as datos. Up to 200 fields per row fill
                    // listaPuntos x, y and zone rows.
                    for (int conta1 = 26; aux.charAt(conta1) != salto; conta1++) {
                        if (aux.charAt(conta1) == cur1) {
                            contaEsp = 0;
                            contaLin++;
                        } else {
                            texto = "";
                            for (; aux.charAt(conta1) != 35; conta1++) {
                                texto = texto + aux.charAt(conta1);
                            }
                            listaPuntos[contaLin][contaEsp] = texto;
                            contaEsp++;
                        }
                    }
                }
                if (aux.startsWith("NegritaIma ")) {
                    if (aux.charAt(26) == '0') {
                        negritaEnIma = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        negritaEnIma = 1;
                    }
                }
                if (aux.startsWith("CheckBox1 ")) {
                    if (aux.charAt(26) == '0') {
                        fondoEnIma = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        fondoEnIma = 1;
                    }
                }
                if (aux.startsWith("MarcaZona ")) {
                    if (aux.charAt(26) == '0') {
                        MarcaZona = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        MarcaZona = 1;
                    }
                }
                if (aux.startsWith("ComboBox1 ")) {
                    // Size codes map to points as 10 + 2 times the digit in column 26. Example:
                    // digit 2 gives 14.
                    tamaEnIma = 10 + 2 * Integer.parseInt(aux.substring(26, 27));
                }
                if (aux.startsWith("FondoR ")) {
                    fondoR = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("FondoG ")) {
                    fondoG = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("FondoB ")) {
                    fondoB = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("SeleccionR ")) {
                    seleccionR = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("SeleccionG ")) {
                    seleccionG = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("SeleccionB ")) {
                    seleccionB = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("BotonR ")) {
                    botonR = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("BotonG ")) {
                    botonG = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("BotonB ")) {
                    botonB = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("FonteR ")) {
                    fonteR = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("FonteG ")) {
                    fonteG = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("FonteB ")) {
                    fonteB = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("NegritaAct ")) {
                    if (aux.charAt(26) == '0') {
                        negrita = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        negrita = 1;
                    }
                }
                if (aux.startsWith("fonteAct ")) {
                    tamaFonteAct = 10 + 2 * Integer.parseInt(aux.substring(26, 27));
                }
                if (aux.startsWith("tamaMensaxe ")) {
                    tamaFonteMen = 10 + 2 * Integer.parseInt(aux.substring(26, 27));

                }
                if (aux.startsWith("MensaxeFelicitacion ")) {
                    Ecorrecto = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("MensaxeTempo ")) {
                    EtempoKO = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("MensaxeIntentos ")) {
                    EintentosMen = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("MErro_1 ")) {
                    Merro1 = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("CheckScorm ")) {
                    ActScorm = false;
                    if (aux.charAt(26) == '1') {
                        ActScorm = true;
                    }
                }

                if (aux.startsWith("FacerSiFeita ")) {
                    facerSiFeitaScorm = true;
                    if (aux.charAt(26) == '1') {
                        facerSiFeitaScorm = false;
                    }
                }

                if (aux.startsWith("SumaPun ")) {
                    sumaScorm = Double.parseDouble(aux.substring(26, aux.length() - 1));
                }

                if (aux.startsWith("QuitaPun ")) {
                    quitaScorm = Double.parseDouble(aux.substring(26, aux.length() - 1));
                }

                if (aux.startsWith("FacerSiErro ")) {
                    facerSiErroScorm = true;
                    if (aux.charAt(26) == '1') {
                        facerSiErroScorm = false;
                    }
                }

                if (aux.startsWith("SCORMBen_ptos ")) {
                    benPtosScorm = true;
                    if (aux.charAt(26) == '1') {
                        benPtosScorm = false;
                    }
                }

                if (aux.startsWith("SCORMB_puntuacion ")) {
                    benPuntuaScorm = Double.parseDouble(aux.substring(26, aux.length() - 1));
                }

                if (aux.startsWith("SCORMMal_ptos ")) {
                    malPtosScorm = true;
                    if (aux.charAt(26) == '1') {
                        malPtosScorm = false;
                    }
                }

                if (aux.startsWith("URLFelicitacion ")) {
                    urlFelicitacion = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("URLTempo ")) {
                    urlTempo = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("URLErro ")) {
                    urlErro = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("URLIntentos ")) {
                    urlIntentos = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("ComboFelicitacion ")) {
                    destinoFelicitacion = 0;
                    if (aux.charAt(26) == '1') {
                        destinoFelicitacion = 1;
                    }
                    if (aux.charAt(26) == '2') {
                        destinoFelicitacion = 2;
                    }
                }
                if (aux.startsWith("ComboTempo ")) {
                    destinoTempo = 0;
                    if (aux.charAt(26) == '1') {
                        destinoTempo = 1;
                    }
                    if (aux.charAt(26) == '2') {
                        destinoTempo = 2;
                    }
                }
                if (aux.startsWith("ComboErro ")) {
                    destinoErro = 0;
                    if (aux.charAt(26) == '1') {
                        destinoErro = 1;
                    }
                    if (aux.charAt(26) == '2') {
                        destinoErro = 2;
                    }
                }
                if (aux.startsWith("ComboIntentos ")) {
                    destinoIntentos = 0;
                    if (aux.charAt(26) == '1') {
                        destinoIntentos = 1;
                    }
                    if (aux.charAt(26) == '2') {
                        destinoIntentos = 2;
                    }
                }

                if (aux.startsWith("Etempo ")) {
                    // Etempo and Resumo keep the line through its last character, unlike most
                    // values.
                    Etempo = aux.substring(26, aux.length());
                }
                if (aux.startsWith("Resumo ")) {
                    Eresumo = aux.substring(26, aux.length());
                }
                if (aux.startsWith("Eacertos ")) {
                    Eacertos = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("PTeclado ")) {
                    if (aux.charAt(26) == '1') {
                        teclado = true;
                    }
                    if (aux.charAt(26) == '0') {
                        teclado = false;
                    }
                }
                if (aux.startsWith("PanelIntentosRematar ")) {
                    if (aux.charAt(26) == '1') {
                        rematarIntentos = 1;
                    }
                    if (aux.charAt(26) == '0') {
                        rematarIntentos = 0;
                    }
                }
                if (aux.startsWith("TempoInicial ")) {
                    // tempoInicial becomes the dial's divisor in pintaTempo, so it must not be 0
                    // when the timer is on.
                    tempo = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                    tempoInicial = tempo;
                    tempoXogo = tempo;
                }
                if (aux.startsWith("TempoBonificacion ")) {
                    bonificacion = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("PanelIntentos ")) {
                    if (aux.charAt(26) == '1') {
                        modoIntentos = 1;
                    }
                    if (aux.charAt(26) == '0') {
                        modoIntentos = 0;
                    }
                }
                if (aux.startsWith("PanelResumo ")) {
                    if (aux.charAt(26) == '1') {
                        porResumo = true;
                    }
                    if (aux.charAt(26) == '0') {
                        porResumo = false;
                    }
                }
                if (aux.startsWith("Eintentos ")) {
                    Eintentos = aux.substring(26, aux.length() - 1);
                }
                if (aux.startsWith("PanelOpcionTempo ")) {
                    if (aux.charAt(26) == '0') {
                        modoTempo = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        modoTempo = 1;
                    }
                    if (aux.charAt(26) == '2') {
                        modoTempo = 2;
                    }
                }
                if (aux.startsWith("Completa1Metodo ")) {
                    if (aux.charAt(26) == '0') {
                        ModoSolucion = 0;
                    }
                    if (aux.charAt(26) == '1') {
                        ModoSolucion = 1;
                    }
                }
                if (aux.startsWith("PanelTempo ")) {
                    if (aux.charAt(26) == '1') {
                        controloTempo = true;
                    }
                    if (aux.charAt(26) == '0') {
                        controloTempo = false;
                    }
                }
                if (aux.startsWith("maxIntentos ")) {
                    maxIntentos = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("PantaX ")) {
                    // Overrides the static default before init calls resize and createImage.
                    anchoPantalla = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("PantaY ")) {
                    altoPantalla = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("limpaFelAudio ")) {
                    felicitacionAudio = (aux.substring(26, aux.length() - 1)).trim();
                }
                if (aux.startsWith("limpaTemAudio ")) {
                    tempoAudio = (aux.substring(26, aux.length() - 1)).trim();
                }
                if (aux.startsWith("limpaIntAudio ")) {
                    intentosAudio = (aux.substring(26, aux.length() - 1)).trim();
                }
                if (aux.startsWith("limpaErrAudio ")) {
                    erroAudio = (aux.substring(26, aux.length() - 1)).trim();
                }
                if (aux.startsWith("TempoMensa ")) {
                    esperaMensaxe = (int) Integer.parseInt((aux.substring(26, aux.length() - 1)));
                }
                if (aux.startsWith("EComenzar ")) {
                    if (aux.charAt(26) == '1') {
                        botonComenzar = 1;
                    }
                    if (aux.charAt(26) == '0') {
                        botonComenzar = 0;
                    }
                }
                if (aux.startsWith("EtiquetaComenzar ")) {
                    etiquetaComenzar = aux.substring(26, aux.length() - 1);
                }
            }
        } catch (IOException e) {
            System.out.print(e + "Erro en carga de parmetros");
        }
        // Colour parts must be 0 to 255, or the Color constructor throws IllegalArgumentException.
        colorFondo = new Color(fondoR, fondoG, fondoB);
        colorSeleccion = new Color(seleccionR, seleccionG, seleccionB);
        colorBoton = new Color(botonR, botonG, botonB);
        colorFonte = new Color(fonteR, fonteG, fonteB);
        // The start overlay appears only when the timer is on and the start-button option is set;
        // modoXogo then stays at 500 until the first click. In every other case play begins at
        // once in state 0.
        if (controloTempo) {
            if (botonComenzar == 0) {
                ponInicio = 1;
                modoXogo = 0;
            } else {
                ponInicio = 0;
            }
        } else {
            ponInicio = 1;
            modoXogo = 0;
        }
    }

    /**
     * Clearing animator makes the loop in run end after its current sleep.
     */
    public void stop() {
        animator = null;
    }

    public void start() {
        // A new thread on each start; the run loop checks identity, so a thread from an earlier
        // start stops by itself.
        animator = new Thread(this, "Ardora");
        animator.start();
    }

    /**
     * Repaints at a fixed rate: tm moves forward by delay each time, and the sleep covers only
     * what is left. When a frame runs late the sleep is 0 and the loop catches up. The loop ends
     * when animator no longer refers to this thread, which stop and the final game states arrange.
     */
    public void run() {
        long tm = System.currentTimeMillis();
        while (Thread.currentThread() == animator) {
            repaint();
            try {
                tm += delay;
                Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
            frame++;
        }
    }

    /**
     * Double buffering: the whole frame is drawn into offImage and copied in one call. The
     * Graphics passed to paintFrame is offGraphics, so the later draws there on g and on
     * offGraphics hit the same buffer.
     */
    public void update(Graphics g) {
        offGraphics = offImage.getGraphics();
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
        paintFrame(offGraphics);
        g.drawImage(offImage, 0, 0, null);
    }

    public void paint(Graphics g) {
        update(g);
    }

    /**
     * Draws a message box centred on the screen with its top at altoPantalla/2 - 50. A message
     * narrower than anchoPantalla - 50 gets a single-line double frame; a wider one is wrapped at
     * words against anchoPantalla - 70 and framed.
     */
    public void pintaMensaxe(Graphics g, String mensaxe, Color cor) {

        g.setFont(new Font(nomeFonte, 0, tamaFonteMen));
        int xposi = 1000;
        int achegansaA = 0;
        int space = 32;
        int cont = 0;
        String semiLinha = "";
        int maisAncho = 0;
        int yinicio = altoPantalla / 2 - 50;
        String mitadMensaje = "";
        if (g.getFontMetrics().stringWidth(mensaxe) < anchoPantalla - 50) {
            g.setColor(cor);
            // Example: anchoPantalla 700 and message width 200 give x 240 and a box 220 wide, with
            // the text 13 px in from the box edge.
            int xposiGlo = anchoPantalla / 2 - g.getFontMetrics().stringWidth(mensaxe) / 2 - 10;
            g.fillRect(xposiGlo, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(mensaxe) + 20, tamaFonteMen + 20);
            g.setColor(colorFonte);
            g.drawRect(xposiGlo, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(mensaxe) + 20, tamaFonteMen + 20);
            g.setColor(colorFondo);
            g.fillRect(xposiGlo + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(mensaxe) + 10, tamaFonteMen + 10);
            g.setColor(colorFonte);
            g.drawRect(xposiGlo + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(mensaxe) + 10, tamaFonteMen + 10);
            g.drawString(mensaxe, xposiGlo + 13, altoPantalla / 2 - 50 + tamaFonteMen + 10);
        } else {
            cont = 0;
            g.setColor(colorFonte);
            // Measuring pass: it records the leftmost centred x and the widest line for wrapped
            // lines. mitadMensaje is not reset on a wrap here, so both values come from the first
            // full line.
            while (cont < mensaxe.length()) {
                semiLinha = "";
                while ((cont < mensaxe.length()) && (mensaxe.charAt(cont) != space)) {
                    semiLinha = semiLinha + mensaxe.charAt(cont);
                    cont++;
                }
                if (g.getFontMetrics().stringWidth(mitadMensaje) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(semiLinha) > anchoPantalla - 70) {
                    if ((anchoPantalla / 2 - g.getFontMetrics().stringWidth(mitadMensaje) / 2 - 10) < xposi) {
                        xposi = anchoPantalla / 2 - g.getFontMetrics().stringWidth(mitadMensaje) / 2 - 10;
                    }
                    if (g.getFontMetrics().stringWidth(mitadMensaje) + 20 > maisAncho) {
                        maisAncho = g.getFontMetrics().stringWidth(mitadMensaje) + 20;
                    }
                } else {
                    mitadMensaje = mitadMensaje + " " + semiLinha;
                }
                cont++;
            }
            mitadMensaje = "";
            cont = 0;
            g.setColor(colorFonte);
            // First drawing pass: flushes a line whenever the next word would overflow, stepping
            // down tamaFonteMen + 10 per line. It is needed to find yfinal, the box bottom.
            while (cont < mensaxe.length()) {
                semiLinha = "";
                while ((cont < mensaxe.length()) && (mensaxe.charAt(cont) != space)) {
                    semiLinha = semiLinha + mensaxe.charAt(cont);
                    cont++;
                }
                if (g.getFontMetrics().stringWidth(mitadMensaje) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(semiLinha) > anchoPantalla - 70) {
                    yinicio = yinicio + tamaFonteMen + 10;
                    g.setColor(colorFondo);
                    g.setColor(colorFonte);
                    g.drawString(mitadMensaje, xposi + 10, yinicio);
                    mitadMensaje = semiLinha;
                } else {
                    mitadMensaje = mitadMensaje + " " + semiLinha;
                }
                cont++;
            }
            yinicio = yinicio + tamaFonteMen + 10;
            g.drawString(mitadMensaje, xposi + 10, yinicio);
            int yfinal = yinicio + 10;
            g.setColor(colorFondo);
            // Fills the box background over the text just drawn. The passes below then measure and
            // draw the text again on top of it.
            g.fillRect(xposi, altoPantalla / 2 - 50, maisAncho, yfinal - (altoPantalla / 2 - 50));

            xposi = 1000;
            space = 32;
            semiLinha = "";
            maisAncho = 0;
            yinicio = altoPantalla / 2 - 50;
            mitadMensaje = "";

            cont = 0;
            g.setColor(colorFonte);
            while (cont < mensaxe.length()) {
                semiLinha = "";
                while ((cont < mensaxe.length()) && (mensaxe.charAt(cont) != space)) {
                    semiLinha = semiLinha + mensaxe.charAt(cont);
                    cont++;
                }
                if (g.getFontMetrics().stringWidth(mitadMensaje) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(semiLinha) > anchoPantalla - 70) {
                    if ((anchoPantalla / 2 - g.getFontMetrics().stringWidth(mitadMensaje) / 2 - 10) < xposi) {
                        xposi = anchoPantalla / 2 - g.getFontMetrics().stringWidth(mitadMensaje) / 2 - 10;
                    }
                    if (g.getFontMetrics().stringWidth(mitadMensaje) + 20 > maisAncho) {
                        maisAncho = g.getFontMetrics().stringWidth(mitadMensaje) + 20;
                    }
                } else {
                    mitadMensaje = mitadMensaje + " " + semiLinha;
                }
                cont++;
            }
            mitadMensaje = "";
            cont = 0;
            g.setColor(colorFonte);
            while (cont < mensaxe.length()) {
                semiLinha = "";
                while ((cont < mensaxe.length()) && (mensaxe.charAt(cont) != space)) {
                    semiLinha = semiLinha + mensaxe.charAt(cont);
                    cont++;
                }
                if (g.getFontMetrics().stringWidth(mitadMensaje) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(semiLinha) > anchoPantalla - 70) {
                    yinicio = yinicio + tamaFonteMen + 10;
                    g.setColor(colorFondo);
                    g.setColor(colorFonte);
                    g.drawString(mitadMensaje, xposi + 10, yinicio);
                    mitadMensaje = semiLinha;
                } else {
                    mitadMensaje = mitadMensaje + " " + semiLinha;
                }
                cont++;
            }
            yinicio = yinicio + tamaFonteMen + 10;
            g.drawString(mitadMensaje, xposi + 10, yinicio);
            yfinal = yinicio + 10;
            // Light grey strips 2 px down and right of the frame act as a shadow. A 5 px border in
            // the given colour and two outlines then finish the box.
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(xposi + 2, yfinal - 5 + 2, maisAncho, 5);
            g.fillRect(xposi + maisAncho - 5 + 2, altoPantalla / 2 - 50 + 2, 5, yfinal - (altoPantalla / 2 - 50));
            g.setColor(cor);
            g.fillRect(xposi, altoPantalla / 2 - 50, maisAncho, 5);
            g.fillRect(xposi, altoPantalla / 2 - 50, 5, yfinal - (altoPantalla / 2 - 50));
            g.fillRect(xposi, yfinal - 5, maisAncho, 5);
            g.fillRect(xposi + maisAncho - 5, altoPantalla / 2 - 50, 5, yfinal - (altoPantalla / 2 - 50));
            g.setColor(colorFonte);
            g.drawRect(xposi, altoPantalla / 2 - 50, maisAncho, yfinal - (altoPantalla / 2 - 50));
            g.drawRect(xposi + 5, altoPantalla / 2 - 50 + 5, maisAncho - 10, yfinal - (altoPantalla / 2 - 50) - 10);
        }
    }

    /**
     * Plays a one-off clip resolved against the code base; an empty name plays nothing. Item
     * prompts in init and seguinte resolve against the document base instead.
     */
    public void lanzaSon(String audioName) {
        if (audioName.length() > 0) {
            AudioClip son = this.getAudioClip(getCodeBase(), audioName);
            son.play();
        }
    }

    /**
     * Runs an outcome action. An empty value does nothing. Values starting with jsA or jsR (any
     * case) call avanza() or recarga() in the page. Anything else is opened as a URL in the window
     * chosen by destinoFuturo. A non-empty value must have at least 3 characters for the prefix
     * test.
     */
    public void lanzaURL(String URLfutura, int destinoFuturo) {
        URL destino = null;
        AppletContext pontePlantilla = getAppletContext();
        if (URLfutura.length() > 0) {
            if (!URLfutura.substring(0, 3).equalsIgnoreCase("jsA") && !URLfutura.substring(0, 3).equalsIgnoreCase("jsR")) {
                try {
                    //<protocolo>://<servidor>:<puerto>/<ruta>
                    if (!URLfutura.startsWith("http://") && !URLfutura.startsWith("https://")) {
                        // Relative values are appended as text to the code base. Example: a code
                        // base ending in /act/ and "next.html" give /act/next.html.
                        destino = new URL(getCodeBase() + URLfutura);

                    } else {
                        destino = new URL(URLfutura);
                    }
                } catch (MalformedURLException e) {
                    // A bad URL only shows a status line; destino stays null, so nothing is
                    // opened.
                    showStatus("URL error: " + URLfutura);
                }

                if (destino != null) {
                    if (destinoFuturo == 0) {
                        pontePlantilla.showDocument(destino, "_blank");
                    }
                    if (destinoFuturo == 1) {
                        pontePlantilla.showDocument(destino, "_self");
                    }
                    if (destinoFuturo == 2) {
                        pontePlantilla.showDocument(destino, "_parent");
                    }
                }
            } else {
                JSObject win = JSObject.getWindow(this);
                JSObject doc = (JSObject) win.getMember("document");
                JSObject loc = (JSObject) doc.getMember("location");
                if (URLfutura.substring(0, 3).equalsIgnoreCase("jsA")) {
                    win.eval("avanza()");
                }
                if (URLfutura.substring(0, 3).equalsIgnoreCase("jsR")) {
                    win.eval("recarga()");
                }
            }
        }
    }

    /**
     * Summary screen drawn over everything: the title, the miss count and the elapsed seconds.
     * tempoInicio already holds milliseconds elapsed here, so 45300 prints 45.3.
     */
    public void pintaResumen(Graphics g) {
        g.setColor(colorFondo);
        g.fillRect(0, 0, anchoPantalla, altoPantalla);
        Font letrasGrandes = new Font(nomeFonte, 0, 24);
        Font letrasPequenas = new Font(nomeFonte, 0, 16);
        g.setColor(colorFonte);
        g.setFont(letrasGrandes);
        g.setColor(colorSeleccion);
        g.drawString(Eresumo, 20, 30);
        g.setFont(letrasPequenas);
        g.setColor(colorFonte);
        g.drawString(Eintentos + ": " + String.valueOf(intentos), 20, 50);
        g.drawString(Etempo + " " + String.valueOf(tempoInicio / 1000) + " seg.", 20, 70);
    }

    /**
     * Draws one frame: the board, then the start overlay if needed, then the SCORM score, a
     * state-change notice, and the current state's step. States 1 to 5 are driven only by retardo
     * counting down one step per frame.
     */
    public void paintFrame(Graphics g) {
        pintaTableiro(g);
        if (ponInicio == 0) {
            // Two translucent layers, alpha 175 then 235, dim the board behind the start label
            // until the first click.
            g.setColor(new Color(colorSeleccion.getRed(), colorSeleccion.getGreen(), colorSeleccion.getBlue(), 175));
            g.fill3DRect(0, 0, anchoPantalla, altoPantalla, true);
            g.setColor(new Color(colorBoton.getRed(), colorBoton.getGreen(), colorBoton.getBlue(), 235));
            g.fill3DRect(10, 10, anchoPantalla - 20, altoPantalla - 20, true);
            g.setColor(colorFonte);
            g.setFont(new Font("Arial", 0, tamaFonteAct + 2));
            g.drawString(etiquetaComenzar, anchoPantalla / 2 - (g.getFontMetrics().stringWidth(etiquetaComenzar) / 2), altoPantalla / 2);
        }
        g.drawString("CHIVATA: " + String.valueOf(chivata), 700, 255);

        if (ActScorm) {
            JSObject win = JSObject.getWindow(this);
            if (puntuacionTotal > -1) {
                fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                win.eval("doLMSSetValue(" + fun + ")");
            }
        }
        // Reports only transitions, so the page script sees each new state once.
        if (modoXogo != modoXogoAntiguo) {
            actualizaInformacion();
        }
        if (modoXogo == 0) {
            if (controloTempo) {
                // The dial is drawn before tempo is recomputed, so it shows the value from the
                // previous frame.
                pintaTempo(offGraphics);
                tempo--;
                int horaAgora = dameSegundos();
                // Remaining seconds are based on time of day. With tempoXogo 60 and 20 s elapsed,
                // tempo is 40. Any value at or below 0 counts as a time out.
                if (horaInicio - horaAgora > 43200) {
                    horaInicio = horaInicio - 86400;
                }
                tempo = tempoXogo - (horaAgora - horaInicio);
                if (tempo <= 0) {
                    if (modoTempo == 0) {
                        modoXogo = 3;
                        retardo = esperaMensaxe;
                    }
                    if (modoTempo == 1) {
                        modoXogo = 4;
                        retardo = esperaMensaxe;
                    }
                    if (modoTempo == 2) {
                        modoXogo = 5;
                        retardo = 2 * esperaMensaxe;
                    }
                }
            }
            pintaIntentos(g);
        } else if (modoXogo == 1) {
            if (rematarIntentos == 1) {
                // Strictly greater, so the activity ends only after one miss more than
                // maxIntentos.
                if (intentos > maxIntentos) {
                    if (ActScorm) {
                        JSObject win = JSObject.getWindow(this);
                        if (malPtosScorm == false) {
                            puntuacionTotal = 0;
                        }
                        fun = "\"cmi.core.lesson_status\", \"failed\"";
                        win.eval("doLMSSetValue(" + fun + ")");
                        if (puntuacionTotal > -1) {
                            fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                            win.eval("doLMSSetValue(" + fun + ")");
                        }
                        fun = "\"cmi.core.lesson_location\", \"attempted\"";
                        win.eval("doLMSSetValue(" + fun + ")");

                        // Cleared after the final report so the failed status is written once and
                        // the per-frame score update stops.
                        ActScorm = false;
                    }

                    // Equality with the start value holds only on the first frame of the
                    // countdown, so the sound plays once.
                    if (retardo == esperaMensaxe) {
                        lanzaSon(intentosAudio);
                    }
                    if (EintentosMen.length() > 0) {
                        pintaMensaxe(g, EintentosMen, colorSeleccion);
                        retardo = retardo - 1;
                    } else {
                        retardo = 0;
                    }
                    if (retardo == 0) {
                        lanzaURL(urlIntentos, destinoIntentos);
                        // Stops the animation loop, which freezes the last frame on screen.
                        animator = null;
                    }
                } else {
                    if (retardo == esperaMensaxe) {
                        lanzaSon(erroAudio);
                    }
                    if (Merro1.length() > 0) {
                        pintaMensaxe(g, Merro1, colorSeleccion);
                        retardo = retardo - 1;

                    } else {
                        retardo = 0;
                    }
                    if (retardo == 0) {
                        lanzaURL(urlErro, destinoErro);
                        // An ordinary miss returns to play once its message has run; the attempt
                        // count is kept.
                        modoXogo = 0;
                    }
                }
            } else {
                if (retardo == esperaMensaxe) {
                    lanzaSon(erroAudio);
                }

                if (Merro1.length() > 0) {
                    pintaMensaxe(g, Merro1, colorSeleccion);
                    retardo = retardo - 1;

                } else {
                    retardo = 0;
                }
                if (retardo == 0) {
                    lanzaURL(urlErro, destinoErro);
                    modoXogo = 0;
                }
            }
        } else if (modoXogo == 2) {
            if (ActScorm) {
                JSObject win = JSObject.getWindow(this);
                // With the fixed-score option the reported score replaces whatever was
                // accumulated.
                if (benPtosScorm == false) {
                    puntuacionTotal = benPuntuaScorm;
                }
                fun = "\"cmi.core.lesson_status\", \"completed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal > -1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                ActScorm = false;
            }

            if (retardo == esperaMensaxe) {
                lanzaSon(felicitacionAudio);
            }
            // With an empty message and retardo above 0, the countdown jumps to 0 so the URL runs
            // on this frame.
            if (Ecorrecto.length() > 0) {
                pintaMensaxe(offGraphics, Ecorrecto, colorBoton);
                retardo = retardo - 1;
            } else if (retardo > 0) {
                retardo = 0;
            }
            if (retardo == 0) {
                // -1 keeps the block below from running again on later frames before the loop
                // stops.
                retardo = -1;
                lanzaURL(urlFelicitacion, destinoFelicitacion);
                if (porResumo) {
                    // Turns the start timestamp into elapsed milliseconds for pintaResumen, on the
                    // only frame that reaches this line.
                    tempoInicio = System.currentTimeMillis() - tempoInicio;
                    pintaResumen(g);

                }
                animator = null;
            }
        } else if (modoXogo == 3) {
            if (ActScorm) {
                JSObject win = JSObject.getWindow(this);
                if (malPtosScorm == false) {
                    puntuacionTotal = 0;
                }
                fun = "\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal > -1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                // Stores "time" as the lesson location so init can resume a timed-out lesson in
                // state 3.
                fun = "\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");
                ActScorm = false;
            }

            if (retardo == esperaMensaxe) {
                lanzaSon(tempoAudio);
            }
            if (EtempoKO.length() > 0) {
                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                retardo = retardo - 1;
            } else {
                retardo = 0;
            }
            if (retardo == 0) {
                lanzaURL(urlTempo, destinoTempo);
                animator = null;
            }
        } else if (modoXogo == 4) {
            if (retardo == esperaMensaxe) {
                lanzaSon(tempoAudio);
            }
            if (EtempoKO.length() > 0) {
                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                retardo = retardo - 1;
            } else {
                retardo = 0;
            }
            // State 4 restarts the whole time budget and keeps play going with the same answers.
            if (retardo == 0) {
                lanzaURL(urlTempo, destinoTempo);
                modoXogo = 0;
                // Restarting from now gives the player the full tempoXogo seconds again.
                horaInicio = dameSegundos();
            }
        } else if (modoXogo == 5) {
            if (ActScorm) {
                JSObject win = JSObject.getWindow(this);
                if (malPtosScorm == false) {
                    puntuacionTotal = 0;
                }
                fun = "\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal > -1) {
                    fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                fun = "\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");
                ActScorm = false;
            }

            // retardo starts at twice esperaMensaxe. Example with 30: frames at 60 down to 31 show
            // the message, frames at 30 down to 1 show the solution, and at 0 the URL runs and the
            // loop stops.
            if (retardo == 2 * esperaMensaxe) {
                lanzaSon(tempoAudio);
            }
            if (retardo > esperaMensaxe) {
                if (EtempoKO.length() > 0) {
                    pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                    retardo = retardo - 1;
                } else {
                    // With no message the countdown goes straight to 0; the next frame shows the
                    // solution and runs the URL at once.
                    retardo = 0;
                }
            } else {
                if (retardo > 0) {
                    retardo = retardo - 1;
                }
                pintaSolucion(g);
                if (retardo == 0) {
                    lanzaURL(urlTempo, destinoTempo);
                    animator = null;
                }
            }
        } else if (modoXogo == 6) {
        }
    }

    /**
     * Reveals every answer by turning all pending items to "S" and redrawing. The change stays in
     * enXogo, so every later board paint shows the labels too.
     */
    public void pintaSolucion(Graphics g) {
        for (int i = 0; i < 25; i++) {
            if (enXogo[i].equals("N")) {
                enXogo[i] = "S";
            }
        }
        pintaTableiro(g);
    }

    /**
     * Highlights the 40 by 40 audio button beside the prompt. The hand cursor and encimaBotonAudio
     * are set only during play and only when the current item has audio.
     */
    private void moveRato(MouseEvent evt) {
        int primeiro = 0;
        int X = evt.getX();
        int Y = evt.getY();
        this.setCursor(c_punta);
        encimaBotonAudio = 0;
        if (modoXogo == 0) {
            if (X > marxeD + 5 && X < marxeD + 45 && Y > altoIma && Y < altoIma + 40 && !listaDatos[6][indiceXogo].equals("")) {
                encimaBotonAudio = 1;
                this.setCursor(c_man);
            }
        }
    }

    /**
     * Handles all clicks. The first click dismisses the start overlay; after that, clicks count
     * only in state 0. Clicks on the audio button replay the prompt, and clicks on the image are
     * judged against the current prompt's key.
     */
    private void pulsaRato(MouseEvent evt) {
        int contaFila = 0;
        int columna = -1;
        int correcto = 1;
        int todoResolto = 1;
        int X = evt.getX();
        int Y = evt.getY();
        this.setCursor(c_punta);
        // Any click stops the prompt audio; a click on the audio button then starts it again
        // below.
        if (reproducindoAudio)  sons.stop();
        if (ponInicio == 0) {
            ponInicio = 1;
            modoXogo = 0;
            // The clock starts only when the overlay is dismissed, so time spent reading it is not
            // counted.
            horaInicio = dameSegundos();
        } else {
            if (modoXogo == 0) {
                if (X > marxeD + 5 && X < marxeD + 45 && Y > altoIma && Y < altoIma + 40) {
                    if (!listaDatos[6][indiceXogo].equals("")) {
                        encimaBotonAudio = 1;
                        this.setCursor(c_man);
                        sons = this.getAudioClip(this.getDocumentBase(), listaSons[indiceXogo].trim());
                        sons.play();
                        reproducindoAudio = true;
                    }
                }
                // Only the image rectangle is judged. Clicks on the prompt text or side panels
                // never count as misses.
                if (X < marxeD && Y < altoIma) {
                    int escolleHexagono = -1;
                    // Overlapping zones resolve to the highest index that contains the point.
                    for (int l = 0; l < 25; l++) {
                        if (zonas[l].contains(X, Y)) {
                            escolleHexagono = l;
                        }

                    }
                    if (escolleHexagono > -1) {
                        // Any zone with the same key as the prompt is accepted, including another
                        // item of that group.
                        if (!listaDatos[7][escolleHexagono].equals(listaDatos[7][indiceXogo])) {
                            correcto = 0;
                            chivata = String.valueOf(indiceXogo) + " - " + String.valueOf(escolleHexagono) + " - " + listaDatos[7][escolleHexagono] + " - " + listaDatos[7][indiceXogo];
                        }
                    } else {
                        correcto = 0;
                        chivata = "Premeu f\u00c3\u00b3ra";
                    }
                    // A click inside the image but outside every zone is also a miss.
                    if (correcto == 0) {
                        intentos++;
                        puntuacionTotal = puntuacionTotal - quitaScorm;
                        if (!listaDatos[10][indiceXogo].equals("")) {
                            Merro1 = listaDatos[10][indiceXogo];
                        } else {
                            Merro1 = mensaxeErroXeral;
                        }
                        // The error state reads retardo, which must equal esperaMensaxe so the
                        // error sound plays on its first frame.
                        retardo = esperaMensaxe;
                        modoXogo = 1;
                    } else {
                        // Marks the zone that was clicked, which may differ from indiceXogo when
                        // both share a key.
                        enXogo[escolleHexagono] = "S";
                        for (int l = 0; l < 25; l++) {
                            if (enXogo[l].equals("N")) {
                                todoResolto = 0;
                            }
                        }
                        puntuacionTotal = puntuacionTotal + sumaScorm;
                        // Moving the start forward by bonificacion seconds reduces the elapsed
                        // time. Example: with 5 the clock gains 5 seconds.
                        horaInicio = horaInicio + bonificacion;
                        if (todoResolto == 0) {
                            seguinte();
                        } else {
                            retardo = esperaMensaxe;
                            modoXogo = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the countdown dial at the top of the side panel and leaves profundidade at 95, so
     * pintaIntentos draws below it.
     */
    public void pintaTempo(Graphics g) {

        profundidade = 0;
        Graphics2D g2D = (Graphics2D) g;
        GradientPaint gp = new GradientPaint(marxeD + 45, 70, Color.white, marxeD + 45, 0, colorSeleccion);
        Font letrasPequenas = new Font(nomeFonte, 0, 10);
        Font letrasGrandes = new Font("Helvetica", 0, 12);
        int angulo;
        // Integer arc angle. Example: tempoInicial 60 and tempo 15 give 90 degrees. After bonuses
        // tempo can exceed tempoInicial, giving more than 360.
        angulo = (tempo * 360) / tempoInicial;
        g.setColor(Color.black);
        g.drawRect(marxeD + 5, profundidade, 80, 90);
        g.setColor(colorBoton);
        g.fill3DRect(marxeD + 7, profundidade + 2, 76, 86, true);
        g.setColor(Color.black);
        g.fillOval(marxeD + 15, profundidade + 19, 60, 60);
        g2D.setColor(Color.white);
        g2D.drawArc(marxeD + 15, profundidade + 19, 60, 60, 0, 360);
        g2D.setPaint(gp);
        g2D.fillArc(marxeD + 19, profundidade + 23, 52, 52, 0, angulo);
        g.setColor(colorFonte);

        g.setFont(letrasPequenas);
        g.drawString(Etempo, marxeD + 9, profundidade + 14);
        g.setFont(letrasGrandes);
        profundidade = profundidade + 95;
    }

    /**
     * Draws the miss counter when modoIntentos is 1. Without a timer it starts at the top; with
     * one it goes below the dial at profundidade 95.
     */
    public void pintaIntentos(Graphics g) {
        Font letrasAcertos = new Font(nomeFonte, 0, 15);
        Font letrasPequenas = new Font(nomeFonte, 0, 10);
        Font letrasGrandes = new Font(nomeFonte, 0, 32);
        if (controloTempo == false) {
            profundidade = 0;
        }
        if (modoIntentos == 1) {
            g.setColor(Color.black);
            g.drawRect(marxeD + 5, profundidade, 80, 70);
            g.setColor(colorBoton);
            g.fill3DRect(marxeD + 7, profundidade + 2, 76, 66, true);
            g.setColor(Color.white);
            g.drawLine(marxeD + 11, profundidade + 18, marxeD + 11 + 66, profundidade + 18);
            g.fill3DRect(marxeD + 11, profundidade + 22, 69, 43, true);
            g.setColor(colorFonte);
            g.setFont(letrasPequenas);
            g.drawString(Eintentos, marxeD + 9, profundidade + 14);
            g.setFont(letrasGrandes);
            g.setColor(new Color(0, 0, 0));
            g.drawString(String.valueOf(intentos), marxeD + 23, profundidade + 58);
            // Moves the stacking position down past this 70 px panel plus a 5 px gap.
            profundidade = profundidade + 70 + 5;
        }
    }

    /**
     * Draws a "?" button at y 247 on the image's right edge, swapping its two colours while
     * encimaBoton is non-zero. The white copy 2 px off gives the glyph a shadow in the normal
     * state.
     */
    public void pintaBoton(Graphics g) {
        int y = 247;
        Font letrasBoton = new Font(nomeFonte, 0, 50);
        if (encimaBoton == 0) {
            g.setFont(letrasBoton);
            g.setColor(colorBoton);
            g.fill3DRect(marxeD, y, 80, 68, true);
            g.setColor(colorSeleccion);
            g.fill3DRect(marxeD + 10, y + 10, 60, 48, true);
            g.setColor(colorFonte);
            g.draw3DRect(marxeD, y, 80, 68, true);
            g.draw3DRect(marxeD + 10, y + 10, 60, 48, true);
            g.setColor(Color.white);
            g.drawString("?", marxeD + 27, y + 52);
            g.setColor(colorFonte);
            g.drawString("?", marxeD + 25, y + 50);
        } else {
            g.setFont(letrasBoton);
            g.setColor(colorSeleccion);
            g.fill3DRect(marxeD, y, 80, 68, true);
            g.setColor(colorBoton);
            g.fill3DRect(marxeD + 10, y + 10, 60, 48, true);
            g.setColor(colorFonte);
            g.draw3DRect(marxeD, y, 80, 68, true);
            g.draw3DRect(marxeD + 10, y + 10, 60, 48, true);
            g.setColor(colorFonte);
            g.drawString("?", marxeD + 25, y + 50);
        }
    }

    /**
     * Draws a 40 by 40 play button with a triangle, at the spot that moveRato and pulsaRato
     * hit-test. Button and triangle colours swap while encimaBotonAudio is 1.
     */
    public void pintaBotonAudio(Graphics g, int x, int y) {
        Polygon miPolygon = new Polygon();
        miPolygon.addPoint(x + 10, y + 10);
        miPolygon.addPoint(x + 10 + 20, y + 10 + 10);
        miPolygon.addPoint(x + 10, y + 10 + 20);
        if (encimaBotonAudio == 0) {
            g.setColor(colorBoton);
            g.fill3DRect(x, y, 40, 40, true);
            g.setColor(colorSeleccion);
            g.fill3DRect(x + 5, y + 5, 30, 30, true);
            g.setColor(colorFonte);
            g.draw3DRect(x, y, 40, 40, true);
            g.draw3DRect(x + 5, y + 5, 30, 30, true);
            g.setColor(colorBoton);
            g.fillPolygon(miPolygon);
            g.setColor(colorFonte);
            g.drawPolygon(miPolygon);
        } else {
            g.setColor(colorSeleccion);
            g.fill3DRect(x, y, 40, 40, true);
            g.setColor(colorBoton);
            g.fill3DRect(x + 5, y + 5, 30, 30, true);
            g.setColor(colorFonte);
            g.draw3DRect(x, y, 40, 40, true);
            g.draw3DRect(x + 5, y + 5, 30, 30, true);
            g.setColor(colorSeleccion);
            g.fillPolygon(miPolygon);
            g.setColor(colorFonte);
            g.drawPolygon(miPolygon);

        }
    }

    /**
     * Sends the page the score, miss count and a state label when evaluation is on. It always
     * records the state as reported, so paintFrame's change check works even when nothing is sent.
     */
    public void actualizaInformacion() {
        if (haiAvaliacion) {
            String estadoactividadEva;
            JSObject win = JSObject.getWindow(this);
            estadoactividadEva = "ini";
            if (modoXogo == 0) {
                estadoactividadEva = "exec";
            }
            if (modoXogo == 1) {
                estadoactividadEva = "erro";
            }
            if (modoXogo == 2) {
                estadoactividadEva = "ok";
            }
            // Any value above 2 maps to "temp", including the 500 held before the start click.
            if (modoXogo > 2) {
                estadoactividadEva = "temp";
            }
            // Truncated toward zero: 7.9 is sent as 7 and -2.5 as -2.
            int p = (int) puntuacionTotal;
            win.eval("actualizaInfoAct(" + String.valueOf(p) + "," + String.valueOf(intentos) + ",\"" + estadoactividadEva + "\")");
        }
        modoXogoAntiguo = modoXogo;
    }

    /**
     * Seconds since local midnight, 0 to 86399. Example: 14:05:30 gives 50730. All timer
     * arithmetic uses this value, hence the midnight adjustment in paintFrame.
     */
    public int dameSegundos() {
        Calendar horasSistema = Calendar.getInstance();
        int valorHoraSIS = (horasSistema.get(Calendar.HOUR_OF_DAY)) * 3600 + (horasSistema.get(Calendar.MINUTE)) * 60 + (horasSistema.get(Calendar.SECOND));
        return valorHoraSIS;
    }
}
