/*
 * Runs a sorting game in which images slide in one at a time and the player clicks one of two or
 * three labelled boxes to file each image. CargaParametros reads every setting and the item lists
 * from parametros.cfg, and init shuffles the items into exercise order. A background thread
 * repaints every delay milliseconds, and update draws each frame off screen through paintFrame.
 * paintFrame acts as a state machine on modoXogo: mouse clicks set faiAnimacion, the
 * pintaExtension methods animate and then judge the answer, and the result branches show messages,
 * play sounds, open URLs and report status and score to page JavaScript through JSObject.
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
import javax.swing.JPanel;

import netscape.javascript.JSObject;

//Ardora CImaxes

public class ArdoraCImaxes extends JApplet implements Runnable  {

/**
 * Set by the CheckScorm key. While true, paintFrame writes the score to the page every frame. Each
 * final result branch sets it back to false, so its status and score are reported only once.
 */
boolean ActScorm = false;
/**
 * sumaScorm is added for each correct answer and quitaScorm is subtracted for each wrong one.
 * puntuacionTotal is the running score, and it is sent as cmi.core.score.raw whenever it is above
 * -1.
 */
double sumaScorm = 0d, quitaScorm = 0d, puntuacionTotal = 0d;
/**
 * A config digit '1' makes this false. When false, init puts a lesson already marked completed
 * back on its success screen instead of starting it again.
 */
boolean facerSiFeitaScorm = true;
/**
 * When false, a finished lesson reports benPuntuaScorm as its score instead of the running total.
 */
boolean benPtosScorm = true;
double benPuntuaScorm = 0d;
boolean facerSiErroScorm = true;
/**
 * When false, any failure ending resets the score to 0 before it is reported.
 */
boolean malPtosScorm = true;
String fun;

/**
 * These static defaults are overwritten by the PantaX and PantaY keys. init reads them afterwards
 * to size the applet and its back buffer.
 */
String estado = ""; static int anchoPantalla = 700, altoPantalla = 350;
int fondoR, fondoG, fondoB;
int seleccionR, seleccionG, seleccionB;
int botonR, botonG, botonB;
int fonteR, fonteG, fonteB;
Color colorFondo, colorSeleccion, colorBoton, colorFonte;

/**
 * Both sizes come from one config digit d as 10 + 2*d, so a 3 gives 16 points.
 */
int tamaFonteAct, tamaFonteMen;
String EtempoKO, EintentosMen, Merro1, urlFelicitacion,
       urlTempo, urlErro, urlIntentos;
/**
 * lanzaURL reads each target as 0 for a new window, 1 for the same frame and 2 for the parent
 * frame.
 */
int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;
String Epalabras, Edefinicions, Eresumo, Etempo,
       Eintentos, Emensaxe, Eaceptar, Eacertos, Ecorrecto;
/**
 * rematarIntentos set to 1 ends the game once wrong answers exceed maxIntentos. Each correct
 * answer adds bonificacion seconds to horaInicio, which gives the player that much more time.
 */
int rematarIntentos, tempoInicial, bonificacion;
boolean porResumo = false;
int ModoSolucion; int maxIntentos;
/**
 * modoXogo holds the game state that paintFrame switches on. Its start value 500 matches no result
 * branch, so only the start screen shows until a click sets it to 0. tempoInicio starts as a
 * timestamp and is turned into elapsed milliseconds just before pintaResumen uses it.
 */
int modoXogo = 500; double tempoInicio = System.currentTimeMillis();
/**
 * retardo counts down the frames a result message stays on screen, and it starts from espera,
 * which the TempoMensa key sets. marxeD is the x position of the side panels for time and
 * attempts.
 */
int retardo = 3; int espera = 30; int marxeD=630;
/**
 * tempo is the number of seconds left. paintFrame works it out again each frame in play mode.
 */
boolean pinto = true; int MayusMin = 0; int tempo = 360;
int modoIntentos = 0; int intentos = 0;
int modoTempo = 0; boolean controloTempo = true;
/**
 * profundidade is the running y position for stacking the side panels. pintaTempo and
 * pintaIntentos each move it down after drawing.
 */
int profundidade = 0; int acertos = 0; int delay;
java.lang.Math m; int xPalabra;
/**
 * indiceAnimacion1 is the height of the rising bar and indiceAnimacion2 the length of its sideways
 * arm. faiAnimacion names the box being animated as 1, 2 or 3, and 0 means no animation.
 */
int indiceAnimacion1, indiceAnimacion2; int frame = 0;
int faiAnimacion = 0;

/**
 * palabras and solucion hold up to 33 entries in file order, where solucion is the box code 1, 2
 * or 3. The exercicio arrays hold only the coded entries, in shuffled play order.
 */
String palabras[]; int solucion[]; String exercicioPalabras[];
String exercicioGrafico[]; int exercicioSolucion[]; int indicePalabras = 0; int indiceExercicio = 0;
int indiceAntes = 0;
/**
 * Ima01 is the image now in play. The result screens keep showing it because pintaPalabra reloads
 * it only in mode 0.
 */
Image offImage; Image Ima01;
Graphics offGraphics; Thread animator; int cantos = 0;
String Titulo1, Titulo2, Titulo3;
protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
/**
 * nomeArquivos holds image file names in file order, and any slot not given by the config keeps
 * "-".
 */
private JPanel Base; String nomeArquivos[]; int numeroGraficos = 0; String felicitacionAudio = "";
String tempoAudio = ""; String intentosAudio = ""; String erroAudio = "";
/**
 * While ponInicio is 0, a start screen labelled etiquetaComenzar covers the game, and the first
 * click removes it.
 */
int ponInicio = 0; int botonComenzar = 0; String etiquetaComenzar;
String ima1, ima2, ima3, son1, son2, son3;
/**
 * modoXogoAntiguo is the last mode reported to the page. horaInicio is the start time in seconds
 * since local midnight.
 */
int modoXogoAntiguo = 0; boolean haiAvaliacion = false;  int tempoXogo = 0; int horaInicio;

public void init(){
System.gc();
// The clock is taken here, but pulsaRato takes it again when the start screen is dismissed, so
// time spent waiting there is not counted.
horaInicio = dameSegundos();
nomeArquivos = new String[8];
	 for (int i = 0; i < 8; i++){nomeArquivos[i] = "-";}
Base = new JPanel();
getContentPane().setLayout(null);
Base.setLayout(null);
Base.addMouseListener(new MouseAdapter(){
		public void mousePressed(MouseEvent evt){pulsaRato(evt);}
		});
Base.addMouseMotionListener(new MouseMotionAdapter(){
		public void mouseMoved(MouseEvent evt){moveRato(evt);}
		});
Titulo3 = "";
// The item tables are fixed at 33 entries, and the PanelCalPal parser fills them from index 0.
palabras = new String[33];
solucion = new int[33];
		for (int i = 0; i < 33; i++){solucion[i] = 0;}
// CargaParametros has to run before these arrays are sized, because it sets numeroGraficos to the
// number of coded items.
CargaParametros(); exercicioPalabras = new String[numeroGraficos];
exercicioSolucion = new int[numeroGraficos]; exercicioGrafico = new String[numeroGraficos];
		for (int i = 0; i < numeroGraficos; i++){exercicioSolucion[i] = 0;}
cantos = numeroGraficos;
		// Each coded item gets a random start slot and then moves forward, wrapping at the end, to
		// the next free slot, where a free slot is one whose exercicioSolucion is still 0. With 4
		// items, k=2 and slots 2 and 3 taken, the item lands in slot 0. The counts match, so a
		// free slot always remains.
		for (int i = 0; i < 33; i++){
				if(solucion[i] == 1 || solucion[i] == 2 || solucion[i] == 3){
				// Truncating the cast gives a start slot from 0 to numeroGraficos-2. The last slot
				// is filled only by probing forward.
				int k = (int)(m.random()*(numeroGraficos-1));
						while (exercicioSolucion[k] != 0){
						k++;
						if (k == numeroGraficos) k = 0;
						}
				exercicioPalabras[k] = palabras[i];
				exercicioSolucion[k] = solucion[i];
				exercicioGrafico[k] = nomeArquivos[i];
				}// if
		}// for i
// The size and back buffer are set only after the config is read, so the PantaX and PantaY values
// take effect.
resize(anchoPantalla, altoPantalla);
offImage = createImage(anchoPantalla, altoPantalla);
getContentPane().add(Base);
Base.setBounds(0,0,anchoPantalla,altoPantalla);
// The image starts off screen at x -150 and slides right. A delay of 50 ms gives about 20 frames a
// second.
xPalabra = -150; delay = 50;
	if (haiAvaliacion) JSObject.getWindow(this).eval("iniciaActividade()");
	// This block restores the stored state on a SCORM-tracked page. A lesson that is completed, or
	// failed on time, or failed on attempts either goes back to its result screen or gets a score
	// of 0, as the two flags decide. Any other state is marked incomplete with a score of 0.
	if(ActScorm == true){
		JSObject dom = JSObject.getWindow(this);
		// This clears cmi.core.exit through the page's doLMSSetValue function.
		fun = "\"cmi.core.exit\", \"\"";
		dom.eval("doLMSSetValue(" +fun+ ")");
			if (dom.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
				if (facerSiFeitaScorm == false){
				fun = "\"cmi.core.score.raw\"";
				puntuacionTotal = Double.parseDouble(dom.eval("doLMSGetValue(" +fun+ ")").toString());
				// The image is loaded here because pintaPalabra loads images only in mode 0, and
				// the result screen still needs one to draw.
				Ima01 = getImage(getCodeBase(), exercicioGrafico[indiceExercicio]);
				// Because retardo is still at its start value of 3 and not espera, the success
				// sound is skipped and the message counts down for only three frames.
				xPalabra = 200; modoXogo = 2;
				}else{
				puntuacionTotal = 0d;
				fun = "\"cmi.core.score.raw\", 0";
				dom.eval("doLMSSetValue(" +fun+ ")");
				}
			else
			if (dom.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
				if (dom.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
					if (facerSiErroScorm == false){
					fun = "\"cmi.core.score.raw\"";
					puntuacionTotal = Double.parseDouble(dom.eval("doLMSGetValue(" +fun+ ")").toString());
					// Mode 3 shows the timeout message and then stops the thread.
					xPalabra = 200; Ima01 = getImage(getCodeBase(), exercicioGrafico[indiceExercicio]);
					modoXogo = 3;
					}else{
					puntuacionTotal = 0d;
					fun = "\"cmi.core.score.raw\", 0";
					dom.eval("doLMSSetValue(" +fun+ ")");
					}
				else
					if (facerSiErroScorm == false){
					fun = "\"cmi.core.score.raw\"";
					puntuacionTotal = Double.parseDouble(dom.eval("doLMSGetValue(" +fun+ ")").toString());
					// 999 attempts sends the error screen into its attempts-exhausted branch
					// whenever maxIntentos is smaller. retardo 1 keeps the entry sound from playing,
					// since it plays only when retardo equals espera, and ends on the first frame.
					intentos = 999; retardo = 1; xPalabra = 200;
					Ima01 = getImage(getCodeBase(), exercicioGrafico[indiceExercicio]);
					modoXogo = 1;
					}else{
					puntuacionTotal = 0d;
					fun = "\"cmi.core.score.raw\", 0";
					dom.eval("doLMSSetValue(" +fun+ ")");
					}
			else{
			// The lesson is new or still incomplete, so its location, status and score are reset.
			fun = "\"cmi.core.lesson_location\", \" \"";
			dom.eval("doLMSSetValue(" +fun+ ")");
			fun = "\"cmi.core.lesson_status\", \"incomplete\"";
			dom.eval("doLMSSetValue(" +fun+ ")");
			puntuacionTotal = 0d;
			fun = "\"cmi.core.score.raw\", 0";
			dom.eval("doLMSSetValue(" +fun+ ")");
		}// else
	}// ActScorm == true
}// init

public void CargaParametros(){

// separador and letra are compared with charAt, so they work as character codes. One ends each
// field and the other ends each list.
int separador = 35, i, letra = 0, contadorPalabras = 0, m, llaveCerrada=0;
BufferedReader lector; String nombreArchivo = "parametros.cfg";
String Numero = "", LogTexto = "";
String Tmp1 = "";
	String charset = "";
		try {
		// The first pass reads only the first line and takes the charset name from index 8
		// onwards. The second pass opens the resource again and decodes it with that charset.
		InputStream is = ArdoraCImaxes.class.getResourceAsStream(nombreArchivo);
		lector = new BufferedReader(new InputStreamReader(is));
		Tmp1 = lector.readLine();
		charset = Tmp1.substring(8, Tmp1.length()).toString().trim();
		}// try
		catch (IOException arch){System.out.print(arch + "Erro Cargando Charset");}
	try {
	InputStream is = ArdoraCImaxes.class.getResourceAsStream(nombreArchivo);

	lector = new BufferedReader(new InputStreamReader(is, charset));
	while((Tmp1 = lector.readLine()) != null){
	Tmp1.trim();
	i = 0; m = 0;

	// Each key carries its value from index 26 onwards. Most string values also drop their final
	// character, but Etempo and Resumo keep the whole rest of the line.
	if (Tmp1.startsWith("AutoAvaliacion ")) {
		if (Tmp1.charAt(26) == '0') { haiAvaliacion = false;}
		if (Tmp1.charAt(26) == '1'){haiAvaliacion = true;}
	}

    if (Tmp1.startsWith("g1Nome ")) ima1 = Tmp1.substring(26, Tmp1.length()-1);
    if (Tmp1.startsWith("g2Nome ")) ima2 = Tmp1.substring(26, Tmp1.length()-1);
    if (Tmp1.startsWith("g3Nome ")) ima3 = Tmp1.substring(26, Tmp1.length()-1);
	if (Tmp1.startsWith("s1Nome ")) son1 = Tmp1.substring(26, Tmp1.length()-1);
	if (Tmp1.startsWith("s2Nome ")) son2 = Tmp1.substring(26, Tmp1.length()-1);
	if (Tmp1.startsWith("s3Nome ")) son3 = Tmp1.substring(26, Tmp1.length()-1);

	if (Tmp1.startsWith("Edit3 ")) Titulo1 = Tmp1.substring(26, Tmp1.length()-1);
    if (Tmp1.startsWith("Edit4 ")) Titulo2 = Tmp1.substring(26, Tmp1.length()-1);
	if (Tmp1.startsWith("Edit5 ")) Titulo3 = Tmp1.substring(26, Tmp1.length()-1);

		// PanelCalPal holds two lists. The first is integer codes stored into solucion in order.
		// The second is words, where the first non-empty field is skipped through the
		// contadorPalabras flag and each later one fills palabras. Empty fields are passed over,
		// and the i++ steps past each separator.
		if (Tmp1.startsWith("PanelCalPal ")){
		i = 26; int k = 0; letra = 125; LogTexto = "";
		while (Tmp1.charAt(i) != letra){
			while (Tmp1.charAt(i) != separador){LogTexto = LogTexto + Tmp1.charAt(i); i++;}
			if (LogTexto != ""){solucion[k] = Integer.valueOf(LogTexto).intValue(); LogTexto = ""; k++;}
		i++;
		}// while

		i++; left: while (Tmp1.charAt(i) != letra) {
			while (Tmp1.charAt(i) != separador){LogTexto = LogTexto + Tmp1.charAt(i); i++;}
			if (LogTexto != ""){
			if (contadorPalabras == 1) {
			palabras[m] = LogTexto; LogTexto = ""; m++;
			}//if contadorPalabras == 1
				else {
				contadorPalabras = 1; LogTexto = "";
				// continue left skips the i + 1 below, so i stays on the separator. The next pass
				// reads an empty field and then steps past it.
				continue left;
				}// contadorPalabras == 0
			}// if LogTexto != ""
		i = i + 1;
		}// while
		// Only codes 1, 2 and 3 are counted. This count sizes the exercise arrays in init and is
		// the number of images to sort.
		numeroGraficos = 0;
			for (int j = 0; j < 33; j++){
				if (solucion[j] == 1 || solucion[j] == 2 || solucion[j] == 3) numeroGraficos++;
			}
		}// PanelCalPal

		// m is reset for every line, so listaArquivos always fills nomeArquivos from index 0.
		m = 0;
		if (Tmp1.startsWith("listaArquivos ")){
		i = 26; letra = 125;
		while (Tmp1.charAt(i) != letra){
		LogTexto = "";
			while (Tmp1.charAt(i) != separador){
			LogTexto = LogTexto + Tmp1.charAt(i); i++;
			}
		nomeArquivos[m] = LogTexto; m++;
		i++;
		}// while
		}// if listaArquivos

// *********************************
//					bloque scorm
// *********************************
	if (Tmp1.startsWith("CheckScorm ")) {ActScorm = false;if (Tmp1.charAt(26) == '1') {ActScorm = true;}}
	// This flag and the Ben and Mal flags below are inverted: a '1' in the config makes them
	// false.
	if (Tmp1.startsWith("FacerSiFeita ")) {facerSiFeitaScorm = true; if (Tmp1.charAt(26) == '1'){ facerSiFeitaScorm = false;}}
	if (Tmp1.startsWith("SumaPun ")) sumaScorm = Double.parseDouble(Tmp1.substring(26, Tmp1.length()-1));
	if (Tmp1.startsWith("QuitaPun ")) quitaScorm = Double.parseDouble(Tmp1.substring(26, Tmp1.length()-1));
	if (Tmp1.startsWith("FacerSiErro ")) {facerSiErroScorm = true; if (Tmp1.charAt(26) == '1'){ facerSiErroScorm = false;}}
	if (Tmp1.startsWith("SCORMBen_ptos ")) {benPtosScorm = true;if (Tmp1.charAt(26) == '1') {benPtosScorm = false;}}
	if (Tmp1.startsWith("SCORMB_puntuacion ")) {benPuntuaScorm = Double.parseDouble(Tmp1.substring(26,Tmp1.length()-1));}
	if (Tmp1.startsWith("SCORMMal_ptos ")) {malPtosScorm = true;if (Tmp1.charAt(26) == '1') {malPtosScorm = false;}}

	// fondo
	if (Tmp1.startsWith("FondoR ")) {fondoR = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("FondoG ")) {fondoG = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("FondoB ")) {fondoB = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	// seleccion
	if (Tmp1.startsWith("SeleccionR ")) seleccionR = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));
	if (Tmp1.startsWith("SeleccionG ")) seleccionG = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));
	if (Tmp1.startsWith("SeleccionB ")) seleccionB = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));
	// boton
	if (Tmp1.startsWith("BotonR ")) {botonR = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("BotonG ")) {botonG = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("BotonB ")) {botonB = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	// fonte
	if (Tmp1.startsWith("FonteR ")) {fonteR = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("FonteG ")) {fonteG = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("FonteB ")) {fonteB = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	// Only the single digit at index 26 is read, so "4" gives 18 points.
	if (Tmp1.startsWith("tamaAct ")) {tamaFonteAct = 10 + 2 * Integer.parseInt(Tmp1.substring(26, 27));}
	if (Tmp1.startsWith("tamaMensaxe ")) {tamaFonteMen = 10 + 2 * Integer.parseInt(Tmp1.substring(26, 27));}
	if (Tmp1.startsWith("MensaxeFelicitacion ")) {Ecorrecto = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("MensaxeTempo ")) {EtempoKO = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("MensaxeIntentos ")) {EintentosMen = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("MErro_1 ")) {Merro1 = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("URLFelicitacion ")) {urlFelicitacion = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("URLTempo ")) {urlTempo = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("URLErro ")) {urlErro = Tmp1.substring(26, Tmp1.length()-1);}
	if (Tmp1.startsWith("URLIntentos ")) {urlIntentos = Tmp1.substring(26, Tmp1.length()-1);}
	// A '1' or '2' picks a target, and any other character leaves 0.
	if (Tmp1.startsWith("ComboFelicitacion ")) {destinoFelicitacion = 0; if (Tmp1.charAt(26) == '1') destinoFelicitacion = 1; if (Tmp1.charAt(26) == '2') destinoFelicitacion = 2;}
	if (Tmp1.startsWith("ComboTempo ")) {destinoTempo = 0; if (Tmp1.charAt(26) == '1') destinoTempo = 1; if (Tmp1.charAt(26) == '2') destinoTempo = 2;}
	if (Tmp1.startsWith("ComboErro ")) {destinoErro = 0; if (Tmp1.charAt(26) == '1') destinoErro = 1; if (Tmp1.charAt(26) == '2') destinoErro = 2;}
	if (Tmp1.startsWith("ComboIntentos ")) {destinoIntentos = 0; if (Tmp1.charAt(26) == '1') destinoIntentos = 1; if (Tmp1.charAt(26) == '2') destinoIntentos = 2;}

	if (Tmp1.startsWith("Etempo ")) {Etempo = Tmp1.substring(26, Tmp1.length());}
	if (Tmp1.startsWith("Resumo ")) Eresumo = Tmp1.substring(26, Tmp1.length());
	if (Tmp1.startsWith("Eacertos ")) Eacertos = Tmp1.substring(26,Tmp1.length()-1);
	if (Tmp1.startsWith("PanelIntentosRematar ")) {if (Tmp1.charAt(26)== '1') rematarIntentos = 1; if (Tmp1.charAt(26)== '0') rematarIntentos = 0;}
	// All three fields get the same value. tempoXogo is the base of the countdown and tempoInicial
	// is the full circle in pintaTempo.
	if (Tmp1.startsWith("TempoInicial ")) {tempo = Integer.parseInt(Tmp1.substring(26,Tmp1.length()-1)); tempoInicial = tempo; tempoXogo = tempo;}
	if (Tmp1.startsWith("TempoBonificacion ")) {bonificacion = Integer.parseInt(Tmp1.substring(26,Tmp1.length()-1));}
	if (Tmp1.startsWith("PanelIntentos ")) {if (Tmp1.charAt(26) == '1') modoIntentos = 1; if(Tmp1.charAt(26) == '0') modoIntentos = 0;}
	if (Tmp1.startsWith("PanelResumo ")) { if(Tmp1.charAt(26) == '1') porResumo = true; if (Tmp1.charAt(26) == '0') porResumo = false;}
	if (Tmp1.startsWith("Eintentos ")) {Eintentos = Tmp1.substring(26, Tmp1.length()-1);}
	// paintFrame maps these settings to the timeout modes 3, 4 and 5.
	if (Tmp1.startsWith("PanelOpcionTempo ")) { if(Tmp1.charAt(26) == '0') modoTempo = 0; if(Tmp1.charAt(26) == '1') modoTempo = 1; if(Tmp1.charAt(26) == '2') modoTempo = 2;}
	if (Tmp1.startsWith("Completa1Metodo ")) {if(Tmp1.charAt(26) == '0') ModoSolucion = 0; if(Tmp1.charAt(26) == '1') ModoSolucion = 1;}
	if (Tmp1.startsWith("PanelTempo ")){if(Tmp1.charAt(26) == '1') controloTempo = true; if (Tmp1.charAt(26) == '0') controloTempo = false;}
	if (Tmp1.startsWith("maxIntentos ")) {maxIntentos = Integer.parseInt(Tmp1.substring(26,Tmp1.length()-1));}
	if (Tmp1.startsWith("PantaX ")) {anchoPantalla = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}
	if (Tmp1.startsWith("PantaY ")) {altoPantalla = Integer.parseInt(Tmp1.substring(26, Tmp1.length()-1));}

	if (Tmp1.startsWith("limpaFelAudio ")) {felicitacionAudio = Tmp1.substring(26, Tmp1.length()-1).trim();}
	if (Tmp1.startsWith("limpaTemAudio ")) {tempoAudio = Tmp1.substring(26, Tmp1.length()-1).trim();}
	if (Tmp1.startsWith("limpaIntAudio ")) {intentosAudio = Tmp1.substring(26, Tmp1.length()-1).trim();}
	if (Tmp1.startsWith("limpaErrAudio ")) {erroAudio = Tmp1.substring(26, Tmp1.length()-1).trim();}
	if (Tmp1.startsWith("TempoMensa ")) espera = Integer.parseInt(Tmp1.substring(26,Tmp1.length()-1));
	if (Tmp1.startsWith("EComenzar ")) {if (Tmp1.charAt(26) == '1') botonComenzar = 1; if(Tmp1.charAt(26) == '0') botonComenzar = 0;}
	if (Tmp1.startsWith("EtiquetaComenzar ")) {etiquetaComenzar = Tmp1.substring(26, Tmp1.length()-1);}

	}// while
	}// try
	catch (IOException arch){System.out.print(arch + "Erro en carga de parmetros");}

	// The colours are built after the loop, so they use the last values read. A key that is
	// missing leaves 0 for that part.
	colorFondo = new Color (fondoR,fondoG,fondoB);
	colorSeleccion = new Color (seleccionR, seleccionG, seleccionB);
	colorBoton = new Color (botonR,botonG,botonB);
	colorFonte = new Color (fonteR,fonteG,fonteB);
	// The start screen is shown only when the timer is on and a start button is configured. In
	// every other case play begins at once in mode 0.
	if (controloTempo) if (botonComenzar == 0) {ponInicio = 1; modoXogo = 0;}else ponInicio = 0;
	else { ponInicio = 1; modoXogo = 0; }
}

/**
 * The first click only dismisses the start screen and restarts the clock. Later clicks count only
 * in mode 0, and the hit zones match the box rectangles.
 */
private void pulsaRato(MouseEvent evt){int X = evt.getX(); int Y = evt.getY();
if (ponInicio == 0){ponInicio = 1; modoXogo = 0; horaInicio = dameSegundos();}
else {
	// This resets the animation, so a click during an animation restarts it toward the newly
	// chosen box.
	if (modoXogo == 0) {indiceAnimacion1 = 0; indiceAnimacion2 = 0;
	// The zones are the left box x<185, the right box 370<x<550 and the middle box 185<x<365, all
	// for 205<y<290. The middle box responds only when Titulo3 is not blank, which matches
	// pintaContenedor3.
	if (X < 185 && Y > 205 && Y < 290){lanzaSon(son1); faiAnimacion = 1;}
	else if (X > 370 && X < 550 && Y > 205 && Y < 290){lanzaSon(son2); faiAnimacion = 2;}
	else if (X > 185 && X < 365 && Y > 205 && Y < 290){if (Titulo3.trim().compareTo("") != 0){lanzaSon(son3); faiAnimacion = 3;}else setCursor(CURSOR_DEFAULT);}
	else setCursor(CURSOR_DEFAULT);
	}
	else setCursor(CURSOR_DEFAULT);
}
}// pulsaRato

/**
 * This uses the same zones as pulsaRato, so the hand cursor appears exactly where a click would
 * register.
 */
private void moveRato(MouseEvent evt){int X = evt.getX(); int Y = evt.getY();
if (modoXogo == 0) {
	if (X < 185 && Y > 205 && Y < 290){setCursor(CURSOR_HAND);}
	else if (X > 370 && X < 550 && Y > 205 && Y < 290){setCursor(CURSOR_HAND);}
	else if (X > 185 && X < 365 && Y > 205 && Y < 290){if (Titulo3.trim().compareTo("") != 0){setCursor(CURSOR_HAND);}else setCursor(CURSOR_DEFAULT);}
	else setCursor(CURSOR_DEFAULT);}
	else setCursor(CURSOR_DEFAULT);
}// moveRato

/**
 * The run loop checks that it is still the animator thread, so setting this to null ends the loop.
 * The result branches stop the game the same way.
 */
public void stop(){animator = null;}
public void start(){animator = new Thread(this,"Ardora"); animator.start();}

/**
 * This loop runs at a fixed rate. startTime moves forward by delay each frame, and the sleep lasts
 * only for what is left. For example, a 20 ms frame at delay 50 sleeps 30 ms, and a late frame
 * sleeps 0.
 */
public void run(){
long startTime = System.currentTimeMillis();
while (Thread.currentThread() == animator){
repaint();
		try	{startTime += delay;
		Thread.sleep(Math.max(0,startTime-System.currentTimeMillis()));
		}
	catch (InterruptedException e) {break;}
frame++;
}// while
}// run

public void update(Graphics g) {
// The frame is drawn into the back buffer and then copied in one step. paintFrame always receives
// offGraphics.
offGraphics = offImage.getGraphics();
offGraphics.setColor(colorFondo);
offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
paintFrame(offGraphics);
g.drawImage(offImage, 0, 0, null);
}// update

/**
 * Redrawing the window goes through the same buffered path.
 */
public void paint(Graphics g){ update(g);
}// paint

/**
 * In mode 0 the current exercise image is loaded again every frame. Image.getWidth returns -1
 * while an image is still loading, so the frame size is only right once it has loaded.
 */
public void pintaPalabra(Graphics g){
// ************************
// *** pinto imaxe *********
// ***********************
	if (modoXogo == 0){
	Ima01 = getImage(getCodeBase(), exercicioGrafico[indiceExercicio]);
	}// if
	Font fontecha = new Font("Arial", Font.PLAIN, 12);
	// debuxo recadro da imaxe
	g.setColor(colorBoton);
	// The border box is 6 pixels larger than the image, and the image sits 3 pixels inside it.
	g.fillRect(xPalabra, 0, Ima01.getWidth(this)+6, Ima01.getHeight(this)+6);
	g.setColor(colorFonte);
	g.drawRect(xPalabra, 0, Ima01.getWidth(this)+6, Ima01.getHeight(this)+6);
	g.drawRect(xPalabra+3, 3, Ima01.getWidth(this), Ima01.getHeight(this));
	g.drawImage(Ima01,xPalabra+3, 3,this);
}// pintaPalabra

/**
 * This grows a bar up from the left box and then an arm to the right. The bar gains 30 a frame
 * until it is at least 170, so it takes 6 steps to reach 180. The arm gains 25 a frame until it is
 * at least 180, so it takes 8 steps to reach 200. Only on the frame after that is the answer
 * judged.
 */
public void pintaExtension1(Graphics g){
	g.setColor(colorBoton);
	g.fillRect(80, 180 - indiceAnimacion1, 20, indiceAnimacion1);
	g.setColor(Color.black);
	g.drawLine(80, 180, 80, 180 - indiceAnimacion1);
	g.drawLine(100, 180, 100, 180 - indiceAnimacion1);
	// segunda parte
	g.setColor(colorBoton);
	if(indiceAnimacion2 > 0){
	g.fillRect(81, 180 - indiceAnimacion1, 20 + indiceAnimacion2, 20);
	g.setColor(Color.black);
	g.drawLine(81, 180 - indiceAnimacion1, 100 + indiceAnimacion2, 180 - indiceAnimacion1);
	g.drawLine(101, 200 - indiceAnimacion1, 100 + indiceAnimacion2, 200 - indiceAnimacion1);
	}
if (indiceAnimacion1 < 170){indiceAnimacion1 = indiceAnimacion1 + 30;}
else
	if(indiceAnimacion2 < 180){indiceAnimacion2 = indiceAnimacion2 + 25;}
	else
		if(exercicioSolucion[indiceExercicio] == 1){
		// A correct answer moves to the next image and slides it in from -150. After the last
		// image the game goes to mode 2 with a full message countdown.
		xPalabra = -150; indiceExercicio++;
			if (indiceExercicio == cantos){
			retardo = espera; modoXogo = 2;
			}else {faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;}
		// Moving the start forward by bonificacion seconds raises tempo, which is tempoXogo - (now
		// - horaInicio), by the same amount.
		horaInicio = horaInicio + bonificacion;
		puntuacionTotal = puntuacionTotal + sumaScorm;
		acertos = acertos + 1;
		} else
		{ // MALA RESPUESTA
		// A wrong answer keeps indiceExercicio, so the same image comes back after the error
		// message.
		retardo = espera; puntuacionTotal = puntuacionTotal - quitaScorm;
		intentos = intentos + 1; modoXogo = 1;
		faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;
		}// == 1
}// pintaExtension1

/**
 * This mirrors pintaExtension1 for the right box. The arm grows leftward from x 469 and the answer
 * is judged against code 2.
 */
public void pintaExtension2(Graphics g){
	g.setColor(colorBoton);
	g.fillRect(450, 180 - indiceAnimacion1, 20, indiceAnimacion1);
	g.setColor(Color.black);
	g.drawLine(450, 180, 450, 180 - indiceAnimacion1);
	g.drawLine(470, 180, 470, 180 - indiceAnimacion1);
	// segunda parte
	g.setColor(colorBoton);
	if(indiceAnimacion2 > 0){
	g.fillRect(469 - indiceAnimacion2, 180 - indiceAnimacion1, indiceAnimacion2, 20);
	g.setColor(Color.black);
	g.drawLine(469 - indiceAnimacion2, 180 - indiceAnimacion1, 469, 180 - indiceAnimacion1);
	g.drawLine(469 - indiceAnimacion2, 200 - indiceAnimacion1, 449, 200 - indiceAnimacion1);
	}
if (indiceAnimacion1 < 170){indiceAnimacion1 = indiceAnimacion1 + 30;}
else
	if(indiceAnimacion2 < 180){indiceAnimacion2 = indiceAnimacion2 + 25;}
	else
		if(exercicioSolucion[indiceExercicio] == 2){
		xPalabra = -150; indiceExercicio++;
		if (indiceExercicio == cantos){retardo = espera; modoXogo = 2;
		}else {faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;}
		horaInicio = horaInicio + bonificacion;
		puntuacionTotal = puntuacionTotal + sumaScorm;
		acertos = acertos + 1;
		} else
		{ // MALA RESPUESTA
			retardo = espera; puntuacionTotal = puntuacionTotal - quitaScorm;
			intentos = intentos + 1; modoXogo = 1;
			faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;
		}
}// pintaExtension2

/**
 * The middle box gets only a vertical bar at x 265. The answer is judged against code 3 once the
 * bar reaches 180, after 6 frames, and indiceAnimacion2 is not used here.
 */
public void pintaExtension3(Graphics g){
	g.setColor(colorBoton);
	g.fillRect(265, 180 - indiceAnimacion1, 20, indiceAnimacion1);
	g.setColor(Color.black);
	g.drawLine(265, 180, 265, 180 - indiceAnimacion1);
	g.drawLine(285, 180, 285, 180 - indiceAnimacion1);
	g.setColor(colorBoton);
	if (indiceAnimacion1 < 170){indiceAnimacion1 = indiceAnimacion1 + 30;}
	else
		if(exercicioSolucion[indiceExercicio] == 3){
			xPalabra = -150; indiceExercicio++;
			if (indiceExercicio == cantos){
				retardo = espera; modoXogo = 2;
			}else {faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;}
			horaInicio = horaInicio + bonificacion;
			puntuacionTotal = puntuacionTotal + sumaScorm;
			acertos = acertos + 1;
		}else { // MALA RESPUESTA
		retardo = espera; puntuacionTotal = puntuacionTotal - quitaScorm;
		intentos = intentos + 1; modoXogo = 1;
		faiAnimacion = 0; indiceAnimacion1 = 0; indiceAnimacion2 = 0;
	}// == 3
}// pintaExtension3

// *******************************
// pinto palabras no buffer
// *******************************
public void pintaContenedor1(Graphics g){
int i = 0; int j = 0;

	Font fontecha = new Font("Arial", Font.PLAIN, 12);
	g.setColor(colorBoton);
	g.fillRect(2, 182, 180, 20); // sombra 2
		g.setColor(colorSeleccion);
		g.fillRect(0, 180, 180, 20);
		g.fillRect(2, 207, 180, 85); // sombra 2
		g.setColor(Color.black);
		g.drawRect(0, 180, 180, 20);
	g.setColor(colorBoton);
	g.fillRect(0, 205, 180, 85);
		g.setColor(Color.black);
		g.drawRect(0, 205, 180, 85); // marco cadro

	g.setColor(colorFonte);
	if (ima1.length() > 0){
	Image imaxe11 = getImage(getCodeBase(), ima1);
	g.drawImage(imaxe11, (180 - imaxe11.getWidth(this))/2, 205+(85-imaxe11.getHeight(this))/2, this);
	}
g.setFont(fontecha);
g.drawString(Titulo1, 5, 195);
	// Only exercises before indiceExercicio have been sorted. j counts rows in this box only, 14
	// pixels apart.
	for ( i = 0; i < indiceExercicio; i++) { // pinto palabras cabecera
		if (exercicioSolucion[i] == 1)
		{
		g.setColor(colorBoton);
		// The highlight bar starts 14 pixels above the text baseline and is 17 pixels tall. For
		// j=0 it spans y 206 to 223 behind a baseline at 220.
		g.fillRect(2, 220 + (j - 1) * 14, 177, 17); // sombra 2
		g.setColor(colorFonte);
		g.drawString(exercicioPalabras[i], 5, 220 + j * 14);
		j++;
		}
	}// for i
}// pintaContenedor1

/**
 * The middle box is drawn only when Titulo3 is not blank, so the game can run with two boxes.
 */
public void pintaContenedor3(Graphics g){
int i = 0; int j = 0;
	Font fontecha = new Font("Arial", Font.PLAIN, 12);
	if (Titulo3.trim().compareTo("") != 0){
	g.setColor(colorBoton);
	g.fillRect(187, 182, 180, 20); // sombra 2
		g.setColor(colorSeleccion);
		g.fillRect(185, 180, 180, 20);
		g.fillRect(187, 207, 180, 85); // sombra 2
		g.setColor(Color.black);
		g.drawRect(185, 180, 180, 20);
	g.setColor(colorBoton);
	g.fillRect(185, 205, 180, 85);
		g.setColor(Color.black);
		g.drawRect(185, 205, 180, 85); // marco cadro

	g.setColor(colorFonte);
	if (ima3.length() > 0){
	Image imaxe11 = getImage(getCodeBase(), ima3);
	g.drawImage(imaxe11, 185+(180 - imaxe11.getWidth(this))/2, 205+(85-imaxe11.getHeight(this))/2, this);
	}
g.setFont(fontecha);
g.drawString(Titulo3, 190, 195);
	for ( i = 0; i < indiceExercicio; i++) { // pinto palabras cabecera
		if (exercicioSolucion[i] == 3)
		{
		g.setColor(colorBoton);
		g.fillRect(187, 220 + (j - 1) * 14, 177, 17); // sombra 2
		g.setColor(colorFonte);
		g.drawString(exercicioPalabras[i], 190, 220 + j * 14);
		j++;
		}
	}
	}// if
}// pintaContenedor3

/**
 * This is the right box at x 370, laid out the same way as the left one and listing the words with
 * code 2.
 */
public void pintaContenedor2(Graphics g){
int i = 0; int j = 0;
	Font fontecha = new Font("Arial", Font.PLAIN, 12);
	g.setColor(colorBoton);
	g.fillRect(372, 182, 180, 20); // sombra 2
		g.setColor(colorSeleccion);
		g.fillRect(370, 180, 180, 20);
		g.fillRect(372, 207, 180, 85); // sombra 2
		g.setColor(Color.black);
		g.drawRect(370, 180, 180, 20);
	g.setColor(colorBoton);
	g.fillRect(370, 205, 180, 85);
		g.setColor(Color.black);
		g.drawRect(370, 205, 180, 85); // marco cadro
	if (ima2.length() > 0){
	Image imaxe11 = getImage(getCodeBase(), ima2);
	g.drawImage(imaxe11, 370+(180 - imaxe11.getWidth(this))/2, 205+(85-imaxe11.getHeight(this))/2, this);
	}
g.setColor(colorFonte);
g.setFont(fontecha);
g.drawString(Titulo2, 375, 195);
		for ( i = 0; i < indiceExercicio; i++) { // pinto palabras cabecera
			if (exercicioSolucion[i] == 2)
			{
			g.setColor(colorBoton);
			g.fillRect(372, 220 +(j - 1) * 14, 177, 17); // sombra 2
			g.setColor(colorFonte);
			g.drawString(exercicioPalabras[i], 375, 220 + j * 14);
			j++;
			}
		}
}// pintaContenedor2

/**
 * This draws the countdown dial. A filled arc shows the share of time left: tempo 90 out of 360
 * gives 90 degrees. tempoInicial must be nonzero for the integer division.
 */
public void pintaTempo(Graphics g){//	marxeD=630
	profundidade = 0;
	Graphics2D g2d = (Graphics2D) g;
	GradientPaint gp = new GradientPaint(marxeD + 40,70,Color.white,marxeD + 40,0,colorSeleccion);
	Font fontecha = new Font("Arial", Font.PLAIN, 10);
	Font fontecha0 = new Font("Helvetica", Font.PLAIN, 12);
	// The multiplication is done before the integer division, so the angle keeps its precision.
	int angulo = tempo * 360/tempoInicial;
	g.setColor(Color.black);
	g.drawRect(marxeD, profundidade, 80, 90);
	g.setColor(colorBoton);
	g.fill3DRect(marxeD + 2, profundidade + 2, 76, 86, true);
	g.setColor(Color.black); g.fillOval(marxeD + 10, profundidade + 19, 60, 60);
	g2d.setColor(Color.white);
	g2d.drawArc(marxeD + 10, profundidade + 19, 60, 60, 0, 360);
	g2d.setPaint(gp);
	g2d.fillArc(marxeD + 14, profundidade + 23, 52, 52, 0, angulo);
	g.setColor(colorFonte);
	g.setFont(fontecha);
	g.drawString(Etempo, marxeD + 4, profundidade + 14);
	g.setFont(fontecha0);
	// Moving down 95 puts the attempts panels below the dial.
	profundidade = profundidade + 95;
}// pintaTempo

public void pintaIntentos(Graphics g){
Font fontecha = new Font("Arial", Font.PLAIN, 15);
Font fontecha2 = new Font("Arial", Font.PLAIN, 10);
Font fontecha3 = new Font("Arial", Font.PLAIN, 32);
// Without the timer panel, the attempts panels start at the top.
if (! controloTempo) profundidade = 0;
	// This draws two stacked boxes, 75 pixels apart, with large counts for wrong attempts and for
	// correct answers.
	if (modoIntentos==1){
	g.setColor(Color.black);
	g.drawRect(marxeD, profundidade, 80, 70);
	g.setColor(colorBoton);
	g.fill3DRect(marxeD + 2, profundidade + 2, 76, 66, true);
	g.setColor(Color.white);
	g.drawLine(marxeD + 6, profundidade + 18, marxeD + 6 + 66, profundidade + 18);
	g.fill3DRect(marxeD + 6, profundidade + 4 + 18, 69, 43, true);
	g.setColor(colorFonte);
	g.setFont(fontecha2);
	g.drawString(Eintentos, marxeD + 4, profundidade + 14);
	g.setFont(fontecha3);
	g.setColor(new Color(0, 0, 0));
	g.drawString(String.valueOf(intentos), marxeD + 18, profundidade + 58);
	profundidade = profundidade + 70 + 5;
	g.setColor(Color.black);
	g.drawRect(marxeD, profundidade, 80, 70);
	g.setColor(colorBoton);
	g.fill3DRect(marxeD + 2, profundidade + 2, 76, 66, true);
	g.setColor(Color.white);
	g.drawLine(marxeD + 6, profundidade + 18, marxeD + 6 + 66, profundidade + 18);
	g.fill3DRect(marxeD + 6, profundidade + 4 + 18, 69, 43, true);
	g.setColor(colorFonte);
	g.setFont(fontecha2);
	g.drawString(Eacertos, marxeD + 4, profundidade + 14);
	g.setFont(fontecha3);
	g.setColor(new Color(0, 0, 0));
	g.drawString(String.valueOf(acertos), marxeD + 18, profundidade + 58);
	profundidade = profundidade + 95;
}// if modoIntentos
}// pintaIntentos

/**
 * A message narrower than anchoPantalla-50 gets a single centred framed box. A longer one is
 * wrapped word by word within anchoPantalla-70 using two pairs of passes. The first pair measures
 * the left edge ultima, the width aa and the last baseline bb, then fills the background. The
 * second pair draws the text again over that fill and adds the coloured frame and grey shadow.
 */
public void pintaMensaxe(Graphics g, String mensaxe, Color c){
Font fontecha = new Font("Arial", Font.PLAIN, tamaFonteMen);
g.setFont(fontecha);
int ultima = 1000; int i = 0, lineas = 0; int s = 32;	int aa = 0, bb = altoPantalla / 2 - 50;
// The line spacing uses the message font size, which replaces the value read from tamaAct.
String acumula = "", acumula2 = ""; tamaFonteAct = tamaFonteMen;
	if (g.getFontMetrics().stringWidth(mensaxe) < anchoPantalla - 50){
	g.setColor(c);
	int k = anchoPantalla / 2 - g.getFontMetrics().stringWidth(mensaxe)/2 - 10;
	g.fillRect(k, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(mensaxe) + 20, tamaFonteMen + 20);
	g.setColor(colorFonte);
	g.drawRect(k, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(mensaxe) + 20, tamaFonteMen + 20);
	g.setColor(colorFondo);
	g.fillRect(k + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(mensaxe) + 10, tamaFonteMen + 10);
	g.setColor(colorFonte);
	g.drawRect(k + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(mensaxe) + 10, tamaFonteMen + 10);
	g.drawString(mensaxe, k + 13, altoPantalla / 2 - 50 + tamaFonteMen + 10);
}else{

aa = 0; i = 0;
g.setColor(colorFonte); lineas = 0;
while (i < mensaxe.length()){
acumula2 = "";
while ((i < mensaxe.length()) && (mensaxe.charAt(i) != s)){acumula2 = acumula2 + mensaxe.charAt(i);i++;}
if (g.getFontMetrics().stringWidth(acumula) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(acumula2) > anchoPantalla - 70){
		if (anchoPantalla/2 - g.getFontMetrics().stringWidth(acumula)/2 - 10 < ultima) ultima = anchoPantalla/2 - g.getFontMetrics().stringWidth(acumula)/2 - 10;
		if (g.getFontMetrics().stringWidth(acumula) + 20 > aa) aa = g.getFontMetrics().stringWidth(acumula)+20;
}else acumula = acumula + " " + acumula2;
i++;}
acumula = "";
i = 0;
g.setColor(colorFonte); lineas = 0;
while (i < mensaxe.length()){
acumula2 = "";
while ((i < mensaxe.length()) && (mensaxe.charAt(i) != s)) { acumula2 = acumula2 + mensaxe.charAt(i); i++;}
if (g.getFontMetrics().stringWidth(acumula) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(acumula2) > anchoPantalla - 70){bb = bb + tamaFonteAct + 10; g.setColor(colorFondo);
	g.setColor(colorFonte);g.drawString(acumula, ultima + 10, bb); acumula = acumula2;}else acumula = acumula + " " + acumula2;
i++;}
bb = bb + tamaFonteAct + 10;g.drawString(acumula, ultima + 10, bb);
g.setColor(colorFondo);
// This fill covers the text drawn by the first pair of passes, which is why the measuring and
// drawing run a second time.
int k = bb + 10;g.fillRect(ultima, altoPantalla / 2 - 50, aa, k - (altoPantalla / 2 - 50));
ultima = 1000; i = 0;
s = 32; aa = 0;bb = altoPantalla / 2 - 50; // cargo do buffer
acumula = ""; acumula2 = ""; // y pinto
g.setColor(colorFonte); lineas = 0;
while (i < mensaxe.length()){
acumula2 = "";
while ((i < mensaxe.length()) && (mensaxe.charAt(i) != s)){acumula2 = acumula2 + mensaxe.charAt(i);i++;}
if (g.getFontMetrics().stringWidth(acumula) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(acumula2) > anchoPantalla - 70){
		if (anchoPantalla/2 - g.getFontMetrics().stringWidth(acumula)/2 - 10 < ultima) ultima = anchoPantalla/2 - g.getFontMetrics().stringWidth(acumula)/2 - 10;
		if (g.getFontMetrics().stringWidth(acumula) + 20 > aa) aa = g.getFontMetrics().stringWidth(acumula)+20;
}else acumula = acumula + " " + acumula2;
i++;}
acumula = "";
i = 0;
g.setColor(colorFonte); lineas = 0;
while (i < mensaxe.length()){
acumula2 = "";
while ((i < mensaxe.length()) && (mensaxe.charAt(i) != s)) { acumula2 = acumula2 + mensaxe.charAt(i); i++;}
if (g.getFontMetrics().stringWidth(acumula) + g.getFontMetrics().stringWidth(" ") + g.getFontMetrics().stringWidth(acumula2) > anchoPantalla - 70){bb = bb + tamaFonteAct + 10; g.setColor(colorFondo);
	g.setColor(colorFonte);g.drawString(acumula, ultima + 10, bb); acumula = acumula2;}else acumula = acumula + " " + acumula2;
i++;}
bb = bb + tamaFonteAct + 10;g.drawString(acumula, ultima + 10, bb);
k = bb + 10;
g.setColor(Color.LIGHT_GRAY);
g.fillRect(ultima + 2, k - 5 + 2, aa, 5);
g.fillRect(ultima + aa - 5 + 2, altoPantalla / 2 - 50 + 2, 5, k - (altoPantalla / 2 - 50));
g.setColor(c);
g.fillRect(ultima, altoPantalla / 2 - 50, aa, 5);
g.fillRect(ultima, altoPantalla / 2 - 50, 5, k - (altoPantalla / 2 - 50));
g.fillRect(ultima, k - 5, aa, 5);
g.fillRect(ultima + aa - 5, altoPantalla / 2 - 50, 5, k - (altoPantalla / 2 - 50));

g.setColor(colorFonte);g.drawRect(ultima, altoPantalla / 2 - 50, aa, k - (altoPantalla / 2 - 50));
g.drawRect(ultima + 5, altoPantalla / 2 - 50 + 5, aa - 10, k - (altoPantalla / 2 - 50) - 10);
}

}// pintaMensaxe

/**
 * An empty name plays nothing. Otherwise the clip is found relative to the code base.
 */
public void lanzaSon(String son){
if (son.length() > 0){
AudioClip audio = getAudioClip(getCodeBase(), son); audio.play();}}

public void lanzaURL(String url, int target){
URL direccion = null; AppletContext cont = getAppletContext();
if (url.length() > 0){
 if (url.substring(0,3).equalsIgnoreCase("jsA") || url.substring(0,3).equalsIgnoreCase("jsR")){
JSObject win = JSObject.getWindow(this);
JSObject doc = (JSObject) win.getMember("document");
JSObject loc = (JSObject) doc.getMember("location");
	if (url.substring(0,3).equalsIgnoreCase("jsA")){win.eval("avanza()");
	}
	if (url.substring(0,3).equalsIgnoreCase("jsR")){win.eval("recarga()");
	}
}else{ try{
		if (!url.startsWith("http://") && !url.startsWith("https://")) direccion = new URL(getCodeBase() + url); else direccion = new URL(url);
		}
		catch (MalformedURLException mue) {showStatus("URL error: " + url);}
  if (direccion != null) {
		if (target == 0) cont.showDocument(direccion, "_blank");
		if (target == 1) cont.showDocument(direccion, "_self");
		if (target == 2) cont.showDocument(direccion, "_parent");
		}
	 }
}
}// lanzaURL

/**
 * This covers the whole frame with a summary of the heading, the wrong attempts and the elapsed
 * seconds. It is called once, after tempoInicio has been turned into a duration.
 */
public void pintaResumen (Graphics g){
	// defino el fondo
	g.setColor(colorFondo);
	g.fillRect(0, 0, anchoPantalla, altoPantalla);
	Font fontecha = new Font("Arial", Font.PLAIN, 24);
	Font fontecha2 = new Font("Arial", Font.PLAIN, 18-2);
	g.setColor(colorFonte);
	g.setFont(fontecha);
	g.setColor(colorSeleccion);
	g.drawString(Eresumo , 20, 30);
	g.setFont(fontecha2);
	g.setColor(colorFonte);
	g.drawString(Eintentos + ": " + String.valueOf(intentos), 20, 50);
	// tempoInicio is a double, so the seconds can show a fraction, such as 12.345.
	g.drawString(Etempo + " " + String.valueOf(tempoInicio / 1000) + " seg.", 20, 70);
}// pintaResumen

/**
 * This draws the full answer key from all 33 parsed entries, not just those played, in taller
 * boxes that start at y 100. The third column appears only when Titulo3 is not blank.
 */
public void pintaSolucion (Graphics g) {
int i = 0; int j = 0;

	Font fontecha = new Font("Arial", Font.PLAIN, 12);
	// selecciona
	g.setColor(colorBoton);
	g.fillRect(2, 102, 180, 20); // sombra 2
		g.setColor(colorSeleccion);
		g.fillRect(0, 100, 180, 20);
		g.fillRect(2, 127, 180, 165); // sombra 2
		g.setColor(Color.black);
		g.drawRect(0, 100, 180, 20);
	g.setColor(colorBoton);
	g.fillRect(0, 125, 180, 165);
		g.setColor(Color.black);
		g.drawRect(0, 125, 180, 165); // marco cadro

	// titulo
	g.setFont(fontecha);
	g.setColor(colorFonte);
	g.drawString(Titulo1, 5, 115);
	for (i = 0; i < 33; i++) { // pinto palabras
		if (solucion[i] == 1)
		{
		g.drawString(palabras[i], 5, 145 + j * 14);
		j++;

	}
	} // for i
	j = 0;
	g.setColor(colorBoton);
	g.fillRect(372, 102, 180, 20); // sombra 2
		g.setColor(colorSeleccion);
		g.fillRect(370, 100, 180, 20);
		g.fillRect(372, 127, 180, 165); // sombra 2
		g.setColor(Color.black);
		g.drawRect(370, 100, 180, 20);
	g.setColor(colorBoton);
	g.fillRect(370, 125, 180, 165);
		g.setColor(Color.black);
		g.drawRect(370, 125, 180, 165); // marco cadro
	// titulo
	g.setFont(fontecha);
	g.setColor(colorFonte);
	g.drawString(Titulo2, 375, 115);
	 // pinto palabras
		for (i = 0; i < 33; i++)
		{
			if (solucion[i] == 2)
			{
			g.drawString(palabras[i], 375, 145 + j * 14);
			j++;
			}
		}
		j = 0;
		if (Titulo3.trim().compareTo("") != 0){
		g.setColor(colorBoton);
		g.fillRect(187, 102, 180, 20); // sombra 2
		    g.setColor(colorSeleccion);
			g.fillRect(185, 100, 180, 20);
			g.fillRect(187, 127, 180, 165); // sombra 2
			g.setColor(Color.black);
			g.drawRect(185, 100, 180, 20);
		g.setColor(colorBoton);
		g.fillRect(185, 125, 180, 165);
			g.setColor(Color.black);
			g.drawRect(185, 125, 180, 165); // marco cadro
		// titulo
		g.setFont(fontecha);
		g.setColor(colorFonte);
		g.drawString(Titulo3, 190, 115);
		 // pinto palabras
			for (i = 0; i < 33; i++)
			{
				if (solucion[i] == 3)
				{
			g.drawString(palabras[i], 190, 145 + j * 14);
			j++;
				}
			}
		}// Titulo3
}// pintaSolucion


public void paintFrame(Graphics g){
Font fontecha1 = new Font("Arial", Font.PLAIN, 36);
profundidade = 0;

	// While tracking is on, the current score is sent on every frame.
	if (ActScorm){
	JSObject dom = JSObject.getWindow(this);
	if (puntuacionTotal > -1) {fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal); dom.eval("doLMSSetValue(" + fun + ")");}
	}


	if (controloTempo) pintaTempo(g);
	// The page is told only when the mode has changed since the last report.
	if (modoXogo != modoXogoAntiguo) actualizaInformacion();





	// The start screen draws translucent layers with alpha 175 and 235 over the frame, with the
	// label centred.
	if (ponInicio == 0) {
		g.setColor(new Color(colorSeleccion.getRed(), colorSeleccion.getGreen(), colorSeleccion.getBlue(), 175));
		g.fill3DRect(0, 0, anchoPantalla, altoPantalla, true);
		g.setColor(new Color(colorBoton.getRed(), colorBoton.getGreen(), colorBoton.getBlue(), 235));
		g.fill3DRect(10, 10, anchoPantalla - 20, altoPantalla - 20, true);
		g.setColor(colorFonte);
		g.setFont(new Font("Arial", Font.PLAIN, tamaFonteMen - 2));
		g.drawString(etiquetaComenzar, anchoPantalla / 2 - g.getFontMetrics().stringWidth(etiquetaComenzar) / 2, altoPantalla / 2);
	}else// ponInicio
	if (modoXogo == 0){ // O MODO XOGO É 0

	if (controloTempo) {
	// The clock counts seconds since midnight. If now is more than 12 hours earlier than the
	// start, midnight is taken to have passed. With a start of 86390 and now at 5, n becomes 86405
	// and 15 seconds have passed.
	int n =  dameSegundos();
	if (n < horaInicio - 43200) n = n + 86400;
	tempo = tempoXogo - (n - horaInicio);
	// The dial is drawn again with the fresh tempo, over the one drawn earlier in this frame.
	pintaTempo(g);
	// Mode codes: 0 play, 1 wrong answer, 2 all correct, 3 time over and end, 4 time over and
	// restart the clock, 5 time over and show the solution. tempo is compared to 0 or less.
	if(tempo <= 0){if (modoTempo == 0){ retardo = espera;modoXogo = 3;}
				   if (modoTempo == 1){ retardo = espera; modoXogo = 4;}
				   if (modoTempo == 2) { retardo = espera*2; modoXogo = 5;}
				}
	}
	pintaIntentos(g);
	pintaContenedor1(g);
	pintaContenedor3(g);
	pintaContenedor2(g);
	pintaPalabra(g); // pinto palabra no baseplate
	// recoloco a posicion das palabras
	if (xPalabra < 275 - Ima01.getWidth(this)/2){xPalabra = xPalabra + 25;} else {xPalabra = 275 - Ima01.getWidth(this)/2;}
// During an animation the image is pinned at the centre. The boxes and image are drawn again after
// the bar, so the bar appears to pass behind them.
if (faiAnimacion == 1){
			xPalabra = 275 - Ima01.getWidth(this)/2;
			pintaExtension1(g);
			pintaContenedor1(g);
			pintaContenedor3(g);
			pintaContenedor2(g);
			pintaPalabra(g);
} // extension 1 (izquierda)
if (faiAnimacion == 2) {
			xPalabra = 275 - Ima01.getWidth(this)/2;
			pintaExtension2(g);
			pintaContenedor1(g);
			pintaContenedor3(g);
			pintaContenedor2(g);
			pintaPalabra(g);
}//extension 2 (dereita)
if (faiAnimacion == 3) {
			xPalabra = 275 - Ima01.getWidth(this)/2;
			pintaExtension3(g);
			pintaContenedor1(g);
			pintaContenedor3(g);
			pintaContenedor2(g);
			pintaPalabra(g);
}//extension 3 (central)

//   BLOQUE DO RESULTADO
// MODO XOGO != 0
} else {
// Every result screen keeps the boxes and the last image behind its message.
pintaContenedor1(g);
pintaContenedor3(g);
pintaContenedor2(g);
pintaPalabra(g);
	if (modoXogo == 1) { // ERROOOOOO
					if (rematarIntentos == 1) {
					// The game ends only when wrong attempts go above maxIntentos. With a limit of
					// 3, the fourth wrong answer ends it.
					if (intentos > maxIntentos) {
					if (ActScorm){
					JSObject dom = JSObject.getWindow(this);
					if (malPtosScorm == false) puntuacionTotal = 0.0d;
					fun = "\"cmi.core.lesson_status\", \"failed\"";
					dom.eval("doLMSSetValue("+fun+")");
					if (puntuacionTotal > -1) {fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal); dom.eval("doLMSSetValue("+fun+")");}
					fun = "\"cmi.core.lesson_location\", \"attempted\"";
					dom.eval("doLMSSetValue("+fun+")");
					ActScorm = false;
					}
					// retardo equals espera only on the first frame of a result, so each sound
					// plays once.
					if (retardo == espera) lanzaSon(intentosAudio);
					if (EintentosMen.length() > 0){pintaMensaxe(g, EintentosMen, colorSeleccion); retardo --;} else retardo = 0;
					// Mode 19 matches no branch, and the thread is stopped.
					if (retardo == 0) {lanzaURL(urlIntentos, destinoIntentos); animator = null; modoXogo = 19;}
					} else{
					if (retardo == espera) lanzaSon(erroAudio);
					if (Merro1.length() > 0){pintaMensaxe(g, Merro1, colorSeleccion); retardo--;} else retardo = 0;
					// After an ordinary error the game returns to mode 0 with the same image. An
					// empty message skips the wait, and its action runs on the same frame.
					if (retardo == 0) {lanzaURL(urlErro, destinoErro); modoXogo = 0;}
						}// if intentos
					} else {
					if (retardo == espera) lanzaSon(erroAudio);
					if (Merro1.length() > 0){pintaMensaxe(g, Merro1, colorSeleccion); retardo--;} else retardo = 0;
					if (retardo == 0) {lanzaURL(urlErro, destinoErro); modoXogo = 0;}
						}// if rematarIntentos
	} else // modoXogo == 1
	if(modoXogo == 2){ // BEN
							if (ActScorm){
								JSObject dom = JSObject.getWindow(this);
								if (benPtosScorm == false) puntuacionTotal = benPuntuaScorm;
								fun = "\"cmi.core.lesson_status\", \"completed\"";
								dom.eval("doLMSSetValue(" + fun + ")");
								if (puntuacionTotal > -1) {fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal);
								dom.eval("doLMSSetValue(" + fun + ")");}
								ActScorm = false;
							}

						if (retardo == espera) lanzaSon(felicitacionAudio);
						// offGraphics is the same buffer that update passes in as g.
						if (Ecorrecto.length() > 0){pintaMensaxe(offGraphics, Ecorrecto, colorBoton); retardo--;}else if (retardo > 0) retardo = 0;
							if (retardo == 0) {
							// Setting retardo to -1 means the end action and the summary run only
							// once.
							retardo = -1;
							lanzaURL(urlFelicitacion, destinoFelicitacion);
							if (porResumo) {tempoInicio = System.currentTimeMillis() - tempoInicio; pintaResumen(g);}
							animator = null;
							}// if retardo
							System.gc();
						} else // modoXogo == 2
						if(modoXogo == 3){ // TEMPOOOOO
							if (ActScorm){
								JSObject dom = JSObject.getWindow(this);
								if (malPtosScorm == false) puntuacionTotal = 0.0d;
								fun = "\"cmi.core.lesson_status\", \"failed\"";
								dom.eval("doLMSSetValue(" + fun + ")");
								if (puntuacionTotal > -1) {fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal); dom.eval("doLMSSetValue(" + fun + ")");}
								fun = "\"cmi.core.lesson_location\", \"time\"";
								dom.eval("doLMSSetValue(" + fun + ")");
								ActScorm = false;
							}
							if (retardo == espera) lanzaSon(tempoAudio);
							if (EtempoKO.length() > 0){pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--;} else retardo = 0;
							// On a timeout in mode 3, the URL opens and the thread stops, with no
							// return to play.
							if (retardo == 0) {lanzaURL(urlTempo, destinoTempo); animator = null;}
							} else	 // modoXogo == 3
							if(modoXogo == 4){
							// TEMPOOOOO
							if (retardo == espera) lanzaSon(tempoAudio);
							if (EtempoKO.length() > 0){pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--;} else retardo = 0;
							// Mode 4 restarts the countdown from the full time and goes on with
							// the same image.
							if (retardo == 0) {lanzaURL(urlTempo, destinoTempo); modoXogo = 0; tempo = tempoInicial; horaInicio = dameSegundos();;}
							}else // modoXogo == 4
						if(modoXogo == 5){
							// TEMPOOOOO
							if (ActScorm){
								JSObject dom = JSObject.getWindow(this);
								if (malPtosScorm == false) puntuacionTotal = 0.0d;
								fun = "\"cmi.core.lesson_status\", \"failed\"";
								dom.eval("doLMSSetValue(" + fun + ")");
								if (puntuacionTotal > -1) {fun = "\"cmi.core.score.raw\"," + String.valueOf(puntuacionTotal); dom.eval("doLMSSetValue(" + fun + ")");}
								fun = "\"cmi.core.lesson_location\", \"time\"";
								dom.eval("doLMSSetValue(" + fun + ")");
								ActScorm = false;
							}
						if (retardo == espera) lanzaSon(tempoAudio);
						// retardo starts at espera*2. The message shows while retardo is above
						// espera, and then the solution shows for espera frames. The timeout sound
						// plays as the solution phase begins.
						if (retardo > espera){
						if (EtempoKO.length() > 0){pintaMensaxe(offGraphics, EtempoKO, colorSeleccion); retardo--;} else retardo = 0;
						} else {
						if (retardo > 0) retardo--;
						pintaSolucion(g);
						// 9 matches no result branch, so the end action runs once and the solution
						// frame stays.
						if (retardo == 0) {lanzaURL(urlTempo, destinoTempo); modoXogo = 9; animator = null;}
						}
							}// modoXogo == 5

}// else


}// paintFrame

/**
 * This reports the mode to the page's actualizaInfoAct function, with the score truncated to an
 * int and the attempt count. Any code above 2, including 9, 19 and the start value 500, is
 * reported as temp.
 */
public void actualizaInformacion(){
if (haiAvaliacion){
JSObject win = JSObject.getWindow(this);
String fun = "ini";
	if (modoXogo == 0) fun = "exec";
	if (modoXogo == 1) fun = "erro";
	if (modoXogo == 2) fun = "ok";
	if (modoXogo > 2) fun = "temp";
int p = (int) puntuacionTotal;
win.eval("actualizaInfoAct(" + String.valueOf(p) + "," + String.valueOf(intentos) + ",\"" + fun + "\")");
}
// This is updated even without evaluation, so paintFrame calls this method only when the mode
// changes.
modoXogoAntiguo = modoXogo;
}// actualizaInformacion

/**
 * Returns local time as seconds since midnight, from 0 to 86399. The value goes back to 0 at
 * midnight, and paintFrame allows for that.
 */
public int dameSegundos(){
Calendar c = Calendar.getInstance();
return (c.get(Calendar.HOUR_OF_DAY)*3600 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND));
}// dameSegundos

}// ArdoraCImaxes
