/*
 * Runs a paragraph-ordering exercise as an applet. Up to three sets of up to ten paragraphs are
 * read from parametros.cfg, and each set is shuffled. The learner swaps paragraphs by clicking
 * until their order matches the original, then clicks the check area. A background thread repaints
 * ten times a second; on each frame paintFrame draws the paragraphs and then acts on the shared
 * modoXogo state, which the mouse handlers and the countdown change and which drives messages,
 * sounds, page navigation and the end of the thread. Mode changes are reported to the page through
 * JavaScript, and when SCORM is on the score and lesson status are written with doLMSSetValue.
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
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * The applet's own thread (run) is the animation loop; it and the mouse listeners added in init
 * read and write the fields below.
 */
public class ArdoraParrafo extends JApplet implements Runnable {

	/**
	 * ActScorm turns reporting on and is cleared once a final status has been written, so each
	 * ending writes its status once. sumaScorm is added to puntuacionTotal on each correct check
	 * and quitaScorm is subtracted on each wrong one.
	 */
	boolean ActScorm = false;
	double sumaScorm = 0.0;
	double quitaScorm = 0.0;
	double puntuacionTotal = 0.0;
	/**
	 * facerSiFeitaScorm and facerSiErroScorm become false when their config character is '1';
	 * false makes init restore a stored completed or failed result instead of restarting at score
	 * 0.
	 */
	boolean facerSiFeitaScorm = true;
	/**
	 * When false (config '1'), a successful finish replaces the score with benPuntuaScorm;
	 * malPtosScorm false likewise sets the score to 0 on a failing finish.
	 */
	boolean benPtosScorm = true;
	double benPuntuaScorm = 0.0;
	boolean facerSiErroScorm = true;
	boolean malPtosScorm = true;
	String fun;

	String estado = "";
	/**
	 * These defaults are replaced by the PantaX and PantaY lines; being static, they are shared by
	 * all instances.
	 */
	static int anchoPantalla = 700;
	static int altoPantalla = 350;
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

	/**
	 * Both sizes come from one digit d in the config as 10+2*d, so 3 gives 16; pintaSolucion later
	 * forces tamaFonteAct to 12.
	 */
	int tamaFonteAct;
	int tamaFonteMen;
	String EtempoKO;
	String EintentosMen;
	String Merro1;
	String urlFelicitacion;
	String urlTempo;
	String urlErro;
	String urlIntentos;
	int destinoFelicitacion;
	int destinoTempo;
	int destinoErro;
	int destinoIntentos;
	String Epalabras;
	String Edefinicions;
	String Eresumo;
	String Etempo;
	String Eintentos;
	String Emensaxe;
	String Eaceptar;
	String Eacertos;
	String Ecorrecto;
	int rematarIntentos;
	int tempoInicial;
	int bonificacion;
	boolean porResumo = false;
	int ModoSolucion;
	int maxIntentos;

	/**
	 * Beyond the listed values: 500 while waiting for the start click, 4 for a timeout that
	 * restarts the clock, 5 for a timeout that then shows the solution, and 9 once that solution
	 * stays on screen; paintFrame has no branch for 500 or 9.
	 */
	int modoXogo = 500; //0 execucion, 1 erro, 2 ok, 3 temp
	/**
	 * Construction time in milliseconds; mode 2 turns it into elapsed milliseconds just before
	 * pintaResumen shows it.
	 */
	double tempoInicio = System.currentTimeMillis();
	/**
	 * retardo counts the frames left for the current message; with 100 ms frames and espera at 30,
	 * a message stays about three seconds.
	 */
	int retardo = 3;
	int espera = 30;
	/**
	 * x where the right-hand column (clock, attempts, check button) begins; init sets it to
	 * anchoPantalla-100, and paragraph text wraps at marxeD-100.
	 */
	int marxeD = 600;
	boolean pinto = true;
	int MayusMin = 0;
	int tempo = 360;
	int modoIntentos = 0;  //con mensaxe intentos
	int intentos = 0;
	int modoTempo = 0;
	boolean controloTempo = true;
	/**
	 * y where the next side panel is drawn; pintaTempo resets it and leaves it at 95 so the
	 * attempts box stacks below the clock.
	 */
	int profundidade = 0;
	int acertos = 0;
	int delay;
	Image offImage;
	Graphics offGraphics;
	Thread animator;
	String urlErro2;
	String urlErro3;
	int frame = 0;
	int proba = 0;
	String frase1;
	String frase2;
	String frase3;
	/**
	 * Parrafos[set][i] holds paragraph i of each set in correct order, with "-" marking unused
	 * slots. Xogo holds the same set in its current order, and colocados[set][slot] the original
	 * index of the paragraph now in that slot, so a set is solved when colocados[set][p]==p for
	 * every p.
	 */
	String Parrafos[][];
	String Xogo[][];
	int colocados[][];
	int indiceXogo = 0;
	Math aleatorio;
	String paso[];
	/**
	 * Top and bottom y of each drawn slot, refreshed each frame by pintaParrafos and read by
	 * moveRato for hit testing; 10000 means the slot was not drawn.
	 */
	int posicionParrafos[][];
	/**
	 * Slot under the mouse; any value of 10 or more (5000 at start, 8000 from moveRato) means
	 * none.
	 */
	int escollido=5000;
	/**
	 * agarraMan is 1 while a paragraph is held, and agarrado is its slot; posY follows the mouse
	 * so the held text is drawn there.
	 */
	int agarraMan=0;
	int agarrado=0;
	int posY;
	int encimaBoton = 0;
	String Merro2;
	String Merro3;
	protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
	protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
	String felicitacionAudio = "";
	String tempoAudio = "";
	String intentosAudio = "";
	String erroAudio = "";
	/**
	 * 0 shows the start overlay and makes the next click only start play; CargaParametros sets the
	 * first value from controloTempo and botonComenzar.
	 */
	int ponInicio = 0;
	int botonComenzar = 0;
	String etiquetaComenzar;
	int modoXogoAntiguo = 0;
	boolean haiAvaliacion = false;
	int tempoXogo = 0;
	/**
	 * Seconds since midnight at which the countdown started; bonuses are added to it, which
	 * shortens the elapsed time.
	 */
	int horaInicio;

	public void init() {
		System.gc();
		// Start second for the countdown; pulsaRato sets it again when the start overlay is
		// dismissed.
		horaInicio = dameSegundos();
		System.runFinalization();
		this.getContentPane().setLayout(null);

		// All tables hold three sets of ten slots and start with the "-" placeholder and 10000
		// positions, so unused slots are not drawn and never hit by the mouse.
		posicionParrafos = new int[2][10];
		colocados = new int[3][10];
		Parrafos = new String[3][10];
		Xogo = new String[3][10];
		paso = new String[10];

		for (int p=0; p<10; p++) {
			Parrafos[0][p] = "-";
			Parrafos[1][p] = "-";
			Parrafos[2][p] = "-";
			Xogo[0][p] = "-";
			Xogo[1][p] = "-";
			Xogo[2][p] = "-";
			paso[p] = "-";
			posicionParrafos[0][p] = 10000;
			posicionParrafos[1][p] = 10000;
			colocados[0][p] = 10000;
			colocados[1][p] = 10000;
		}     

		// Presses grab, swap and check; motion tracks the hovered paragraph and whether the button
		// is hovered.
		addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e ) {
				pulsaRato( e );
			}
		});
		addMouseMotionListener( new MouseMotionAdapter() {
			public void mouseMoved( MouseEvent e ) {
				moveRato( e );
			}
		});

		// Parameters must be loaded first, because the screen size, colours, texts and first set
		// all come from them.
		CargaParametros();

		marxeD = anchoPantalla - 100;
		this.resize(anchoPantalla, altoPantalla);
		// Off-screen buffer that update draws into; it is created after resize so it matches the
		// configured size.
		offImage = createImage(anchoPantalla, altoPantalla);	        
		// Shuffles set 0, since indiceXogo is still 0 here.
		sorteaXogo();
		// Frame period in milliseconds for run.
		delay = 100; 

		// Calls the page's iniciaActividade() when AutoAvaliacion is on.
		if (haiAvaliacion) JSObject.getWindow(this).eval("iniciaActividade()");

		// SCORM resume: cmi.core.exit is cleared, then the stored lesson_status decides the path.
		// A "completed" or "failed" result is either restored (score read back and a final mode
		// set) or reset to score 0, and any other status starts a fresh attempt marked incomplete.
		if (ActScorm)
		{   
			JSObject win = JSObject.getWindow(this);
			fun = "\"cmi.core.exit\", \"\"";
			win.eval("doLMSSetValue("+fun+")");
			String estadoActividade = win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString();
  			if (estadoActividade.equals("completed"))
			{            			
				if (!facerSiFeitaScorm)
				{   
					fun = "\"cmi.core.score.raw\"";
					String valorPuntuacion = win.eval("doLMSGetValue("+fun+")").toString();
					puntuacionTotal = Double.parseDouble(valorPuntuacion);
					// Mode 2 replays the success path in paintFrame, which writes the status again
					// and ends the thread.
					modoXogo = 2;
				}
				else 
				{
					puntuacionTotal = 0;
					fun = "\"cmi.core.score.raw\", 0";
					win.eval("doLMSSetValue("+fun+")");
				}
			}
			else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
			{
				// lesson_location "time" is the marker that timeout modes 3 and 5 write, so a
				// stored timeout is replayed as mode 3.
				if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
				{
					if (!facerSiErroScorm)
					{
						fun = "\"cmi.core.score.raw\"";
						String valorPuntuacion = win.eval("doLMSGetValue("+fun+")").toString();
						puntuacionTotal = Double.parseDouble(valorPuntuacion);
						modoXogo = 3;
					}
					else 
					{
						puntuacionTotal = 0;
						fun = "\"cmi.core.score.raw\", 0";
						win.eval("doLMSSetValue("+fun+")");
					}
				}         
				else
				{
					if (!facerSiErroScorm)
					{
						fun = "\"cmi.core.score.raw\"";
						String valorPuntuacion = win.eval("doLMSGetValue("+fun+")").toString();
						puntuacionTotal = Double.parseDouble(valorPuntuacion);
						// With intentos at 999 and maxIntentos below that, and retardo at 1, mode
						// 1 ends on its first frame through the out-of-attempts path when
						// PanelIntentosRematar is on.
						intentos = 999;
						retardo = 1;
						modoXogo = 1;
					}
					else 
					{
						puntuacionTotal = 0;
						fun = "\"cmi.core.score.raw\", 0";
						win.eval("doLMSSetValue("+fun+")");
					}			
				}
			}
			else
			{
				// Fresh attempt: clears the location, marks the lesson incomplete and sets the
				// score to 0.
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

	/**
	 * Reads parametros.cfg from the class resources twice: the first pass takes the charset name
	 * from the first line, and the second decodes the file with that charset and matches each line
	 * by its key prefix. Values start at column 26, and most of them drop the last character
	 * (length()-1). After the loop it builds the four colours and decides whether the start
	 * overlay is shown.
	 */
	public void CargaParametros() 
	{
		int p;

		// CARGA COA CODIFICACIÓN DO ARCHIVO
		String chset = "";
		try {
			InputStream ch = ArdoraParrafo.class.getResourceAsStream("parametros.cfg");
			InputStreamReader aux = new InputStreamReader(ch);
			BufferedReader arCh = new BufferedReader(aux);
			chset = arCh.readLine();
			// The charset name is the first line from index 8 onward, trimmed.
			chset = ((String)chset.substring(8,chset.length())).toString().trim();
		}
		catch (IOException e) {
			System.out.print( e + "Erro Cargando Charset");
		}

		try
		{
			InputStream cc = ArdoraParrafo.class.getResourceAsStream("parametros.cfg");
			Reader r = new InputStreamReader(cc, chset);
			BufferedReader arquivo = new BufferedReader(r);
			String texto;

			// Every line is tested against every key; the trailing space in each key keeps, for
			// example, "URLErro " from matching "URLErro2 ".
			while ((texto = arquivo.readLine()) != null)
			{
				texto.trim();

				if ((texto).startsWith("AutoAvaliacion ")) {
					// Flag keys read one character at column 26; a character other than those
					// tested leaves the field as it was.
					if (texto.charAt(26)=='0') haiAvaliacion = false;
					if (texto.charAt(26)=='1') haiAvaliacion = true;
				}
				if ((texto).startsWith("MErro_2 ")) Merro2 =texto.substring(26, texto.length()-1);
				if ((texto).startsWith("MErro_3 ")) Merro3 =texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLErro2 ")) urlErro2 =texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLErro3 ")) urlErro3 =texto.substring(26, texto.length()-1);

				// os parrafos van separados por '|' e rematan en '@'
				p = 0;
				// The value at column 26 is a run of paragraphs, each ended by the character posi
				// and the whole list ended by coma. For example "Ab|Cd|@" fills
				// Parrafos[0][0]="Ab" and Parrafos[0][1]="Cd", with the for loop's i++ stepping
				// over each separator; the table has room for ten.
				if (texto.startsWith("Texto1 "))
				{
					int coma = 64;
					int posi = 124;
					for (int i=26; texto.charAt(i)!=coma; i++)
					{
						String loQueseleea="";
						while (texto.charAt(i)!=posi)
						{
							loQueseleea = loQueseleea 	+ texto.charAt(i);
							i++;
						}
						Parrafos[0][p] = loQueseleea;
						p++;
					}
				}
				p = 0;
				// Same format, filling the second set.
				if (texto.startsWith("Texto2 "))
				{
					int coma = 64;
					int posi = 124;
					for (int i=26; texto.charAt(i)!=coma; i++)
					{
						String loQueseleea="";
						while (texto.charAt(i)!=posi)
						{
							loQueseleea = loQueseleea 	+ texto.charAt(i);
							i++;
						}
						Parrafos[1][p] = loQueseleea;
						p++;
					}
				}	
				p = 0;
				// Same format, filling the third set.
				if (texto.startsWith("Texto3 "))
				{
					int coma = 64;
					int posi = 124;
					for (int i=26; texto.charAt(i)!=coma; i++)
					{
						String loQueseleea="";
						while (texto.charAt(i)!=posi)
						{
							loQueseleea = loQueseleea 	+ texto.charAt(i);
							i++;
						}
						Parrafos[2][p] = loQueseleea;
						p++;
					}
				}


				if (texto.startsWith("FondoR ")) fondoR =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("FondoG ")) fondoG =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("FondoB ")) fondoB =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("SeleccionR ")) seleccionR =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("SeleccionG ")) seleccionG =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("SeleccionB ")) seleccionB =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("BotonR ")) botonR =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("BotonG ")) botonG =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("BotonB ")) botonB =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("FonteR ")) fonteR =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("FonteG ")) fonteG =Integer.parseInt(texto.substring(26, texto.length()-1));
				if (texto.startsWith("FonteB ")) fonteB =Integer.parseInt(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("CheckScorm ")) {
					ActScorm = false;
					if ((texto.charAt(26)=='1')) ActScorm = true;
				}
				if ((texto).startsWith("FacerSiFeita ")) {
					facerSiFeitaScorm = true;
					if (texto.charAt(26)=='1') facerSiFeitaScorm = false;
				}
				if ((texto).startsWith("SumaPun ")) sumaScorm = Double.parseDouble(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("QuitaPun ")) quitaScorm = Double.parseDouble(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("FacerSiErro ")) {
					facerSiErroScorm = true;
					if (texto.charAt(26)=='1') facerSiErroScorm = false;
				}
				if ((texto).startsWith("SCORMBen_ptos ")) {
					benPtosScorm = true;
					if (texto.charAt(26)=='1') benPtosScorm = false;
				}
				if ((texto).startsWith("SCORMB_puntuacion ")) benPuntuaScorm = Double.parseDouble(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("SCORMMal_ptos ")) {
					malPtosScorm = true;
					if (texto.charAt(26)=='1') malPtosScorm = false;
				}
				// One digit at column 26: 0 gives 10 and 9 gives 28.
				if (texto.startsWith("tamaAct ")) tamaFonteAct = 10+2*Integer.parseInt(texto.substring(26,27));
				if (texto.startsWith("tamaMensaxe ")) tamaFonteMen = 10+2*Integer.parseInt(texto.substring(26,27));
				if ((texto).startsWith("MensaxeFelicitacion ")) Ecorrecto = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("MensaxeTempo ")) EtempoKO = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("MensaxeIntentos ")) EintentosMen = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("MErro_1 ")) Merro1 = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLFelicitacion ")) urlFelicitacion = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLTempo ")) urlTempo = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLErro ")) urlErro = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("URLIntentos ")) urlIntentos = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("ComboFelicitacion ")) {
					destinoFelicitacion = 0;
					if (texto.charAt(26) =='1') destinoFelicitacion = 1;
					if (texto.charAt(26) =='2') destinoFelicitacion = 2;
				}
				if ((texto).startsWith("ComboTempo ")) {
					destinoTempo = 0;
					if (texto.charAt(26) =='1') destinoTempo = 1;
					if (texto.charAt(26) =='2') destinoTempo = 2;
				}
				if ((texto).startsWith("ComboErro ")) {
					destinoErro = 0;
					if (texto.charAt(26) =='1') destinoErro = 1;
					if (texto.charAt(26) =='2') destinoErro = 2;
				}
				if ((texto).startsWith("ComboIntentos ")) {
					destinoIntentos = 0;
					if (texto.charAt(26) =='1') destinoIntentos = 1;
					if (texto.charAt(26) =='2') destinoIntentos = 2;
				}
				// Etempo and Resumo keep the whole rest of the line, unlike most text keys.
				if ((texto).startsWith("Etempo ")) Etempo = texto.substring(26, texto.length());
				if ((texto).startsWith("Resumo ")) Eresumo = texto.substring(26, texto.length());
				if ((texto).startsWith("Eacertos ")) Eacertos = texto.substring(26, texto.length()-1);
				if ((texto).startsWith("PanelIntentosRematar ")) {
					if (texto.charAt(26) =='1') rematarIntentos = 1;
					if (texto.charAt(26) =='0') rematarIntentos = 0;
				}
				// Sets the live countdown, its reset value and the base that paintFrame subtracts
				// elapsed seconds from.
				if ((texto).startsWith("TempoInicial ")) {tempo = Integer.parseInt(texto.substring(26, texto.length()-1)); tempoInicial = tempo; tempoXogo=tempo;}
				// Seconds added to horaInicio on each solved set, which adds to the time left.
				if ((texto).startsWith("TempoBonificacion ")) bonificacion = Integer.parseInt(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("PanelIntentos ")) {
					if (texto.charAt(26) =='1') modoIntentos = 1;
					if (texto.charAt(26) =='0') modoIntentos = 0;
				}
				if ((texto).startsWith("PanelResumo ")) {
					if (texto.charAt(26) =='1') porResumo = true;
					if (texto.charAt(26) =='0') porResumo = false;
				}
				if ((texto).startsWith("Eintentos ")) Eintentos = texto.substring(26, texto.length()-1);

				if ((texto).startsWith("PanelOpcionTempo ")) {
					if (texto.charAt(26)=='0') modoTempo=0;
					if (texto.charAt(26)=='1') modoTempo=1;
					if (texto.charAt(26)=='2') modoTempo=2;
				}
				if ((texto).startsWith("Completa1Metodo ")) {
					if (texto.charAt(26)=='0') ModoSolucion=0;
					if (texto.charAt(26)=='1') ModoSolucion=1;
				}
				if ((texto).startsWith("PanelTempo ")) {
					if (texto.charAt(26) =='1') controloTempo = true;
					if (texto.charAt(26) =='0') controloTempo = false;
				}
				// With PanelIntentosRematar on, the game ends once intentos exceeds this count.
				if ((texto).startsWith("maxIntentos ")) maxIntentos = Integer.parseInt(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("PantaX ")) anchoPantalla = Integer.parseInt(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("PantaY ")) altoPantalla = Integer.parseInt(texto.substring(26, texto.length()-1));

				// Sound names relative to the code base; an empty name means no sound.
				if ((texto).startsWith("limpaFelAudio ")) felicitacionAudio = texto.substring(26, texto.length()-1).trim();
				if ((texto).startsWith("limpaTemAudio ")) tempoAudio = texto.substring(26, texto.length()-1).trim();
				if ((texto).startsWith("limpaIntAudio ")) intentosAudio = texto.substring(26, texto.length()-1).trim();
				if ((texto).startsWith("limpaErrAudio ")) erroAudio = texto.substring(26, texto.length()-1).trim();

				// Frames a message stays on screen; at 100 ms per frame, 30 is three seconds.
				if ((texto).startsWith("TempoMensa ")) espera = Integer.parseInt(texto.substring(26, texto.length()-1));
				if ((texto).startsWith("EComenzar ")){
					if (texto.charAt(26)=='1') botonComenzar = 1;
					if (texto.charAt(26)=='0') botonComenzar = 0;
				}
				if ((texto).startsWith("EtiquetaComenzar ")) etiquetaComenzar = texto.substring(26, texto.length()-1);

			}
		}	
		catch (IOException e)
		{
			System.out.print(e + "Erro en carga de parámetros");
		}	
		// Colours are built after the loop, so a component with no line stays 0.
		colorFondo = new Color(fondoR, fondoG, fondoB);
		colorSeleccion = new Color(seleccionR, seleccionG, seleccionB);
		colorBoton = new Color(botonR, botonG, botonB);
		colorFonte = new Color(fonteR, fonteG, fonteB);

		// Only with a timer and EComenzar set to 1 does the game wait at mode 500 behind the start
		// overlay; otherwise play starts at once in mode 0.
		if (controloTempo) {
			if (botonComenzar == 0) {
	           ponInicio = 1;
	           modoXogo = 0;
			}
			else ponInicio = 0;
		}
		else {
			ponInicio = 1;
			modoXogo = 0;
		}

	}

	/**
	 * Shuffles set indiceXogo. It copies the paragraphs into paso and counts the used ones, then
	 * for each one picks a random start in 0–8 and walks forward, wrapping from 9 to 0, to the
	 * next paragraph not yet taken. That paragraph is appended to Xogo with its original index in
	 * colocados and then marked taken. With paragraphs in slots 0–2 and a draw of 5, the walk goes
	 * 5..9 and then to 0, and takes slot 0.
	 */
	public void sorteaXogo()
	{
		int obr = 0;
		for (int p=0; p<10; p++) 
		{
			paso[p] = Parrafos[indiceXogo][p];
			if (paso[p] != "-") {
				obr++;
			}                
			// Every slot starts as its own index, so slots beyond the used paragraphs already pass
			// the solved test in pulsaRato.
			colocados[indiceXogo][p] = p;
			// Positions are cleared so no hit test matches until pintaParrafos draws the new set.
			posicionParrafos[0][p] = 10000;
			posicionParrafos[1][p] = 10000;
		}
		int bandeira = 0;
		int d=0;
		for (int veces =0; veces<obr; veces++)
		{
			// random()*9 truncates to 0..8, so slot 9 is reached only by the forward walk.
			d = (int)(aleatorio.random()*9);

			while (paso[d]=="-") 
			{
				d++;
				if (d>9) d=0;
			}	
			Xogo[indiceXogo][bandeira] = paso[d].trim();
			colocados[indiceXogo][bandeira] = d;
			bandeira++;
			paso[d]="-";
		}
	}

	public void stop()
	{
		// Clearing animator makes run's loop test fail after the current frame; paintFrame does
		// the same at each ending.
		animator = null;
	}

	public void start()
	{
		// A new thread on each start; a loop whose thread is no longer animator exits.
		animator = new Thread(this, "Ardora");
		animator.start();
	}

	public void run()
	{
		// antes moves on by delay each frame, so the sleep absorbs drawing time and keeps a steady
		// period; Math.max prevents a negative sleep when a frame runs late.
		long antes = System.currentTimeMillis();
		while (Thread.currentThread() == animator) 
		{
			repaint();
			try 
			{
				antes += delay;
				Thread.sleep(Math.max(0, antes - System.currentTimeMillis()));
			} 
			catch (InterruptedException e)
			{
				break;
			}
			frame++;
		}
	}

	/**
	 * Double buffering: clears offImage to the background, draws the frame into it and copies it
	 * to the screen in one step.
	 */
	public void update(Graphics g)
	{
		proba++;
		offGraphics = offImage.getGraphics();
		offGraphics.setColor(colorFondo);
		offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
		paintFrame(offGraphics);
		g.drawImage(offImage, 0, 0, null);
	}

	/**
	 * paint goes through update, so expose events show the same buffered frame.
	 */
	public void paint(Graphics g)
	{
		update(g);
	}

	/**
	 * Lays out the current set from the top. Words are split on character 32 and wrapped when a
	 * line would pass marxeD-100, and each paragraph gets a box (in the selection colour for
	 * escollido) whose top and bottom are stored in posicionParrafos. While a paragraph is held,
	 * its text is left out of its slot and redrawn at posY, wrapped at marxeD-20.
	 */
	public void pintaParrafos(Graphics g)
	{

		Font fParrafo = new Font("Arial", Font.PLAIN, tamaFonteAct);
		g.setFont(fParrafo);
		int apuntaY = tamaFonteAct + 5;
		int anteriorY = 0;
		int i;

		for (int p=0; p<10; p++) 
		{        		 

			if (Xogo[indiceXogo][p]!="-") {
				String total = "";
				i = 0;
				g.setColor(colorFonte);
				while (i < Xogo[indiceXogo][p].length())
				{
					String palabra = "";
					while ( i<Xogo[indiceXogo][p].length() && 
							((int)Xogo[indiceXogo][p].charAt(i) != 32))
					{
						palabra = palabra + Xogo[indiceXogo][p].charAt(i);
						i++;
					}
					// A line is built as total plus a space plus the word, so each drawn line
					// starts with a space; when the next word would overflow, the line is drawn
					// and the word starts the next one.
					if (g.getFontMetrics().stringWidth(total) + g.getFontMetrics().stringWidth(" ") +  
							g.getFontMetrics().stringWidth(palabra)  > marxeD-100)   {

						if (agarraMan==0) g.drawString(total, 10, apuntaY);
						else {
							if (p!=agarrado) {
								g.drawString(total, 10, apuntaY);
							}    		
						}
						apuntaY = apuntaY + tamaFonteAct + 5;
						total = palabra;
					}
					else 
					{
						total = total + " " + palabra;
					}
					while (i<Xogo[indiceXogo][p].length() && (int)Xogo[indiceXogo][p].charAt(i) == 32 ) i++;  
				}

				if (agarraMan==0) g.drawString(total, 10, apuntaY);
				else {
					if (p!=agarrado) {
						g.drawString(total, 10, apuntaY);
					}    		
				}
				if (p==escollido)
				{
					g.setColor(colorSeleccion);
					g.drawRect(1, anteriorY+1, marxeD-6, apuntaY-anteriorY+2);
				}
				else {
					g.setColor(colorBoton);
				}
				g.drawRect(0, anteriorY, marxeD-5, apuntaY-anteriorY+4);
				// The hit range runs from the box top to 4 pixels below the last baseline, and the
				// next box starts 2 pixels lower.
				posicionParrafos[0][p] = anteriorY;
				posicionParrafos[1][p] = apuntaY + 4;
				anteriorY = apuntaY + 6;
				apuntaY = apuntaY + tamaFonteAct + 5;
			}     
		}

		// The floating copy keeps the height its slot had on this frame.
		if (agarraMan==1)
		{
			g.setColor(colorFondo);
			g.clearRect(5, posY, marxeD, posicionParrafos[1][agarrado]-posicionParrafos[0][agarrado]);
			g.setColor(colorSeleccion);
			g.drawRect(6, posY, marxeD-1, posicionParrafos[1][agarrado]-posicionParrafos[0][agarrado]);
			g.drawRect(5, posY, marxeD, posicionParrafos[1][agarrado]-posicionParrafos[0][agarrado]);
			g.setColor(colorSeleccion);
			i = 0;
			String total = "";
			int altual = posY + tamaFonteAct;
			while (i < Xogo[indiceXogo][agarrado].length())
			{
				String palabra = "";
				while ( i<Xogo[indiceXogo][agarrado].length() && 
						((int)Xogo[indiceXogo][agarrado].charAt(i) != 32))
				{
					palabra = palabra + Xogo[indiceXogo][agarrado].charAt(i);
					i++;
				}
				if (g.getFontMetrics().stringWidth(total) + g.getFontMetrics().stringWidth(" ") +  
						g.getFontMetrics().stringWidth(palabra)  > marxeD-20)
				{           	 
					g.drawString(total, 10, altual);
					altual = altual + tamaFonteAct + 5;
					total = palabra;
				}
				else 
				{
					total = total + " " + palabra;
				}
				while (i<Xogo[indiceXogo][agarrado].length() && (int)Xogo[indiceXogo][agarrado].charAt(i) == 32 ) i++;  
			}
			g.drawString(total, 10, altual);
		}
	}

	/**
	 * Draws a centred message box. A message narrower than anchoPantalla-50 gets a single-line
	 * framed box at altoPantalla/2-50. A longer one is wrapped at anchoPantalla-70 and handled in
	 * four passes over its words.
	 */
	public void pintaMensaxe(Graphics g, String asunto, Color cor)
	{
		int anteND = 1000;
		int anteX = 0;
		int i;

		Font fTitulo = new Font("Arial", Font.PLAIN, tamaFonteMen);
		g.setFont(fTitulo);

		int anteY = altoPantalla/2-50;
		String minimo = "";

		// Short case: an outer box in cor and an inner box in the background colour, both
		// outlined, with the text inset 13 pixels.
		if ( g.getFontMetrics().stringWidth(asunto) < anchoPantalla-50) 
		{ 
			g.setColor(cor);
			int iniX = anchoPantalla/2-g.getFontMetrics().stringWidth(asunto)/2-10;
			g.fillRect(iniX, altoPantalla/2-50, g.getFontMetrics().stringWidth(asunto)+20, tamaFonteMen+20);
			g.setColor(colorFonte);
			g.drawRect(iniX, altoPantalla/2-50, g.getFontMetrics().stringWidth(asunto)+20, tamaFonteMen+20);
			g.setColor(colorFondo);
			g.fillRect(iniX+5, altoPantalla/2-50+5, g.getFontMetrics().stringWidth(asunto)+10, tamaFonteMen+10);
			g.setColor(colorFonte);
			g.drawRect(iniX+5, altoPantalla/2-50+5, g.getFontMetrics().stringWidth(asunto)+10, tamaFonteMen+10);
			g.drawString(asunto, iniX+13, altoPantalla/2-50+tamaFonteMen+10);
		} 
		else 
		{
			// Pass one only measures: whenever a word would overflow, it keeps the smallest left
			// edge in anteND and the largest width in anteX, based on the width of minimo. The i++
			// after each word skips one separator character.
			i=0;
			g.setColor(colorFonte);
			while (i < asunto.length())
			{
				String palabra = "";
				while ( i<asunto.length() && ((int)asunto.charAt(i) != 32))
				{
					palabra = palabra + asunto.charAt(i);
					i++;
				}
				if (g.getFontMetrics().stringWidth(minimo) + g.getFontMetrics().stringWidth(" ") +  
						g.getFontMetrics().stringWidth(palabra)  > anchoPantalla-70)   
				{
					if (anchoPantalla/2-g.getFontMetrics().stringWidth(minimo)/2-10<anteND) anteND = anchoPantalla/2-g.getFontMetrics().stringWidth(minimo)/2-10;
					if (g.getFontMetrics().stringWidth(minimo)+20>anteX) anteX = g.getFontMetrics().stringWidth(minimo)+20;
				}
				else
				{
					minimo = minimo + " " + palabra;
				}
				i++;
			}

			// Pass two draws the wrapped lines, each tamaFonteAct+10 below the previous one,
			// starting from altoPantalla/2-50.
			i=0;
			minimo = "";
			g.setColor(colorFonte);
			while (i < asunto.length())
			{
				String palabra = "";
				while ( i<asunto.length() && ((int)asunto.charAt(i) != 32))
				{
					palabra = palabra + asunto.charAt(i);
					i++;
				}
				if (g.getFontMetrics().stringWidth(minimo) + g.getFontMetrics().stringWidth(" ") +  
						g.getFontMetrics().stringWidth(palabra)  > anchoPantalla-70)   
				{
					anteY = anteY + tamaFonteAct + 10;

					g.setColor(colorFondo);   		        			  
					g.setColor(colorFonte);
					g.drawString(minimo, anteND+10, anteY);
					minimo = palabra;
				}
				else
				{
					minimo = minimo + " " + palabra;
				}
				i++;

			}
			anteY = anteY + tamaFonteAct + 10;
			g.drawString(minimo, anteND+10, anteY);
			anteY = anteY + 10;

			// This background fill is painted over the text from pass two, so passes three and
			// four repeat the measuring and drawing to put the text back on top before the border
			// is added.
			g.setColor(colorFondo);
			g.fillRect(anteND, altoPantalla/2-50, anteX, anteY - (altoPantalla/2-50));

			//rectangulo exterior
			int anteNDB = 1000;
			int anteXB = 0;
			int anteYB = altoPantalla/2-50;
			minimo = "";

			i=0;
			g.setColor(colorFonte);
			while (i < asunto.length())
			{
				String palabra = "";
				while ( i<asunto.length() && ((int)asunto.charAt(i) != 32))
				{
					palabra = palabra + asunto.charAt(i);
					i++;
				}
				if (g.getFontMetrics().stringWidth(minimo) + g.getFontMetrics().stringWidth(" ") +  
						g.getFontMetrics().stringWidth(palabra)  > anchoPantalla-70)   
				{
					if (anchoPantalla/2-g.getFontMetrics().stringWidth(minimo)/2-10<anteNDB) anteNDB = anchoPantalla/2-g.getFontMetrics().stringWidth(minimo)/2-10;
					if (g.getFontMetrics().stringWidth(minimo)+20>anteXB) anteXB = g.getFontMetrics().stringWidth(minimo)+20;
				}
				else
				{
					minimo = minimo + " " + palabra;
				}
				i++;
			}


			i=0;
			minimo = "";
			g.setColor(colorFonte);
			while (i < asunto.length())
			{
				String palabra = "";
				while ( i<asunto.length() && ((int)asunto.charAt(i) != 32))
				{
					palabra = palabra + asunto.charAt(i);
					i++;
				}
				if (g.getFontMetrics().stringWidth(minimo) + g.getFontMetrics().stringWidth(" ") +  
						g.getFontMetrics().stringWidth(palabra)  > anchoPantalla-70)   
				{
					anteYB = anteYB + tamaFonteAct + 10;

					g.setColor(colorFondo);   		        			  
					g.setColor(colorFonte);
					g.drawString(minimo, anteNDB+10, anteYB);
					minimo = palabra;
				}
				else
				{
					minimo = minimo + " " + palabra;
				}
				i++;

			}
			anteYB = anteYB + tamaFonteAct + 10;
			g.drawString(minimo, anteNDB+10, anteYB);
			anteYB = anteYB + 10;

			// Grey strips offset 2 pixels along the bottom and right edges, then a 5-pixel border
			// in cor and two outlines.
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(anteNDB + 2, anteYB-5 + 2, anteXB, 5);

			g.fillRect(anteNDB+anteXB-5 + 2, altoPantalla/2-50 + 2, 5, anteYB - (altoPantalla/2-50));

			g.setColor(cor);
			g.fillRect(anteNDB, altoPantalla/2-50, anteXB, 5);
			g.fillRect(anteNDB, altoPantalla/2-50, 5, anteYB - (altoPantalla/2-50));
			g.fillRect(anteNDB, anteYB-5, anteXB, 5);
			g.fillRect(anteNDB+anteXB-5, altoPantalla/2-50, 5, anteYB - (altoPantalla/2-50));
			g.setColor(colorFonte);
			g.drawRect(anteNDB, altoPantalla/2-50, anteXB, anteYB - (altoPantalla/2-50));
			g.drawRect(anteNDB + 5, altoPantalla/2-50 + 5, anteXB - 10, anteYB - (altoPantalla/2-50) - 10);

		}
	}

	public void lanzaSon(String son)
	{
		// An empty name plays nothing; a clip name is resolved against the code base.
		if (son.length() > 0) 
		{
			AudioClip apunta; 
			apunta = getAudioClip(getCodeBase(),son);
			apunta.play();
		}
	}

	public void lanzaURL(String r,int onde)
	{
		URL url = null;
		AppletContext ac = getAppletContext();
		if (r.length() > 0) {

			if (r.substring(0,3).equalsIgnoreCase("jsA") || r.substring(0,3).equalsIgnoreCase("jsR")) {
				JSObject win = (JSObject) JSObject.getWindow(this);
				JSObject doc = (JSObject) win.getMember("document");
				JSObject loc = (JSObject) doc.getMember("location");

				if (r.substring(0,3).equalsIgnoreCase("jsA")) win.eval("avanza()");
				if (r.substring(0,3).equalsIgnoreCase("jsR")) win.eval("recarga()");
			}

			else {
				try {if (!r.startsWith("http://") && !r.startsWith("https://")) url = new URL(getCodeBase()+r);
				     else url = new URL(r);
				}
				catch (MalformedURLException e)
				{
					showStatus("URL error: " +r);
				}

				if (url != null) 
				{
					if (onde==0) ac.showDocument(url,"_blank");
					if (onde==1) ac.showDocument(url,"_self");
					if (onde==2) ac.showDocument(url,"_parent");
				}
			}

		}

	}

	/**
	 * Summary screen: the title in the selection colour, then attempts and elapsed seconds.
	 * tempoInicio must already hold elapsed milliseconds, so 42500 shows as 42.5.
	 */
	public void pintaResumen(Graphics g)
	{
		g.setColor(colorFondo);
		g.fillRect(0, 0, anchoPantalla, altoPantalla );

		String linha = "";
		Font fRes1 = new Font("Arial", Font.PLAIN, 24);
		Font fRes = new Font("Arial", Font.PLAIN, 16);
		g.setColor(colorFonte);
		g.setFont(fRes1);
		g.setColor(colorSeleccion);
		g.drawString(Eresumo,20,30);
		g.setFont(fRes);
		g.setColor(colorFonte);
		linha = Eintentos + ": " + String.valueOf(intentos);
		g.drawString(linha,20,50);
		linha = Etempo + " " + String.valueOf(tempoInicio/1000) + " seg.";
		g.drawString(linha,20,70);
	}

	/**
	 * Draws one frame. While ActScorm is on it sends the current score, then draws the paragraphs,
	 * reports a mode change, shows the start overlay if needed and runs the branch for modoXogo.
	 * Message modes count retardo down by one each frame and play their sound on the first frame,
	 * when retardo equals espera. At zero they open their URL and either return to play or stop
	 * the thread.
	 */
	public void paintFrame(Graphics g)
	{
		Font fPregunta = new Font("Arial", Font.PLAIN, tamaFonteAct);

		if (ActScorm) {	    	
			JSObject win = JSObject.getWindow(this);
			if (puntuacionTotal > -1 ) 
			{
				fun = "\"cmi.core.score.raw\",";
				fun = fun + String.valueOf(puntuacionTotal);
				win.eval("doLMSSetValue("+fun+")");
			}
		}	    	

		pintaParrafos(g);

		//informo ao navegador se cambia o modo de xogo

		if (modoXogo != modoXogoAntiguo) actualizaInformacion();

		if (ponInicio==0) {
			// Translucent layers (alpha 175 and 235) with the start label cover the paragraphs
			// until the first click.
			g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),170+5));
			g.fill3DRect(0, 0, anchoPantalla, altoPantalla, true);
			g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),230+5));
			g.fill3DRect(10, 10, anchoPantalla-20, altoPantalla-20, true);
			g.setColor(colorFonte);
			g.setFont(new Font("Arial", Font.PLAIN, tamaFonteAct+2));
			g.drawString(etiquetaComenzar,anchoPantalla/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
		}

		if (modoXogo==0) //execucion del applet en la pantalla
		{ 

			pintaBoton(g);

			if (controloTempo) {
				pintaTempo(g);

				// Elapsed time uses wall-clock seconds since midnight. If the clock reads more
				// than 12 hours below the start, midnight has passed and a day is added: a start
				// of 86390 and a current reading of 5 give 86405, so 15 seconds have passed.
				int seguncos = dameSegundos();
				if (seguncos < horaInicio - 43200) seguncos = seguncos + 86400;
				// tempo counts down from tempoXogo; a bonus raises horaInicio and so raises tempo.
				tempo = tempoXogo - (seguncos - horaInicio);
				// The timeout fires on the first frame where tempo has reached 0 or less. Frames
				// come ten times per second, and the clock resolution is one second.
				if (tempo<=0) {
					// PanelOpcionTempo picks the timeout path: 0 ends with a message, 1 shows the
					// message and restarts the clock, and 2 shows the message and then the
					// solution for twice the wait.
					if (modoTempo==0) 
					{
						retardo = espera;
						modoXogo = 3; 
					}
					if (modoTempo==1) 
					{
						retardo = espera;
						modoXogo = 4;
					}
					if (modoTempo==2) 
					{
						retardo = espera * 2;
						modoXogo = 5;
					}
				}
			}		

			if (modoIntentos==1) pintaIntentos(g);    	

		}

		else if (modoXogo==1) //mensaxe de erro
		{   		
			String sacaErro = "";
			String sacaUrl = "";

			// Each set has its own error text and URL, chosen by indiceXogo.
			if (indiceXogo==0) 
			{
				sacaErro = Merro1;
				sacaUrl = urlErro;
			}
			if (indiceXogo==1)
			{
				sacaErro = Merro2;
				sacaUrl = urlErro2;
			}
			if (indiceXogo==2) 
			{
				sacaUrl = urlErro3;
				sacaErro = Merro3;
			}

			// With PanelIntentosRematar on, going past maxIntentos ends the game; with maxIntentos
			// 3 it ends on the fourth wrong check, when intentos becomes 4.
			if (rematarIntentos==1)
			{
				if (intentos>maxIntentos)
				{
					if (ActScorm) {
						JSObject win = JSObject.getWindow(this);
						if (!malPtosScorm) puntuacionTotal = 0;

						fun = "\"cmi.core.lesson_status\", \"failed\"";
						win.eval("doLMSSetValue("+fun+")");

						if (puntuacionTotal > -1 ) 
						{
							fun = "\"cmi.core.score.raw\",";
							fun = fun + String.valueOf(puntuacionTotal);
							win.eval("doLMSSetValue("+fun+")");
						}
						fun = "\"cmi.core.lesson_location\", \"attempted\"";
						win.eval("doLMSSetValue("+fun+")");
						ActScorm = false;
					}	
					if (retardo==espera) lanzaSon(intentosAudio);
					// An empty message skips the wait: retardo goes straight to 0 and the URL
					// opens on this frame.
					if (EintentosMen.length() > 0) 
					{
						pintaMensaxe(g,EintentosMen,colorSeleccion);
						retardo--;
					}
					else {retardo = 0;}

					if (retardo==0) 
					{
						lanzaURL(urlIntentos,destinoIntentos);
						animator = null;
					}
				}
				else 
				{
					if (retardo==espera) lanzaSon(erroAudio);
					if (sacaErro.length() > 0) 
					{
						pintaMensaxe(g,sacaErro,colorSeleccion);
						retardo--;
					}
					else {retardo = 0;}

					if (retardo==0) 
					{
						lanzaURL(sacaUrl,destinoErro);
						// Back to play after the error; the arrangement stays as the learner left
						// it.
						modoXogo = 0;
					}
				}	
			}
			else 
			{
				if (retardo==espera) lanzaSon(erroAudio);
				if (sacaErro.length() > 0) 
				{
					pintaMensaxe(g,sacaErro,colorSeleccion);
					retardo--;
				}
				else {retardo = 0;}

				if (retardo==0) 
				{
					lanzaURL(sacaUrl,destinoErro);
					modoXogo = 0;
				}
			}
		}
		else if (modoXogo==2) //rematou o xogo e pasa a resolvelo.
		{
			// Writes completed and the final score, then clears ActScorm so later frames stop
			// reporting.
			if (ActScorm) 
			{
				JSObject win = JSObject.getWindow(this);
				if (!benPtosScorm) puntuacionTotal = benPuntuaScorm;
				fun = "\"cmi.core.lesson_status\", \"completed\"";
				win.eval("doLMSSetValue("+fun+")");

				if (puntuacionTotal > -1 ) 
				{
					fun = "\"cmi.core.score.raw\",";
					fun = fun + String.valueOf(puntuacionTotal);
					win.eval("doLMSSetValue("+fun+")");
				}
				ActScorm = false;
			}
			if (retardo==espera) lanzaSon(felicitacionAudio);
			if (Ecorrecto.length() > 0) 
			{ 
				// While the message shows, the correct order of all sets is drawn under it;
				// pintaSolucion clears the frame first.
				pintaSolucion(g);
				pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
				retardo--;
			}
			else if (retardo > 0) {retardo = 0;}

			if (retardo==0) 
			{ 
				// -1 keeps this block from running again when paint redraws the frame after the
				// thread stops, because further decrements never reach 0.
				retardo = -1;
				lanzaURL(urlFelicitacion,destinoFelicitacion);
				if (porResumo) 
				{
					// Converts the start time into elapsed milliseconds for the summary.
					tempoInicio = System.currentTimeMillis() - tempoInicio;
					pintaResumen(g);
				}
				animator = null;
			}
		}
		else if (modoXogo==3) //tempo terminado
		{

			if (ActScorm) {
				JSObject win = JSObject.getWindow(this);
				if (!malPtosScorm) puntuacionTotal = 0;

				fun = "\"cmi.core.lesson_status\", \"failed\"";
				win.eval("doLMSSetValue("+fun+")");
				if (puntuacionTotal > -1 ) 
				{
					fun = "\"cmi.core.score.raw\",";
					fun = fun + String.valueOf(puntuacionTotal);
					win.eval("doLMSSetValue("+fun+")");
				}
				// Stores lesson_location "time", the marker init looks for when resuming a failed
				// attempt.
				fun = "\"cmi.core.lesson_location\", \"time\"";
				win.eval("doLMSSetValue("+fun+")");
				ActScorm = false;
			}
			if (retardo==espera) lanzaSon(tempoAudio);
			if (EtempoKO.length() > 0) 
			{
				pintaMensaxe(offGraphics, EtempoKO,colorSeleccion);
				retardo--;
			}
			else {retardo = 0;}

			if (retardo==0) 
			{
				lanzaURL(urlTempo,destinoTempo);
				animator = null;
			}
		}
		else if (modoXogo==4) //tempo terminado, volve comezar o tempo
		{

			if (retardo==espera) lanzaSon(tempoAudio);
			if (EtempoKO.length() > 0) 
			{
				pintaMensaxe(offGraphics, EtempoKO,colorSeleccion);
				retardo--;
			}
			else {retardo = 0;}

			if (retardo==0) 
			{
				lanzaURL(urlTempo,destinoTempo);
				modoXogo = 0;
				// Restarts the countdown from now; tempo itself is recomputed from tempoXogo on
				// the next frame.
				tempo = tempoInicial;
				horaInicio = dameSegundos();
			}
		}   	
		else if (modoXogo==5) //tempo terminado (resolvelo) lanzable url
		{

			if (ActScorm) {
				JSObject win = JSObject.getWindow(this);
				if (!malPtosScorm) puntuacionTotal = 0;

				fun = "\"cmi.core.lesson_status\", \"failed\"";
				win.eval("doLMSSetValue("+fun+")");
				if (puntuacionTotal > -1 ) 
				{
					fun = "\"cmi.core.score.raw\",";
					fun = fun + String.valueOf(puntuacionTotal);
					win.eval("doLMSSetValue("+fun+")");
				}
				fun = "\"cmi.core.lesson_location\", \"time\"";
				win.eval("doLMSSetValue("+fun+")");
				ActScorm = false;
			}
			// Mode 5 runs for 2*espera frames: the first espera frames show the message and the
			// rest show the solution, with retardo stopping at 0.
			if (retardo==2*espera) lanzaSon(tempoAudio);
			if (retardo>espera) 
			{
				if (EtempoKO.length() > 0) 
				{
					pintaMensaxe(offGraphics, EtempoKO,colorSeleccion);
					retardo--;
				}
				else {retardo = 0;}
			}
			else 
			{
				if (retardo>0) retardo--;
				pintaSolucion(g);
				// 9 matches no branch, so the end action runs once and the solution stays.
				if (retardo==0) 
				{
					lanzaURL(urlTempo,destinoTempo);
					modoXogo = 9;
					animator = null;
				}
			}
		}   	

	}

	/**
	 * Attempts panel in the right column at profundidade: directly below the clock when the timer
	 * is shown, at the top otherwise. It then moves profundidade down by 75.
	 */
	public void pintaIntentos(Graphics g)
	{
		String linha;
		int tamanho = 15;
		int redondo = 10;
		Font fIntentos = new Font("Arial", Font.PLAIN, tamanho);
		Font fRes = new Font("Arial", Font.PLAIN, redondo);
		Font fRes2 = new Font("Arial", Font.PLAIN, 32);

		if (!controloTempo) profundidade=0;

		if (modoIntentos==1) 
		{
			g.setColor(Color.black);
			g.drawRect(marxeD, profundidade, 80, 70);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD+2, profundidade+2, 76, 66, true);

			g.setColor(Color.white);
			g.drawLine(marxeD + 6, profundidade+18, marxeD+6+66, profundidade+18);
			g.fill3DRect(marxeD+6,profundidade+22, 69, 43, true);
			g.setColor(colorFonte);
			g.setFont(fRes);
			g.drawString(Eintentos,marxeD + 4, profundidade + 14);

			g.setFont(fRes2);
			g.setColor(new Color(0, 0, 0));
			linha = String.valueOf(intentos);
			g.drawString(linha,marxeD + 18, profundidade + 58);
			profundidade = profundidade + 75;
		}
	}
	
	/**
	 * Draws all three sets in their original order from Parrafos, 12-point and wrapped at 580
	 * pixels, with a rule above each set. It leaves indiceXogo at 2 and tamaFonteAct at 12, and
	 * later paragraph and message drawing use those values.
	 */
	public void pintaSolucion(Graphics g)
	{
		int p;
		g.setColor(colorFondo);
		g.fillRect(0, 0, anchoPantalla, altoPantalla);
		Font fSolucion = new Font("Arial", Font.PLAIN, 12);
		g.setFont(fSolucion);

		tamaFonteAct = 12;
		int apuntaY = tamaFonteAct + 5;
		int i;

		for (p=0; p<3; p++) 
		{        		 
			g.setColor(colorBoton);
			g.drawLine(10,apuntaY-tamaFonteAct-5,600,apuntaY-tamaFonteAct-5); 	     
			indiceXogo = p;

			for (int q=0; q<10; q++) 
			{   
				if (Parrafos[indiceXogo][q]!="-")
				{
					String total = "";
					i = 0;
					g.setColor(colorFonte);
					while (i < Parrafos[indiceXogo][q].length())
					{
						String palabra = "";
						while ( i<Parrafos[indiceXogo][q].length() && 
								((int)Parrafos[indiceXogo][q].charAt(i) != 32))
						{
							palabra = palabra + Parrafos[indiceXogo][q].charAt(i);
							i++;
						}
						if (g.getFontMetrics().stringWidth(total) + g.getFontMetrics().stringWidth(" ") +  
								g.getFontMetrics().stringWidth(palabra)  > 580)   
						{
							g.drawString(total, 10, apuntaY);
							apuntaY = apuntaY + tamaFonteAct + 5;
							total = palabra;
						}
						else
						{
							total = total + " " + palabra;
						}
						while (i<Parrafos[indiceXogo][q].length() && (int)Parrafos[indiceXogo][q].charAt(i) == 32 ) i++;    	 

					}
					g.drawString(total, 10, apuntaY);
					apuntaY = apuntaY + tamaFonteAct + 5;
				}
			}
		}
	}    
	
	/**
	 * Check button with a "?" in the right column, altoPantalla-80 from the top; hovering swaps
	 * its two fill colours and drops the white shadow.
	 */
	public void pintaBoton(Graphics g)
	{
		int inicio = altoPantalla - 80;
		Font fBoton = new Font("Arial", Font.PLAIN, 50);
		//pintar boton de comprobar

		if (encimaBoton==0) {		    

			g.setFont(fBoton);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD, inicio, 80, 68, true);
			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD + 10, inicio+10, 60, 48, true);
			g.setColor(colorFonte);
			g.draw3DRect(marxeD, inicio, 80, 68, true);
			g.draw3DRect(marxeD + 10, inicio+10, 60, 48, true);
			g.setColor(Color.white);
			g.drawString("?", marxeD+27, inicio + 52);
			g.setColor(colorFonte);
			g.drawString("?", marxeD+25, inicio + 50);

		}
		else {    		
			g.setFont(fBoton);
			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD, inicio, 80, 68, true);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD + 10,inicio+10, 60, 48, true);
			g.setColor(colorFonte);
			g.draw3DRect(marxeD, inicio, 80, 68, true);
			g.draw3DRect(marxeD + 10, inicio+10, 60, 48, true);
			g.setColor(colorFonte);
			g.drawString("?", marxeD+25, inicio + 50);

		}
	}

	/**
	 * Stores the mouse y for the floating paragraph and finds the slot whose stored y range holds
	 * the pointer left of marxeD-5. It marks the button as hovered between marxeD-5 and marxeD+90
	 * in the bottom 80 pixels; the hand cursor shows there only during play.
	 */
	private void moveRato(MouseEvent evt) 
	{
		int inicio = altoPantalla - 80;

		int x =  evt.getX();
		int y =  evt.getY();
		posY = y;
		escollido = 8000;

		for (int p=0; p<10; p++) 
		{
			// Uses positions from the last frame drawn; slots never drawn keep 10000 and cannot
			// match.
			if (y>posicionParrafos[0][p] && y<posicionParrafos[1][p] && x<marxeD-5) escollido = p;
		}

		if (x>marxeD-5 && x<marxeD+90 && y>inicio && y<altoPantalla)
		{
			encimaBoton = 1;
			if (modoXogo == 0) this.setCursor(c_man);
		}
		else 
		{
			encimaBoton = 0;
			this.setCursor(c_punta);
		}
	}

	/**
	 * While the start overlay is up, any click starts play and restarts the clock. During play, a
	 * click left of marxeD-100 on a paragraph grabs it, and a second click on a paragraph swaps
	 * the two in both Xogo and colocados; clicking the held one again releases it unchanged. A
	 * click at or right of marxeD-100, below altoPantalla-80, checks the order. Clicks in other
	 * modes are ignored.
	 */
	private void pulsaRato(MouseEvent evt)
	{
		int inicio = altoPantalla - 80;
		int x =  evt.getX();
		int y =  evt.getY();
		int bueno = 1;
		String agarra = "";
		if (ponInicio==0) {
			ponInicio = 1;
			modoXogo = 0;	
			horaInicio = dameSegundos();
		}
		else
		{
			if (modoXogo == 0) //se esta no xogo
			{ 
				if (x<marxeD-100)
				{ //pulsa sobre liña
					if (escollido<10) {
						if (agarraMan==0) 
						{
							agarraMan = 1;
							agarrado = escollido;
							this.setCursor(c_man);
						}
						else {
							if (escollido<10) 
							{
								agarra = Xogo[indiceXogo][escollido]; 
								int bag = colocados[indiceXogo][escollido];
								colocados[indiceXogo][escollido] = colocados[indiceXogo][agarrado];
								colocados[indiceXogo][agarrado] = bag;
								Xogo[indiceXogo][escollido] = Xogo[indiceXogo][agarrado];
								Xogo[indiceXogo][agarrado] = agarra;
								agarraMan = 0;
								this.setCursor(c_punta);
							}
						}
					}
				}
				else 
				{
					if (y > inicio)
					{
						for (int p=0; p<10; p++) {
							// The set is solved only when every slot holds its original index;
							// unused slots already do.
							if (colocados[indiceXogo][p] != p ) bueno = 0;
						}
						if (bueno==1) {
							if (indiceXogo == 2) {
								puntuacionTotal = puntuacionTotal + sumaScorm;
								// Adding bonificacion to horaInicio lowers the elapsed time, so
								// tempo rises by that many seconds.
								horaInicio = horaInicio + bonificacion;
								retardo = espera;
								modoXogo = 2; 
							}
							else { //cargo seguinte parrafo
								indiceXogo++;
								modoXogo = 0;
								puntuacionTotal = puntuacionTotal + sumaScorm;
								horaInicio = horaInicio + bonificacion;

								// The next set counts as empty when its first slot still holds the
								// placeholder, and the game then finishes as solved.
								if (indiceXogo==3 || Parrafos[indiceXogo][0]=="-") {
									retardo = espera;
									modoXogo = 2; 
								}
								else
								{
									sorteaXogo();
								}
							}
						} 
						else
						{
							// Wrong check: the score drops, attempts rise, and mode 1 shows the
							// error for espera frames.
							puntuacionTotal = puntuacionTotal - quitaScorm;
							intentos++;

							retardo = espera;
							modoXogo = 1;
						}	
					}
				}
			}
		}
	}

	/**
	 * Clock panel at the top of the right column: a pie whose angle is the remaining share of
	 * tempoInicial, so tempo 90 out of 360 gives 90 degrees. The integer division throws
	 * ArithmeticException if TempoInicial is 0. It leaves profundidade at 95 for the attempts
	 * panel.
	 */
	public void pintaTempo(Graphics g)
	{
		profundidade = 0;		
		int angulo;
		Graphics2D g2 = (Graphics2D) g;
		GradientPaint gp = new GradientPaint (marxeD+40,70,Color.white, marxeD+40, 0, colorSeleccion);

		Font fTemporal = new Font("Arial", Font.PLAIN, 10);
		Font fTemporal2 = new Font("Helvetica", Font.PLAIN, 12);

		angulo = ((int)(tempo*360))/tempoInicial;

		g.setColor(Color.black);
		g.drawRect(marxeD, profundidade, 80, 90);
		g.setColor(colorBoton);
		g.fill3DRect(marxeD+2, profundidade+2, 76, 86, true);

		g.setColor(Color.black);
		g.fillOval(marxeD+10, profundidade+19, 60, 60);
		g2.setColor(Color.white);
		g2.drawArc(marxeD+10, profundidade+19, 60, 60, 0, 360);
		g2.setPaint(gp);
		g2.fillArc(marxeD+14, profundidade+23, 52, 52, 0, angulo);
		g.setColor(colorFonte);
		g.setFont(fTemporal);
		g.drawString(Etempo,marxeD+4,profundidade + 14);

		g.setFont(fTemporal2);
		profundidade = profundidade + 95;

	}

	/**
	 * When AutoAvaliacion is on, sends the score (truncated to int), the attempts and a state word
	 * to the page's actualizaInfoAct: "exec" for 0, "erro" for 1, "ok" for 2 and "temp" above 2,
	 * which includes 500 and 9. It records the mode either way, so paintFrame calls it once per
	 * change.
	 */
	public void actualizaInformacion() {

		//informa de valores ao navegador
		if (haiAvaliacion)
		{
			JSObject win = (JSObject) JSObject.getWindow(this);

			String estado = "ini";
			if (modoXogo==0) estado = "exec";
			if (modoXogo==1) estado = "erro";
			if (modoXogo==2) estado = "ok";
			if (modoXogo>2) estado = "temp";

			int xPuntuacion = (int)puntuacionTotal;
			win.eval("actualizaInfoAct("+String.valueOf(xPuntuacion)+","+String.valueOf(intentos)+",\"" + estado + "\")");
		}
		modoXogoAntiguo = modoXogo;
	}    

	/**
	 * Seconds since local midnight, from 0 to 86399; 13:05:07 gives 47107.
	 */
	public int dameSegundos(){
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY);
		int m = now.get(Calendar.MINUTE);
		int s = now.get(Calendar.SECOND);
		return h*3600+m*60+s;
	}

}
