/*
 * Runs a fill-in-the-gaps text activity as a Swing applet. It reads its settings and up to three
 * texts from a bundled configuration file, splits each text into words and '$'-delimited gaps, and
 * lays them out in justified lines. Shuffled word buttons go in a tray below the text, and the
 * user drags them onto the gaps. Control runs init → cargaParametros → novoTexto (cargaPalabras,
 * calculaPosicions, iniciaPosBotons); after that the start() thread repaints every delay ms, and
 * paintFrame draws the board and advances the game state held in modoXogo, which the mouse
 * handlers also change. Token data lives in parallel arrays indexed by token, button data in
 * arrays indexed by button, and results can be reported to the host page through JSObject calls
 * (SCORM LMS functions and an actualizaInfoAct hook).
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

/**
 * run only calls repaint, so both drawing and the mouse handlers read and write these fields from
 * the AWT event thread.
 */
public class ArdoraCompleta0 extends JApplet implements Runnable{
	//SCORM
	//**************** Parmetros de SCORM *********************
	boolean ActScorm = false;
	/**
	 * sumaScorm is added to puntuacionTotal for each correct gap in automatic mode, for each
	 * passed check, and once more when all texts are done; quitaScorm is subtracted for each
	 * error.
	 */
	double sumaScorm = 0;
	double quitaScorm = 0;
	/**
	 * Running score; paintFrame writes it to cmi.core.score.raw every frame while ActScorm is true
	 * and the value is above -1, and init may reload it from the LMS.
	 */
	double puntuacionTotal = 0;
	/**
	 * True unless the config digit is '1'; when true, a lesson already completed is reset to score
	 * 0 and played again, and when false it reopens straight in the success state with the stored
	 * score.
	 */
	boolean facerSiFeitaScorm = true;
	boolean benPtosScorm = true;					//Poer os puntos que ven ou facer unha suma das bonificacins
	double benPuntuaScorm = 0;						//Puntos na feitura
	/**
	 * Same choice as facerSiFeitaScorm, applied to a lesson stored as failed.
	 */
	boolean facerSiErroScorm = true;
	/**
	 * When the config digit is '1' this becomes false, and every failure ending sets the score to
	 * 0 before reporting it.
	 */
	boolean malPtosScorm = true;
	/**
	 * Scratch text holding the argument list spliced into each doLMSSetValue/doLMSGetValue eval
	 * string; it is overwritten before every call.
	 */
	String fun;
	
	String estado = "";
	Math m;
	/**
	 * Static, so the PantaX/PantaY config values replace these defaults; the defaults stay only
	 * when those keys are absent.
	 */
	static int anchoPantalla=700, altoPantalla=350;
	/**
	 * Vertical offset where the next side panel starts: pintaTempo resets it to 0 and then adds
	 * 95, pintaIntentos adds 75, and pintaBoton reads it.
	 */
	int profundidade = 0;
	
	/**
	 * Targets opened by lanzaURL at each ending; a destino of 0, 1 or 2 selects the _blank, _self
	 * or _parent frame.
	 */
	String urlFelicitacion, urlTempo, urlErro, urlIntentos;
	int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;

	/**
	 * delay is the repaint period in milliseconds; frame counts passes of the run loop.
	 */
	int delay, frame = 0;
	Image escondida;
	Image offImage;
	Graphics offGraphics;
	Thread animator;
	int proba = 0, latido = 260;
	
	
	String Etempo, Ecorrecto, EtempoKO, EintentosMen, Eintentos, EComenzar, Eacertos;
	/**
	 * rematarIntentos 1 ends the activity once intentos exceeds maxIntentos; tempo is the
	 * remaining seconds; bonificacion is the number of seconds granted per success; modoIntentos 1
	 * shows the attempts panel.
	 */
	int rematarIntentos, tempo, tempoInicial, bonificacion, modoIntentos;
	int tamaFonteAct, tamaFonteMen;				//Tamao da fonte para actividade e para a mensaxe final
	/**
	 * Chooses what happens when time runs out: 0 leads to state 3, 1 to state 4, 2 to state 5.
	 */
	int modoTempo;
	int ModoSolucion;
	int maxIntentos;
	boolean controloTempo;
	boolean teclado;
	
	String frase1,frase2,frase3, Eresumo;
	
	int fondoR, fondoG, fondoB, seleccionR, seleccionG, seleccionB, botonR, botonG, botonB; 
	int fonteR, fonteG, fonteB;
	Color colorFondo, colorSeleccion, colorBoton, colorFonte;
	
	
	String[][] Parrafos;
	
	int parellas = 0;
	int PosY, PosX;
	
	Math aleatorio;
	
	/**
	 * escollido is the button index currently held, or -1 when none is held; encimaBoton is 1
	 * while the pointer is over the check button.
	 */
	int escollido = -1, encimaBoton=0;
	String Merro1;
	/**
	 * Copied into retardoEspera by init.
	 */
	int espera = 0;
	/**
	 * Game state: 0 playing, 1 error message, 2 success, 3 timeout ending, 4 timeout restart, 5
	 * timeout showing the solution; 500 is the value before play starts and is kept while the
	 * start overlay shows.
	 */
	int modoXogo = 500;
	/**
	 * retardo counts down the frames left for the current message; intentos counts failed
	 * placements or checks.
	 */
	int retardo = 0, intentos = 0;
	int indiceAnimacion=0,lineaAnimacion=0;
	
	/**
	 * Millisecond timestamp taken at construction; it is turned into elapsed milliseconds just
	 * before the summary is drawn.
	 */
	double tempoInicio=System.currentTimeMillis();
	boolean porResumo = false;
	
	int marxenDereito = 100;
	/**
	 * Right edge of the text and tray area, also the left edge of the side panels, which reach
	 * marxeD+80; init recomputes it as anchoPantalla-90.
	 */
	int marxeD = 605;
	
	String nomeFonte="Arial";
	
	protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
	protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
	
	
	
	
	
	int retardoEspera=0;
	
	/**
	 * esperaMensaxe is a message's duration in frames, so at a 100 ms delay the default 30 lasts
	 * about 3 s; negrita holds a Font style constant.
	 */
	int cantos=0, esperaMensaxe=30, negrita=0;
	
	
	//----------------------------Variables done texto-----------
	boolean editable[];
	int posXPal[];
	int posYPal[];
	String textoPlano;
	String palabras[];
	String Texto1, Texto2, Texto3;
	
	int indiceTexto=0, totalPalabras=0;
	
	/**
	 * Answer words for texts 1 to 3, up to 10 each, with "~" marking an empty slot.
	 */
	String Pal1[];
	String Pal2[];
	String Pal3[];
	/**
	 * Shuffled button labels; button i draws xogoBotons[i] at column i of posicionBotons.
	 */
	String xogoBotons[];
	/**
	 * exercicio holds the word now sitting in each gap ("~" if empty); numExercicio holds the
	 * index of the button placed there, or -1.
	 */
	String exercicio[];
	int numExercicio[];
	/**
	 * Row 0 holds the x and row 1 the top y of each button; -1 hides a button and removes it from
	 * hit tests.
	 */
	int posicionBotons[][];
	/**
	 * Pixel baseline of the last text line; the separator line and the tray are placed below it.
	 */
	int ultimaLinea=-1;
	/**
	 * When true, every drop is graded at once and no check button is shown; when false, placements
	 * are graded only by the check button.
	 */
	boolean automatico=false;
	/**
	 * While true, the held button slides down each frame until it is back in the tray.
	 */
	boolean devolveInicio=false;
	/**
	 * Buttons not yet correctly placed in automatic mode; reaching 0 moves on to the next text.
	 */
	int numPalabras=0;
	
	Font fonteActividade;
	/**
	 * Four points smaller than fonteActividade, for button labels.
	 */
	Font fonteActividade2;

	/**
	 * A single width shared by every gap and every button of the current text.
	 */
	int anchoPalabra = 0;
	String comodin = "";
	/**
	 * Top y of the check button, copied from profundidade in pintaBoton and used by both mouse
	 * handlers for hit tests.
	 */
	int fondoBoton=0;
	
	String felicitacionAudio = "", tempoAudio = "", intentosAudio = "", erroAudio = "";
	
	/**
	 * ponInicio is 0 while the start overlay is visible; botonComenzar 1 enables that overlay when
	 * the timer is on.
	 */
	int ponInicio = 0;
	int botonComenzar = 0;
	String etiquetaComenzar;
	
	int modoXogoAntiguo = 0;											//Variable para contalos cambios de estado de modoXogo e acometer unha actualizaci da informacin
	boolean haiAvaliacion = false;										//Pon ou non a informacin na pxina
	
	int tempoXogo = 0;													//Parmetro que controla o tempo co tempo inicial
	/**
	 * Seconds since midnight at which the countdown started; success moves it later by
	 * bonificacion, and state 4 or the start click resets it.
	 */
	int horaInicio;
	

	public void init() {
		teclado = false;
		setFocusable(true);
		System.gc();
		// Taken here so the countdown runs from load when no start overlay is shown; pulsaRato
		// resets it when the overlay is dismissed.
		horaInicio = dameSegundos();
		delay = 100;        // delay between drawing in milliseconds
	    
		
	    getContentPane().setLayout(null);
	    

				    
	    // Fill every slot with its empty sentinel so calculaPosicions and the paint loops can tell
	    // used slots from unused ones.
	    palabras = new String[200];
		exercicio = new String[200];
		numExercicio = new int[200];
		Pal1 = new String[10];
		Pal2 = new String[10];
		Pal3 = new String[10];

		xogoBotons = new String[10];
		editable = new boolean[200];
		posXPal = new int[200];
		posYPal = new int[200];
		posicionBotons = new int[2][10];
		for (int i = 0; i < 200; i++) {
			palabras[i] = "*wW*";
			exercicio[i] = "~";
			posXPal[i] = -1;
			posYPal[i] = -1;
			editable[i] = false;
			numExercicio[i] = -1;
		}
		for (int i = 0; i < 10; i++) {
			Pal1[i] = "~";
			Pal2[i] = "~";
			Pal3[i] = "~";
			xogoBotons[i] = "~";
			posicionBotons[0][i] = -1;
			posicionBotons[1][i] = -1;
		}
	    
	    
	    // Must run before the fonts, marxeD, resize and offImage lines below, since they all read
	    // loaded values.
	    cargaParametros();
		marxeD = anchoPantalla-90;
		
		fonteActividade = new Font(nomeFonte,negrita,tamaFonteAct);
		fonteActividade2 = new Font(nomeFonte,negrita,tamaFonteAct-4);
		
	    retardoEspera=espera;
		
	    // offImage is created at the configured size and update draws into it, so it must exist
	    // before the first paint.
	    resize(anchoPantalla, altoPantalla);
		
	    offImage = createImage(anchoPantalla, altoPantalla);
	    
	    addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent event){
				
				pulsaRato(event);
		}
		});
		addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseMoved(MouseEvent event){
				
				moveRato(event);
		}
		});
		
		//***************************SCORM*******************************
		if (haiAvaliacion) {
			JSObject win = JSObject.getWindow(this);
			win.eval("iniciaActividade()");
		}
		//***************************SCORM*******************************
		if (ActScorm) {
			JSObject win = JSObject.getWindow(this);
			fun = "\"cmi.core.exit\", \"\"";
			win.eval("doLMSSetValue("+fun+")");
			
			Object lessonStatus = win.eval("doLMSGetValue(\"cmi.core.lesson_status\")");
			
			if (lessonStatus.toString().equals("completed")) {
				if (!facerSiFeitaScorm) {
					fun = "\"cmi.core.score.raw\"";
					puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
					
					modoXogo = 2;
				} else {
					puntuacionTotal = 0;
					fun = "\"cmi.core.score.raw\", 0";
					win.eval("doLMSSetValue("+fun+")");
				}
			} else {
				// For a failed lesson, lesson_location "time" (written by the timeout endings)
				// reopens in state 3, and any other location goes through the attempts-limit path
				// of state 1.
				if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")) {
					Object lessonLocation = win.eval("doLMSGetValue(\"cmi.core.lesson_location\")");
					if (lessonLocation.toString().equals("time")) {
						if (!facerSiErroScorm) {
							fun = "\"cmi.core.score.raw\"";
							puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
							
							modoXogo = 3;
						} else {
							puntuacionTotal = 0;
							fun = "\"cmi.core.score.raw\", 0";
							win.eval("doLMSSetValue("+fun+")");
						}
					} else {
						if (!facerSiErroScorm) {
							fun = "\"cmi.core.score.raw\"";
							puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
							
							// intentos 999 and retardo 1 make the first frame take the
							// exhausted-attempts branch of state 1 when rematarIntentos is 1 and
							// maxIntentos is below 999, which ends on the next frame.
							intentos = 999;
							retardo = 1;
							modoXogo = 1;
						} else {
							puntuacionTotal = 0;
							fun = "\"cmi.core.score.raw\", 0";
							win.eval("doLMSSetValue("+fun+")");
						}
					}
					
				} else {
					// A lesson neither completed nor failed is marked incomplete with score 0.
					fun = "\"cmi.core.lesson_location\", \" \"";
					win.eval("doLMSSetValue("+fun+")");
					fun = "\"cmi.core.lesson_status\", \"incomplete\"";
					win.eval("doLMSSetValue("+fun+")");
										
					puntuacionTotal = 0;
					fun = "\"cmi.core.score.raw\", 0";
					win.eval("doLMSSetValue("+fun+")");
				}
				
			}
		}	
				
	    // Loads and lays out the first text; indiceTexto is still 0 here.
	    novoTexto();
	}


	

	 public void cargaParametros() {
			// The file is opened twice: first only to read the charset name on its first line,
			// then again with that charset to parse every line.
			String idioma="";
			try {
					
					try {
							InputStream config = ArdoraCompleta0.class.getResourceAsStream("parametros.cfg");
							BufferedReader entrada = new BufferedReader(new InputStreamReader(config));
							String cad = entrada.readLine();
							// The charset name starts at index 8 of the first line.
							idioma = cad.substring(8, cad.length()).toString().trim();
							}catch (IOException e) {
								System.out.print(e+"Erro Cargando Charset");
						}
					
					
					
				
					InputStream config = ArdoraCompleta0.class.getResourceAsStream("parametros.cfg");
					// An unsupported charset name throws UnsupportedEncodingException, an
					// IOException, which the outer catch handles and leaves every remaining field
					// at its default.
					BufferedReader entrada = new BufferedReader(new InputStreamReader(config,idioma));
					int startAt=26;
					String cad;
					
					
					
					// Each line is a key followed by its value at column 26; most values end one
					// character before the end of the line. Keys include their trailing space, so
					// a key only matches its own line.
					while ((cad = entrada.readLine()) != null) {
						cad.trim();

			        	startAt=0;
			        	
			        	//**************Autoavaliación*********
			        	if (cad.startsWith("AutoAvaliacion ")) {
			        		// A digit other than '0' or '1' at column 26 leaves the default.
			        		if (cad.charAt(26)=='0') haiAvaliacion = false;
			        		if (cad.charAt(26)=='1') haiAvaliacion = true;
			        	}
						//**************Autoavaliación*********	
				 		
			        	if (cad.startsWith("TempoMensa ")) {
			        		esperaMensaxe = Integer.parseInt(cad.substring(26, cad.length()-1));
			        	}
			        	startAt=0;
			        	
			        	if (cad.startsWith("Texto1B ")) {
				        	Texto1 = cad.substring(26, cad.length()-1);
						}


			        	if (cad.startsWith("Texto2B ")) {
				        	Texto2 = cad.substring(26, cad.length()-1);
						}
			        	
			        	if (cad.startsWith("Texto3B ")) {
				        	Texto3 = cad.substring(26, cad.length()-1);
						}
			        	
			        	// Answer list parsed from column 26 up to '}', each word ending in '#'.
			        	// The inner loop advances y together with m, so the outer y++ skips the
			        	// '#'. Example "ab#cd#}" gives Pal1[0]="ab" and Pal1[1]="cd". An empty
			        	// segment "##" leaves its slot at "~" but still uses up a slot index, and
			        	// the list holds at most 10 words.
			        	if (cad.startsWith("PanelFrases1 ")) {
			        		startAt=26;
			        		int finBuscaFrase='}';
			        		int finFrase='#';
			        		String palabrainterna="";
			        		int contador=0;//Indice das palabras guardadas
			        		for(int y=startAt;cad.charAt(y)!=finBuscaFrase;y++) {
			        			for (int m=y;cad.charAt(m)!=finFrase;m++) {
			        				palabrainterna+=cad.charAt(m);y++;
			        			}			        			
			        			palabrainterna.trim();
					        	if(palabrainterna!="") {
						        	Pal1[contador]=palabrainterna;palabrainterna="";
					        	}
			        			
			        			contador++;
			        		}

						}
			        	
			        	// Same parsing as PanelFrases1, filling Pal2.
			        	if (cad.startsWith("PanelFrases2 ")) {
			        		startAt=26;
			        		int finBuscaFrase='}';
			        		int finFrase='#';
			        		String palabrainterna="";
			        		int contador=0;//Indice das palabras guardadas
			        		for(int y=startAt;cad.charAt(y)!=finBuscaFrase;y++) {
			        			for (int m=y;cad.charAt(m)!=finFrase;m++) {
			        				palabrainterna+=cad.charAt(m);y++;
			        			}			        			
			        			palabrainterna.trim();
					        	if(palabrainterna!="") {
						        	Pal2[contador]=palabrainterna;palabrainterna="";
					        	}
			        			
			        			contador++;
			        		}

						}
			        	
			        	// Same parsing as PanelFrases1, filling Pal3.
			        	if (cad.startsWith("PanelFrases3 ")) {
			        		startAt=26;
			        		int finBuscaFrase='}';
			        		int finFrase='#';
			        		String palabrainterna="";
			        		int contador=0;//Indice das palabras guardadas
			        		for(int y=startAt;cad.charAt(y)!=finBuscaFrase;y++) {
			        			for (int m=y;cad.charAt(m)!=finFrase;m++) {
			        				palabrainterna+=cad.charAt(m);y++;
			        			}			        			
			        			palabrainterna.trim();
					        	if(palabrainterna!="") {
						        	Pal3[contador]=palabrainterna;palabrainterna="";
					        	}
			        			
			        			contador++;
			        		}

						}
			        	
			        	
			        	
			        	
			        	// '1' turns on immediate grading of each drop; see automatico.
			        	if (cad.startsWith("SimeSol ")) {
			        		if (cad.charAt(26)=='0') {
			        			automatico=false;
			        		}
			        		if (cad.charAt(26)=='1') {
			        			automatico=true;
			        		}
						}
			        	
			        	// Colour components are combined at the end of the method, so each one
			        	// must lie in 0..255 or the Color constructor rejects it.
			        	if (cad.startsWith("FondoR ")) {
			        		startAt=26;
				        	fondoR = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("FondoG ")) {
			        		startAt=26;
				        	fondoG = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("FondoB ")) {
			        		startAt=26;
				        	fondoB = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	
			        	if (cad.startsWith("SeleccionR ")) {
			        		startAt=26;
				        	seleccionR = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("SeleccionG ")) {
			        		startAt=26;
				        	seleccionG = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("SeleccionB ")) {
			        		startAt=26;
				        	seleccionB = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	
			        	if (cad.startsWith("BotonR ")) {
			        		startAt=26;
				        	botonR = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("BotonG ")) {
			        		startAt=26;
				        	botonG = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("BotonB ")) {
			        		startAt=26;
				        	botonB = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	
			        	if (cad.startsWith("FonteR ")) {
			        		startAt=26;
				        	fonteR = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("FonteG ")) {
			        		startAt=26;
				        	fonteG = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}
			        	if (cad.startsWith("FonteB ")) {
			        		startAt=26;
				        	fonteB = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	
						}

			        	
			        	if (cad.startsWith("NegritaAct ")) {
			        		startAt=26;
				        	if(cad.charAt(26) == '0') negrita = Font.PLAIN;
				        	if(cad.charAt(26) == '1') negrita = Font.BOLD;
						}
			        	// Font size from a single digit: '3' gives 3*2+10 = 16, so '0' to '9' map
			        	// to 10 to 28 points.
			        	if (cad.startsWith("tamaAct ")) 
			        		tamaFonteAct = Integer.parseInt(cad.substring(26,27))*2+10;
			        	if (cad.startsWith("tamaMensaxe ")) 
			        		tamaFonteMen = Integer.parseInt(cad.substring(26,27))*2+10;

			        	if (cad.startsWith("MensaxeFelicitacion ")) {
			        		startAt=26;
				        	Ecorrecto = cad.substring(startAt,cad.length()-1);
						}
			        	if (cad.startsWith("MensaxeTempo ")) {
			        		startAt=26;
				        	EtempoKO = cad.substring(startAt,cad.length()-1);
						}

			        	if (cad.startsWith("MensaxeIntentos ")) {
			        		startAt=26;
				        	EintentosMen = cad.substring(startAt,cad.length()-1);
						}
			        	
			        	if (cad.startsWith("MErro_1 ")){
				        	startAt=26;Merro1 = cad.substring(startAt,cad.length()-1);
			        		
						}
			        	if (cad.startsWith("CheckScorm ")) {
			        		startAt=26;
				        	ActScorm=false;
			        		if(cad.charAt(startAt)=='1') ActScorm=true;
						}
			        	// Inverted flag: '1' sets facerSiFeitaScorm to false.
			        	if (cad.startsWith("FacerSiFeita ")) {
			        		startAt=26;
				        	facerSiFeitaScorm=true;
			        		if(cad.charAt(startAt)=='1') facerSiFeitaScorm=false;
						}
			        	if (cad.startsWith("SumaPun ")) {
				        	sumaScorm = Double.parseDouble(cad.substring(26, cad.length()-1));
						}
			        	if (cad.startsWith("QuitaPun ")) {
				        	quitaScorm = Double.parseDouble(cad.substring(26, cad.length()-1));
						}
			        	if (cad.startsWith("FacerSiErro ")) {
			        		startAt=26;
				        	facerSiErroScorm=true;
			        		if(cad.charAt(startAt)=='1') facerSiErroScorm=false;
						}
			        	// '1' sets benPtosScorm false, so on success the score is replaced by
			        	// benPuntuaScorm instead of the accumulated total.
			        	if (cad.startsWith("SCORMBen_ptos ")) {
			        		startAt=26;
				        	benPtosScorm=true;
			        		if(cad.charAt(startAt)=='1') benPtosScorm=false;
						}
			        	if (cad.startsWith("SCORMB_puntuacion ")) {
				        	benPuntuaScorm = Double.parseDouble(cad.substring(26, cad.length()-1));
						}
			        	if (cad.startsWith("SCORMMal_ptos ")) {
			        		startAt=26;
				        	malPtosScorm=true;
			        		if(cad.charAt(startAt)=='1') malPtosScorm=false;
						}
			        	
			        	
			        	
			        	//-------------------
			        	if (cad.startsWith("URLFelicitacion ")) {
			        		startAt=26;
				        	urlFelicitacion = cad.substring(startAt,cad.length()-1);
				        	
						}
			        	if (cad.startsWith("URLTempo ")) {
			        		startAt=26;
				        	urlTempo = cad.substring(startAt,cad.length()-1);
				        	
						}
			        	
			        	if (cad.startsWith("URLErro ")) {
			        		startAt=26;
				        	urlErro = cad.substring(startAt,cad.length()-1);
				        	
						}
			        	if (cad.startsWith("URLIntentos ")) {
			        		startAt=26;
				        	urlIntentos = cad.substring(startAt,cad.length()-1);
				        	
						}
			        	//-------------------
			        	if (cad.startsWith("ComboFelicitacion ")) {
			        		startAt=26;
				        	destinoFelicitacion = 0;
				        	if (cad.charAt(startAt)=='1') destinoFelicitacion = 1;
				        	if (cad.charAt(startAt)=='2') destinoFelicitacion = 2;
						}
			        	if (cad.startsWith("ComboTempo ")) {
			        		startAt=26;
				        	destinoTempo = 0;
				        	if (cad.charAt(startAt)=='1') destinoTempo = 1;
				        	if (cad.charAt(startAt)=='2') destinoTempo = 2;
						}
			        	if (cad.startsWith("ComboErro ")) {
			        		startAt=26;
				        	destinoErro = 0;
				        	if (cad.charAt(startAt)=='1') destinoErro = 1;
				        	if (cad.charAt(startAt)=='2') destinoErro = 2;
						}
			        	if (cad.startsWith("ComboIntentos ")) {
			        		startAt=26;
				        	destinoIntentos = 0;
				        	if (cad.charAt(startAt)=='1') destinoIntentos = 1;
				        	if (cad.charAt(startAt)=='2') destinoIntentos = 2;
						}
			        	//-------------------
			        	if (cad.startsWith("Etempo ")) {
			        		startAt=26;
				        	Etempo = cad.substring(startAt,cad.length());
						}
			        	if (cad.startsWith("Resumo ")) {
			        		startAt=26;
				        	Eresumo = cad.substring(startAt,cad.length());
						}
			        	
			        	if (cad.startsWith("Eacertos ")) {
			        		startAt=26;
				        	Eacertos = cad.substring(startAt,cad.length()-1);
						}
			        	
			        	//---------
			        	if (cad.startsWith("PTeclado ")) {
			        		startAt=26;
			        		
			        		if (cad.charAt(startAt)=='1') teclado = true;
			        		if (cad.charAt(startAt)=='0') teclado = false;			        		
						}
			        	if (cad.startsWith("PanelIntentosRematar ")) {
			        		startAt=26;
			        		
			        		if (cad.charAt(startAt)=='1') rematarIntentos = 1;
			        		if (cad.charAt(startAt)=='0') rematarIntentos = 0;			        		
						}
			        	
			        	// One value seeds three fields: tempo (remaining seconds), tempoInicial
			        	// (the full scale of the clock and the value restored by state 4) and
			        	// tempoXogo (the base the countdown subtracts from).
			        	if (cad.startsWith("TempoInicial ")) {
			        		startAt=26;
				        	tempo = Integer.parseInt(cad.substring(startAt,cad.length()-1));
				        	tempoInicial = tempo;
				        	tempoXogo = tempo;
						}

			        	if (cad.startsWith("TempoBonificacion ")) {
			        		startAt=26;
				        	bonificacion = Integer.parseInt(cad.substring(startAt,cad.length()-1));
						}

			        	if (cad.startsWith("PanelIntentos ")) {
			        		startAt=26;
				        	if (cad.charAt(startAt)=='1') modoIntentos = 1;
			        		if (cad.charAt(startAt)=='0') modoIntentos = 0;
						}
			        	
			        	if (cad.startsWith("PanelResumo ")) {
			        		startAt=26;		
			        		if (cad.charAt(startAt)=='1') porResumo = true;
			        		if (cad.charAt(startAt)=='0') porResumo = false;
						}
			        	
			        	if (cad.startsWith("Eintentos ")) {
			        		startAt=26;
				        	Eintentos = cad.substring(startAt,cad.length()-1);
						}

			        	if (cad.startsWith("PanelOpcionTempo ")) {
			        		startAt=26;
				        	if (cad.charAt(startAt)=='0') modoTempo = 0;
			        		if (cad.charAt(startAt)=='1') modoTempo = 1;
			        		if (cad.charAt(startAt)=='2') modoTempo = 2;
						}
			        	
			        	if (cad.startsWith("Completa1Metodo ")) {
			        		startAt=26;
				        	if (cad.charAt(startAt)=='0') ModoSolucion = 0;
			        		if (cad.charAt(startAt)=='1') ModoSolucion = 1;
						}
			        	
			        	if (cad.startsWith("PanelTempo ")) {
			        		startAt=26;
			        		if (cad.charAt(startAt)=='1') controloTempo = true;
			        		if (cad.charAt(startAt)=='0') controloTempo = false;			        		
						}
			        	
			        	
			        	
			        	if (cad.startsWith("maxIntentos ")) {
			        		startAt=26;
				        	maxIntentos = Integer.parseInt(cad.substring(startAt,cad.length()-1));
						}
			        	
			        	// Screen size overrides the static defaults; marxeD is derived from it
			        	// after this method returns.
			        	if (cad.startsWith("PantaX ")) {
			        		startAt=26;
				        	anchoPantalla = Integer.parseInt(cad.substring(startAt,cad.length()-1));
			        	
						}
			        	
			        	if (cad.startsWith("PantaY ")) {
			        		startAt=26;
				        	altoPantalla = Integer.parseInt(cad.substring(startAt,cad.length()-1));			        	
						}

			        	if (cad.startsWith("limpaFelAudio ")) {
							startAt=26;
							felicitacionAudio = cad.substring(startAt,cad.length()-1).trim();
						}
			        	if (cad.startsWith("limpaTemAudio ")) {
							startAt=26;
							tempoAudio = cad.substring(startAt,cad.length()-1).trim();
						}
			        	if (cad.startsWith("limpaIntAudio ")) {
							startAt=26;
							intentosAudio = cad.substring(startAt,cad.length()-1).trim();
						}
			        	if (cad.startsWith("limpaErrAudio ")) {
							startAt=26;
							erroAudio = cad.substring(startAt,cad.length()-1).trim();
						}
			        	if (cad.startsWith("TempoMensa ")) {
			        		startAt=26;
			        		esperaMensaxe = Integer.parseInt(cad.substring(startAt,cad.length()-1));
			        	}
			        	// '1' asks for a start overlay, which is used only when the timer is on.
			        	if (cad.startsWith("EComenzar ")) {
							startAt=26;
							if(cad.charAt(startAt) == '1')
								botonComenzar = 1;
							if(cad.charAt(startAt) == '0') {
								botonComenzar = 0;
							}
						}
			        	if (cad.startsWith("EtiquetaComenzar ")) {
							startAt=26;
							etiquetaComenzar = cad.substring(startAt,cad.length()-1);
						}
			        }//Fin do while de lectura de parametros


			}catch(IOException e){
				System.out.print(e+"Erro en carga de parmetros");
			}
			// Colours are built after the loop, so a missing key leaves that component at 0.
			colorFondo = new Color(fondoR,fondoG,fondoB);
			colorSeleccion = new Color(seleccionR,seleccionG,seleccionB);
			colorBoton = new Color(botonR,botonG,botonB);
			colorFonte = new Color(fonteR,fonteG,fonteB);
			
			// Without a timer, or with a timer but no start button, play begins at once; with
			// both, the overlay shows and modoXogo stays 500 until the first click.
			if(controloTempo) {
				if(botonComenzar == 0) {
					ponInicio = 1;
					modoXogo = 0;
				} else {
					ponInicio = 0;
				}
			}else {
				ponInicio = 1;
				modoXogo = 0;
			}
		}
	    
	 
	 /**
	  * Loads the text selected by indiceTexto, tokenizes it, lays it out and builds its buttons,
	  * or starts the success ending once every text is done.
	  */
	 public void novoTexto(){
			Image imx = createImage(anchoPantalla, altoPantalla);	//Imaxe virtual

			anchoPalabra = 0;
			Graphics g = imx.getGraphics();		//Graphics para calcular os "stringWidth"
			
			g.setFont(fonteActividade);
			
			// Each text resets the token arrays before tokenizing so no token from the previous
			// text survives.
			if (indiceTexto == 0) {	
				for (int i = 0; i < 200; i++) {
					palabras[i] = "*wW*";
					exercicio[i] = "~";
					posXPal[i] = -1;
					posYPal[i] = -1;
					editable[i] = false;
					numExercicio[i] = -1;
				}

				textoPlano = Texto1.trim();
				cargaPalabras();
			}
			
			
			// The checks are plain ifs, not else-ifs, so an empty Texto2 moves the index to 2 and
			// the same call then loads Texto3; if both are empty the index reaches 3 and the
			// activity finishes. Texto1 is loaded even when empty.
			if (indiceTexto == 1) {
				if (Texto2.trim().length() == 0) {indiceTexto = 2;}
				else{	
					for (int i = 0; i < 200; i++) {
						palabras[i] = "*wW*";
						exercicio[i] = "~";
						posXPal[i] = -1;
						posYPal[i] = -1;
						editable[i] = false;
						numExercicio[i] = -1;
					}

					textoPlano = Texto2.trim();
					cargaPalabras();
				}
			}

			if (indiceTexto == 2) {
				if (Texto3.trim().length() == 0) {indiceTexto = 3;}	
				else{	
					for (int i = 0; i < 200; i++) {
						palabras[i] = "*wW*";
						exercicio[i] = "~";
						posXPal[i] = -1;
						posYPal[i] = -1;
						editable[i] = false;
						numExercicio[i] = -1;
					}

					textoPlano = Texto3.trim();
					cargaPalabras();
				}
			}
			
			// Index 3 means all texts are solved: a final sumaScorm bonus is added and the success
			// message timer starts.
			if (indiceTexto == 3) {
				//Escribe os datos na avaliacin no SCORM
				puntuacionTotal = puntuacionTotal + sumaScorm;
				
				retardo = esperaMensaxe;
				modoXogo=2;	
			} else {
				// Layout must come first because iniciaPosBotons places the tray below
				// ultimaLinea.
				calculaPosicions();
				iniciaPosBotons();
			}
			
			
		}
	
	
	/**
	 * Rebuilds textoPlano from the current palabras by walking the old separators: each space or
	 * '~' emits the next token with that separator, and a trailing word emits the last token. It
	 * then clears the first 100 slots to "~" at position 0 and lays out again.
	 */
	public void reorganiza() {
		int contador=0;
		String palabra="";
		textoPlano.trim();
		String texto="";
			for (int y=0;y<textoPlano.length();y++) { 
	    		if (textoPlano.charAt(y)==' ' || textoPlano.charAt(y)=='~') {
	    			if (textoPlano.charAt(y)==' ') texto+=palabras[contador]+" ";
		    		if (textoPlano.charAt(y)=='~') texto+=palabras[contador]+"~";
		    		contador++;
		    	}
	    		else palabra+=textoPlano.charAt(y);
			}
		if(palabra.length()>0){texto+=palabras[contador];palabra="";contador++;}
		textoPlano = texto.trim();

	    for(int r = 0; r < 100; r++) {
	    	palabras[r] = "~";
	    	posXPal[r] = 0;
	    	posYPal[r] = 0;
	    }

		
		calculaPosicions();
	}
	
	
	/**
	 * Spreads the free space of line linha among its token gaps one pixel at a time. Each pass
	 * shifts tokens salto..fin-1 right by 1, so the last token moves 1 px per pass until its right
	 * edge reaches marxeD-10, while salto cycles from posicion+1 to fin-1. Example: tokens at 0,
	 * 50, 100, a last width of 40 and a limit of 145 give 5 passes, leaving tokens at 0, 53, 105.
	 * A single-token line is left as is.
	 */
	public void xustifica(int linha){
		int posicion=0,fin=0,salto;
		int anchoActual;
		Image imx = createImage(anchoPantalla, altoPantalla);	//Imaxe virtual
		Graphics g = imx.getGraphics();		//Graphics para calcular os "stringWidth"	
		g.setFont(fonteActividade);
		while (posYPal[posicion]<linha) {posicion++;}fin=posicion;
		
		// Unused slots keep posYPal -1, so this scan stops after the last used token.
		while(posYPal[fin]==linha) {fin++;}
		if(!(editable[fin-1]))anchoActual=g.getFontMetrics().stringWidth(palabras[fin-1]);
		else anchoActual=anchoPalabra;
		salto=posicion+1;
		while ( fin-posicion>1 && posXPal[fin-1]+anchoActual<marxeD-10) {
			for(int mover=salto;mover<fin;mover++) {
				posXPal[mover]++;
			}
			salto++;
			if(salto==fin)salto=posicion+1;
		}
	}
	
	/**
	 * Tokenizer: a space ends a word; '~' stores the current word followed by a "~" line-break
	 * token; a pair of '$' encloses a gap, spaces included, stored as an editable token. Example
	 * "El $can$ ladra" gives "El", "can" (editable), "", "ladra", because the space after the
	 * closing '$' stores an empty token.
	 */
	public void cargaPalabras(){
		Image imx = createImage(anchoPantalla, altoPantalla);	//Imaxe virtual
		String palabra="";
		anchoPalabra=0;
		Graphics g = imx.getGraphics();		//Graphics para calcular os "stringWidth"	
		g.setFont(fonteActividade);
		int contador=0;//Indice das palabras guardadas
		boolean negro=false;//Dentro dun oco marcado con '$'
		for (int y=0;y<textoPlano.length();y++) { 
    		if (textoPlano.charAt(y)==' ' || textoPlano.charAt(y)=='~' || textoPlano.charAt(y)=='$') {
    			if (textoPlano.charAt(y)=='$') {
    				if (negro==false) {
            			negro=true;
            		}else{
            			negro=false;palabras[contador]=palabra;editable[contador]=true;
            			
            			// anchoPalabra ends up as the widest gap plus the width of two spaces, so
            			// every gap and button has room for the longest answer.
            			if(anchoPalabra<g.getFontMetrics().stringWidth(palabras[contador])+g.getFontMetrics().stringWidth("  ")) 
            				anchoPalabra=g.getFontMetrics().stringWidth(palabras[contador])+g.getFontMetrics().stringWidth("  ");
	            		palabra="";contador++;
	            	}
    			}else
    			if (textoPlano.charAt(y)=='~') {
        			palabras[contador]=palabra;palabra="";contador++;palabras[contador]="~";
        			contador++;
        		}else	
    			if (negro==false) {
        			palabras[contador]=palabra;palabra="";contador++;
        		}else
        			palabra+=textoPlano.charAt(y);
        		
    		}
			else {palabra+=textoPlano.charAt(y);}
		}
		// Flushes the final word; a trailing separator adds nothing here.
		if(palabra.length()>0){palabras[contador]=palabra;palabra="";contador++;}
	}
	/**
	 * Assigns each used token a line number (from 1) and an x. Plain words advance by their width
	 * plus a space, gaps by anchoPalabra plus a space. A token that would cross marxeD-10 starts a
	 * new line and the line it leaves is justified; a "~" token also starts a new line but leaves
	 * the previous one unjustified, and the last line is never justified.
	 */
	public void calculaPosicions(){
		Image imx = createImage(anchoPantalla, altoPantalla);	//Imaxe virtual
		int limiteX=0,PosY=1;
		Graphics g = imx.getGraphics();		//Graphics para calcular os "stringWidth"
		g.setFont(fonteActividade);

		posXPal[0]=0;
		posYPal[0]=1;
		
		for (int w=0;w<200;w++) {
			if(!palabras[w].equalsIgnoreCase("*wW*")){
				posXPal[w]=limiteX;posYPal[w]=PosY;totalPalabras++;
				// The break token itself is placed at x 0 of the new line, so xustifica counts it
				// as part of that line.
				if(palabras[w].equals("~")) {PosY++;limiteX=0;posXPal[w]=limiteX;posYPal[w]=PosY;}
				else{
					if (!(editable[w])){
						if(limiteX+g.getFontMetrics().stringWidth(palabras[w])+g.getFontMetrics().stringWidth(" ")>(marxeD-10)) {
							limiteX=0;PosY++;posXPal[w]=limiteX;posYPal[w]=PosY;
							limiteX+=g.getFontMetrics().stringWidth(palabras[w])+g.getFontMetrics().stringWidth(" ");
							xustifica(PosY-1) ;
						}
						else {limiteX+=g.getFontMetrics().stringWidth(palabras[w])+g.getFontMetrics().stringWidth(" ");}
						
					}
					else{if (limiteX+anchoPalabra>(marxeD-10)) {
							limiteX=0;PosY++;posXPal[w]=limiteX;posYPal[w]=PosY;limiteX+=anchoPalabra+g.getFontMetrics().stringWidth(" ");
					        xustifica(PosY-1) ;
						}else {limiteX+=anchoPalabra+g.getFontMetrics().stringWidth(" ");}}
				}	
			}

		}
		// Converts the last line number into a pixel baseline: with tamaFonteAct 16 each line is
		// 16+8 = 24 px, so 3 lines give 72.
		ultimaLinea=PosY*(tamaFonteAct+tamaFonteAct/2);
	}
	
	/**
	 * Places the current text's buttons in rows starting tamaFonteAct below the last baseline,
	 * stepping anchoPalabra+tamaFonteAct and wrapping at marxeD-10, then shuffles their labels.
	 * Positions come from Pal slot indexes and labels from indexes 0..n-1, so answer words must
	 * fill slots 0..n-1 without holes. The shuffle is repeated on each of the 10 outer passes, and
	 * only the last order remains.
	 */
	public void iniciaPosBotons(){
		int contador=0;
		int x=0,y=ultimaLinea+tamaFonteAct;
		for(int botons=0;botons<10;botons++) {
			if (indiceTexto==0) {
					if(!Pal1[botons].equals("~")){
					posicionBotons[0][botons]=x;
					posicionBotons[1][botons]=y;
					if(x+anchoPalabra+tamaFonteAct>(marxeD-10)) {
						x=0;
						y=y+tamaFonteAct+tamaFonteAct/2;
						posicionBotons[0][botons]=x;
						posicionBotons[1][botons]=y;						
						x=x+anchoPalabra+tamaFonteAct;
					}else {x=x+anchoPalabra+tamaFonteAct;}
					contador++;
					}	
					numPalabras=contador;
					for(int inicia=0;inicia<contador;inicia++) {xogoBotons[inicia]="x0o";}
					for(int inicia=0;inicia<contador;inicia++) {
						// Random start index in 0..contador-2 (contador 4 gives 0..2, contador 1
						// gives 0), then a forward probe with wrap-around to the first slot still
						// holding the placeholder.
						int opcion =(int)(Math.random()*(contador-1));
						while(!xogoBotons[opcion].equals("x0o") ) {
							opcion++;if(opcion==contador){opcion=0;}}
						xogoBotons[opcion]=Pal1[inicia];}
					}
			if (indiceTexto==1) {
				if(!Pal2[botons].equals("~")){
				posicionBotons[0][botons]=x;
				posicionBotons[1][botons]=y;
				if(x+anchoPalabra+tamaFonteAct>(marxeD-10)) {
					x=0;
					y=y+tamaFonteAct+tamaFonteAct/2;	
					posicionBotons[0][botons]=x;
					posicionBotons[1][botons]=y;						
					x=x+anchoPalabra+tamaFonteAct;
				}else {x=x+anchoPalabra+tamaFonteAct;}
				contador++;
				}	
				numPalabras=contador;
				for(int inicia=0;inicia<contador;inicia++) {xogoBotons[inicia]="x0o";}
				for(int inicia=0;inicia<contador;inicia++) {
					int opcion =(int)(Math.random()*(contador-1));
					while(!xogoBotons[opcion].equals("x0o") ) {
						opcion++;if(opcion==contador){opcion=0;}}
					xogoBotons[opcion]=Pal2[inicia];}
				}
			if (indiceTexto==2) {
				if(!Pal3[botons].equals("~")){
				posicionBotons[0][botons]=x;
				posicionBotons[1][botons]=y;
				if(x+anchoPalabra+tamaFonteAct>(marxeD-10)) {
					x=0;
					y=y+tamaFonteAct+tamaFonteAct/2;	
					posicionBotons[0][botons]=x;
					posicionBotons[1][botons]=y;						
					x=x+anchoPalabra+tamaFonteAct;
				}else {x=x+anchoPalabra+tamaFonteAct;}

				contador++;
				}	
				numPalabras=contador;
				for(int inicia=0;inicia<contador;inicia++) {xogoBotons[inicia]="x0o";}
					for(int inicia=0;inicia<contador;inicia++) {
						int opcion =(int)(Math.random()*(contador-1));
						while(!xogoBotons[opcion].equals("x0o") ) {
							opcion++;if(opcion==contador){opcion=0;}}
						xogoBotons[opcion]=Pal3[inicia];}
				}
		}
			
	}
	/**
	 * Draws the text, the gap boxes, the tray buttons, the separator line and, in manual mode, the
	 * check button, and advances the return slide of a rejected button.
	 */
	public void pintaTaboleiro(Graphics g){
		
		for (int w=0;w<200;w++) {
			// Unused "*wW*" slots also pass this test, but their -1 positions put them above the
			// top edge.
			if (palabras[w]!="~") {
				if(!(editable[w])){
					g.setColor(colorFonte);
					g.setFont(fonteActividade);
					g.drawString(palabras[w], posXPal[w], posYPal[w]*(tamaFonteAct+tamaFonteAct/2));
				} else {
					g.setColor(colorSeleccion);
					g.fillRect(posXPal[w],posYPal[w]*(tamaFonteAct+tamaFonteAct/2)-tamaFonteAct,anchoPalabra,tamaFonteAct-2);
					g.setColor(colorBoton);
					g.drawRect(posXPal[w],posYPal[w]*(tamaFonteAct+tamaFonteAct/2)-tamaFonteAct,anchoPalabra,tamaFonteAct-2);
					g.setFont(fonteActividade2);
					g.setColor(colorFonte);
				}
			}
		}
		
		
		for (int w=0;w<10;w++) {
			
			
			if (indiceTexto==0 && !Pal1[w].equals("~") && posicionBotons[0][w]>-1){
				g.setColor(colorBoton);
				g.fillRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setColor(colorSeleccion);	
				g.drawRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setFont(fonteActividade2);
				g.setColor(colorFonte);
				g.drawString(xogoBotons[w], posicionBotons[0][w]+tamaFonteAct/4, (posicionBotons[1][w])+tamaFonteAct-tamaFonteAct/4);
			}
			if (indiceTexto==1 && !Pal2[w].equals("~") && posicionBotons[0][w]>-1){
				g.setColor(colorBoton);
				g.fillRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setColor(colorSeleccion);	
				g.drawRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setFont(fonteActividade2);
				g.setColor(colorFonte);
				g.drawString(xogoBotons[w], posicionBotons[0][w]+tamaFonteAct/4, (posicionBotons[1][w])+tamaFonteAct-tamaFonteAct/4);
			}
			if (indiceTexto==2 && !Pal3[w].equals("~") && posicionBotons[0][w]>-1){
				g.setColor(colorBoton);
				g.fillRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setColor(colorSeleccion);	
				g.drawRect(posicionBotons[0][w],posicionBotons[1][w],anchoPalabra,tamaFonteAct-2);
				g.setFont(fonteActividade2);
				g.setColor(colorFonte);
				g.drawString(xogoBotons[w], posicionBotons[0][w]+tamaFonteAct/4, (posicionBotons[1][w])+tamaFonteAct-tamaFonteAct/4);
			}

		}
		
		// Each frame drops the rejected button by tamaFonteAct until it is below
		// ultimaLinea+tamaFonteAct, then releases it; with a 100 ms delay a 3-line drop takes a
		// few frames.
		if(devolveInicio) {
			if (posicionBotons[1][escollido]<ultimaLinea+tamaFonteAct){
				posicionBotons[1][escollido]=posicionBotons[1][escollido]+tamaFonteAct;}
			else{
				devolveInicio=false;
				escollido=-1;}
			
		}
		g.setColor(colorFonte);
		g.setFont(fonteActividade);
		// pulsaRato uses this same y to tell a drop into the tray from a drop over the text.
		g.drawLine(0, ultimaLinea+tamaFonteAct-2, marxeD-10,ultimaLinea+tamaFonteAct-2 );
		// fondoBoton comes from profundidade, which pintaTempo and pintaIntentos set after this
		// call, so the button uses the side-panel height of the previous frame.
		if(!automatico)
		pintaBoton(g);
	}
	
	public void stop() {
	    // Clearing animator makes the run loop exit at its next check.
	    animator = null;
	 }
	public void start() {
		animator = new Thread(this,"Ardora");
		animator.start();
	}
	
	/**
	 * Fixed-rate loop: tm advances by delay each pass and the sleep covers only the time left,
	 * sleeping 0 when behind. It ends when animator no longer refers to this thread (stop or an
	 * ending state) or on interrupt.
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
			} // end catch
			frame++;
		} // end while
	}// end run
		
	
	/**
	 * Double buffering: each frame is cleared with colorFondo and drawn off-screen, then copied in
	 * one drawImage to avoid flicker.
	 */
	public void update(Graphics g) {//Funcin que pinta
		offGraphics = offImage.getGraphics();//Primeiro obtn o Graphics da imaxe creada
		offGraphics.setColor(colorFondo);//Seguidamente establece a cor en que se limpara a tea
	    offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);//limpar tea
		paintFrame(offGraphics);//A funcion paintfram debuxa na tea invisible
		g.drawImage(offImage, 0, 0, null);//mapearia "offImage" nas coordenadas 0, 0 no Graphics 
	}
	public void paint(Graphics g) {
		update(g);
	} // end paint
	

	 /**
	  * Draws a centred framed message. A text narrower than anchoPantalla-50 gets a single-line
	  * box; a longer one is word-wrapped at anchoPantalla-70 in lines tamaFonteMen+10 apart,
	  * starting at altoPantalla/2-50.
	  */
	 public void pintaMensaxe(Graphics g,String cab1, Color cor){		
		 g.setFont(new Font(nomeFonte,Font.PLAIN,tamaFonteMen));
		 
		 	String mensaxeA="";	
			int width=1000;//Bordes NO LIMITE EXCESO, VALOR CALCULADO MUI GORDO PARA COXELO FCILMENTE
			int ankw=0;
			int anch=32;//Padr espo
			int startAtx=0;
			int Y=altoPantalla/2-50;
			String palabra3="";
			
		 	
		 
		 
		 if (g.getFontMetrics().stringWidth(cab1)<anchoPantalla-50) {
			 	g.setColor(cor);
				// X centres the text, and the outer box adds 10 px padding on each side.
				int X=anchoPantalla/2-g.getFontMetrics().stringWidth(cab1)/2-10;
				g.fillRect(X,altoPantalla/2-50,g.getFontMetrics().stringWidth(cab1)+20,tamaFonteMen+20);
				g.setColor(colorFonte);
				g.drawRect(X,altoPantalla/2-50,g.getFontMetrics().stringWidth(cab1)+20,tamaFonteMen+20);
				g.setColor(colorFondo);
				g.fillRect(5+X,5+altoPantalla/2-50,g.getFontMetrics().stringWidth(cab1)+10,tamaFonteMen+10);
				g.setColor(colorFonte);
				g.drawRect(5+X,5+altoPantalla/2-50,g.getFontMetrics().stringWidth(cab1)+10,tamaFonteMen+10);
				g.drawString(cab1, 13+X, 5+altoPantalla/2-50+tamaFonteMen+5);
				
		 	
		 }else {
			 	// Words are split on anch, 32 being the space character code, and each line starts
			 	// with a leading space.
			 	g.setColor(colorFonte);
				
				 // Measuring pass: on the first overflow, width becomes the centred left edge and
				 // ankw the line width plus 20; mensaxeA is left as that first full line, so both
				 // values come from it.
				 for (startAtx=0;startAtx<cab1.length();startAtx++) {//Busca a maior palabra para saber a anchura do cadro por arriba e por debaixo
					
					palabra3="";
					for(;startAtx<cab1.length()&&cab1.charAt(startAtx)!=anch;startAtx++) {if(cab1.charAt(startAtx)!=anch)palabra3+=cab1.charAt(startAtx);	}//Busca a rabiza sen espazos	
					if(g.getFontMetrics().stringWidth(mensaxeA)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra3) <=anchoPantalla-70) {mensaxeA+=" "+palabra3;palabra3="";}
					else {
						Y+=tamaFonteMen+10;
						if(anchoPantalla/2-g.getFontMetrics().stringWidth(mensaxeA)/2-10<width)width=anchoPantalla/2-g.getFontMetrics().stringWidth(mensaxeA)/2-10;							
						if (g.getFontMetrics().stringWidth(mensaxeA)+20>ankw) ankw=g.getFontMetrics().stringWidth(mensaxeA)+20;
					}
				}
				 mensaxeA="";Y=altoPantalla/2-50;
				 					 
				 // Drawing pass: each overflow draws the line built so far at width+10 and starts
				 // the next line with the word that did not fit.
				 for (startAtx=0;startAtx<cab1.length();startAtx++) {
						g.setColor(colorFonte);
						palabra3="";
						for(;startAtx<cab1.length()&&cab1.charAt(startAtx)!=anch;startAtx++) {//Busca a rabiza sen espazos	
							palabra3+=cab1.charAt(startAtx);								
						}
						if(g.getFontMetrics().stringWidth(mensaxeA)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra3) <=anchoPantalla-70) {mensaxeA+=" "+palabra3;palabra3="";}
						else{
							Y+=tamaFonteMen+10;
							g.setColor(colorFondo);
							g.setColor(colorFonte);
							g.drawString(mensaxeA,width+10, Y);mensaxeA=palabra3;palabra3="";}		
					 	}
				 Y+=tamaFonteMen+10;
				 g.drawString(mensaxeA,width+10, Y);Y+=10;
				 g.setColor(colorFondo);
				 // The background box is painted over the text just drawn, so the text is measured
				 // and drawn again on top of it.
				 g.fillRect(width, altoPantalla/2-50, ankw, Y-(altoPantalla/2-50));//Pinta un cadradn tan ancho e largo como o tamao do texto
				 
				 //Volve a calcular e escribir o texto por riba do cadro
				 mensaxeA="";
				 width=1000;ankw=0;Y=altoPantalla/2-50;
				 g.setColor(colorFonte);
				 
				 for (startAtx=0;startAtx<cab1.length();startAtx++) {
					
					palabra3="";
					for(;startAtx<cab1.length()&&cab1.charAt(startAtx)!=anch;startAtx++) {if(cab1.charAt(startAtx)!=anch)palabra3+=cab1.charAt(startAtx);	}//Busca a rabiza sen espazos	
					if(g.getFontMetrics().stringWidth(mensaxeA)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra3) <=anchoPantalla-70) {mensaxeA+=" "+palabra3;palabra3="";}
					else {
						Y+=tamaFonteMen+10;
						if(anchoPantalla/2-g.getFontMetrics().stringWidth(mensaxeA)/2-10<width)width=anchoPantalla/2-g.getFontMetrics().stringWidth(mensaxeA)/2-10;							
						if (g.getFontMetrics().stringWidth(mensaxeA)+20>ankw) ankw=g.getFontMetrics().stringWidth(mensaxeA)+20;
					}
				}
				 mensaxeA="";Y=altoPantalla/2-50;
				 					 
				 for (startAtx=0;startAtx<cab1.length();startAtx++) {
						g.setColor(colorFonte);
						palabra3="";
						for(;startAtx<cab1.length()&&cab1.charAt(startAtx)!=anch;startAtx++) {//Busca a rabiza sen espazos	
							palabra3+=cab1.charAt(startAtx);								
						}
						if(g.getFontMetrics().stringWidth(mensaxeA)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra3) <=anchoPantalla-70) {mensaxeA+=" "+palabra3;palabra3="";}
						else{
							Y+=tamaFonteMen+10;
							g.setColor(colorFondo);
							g.setColor(colorFonte);
							g.drawString(mensaxeA,width+10, Y);mensaxeA=palabra3;palabra3="";}		
					 	}
				 Y+=tamaFonteMen+10;
				 g.drawString(mensaxeA,width+10, Y);Y+=10;
				 mensaxeA="";
				 
					// Grey strips offset by 2 px form a shadow, then a 5 px frame in cor and two
					// outlines finish the box.
					g.setColor(java.awt.Color.LIGHT_GRAY);
					g.fillRect(width+2, Y-5+2, ankw, 5);
					g.fillRect(width+ankw-5+2, altoPantalla/2-50+2, 5, Y-(altoPantalla/2-50));					
					 
					g.setColor(cor);
					g.fillRect(width, altoPantalla/2-50, ankw, 5);
					g.fillRect(width, altoPantalla/2-50, 5, Y-(altoPantalla/2-50));
					g.fillRect(width, Y-5, ankw, 5);
					g.fillRect(width+ankw-5, altoPantalla/2-50, 5, Y-(altoPantalla/2-50));
				 	g.setColor(colorFonte);
				 	g.drawRect(width, altoPantalla/2-50, ankw, Y-(altoPantalla/2-50));
				 	g.drawRect(width+5, 5+(altoPantalla/2-50), ankw-10, (Y-(altoPantalla/2-50))-10);
	 
	 }

		
	}
	/**
	 * An empty name plays nothing; the file is resolved against the applet's code base.
	 */
	public void lanzaSon(String son){
		if (son.length()>0){
			AudioClip audio;
			audio = getAudioClip(getCodeBase(), son);//Carga o audio
			audio.play();//lanza o audio
		}
		
	}
	
	/**
	 * An empty target does nothing. A target starting with "jsA" or "jsR" (any case) calls
	 * avanza() or recarga() in the page; anything else is opened as a URL.
	 */
	public void lanzaURL(String cab1, int destino){
		URL cargaURL=null;
		AppletContext lanza=getAppletContext();
		
		if (cab1.length()>0) {
			if (cab1.substring(0,3).equalsIgnoreCase("jsA") || cab1.substring(0,3).equalsIgnoreCase("jsR")){
			  	JSObject win = JSObject.getWindow(this);
			  	JSObject doc = (JSObject) win.getMember("document");
			  	JSObject loc = (JSObject) doc.getMember("location"); 
			  	
			  	if (cab1.substring(0,3).equalsIgnoreCase("jsA")) win.eval("avanza()");
			  	if (cab1.substring(0,3).equalsIgnoreCase("jsR")) win.eval("recarga()");
				}
				
					
			else{
			try{
				if(!cab1.startsWith("http://") && !cab1.startsWith("https://"))
					cargaURL = new URL(getCodeBase() + cab1);//Con Base
				else
					cargaURL = new URL(cab1);//SIN Base
			}catch (MalformedURLException e){
				showStatus("URL error: "+cab1);
			}
			
			if (cargaURL!=null){
				// A destino outside 0..2 opens nothing.
				if (destino==0) lanza.showDocument(cargaURL,"_blank");
				if (destino==1) lanza.showDocument(cargaURL,"_self");
				if (destino==2) lanza.showDocument(cargaURL,"_parent");
			}
		}
		}
		
	}
	/**
	 * Expects tempoInicio to hold elapsed milliseconds already (set just before the call), so
	 * /1000 prints seconds with a decimal part.
	 */
	public void pintaResumen(Graphics g){
		 
		 g.setColor(colorFondo);
		 g.fillRect(0, 0, anchoPantalla, altoPantalla);
		 Font miFont = new Font(nomeFonte,Font.PLAIN,24);
		 Font miFont2 = new Font(nomeFonte,Font.PLAIN,16);
		 g.setColor(colorFonte);
		 g.setFont(miFont);
		 g.setColor(colorSeleccion);
		 g.drawString(Eresumo, 20, 30);
		 g.setFont(miFont2);
		 g.setColor(colorFonte);
		 g.drawString(Eintentos + ": " + String.valueOf(intentos),20,50);
		 g.drawString(Etempo + " " + String.valueOf(tempoInicio/1000) + " seg.",20,70);
		 
	}

	/**
	 * Draws one frame and advances the state machine; the countdowns and endings are driven by
	 * this per-frame call.
	 */
	public void paintFrame(Graphics g) {//Pintara todo o gutlles ;)		 
		pintaTaboleiro(g);

		
		
		
		if(ponInicio == 0) {
			// Alpha 175 and 235 let the board show faintly through the start overlay.
			g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
			g.fill3DRect(0, 0, anchoPantalla, altoPantalla, true);
			g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
			g.fill3DRect(10, 10, anchoPantalla - 20, altoPantalla - 20, true);
			g.setColor(colorFonte);
			Font f = new Font("Arial",Font.PLAIN,tamaFonteAct + 2);
			g.setFont(f);
			g.drawString(etiquetaComenzar, anchoPantalla/2 - g.getFontMetrics().stringWidth(etiquetaComenzar)/2, altoPantalla/2);
		}
		
		
		//***************************SCORM*******************************
		if (ActScorm) {
			JSObject win = JSObject.getWindow(this);
			
			// Sent every frame while ActScorm is on; each ending turns ActScorm off after its
			// final report so these calls stop.
			if (puntuacionTotal > -1) {
				fun="\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal)+"";
				win.eval("doLMSSetValue("+fun+")");
			}
		}
		
		// actualizaInformacion runs only on a state change because it records the state it
		// reports.
		if (modoXogo != modoXogoAntiguo) actualizaInformacion();							//Se cambiou o estado do xogo facemos que se actualice a informacin
		//***************************SCORM*******************************	
		
		
		if (modoXogo==0) {		
			
			if(controloTempo) {
				// The clock shows the tempo from the previous frame, and the value is recomputed
				// just after.
				pintaTempo(offGraphics);
				int dameSegundos = dameSegundos();
				// Wrap past midnight: started at 23:59:50 (86390) and now 00:00:10 (10), 10 is
				// below 86390-43200, so 86400 is added, giving 86410 and 20 s elapsed.
				if (dameSegundos < horaInicio - 43200) dameSegundos += 86400;
				// Remaining time is the base minus elapsed seconds; a success bonus raises
				// horaInicio, which shrinks elapsed.
				tempo = tempoXogo - (dameSegundos - horaInicio);
				if (tempo <= 0) {
					if (modoTempo == 0){		//Lanza url con 0 tempo
						retardo = esperaMensaxe;
						modoXogo=3;
					}
					if (modoTempo == 1){		//Volve a valor inicial e mete unha animacin de que se remata
						retardo = esperaMensaxe;
						modoXogo=4;
					}
					if (modoTempo == 2){		//Remata amosando a solucin
						// State 5 doubles retardo: the first half shows the message, the second
						// half the solution.
						retardo = esperaMensaxe * 2;
						modoXogo=5;
					}
				}
			}
			
			pintaIntentos(g);
			
		}
		else {
			 
			
			if (modoXogo==1){				
				if (rematarIntentos == 1) {
					// Ends only when intentos exceeds maxIntentos, so a limit of 3 ends on the 4th
					// error.
					if (intentos>maxIntentos){
						//***************************SCORM*******************************
						if (ActScorm) {
							JSObject win = JSObject.getWindow(this);
							
							if (!malPtosScorm) {
								puntuacionTotal = 0;
							}
							fun="\"cmi.core.lesson_status\", \"failed\"";
							win.eval("doLMSSetValue("+fun+")");
							if (puntuacionTotal > -1) {
								fun="\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal)+"";
								win.eval("doLMSSetValue("+fun+")");
							}
							
							fun="\"cmi.core.lesson_location\", \"attempted\"";
							win.eval("doLMSSetValue("+fun+")");
							ActScorm = false;
						}
						//***************************SCORM*******************************
						if (retardo == esperaMensaxe) lanzaSon(intentosAudio);
						
						 // An empty message skips the wait: retardo goes straight to 0.
						 if(EintentosMen.length()>0){pintaMensaxe(g,EintentosMen, colorSeleccion);retardo--;}
						 else retardo=0;
						if (retardo==0) {
							lanzaURL(urlIntentos,destinoIntentos);
							// Stops the animation loop, leaving the last drawn frame.
							animator = null;
						}
					}else{
						if (retardo == esperaMensaxe) lanzaSon(erroAudio);
						
						 if(Merro1.length()>0){pintaMensaxe(g,Merro1, colorSeleccion);retardo--;}
						 else retardo=0;
						if (retardo==0) {
							// A plain error returns to play once its message ends.
							lanzaURL(urlErro,destinoErro);modoXogo=0;
						}
					}
				} else {
					if (retardo == esperaMensaxe) lanzaSon(erroAudio);
					
					 if(Merro1.length()>0){pintaMensaxe(g,Merro1, colorSeleccion);retardo--;}
					 else retardo=0;
					if (retardo==0) {
						lanzaURL(urlErro,destinoErro);modoXogo=0;
					}
				}
				
			}else {
				if (modoXogo==2){
					//***************************SCORM*******************************
					if (ActScorm) {
						JSObject win = JSObject.getWindow(this);
						
						// With benPtosScorm false the fixed success score replaces the accumulated
						// one.
						if (!benPtosScorm) {
							puntuacionTotal = benPuntuaScorm;
						}
						fun="\"cmi.core.lesson_status\", \"completed\"";
						win.eval("doLMSSetValue("+fun+")");
						if (puntuacionTotal > -1) {
							fun="\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal)+"";
							win.eval("doLMSSetValue("+fun+")");
						}
						ActScorm = false;
					}
					//***************************SCORM*******************************
					
					pintaSolucion(g);
					
					 if (retardo == esperaMensaxe) lanzaSon(felicitacionAudio);
					 
					 if(Ecorrecto.length()>0){pintaMensaxe(offGraphics,Ecorrecto,colorBoton);retardo--;}
					 else if (retardo>0) retardo=0;
					if (retardo==0) {
						// -1 keeps later system repaints from reaching 0 again, so the URL and
						// summary fire once.
						retardo = -1;
						lanzaURL(urlFelicitacion,destinoFelicitacion);
						if (porResumo) {
							// Turns the start timestamp into elapsed milliseconds for
							// pintaResumen.
							tempoInicio=System.currentTimeMillis()-tempoInicio;
							pintaResumen(g);
							
						}
						animator=null;
					}
				}
				else 
					{if (modoXogo==3){
						//***************************SCORM*******************************
						if (ActScorm) {
							JSObject win = JSObject.getWindow(this);
							
							if (!malPtosScorm) {
								puntuacionTotal = 0;
							}
							fun = "\"cmi.core.lesson_status\", \"failed\"";
							win.eval("doLMSSetValue("+fun+")");
							if (puntuacionTotal > -1) {
								fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal)+"";
								win.eval("doLMSSetValue("+fun+")");
							}
							
							// "time" lets init reopen a resumed lesson directly in this timeout
							// state.
							fun="\"cmi.core.lesson_location\", \"time\"";
							win.eval("doLMSSetValue("+fun+")");
							ActScorm = false;
						}
						//***************************SCORM*******************************
						if (retardo == esperaMensaxe) lanzaSon(tempoAudio);
						
						if(EtempoKO.length()>0){pintaMensaxe(offGraphics,EtempoKO, colorSeleccion);retardo--;}
						else retardo=0;
						if (retardo==0) {
							lanzaURL(urlTempo,destinoTempo);
							animator=null;
						}	
					}else
						{if (modoXogo==4){
							if (retardo == esperaMensaxe) lanzaSon(tempoAudio);
							if(EtempoKO.length()>0){pintaMensaxe(offGraphics,EtempoKO, colorSeleccion);retardo--;}
							else retardo=0;
							if (retardo==0) {
								lanzaURL(urlTempo,destinoTempo);
								modoXogo=0;
								// State 4 restarts the countdown at full time; attempts and placed
								// words are kept.
								tempo = tempoInicial;
								horaInicio = dameSegundos();
							}		
							} else
								{if (modoXogo==5){
									//***************************SCORM*******************************
									if (ActScorm) {
										JSObject win = JSObject.getWindow(this);
										
										if (!malPtosScorm) {
											puntuacionTotal = 0;
										}
										fun = "\"cmi.core.lesson_status\", \"failed\"";
										win.eval("doLMSSetValue("+fun+")");
										if (puntuacionTotal > -1) {
											fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal)+"";
											win.eval("doLMSSetValue("+fun+")");
										}
										
										fun="\"cmi.core.lesson_location\", \"time\"";
										win.eval("doLMSSetValue("+fun+")");
										ActScorm = false;
									}
									//***************************SCORM*******************************
									if (retardo == 2*esperaMensaxe) lanzaSon(tempoAudio);
									
									// retardo from 2*esperaMensaxe down to esperaMensaxe+1 shows
									// the message; from esperaMensaxe down to 0 shows the
									// solution, then the URL opens.
									if(retardo > esperaMensaxe){if(EtempoKO.length()>0){pintaMensaxe(offGraphics,EtempoKO, colorSeleccion);retardo--;}
									else retardo=0;}
									else {
										if(retardo > 0)retardo--;
										pintaSolucion(g);
										if (retardo==0) {
											lanzaURL(urlTempo,destinoTempo);
											animator=null;
										}	
									}
								}else
									{if (modoXogo==6){}}
							}
					}
			}
		}
	}
	}
	/**
	 * Fills every gap with its answer and turns all gaps into plain words so the text reads
	 * complete, hides every button and lays the text out again using real word widths.
	 */
	public void pintaSolucion(Graphics g){
		
		for (int i=0;i<200;i++) {
				exercicio[i]=palabras[i];
				editable[i] = false;
		}
		
		for (int d=0;d<10;d++) {
			posicionBotons[0][d]=-1;
			posicionBotons[1][d]=-1;
		}
		
		calculaPosicions();
	}
	
	/**
	 * Shows a hand cursor over buttons and the check button, and makes a held button follow the
	 * pointer; it acts only while playing.
	 */
	private void moveRato(MouseEvent evt){
		int x = evt.getX();
		int y = evt.getY();
		encimaBoton=0;
		setCursor(c_punta);
		if (modoXogo==0) {
			if (escollido==-1) {
				for(int check=0;check<10;check++) {
					if (x>posicionBotons[0][check]&&x<posicionBotons[0][check]+anchoPalabra&&y>posicionBotons[1][check]&&y<posicionBotons[1][check]+tamaFonteAct){						
						setCursor(c_man);
					}
				}
			
			}
				else {					
					// Each coordinate is updated only while it stays left of marxeD-10 or above
					// altoPantalla minus 1.5 line heights, so the button stops at those edges.
					if (x<marxeD-10)posicionBotons[0][escollido]=x;
					if (y<altoPantalla-tamaFonteAct-(tamaFonteAct/2))posicionBotons[1][escollido]=y;
				}
			if (!(automatico)) {
				// Same rectangle as pintaBoton draws, using fondoBoton from the last paint.
				if(x>marxeD&&x<marxeD+80&&y>fondoBoton&&y<fondoBoton+68){
					setCursor(c_man);
					encimaBoton=1;
				}
			}
		}
	}
	
	private void pulsaRato(MouseEvent evt){
		int x = evt.getX();
		int y = evt.getY();
		int sal=0;
		setCursor(c_punta);
		// The first click only dismisses the start overlay and restarts the clock.
		if(ponInicio == 0) {
			ponInicio = 1;
			modoXogo = 0;
			horaInicio = dameSegundos();
		} else if (modoXogo==0) {										
			if (escollido==-1) {
				for(int check=0;check<10;check++) {
					// Hidden buttons (x -1) cannot be picked up; the first hit wins.
					if (escollido==-1&&posicionBotons[0][check]>-1&&x>posicionBotons[0][check]&&x<posicionBotons[0][check]+anchoPalabra&&y>posicionBotons[1][check]&&y<posicionBotons[1][check]+tamaFonteAct){						
						setCursor(c_man);
						escollido = check;
						// In manual mode, picking a button up again empties whatever gap it was
						// filling.
						if(!automatico)
							for(int refUtilizado=0;refUtilizado<200;refUtilizado++){if(numExercicio[refUtilizado]==escollido) {numExercicio[refUtilizado]=-1;exercicio[refUtilizado]="~";}}
					}
				}
			
			}
			
			else {
				// A click below the separator drops the button wherever it was dragged.
				if(y>ultimaLinea+tamaFonteAct) {escollido=-1;}
				else {
					for (int encaixa=0;encaixa<200;encaixa++){
						if (palabras[encaixa]!="~"&&editable[encaixa])
							if (x>posXPal[encaixa]&&x<posXPal[encaixa]+anchoPalabra&&y>posYPal[encaixa]*(tamaFonteAct+(tamaFonteAct/2))-tamaFonteAct&&y<posYPal[encaixa]*(tamaFonteAct+(tamaFonteAct/2))&&numExercicio[encaixa]==-1){
								posicionBotons[0][escollido]=posXPal[encaixa];
								posicionBotons[1][escollido]=posYPal[encaixa]*(tamaFonteAct+(tamaFonteAct/2))-tamaFonteAct;
								exercicio[encaixa]=xogoBotons[escollido];numExercicio[encaixa]=escollido;
								comodin=exercicio[encaixa]+"***"+palabras[encaixa]+"<<<<<<";
								if (automatico)
									if (exercicio[encaixa].equals(palabras[encaixa])) {editable[encaixa]=false;posicionBotons[0][escollido]=-1;posicionBotons[1][escollido]=-1;calculaPosicions();												
																						// Raising horaInicio by bonificacion lowers elapsed
																						// seconds, so 5 bonus seconds add 5 to the remaining
																						// time.
																						horaInicio += bonificacion;							//Calculamos o tempo coa corrección
																						puntuacionTotal = puntuacionTotal + sumaScorm;		//Para cada acerto engadimos unhas ml para a bonificacin co SCORM
																						//***************************SCORM*******************************
																						numPalabras--;escollido=-1;if(numPalabras==0){indiceTexto++; novoTexto();}}
									else {numExercicio[encaixa]=-1;devolveInicio=true;retardo=esperaMensaxe;intentos++;modoXogo = 1 ;puntuacionTotal = puntuacionTotal - quitaScorm;}
										
									else escollido=-1;
							}
					}
				}
		}
		// Check button: each gap holding its right word is locked and its button hidden even if
		// other gaps are wrong; an empty gap ("~") counts as wrong.
		if (!(automatico)) {
				if(x>marxeD&&x<marxeD+80&&y>fondoBoton&&y<fondoBoton+68){
					setCursor(c_man);
					sal=1;
					for (int encaixa=0;encaixa<200;encaixa++){
						if (palabras[encaixa]!="~"&&editable[encaixa])
							if(!exercicio[encaixa].equals(palabras[encaixa])) {sal=0;
								}
					else {editable[encaixa]=false;
						posicionBotons[0][numExercicio[encaixa]]=-1;
						posicionBotons[1][numExercicio[encaixa]]=-1;
					}
								
					}
							// All gaps right: time bonus, score bonus and the next text.
							if (sal!=0)	{
							horaInicio += bonificacion;							//Calculamos o tempo coa corrección
							puntuacionTotal = puntuacionTotal + sumaScorm;		//Para cada acerto engadimos unhas ml para a bonificacin co SCORM
							//***************************SCORM*******************************
							escollido=-1;
							indiceTexto++; novoTexto(); calculaPosicions();}
							else{ retardo=esperaMensaxe;intentos++;modoXogo = 1; puntuacionTotal = puntuacionTotal - quitaScorm;}
				}
		}
		}

	}
	
	/**
	 * Draws the countdown panel at the top of the side column as a pie whose angle is
	 * 360*tempo/tempoInicial, so 30 s left of 60 gives 180 degrees; tempoInicial must be non-zero.
	 * It leaves profundidade at 95 so the attempts panel goes below.
	 */
	public void pintaTempo(Graphics g) {
		

		
		profundidade = 0;
		Graphics2D g2d = (Graphics2D) g;														//Para a barra do tempo
		// Gradient from white at y 70 up to colorSeleccion at y 0.
		GradientPaint gp = new GradientPaint(marxeD+40, 70, java.awt.Color.white, marxeD+40, 0, colorSeleccion);				//Para a barra do tempo
		Font miFont = new Font(nomeFonte,Font.PLAIN,10);										//Para a fonte
		Font miFont2 = new Font("Helvetica",Font.PLAIN,12);										//Para a fonte
		int grao = (360 * tempo) / tempoInicial;												//Variable con grao de barra

		g.setColor(java.awt.Color.black);														//Marco para o tempo
		g.drawRect(marxeD,profundidade,80,90);													//Marco para o tempo
		g.setColor(colorBoton);																		//Marco para o tempo
		g.fill3DRect(marxeD+2,profundidade+2,76,86,true);										//Marco para o tempo
		g.setColor(java.awt.Color.black);														//Barra do tempo			
		g.fillOval(marxeD+10,profundidade+19,60,60);											//Barra do tempo
		g2d.setColor(java.awt.Color.white);														//Barra do tempo
		g2d.drawArc(marxeD+10,profundidade+19,60,60,0,360);										//Barra do tempo
		g2d.setPaint(gp);																		//Barra do tempo
		g2d.fillArc(marxeD+14,profundidade+23,52,52,0,grao);									//Barra do tempo
		
		g.setColor(colorFonte);																		//Texto por riba da barra
		g.setFont(miFont);																		//Texto por riba da barra
		g.drawString(Etempo,marxeD+4,profundidade + 14);										//Texto por riba da barra
		g.setFont(miFont2);																		//Texto por riba da barra
		profundidade += 95;
	}
	
	
	public void pintaIntentos(Graphics g) {

		
		Font miFont = new Font(nomeFonte,Font.PLAIN,15);											//Fontes
		Font miFont2 = new Font(nomeFonte,Font.PLAIN,10);											//Fontes
		Font miFont3 = new Font(nomeFonte,Font.PLAIN,32);											//Fontes
	
		// Without a timer the attempts panel starts at the top; otherwise it sits below the clock.
		if(!controloTempo) profundidade = 0;
		
		if (modoIntentos == 1){
			g.setColor(java.awt.Color.black);														//Marco para os intentos
			g.drawRect(marxeD,profundidade,80,70);													//Marco para os intentos
			g.setColor(colorBoton);																		//Marco para os intentos
			g.fill3DRect(marxeD+2,profundidade+2,76,66,true);										//Marco para os intentos
			g.setColor(java.awt.Color.white);														//Debuxo para os intentos
			g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);						//Debuxo para os intentos
			g.fill3DRect(marxeD+6,profundidade+22,69,43,true);										//Debuxo para os intentos
			g.setColor(colorFonte);																		//Texto por debaixo da caixa
			g.setFont(miFont2);																		//Texto por debaixo da caixa
			g.drawString(Eintentos,marxeD+4,profundidade + 14);										//Texto por debaixo da caixa
			g.setFont(miFont3);																		//Texto por debaixo da caixa
			g.setColor(new Color(0,0,0));															//Texto por debaixo da caixa
			g.drawString(String.valueOf(intentos),marxeD+18,profundidade + 58);						//Texto por debaixo da caixa
			profundidade += 75;
		}
	}
	public void pintaBoton(Graphics g) {
		// Places the check button below whichever side panels were drawn last.
		fondoBoton = profundidade;
		Font miFont = new Font(nomeFonte,Font.PLAIN,50);
		
		// Hover state swaps the two fill colours and drops the white shadow under the "?".
		if (encimaBoton==0) {
			g.setFont(miFont);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD,fondoBoton,80,68,true);
			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
		 
			g.setColor(colorFonte);
			g.draw3DRect(marxeD,fondoBoton,80,68,true);
			g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);
			g.setColor(java.awt.Color.white);
			g.drawString("?",marxeD+27,fondoBoton+52);
			g.setColor(colorFonte);
			g.drawString("?",marxeD+25,fondoBoton+50);
		}else {
			g.setFont(miFont);
			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD,fondoBoton,80,68,true);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
		 
			g.setColor(colorFonte);
			g.draw3DRect(marxeD,fondoBoton,80,68,true);
			g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);
			g.setColor(colorFonte);
			g.drawString("?",marxeD+25,fondoBoton+50);
		}
		 
	}
	
	
	
	/**
	 * States above 2, including the initial 500, are reported as "temp"; the score is truncated to
	 * an int.
	 */
	public void actualizaInformacion(){							//Funcin que comprobando o valor da variable modoXogo manda a informacin  pxina
		if (haiAvaliacion) {									//Para que no envie informacin innecesaria
			JSObject win = JSObject.getWindow(this);
			String estado="ini";
			if (modoXogo==0) estado="exec";
			if (modoXogo==1) estado="erro";
			if (modoXogo==2) estado="ok";
			if (modoXogo>2) estado="temp";
		
			int puntuacion = (int) puntuacionTotal;
			win.eval("actualizaInfoAct("+String.valueOf(puntuacion)+","+String.valueOf(intentos)+",\""+estado+"\")");//Carga Variables
		}
		// Recorded even when no report is sent, so paintFrame calls this again only on the next
		// change.
		modoXogoAntiguo = modoXogo;											//Actualiza o modoXogoAntiguo para o siguiente cambio
	}

	
	/**
	 * Seconds since local midnight, 0 to 86399; 14:05:30 gives 50400+300+30 = 50730.
	 */
	public int dameSegundos() {
		Calendar cal = Calendar.getInstance();
		int hora = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		int min = cal.get(Calendar.MINUTE) * 60;
		int seg = cal.get(Calendar.SECOND);
		
		return hora + min + seg;
	}
}
