/*
 * Runs a picture puzzle applet in which the player rebuilds an image cut into a grid of swappable
 * tiles. init reads settings from the parametros.cfg resource and slices the configured image into
 * columnas × filas tiles. When LMS tracking is on, init also restores or resets the lesson through
 * JavaScript calls. A background thread repaints every delay ms, and update renders each frame
 * off-screen through paintFrame, which acts as a state machine on modoXogo and counts retardo down
 * frame by frame for timed messages. The start button shuffles the tiles, and mouse clicks pick up
 * and drop tiles until every slot holds its own tile.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import netscape.javascript.JSObject;

/**
 * The applet is also its own Runnable, so run is the animation loop that start launches on a new
 * thread.
 */
public class ArdoraPuzzle extends javax.swing.JApplet implements Runnable  {
    //Vars para scorm - INI
    boolean ActScorm=false; 
    /**
     * Points added to puntuacionTotal when the puzzle is solved; loaded from the SumaPun line.
     */
    double sumaScorm=0;
    double quitaScorm=0;
    /**
     * Running score; while ActScorm is on it is written to cmi.core.score.raw on every frame if it
     * is above -1, and it is truncated to int for actualizaInfoAct.
     */
    double puntuacionTotal=0;
    /**
     * Stays true unless the FacerSiFeita value is '1'; when false and the stored lesson is already
     * completed, init reloads the stored score and jumps straight to the solved state.
     */
    boolean facerSiFeitaScorm=true;
    /**
     * When false, reaching the solved state replaces puntuacionTotal with benPuntuaScorm before
     * the score is reported.
     */
    boolean benPtosScorm=true;
    double benPuntuaScorm=0;
    /**
     * When false and the stored lesson failed, init reloads the stored score instead of starting
     * again at zero.
     */
    boolean facerSiErroScorm=true;
    /**
     * When false, a time-out sets puntuacionTotal to 0 before the failed status is reported.
     */
    boolean malPtosScorm=true;
    //Vars para scorm - FIN
   
    String fun;

    //Vars Avaliación a través do DOM Javascript
    String estado="";
    //Vars Avaliación

  

    // Parte principal
    int filas, columnas, anchoCelda, altoCelda, celda, posX, posY;
    /**
     * agarra is true while a tile is held by the mouse; finalizado is true before the start button
     * is pressed and after the puzzle ends, and while it is true clicks are ignored and tile
     * borders are not drawn.
     */
    boolean agarra, finalizado;
    /**
     * despiece holds the tiles in screen order, column-major: slot index = column*filas + row.
     * imaxenMovil is the tile currently held or being swapped.
     */
    Image collection, logo, despiece[], imaxenMovil;
    int numMovil;
    ImageIcon traspaso;
    Math m;
    /**
     * resposta[i] is the original index of the tile now in slot i, or -1 while that slot's tile is
     * held; the puzzle is solved when resposta[i]==i for every i.
     */
    int num, resposta[];
    JButton boton;
    /**
     * Milliseconds between frames in run.
     */
    int delay;
    Image offImage,Ima01;
    Graphics offGraphics;
    Thread animator;
    String Eacertos, Epuntos;
    int profundidade=0;
    /**
     * tempo is the remaining time in seconds, recomputed from the clock each frame; intentos
     * counts tile drops.
     */
    int tempo=325, intentos=0, acertos=0, fallos;
    int modoTempo, modoIntentos, modoPuntos, limiteIntentos=0; //o modo tempo ten 3 opcións: 0- remata, 1- reinicia tempo, 2- mostra a solución e remata
    boolean controloTempo=true;
    int indicePuntos=0;
    /**
     * True while the shuffle runs; tempo is not recomputed from the clock until it turns false.
     */
    boolean sorteando=true;

    int esperaMensaxe=0; //tempo pr desfacer de mensaxes en modo básico
    String felicitacionAudio=""; String tempoAudio=""; //Arquivos de son pr desfacer
    protected static final Cursor CURSOR_HAND =  new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Screen size in pixels; PantaX and PantaY overwrite these before the off-screen buffer and
     * the panel are sized.
     */
    static int anchoPantalla=700;
    static int altoPantalla=350;


    int fondoR, fondoG,fondoB,seleccionR,seleccionG,seleccionB,botonR,botonG,botonB,fonteR,fonteG,fonteB;
    Color colorFondo, colorSeleccion,colorBoton,colorFonte;
    int tamaFonteAct, tamaFonteMen;

    String  EtempoKO, EintentosMen, Merro1;
    String urlFelicitacion,urlTempo,urlErro,urlIntentos; //String con URL ou javascript a cargar/executar se se acerta/falha etc.
    int destinoFelicitacion,destinoTempo,destinoErro,destinoIntentos;

    String Epalabras,Edefinicions,Eresumo,Etempo,Eintentos,Emensaxe,Eaceptar,Ecomenzar,Ecorrecto; //Etiquetas parametrizables
    int rematarIntentos;
    int tempoInicial, bonificacion;  //Tempo total do exercicio.
    boolean porResumo=false; //Indica se na visualizacion final do resultado se mostra ou non un resumo
    int ModoSolucion;
    int maxIntentos; //nº máximo de intentos autorizados
    int modoXogo=0; //0 inicio, 1 mensax de erro, 2 mensax feliz, 3 mens de tempo vencido
    /**
     * Wall-clock ms at construction; when the puzzle is solved with a summary, it is turned into
     * elapsed ms.
     */
    double tempoInicio=System.currentTimeMillis();

    /**
     * retardo is the number of frames a message still has to stay on screen; each message state
     * counts it down to 0.
     */
    int retardo=3,espera=30; //Para retardar a corrida
    /**
     * Left edge of the timer panel; init resets it to 10 px right of the tile grid.
     */
    int  marxeD=630;

    boolean pinto=true;
    int MayusMin=0;
    String nomeArquivo;
    String NomeArquivoGrafico="";
    int modoXogoAntiguo=0;  //Para a avaliacion a traves do DOM
    boolean haiAvaliacion=false;
    /**
     * Seconds since midnight at which the countdown started; see dameSegundos.
     */
    int horaInicio;
    /**
     * Panel covering the whole applet area; it receives every mouse event and hosts the start
     * button.
     */
    private javax.swing.JPanel Base;


    /**
     * Drops the loaded images, replaces them with blank 100x100 images and requests a garbage
     * collection; called once the solved message has finished.
     */
    public void limpaImaxes(){
        Ima01=null; collection=null; nomeArquivo=null;
        collection = createImage(100,100);
        Ima01 = createImage(100,100);
        System.gc();System.runFinalization();
    }

    /**
     * Allocates byte arrays of 1048576 bytes until OutOfMemoryError, then halves the block size
     * and repeats (524288, 262144, … down to 2) until the size reaches 1. It then drops the vector
     * so that every block becomes unreachable at once.
     */
    static public void limpaMemoria (){
        java.util.Vector memorias= new java.util.Vector();
        int nota=0,tamañoCacho=1048576;
        while (tamañoCacho>1){
            try{
                while (true){ memorias.addElement(new byte[tamañoCacho]); nota++;}
            }
            catch (OutOfMemoryError errorMemoria) {tamañoCacho=tamañoCacho/2;}
        } //while
        memorias=null;
        memorias= new java.util.Vector();
    }

    /**
     * Order matters here: cargaParametros must run before the buffer is created at anchoPantalla ×
     * altoPantalla and before filas and columnas are used as divisors. If either stays 0, the cell
     * size division throws ArithmeticException.
     */
    public void init() {
        horaInicio=dameSegundos();

        nomeArquivo=null;
        System.gc();System.runFinalization();
        cargaParametros();
        offImage = createImage(anchoPantalla,altoPantalla);
        boton = new javax.swing.JButton();
        boton.setText("Comenzar");
        boton.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mousePressed(java.awt.event.MouseEvent evt) {
            boton_mousePressed(evt);
          }
        });
        num=0;
        numMovil=0; agarra=false; finalizado=true; celda=0; posX=1; posY=1;
        
        initComponents();
        // The label set a few lines up is replaced by the configured Comenzar text.
        boton.setText(Ecomenzar);
        traspaso=new ImageIcon();
        
        System.gc();System.runFinalization();
        nomeArquivo=NomeArquivoGrafico;
        // Two copies of the same image are loaded: collection is sliced into tiles and shown
        // before start, and Ima01 is the whole picture drawn while the solution is shown.
        collection = getImage(getCodeBase(), nomeArquivo);
        Ima01 = getImage(getCodeBase(), nomeArquivo);
        // ImageIcon waits until the image has loaded, so its width and height are known before the
        // cell size is computed.
        traspaso.setImage(collection);
        // Integer division: a 601 px wide image with 4 columns gives 150 px cells, and the
        // leftover pixel is never shown in a tile.
        anchoCelda= traspaso.getIconWidth()/columnas;
        altoCelda= traspaso.getIconHeight()/filas;
        imaxenMovil=createImage(anchoCelda,altoCelda);
        // For example, 4 columns of 150 px put the timer panel at x = 610.
        marxeD=(anchoCelda*columnas)+10;


        int i=0, a, b;
        despiece = new Image[filas*columnas];
        resposta = new int[filas*columnas];
        // Columns form the outer loop, so slot i = a*filas + b; with 3 rows, column 1 row 2 is
        // slot 5. resposta starts as the identity, meaning solved, until the start button shuffles
        // it.
        for (a=0; a<columnas; a++)
            for (b=0; b<filas; b++){
                despiece[i]=createImage(
                    new FilteredImageSource(
                        collection.getSource(),
                        new CropImageFilter(a*anchoCelda,b*altoCelda,anchoCelda,altoCelda)));
                resposta[i]=i;
                i++;
            } //fin de fors imbricados

        // 100 ms per frame gives about ten frames a second; every retardo count below is measured
        // in these frames.
        delay=100;


        // When AutoAvaliacion is enabled, the page is told that the activity has started.
        if (haiAvaliacion){ JSObject jso = JSObject.getWindow(this);jso.eval("iniciaActividade()");} //INI Chamada ao javascript que inicia a actividade

        // Restores LMS state on load. cmi.core.exit is cleared, then lesson_status decides among
        // four cases: completed, failed by time, failed otherwise, or new. In the new case the
        // lesson is marked incomplete with a score of 0.
        if (ActScorm) {
            double cmiScoreScorm=0;
            JSObject jso = JSObject.getWindow(this);
            fun="\"cmi.core.exit\", \"\"";
            jso.eval("doLMSSetValue("+fun+")");
            // A completed lesson either reloads its stored score and shows the solved state, or,
            // when the FacerSiFeita flag allows a retry, resets the score to 0 and plays again.
            if (jso.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")) {
                if (!facerSiFeitaScorm) {
                    fun="\"cmi.core.score.raw\"";
                    cmiScoreScorm=Double.parseDouble(jso.eval("doLMSGetValue("+fun+")").toString());
                    puntuacionTotal=cmiScoreScorm;
                    modoXogo=2;
                } else {
                    puntuacionTotal=0;
                    fun="\"cmi.core.score.raw\", 0";
                    jso.eval("doLMSSetValue("+fun+")");
                }
            } else {
                if (jso.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")) {
                    // lesson_location "time" is written by the time-out states 3 and 5 below,
                    // which is how a time-out failure is told apart here.
                    if (jso.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")) {
                        if (!facerSiErroScorm) {
                            fun="\"cmi.core.score.raw\"";
                            cmiScoreScorm=Double.parseDouble(jso.eval("doLMSGetValue("+fun+")").toString());
                            puntuacionTotal=cmiScoreScorm;
                            modoXogo=3;
                        } else {
                            puntuacionTotal=0;
                            fun="\"cmi.core.score.raw\", 0";
                            jso.eval("doLMSSetValue("+fun+")");
                        }
                    } else {
                        if (!facerSiErroScorm) {
                            fun="\"cmi.core.score.raw\"";
                            cmiScoreScorm=Double.parseDouble(jso.eval("doLMSGetValue("+fun+")").toString());
                            puntuacionTotal=cmiScoreScorm;
                            // With retardo at 0, the first decrement in mode 1 takes it to -1, so
                            // the ==0 check never fires; the whole picture stays up until a left
                            // click sets modoXogo back to 0 in pulsaRato.
                            intentos = 999;
                            retardo = 0;
                            modoXogo = 1;
                        } else {
                            puntuacionTotal=0;
                            fun="\"cmi.core.score.raw\", 0";
                            jso.eval("doLMSSetValue("+fun+")");
                        }
                    }
                } else {
                    // New or incomplete lesson: clear the location, mark the lesson incomplete and
                    // start the score at 0.
                    fun="\"cmi.core.lesson_location\", \" \"";
                    jso.eval("doLMSSetValue("+fun+")");
                    fun="\"cmi.core.lesson_status\", \"incomplete\"";
                    jso.eval("doLMSSetValue("+fun+")");
                    puntuacionTotal=0;
                    fun="\"cmi.core.score.raw\", 0";
                    jso.eval("doLMSSetValue("+fun+")");
                }
            }
        }
    } // Fin da introducción


    /**
     * Reads the resource twice: first only to take the charset from line one, then again with that
     * charset. Each setting is found by its name plus a space at the start of a line, and its
     * value starts at column 26. Most values drop the line's last character, while Resumo and
     * Comenzar keep the rest of the line whole.
     */
    public void cargaParametros() {
      // O primeiro renglón indica o charset; os valores de cada parámetro empezan na columna 26
      int i=0,interrupcion=0;
      String renglonActual="",renglonLeido="",valor="";
      String charset=""; //Para cargar valores

      try {
          InputStream fichTendinas1 = ArdoraPuzzle.class.getResourceAsStream("parametros.cfg");
          BufferedReader lectorFicheiro1 = new BufferedReader(new InputStreamReader(fichTendinas1));
          // The charset is the first line from index 8 to the end, trimmed.
          renglonActual=lectorFicheiro1.readLine(); charset= renglonActual.substring(8,renglonActual.length()).toString().trim(); lectorFicheiro1=null;
      } catch (IOException e) { System.out.print (e+"Erro Cargando Charset"); }
        

      try {
          InputStream fichTendinas = ArdoraPuzzle.class.getResourceAsStream("parametros.cfg");
          BufferedReader lectorFicheiro = new BufferedReader(new InputStreamReader(fichTendinas,charset));
          while ((renglonActual=lectorFicheiro.readLine())!=null){
                valor=renglonActual;
                interrupcion=64;

                if (valor.startsWith("AutoAvaliacion ")) {if (valor.charAt(26)=='0') haiAvaliacion=false; if (valor.charAt(26)=='1') haiAvaliacion=true;}

                // The value runs from column 26 up to, but not including, the last character of
                // the line.
                if (valor.startsWith("FondoR ")) fondoR= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FondoG ")) fondoG= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FondoB ")) fondoB= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("SeleccionR ")) seleccionR= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("SeleccionG ")) seleccionG= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("SeleccionB ")) seleccionB= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("BotonR ")) botonR= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("BotonG ")) botonG= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("BotonB ")) botonB= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FonteR ")) fonteR= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FonteG ")) fonteG= Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FonteB ")) fonteB= Integer.parseInt(valor.substring(26,valor.length()-1));

                // The flag is reset to false first, so any character other than '1' leaves it off.
                if (valor.startsWith("CheckScorm ")) {ActScorm=false;if (valor.charAt(26)=='1') ActScorm=true;}
                // Inverted flag: a '1' here turns the field false.
                if (valor.startsWith("FacerSiFeita ")) {facerSiFeitaScorm=true;if (valor.charAt(26)=='1') facerSiFeitaScorm=false;}
                if (valor.startsWith("SumaPun ")) sumaScorm=Double.parseDouble(valor.substring(26,valor.length()-1));
                if (valor.startsWith("QuitaPun ")) quitaScorm=Double.parseDouble(valor.substring(26,valor.length()-1));
                if (valor.startsWith("FacerSiErro ")) {facerSiErroScorm=true;if (valor.charAt(26)=='1') facerSiErroScorm=false;}
                if (valor.startsWith("SCORMBen_ptos ")) {benPtosScorm=true;if (valor.charAt(26)=='1') benPtosScorm=false;}
                if (valor.startsWith("SCORMB_puntuacion ")) benPuntuaScorm=Double.parseDouble(valor.substring(26,valor.length()-1));
                if (valor.startsWith("SCORMMal_ptos ")) {malPtosScorm=true;if (valor.charAt(26)=='1') malPtosScorm=false;}



                // Only one digit is read, so sizes run from 10 to 28 in steps of 2; a digit of 3
                // gives 16 pt.
                if (valor.startsWith("tamaAct ")) tamaFonteAct=10+(2*Integer.parseInt(valor.substring(26,27)));
                if (valor.startsWith("tamaMensaxe ")) tamaFonteMen=10+(2*Integer.parseInt(valor.substring(26,27)));
                if (valor.startsWith("NomeArquivo ")) NomeArquivoGrafico=valor.substring(26,valor.length()-1);
                if (valor.startsWith("MensaxeFelicitacion ")) Ecorrecto=valor.substring(26,valor.length()-1);

                if (valor.startsWith("MensaxeTempo ")) EtempoKO=valor.substring(26,valor.length()-1);
                if (valor.startsWith("MensaxeIntentos ")) EintentosMen=valor.substring(26,valor.length()-1);
                if (valor.startsWith("MErro_1 ")) Merro1=valor.substring(26,valor.length()-1);

                if (valor.startsWith("URLFelicitacion ")) urlFelicitacion=valor.substring(26,valor.length()-1);
                if (valor.startsWith("URLTempo ")) urlTempo=valor.substring(26,valor.length()-1);
                if (valor.startsWith("URLErro ")) urlErro=valor.substring(26,valor.length()-1);
                if (valor.startsWith("URLIntentos ")) urlIntentos=valor.substring(26,valor.length()-1);

                if (valor.startsWith("ComboFelicitacion ")) {destinoFelicitacion=0;if (valor.charAt(26)=='1') destinoFelicitacion=1;if (valor.charAt(26)=='2') destinoFelicitacion=2;} //0-blank, 1-self 2- parent
                if (valor.startsWith("ComboTempo ")) {destinoTempo=0;if (valor.charAt(26)=='1') destinoTempo=1;if (valor.charAt(26)=='2') destinoTempo=2;}
                if (valor.startsWith("ComboErro ")) {destinoErro=0;if (valor.charAt(26)=='1') destinoErro=1;if (valor.charAt(26)=='2') destinoErro=2;}
                if (valor.startsWith("ComboIntentos ")) {destinoIntentos=0;if (valor.charAt(26)=='1') destinoIntentos=1;if (valor.charAt(26)=='2') destinoIntentos=2;}

                if (valor.startsWith("Epalabras ")) Epalabras=valor.substring(26,valor.length()-1);
                if (valor.startsWith("Edefinicions ")) Edefinicions=valor.substring(26,valor.length()-1);
                if (valor.startsWith("Etempo ")) Etempo=valor.substring(26,valor.length()-1);

                // Characters other than '0' or '1' leave the previous value in place; the same
                // holds for the other flags parsed in this way.
                if (valor.startsWith("PanelTempo ")) {if (valor.charAt(26)=='1') controloTempo=true; if (valor.charAt(26)=='0') controloTempo=false;}

                if (valor.startsWith("Resumo ")) Eresumo=valor.substring(26,valor.length());
                if (valor.startsWith("Comenzar ")) Ecomenzar=valor.substring(26,valor.length());
                if (valor.startsWith("PanelIntentosRematar ")) {if (valor.charAt(26)=='1') rematarIntentos=1; if (valor.charAt(26)=='0') rematarIntentos=0;}

                // tempoInicial keeps the starting value, both for restarts in mode 4 and for the
                // dial fraction in pintaTempo.
                if (valor.startsWith("TempoInicial ")) {tempo=Integer.parseInt(valor.substring(26,valor.length()-1)); tempoInicial=tempo;}
                if (valor.startsWith("TempoBonificacion ")) bonificacion=Integer.parseInt(valor.substring(26,valor.length()-1));

                if (valor.startsWith("PanelIntentos ")) {if (valor.charAt(26)=='1') modoIntentos=1; if (valor.charAt(26)=='0') modoIntentos=0;}
                if (valor.startsWith("PanelResumo ")) {if (valor.charAt(26)=='1') porResumo=true; if (valor.charAt(26)=='0') porResumo=false;}

                if (valor.startsWith("Eintentos ")) Eintentos=valor.substring(26,valor.length()-1);

                if (valor.startsWith("PanelOpcionTempo ")) {if (valor.charAt(26)=='0') modoTempo=0; if (valor.charAt(26)=='1') modoTempo=1; if (valor.charAt(26)=='2') modoTempo=2;}
                if (valor.startsWith("maxIntentos ")) maxIntentos=Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("PantaX ")) anchoPantalla=Integer.parseInt(valor.substring(26,valor.length()-1));
                if (valor.startsWith("PantaY ")) altoPantalla=Integer.parseInt(valor.substring(26,valor.length()-1));

                if (valor.startsWith("MayusMin ")) {if (valor.charAt(26)=='1') MayusMin=1; if (valor.charAt(26)=='0') MayusMin=0;}
                // UpDown2 gives the number of rows and UpDown1 the number of columns.
                if (valor.startsWith("UpDown2 ")) filas=Integer.valueOf(valor.substring(26,valor.length()-1)).intValue();
                if (valor.startsWith("UpDown1 ")) columnas=Integer.valueOf(valor.substring(26,valor.length()-1)).intValue();
                
                if (valor.startsWith("limpaFelAudio ")) felicitacionAudio=valor.substring(26,valor.length()-1).trim();
                if (valor.startsWith("limpaTemAudio ")) tempoAudio=valor.substring(26,valor.length()-1).trim();
                if (valor.startsWith("TempoMensa ")) esperaMensaxe=Integer.parseInt(valor.substring(26,valor.length()-1));
          }
        }
        catch (IOException e) {System.out.print(e+ "Erro en carga de parmetros");}

        // The Color objects are built once, after every line is parsed; several draw calls rebuild
        // the background colour from the same three ints instead.
        colorFondo= new Color(fondoR,fondoG,fondoB); colorSeleccion= new Color(seleccionR,seleccionG,seleccionB); colorBoton= new Color(botonR,botonG,botonB); colorFonte= new Color(fonteR,fonteG,fonteB); 
    } //final da carga de parmetros



    /**
     * Clearing animator makes run's loop condition false, so the thread exits after its current
     * sleep.
     */
    public void stop() {animator=null;System.gc();}

    public void start() {
        animator = new Thread(this,"Ardora");
        animator.start();
    }

    /**
     * Fixed-rate timing: miTiempo advances by delay each frame, so a frame whose repaint took 30
     * ms sleeps only 70 ms, and a late frame does not sleep at all.
     */
    public void run() {
        long miTiempo = System.currentTimeMillis();
        Thread thisThread = Thread.currentThread();
        while(thisThread == animator) {
            repaint();
            try {
                miTiempo += delay; Thread.sleep(Math.max(0, miTiempo - System.currentTimeMillis()));
            } catch (InterruptedException e) { break; }
        }
    }


    /**
     * Each frame is drawn into offImage first. Before the game starts (finalizado with modoXogo
     * 0), the whole picture is painted straight onto Base and the start button is placed instead,
     * and the buffer is not copied to the screen.
     */
    public void update(Graphics g) {
        offGraphics = offImage.getGraphics();
        offGraphics.setColor(new Color(fondoR,fondoG,fondoB));          
        offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla); paintFrame(offGraphics);
        if ((finalizado)&& (modoXogo==0)){
            Base.getGraphics().drawImage(collection, 0,0,this);
            boton.setCursor(CURSOR_HAND);  
            Base.add(boton);
            // The button is centred over the grid: with marxeD 610 it sits at x = 305-95 = 210,
            // 190 px wide, just above the vertical middle.
            boton.setBounds(marxeD/2-95,altoPantalla/2-5, 190,20);
            boton.repaint();
        }else{
            g.drawImage(offImage, 0, 0, null);
        }
      
    } //Final da update


    /**
     * Both paint and update go through the same off-screen path.
     */
    public void paint(Graphics g) {
        update(g);
    }


    
  /**
   * Called once per frame from update. It pushes the score to the LMS while tracking is on,
   * reports state changes to the page, then draws the state selected by modoXogo. States 1 to 5
   * count retardo down, and mode 25 matches no branch.
   */
  public void paintFrame(Graphics g) {
      int i1,i2,iCelda=0;

      if (ActScorm) {
             JSObject jso = JSObject.getWindow(this); //INI Actualizando a puntuacion
             if (puntuacionTotal>-1) {fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); jso.eval("doLMSSetValue("+fun+")");}
        }




      // actualizaInformacion records the new mode, so the page hears about each change only once.
      if (modoXogo!=modoXogoAntiguo) actualizaInformacion(); //INI Comproba só cando houbo cambios de modoXogo
      if (modoXogo==0){ //modo iniciacion

        // Same column-major order as the slicing in init, so slot iCelda appears at column i1, row
        // i2.
        for (i1=0; i1<columnas; i1++){
          for (i2=0; i2<filas; i2++){
            g.drawImage(despiece[iCelda],i1*anchoCelda,i2*altoCelda,anchoCelda,altoCelda,this);
            g.setColor(new Color(255,255,255));
            if (!finalizado) g.draw3DRect(i1*anchoCelda,i2*altoCelda,anchoCelda,altoCelda,true);
            iCelda++;
          } //fin de fors imbricados
        }

        // The held tile is drawn last, so it floats above the grid at the position set by
        // moveRato.
        if (agarra) g.drawImage(imaxenMovil,posX,posY,this);
        // The dial is drawn from the previous frame's tempo before tempo is recomputed. Once tempo
        // reaches 0, this block is skipped on later frames.
        if (controloTempo&tempo>0) { //Saca tempo
            pintaTempo(offGraphics);
            // Handles the clock passing midnight: started at 86390 s (23:59:50), now 5 s, and 5 <
            // 86390-43200, so hora becomes 86405 and 15 s have elapsed.
            if (sorteando==false){int hora = dameSegundos(); if (hora<horaInicio-43200) hora+=86400; tempo=tempoInicial-(hora-horaInicio); }
            // PanelOpcionTempo picks the time-out action: 3 ends the game, 4 restarts the clock,
            // and 5 shows the solution for twice as many frames before ending.
            if (tempo<=0){
                if (modoTempo==0) {retardo=esperaMensaxe; modoXogo=3;}
                if (modoTempo==1) {retardo=esperaMensaxe; modoXogo=4;}
                if (modoTempo==2) {retardo=esperaMensaxe*2; modoXogo=5;}
            }
        }//if controloTempo

      }else{
        // Right-click state: the whole picture covers the grid until retardo counts down to 0,
        // then play resumes.
        if (modoXogo==1){ //Error
            g.setColor(new Color(fondoR,fondoG,fondoB));
            g.fillRect(0, 0, anchoPantalla, altoPantalla); g.drawImage(Ima01, 0, 0, this);
            retardo--;
            if (retardo==0){
                modoXogo=0;
            }
        }else{
          if (modoXogo==2) { //Fin. acertou
              // The completed status is sent once; turning ActScorm off also stops the per-frame
              // score updates above.
              if (ActScorm) {
                    JSObject jso = JSObject.getWindow(this); //Actualizando a puntuacion
                    if (!benPtosScorm) puntuacionTotal=benPuntuaScorm;
                    fun="\"cmi.core.lesson_status\", \"completed\""; jso.eval("doLMSSetValue("+fun+")");
                    if (puntuacionTotal>-1) {fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); jso.eval("doLMSSetValue("+fun+")");}
                    ActScorm = false;
              }
              
              // The sound plays only on the first frame of the message, while retardo still equals
              // esperaMensaxe.
              if (retardo==esperaMensaxe) lanzaSon(felicitacionAudio);
              // The message is drawn over the tiles for esperaMensaxe frames; an empty message
              // skips straight to the end of the countdown.
              if (Ecorrecto.length()>0) {
                    pintaMensaxe (offGraphics, Ecorrecto, colorBoton);
                    if (retardo+2>=esperaMensaxe) repaint();
                    retardo--;
              }else retardo=0;


              // At the end, the follow-up URL opens and the optional summary is drawn. Mode 25
              // matches no branch of this method, and clearing animator ends run's loop.
              if (retardo==0){ lanzaURL(urlFelicitacion,destinoFelicitacion);
                if (porResumo){
                    // tempoInicio becomes the elapsed time in ms, which pintaResumen shows in
                    // seconds.
                    tempoInicio=System.currentTimeMillis()-tempoInicio;
                    pintaResumen (offGraphics);
                }
                modoXogo=25;
                animator= null; stop(); limpaImaxes();
                
              }

          }else{ //Erro
            // Time-out that ends the game. The lesson is marked failed with location "time", which
            // init uses to recognise this case on reload.
            if (modoXogo==3){
                
                if (ActScorm) {
                    JSObject jso = JSObject.getWindow(this); //Actualizando a puntuacion
                    if (!malPtosScorm) puntuacionTotal=0;
                    fun="\"cmi.core.lesson_status\", \"failed\""; jso.eval("doLMSSetValue("+fun+")");
                    if (puntuacionTotal>-1) {fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); jso.eval("doLMSSetValue("+fun+")");}
                    fun="\"cmi.core.lesson_location\", \"time\""; jso.eval("doLMSSetValue("+fun+")");
                    ActScorm = false;
                }


                if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
                if (EtempoKO.length()>0) {
                    pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); if (retardo==esperaMensaxe) repaint();
                    retardo--;
                }else retardo=0;


              if  (retardo==0){ lanzaURL(urlTempo,destinoTempo); modoXogo=25; animator= null; stop(); finalizado=true; }

            }else{
                // Time-out with restart: after the message, play returns to mode 0 with the full
                // time. horaInicio is reset to now, so the elapsed time starts again from 0. No
                // LMS update is made here.
                if (modoXogo==4) {//reinicia o tempo
                    if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
                    if (EtempoKO.length()>0) {
                        pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); if (retardo==esperaMensaxe) repaint();
                        retardo--;

                    }else retardo=0;

                    if  (retardo==0){
                        lanzaURL(urlTempo,destinoTempo); modoXogo=0; tempo=tempoInicial;

                        int hora = dameSegundos();
                        horaInicio=hora;

                    }
                } else{
                    // Time-out that shows the solution. retardo starts at 2*esperaMensaxe; with
                    // esperaMensaxe 30, frames 60 down to 16 show the message and frames 15 down
                    // to 1 show the whole picture, and then the URL opens.
                    if (modoXogo==5){
                           if (ActScorm) {
                                JSObject jso = JSObject.getWindow(this); //Actualizando a puntuacion
                                if (!malPtosScorm) puntuacionTotal=0;
                                fun="\"cmi.core.lesson_status\", \"failed\""; jso.eval("doLMSSetValue("+fun+")");
                                if (puntuacionTotal>-1) {fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal); jso.eval("doLMSSetValue("+fun+")");}
                                fun="\"cmi.core.lesson_location\", \"time\""; jso.eval("doLMSSetValue("+fun+")");
                                ActScorm = false;
                            }

                            if (retardo==esperaMensaxe*2) lanzaSon(tempoAudio);
                            if (retardo>esperaMensaxe/2) {
                                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                                retardo--;
                            }else{
                                if (EtempoKO.length()>0) {
                                    g.setColor(new Color(fondoR,fondoG,fondoB));
                                    g.fillRect(0, 0, anchoPantalla, altoPantalla);
                                    g.drawImage(Ima01, 0, 0, this);
                                    if (retardo==esperaMensaxe/2) repaint();
                                    retardo--;
                                }else retardo=0;

                              if  (retardo==0){ lanzaURL(urlTempo,destinoTempo); modoXogo=25; animator= null; finalizado=true; }
                            }
                     }  //if (modoXogo==5)
                } //modoXogo= 4
            } //modoXogo= 3
        } //modoXogo= 2
       } //modoXogo= 1
      } //modoXogo= 0
    } //final pintar

    /**
     * Starts a game. Counters are cleared and 40 random slot swaps are made, each redrawn with a
     * 25 ms pause. The countdown clock starts only after the last swap.
     */
    void boton_mousePressed(java.awt.event.MouseEvent event) {
        int i; boton.hide(); intentos=0; acertos=0; fallos=0; num=(int)(m.random()*filas*columnas); finalizado=false;

        repaint();
        for (i=0; i<40; i++){

          // Math.random is below 1, so num stays within 0 to filas*columnas-1.
          num=(int)(m.random()*filas*columnas);
          imaxenMovil=despiece[num];
          numMovil=resposta[num];
          // The swap runs through the held-tile fields, in the same steps as a pick-up and drop in
          // pulsaRato; when both random slots are equal, the tile ends up back where it was.
          resposta[num]=-1;
          despiece[num]=createImage(50,50);
          int b=num;

          num=(int)(m.random()*filas*columnas);

          resposta[b]=resposta[num];
          despiece[b]=despiece[num];
          resposta[num]=numMovil;
          despiece[num]=imaxenMovil;
          try {Thread.sleep(25);}catch (InterruptedException e) {}
          // update is called directly on the applet's graphics so that each swap shows while this
          // handler runs; sorteando keeps the clock from counting meanwhile.
          update(this.getGraphics());  sorteando=true; repaint();
          


        }
        // The countdown measures from this moment, not from init.
        sorteando=false; int hora = dameSegundos();   horaInicio=hora;
    }

    /**
     * With null layouts, every component is placed by absolute bounds. Base covers the full screen
     * size and routes presses to pulsaRato and moves to moveRato.
     */
    private void initComponents() {
        Base = new javax.swing.JPanel();
        getContentPane().setLayout(null);
        setBackground(new java.awt.Color(255, 255, 255));
        setForeground(new java.awt.Color(0, 0, 0));


        Base.setLayout(null);
        Base.setBackground(new java.awt.Color(255, 255, 255));
        Base.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        Base.setForeground(new java.awt.Color(0, 0, 0));
        Base.setFont(new java.awt.Font("Arial", 0, 10));
        Base.setOpaque(false);
        Base.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pulsaRato(evt);
            }
        });

        Base.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                    public void mouseMoved(MouseEvent evt) {
                        moveRato(evt);
                    }
                }
                );
            getContentPane().add(Base);
        Base.setBounds(0, 0, anchoPantalla, altoPantalla);

    }



    //calcula a posición da peza agarrada segundo o rato
    private void moveRato(MouseEvent evt) {
        // Centres the held tile on the cursor, then clamps it inside the image with a margin. With
        // 150 px cells, a 600 px image and the cursor at x = 590, posX starts at 515; 515+150
        // exceeds 600, so posX becomes 448. Outside the grid, only the cursor changes and the
        // position is kept.
        int i=evt.getX();
        int j=evt.getY();

        if ((i>0)&&(i<(columnas*anchoCelda))&&(j>0)&&(j<(filas*altoCelda))){
            this.setCursor(this.CURSOR_HAND);
          posX= i-(imaxenMovil.getWidth(this)/2);
          posY= j-(imaxenMovil.getHeight(this)/2);
          if ((posX+imaxenMovil.getWidth(this))>collection.getWidth(this)) posX=collection.getWidth(this)-(imaxenMovil.getWidth(this)+2);
          if ((posY+imaxenMovil.getHeight(this))>collection.getHeight(this)) posY=collection.getHeight(this)-(imaxenMovil.getHeight(this)+2);
          if (posY<1) posY=1; if (posX<1) posX=1;
          if (agarra){}
    }else this.setCursor(this.CURSOR_DEFAULT);
  }

    /**
     * A press with exactly the right-button modifier shows the whole picture in modes 0 and 1. Any
     * other press first clears mode 1, then, while a game is running, finds the clicked slot and
     * either picks up its tile or drops the held tile there.
     */
    private void pulsaRato(MouseEvent evt) {
        int i1,i2,ic=0,i=evt.getX();
                  int j=evt.getY();
        moveRato(evt);
        // retardo is set so that mode 1 lasts esperaMensaxe frames.
        if (evt.getModifiers()==InputEvent.BUTTON3_MASK) { if (modoXogo<=1) { retardo=esperaMensaxe; modoXogo=1; } }
        else {

        if (modoXogo ==1) modoXogo=0;
        if (!finalizado) {
          i1=0;
          if ((i>0)&&(i<(columnas*anchoCelda))&&(j>0)&&(j<(filas*altoCelda))){
            ic=0;
            for (i1=0; i1<columnas; i1++)
              for (i2=0; i2<filas; i2++){

                // The bounds are strict, so a click exactly on a grid line matches no cell and
                // changes nothing.
                if ((j>(i2*altoCelda))&&(j<(i2*altoCelda)+altoCelda)&&(i>(i1*anchoCelda))&&(i<(i1*anchoCelda)+anchoCelda)){
                  // ic counts slots in the same column-major order as despiece, so it is the
                  // clicked slot's index.
                  if (agarra){
                                intentos++;
                                // Drop: the tile in the clicked slot moves to the origin slot
                                // celda, then the held tile fills the clicked slot. Dropping on
                                // the origin itself works because the second write wins.
                                despiece[celda]=despiece[ic];
                                resposta[celda]=resposta[ic];
                                resposta[ic]=numMovil;
                                despiece[ic]=imaxenMovil;
                                agarra=false;

                                fallos=0; acertos=0;

                                // After a drop no slot holds -1, so the solved check counts every
                                // slot whose tile is back in place.
                                for (int iPeza=0; iPeza<(filas*columnas); iPeza++) {
                                  if (iPeza!=resposta[iPeza]) { fallos++; }
                                  else acertos++;
                                }


                                // Solved: the board is locked, sumaScorm is added to the score and
                                // mode 2 shows the congratulation message.
                                if (fallos==0) { finalizado=true; retardo=esperaMensaxe; puntuacionTotal=puntuacionTotal+sumaScorm; modoXogo=2;
                                    repaint();
                                } //fin do xogo
                  }else{  //1. (User agarra pieza)
                      // Pick-up: the slot is marked -1 and shows a blank 50x50 image, which
                      // drawImage stretches to the cell size.
                      agarra=true; celda=ic;
                      imaxenMovil=despiece[ic];
                      numMovil=resposta[ic];
                      resposta[ic]=-1;
                      despiece[ic]=createImage(50,50);
                  } //2. (User agarra pieza)
                } //1. del if que comproba risco
                ic++;
              }//2.del for que mira a tela
          } //Fin do if que comproba tarxeta clicada

          repaint();

        } //fin do if juego acabado
      } //Final

    }



public void pintaTempo(Graphics g){
 // Draws the timer box just right of the grid, with a pie whose angle is the share of time left.
 profundidade=0;
 Graphics2D g2d = (Graphics2D) g;
 // Vertical gradient, from the selection colour at the top to white at y = 70.
 GradientPaint linear= new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);
 Font fonte= new Font("Arial",Font.PLAIN,10); Font nova2 = new Font("Helvetica",Font.PLAIN,12);
 // Integer degrees: 150 s left of 300 gives a half circle, 180.
 int a=tempo*360/tempoInicial;

   g.setColor(Color.black); g.drawRect (marxeD,profundidade, 80,90);
   g.setColor(colorBoton); g.fill3DRect(marxeD+2,profundidade+2, 76,86, true);
   g.setColor(Color.black); g.fillOval(marxeD+10,profundidade+19, 60,60);
   g2d.setColor(Color.white); g2d.drawArc(marxeD+10,profundidade+19, 60,60,0,360);
   g2d.setPaint(linear); g2d.fillArc(marxeD+10+4,profundidade+19+4, 60-8,60-8,0,a);
 g.setColor(colorFonte); g.setFont(fonte); g.drawString(Etempo, marxeD+4, profundidade+14);
 // profundidade ends 95 px below the box top; it is reset to 0 at every call.
 g.setFont(nova2); profundidade=profundidade+95;
}


  //************************************************
  public void pintaMensaxe (Graphics g, String enunciado, Color colorMensaxe){
    // Redraws the grid and the held tile, then draws the message in a framed box near the vertical
    // middle. Text narrower than anchoPantalla-50 gets a single box; longer text is word-wrapped
    // wherever the next word would pass anchoPantalla-70.
    int i1,i2,iCelda=0;


      for (i1=0; i1<columnas; i1++){
        for (i2=0; i2<filas; i2++){
          g.drawImage(despiece[iCelda],i1*anchoCelda,i2*altoCelda,anchoCelda,altoCelda,this);
          g.setColor(new Color(255,255,255));
          if (!finalizado) g.draw3DRect(i1*anchoCelda,i2*altoCelda,anchoCelda,altoCelda,true);
          iCelda++;
        } //fin de fors imbricados
      }
      if (agarra) g.drawImage(imaxenMovil,posX,posY,this);



    g.setFont (new Font("Arial", Font.PLAIN, tamaFonteMen));
    int salidaX= 1000,salidaX2=0;
    int espacio=32; //32-unicode
    int salidiña=0;
    int distaciañ=altoPantalla/2-50;
    String eporaí=""; String enunciadoSaída="";

   tamaFonteAct=tamaFonteMen;
   if ((g.getFontMetrics().stringWidth(enunciado))<(anchoPantalla-50)){ //caso 1, todo nun caixón
      g.setColor(colorMensaxe);
      // Single-line box: outer frame at centre - width/2 - 10, 20 px wider and taller than the
      // text, and an inner box inset by 5. With anchoPantalla 700 and text 200 px wide, the outer
      // box spans x 240 to 460.
      g.fillRect(anchoPantalla/2-(g.getFontMetrics().stringWidth(enunciado)/2)-10,altoPantalla/2-50,g.getFontMetrics().stringWidth(enunciado)+20,tamaFonteAct+20);
      g.setColor(colorFonte);
      g.drawRect(anchoPantalla/2-(g.getFontMetrics().stringWidth(enunciado)/2)-10,altoPantalla/2-50,g.getFontMetrics().stringWidth(enunciado)+20,tamaFonteAct+20);
      g.setColor(colorFondo);
      g.fillRect(anchoPantalla/2-(g.getFontMetrics().stringWidth(enunciado)/2)-10+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(enunciado)+10,tamaFonteAct+10);
      g.setColor(colorFonte);
      g.drawRect(anchoPantalla/2-(g.getFontMetrics().stringWidth(enunciado)/2)-10+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(enunciado)+10,tamaFonteAct+10);

      g.drawString(enunciado,anchoPantalla/2-(g.getFontMetrics().stringWidth(enunciado)/2)-10+8+5,altoPantalla/2-50+(tamaFonteAct)+10);

   }else{
       int i=0;
       g.setColor(colorFonte);
       //Calcula a posición e o ancho do caixón
         while (i<enunciado.length()) {
            // Words are split on the space character (code 32). salidaX tracks the smallest left
            // edge and salidaX2 the largest line width plus 20, measured where adding the next
            // word would overflow.
            eporaí=""; while ((i<enunciado.length())&&(enunciado.charAt(i)!=espacio)) { eporaí=eporaí+enunciado.charAt(i); i++; }
               if ((g.getFontMetrics().stringWidth(enunciadoSaída)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(eporaí)) > (anchoPantalla-70)) { //Cando acababa o renglón .

                if ((anchoPantalla/2)-(g.getFontMetrics().stringWidth(enunciadoSaída)/2)-10 < (salidaX)) salidaX = (anchoPantalla/2)-(g.getFontMetrics().stringWidth(enunciadoSaída)/2)-10;
                if (((g.getFontMetrics().stringWidth(enunciadoSaída))+20) > (salidaX2)) salidaX2 = g.getFontMetrics().stringWidth(enunciadoSaída)+20;
               } else{ //Acumulando palabras
                   enunciadoSaída=enunciadoSaída+" "+eporaí;
               }
            i++;
         }



       // Second pass: each wrapped line is drawn one font height + 10 px lower, starting below
       // altoPantalla/2-50, and the final partial line is drawn after the loop.
       i=0; enunciadoSaída=""; // preparando saída real
       g.setColor(colorFonte);
         while (i<enunciado.length()) {
            eporaí=""; while ((i<enunciado.length())&&(enunciado.charAt(i)!=espacio)) { eporaí=eporaí+enunciado.charAt(i); i++; }
               if ((g.getFontMetrics().stringWidth(enunciadoSaída)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(eporaí)) > (anchoPantalla-70)) { //Cando acababa o renglón .
                   distaciañ=distaciañ+tamaFonteAct+10; g.drawString(enunciadoSaída,salidaX+10,distaciañ);
                   enunciadoSaída=eporaí;
               } else{
                   enunciadoSaída=enunciadoSaída+" "+eporaí;
               }
            i++;
         } //Saída real básica
         g.drawString(enunciadoSaída,salidaX+10,distaciañ+tamaFonteAct+10);
         distaciañ=distaciañ+tamaFonteAct+10;

      //Dibuxo aberto. Agora sombra e borde peche ao caixón
       g.setColor(colorFondo); g.fillRect(salidaX,altoPantalla/2-50,salidaX2,distaciañ+10-(altoPantalla/2-50));
       // Resets the measuring state so the second pair of passes starts from the same values as
       // the first.
       salidiña= 1000;
       espacio=32; //32-unicode
       salidaX2=0;
       distaciañ=altoPantalla/2-50;
       eporaí=""; enunciadoSaída="";


       i=0; g.setColor(colorFonte);
         while (i<enunciado.length()) {
            eporaí=""; while ((i<enunciado.length())&&(enunciado.charAt(i)!=espacio)) { eporaí=eporaí+enunciado.charAt(i); i++; }
               if ((g.getFontMetrics().stringWidth(enunciadoSaída)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(eporaí)) > (anchoPantalla-70)) { //Cando acababa o renglón .

                if ((anchoPantalla/2)-(g.getFontMetrics().stringWidth(enunciadoSaída)/2)-10 < (salidiña)) salidiña = (anchoPantalla/2)-(g.getFontMetrics().stringWidth(enunciadoSaída)/2)-10;
                if (((g.getFontMetrics().stringWidth(enunciadoSaída))+20) > (salidaX2)) salidaX2 = g.getFontMetrics().stringWidth(enunciadoSaída)+20;
               } else{ //Acumulando palabras
                   enunciadoSaída=enunciadoSaída+" "+eporaí;
               }
            i++;
         }
       

       i=0; enunciadoSaída=""; // preparando saída real
       g.setColor(colorFonte);
       eporaí="";
         while (i<enunciado.length()) {
            eporaí=""; while ((i<enunciado.length())&&(enunciado.charAt(i)!=espacio)) { eporaí=eporaí+enunciado.charAt(i); i++; }
               if ((g.getFontMetrics().stringWidth(enunciadoSaída)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(eporaí)) > (anchoPantalla-70)) { //Cando acababa o renglón .
                   distaciañ=distaciañ+tamaFonteAct+10;
                   g.setColor(colorFondo);
                   g.setColor(colorFonte);
                   g.drawString(enunciadoSaída,salidiña+10,distaciañ);
                   enunciadoSaída=eporaí;
               } else{
                   enunciadoSaída=enunciadoSaída+" "+eporaí;
               }
            i++;
         } //Saída real básica
         g.drawString(enunciadoSaída,salidiña+10,distaciañ+tamaFonteAct+10);
         distaciañ=distaciañ+tamaFonteAct+10;

         // The light grey strips, offset by 2 px below and to the right of the box, act as a
         // shadow.
         g.setColor(Color.LIGHT_GRAY);
         g.fillRect(salidiña+2,distaciañ+10-5+2,salidaX2,5);
         g.fillRect(salidiña+salidaX2-5+2,altoPantalla/2-50+2,5,distaciañ+10-(altoPantalla/2-50));

         // A 5 px frame in the message colour on all four sides, then two outlines in the font
         // colour.
         g.setColor(colorMensaxe);         
         g.fillRect(salidiña,altoPantalla/2-50,salidaX2,5);
         g.fillRect(salidiña,altoPantalla/2-50,5,distaciañ+10-(altoPantalla/2-50));
         g.fillRect(salidiña,distaciañ+10-5,salidaX2,5);
         g.fillRect(salidiña+salidaX2-5,altoPantalla/2-50,5,distaciañ+10-(altoPantalla/2-50));
         

         g.setColor(colorFonte);
         g.drawRect(salidiña,altoPantalla/2-50,salidaX2,distaciañ+10-(altoPantalla/2-50));
         g.drawRect(salidiña+5,altoPantalla/2-50+5,salidaX2-10,distaciañ+10-(altoPantalla/2-50)-10);
   } //Caso largo
 
 }  //Final de pintaMensaxe

  //************************************************
  public void lanzaSon(String son){
      // An empty file name plays nothing; the file is resolved against the applet's code base.
      if (son.length()>0) getAudioClip(getCodeBase(),son).play();
  }

    //******************************************************
    public void lanzaURL(String URLDestino, int window) {
        // A target starting with jsA or jsR, in any case, calls the page's avanza() or recarga()
        // instead of navigating. Other targets are opened in window 0, 1 or 2 (_blank, _self or
        // _parent), and any other window value opens nothing. An empty string does nothing.
        URL url=null;
        AppletContext A = getAppletContext();
        if (URLDestino.length()>0) {

                  if ((URLDestino.substring(0,3).equalsIgnoreCase("jsA")) || (URLDestino.substring(0,3).equalsIgnoreCase("jsR"))){ JSObject jso = JSObject.getWindow(this);
                    JSObject location=(JSObject)((JSObject)jso.getMember("document")).getMember("location");
                    if (URLDestino.substring(0,3).equalsIgnoreCase("jsA")) jso.eval("avanza()");
                    if (URLDestino.substring(0,3).equalsIgnoreCase("jsR")) jso.eval("recarga()");
                  }else try  {
                    // Relative paths are joined to the code base by string concatenation, so a
                    // code base ending in "/" plus "next.html" gives a sibling page. A malformed
                    // result is reported in the status bar instead.
                    if (!URLDestino.startsWith("http://") && !URLDestino.startsWith("https://")) url = new URL(getCodeBase()+URLDestino); else url = new URL(URLDestino);
                    } catch (MalformedURLException e) { showStatus("URL error: "+URLDestino); }

                  if (url!=null) {
                      if (window==0) { A.showDocument(url, "_blank"); }
                      if (window==1) { A.showDocument(url, "_self"); }
                      if (window==2) { A.showDocument(url, "_parent"); }
                  }
        }
    } //Final lanzaURL


    //*********************************************
    public void pintaResumen (Graphics g){
      // Clears the buffer and draws the summary title and the elapsed time.
      g.setColor(new Color(fondoR,fondoG,fondoB)); g.fillRect(0,0,anchoPantalla,altoPantalla);
      Font TituloX= new Font ("Arial", Font.PLAIN, 24);
      Font resto= new Font ("Arial", Font.PLAIN, 16);
      g.setColor(colorFonte); g.setFont(TituloX);
      g.setColor(colorSeleccion); g.drawString(Eresumo, 20, 30);
      g.setFont(resto);
      g.setColor(colorFonte);
      // tempoInicio is a double holding ms, so 95432 prints as "95.432 seg.".
      g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.", 20, 70);
    }




    //***********************************************************
    public void actualizaInformacion (){
      // When AutoAvaliacion is on, the page gets the score, the attempts and a state word. Mode 0
      // maps to exec, 1 to erro, 2 to ok, and any higher mode, 25 included, to temp.
      JSObject jso;
      String estado="ini";
      if (haiAvaliacion){
        jso = JSObject.getWindow(this);
        //"ini","exec","ok","erro","temp"

        if (modoXogo==0) estado="exec";
        if (modoXogo==1) estado="erro";
        if (modoXogo==2) estado="ok";
        if (modoXogo>2) estado="temp";
        
        // The score is truncated toward zero for the page, so 7.9 is sent as 7.
        int puntua=(int) puntuacionTotal; 

   
        jso.eval("actualizaInfoAct("+String.valueOf(puntua)+","+String.valueOf(intentos)+",\""+estado+"\")");
      }
      modoXogoAntiguo=modoXogo; //Deixa gardado o novo estado
    } //FIN


   /**
    * Seconds since local midnight, from 0 to 86399; 13:05:07 gives 46800 + 300 + 7 = 47107.
    */
   public int dameSegundos(){
        Calendar ahoraI=Calendar.getInstance();
        return ahoraI.get(Calendar.HOUR_OF_DAY)*3600+ahoraI.get(Calendar.MINUTE)*60+ahoraI.get(Calendar.SECOND);
    }



  }
