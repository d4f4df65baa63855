/*
 * Runs an interactive pie chart exercise as a Swing applet. Parameters read from parametros.cfg
 * define up to twelve categories with colours, target values and percentages, and the pie is split
 * into equal slices each worth incre units. init loads the parameters, builds the slices and the
 * two drop-down boxes, and optionally reports to the page and to a SCORM LMS through JSObject;
 * start then runs a thread that repaints every delay milliseconds. Each frame draws the pie, table
 * and panels offscreen, and paintFrame advances a state machine in modoXogo covering play, error,
 * success and timeout. Mouse handlers paint slices, open the boxes and press the check button,
 * using positions the last paint stored in fields.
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
import java.awt.geom.Arc2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * All state lives in fields shared by the animation thread, which repaints, and the AWT event
 * thread, which runs the mouse handlers; nothing here is synchronized, and changes made by a
 * handler are read by the following paints.
 */
public class ArdoraTarta extends JApplet 
	implements Runnable {	
	
		/**
		 * True while SCORM reporting is active; set from CheckScorm and cleared once a final
		 * status has been sent, so each end state reports only once.
		 */
		boolean ActScorm = false;
	    /**
	     * Points added to puntuacionTotal on a correct check, while quitaScorm below is taken away
	     * on a wrong one.
	     */
	    double sumaScorm = 0;
	    double quitaScorm = 0;
		/**
		 * Running score; written to cmi.core.score.raw on every frame while SCORM is active and it
		 * is above -1, and cut to int for actualizaInfoAct.
		 */
		double puntuacionTotal = 0;
		/**
		 * A 1 in FacerSiFeita makes this false; facerSiErroScorm below works the same way from
		 * FacerSiErro.
		 */
		boolean facerSiFeitaScorm = true;
		/**
		 * A 1 in the config makes these false: benPtosScorm false replaces the score with
		 * benPuntuaScorm on success, malPtosScorm false sets it to 0 on failure.
		 */
		boolean benPtosScorm = true;
		double benPuntuaScorm = 0;
		boolean facerSiErroScorm = true;
		boolean malPtosScorm = true;
		String scormComando;
	    String estado = "";
	    Math m;
		// Dimensions
		static int anchoPantalla = 700;   
		static int altoPantalla = 350;
		/**
		 * Running y offset of the right-hand panels: the timer panel adds 95 and the attempts
		 * panel 75, so each is stacked below the previous one.
		 */
		int profundidade = 0;

		String urlFelicitacion;
		String urlTempo;
		String urlErro;
		String urlIntentos;
		
		/**
		 * Window targets for lanzaURL: 0 opens in _blank, 1 in _self, 2 in _parent.
		 */
		int destinoFelicitacion;
		int destinoTempo;		
		int destinoErro;
		int destinoIntentos;

		// Numero de milisegundos entre frames.
		int delay;
		int frame = 0;
		Image escondida;
		Image offImage;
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
		int rematarIntentos;
		int tempo;
		int tempoInicial;
		int bonificacion;
		int modoIntentos;
		int tamaFonteAct;
		int tamaFonteMen;
		int modoTempo;
		int ModoSolucion;
		int maxIntentos;
		boolean controloTempo;
		boolean teclado;
		String frase1;
		String frase2;
		String frase3;		
		String Eresumo;
		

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
		Color colorFondo;
		Color colorSeleccion;
		Color colorBoton;
		Color colorFonte;

		String Parrafos[][];	
		int encimaBoton = 0;
		String Merro1;
		int espera = 0;
		/**
		 * Game state read by paintFrame: 0 playing, 1 wrong answer, 2 all correct, 3 to 5 time
		 * over with different follow-ups. The starting 500 matches no branch, so nothing runs
		 * until the start screen is dismissed or cargaParametros sets 0.
		 */
		int modoXogo = 500;		
		/**
		 * Frames left for the current message; set to esperaMensaxe, or twice that for modoXogo 5,
		 * when a state begins and counted down once per frame.
		 */
		int retardo = 0;
		/**
		 * Wrong checks so far; compared with maxIntentos when rematarIntentos is 1.
		 */
		int intentos = 0;
		int indiceAnimacion = 0;
		int lineaAnimacion = 0;
		/**
		 * Load time in milliseconds; replaced by the elapsed time just before the summary is
		 * drawn, which then shows it divided by 1000.
		 */
		double tempoInicio = System.currentTimeMillis();

		boolean porResumo = false;

		//Intentos
		int marxenDereito = 100;
		/**
		 * Left x of the timer, attempts and check-button panels; init sets it to anchoPantalla -
		 * 90, and pintaTaboas moves it to just right of the last table column drawn.
		 */
		int marxeD = 605;
		
		String nomeFonte = "Arial";
		
		protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
		protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
		int retardoEspera = 0;
		
		int cantos = 0;
		int esperaMensaxe = 30;
		int negrita = 0;
		Font fonteActividade;
		Font fonteSubActividade1;
		Font fonteSubActividade2;
		
		String TitPri; 
		String valor;
		/**
		 * Units each slice stands for; the pie has total / incre slices.
		 */
		int incre = 50;
		
		/**
		 * cores[c][k] is colour component c (0 to 2, passed as red, green, blue to Color) of
		 * category k, counted from 0.
		 */
		int cores[][];
		/**
		 * Category labels at 1 to 12; "~" marks an unused row and is what the loops test to skip
		 * it. valores and t100 share this indexing, and item 0 of the value column is kept in
		 * valor as the column header.
		 */
		String EtiquetasX[];
		int valores[];
		double t100[];
		/**
		 * Category drawn in each slice, counted from 0 (table row k is k-1 here), or -1 for an
		 * empty slice.
		 */
		int exercicio[];
		int angulo;
		/**
		 * Number of equal slices, total / incre with integer division, so a remainder below incre
		 * is dropped.
		 */
		int numQueixos = 0;
		
		int centroX;
		int centroY;
		int puntosX[];
		int puntosY[];
		int angulos[];
		int marxeSuperior;
		int marxeEsquerdo;
		
		/**
		 * Category, counted from 0, that clicks on the pie paint with.
		 */
		int itemSeleccionado = 0;
		/**
		 * Row whose value box or percentage box is open, or -1; that cell's text is not drawn
		 * while the box covers it.
		 */
		int valorSeleccionado = -1;
		int T100Seleccionado = -1;
		
		/**
		 * One triangle per slice from the centre to its two rim points, used for the click hit
		 * tests in pulsaRato.
		 */
		Polygon queixos[];
		int coresX;
		int valoresX;
		int T100X;
		/**
		 * The learner's values and percentages per category, indexed like valores, shown in the
		 * table and compared by the checks.
		 */
		int ExerValores[];
		double ExerT100[];
		/**
		 * Top of the first table row and bottom of the last, saved by pintaTaboas for the mouse
		 * hit tests.
		 */
		int inicioTaboa;
		int finTaboa;
		
		private JComboBox Texto;	
		private JComboBox Texto100;
		/**
		 * 0 when no box is open, 1 while the value box is open, 2 while the percentage box is
		 * open; the next click commits the open box.
		 */
		int introducirValores = 0;
		/**
		 * Width of a table cell, the width of six A characters in the activity font, set on each
		 * paint.
		 */
		int anchoCelda = 0;
		boolean mostrarCampos = false;
		boolean mostrar100 = false;		
		/**
		 * Exercise type: 0 only displays the chart, 1 lets slices be painted and values chosen
		 * with the table kept in step, 2 gives a coloured pie and asks for values, 3 asks to paint
		 * the pie, 4 asks for both; types 2 to 4 show a check button.
		 */
		int TipoEsta = 0;
		/**
		 * Sum of the target values; types 2 and 4 use it to turn a chosen percentage back into a
		 * value.
		 */
		int total;
		
		/**
		 * Up to two decimals, so 33.3333 prints as 33.33.
		 */
		DecimalFormat df1 = new DecimalFormat("###0.##");
		
		String chivata = "************";
	
		String felicitacionAudio = "";
		String tempoAudio = "";
		String intentosAudio = "";
		String erroAudio = "";
	
		/**
		 * 0 while the start screen covers the activity, 1 once the game runs.
		 */
		int ponInicio = 0;
		int botonComenzar = 0;
		String etiquetaComenzar;

		/**
		 * State last handled by actualizaInformacion, so the page is told only when modoXogo
		 * changes.
		 */
		int modoXogoAntiguo = 0;
		boolean haiAvaliacion = false;
		
		/**
		 * Seconds allowed, from TempoInicial; horaInicio is the seconds-since-midnight reading the
		 * countdown runs from.
		 */
		int tempoXogo = 0;
		int horaInicio;
	
	/**
	 * Sets up the activity in an order each step needs: arrays are cleared before cargaParametros
	 * fills them, the slice count comes from the loaded values, geometry and fonts use the loaded
	 * sizes, and the boxes use the loaded colours. Needs a total of at least incre so there is at
	 * least one slice. Stored SCORM state then decides whether the activity starts fresh or
	 * reopens in a finished state.
	 */
	public void init() {	
		teclado = false;
		setFocusable(true);

		// Variables
		int i = 0;
			
		System.gc();
		
		horaInicio = dameSegundos();
		    
		// delay entre frames
		delay = 100;

		// Absolute layout, since the two boxes are placed with setBounds over table cells.
		getContentPane().setLayout(null);
		
		cores = new int[3][12];
		EtiquetasX = new String[13];
		valores = new int[13];
		t100 = new double[13];
		double valoresT100[] = new double[13];
		ExerValores = new int[13];
		ExerT100 = new double[13];
		coresX = 0;
		valoresX = 0;
		T100X = 0;
		inicioTaboa = 0;
		
		for (i=0; i<12; i++) {
			cores[0][i] = 0;
			cores[1][i] = 0;
			cores[2][i] = 0;
		}
		
		for (i=0; i<13; i++) {
			valores[i] = 0;
			t100[i] = 0;
			EtiquetasX[i] = "~";
			ExerValores[i] = 0;
			ExerT100[i] = 0;
		}
		
		// Must come before the loops below, which read the loaded values, sizes and colours.
		cargaParametros();
		
		total = 0;
		// valoresT100 is a scratch copy of the percentages that the list building below
		// overwrites.
		for (i=0; i<13; i++) {
			valoresT100[i] = t100[i];
			total += valores[i];
		}

		// Example: values 30, 50 and 20 with incre 10 give total 100 and 10 slices.
		numQueixos = total / incre;
		puntosX = new int[numQueixos];
		puntosY = new int[numQueixos];
		angulos = new int[numQueixos];			
		queixos = new Polygon[numQueixos];
		exercicio = new int[numQueixos];
		
		// Each slice gets the rounded equal angle; calculaAngulos then corrects the rounding so
		// the angles add up to 360.
		angulo = (int)Math.round(360.0/numQueixos);
		
		for(i=0; i<numQueixos; i++) {
			angulos[i] = angulo;
			queixos[i] = new Polygon();
			// -1 leaves a slice empty, drawn in the background colour.
			exercicio[i] = -1;
		}
		
		calculaAngulos();
		
		marxeD = anchoPantalla - 90;

		// tamaFonteAct is already in points from cargaParametros; the two sub-fonts are 4 points
		// smaller.
		fonteActividade = new Font ("" + nomeFonte + "", negrita, tamaFonteAct);
		fonteSubActividade1 = new Font ("" + nomeFonte + "", Font.BOLD, tamaFonteAct - 4);
		fonteSubActividade2 = new Font ("" + nomeFonte + "", Font.PLAIN, tamaFonteAct - 4);
			
		retardoEspera = espera;
		
		// Types 0 and 3 show the target numbers in the table, so the learner's arrays start as
		// copies of them.
		for (i=0; i<13; i++) {
			if (TipoEsta == 0 || TipoEsta == 3) {
				ExerValores[i] = valores[i];
				ExerT100[i] = t100[i];
			}
		}
		
		// The offscreen buffer is sized once here; update draws every frame into it.
		resize ( anchoPantalla, altoPantalla );
		offImage = createImage( anchoPantalla,altoPantalla );

		addMouseListener(new MouseAdapter() {
			public void mousePressed (MouseEvent e) {   				
				pulsaRato(e);   
			}   
		});
		
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved (MouseEvent e) {   				
				moveRato(e);   
			}   
		});	
		
		// Set before the boxes are created so their list highlight uses the selection colour.
		UIManager.put("ComboBox.selectionBackground", colorSeleccion);
		
		Texto = new JComboBox();
		Texto.setBackground(colorBoton);
		Texto.setForeground(colorFonte);
		Texto.setFont(fonteSubActividade2);
		Texto.setOpaque(true);
		
		// Values 0 to 19 times incre; type 1 stops at numQueixos times incre, the most the pie can
		// hold.
		for (i=0; i<20; i++){
			if (TipoEsta == 1) {
				if (i < numQueixos+1) {
					Texto.addItem(i*incre);
				}
			} else {
				Texto.addItem(i*incre);					
			}
		}
		
		getContentPane().add(Texto);
		Texto.setVisible(false);
		
		Texto100 = new JComboBox();
		Texto100.setBackground(colorBoton);
		Texto100.setForeground(colorFonte);
		Texto100.setFont(fonteSubActividade2);
		Texto100.setOpaque(true);
		
	    // List order: 100.0 first, then each distinct target percentage from largest to smallest,
	    // then 0.0. Entries mix String and Double, which is why selections are read back through
	    // toString.
	    Texto100.addItem("100.0");
	    // Zeroes every later duplicate of a percentage so each value is listed once.
	    for (i=1; i<13; i++) {
		    if (!EtiquetasX[i].equals("~")) {
		    	for (int j=i+1; j<13; j++) {
		    		if (!EtiquetasX[j].equals("~")) {
			    		if (valoresT100[j] == valoresT100[i]) valoresT100[j] = 0;
		    		}
		    	}		    	
		    }
	    }
	    
	    int contaValores = 0;
		for (i=1; i<13; i++) {
			if (!EtiquetasX[i].equals("~")) {
				if (valoresT100[i] > 0) contaValores++;
			}
		}
	    	    
	    // Porcentaxes distintas de maior a menor
	    for (i=1; i<13; i++) {
		    double valor = 0;
		    
		    if (!EtiquetasX[i].equals("~")) {

		    	// Selection by repeated maximum: the largest remaining percentage is found, every
		    	// copy zeroed, and it is listed if above 0. Example: 25, 50, 25 end up listed as
		    	// 50.0 then 25.0.
		    	for (int j=1; j<13; j++) {
		    		if (!EtiquetasX[j].equals("~")) {
			    		if (valoresT100[j] > valor) valor = valoresT100[j];
		    		}
		    	}		    	
		    	
		    	for (int j=1; j<13; j++) {
		    		if (!EtiquetasX[j].equals("~")) {
			    		if (valoresT100[j] == valor) valoresT100[j] = 0;
		    		}
		    	}
		    	
		    	if (valor > 0) {
			    	Texto100.addItem(valor);
		    	}
		    }
	    }
	    Texto100.addItem("0.0");
	    
	    // Type 1 replaces the list with one entry per possible slice count, so the chosen index is
	    // the slice count. Example: 4 slices give 0, 25, 50, 75 and 100.
	    if (TipoEsta == 1) {
			Texto100.removeAllItems();
			double porcentaxe = 0;
			for(i=0;i < numQueixos+1; i++)	{			
				porcentaxe = (double)(100*i)/numQueixos;
				Texto100.addItem(porcentaxe);
			}
	    }
	    
	    int quesito = 0;
	    
	    // Type 2 colours the pie from the targets, giving each category its run of consecutive
	    // slices; the k < numQueixos guard stops at the last slice.
	    if(TipoEsta == 2) {
	    	for (i=1; i<13; i++) {
			    if (!EtiquetasX[i].equals("~")) {
			    	int cuantos = valores[i]/incre;
			    	
			    	for(int k=quesito; k < quesito+cuantos; k++) {
			    		if (k < numQueixos) exercicio[k] = i-1;
			    	}
			    	
			    	quesito += cuantos;
			    }
		    }
	    }

		getContentPane().add(Texto100);
		Texto100.setVisible(false);		

		// Tells the page the activity has begun through its iniciaActividade function.
		if (haiAvaliacion) {
			JSObject window = JSObject.getWindow(this);	
			window.eval("iniciaActividade()");
		}
		
		// Scorm
		if (ActScorm) {
			// Clears cmi.core.exit, then branches on the stored lesson status.
			JSObject window = JSObject.getWindow(this);
			scormComando = "\"cmi.core.exit\", \"\"";
			window.eval("doLMSSetValue(" + scormComando + ")");
			
			String aux;
			
			// A completed lesson with facerSiFeitaScorm false reopens in the success state with
			// its stored score; otherwise it starts over with score 0.
			if(window.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")){   
				if (!facerSiFeitaScorm) {
					scormComando = "\"cmi.core.score.raw\"";
					aux = window.eval("doLMSGetValue(" + scormComando + ")").toString();
					puntuacionTotal = Double.parseDouble(aux);				
					modoXogo = 2;
				} else {
					puntuacionTotal = 0;
					scormComando = "\"cmi.core.score.raw\", 0";
					window.eval("doLMSSetValue(" + scormComando + ")");
				}
			} else if (window.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")){
				// A failed lesson with facerSiErroScorm false reopens in the timeout state when
				// the stored location is time, or in the error state otherwise; if true it starts
				// over with score 0.
				if (window.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")) {
					if (!facerSiErroScorm) {
						scormComando = "\"cmi.core.score.raw\"";
						aux = window.eval("doLMSGetValue(" + scormComando + ")").toString();
						puntuacionTotal = Double.parseDouble(aux);
						modoXogo = 3;
					} else {
						puntuacionTotal = 0;
						scormComando = "\"cmi.core.score.raw\", 0";
						window.eval("doLMSSetValue(" + scormComando + ")");
					}
				} else {
					if (!facerSiErroScorm) {
						scormComando = "\"cmi.core.score.raw\"";
						aux = window.eval("doLMSGetValue(" + scormComando + ")").toString();
						puntuacionTotal = Double.parseDouble(aux);
						// intentos 999 and retardo 1 make the error state finish after one frame,
						// counting as over the limit when rematarIntentos is 1 and maxIntentos is
						// below 999.
						intentos = 999;
						retardo = 1;
						modoXogo = 1;					
					} else {
						puntuacionTotal = 0;
						scormComando = "\"cmi.core.score.raw\", 0";
						window.eval("doLMSSetValue(" + scormComando + ")");
					}
				}
			} else {
				// New attempt: the lesson is marked incomplete with score 0.
				scormComando = "\"cmi.core.lesson_location\", \" \"";
				window.eval("doLMSSetValue(" + scormComando + ")");
				
				scormComando = "\"cmi.core.lesson_status\", \"incomplete\"";
				window.eval("doLMSSetValue(" + scormComando + ")");

				puntuacionTotal = 0;
				scormComando = "\"cmi.core.score.raw\", 0";
				window.eval("doLMSSetValue(" + scormComando + ")");
			}
		}
	}	
	
	/**
	 * Nudges the slice angles one degree at a time, cycling through the slices, until they sum to
	 * exactly 360, then builds the hit-test polygons. Example: 7 slices round to 51 each, summing
	 * 357, so the first three become 52.
	 */
	public void calculaAngulos() {
		int suma = 0;
		int contador = 0;
		
		for(int i=0; i<numQueixos; i++) {
			suma += angulos[i];
		}
		
		while(suma != 360) {
			if (suma > 360) {
				angulos[contador] = angulos[contador]-1;
			} else {
				angulos[contador] = angulos[contador] +1;
			}
			suma = 0;
			for(int i=0; i<numQueixos; i++) {
				suma += angulos[i];
			}
			contador++;
			if (contador == numQueixos) contador = 0;
		}
		
		creaQueixos();
	}

	/**
	 * Places one point per slice boundary on a circle of radius (diametro - 5) / 2 and joins
	 * consecutive points with the centre. Example: altoPantalla 350 and tamaFonteAct 14 give
	 * diametro 308, radius 151 and centre (175, 185). Points are added to the existing polygons,
	 * so it runs once per polygon set.
	 */
	public void creaQueixos() {
		int diametro = altoPantalla - 3 * tamaFonteAct;
		int grao = 0;
		
		centroX = tamaFonteAct + 10 + (diametro - 5)/2;			
		centroY = tamaFonteAct + 20 + (diametro - 5)/2;
		
		marxeSuperior = 3 * tamaFonteAct;
		marxeEsquerdo = 2 * tamaFonteAct;
		
		for(int i=0; i<numQueixos; i++) {
			puntosX[i] = (int)(centroX + (diametro - 5)/2 * Math.cos(Math.toRadians(grao)));
			// y is subtracted from altoPantalla so angles turn counterclockwise on screen, the
			// direction Arc2D uses when drawing the slices.
			puntosY[i] = altoPantalla - (int)(centroY + (diametro - 5)/2 * Math.sin(Math.toRadians(grao))) + marxeEsquerdo;
			grao += angulos[i];
		}
		
		for (int i=0; i<numQueixos; i++) {
			queixos[i].addPoint(centroX, centroY);
			queixos[i].addPoint(puntosX[i], puntosY[i]);
			// The last slice closes back to the first point.
			if (i < numQueixos-1) {
				queixos[i].addPoint(puntosX[i+1], puntosY[i+1]);
			} else {
				queixos[i].addPoint(puntosX[0], puntosY[0]);
			}				
		}
	}
	
	/**
	 * Reads parametros.cfg from the class's resources twice: the first line gives the charset name
	 * from column 8, then the whole file is reread in that charset. Each line is matched by its
	 * key prefix and its value starts at column 26; most keys drop the line's last character.
	 * Colours and the start mode are derived after reading.
	 */
	public void cargaParametros() {
		String linea = "";
		
		// Character codes compared against the file's characters: T marks the decimal separator in
		// percentages and S ends the colour list.
		int T = 44;
		int S = 64;
		
		String charset = "";

		try
		{
			InputStream entrada = ArdoraTarta.class.getResourceAsStream("parametros.cfg");

			BufferedReader bufferLectura = new BufferedReader
				(new InputStreamReader(entrada));
			
			linea = bufferLectura.readLine();
			// Everything after column 8 of the first line, trimmed, is the charset name passed to
			// the second reader.
			charset = linea.substring(8,linea.length()).toString().trim();
		}
		catch (IOException e)
		{
			System.out.print(e +"Erro Cargando Charset");
		}

		try
		{
			InputStream entrada = ArdoraTarta.class.getResourceAsStream("parametros.cfg");

			BufferedReader bufferLectura = new BufferedReader
									(new InputStreamReader(entrada, charset));			

			while ((linea = bufferLectura.readLine()) != null)
			{		
				linea.trim();

				// For most flags the value is one digit at column 26, and a digit with no matching
				// test leaves the field unchanged.
				if (linea.startsWith("AutoAvaliacion "))
				{
					if (linea.charAt(26) == '0') haiAvaliacion = false;
					if (linea.charAt(26) == '1') haiAvaliacion = true;					
				}

				if (linea.startsWith("mostrarCampos "))
				{
					if (linea.charAt(26) == '1') mostrarCampos = true;
				}

				if (linea.startsWith("mostrar100 "))
				{
					if (linea.charAt(26) == '1') mostrar100 = true;
				}

				if (linea.startsWith("TipoEsta "))
				{
					if (linea.charAt(26) == '0') TipoEsta = 0;
					if (linea.charAt(26) == '1') TipoEsta = 1;
					if (linea.charAt(26) == '2') TipoEsta = 2;						
					if (linea.charAt(26) == '3') TipoEsta = 3;						
					if (linea.charAt(26) == '4') TipoEsta = 4;						
				}
				
				// Colour list: per category, numbers each ended by the character in hash, the
				// group ended by the one in aight, and the list ended by S; j counts the component
				// and i the category.
				if (linea.startsWith("cores "))
				{
					int cont = 26;
					int aight = 125;
					int hash = 35;
					String abc = "";
					int i = 0;
					int j = 0;
					while (linea.charAt(cont) != S)
					{	
						j = 0;
						while (linea.charAt(cont) != aight)
						{
							while(linea.charAt(cont) != hash)
							{
								abc += linea.charAt(cont);
								cont++;
							}
							
							if (abc != "") cores[j][i] = Integer.valueOf(abc).intValue();
							abc = "";
							cont++;
							j++;
						}
						cont++;
						abc = "";
						i++;
					}
				}
				
				
				if (linea.startsWith("incre "))
				{
					incre = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				// Three groups, each ended by the character in aight with items ended by the one
				// in hash: labels, then values, then percentages. Item 0 of the value group is the
				// column header kept in valor; item 0 of the percentages is skipped.
				if (linea.startsWith("TablaDatos "))
				{
					int cont = 26;
					int aight = 125;
					int hash = 35;
					int i = 0;
					String abc = "";
					while (linea.charAt(cont) != aight)
					{
						while(linea.charAt(cont) != hash)
						{
							abc += linea.charAt(cont);
							cont++;
						}
						
						if (abc != "") EtiquetasX[i] = abc;
						abc = "";
						cont++;
						i++;
					}
					
					cont++;
					
					abc = "";
					int j = 0;
					
					while (linea.charAt(cont) != aight)
					{
						while(linea.charAt(cont) != hash)
						{
							abc += linea.charAt(cont);
							cont++;
						}
						
						if (abc != "" && j > 0) valores[j] = Integer.parseInt(abc);
						if (abc != "" && j == 0) valor = abc;
						
						abc = "";
						cont++;
						j++;
					}
					
					abc = "";
					j = 0;
					cont++;
					
					while (linea.charAt(cont) != aight)
					{
						while(linea.charAt(cont) != hash)
						{
							// The character in T is turned into a dot so Double.parseDouble can
							// read the number.
							if (linea.charAt(cont) != T) {
								abc += linea.charAt(cont);
							} else {
								abc += ".";
							}
							
							cont++;
						}
						
						if (abc != "" && j > 0) t100[j] = Double.parseDouble(abc);
						abc = "";
						cont++;
						j++;
					}
				}
				
				if (linea.startsWith("TitPri "))
				{
					TitPri = linea.substring(26,linea.length()-1);
				}
				
				if (linea.startsWith("FondoR "))
				{
					fondoR = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("FondoG "))
				{
					fondoG = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("FondoB "))
				{
					fondoB = Integer.parseInt(linea.substring(26,linea.length()-1));
				}

				if (linea.startsWith("SeleccionR "))
				{
					seleccionR = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("SeleccionG "))
				{
					seleccionG = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("SeleccionB "))
				{
					seleccionB = Integer.parseInt(linea.substring(26,linea.length()-1));
				}

				if (linea.startsWith("BotonR "))
				{
					botonR = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("BotonG "))
				{
					botonG = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("BotonB "))
				{
					botonB = Integer.parseInt(linea.substring(26,linea.length()-1));
				}

				if (linea.startsWith("FonteR "))
				{
					fonteR = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("FonteG "))
				{
					fonteG = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("FonteB "))
				{
					fonteB = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("NegritaAct "))
				{
					if (linea.charAt(26) == '0') negrita = Font.PLAIN;
					if (linea.charAt(26) == '1') negrita = Font.BOLD;
				}

				if (linea.startsWith("tamaAct "))
				{
					// One digit d becomes a size of 10 + 2d points, so 2 gives 14.
					tamaFonteAct = Integer.parseInt(linea.substring(26,27));
					tamaFonteAct = 10 + 2 * tamaFonteAct;
				}
				
				if (linea.startsWith("tamaMensaxe "))
				{
					tamaFonteMen = Integer.parseInt(linea.substring(26,27));
					tamaFonteMen = 10 + 2 * tamaFonteMen;
				}

				if (linea.startsWith("MensaxeFelicitacion "))
				{
					Ecorrecto = linea.substring(26,linea.length()-1);
				}

				if (linea.startsWith("MensaxeTempo "))
				{
					EtempoKO = linea.substring(26, linea.length()-1);
				}

				if (linea.startsWith("MensaxeIntentos "))
				{
					EintentosMen = linea.substring(26,linea.length()-1);
				}

				if (linea.startsWith("MErro_1 "))
				{
					Merro1 = linea.substring(26,linea.length()-1);
				}
			
				if (linea.startsWith("CheckScorm "))
				{
					ActScorm = false;
					if (linea.charAt(26) == '1') ActScorm = true;
				}
			
				if (linea.startsWith("FacerSiFeita "))
				{
					facerSiFeitaScorm = true;
					if (linea.charAt(26) == '1') facerSiFeitaScorm = false;
				}
			
				if (linea.startsWith("SumaPun "))
				{
					sumaScorm = Double.parseDouble(linea.substring(26,linea.length()-1));
				}
			
				if (linea.startsWith("QuitaPun "))
				{
					quitaScorm = Double.parseDouble(linea.substring(26,linea.length()-1));
				}
			
				if (linea.startsWith("FacerSiErro "))
				{
					facerSiErroScorm = true;
					if (linea.charAt(26) == '1') facerSiErroScorm = false;
				}
			
				if (linea.startsWith("SCORMBen_ptos "))
				{
					benPtosScorm = true;
					if (linea.charAt(26) == '1') benPtosScorm = false;
				}
							
				if (linea.startsWith("SCORMB_puntuacion "))
				{
					benPuntuaScorm = Double.parseDouble(linea.substring(26,linea.length()-1));
				}
			
				if (linea.startsWith("SCORMMal_ptos "))
				{
					malPtosScorm = true;
					if (linea.charAt(26) == '1') malPtosScorm = false;
				}
			
				if (linea.startsWith("URLFelicitacion "))
				{
					urlFelicitacion = linea.substring(26,linea.length()-1);
				}
			
				if (linea.startsWith("URLTempo "))
				{
					urlTempo = linea.substring(26, linea.length()-1);
				}
			
				if (linea.startsWith("URLErro "))
				{
					urlErro = linea.substring(26,linea.length()-1);
				}
			
				if (linea.startsWith("URLIntentos "))
				{
					urlIntentos = linea.substring(26,linea.length()-1);
				}
			
				if (linea.startsWith("ComboFelicitacion "))
				{
					destinoFelicitacion = 0;
					if (linea.charAt(26) == '1') destinoFelicitacion = 1;
					if (linea.charAt(26) == '2') destinoFelicitacion = 2;
				}
			
				if (linea.startsWith("ComboTempo "))
				{
					destinoTempo = 0;
					if (linea.charAt(26) == '1') destinoTempo = 1;
					if (linea.charAt(26) == '2') destinoTempo = 2;
				}
			
				if (linea.startsWith("ComboErro "))
				{
					destinoErro = 0;
					if (linea.charAt(26) == '1') destinoErro = 1;
					if (linea.charAt(26) == '2') destinoErro = 2;
				}
			
				if (linea.startsWith("ComboIntentos "))
				{
					destinoIntentos = 0;
					if (linea.charAt(26) == '1') destinoIntentos = 1;
					if (linea.charAt(26) == '2') destinoIntentos = 2;
				}
			
				if (linea.startsWith("Etempo "))
				{
					Etempo = linea.substring(26,linea.length());
				}
			
				if (linea.startsWith("Resumo "))
				{
					Eresumo = linea.substring(26,linea.length());
				}
									
				if (linea.startsWith("Eacertos "))
				{
					Eacertos = linea.substring(26,linea.length()-1);
				}
					
				if (linea.startsWith("PTeclado "))
				{
					if (linea.charAt(26) == '1') teclado = true;
					if (linea.charAt(26) == '0') teclado = false;
				}

				if (linea.startsWith("PanelIntentosRematar "))
				{
					if (linea.charAt(26) == '1') rematarIntentos = 1;
					if (linea.charAt(26) == '0') rematarIntentos = 0;
				}

				// The same seconds seed the live countdown, its reset value and the game length.
				if (linea.startsWith("TempoInicial "))
				{
					tempo = Integer.parseInt(linea.substring(26,linea.length()-1));
					tempoInicial = tempo;
					tempoXogo = tempo;
				}

				if (linea.startsWith("TempoBonificacion "))
				{
					bonificacion = Integer.parseInt(linea.substring(26,linea.length()-1));
				}

				if (linea.startsWith("PanelIntentos "))
				{
					if (linea.charAt(26) == '1') modoIntentos = 1;
					if (linea.charAt(26) == '0') modoIntentos = 0;
				}

				if (linea.startsWith("PanelResumo "))
				{
					if (linea.charAt(26) == '1') porResumo = true;
					if (linea.charAt(26) == '0') porResumo = false;
				}
			
				if (linea.startsWith("Eintentos "))
				{
					Eintentos = linea.substring(26,linea.length()-1);
				}
					
				if (linea.startsWith("PanelOpcionTempo "))
				{
					if (linea.charAt(26) == '0') modoTempo = 0;
					if (linea.charAt(26) == '1') modoTempo = 1;
					if (linea.charAt(26) == '2') modoTempo = 2;
				}

				if (linea.startsWith("Completa1Metodo "))
				{
					if (linea.charAt(26) == '0') ModoSolucion = 0;
					if (linea.charAt(26) == '1') ModoSolucion = 1;
				}
				
				if (linea.startsWith("PanelTempo "))
				{
					if (linea.charAt(26) == '1') controloTempo = true;
					if (linea.charAt(26) == '0') controloTempo = false;
				}

				if (linea.startsWith("maxIntentos "))
				{
					maxIntentos = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("PantaX "))
				{
					anchoPantalla = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("PantaY "))
				{
					altoPantalla = Integer.parseInt(linea.substring(26,linea.length()-1));
				}
				
				if (linea.startsWith("limpaFelAudio "))
				{
					felicitacionAudio = linea.substring(26,linea.length()-1).trim();
				}

				if (linea.startsWith("limpaTemAudio "))
				{
					tempoAudio = linea.substring(26,linea.length()-1).trim();
				}

				if (linea.startsWith("limpaIntAudio "))
				{
					intentosAudio = linea.substring(26,linea.length()-1).trim();
				}

				if (linea.startsWith("limpaErrAudio "))
				{
					erroAudio = linea.substring(26,linea.length()-1).trim();
				}
				
				if (linea.startsWith("TempoMensa "))
				{
					esperaMensaxe = Integer.parseInt(linea.substring(26,linea.length()-1));
				}

				if (linea.startsWith("EComenzar "))
				{
					if (linea.charAt(26) =='1') botonComenzar = 1;
					if (linea.charAt(26) =='0') botonComenzar = 0;
				}
				
				if (linea.startsWith("EtiquetaComenzar "))
				{
					etiquetaComenzar = linea.substring(26,linea.length()-1);
				}
			}			
		}
		catch (IOException e)
		{
			System.out.print(e + "Erro en carga de parmetros");
		}
		
		// Colours are built from the components read above; components never set stay 0.
		colorFondo = new Color(fondoR, fondoG, fondoB);
		colorSeleccion = new Color(seleccionR, seleccionG, seleccionB);
		colorBoton = new Color(botonR, botonG, botonB);
		colorFonte = new Color(fonteR, fonteG, fonteB);
		
		// The start screen is shown only when the timer is on and a start button is configured;
		// otherwise play begins at once.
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
	 * Draws the Swing boxes, then the background, then the chart. While a box is open the
	 * background is filled around it, leaving a gap anchoCelda wide and tamaFonteAct + 5 tall at
	 * the box's position so the box stays visible.
	 */
	public void pintaGrafico(Graphics g) {
		g.setFont(fonteActividade);
		int larguraTotal = g.getFontMetrics().stringWidth("AAAAAA");
		anchoCelda = larguraTotal;
		// Child components are painted into the image first, so the background fills that follow
		// decide which of them remain visible.
		paintComponents(offGraphics);
		
		if (introducirValores == 0) {
			g.setColor(colorFondo);
			g.fillRect(0,0,anchoPantalla,altoPantalla);
		}
		
		if (introducirValores == 1) {
			g.setColor(colorFondo);
			g.fillRect(0,0,Texto.getX(),altoPantalla);
			g.fillRect(Texto.getX(),0,anchoPantalla,Texto.getY());
			g.fillRect(Texto.getX()+anchoCelda,0,anchoPantalla,altoPantalla);
			g.fillRect(Texto.getX(),Texto.getY()+tamaFonteAct+5,anchoPantalla,altoPantalla);
		}
		
		if (introducirValores == 2) {
			g.setColor(colorFondo);
			g.fillRect(0,0,Texto100.getX(),altoPantalla);
			g.fillRect(Texto100.getX(),0,anchoPantalla,Texto100.getY());
			g.fillRect(Texto100.getX()+anchoCelda,0,anchoPantalla,altoPantalla);
			g.fillRect(Texto100.getX(),Texto100.getY()+tamaFonteAct+5,anchoPantalla,altoPantalla);			
		}
		
		pintaTarta(g);	
	}
	
	/**
	 * Draws the title and one filled, outlined wedge per slice, each starting where the previous
	 * ended, then the table. Type 0 rebuilds exercicio from the learner's values on every frame,
	 * so the pie follows the table.
	 */
	public void pintaTarta(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		Font fonte1grande = new Font ("" + nomeFonte + "", Font.PLAIN, tamaFonteAct+5);
		g2.setFont(fonte1grande);
		g2.setColor(colorFonte);
		g2.drawString(TitPri, 5, tamaFonteAct+5);
				
		g2.setFont(fonteActividade);
		int diametro = altoPantalla - 3 * tamaFonteAct;
		int inicio = 0;
		int arco = angulos[0];
		int i = 0;
		
		for(i=0; i<numQueixos; i++) {
			if(exercicio[i] > -1) {
				g2.setColor(new Color(cores[0][exercicio[i]],cores[1][exercicio[i]],cores[2][exercicio[i]]));
			} else {
				g2.setColor(colorFondo);
			}			
			g2.fill(new Arc2D.Double(marxeEsquerdo, marxeSuperior, diametro-5, diametro-5, inicio, angulos[i], Arc2D.PIE));
			g2.setColor(colorFonte);
			g2.draw(new Arc2D.Double(marxeEsquerdo, marxeSuperior, diametro-5, diametro-5, inicio, angulos[i], Arc2D.PIE));
			inicio += angulos[i];
		}

		if (TipoEsta == 0) {
			coloreaTarta();
		}
		
		pintaTaboas(g);
	}
	
	/**
	 * Rebuilds exercicio from ExerValores: each category in table order takes value / incre
	 * consecutive slices after the previous ones. Example: incre 10 and values 30 and 20 fill
	 * slices 0 to 2 with category 0 and 3 to 4 with category 1, the rest staying -1. Slices past
	 * the end are dropped, and a value below incre gets none.
	 */
	public void coloreaTarta() {		
		for (int i=0; i<numQueixos; i++) {
			exercicio[i] = -1;
		}

		int quesito = 0;
		for (int i=1; i<13; i++) {
			if (!EtiquetasX[i].equals("~")) {
				int cuantos = ExerValores[i]/incre;
				for(int k=quesito; k < quesito+cuantos; k++) {
					if (k<numQueixos) exercicio[k] = i-1;
				}
				quesito += cuantos;
			}
		}		
	}
	
	/**
	 * Inverse of coloreaTarta: counts the slices painted with each category and stores the count
	 * times incre, so 3 slices at incre 10 give 30.
	 */
	public void escribeValores() {
		int quesito;
						
 	    for (int j=1; j<13; j++) {
		    if (!EtiquetasX[j].equals("~")) {
		    	quesito = 0;
		    	for(int k=0; k<numQueixos; k++) {
		    		if (exercicio[k] == j-1) quesito++;
		    	}
		    	
		    	ExerValores[j] = quesito * incre;
		    }
	    }	
	}

	/**
	 * Percentage of the whole pie, numQueixos times incre. Example: 8 slices of 10 and a value of
	 * 20 give 25.0.
	 */
	public void escribePorcentaxes() {
		double porcentaxe = 0;
						
 	    for (int j=1; j<13; j++) {
		    if (!EtiquetasX[j].equals("~")) {
		    	porcentaxe = (double)(100*ExerValores[j])/(numQueixos*incre);
		    	ExerT100[j] = porcentaxe;
		    }
	    }	
	}
	
	/**
	 * Draws the legend table beside the pie: a header row, then one row per used category with
	 * swatch, label, value cell and percentage cell. It also stores the column x positions, the
	 * table's top and bottom, and marxeD, which the mouse handlers read on the next event.
	 */
	public void pintaTaboas(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		int diametro = altoPantalla - 3 * tamaFonteAct;
		int inicio = 2 * tamaFonteAct;
		int fontSize = tamaFonteAct;
		
		g2.setFont(fonteActividade);
	
		int larguraTotal = 0;
		
		larguraTotal = g.getFontMetrics().stringWidth("AAAAAAMMM");
		
		g2.setColor(colorFonte);
		
		for (int j=1; j<13; j++) {
			
			// The header row is drawn once, before the first category, and inicioTaboa marks where
			// the rows begin.
			if (j == 1) {
				int y = inicio + 5;				
				
				if (mostrarCampos) {
					g2.drawString(valor,20+5*fontSize+diametro+larguraTotal,y);
				}
				
				if (mostrar100) {
					g2.drawString("%",20+5*fontSize+diametro+larguraTotal+anchoCelda+5,y);
				}
				inicio = y + 5;
				inicioTaboa = inicio;
			}
					
			if (!EtiquetasX[j].equals("~")) {
				
				g2.setColor(new Color(cores[0][j-1],cores[1][j-1],cores[2][j-1]));				
				coresX = 0 + 4 * fontSize + diametro;
								
				// The selected colour is drawn as a circle instead of a square, only in types
				// where the pie can be painted.
				if (itemSeleccionado == j-1 && TipoEsta != 0 && TipoEsta != 2) {
					g2.fillOval(coresX,inicio,fontSize+10,fontSize+10);
					g2.setColor(colorFonte);
					g2.drawOval(coresX,inicio,fontSize+10,fontSize+10);
				} else {
					g2.fillRect(coresX,inicio,fontSize+10,fontSize+10);
					g2.setColor(colorFonte);
					g2.drawRect(coresX,inicio,fontSize+10,fontSize+10);
				}

				g2.drawString(EtiquetasX[j],coresX+40,inicio+fontSize+5);

				// Values turn red when the learner's total exceeds what the pie can hold;
				// coloreaTarta would drop the extra slices.
				int totaliño = 0;
				for (int l=1; l<13; l++) {
					if (!EtiquetasX[l].equals("~")) {
						totaliño = totaliño + ExerValores[l];
					}					
				}
				
				if (totaliño > numQueixos * incre) {
					g2.setColor(Color.red);					
				} else {
					g2.setColor(colorFonte);
				}
				
				if (mostrarCampos) {
					valoresX = 5 * fontSize + 20 + diametro + larguraTotal;
					
					g2.drawRect(valoresX,inicio,anchoCelda,fontSize+10);
					// The cell text is left out while the value box covers it.
					if (valorSeleccionado != j) {
						g2.drawString(String.valueOf(ExerValores[j]), valoresX+fontSize/2, inicio+fontSize+5);
					}
					marxeD = valoresX + anchoCelda + 5;
				}
				
				if (mostrar100) {
					T100X = 5 * fontSize + 20 + diametro + larguraTotal + anchoCelda + 5;
					g2.drawRect(T100X,inicio,anchoCelda,fontSize+10);
					if (T100Seleccionado != j) {
						g2.drawString(String.valueOf(df1.format(ExerT100[j])), T100X+fontSize/2, inicio+fontSize+5);
					}
					marxeD = T100X + anchoCelda + 5;
				}

				inicio = inicio + fontSize + 15;
			}
			
			// Ends as the bottom of the last row drawn.
			finTaboa = inicio;
		}
		
		if (TipoEsta > 1) {
			pintaBoton(g);
		}
	}
	
	/**
	 * Clearing animator makes the loop in run end after its current frame.
	 */
	public void stop()
	{
		animator = null;
	}
	
	public void start()
	{
		animator = new Thread(this, "Ardora");
		animator.start();
	}

	/**
	 * Repaints at a fixed rate: comezo advances by delay each round, so the sleep shrinks by the
	 * time a frame took. Example: with delay 100, a frame taking 30 ms is followed by a 70 ms
	 * sleep, and a late frame sleeps 0. The loop ends when animator no longer refers to this
	 * thread, which stop and the finishing states bring about.
	 */
	public void run() {
		long comezo = System.currentTimeMillis();

		while (Thread.currentThread() == animator) {
			repaint();
			
			try {
				comezo += delay;
				Thread.sleep(Math.max(0, comezo -
				System.currentTimeMillis()));
			} catch (InterruptedException e) {
				break;
			}
			
			frame++;
		}
	}
	
	/**
	 * Draws the frame into the offscreen image and copies it to the screen in one step. Skipped
	 * while either box's list is open, so the copy does not paint over the open list.
	 */
	public void update(Graphics gg) {
		if (!Texto.isPopupVisible() && !Texto100.isPopupVisible()) {
			offGraphics = offImage.getGraphics();
			offGraphics.setColor(colorFondo);
			offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
			paintFrame(offGraphics);
			gg.drawImage(offImage,0,0,null);		
		}
	}

	/**
	 * Routes paint through update so both take the offscreen path.
	 */
	public void paint(Graphics gg) {
		update(gg);
	}
	
	/**
	 * Shows a message centred on the screen. A message narrower than anchoPantalla - 50 gets a
	 * single line in a double frame. A longer one is wrapped at spaces into lines no wider than
	 * anchoPantalla - 70; since the frame size is known only after laying out the lines, the text
	 * is drawn, covered by the box fill, then laid out and drawn again on top.
	 */
	public void pintaMensaxe (Graphics g, String menx, Color cor) {
		Font fonteCentro = new Font("" + nomeFonte+ "", Font.PLAIN, tamaFonteMen);
		g.setFont(fonteCentro);

		int frase1Esquerda = 1000;
		int larguraTotalFrase = 0;
		int alturaFrase2 = altoPantalla/2-50;
		String frase1 = "";

//   poucos -> un solo cadrado
		if (g.getFontMetrics().stringWidth(menx) < (anchoPantalla - 50)) {
			g.setColor(cor);
			// Example: with anchoPantalla 700 and a 200-pixel message the box starts at x 240 and
			// is 220 wide.
			int esquersua = anchoPantalla/2 - g.getFontMetrics().stringWidth(menx)/2 - 10;
			g.fillRect(esquersua,altoPantalla/2-50,g.getFontMetrics().stringWidth(menx)+20,tamaFonteMen+20);
			g.setColor(colorFonte); 
			g.drawRect(esquersua,altoPantalla/2-50,g.getFontMetrics().stringWidth(menx)+20,tamaFonteMen+20);
			g.setColor(colorFondo);
			g.fillRect(esquersua+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(menx)+10,tamaFonteMen+10);
			g.setColor(colorFonte); 
			g.drawRect(esquersua+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(menx)+10,tamaFonteMen+10);
			g.drawString(menx,esquersua+13,altoPantalla/2-50+tamaFonteMen+10);

		} else {
			
// 			moitas -> varias liñas nun marco

			int i = 0;
			g.setColor(colorFonte); 
			while ( i < menx.length() ) {	
			    String frasexa = "";
				while (i < menx.length() && menx.charAt(i) != 32) {
					frasexa += menx.charAt(i);
					i++;
				}
				// This first pass only measures: when the next word would overflow, the line width
				// so far updates the leftmost start and the widest box.
				if ((g.getFontMetrics().stringWidth(frase1) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(frasexa)) > anchoPantalla - 70) {
					if ((anchoPantalla/2 - g.getFontMetrics().stringWidth(frase1)/2 - 10) < frase1Esquerda ) frase1Esquerda = (anchoPantalla/2 - g.getFontMetrics().stringWidth(frase1)/2 - 10);						
					if ((g.getFontMetrics().stringWidth(frase1) + 20) > larguraTotalFrase ) larguraTotalFrase = (g.getFontMetrics().stringWidth(frase1) + 20);						
				} else {
					frase1 += " " + frasexa;
				}
				i++;
			}

			String frase2 = "";
			i = 0;
			g.setColor(colorFonte); 

			while ( i < menx.length() ) {	
			    String frasexa = "";
				while ( i < menx.length() && menx.charAt(i) != 32 ) {
					frasexa += menx.charAt(i);
					i++;
				}
			
				// Draws the line built so far and starts the next one with the word that did not
				// fit; the height grows by tamaFonteMen + 10 per line.
				if ((g.getFontMetrics().stringWidth(frase2) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(frasexa)) > anchoPantalla - 70) {
					alturaFrase2 = alturaFrase2 + tamaFonteMen + 10;
					g.setColor(colorFondo);
					g.setColor(colorFonte); 
					g.drawString(frase2, frase1Esquerda + 10, alturaFrase2);
					frase2 = frasexa;
				}  else {
					frase2 += " " + frasexa;
				}
				i++;
			}

			alturaFrase2 = alturaFrase2 + tamaFonteMen + 10;
			g.drawString(frase2, frase1Esquerda + 10, alturaFrase2);
			alturaFrase2 = alturaFrase2 + 10;
			
			// Fills the box over the text just drawn; the passes below redo the measuring and
			// drawing on top of it.
			g.setColor(colorFondo);
			g.fillRect(frase1Esquerda,altoPantalla/2-50,larguraTotalFrase,alturaFrase2-(altoPantalla/2-50));

			frase1Esquerda = 1000;

			i = 0;
			larguraTotalFrase = 0;
			alturaFrase2 = altoPantalla/2-50;
		    frase1 = "";
			g.setColor(colorFonte); 
			while ( i < menx.length() ) {
				String frasexa = "";
				while (i < menx.length() && menx.charAt(i) != 32) {
					frasexa += menx.charAt(i);
					i++;
				}
				if ((g.getFontMetrics().stringWidth(frase1) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(frasexa)) > anchoPantalla - 70) {
					if ((anchoPantalla/2 - g.getFontMetrics().stringWidth(frase1)/2 - 10) < frase1Esquerda ) frase1Esquerda = (anchoPantalla/2 - g.getFontMetrics().stringWidth(frase1)/2 - 10);						
					if ((g.getFontMetrics().stringWidth(frase1) + 20) > larguraTotalFrase ) larguraTotalFrase = (g.getFontMetrics().stringWidth(frase1) + 20);						
				} else {
					frase1 += " " + frasexa;
				}
				i++;
			}

			frase2 = "";
			i = 0;
			g.setColor(colorFonte); 

			while ( i < menx.length() ) {	
			    String frasexa = "";
				while ( i < menx.length() && menx.charAt(i) != 32 ) {
					frasexa += menx.charAt(i);
					i++;
				}
			
				if ((g.getFontMetrics().stringWidth(frase2) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(frasexa)) > anchoPantalla - 70) {
					alturaFrase2 = alturaFrase2 + tamaFonteMen + 10;
					g.setColor(colorFondo);
					g.setColor(colorFonte); 
					g.drawString(frase2, frase1Esquerda + 10, alturaFrase2);
					frase2 = frasexa;
				}  else {
					frase2 += " " + frasexa;
				}
				i++;
			}
				
			alturaFrase2 = alturaFrase2 + tamaFonteMen + 10;
			g.drawString(frase2, frase1Esquerda + 10, alturaFrase2);
			alturaFrase2 = alturaFrase2 + 10;

			g.setColor(Color.LIGHT_GRAY);

			// Light grey strips along the bottom and right, offset by 2, act as a shadow under the
			// coloured border.
			g.fillRect(frase1Esquerda+2,alturaFrase2-5+2,larguraTotalFrase,5);
			g.fillRect(frase1Esquerda+larguraTotalFrase-5+2,altoPantalla/2-50+2,5,alturaFrase2-(altoPantalla/2-50));

			g.setColor(cor);
			g.fillRect(frase1Esquerda,altoPantalla/2-50,larguraTotalFrase,5);
			g.fillRect(frase1Esquerda,altoPantalla/2-50,5,alturaFrase2-(altoPantalla/2-50));
			g.fillRect(frase1Esquerda,alturaFrase2-5,larguraTotalFrase,5);
			g.fillRect(frase1Esquerda+larguraTotalFrase-5,altoPantalla/2-50,5,alturaFrase2-(altoPantalla/2-50));
			
			g.setColor(colorFonte);
			g.drawRect(frase1Esquerda,altoPantalla/2-50,larguraTotalFrase,alturaFrase2-(altoPantalla/2-50));
			int alto = altoPantalla/2 - 50;
			g.drawRect(frase1Esquerda + 5 + 0, alto + 5 + 0, larguraTotalFrase - 10, alturaFrase2 - (altoPantalla/2 - 50)- 10);
		}
	}
	
	/**
	 * Plays a sound file relative to the code base; an empty name means no sound is configured.
	 */
	public void lanzaSon(String sonido) {
		AudioClip b;
			if(sonido.length() > 0) {
			b = getAudioClip(getCodeBase(),sonido);
			b.play();
		}
	}
			
	public void lanzaURL(String url, int Adestino) {
		
		URL destinoURL = null;
		AppletContext destinoWeb = getAppletContext();
		if (url.length() > 0) {
			if (url.regionMatches(true, 0, "jsA", 0, 3) || url.regionMatches(true, 0, "jsR", 0, 3)) {
				
				JSObject window = JSObject.getWindow(this);
				JSObject location = (JSObject)((JSObject)window.getMember("document")).getMember("location");
	
				if (url.regionMatches(true, 0, "jsA", 0, 3)) {
					window.eval("avanza()");
				}
				
				if (url.regionMatches(true, 0, "jsR", 0, 3)) {
					window.eval("recarga()");
				}
			} else {		
				try {
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					destinoURL = new URL (getCodeBase() + url);
					else destinoURL = new URL (url);
				}
				catch (MalformedURLException e) {
					showStatus ("URL error: " + url);
				}
		
				if (destinoURL != null)
				{
					if (Adestino == 0) destinoWeb.showDocument(destinoURL, "_blank");
					if (Adestino == 1) destinoWeb.showDocument(destinoURL, "_self");
					if (Adestino == 2) destinoWeb.showDocument(destinoURL, "_parent");
				}
			}
		}
	}
		
	/**
	 * Covers the screen with a summary: heading, attempts, and tempoInicio, which the caller has
	 * already replaced with the elapsed milliseconds, shown in seconds.
	 */
	public void pintaResumen(Graphics g) {
		g.setColor(colorFondo);
		g.fillRect(0,0,anchoPantalla,altoPantalla);
		
		Font subtitulo = new Font ("" + nomeFonte+ "", Font.PLAIN, 24);
		Font textoResumo = new Font ("" + nomeFonte+ "", Font.PLAIN, 16);
		
		g.setColor(colorFonte);
		g.setFont(subtitulo);
		
		g.setColor(colorSeleccion);
		g.drawString(Eresumo, 20, 30);
		g.setFont(textoResumo);
		g.setColor(colorFonte);

		g.drawString(Eintentos + ": " + String.valueOf(intentos), 20, 50);
		g.drawString(Etempo + " " + String.valueOf(tempoInicio/1000) + " seg.", 20, 70);
	}

	/**
	 * Draws one frame and advances the game state. The chart comes first, the start screen over it
	 * while ponInicio is 0, then the branch for modoXogo, whose message states count retardo down
	 * once per frame before following their link. With delay 100 and esperaMensaxe 30 a message
	 * stays about three seconds.
	 */
	public void paintFrame(Graphics g) {	

		pintaGrafico(g);

		if (ponInicio == 0) {

		    // Translucent layers, alpha 175 then 235, dim the chart behind the start label until
		    // the first click.
		    g.setColor(new Color(colorSeleccion.getRed(), colorSeleccion.getGreen(), colorSeleccion.getBlue(), 175));			
			g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);

		    g.setColor(new Color(colorBoton.getRed(), colorBoton.getGreen(), colorBoton.getBlue(), 235));			
			g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);

			g.setColor(colorFonte);
			g.setFont(new Font ("Arial", Font.PLAIN, tamaFonteAct+2));
			g.drawString(etiquetaComenzar,anchoPantalla/2 - g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
		}
		
		// While SCORM is active the current score is written on every frame.
		if (ActScorm) {
			JSObject window = JSObject.getWindow(this);
			if(puntuacionTotal > -1) {
				scormComando = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
				window.eval("doLMSSetValue(" + scormComando + ")");
			}
		}
				
		// The page is told of each state change once.
		if (modoXogo != modoXogoAntiguo) {
			actualizaInformacion();
		}
		
		if (modoXogo == 0) {			
			if (controloTempo) {
				pintaTempo(offGraphics);
				
				int actual = dameSegundos();				
				// Remaining seconds come from wall-clock seconds since midnight. If a game runs
				// past midnight, a day is added to the reading.
				if (actual < horaInicio - 43200) actual = actual + 86400;
				// Example: a start at 36000 and a reading of 36025 with tempoXogo 60 leave 35
				// seconds.
				tempo = tempoXogo - (actual - horaInicio) ;
							
				// The test is for zero or below, so the timeout still fires when frames were
				// skipped past zero. tempoXogo of 0 ends the game at once.
				if (tempo <= 0) {					
					// modoTempo picks the follow-up: 0 ends the game, 1 restarts the clock after
					// the message, 2 shows the message and then the solution, over twice as many
					// frames.
					if(modoTempo ==0) {
						retardo = esperaMensaxe;
						modoXogo = 3; 
					}					
					if(modoTempo ==1) {
						retardo = esperaMensaxe;
						modoXogo = 4;
					}
					if(modoTempo ==2) {
						retardo = esperaMensaxe * 2;
						modoXogo = 5;
					}						
				}
			}			
			pintaIntentos(g);
			
		} else if(modoXogo == 1) {
			//erro
			if (rematarIntentos == 1) {				
				// Only past maxIntentos does a wrong answer end the game; up to it, the error
				// message shows and play resumes.
				if (intentos > maxIntentos) {
					
					if (ActScorm) {
						JSObject window = JSObject.getWindow(this);
						
						if (!malPtosScorm) puntuacionTotal = 0;
						scormComando = "\"cmi.core.lesson_status\", \"failed\"";
						window.eval("doLMSSetValue(" + scormComando + ")");
	
						if(puntuacionTotal > -1) {
							scormComando = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
							window.eval("doLMSSetValue(" + scormComando + ")");
						}

						scormComando = "\"cmi.core.lesson_location\", \"attempted\"";
						window.eval("doLMSSetValue(" + scormComando + ")");
						
						// Cleared so the failure is sent once and the per-frame score write stops.
						ActScorm = false;
					}
					
					// The sound plays on the first frame of the message, when retardo still holds
					// its start value.
					if(retardo == esperaMensaxe) {
						lanzaSon(intentosAudio);
					}			
					
					if (EintentosMen.length() > 0) {
						pintaMensaxe(g,EintentosMen,colorSeleccion);
						retardo--;
					} else {
						// No message text skips the wait and follows the link at once.
						retardo = 0;
					}
						
					if( retardo == 0) {
						lanzaURL(urlIntentos,destinoIntentos);
						// Ends the animation, leaving the last frame on screen.
						animator = null;
					}
					
				} else {
					if(retardo == esperaMensaxe) {
						lanzaSon(erroAudio);
					}			
					
					if (Merro1.length() > 0) {
						pintaMensaxe(g,Merro1,colorSeleccion);
						retardo--;
					} else {
						retardo = 0;
					}
						
					if( retardo == 0) {
						lanzaURL(urlErro,destinoErro);
						// Back to play for another try; the pie and table keep the learner's
						// answers.
						modoXogo = 0;
					}
				}
			} else {			
				if(retardo == esperaMensaxe) {
					lanzaSon(erroAudio);
				}			

				if (Merro1.length() > 0) {
					pintaMensaxe(g,Merro1,colorSeleccion);
					retardo--;
				} else {
					retardo = 0;
				}
					
				if( retardo == 0) {
					lanzaURL(urlErro,destinoErro);
					modoXogo = 0;
				}		
			}
		}
		else if(modoXogo==2)
		{			
			// Acertou todas
			if (ActScorm) {
				JSObject window = JSObject.getWindow(this);
				
				// When benPtosScorm is false the configured success score replaces the running
				// one.
				if (!benPtosScorm) puntuacionTotal = benPuntuaScorm;

				scormComando = "\"cmi.core.lesson_status\", \"completed\"";
				window.eval("doLMSSetValue(" + scormComando + ")");

				if(puntuacionTotal > -1) {
					scormComando = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
					window.eval("doLMSSetValue(" + scormComando + ")");
				}

				ActScorm = false;
			}
			
			if(retardo == esperaMensaxe) {
				lanzaSon(felicitacionAudio);
			}			
			
			if (Ecorrecto.length() > 0) {
				pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
				retardo--;
			} else if (retardo > 0) {
				retardo = 0;
			}			

			if( retardo == 0)	{
				// Set to -1 so the link and summary run once; later frames find retardo neither at
				// its start value nor at 0.
				retardo = -1;
	 			lanzaURL(urlFelicitacion,destinoFelicitacion);
	 			if (porResumo) {
		 			tempoInicio = System.currentTimeMillis() - tempoInicio ;
		 			pintaResumen(g);
	 			}
	 			animator = null;
	 		}
		} else if(modoXogo==3) {
			// Tempo finalizado
			
			if (ActScorm) {
				JSObject window = JSObject.getWindow(this);
				
				if (!malPtosScorm) puntuacionTotal = 0;				
				scormComando = "\"cmi.core.lesson_status\", \"failed\"";
				window.eval("doLMSSetValue(" + scormComando + ")");

				if(puntuacionTotal > -1) {
					scormComando = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
					window.eval("doLMSSetValue(" + scormComando + ")");
				}
				
				scormComando = "\"cmi.core.lesson_location\", \"time\"";
				window.eval("doLMSSetValue(" + scormComando + ")");
				
				ActScorm = false;
			}
			
			if(retardo == esperaMensaxe) {
				lanzaSon(tempoAudio);
			}			
			
			if (EtempoKO.length() > 0) {
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);						
				retardo--;
			} else {
				retardo = 0;
			}
				
			if( retardo == 0)
			{
				lanzaURL(urlTempo,destinoTempo);
	 			animator = null;
	 		}		
		} else if(modoXogo == 4) {
			// Tempo finalizado
			
			if(retardo == esperaMensaxe) {
				lanzaSon(tempoAudio);
			}			
			
			if (EtempoKO.length() > 0) {
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			} else {
				retardo = 0;
			}
				
			if( retardo == 0) {
				lanzaURL(urlTempo,destinoTempo);
				modoXogo = 0;
				// Restarts the countdown from the full time, measured from now.
				tempo = tempoInicial;
				horaInicio = dameSegundos(); 				
	 		}			
		} else if (modoXogo == 5){
			// Tempo finalizado: primeiro a mensaxe, despois a solución
			
			if (ActScorm) {
				JSObject window = JSObject.getWindow(this);
				
				if (!malPtosScorm) puntuacionTotal = 0;
				scormComando = "\"cmi.core.lesson_status\", \"failed\"";
				window.eval("doLMSSetValue(" + scormComando + ")");

				if(puntuacionTotal > -1) {
					scormComando = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
					window.eval("doLMSSetValue(" + scormComando + ")");
				}
				
				scormComando = "\"cmi.core.lesson_location\", \"time\"";
				window.eval("doLMSSetValue(" + scormComando + ")");
				
				ActScorm = false;
			}
						
			// The message uses the first esperaMensaxe frames and the solution the next
			// esperaMensaxe, with the sound on the very first frame.
			if(retardo == 2*esperaMensaxe) {
				lanzaSon(tempoAudio);
			}			
			
			if(retardo > esperaMensaxe) {
				if (EtempoKO.length() > 0) {
					pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
					retardo--;
				} else {
					retardo = 0;
				}
			} else {
				if(retardo > 0) retardo--;
				// pintaSolucion copies the targets into the learner's arrays, so the table and pie
				// show the answer from here on.
				pintaSolucion(g);
				if( retardo == 0) {
					lanzaURL(urlTempo,destinoTempo);
					animator = null;
				}
			}
		} else if (modoXogo == 6){
		}
	}
	
	/**
	 * Sets the hand cursor over whatever the current type lets the learner use: the pie and colour
	 * column (not in type 2), the value and percentage columns (not in type 3), and the check
	 * button, which also sets encimaBoton for its hover look. Uses the positions pintaTaboas
	 * stored on the last paint.
	 */
	private void moveRato (MouseEvent e) {
		int xx = e.getX();

		int yy = e.getY();
		
		setCursor(c_punta);
		
		encimaBoton = 0;
		
		if (modoXogo == 0 && TipoEsta!=0) {									
			// The pie is tested by its square bounds, not its outline.
			if (xx > marxeEsquerdo && xx < (marxeEsquerdo + altoPantalla - 3 * tamaFonteAct -5) && yy > marxeSuperior && yy < (marxeSuperior + altoPantalla - 3 * tamaFonteAct -5) && TipoEsta !=2) {
				setCursor(c_man);
			}

			if (xx > coresX && xx < coresX + tamaFonteAct + 10 && yy > inicioTaboa && yy < finTaboa && TipoEsta !=2) {
				setCursor(c_man);
			}
			
			if (xx > valoresX && xx < valoresX + anchoCelda && yy > inicioTaboa && yy < finTaboa && TipoEsta !=3) {
				setCursor(c_man);
			}	
			
			if (xx > T100X && xx < T100X + anchoCelda && yy > inicioTaboa && yy < finTaboa && TipoEsta !=3) {
				setCursor(c_man);
			}			

			// The button's box runs 80 pixels right from marxeD and from y 247 to 327, where
			// pintaBoton draws it.
			if (TipoEsta > 1 && xx > marxeD && xx < marxeD+80 && yy > 247 && yy < 327)	{
				setCursor(c_man);
				encimaBoton = 1;
			}
		}
	}
	
	/**
	 * Handles a click. The first click dismisses the start screen and restarts the clock. During
	 * play with no box open, a click paints a slice, picks a colour, or opens the value or
	 * percentage box over the clicked row; with a box open, any click commits its selection and
	 * closes it. The check-button test runs after both cases, so one click can commit a box and
	 * check.
	 */
	private void pulsaRato(MouseEvent e) {
		int k = 0;
		
		int fontSize = tamaFonteAct;
		int inicio = inicioTaboa;
		
		int xx = e.getX();
		int yy = e.getY();
		
		encimaBoton = 0;
		
		if (ponInicio == 0) {
			ponInicio = 1;
			modoXogo = 0;
			horaInicio = dameSegundos();
			
		} else {
				
			if (modoXogo == 0 && TipoEsta!=0) {
				
				if (introducirValores == 0) {	
					if (xx > marxeEsquerdo && xx < (marxeEsquerdo + altoPantalla - 3 * tamaFonteAct -5) && yy > marxeSuperior && yy < (marxeSuperior + altoPantalla - 3 * tamaFonteAct -5) && TipoEsta !=2) {
						setCursor(c_man);
						for(k=0; k < numQueixos; k++) {
							// Every slice whose triangle contains the point takes the selected
							// category; clicks between a triangle's edge and the arc miss.
							if (queixos[k].contains(xx,yy)) {
								exercicio[k] = itemSeleccionado;
							}
						}							
						
						// Type 1 keeps the table in step with the painted pie.
						if (TipoEsta ==1) {
							escribeValores();
							escribePorcentaxes();
						}
					}

					if (xx > coresX && xx < coresX + tamaFonteAct + 10 && yy > inicioTaboa && yy < finTaboa && TipoEsta !=2) {
						inicio = inicioTaboa;
						for (k=1; k<13; k++) {
							if (!EtiquetasX[k].equals("~")) {
								// Rows are fontSize + 15 apart and a hit needs y within fontSize
								// below a row's top.
								if (yy > inicio && yy < inicio + fontSize) {								
									setCursor(c_man);
									itemSeleccionado = k-1;
								}
								inicio = inicio + fontSize + 15;
							}
						}
					}
											
					if (xx > valoresX && xx < valoresX + anchoCelda && yy > inicioTaboa && yy < finTaboa && TipoEsta !=3) {
						setCursor(c_man);
						inicio = inicioTaboa;
						for (k=1; k<13; k++) {
							if (!EtiquetasX[k].equals("~")) {
								if (yy > inicio && yy < inicio + fontSize) {								
									setCursor(c_man);
									valorSeleccionado = k;
									// The box covers the cell, 1 pixel in on each side, and starts
									// on the learner's current value.
									Texto.setBounds(valoresX+1, inicio+1,anchoCelda-2, fontSize + 10);
									Texto.setSelectedItem(ExerValores[k]);
									Texto.setVisible(true);
									introducirValores = 1;
								}
								inicio = inicio + fontSize + 15;
							}
						}
					}
					
					if (xx > T100X && xx < T100X + anchoCelda && yy > inicioTaboa && yy < finTaboa && TipoEsta !=3) {
						setCursor(c_man);
						inicio = inicioTaboa;
						for (k=1; k<13; k++) {
							if (!EtiquetasX[k].equals("~")) {
								if (yy > inicio && yy < inicio + fontSize) {								
									setCursor(c_man);
									T100Seleccionado = k;
									Texto100.setBounds(T100X+1, inicio+1,anchoCelda-2,fontSize+10);
									Texto100.setSelectedItem(ExerT100[k]);
									Texto100.setVisible(true);
									introducirValores = 2;
								}
								inicio = inicio + fontSize + 15;
							}
						}
					}
				} else {
					if (introducirValores == 1) {						
						// The selection is read back through toString, since the lists hold mixed
						// types.
						ExerValores[valorSeleccionado] = Integer.valueOf(Texto.getSelectedItem().toString()).intValue();
						Texto.setVisible(false);
						valorSeleccionado = -1;
						introducirValores = 0;
						
						// In type 1 the pie is redrawn from the new value and the percentages
						// recomputed; in types 2 and 4 only the percentages follow.
						if (TipoEsta ==1) {
							coloreaTarta();
							escribePorcentaxes();
						}
						
						if (TipoEsta ==2 || TipoEsta == 4) {
							escribePorcentaxes();
						}
					}
		
					if (introducirValores == 2) {						
						ExerT100[T100Seleccionado] = Double.valueOf(Texto100.getSelectedItem().toString()).doubleValue();
						Texto100.setVisible(false);

						if (TipoEsta ==1) {
							// In type 1 the list index is the slice count, so index 3 with incre
							// 10 stores 30.
							ExerValores[T100Seleccionado] = (int)Texto100.getSelectedIndex()*incre;
							coloreaTarta();
						}

						if (TipoEsta ==2 || TipoEsta == 4) {
							// Types 2 and 4 turn the percentage into a share of total, rounded.
							// Example: 25 of a total of 200 gives 50.
							double valorTotal = total * Double.valueOf(Texto100.getSelectedItem().toString()).doubleValue()/100;
							ExerValores[T100Seleccionado] = (int)Math.round(valorTotal);
						}
						
						T100Seleccionado = -1;
						introducirValores = 0;
					}
				}
				
				if (TipoEsta > 1 && xx > marxeD && xx < marxeD+80 && yy > 247 && yy < 327)	{
					setCursor(c_man);
					encimaBoton = 1;
					// Each checking type uses its own test; the learner's answers remain for the
					// next try.
					if (TipoEsta == 2) comprobaValores();
					if (TipoEsta == 3) comprobaCores();
					if (TipoEsta == 4) comprobaTodo();
				}
			}
		}
	}
	
	/**
	 * Checks the painted pie. Slices per category times incre must equal the correct value.
	 * exercicio uses 0-based categories, while EtiquetasX and valores are 1-based, hence k+1.
	 */
	public void comprobaCores() {
		int correcto = 1;
		int total[] = new int [12];
		
		for (int k=0; k<12; k++) {
			total[k] = 0;
		}
		
		for (int i=0; i<numQueixos; i++) {
			// Counts slices per category; empty slices are skipped.
			if (exercicio[i] > -1) total[exercicio[i]]++;
		}
		
		for(int k=0; k<12; k++) {
			total[k] = total[k] * incre;
		}
				
		for(int k=0; k<12; k++) {
			if (!EtiquetasX[k+1].equals("~")) {
				if (total[k] != valores[k+1]) {
					correcto = 0;
					// chivata keeps the last mismatch as painted value and target, for example 30
					// ***** 40.
					chivata = String.valueOf(total[k]) + " ***** " + String.valueOf(valores[k+1]);
				}
			}
		}
		// A pass adds sumaScorm and opens the success state; a fail adds an attempt, takes away
		// quitaScorm and opens the error state. Both start the message countdown.
		if (correcto != 0) {
			puntuacionTotal += sumaScorm;
			retardo = esperaMensaxe;
			modoXogo = 2;
		} else {
			retardo = esperaMensaxe;
			intentos++;
			modoXogo = 1;
			puntuacionTotal -= quitaScorm;
		}
	}

	/**
	 * Checks only the entered values against the targets, for type 2, where the pie is given.
	 */
	public void comprobaValores() {
		int correcto = 1;
		
		for(int k=1; k<13; k++) {
			if (!EtiquetasX[k].equals("~")) {
				if (ExerValores[k] != valores[k]) correcto = 0;
			}
		}
			
		if (correcto != 0) {
			puntuacionTotal += sumaScorm;
			retardo = esperaMensaxe;
			modoXogo = 2;
		} else {
			retardo = esperaMensaxe;
			intentos++;
			modoXogo = 1;
			puntuacionTotal -= quitaScorm;
		}
	}
	
	/**
	 * Type 4 check: the painted pie must match the targets as in comprobaCores, then the entered
	 * values must match too; either mismatch counts as one wrong attempt.
	 */
	public void comprobaTodo() {

		int correcto = 1;

		int total[] = new int [12];
		
		for (int k=0; k<12; k++) {
			total[k] = 0;
		}
		
		for (int i=0; i<numQueixos; i++) {
			if (exercicio[i] > -1) total[exercicio[i]]++;
		}
		
		for(int k=0; k<12; k++) {
			total[k] = total[k] * incre;
		}
				
		for(int k=0; k<12; k++) {
			if (!EtiquetasX[k+1].equals("~")) {
				if (total[k] != valores[k+1]) {
					correcto = 0;
					chivata = String.valueOf(total[k]) + " ***** " + String.valueOf(valores[k+1]);
				}
			}
		}

		if (correcto != 0)	{		
			for(int k=1; k<13; k++) {
				if (!EtiquetasX[k].equals("~")) {
					if (ExerValores[k] != valores[k]) correcto = 0;
				}
			}
		}
		
		if (correcto != 0) {
			puntuacionTotal += sumaScorm;
			retardo = esperaMensaxe;
			modoXogo = 2;
		} else {
			retardo = esperaMensaxe;
			intentos++;
			modoXogo = 1;
			puntuacionTotal -= quitaScorm;
		}
	}


	/**
	 * Puts the answer in place instead of drawing it: hides both boxes, copies the targets into
	 * the learner's arrays and recolours the pie, so the next paints show the solution.
	 */
	public void pintaSolucion(Graphics g) {
		
		Texto.setVisible(false);
		Texto100.setVisible(false);
		
		for (int k=1; k<13; k++) {
			if (!EtiquetasX[k].equals("~")) {
				ExerValores[k] = valores[k];
				ExerT100[k] = t100[k];
			}
		}
		
		coloreaTarta();
	}

	/**
	 * Draws the timer panel at the top right, where the wedge shrinks as time runs out. Example:
	 * 30 of 60 seconds left gives a 180-degree wedge. Needs tempoInicial above 0, since it divides
	 * by it.
	 */
	public void pintaTempo(Graphics g) {

		profundidade = 0;
		Graphics2D g2 = (Graphics2D) g;

		// The gradient runs from white at y 70 to the selection colour at y 0 and fills the wedge.
		GradientPaint gradient = new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);
		Font abc = new Font ("" + nomeFonte+ "", Font.PLAIN, 10);
		Font tiempos = new Font ("Helvetica", Font.PLAIN, 12);

		int arco = tempo * 360 / tempoInicial;

		// Zona do Tempo
		g.setColor(Color.black);
		g.drawRect(marxeD, profundidade, 80, 90);
		g.setColor(colorBoton);
		g.fill3DRect(marxeD+2, profundidade+2, 76, 86, true);
	    
		g.setColor(Color.black);

		g.fillOval(marxeD+10, profundidade+19, 60, 60 );
		g2.setColor(Color.white);
		g2.drawArc(marxeD+10, profundidade+19, 60, 60, 0, 360 );

		g2.setPaint(gradient);

		g2.fillArc(marxeD+14, profundidade+23, 52, 52, 0, arco);

		g.setColor(colorFonte);
		g.setFont(abc);
		g.drawString(Etempo,marxeD+04,profundidade+14);
		g.setFont(tiempos);
			
		profundidade = profundidade + 95;
	}

	/**
	 * Draws the attempts counter below the timer when modoIntentos is 1; without a timer it starts
	 * at the top.
	 */
	public void pintaIntentos(Graphics g) {

		Font textoIntentos = new Font ("" + nomeFonte+ "", Font.PLAIN, 15);
		Font abc = new Font ("" + nomeFonte+ "", Font.PLAIN, 10);
		Font numIntentos = new Font ("" + nomeFonte+ "", Font.PLAIN, 32);

		if (!controloTempo) profundidade = 0;
		
		if (modoIntentos == 1) {

			g.setColor(Color.black);
			g.drawRect(marxeD, profundidade, 80, 70);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD+2, profundidade+2, 76, 66, true);

			g.setColor(Color.white);
			g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
			g.fill3DRect(marxeD+6,profundidade+22,69,43,true);

			g.setColor(colorFonte);
			g.setFont(abc);
			g.drawString(Eintentos,marxeD+4,profundidade+14);
			g.setFont(numIntentos);
			g.setColor(new Color(0,0,0));
			g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
			
			profundidade = profundidade + 75;
		}
	}

	/**
	 * Draws the check button, a question mark in a framed square; the hover look from encimaBoton
	 * swaps the outer and inner colours and drops the mark's white shadow.
	 */
	public void pintaBoton(Graphics g) {
		int Yboton = 0;
		Yboton = 247;
		Font tiposeleccion = new Font ("" + nomeFonte+ "", Font.PLAIN, 50);

		if (encimaBoton == 0) {
			g.setFont(tiposeleccion);

			g.setColor(colorBoton);
			g.fill3DRect(marxeD,Yboton,80,68,true);
			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD+10,Yboton+10,60,48,true);
			g.setColor(colorFonte);
			g.draw3DRect(marxeD,Yboton,80,68,true);
			g.draw3DRect(marxeD+10,Yboton+10,60,48,true);

			g.setColor(Color.white);
			g.drawString("?",marxeD+27,Yboton+52);
			g.setColor(colorFonte);
			g.drawString("?",marxeD+25,Yboton+50);
		} else {
			g.setFont(tiposeleccion);

			g.setColor(colorSeleccion);
			g.fill3DRect(marxeD,Yboton,80,68,true);
			g.setColor(colorBoton);
			g.fill3DRect (marxeD+10,Yboton+10,60,48,true);
			g.setColor(colorFonte);
			g.draw3DRect(marxeD,Yboton,80,68,true);
			g.draw3DRect(marxeD+10,Yboton+10,60,48,true);
		
			g.setColor(colorFonte);
			g.drawString("?",marxeD+25,Yboton+50);
		}
	}
	
	/**
	 * Tells the page the score, attempts and state through actualizaInfoAct when self-assessment
	 * is on: 0 sends exec, 1 erro, 2 ok and anything above 2 temp, the waiting value 500 included.
	 * The state is recorded even without the page call, so paintFrame stops calling until modoXogo
	 * changes again.
	 */
	public void actualizaInformacion() {
		if (haiAvaliacion) {
			JSObject window = JSObject.getWindow(this);
			String estado = "ini";
			
			if(modoXogo == 0) estado = "exec";
			
			if(modoXogo == 1) estado = "erro";
			
			if(modoXogo == 2) estado = "ok";
			
			if (modoXogo > 2) estado = "temp";
			
			int puntos = (int)puntuacionTotal;
			
			window.eval("actualizaInfoAct(" + String.valueOf(puntos) + "," + String.valueOf(intentos) + ",\"" + estado + "\")");
		}
		
		modoXogoAntiguo = modoXogo;
	}

	
	/**
	 * Seconds since midnight from the local clock, 0 to 86399. Example: 13:05:20 gives 47120.
	 */
	public int dameSegundos() {
		Calendar hoxe = Calendar.getInstance();
		int h = hoxe.get(Calendar.HOUR_OF_DAY);
		int m = hoxe.get(Calendar.MINUTE);
		int s = hoxe.get(Calendar.SECOND);
		
		int xtempo = h*3600 + m*60 + s;
		
		return xtempo;
	}
}
