/*
 * Runs a timed exercise in which the learner labels points on a picture by typing the matching
 * word into up to sixteen text fields placed over or beside the image. init calls cargaParametros
 * to read parametros.cfg, builds the hidden fields and the panel that catches the start click,
 * and, when enabled, syncs score and status with SCORM functions in the host page through
 * JSObject. start launches a thread whose run loop checks each field against its expected word
 * every delay milliseconds and then calls repaint. paintFrame draws the state held in modoXogo
 * into an off-screen image. State such as modoXogo, retardo, horaInicio and puntuacionTotal is
 * shared between that thread and the painting code, and setting animator to null ends the loop.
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
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import netscape.javascript.JSObject;

public class ArdoraPanelE extends JApplet implements Runnable{

   /**
    * Set from the CheckScorm line. While true, init and paintFrame read and write score and status
    * through the page's doLMSGetValue and doLMSSetValue functions. Each final state sets it back
    * to false after reporting, so the result is written only once.
    */
   boolean ActScorm=false;
   /**
    * Points added to puntuacionTotal for each newly matched word, read from the SumaPun line.
    */
   double sumaScorm=0;
   double quitaScorm=0;
   /**
    * Running score. It starts at 0, or is restored from cmi.core.score.raw in init when a finished
    * lesson may not be replayed. While ActScorm is true it is sent to the page on every drawn
    * frame.
    */
   double puntuacionTotal=0;
   /**
    * True lets a lesson already marked completed start again from zero. A '1' in the FacerSiFeita
    * line makes it false, and init then restores the stored score and jumps straight to the
    * success state.
    */
   boolean facerSiFeitaScorm=true;
   /**
    * When false (SCORMBen_ptos '1'), the success state replaces the accumulated score with
    * benPuntuaScorm before reporting it.
    */
   boolean benPtosScorm=true;
   double benPuntuaScorm=0;
   /**
    * Same role as facerSiFeitaScorm, but for a lesson stored as failed. When false, init restores
    * the old score and reopens the matching failure state.
    */
   boolean facerSiErroScorm=true;
   /**
    * When false (SCORMMal_ptos '1'), the two timeout states that report to SCORM set the score to
    * 0 before sending it.
    */
   boolean malPtosScorm=true;
   /**
    * Scratch string holding the quoted argument list that is pasted into each doLMSSetValue or
    * doLMSGetValue call.
    */
   String fun;

   String estado="";


   /**
    * Sixteen answer fields. Field k pairs with index k-1 of coorX, coorY, palabras and acertadas.
    * Only the first indicePuntos fields are ever made visible.
    */
   private JTextField Palabra1;
   private JTextField Palabra2;
   private JTextField Palabra3;
   private JTextField Palabra4;
   private JTextField Palabra5;
   private JTextField Palabra6;
   private JTextField Palabra7;
   private JTextField Palabra8;
   private JTextField Palabra9;
   private JTextField Palabra10;
   private JTextField Palabra11;
   private JTextField Palabra12;
   private JTextField Palabra13;
   private JTextField Palabra14;
   private JTextField Palabra15;
   private JTextField Palabra16;

   /**
    * Period of the run loop in milliseconds. It is set to 100 in both init and cargaParametros.
    */
   int delay;
   int frame=0;
   /**
    * Pixel positions of the points, parsed from the PanelPuntos line. Each dot is drawn at its
    * point, and in point mode its field is placed 20 px above it.
    */
   int coorX[];
   int coorY[];
   /**
    * Expected answer for each point, in the same order as the coordinates.
    */
   String palabras[];
   /**
    * Holds "NON" until the matching field is answered, then "SI". Only entries below indicePuntos
    * are filled in.
    */
   String acertadas[];
   int puntoActivo=0;
   /**
    * Toggles between 0 and 1 on every playing frame, so the highlighted point alternates between
    * cor1 and cor2 and appears to blink.
    */
   int indiceCor=0;
   /**
    * Seconds left on the clock. It keeps 325 unless a TempoInicial line sets it, and it is
    * recomputed on every playing frame while time control is on.
    */
   int tempo=325;
   /**
    * Shown in the summary and sent to the page by actualizaInformacion. init sets it to 999 when
    * it restores a failed lesson that was not lost on time.
    */
   int intentos=0;
   /**
    * Number of matched words, recounted from zero on every playing frame.
    */
   int acertos=0;
   int puntos=0;
   /**
    * What happens when time runs out: 0 ends the game, 1 restarts the clock, 2 shows the solutions
    * and then ends.
    */
   int modoTempo;
   int modoIntentos;
   int modoPuntos;
   /**
    * A value of 2 stacks the fields in a column to the right of the image and draws a line from
    * the chosen point to its field. Any other value places each field at its own point.
    */
   int modoMetodo;
   int limiteIntentos=0;
   boolean controloTempo=true;
   /**
    * Number of points and words. While PanelPuntos is parsed it serves as the write cursor for
    * each list. It ends up equal to the number of words, because that list is parsed last.
    */
   int indicePuntos=0;
   /**
    * Back buffer of anchoPantalla by altoPantalla pixels. It is created after cargaParametros, so
    * PantaX and PantaY decide its size.
    */
   Image offImage;
   Image Ima01;
   Graphics offGraphics;
   Thread animator;
   int proba=0;
   int profundidade=0;
   /**
    * Index of the highlighted point. run sets it from whichever field has focus. The value 10000
    * matches no index, so no point is highlighted.
    */
   int escollido;
   Math m;
   Color resalte;
   Color cor1,cor2;
   JPanel Base;
   /**
    * Size of the field font and the playing text. The fonteAct line maps digit n to 10+2n, and the
    * default 24 is what digit 7 gives.
    */
   int fonteAct=24;
   /**
    * Field width: the widest expected word in pixels, or 15 if every word is narrower, plus 15.
    */
   int anchoBoton=15;
   /**
    * Number of painted frames a closing message stays on screen, read from TempoMensa and loaded
    * into retardo.
    */
   int esperaMensaxe=0;
   String felicitacionAudio="";
   String tempoAudio="";
   String intentosAudio="";
   String erroAudio="";
   protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
   protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
   /**
    * 0 keeps the start screen up until the background is clicked; 1 means the game is drawn.
    */
   int ponInicio=0;
   /**
    * EComenzar flag. When it is 1 and time control is on, the game waits for a click on a start
    * screen.
    */
   int botonComenzar=0;

   String etiquetaComenzar;

   /**
    * Default applet size, replaced by the PantaX and PantaY lines before the window and buffer are
    * sized.
    */
   static int anchoPantalla=700;
   static int altoPantalla=350;

   int fondoR,fondoG,fondoB,seleccionR,seleccionG,seleccionB,botonR,botonG,botonB,fonteR,fonteG,fonteB;
   Color colorFondo,colorSeleccion,colorBoton,colorFonte;
   int tamaFonteAct,tamaFonteMen;
   String EtempoKO,EintentosMen,Merro1,urlFelicitacion,urlTempo,urlErro,urlIntentos;
   /**
    * Each value selects the target frame used by lanzaURL: 0 is _blank, 1 is _self, 2 is _parent.
    */
   int destinoFelicitacion,destinoTempo,destinoErro,destinoIntentos;
   String Epalabras=null,Edefinicions=null,Eresumo,Etempo,Eintentos;
   String Emensaxe,Eaceptar,Ecorrecto;
   /**
    * bonificacion is the number of seconds added to horaInicio for each matched word, which moves
    * the start forward and leaves more time.
    */
   int rematarIntentos,tempoInicial,bonificacion;

   /**
    * When true, the success state draws pintaResumen after its message.
    */
   boolean porResumo=false;
   int ModoSolucion;
   int maxIntentos;


   /**
    * State read by paintFrame: 0 playing, 1 draws nothing extra, 2 success, 3 timeout end, 4
    * timeout restart, 5 timeout with solutions, and 9 after an ending. The initial 500 matches no
    * branch; cargaParametros, init or the start click replace it.
    */
   int modoXogo=500;

   /**
    * Milliseconds when the applet object was built. On success it is overwritten with the elapsed
    * milliseconds, which the summary shows.
    */
   double tempoInicio = System.currentTimeMillis();
   /**
    * Frame countdown for closing messages. Sounds and single repaints fire only while it still
    * equals its starting value, and the success state sets it to -1 so its ending runs once.
    */
   int retardo=3;
   int espera=30;

   /**
    * X position of the clock panel, recomputed on every playing frame from the image width.
    */
   int marxeD=630;

   boolean pinto=true;


   /**
    * 0 compares answers with compareTo, so case must match; 1 uses equalsIgnoreCase.
    */
   int MayusMin=0;
   String NomeArquivoGrafico="";
   /**
    * Last state reported by actualizaInformacion. paintFrame compares it with modoXogo so the page
    * is told only about changes.
    */
   int modoXogoAntiguo=0;
   /**
    * From AutoAvaliacion. When true, the page's iniciaActividade runs at startup and
    * actualizaInfoAct runs on every state change.
    */
   boolean haiAvaliacion=false;

   /**
    * horaInicio is the second of the day when timing began, and later bonuses push it forward.
    * tempoXogo is the total number of seconds allowed.
    */
   int horaInicio,tempoXogo;

   String comodin="inicio";


   /**
    * Builds the UI after cargaParametros has filled the configuration. It sizes the window,
    * measures the field width, and then applies any stored SCORM state, which can override the
    * start mode chosen by cargaParametros.
    */
   public void init() {
    System.gc();
    System.runFinalization();
    this.setFocusable(true);

    // Taken before the configuration is read. When a start screen is shown, pulsaRato takes it
    // again at the click, so the clock counts from there.
    horaInicio=dameSegundos();

    Palabra1=new JTextField();
    Palabra2=new JTextField();
    Palabra3=new JTextField();
    Palabra4=new JTextField();
    Palabra5=new JTextField();
    Palabra6=new JTextField();
    Palabra7=new JTextField();
    Palabra8=new JTextField();
    Palabra9=new JTextField();
    Palabra10=new JTextField();
    Palabra11=new JTextField();
    Palabra12=new JTextField();
    Palabra13=new JTextField();
    Palabra14=new JTextField();
    Palabra15=new JTextField();
    Palabra16=new JTextField();

    getContentPane().add(Palabra1);
    getContentPane().add(Palabra2);
    getContentPane().add(Palabra3);
    getContentPane().add(Palabra4);
    getContentPane().add(Palabra5);
    getContentPane().add(Palabra6);
    getContentPane().add(Palabra7);
    getContentPane().add(Palabra8);
    getContentPane().add(Palabra9);
    getContentPane().add(Palabra10);
    getContentPane().add(Palabra11);
    getContentPane().add(Palabra12);
    getContentPane().add(Palabra13);
    getContentPane().add(Palabra14);
    getContentPane().add(Palabra15);
    getContentPane().add(Palabra16);
    // Fields stay hidden until the first playing frame shows the first indicePuntos of them, so
    // unused fields never appear.
    Palabra1.setVisible(false);
    Palabra2.setVisible(false);
    Palabra3.setVisible(false);
    Palabra4.setVisible(false);
    Palabra5.setVisible(false);
    Palabra6.setVisible(false);
    Palabra7.setVisible(false);
    Palabra8.setVisible(false);
    Palabra9.setVisible(false);
    Palabra10.setVisible(false);
    Palabra11.setVisible(false);
    Palabra12.setVisible(false);
    Palabra13.setVisible(false);
    Palabra14.setVisible(false);
    Palabra15.setVisible(false);
    Palabra16.setVisible(false);


    String entrada="";
    String entrada2="";

    int c=0;

    // Fixed at sixteen entries to match the sixteen fields. They must exist before cargaParametros
    // writes the parsed points into them.
    coorX=new int[16];
    coorY=new int[16];

    palabras=new String[16];
    acertadas=new String[16];

    // Must run before the image load and resize below, because those use NomeArquivoGrafico,
    // anchoPantalla and altoPantalla from the configuration.
    cargaParametros();


    // Loaded relative to the code base. The image may still be loading, so later code reads its
    // size with this applet as the observer.
    Ima01=getImage(getCodeBase(),NomeArquivoGrafico);
    this.resize(anchoPantalla,altoPantalla);


    offImage = createImage(anchoPantalla,altoPantalla);


    Base=new JPanel();
    // With no layout manager, each field keeps the exact bounds that paintFrame gives it.
    getContentPane().setLayout(null);
    setBackground(new Color(0xffffff));
    setForeground(new Color(0x000000));


    Base.setLayout(null);
    Base.setBackground(colorFondo);
    Base.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
    Base.setForeground(colorFonte);
    Base.setFont(new java.awt.Font("Arial",0,10));
    Base.setOpaque(true);
    // Clicks on the background panel reach pulsaRato, which leaves the start screen.
    Base.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			pulsaRato(e);
                }
	});
    // Added after the sixteen fields, so it sits below them in the z-order and receives only the
    // clicks that miss a field.
    getContentPane().add(Base);
    Base.setBounds(0,0,anchoPantalla,altoPantalla);


    delay=100;


    Font fuente=new Font("Arial", Font.PLAIN, fonteAct);


    Palabra1.setFont(fuente);
    Palabra2.setFont(fuente);
    Palabra3.setFont(fuente);
    Palabra4.setFont(fuente);
    Palabra5.setFont(fuente);
    Palabra6.setFont(fuente);
    Palabra7.setFont(fuente);
    Palabra8.setFont(fuente);
    Palabra9.setFont(fuente);
    Palabra10.setFont(fuente);
    Palabra11.setFont(fuente);
    Palabra12.setFont(fuente);
    Palabra13.setFont(fuente);
    Palabra14.setFont(fuente);
    Palabra15.setFont(fuente);
    Palabra16.setFont(fuente);

    // Finds the widest expected word in the field font. For example, words 40 and 72 px wide give
    // anchoBoton 72, and the padding below makes it 87.
    for(int k=0;k<indicePuntos;k++){
       if(getFontMetrics( fuente ).stringWidth( palabras[k] )>anchoBoton)
          anchoBoton=getFontMetrics( fuente ).stringWidth( palabras[k] );
    }

    anchoBoton=anchoBoton+15;


 	 // Tells the host page the activity has begun.
 	 if(haiAvaliacion){
			JSObject win = JSObject.getWindow(this);
			win.eval("iniciaActividade()");
	 }


	 // Reads the stored lesson status. A completed lesson that may not be replayed restores its
	 // score and opens state 2. A failed one restores state 3 if it was lost on time, or otherwise
	 // state 1 with no delay. Any other status is reset to incomplete with a score of 0.
	 if(ActScorm){
		JSObject win = JSObject.getWindow(this);
		// Clears cmi.core.exit before the status is inspected.
		fun="\"cmi.core.exit\", \"\"";
		win.eval("doLMSSetValue("+fun+")");
//*************** Selecciona a opción a seguir
		if(win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")){
			if(!facerSiFeitaScorm){
				fun="\"cmi.core.score.raw\"";
				puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
				modoXogo=2;

			}else{
				puntuacionTotal=0;
				fun="\"cmi.core.score.raw\", 0";
				win.eval("doLMSSetValue("+fun+")");
			}

		}else if(win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")){
			if(win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")){
				if(!facerSiErroScorm){
					fun="\"cmi.core.score.raw\"";
					puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
					modoXogo=3;

				}else{
					puntuacionTotal=0;
					fun="\"cmi.core.score.raw\", 0";
					win.eval("doLMSSetValue("+fun+")");
				}
			}else{
				if(!facerSiErroScorm){
					fun="\"cmi.core.score.raw\"";
					puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
					intentos=999;
					retardo=0;
					modoXogo=1;

				}else{
					puntuacionTotal=0;
					fun="\"cmi.core.score.raw\", 0";
					win.eval("doLMSSetValue("+fun+")");
				}
			}
		}else{
			fun="\"cmi.core.lesson_location\", \" \"";
			win.eval("doLMSSetValue("+fun+")");
			fun="\"cmi.core.lesson_status\", \"incomplete\"";
			win.eval("doLMSSetValue("+fun+")");
			puntuacionTotal=0;
			fun="\"cmi.core.score.raw\", 0";
			win.eval("doLMSSetValue("+fun+")");
		}
	}

  }



  /**
   * Reads parametros.cfg from the class's resources in two passes. The first line only gives the
   * charset, and the second pass decodes every line with it. A line is recognised by its leading
   * key plus a space, and its value starts at column 26. Single-character flags are read at that
   * column, while text and numbers run to one character before the end of the line. Afterwards it
   * builds the colours and decides whether a start screen is needed.
   */
  public void cargaParametros(){
   String entrada="";
   String entrada2="";
   int iii=0;
   int coloresP=0;
   String palabra="";
   String charset="";



	try{
		// First pass: only the first line is read, and the text after its first eight characters,
		// trimmed, becomes the charset name for the second reader.
		InputStream inF=ArdoraPanelE.class.getResourceAsStream("parametros.cfg");
	  	BufferedReader dxD = new BufferedReader (new InputStreamReader (inF));

		 entrada2=dxD.readLine();
 	 	charset=entrada2.substring(8,entrada2.length()).toString().trim();
 	 }catch(IOException errAS){
				System.out.print(errAS+"Erro Cargando Charset");
	}

	 try{
		InputStream inF=ArdoraPanelE.class.getResourceAsStream("parametros.cfg");
	  // Second pass reopens the resource so every line, including the first, is decoded with the
	  // charset just found.
	  BufferedReader dxD = new BufferedReader (new InputStreamReader (inF,charset));

	  entrada2=dxD.readLine();
		while(entrada2!=null){//*********************************************************************************************
		 entrada2.trim();
 		iii=0;
//************* Leer automaticamente os preferencias **************************
			if(entrada2.startsWith("AutoAvaliacion ")){
				if(entrada2.charAt(26)=='0')
					haiAvaliacion=false;
				if(entrada2.charAt(26)=='1')
					haiAvaliacion=true;

			}

			// Maps the character at column 26 to the first highlight colour: '-' gives blue, and
			// '0' to '8' give the listed colours. Any other character leaves cor1 as it was.
			if(entrada2.startsWith("ComboCor1 ")){
				if(entrada2.charAt(26)=='-')
					cor1=Color.blue;
				if(entrada2.charAt(26)=='0')
					cor1=Color.white;
				if(entrada2.charAt(26)=='1')
					cor1=Color.blue;
				if(entrada2.charAt(26)=='2')
					cor1=Color.yellow;
				if(entrada2.charAt(26)=='3')
					cor1=Color.black;
				if(entrada2.charAt(26)=='4')
					cor1=Color.pink;
				if(entrada2.charAt(26)=='5')
					cor1=Color.orange;
				if(entrada2.charAt(26)=='6')
					cor1=Color.cyan;
				if(entrada2.charAt(26)=='7')
					cor1=Color.gray;
				if(entrada2.charAt(26)=='8')
					cor1=Color.green;

			}

			// Same mapping for the second blink colour, except that '-' gives yellow.
			if(entrada2.startsWith("ComboCor2 ")){
				if(entrada2.charAt(26)=='-')
					cor2=Color.yellow;
				if(entrada2.charAt(26)=='0')
					cor2=Color.white;
				if(entrada2.charAt(26)=='1')
					cor2=Color.blue;
				if(entrada2.charAt(26)=='2')
					cor2=Color.yellow;
				if(entrada2.charAt(26)=='3')
					cor2=Color.black;
				if(entrada2.charAt(26)=='4')
					cor2=Color.pink;
				if(entrada2.charAt(26)=='5')
					cor2=Color.orange;
				if(entrada2.charAt(26)=='6')
					cor2=Color.cyan;
				if(entrada2.charAt(26)=='7')
					cor2=Color.gray;
				if(entrada2.charAt(26)=='8')
					cor2=Color.green;

			}


//*************************************************************
			if(entrada2.startsWith("PanelPuntos ")){//--------------BEGIN PANEL Puntos --------------
        // The three lists start at column 27. Each token ends with '#' and each list ends with
        // '}'. For example, "12#40#}" stores coorX[0]=12 and coorX[1]=40 and stops at the '}'. A
        // token that is not a number throws NumberFormatException, which the IOException handler
        // below does not catch.
        int saltador=27;
        int coma=(int)'}';
        int asteriscio=(int)'#';

	//PUNTOS X
            palabra="";
            while((int)entrada2.charAt(saltador)!=coma){
                while((int)entrada2.charAt(saltador)!=asteriscio){
                    palabra=palabra+(char)entrada2.charAt(saltador);
					saltador++;
				}
		if(palabra!=""){
		    coorX[indicePuntos]=Integer.valueOf(palabra);
		    indicePuntos++;
		    palabra="";
		}
		saltador++;

	    }//WHILE


	//PUNTOS Y

			 saltador++;
			 saltador++;
			 // Restarting the cursor at 0 makes the Y values line up with the X values by index.
			 indicePuntos=0;
			 palabra="";
			 while((int)entrada2.charAt(saltador)!=coma){
                while((int)entrada2.charAt(saltador)!=asteriscio){
				    palabra=palabra+(char)entrada2.charAt(saltador);
					saltador++;
				}
				if(palabra!=""){
				    coorY[indicePuntos]=Integer.valueOf(palabra);
				    indicePuntos++;
				    palabra="";
				}
				saltador++;

			 }//WHILE

			 // The two increments step over the '}' that closed the Y list and the character after
			 // it.
			 saltador++;
			 saltador++;
			 indicePuntos=0;
			 palabra="";
			  // The words list drops its first token: the cursor skips to the first '#' and past
			  // it before collecting words.
			  while((int)entrada2.charAt(saltador)!=asteriscio){//AVANZA HASTA O SEPARADOR DO PRIMEIRO ELEMENTO DA CADEA
					  saltador++;
			}
			saltador++;
			while((int)entrada2.charAt(saltador)!=coma){
                while((int)entrada2.charAt(saltador)!=asteriscio){
				    palabra=palabra+(char)entrada2.charAt(saltador);
					saltador++;
				}
				if(palabra!=""){
 				    palabras[indicePuntos]=palabra;
 				    acertadas[indicePuntos]="NON";//Esta palabra aínda non foi acertada
				    // After this list, indicePuntos holds the number of words, and that count
				    // decides how many fields and dots are used.
				    indicePuntos++;
				    palabra="";
				}
				saltador++;
			 }//WHILE

			}//FIN DO IF DE LECTURA DA CADEA DE PUNTOS









			  // Runs for every configuration line, so the value that remains is drawn after the
			  // last line, between 0 and indicePuntos-1.
			  escollido=(int)(Math.random()*indicePuntos);




//---------------- BEGIN PANEL  configuración y parametros adicionales

			if(entrada2.startsWith("FondoR ")){//---------BEGIN PANEL Fondo Result---------
 				// The number runs from column 26 to one character before the end, so the last
 				// character of the line is dropped. Only this FondoR key sets coloresP, so custom
 				// colours apply only when a FondoR line exists.
 				entrada=entrada2.substring(26,entrada2.length()-1);
				fondoR=Integer.parseInt(entrada);
                coloresP=1;
            }
			   if(entrada2.startsWith("FondoG ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				fondoG=Integer.parseInt(entrada);

            }
			   if(entrada2.startsWith("FondoB ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				fondoB=Integer.parseInt(entrada);

            }
			   if(entrada2.startsWith("SeleccionR ")){//---------BEGIN PANEL Selección Resultado---------
				entrada=entrada2.substring(26,entrada2.length()-1);
				seleccionR=Integer.parseInt(entrada);
            }
			   if(entrada2.startsWith("SeleccionG ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				seleccionG=Integer.parseInt(entrada);
            }
			   if(entrada2.startsWith("SeleccionB ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				seleccionB=Integer.parseInt(entrada);
            }
			   if(entrada2.startsWith("BotonR ")){//---------BEGIN PANEL Botones---------
				entrada=entrada2.substring(26,entrada2.length()-1);
				botonR=Integer.parseInt(entrada);

            }
			   if(entrada2.startsWith("BotonG ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				botonG=Integer.parseInt(entrada);

            }
			   if(entrada2.startsWith("BotonB ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				botonB=Integer.parseInt(entrada);

            }
			   if(entrada2.startsWith("FonteR ")){//---------BEGIN PANEL Fuentes---------
				entrada=entrada2.substring(26,entrada2.length()-1);
				fonteR=Integer.parseInt(entrada);
            }
			   if(entrada2.startsWith("FonteG ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				fonteG=Integer.parseInt(entrada);
            }
			   if(entrada2.startsWith("FonteB ")){
				entrada=entrada2.substring(26,entrada2.length()-1);
				fonteB=Integer.parseInt(entrada);
            }


			   // The flag is reset first, so only a '1' turns page reporting on.
			   if(entrada2.startsWith("CheckScorm ")){
			   	  ActScorm=false;
				  if(entrada2.charAt(26)=='1')
				   		ActScorm=true;
				}

			   // A '1' forbids replaying a completed lesson, which is the inverse of what the key
			   // suggests.
			   if(entrada2.startsWith("FacerSiFeita ")){
			   	  facerSiFeitaScorm=true;
				  if(entrada2.charAt(26)=='1')
				   		facerSiFeitaScorm=false;
				}
				if(entrada2.startsWith("SumaPun ")){
				   sumaScorm=Double.parseDouble(entrada2.substring(26,entrada2.length()-1));
				}
				if(entrada2.startsWith("QuitaPun ")){
				   quitaScorm=Double.parseDouble(entrada2.substring(26,entrada2.length()-1));
				}
			   if(entrada2.startsWith("FacerSiErro ")){
			   	  facerSiErroScorm=true;
				  if(entrada2.charAt(26)=='1')
				   		facerSiErroScorm=false;
				}
			   if(entrada2.startsWith("SCORMBen_ptos ")){
			   	  benPtosScorm=true;
				  if(entrada2.charAt(26)=='1')
				   		benPtosScorm=false;
				}
				if(entrada2.startsWith("SCORMB_puntuacion ")){
				   benPuntuaScorm=Double.parseDouble(entrada2.substring(26,entrada2.length()-1));
				}
			   if(entrada2.startsWith("SCORMMal_ptos ")){
			   	  malPtosScorm=true;
				  if(entrada2.charAt(26)=='1')
				   		malPtosScorm=false;
				}


				  // A single digit n at column 26 gives a size of 10+2n; for example, 7 gives 24.
				  if(entrada2.startsWith("tamaAct ")){
				        entrada=(entrada2.substring(26,27));
					tamaFonteAct=(10+Integer.parseInt(entrada)*2);
			     }
				  if(entrada2.startsWith("fonteAct ")){
				        entrada=(entrada2.substring(26,27));
					// Same 10+2n mapping for the size of the playing font, which also sets the
					// field height and row spacing.
					fonteAct=(10+Integer.parseInt(entrada)*2);
			     }

				// Same mapping for the message font. pintaMensaxe also copies this value into
				// tamaFonteAct to use as line height.
				if(entrada2.startsWith("tamaMensaxe ")){
				        entrada=(entrada2.substring(26,27));
					tamaFonteMen=(10+Integer.parseInt(entrada)*2);
			     }

				// Image file name, resolved against the code base in init.
				if(entrada2.startsWith("NomeArquivo ")){
					NomeArquivoGrafico=entrada2.substring(26,entrada2.length()-1);
				}


				// Success message. If it is empty, the success state skips straight to its URL.
				if(entrada2.startsWith("MensaxeFelicitacion ")){
					Ecorrecto=entrada2.substring(26,entrada2.length()-1);
				}

				if(entrada2.startsWith("MensaxeTempo ")){
					EtempoKO=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("MensaxeIntentos ")){
					EintentosMen=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("MErro_1 ")){
					Merro1=entrada2.substring(26,entrada2.length()-1);
				}


				if(entrada2.startsWith("URLFelicitacion ")){
					urlFelicitacion=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("URLTempo ")){
					urlTempo=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("URLErro ")){
					urlErro=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("URLIntentos ")){
					urlIntentos=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("ComboFelicitacion ")){
					destinoFelicitacion=0;
					if(entrada2.charAt(26)=='1')
				        destinoFelicitacion=1;
					if(entrada2.charAt(26)=='2')
				        destinoFelicitacion=2;

				}
				if(entrada2.startsWith("ComboTempo ")){
					destinoTempo=0;
					if(entrada2.charAt(26)=='1')
				        destinoTempo=1;
					if(entrada2.charAt(26)=='2')
				        destinoTempo=2;
				}
				if(entrada2.startsWith("ComboErro ")){
					destinoErro=0;
					if(entrada2.charAt(26)=='1')
				        destinoErro=1;
					if(entrada2.charAt(26)=='2')
				        destinoErro=2;

				}
				if(entrada2.startsWith("ComboIntentos ")){
					destinoIntentos=0;
					if(entrada2.charAt(26)=='1')
				        destinoIntentos=1;
					if(entrada2.charAt(26)=='2')
				        destinoIntentos=2;
				}
				if(entrada2.startsWith("Epalabras ")){
					Epalabras=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("Edefinicions ")){
					Edefinicions=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("Etempo ")){
					Etempo=entrada2.substring(26,entrada2.length()-1);
				}
				if(entrada2.startsWith("PanelTempo ")){
					if(entrada2.charAt(26)=='1')
				        controloTempo=true;
					if(entrada2.charAt(26)=='0')
				        controloTempo=false;
				}
				// Unlike the other text values, this one keeps the line's last character.
				if(entrada2.startsWith("Resumo ")){
					Eresumo=entrada2.substring(26,entrada2.length());
				}
			   if(entrada2.startsWith("PanelIntentosRematar ")){
					if(entrada2.charAt(26)=='1')
						rematarIntentos=1;
					if(entrada2.charAt(26)=='0')
						rematarIntentos=0;
				}
			   // One value sets the live counter, the reference for the clock angle and the total
			   // used for the remaining-time calculation.
			   if(entrada2.startsWith("TempoInicial ")){
					tempo=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));

					tempoInicial=tempo;
					tempoXogo=tempo;
				}
			   // Number of seconds given back per correct word.
			   if(entrada2.startsWith("TempoBonificacion ")){
					bonificacion=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));
				}
			   if(entrada2.startsWith("PanelIntentos ")){
				   if(entrada2.charAt(26)=='1')
					   modoIntentos=1;
				   if(entrada2.charAt(26)=='0')
					   modoIntentos=0;
			   }
			   if(entrada2.startsWith("PanelResumo ")){
			       	  if(entrada2.charAt(26)=='1')
					   	porResumo=true;
			   	   	  if(entrada2.charAt(26)=='0')
					   	porResumo=false;
			   }
			   if(entrada2.startsWith("Eintentos ")){
					Eintentos=entrada2.substring(26,entrada2.length()-1);
			   }
 			   if(entrada2.startsWith("PanelOpcionTempo ")){
			       	  if(entrada2.charAt(26)=='0')
						   	modoTempo=0;
						 if(entrada2.charAt(26)=='1')
							modoTempo=1;
						 if(entrada2.charAt(26)=='2')
							modoTempo=2;
			   }
 			   if(entrada2.startsWith("PanelMetodo ")){
			       	  if(entrada2.charAt(26)=='1')
					   	modoMetodo=1;
				      if(entrada2.charAt(26)=='2')
					   	modoMetodo=2;
			   	}
 			   if(entrada2.startsWith("maxIntentos ")){
				   maxIntentos=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));
			   }

			// Written to the static size fields, which init then uses for resize, the back buffer
			// and the panel bounds.
			if(entrada2.startsWith("PantaX ")){
					anchoPantalla=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));

			}
			if(entrada2.startsWith("PantaY ")){
					altoPantalla=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));
			}

			if(entrada2.startsWith("MayusMin ")){
					if(entrada2.charAt(26)=='1')
							MayusMin=1;
					if(entrada2.charAt(26)=='0')
							MayusMin=0;
			}
			// Audio file names are trimmed. An empty name makes lanzaSon play nothing.
			if(entrada2.startsWith("limpaFelAudio ")){
					felicitacionAudio=entrada2.substring(26,entrada2.length()-1).trim();

			}
			if(entrada2.startsWith("limpaTemAudio ")){
					tempoAudio=entrada2.substring(26,entrada2.length()-1).trim();

			}
			if(entrada2.startsWith("limpaIntAudio ")){
					intentosAudio=entrada2.substring(26,entrada2.length()-1).trim();

			}
			if(entrada2.startsWith("limpaErrAudio ")){
					erroAudio=entrada2.substring(26,entrada2.length()-1).trim();

			}



           // Message duration in painted frames, which becomes the initial retardo of every
           // closing state.
           if(entrada2.startsWith("TempoMensa ")){
               esperaMensaxe=Integer.parseInt(entrada2.substring(26,entrada2.length()-1));
            }

           if(entrada2.startsWith("EComenzar ")){
 		   	  if(entrada2.charAt(26)=='1')
				botonComenzar=1;
 		   	  if(entrada2.charAt(26)=='0')
				botonComenzar=0;
            }
          if(entrada2.startsWith("EtiquetaComenzar ")){
				etiquetaComenzar=entrada2.substring(26,entrada2.length()-1);
          }


// ------------  END PANEL configuración


			entrada2=dxD.readLine();
			}//ASI TODALAS LINEAS QUE NON SEXAN NULL ******************************

		}catch(IOException errAM){
			System.out.print(errAM+"Erro en carga de parmetros");
		}

delay=100;

    // Custom colours are built only when FondoR was seen. Colour components are used as read, so
    // each must lie between 0 and 255 for the Color constructor.
    if(coloresP==1){
    	colorFondo=new Color(fondoR,fondoG,fondoB);
    	colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
    	colorBoton=new Color(botonR,botonG,botonB);
    	colorFonte=new Color(fonteR,fonteG,fonteB);
    }else{
    	colorFondo=Color.white;
    	colorFonte=Color.black;
    	colorSeleccion=new Color(192,192,230);
    	colorBoton=Color.orange;
	}

	// Without time control, or with time control but no start button, play begins at once in state
	// 0. Otherwise ponInicio stays 0, so paintFrame shows the start screen and modoXogo keeps its
	// earlier value until the click.
	if(controloTempo){
		if(botonComenzar==0){
		  ponInicio=1;
		  modoXogo=0;
		}else{
		  ponInicio=0;
		}
	}else{
	  ponInicio=1;
	  modoXogo=0;
	}

  }



  /**
   * Acts only while the start screen is up. It restarts the clock from the click and enters state
   * 0, and later clicks do nothing.
   */
  private void pulsaRato(MouseEvent e){

	if(ponInicio==0){
		horaInicio=dameSegundos();
		ponInicio=1;
		modoXogo=0;
	}
  }



   /**
    * Clearing animator makes the run loop fail its thread check and exit after its current sleep.
    */
   public void stop() {
      animator = null;
      System.gc();
   }

   /**
    * A new thread is created on every start, so a stop followed by a start resumes the loop. Focus
    * is moved off the first field so that no field looks chosen at the beginning.
    */
   public void start() {
      animator = new Thread(this,"Ardora");
      animator.start();
      Palabra1.transferFocus();
   }

   /**
    * Each tick reads the focused field into escollido, checks every unmatched field against its
    * word, repaints, and then sleeps until the next tick. The loop runs only while this thread is
    * still the one stored in animator.
    */
   public void run() {
      long inicio_tiempo = System.currentTimeMillis();
      while (Thread.currentThread() == animator) {

      		    // At most one field has focus, so at most one assignment takes effect. If none has
      		    // focus, escollido keeps its last value.
      		    if(Palabra1.hasFocus())
                    escollido=0;
                if(Palabra2.hasFocus())
                    escollido=1;
                if(Palabra3.hasFocus())
                    escollido=2;
                if(Palabra4.hasFocus())
                    escollido=3;
                if(Palabra5.hasFocus())
                    escollido=4;
                if(Palabra6.hasFocus())
                    escollido=5;
                if(Palabra7.hasFocus())
                    escollido=6;
                if(Palabra8.hasFocus())
                    escollido=7;
                if(Palabra9.hasFocus())
                    escollido=8;
                if(Palabra10.hasFocus())
                    escollido=9;
                if(Palabra11.hasFocus())
                    escollido=10;
                if(Palabra12.hasFocus())
                    escollido=11;
                if(Palabra13.hasFocus())
                    escollido=12;
                if(Palabra14.hasFocus())
                    escollido=13;
                if(Palabra15.hasFocus())
                    escollido=14;
                if(Palabra16.hasFocus())
                    escollido=15;


         // The loop index and the i==k guards pair each field with its own word, so each pass
         // tests exactly one field. The '&' operator evaluates both sides, so every field's text
         // is read even when its index does not match.
         if(MayusMin==0){//MAIUSCULAS / MINUSCULAS ---------------------------------------------------------------------
                 for(int i=0;i<indicePuntos;i++){//Busco se hai algunha palabra
				    // On an exact match the word is marked as found and the clock gains
				    // bonificacion seconds; for example, 10 with 30 s left gives 40 s. The score
				    // rises by sumaScorm, and the field is disabled so the answer cannot be
				    // changed.
				    if((i==0)&((Palabra1.getText().compareTo(palabras[i])==0)&(acertadas[0]=="NON"))){
                        acertadas[0]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra1.setEnabled(false);
					}
                    if((i==1)&((Palabra2.getText().compareTo(palabras[i])==0)&(acertadas[1]=="NON"))){
                        acertadas[1]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra2.setEnabled(false);
					}
                    if((i==2)&((Palabra3.getText().compareTo(palabras[i])==0)&(acertadas[2]=="NON"))){
                        acertadas[2]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra3.setEnabled(false);
					}
                    if((i==3)&((Palabra4.getText().compareTo(palabras[i])==0)&(acertadas[3]=="NON"))){
                        acertadas[3]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra4.setEnabled(false);
					}
                    if((i==4)&((Palabra5.getText().compareTo(palabras[i])==0)&(acertadas[4]=="NON"))){
                        acertadas[4]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra5.setEnabled(false);
					}
                    if((i==5)&((Palabra6.getText().compareTo(palabras[i])==0)&(acertadas[5]=="NON"))){
                        acertadas[5]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra6.setEnabled(false);
					}
                    if((i==6)&((Palabra7.getText().compareTo(palabras[i])==0)&(acertadas[6]=="NON"))){
                        acertadas[6]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra7.setEnabled(false);
					}
                    if((i==7)&((Palabra8.getText().compareTo(palabras[i])==0)&(acertadas[7]=="NON"))){
                        acertadas[7]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra8.setEnabled(false);
					}
                    if((i==8)&((Palabra9.getText().compareTo(palabras[i])==0)&(acertadas[8]=="NON"))){
                        acertadas[8]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra9.setEnabled(false);
					}
                    if((i==9)&((Palabra10.getText().compareTo(palabras[i])==0)&(acertadas[9]=="NON"))){
                        acertadas[9]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra10.setEnabled(false);
					}
                    if((i==10)&((Palabra11.getText().compareTo(palabras[i])==0)&(acertadas[10]=="NON"))){
                        acertadas[10]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra11.setEnabled(false);
					}
                    if((i==11)&((Palabra12.getText().compareTo(palabras[i])==0)&(acertadas[11]=="NON"))){
                        acertadas[11]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra12.setEnabled(false);
					}
                    if((i==12)&((Palabra13.getText().compareTo(palabras[i])==0)&(acertadas[12]=="NON"))){
                        acertadas[12]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra13.setEnabled(false);
					}
                    if((i==13)&((Palabra14.getText().compareTo(palabras[i])==0)&(acertadas[13]=="NON"))){
                        acertadas[13]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra14.setEnabled(false);
					}
                    if((i==14)&((Palabra15.getText().compareTo(palabras[i])==0)&(acertadas[14]=="NON"))){
                        acertadas[14]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra15.setEnabled(false);
					}
                    if((i==15)&((Palabra16.getText().compareTo(palabras[i])==0)&(acertadas[15]=="NON"))){
                        acertadas[15]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra16.setEnabled(false);
					}
                    }
                }else{//MIN/MAY ---------------------------------------------------------------------------------------
                 for(int i=0;i<indicePuntos;i++){//Busco se hai algunha palabra
				    if((i==0)&((Palabra1.getText().equalsIgnoreCase(palabras[i]))&(acertadas[0]=="NON"))){
                        acertadas[0]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra1.setEnabled(false);
					}
                    if((i==1)&((Palabra2.getText().equalsIgnoreCase(palabras[i]))&(acertadas[1]=="NON"))){
                        acertadas[1]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra2.setEnabled(false);
					}
                    if((i==2)&((Palabra3.getText().equalsIgnoreCase(palabras[i]))&(acertadas[2]=="NON"))){
                        acertadas[2]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra3.setEnabled(false);
					}
                    if((i==3)&((Palabra4.getText().equalsIgnoreCase(palabras[i]))&(acertadas[3]=="NON"))){
                        acertadas[3]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra4.setEnabled(false);
					}
                    if((i==4)&((Palabra5.getText().equalsIgnoreCase(palabras[i]))&(acertadas[4]=="NON"))){
                        acertadas[4]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra5.setEnabled(false);
					}
                    if((i==5)&((Palabra6.getText().equalsIgnoreCase(palabras[i]))&(acertadas[5]=="NON"))){
                        acertadas[5]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra6.setEnabled(false);
					}
                    if((i==6)&((Palabra7.getText().equalsIgnoreCase(palabras[i]))&(acertadas[6]=="NON"))){
                        acertadas[6]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra7.setEnabled(false);
					}
                    if((i==7)&((Palabra8.getText().equalsIgnoreCase(palabras[i]))&(acertadas[7]=="NON"))){
                        acertadas[7]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra8.setEnabled(false);
					}
                    if((i==8)&((Palabra9.getText().equalsIgnoreCase(palabras[i]))&(acertadas[8]=="NON"))){
                        acertadas[8]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra9.setEnabled(false);
					}
                    if((i==9)&((Palabra10.getText().equalsIgnoreCase(palabras[i]))&(acertadas[9]=="NON"))){
                        acertadas[9]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra10.setEnabled(false);
					}
                    if((i==10)&((Palabra11.getText().equalsIgnoreCase(palabras[i]))&(acertadas[10]=="NON"))){
                        acertadas[10]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra11.setEnabled(false);
					}
                    if((i==11)&((Palabra12.getText().equalsIgnoreCase(palabras[i]))&(acertadas[11]=="NON"))){
                        acertadas[11]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra12.setEnabled(false);
					}
                    if((i==12)&((Palabra13.getText().equalsIgnoreCase(palabras[i]))&(acertadas[12]=="NON"))){
                        acertadas[12]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra13.setEnabled(false);
					}
                    if((i==13)&((Palabra14.getText().equalsIgnoreCase(palabras[i]))&(acertadas[13]=="NON"))){
                        acertadas[13]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra14.setEnabled(false);
					}
                    if((i==14)&((Palabra15.getText().equalsIgnoreCase(palabras[i]))&(acertadas[14]=="NON"))){
                        acertadas[14]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra15.setEnabled(false);
					}
                    if((i==15)&((Palabra16.getText().equalsIgnoreCase(palabras[i]))&(acertadas[15]=="NON"))){
                        acertadas[15]="SI";//Marco que esa frase xa foi acertada
                        horaInicio+=bonificacion;
                        puntuacionTotal+=sumaScorm;
                        Palabra16.setEnabled(false);
					}
                    }
                 }//MAI/MIN-------------------------------------------------------------------------------------------------------

	      // Requests a paint. Every state change shown on screen happens inside paintFrame, not in
	      // this loop.
	      repaint();
          try {
               // The deadline advances by a fixed delay from the previous deadline, so timing does
               // not drift. For example, if a tick took 30 ms, the thread sleeps 70 ms; if it
               // overran, it sleeps 0.
               inicio_tiempo += delay;
               Thread.sleep(Math.max(0, inicio_tiempo -
               						System.currentTimeMillis()));

	  } catch (InterruptedException e) {
               // An interrupt ends the loop the same way as clearing animator.
               break;
	  }

          frame++;
      }
   }


   /**
    * Double buffering: the buffer is cleared to the background colour, the child components are
    * painted into it, and paintFrame draws on top before the whole image is copied to the screen.
    * paintFrame receives the same Graphics that pintaTempo and pintaMensaxe reach through
    * offGraphics.
    */
   public void update(Graphics g) {
      offGraphics = offImage.getGraphics();
      offGraphics.setColor(colorFondo);
      offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
      this.paintComponents(offGraphics);
      paintFrame(offGraphics);
      g.drawImage(offImage, 0, 0, null);
   }

   /**
    * Routing paint through update keeps both paths on the back buffer.
    */
   public void paint(Graphics g) {
      update(g);
   }

   /**
    * Draws one frame and advances the game: it updates the clock, detects timeout and completion,
    * counts down message frames, reports to the page, and fires sounds and URLs. It therefore
    * changes state as well as drawing, and several branches stop the run loop by clearing
    * animator.
    */
   public void paintFrame(Graphics g){

	// The start screen covers the image with a translucent frame (alpha 175) and an inner panel
	// (alpha 235), then centres the label. For example, an image 400 px wide and a label 120 px
	// wide give x = 200 - 60 = 140.
	if(ponInicio==0){//pantalla de comezo, agarda a que se prema
		int ancho=Ima01.getWidth(this);
		int alto=Ima01.getHeight(this);
		g.drawImage(Ima01,0,0,Ima01.getWidth(this),Ima01.getHeight(this),this);
		g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
		g.fill3DRect(0,0,ancho,alto,true);
		g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
		g.fill3DRect(10,10,ancho-20,alto-20,true);
		g.setColor(colorFonte);
		g.setFont(new Font("Arial", Font.PLAIN, fonteAct+2));
		g.drawString(etiquetaComenzar,ancho/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,alto/2);
	}else{

	      // The score is written on every frame while reporting is on, not only when it changes.
	      if(ActScorm){ //****  Si hai algun cambio na puntuación, almacenala
			JSObject win = JSObject.getWindow(this);
			if(puntuacionTotal>-1){
			fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
			win.eval("doLMSSetValue("+fun+")");
			}

	      }

		  // The page hears about a state only once, on the first frame after modoXogo changes.
		  if(modoXogo!=modoXogoAntiguo)
			actualizaInformacion();






          if(modoXogo==0){//inicio xogo
           g.setColor(colorFonte);
           g.setFont(new Font("Arial", Font.PLAIN, fonteAct));
           profundidade=1;

		g.drawImage(Ima01,0,0,Ima01.getWidth(this),Ima01.getHeight(this),this);

	   // Column layout: field k is placed at y = k*(fonteAct+6) and is fonteAct+4 high. With
	   // fonteAct 24, the third field starts at y 60. The clock moves to the right of the column.
	   if(modoMetodo==2){
	   		marxeD=Ima01.getWidth(this)+10+anchoBoton+10;
		   	Palabra1.setBounds(Ima01.getWidth(this)+10,(0*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra2.setBounds(Ima01.getWidth(this)+10,(1*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra3.setBounds(Ima01.getWidth(this)+10,(2*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra4.setBounds(Ima01.getWidth(this)+10,(3*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra5.setBounds(Ima01.getWidth(this)+10,(4*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra6.setBounds(Ima01.getWidth(this)+10,(5*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra7.setBounds(Ima01.getWidth(this)+10,(6*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra8.setBounds(Ima01.getWidth(this)+10,(7*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra9.setBounds(Ima01.getWidth(this)+10,(8*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra10.setBounds(Ima01.getWidth(this)+10,(9*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra11.setBounds(Ima01.getWidth(this)+10,(10*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra12.setBounds(Ima01.getWidth(this)+10,(11*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra13.setBounds(Ima01.getWidth(this)+10,(12*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra14.setBounds(Ima01.getWidth(this)+10,(13*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra15.setBounds(Ima01.getWidth(this)+10,(14*(fonteAct+6)),anchoBoton,fonteAct+4);
			Palabra16.setBounds(Ima01.getWidth(this)+10,(15*(fonteAct+6)),anchoBoton,fonteAct+4);
		}else{
		 	  // Point layout: each field's top edge is 20 px above its point, and the clock sits
		 	  // just right of the image.
		 	  marxeD=Ima01.getWidth(this)+10;
					Palabra1.setBounds(coorX[0],coorY[0]-20,anchoBoton,fonteAct+4);
					Palabra2.setBounds(coorX[1],coorY[1]-20,anchoBoton,fonteAct+4);
					Palabra3.setBounds(coorX[2],coorY[2]-20,anchoBoton,fonteAct+4);
					Palabra4.setBounds(coorX[3],coorY[3]-20,anchoBoton,fonteAct+4);
					Palabra5.setBounds(coorX[4],coorY[4]-20,anchoBoton,fonteAct+4);
					Palabra6.setBounds(coorX[5],coorY[5]-20,anchoBoton,fonteAct+4);
					Palabra7.setBounds(coorX[6],coorY[6]-20,anchoBoton,fonteAct+4);
					Palabra8.setBounds(coorX[7],coorY[7]-20,anchoBoton,fonteAct+4);
					Palabra9.setBounds(coorX[8],coorY[8]-20,anchoBoton,fonteAct+4);
					Palabra10.setBounds(coorX[9],coorY[9]-20,anchoBoton,fonteAct+4);
					Palabra11.setBounds(coorX[10],coorY[10]-20,anchoBoton,fonteAct+4);
					Palabra12.setBounds(coorX[11],coorY[11]-20,anchoBoton,fonteAct+4);
					Palabra13.setBounds(coorX[12],coorY[12]-20,anchoBoton,fonteAct+4);
					Palabra14.setBounds(coorX[13],coorY[13]-20,anchoBoton,fonteAct+4);
					Palabra15.setBounds(coorX[14],coorY[14]-20,anchoBoton,fonteAct+4);
					Palabra16.setBounds(coorX[15],coorY[15]-20,anchoBoton,fonteAct+4);

					Palabra1.repaint();
					Palabra2.repaint();
					Palabra3.repaint();
					Palabra4.repaint();
					Palabra5.repaint();
					Palabra6.repaint();
					Palabra7.repaint();
					Palabra8.repaint();
					Palabra9.repaint();
					Palabra10.repaint();
					Palabra11.repaint();
					Palabra12.repaint();
					Palabra13.repaint();
					Palabra14.repaint();
					Palabra15.repaint();
					Palabra16.repaint();


		}


               // Remaining time = tempoXogo − (now − horaInicio) in whole seconds. Example:
               // tempoXogo 120, started at 50700, now 50730 gives 90. dameSegundos restarts at
               // midnight, when a day is added, and 0 or less is treated as timeout.
               if((controloTempo==true)&(tempo>0)){
			          // The clock is drawn before tempo is recomputed below, so it shows the value
			          // from the previous frame. Its angle divides by tempoInicial, so a
			          // TempoInicial line is needed whenever time control is on.
			          pintaTempo(offGraphics);
		              int mirandoo=dameSegundos();//hora no momento de pintar
					  if(mirandoo<horaInicio-43200) mirandoo+=86400;
					  tempo=tempoXogo-(mirandoo-horaInicio);
					  if(tempo<=0){
						   // The timeout state depends on modoTempo. Mode 2 doubles the countdown
						   // because state 5 first shows the solutions and then the message.
						   if(modoTempo==0){
								retardo=esperaMensaxe;
								modoXogo=3;
						   }if(modoTempo==1){
						   		retardo=esperaMensaxe;
								modoXogo=4;
						   }if(modoTempo==2){
  						   		escollido=10000;
						   		retardo=esperaMensaxe*2;
						   		modoXogo=5;
						   	}
					  }

               }//se hai tempo

               if(indiceCor==0)
                   resalte=cor1;
               if(indiceCor==1)
                   resalte=cor2;

               // Recounted from zero so that a restart in state 4 and the completion check below
               // both see the current number of matches.
               acertos=0;

                    puntos=0;
					// For each used point, this shows its field, draws a 7x7 dot in cor1 (or in
					// the blink colour if it is chosen), and writes the word beside matched
					// points.
					for(int i=0;i<indicePuntos;i++){
					    if(acertadas[i]=="SI")
					        acertos++;
					    if(i==0)
					        Palabra1.setVisible(true);
					    if(i==1)
					        Palabra2.setVisible(true);
					    if(i==2)
					        Palabra3.setVisible(true);
					    if(i==3)
					        Palabra4.setVisible(true);
					    if(i==4)
					        Palabra5.setVisible(true);
					    if(i==5)
					        Palabra6.setVisible(true);
					    if(i==6)
					        Palabra7.setVisible(true);
					    if(i==7)
					        Palabra8.setVisible(true);
					    if(i==8)
					        Palabra9.setVisible(true);
					    if(i==9)
					        Palabra10.setVisible(true);
					    if(i==10)
					        Palabra11.setVisible(true);
					    if(i==11)
					        Palabra12.setVisible(true);
					    if(i==12)
					        Palabra13.setVisible(true);
					    if(i==13)
					        Palabra14.setVisible(true);
					    if(i==14)
					        Palabra15.setVisible(true);
					    if(i==15)
					        Palabra16.setVisible(true);

						if(i==escollido)
	                        g.setColor(resalte);
						else
							g.setColor(cor1);

					    g.fillOval(coorX[i],coorY[i],7,7);
					    // The line runs from the centre of the dot to the left edge of the column,
					    // 5 px below the top of the chosen field's row.
					    if(i==escollido&modoMetodo==2){
					    	g.drawLine(coorX[i]+3,coorY[i]+3,Ima01.getWidth(this)+10,((escollido*(fonteAct+6))+5));
					    }
					    if(acertadas[i]=="SI"){
					        g.setColor(cor1);
					        g.drawString(palabras[i],coorX[i],coorY[i]);
					    }

					}//for

                // When every word is matched, the game enters the success state with nothing
                // highlighted, loads the message countdown and hides the fields.
                if(acertos==indicePuntos){
				    escollido=10000;
					retardo=esperaMensaxe;
				    modoXogo=2;
				    ocultaTodas();
				}


                indiceCor++;
                if(indiceCor==2)
                    indiceCor=0;
			}else{
				// State 1 draws nothing beyond the background and the fields.
				if(modoXogo==1){
				}else{
				 if(modoXogo==2){//modo xogo==2 ***  fin xogo
					// Success is reported once: the status is set to completed, the score is sent
					// (first replaced by benPuntuaScorm if configured), and then reporting is
					// switched off.
					if(ActScorm){  //****  Si hai algun cambio na puntuación, almacenala
					     JSObject win = JSObject.getWindow(this);
					     if(!benPtosScorm)
							puntuacionTotal=benPuntuaScorm;
						 fun="\"cmi.core.lesson_status\", \"completed\"";
						 win.eval("doLMSSetValue("+fun+")");
						 if(puntuacionTotal>-1){
							fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
							win.eval("doLMSSetValue("+fun+")");
						 }
						 ActScorm=false;
					}
				     // Sound and one extra repaint fire only on the first frame, while retardo
				     // still holds the full countdown.
				     if(retardo==esperaMensaxe)// pra evitar varios sons
					 lanzaSon(felicitacionAudio);

				    // Each frame shows the message and counts down by one. For example, 30 frames
				    // at the 100 ms tick last about three seconds.
				    if(Ecorrecto.length()>0){
						pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
					    if(retardo==esperaMensaxe)// pra evitar varias repintadas
					 		repaint();

				    	retardo--;

					}else if(retardo>0){
						retardo=0;
					}
					// Setting retardo to -1 keeps this block from running again. It opens the URL,
					// stops the run loop, and optionally draws the summary directly on the given
					// Graphics.
					if(retardo==0){
						retardo=-1;
						lanzaURL(urlFelicitacion,destinoFelicitacion);
							animator=null;
						if(porResumo){
					        // tempoInicio changes from a timestamp into the elapsed milliseconds
					        // shown by pintaResumen.
					        tempoInicio=System.currentTimeMillis()-tempoInicio;
					        pintaResumen(g);
					 }


					}


				}else{
				     // Reports a failure with cmi.core.lesson_location set to "time", which init
				     // reads later to reopen this state. After the message it opens the URL, moves
				     // to state 9, hides the fields and stops the loop.
				     if(modoXogo==3){//***   Modo Fin Xogo e Acabouse o tempo (3)
						if(ActScorm){  //****  Si hai algun cambio na puntuación, almacenala
						     JSObject win = JSObject.getWindow(this);
						     if(!malPtosScorm)
								puntuacionTotal=0;
							 fun="\"cmi.core.lesson_status\", \"failed\"";
							 win.eval("doLMSSetValue("+fun+")");
							 if(puntuacionTotal>-1){
							   fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
							   win.eval("doLMSSetValue("+fun+")");
							 }
							 fun="\"cmi.core.lesson_location\", \"time\"";
							 win.eval("doLMSSetValue("+fun+")");

							 ActScorm=false;
						}
				     if(retardo==esperaMensaxe)// pra evitar varios sons
					 lanzaSon(tempoAudio);

				    if(EtempoKO.length()>0){
						pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
					    if(retardo==esperaMensaxe)// pra evitar varias repintadas
					 		repaint();

				    	retardo--;

					}else{
						retardo=0;
					}
					if(retardo==0){
						lanzaURL(urlTempo,destinoTempo);
						modoXogo=9;
                        ocultaTodas();
						animator=null;

					}

				     }else{
				     	// After the message the clock restarts from tempoInicial and play resumes
				     	// in state 0. Matched words stay matched, nothing is reported to SCORM,
				     	// and the run loop keeps going.
				     	if(modoXogo==4){//***   Acabouse o tempo e volta a comezar (4)
	      				     if(retardo==esperaMensaxe)// pra evitar varios sons
						     lanzaSon(tempoAudio);

                             if(EtempoKO.length()>0){
								    pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
					    		    if(retardo==esperaMensaxe)// pra evitar varias repintadas
					 		            repaint();

								    retardo--;

					         }else{
                                    retardo=0;
                             }
					         if(retardo==0){
                               lanzaURL(urlTempo,destinoTempo);
                               modoXogo=0;
                               tempo=tempoInicial;
                               horaInicio=dameSegundos();
				             }
				        }else{
				            // The countdown starts at 2*esperaMensaxe. For example, with
				            // esperaMensaxe 20, the solutions are shown while retardo goes from 40
				            // down to 11 (30 frames), the message while it goes from 10 down to 1,
				            // and the URL opens at 0.
				            if(modoXogo==5){//Acabouse o tempo: amosa as solucións e remata
						         if(ActScorm){  //****  Si hai algun cambio na puntuación, almacenala
					                JSObject win = JSObject.getWindow(this);
									if(!malPtosScorm)
										puntuacionTotal=0;
							 	    fun="\"cmi.core.lesson_status\", \"failed\"";
						 	        win.eval("doLMSSetValue("+fun+")");
							        if(puntuacionTotal>-1){
						              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
						              win.eval("doLMSSetValue("+fun+")");
							        }
									fun="\"cmi.core.lesson_location\", \"time\"";
									win.eval("doLMSSetValue("+fun+")");
						            ActScorm=false;
						         }


				                if(retardo==2*esperaMensaxe)// pra evitar varios sons
				                     lanzaSon(tempoAudio);

				                if(retardo>(esperaMensaxe/2)){
	                             	 // Covers the buffer, then redraws the image and every
	                             	 // expected word at its point in 12-point type.
	                             	 g.fillRect(0, 0, anchoPantalla, altoPantalla);

										g.drawImage(Ima01,0,0,Ima01.getWidth(this),Ima01.getHeight(this),this);
	                                    for(int i=0;i<indicePuntos;i++){
	                                          g.setColor(cor1);
	                                          g.setFont(new Font("Arial", Font.PLAIN, 12));
	                                          g.drawString(palabras[i],coorX[i],coorY[i]);

	                     				}//for

                                   if(retardo==esperaMensaxe)// pra evitar varias repintadas
					 						repaint();
									retardo--;
								}else{
                                     if(EtempoKO.length()>0){
								         pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
					    		         if(retardo==esperaMensaxe/2)// pra evitar varias repintadas
					 		                 repaint();

								         retardo--;

					                }else{
                                        retardo=0;
                                    }
					                if(retardo==0){
                                       lanzaURL(urlTempo,destinoTempo);
						               modoXogo=9;
                                       ocultaTodas();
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

   }

	/**
	 * Hides all sixteen fields when play ends, so only the painted frame remains.
	 */
	public void ocultaTodas(){
                 Palabra1.setVisible(false);
                 Palabra2.setVisible(false);
                 Palabra3.setVisible(false);
                 Palabra4.setVisible(false);
                 Palabra5.setVisible(false);
                 Palabra6.setVisible(false);
                 Palabra7.setVisible(false);
                 Palabra8.setVisible(false);
                 Palabra9.setVisible(false);
                 Palabra10.setVisible(false);
                 Palabra11.setVisible(false);
                 Palabra12.setVisible(false);
                 Palabra13.setVisible(false);
                 Palabra14.setVisible(false);
                 Palabra15.setVisible(false);
                 Palabra16.setVisible(false);
    }


    /**
     * Draws the clock panel at marxeD: a dark disc with a wedge filled by a vertical gradient. The
     * wedge angle is tempo*360/tempoInicial in integer degrees; for example, 90 of 120 seconds
     * gives 270. profundidade ends at 95, just below the panel.
     */
    public void pintaTempo(Graphics g){
      profundidade=0;
      Graphics2D g2d=(Graphics2D)g;
      GradientPaint  gradiente=new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);
      Font fuente=new Font("Arial", Font.PLAIN, 10);
      Font fuenteA=new Font("Helvetica", Font.PLAIN, 12);
      int angulo=(((tempo*360)/tempoInicial));

      g.setColor(Color.black);
      g.drawRect(marxeD,profundidade,80,90);
      g.setColor(colorBoton);
      g.fill3DRect(marxeD+2,profundidade+2,76,86,true);
      g.setColor(Color.black);
      g.fillOval(marxeD+10,profundidade+19,60,60);
      g2d.setColor(Color.white);
      g2d.drawArc(marxeD+10,profundidade+19,60,60,0,360);
      g2d.setPaint(gradiente);
      g2d.fillArc(marxeD+14,profundidade+23,52,52,0,angulo);
      g.setColor(colorFonte);
      g.setFont(fuente);
      g.drawString(Etempo,marxeD+4,profundidade+14);
      g.setFont(fuenteA);
        profundidade=95;
    }

    /**
     * Draws the image, then the message centred in a framed box. Text narrower than
     * anchoPantalla-50 goes on one line. Longer text is wrapped at spaces in several passes:
     * measure the box, draw the lines, fill the box, then measure and draw again over the fill
     * before adding a shadow and a border.
     */
    public void pintaMensaxe(Graphics g,String mensa,Color cor){
   	int min;

        g.drawImage(Ima01,0,0,Ima01.getWidth(this),Ima01.getHeight(this),this);

        Font fuente=new Font("Arial", Font.PLAIN, tamaFonteMen);

        Palabra1.repaint();
        Palabra2.repaint();
        Palabra3.repaint();
        Palabra4.repaint();
        Palabra5.repaint();
        Palabra6.repaint();
        Palabra7.repaint();
        Palabra8.repaint();
        Palabra9.repaint();
        Palabra10.repaint();
        Palabra11.repaint();
        Palabra12.repaint();
        Palabra13.repaint();
        Palabra14.repaint();
        Palabra15.repaint();
        Palabra16.repaint();

        g.setFont(fuente);
	int cc2,cc4,cc5,cc6,cxc;
	String cur1;
	String cadafinal="";
	// ************************** Limitar o espacio ocupable por mensaxes **************************
	cxc=0;
	cc2=32;//indice do espacio
	cc4=1000;//marxe esquerda mínima das liñas
	cc5=altoPantalla/2-50;
	cc6=0;
	cadafinal="";
	cur1="";
	// Line height comes from the message font size, so this copy must happen before any box is
	// measured.
	tamaFonteAct=tamaFonteMen;

	g.setColor(colorFonte);
// ************************ Vemos si hai que dividir a mensa****************************
if (g.getFontMetrics().stringWidth(mensa)<(anchoPantalla-50)){
		g.setColor(cor);
		cadafinal=mensa;
		min=(anchoPantalla/2)-(g.getFontMetrics().stringWidth(cadafinal)/2)-10;
		g.fillRect(min,(altoPantalla/2)-50,(g.getFontMetrics().stringWidth(cadafinal)+20),(tamaFonteAct+20));
		g.setColor(colorFonte);
		g.drawRect(min,(altoPantalla/2)-50,g.getFontMetrics().stringWidth(cadafinal)+20,tamaFonteAct+20);
		g.setColor(colorFondo);
		g.fillRect(min+5,(altoPantalla/2)-50+5,g.getFontMetrics().stringWidth(cadafinal)+10,tamaFonteAct+10);
		g.setColor(colorFonte);
		g.drawRect(min+5,(altoPantalla/2)-50+5,g.getFontMetrics().stringWidth(cadafinal)+10,tamaFonteAct+10);
		g.drawString(cadafinal,min+13,(altoPantalla/2)-50+tamaFonteAct+10);

}else{
	// Measure pass: words are split on spaces, with one space added before each appended word. cc4
	// (left edge) and cc6 (width plus 20) are updated only when a word would push the line past
	// anchoPantalla-70, so only lines that reach a break affect the box size.
	while(cxc<mensa.length()){
		cur1="";
		while((cxc<mensa.length())&&((int)mensa.charAt(cxc)!=cc2)){
			cur1=cur1+mensa.charAt(cxc);
			cxc++;
		}//while
		cxc++;

		if( (g.getFontMetrics().stringWidth(cadafinal)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(cur1)>(anchoPantalla-70))){
			   if(((anchoPantalla/2)-(g.getFontMetrics().stringWidth(cadafinal)/2))-10 < cc4){
					 cc4=((anchoPantalla/2)-(g.getFontMetrics().stringWidth(cadafinal)/2))-10;
					}

			if((g.getFontMetrics().stringWidth(cadafinal)+20)>cc6)
					cc6=(g.getFontMetrics().stringWidth(cadafinal))+20;
		}else{
			cadafinal=cadafinal+ " "+cur1;
		}



	}

	cxc=0;
	cadafinal="";
	cur1="";
	g.setColor(colorFonte);

	 // Draw pass: when the next word would overflow, the current line is drawn one line height
	 // lower and the word begins a new line. The last line is drawn after the loop.
	 while(cxc<mensa.length()){
		cur1="";
		while((cxc<mensa.length())&&((int)mensa.charAt(cxc)!=cc2)){
			cur1=cur1+mensa.charAt(cxc);
			cxc++;
		}//while
		cxc++;

		if( (g.getFontMetrics().stringWidth(cadafinal)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(cur1)>(anchoPantalla-70))){//se chega ao final

				cc5+=(tamaFonteAct+10);
				g.setColor(colorFondo);
				g.setColor(colorFonte);
				g.drawString(cadafinal,cc4+10,cc5);
				cadafinal=cur1;
		}else{

			cadafinal=cadafinal+" "+cur1;
		}//se non cabe


	}//for enche cadea

        cc5+=(tamaFonteAct+10);
	g.drawString(cadafinal,cc4+10,cc5);
	cc5+=10;
	g.setColor(colorFondo);

        // Fills the box area with the background colour over the text just drawn, so the repeated
        // measure and draw passes below print the text on a solid box.
        g.fillRect(cc4,(altoPantalla/2)-50,cc6,cc5-((altoPantalla/2)-50));
	cxc=0;
	cc2=32;//indice do espacio
	cc4=1000;
	cc5=altoPantalla/2-50;//Y

	cc6=0;
	cadafinal="";

	cur1="";
	g.setColor(colorFonte);
	 while(cxc<mensa.length()){
		cur1="";
		while((cxc<mensa.length())&&((int)mensa.charAt(cxc)!=cc2)){
			cur1=cur1+mensa.charAt(cxc);
			cxc++;
		}//while
		cxc++;
		if( (g.getFontMetrics().stringWidth(cadafinal)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(cur1)>(anchoPantalla-70))){
			   if(((anchoPantalla/2)-(g.getFontMetrics().stringWidth(cadafinal)/2))-10 < cc4){
					 cc4=((anchoPantalla/2)-(g.getFontMetrics().stringWidth(cadafinal)/2))-10;
					}

			if((g.getFontMetrics().stringWidth(cadafinal)+20)>cc6)
					cc6=(g.getFontMetrics().stringWidth(cadafinal))+20;
		}else{
			cadafinal=cadafinal+ " "+cur1;
		}
	}
	cxc=0;
	cadafinal="";
	cur1="";
	g.setColor(colorFonte);
	 while(cxc<mensa.length()){
		cur1="";
		while((cxc<mensa.length())&&((int)mensa.charAt(cxc)!=cc2)){
			cur1=cur1+mensa.charAt(cxc);
			cxc++;
		}//while
		cxc++;
		if( (g.getFontMetrics().stringWidth(cadafinal)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(cur1)>(anchoPantalla-70))){//se chega ao final
			cc5+=(tamaFonteAct+10);
			g.setColor(colorFondo);
			g.setColor(colorFonte);
			g.drawString(cadafinal,cc4+10,cc5);
			cadafinal=cur1;
		}else{
			cadafinal=cadafinal+" "+cur1;
		}//se non cabe
	}//for enche cadea


     cc5+=(tamaFonteAct+10);
	g.drawString(cadafinal,cc4+10,cc5);
	cc5+=10;

	// A light-grey shadow offset by 2 px goes along the bottom and right edges. Then a 5 px frame
	// in the given colour and two outlines finish the box.
	g.setColor(Color.LIGHT_GRAY);
        g.fillRect(cc4+2,cc5-5+2,cc6,5);
       	g.fillRect(cc4+cc6-5+2,(altoPantalla/2)-50+2,5,cc5-((altoPantalla/2)-50));


	g.setColor(cor);
        g.fillRect(cc4,(altoPantalla/2)-50,cc6,5);
	g.fillRect(cc4,(altoPantalla/2)-50,5,cc5-((altoPantalla/2)-50));
	g.fillRect(cc4,cc5-5,cc6,5);
	g.fillRect(cc4+cc6-5,(altoPantalla/2)-50,5,cc5-((altoPantalla/2)-50));


	g.setColor(colorFonte);
	g.drawRect(cc4,(altoPantalla/2)-50,cc6,cc5-((altoPantalla/2)-50));
	g.drawRect(cc4+5,(altoPantalla/2)-50+5,cc6-10,cc5-((altoPantalla/2)-50)-10);

}

 	}


	/**
	 * The file name is relative to the code base, and an empty name plays nothing.
	 */
	public void lanzaSon(String son){
	  if ((son.length()>0)){
		 AudioClip sbb;
		 sbb=getAudioClip(getCodeBase(),son);
                 sbb.play();

              }
      }




    public void lanzaURL(String url,int destino){

		URL url2 = null;
		AppletContext j = getAppletContext();
		if ((url.length() > 0)) {
			 if(url.substring(0, 3).equalsIgnoreCase("jsA") || url.substring(0, 3).equalsIgnoreCase("jsR")) {
			 	JSObject win = JSObject.getWindow(this);

				JSObject res = (JSObject) win.getMember("document");

				JSObject res2 = (JSObject)res.getMember("location");

				if(url.substring(0, 3).equalsIgnoreCase("jsA"))
					win.eval("avanza()");
				if(url.substring(0, 3).equalsIgnoreCase("jsR"))
					win.eval("recarga()");
			} else {
				try {
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url2 =new URL(getCodeBase() + url);
					} else {
						url2 =new URL(url);
					}
				} catch (MalformedURLException Error0) {
					showStatus("URL error: " + url);
				}
				if (url2 != null) {
					if (destino == 0) {
						j.showDocument(url2, "_blank");
					}
					if (destino == 1) {
						j.showDocument(url2,"_self");
					}
					if (destino == 2) {
						j.showDocument(url2,"_parent");
					}
				}
			}
		}
	}

 /**
  * Summary screen: a title in the selection colour, then the attempt count and the elapsed
  * seconds. tempoInicio is a double, so the seconds can include a fraction.
  */
 public void pintaResumen(Graphics g){
   Font fuentes=new Font("Arial", Font.PLAIN, 24);
   Font fuent2=new Font("Arial", Font.PLAIN, 16);
   g.setColor(colorFondo);
   g.fillRect(0,0, anchoPantalla, altoPantalla);
   g.setColor(colorFonte);
   g.setFont(fuentes);
   g.setColor(colorSeleccion);
   g.drawString(Eresumo, 20, 30);
   g.setFont(fuent2);
   g.setColor(colorFonte);
   g.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
   g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
 }



	/**
	 * Maps the state to the text that actualizaInfoAct expects: 0 gives exec, 1 gives erro, 2
	 * gives ok, any higher value gives temp, and other values give ini. The score is truncated to
	 * an int. modoXogoAntiguo is updated even when no page reporting is set, so this runs once per
	 * change.
	 */
	public void actualizaInformacion(){
   	 if(haiAvaliacion){
			JSObject win = JSObject.getWindow(this);
			String estadoCadea="ini";
			if(modoXogo==0)
				estadoCadea="exec";
			if(modoXogo==1)
				estadoCadea="erro";
			if(modoXogo==2)
				estadoCadea="ok";
			if(modoXogo>2)
				estadoCadea="temp";

			int enteiro=(int)puntuacionTotal;

			win.eval("actualizaInfoAct("+String.valueOf(enteiro)+","+String.valueOf(intentos)+",\""+estadoCadea+"\")");
	 }


		modoXogoAntiguo=modoXogo;

	}


	/**
	 * Seconds since local midnight, from 0 to 86399; for example, 14:05:30 gives 50730. The
	 * remaining-time code adds a day when this value wraps at midnight.
	 */
	public int dameSegundos(){
		Calendar hora=Calendar.getInstance();
		return hora.get(Calendar.HOUR_OF_DAY)*3600+hora.get(Calendar.MINUTE)*60+hora.get(Calendar.SECOND);
	}


}
