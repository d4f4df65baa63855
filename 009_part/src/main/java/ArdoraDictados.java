/*
 * Runs a typed-dictation exercise as an applet, with up to ten target texts, each paired with an
 * audio clip, all read from a bundled configuration resource. The learner clicks the play button
 * to hear the current clip and types into a text pane. Each repaint compares the typed text letter
 * by letter with the target, colours wrong letters, and moves to the next non-empty text once the
 * typed text matches. A background thread repaints at a fixed rate, and paintFrame switches on
 * modoPantalla between play, success and timeout screens, which show messages, play sounds and
 * open URLs. The code can also report score and status to a SCORM LMS and to an evaluation page
 * through JavaScript. init must call cargaParametros before it builds the font, back buffer and
 * text pane, because sizes and colours come from that file.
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
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import netscape.javascript.JSObject;

public class ArdoraDictados extends JApplet implements Runnable {

	/**
	 * When true, score and status are pushed to the LMS through doLMSSetValue; each end screen
	 * clears it after its final report so the report is sent once.
	 */
	boolean ActScorm=false;

	/**
	 * Added to puntuacionTotal each time a dictation is completed.
	 */
	double sumaScorm=0.0;
	double quitaScorm=0.0;
	
	/**
	 * Running score, sent as cmi.core.score.raw on every frame while ActScorm is set and the score
	 * is above -1, and cast to int for the evaluation page.
	 */
	double puntuacionTotal=0.0;
	
	/**
	 * Set to false by a '1' in FacerSiFeita; an already completed lesson then restores its stored
	 * score and goes straight to the success screen instead of starting over.
	 */
	boolean facerSiFeitaScorm=true;

	boolean benPtosScorm=true;
	/**
	 * When benPtosScorm is false, the success screen replaces the running score with this fixed
	 * value.
	 */
	double benPuntuaScorm=0.0;

	/**
	 * Same role as facerSiFeitaScorm, but for a lesson whose stored status is failed.
	 */
	boolean facerSiErroScorm=true;

	/**
	 * When false, the failure screens reset the score to zero before reporting it.
	 */
	boolean malPtosScorm=true;

	String fun;

	String estado="";

	Math m;
	/**
	 * Target milliseconds between repaints, set to 100 in init.
	 */
	int delay;
	int frame=0;
	/**
	 * Back buffer the size of the applet; every frame is drawn here first and then copied to the
	 * screen in one step.
	 */
	Image offImage;
	Graphics offGraphics;

	String Etempo,Eintentos,Eacertos;
	String Emensaxe;
	String Eaceptar,Epuntos,Ecorrecto;
	/**
	 * Sent to the evaluation page; init sets it to 999 when it resumes a lesson that failed for a
	 * reason other than time.
	 */
	int intentos=0,acertos=0;

	int profundidade;
	/**
	 * Seconds left on the countdown; it is recomputed every play frame from tempoXogo and
	 * horaInicio.
	 */
	int tempo;
	
	/**
	 * Action taken when time runs out: 0 ends with a message, 1 shows the message and restarts the
	 * clock, 2 ends with the message plus the expected texts.
	 */
	int modoTempo=1;
	int modoIntentos=1;
	/**
	 * Screen state: 0 play, 1 success, 2 timeout and stop, 3 timeout and restart, 4 timeout
	 * showing the answers. The initial 500 matches no branch of paintFrame, so only the start
	 * overlay is drawn until the value is set.
	 */
	int modoPantalla=500;
	/**
	 * Width of the text pane; setting it from TamaAreaT also moves the timer panel through marxeD.
	 */
	int anchoAT = 200;

	/**
	 * One clip per dictation slot; init loads a clip only for slots whose text is non-empty.
	 */
	AudioClip[] sons;

	boolean controloTempo;
	
	/**
	 * 1 while the pointer is over the play button square, which changes how pintaBotons draws the
	 * triangle.
	 */
	int encimaPlay=0;
	/**
	 * Index of the current dictation; it reaches 10 once every non-empty text has been typed.
	 */
	int indicePalabra=0;
	int correcto=0;
	int modoMensaxe=0;
	/**
	 * Ten target texts; an empty string marks an unused slot, which proba skips.
	 */
	String[] Dictado;
	JTextPane areaTexto;
	StyledDocument doc;
	
	/**
	 * Character attributes for letters that do not match the target (selection colour); keyNegro
	 * holds the font colour for letters that match.
	 */
	MutableAttributeSet keyWordRed;
	MutableAttributeSet keyNegro;
	
	int fondoR,fondoG,fondoB;
	int seleccionR,seleccionG,seleccionB;
	int botonR,botonG,botonB;
	int fonteR,fonteG,fonteB;
	Color colorFondo,colorSeleccion,colorBoton,colorFonte;
	int tamaFonteAct,tamaFonteMen;

	String EtempoKO,EintentosMen;
	String Merro1,urlFelicitacion,urlTempo,urlErro,urlIntentos;
	/**
	 * Window targets for lanzaURL: 0 opens a new window, 1 the same frame, 2 the parent frame.
	 */
	int destinoFelicitacion,destinoTempo,destinoErro,destinoIntentos;

	String Epalabras,Edefinicions,Eresumo;
	int tipoXogo=0;
	
	/**
	 * Seconds added to horaInicio for each completed dictation in timed mode, which adds the same
	 * number of seconds to the remaining time.
	 */
	int rematarIntentos,tempoInicial,bonificacion;
	/**
	 * When true, the success screen draws the summary with the elapsed time after the message.
	 */
	boolean porResumo=false;
	int ModoSolucion;
	int maxIntentos;
	int sistemaSolucion = 0;
	
	/**
	 * Frame countdown for an end message: set to espera, decreased once per frame, and the URL is
	 * opened when it hits 0. The success screen then sets it to -1 so its end block runs once.
	 */
	int retardo=0;
	/**
	 * Number of frames a message stays on screen; at the 100 ms delay, 30 frames is about three
	 * seconds.
	 */
	int espera=30;

	/**
	 * Left x of the timer panel, kept at anchoAT+150 when TamaAreaT is read.
	 */
	int marxeD=630;

	/**
	 * Milliseconds at construction time; on success it is replaced by the elapsed milliseconds
	 * shown in the summary.
	 */
	double tempoInicio=System.currentTimeMillis();

	/**
	 * Static, so the PantaX and PantaY values read by cargaParametros are shared by every instance
	 * of the applet.
	 */
	static int anchoPantalla=700;
	static int altoPantalla=350;

	Font fonteActividade;

	/**
	 * Copy of espera; retardo equal to it marks the first frame of a message, which is when the
	 * sound plays.
	 */
	int esperaMensaxe=0;
	/**
	 * The repaint thread; setting this to null makes run leave its loop at the next check.
	 */
	Thread animator;
 	private JPanel Base;

	protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
	protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

	String[] nomeArquivos;
	String nomeFonte = "Arial";
	String felicitacionAudio = "";
	String tempoAudio = "";

	/**
	 * 0 shows the start overlay and hides the text pane until the first click; 1 means play has
	 * started.
	 */
	int ponInicio=0;
	int botonComenzar=0;
	String etiquetaComenzar;
	
	/**
	 * Last modoPantalla passed to actualizaInformacion, so the page is told only about changes.
	 */
	int modoXogoAntiguo = 0;
	//para o modo de avaliación
	boolean haiAvaliacion = false;
	int tempoXogo = 0;
	/**
	 * Seconds since midnight at which the current countdown began; the bonus and restarts move it.
	 */
	int horaInicio;

	/**
	 * Builds the panel with a null layout and mouse listeners, and fills the arrays with empty
	 * strings before reading the configuration so that missing slots stay empty. It then creates
	 * the font, back buffer and text pane, loads the clips, and runs the optional evaluation and
	 * SCORM start-up.
	 */
	public void init() {
		delay=100;

		System.gc();

		horaInicio=dameSegundos();

		tempo=3600/10;

		Base = new JPanel(); 			
		Base.setLayout(null);
		Base.setBackground(new Color(255,255,255));		
		Base.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		Base.setForeground(new Color(0, 0, 0));
		Base.setFont(new Font("Arial", 0, 10));
		Base.setOpaque(false);
		Base.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pulsaRato(e); }
		});

		Base.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) { moveRato(e); }
		});

		// Sized 10 to match the Texto1 to Texto10 keys read by cargaParametros.
		Dictado = new String[10];
		nomeArquivos = new String[10];
		sons = new AudioClip[10];
		
		for (int i=0;i<10;i++){
			Dictado[i] = "";
			nomeArquivos[i] = "";
		}

		Etempo="ff";
		Eintentos="ee";
		Eacertos="rrr";

		getContentPane().add(Base);
		getContentPane().setLayout(null);
				
		// Must run before the lines below, which use the configured font size, colours and screen
		// size.
		cargaParametros();

		fonteActividade = new Font(nomeFonte,0,  tamaFonteAct); 

		Base.setBounds(0, 0, anchoPantalla, altoPantalla );
		offImage = createImage(anchoPantalla, altoPantalla);

		areaTexto = new JTextPane();
		doc = areaTexto.getStyledDocument();
		
		keyWordRed = new SimpleAttributeSet();
		keyNegro = new SimpleAttributeSet();

		areaTexto.setEditable(true);
		areaTexto.setText("");
		Base.add(areaTexto);
		// The pane sits at (110,20), the same spot where pintaTexto draws its snapshot.
		areaTexto.setBounds(110, 20, anchoAT,50);

		getContentPane().setLayout(null);

		StyleConstants.setForeground(keyWordRed,colorSeleccion);
		StyleConstants.setForeground(keyNegro,colorFonte);

		this.resize(anchoPantalla,altoPantalla);	

		// Pairs slot i's text with the i-th name from listaArquivos; clips are resolved against
		// the code base.
		for (int i=0;i<10;i++){
			if (Dictado[i].compareToIgnoreCase("")!=0){
				sons[i] = this.getAudioClip (getCodeBase(), nomeArquivos[i]);				
			}
		}
		// Tells the host page the activity has started.
		if (haiAvaliacion) {
			JSObject miVentanaIframe = JSObject.getWindow(this);
			miVentanaIframe.eval("iniciaActividade()");
		}

		// SCORM start-up: clears cmi.core.exit, then chooses between resuming and starting over
		// based on the stored lesson_status.
		if (ActScorm) {
			JSObject myWindowIframe = JSObject.getWindow(this);
			fun = "\"cmi.core.exit\", \"\"";
			myWindowIframe.eval("doLMSSetValue("+ fun +")");
			//comprobar que el alumno no terminó ya esta actividad
			if ((myWindowIframe.eval("doLMSGetValue(\"cmi.core.lesson_status\")")).toString().equals("completed")){
				if (!facerSiFeitaScorm){			
					fun = "\"cmi.core.score.raw\"";
					puntuacionTotal=Double.parseDouble((myWindowIframe.eval("doLMSGetValue("+ fun +")")).toString());				
					modoPantalla=1;
				}else{
					puntuacionTotal=0;
					fun = "\"cmi.core.score.raw\", 0";
					myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				}
			}else if ((myWindowIframe.eval("doLMSGetValue(\"cmi.core.lesson_status\")")).toString().equals("failed")){
				// Failed on time before: with facerSiErroScorm false, restore the stored score and
				// show the timeout screen.
				if ((myWindowIframe.eval("doLMSGetValue(\"cmi.core.lesson_location\")")).toString().equals("time")){
					if (!facerSiErroScorm) {		
						fun = "\"cmi.core.score.raw\"";
						puntuacionTotal=Double.parseDouble((myWindowIframe.eval("doLMSGetValue("+ fun +")")).toString());
						modoPantalla=2;
					}else{
						puntuacionTotal=0;
						fun = "\"cmi.core.score.raw\", 0";
						myWindowIframe.eval("doLMSSetValue(" +fun + ")");
					}	
				}else if (!facerSiErroScorm){
					fun = "\"cmi.core.score.raw\"";
					puntuacionTotal=Double.parseDouble((myWindowIframe.eval("doLMSGetValue("+ fun +")")).toString());
					
					intentos=999;
					retardo=1;
					modoPantalla=2;
				}else{		
					puntuacionTotal=0;
					fun = "\"cmi.core.score.raw\", 0";
					myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				}
			}else{
				fun = "\"cmi.core.lesson_location\", \" \"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				fun = "\"cmi.core.lesson_status\", \"incomplete\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				puntuacionTotal=0;
				fun = "\"cmi.core.score.raw\", 0";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");
			}						
		}
	}
	
	/**
	 * Colours each typed letter red or with the font colour by comparing it with the target at the
	 * same index; letters past the target length are left alone. It then cuts the text to the
	 * target length and advances on a trimmed match. For example, with target "casa", typing
	 * "cosa" colours index 1 red, and typing "casas" is cut to "casa", which matches in the same
	 * call.
	 */
	public void proba(){

		int valorInicial=(int)'%';
		areaTexto.setFont(fonteActividade);
		int contador=areaTexto.getCaretPosition();
		for (int i = 0; i < areaTexto.getDocument().getLength(); i++) {
			char letra=areaTexto.getText().charAt(i);
			if (i<Dictado[indicePalabra].length()){
				if (Dictado[indicePalabra].charAt(i) != letra) {
					doc.setCharacterAttributes(i, 1, keyWordRed, false);
				}else{
					doc.setCharacterAttributes(i, 1, keyNegro, false);
				}
			}			

		}
		// quitamos exceso
		if (areaTexto.getText().length() > Dictado[indicePalabra].length())
			areaTexto.setText(areaTexto.getText().substring(0,Dictado[indicePalabra].length()));

    // chequeamos solución
		if (areaTexto.getText().trim().compareTo(Dictado[indicePalabra].toString().trim())==0) {
			indicePalabra++;			
			// saltamos os ditados baleiros
			while ((indicePalabra<10) && (Dictado[indicePalabra].length() == 0)) indicePalabra++;

			// Each completed dictation adds sumaScorm to the score.
			puntuacionTotal+=sumaScorm;

			// fin da actividade
			if (indicePalabra==10) {
				retardo=espera;
				modoPantalla=1;
			}else{
				// Clears the pane for the next dictation.
				areaTexto.setText("");		
				areaTexto.transferFocus();
				areaTexto.show(true);
			}		
			// The bonus is added to the start time, which raises the time remaining computed in
			// paintFrame.
			if (controloTempo) horaInicio+=bonificacion;
		}
	}

	/**
	 * The run loop checks animator against its own thread, so clearing it stops the loop without
	 * interrupting the thread.
	 */
	public void stop() { animator = null; }

	public void start(){
		// Each start creates a fresh thread and replaces the reference, so an older loop ends at
		// its next check.
		animator = new Thread(this, "Ardora");
		animator.start();								
	}

  /**
   * Repaints at a fixed rate: beforeTime moves forward by delay each turn and the sleep covers
   * only what is left, floored at zero. A slow frame therefore shortens the next sleep instead of
   * pushing the schedule back.
   */
  public void run() {
    long beforeTime = System.currentTimeMillis();
    Thread thisThread = Thread.currentThread();
    while (thisThread == animator) {
			this.repaint();					
      try {
      	beforeTime += delay;
			Thread.sleep(Math.max(0,beforeTime - System.currentTimeMillis()));
      } catch (InterruptedException e) {
        break; 
      }
			frame++;
    }
  }

  /**
   * Clears the back buffer to the background colour, draws the frame into it, then copies it to
   * the screen; paint delegates here so both paths draw the same way.
   */
  public void update(Graphics g) {	
		offGraphics = offImage.getGraphics();
	
		offGraphics.setColor(colorFondo);
    offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
    paintFrame(offGraphics);
    g.drawImage(offImage,0,0,null);
  }

  public void paint(Graphics g) {
    update(g);    
  }

	/**
	 * Reads parametros.cfg twice. The first pass takes the charset name from character 8 of the
	 * first line; the second pass reopens the file with that charset and matches each line by key
	 * prefix. Values start at column 26; most value fields drop the line's last character, Resumo
	 * keeps it, and flags are the single character at column 26.
	 */
	public void cargaParametros(){ 

		int i=0;
		int idioma=0,j=0,contadorArquivos=0;
		String linha;
		String dato="",dato2="";
		
		String cod="";
		
		try{ 			 	
			InputStream input = ArdoraDictados.class.getResourceAsStream("parametros.cfg");
			BufferedReader dataIS=new BufferedReader( new InputStreamReader(input));
			linha=dataIS.readLine();			
			// The charset name read here is needed by the second reader, which decodes the rest of
			// the file.
			cod=linha.substring(8,linha.length()).toString().trim();			
		}catch(IOException e){ 
			System.out.print(e + "Erro Cargando Charset");
		}
		try{ 			 	
			InputStream input = ArdoraDictados.class.getResourceAsStream("parametros.cfg");
			BufferedReader dataIS=new BufferedReader( new InputStreamReader(input, cod));
			
			int limite=64;

			while((linha=dataIS.readLine())!=null){
				linha.trim();
				int valor=0;

				// Each key prefix ends with a space, so "Texto1 " does not match "Texto10 ", and
				// "PanelTempo " does not match "PanelTempo2 ".
				if (linha.startsWith("AutoAvaliacion ")) {
					if (linha.charAt(26)=='0') haiAvaliacion = false;
					if (linha.charAt(26)=='1') haiAvaliacion = true;					
				}
				// Reads file names from column 26: characters are collected until the omitir code
				// ends a name, and the scan stops at the limite2 code. Names fill nomeArquivos in
				// order, whatever slots the texts occupy.
				if (linha.startsWith("listaArquivos ")) {
					j=26;
					int limite2=125;
					int omitir=35;
					while (linha.charAt(j)!=limite2) {
						String nome="";
						while (linha.charAt(j)!=omitir) {
							nome=nome+linha.charAt(j);
							j++;
						}
						nomeArquivos[contadorArquivos] = nome;
						contadorArquivos++;
						j++;
					}
				}
				if (linha.startsWith("Texto1 ")) {
					int finLinea=linha.length()-1;
					Dictado[0] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto2 ")) {
					int finLinea=linha.length()-1;
					Dictado[1] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto3 ")) {
					int finLinea=linha.length()-1;
					Dictado[2] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto4 ")) {
					int finLinea=linha.length()-1;
					Dictado[3] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto5 ")) {
					int finLinea=linha.length()-1;
					Dictado[4] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto6 ")) {
					int finLinea=linha.length()-1;
					Dictado[5] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto7 ")) {
					int finLinea=linha.length()-1;
					Dictado[6] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto8 ")) {
					int finLinea=linha.length()-1;
					Dictado[7] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("Texto9 ")) {
					int finLinea=linha.length()-1;
					Dictado[8] = linha.substring(26,finLinea);
				}

				if (linha.startsWith("Texto10 ")) {
					int finLinea=linha.length()-1;
					Dictado[9] = linha.substring(26,finLinea);					
				}

				if (linha.startsWith("FondoR ")) {
					fondoR = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FondoG ")) {
					fondoG = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FondoB ")) {
					fondoB = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("SeleccionR ")) {
					seleccionR = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("SeleccionG ")) {
					seleccionG = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("SeleccionB ")) {
					seleccionB = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("BotonR ")) {
					botonR = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("BotonG ")) {
					botonG = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("BotonB ")) {
					botonB = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FonteR ")) {
					fonteR = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FonteG ")) {
					fonteG = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FonteB ")) {
					fonteB = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("CheckScorm ")) {					
					ActScorm=false;
					if (linha.charAt(26)=='1') ActScorm=true;
				}

				if (linha.startsWith("FacerSiFeita ")) {					
					facerSiFeitaScorm=true;
					if (linha.charAt(26)=='1') facerSiFeitaScorm=false;	
				}

				if (linha.startsWith("SumaPun ")) {
					sumaScorm = Double.parseDouble(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("QuitaPun ")) {
					quitaScorm = Double.parseDouble(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("FacerSiErro ")) {					
					facerSiErroScorm=true;
					if (linha.charAt(26)=='1') facerSiErroScorm=false;	
				}

				if (linha.startsWith("SCORMBen_ptos ")) {					
					benPtosScorm=true;
					if (linha.charAt(26)=='1') benPtosScorm=false;	
				}

				if (linha.startsWith("SCORMB_puntuacion ")) {
					benPuntuaScorm = Double.parseDouble(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("SCORMMal_ptos ")) {				
					malPtosScorm=true;
					if (linha.charAt(26)=='1') malPtosScorm=false;
				}

				if (linha.startsWith("tamaAct ")) {
					// A single digit scales the size in steps of 2 points: digit 3 gives 10+2*3 =
					// 16.
					tamaFonteAct = 10+(2*Integer.parseInt(linha.substring(26,27)));
				}

				if (linha.startsWith("tamaMensaxe ")) {
					tamaFonteMen = 10+(2*Integer.parseInt(linha.substring(26,27)));					
				}
				
				if (linha.startsWith("MensaxeFelicitacion ")) {
					Ecorrecto = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("MensaxeTempo ")) {
					EtempoKO = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("MensaxeIntentos ")) {
					EintentosMen = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("MErro_1 ")) {
					Merro1 = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("URLFelicitacion ")) {
					urlFelicitacion = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("URLTempo ")) {
					urlTempo = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("URLErro ")) {
					urlErro= linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("URLIntentos ")) {
					urlIntentos = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("ComboFelicitacion ")) {
					destinoFelicitacion=0;
					if (linha.charAt(26)=='1') destinoFelicitacion=1;
					if (linha.charAt(26)=='2') destinoFelicitacion=2;
				}

				if (linha.startsWith("ComboTempo ")) {
					destinoTempo=0;
					if (linha.charAt(26)=='1') destinoTempo=1;
					if (linha.charAt(26)=='2') destinoTempo=2;
				}

				if (linha.startsWith("ComboErro ")) {
					destinoErro=0;
					if (linha.charAt(26)=='1') destinoErro=1;
					if (linha.charAt(26)=='2') destinoErro=2;
				}

				if (linha.startsWith("ComboIntentos ")) {
					destinoIntentos=0;
					if (linha.charAt(26)=='1') destinoIntentos=1;
					if (linha.charAt(26)=='2') destinoIntentos=2;
				}

				if (linha.startsWith("Epalabras ")) {
					Epalabras = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("Edefinicions ")) {
					Edefinicions = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("Etempo ")) {
					Etempo = linha.substring(26,linha.length()-1);					
				}

				if (linha.startsWith("Eacertos ")) {
					Eacertos = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("PanelTempo2 ")) {
					if (linha.charAt(26)=='0') modoTempo=0;
					if (linha.charAt(26)=='1') modoTempo=1;
				}

				if (linha.startsWith("PanelTempo ")) {
					if (linha.charAt(26)=='1') controloTempo=true;
					if (linha.charAt(26)=='0') controloTempo=false;
				}

				if (linha.startsWith("SopaMetodo ")) {
					if (linha.charAt(26)=='0') tipoXogo=0;
					if (linha.charAt(26)=='1') tipoXogo=1;
					if (linha.charAt(26)=='2') tipoXogo=2;
				}

				if (linha.startsWith("Resumo ")) {
					Eresumo = linha.substring(26,linha.length());					
				}

				if (linha.startsWith("PanelIntentosRematar ")) {
					if (linha.charAt(26)=='1') rematarIntentos=1;
					if (linha.charAt(26)=='0') rematarIntentos=0;
				}

				// The same value fills tempo, tempoInicial (the full circle in pintaTempo) and
				// tempoXogo (the base for the countdown).
				if (linha.startsWith("TempoInicial ")) {
					tempo=Integer.parseInt(linha.substring(26,linha.length()-1));
					tempoInicial=tempo;
					tempoXogo = tempo;
				}

				if (linha.startsWith("TempoBonificacion ")) {
					bonificacion=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("PanelIntentos ")) {
					if (linha.charAt(26)=='1') modoIntentos=1;
					if (linha.charAt(26)=='0') modoIntentos=0;
				}

				if (linha.startsWith("PanelResumo ")) {
					if (linha.charAt(26)=='1') porResumo=true;
					if (linha.charAt(26)=='0') porResumo=false;
				}

				if (linha.startsWith("Eintentos ")) {
					Eintentos = linha.substring(26,linha.length()-1);
				}

				if (linha.startsWith("PanelOpcionTempo ")) {
					if (linha.charAt(26)=='0') modoTempo=0;
					if (linha.charAt(26)=='1') modoTempo=1;
					if (linha.charAt(26)=='2') modoTempo=2;
				}

				if (linha.startsWith("Completa1Metodo ")) {
					if (linha.charAt(26)=='0') ModoSolucion=0;
					if (linha.charAt(26)=='1') ModoSolucion=1;					
				}

				if (linha.startsWith("SimeSol ")) {
					if (linha.charAt(26)=='0') sistemaSolucion=0;
					if (linha.charAt(26)=='1') sistemaSolucion=1;	
				}

				if (linha.startsWith("maxIntentos ")) {
					maxIntentos = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("PantaX ")) {
					anchoPantalla = Integer.parseInt(linha.substring(26,linha.length()-1));					
				}

				if (linha.startsWith("PantaY ")) {
					altoPantalla = Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("TamaAreaT ")) {
					anchoAT = Integer.parseInt(linha.substring(26,linha.length()-1));
					// Keeps the timer panel 150 pixels to the right of where the text pane's width
					// begins to count.
					marxeD=anchoAT+150;
				}

				if (linha.startsWith("limpaFelAudio ")) {
					felicitacionAudio = linha.substring(26,linha.length()-1).trim();
				}
				
				if (linha.startsWith("limpaTemAudio ")) {
					tempoAudio= linha.substring(26,linha.length()-1).trim();
				}

				if (linha.startsWith("TempoMensa ")) {
					espera=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

				if (linha.startsWith("EComenzar ")) {
					if (linha.charAt(26)=='1') botonComenzar=1;
					if (linha.charAt(26)=='0') botonComenzar=0;
				}

				if (linha.startsWith("EtiquetaComenzar ")) {
					etiquetaComenzar= linha.substring(26,linha.length()-1);
				} 
			}
		}catch(IOException e){ System.out.print(e + "Erro en carga de parmetros");}

		// Colour components left unset by the file stay 0, giving black.
		colorFondo = new Color(fondoR,fondoG,fondoB);
		colorSeleccion = new Color(seleccionR,seleccionG,seleccionB);
		colorBoton = new Color(botonR,botonG,botonB);
		colorFonte = new Color(fonteR,fonteG,fonteB);
		esperaMensaxe=espera;
		
		// The start overlay is used only when the game is timed and the start button is enabled;
		// otherwise play begins at once in mode 0.
		if (controloTempo) {		
			if (botonComenzar==0) {
				ponInicio=1;
				modoPantalla=0;
			}else{
				ponInicio=0;
			}
		}else{			
			ponInicio=1;
			modoPantalla=0;
		}
	}

	/**
	 * Called on every frame from update. It pushes the SCORM score, draws the start overlay if
	 * needed, reports state changes, and then runs the branch for the current modoPantalla.
	 */
	public void paintFrame(Graphics g) {

		if (ActScorm) {
			JSObject myWindowIframe = JSObject.getWindow(this);

			// Written every frame while ActScorm is set; the end screens clear it after their
			// final report, which stops these writes.
			if (puntuacionTotal>-1){
				fun= "\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");
			}
		}

		Font fuentePuntos=new Font("Arial",Font.PLAIN, 16);
		Font fuenteGrande=new Font("Arial",Font.PLAIN, 50);

		profundidade=0;
		if (ponInicio==0) {
			areaTexto.setVisible(false);		
		  // Translucent overlay (alpha 175) in the selection colour, with an almost opaque box in
		  // the button colour on top of it.
		  g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));	
	    g.fill3DRect(0, 0, anchoPantalla, altoPantalla,true);
	    // caixa mensaxe
			g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
	    g.fill3DRect(10, 10, anchoPantalla-20, altoPantalla-20,true);
	    g.setColor(colorFonte);
	    g.setFont(new Font("Arial",0, tamaFonteAct+2));
	    g.drawString(etiquetaComenzar, (anchoPantalla/2)-g.getFontMetrics().stringWidth(etiquetaComenzar)/2    , altoPantalla/2);
		}
		
	// Reports to the evaluation page only when the mode has changed since the last report.
	if (modoPantalla!=modoXogoAntiguo) actualizaInformacion();
		
		if (modoPantalla==0) {

			// pintaTexto runs proba, so the typed text is checked only while mode 0 is drawn.
			pintaBotons(offImage.getGraphics());
			pintaTexto(offImage.getGraphics());

			if (controloTempo){
				int seguinteTempo=dameSegundos();
				// Handles a clock that passes midnight: a reading more than 12 hours below the
				// start is moved to the next day. For example, start 86000 and now 100: 100 is
				// below 42800, so now becomes 86500 and 500 seconds have passed.
				if (seguinteTempo<horaInicio-43200) seguinteTempo+=86400;
				tempo=tempoXogo-(seguinteTempo-horaInicio);
				pintaTempo(offImage.getGraphics());
				// Expiry is tested for zero or less. Modes 0, 2 and 4 end the game with a
				// message, and mode 1 shows the message and then restarts the clock (modoPantalla
				// 3).
				if (tempo<=0) {
					if (modoTempo==0){
						retardo=espera;
						areaTexto.setVisible(false);
						modoPantalla=2;
					}
					if (modoTempo==1) {
						retardo=espera;
						modoPantalla=3;
					}
					if (modoTempo==2) {
						retardo=espera;
						// Appends the first four texts, separated by slashes, to the timeout
						// message; mode 4 then leaves this branch, so they are appended once.
						EtempoKO=EtempoKO+" "+Dictado[0]+" / "+Dictado[1]+" / "+Dictado[2]+" / "+Dictado[3];
						modoPantalla=4;
					}
				}
			}

		}else if (modoPantalla==1) {
			// Success: hides the pane, then, if SCORM is on, stores the fixed score when
			// configured and reports completed with the score once.
			areaTexto.setVisible(false);
			if (ActScorm) {				
				JSObject myWindowIframe = JSObject.getWindow(this);

				if (!benPtosScorm){
					puntuacionTotal=benPuntuaScorm;
				}

				fun = "\"cmi.core.lesson_status\", \"completed\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");

				if (puntuacionTotal>-1){
					fun= "\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
					myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				}

				ActScorm=false;
			}
			// The sound plays on the first frame of the message, when retardo still equals
			// esperaMensaxe.
			if (retardo==esperaMensaxe) lanzaSon(felicitacionAudio);
			// An empty message skips the wait, so the URL opens on this frame.
			if (Ecorrecto.length()>0) {
				pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
				retardo--;
			}
			else if (retardo>0) retardo=0;

			if (retardo==0) {
				// Setting -1 keeps this block from running again.
				retardo=-1;
				lanzaURL(urlFelicitacion,destinoFelicitacion);
				if (porResumo) { // ¿hai que pintalo resto?
						// Turns the start time into the elapsed milliseconds that pintaResumen
						// prints.
						tempoInicio=(System.currentTimeMillis()-tempoInicio);
						pintaResumen(g);
				}
				animator = null;
			}

		}else if (modoPantalla==2) {
			// Timeout failure: reports failed with location "time", which init looks for when the
			// lesson is opened again.
			if (ActScorm) {
				JSObject myWindowIframe = JSObject.getWindow(this);

				if (!malPtosScorm){
					puntuacionTotal=0;
				}

				fun = "\"cmi.core.lesson_status\", \"failed\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");

				if (puntuacionTotal>-1){
					fun= "\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
					myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				}

				fun = "\"cmi.core.lesson_location\", \"time\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");

				ActScorm=false;
			}

			if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
			if (EtempoKO.length()>0) {
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			}
			else retardo=0;

			// After the message, opens the timeout URL and stops the repaint loop.
			if (retardo==0) {
				lanzaURL(urlTempo,destinoTempo);
				animator = null;
			}
		}else if (modoPantalla==3) {

			// Timeout with restart: shows the same message and URL, then goes back to play with a
			// new start time so the full time is available again.
			if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
			if (EtempoKO.length()>0) {
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			}
			else retardo=0;

			if (retardo==0) {
				lanzaURL(urlTempo,destinoTempo);
         modoPantalla=0;
          tempo=tempoInicial;
          horaInicio=dameSegundos();
			}

		}else if (modoPantalla==4) {
			// Same reporting as mode 2, but here the message also lists the expected texts.
			areaTexto.setVisible(false);
			if (ActScorm) {
				JSObject myWindowIframe = JSObject.getWindow(this);

				if (!malPtosScorm){
					puntuacionTotal=0;
				}

				fun = "\"cmi.core.lesson_status\", \"failed\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");

				if (puntuacionTotal>-1) {
					fun= "\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
					myWindowIframe.eval("doLMSSetValue(" +fun + ")");
				}

				fun = "\"cmi.core.lesson_location\", \"time\"";
				myWindowIframe.eval("doLMSSetValue(" +fun + ")");

				ActScorm=false;
			}

			if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
			if (EtempoKO.length()>0) {
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			}
			else retardo=0;

			if (retardo==0) {
				lanzaURL(urlTempo,destinoTempo);
				animator = null;
			}
		}
  }
	
	/**
	 * The 10..70 square on both axes is the play button; hovering sets the hand cursor and
	 * encimaPlay.
	 */
	private void moveRato(MouseEvent e) {
		int x = e.getX();
		int y=e.getY();
		if ((x>10) && (x<70) && (y>10) && (y<70)){
			setCursor(CURSOR_HAND);
			encimaPlay=1;
		}else{
			setCursor(CURSOR_DEFAULT);	
			encimaPlay=0;
		}
	}
  	
	private void pulsaRato(MouseEvent e) {

		int x=e.getX(), y=e.getY();

		// The first click while the start overlay is up only dismisses it, shows the pane and
		// starts the clock.
		if (ponInicio==0) {			
			ponInicio=1;
			areaTexto.setVisible(true);
			modoPantalla=0;
			horaInicio=dameSegundos();
		}else{

		if ((x>10) && (x<70) && (y>10) && (y<70)){
			setCursor(CURSOR_HAND);				
			// Plays the clip that belongs to the current dictation, while one is on screen.
			if (indicePalabra<10) sons[indicePalabra].play();
		}else{
			setCursor(CURSOR_DEFAULT);	
		}
		}
		
	}

	/**
	 * Checks the typed text first so its colours are current, then paints the pane into an image
	 * of its size. That image is drawn at (110,20) inside a raised frame, with dark top and left
	 * edges that make it look sunken.
	 */
	public void pintaTexto(Graphics g){

		if (modoPantalla==0) proba();
		
		Image caixa=this.createImage(anchoAT,50);

		g.setColor(colorBoton);
    g.fill3DRect(100, 10, anchoAT+20, 70,true);
		areaTexto.paint(caixa.getGraphics());
		g.drawImage(caixa, 110,20,this); 
		g.setColor(Color.black);
		g.drawLine(109,19,109+anchoAT,19);
		g.drawLine(109,19,109,69);

	}

	/**
	 * Draws the 70x70 play button with the 1-based number of the current dictation. When not
	 * hovered, a triangle in the selection colour sits 2 pixels behind one in the font colour,
	 * like a shadow; when hovered, only the offset triangle is drawn, in the font colour.
	 */
	public void pintaBotons(Graphics g){
		Font fonte1=new Font("Arial",Font.PLAIN, 18);
		Font fonteOut=new Font("Arial",Font.PLAIN, 10);
		Font fonteGrande=new Font("Arial",Font.PLAIN, 36);
		Polygon tri=new Polygon();
		Polygon tri2=new Polygon();

		tri.addPoint(32,32);
		tri.addPoint(32,62);
		tri.addPoint(62,47);

		tri2.addPoint(30,30);
		tri2.addPoint(30,60);
		tri2.addPoint(60,45);

		g.setColor(colorBoton);
    g.fill3DRect(10, 10, 70, 70,true);
    g.setColor(colorSeleccion);
    g.draw3DRect(15, 15, 60, 60,true);
    g.setFont(fonte1);
    g.setColor(colorFonte);

    g.drawString(String.valueOf(indicePalabra+1), 60, 35);	
    
    if (encimaPlay==0){
			g.setColor(colorSeleccion);
			g.fillPolygon(tri);
			g.setColor(colorFonte);
			g.fillPolygon(tri2);
		}else{
			g.setColor(colorFonte);
			g.fillPolygon(tri);
		}
	}

	/**
	 * Clears the whole buffer to the background colour and draws the message in a framed box. Text
	 * narrower than anchoPantalla-50 goes on one centred line; longer text is wrapped at the
	 * separacion character to anchoPantalla-70 (630 for a 700-wide screen). It also sets
	 * tamaFonteAct to the message size, so later drawing that uses tamaFonteAct gets that size.
	 */
	public void pintaMensaxe(Graphics g,String mensaxe,Color cor){
		int xInicio=1000,separacion=32;
		int largada;
		String frase="",frase2="";
		int anchura=0;

		g.setColor(colorFondo);
		g.fillRect(0,0, 2000, 3000);

		g.setFont(new Font("Arial",0, tamaFonteMen));
		tamaFonteAct=tamaFonteMen;

		if (g.getFontMetrics().stringWidth(mensaxe) < anchoPantalla-50) {
			g.setColor(cor);
			// Centres the box: the text width plus 20 of padding, so it starts half the text width
			// minus 10 to the left of the screen centre.
			largada = anchoPantalla/2-g.getFontMetrics().stringWidth(mensaxe)/2-10;
			g.fillRect(largada, altoPantalla/2-50, g.getFontMetrics().stringWidth(mensaxe)+20, tamaFonteAct+20);
			g.setColor(colorFonte);
			g.drawRect(largada, altoPantalla/2-50, g.getFontMetrics().stringWidth(mensaxe)+20, tamaFonteAct+20);

			g.setColor(colorFondo);
			g.fillRect(largada+5, altoPantalla/2-50+5, g.getFontMetrics().stringWidth(mensaxe)+10, tamaFonteAct+10);
			g.setColor(colorFonte);
			g.drawRect(largada+5, altoPantalla/2-50+5, g.getFontMetrics().stringWidth(mensaxe)+10, tamaFonteAct+10);
			g.drawString(mensaxe, largada+13, altoPantalla/2-50+tamaFonteAct+10);
		}else{
			int i=0,yAlto=altoPantalla/2-50;
			g.setColor(colorFonte);
			i=0;
			// primeira pasada: mide a primeira liña para situar a caixa
			while (i<mensaxe.length()) {
				frase="";
				while ((i<mensaxe.length()) && (mensaxe.charAt(i)!=separacion)) {
					frase=frase+mensaxe.charAt(i);
					i++;
				}

				if (g.getFontMetrics().stringWidth(frase2)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(frase) > anchoPantalla-70){

					if (anchoPantalla/2-g.getFontMetrics().stringWidth(frase2)/2-10 < xInicio)
						xInicio=anchoPantalla/2-g.getFontMetrics().stringWidth(frase2)/2-10;

					if (g.getFontMetrics().stringWidth(frase2)+20 > anchura)
						anchura = g.getFontMetrics().stringWidth(frase2)+20;

				}else{
						// Words are joined with a leading space, so each line drawn starts with a
						// space.
						frase2=frase2+" "+frase;
				}
				i++;
			}

			frase2="";
			i=0;
			g.setColor(colorFonte);
			// segunda pasada: debuxa o texto liña a liña
			while (i<mensaxe.length()) {
				frase="";			
				while ((i<mensaxe.length()) && (mensaxe.charAt(i)!=separacion)) {
					frase=frase+mensaxe.charAt(i);
					i++;
				}
				// A line is drawn only when the next word would overflow; the word then starts the
				// next line.
				if (g.getFontMetrics().stringWidth(frase2)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(frase) > anchoPantalla-70){
					yAlto = yAlto+tamaFonteAct+10;
					g.drawString(frase2,xInicio+10, yAlto);
					frase2=frase;
				}else{
					frase2=frase2+" "+frase;
				}
				i++;
			}
			// The last line never overflows inside the loop, so it is drawn here.
			yAlto = yAlto+tamaFonteAct+10;
			g.drawString(frase2,xInicio+10, yAlto);
			yAlto=yAlto+10;

			// Light grey bars 2 pixels down and to the right form a drop shadow for the frame.
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(xInicio+2, yAlto-5+2, anchura, 5);
			g.fillRect(xInicio+anchura-5+2, altoPantalla/2-50+2, 5, yAlto-(altoPantalla/2-50));

			g.setColor(cor);

			g.fillRect(xInicio, altoPantalla/2-50, anchura, 5);
			g.fillRect(xInicio, altoPantalla/2-50, 5, yAlto-(altoPantalla/2-50));
			g.fillRect(xInicio, yAlto-5, anchura, 5);
			g.fillRect(xInicio+anchura-5, altoPantalla/2-50, 5, yAlto-(altoPantalla/2-50));
			g.setColor(colorFonte);
			g.drawRect(xInicio, altoPantalla/2-50, anchura, yAlto-(altoPantalla/2-50));
			g.drawRect(xInicio+5, altoPantalla/2-50+5, anchura-10, yAlto-(altoPantalla/2-50)-10);
		}
	}
	
	// lanzamos son
	public void lanzaSon(String nomeSon){
		// An empty name means no sound; the clip is resolved against the code base.
		if (nomeSon.length()>0){
			AudioClip aux=this.getAudioClip (getCodeBase(), nomeSon);
			aux.play();
		}
	}

	// lanzamos URL segun destino
	public void lanzaURL(String direccion,int destino) {
			URL url=null;
			AppletContext cb = getAppletContext();

			if (direccion.length()>0) {

				if ((direccion.substring(0,3).equalsIgnoreCase("jsA"))|| (direccion.substring(0,3).equalsIgnoreCase("jsR"))) {

	      	JSObject myWindowIframe = JSObject.getWindow(this);
				  JSObject doc = (JSObject) myWindowIframe.getMember("document");
	        JSObject location = (JSObject ) doc.getMember("location");
 
					if (direccion.substring(0,3).equalsIgnoreCase("jsA")){
						myWindowIframe.eval("avanza()");
					}					
					if (direccion.substring(0,3).equalsIgnoreCase("jsR")){
		        myWindowIframe.eval("recarga()");
					}

       	}else{		
		    	try{
 						// An address without an http or https scheme is appended to the code base
 						// as a relative path.
 						if (!direccion.startsWith("http://") && !direccion.startsWith("https://")) url = new URL(getCodeBase()+direccion);
						else url = new URL(direccion);
					}catch (MalformedURLException e) { showStatus("URL error: "+direccion); }
	
					if (url!=null) {
						if (destino==0) cb.showDocument(url,"_blank");
						if (destino==1) cb.showDocument(url,"_self");
						if (destino==2) cb.showDocument(url,"_parent");
					}
				}
			}
		}

	/**
	 * Draws the summary over a fixed 700x300 area, then stops the loop. The time is a double, so
	 * 12345 ms prints as "12.345 seg.".
	 */
	public void pintaResumen(Graphics g) {
		
		g.setColor(colorFondo);
		g.fillRect(0,0, 700, 300);

		Font fuenteGrande=new Font("Arial",Font.PLAIN, 24);
		Font fuentePequena=new Font("Arial",Font.PLAIN, 16);

		g.setColor(colorFonte);
		g.setFont(fuenteGrande);

		g.setColor(colorSeleccion);
		g.drawString(Eresumo, 20, 30);
		g.setFont(fuentePequena);
		g.setColor(colorFonte);
		g.drawString(Etempo+" "+String.valueOf((tempoInicio/1000))+" seg.", 20, 70);
		animator = null;
	}

	public void pintaTempo(Graphics g){
    
		Graphics2D g2=(Graphics2D)g;	

		profundidade=0;

		// A vertical gradient from white at y=70 to the selection colour at y=0 fills the
		// remaining-time wedge.
		GradientPaint gradienteC=new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);

		Font fonteR=new Font("Arial",Font.PLAIN,10);
		Font fonteP=new Font("Helvetica",Font.PLAIN,12);
		// Remaining time as degrees of a full circle, using integer division: 45 of 60 seconds
		// left gives 45*360/60 = 270.
		int representar=(tempo*360)/(tempoInicial);

	 	g.setColor(Color.black);
 		g.drawRect(marxeD,0,80,90);
	    
    g.setColor(colorBoton);
    g.fill3DRect(marxeD+2, 2, 76, 86,true);
    
    g.setColor(Color.black);
    g.fillOval(marxeD+10, 19, 60, 60);
    g2.setColor(Color.white);
    g2.drawArc(marxeD+10, 19, 60, 60, 0, 360);
    g2.setPaint(gradienteC);
    g2.fillArc(marxeD+10+4, 19+4, 60-8, 60-8, 0, representar);

		g.setColor(colorFonte);
		g.setFont(fonteR);
    g.drawString(Etempo, marxeD+4, 14);
	
	g.setFont(fonteP);
	profundidade=profundidade+95;
	}

//ACTUALIZA INFORMACION DA AVALIACIÓN
	public void actualizaInformacion() {
		// Maps the mode to the page's state: 0 is "exec", 1 is "ok", anything above 1 is "temp".
		// The call sends the score cast to int and intentos.
		if (haiAvaliacion) {
			JSObject miVentanaIframe = JSObject.getWindow(this);
			String estadoTexto="ini";
			if (modoPantalla == 0) estadoTexto="exec";
			if (modoPantalla == 1) estadoTexto="ok";
			if (modoPantalla > 1) estadoTexto="temp";
			int puntos = (int) puntuacionTotal;
			miVentanaIframe.eval("actualizaInfoAct(" + String.valueOf(puntos) + "," + String.valueOf(intentos) + ",\"" + estadoTexto +"\")");

		}
		// Updated even without evaluation, so paintFrame calls this method only when the mode
		// changes.
		modoXogoAntiguo = modoPantalla;
	}

//DEVOLVE OS SEGUNDOS TRANSCORRIDOS DESDE A MEDIANOITE SEGUNDO O RELOXO DO SISTEMA
	public int dameSegundos() {
		// Uses the JVM's default time zone, so the value follows the local wall clock.
		Calendar ahora=Calendar.getInstance();
		// Returns the seconds since local midnight. For example, 10:30:15 gives 10*3600+30*60+15 =
		// 37815. The countdown adds a day when the game crosses midnight.
		return (ahora.get( Calendar.HOUR_OF_DAY )*3600)+(ahora.get( Calendar.MINUTE)*60) + ahora.get(Calendar.SECOND);
	}

}
