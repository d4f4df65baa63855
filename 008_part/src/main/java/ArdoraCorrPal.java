/*
 * An applet shows a text in which some words, or all of them, can be clicked and retyped, and a
 * "?" button checks the edited words against a correct version. init sizes 100-slot word arrays
 * and loads settings from parametros.cfg through cargaParametros. When enabled, it syncs status
 * and score with the page's LMS JavaScript functions, builds the expected words (faiCorrecto) and
 * lays out the visible words (calculaPosicions). A thread made in start calls repaint every delay
 * ms, and paintFrame draws into an offscreen image and advances a state machine held in modoXogo.
 * Mouse handlers edit palabras through the Texto field, reflow the text and switch modoXogo to the
 * error or success state.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JApplet;
import javax.swing.JTextField;

import netscape.javascript.JSObject;

public class ArdoraCorrPal extends JApplet implements Runnable{
	/**
	 * When true, init and paintFrame read and write lesson status and score through page
	 * JavaScript; each final-state branch sets it back to false so its final status is written
	 * once.
	 */
	boolean ActScorm=false;
	/**
	 * Added to puntuacionTotal on a correct check; quitaScorm is subtracted on each wrong one.
	 */
	double sumaScorm=0;
	double quitaScorm=0;
	/**
	 * Running score, sent as cmi.core.score.raw on every frame while ActScorm is true and the
	 * value is above -1.
	 */
	double puntuacionTotal=0;
	/**
	 * False when the FacerSiFeita flag is '1'; then an activity the LMS already reports as
	 * completed restores its stored score and opens straight in the success state.
	 */
	boolean facerSiFeitaScorm=true;
	/**
	 * False when the SCORMBen_ptos flag is '1'; on success the score is then replaced by
	 * benPuntuaScorm.
	 */
	boolean benPtosScorm=true;
	double benPuntuaScorm=0;
	/**
	 * Like facerSiFeitaScorm, but for a stored "failed" status, which reopens in state 3 or 1.
	 */
	boolean facerSiErroScorm=true;
	/**
	 * False when the SCORMMal_ptos flag is '1'; the score is then set to 0 on a failure.
	 */
	boolean malPtosScorm=true;
	String fun;	
	String estado="";
	Math m;
	/**
	 * Defaults of 700 by 350; cargaParametros overwrites them from PantaX and PantaY, and init
	 * sizes the applet and offscreen image from them.
	 */
	static int anchoPantalla=700;
	static int altoPantalla=350;
	/**
	 * Y offset for the right-hand side panels: pintaTempo sets it to 95 and pintaIntentos adds 75,
	 * so the panels stack without overlapping.
	 */
	int profundidade=0;
	String urlFelicitacion;
	String urlTempo;
	String urlErro;
	String urlIntentos;
	/**
	 * Target passed to lanzaURL: 0 opens a new window, 1 the same one, 2 the parent frame.
	 */
	int destinoFelicitacion;
	int destinoTempo;
	int destinoErro;
	int destinoIntentos;
	
	/**
	 * Milliseconds between frames in run; every frame countdown in paintFrame is measured in these
	 * 100 ms steps.
	 */
	int delay;
	int frame = 0;
	Image escondida;
	Image offImage;
	Graphics offGraphics;
	Thread animator;	
	int proba=0;
	int latido=260;
	String Etempo;
	String Ecorrecto;
	String EtempoKO;
	String EintentosMen;
	String Eintentos;
	String EComenzar;
	String Eacertos;
	/**
	 * When 1, a wrong check after more than maxIntentos attempts ends the activity instead of
	 * letting the user retry.
	 */
	int rematarIntentos;
	/**
	 * Seconds left, recomputed each running frame from the wall clock; tempoInicial is the full
	 * span, used for the clock arc and for the restart in state 4.
	 */
	int tempo;
	int tempoInicial;
	int bonificacion;
	
	int modoIntentos;
	
	int tamaFonteAct;
	int tamaFonteMen;
	
	/**
	 * Picks the timeout outcome: 0 goes to state 3 (fail), 1 to state 4 (message, then restart the
	 * clock), 2 to state 5 (message, then show the solution).
	 */
	int modoTempo;
	int ModoSolucion;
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
	
	String [][]Parrafos;
	int parellas=0;
	
	int PosY;
	int PosX;
	Math aleatorio;
	int escollido=5000;
	/**
	 * 1 while the pointer is over the check button; pintaBoton then swaps the button colours, and
	 * pulsaRato runs the check only when it is 1.
	 */
	int encimaBoton=0;
	
	String Merro1;
	
	/**
	 * Number of frames a message stays up; TempoMensa overwrites it together with esperaMensaxe.
	 */
	int espera=30;
	/**
	 * Game state: 0 running, 1 wrong check, 2 correct, 3 to 5 timeout variants. The starting 500
	 * matches no branch in paintFrame, so nothing advances until cargaParametros or a click sets
	 * 0.
	 */
	int modoXogo=500;
	/**
	 * Frame countdown for the current message state; paintFrame plays the sound while it equals
	 * its start value and finishes the state when it reaches 0.
	 */
	int retardo=0;
	int intentos=0;
	int indiceAnimacion=0;
	int lineaAnimacion=0;
	/**
	 * Construction time in ms; on success with the summary panel it is turned into the elapsed ms
	 * that pintaResumen shows.
	 */
	double tempoInicio=System.currentTimeMillis();
	boolean porResumo=false;
	
	int marxenDereito=100;
	/**
	 * Left x of the right-hand panel column; init sets it to anchoPantalla-90, and text wraps at
	 * marxeD-10.
	 */
	int marxeD=605;
	String nomeFonte="Arial";
    protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);
	int retardoEspera=0;
    int cantos=0;
    int esperaMensaxe=30;
    
    int negrita=0;
    
    int minimoProfundidade=0;
    
    String textoPlano;
    /**
     * Current word per slot, in the order of textoPlano; "~" marks an empty slot. posXPal holds
     * the pixel x and posYPal the 1-based line number, with the baseline at line*tamaFonteAct+15.
     */
    String []palabras;
    String grupo1[][];
    int posXPal[];
    int posYPal[];
    /**
     * solucion and situacion are only zero-filled in init.
     */
    int solucion[];
    int situacion[];
    /**
     * Index of the last laid-out word rather than a count, so loops over words run to
     * totalPalabras inclusive.
     */
    int totalPalabras=0;
    /**
     * Slot currently open in the Texto field, or -1; encimaPal is the editable slot under the
     * pointer, or -1.
     */
    int selPal=-1;
    int encimaPal=-1;
    
    String Titulo1;

    /**
     * Top y of the check button, stored by pintaTableiro so the mouse handlers hit-test the same
     * place it was drawn.
     */
    int botonsFila1Y=0;
    
    private JTextField Texto;
    int escribindoTexto=0;
    
    String textoCorrecto;
    /**
     * Expected word for each slot, at the same index as palabras; unused slots hold "~" so they
     * compare equal.
     */
    String []palabrasCorrecto; 
    
    /**
     * When true, the check compares words after toUpperCase, so case is ignored.
     */
    boolean MayusMin; 
    /**
     * True makes every word editable; false limits editing to words that have a replacement in
     * grupo1[1], and those words are framed on screen.
     */
    boolean editarTodas;
    boolean editable[];
    
    String felicitacionAudio="";
    String tempoAudio="";
    String intentosAudio="";
    String erroAudio="";
    
    /**
     * 0 while the start overlay is shown; the first click sets it to 1 and starts the clock.
     */
    int ponInicio=0;
    int botonComenzar=0;
    String etiquetaComenzar;

    /**
     * Last state reported by actualizaInformacion; paintFrame reports again only when modoXogo
     * differs from it.
     */
    int modoXogoAntiguo=0;
    boolean haiAvaliacion=false;
	int tempoXogo=0;
	/**
	 * Start time in seconds since local midnight, from dameSegundos.
	 */
	int horaInicio;
	
	public void init() {
		
	    teclado=false;
		setFocusable(true);
		Titulo1="";

		System.gc();
		horaInicio=dameSegundos();
		delay=100;
		
		// A null layout lets pulsaRato place the Texto field exactly over a word with setBounds.
		getContentPane().setLayout(null);
		grupo1=new String[2][100];
		palabras=new String[100];
		palabrasCorrecto=new String[100];
		posXPal=new int[100];
		posYPal=new int[100];
		solucion=new int[100];
		situacion=new int[100]; 
		editable=new boolean[100];
		
		
		
		// "~" marks an unused word slot; an empty grupo1[1] entry means that word needs no
		// replacement.
		for (int i=0;i<100;i++){
			grupo1[0][i]="~";
			grupo1[1][i]="";
		    editable[i]=false;
		}
		for (int i=0;i<100;i++){
			palabras[i]="~";
			palabrasCorrecto[i]="~";
			posXPal[i]=0; 
			posYPal[i]=0;
			situacion[i]=0;
			solucion[i]=0;
		}
		// Must run before the colours, fonts and sizes below are used, since it builds colorBoton
		// and colorFonte and may change anchoPantalla and altoPantalla.
		cargaParametros();

		marxeD=anchoPantalla-90; 
		Font fFonte = new Font("Arial", Font.PLAIN, tamaFonteAct-2);
		Texto = new JTextField();
       	Texto.setBackground(colorBoton);
		Texto.setForeground(colorFonte);
        Texto.setFont(fFonte);
		Texto.setOpaque(true);
		Texto.setEditable(true);
        getContentPane().add(Texto);
        Texto.setVisible(false);
        
        Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);

		retardoEspera=espera;	
		
    	resize(anchoPantalla, altoPantalla);
    	// Created after resize so the back buffer matches the configured size; update draws every
    	// frame into it.
    	offImage = createImage(anchoPantalla, altoPantalla);
    	    	
    	addMouseListener(new MouseAdapter() {
    		 public void mousePressed(MouseEvent e) { pulsaRato(e); }
    	 });
    	 addMouseMotionListener(new MouseMotionAdapter() {
    		 public void  mouseMoved (MouseEvent e) { moveRato(e); }
    	 });

    	 // The page must define iniciaActividade when self-evaluation is on.
    	 if (haiAvaliacion)JSObject.getWindow(this).eval("iniciaActividade()");
    	 
         // Reconciles with the LMS record. A stored "completed" status either restores the score
         // and shows success, or resets the score to 0. "failed" with location "time" restores
         // state 3. Any other "failed" restores state 1 with 999 attempts. Any other status starts
         // fresh as incomplete with a score of 0.
         if (ActScorm){
         	
         	JSObject w=JSObject.getWindow(this);
         	fun="\"cmi.core.exit\", \"\"";
         	w.eval("doLMSSetValue("+fun+")");
           	
         	if (w.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")){
           		if (!facerSiFeitaScorm){
               		fun="\"cmi.core.score.raw\"";
               		puntuacionTotal=Double.parseDouble(w.eval("doLMSGetValue("+fun+")").toString());
               		modoXogo=2;
          		}
            	else{
            		puntuacionTotal=0;
            		fun="\"cmi.core.score.raw\", 0";
            		w.eval("doLMSSetValue("+fun+")");
            		// actividade xa feita
            	}
        	}
        	else{
        		if (w.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")){
                	if (w.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")){
                		if (!facerSiErroScorm){
                			fun="\"cmi.core.score.raw\"";
                   			puntuacionTotal=Double.parseDouble(w.eval("doLMSGetValue("+fun+")").toString());
                			modoXogo=3;
                   		}
                	else{
                		puntuacionTotal=0;
                		fun="\"cmi.core.score.raw\", 0";
                		w.eval("doLMSSetValue("+fun+")");
                		//actividade xa feita - error por falta de tempo
                	}
            			
            		}
                	else{
                		if (!facerSiErroScorm){
                       		fun="\"cmi.core.score.raw\"";
                    		puntuacionTotal=Double.parseDouble(w.eval("doLMSGetValue("+fun+")").toString());
                    		// 999 attempts exceed any practical maxIntentos, and retardo of 1 lets
                    		// the error state finish on its first frame.
                    		intentos=999;
                    		retardo=1;
                    		modoXogo=1;
                		}
                	else{
                		puntuacionTotal=0;
                		fun="\"cmi.core.score.raw\", 0";
                		w.eval("doLMSSetValue("+fun+")");
                		//actividade xa feita - error por intentos
                	}
                		
                	}
            		
                	
                		
            	}
            	else{//then(outro estado entra como incompleto sempre)
            		fun="\"cmi.core.lesson_location\", \" \"";
            		w.eval("doLMSSetValue("+fun+")");
            		
            		fun="\"cmi.core.lesson_status\", \"incomplete\"";
            		w.eval("doLMSSetValue("+fun+")");
          
               		puntuacionTotal=0;
               		fun="\"cmi.core.score.raw\", 0";
               		w.eval("doLMSSetValue("+fun+")");
            	}
        	}
        	
         }
            
    	// faiCorrecto needs textoPlano and grupo1 from the config; calculaPosicions then fills
    	// palabras and their positions, which the first paint uses.
    	faiCorrecto();
    	calculaPosicions();
		
	}
	
	/**
	 * Reads parametros.cfg in two passes: the first finds the charset, the second decodes every
	 * line with it. Each line is compared against every known key prefix, and values always start
	 * at column 26. Most text values drop the line's last character; Etempo and Resumo keep it.
	 */
	public void cargaParametros()
	{int Posicion=0,x=0,z=0,ntab=0;String orixe="";int lonxitude=0;String sDestino="";String sCartafol="";
		
		String charset="";
		String linha;
		
		try {
			InputStream in =  ArdoraCorrPal.class.getResourceAsStream("parametros.cfg");
			BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
			/*linha lida da primeira para saber o charset*/
			linha = bReader.readLine();
			// The first line, read in the platform charset, names the file's charset from its
			// ninth character on.
			charset = linha.substring(8,linha.length()).toString().trim();

		} catch (java.io.IOException e){System.out.print(e+"Erro Cargando Charset");}
	
		
		try {
			InputStream in =  ArdoraCorrPal.class.getResourceAsStream("parametros.cfg");
			// Reopened so the whole file, first line included, is decoded with that charset.
			BufferedReader bReader = new BufferedReader(new InputStreamReader(in, charset));
			int final2;
			int inicial2;
			int indicep=0;

			int tmach=64;
			
			while ((linha = bReader.readLine()) != null) {

				linha.trim();
				final2=0;
				inicial2=0;

				
				// Single-character flags are read at column 26; a character other than the listed
				// ones leaves the field unchanged.
				if (linha.startsWith("AutoAvaliacion ")){
			    	if (linha.charAt(26)=='0'){
			    	haiAvaliacion=false;
			    	}
			    	if (linha.charAt(26)=='1'){
			    	haiAvaliacion=true;
				    }
				}
							
				
				if (linha.startsWith("FrasePlana ")){
			    	textoPlano=linha.substring(26, linha.length()-1);
				}
				
				z=0;
				indicep=0;
				// Two lists, each closed by '}', of items closed by '#'. The first item of each
				// list goes to Titulo1, and the rest fill grupo1[0] and grupo1[1] from slot 0.
				// Example: "T#a#b#}U#c#d#}" gives Titulo1="U", grupo1[0]={a,b} and
				// grupo1[1]={c,d}.
				if (linha.startsWith("Grupo1 ")){
					Posicion=26;
					String s="";
					char k;
					while (linha.charAt(Posicion)!='}'){
						k='#';
						s="";
						while (linha.charAt(Posicion)!=k){
							s=s+linha.charAt(Posicion);
							Posicion++;
						}
						if (z==0){
							Titulo1=s;
						}
						else{
							grupo1[0][z-1]=s;
						}
						z++;
						Posicion++;
					}
					z=0;
					// Steps past the '}' of the first list so the second list starts right after
					// it.
					Posicion++;
					while (linha.charAt(Posicion)!='}'){
						k='#';
						s="";
						while (linha.charAt(Posicion)!=k){
							s=s+linha.charAt(Posicion);
							Posicion++;
						}
						if (z==0){
							Titulo1=s;
						}
						else{
							// Slot z-1 of grupo1[1] is the correct replacement for word z-1 of
							// textoPlano, as read by faiCorrecto.
							grupo1[1][z-1]=s;
						}
						z++;
						Posicion++;
					}  
				}

		    	final2=0;
				inicial2=0;

				
				
			    if (linha.startsWith("MayusMin ")){
			    	if (linha.charAt(26)=='0'){
			    	MayusMin=false;
			    	}
			    	if (linha.charAt(26)=='1'){
					MayusMin=true;
				    }
				}

			    if (linha.startsWith("MarcadasCheck ")){
			    	if (linha.charAt(26)=='0'){
			    		editarTodas=true;
			    	}
			    	if (linha.charAt(26)=='1'){
			    		editarTodas=false;
				    }
				}
				
			    	
			    // CORES 
			    if (linha.startsWith("FondoR ")){				
					fondoR=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

			    if (linha.startsWith("FondoG ")){				
					fondoG=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    if (linha.startsWith("FondoB ")){				
					fondoB=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    
			    if (linha.startsWith("SeleccionR ")){				
			    	seleccionR=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

			    if (linha.startsWith("SeleccionG ")){				
			    	seleccionG=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    if (linha.startsWith("SeleccionB ")){				
			    	seleccionB=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    
			    if (linha.startsWith("BotonR ")){				
			    	botonR=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

			    if (linha.startsWith("BotonG ")){				
			    	botonG=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    if (linha.startsWith("BotonB ")){				
			    	botonB=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

			    
			    if (linha.startsWith("FonteR ")){				
			    	fonteR=Integer.parseInt(linha.substring(26,linha.length()-1));
				}

			    if (linha.startsWith("FonteG ")){				
			    	fonteG=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    if (linha.startsWith("FonteB ")){				
			    	fonteB=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
			    
			    if (linha.startsWith("NegritaAct ")){
			    	if (linha.charAt(26)=='0'){
			    		negrita=0;
			    	}
			    	if (linha.charAt(26)=='1'){
			    		negrita=1;
				    }
				}
			    
			    // MARCAS
			    
			    if (linha.startsWith("tamaAct ")){
			    	// One digit d gives 10+2d points; for example 3 gives 16.
			    	tamaFonteAct=10+2*Integer.parseInt(linha.substring(26,27));
			    	}
			    
			    if (linha.startsWith("tamaMensaxe ")){
			    	tamaFonteMen=10+2*Integer.parseInt(linha.substring(26,27));
			    	}
				if (linha.startsWith("MensaxeFelicitacion ")){
					Ecorrecto=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("MensaxeTempo ")){
					EtempoKO=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("MensaxeIntentos ")){
					EintentosMen=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("MErro_1 ")){
					Merro1=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("CheckScorm ")){
					ActScorm=false;
					if (linha.charAt(26)=='1'){
						ActScorm=true;
					}
				}
				if (linha.startsWith("FacerSiFeita ")){
					facerSiFeitaScorm=true;
					if (linha.charAt(26)=='1'){
						facerSiFeitaScorm=false;
					}
				}
				if (linha.startsWith("SumaPun ")){
					sumaScorm=Double.parseDouble(linha.substring(26,linha.length()-1));
				}
				if (linha.startsWith("QuitaPun ")){
					quitaScorm=Double.parseDouble(linha.substring(26,linha.length()-1));
				}
				if (linha.startsWith("FacerSiErro ")){
					facerSiErroScorm=true;
					if (linha.charAt(26)=='1'){
						facerSiErroScorm=false;
					}
				}
				if (linha.startsWith("SCORMBen_ptos ")){
					benPtosScorm=true;
					if (linha.charAt(26)=='1'){
						benPtosScorm=false;
					}
				} 
				if (linha.startsWith("SCORMB_puntuacion ")){
					benPuntuaScorm=Double.parseDouble(linha.substring(26,linha.length()-1));
				}
				if (linha.startsWith("SCORMMal_ptos ")){
					malPtosScorm=true;
					if (linha.charAt(26)=='1'){
						malPtosScorm=false;
					}
				}
				
				if (linha.startsWith("URLFelicitacion ")){
					urlFelicitacion=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("URLTempo ")){
					urlTempo=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("URLErro ")){
					urlErro=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("URLIntentos ")){
					urlIntentos=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("ComboFelicitacion ")){
					destinoFelicitacion=0;
			    	if (linha.charAt(26)=='1'){
			    		destinoFelicitacion=1;
			    	}
			    	if (linha.charAt(26)=='2'){
			    		destinoFelicitacion=2;
			    	}
				}
				if (linha.startsWith("ComboTempo ")){
					destinoTempo=0;
			    	if (linha.charAt(26)=='1'){
			    		destinoTempo=1;
			    	}
			    	if (linha.charAt(26)=='2'){
			    		destinoTempo=2;
			    	}

				}
				if (linha.startsWith("ComboErro ")){
					destinoErro=0;
			    	if (linha.charAt(26)=='1'){
			    		destinoErro=1;
			    	}
			    	if (linha.charAt(26)=='2'){
			    		destinoErro=2;
			    	}

				}	
				if (linha.startsWith("ComboIntentos ")){
					destinoIntentos=0;
			    	if (linha.charAt(26)=='1'){
			    		destinoIntentos=1;
			    	}
			    	if (linha.charAt(26)=='2'){
			    		destinoIntentos=2;
			    	}

				}
				
				if (linha.startsWith("Etempo ")){
					Etempo=linha.substring(26,linha.length());
				}
				if (linha.startsWith("Resumo ")){
					Eresumo=linha.substring(26,linha.length());
				}
			
				if (linha.startsWith("Eacertos ")){
					Eacertos=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("PTeclado ")){
					if (linha.charAt(26)=='1'){
						teclado=true;
					}
					if (linha.charAt(26)=='0'){
						teclado=false;
					}	
				}
				if (linha.startsWith("PanelIntentosRematar ")){
					if (linha.charAt(26)=='1'){
						rematarIntentos=1;
					}
					if (linha.charAt(26)=='0'){
						rematarIntentos=0;
					}
				}
				// The same value seeds the remaining time, the arc's full span and the span that
				// paintFrame counts down from.
				if (linha.startsWith("TempoInicial ")){
					tempo=Integer.parseInt(linha.substring(26,linha.length()-1));
					tempoInicial=tempo;
					tempoXogo=tempo;
				}
				if (linha.startsWith("TempoBonificacion ")){
					bonificacion=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
				if (linha.startsWith("PanelIntentos ")){
					if (linha.charAt(26)=='1'){
						modoIntentos=1;
					}
					if (linha.charAt(26)=='0'){
						modoIntentos=0;
					}
				}
				if (linha.startsWith("PanelResumo ")){
					if (linha.charAt(26)=='1'){
						porResumo=true;
					}
					if (linha.charAt(26)=='0'){
						porResumo=false;
					}	
				}
				if (linha.startsWith("Eintentos ")){
					Eintentos=linha.substring(26,linha.length()-1);
				}
				if (linha.startsWith("PanelOpcionTempo ")){
					if (linha.charAt(26)=='0'){
						modoTempo=0;
					}
					if (linha.charAt(26)=='1'){
						modoTempo=1;
					}
					if (linha.charAt(26)=='2'){
						modoTempo=2;
					}
				}
				if (linha.startsWith("Completa1Metodo ")){
					if (linha.charAt(26)=='0'){
						ModoSolucion=0;
					}
					if (linha.charAt(26)=='1'){
						ModoSolucion=1;
					}
				}
				if (linha.startsWith("PanelTempo ")){
					if (linha.charAt(26)=='1'){
						controloTempo=true;
					}
					if (linha.charAt(26)=='0'){
						controloTempo=false;
					}	
				}
				if (linha.startsWith("maxIntentos ")){
					maxIntentos=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
				
				if (linha.startsWith("PantaX ")){
					anchoPantalla=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
				if (linha.startsWith("PantaY ")){
					altoPantalla=Integer.parseInt(linha.substring(26,linha.length()-1));
				}
				
				if (linha.startsWith("limpaFelAudio ")){
					felicitacionAudio=linha.substring(26,linha.length()-1).trim();
				}
				if (linha.startsWith("limpaTemAudio ")){
					tempoAudio=linha.substring(26,linha.length()-1).trim();
				}
				if (linha.startsWith("limpaIntAudio ")){
					intentosAudio=linha.substring(26,linha.length()-1).trim();
				}
				if (linha.startsWith("limpaErrAudio ")){
					erroAudio=linha.substring(26,linha.length()-1).trim();
				}
				// Also sets espera, the start value of retardo after a check, so the sound test
				// retardo==esperaMensaxe matches on the first message frame.
				if (linha.startsWith("TempoMensa ")){
					esperaMensaxe=Integer.parseInt(linha.substring(26,linha.length()-1));
					espera=esperaMensaxe;
				}
				if (linha.startsWith("EComenzar ")){
					if (linha.charAt(26)=='1'){
						botonComenzar=1;
					}
					if (linha.charAt(26)=='0'){
						botonComenzar=0;
					}

				}
				if (linha.startsWith("EtiquetaComenzar ")){
					etiquetaComenzar=linha.substring(26,linha.length()-1);
				}

			}

		} catch (java.io.IOException e){System.out.print(e+"Erro en carga de par‡metros");}

		// Colour components missing from the file stay 0.
		colorFondo=new Color(fondoR,fondoG,fondoB);
		colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
		colorBoton=new Color(botonR,botonG,botonB);
		colorFonte=new Color(fonteR,fonteG,fonteB);	
		// The start overlay appears only when the clock is on and EComenzar is '1'; otherwise play
		// starts at once in state 0.
		if( controloTempo){
			if (botonComenzar==0){
				ponInicio=1;
				modoXogo=0;
			}
			else{
				ponInicio=0;
			}
		}
		else{
			ponInicio=1;
			modoXogo=0;
		}
	}
	
	public void stop(){
		// run compares the current thread with animator, so clearing it ends the loop after the
		// current frame.
		animator=null;
	}//stop
	
	public void start(){
		animator=new Thread(this,"Ardora");
		animator.start();	
	}//start
	
	/**
	 * Keeps a fixed frame rate: tm advances by delay on each pass, and the thread sleeps only for
	 * what remains, or not at all when drawing ran late. An interrupt ends the loop.
	 */
	public void run(){ 
	    long tm = System.currentTimeMillis();
		while (Thread.currentThread() == animator){
			repaint();
		
			try {
				tm += delay;
                Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
            } catch (InterruptedException e) {
        		break;
            }
            frame++;
		}
	}//run

	/**
	 * Overridden so the screen is not cleared first; the whole frame is composed offscreen and
	 * then copied in one drawImage.
	 */
	public void update(Graphics padre){
		offGraphics = offImage.getGraphics();
		offGraphics.setColor(colorFondo);
		offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
		paintFrame(offGraphics);
		padre.drawImage(offImage, 0, 0, null);
	}//update
	
	/**
	 * Routes system repaints through the same offscreen drawing.
	 */
	public void paint(Graphics padre) {
			update(padre);
	}
	
	/**
	 * Draws every word, the hover and edit highlights and the check button. It also places
	 * botonsFila1Y below the side panels.
	 */
	public void pintaTableiro(Graphics g){
		Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);
		Font fLogo = new Font(nomeFonte, negrita, tamaFonteAct+2);
		Font fonteLetras = new Font(nomeFonte, negrita, 12);
		g.setFont(fBase);
		g.setColor(colorFondo);
		// Paints the Texto field into the offscreen image so it shows in the copied frame.
		this.paintComponents(offGraphics);
		// While editing, the background is filled in four strips around the field's box instead of
		// over it, so the field stays visible.
		if (escribindoTexto==1){
			g.setColor(colorFondo);
			g.fillRect(0,0,Texto.getX(),altoPantalla);
			g.fillRect(Texto.getX()+Texto.getWidth(),0,anchoPantalla,altoPantalla);
			g.fillRect(0,0,anchoPantalla,Texto.getY());
			g.fillRect(0,Texto.getY()+tamaFonteAct,anchoPantalla,altoPantalla);
		}
		else{
			g.fillRect(0,0,anchoPantalla,altoPantalla);
		}
		
		int botonY;
		int anchoPalabra;
		
		for (int i=0;i<100;i++){
			if (palabras[i]!="~"){
				g.setFont(fBase);
				anchoPalabra=g.getFontMetrics().stringWidth(palabras[i]);
				g.setColor(colorFonte);
				
				// A hovered editable word is drawn in the larger font on a selection-coloured box.
				// The word being edited is not drawn, since the Texto field covers it.
				if ((i==encimaPal)||(i==selPal)){

					{
						if ((encimaPal==selPal)||(i==selPal)){
						}
						else
						{
							if (editable[i]){
								g.setColor(colorSeleccion);
								g.setFont(fLogo);
								anchoPalabra=g.getFontMetrics().stringWidth(palabras[i]);
								g.fillRect(posXPal[i],(posYPal[i]-1)*tamaFonteAct+15,anchoPalabra,tamaFonteAct+15);
								g.setColor(colorFonte);
								g.setFont(fLogo);
								anchoPalabra=g.getFontMetrics().stringWidth(palabras[i]);
								g.drawString(palabras[i],posXPal[i],(posYPal[i])*tamaFonteAct+15);
							}
							else{
								g.drawString(palabras[i],posXPal[i],(posYPal[i])*tamaFonteAct+15);
							}	
						}
					}
				}
				else
				{
					// When only marked words are editable, each is outlined in the button colour
					// so the user can see which words can change.
					if (!editarTodas){
						if (editable[i]){
							g.setColor(colorBoton);
							g.setFont(fLogo);
							anchoPalabra=g.getFontMetrics().stringWidth(palabras[i]);
							g.drawRect(posXPal[i],(posYPal[i]-1)*tamaFonteAct+15,anchoPalabra,tamaFonteAct+5);
							g.setColor(colorFonte);
							g.setFont(fLogo);
							anchoPalabra=g.getFontMetrics().stringWidth(palabras[i]);
							g.drawString(palabras[i],posXPal[i],(posYPal[i])*tamaFonteAct+15);
						}
						else{
							g.drawString(palabras[i],posXPal[i],(posYPal[i])*tamaFonteAct+15);;
						}
					}
					else{
						g.drawString(palabras[i],posXPal[i],(posYPal[i])*tamaFonteAct+15);
					}	
				}
					
			}
		}//Bucle palabras
				
		// Puts the button under the clock (95 px) and the attempts panel (75 px) when they are
		// shown, matching the offsets in pintaTempo and pintaIntentos.
		botonY=0;
		if (controloTempo){
			botonY=botonY+95;
		}
		
		if (modoIntentos==1){
			botonY=botonY+75;
		}
		
		botonsFila1Y=botonY;
		pintaBoton(g,botonY,marxeD);
	}
	
	/**
	 * Builds textoCorrecto by taking textoPlano word by word and replacing word j with
	 * grupo1[1][j] when that entry is not empty, keeping '~' as a line break. It then splits the
	 * result into palabrasCorrecto. Example: "O gato~come" with grupo1[1][1]="gatos" gives
	 * "O","gatos","come".
	 */
	public void faiCorrecto(){
		String s="";
		int i=0;
		int k=0,j=0;
		// With editarTodas every slot is editable; otherwise only the slots that get a replacement
		// below are marked.
		if (editarTodas){
			for (k=0;k<100;k++){
				editable[k]=true;
			}
		}
		textoCorrecto="";

		while (i<textoPlano.length()){
			if ((textoPlano.charAt(i)==' ')||(textoPlano.charAt(i)=='~')){
				if (grupo1[1][j].length()==0){
					textoCorrecto=textoCorrecto+s+' ';
				}
				else{
					textoCorrecto=textoCorrecto+grupo1[1][j]+' ';
					if (!editarTodas){
						editable[j]=true;
					}
				}
				// The trailing space is trimmed so the '~' directly follows the word, keeping word
				// indices aligned with textoPlano.
				if (textoPlano.charAt(i)=='~'){
					textoCorrecto=textoCorrecto.trim()+'~';
				}
					j++;
				i++;
				s="";
			}
			else{
				s=s+textoPlano.charAt(i);
				i++;
			}
		}

		// The last word has no trailing separator, so it is handled after the loop.
		if (s.length()>0){
			if (grupo1[1][j].length()==0){
				textoCorrecto=textoCorrecto+s+' ';
			}
			else{
				textoCorrecto=textoCorrecto+grupo1[1][j]+' ';
				if (!editarTodas){
					editable[j]=true;
				}
			}
		}
		s="";
		textoCorrecto.trim();
		k=0;
		i=0;
		// Splits on both space and '~', so index k here matches the index each word has in
		// palabras.
		while (i<textoCorrecto.length()){
			if ((textoCorrecto.charAt(i)==' ')||(textoCorrecto.charAt(i)=='~')){
				palabrasCorrecto[k]=s;
				k=k+1;
				i=i+1;
				s="";
			}
			else
			{
				s=s+textoCorrecto.charAt(i);
				i=i+1;
			}
		}
		if (s.length()>0){
			palabrasCorrecto[k]=s;
			s="";
		}
		// Empty entries become "~" so they match the sentinel in unused palabras slots during the
		// check.
		for (k=0;k<100;k++){
			if (palabrasCorrecto[k].length()==0){
				palabrasCorrecto[k]="~";
			}
		}

	}
	
	/**
	 * Justifies line lf: p1 is its first word and p2 one past its last. Each pass shifts words
	 * posi..p2-1 right by one pixel, widening one gap, and posi cycles over the gaps until the
	 * last word's right edge reaches marxeD-10. A line with one word is not changed.
	 */
	public void xustifica(int lf){
		int p1=0;
		int p2=0;
		int k=0;
		int posi=0;
		// The scratch image exists only to get font metrics for the board font.
		Image eliminable=createImage(anchoPantalla,altoPantalla);
		Graphics g=eliminable.getGraphics();
		Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);
		g.setFont(fBase);
		while (posYPal[p1]<lf){
			p1=p1+1;
		}
		p2=p1;
		// The loop stops at the next word, which the caller has already moved to a later line.
		while (posYPal[p2]==lf){
			p2=p2+1;
		}
		int ancho=g.getFontMetrics().stringWidth(palabras[p2-1]);
		posi=p1+1;
		// Spread the spare width one pixel at a time over the line's words
		while ((p2-1>p1)&&((posXPal[p2-1]+ancho)<(marxeD-10))){
			for (k=posi;k<p2;k++){
				posXPal[k]=posXPal[k]+1;
			}
			posi=posi+1;
			if (posi==p2){
				posi=p1+1;
			}
		}
	}
	
	/**
	 * Lays words out greedily. Each word goes at x=posi on line lf, and if posi plus its width
	 * plus a space passes marxeD-10, it moves to x=0 on the next line and the line it left is
	 * justified. A '~' forces a new line after the word. Example: limit 600, posi 560, word 40 and
	 * space 4 give 604, so the word wraps.
	 */
	public void calculaPosicions(){
		int posf=0;
		int posi=0;
		int comprueba;
		String s="";
		int i=0;
		Image eliminable=createImage(anchoPantalla,altoPantalla);
		Graphics g=eliminable.getGraphics();
		Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);
		g.setFont(fBase);
		int lf=1;
		posXPal[0]=0;
		posYPal[0]=1;

		while (i<textoPlano.length()){

			if ((textoPlano.charAt(i)==' ')||(textoPlano.charAt(i)=='~')){
				
				posXPal[posf]=posi;
				posYPal[posf]=lf;
				palabras[posf]=s;
				totalPalabras=posf;

				comprueba=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
				// A line ending in '~' is justified only when its last word overflowed. In that
				// case lf advances twice: once for the moved word and once for the break.
				if (textoPlano.charAt(i)=='~'){
					if (comprueba>(marxeD-10)){
						posi=0;
						lf=lf+1;
						posXPal[posf]=posi;
						posYPal[posf]=lf;

						xustifica(lf-1);
						lf=lf+1;
					}
					else{
						lf=lf+1;
						posi=0;
					}
				}
				else
				{
					comprueba=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
					if (comprueba>(marxeD-10)){
						posi=0;
						lf=lf+1;
						posXPal[posf]=posi;
						posYPal[posf]=lf;
						// The next word starts after this wrapped word on its new line.
						posi=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
						xustifica(lf-1);
					}
					else
					{
						posi=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
					}
				}
				
				posf++;
				s="";
				i=i+1;
			}
			else
			{
				s=s+textoPlano.charAt(i);
				i=i+1;
			}
		}

		// The final word never triggers justification, so the last line stays left-aligned.
		if (s.length()>0){
			posXPal[posf]=posi;
			posYPal[posf]=lf;
			palabras[posf]=s;
			totalPalabras=posf;
			
			comprueba=g.getFontMetrics().stringWidth(s);
			comprueba=comprueba+posi;
			if ( comprueba>(marxeD-10)){
				posi=0;
				lf=lf+1;
				posXPal[posf]=posi;
				posYPal[posf]=lf;
				posi=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
			}
			else
			{
				posi=posi+g.getFontMetrics().stringWidth(s)+g.getFontMetrics().stringWidth(" ");
			}
			
			s="";
		}
	}
	
	/**
	 * Rebuilds textoPlano from the current palabras, keeping the separator (space or '~') that
	 * followed each word index. It then clears the layout and runs calculaPosicions so changed
	 * word widths reflow. Slot indices must still follow textoPlano's word order.
	 */
	public void reorganiza(){
		String s="";
		int i=0;
		int k=0,j=0;
		String s2="";
		textoPlano.trim();

		while (i<textoPlano.length()){
			if ((textoPlano.charAt(i)==' ')||(textoPlano.charAt(i)=='~')){
				if (textoPlano.charAt(i)==' '){
					s2=s2+palabras[j]+' ';
				}
				if (textoPlano.charAt(i)=='~')
				{
					s2=s2+palabras[j]+'~';
				}
				j=j+1;
				i=i+1;
			}
			else
			{

				s=s+textoPlano.charAt(i);
				i=i+1;
			}
		}
		
		if (s.length()>0){
			s2=s2+palabras[j];
			s="";
		}
		textoPlano=s2.trim();
		for (k=0;k<100;k++){
			palabras[k]="~";
			posXPal[k]=0; 
			posYPal[k]=0;
		}
		
		calculaPosicions();
	}

	/**
	 * Draws a message box centred horizontally with its top at altoPantalla/2-50. A message
	 * narrower than anchoPantalla-50 gets one line inside a double frame whose outer band is
	 * cLetras. Longer text wraps at anchoPantalla-70 pixels.
	 */
	public void pintaMensaxe(Graphics g, String s, Color cLetras)
	{
		Font fFonte = new Font(nomeFonte, Font.PLAIN, tamaFonteMen);
		g.setFont(fFonte);
		String pal;
		int i=0;
		int xx1=1000;
		int xx2=0;
		int xx3=0;
		int yy1;
		int yy2=0;
		
		// 32 is the space character code; words are split on it.
		int k=32;
		yy1=altoPantalla/2-50;
		String text="";
		String text2="";
		
		if (g.getFontMetrics().stringWidth(s)<(anchoPantalla-50)){
			g.setColor(cLetras);
			int x=anchoPantalla/2-g.getFontMetrics().stringWidth(s)/2-10;
			g.fillRect(x,altoPantalla/2-50,g.getFontMetrics().stringWidth(s)+20,tamaFonteMen+20);
			g.setColor(colorFonte);
			g.drawRect(x,altoPantalla/2-50,g.getFontMetrics().stringWidth(s)+20,tamaFonteMen+20);
			g.setColor(colorFondo);
			g.fillRect(x+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(s)+10,tamaFonteMen+10);
			g.setColor(colorFonte);
			g.drawRect(x+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(s)+10,tamaFonteMen+10);
			g.drawString(s,x+13,altoPantalla/2-50+10+tamaFonteMen);
		} 
		else{
			g.setColor(colorFonte);
			while (i<s.length()){
				pal="";
				while ((i<s.length())&&(s.charAt(i)!=k)){
					pal=pal+s.charAt(i);
					i=i+1;
				}
				// This first pass only measures: the leftmost start xx1 and widest line xx2 come
				// from the lines that wrap.
				if ((g.getFontMetrics().stringWidth(text)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(pal))<=(anchoPantalla-70)){
					text=text+" "+pal;
				}		
				else{
					if (anchoPantalla/2-g.getFontMetrics().stringWidth(text)/2-10<xx1){
						xx1=anchoPantalla/2-g.getFontMetrics().stringWidth(text)/2-10;
					}
					if (g.getFontMetrics().stringWidth(text)+20>xx2){
						xx2=g.getFontMetrics().stringWidth(text)+20;
					}
				}
				i=i+1;
			}

			i=0;pal="";
			text="";
			
			g.setColor(colorFonte);
			// The text is drawn once here to find the box bottom yy2; the background fill below
			// then covers this draft, and the text is measured and drawn again on top.
			while (i<s.length()){
				pal="";
				while ((i<s.length())&&(s.charAt(i)!=k)){
					pal=pal+s.charAt(i);
					i=i+1;
				}
				if ((g.getFontMetrics().stringWidth(text)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(pal))<=(anchoPantalla-70))
				{
					text=text+" "+pal;
				}
				else
				{
					yy1=yy1+tamaFonteMen+10;
					g.setColor(colorFondo);
					g.setColor(colorFonte);
					g.drawString(text,xx1+10,yy1);
					text=pal;
				}
				i=i+1;
			}
			
			yy1=yy1+tamaFonteMen+10;
			g.drawString(text,xx1+10,yy1);
			yy2=yy1+10;		
			g.setColor(colorFondo);
			
			g.fillRect(xx1,altoPantalla/2-50,xx2,yy2-(altoPantalla/2-50));
			i=0;pal="";text="";
			xx1=1000;
			xx2=0;
			xx3=32;
			yy1=altoPantalla/2-50;
			text="";
			text2="";

			g.setColor(colorFonte);
			while (i<s.length()){
				pal="";
				while ((i<s.length())&&(s.charAt(i)!=xx3)){
					pal=pal+s.charAt(i);
					i=i+1;
				}
				if ((g.getFontMetrics().stringWidth(text)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(pal))<=(anchoPantalla-70)){
					text=text+" "+pal;
				}		
				else{
					if (anchoPantalla/2-g.getFontMetrics().stringWidth(text)/2-10<xx1){
						xx1=anchoPantalla/2-g.getFontMetrics().stringWidth(text)/2-10;
					}
					if (g.getFontMetrics().stringWidth(text)+20>xx2){
						xx2=g.getFontMetrics().stringWidth(text)+20;
					}
				}
				i=i+1;
			}

			i=0;pal="";
			text="";
			
			g.setColor(colorFonte);
			while (i<s.length()){
				pal="";
				while ((i<s.length())&&(s.charAt(i)!=xx3)){
					pal=pal+s.charAt(i);
					i=i+1;
				}
				if ((g.getFontMetrics().stringWidth(text)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(pal))<=(anchoPantalla-70))
				{
					text=text+" "+pal;
				}
				else
				{
					yy1=yy1+tamaFonteMen+10;

					g.setColor(colorFondo);
					g.setColor(colorFonte);
					g.drawString(text,xx1+10,yy1);
					text=pal;
				}
				i=i+1;
			}
			
			yy1=yy1+tamaFonteMen+10;
			g.drawString(text,xx1+10,yy1);
			yy2=yy1+10;
			// A light grey strip along the bottom and right edges, offset by 2 px, gives a shadow;
			// the frame bands are drawn over it.
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(xx1+2,yy2-5+2,xx2,5);
			g.fillRect(xx1+xx2-5+2,altoPantalla/2-50+2,5,yy2-(altoPantalla/2-50));

			g.setColor(cLetras);
			g.fillRect(xx1,altoPantalla/2-50,xx2,5);
			g.fillRect(xx1,altoPantalla/2-50,5,yy2-(altoPantalla/2-50));
			g.fillRect(xx1,yy2-5,xx2,5);
			g.fillRect(xx1+xx2-5,altoPantalla/2-50,5,yy2-(altoPantalla/2-50));
			g.setColor(colorFonte);
			g.drawRect(xx1,altoPantalla/2-50,xx2,yy2-(altoPantalla/2-50));
			g.drawRect(xx1+5,altoPantalla/2-50+5,xx2-10,yy2-(altoPantalla/2-50)-10);
		}	
	}
		
	/**
	 * An empty name plays nothing; other names resolve against the code base.
	 */
	public void lanzaSon(String son)
	{
		if ((son).length()>0){
			AudioClip Som=getAudioClip(getCodeBase(), son);
			Som.play();
		}
	}
	
	public void lanzaURL(String URL, int onde){
		URL url=null;
		AppletContext appc = getAppletContext();
		if ((URL).length()>0){
			if ((URL.regionMatches(true,0,"jsA",0,3))||(URL.regionMatches(true,0,"jsR",0,3))){

				JSObject w = JSObject.getWindow(this);
				JSObject doc = (JSObject)w.getMember("document");
				JSObject loc = (JSObject)doc.getMember("location");
				if (URL.regionMatches(true,0,"jsA",0,3)){
					w.eval("avanza()");
				}
				if (URL.regionMatches(true,0,"jsR",0,3)){
					w.eval("recarga()");
				}
			}
			else
			{//URL externa
					try{
						if ((!URL.startsWith("http://"))&&(!URL.startsWith("https://")))
						{
							url=new URL(getCodeBase() + URL);
						}
						else
						{
							url=new URL(URL);
						}	
					}catch (MalformedURLException e)  			{
						showStatus("URL error: " + URL);
					}

					if (url!=null){
						if (onde==0){//nova
							appc.showDocument(url,"_blank");
						}
						if (onde==1){//mesma
							appc.showDocument(url,"_self");
						}
						if (onde==2){
							appc.showDocument(url,"_parent");
						}		
					}
			}
		}
	}

	/**
	 * After the success state converts tempoInicio to elapsed ms, dividing by 1000 shows seconds
	 * as a double; for example 42500 becomes "42.5 seg.".
	 */
	public void pintaResumen(Graphics g){
		g.setColor(colorFondo);
		g.fillRect(0,0,anchoPantalla,altoPantalla);
		Font FonteR = new Font(nomeFonte, Font.PLAIN, 24);	
		Font Fonte2 = new Font(nomeFonte, Font.PLAIN, 16);
  
		g.setColor(colorFonte);
		g.setFont(FonteR);
		int X=5;
		int Y=5;
    
		g.setColor(colorSeleccion);
		g.drawString(Eresumo,X+15,Y+25);
		g.setFont(Fonte2);
		g.setColor(colorFonte);
		g.drawString(Eintentos+": "+String.valueOf(intentos),X+15,Y+45);
		g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",X+15,Y+65);
	}
	
	/**
	 * Runs once per frame. It draws the board and the start overlay, pushes the score while
	 * ActScorm is true, reports state changes, then advances the current state. In each message
	 * state the sound plays on the first frame, while retardo still has its start value. The
	 * message shows while retardo counts down, and at 0 the URL opens and the thread stops or play
	 * resumes.
	 */
	public void paintFrame(Graphics g) {
		pintaTableiro(g);
	    if (ponInicio==0){
	    	// Alpha values 175 and 235 let the board show faintly through the overlay.
	    	g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
	    	g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
	    	g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
	    	g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
	    	g.setColor(colorFonte);
	        g.setFont(new Font("Arial", Font.PLAIN, tamaFonteAct+2));
	    	g.drawString(etiquetaComenzar, anchoPantalla/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2, altoPantalla/2);
	    }

		
        if (ActScorm){
 	          JSObject w=JSObject.getWindow(this);
 	          if (puntuacionTotal>-1){
 	          	 fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
 	    	     w.eval("doLMSSetValue("+fun+")");
 	          }
     	}
        
     	// Reports only on a change; actualizaInformacion records the new state so the next frame
     	// does not report it again.
     	if (modoXogo!=modoXogoAntiguo){
    		actualizaInformacion();
    	}
		if (modoXogo==0)//Executando
		{
			if (controloTempo){
				pintaTempo(offGraphics);
				int tempoActual=dameSegundos();
				// Remaining seconds are tempoXogo minus the seconds since horaInicio. Example: 60
				// s started at 50700 reads 50 at 50710. The timeout fires once tempo reaches 0 or
				// goes below it.
				if (tempoActual<horaInicio-43200) tempoActual+=86400;
				tempo=tempoXogo-(tempoActual-horaInicio);
				if (tempo<=0){
					if (modoTempo==0){
						retardo=esperaMensaxe;
						modoXogo=3;
					}
					else if (modoTempo==1){
						retardo=esperaMensaxe;
						modoXogo=4;
					}
					else if (modoTempo==2){
						retardo=esperaMensaxe*2;
						modoXogo=5;
					}
				}
			}
			
			pintaIntentos(g);
		}//endif
		else if (modoXogo==1) //Erro
		{ 
			if (rematarIntentos==1){
				// intentos was already incremented by pulsaRato, so with maxIntentos 3 the fourth
				// wrong check ends the activity.
				if (intentos>maxIntentos){
					
					if (ActScorm){
        	          JSObject w=JSObject.getWindow(this);
			          int suma=0;
			          if (!malPtosScorm){
						     suma=0;
						     puntuacionTotal=suma;
			          }
        	          fun="\"cmi.core.lesson_status\", \"failed\"";
        	          w.eval("doLMSSetValue("+fun+")");
        	          if (puntuacionTotal>-1){
        	          	 fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
        	    	     w.eval("doLMSSetValue("+fun+")");
        	          }
	        	      fun="\"cmi.core.lesson_location\", \"attempted\"";
      	              w.eval("doLMSSetValue("+fun+")");
      	      	      ActScorm=false;
        	    	}
					if (retardo==esperaMensaxe){
						lanzaSon(intentosAudio);
					}
					
					if (EintentosMen.length()>0){
						pintaMensaxe(g,EintentosMen,colorSeleccion);
						retardo--;
					}
					else
					{
						retardo=0;
					}
					
					if (retardo==0){
						lanzaURL(urlIntentos,destinoIntentos);
						animator=null;
					}
				}
				else
				{
					if (retardo==esperaMensaxe){
						lanzaSon(erroAudio);
					}
					
					if (Merro1.length()>0){
						pintaMensaxe(g,Merro1,colorSeleccion);
						retardo--;
					}
					else
					{
						retardo=0;
					}
					
					if (retardo==0){
						lanzaURL(urlErro,destinoErro);
						// Returning to state 0 keeps the edited words so the user can keep
						// correcting them.
						modoXogo=0;
					}
				}					
			}
			else{
				if (retardo==esperaMensaxe){
					lanzaSon(erroAudio);
				}
				
				if (Merro1.length()>0){
					pintaMensaxe(g,Merro1,colorSeleccion);
					retardo--;
				}
				else
				{
					retardo=0;
				}
				
				if (retardo==0){
					lanzaURL(urlErro,destinoErro);
					modoXogo=0;
				}
			}
		}
		else if (modoXogo==2) //Ok
		{
			if (ActScorm){
    	          JSObject w=JSObject.getWindow(this);
		          if (!benPtosScorm){
					     puntuacionTotal=benPuntuaScorm;
		          }
    	          fun="\"cmi.core.lesson_status\", \"completed\"";
    	          w.eval("doLMSSetValue("+fun+")");
    	          if (puntuacionTotal>-1){
    	          	 fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
    	    	     w.eval("doLMSSetValue("+fun+")");
    	          }
    	          ActScorm=false;
        	}
			if (retardo==esperaMensaxe){
				lanzaSon(felicitacionAudio);
			}

			// With no message, retardo is forced to 0 only when it is positive, so the -1 set
			// below survives later repaints.
			if (Ecorrecto.length()>0){
				pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
				retardo--;
			}
			else if (retardo>0)
			{
				retardo=0;
			}
			
			if (retardo==0){
				// Setting -1 makes the finish step, URL and summary run once, even if AWT repaints
				// after the thread stops.
				retardo=-1;
				lanzaURL(urlFelicitacion,destinoFelicitacion);
				if (porResumo){
					tempoInicio=System.currentTimeMillis()-tempoInicio;
					pintaResumen(g);
				}
				animator=null;
			}
		}
		else if (modoXogo==3) //Time
		{
			if (ActScorm){
    	          JSObject w=JSObject.getWindow(this);
		          int suma=0;
		          if (!malPtosScorm){
					     suma=0;
					     puntuacionTotal=suma;
		          }
    	          fun="\"cmi.core.lesson_status\", \"failed\"";
    	          w.eval("doLMSSetValue("+fun+")");
    	          if (puntuacionTotal>-1){
    	          	 fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
    	    	     w.eval("doLMSSetValue("+fun+")");
    	          }
    	          fun="\"cmi.core.lesson_location\", \"time\"";
    	          w.eval("doLMSSetValue("+fun+")");
 	          	  ActScorm=false;
        	}
			if (retardo==esperaMensaxe){
				lanzaSon(tempoAudio);
			}
			
			if (EtempoKO.length()>0)
			{
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			}
			else
			{
				retardo=0;
			}
			
			if (retardo==0){
				lanzaURL(urlTempo,destinoTempo);
				animator=null;
			}
		}
		else if (modoXogo==4) //Time
		{
			if (retardo==esperaMensaxe){
				lanzaSon(tempoAudio);
			}
			
			if (EtempoKO.length()>0)
			{
				pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				retardo--;
			}
			else
			{
				retardo=0;
			}
			
			// State 4 restarts the clock from the full span and returns to play with the words
			// kept.
			if (retardo==0){
				lanzaURL(urlTempo,destinoTempo);
				modoXogo=0;
				tempo=tempoInicial;
				horaInicio=dameSegundos();
			}
		}
		else if (modoXogo==5) //Time
		{
			if (ActScorm){
    	          JSObject w=JSObject.getWindow(this);
		          if (!malPtosScorm){
					     puntuacionTotal=0;
		          }
    	          fun="\"cmi.core.lesson_status\", \"failed\"";
    	          w.eval("doLMSSetValue("+fun+")");
    	          if (puntuacionTotal>-1){
    	          	 fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
    	    	     w.eval("doLMSSetValue("+fun+")");
    	          }
    	          fun="\"cmi.core.lesson_location\", \"time\"";
    	          w.eval("doLMSSetValue("+fun+")");
 	          	  ActScorm=false;
        	}
			// retardo starts at twice esperaMensaxe. The first esperaMensaxe frames show the
			// timeout message, and the rest show the solution before the URL opens.
			if (retardo==esperaMensaxe*2){
				lanzaSon(tempoAudio);
			}
			if (retardo>esperaMensaxe){
				if (EtempoKO.length()>0)
				{
					pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
					retardo--;
				}
				else
				{
					retardo=0;
				}
			}
			else
			{//Mostrar
				if (retardo>0){
					retardo--;
				}
				pintaSolucion(g);
				if (retardo==0){
					lanzaURL(urlTempo,destinoTempo);
					animator=null;
				}	
			}
		}
		else if (modoXogo==6)
		{
			
		}
		
	}
	/**
	 * Overwrites the words with the expected ones, clears any selection and open field, and
	 * reflows the correct text. It is called on every solution frame and gives the same result
	 * each time.
	 */
	public void pintaSolucion(Graphics g){
		for (int i=0;i<100;i++){
			palabras[i]=palabrasCorrecto[i];
		}
		encimaPal=-1;
		selPal=-1;
		textoPlano=textoCorrecto;
		escribindoTexto=0;
		Texto.setVisible(false);
		reorganiza();
		pintaTableiro(g);
	}
	private void moveRato(MouseEvent e){
		int p=0;
		Image eliminable=createImage(anchoPantalla,altoPantalla);
		Graphics gOff=eliminable.getGraphics();
		Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);
		gOff.setFont(fBase);
		
		int x=e.getX();
		int y=e.getY();
		
		setCursor(c_punta);
		encimaPal=-1;
		
		if (modoXogo==0){
				for (p=0;p<totalPalabras+1;p++){
					int ancho=gOff.getFontMetrics().stringWidth(palabras[p]);
					if ((x>posXPal[p])&&(x<(posXPal[p]+ancho))&&(y>(posYPal[p]-1)*tamaFonteAct+15)&&(y<(posYPal[p])*tamaFonteAct+15)){
						if (editable[p]){
							encimaPal=p;
							setCursor(c_man);
						}
					}
				}
				
				encimaBoton=0;
				// The button's hit box is 80 by 60 at marxeD and botonsFila1Y.
				if ((x>marxeD)&&(x<marxeD+80)&&(y>botonsFila1Y)&&(y<botonsFila1Y+60)){
					setCursor(c_man);
					encimaBoton=1;
				}
		}		
	}//moveRato
	
	private void pulsaRato(MouseEvent e){

		int p=0;
		
		int x=e.getX();
		int y=e.getY();
		setCursor(c_punta);
		Image eliminable=createImage(anchoPantalla,altoPantalla);
		Graphics gOff=eliminable.getGraphics();
		Font fBase = new Font(nomeFonte, negrita, tamaFonteAct);
		gOff.setFont(fBase);
		
		// The first click only dismisses the start overlay and starts the clock.
		if (ponInicio==0){
			ponInicio=1;
			modoXogo=0;
			horaInicio=dameSegundos();
		}
		else{
			if (modoXogo==0){
						// A click while editing commits the field into the open slot. Word
						// selection is skipped for that click, but the button test below still
						// runs.
						if (escribindoTexto==1){
							// When only marked words are editable, spaces are removed so one slot
							// stays one word and indices stay aligned with palabrasCorrecto.
							if (!editarTodas){
								palabras[selPal]="";
								for (int foo=0;foo<Texto.getText().length();foo++){
									if (Texto.getText().charAt(foo)!=' '){
										palabras[selPal]=palabras[selPal]+Texto.getText().charAt(foo);
									}
								}
							}
							else
							{
								palabras[selPal]=Texto.getText().trim();
							}
							Texto.setVisible(false);
							// Moved off-screen with zero size so the hidden field cannot take
							// clicks meant for the board.
							Texto.setBounds(-55,-55,0,0);
							selPal=-1;
							escribindoTexto=0;
							reorganiza();
							}	
						else{
							for (p=0;p<totalPalabras+1;p++){
								int ancho=gOff.getFontMetrics().stringWidth(palabras[p]);
								if ((x>posXPal[p])&&
									(x<(posXPal[p]+ancho))&&
									(y>(posYPal[p]-1)*tamaFonteAct+15)&&
									(y<(posYPal[p])*tamaFonteAct+15)){
									if (editable[p]){
										selPal=p;
										setCursor(c_man);
										
										// The field covers the word's line box, three pixels below
										// the line top, and is as wide as the word plus a space.
										Texto.setBounds(posXPal[selPal],posYPal[selPal]*tamaFonteAct+18-tamaFonteAct,gOff.getFontMetrics().stringWidth(" "+palabras[selPal]),tamaFonteAct);
										Texto.setText(palabras[selPal]);
										Texto.setVisible(true);
										Texto.setFocusable(true);
										Texto.requestFocus();
										escribindoTexto=1;

		            				}
								 }			
							}//pulsaIndividual
						}//pulsaIndividual
						
						encimaBoton=0;
						if ((x>marxeD)&&(x<marxeD+80)&&(y>botonsFila1Y)&&(y<botonsFila1Y+60)){
							setCursor(c_man);
							encimaBoton=1;
						}
						// Checks all 100 slots; unused slots hold "~" on both sides and match. A
						// wrong result counts an attempt and subtracts quitaScorm; a right one
						// adds sumaScorm. Both start a message countdown of espera frames.
						if (encimaBoton==1){
							boolean correcta=true;
							for (p=0;p<100;p++){
								if (!MayusMin){
									if (!palabras[p].equals(palabrasCorrecto[p])){
										correcta=false;
									}
								}
								else
								{
									if (!palabras[p].toUpperCase().equals(palabrasCorrecto[p].toUpperCase())){
										correcta=false;
									}
								}
							}

							if (!correcta){
								retardo=espera;
								intentos++;
								modoXogo=1;
								puntuacionTotal=puntuacionTotal-quitaScorm;
							}
							else{
								puntuacionTotal=puntuacionTotal+sumaScorm;
								retardo=espera;
								modoXogo=2;
							}
						}//pulsaBoton
			}//Executando	
		}
	}//pulsaRato
	

	/**
	 * Draws the clock panel at the top of the right column. The filled arc is
	 * tempo*360/tempoInicial degrees, so 30 of 60 seconds gives 180; tempoInicial must not be 0.
	 * It sets profundidade to 95 so the attempts panel goes below.
	 */
	public void pintaTempo(Graphics g){
		profundidade=0;
		Graphics2D g2d=(Graphics2D)g;
		GradientPaint gp = new GradientPaint(marxeD+40, 70, java.awt.Color.WHITE, marxeD+40,  0, colorSeleccion);
		Font FonteR = new Font(nomeFonte, Font.PLAIN, 10);	
		Font Fonte2 = new Font("Helvetica", Font.PLAIN, 12);
		int axuste=tempo*360/tempoInicial;
  
		g.setColor(Color.black);
		g.drawRect(marxeD,profundidade,80,90);
		g.setColor(colorBoton);
		g.fill3DRect(marxeD+2,2+profundidade,80-4,90-4,true);
		g.setColor(Color.black);
		g.fillOval(marxeD+10,19+profundidade, 60, 60);
		g2d.setColor(Color.white);
		g2d.drawArc(marxeD+10, profundidade+19,60,60,0,360);
		g2d.setPaint(gp);
		g2d.fillArc(marxeD+14, profundidade+23,52,52,0,axuste);
		g.setColor(colorFonte);
		g.setFont(FonteR);
		g.drawString(Etempo,marxeD+4,profundidade+14);
		g.setFont(Fonte2);
		profundidade=profundidade+95;
	}
	
	public void pintaIntentos(Graphics g){
		Font FonteR = new Font(nomeFonte, Font.PLAIN, 15);	
		Font Fonte2 = new Font(nomeFonte, Font.PLAIN, 10);
		Font FonteBig = new Font(nomeFonte, Font.PLAIN, 32);

		// Without the clock the attempts panel starts at the top.
		if (controloTempo==false){
			profundidade=0;
		}//endif 
			
		if (modoIntentos==1){
			g.setColor(Color.black);
			g.drawRect(marxeD,profundidade,80,70);
			g.setColor(colorBoton);
			g.fill3DRect(marxeD+2,2+profundidade,80-4,70-4,true);
			g.setColor(Color.white);
			g.drawLine(marxeD+6,profundidade+18, marxeD+6+66, profundidade+18);
			g.fill3DRect(marxeD+6,22+profundidade,66+3,43,true);
			g.setColor(colorFonte);
			g.setFont(Fonte2);
			g.drawString(Eintentos,marxeD+4,14+profundidade);

			g.setFont(FonteBig);
			g.setColor(new Color(0,0,0));
			g.drawString(String.valueOf(intentos),marxeD+18,58+profundidade);

			profundidade=profundidade+75;
		}


	}
	/**
	 * The hover look swaps the outer and inner colours and drops the white offset shadow behind
	 * the "?".
	 */
	public void pintaBoton(Graphics g, int altura,int peadoDireito)
	{
		Font FonteBig = new Font(nomeFonte, Font.PLAIN, 50);
		if (encimaBoton==0){
			g.setFont(FonteBig);
			g.setColor(colorBoton);
			g.fill3DRect(peadoDireito,altura,80,68,true);
			g.setColor(colorSeleccion);
			g.fill3DRect(peadoDireito+10,altura+10,60,48,true);
			g.setColor(colorFonte);
			g.draw3DRect(peadoDireito,altura,80,68,true);
			g.draw3DRect(peadoDireito+10,altura+10,60,48,true);
			g.setColor(Color.white);
			g.drawString("?",peadoDireito+27,altura+52);
			g.setColor(colorFonte);
			g.drawString("?",peadoDireito+25,altura+50);
		}
		else{
			g.setFont(FonteBig);
			g.setColor(colorSeleccion);
			g.fill3DRect(peadoDireito,altura,80,68,true);
			g.setColor(colorBoton);
			g.fill3DRect(peadoDireito+10,altura+10,60,48,true);
			g.setColor(colorFonte);
			g.draw3DRect(peadoDireito,altura,80,68,true);
			g.draw3DRect(peadoDireito+10,altura+10,60,48,true);
			g.setColor(colorFonte);
			g.drawString("?",peadoDireito+25,altura+50);
		}
	}

	/**
	 * Maps the state to a label for the page's actualizaInfoAct: "exec", "erro", "ok", or "temp"
	 * for any value above 2, including the starting 500. The score is truncated to an int. The
	 * state is recorded even when evaluation is off.
	 */
	public void actualizaInformacion(){
		if (haiAvaliacion){
	           JSObject w=JSObject.getWindow(this);
	           String estado="ini";
	           if (modoXogo==0)estado="exec";
	           if (modoXogo==1)estado="erro";
	           if (modoXogo==2)estado="ok";
	           if (modoXogo>2)estado="temp";
	           int puntuacionOk=(int)puntuacionTotal; 
	           w.eval("actualizaInfoAct("+String.valueOf(puntuacionOk)+","+String.valueOf(intentos)+",\""+estado+"\")");
		}
		modoXogoAntiguo=modoXogo;
	}

	/**
	 * Seconds since local midnight, from 0 to 86399; for example 14:05:30 gives 50730.
	 */
	public int dameSegundos(){
	   Calendar cal=Calendar.getInstance();
	   return cal.get(Calendar.HOUR_OF_DAY)*3600+cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND);	
	}
}
