/*
 * Runs a table-completion exercise as a Swing applet. A grid of up to 11 columns by 15 rows is
 * read from the parametros.cfg resource, cells marked hidden are blanked, and the learner fills
 * them through a text field, a checkbox or a shuffled combo before pressing a check button. A
 * background thread calls repaint every delay milliseconds. Each paint draws the grid, the
 * optional clock and attempts panels and the button into an off-screen image, then runs the
 * modoXogo state machine, which shows timed messages, plays sounds, follows exit URLs and stops
 * the thread when the activity ends. Mouse handlers open and commit the cell editors; on the
 * button they compare every answer with its expected value and switch modoXogo. When enabled, the
 * page's SCORM functions and an evaluation callback are called through JSObject to restore earlier
 * results, write the score and report state changes.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Cell data lives in parallel String arrays indexed [column][row], where "~" marks a slot the
 * configuration never filled. The learner's current answers are kept in exercicio and compared
 * against valores. ActScorm is cleared once a final status has been written, so completion or
 * failure reaches the LMS only once per run.
 */
public class ArdoraTablas extends JApplet implements Runnable {
    // Controlo posible actividade SCORM
    boolean ActScorm = false;

    // Suma e resta puntuacion ao acertar e ao errar
    double sumaScorm = 0.0, quitaScorm = 0.0, puntuacionTotal = 0.0;

    // Facer se a actividade é feita
    boolean facerSiFeitaScorm = true;

    // Ben e mal rematado
    boolean benPtosScorm = true;
    /**
     * Score written on success in place of the running total when benPtosScorm is false.
     */
    double benPuntuaScorm = 0.0;
    /**
     * When false, a stored failure reopens in its failed state with the stored score instead of
     * restarting from zero.
     */
    boolean facerSiErroScorm = true;
    /**
     * When false, every failure path overwrites the score with 0 before reporting it.
     */
    boolean malPtosScorm = true;

    // Cadea con instrucions SCORM
    String fun;
    String estado = "";
    /**
     * Used to reach Math.random when shuffling combo options.
     */
    Math m;

    // Control tamaño final
    static int anchoPantalla = 700;
    /**
     * Both sizes are static defaults replaced by the PantaX and PantaY settings; init sizes the
     * applet and the back buffer from them.
     */
    static int altoPantalla = 350;
    /**
     * Running y offset of the side panel. pintaTempo and pintaIntentos add their heights so
     * pintaBoton draws below them, and the mouse handlers hit-test the button against the value
     * left by the last frame.
     */
    int profundidade = 0;

    // Direcciones de saida ao acertar ou errar
    String urlFelicitacion, urlTempo, urlErro, urlIntentos;
    /**
     * Each destino picks the target window for lanzaURL: 0 opens _blank, 1 _self, 2 _parent, read
     * from the Combo* settings.
     */
    int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;

    /**
     * delay is the frame period in milliseconds and also the unit of every message countdown;
     * frame counts loop passes.
     */
    int delay, frame = 0;

    /**
     * offImage is the back buffer composed each frame and copied to the screen in one drawImage
     * call.
     */
    Image escondida, offImage;
    /**
     * Refetched from offImage at every update and shared by the painting helpers and
     * paintComponents.
     */
    Graphics offGraphics;
    /**
     * The run loop continues only while this field still refers to the running thread, so setting
     * it to null from stop or from an end state ends the loop.
     */
    Thread animator;
    int proba = 0, latido = 260;
    String Etempo, Ecorrecto, EtempoKO, EintentosMen, Eintentos, EComenzar, Eacertos;
    /**
     * modoTempo selects what a time-out does: 0 ends the activity, 1 shows the message then lets
     * play continue, 2 shows the message then the solution. rematarIntentos 1 ends the activity
     * once intentos exceeds maxIntentos; modoIntentos 1 shows the attempts panel.
     */
    int rematarIntentos, tempo, tempoInicial, bonificacion, modoIntentos, tamaFonteAct, tamaFonteMen, modoTempo, ModoSolucion, maxIntentos;
    /**
     * controloTempo turns the countdown clock on.
     */
    boolean controloTempo, teclado;
    String frase1, frase2, frase3, Eresumo;

    // Colores
    int fondoR, fondoG, fondoB;
    int seleccionR, seleccionG, seleccionB;
    int botonR, botonG, botonB;
    int fonteR, fonteG, fonteB;
    /**
     * Built at the end of cargaParametros from the RGB integers above.
     */
    Color colorFondo, colorSeleccion, colorBoton, colorFonte;

    String[][] Parrafos;
    int parellas = 0, PosY, PosX;
    Math aleatorio;
    int escollido = 5000;
    boolean agarra = false;
    int encimaBoton = 0;
    String Merro1;
    /**
     * modoXogo starts at 500, a value no branch of the state machine handles, so only the board
     * and start screen are drawn until cargaParametros or the first click sets it to 0. retardo is
     * the frame countdown for messages; intentos counts wrong checks.
     */
    int espera = 0, modoXogo = 500, retardo = 0, intentos = 0, indiceAnimacion = 0, lineaAnimacion = 0;
    /**
     * Holds the load time in milliseconds until a win with a summary, when paintFrame replaces it
     * with the elapsed time that pintaResumen prints.
     */
    double tempoInicio = System.currentTimeMillis();
    boolean porResumo = false;
    /**
     * marxeD is the x where the side panel starts; init sets it from the screen width and
     * calculaAnchos replaces it with the grid width plus 10 on the first paint.
     */
    int marxenDereito = 100, marxeD = 605;
    String nomeFonte = "Arial";

    /**
     * Hand cursor over an editable cell or the button, default cursor elsewhere.
     */
    protected final static Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
    protected final static Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * esperaMensaxe is the number of frames a message stays up, so the default 30 at a 100 ms
     * delay lasts about three seconds. negrita is passed as the Font style, 0 plain or 1 bold.
     */
    int retardoEspera = 0, cantos = 0, esperaMensaxe = 30, negrita = 0;

    /**
     * Grid arrays, allocated 11 by 15 in init and indexed [column][row]. tipos holds 0 for
     * case-sensitive text, 1 for case-insensitive text, 2 for checkbox, 3 for combo; oculta is "1"
     * for cells the learner must fill.
     */
    String tipos[][],
           alternativas1[][],
           alternativas2[][],
           alternativas3[][],valores[][],
           oculta[][],
           exercicio[][];
    /**
     * Used extent of the grid. Loops stop here although the arrays are larger, so columnas may not
     * exceed 11 nor filas 15.
     */
    int filas = 0,columnas = 0;
    /**
     * Pixel width of each column, computed on the first paint; zero means not yet measured.
     */
    int anchoColumnas[];
    /**
     * One shared editor of each kind, moved over whichever cell is being edited.
     */
    private javax.swing.JTextField Texto;
    private javax.swing.JComboBox Combo;
    private javax.swing.JCheckBox Check;
    /**
     * xSelParrilla and ySelParrilla are the hovered hidden cell, -1 when none. introducirValores
     * is the open editor: 0 none, 1 text, 2 checkbox, 3 combo. SeleccionX and SeleccionY are the
     * cell under edit, -1 when none.
     */
    int xSelParrilla=	-1,
        ySelParrilla=	-1,
        introducirValores=0,
        SeleccionX=-1,
        SeleccionY=-1;
        
    // Cores para cadros celdas
    int     colR,
            colG,
            colB,
            filR,
            filG,
            filB,
            celR,
            celG,
            celB;
    /**
     * Fills for the header row, the header column and the corner cell.
     */
    Color colorCol,colorFil,colorCel;
    
    // Audios finais
    String felicitacionAudio="", tempoAudio="", intentosAudio="", erroAudio="";
    
    // Control da pantalla de inicio
    int ponInicio = 0;
    
    // Boton comenzar
    int botonComenzar = 0;
    /**
     * Text shown centred on the start overlay while ponInicio is 0.
     */
    String etiquetaComenzar;
    
    // Estados anteriores para avaliacion
    int modoXogoAntiguo = 0;
    
    // Control de se se está deseñando unha avaliación paralela
    boolean haiAvaliacion = false;
    
    // Copia do tempo inicial para o contador
    int tempoXogo = 0;
    
    // Para contador regresivo
    int horaInicio;
    
    /**
     * Order matters. The arrays are filled with "~" before cargaParametros because the parser
     * leaves cells it finds empty untouched, colocaAlternativas needs the raw alternativas1
     * strings, and the answers are seeded only after both. The editors, back buffer and listeners
     * are created next. Finally the page's evaluation hook and the stored SCORM state are
     * consulted, which may move modoXogo straight to an end state.
     */
    public void init() {
        // Tendo en conta modos de funcionamento non teclado
        teclado = false;
        
        setFocusable(true);
        System.gc();
        // Hora inicio
        horaInicio = dameSegundos();

        // Repaint every 100 ms; message lengths in frames are multiples of this.
        delay = 100;
        getContentPane().setLayout(null);
        
        
        // Sized for the 11 column groups the parser always reads and up to 15 rows each.
        tipos=new String[11][15];
        alternativas1=new String[11][15];
        alternativas2=new String[11][15];
        alternativas3=new String[11][15];
        valores=new String[11][15];
        exercicio=new String[11][15];                

        oculta=new String[11][15];
        anchoColumnas=new int[11];
        
        // Inicializar tabla baleira
                    for (int c=0; c < 11; c++) {
                        for (int r=0; r < 15; r++) {
                        tipos[c][r]="~";
                        alternativas1[c][r]="~";
                        alternativas2[c][r]="~";
                        alternativas3[c][r]="~";
                        valores[c][r]="~";
                        oculta[c][r]="~";
                        exercicio[c][r]="~";
                        // A zero width tells pintaTableiro that calculaAnchos has not run yet.
                        anchoColumnas[c]=0;
                        }
                    }
                 
        // Reads every setting and fills the grid. colocaAlternativas then splits the options and
        // the answers are seeded: a hidden checkbox cell starts as "0", any other hidden cell
        // starts empty, and visible cells copy their expected value so the final check passes them
        // unchanged.
        cargaParametros();
        // Separar as alternativas de cada celda
        colocaAlternativas();
        // Inicializar tabela
        for (int c=0; c < 11; c++) { for (int r=0; r < 15; r++) { if (oculta[c][r].equals("1")) {if (tipos[c][r].equals("2")) {exercicio[c][r]="0";} else {exercicio[c][r]="";} } else {exercicio[c][r]=valores[c][r];}}}
    
        // Control de ancho pantalla para o botón
        marxeD=anchoPantalla-90;

        // Cores para a caixa de combo
        UIManager.put("ComboBox.selectionBackground",colorSeleccion);
        
        // The combo uses a bold font two points smaller than the grid text.
        Font font =	new Font("Arial",Font.PLAIN,tamaFonteAct),font2 =	new Font("Arial",Font.BOLD,tamaFonteAct-2);
        // Text field for types 0 and 1, hidden until a cell opens it.
        Texto=new JTextField();
        Texto.setBackground(colorBoton);
        Texto.setForeground(colorFonte);
        Texto.setFont(font);
        Texto.setOpaque(true);
        Texto.setEditable(true);
        getContentPane().add(Texto);
        Texto.setVisible(false);

        Combo=new JComboBox();
        Combo.setBackground(colorBoton);
        Combo.setForeground(colorFonte);
        Combo.setFont(font2);
        getContentPane().add(Combo);
        Combo.setVisible(false);
        
        // Placeholder items, replaced at each combo opening, that give pintaTableiro an item count
        // for the popup height before then.
        Combo.addItem("----");
        Combo.addItem("----");
        Combo.addItem("----");
        Combo.addItem("----");

        // The checkbox uses the background colour so only its box shows over the cell.
        Check=new JCheckBox();
        Check.setBackground(colorFondo);
        Check.setForeground(colorFonte);
        Check.setFont(font);
        Check.setOpaque(true);
        getContentPane().add(Check);
        Check.setVisible(false);        
       
        Font pequenoS =	new Font(nomeFonte,negrita,tamaFonteAct);
        retardoEspera = espera;
        // The back buffer is created at the configured size; everything paintFrame draws is
        // clipped to it.
        resize(anchoPantalla,altoPantalla);
        offImage = createImage(anchoPantalla,altoPantalla);
        // Clicks that land on a visible editor go to that Swing component, so only a click
        // elsewhere on the applet commits the edit.
        addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent evt) {
                        pulsaRato(evt);
                }
        });


        // Hover only updates selection state and the cursor; the next frame draws the highlight.
        addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent evt) {
                        moveRato(evt);
                }
        });
        
        // Tells the page that an evaluated activity has started.
        if (haiAvaliacion) {
            JSObject jso = JSObject.getWindow(this);
            jso.eval("iniciaActividade()");
        }
        // Se o container é un LMS activa a chamada a conversar
        if(ActScorm) {
          
          // Valor inicial de saida para SCORM
          JSObject jso = JSObject.getWindow(this);
          // Clears cmi.core.exit before the stored status is read.
          fun = "\"cmi.core.exit\", \"\"";
          Object r = jso.eval("doLMSSetValue("+fun+")");

        // Se a actividade está marcada como feita so sairá da escea se o selector indica "repite"
        if (jso.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")) {
            // Facer ou non segundo estado anterior
            if(facerSiFeitaScorm==false) {
              // Lese o valor anterior de puntuación
              fun = "\"cmi.core.score.raw\"";
              // Completed and not to be replayed: the stored score is restored and the success
              // state is entered instead of a new attempt.
              r = jso.eval("doLMSGetValue("+fun+")");
              puntuacionTotal = Double.parseDouble(r.toString());
              modoXogo=2;
            } else {
              // E posto a cero
              puntuacionTotal = 0.0;
              // Replay: the stored score is cleared.
              fun = "\"cmi.core.score.raw\", 0";
              r = jso.eval("doLMSSetValue("+fun+")");
            }
        } else if (jso.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")) {
          // Se se rematou por tempo
          if(jso.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")) {
            // Facer ou non segundo estado anterior
            if(facerSiErroScorm==false) {
              // Lese o valor anterior de puntuación
              fun = "\"cmi.core.score.raw\"";
              // A stored time-out failure reopens in state 3, the time-out end, with its stored
              // score.
              r = jso.eval("doLMSGetValue("+fun+")");
              puntuacionTotal = Double.parseDouble(r.toString());
              modoXogo=3;
            } else {
              // E posto a cero
              puntuacionTotal = 0.0;
              fun = "\"cmi.core.score.raw\", 0";
              r = jso.eval("doLMSSetValue("+fun+")");
            }
          } else {
            // Facer ou non segundo estado anterior
            if(facerSiErroScorm==false) {
              // Lese o valor anterior de puntuación
              fun = "\"cmi.core.score.raw\"";
              r = jso.eval("doLMSGetValue("+fun+")");
              puntuacionTotal = Double.parseDouble(r.toString());
              // Resuming after failing by attempts. A large intentos is above any practical
              // maxIntentos, so the state 1 branch treats the attempts as used up. Its retardo
              // starts at 1, so the sound is skipped and the wait lasts a single frame.
              intentos=999;
              retardo = 1;
              modoXogo=1;
            } else {
              // E posto a cero
              puntuacionTotal = 0.0;
              fun = "\"cmi.core.score.raw\", 0";
              r = jso.eval("doLMSSetValue("+fun+")");
            }
          }
        } else {
          // Poñer lesson location baleiro
          fun = "\"cmi.core.lesson_location\", \" \"";
          // First visit, or any stored status other than completed or failed: location is blanked,
          // status set to incomplete and the score started at 0.
          r = jso.eval("doLMSSetValue("+fun+")");
          // Se se entra por primeira vez, estado a incomplete
          fun = "\"cmi.core.lesson_status\", \"incomplete\"";
          r = jso.eval("doLMSSetValue("+fun+")");
          // E posto a cero
          puntuacionTotal = 0.0;
          fun = "\"cmi.core.score.raw\", 0";
          r = jso.eval("doLMSSetValue("+fun+")");
        }
      }       
    }

    /**
     * Splits each alternativas1 cell at '|' into up to three options stored across alternativas1,
     * alternativas2 and alternativas3. For "a|b" the cell ends as "a", "b" and "". Text after a
     * third '|' is dropped because a then exceeds 3. Cells still holding "~" are skipped, so all
     * three slots stay "~".
     */
    public void colocaAlternativas() {
        String frase1 = "";
        int a = 1;
        // Character code of the option separator '|'.
        int punto = ((int)'|');
        for (int c=0; c < columnas; c++) {
            for (int r=0; r < filas; r++) {
                if (!(alternativas1[c][r].equals("~"))) {
                    frase1 = alternativas1[c][r];
                    // All three slots are reset first, so a cell with fewer separators gets empty
                    // strings in the unused slots.
                    alternativas1[c][r] = "";
                    alternativas2[c][r] = "";
                    alternativas3[c][r] = "";
                    a = 1;
                    for (int i = 0; i < frase1.length(); i++) {
                        if((int)frase1.charAt(i)!=punto) {
                            if (a == 1) alternativas1[c][r]+=frase1.charAt(i);
                            if (a == 2) alternativas2[c][r]+=frase1.charAt(i);
                            if (a == 3) alternativas3[c][r]+=frase1.charAt(i);
                        } else {
                            a++;
                        }
                    }
                }
             }
        }
    }
    
    /**
     * Sets each column width to the widest text among its expected value and three options, with a
     * floor of 30 pixels, plus 10 of padding. A column whose widest entry measures 52 gets 62, a
     * column of short words gets 40. marxeD then becomes the summed widths plus 10, placing the
     * side panel just right of the grid.
     */
    public void calculaAnchos(Graphics g) {
        int anchoMax=30;
        int anchoTotal=0;
        // Same font as pintaTableiro, so measured widths match what is drawn.
        g.setFont(new Font(nomeFonte, negrita, tamaFonteAct));
         for (int c=0; c < columnas; c++) {
             anchoMax=30;
             for (int r=0; r < filas; r++) {
                // Ancho máximo en cada columna
                    if (g.getFontMetrics().stringWidth(valores[c][r])>anchoMax) {anchoMax=g.getFontMetrics().stringWidth(valores[c][r]);}
                    if (g.getFontMetrics().stringWidth(alternativas1[c][r])>anchoMax) {anchoMax=g.getFontMetrics().stringWidth(alternativas1[c][r]);}
                    if (g.getFontMetrics().stringWidth(alternativas2[c][r])>anchoMax) {anchoMax=g.getFontMetrics().stringWidth(alternativas2[c][r]);}
                    if (g.getFontMetrics().stringWidth(alternativas3[c][r])>anchoMax) {anchoMax=g.getFontMetrics().stringWidth(alternativas3[c][r]);}
             }
             anchoColumnas[c]=anchoMax+10;
             anchoTotal+=anchoColumnas[c];
         }
        marxeD=anchoTotal+10;
    }

    /**
     * Reads parametros.cfg twice: first with the platform charset to get the charset named on its
     * first line, then again decoded with that charset. Each setting line is matched by its
     * leading key and its value read from character 26, in most cases up to but not including the
     * line's last character. Keys may come in any order, a later duplicate overwrites an earlier
     * one, and absent keys leave the field at its default. Afterwards the Color objects are built
     * and the start state chosen.
     */
    public void cargaParametros() {
        int contaLinha=0, charA=0;
        int charB=0, charC=0;
        String buffer1="";
        int charC1=0;
        String buffer2="";

        String linea, charset="";
        try{
                InputStream archivoParametros = ArdoraTablas.class.getResourceAsStream("parametros.cfg");
                BufferedReader in = new BufferedReader(new InputStreamReader(archivoParametros));
                linea=in.readLine();
                // The charset name is the first line's text from character 8 on, trimmed.
                charset=(linea.substring(8,linea.length())).toString().trim();
        }catch (IOException e) {            
                System.out.print(e+"Erro Cargando Charset");
        }

        try{
            InputStream archivoParametros = ArdoraTablas.class.getResourceAsStream("parametros.cfg");
            BufferedReader in = new BufferedReader(new InputStreamReader(archivoParametros, charset));

            while ((linea=in.readLine()) != null) {
                linea.trim();
                short longitude=64;
                int charIni=0;
                String nomeParametro="holo", w="holo";
                
                // Single-character settings read the digit at position 26; any other character
                // leaves the field as it was, except where a default is set first.
                if(linea.startsWith("AutoAvaliacion "))     {
                    if (linea.charAt(26) == '0') haiAvaliacion = false;
                    if (linea.charAt(26) == '1') haiAvaliacion = true;
                }
                
                if(linea.startsWith("RCadroCol "))     colR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("GCadroCol "))     colG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BCadroCol "))     colB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("RCadroFil "))     filR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("GCadroFil "))     filG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BCadroFil "))     filB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("RCadroCel "))     celR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("GCadroCel "))     celG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BCadroCel "))     celB=Integer.parseInt(linea.substring(26,linea.length()-1));
                
               int longuitude=0;
                  // filas and columnas bound every grid loop in drawing, hit-testing and checking.
                  if(linea.startsWith("subeFilas "))            filas=Integer.parseInt(linea.substring(26,linea.length()-1));
                  if(linea.startsWith("subeColumnas "))         columnas=Integer.parseInt(linea.substring(26,linea.length()-1));
                  // Celdas separadas por '#' e columnas rematadas en '}'
                  if(linea.startsWith("Tipos "))                 {
                      // Parses eleven column groups starting at character 26. Each cell ends with
                      // '#' (code 35) and each column group ends with '}' (code 125). For
                      // "A#B#}C#}" column 0 gets A in row 0 and B in row 1, then the outer pos++
                      // steps over '}' to column 1. An empty cell between two '#' keeps its "~"
                      // but still advances the row index. The local filas of 11 shadows the field
                      // and counts columns here.
                      int pos=26,q=0,filas=11,colum=15,apertura=125,separador=35;
                      String buffer="";
                     for(int x=0;x<filas;x++,pos++) {
                         for(int y=0;linea.charAt(pos)!=apertura;pos++) {
                             while(linea.charAt(pos)!=separador) {
                                 buffer=buffer+linea.charAt(pos);
                                 pos++;
                             }
                             // Types are trimmed so surrounding spaces do not break the equals
                             // tests on "0" to "3"; values, options and hidden flags are stored as
                             // read.
                             if(!(buffer.equals(""))) { tipos[x][y]=buffer.trim();buffer=""; }
                             y++;
                         }
                     }
                  }
                  // Same grammar as Tipos, filling the expected values.
                  if (linea.startsWith("Valores ")) {
                      int pos=26,q=0,filas=11,colum=15,apertura=125,separador=35;
                      String buffer="";
                     for(int x=0;x<filas;x++,pos++) {
                         for(int y=0;linea.charAt(pos)!=apertura;pos++) {
                             while(linea.charAt(pos)!=separador) {
                                 buffer=buffer+linea.charAt(pos);
                                 pos++;
                             }
                             if(!(buffer.equals(""))) { valores[x][y]=buffer;buffer="";}
                             y++;
                         }
                     }
                  }
                  // Same grammar, storing the raw '|'-separated option string for
                  // colocaAlternativas to split.
                  if (linea.startsWith("Alternativas ")) {
                      int pos=26,q=0,filas=11,colum=15,apertura=125,separador=35;
                      String buffer="";
                     for(int x=0;x<filas;x++,pos++) {
                         for(int y=0;linea.charAt(pos)!=apertura;pos++) {
                             while(linea.charAt(pos)!=separador) {
                                 buffer=buffer+linea.charAt(pos);
                                 pos++;
                             }
                             if(!(buffer.equals(""))) { alternativas1[x][y]=buffer;buffer="";}
                             y++;
                         }
                     }
                  }
                  // Same grammar; a cell counts as hidden only when its text is exactly "1".
                  if (linea.startsWith("Oculta ")) {
                      int pos=26,q=0,filas=11,colum=15,apertura=125,separador=35;
                      String buffer="";
                     for(int x=0;x<filas;x++,pos++) {
                         {
                             for(int y=0;linea.charAt(pos)!=apertura;pos++) {
                                 while(linea.charAt(pos)!=separador)
                                 {
                                     buffer=buffer+linea.charAt(pos);
                                     pos++;
                                 }
                                 if(!(buffer.equals(""))) {oculta[x][y]=buffer;buffer="";}
                                 y++;
                             }
                         }
                     }
                  }
                
                // Colour components; a missing key leaves its component at 0.
                if(linea.startsWith("FondoR "))             fondoR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("FondoG "))             fondoG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("FondoB "))             fondoB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("SeleccionR "))         seleccionR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("SeleccionG "))         seleccionG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("SeleccionB "))         seleccionB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BotonR "))             botonR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BotonG "))             botonG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("BotonB "))             botonB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("FonteR "))             fonteR=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("FonteG "))             fonteG=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("FonteB "))             fonteB=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("NegritaAct "))         {
                        if (linea.charAt(26)=='0') negrita=0;
                        if (linea.charAt(26)=='1') negrita=1;     
                }
                // Font size is 10 plus twice the single digit at character 26, so 3 gives 16.
                if(linea.startsWith("tamaAct "))           tamaFonteAct=(10+(2*(Integer.parseInt(linea.substring(26,27)))));
                if(linea.startsWith("tamaMensaxe "))       tamaFonteMen=(10+(2*(Integer.parseInt(linea.substring(26,27)))));

                // Message texts; an empty one makes its state skip straight to the outcome.
                if(linea.startsWith("MensaxeFelicitacion ")) Ecorrecto=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("MensaxeTempo ")) EtempoKO=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("MensaxeIntentos ")) EintentosMen=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("MErro_1 ")) Merro1=(linea.substring(26,linea.length()-1));

                // The flag is reset before testing, so any character other than 1 turns SCORM off.
                if(linea.startsWith("CheckScorm ")) {
                  // Por defecto desactivado
                  ActScorm = false;
                  // Activar o non segundo o valor que lea
                  if (linea.charAt(26)=='1') {ActScorm = true;}
                }   
                // Inverted: 1 means a completed activity is not replayed.
                if(linea.startsWith("FacerSiFeita ")) {
                  // Por defecto activado
                  facerSiFeitaScorm = true;
                  // Invertido, desactivado se é caso 1
                  if (linea.charAt(26)=='1') {facerSiFeitaScorm = false;}
                }
                if(linea.startsWith("SumaPun ")) {
                    sumaScorm=Double.parseDouble(linea.substring(26,linea.length()-1));
                }            
                if(linea.startsWith("QuitaPun ")) {
                    quitaScorm=Double.parseDouble(linea.substring(26,linea.length()-1));
                }            
                // Inverted: 1 means a stored failure is not replayed.
                if(linea.startsWith("FacerSiErro ")) {
                  // Por defecto activado
                  facerSiErroScorm = true;
                  // Invertido, desactivado se é caso 1
                  if (linea.charAt(26)=='1') {facerSiErroScorm = false;}
                }            
                // Inverted: 1 means success reports benPuntuaScorm instead of the running score.
                if(linea.startsWith("SCORMBen_ptos ")) {
                  // Por defecto activado
                  benPtosScorm = true;
                  // Invertido, desactivado se é caso 1
                  if (linea.charAt(26)=='1') {benPtosScorm = false;}
                }                        
                if(linea.startsWith("SCORMB_puntuacion ")) {
                    benPuntuaScorm=Double.parseDouble(linea.substring(26,linea.length()-1));
                }            
                // Inverted: 1 means failure reports a score of 0.
                if(linea.startsWith("SCORMMal_ptos ")) {
                  // Por defecto activado
                  malPtosScorm = true;
                  // Invertido, desactivado se é caso 1
                  if (linea.charAt(26)=='1') {malPtosScorm = false;}
                }                 
                // Exit targets; besides URLs they may start with jsA or jsR, which lanzaURL turns
                // into page function calls.
                if(linea.startsWith("URLFelicitacion ")) urlFelicitacion=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("URLTempo ")) urlTempo=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("URLErro ")) urlErro=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("URLIntentos ")) urlIntentos=(linea.substring(26,linea.length()-1));
                
                // Combos com destinos saida
                if(linea.startsWith("ComboFelicitacion ")) {
                  // Any character other than 1 or 2 falls back to 0, a new window.
                  destinoFelicitacion = 0;
                  if (linea.charAt(26)=='1') destinoFelicitacion = 1;
                  if (linea.charAt(26)=='2') destinoFelicitacion = 2;
                }
                if(linea.startsWith("ComboTempo ")) {
                  destinoTempo = 0;
                  if (linea.charAt(26)=='1') destinoTempo = 1;
                  if (linea.charAt(26)=='2') destinoTempo = 2;
                }
                if(linea.startsWith("ComboErro ")) {
                  destinoErro = 0;
                  if (linea.charAt(26)=='1') destinoErro = 1;
                  if (linea.charAt(26)=='2') destinoErro = 2;
                }
                if(linea.startsWith("ComboIntentos ")) {
                  destinoIntentos = 0;
                  if (linea.charAt(26)=='1') destinoIntentos = 1;
                  if (linea.charAt(26)=='2') destinoIntentos = 2;
                }
                // Etempo and Resumo keep the line's last character, unlike most string settings.
                if(linea.startsWith("Etempo ")) Etempo=(linea.substring(26,linea.length()));
                if(linea.startsWith("Resumo ")) Eresumo=(linea.substring(26,linea.length()));
                if(linea.startsWith("Eacertos ")) Eacertos=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("PTeclado ")) {
                    if (linea.charAt(26)=='1') teclado=true; 
                    if (linea.charAt(26)=='0') teclado=false;
                }

                if(linea.startsWith("PanelIntentosRematar ")) {
                    if (linea.charAt(26)=='1') rematarIntentos=1;
                    if (linea.charAt(26)=='0') rematarIntentos=0;
                }
                // Countdown length in seconds: tempo is the live value, tempoInicial the full span
                // used for the arc and for restarts, tempoXogo the base the remaining time is
                // computed from.
                if(linea.startsWith("TempoInicial ")) {
                    tempo=Integer.parseInt(linea.substring(26,linea.length()-1));
                    tempoInicial=tempo;
                    // Copia para o contador regresivo
                    tempoXogo=tempo;
                }
                if(linea.startsWith("TempoBonificacion ")) bonificacion=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("PanelIntentos ")) {
                    if (linea.charAt(26)=='1') modoIntentos=1;
                    if (linea.charAt(26)=='0') modoIntentos=0;
                }
                if(linea.startsWith("PanelResumo ")) {
                    if (linea.charAt(26)=='1') porResumo=true;
                    if (linea.charAt(26)=='0') porResumo=false;
                }
                if(linea.startsWith("Eintentos ")) Eintentos=(linea.substring(26,linea.length()-1));
                if(linea.startsWith("PanelOpcionTempo ")) {
                    if (linea.charAt(26)=='0') modoTempo=0;
                    if (linea.charAt(26)=='1') modoTempo=1;
                    if (linea.charAt(26)=='2') modoTempo=2;
                }
                if(linea.startsWith("Completa1Metodo ")) {
                    if (linea.charAt(26)=='0') ModoSolucion=0;
                    if (linea.charAt(26)=='1') ModoSolucion=1;
                }
                if(linea.startsWith("PanelTempo ")) {
                    if (linea.charAt(26)=='1') controloTempo=true;
                    if (linea.charAt(26)=='0') controloTempo=false;
                }
                if(linea.startsWith("maxIntentos ")) maxIntentos=Integer.parseInt(linea.substring(26,linea.length()-1));
                // Takes effect because init sizes the applet and the back buffer only after this
                // method returns.
                if(linea.startsWith("PantaX ")) anchoPantalla=Integer.parseInt(linea.substring(26,linea.length()-1));
                if(linea.startsWith("PantaY ")) altoPantalla=Integer.parseInt(linea.substring(26,linea.length()-1));
                
                
                
                // Audio file names relative to the code base, trimmed; an empty name plays
                // nothing.
                if (linea.startsWith("limpaFelAudio ")) felicitacionAudio=linea.substring(26,linea.length()-1).trim();
                if (linea.startsWith("limpaTemAudio ")) tempoAudio=linea.substring(26,linea.length()-1).trim();
                if (linea.startsWith("limpaIntAudio ")) intentosAudio=linea.substring(26,linea.length()-1).trim();
                if (linea.startsWith("limpaErrAudio ")) erroAudio=linea.substring(26,linea.length()-1).trim();
                
                // Frames each outcome message stays on screen.
                if(linea.startsWith("TempoMensa ")) esperaMensaxe=Integer.parseInt(linea.substring(26,linea.length()-1));

                // Se hai boton comenzar
                if(linea.startsWith("EComenzar ")) {
                    if (linea.charAt(26)=='1') botonComenzar=1;
                    if (linea.charAt(26)=='0') botonComenzar=0;
                }                
                // Label for the start overlay, drawn only when a start button is configured.
                if(linea.startsWith("EtiquetaComenzar ")) etiquetaComenzar=linea.substring(26,linea.length()-1);
                
             } // Bucle
        } catch (IOException e) {
            System.out.print(e+"Erro en carga de parmetros");
        }

        // Missing colour keys give black.
        colorFondo=new Color(fondoR,fondoG,fondoB);
        colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
        colorBoton=new Color(botonR,botonG,botonB);
        colorFonte=new Color(fonteR,fonteG,fonteB);
        colorCol=new Color(colR,colG,colB);
        colorFil=new Color(filR,filG,filB);
        colorCel=new Color(celR,celG,celB);

        // Se ten tempo e ten boton comenzar inicializo en cero
        if (controloTempo) {
           // With a clock and a start button, ponInicio stays 0 so the overlay waits for a click
           // and modoXogo keeps its initial value; every other combination starts play at once.
           if (botonComenzar==0) {
               ponInicio = 1;
               modoXogo=0;
           } else {
               ponInicio=0;
           }
        } else {
            ponInicio=1;
            modoXogo=0;
        }
        
    }

    /**
     * Draws the grid row by row, columns left to right from x 0, each cell tamaFonteAct+20 pixels
     * high. It first lets the Swing editors paint into the back buffer, then covers everything
     * with background except the open editor's rectangle, and skips cell fills in the edited row
     * and column so that image survives. For an open combo it also keeps clear of the popup's
     * estimated span. Header row, header column and corner get their own colours, and the hovered
     * hidden cell gets colorSeleccion.
     */
    public void pintaTableiro(Graphics graficos) {
        Font fonteTexto =	new Font(nomeFonte, negrita, tamaFonteAct);
        Font fonteTitulos =	new Font(nomeFonte, negrita, tamaFonteAct+4);
        Font fontePequeno =	new Font(nomeFonte, negrita, tamaFonteAct-2);
        Font fonteMensaxe =	new Font(nomeFonte, negrita, 12);

        int min=0,max=100,numero=0,anchoMenu=0, posMenu=0, longMenu;
        // Estimated bottom of the combo popup: the combo's y, one row height, then tamaFonteAct+4
        // per item. With tamaFonteAct 16, a combo at y 72 and 4 items this is 72 + 36 + 80 = 188.
        longMenu=Combo.getY()+tamaFonteAct+20+(Combo.getItemCount()*(tamaFonteAct+4));

        // Se os anchos son cero os inicializo
        if(anchoColumnas[0]==0) calculaAnchos(graficos);
        
        // Pintar os compoñentes sobre a imaxe
        paintComponents(offGraphics);
        
        // Limpar pantalla completa
        if (introducirValores==0) {
            // No editor open: the whole area is cleared.
            graficos.setColor(colorFondo);
            graficos.fillRect(0,0,anchoPantalla,altoPantalla);
        }
        
        // Limpa selección de fondo sobre mostrar caixa de recheo
        if (introducirValores==1) {
            graficos.setColor(colorFondo);

            // Four bands around the text field: left of it, right of its column width, above it
            // and below its one row height.
            graficos.fillRect(0,0,Texto.getX(),altoPantalla);
            graficos.fillRect(Texto.getX()+anchoColumnas[SeleccionX],0,anchoPantalla,altoPantalla);
            graficos.fillRect(0,0,anchoPantalla,Texto.getY());
            graficos.fillRect(0,Texto.getY()+tamaFonteAct+20,anchoPantalla,altoPantalla);
        }
        // Limpa selección de fondo sobre mostrar caixa de check
        if (introducirValores==2) {
            graficos.setColor(colorFondo);

            graficos.fillRect(0,0,Check.getX(),altoPantalla);
            // The checkbox sits in the right half of its cell, so the band to its right starts
            // half a column past its x.
            graficos.fillRect(Check.getX()+anchoColumnas[SeleccionX]/2,0,anchoPantalla,altoPantalla);
            graficos.fillRect(0,0,anchoPantalla,Check.getY());
            graficos.fillRect(0,Check.getY()+tamaFonteAct+20,anchoPantalla,altoPantalla);
        }
        // Limpa selección de fondo se esta animado o combo
        if (introducirValores==3) {
            // With the popup closed only the combo's one-row rectangle is kept; once open, the
            // lower band starts at longMenu so the list area is left untouched.
            if (!Combo.isPopupVisible()) {
                graficos.setColor(colorFondo);
                graficos.fillRect(0,0,Combo.getX(),altoPantalla);
                graficos.fillRect(Combo.getX()+anchoColumnas[SeleccionX],0,anchoPantalla,altoPantalla);
                graficos.fillRect(0,0,anchoPantalla,Combo.getY());
                graficos.fillRect(0,Combo.getY()+tamaFonteAct+20,anchoPantalla,altoPantalla);
            } else {
                // Combo activo, limpar demais
                graficos.setColor(colorFondo);
                graficos.fillRect(0,0,Combo.getX(),altoPantalla);
                graficos.fillRect(Combo.getX()+anchoColumnas[SeleccionX],0,anchoPantalla,altoPantalla);
                graficos.fillRect(0,0,anchoPantalla,Combo.getY());
                graficos.fillRect(0,longMenu,anchoPantalla,altoPantalla);
            }
        }

        graficos.setFont(fonteTexto);
        graficos.setColor(colorFonte);
        
        // Escribir contido 
         for (int r=0,pwx=0; r < filas; r++,pwx=0) {
             for (int c=0; c < columnas; c++) {
                    if (c==xSelParrilla && r==ySelParrilla) {
                            graficos.setColor(colorSeleccion);
                    }
                    else {
                        if (r==0 && c>0) {
                            graficos.setColor(colorCol);
                        } else if (r>0 && c==0) {
                            graficos.setColor(colorFil);
                        } else if (r==0 && c==0) {
                            graficos.setColor(colorCel);
                        } else {
                            graficos.setColor(colorFondo);
                        }
                    }
                    // While an editor is open no cell in its row or column is filled; with
                    // SeleccionX and SeleccionY at -1 every cell is filled.
                    if (c!=SeleccionX && r!=SeleccionY) { graficos.fillRect(pwx,r*(tamaFonteAct+20),anchoColumnas[c],tamaFonteAct+20); }
                    graficos.setColor(colorFonte);
                    // In the combo's column, outlines inside the open popup's vertical span are
                    // skipped so they do not draw over the list.
                    if (introducirValores==3) {
                        if (c==SeleccionX) {
                            // debe ser todo menos seleccionado
                            if (Combo.isPopupVisible()) {
                                // Para o pintado da fila en que está pinta todo agás lista
                                if (r*(tamaFonteAct+20)>longMenu || r*(tamaFonteAct+20)<Combo.getY()) {
                                    graficos.drawRect(pwx,r*(tamaFonteAct+20),anchoColumnas[c],tamaFonteAct+20);
                                }
                            } else graficos.drawRect(pwx,r*(tamaFonteAct+20),anchoColumnas[c],tamaFonteAct+20);
                        } else graficos.drawRect(pwx,r*(tamaFonteAct+20),anchoColumnas[c],tamaFonteAct+20);
                    } else           graficos.drawRect(pwx,r*(tamaFonteAct+20),anchoColumnas[c],tamaFonteAct+20);
                    
                    // Cells never given a value show nothing, and the cell under edit is left to
                    // its editor.
                    if (!valores[c][r].equals("~") && !(c==SeleccionX && r==SeleccionY)) {
                        if (tipos[c][r].equals("2")) {
                            // Check
                            if (!(exercicio[c][r].equals(""))) {
                                // Checkbox cells draw only when their answer is non-empty; in the
                                // combo's column rows inside the open popup are skipped.
                                if (c==SeleccionX) {
                                    // Activo nesta liña o check para pintar
                                    if (introducirValores==3) {
                                    // debe ser todo menos seleccionado
                                        if (Combo.isPopupVisible()) {
                                            // Para o pintado da fila en que está pinta todo agás lista
                                            if (r*(tamaFonteAct+20)>longMenu || r*(tamaFonteAct+20)<Combo.getY()) {
                                                pintaCheck(graficos,c,r,pwx);
                                            }
                                        } else pintaCheck(graficos,c,r,pwx);
                                    } else  pintaCheck(graficos,c,r,pwx);
                                } else  pintaCheck(graficos,c,r,pwx);
                            
                            }
                        } else {
                            // Resto
                            
                            if (c==SeleccionX) {
                                // Activo nesta liña a combo para pintar
                                if (introducirValores==3) {
                                    if (Combo.isPopupVisible()) {
                                        // The baseline sits one and a half font sizes below the
                                        // row top, so with tamaFonteAct 16 row 2 is drawn at 72 +
                                        // 24 = 96.
                                        if (r*(tamaFonteAct+20)>longMenu || r*(tamaFonteAct+20)<Combo.getY())  graficos.drawString(exercicio[c][r],pwx+5,r*(tamaFonteAct+20)+tamaFonteAct+tamaFonteAct/2);
                                    } else {
                                        graficos.drawString(exercicio[c][r],pwx+5,r*(tamaFonteAct+20)+tamaFonteAct+tamaFonteAct/2);
                                    }
                                } else graficos.drawString(exercicio[c][r],pwx+5,r*(tamaFonteAct+20)+tamaFonteAct+tamaFonteAct/2);
                            } else graficos.drawString(exercicio[c][r],pwx+5,r*(tamaFonteAct+20)+tamaFonteAct+tamaFonteAct/2);
                        }
                }
                // The next column starts where this one ends.
                pwx+=anchoColumnas[c];
             }
         }
    }
    
    /**
     * Draws a square of side tamaFonteAct centred in the column and a quarter of a row below the
     * row top; "0" gives an empty box, any other value adds a tick. With tamaFonteAct 16 the row
     * is 36 high, so the box starts 9 pixels down.
     */
    public void pintaCheck(Graphics graficos,int c,int r,int pwx) {
        graficos.setColor(colorFonte);
        int xSel=pwx+anchoColumnas[c]/2-tamaFonteAct/2;
        int ySel=(r*(tamaFonteAct+20))+(tamaFonteAct+20)/4;
        if (exercicio[c][r].equals("0")) {
            graficos.drawRect(xSel,ySel,tamaFonteAct,tamaFonteAct);
        } else { // Unicamente debuxo check certo para 1
            graficos.drawRect(xSel,ySel,tamaFonteAct,tamaFonteAct);
            graficos.drawLine(xSel,ySel+tamaFonteAct/2,xSel+tamaFonteAct/4,ySel+tamaFonteAct);
            graficos.drawLine(xSel+tamaFonteAct/4,ySel+tamaFonteAct,xSel+tamaFonteAct,ySel);

            // Repeating each stroke one pixel further in thickens the tick.
            graficos.drawLine(xSel+1,ySel+tamaFonteAct/2,xSel+tamaFonteAct/4,ySel+tamaFonteAct-1);
            graficos.drawLine(xSel+tamaFonteAct/4,ySel+tamaFonteAct-1,xSel+tamaFonteAct-1,ySel);

            graficos.drawLine(xSel+2,ySel+tamaFonteAct/2,xSel+tamaFonteAct/4,ySel+tamaFonteAct-2);
            graficos.drawLine(xSel+tamaFonteAct/4,ySel+tamaFonteAct-2,xSel+tamaFonteAct-2,ySel);

            graficos.drawLine(xSel+3,ySel+tamaFonteAct/2,xSel+tamaFonteAct/4,ySel+tamaFonteAct-4);
        }
    }
    
    /**
     * Clearing animator makes the run loop's identity test fail, ending the thread after its
     * current pass.
     */
    public void stop() {
        animator = null;
    }

    /**
     * A new thread each time the applet starts; an earlier one exits because animator no longer
     * refers to it.
     */
    public void start() {
          animator = new Thread(this,"Ardora");
          animator.start();
    }

    /**
     * Paces frames at a fixed rate. t advances by delay each pass and the sleep covers only what
     * is left, so a slow paint shortens the next wait and a late frame sleeps 0. An interrupt ends
     * the loop.
     */
    public void run() {
       long t = System.currentTimeMillis();
       while (Thread.currentThread() == animator) {
                repaint();
                try {
                        t += delay;
                        Thread.sleep(Math.max(0,t-System.currentTimeMillis()));
                }
                catch (InterruptedException e){
                        break;
                }
                frame++;
       }
    }

    /**
     * Composes each frame in offImage and copies it to the screen in one call, instead of the
     * default clear-then-paint. The buffer's Graphics is fetched anew every time and stored in
     * offGraphics for the helpers that draw there.
     */
    public void update(Graphics g) {
        offGraphics = offImage.getGraphics();
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);

        paintFrame(offGraphics);
        g.drawImage( offImage, 0, 0, null );
    }

    /**
     * System repaints take the same buffered path, so they also run paintFrame and its state
     * machine.
     */
    public void paint(Graphics g) {
        update(g);
    }

    /**
     * Draws a framed message centred horizontally, its top 50 pixels above mid-height. A message
     * narrower than anchoPantalla-50 goes in a single double-bordered box. A longer one is wrapped
     * at spaces into lines no wider than anchoPantalla-70 and drawn over a filled box with a light
     * grey shadow and a double frame. colFondo colours the outer band and colorFondo the interior;
     * text and frame use colorFonte.
     */
    public void pintaMensaxe(Graphics graficos,String Emensaxe,Color colFondo) {
        int x,primerX=1000,segundoX=1000,firstLimit=0,topY, word, palabra,maxX=0,longMaxX=0,segundoLongX=0,yV1=0,yV2=0;
        String word1,word2,copia1="",copia2="",copia4="";
        int separador=32;

        graficos.setFont(new Font(nomeFonte, Font.PLAIN, tamaFonteMen));
        x=0;
        firstLimit=0;

        yV1=(altoPantalla/2)-50;
        yV2=yV1;

        // With anchoPantalla 700, a message up to 649 pixels wide stays on one line.
        if (graficos.getFontMetrics().stringWidth(Emensaxe)<anchoPantalla-50) {
            graficos.setColor(colFondo);
            x=0;
            // Outer box: 10 pixels of margin on each side of the text and tamaFonteMen+20 tall;
            // the inner box is inset by 5.
            graficos.fillRect(anchoPantalla/2-graficos.getFontMetrics().stringWidth(Emensaxe)/2-10,altoPantalla/2-50,graficos.getFontMetrics().stringWidth(Emensaxe)+20,tamaFonteMen+20);

            graficos.setColor(colorFonte);
            graficos.drawRect(anchoPantalla/2-graficos.getFontMetrics().stringWidth(Emensaxe)/2-10,altoPantalla/2-50,graficos.getFontMetrics().stringWidth(Emensaxe)+20,tamaFonteMen+20);

            graficos.setColor(colorFondo);
            graficos.fillRect(anchoPantalla/2-graficos.getFontMetrics().stringWidth(Emensaxe)/2-10+5,altoPantalla/2-50+5,graficos.getFontMetrics().stringWidth(Emensaxe)+10,tamaFonteMen+10);
            graficos.setColor(colorFonte);
            graficos.drawRect(anchoPantalla/2-graficos.getFontMetrics().stringWidth(Emensaxe)/2-10+5,altoPantalla/2-50+5,graficos.getFontMetrics().stringWidth(Emensaxe)+10,tamaFonteMen+10);
            graficos.drawString(Emensaxe,anchoPantalla/2-graficos.getFontMetrics().stringWidth(Emensaxe)/2-10+13,altoPantalla/2-50+tamaFonteMen+10);
        }
        else {
            graficos.setColor(colorFonte);
            // First pass measures only. Words are split at spaces (code 32): the inner loop stops
            // on the space and the outer increment steps over it. Each word that would push the
            // line past anchoPantalla-70 updates primerX, the leftmost centred start, and maxX,
            // the widest line plus 20.
            for(word=0;word<Emensaxe.length();word++) {
                word1="";
                x=0;
                for(;word<Emensaxe.length();word++) {
                    if((int)Emensaxe.charAt(word)!=separador) {
                        word1+=Emensaxe.charAt(word);
                    } else {
                        break;
                    }
                }
                if((graficos.getFontMetrics().stringWidth(copia1)+graficos.getFontMetrics().stringWidth(" ")+graficos.getFontMetrics().stringWidth(word1))>(anchoPantalla-70)) {
                    if((anchoPantalla/2-graficos.getFontMetrics().stringWidth(copia1)/2-10)<primerX) {
                        primerX=anchoPantalla/2-graficos.getFontMetrics().stringWidth(copia1)/2-10;
                    }

                    if((graficos.getFontMetrics().stringWidth(copia1)+20)>maxX) maxX=graficos.getFontMetrics().stringWidth(copia1)+20;
                }
                else {
                    copia1=copia1+" "+word1;
                }
            }

            // Second pass draws each completed line at primerX+10, stepping down tamaFonteMen+10
            // per line, and starts the next line with the word that overflowed.
            copia1=""; x=0;
            topY=altoPantalla/2+-50;
            graficos.setColor(colorFonte);
            for(word=0;word<Emensaxe.length();word++) {
                word1="";
                x=0;
                for(;word<Emensaxe.length();word++) {
                    if((int)Emensaxe.charAt(word)!=separador) {
                        word1+=Emensaxe.charAt(word);
                    } else {
                        break;
                    }
                }
                if((graficos.getFontMetrics().stringWidth(copia1)+graficos.getFontMetrics().stringWidth(" ")+graficos.getFontMetrics().stringWidth(word1))>(anchoPantalla-70)) {
                    // Inicio diferente
                    topY=topY+tamaFonteMen+10;
                    graficos.setColor(colorFondo);
                    graficos.setColor(colorFonte);
                    graficos.drawString(copia1,primerX+10,topY);

                    copia1=word1;
                }
                else {
                    copia1=copia1+" "+word1;
                }
            }
        // The last, unfinished line is drawn one step lower; the box bottom gets 10 more pixels of
        // padding.
        graficos.drawString(copia1,primerX+10, (topY+tamaFonteMen+10));
        topY=topY+tamaFonteMen+10+10;

        // Fills the measured box with background, covering the lines just drawn; the next two
        // passes repeat the measuring and drawing on top of this fill.
        graficos.setColor(colorFondo);
        graficos.fillRect(primerX,altoPantalla/2-50,maxX,(topY-(altoPantalla/2-50)));

        graficos.setColor(colorFonte);
        // Third pass repeats the first with copia2, giving segundoX and segundoLongX for the
        // frame.
        for(word=0;word<Emensaxe.length();word++) {
            word1="";
            x=0;
            for(;word<Emensaxe.length();word++) {
                if((int)Emensaxe.charAt(word)!=separador) {
                    word1+=Emensaxe.charAt(word);
                } else {
                    break;
                }

            }
            if((graficos.getFontMetrics().stringWidth(copia2)+graficos.getFontMetrics().stringWidth(" ")+graficos.getFontMetrics().stringWidth(word1))>(anchoPantalla-70)) {
                if((anchoPantalla/2-graficos.getFontMetrics().stringWidth(copia2)/2-10)<segundoX) {
                    segundoX=anchoPantalla/2-graficos.getFontMetrics().stringWidth(copia2)/2-10;
                }


                if((graficos.getFontMetrics().stringWidth(copia2)+20)>segundoLongX) segundoLongX=graficos.getFontMetrics().stringWidth(copia2)+20;
            } else {
                copia2=copia2+" "+word1;
            }
        }
        yV2=altoPantalla/2-50;
        copia4=""; x=0;
        graficos.setColor(colorFonte);
        // Fourth pass redraws the wrapped text from segundoX+10, tracking the bottom in yV2.
        for(word=0;word<Emensaxe.length();word++) {
            word1="";
            x=0;
            for(;word<Emensaxe.length();word++) {
                if((int)Emensaxe.charAt(word)!=separador) {
                    word1+=Emensaxe.charAt(word);
                } else {
                    break;
                }
            }
            if((graficos.getFontMetrics().stringWidth(copia4)+graficos.getFontMetrics().stringWidth(" ")+graficos.getFontMetrics().stringWidth(word1))>(anchoPantalla-70)) {
                // Inicio diferente
                yV2=yV2+tamaFonteMen+10;
                graficos.setColor(colorFondo);
                graficos.setColor(colorFonte);
                graficos.drawString(copia4,segundoX+10,yV2);

                copia4=word1;
            }
            else {
                copia4=copia4+" "+word1;
            }
        }
        graficos.drawString(copia4,segundoX+10, (yV2+tamaFonteMen+10));
        yV2=yV2+tamaFonteMen+10+10;

        // Light grey strips offset by 2 pixels along the bottom and right edges act as a shadow.
        graficos.setColor(Color.LIGHT_GRAY);
        graficos.fillRect((segundoX+2),(yV2-5+2), segundoLongX,5);
        graficos.fillRect((segundoX+segundoLongX-5+2),(altoPantalla/2-50+2),5,(yV2-(altoPantalla/2-50)));

        // A 5-pixel band in colFondo inside each edge, then the outer and inset outlines.
        graficos.setColor(colFondo);
        graficos.fillRect(segundoX,altoPantalla/2-50, segundoLongX,5);
        graficos.fillRect(segundoX,altoPantalla/2-50,5,(yV2-(altoPantalla/2-50)));

        graficos.fillRect(segundoX,(yV2-5),segundoLongX,5);
        graficos.fillRect((segundoX+segundoLongX-5),altoPantalla/2-50,5,(yV2-(altoPantalla/2-50)));

        graficos.setColor(colorFonte);
        graficos.drawRect(segundoX,altoPantalla/2-50, segundoLongX,(yV2-(altoPantalla/2-50)));
        graficos.drawRect((segundoX+5),altoPantalla/2-50+5,(segundoLongX-10),(yV2-(altoPantalla/2-50)-10));
    }

    }

    /**
     * Plays the named clip relative to the code base; an empty name means no sound for that
     * outcome.
     */
    public void lanzaSon(String son)
  {
    if (son.length() > 0)
       getAudioClip(getCodeBase(), son).play();
  }
  
    public void lanzaURL(String url,int destino)  {
                URL urlWEB = null;
                AppletContext browser = getAppletContext();
                if (url.length() > 0) {
                            // Se é javascript para avanza actividade
                            if (url.substring(0,3).equalsIgnoreCase("jsA") || url.substring(0,3).equalsIgnoreCase("jsR")) {
                              JSObject jso = JSObject.getWindow(this);
                              Object r = jso.getMember("document");
                              JSObject jdoc = (JSObject)r;
                              r = jdoc.getMember("location");
                              JSObject res = (JSObject)r;
                              if (url.substring(0,3).equalsIgnoreCase("jsA")) jso.eval("avanza()");
                              if (url.substring(0,3).equalsIgnoreCase("jsR")) jso.eval("recarga()");
                            } else {
                                // Relative urls are appended to the code base's string form.
                                try { if(!url.startsWith("http://") && !url.startsWith("https://")) {
                                        urlWEB = new URL(getCodeBase() +url);
                                        } else {
                                        urlWEB = new URL(url);
                                        }
                                        } catch(MalformedURLException e) {
                                        showStatus("URL error: " + url);
                                        }
                                         // A destino outside 0 to 2 opens nothing.
                                         if (urlWEB != null) {
                                                        if (destino==0) browser.showDocument(urlWEB,"_blank");
                                                        if (destino==1) browser.showDocument(urlWEB,"_self");
                                                        if (destino==2) browser.showDocument(urlWEB,"_parent");
                                        }

                            }
                }
    }
    
   
  /**
   * Replaces the frame with a summary: the title in colorSeleccion, the attempt count, and
   * tempoInicio divided by 1000 as seconds. It expects paintFrame to have turned tempoInicio into
   * elapsed milliseconds first, so 45200 ms prints 45.2.
   */
  public void pintaResumen(Graphics graficos) {
      graficos.setColor(colorFondo);
      graficos.fillRect(0,0,anchoPantalla,altoPantalla);
      Font f1 =	new Font(nomeFonte,Font.PLAIN,24),f3 =	new Font(nomeFonte,Font.PLAIN,16);
      
      graficos.setColor(colorFonte);
      graficos.setFont(f1);
      graficos.setColor(colorSeleccion);
      graficos.drawString(Eresumo,20,30);
      graficos.setFont(f3);
      graficos.setColor(colorFonte);
      graficos.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
      graficos.drawString(Etempo+" "+String.valueOf(((double)tempoInicio/1000.0))+" seg.",20,70);
      
  }
  
  /**
   * Runs once per frame after the buffer is cleared: draws the board and start overlay, pushes the
   * score to the LMS, reports mode changes, then handles modoXogo. State 0 runs the countdown and
   * draws the side panel. States 1 (wrong), 2 (correct), 3 (time-out end), 4 (time-out retry) and
   * 5 (time-out with solution) show a message while counting retardo down once per frame, play the
   * outcome sound on the first frame, and at 0 follow the outcome URL and either return to play or
   * stop the thread.
   */
  public void paintFrame(Graphics g) {
        int min=0,max=100,numero=0,a=0;

        pintaTableiro(g);

        // Se hai que esperar a clicar para iniciar
        if (ponInicio==0) {
            // Alpha 175 of 255 lets the board show through the start overlay; the inner panel at
            // 235 is nearly opaque.
            g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));//Un color normal pero semitransparente
            g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
            g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
            g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
            g.setColor(colorFonte);
            g.setFont(new Font("Arial",Font.PLAIN,tamaFonteAct+2));
            g.drawString(etiquetaComenzar,anchoPantalla/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
        }

        // Escoller modo de xogo
        g.setFont(new Font(nomeFonte, negrita, tamaFonteAct));
        g.setColor(Color.red);

        // Actividades SCORM
        if(ActScorm) {
            // Writes the current score on every frame while SCORM is active; values of -1 or lower
            // are not sent.
            JSObject jso = JSObject.getWindow(this);
            if(puntuacionTotal>-1) {
                fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                Object r = jso.eval("doLMSSetValue("+fun+")");
            }
        }
        
        // Actualizar estado para avaliacion
        if (modoXogo!=modoXogoAntiguo) actualizaInformacion();
        
        if (modoXogo==0) {
          // Se esta rematado o tempo, cambia o modo de xogo
          if (controloTempo) {
              // Drawn before pintaIntentos and pintaBoton, so profundidade stacks the attempts
              // panel and button below the clock.
              pintaTempo(offGraphics);
              int segundos=dameSegundos();
              // Remaining time is the configured total minus the seconds since horaInicio. With
              // tempoXogo 60, a start at 36330 and a current reading of 36350, tempo becomes 60 -
              // 20 = 40. The switch below fires once this reaches 0 or goes below it.
              if (segundos<horaInicio-43200) segundos+=86400;
              // Crossing midnight: a start at 86390 and a reading of 10 gives 10 < 43190, so the
              // reading becomes 86410 and 20 seconds have passed.
              tempo=(tempoXogo)-(segundos-horaInicio);
                // Each time-out variant arms retardo for its message; mode 5 gets twice as long,
                // half for the message and half for the solution.
                if (tempo<=0) {
                    if (modoTempo==0){
                        // Acaba por tempo
                        retardo = esperaMensaxe;
                        modoXogo=3;
                    }
                    if (modoTempo==1) {
                        // Mostra a mensaxe e segue intentando
                        retardo = esperaMensaxe;
                        modoXogo=4;
                    }
                    if (modoTempo==2) {
                        // Mostra a mensaxe e despois a solución
                        retardo = esperaMensaxe*2;
                        modoXogo=5;
                    }
                }
          }
          // The attempts panel and button are drawn only in state 0, so neither shows while a
          // message is up.
          pintaIntentos(g);
          pintaBoton(g);
        } else {
            // Pintar mensaxes
                if (modoXogo==1) {
                    // Se se acaban os intentos e se indica que se remate
                    if (rematarIntentos==1) {
                        // Cantos se quedan
                            if (intentos>maxIntentos) {
                                // Rematar SCORM 
                                if(ActScorm) {
                                    // Attempts exceeded: with maxIntentos 3 the fourth wrong check
                                    // makes intentos 4 and ends the activity as failed with
                                    // location attempted. ActScorm is then cleared, stopping both
                                    // this report and the per-frame score writes.
                                    JSObject jso = JSObject.getWindow(this);
                                    if(malPtosScorm==false) puntuacionTotal=0.0;
                                        fun = "\"cmi.core.lesson_status\", \"failed\"";
                                        Object r = jso.eval("doLMSSetValue("+fun+")");
                                        if(puntuacionTotal>-1) {
                                            fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                            r = jso.eval("doLMSSetValue("+fun+")");
                                        }
                                        fun = "\"cmi.core.lesson_location\", \"attempted\"";                                        
                                        r = jso.eval("doLMSSetValue("+fun+")");
                                    ActScorm = false;
                                }
                                // retardo equals esperaMensaxe only on the first frame of the
                                // state, so the sound starts once.
                                if (retardo==esperaMensaxe) lanzaSon(intentosAudio);
                               // An empty message skips straight to the outcome by zeroing
                               // retardo.
                               if (EintentosMen.length()>0) {
                                pintaMensaxe(g,EintentosMen,colorSeleccion);
                                retardo --;
                               } else {
                                    // interrumpo loop
                                    retardo = 0;
                               }
                               // The limit ends the activity: the thread stops after urlIntentos
                               // is followed.
                               if (retardo==0) {
                                        lanzaURL(urlIntentos,destinoIntentos);
                                        animator=null;
                               }
                            } else {
                                // Under the limit: same countdown, then urlErro and back to play
                                // with the grid as it was.
                                if (retardo==esperaMensaxe) lanzaSon(erroAudio);
                                if (Merro1.length()>0) {
                                    pintaMensaxe(g,Merro1,colorSeleccion);
                                    retardo --;
                                 } else {
                                     // interrumpo loop
                                     retardo = 0;
                                 }
                               if (retardo==0) {
                                        lanzaURL(urlErro,destinoErro);
                                        modoXogo = 0;
                               }
                            }
                    } 
                    else {
                                // Without an attempt limit every wrong check returns to play after
                                // the message.
                                if (retardo==esperaMensaxe) lanzaSon(erroAudio);
                                if (Merro1.length()>0) {
                                    pintaMensaxe(g,Merro1,colorSeleccion);
                                    retardo --;
                                 } else {
                                     // interrumpo loop
                                     retardo = 0;
                                 }
                               if (retardo==0) {
                                    lanzaURL(urlErro,destinoErro);
                                    modoXogo = 0;
                              }
                    }
                } else {
                    // Se gañou 
                    if (modoXogo==2) {

                            // Rematar SCORM 
                            if(ActScorm) {
                                // Success: completed status with the running score or, when
                                // benPtosScorm is false, the fixed benPuntuaScorm.
                                JSObject jso = JSObject.getWindow(this);
                                if(benPtosScorm==false) puntuacionTotal=benPuntuaScorm;
                                    fun = "\"cmi.core.lesson_status\", \"completed\"";                                        
                                    Object r = jso.eval("doLMSSetValue("+fun+")");
                                    if(puntuacionTotal>-1) {
                                        fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                        r = jso.eval("doLMSSetValue("+fun+")");

                                    }
                                ActScorm = false;
                            }

                            if (retardo==esperaMensaxe) lanzaSon(felicitacionAudio);
                           // An empty message zeroes retardo only while it is positive, so the
                           // final block below runs once.
                           if (Ecorrecto.length()>0) {
                            pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
                            retardo --;
                           } else if (retardo>0) {
                                // interrumpo loop
                                retardo = 0;
                           }
                           if (retardo==0) {
                                    // Setting -1 keeps the countdown from reaching 0 again if a
                                    // later repaint runs this state, so the URL is followed once.
                                    retardo = -1;
                                    lanzaURL(urlFelicitacion,destinoFelicitacion);
                                    if (porResumo) {
                                        // tempoInicio turns from the load time into the elapsed
                                        // milliseconds shown by pintaResumen.
                                        tempoInicio=System.currentTimeMillis()-tempoInicio;
                                        pintaResumen(g);
                                    }
                                    animator=null;
                          }
                      } else {
                        // se perdeu
                        if (modoXogo==3) {

                            // Rematar SCORM 
                            if(ActScorm) {
                                // Time-out end: failed status with location time, which init reads
                                // back to reopen in state 3.
                                JSObject jso = JSObject.getWindow(this);
                                if(malPtosScorm==false) puntuacionTotal=0.0;
                                    fun = "\"cmi.core.lesson_status\", \"failed\"";
                                    Object r = jso.eval("doLMSSetValue("+fun+")");
                                    if(puntuacionTotal>-1) {
                                        fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                        r = jso.eval("doLMSSetValue("+fun+")");
                                    }
                                    fun = "\"cmi.core.lesson_location\", \"time\"";
                                    r = jso.eval("doLMSSetValue("+fun+")");
                               ActScorm = false;
                            }

                            if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
                           if (EtempoKO.length()>0) {
                            pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                            retardo --;
                           } else {
                                // interrumpo loop
                                retardo = 0;
                           }
                           if (retardo==0) {
                                    lanzaURL(urlTempo,destinoTempo);
                                    animator=null;
                          }
                      } else {
                            // perdendo xogando
                            if (modoXogo==4) {

                                // Time-out with retry: after the message the clock restarts from
                                // tempoInicial and the current time.
                                if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
                               if (EtempoKO.length()>0) {
                                pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                                retardo --;
                               } else {
                                    // interrumpo loop
                                    retardo = 0;
                               }
                               if (retardo==0){
                                    lanzaURL(urlTempo,destinoTempo);
                                    modoXogo=0;
                                    tempo=tempoInicial;
                                    horaInicio=dameSegundos(); 
                              }
                          } else {
                             if (modoXogo==5) {
                                // Rematar SCORM 
                                if(ActScorm) {
                                    // Mode 5 reports failure the same way as mode 3 before showing
                                    // the solution.
                                    JSObject jso = JSObject.getWindow(this);
                                    if(malPtosScorm==false) puntuacionTotal=0.0;
                                        fun = "\"cmi.core.lesson_status\", \"failed\"";
                                        Object r = jso.eval("doLMSSetValue("+fun+")");
                                        if(puntuacionTotal>-1) {
                                            fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                            r = jso.eval("doLMSSetValue("+fun+")");
                                        }
                                        fun = "\"cmi.core.lesson_location\", \"time\"";
                                        r = jso.eval("doLMSSetValue("+fun+")");
                                   ActScorm = false;
                                }

                                // The sound starts on the first of 2*esperaMensaxe frames; the
                                // message shows while retardo is above esperaMensaxe, the solution
                                // for the remaining frames.
                                if (retardo==2*esperaMensaxe) lanzaSon(tempoAudio);
                               if (retardo>esperaMensaxe) {
                                    if (EtempoKO.length()>0) {
                                    pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                                    retardo --;
                                   } else {
                                        // interrumpo loop
                                        retardo = 0;
                                   }
                               } else {
                                   if (retardo>0) retardo--;
                                   // pintaSolucion only copies the values into exercicio; the
                                   // filled grid appears through the next pintaTableiro.
                                   pintaSolucion(g);
                                   if (retardo==0){
                                        lanzaURL(urlTempo,destinoTempo);
                                        animator=null;
                                  }
                              }
                          }
                      }
                }
            }
      }
  }
  }
  

    /**
     * Overwrites every answer in the used grid with its expected value, so later frames draw the
     * solution.
     */
    public void pintaSolucion(Graphics graficos) {
        graficos.setFont(new Font(nomeFonte, negrita, tamaFonteAct));
        for (int r=0; r < filas; r++) {
            for (int c=0; c < columnas; c++) {
                exercicio[c][r]=valores[c][r];
            }
        }
    }


    /**
     * Recomputes hover state on each move: selection and button hover are cleared, then set again
     * only in state 0 with no editor open. A hidden cell under the pointer becomes
     * xSelParrilla/ySelParrilla and the button area sets encimaBoton, both with a hand cursor and
     * drawn on the next frame.
     */
    private void moveRato(MouseEvent evento) {
        int mx=0,my=0;
        mx=evento.getX(); my=evento.getY();
        int debuxoX=0,debuxoY=0,tipo;

        setCursor(c_punta);

        xSelParrilla=-1; ySelParrilla=-1; encimaBoton=0;
        if (introducirValores==0 && modoXogo==0) {
                // Bounds check: left of the side panel and above the last row's bottom. The cell
                // tests are strict, so a pointer exactly on a border selects nothing.
                if (mx<marxeD && my<filas*(tamaFonteAct+20)) {
                    // Debuxa selección
                    for(int r=0;r<filas;r++) {
                        debuxoX=0;
                        for (int c=0; c<columnas; c++) {
                                // CURSOR encima dunha celda
                               if (oculta[c][r].equals("1")) {
                                   if (mx>debuxoX && mx<(debuxoX+anchoColumnas[c]) && my>(r)*(tamaFonteAct+20) && my<(r+1)*(tamaFonteAct+20)) {
                                    xSelParrilla=c; ySelParrilla=r;
                                    setCursor(c_man);
                                   }
                               }
                               debuxoX+=(anchoColumnas[c]);
                             }
                        }
                }// Fin parrilla

                // CURSOR encima del botón
                if (mx>marxeD && mx<(marxeD+80) && my>profundidade && my<(profundidade+68)) {
                    // The button box is 80 by 68 at marxeD and the last frame's profundidade; with
                    // clock and attempts panels that is 95 + 75 = 170, so y from 171 to 237 hits.
                    setCursor(c_man); encimaBoton=1;
                } // Fin Botón
        }// Fin modo xogo
     }
 
    /**
     * Places the editor chosen by introducirValores over cell (eixoX, eixoY), with mx the column's
     * left edge, loads the learner's current answer into it and gives it focus. Any visible editor
     * is hidden first, and SeleccionX/SeleccionY record the cell so pulsaRato can write the result
     * back.
     */
    private void abreDatos(int mx,int eixoX,int eixoY) {
        Texto.setVisible(false);
        Combo.setVisible(false);
        Check.setVisible(false);
        
        SeleccionX=eixoX;
        SeleccionY=eixoY;
        
        String[] codigos=new String[4];
        int opcion;
        Texto.setVisible(false);Check.setVisible(false);Combo.setVisible(false);
        
        // Liberar
            for (int w=0;w<4;w++) codigos[w]="";
            
        if (introducirValores==1) {
            Texto.setBounds(mx,eixoY*(tamaFonteAct+20),anchoColumnas[eixoX],tamaFonteAct+20);
            Texto.setText(exercicio[SeleccionX][SeleccionY]);
            Texto.setVisible(true);
            
            Texto.setFocusable(true);
            Texto.requestFocus(); 
        }        
        
        if (introducirValores==2) {
            // The checkbox spans the right half of the cell plus 10 pixels and is ticked when the
            // stored answer is "1".
            Check.setBounds(mx+anchoColumnas[eixoX]/2-10,eixoY*(tamaFonteAct+20),anchoColumnas[eixoX]/2+10,tamaFonteAct+20);
            if (exercicio[SeleccionX][SeleccionY].equals("1")) {
                Check.setSelected(true);
            } else {
                Check.setSelected(false);
                
            }
            Check.setVisible(true);
            Check.setFocusable(true);
            Check.requestFocus(); 
        }
        
        if (introducirValores==3) {
            // Shuffle: each of four slots, 0 the expected value and 1 to 3 the options, is taken
            // once. A start from random*3 is 0 to 2, and probing steps forward, wrapping from 3 to
            // 0, to the next free slot. Draws of 1, 1, 0, 2 give slots 1, 2, 0, 3, listing option
            // 1, option 2, the answer, option 3. Empty options are not added.
            Combo.removeAllItems();
            Combo.setBounds(mx,eixoY*(tamaFonteAct+20),anchoColumnas[eixoX],tamaFonteAct+20);
            for (int w=0;w<4;w++) {
                opcion=(int)(m.random()*3);
                // Buscar a seguinte posicion libre
                    while(!(codigos[opcion].equals(""))) {
                        if (opcion==3) opcion=0; else opcion++;
                    }
                    codigos[opcion]="xxxxx";
                    if (opcion==0) Combo.addItem(valores[SeleccionX][SeleccionY]);
                    if (opcion==1 && !(alternativas1[SeleccionX][SeleccionY].equals(""))) Combo.addItem(alternativas1[SeleccionX][SeleccionY]);
                    if (opcion==2 && !(alternativas2[SeleccionX][SeleccionY].equals(""))) Combo.addItem(alternativas2[SeleccionX][SeleccionY]);
                    if (opcion==3 && !(alternativas3[SeleccionX][SeleccionY].equals(""))) Combo.addItem(alternativas3[SeleccionX][SeleccionY]);            

            }
            // When the stored answer is not in the list the selection stays on the first added
            // entry, so an empty answer shows that entry.
            Combo.setSelectedItem(exercicio[SeleccionX][SeleccionY]);
            Combo.setOpaque(true);
            Combo.setVisible(true);
            
            Combo.setFocusable(true);
            Combo.requestFocus(); 
            
        }
    }    
    
    /**
     * While the start overlay is up, the first click only dismisses it and restarts the clock. In
     * state 0 a click first commits any open editor into exercicio and closes it, then may open
     * the editor of a hidden cell under the pointer or, on the button, check every cell and move
     * to state 2 or 1. Clicks in other states are ignored.
     */
    private void pulsaRato(MouseEvent evento) {
        int tx=0,ty=0,tipo,x,y,tamCel;
        int corecta=1;
        tx=evento.getX(); ty=evento.getY();
        setCursor(c_punta);
        
        // Primeira pulsación inicia o xogo
        if (ponInicio==0) {
           ponInicio=1;
           modoXogo=0;
           horaInicio=dameSegundos();
        } else if (modoXogo==0) {
                // Deseleccionar caixa texto
                if (introducirValores==1) {
                    // Text answers are trimmed before storing, so surrounding spaces never cause a
                    // mismatch.
                    exercicio[SeleccionX][SeleccionY]=Texto.getText().trim();
                    
                    Texto.setVisible(false);
                    // Moved off-screen with zero size as well as hidden.
                    Texto.setBounds(-5,-5,0,0);
                    introducirValores=0;
                    
                    SeleccionX=-1;
                    SeleccionY=-1;
                }
                
                
                 if (introducirValores==2) {
                    if (Check.isSelected()) {
                        exercicio[SeleccionX][SeleccionY]="1";
                    } else {
                        exercicio[SeleccionX][SeleccionY]="0";
                    }
                    
                    Check.setVisible(false);
                    Check.setBounds(-5,-5,0,0);
                    introducirValores=0;
                    
                    SeleccionX=-1;
                    SeleccionY=-1;
                }
                
                if (introducirValores==3) {
                    // Stores the chosen entry's text; the selection is then cleared for the next
                    // opening.
                    exercicio[SeleccionX][SeleccionY]=Combo.getSelectedItem().toString();
                    
                    Combo.setVisible(false);
                    introducirValores=0;
                    Combo.repaint();
                    
                    SeleccionX=-1;
                    SeleccionY=-1;
                    Combo.setSelectedIndex(-1);
                }
                
                if (tx<marxeD && ty<filas*(tamaFonteAct+20)) {
                    // Debuxa selección
                    for(int r=0;r<filas;r++) {
                        x=0;
                        for (int c=0; c<columnas; c++) {
                                // CURSOR encima de una celda
                                if (oculta[c][r].equals("1")) {
                                    if (tx>x && tx<(x+anchoColumnas[c]) && ty>(r)*(tamaFonteAct+20) && ty<(r+1)*(tamaFonteAct+20)) {
                                        xSelParrilla=c;ySelParrilla=r;

                                        if (introducirValores==0) {
                                            // Types 0 and 1 share the text field, 2 uses the
                                            // checkbox and 3 the combo; any other type leaves
                                            // introducirValores at 0 and abreDatos shows nothing.
                                            if (tipos[c][r].equals("0") | tipos[c][r].equals("1")) introducirValores=1;
                                            if (tipos[c][r].equals("2")) introducirValores=2;
                                            if (tipos[c][r].equals("3")) introducirValores=3;
                                            
                                            abreDatos(x,c,r);
                                        }
                                        setCursor(c_man);
                                    }
                                }
                                x+=(anchoColumnas[c]);
                             }
                        }
                }// Fin parrilla

                // Botón
                if (tx>marxeD && tx<(marxeD+80) && ty>profundidade && ty<(profundidade+68)) {
                    setCursor(c_man); encimaBoton=1;
                    // Comprobo ..
                    for(int r=0;r<filas;r++) {
                        x=0;
                        for (int c=0; c<columnas; c++) {
                            // Check e combo: o valor debe coincidir
                            if (tipos[c][r].equals("2")|tipos[c][r].equals("3")) {
                                // Checkbox and combo cells need an exact match with the expected
                                // value.
                                if (!(valores[c][r].equals(exercicio[c][r]))) corecta=0;
                            }
                            // Texto 0-Significativo 1-Non Significativo
                            else {
                                if (tipos[c][r].equals("0")) {
                                        // Type 0 accepts the expected value or any of the three
                                        // options, case-sensitive.
                                        if (!(valores[c][r].equals(exercicio[c][r])) && !(exercicio[c][r].equals(alternativas1[c][r])) && !(exercicio[c][r].equals(alternativas2[c][r])) && !(exercicio[c][r].equals(alternativas3[c][r])) ) corecta=0;
                                        // Needed because a cell with fewer than three options has
                                        // empty option strings, which a blank answer would
                                        // otherwise match.
                                        if (exercicio[c][r].length()==0 && valores[c][r].length()>0) corecta=0;
                                }
                                if (tipos[c][r].equals("1")) {
                                        // Type 1 accepts the same set ignoring case, so "Paris"
                                        // matches "paris".
                                        if (!(valores[c][r].equalsIgnoreCase(exercicio[c][r]))  && !(exercicio[c][r].equalsIgnoreCase(alternativas1[c][r]))  && !(exercicio[c][r].equalsIgnoreCase(alternativas2[c][r])) && !(exercicio[c][r].equalsIgnoreCase(alternativas3[c][r]))) corecta=0;
                                        if (exercicio[c][r].length()==0 && valores[c][r].length()>0) corecta=0;
                                }
                            }
                        }
                    }
                    // Every checked cell passed: adds sumaScorm and starts the success state.
                    if (corecta!=0)     {
                        puntuacionTotal+=sumaScorm;
                        retardo = esperaMensaxe;
                        modoXogo=2;
                    }
                    else {
                        // A wrong check counts an attempt and subtracts quitaScorm; with sumaScorm
                        // 1 and quitaScorm 0.5, one wrong then one right check leaves 0.5.
                        retardo = esperaMensaxe;
                        intentos++;
                        modoXogo=1;
                        // Resto cando erra, sumei só cando acerta
                        puntuacionTotal-=quitaScorm;
                    }
                }  // Pulsar botón

        }// Fin modo xogo
    } 
    
    /**
     * Draws the clock at the top of the side panel: a black disc with a gradient sector whose
     * angle shrinks with the remaining time, then moves profundidade 95 down for the panels below.
     */
    public void pintaTempo(Graphics graficos) {
       Graphics2D g    = (Graphics2D) graficos;

       profundidade=0;

       // Gradient from white at y 70 to the selection colour at the top of the panel.
       GradientPaint bluetowhite = new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);

       Font basicas =	new Font(nomeFonte,Font.PLAIN,10),grandes =	new Font("Helvetica",Font.PLAIN,12);
        // Arc angle in degrees: tempo 40 of tempoInicial 60 gives 40*360/60 = 240. tempoInicial is
        // the divisor, so the clock needs a nonzero starting time.
        int longo=tempo*360/tempoInicial;
        graficos.setColor(Color.black);
        graficos.drawRect(marxeD,profundidade,80,90);
        graficos.setColor(colorBoton);
        graficos.fill3DRect(marxeD+2,profundidade+2,76,86,true);

        // Debuxar círculo
        graficos.setColor(Color.black);
        graficos.fillOval(marxeD+10,profundidade+19,60,60);
        g.setColor(Color.white);
        g.drawArc(marxeD+10,profundidade+19,60,60,0,360);
        g.setPaint(bluetowhite);

        // Arco proporcional ao tempo restante
        g.fillArc(marxeD+14,profundidade+23,52,52,0,longo);

        graficos.setColor(colorFonte);
        graficos.setFont(basicas);
        graficos.drawString(Etempo,marxeD+4,profundidade+14);

        graficos.setFont(grandes);
        profundidade+=95;
    }

    /**
     * Draws the attempts box when modoIntentos is 1, at the top when there is no clock and below
     * it otherwise, and adds 75 to profundidade.
     */
    public void pintaIntentos(Graphics graficos) {
       Font    plain =	new Font(nomeFonte,Font.PLAIN,10),
            longes =	new Font(nomeFonte,Font.PLAIN,32);

      // Without a clock pintaTempo never resets profundidade, so it is reset here.
      if (controloTempo==false) {
          profundidade=0;
      }
      
      if (modoIntentos==1) {
        graficos.setColor(Color.black);
        graficos.drawRect(marxeD,profundidade,80,70);
        graficos.setColor(colorBoton);
        graficos.fill3DRect(marxeD+2,profundidade+2,76,66,true);
        graficos.setColor(Color.white);
        graficos.drawLine(marxeD+6,profundidade+18,marxeD+6+(80-14),profundidade+18);
        graficos.fill3DRect(marxeD+6,profundidade+22,80-11,48-5,true);

        graficos.setColor(colorFonte);
        graficos.setFont(plain);
        graficos.drawString(Eintentos,marxeD+4,profundidade+14);
        graficos.setFont(longes);

        graficos.setColor(new Color(0,0,0));

        graficos.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);

        profundidade+=75;
      }
    }


    /**
     * Draws the check button, 80 by 68, at the current profundidade; encimaBoton swaps the outer
     * and inner colours for hover and drops the white offset copy of the question mark.
     */
    public void pintaBoton(Graphics graficos) {
        int boto=profundidade;
        boto=profundidade;
        Font    fonte =	new Font(nomeFonte,Font.PLAIN,50);

        if (encimaBoton==0)
        {
          graficos.setFont(fonte);
          graficos.setColor(colorBoton);
          graficos.fill3DRect(marxeD,boto,80,68,true);
          graficos.setColor(colorSeleccion);
          graficos.fill3DRect(marxeD+10,10+boto,60,48,true);

          graficos.setColor(colorFonte);
          graficos.draw3DRect(marxeD,boto,80,68,true);
          graficos.draw3DRect(marxeD+10,10+boto,60,48,true);

          graficos.setColor(Color.white);
          graficos.drawString("?",marxeD+27,boto+52);

          graficos.setColor(colorFonte);
          graficos.drawString("?",marxeD+25,boto+50);
        }
        else {
          graficos.setFont(fonte);
          graficos.setColor(colorSeleccion);
          graficos.fill3DRect(marxeD,boto,80,68,true);
          graficos.setColor(colorBoton);
          graficos.fill3DRect(marxeD+10,10+boto,60,48,true);

          graficos.setColor(colorFonte);
          graficos.draw3DRect(marxeD,boto,80,68,true);
          graficos.draw3DRect(marxeD+10,10+boto,60,48,true);

          graficos.setColor(colorFonte);
          graficos.drawString("?",marxeD+25,boto+50);

        }//Fin botón Chequear

    } // Fin pintarboton

    // Actualizar información para a avaliación
    public void actualizaInformacion() {
        // Reports the new state to the page's actualizaInfoAct: 0 exec, 1 erro, 2 ok, above 2
        // temp, with the score truncated to an int (7.9 sends 7) and the attempt count.
        if (haiAvaliacion) {
            JSObject jso = JSObject.getWindow(this);
            String estadoAval = "ini";
            if (modoXogo==0) estadoAval = "exec";
            if (modoXogo==1) estadoAval = "erro";
            if (modoXogo==2) estadoAval = "ok";
            if (modoXogo>2) estadoAval = "temp";
            Object r = jso.eval("actualizaInfoAct("+String.valueOf(((int)puntuacionTotal))+","+String.valueOf(intentos)+",\""+estadoAval+"\")");
        }
        // Recorded even without evaluation, so paintFrame calls this only when the mode changes.
        modoXogoAntiguo=modoXogo;
    }

    /**
     * Returns seconds since local midnight: HOUR_OF_DAY*3600 + MINUTE*60 + SECOND. For example,
     * 10:05:30 gives 36000 + 300 + 30 = 36330. The countdown subtracts two of these readings and
     * adds a day when a run crosses midnight.
     */
    public int dameSegundos() {
        // Calendar.getInstance uses the default time zone, so readings are local wall-clock
        // seconds.
        Calendar calendario = Calendar.getInstance();
        return (calendario.get(Calendar.HOUR_OF_DAY)*3600+calendario.get(Calendar.MINUTE)*60+calendario.get(Calendar.SECOND));
    }
    
}
