/*
 * Runs a sentence-ordering exercise as a Swing applet. Each sentence from a configuration resource
 * is split into words and shuffled into a tray below a board. The learner picks a word with one
 * click and drops it onto one of five board rows with the next. cargaParametros fills the settings
 * fields; init sizes the arrays and screen, optionally syncs with a SCORM host through JavaScript,
 * and has cargaPalabras lay out the first sentence. A thread repaints every delay milliseconds,
 * and paintFrame works as a state machine on modoXogo, counting retardo down frame by frame to
 * time its messages.
 */
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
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

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * The applet is also its own Runnable, so start hands this object to the animation thread that
 * drives painting.
 */
public class ArdoraOrdena extends JApplet implements Runnable {
    /**
     * True while results must still be reported to the SCORM host; the end states in paintFrame
     * clear it after writing, so each outcome is sent once.
     */
    boolean ActScorm=false;
    /**
     * sumaScorm is added per solved sentence and quitaScorm subtracted per failed check;
     * puntuacionTotal is the running score written to cmi.core.score.raw on every frame while
     * ActScorm holds.
     */
    double sumaScorm=0, quitaScorm=0, puntuacionTotal=0;
    /**
     * Both flags are set false when their configuration digit is '1'; init then restores the
     * stored score of a finished attempt instead of resetting it, and benPtosScorm false makes
     * success report benPuntuaScorm.
     */
    boolean facerSiFeitaScorm=true, benPtosScorm=true;
    double benPuntuaScorm=0;
    /**
     * With malPtosScorm false, every failure end state reports a score of zero.
     */
    boolean facerSiErroScorm=true, malPtosScorm=true;
    String fun;
    String estado="";
    Math m;
    /**
     * Static screen size, overwritten by the PantaX and PantaY keys before init resizes the applet
     * and allocates the back buffer.
     */
    static int anchoPantalla = 700, altoPantalla = 350;
    /**
     * Running y offset for the side panels: pintaTempo takes 95 px from the top, then
     * pintaIntentos draws below that.
     */
    int profundidade = 0;
    String urlFelicitacion, urlTempo, urlErro, urlIntentos;
    int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;
    /**
     * delay is the frame period in milliseconds used by run; frame counts repaints.
     */
    int delay, frame = 0;
    Image escondida, offImage;
    Graphics offGraphics;
    Thread animator;
    String Etempo, Ecorrecto, EtempoKO, EintentosMen, Eintentos, EComenzar, Eacertos;
    int rematarIntentos;
    /**
     * tempo is the seconds left, recomputed each frame from horaInicio; tempoXogo is the budget it
     * counts down from and tempoInicial the full scale of the clock dial.
     */
    int tempo, tempoInicial, bonificacion, modoIntentos, tamaFonteAct, tamaFonteMen, modoTempo, ModoSolucion, maxIntentos;
    boolean controloTempo, teclado;
    int fondoR, fondoG, fondoB, seleccionR, seleccionG, seleccionB, botonR, botonG, botonB, fonteR, fonteG, fonteB;
    Color colorFondo, colorSeleccion, colorBoton, colorFonte;
    int encimaBoton=0;
    String Merro1;
    int espera=0;
    /**
     * modoXogo selects what paintFrame does: 0 play, 1 wrong answer, 2 success, 3 to 5 time-out
     * variants, 34 next-sentence button; 500 is its value before configuration. retardo counts the
     * frames left on a message.
     */
    int modoXogo=500, retardo=0, intentos=0, indiceAnimacion=0, lineaAnimacion=0;
    double tempoInicio=System.currentTimeMillis();
    boolean porResumo=false;
    /**
     * marxeD is the right edge of the board; the clock, attempts panel and check button are drawn
     * from it to the right.
     */
    int marxenDereito=150, marxeD=605;
    String nomeFonte="Arial";
    protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * esperaMensaxe is how many frames a message stays up; with delay 150 the default 30 gives
     * about 4.5 seconds.
     */
    int retardoEspera=0, cantos=0, esperaMensaxe=30, negrita=0;
    /**
     * When true each drop is graded at once, no check button is drawn, and wrong arrangements do
     * not count as attempts.
     */
    boolean automatico=false;
    // Listas Frases, Pistas e Son
    String[] listaFrases, listaPistas, listaAudio, frasesCorrectas, palabras, palabrasAxuda, respostas, correctas;
    int[] posX, posY, anchoX;
    /**
     * Index of the sentence in play, starting at 1; cargaPalabras ends the exercise once it passes
     * 5.
     */
    int indiceXogo=1;
    Font fonteActividade;
    int[] posXPal, posYPal;
    /**
     * agarrado is the index of the word being carried, or -1 when none; fondoPistas is the y just
     * below the tray where the hint, audio button and check button start.
     */
    int fondoPistas=0, tamaFonteAxuda=0, totalPalabras=0, agarrado=-1, selX=-1, selY=-1;
    String comodin="";
    AudioClip sons;
    boolean reproducindoAudio=false;
    int encimaBotonAudio=0, fondoBoton=0;
    /**
     * BotonSeg makes a solved sentence wait on a next button (mode 34) instead of loading the next
     * sentence at once.
     */
    boolean BotonSeg=false, encimaBotonSeg=false;
    int tamaFonteBoton=12;
    String TextoSeguinte="";
    /**
     * Hit box of the next button, recorded by pintaBotonSeguinte and tested by both mouse
     * handlers.
     */
    int xBotonSeg, yBotonSeg, anchoBotonSeg, altoBotonSeg;
    int corMalR, corMalG, corMalB;
    Color colorResalte;
    boolean haiAxuda=false;
    String felicitacionAudio="", tempoAudio="", intentosAudio="", erroAudio="";
    /**
     * ponInicio 0 means the start overlay is showing and a click only starts the game.
     */
    int ponInicio=0, botonComenzar=0;
    String etiquetaComenzar ;
    /**
     * Last mode reported to the host page, so actualizaInformacion runs only when modoXogo
     * changes.
     */
    int modoXogoAntiguo=0;
    boolean haiAvaliacion=false;
    /**
     * horaInicio is the seconds-of-day when the clock started; bonuses are added to it to lengthen
     * the time left.
     */
    int tempoXogo=0, horaInicio;

    /**
     * Allocates placeholder-filled arrays, reads the configuration, picks the board width, builds
     * the buffer and listeners, syncs with the SCORM host and loads the first sentence.
     * cargaParametros must run before fonteActividade and marxeD are set because both use
     * configured values, and cargaPalabras needs both.
     */
    public void init() {
        
        teclado=false;
        setFocusable(true);
        horaInicio=dameSegundos();
        // Seven sentence slots, 50 words per sentence and 150 hint words; cargaParametros,
        // cargaPalabras and xustifica write into these fixed sizes.
        listaFrases=new String[7];
        listaPistas=new String[7];
        listaAudio=new String[7];
        frasesCorrectas=new String[7];
        palabras=new String[50];
        posX=new int[50];
        posY=new int[50];
        anchoX=new int[50];
        respostas=new String[50];
        correctas=new String[50];
        palabrasAxuda=new String[150];
        posXPal=new int[150];
        posYPal=new int[150];
        for (int n=0; n<7; n++) {listaFrases[n]="~"; listaPistas[n]="~"; listaAudio[n]="~"; frasesCorrectas[n]="~";}
        for (int n=0; n<50; n++) {palabras[n]="~"; respostas[n]="~"; correctas[n]="~"; posX[n]=-1; posY[n]=-1; anchoX[n]=-1;}
        System.gc();
        delay = 150;
        
        Container container = getContentPane();
        
        container.setLayout(null);
        
        cargaParametros();
        
        // The board takes the full width only when no side panel is drawn: no clock, automatic
        // grading (so no check button) and no attempts counter; otherwise 90 px are kept for the
        // 80 px wide panels.
        if ((controloTempo==false)&&(automatico)&&(modoIntentos!=1)) { marxeD=anchoPantalla; } else {marxeD=anchoPantalla-90;}
        
        fonteActividade=new Font(nomeFonte, negrita, tamaFonteAct);
        retardoEspera=espera;
        
        this.resize(anchoPantalla, altoPantalla);
        
        // Buffer
        offImage = createImage(anchoPantalla,altoPantalla);
        
       // Picking and dropping are separate presses, so only mousePressed is handled; mouseMoved
       // carries the word in between, which works because no button is held while moving.
       this.addMouseListener(new java.awt.event.MouseAdapter() {           
           public void mousePressed (java.awt.event.MouseEvent evt)
               { pulsaRato(evt); } });         

       this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {           
           public void mouseMoved   (java.awt.event.MouseEvent evt)
               { moveRato(evt); } });         
               
        // Tells the host page the activity started; the page must define iniciaActividade.
        if (haiAvaliacion) {JSObject.getWindow(this).eval("iniciaActividade()");}
        
        if (ActScorm) {
            
            JSObject win;
            win = JSObject.getWindow(this);
            
            // Clears cmi.core.exit first; the lesson_status read next decides whether a previous
            // attempt is shown again.
            fun="\"cmi.core.exit\", \"\"";
            win.eval("doLMSSetValue(" + fun + ")");
            
                 // Completed: with facerSiFeitaScorm false the stored score is reloaded and mode 2
                 // shows the success screen again; otherwise the score is reset to zero and the
                 // exercise runs anew.
                 if ((win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")))
                    { if (facerSiFeitaScorm==false) { 
                        fun="\"cmi.core.score.raw\""; 
                        puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString()); modoXogo=2;  } 
                        else { puntuacionTotal=0; fun="\"cmi.core.score.raw\", 0"; win.eval("doLMSSetValue(" + fun + ")"); } }
                    else if ((win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")))
                       { if ((win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))) {
                            if (facerSiErroScorm==false) { 
                                fun="\"cmi.core.score.raw\""; 
                                puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString()); modoXogo=3;  } 
                                else { puntuacionTotal=0; fun="\"cmi.core.score.raw\", 0"; win.eval("doLMSSetValue(" + fun + ")"); }  }
                         else { if (facerSiErroScorm==false) { 
                                fun="\"cmi.core.score.raw\""; 
                                puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString()); intentos=999; retardo=1; modoXogo=1;  }
                                else { puntuacionTotal=0; fun="\"cmi.core.score.raw\", 0"; win.eval("doLMSSetValue(" + fun + ")"); } }
                          } else { fun="\"cmi.core.lesson_location\", \" \""; win.eval("doLMSSetValue(" + fun + ")"); 
                                    fun="\"cmi.core.lesson_status\", \"incomplete\""; win.eval("doLMSSetValue(" + fun + ")"); 
                                    puntuacionTotal=0; fun="\"cmi.core.score.raw\", 0"; win.eval("doLMSSetValue(" + fun + ")"); }
            }
            // Runs whether SCORM is on or not, so the first sentence is laid out before start
            // launches the animation thread.
            cargaPalabras();    
    
    }
    
    /**
     * Reads the board into a sentence and grades it. Any word still in the tray makes the answer
     * count as wrong. Otherwise words are taken highest y first and, within a row, highest x
     * first, and each is prepended, so the result reads rows top to bottom and left to right.
     * Example: A(10,100), B(80,100), C(10,150) are taken as C, then B, then A, so comodin is "A B
     * C".
     */
    public void comprobaResultado() {
        
        int n=0, idx=0, ok=1;
        int xs[]=new int[totalPalabras];
        int ys[]=new int[totalPalabras];
        int orden[]=new int[totalPalabras];
        int mx=0, my=0;
        comodin="";
        // A y above 250 means the word is still in the tray, since board rows snap to 50 through
        // 250.
        for (int j=0; j<totalPalabras; j++) { xs[j]=posX[j]; ys[j]=posY[j]; if (ys[j]>250) { ok=0; } }
        if (ok!=0) {
            while (n<totalPalabras) {
                // Two passes per word: find the lowest remaining row, then its rightmost word;
                // taken words get -1 so they are not chosen again.
                for (int j=0; j<totalPalabras; j++) { if (ys[j]>my) { my=ys[j]; } }
                for (int j=0; j<totalPalabras; j++) { if ((ys[j]==my)&&(xs[j]>mx)) { mx=xs[j]; idx=j; } }
                comodin=palabras[idx]+" "+comodin; orden[n]=idx; xs[idx]=-1; ys[idx]=-1;
                n++; idx=0; mx=0; my=0;
            }
            comodin=comodin.trim();
            // The comparison ignores case and outer spaces and uses the single-spaced sentence
            // cargaPalabras stored.
            if (comodin.equalsIgnoreCase(frasesCorrectas[indiceXogo].trim()))
                { horaInicio=horaInicio+bonificacion; 
                  puntuacionTotal=puntuacionTotal+sumaScorm;
                  // With a next button the game waits in mode 34; otherwise the next sentence
                  // loads straight away.
                  if (BotonSeg) {modoXogo=34;} else {indiceXogo++; cargaPalabras();} }
                else { if ((automatico==false)) {retardo=esperaMensaxe; intentos++; modoXogo=1; puntuacionTotal=puntuacionTotal-quitaScorm;}}
            } else { if ((automatico==false)) { retardo=esperaMensaxe; intentos++; modoXogo=1; puntuacionTotal=puntuacionTotal-quitaScorm;} }
        // Records the player's order for the hint highlight; comodin stays empty when a word is in
        // the tray, which resets every respostas slot.
        marcaIncorrectas(comodin);
    }
    
    /**
     * Reads the board exactly as comprobaResultado does, but without grading, scoring or mode
     * changes; manual mode calls it on clicks so the highlight follows the current order.
     */
    public void ubicaIncorrectas() {
        
        int n=0, idx=0, ok=1;
        int xs[]=new int[totalPalabras];
        int ys[]=new int[totalPalabras];
        int orden[]=new int[totalPalabras];
        int mx=0, my=0;
        comodin="";
        for (int j=0; j<totalPalabras; j++) { xs[j]=posX[j]; ys[j]=posY[j]; if (ys[j]>250) { ok=0; } }
        if (ok!=0) {
            while (n<totalPalabras) {
                for (int j=0; j<totalPalabras; j++) { if (ys[j]>my) { my=ys[j]; } }
                for (int j=0; j<totalPalabras; j++) { if ((ys[j]==my)&&(xs[j]>mx)) { mx=xs[j]; idx=j; } }
                comodin=palabras[idx]+" "+comodin; orden[n]=idx; xs[idx]=-1; ys[idx]=-1;
                n++; idx=0; mx=0; my=0;
            }
            comodin=comodin.trim();
        }
        marcaIncorrectas(comodin);
    }
    
  /**
   * Reads parametros.cfg next to the class in two passes: the first line names the charset, then
   * the whole file is reread in that charset. Each line starts with a key and a space and carries
   * its value from column 26 (desde); most string and number values stop one character before the
   * end of the line.
   */
  public void cargaParametros() { 
       
                int n=0, valor=0, cor=0, c=0;
                String data="", charset="";
                
                try {  InputStream is= ArdoraOrdena.class.getResourceAsStream("parametros.cfg");
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader readLine = new BufferedReader(isr); 
                        data = ""; String str="";
                        str = readLine.readLine();
                        // The charset name is the text of the first line from column 8, trimmed.
                        str=str.substring(8, str.length()).toString();
                        charset=str.trim();
                        } catch (IOException er) { System.out.print(er+"Erro Cargando Charset"); }
                
                try {
                    InputStream is= ArdoraOrdena.class.getResourceAsStream("parametros.cfg");
                    // Reopened so the whole file, first line included, is decoded with that
                    // charset.
                    InputStreamReader isr = new InputStreamReader(is,charset);
                    BufferedReader readLine = new BufferedReader(isr);                          
                    data = ""; String str="";
                     // desde is the value column shared by every key; remate and sepAudio are the
                     // character codes that end a list and separate its items.
                     int desde=26, ordenFrase=0;

                     String parteFrase="";
                     int remate=125, sepAudio=35;
                     
                    // Keys are tested independently on every line, so a key that appears twice
                    // keeps its last value.
                    while ((str = readLine.readLine()) != null) {
                       c=0;
                       
                       // Autoavaliacion
                   
                       if (str.startsWith("AutoAvaliacion ")){ 
                           // Single-digit flags read the character at column 26; for most of them
                           // a character other than those tested leaves the field as it was.
                           if (str.charAt(desde)=='0') { haiAvaliacion=false; }
                           if (str.charAt(desde)=='1') { haiAvaliacion=true; } 
                           }
                       
                       // Opcion Ordena
                       
                       if (str.startsWith("OrdenaOpcion ")){ 
                           if (str.charAt(desde)=='1') { haiAxuda=true; }
                           if (str.charAt(desde)=='0') { haiAxuda=false; } 
                           }
                       
                       // Automatico
                       
                        if (str.startsWith("SimeSol ")){ 
                        if (str.charAt(desde)=='0') { automatico=false; }
                        if (str.charAt(desde)=='1') { automatico=true; } }
                        
                        // Lista Frases / Pistas
                        
                        if (str.startsWith("PanelFrases ")){ 
                            
                            // PanelFrases holds the sentences and then the hints, each list's
                            // items split by sepAudio and ended by remate. Sentences fill slots
                            // from 0 up; an empty item leaves its "~" placeholder.
                            ordenFrase=0;
                            
                            int pos=26;
                            
                            while (str.charAt(pos)!=remate) {
                                
                            parteFrase="";
                            // Collects characters up to the separator; the outer loop then steps
                            // over the separator with pos+1.
                            while (str.charAt(pos)!=sepAudio) { parteFrase=parteFrase+str.charAt(pos); pos=pos+1; }

                            if (parteFrase !="") {listaFrases[ordenFrase]=parteFrase; parteFrase="";}
                              ordenFrase=ordenFrase+1; pos=pos+1; }
                              
                            // Lista de Pistas
                            
                            ordenFrase=0; pos=pos+1;
                            // The preceding pos+1 stepped over the sentence list's terminator, so
                            // hints start right after it and fill slots in the same order.
                            while (str.charAt(pos)!=remate) {
                            
                            // busca a pistas obviando o separador
                                
                            parteFrase="";
                            while (str.charAt(pos)!=sepAudio) { parteFrase=parteFrase+str.charAt(pos); pos=pos+1; }
                            
                            if (parteFrase !="") { 
                                listaPistas[ordenFrase]=parteFrase; 
                                parteFrase="";} 
                            ordenFrase=ordenFrase+1; pos=pos+1; } }
                            
                        // Lista de audios
                            
                         ordenFrase=1;   
                         // Sounds start at slot 1, matching indiceXogo starting at 1, because
                         // ordenFrase is reset to 1 for every configuration line.
                         if (str.startsWith("ListaSons ")){ 
                                int pos=26;
                                while (str.charAt(pos)!=remate) {
                                    parteFrase="";
                                    while (str.charAt(pos)!=sepAudio) { parteFrase=parteFrase+str.charAt(pos); pos=pos+1; }
                                    if (parteFrase !="") {listaAudio[ordenFrase]=parteFrase;}
                                    ordenFrase=ordenFrase+1; pos=pos+1; }}
                                    
                        // A size digit d gives a hint font of 15+2d, e.g. 3 gives 21; only one
                        // character is read, so d ranges 0 to 9.
                        if (str.startsWith("tamaAxuda ")){ tamaFonteAxuda=15+(2*Integer.parseInt(str.substring(desde, desde+1))); }
                        
                        // Boton Seguiente
                        
                        if (str.startsWith("BotonSeg ")){ 
                        if (str.charAt(desde)=='0') { BotonSeg=false; }
                        if (str.charAt(desde)=='1') { BotonSeg=true; } } 
                        
                        // Next-button font is 10+2d, e.g. 2 gives 14.
                        if (str.startsWith("tamaFonteBoton ")){ tamaFonteBoton=10+(2*Integer.parseInt(str.substring(desde, desde+1))); } 
                        if (str.startsWith("TextoSeguinte ")){ TextoSeguinte=str.substring(desde, str.length()-1); }
                        
                        if (str.startsWith("corMalR ")){ corMalR=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("corMalG ")){ corMalG=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("corMalB ")){ corMalB=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        // Rebuilt after every line, so after the loop it holds the final corMal
                        // values.
                        colorResalte=new Color(corMalR,corMalG,corMalB);
                        
                        // Parametros de Cores
                        if (str.startsWith("FondoR ")){ fondoR=Integer.parseInt(str.substring(desde, str.length()-1)); } 
                        if (str.startsWith("FondoG ")){ fondoG=Integer.parseInt(str.substring(desde, str.length()-1)); } 
                        if (str.startsWith("FondoB ")){ fondoB=Integer.parseInt(str.substring(desde, str.length()-1)); } 
                        
                        if (str.startsWith("SeleccionR ")){ seleccionR=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("SeleccionG ")){ seleccionG=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("SeleccionB ")){ seleccionB=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                        if (str.startsWith("BotonR ")){ botonR=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("BotonG ")){ botonG=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("BotonB ")){ botonB=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                        if (str.startsWith("FonteR ")){ fonteR=Integer.parseInt(str.substring(desde, str.length()-1)); }   
                        if (str.startsWith("FonteG ")){ fonteG=Integer.parseInt(str.substring(desde, str.length()-1)); }                        
                        if (str.startsWith("FonteB ")){ fonteB=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                       // Tipo de fonte
                        if (str.startsWith("NegritaAct ")){
                        if (str.charAt(desde)=='0') { negrita=0; }
                        if (str.charAt(desde)=='1') { negrita=1; } 
                        }

                        // Tamaño das fontes
                        if (str.startsWith("tamaAct ")){ tamaFonteAct=16+(2*Integer.parseInt(str.substring(desde, desde+1))); } 
                        // Activity font is 16+2d and message font 15+2d, each from the single
                        // digit at column 26.
                        if (str.startsWith("tamaMensaxe ")){ tamaFonteMen=15+(2*Integer.parseInt(str.substring(desde, desde+1))); }
                        
                        if (str.startsWith("MensaxeFelicitacion ")){ Ecorrecto=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("MensaxeTempo ")){ EtempoKO=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("MensaxeIntentos ")){ EintentosMen=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("MErro_1 ")){ Merro1=str.substring(desde, str.length()-1); } 

                       // Almacena os datos relativos ao SCORM
                       
                        if (str.startsWith("CheckScorm ")){ ActScorm=false; if (str.charAt(desde)=='1') { ActScorm=true; } } 
                        
                        // '1' turns the flag off; init reads the off state as keeping a finished
                        // attempt's result.
                        if (str.startsWith("FacerSiFeita ")){ facerSiFeitaScorm=true; if (str.charAt(desde)=='1') { facerSiFeitaScorm=false; } }
                        if (str.startsWith("SumaPun ")){ sumaScorm=Double.parseDouble(str.substring(desde, str.length()-1)); } 
                        if (str.startsWith("QuitaPun ")){ quitaScorm=Double.parseDouble(str.substring(desde, str.length()-1)); }
                        
                        if (str.startsWith("FacerSiErro ")){ facerSiErroScorm=true; if (str.charAt(desde)=='1') { facerSiErroScorm=false; } }
                        if (str.startsWith("SCORMBen_ptos ")){ benPtosScorm=true; if (str.charAt(desde)=='1') { benPtosScorm=false; } }
                        if (str.startsWith("SCORMB_puntuacion ")){ benPuntuaScorm=Double.parseDouble(str.substring(desde, str.length()-1)); }
                        
                        if (str.startsWith("SCORMMal_ptos ")){ malPtosScorm=true; if (str.charAt(desde)=='1') { malPtosScorm=false; } }
                        
                        // url execucion
                        
                         if (str.startsWith("URLFelicitacion ")){ urlFelicitacion=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("URLTempo ")){ urlTempo=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("URLErro ")){ urlErro=str.substring(desde, str.length()-1); } 
                        if (str.startsWith("URLIntentos ")){ urlIntentos=str.substring(desde, str.length()-1); } 
                        
                        // Target frames for lanzaURL: 0 new window, 1 same frame, 2 parent.
                        if (str.startsWith("ComboFelicitacion ")){ destinoFelicitacion=0; if (str.charAt(desde)=='1') { destinoFelicitacion=1; } if (str.charAt(desde)=='2') { destinoFelicitacion=2; }                         }
                        if (str.startsWith("ComboTempo ")){ destinoTempo=0; if (str.charAt(desde)=='1') { destinoTempo=1; } if (str.charAt(desde)=='2') { destinoTempo=2; }  }
                        if (str.startsWith("ComboErro ")){ destinoErro=0; if (str.charAt(desde)=='1') { destinoErro=1; } if (str.charAt(desde)=='2') { destinoErro=2; } }
                        if (str.startsWith("ComboIntentos ")){ destinoIntentos=0; if (str.charAt(desde)=='1') { destinoIntentos=1; } if (str.charAt(desde)=='2') { destinoIntentos=2; } }
 
                        // Cargado de idiomas
                        
                        if (str.startsWith("Etempo ")){ Etempo=str.substring(desde, str.length()); }
                        if (str.startsWith("Eacertos ")){ Eacertos=str.substring(desde, str.length()-1); }
                                                
                        // Teclado virtual
                        
                        if (str.startsWith("PTeclado ")){ if (str.charAt(desde)=='1') { teclado=true; } if (str.charAt(desde)=='0') { teclado=false; } }
                        
                        // opcion intentos
                        
                        if (str.startsWith("PanelIntentosRematar ")){ if (str.charAt(desde)=='1') { rematarIntentos=1; } if (str.charAt(desde)=='0') { rematarIntentos=0; } }
                        
                        // TempoInicial seeds tempo, the dial's full scale tempoInicial and the
                        // countdown budget tempoXogo.
                        if (str.startsWith("TempoInicial ")){ 
                            
                            tempo=Integer.parseInt(str.substring(desde, str.length()-1)); 
                            
                            tempoInicial=tempo;
                            tempoXogo=tempo;
                        }
                        
                        // Seconds added to the clock for each solved sentence.
                        if (str.startsWith("TempoBonificacion ")){ bonificacion=Integer.parseInt(str.substring(desde, str.length()-1)); }

                        if (str.startsWith("PanelIntentos ")){ if (str.charAt(desde)=='1') { modoIntentos=1; } if (str.charAt(desde)=='0') { modoIntentos=0; } }
                        if (str.startsWith("PanelResumo ")){ if (str.charAt(desde)=='1') { porResumo=true; } if (str.charAt(desde)=='0') { porResumo=false; } }
                        if (str.startsWith("Eintentos ")){ Eintentos=str.substring(desde, str.length()-1); }
                        // Time-out behaviour chosen in paintFrame: 0 ends the game, 1 shows a
                        // message and restarts the clock, 2 shows the message and then the
                        // solution.
                        if (str.startsWith("PanelOpcionTempo ")){ if (str.charAt(desde)=='0') { modoTempo=0; }
                                                                if (str.charAt(desde)=='1') { modoTempo=1; }
                                                                if (str.charAt(desde)=='2') { modoTempo=2; } }
                        
                        if (str.startsWith("Completa1Metodo ")){ if (str.charAt(desde)=='0') { ModoSolucion=0; }
                                                                if (str.charAt(desde)=='1') { ModoSolucion=1; }  }
                        
                        if (str.startsWith("PanelTempo ")){ if (str.charAt(desde)=='1') { controloTempo=true; } if (str.charAt(desde)=='0') { controloTempo=false; } }
                            
                        if (str.startsWith("maxIntentos ")){ maxIntentos=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                        // Tamaño da pantalla
                        
                        if (str.startsWith("PantaX ")){ anchoPantalla=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        if (str.startsWith("PantaY ")){ altoPantalla=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                        // Audio mensaxes
                        
                        if (str.startsWith("limpaFelAudio ")){ felicitacionAudio=str.substring(desde, str.length()-1).trim(); }
                        if (str.startsWith("limpaTemAudio ")){ tempoAudio=str.substring(desde, str.length()-1).trim(); }
                        if (str.startsWith("limpaIntAudio ")){ intentosAudio=str.substring(desde, str.length()-1).trim(); }
                        if (str.startsWith("limpaErrAudio ")){ erroAudio=str.substring(desde, str.length()-1).trim(); }
                        
                        // Number of frames each message stays up.
                        if (str.startsWith("TempoMensa ")){ esperaMensaxe=Integer.parseInt(str.substring(desde, str.length()-1)); }
                        
                        if (str.startsWith("EComenzar ")){ if (str.charAt(desde)=='1') { botonComenzar=1; } if (str.charAt(desde)=='0') { botonComenzar=0; } }
                        if (str.startsWith("EtiquetaComenzar ")){ etiquetaComenzar=str.substring(desde, str.length()-1); }
                   }
             } catch (IOException e) { System.out.print(e+"Erro en carga de parmetros"); }
             
             // Colours are built once after the file is read; a component with no line stays 0.
             colorFondo=new Color(fondoR,fondoG,fondoB);
             colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
             colorBoton=new Color(botonR,botonG,botonB);
             colorFonte=new Color(fonteR,fonteG,fonteB);
             
             // The start overlay appears only with a clock and EComenzar set; in every other case
             // play starts at once in mode 0. While the overlay is up, modoXogo keeps its earlier
             // value until the first click.
             if (controloTempo)
                { if (botonComenzar==0) { ponInicio=1; modoXogo=0; } else { ponInicio=0; } } 
                else { ponInicio=1; modoXogo=0; }
        }      
  
    /**
     * Splits the sentence at spaces into correctas, one word per slot, after resetting all 50
     * slots to "~". Blank pieces are skipped, so runs of spaces make no empty words: "a  b" gives
     * correctas[0]="a" and correctas[1]="b".
     */
    public void marcaCorrectas(String frase) {
        
        String p="";
        char sp=' ';
        int n=0; int cor=0;
        for (n=0; n<50; n++) {correctas[n]="~";}
        for (n=0; n<frase.length(); n++) {
            if (frase.charAt(n)==sp) {
                if (p.trim().length()>0) {
                    correctas[cor]=p;
                    cor++;
                    p="";
                }
            } else {
                p=p+frase.charAt(n);
            }
        }
        // The last word has no trailing space, so it is stored after the loop.
        if (p!="") { correctas[cor]=p; }
    }
    
    /**
     * Same splitting as marcaCorrectas, into respostas, for the player's current order.
     */
    public void marcaIncorrectas(String frase) {
        
        String p="";
        char sp=' ';
        int n=0; int cor=0;
        for (n=0; n<50; n++) {respostas[n]="~";}
        for (n=0; n<frase.length(); n++) {
            if (frase.charAt(n)==sp) {
                if (p.trim().length()>0) {
                    respostas[cor]=p;
                    cor++;
                    p="";
                }
            } else {
                p=p+frase.charAt(n);
            }
        }
        if (p!="") { respostas[cor]=p; }
    }
    
    /**
     * Loads sentence indiceXogo. It splits the sentence into words, measures them in the activity
     * font and stores the single-spaced sentence as the answer. It then shuffles the words into
     * the tray and plays the sentence's sound. Past sentence 5 it switches to the success mode; a
     * slot still holding "~" is skipped by moving to the next index and recursing.
     */
    public void cargaPalabras() {
        
        // A throwaway image supplies font metrics for the same font pintaTableiro draws with, so
        // measured widths match the painted text.
        Graphics off = createImage(anchoPantalla,altoPantalla).getGraphics();
        off.setFont(fonteActividade);
                
        int n=0;
        String p="";
        char sp=' ';
        String resposta="";
        // The tray starts at y 350, below the board rows 50 to 250 that comprobaResultado reads.
        int posx=5, posy=350, espazo=0;
        
        // An index above 5 ends the exercise with the success screen and its message delay instead
        // of loading a sentence.
        String frase=listaFrases[indiceXogo].trim();
        
        // Total de frases/preguntas
        
        if (indiceXogo>5) { retardo=esperaMensaxe; modoXogo=2;  } else {
        
        if (frase!="~") {
            
            // Parar son anterior
            
            if (reproducindoAudio) { sons.stop(); reproducindoAudio=false; }

        // limpar as palabras
            
        for (int k=0; k<50; k++) { palabras[k]="~"; posX[k]=-1; posY[k]=-1; anchoX[k]=-1; }
        
        // listar palabras
        
        for (int k=0; k<frase.length(); k++) {
            // Words are split at spaces as in marcaCorrectas; each width goes to anchoX for layout
            // and hit tests.
            if (frase.charAt(k)==sp) {
                if (p.trim().length()>0) {
                    palabras[n]=p;
                    anchoX[n]=off.getFontMetrics().stringWidth(palabras[n]);
                    p="";
                    resposta=resposta+palabras[n]+" ";
                    n++;
                }
            } else {
                p=p+frase.charAt(k);
            }
        }
        
        // The last word is stored after the loop since no space follows it.
        palabras[n]=p;
        anchoX[n]=off.getFontMetrics().stringWidth(palabras[n]);
        resposta=resposta+palabras[n]+" ";
        
        // This rebuilt single-spaced sentence is what comprobaResultado compares against.
        frasesCorrectas[indiceXogo]=resposta.trim();
        
        // Orde aleatoria das palabras
        
        n++;
        // n is now the word count, one past the last index.
        totalPalabras=n;
        int orde[]=new int[n];
        for (int k=0; k<n; k++) { orde[k]=-1; }
        for (int k=0; k<n; k++) { 
            // Shuffle: a random start slot in 0..n-2, then a forward probe, wrapping to 0, to the
            // next free slot; with n 4 the first word lands in slot 0, 1 or 2. random is static,
            // so calling it through m does not depend on m's value.
            int pos=(int)(m.random()*(n-1));
            while (orde[pos]!=-1) { pos++; if (pos>n-1) { pos=0; } }
            orde[pos]=k;
        }

        // colocar as palabras na parte inferior
        
        comodin="";
        for (int k=0; k<n; k++) {
            // Wrap to a new tray line when the word would pass marxeD; each line sits
            // tamaFonteAct+20 px below the last.
            if ((posx+anchoX[orde[k]])>marxeD) { posx=5; posy=posy+tamaFonteAct+20; }
            comodin=comodin+palabras[orde[k]]+" ";
            posX[orde[k]]=posx; posY[orde[k]]=posy;
            // A 20 px step past the text keeps neighbouring boxes, drawn from 5 px left to 10 px
            // right of their text, 5 px apart.
            posx=posx+20+anchoX[orde[k]];
            if (posx>marxeD) { posx=5; posy=posy+tamaFonteAct+20; }
        }
        
        comodin=comodin.trim();
            
        // fondo/estructura
         fondoPistas=posy+tamaFonteAct/2;
            
        // reproducir son trala configuracion se existe
            
        if (listaAudio[indiceXogo]!="~") {
            // The sound is resolved against the document base and kept in sons so the next load
            // can stop it.
            sons = getAudioClip(getDocumentBase(), listaAudio[indiceXogo].trim());
            sons.play();
            reproducindoAudio=true;
        }}  else { indiceXogo++; cargaPalabras(); } }
        
        // Resets the highlight data: correctas from the answer and respostas from the shuffled
        // tray order; tray words sit below y 300, so none are tinted.
        marcaCorrectas(resposta); marcaIncorrectas(comodin);
        
    }
    
    /**
     * Draws the board frame, each placed word as a filled box with its text, the hint and, in
     * manual mode, the check button. The carried word uses colorSeleccion; with help on, a board
     * word n is tinted colorResalte when slot n of the current arrangement differs from word n of
     * the correct sentence.
     */
    public void pintaTableiro(Graphics art) {
        art.setColor(colorFonte);
        art.setFont(fonteActividade);
        art.drawRect(0, 0, marxeD-2, 320-tamaFonteAct-5);
        for (int n=0; n<50; n++) { 
            if (posX[n]>-1) {
             if (n!=agarrado) {art.setColor(colorBoton); 
        if ((haiAxuda)&&(respostas[n].equalsIgnoreCase(correctas[n])==false)&&(posY[n]<300)&&(respostas[n]!="~")) {art.setColor(colorResalte);} } else {art.setColor(colorSeleccion);} 
                // The box runs from 5 px left of the text to 10 px past it, and from
                // tamaFonteAct+5 above the baseline to 10 px below it.
                art.fillRect(posX[n]-5, posY[n]-tamaFonteAct-5, anchoX[n]+15, tamaFonteAct+15); 
                art.setColor(colorFonte); art.drawRect(posX[n]-5, posY[n]-tamaFonteAct-5, anchoX[n]+15, tamaFonteAct+15); 
                art.drawString(palabras[n], posX[n], posY[n]);
            }
        }
        // Pista
        if (listaAudio[indiceXogo]!="~") { pintaBotonAudio(art, marxeD-50, fondoPistas); xustifica(art, listaPistas[indiceXogo].trim(), marxeD-60, fondoPistas, 15);}
        else { xustifica(art, listaPistas[indiceXogo].trim(), marxeD, fondoPistas, 15); } 
        // The check button shares the hint's top y.
        if (automatico==false) { fondoBoton=fondoPistas; pintaBoton(art); }
    }
    
    /**
     * Justifies one hint line: it finds the words whose posYPal equals linea, then shifts every
     * word after the first right by one pixel per step, starting one word later each step and
     * cycling. Each full cycle widens every gap by one pixel, so gaps stay nearly equal until the
     * last word's right edge reaches tableiroX-marxin. A line with a single word is left as is.
     */
    public void recoloca(Integer linea, int tableiroX, int marxin) {
        
        int primeira=0, derradeira=0, gap=0, si=0, de=0, fi=0, anchoFinal=0, minx=0, corrimento=0;
        Graphics off; off = createImage(anchoPantalla,altoPantalla).getGraphics();
        // Measures with the hint font, the same one xustifica draws in.
        off.setFont(new Font(nomeFonte, negrita, tamaFonteAxuda));
        while (posYPal[primeira]<linea) { primeira++; }
        derradeira=primeira; while (posYPal[derradeira]==linea) { derradeira++; }
        // Reparte o espazo sobrante entre as palabras da liña
        anchoFinal=off.getFontMetrics().stringWidth(palabrasAxuda[derradeira-1]);
        corrimento=primeira+1;
        while ((derradeira>primeira+1)&&((posXPal[derradeira-1]+anchoFinal)<tableiroX-marxin)) {
            for (int k=corrimento; k<derradeira; k++) { posXPal[k]++;  } 
             corrimento++;
             if (corrimento==derradeira) { corrimento=(primeira+1); }
        }
    }
    
    /**
     * Word-wraps a hint between marxin and tableiroX-marxin and draws it from tableiroY, one
     * tamaFonteAxuda per line. A space ends a word; '~' ends a word and forces a line break. When
     * a word pushes onto a new line, the line it left is justified with recoloca; the last line
     * and lines ended by '~' without overflow keep plain spacing.
     */
    public void xustifica(Graphics art, String frase, int tableiroX, int tableiroY, int marxin) {
        
        art.setFont(new Font(nomeFonte, negrita, tamaFonteAxuda));
        
        int si=marxin, de=1, fi=1, an=0, anchoFinal=0, minx=0;
        String p="";
        
        // Borra os datos das palabras que forman a pista
        
        for (int k=0; k<150; k++) { palabrasAxuda[k]="~"; posXPal[k]=0; posYPal[k]=0; }
        
        // Coloca a primeira palabra da axuda
        
        posXPal[0]=marxin; posYPal[0]=1;
        
        // For para calcular as palabras que forman a pista
        
        for (int n=0; n<frase.length(); n++) {
            if (frase.charAt(n)==' '||frase.charAt(n)=='~') {
                // Each word is first placed at the current cursor and moved to the next line only
                // if it overflows.
                posXPal[an]=si; posYPal[an]=de; palabrasAxuda[an]=p;
                if (frase.charAt(n)=='~') {
                        // At a '~' the line number advances once more after the word is placed, so
                        // the next word starts a fresh line.
                        if ((si+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "))>tableiroX-marxin) { si=marxin; de++; posXPal[an]=si; posYPal[an]=de; recoloca(de-1, tableiroX, marxin); de++; } else { de++; si=marxin;}
                    } else {
                        // On overflow the word opens the new line and the cursor continues right
                        // after it.
                        if ((si+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "))>tableiroX-marxin) 
                            { minx=marxin; de++; posXPal[an]=minx; posYPal[an]=de; si=minx+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "); recoloca(de-1, tableiroX, marxin); } else
                                { si=si+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "); }
                        }
                    an++; p="";
            } else { p=p+frase.charAt(n); } }
            // The final word has no trailing separator and is placed here.
            if (p.length()>0) {
                posXPal[an]=si; posYPal[an]=de; palabrasAxuda[an]=p;
                    if ((si+art.getFontMetrics().stringWidth(p))>tableiroX-marxin) { minx=marxin; de++; posXPal[an]=minx; posYPal[an]=de; anchoFinal=minx+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "); } else { anchoFinal=si+art.getFontMetrics().stringWidth(p)+art.getFontMetrics().stringWidth(" "); }
                an++; p="";
            }
        
        art.setColor(colorFonte);
        for (int k=0; k<150; k++) { 
            if (palabrasAxuda[k]!="~") { 
                // Line k is drawn at tableiroY + k*tamaFonteAxuda + 5; lines count from 1, so the
                // first baseline is one line height below tableiroY.
                art.drawString(palabrasAxuda[k], posXPal[k], (tableiroY)+(posYPal[k]*tamaFonteAxuda)+5);
            } 
        }}
    
    /**
     * Clearing animator makes run's loop condition fail, so the thread exits after its current
     * frame.
     */
    public void stop() { animator = null; }
    
    public void start() {
        
        // Each start makes a fresh thread; any earlier one exits because it no longer matches
        // animator.
        animator = new Thread(this, "Ardora");
        animator.start();
    }
    
    /**
     * Repaints at a fixed rate: the target time advances by delay each frame and the sleep covers
     * only what is left, so slow frames do not shift the schedule, and Math.max keeps the sleep at
     * zero when a frame overruns. Setting animator to null, from stop or an end state, ends the
     * loop.
     */
    public void run() {
        
       long tm = System.currentTimeMillis();
        while (Thread.currentThread() == animator) {
            repaint();
            try { tm += delay; Thread.sleep(Math.max(0, tm - System.currentTimeMillis())); }
            catch (InterruptedException e) { return; }
            
            frame++; }
        
    }
    
    /**
     * Double buffering: the frame is drawn into offImage over a background fill and copied to the
     * screen with one drawImage, so the screen never shows a half-drawn frame.
     */
    public void update(Graphics g) {
     
    // paintFrame's helpers also draw straight to offGraphics, so it must be set here before
    // paintFrame runs.
    offGraphics = offImage.getGraphics();
   // Limpeza de pantalla (con cor de fondo)
    offGraphics.setColor(colorFondo);
    offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
    //*** Nucleo do xogo
    paintFrame(offGraphics);
    g.drawImage(offImage,0,0,null);
    }
    
    public void paint(Graphics g) {
    // Routed through update so both paths draw from the buffer.
    update(g);
    }
    
    /**
     * Draws a message box centred horizontally with its top at altoPantalla/2-50. A message
     * narrower than anchoPantalla-50 goes on one line inside a double frame whose outer fill is
     * CorE. A longer one is wrapped at spaces into lines of at most anchoPantalla-70 px. There,
     * measuring and drawing passes run, a colorFondo panel covers the result, and both passes
     * repeat on that panel before a grey shadow and CorE border are added.
     */
    public void pintaMensaxe(Graphics art, String Emen, Color CorE) {
        
         art.setFont(new Font(nomeFonte, 0, tamaFonteMen)); 
        
        int n=0, minX=1000, ceroAux=0;
        char sp=' ';
        String p;
        int anchoAux=0;
        int de=(altoPantalla/2)-50;
        String aux;
        aux="";
        // One-line case: the box is the text width plus 20 wide and the font size plus 20 high; a
        // 200 px message on a 700 px screen starts at 700/2-100-10 = 240.
        if (art.getFontMetrics().stringWidth(Emen)<anchoPantalla-50)
            { art.setColor(CorE);
              ceroAux=anchoPantalla/2-(art.getFontMetrics().stringWidth(Emen)/2)-10;
              art.fillRect(ceroAux, altoPantalla/2-50, art.getFontMetrics().stringWidth(Emen)+20, tamaFonteMen+20);
               art.setColor(colorFonte); art.drawRect(ceroAux, altoPantalla/2-50, art.getFontMetrics().stringWidth(Emen)+20, tamaFonteMen+20);
              art.setColor(colorFondo);
              art.fillRect(ceroAux+5, (altoPantalla/2)-50+5, art.getFontMetrics().stringWidth(Emen)+10, tamaFonteMen+10);
              art.setColor(colorFonte); art.drawRect(ceroAux+5, (altoPantalla/2)-50+5, art.getFontMetrics().stringWidth(Emen)+10, tamaFonteMen+10);
              art.drawString(Emen, ceroAux+13, (altoPantalla/2)-50+tamaFonteMen+10); }
              else { for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                art.setColor(colorFonte);
                                // When adding the next word would pass anchoPantalla-70, the text
                                // so far sets minX, the left edge that centres it, and ceroAux,
                                // its width plus 20.
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    if (anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10<minX) { minX=anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10; }
                                    if (art.getFontMetrics().stringWidth(aux)+20>ceroAux) { ceroAux=art.getFontMetrics().stringWidth(aux)+20; }
                                } else { aux=aux+" "+p; }  }
                                aux="";
                       for (n=0; n<Emen.length(); n++) { p="";  
                         while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                         art.setColor(colorFonte);
                       if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                        // Se o final e maior que a parte sup
                        de=de+tamaFonteMen+10; art.setColor(colorFondo);
                        // A full line is drawn and the word that did not fit starts the next one.
                        art.setColor(colorFonte); art.drawString(aux, minX+10, de); aux=p; 
                       } else {
                        aux=aux+" "+p;
                       }
                         }
                         // The text after the last break is drawn as the final line.
                         de=de+tamaFonteMen+10; art.drawString(aux, minX+10, de); 
                         int finalMarcoDe=de+10; art.setColor(colorFondo); art.fillRect(minX, (altoPantalla/2)-50, ceroAux, finalMarcoDe-((altoPantalla/2)-50));   
                // Calcula o rectangulo
                minX=1000; ceroAux=0;
                sp=' ';
                anchoAux=0;
                de=(altoPantalla/2)-50;
                aux="";
                
                for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                art.setColor(colorFonte);
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    if (anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10<minX) { minX=anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10; }
                                    if (art.getFontMetrics().stringWidth(aux)+20>ceroAux) { ceroAux=art.getFontMetrics().stringWidth(aux)+20; }
                                } else { aux=aux+" "+p; }  }
                                aux="";
                for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                
                                art.setColor(colorFonte);
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    de=de+tamaFonteMen+10; art.setColor(colorFondo); art.setColor(colorFonte);
                                    art.drawString(aux, minX+10, de); aux=p; 
                            } else {
                                    aux=aux+" "+p;  }  }      
                                    // finalMarcoDe is the box bottom, 10 px below the last
                                    // baseline; the shadow is offset 2 px right and down.
                                    finalMarcoDe=de+(tamaFonteMen)+10;
                                    art.drawString(aux, minX+10, finalMarcoDe); finalMarcoDe=finalMarcoDe+10;
                                    art.setColor(Color.LIGHT_GRAY);
                                    art.fillRect(minX+2, (finalMarcoDe-5)+2, ceroAux, 5);
                                    art.fillRect(minX+ceroAux-5+2, (altoPantalla/2)-50+2, 5, finalMarcoDe-((altoPantalla/2)-50));
                                    art.setColor(CorE);
                                    art.fillRect(minX, (altoPantalla/2)-50, ceroAux, 5); 
                                    art.fillRect(minX, (altoPantalla/2)-50, 5, finalMarcoDe-((altoPantalla/2)-50));
                                    art.fillRect(minX, (finalMarcoDe-5), ceroAux, 5); 
                                    art.fillRect(minX+ceroAux-5, (altoPantalla/2)-50, 5, finalMarcoDe-((altoPantalla/2)-50));
                                    art.setColor(colorFonte);
                                    art.drawRect(minX, (altoPantalla/2)-50, ceroAux, finalMarcoDe-((altoPantalla/2)-50));
                                    art.drawRect(minX+5, ((altoPantalla/2)-50)+5, ceroAux-10, (finalMarcoDe-((altoPantalla/2)-50))-10); }
    }
  
   /**
    * Plays a clip from the code base; an empty name means no sound was configured.
    */
   public void lanzaSon(String son) {
       if (son.length()>0) { getAudioClip(getCodeBase(), son).play(); } 
   }
    
   /**
    * Acts on a configured link. A name starting with jsA or jsR, in any case, calls avanza() or
    * recarga() in the host page. Anything else is opened as a URL in the frame chosen by workURL:
    * 0 _blank, 1 _self, 2 _parent. A non-empty url needs at least three characters because its
    * prefix is read with substring(0, 3); a malformed URL only shows a status message.
    */
   public void lanzaURL(String url, int workURL) {
        URL loadedURL = null;
        AppletContext Documento = getAppletContext();
        if (url.length()>0) {
            if ((url.substring(0, 3).equalsIgnoreCase("jsA"))||(url.substring(0, 3).equalsIgnoreCase("jsR")))
                 { JSObject win; win = JSObject.getWindow(this);
                   JSObject doc = (JSObject) ((JSObject) win.getMember("document"));
                   JSObject loc = (JSObject) doc.getMember("location");
                   if ((url.substring(0, 3).equalsIgnoreCase("jsA"))) { win.eval("avanza()"); }
                   if ((url.substring(0, 3).equalsIgnoreCase("jsR"))) { win.eval("recarga()"); } } else {
                       try { 
                        // Names without an http or https scheme are treated as relative and
                        // appended to the code base.
                        if ((!url.startsWith("http://"))&&(!url.startsWith("https://"))) { loadedURL = new URL(getCodeBase()+url); }
                        else
                        { loadedURL = new URL(url); }
                      } catch (MalformedURLException e) { showStatus("URL error: "+url);  }
                      if (loadedURL != null) {
                        if (workURL==0) { Documento.showDocument(loadedURL, "_blank"); } 
                        if (workURL==1) { Documento.showDocument(loadedURL, "_self"); } 
                        if (workURL==2) { Documento.showDocument(loadedURL, "_parent"); } } } } }
    
    /**
     * Draws one frame and advances the game state. The board is always drawn, with the start
     * overlay on top while ponInicio is 0, and the score goes to the SCORM host every frame; then
     * the branch for modoXogo runs. Message branches play their sound on the frame where retardo
     * still equals its start value, count retardo down while the message shows, and act when it
     * reaches 0.
     */
    public void paintFrame(Graphics art) {
    
        pintaTableiro(art);
        
        // Boton COMENZAR
        if (ponInicio==0) {
        // Translucent layers (alpha 175, then 235) cover the board until the first click.
        art.setColor(new Color(colorSeleccion.getRed(), colorSeleccion.getGreen(), colorSeleccion.getBlue(), 175));
        art.fill3DRect(0, 0, anchoPantalla, altoPantalla, true); 
        art.setColor(new Color(colorBoton.getRed(), colorBoton.getGreen(), colorBoton.getBlue(), 235));
        art.fill3DRect(10, 10, anchoPantalla-20, altoPantalla-20, true); 
        art.setColor(colorFonte); art.setFont(new Font("Arial", 0, tamaFonteAct+2)); 
        art.drawString(etiquetaComenzar, (anchoPantalla/2)-(art.getFontMetrics().stringWidth(etiquetaComenzar)/2), altoPantalla/2); }
    
        //** Datos SCORM
        
        if ((ActScorm)) {
      
           JSObject win; win = JSObject.getWindow(this);
      
           // Scores of -1 or below are not sent.
           if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); win.eval("doLMSSetValue(" + fun + ")"); } }
    
           // The host page is told only when the mode has changed.
           if (modoXogo!=modoXogoAntiguo) {actualizaInformacion(); }
        
       if (modoXogo==0) {
                
        if (controloTempo) { pintaTempo(offGraphics);
        
            int pasadas=0;
            
            pasadas=dameSegundos();
            
            // Seconds of day wrap at midnight, so a reading more than 12 hours before the start
            // counts as the next day: start 86390 and now 5 gives 5 < 43190, so now becomes 86405
            // and 15 s have passed.
            if (pasadas<horaInicio-43200) { pasadas=pasadas+86400; }
            // tempo is what remains of tempoXogo; a bonus added to horaInicio raises it.
            tempo=tempoXogo-(pasadas-horaInicio);
            
            // Tested for 0 or less, so time that ran out while another screen was shown is caught
            // on return to play. Mode 3 ends the game, 4 shows a message and restarts the clock,
            // and 5 shows the message and then the solution for twice as long.
            if ((tempo<=0)) { 
                    if (modoTempo==0) { retardo=esperaMensaxe; modoXogo=3; }
                    if (modoTempo==1) { retardo=esperaMensaxe; modoXogo=4; }
                    if (modoTempo==2) { retardo=esperaMensaxe*2; modoXogo=5; } 
            }}
                     // The attempts panel is drawn under the clock in play mode only.
                     pintaIntentos(art);  } 
        
        else if (modoXogo==1) {
            
                    // With rematarIntentos 1, exceeding maxIntentos ends the game; otherwise a
                    // wrong answer shows Merro1 and play resumes.
                    if (rematarIntentos==1) { 
                        
                    // comprobaResultado has already counted the failure, so the game ends once
                    // failed checks exceed maxIntentos, e.g. on the fourth when it is 3.
                    if (intentos>maxIntentos) {
        
                        if ((ActScorm)) {
      
                            JSObject win; win = JSObject.getWindow(this);
        
                                if (malPtosScorm==false) {
                                    puntuacionTotal=0;
                                }
        
                            fun="\"cmi.core.lesson_status\", \"failed\"";
                            win.eval("doLMSSetValue(" + fun + ")");
        
                        if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); win.eval("doLMSSetValue(" + fun + ")"); }
      
                       fun="\"cmi.core.lesson_location\", \"attempted\"";
                        win.eval("doLMSSetValue(" + fun + ")");
      
                       // Clearing ActScorm sends the failure once and stops the per-frame score
                       // writes.
                       ActScorm=false; 
                   }
        
                // The sound plays once, since retardo equals esperaMensaxe only on the first frame
                // of the message.
                if (retardo==esperaMensaxe) { lanzaSon(intentosAudio); } 
                         if (EintentosMen.length()>0)
              { pintaMensaxe(art, EintentosMen, colorSeleccion); retardo--; } else { retardo=0; }
                
             // After the message the configured link opens and the animation thread stops, so the
             // board freezes.
             if (retardo==0) { lanzaURL(urlIntentos, destinoIntentos); animator = null; }
          }
    
          else
          
            {
            
            if (retardo==esperaMensaxe) { lanzaSon(erroAudio); }
        
                       if (Merro1.length()>0)
            { pintaMensaxe(art, Merro1, colorSeleccion); retardo--; } else { retardo=0; }
          
                if (retardo==0) {
        
                   lanzaURL(urlErro, destinoErro);
                   // Play resumes with the board as it was, after the error link, if any, is
                   // opened.
                   modoXogo=0; }
                  }
                  
                  } else  {
                      if (retardo==esperaMensaxe) { lanzaSon(erroAudio); }
        
                       if (Merro1.length()>0)
            { pintaMensaxe(art, Merro1, colorSeleccion); retardo--; } else { retardo=0; }
          
                if (retardo==0) {
        
                   lanzaURL(urlErro, destinoErro);
                   modoXogo=0; }
                  }
                  
                  } else if (modoXogo==2) {
           
             if ((ActScorm)) {
      
           JSObject win; win = JSObject.getWindow(this);
        
           // With benPtosScorm off the earned score is replaced by the fixed benPuntuaScorm.
           if (benPtosScorm==false) { puntuacionTotal=benPuntuaScorm; }
        
            fun="\"cmi.core.lesson_status\", \"completed\"";
            win.eval("doLMSSetValue(" + fun + ")");
        
             if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); win.eval("doLMSSetValue(" + fun + ")"); }
          
               ActScorm=false; }
               
            if (retardo==esperaMensaxe) { lanzaSon(felicitacionAudio); }
         
                if (Ecorrecto.length()>0)
          { pintaMensaxe(offGraphics, Ecorrecto, colorBoton); retardo--; } else if (retardo>0) { retardo=0; }
      
      if (retardo==0) { 
          // retardo -1 keeps this block from running again, so the link opens once even if the
          // frame is painted again.
          retardo=-1;
          
          lanzaURL(urlFelicitacion, destinoFelicitacion); 
          
          // With porResumo, tempoInicio becomes the milliseconds elapsed since the applet object
          // was created.
          if (porResumo) { tempoInicio=System.currentTimeMillis()-tempoInicio; }  animator = null;}
     
            } else if (modoXogo==3) {
            // Time-out that ends the game; lesson_location 'time' lets init recognise this outcome
            // on the next launch.
            if ((ActScorm)) {
      
           JSObject win; win = JSObject.getWindow(this);
        
           if (malPtosScorm==false) {
                    puntuacionTotal=0;
            }
        
            fun="\"cmi.core.lesson_status\", \"failed\"";
            win.eval("doLMSSetValue(" + fun + ")");
        
              if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); win.eval("doLMSSetValue(" + fun + ")"); }
                
                   fun="\"cmi.core.lesson_location\", \"time\"";
                    win.eval("doLMSSetValue(" + fun + ")");
                    
                   ActScorm=false; 
                  }
                  
                  if (retardo==esperaMensaxe) { lanzaSon(tempoAudio); }
      
                  if (EtempoKO.length()>0)
      { pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--; } else { retardo=0; }
      
        if (retardo==0) { lanzaURL(urlTempo, destinoTempo); animator = null;}
        }  else if (modoXogo==4) { 
                
           if (retardo==esperaMensaxe) { lanzaSon(tempoAudio); }
      
                if (EtempoKO.length()>0)
        
                    { pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--; } else { retardo=0; }
        
                // Mode 4 restarts the countdown from now and resumes play with the board
                // unchanged.
                if (retardo==0)
                    { lanzaURL(urlTempo, destinoTempo); modoXogo=0; tempo=tempoInicial; horaInicio=dameSegundos(); }
                 } else if (modoXogo==5) {
           
             if ((ActScorm)) {
      
             JSObject win; win = JSObject.getWindow(this);
        
             if (malPtosScorm==false) { puntuacionTotal=0; }
        
             fun="\"cmi.core.lesson_status\", \"failed\"";
             win.eval("doLMSSetValue(" + fun + ")");
        
              if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); win.eval("doLMSSetValue(" + fun + ")"); }
               
               fun="\"cmi.core.lesson_location\", \"time\"";
               win.eval("doLMSSetValue(" + fun + ")");
           
            ActScorm=false; }
               
        // Here retardo starts at twice esperaMensaxe: the first half shows the message, the second
        // half the solution, then the link opens and the thread stops.
        if (retardo==(2*esperaMensaxe)) { lanzaSon(tempoAudio); }
         
            if (retardo>esperaMensaxe) {
               if (EtempoKO.length()>0)
          { pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--; } else { retardo=0; }
        } else { if (retardo>0) { retardo--; } pintaSolucion(art);
        if (retardo==0) {
          lanzaURL(urlTempo, destinoTempo); animator = null; } }
     }
     else if (modoXogo==34) {
         // Waits for a click on the next button drawn at y 300; pulsaRato leaves this mode.
         pintaBotonSeguinte(art, TextoSeguinte, 300);
                 }
    }

    /**
     * Blanks the board area and writes the correct sentence into it with xustifica, 10 px from the
     * top.
     */
    public void pintaSolucion(Graphics art) {
        
         art.setColor(colorFondo);
         art.setFont(fonteActividade);
         art.fillRect(0, 0, marxeD-2, 320-tamaFonteAct-5);
         art.setColor(colorFonte);
         art.drawRect(0, 0, marxeD-2, 320-tamaFonteAct-5);
        xustifica(art, frasesCorrectas[indiceXogo].trim(), marxeD-15, 10, 15);
    }
    
    /**
     * Tracks hover state for the three buttons and carries the held word. The word follows the
     * pointer only while its right edge stays 15 px inside marxeD and its baseline lies between
     * tamaFonteAct+15 and fondoPistas; outside that range each axis keeps its last valid
     * coordinate.
     */
    private void moveRato(java.awt.event.MouseEvent evt)
          { int x=0, y=0; x=evt.getX(); y=evt.getY(); setCursor(c_punta);
          
              // Hover flags are cleared first and set again only over a button, so the buttons
              // draw their normal look otherwise.
              encimaBotonAudio=0; encimaBoton=0; encimaBotonSeg=false;
              
              if (modoXogo==0) { 
              
              selX=x; selY=y;
              if (agarrado==-1) {
                  // The hit area is the text width and the band from tamaFonteAct+5 above the
                  // baseline to 5 below, smaller than the drawn box.
                  for (int n=0; n<totalPalabras; n++) { if ((x>posX[n])&&(x<posX[n]+anchoX[n])&&(y>posY[n]-tamaFonteAct-5)&&(y<posY[n]+5)) { setCursor(c_man); } }
              } else { if ((selX+anchoX[agarrado])<marxeD-15) { posX[agarrado]=selX; }
                  if ((selY<fondoPistas)&&(selY>tamaFonteAct+15)) { posY[agarrado]=selY; }
              }
              // Same rectangles as pintaBotonAudio (40x40 at marxeD-50) and pintaBoton (80x68 at
              // marxeD).
              if ((listaAudio[indiceXogo]!="~")&&(x>marxeD-50)&&(x<marxeD-10)&&(y>fondoPistas)&&(y<fondoPistas+40)) { setCursor(c_man); encimaBotonAudio=1; }
              if ((automatico==false)&&(x>marxeD)&&(x<marxeD+80)&&(y>fondoBoton)&&(y<fondoBoton+68)) { setCursor(c_man); encimaBoton=1; }
              } 
              
              if ((modoXogo==34)&&(x>xBotonSeg)&&(x<xBotonSeg+anchoBotonSeg)&&(y>yBotonSeg)&&(y<yBotonSeg+altoBotonSeg)) { setCursor(c_man); encimaBotonSeg=true; }
          
        }
    
     /**
      * The first click clears the start overlay and starts the clock, so time on the overlay does
      * not count. In play, a click picks up the word under it when nothing is held, or drops and
      * snaps the held word. In manual mode the same click then runs comprobaResultado if it hit
      * the check button and ubicaIncorrectas otherwise. In mode 34 a click on the next button
      * loads the next sentence.
      */
     private void pulsaRato(java.awt.event.MouseEvent evt)
          { int x=0, y=0; x=evt.getX(); y=evt.getY(); setCursor(c_punta);
          
              if (ponInicio==0) { ponInicio=1; modoXogo=0; horaInicio=dameSegundos(); } else {
                  
              if (modoXogo==0) {
              
              if (agarrado==-1) {
        // When boxes overlap, the highest index wins because later matches overwrite agarrado.
        for (int n=0; n<totalPalabras; n++) { if ((x>posX[n])&&(x<posX[n]+anchoX[n])&&(y>posY[n]-tamaFonteAct-5)&&(y<posY[n]+5)) { setCursor(c_man); agarrado=n; } } } else {
        
        // Snaps the drop to the row at or below it: y 30 goes to 50, 130 to 150, and anything
        // below 250 returns the word to the tray line. A y of exactly 50, 100, 150, 200 or 250
        // matches no range and keeps the y set while moving.
        if (y<50) { posY[agarrado]=50; }
        if ((y>50)&&(y<100)) { posY[agarrado]=100; }
        if ((y>100)&&(y<150)) { posY[agarrado]=150; }
        if ((y>150)&&(y<200)) { posY[agarrado]=200; }
        if ((y>200)&&(y<250)) { posY[agarrado]=250; }
        if (y>250) { posY[agarrado]=fondoPistas-tamaFonteAct/2; }
        
        agarrado=-1;
        
        // Automatic mode grades after every drop.
        if (automatico) { comprobaResultado(); }
        
        }
              if ((listaAudio[indiceXogo]!="~")&&(x>marxeD-50)&&(x<marxeD-10)&&(y>fondoPistas)&&(y<fondoPistas+40)) { setCursor(c_man); sons = getAudioClip(getDocumentBase(), listaAudio[indiceXogo].trim()); sons.play(); reproducindoAudio=true; }
                
          if (automatico==false) {
              // Runs on every play-mode click, including the one that picked or dropped a word, so
              // the highlight is refreshed each time.
              if ((x>marxeD)&&(x<marxeD+80)&&(y>fondoBoton)&&(y<fondoBoton+68)) 
              { setCursor(c_man); encimaBoton=1; comprobaResultado(); } 
              else
              { ubicaIncorrectas(); }
          }
          
              } 
              
              if ((modoXogo==34)&&(x>xBotonSeg)&&(x<xBotonSeg+anchoBotonSeg)&&(y>yBotonSeg)&&(y<yBotonSeg+altoBotonSeg)) {
                  // Leaves mode 34 and loads the next sentence; past 5, cargaPalabras switches to
                  // success.
                  setCursor(c_man); modoXogo=0; indiceXogo++; cargaPalabras(); }
              
            }
          
          }
    
    /**
     * Draws the clock panel at the top of the side column. The filled arc is tempo/tempoInicial of
     * a full turn in integer maths, e.g. 30 of 60 s gives 180 degrees, so tempoInicial must be
     * non-zero. It leaves profundidade at 95 so pintaIntentos draws below it.
     */
    public void pintaTempo(Graphics art) {
        profundidade=0;
        Graphics2D g2d = (Graphics2D)art; 
        int tempoS=tempo;
            // Gradient from the selection colour at the panel top to white 70 px down.
            GradientPaint gp = new GradientPaint((marxeD)+40, 70, Color.white, (marxeD)+40, 0, colorSeleccion);
   Font f1=new Font(nomeFonte, 0, 10); Font f2= new Font("Helvetica", 0, 12);
    int angulo=(tempoS*360)/tempoInicial;
      art.setColor(Color.black); // borde
      art.drawRect(marxeD, profundidade, 80, 90);
      art.setColor(colorBoton); //___________________________ recheo da caixa
      art.fill3DRect(marxeD+2, profundidade+2, 76, 86, true);
      // circulo
      art.setColor(Color.black);
      art.fillOval((marxeD)+10, profundidade+19, 60, 60);
      g2d.setColor(Color.white); 
      g2d.drawArc((marxeD)+10, profundidade+19, 60, 60, 0, 360);
      g2d.setPaint(gp); 
      g2d.fillArc((marxeD)+14, (profundidade+19)+4, 52, 52, 0, angulo);
      art.setColor(colorFonte); //_____________________ Letra
      art.setFont(f1); art.drawString(Etempo, (marxeD)+4, profundidade+14);
      art.setFont(f2);
      profundidade=profundidade+95;
    }
    
    public void pintaIntentos(Graphics art) {
        
    Font f3=new Font(nomeFonte, 0, 15);
    Font f4=new Font(nomeFonte, 0, 10);
    Font f5=new Font(nomeFonte, 0, 32);

      // Without a clock the attempts panel starts at the top.
      if (controloTempo==false) { profundidade=0; }
      // Only manual mode counts attempts, and the panel shows only when PanelIntentos is on.
      if ((automatico==false))
       {
           if (modoIntentos==1) {
          art.setColor(Color.black); art.drawRect(marxeD, profundidade, 80, 70);
          art.setColor(colorBoton); art.fill3DRect(marxeD+2, profundidade+2, 76, 66, true);
          // linha
          art.setColor(Color.white); art.drawLine(marxeD+6, profundidade+18, (marxeD+6)+66, profundidade+18);
          // recheo
          art.fill3DRect(marxeD+6, profundidade+22, 69, 43, true);
          art.setColor(colorFonte); art.setFont(f4);
          art.drawString(Eintentos, marxeD+4, profundidade+14);
          // intentos
          art.setFont(f5); art.setColor(new Color(0,0,0));
          art.drawString((String.valueOf(intentos)), marxeD+18, profundidade+58);

               profundidade=profundidade+75;
              }
          }
    } 
    
    /**
     * Draws the next-sentence button with its top at de, using the same one-line or wrapped layout
     * as pintaMensaxe and colorSeleccion while hovered. It stores the box in xBotonSeg, yBotonSeg,
     * anchoBotonSeg and altoBotonSeg for the mouse handlers.
     */
    public void pintaBotonSeguinte(Graphics art, String Emen, int de) {
        
           Color corLetra=new Color(0,0,0);
           art.setFont(new Font(nomeFonte, 0, tamaFonteBoton));
    
        int n=0, minX=1000, ceroAux=0;
        char sp=' ';
        String p;
        int anchoAux=0;
        int init=de;
        String aux;
        aux="";
        int finalXBotSeg=0;
        Color corBot;
        if (encimaBotonSeg) { corBot=colorSeleccion; } else {corBot=colorBoton;}
        if (art.getFontMetrics().stringWidth(Emen)<anchoPantalla-50)
            { finalXBotSeg=art.getFontMetrics().stringWidth(Emen);
              art.setColor(corBot);
              ceroAux=anchoPantalla/2-(art.getFontMetrics().stringWidth(Emen)/2)-10;
              art.fillRect(ceroAux, de, art.getFontMetrics().stringWidth(Emen)+20, tamaFonteMen+20);
               art.setColor(colorFonte); art.drawRect(ceroAux, de, art.getFontMetrics().stringWidth(Emen)+20, tamaFonteMen+20);
              art.setColor(colorFondo);
              art.fillRect(ceroAux+5, de+5, art.getFontMetrics().stringWidth(Emen)+10, tamaFonteMen+10);
              art.setColor(colorFonte); art.drawRect(ceroAux+5, de+5, art.getFontMetrics().stringWidth(Emen)+10, tamaFonteMen+10);
              art.drawString(Emen, ceroAux+13, de+tamaFonteMen+10);
              // In the one-line case the stored width is the text width and the stored height is
              // init.
              xBotonSeg=ceroAux+5;
              anchoBotonSeg=finalXBotSeg;
              altoBotonSeg=init; }
              else { for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                art.setColor(colorFonte);
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    if (anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10<minX) { minX=anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10; }
                                    if (art.getFontMetrics().stringWidth(aux)+20>ceroAux) { ceroAux=art.getFontMetrics().stringWidth(aux)+20; }
                                } else { aux=aux+" "+p; }  }
                                aux="";
                       for (n=0; n<Emen.length(); n++) { p="";  
                         while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                         art.setColor(colorFonte);
                       if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                        // Se o final e maior que a parte sup
                        de=de+tamaFonteMen+10; art.setColor(colorFondo);
                        art.setColor(colorFonte); art.drawString(aux, minX+10, de); aux=p; 
                       } else {
                        aux=aux+" "+p;
                       }
                         }
                         de=de+tamaFonteMen+10; art.drawString(aux, minX+10, de); 
                         int finalMarcoDe=de+10; art.setColor(colorFondo); art.fillRect(minX, init, ceroAux, finalMarcoDe-init);   
                // Calcula o rectangulo
                minX=1000; ceroAux=0;
                sp=' ';
                anchoAux=0;
                de=init;
                aux="";
                
                for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                art.setColor(colorFonte);
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    if (anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10<minX) { minX=anchoPantalla/2-(art.getFontMetrics().stringWidth(aux)/2)-10; }
                                    if (art.getFontMetrics().stringWidth(aux)+20>ceroAux) { ceroAux=art.getFontMetrics().stringWidth(aux)+20; }
                                } else { aux=aux+" "+p; }  }
                                aux="";
                for (n=0; n<Emen.length(); n++) { p=""; 
                            while ((n<Emen.length()) && (Emen.charAt(n)!=sp)) {p=p+Emen.charAt(n); n++; }
                                
                                art.setColor(colorFonte);
                                if ((art.getFontMetrics().stringWidth(aux)+art.getFontMetrics().stringWidth(" ")+art.getFontMetrics().stringWidth(p))>anchoPantalla-70) {
                                    de=de+tamaFonteMen+10; art.setColor(colorFondo); art.setColor(colorFonte);
                                    art.drawString(aux, minX+10, de); aux=p; 
                            } else {
                                    aux=aux+" "+p;  }  }      
                                    finalMarcoDe=de+(tamaFonteMen)+10;
                                    art.drawString(aux, minX+10, finalMarcoDe); finalMarcoDe=finalMarcoDe+10;
                                    art.setColor(Color.LIGHT_GRAY);
                                    art.fillRect(minX+2, (finalMarcoDe-5)+2, ceroAux, 5);
                                    art.fillRect(minX+ceroAux-5+2, init+2, 5, finalMarcoDe-init);
                                    art.setColor(corBot);
                                    art.fillRect(minX, init, ceroAux, 5); 
                                    art.fillRect(minX, init, 5, finalMarcoDe-init);
                                    art.fillRect(minX, (finalMarcoDe-5), ceroAux, 5); 
                                    art.fillRect(minX+ceroAux-5, init, 5, finalMarcoDe-init);
                                    art.setColor(colorFonte);
                                    art.drawRect(minX, init, ceroAux, finalMarcoDe-init);
                                    art.drawRect(minX+5, init+5, ceroAux-10, finalMarcoDe-init-10);
                                    // In the wrapped case the stored height is finalMarcoDe, the
                                    // bottom y of the box.
                                    xBotonSeg=minX+5;
                                    anchoBotonSeg=ceroAux;
                                    altoBotonSeg=finalMarcoDe;
                                    }
            yBotonSeg=init;
                                    }
    
    /**
     * Draws the 80x68 check button at marxeD, fondoBoton with a large question mark; hovering
     * swaps the outer and inner colours and drops the mark's white shadow.
     */
    public void pintaBoton(Graphics art) {
        
        Font ff9=new Font(nomeFonte, 0, 50);
        
        if (encimaBoton==0) {
            
         art.setFont(ff9);
            
        art.setColor(colorBoton); art.fill3DRect(marxeD, fondoBoton, 80, 68, true);
        art.setColor(colorSeleccion); art.fill3DRect(marxeD+10, fondoBoton+10, 60, 48, true);
        
        art.setColor(colorFonte); 
                art.draw3DRect(marxeD, fondoBoton, 80, 68, true); 
                art.draw3DRect(marxeD+10, fondoBoton+10, 60, 48, true);
                art.setColor(Color.white); art.drawString("?", marxeD+27, fondoBoton+52);
                art.setColor(colorFonte); art.drawString("?", marxeD+25, fondoBoton+50);
            } else {
             
              art.setFont(ff9); 
             
             art.setColor(colorSeleccion); art.fill3DRect(marxeD, fondoBoton, 80, 68, true);
          art.setColor(colorBoton); art.fill3DRect(marxeD+10, fondoBoton+10, 60, 48, true);
          art.setColor(colorFonte); art.draw3DRect(marxeD, fondoBoton, 80, 68, true); art.draw3DRect(marxeD+10, fondoBoton+10, 60, 48, true);
           art.setColor(colorFonte); art.drawString("?", marxeD+25, fondoBoton+50);
          
      }
    
    }
    
    /**
     * Draws the 40x40 play button at (si, de) with a triangle; hovering swaps its colours.
     */
    public void pintaBotonAudio(Graphics art, int si, int de) {
        
        Polygon triangulo= new Polygon();
        triangulo.addPoint(si+10, de+10);
        triangulo.addPoint(si+30, de+20);
        triangulo.addPoint(si+10, de+30);
        
        if (encimaBotonAudio==0) {
        art.setColor(colorBoton); art.fill3DRect(si, de, 40, 40, true);
        art.setColor(colorSeleccion); art.fill3DRect(si+5, de+5, 30, 30, true);
        art.setColor(colorFonte); art.draw3DRect(si, de, 40, 40, true); art.draw3DRect(si+5, de+5, 30, 30, true);
        art.setColor(colorBoton); art.fillPolygon(triangulo);
        art.setColor(colorFonte); art.drawPolygon(triangulo);
        } else {
          art.setColor(colorSeleccion); art.fill3DRect(si, de, 40, 40, true);
          art.setColor(colorBoton); art.fill3DRect(si+5, de+5, 30, 30, true);
          art.setColor(colorFonte); art.draw3DRect(si, de, 40, 40, true); art.draw3DRect(si+5, de+5, 30, 30, true);
          art.setColor(colorSeleccion); art.fillPolygon(triangulo);
          art.setColor(colorFonte); art.drawPolygon(triangulo);
        
        }
    
    }
    
    /**
     * Reports score, attempts and a state word to the host page's actualizaInfoAct: exec for mode
     * 0, erro for 1, ok for 2, temp for any mode above 2; the score is truncated to an int. It
     * always records the mode in modoXogoAntiguo, so paintFrame calls it again only after the next
     * change.
     */
    public void actualizaInformacion() {
        
        if (haiAvaliacion) {
            
       JSObject win; win = JSObject.getWindow(this);
        String estadoModo="ini";
        if (modoXogo==0) { estadoModo="exec"; } 
        if (modoXogo==1) { estadoModo="erro"; }
        if (modoXogo==2) { estadoModo="ok"; }
        if (modoXogo>2) { estadoModo="temp"; }
        int puntos=(int)puntuacionTotal;
        // (puntos, intentos, estado)
            win.eval("actualizaInfoAct("+String.valueOf(puntos)+","+String.valueOf(intentos)+",\""+estadoModo+"\")");
        }
    
        modoXogoAntiguo=modoXogo;
    
    }
    
    /**
     * Seconds since local midnight, 0 to 86399; paintFrame handles the wrap past midnight.
     */
    public int dameSegundos() {
        
        Calendar fecha = Calendar.getInstance();
 
        int hora = fecha.get(Calendar.HOUR_OF_DAY);
        int minutos = fecha.get(Calendar.MINUTE);
        int segundos = fecha.get(Calendar.SECOND);
        return(hora*60*60+minutos*60+segundos);
    }
 }
