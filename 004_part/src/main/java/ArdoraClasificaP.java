/*
 * Runs a classification exercise as a Swing applet: words read from the bundled parametros.cfg are
 * shuffled and slide in one at a time, and the learner clicks one of two or three containers to
 * file each word. init loads the configuration, restores or resets progress through the page's
 * SCORM functions via JSObject, and builds an off-screen buffer; start then launches a thread that
 * calls repaint every delay milliseconds. Each repaint goes through update into paintFrame, which
 * advances a state machine held in modoXogo (playing, error, success and timeout variants) using
 * shared counters such as retardo, intentos, indiceExercicio and the animation indices. The mouse
 * handlers only choose a container and set faiAnimacion; the answer is judged inside the painting
 * code once the arm animation finishes.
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

/**
 * Implements Runnable so the applet itself is the body of the animation thread; that thread keeps
 * running only while animator still refers to it.
 */
public class ArdoraClasificaP extends JApplet implements Runnable {

	/* variables exportacion scorm */
	boolean ActScorm=false;
	/**
	 * Added to puntuacionTotal for each correct placement; quitaScorm below is subtracted for each
	 * wrong one.
	 */
	double sumaScorm=0.0;
	double quitaScorm=0.0;
	/**
	 * Running score; while ActScorm is set, paintFrame writes it to cmi.core.score.raw on every
	 * frame in which it is above -1.00, and actualizaInformacion reports it truncated to an int.
	 */
	double puntuacionTotal=0.0;
	/**
	 * Read from FacerSiFeita: a '1' at column 26 makes it false. On a lesson already stored as
	 * completed, false restores the stored score and opens straight on the success screen instead
	 * of starting over.
	 */
	boolean facerSiFeitaScorm=true;
	
	/**
	 * False (SCORMBen_ptos flag '1') replaces the accumulated score with benPuntuaScorm when the
	 * exercise is completed.
	 */
	boolean benPtosScorm=true;
	double benPuntuaScorm=0.0;
	
	/**
	 * Same role as facerSiFeitaScorm for a lesson stored as failed: false restores the stored
	 * score and reopens the matching end screen.
	 */
	boolean facerSiErroScorm=true;
	/**
	 * False (SCORMMal_ptos flag '1') forces the score to 0 whenever the activity ends in failure.
	 */
	boolean malPtosScorm=true;

	/**
	 * Argument text for the next doLMSSetValue or doLMSGetValue call; it is rebuilt before every
	 * eval.
	 */
	String fun;


	
String estado="";

	/**
	 * Defaults replaced by the PantaX and PantaY keys; init sizes the applet and the off-screen
	 * image from them, so they must be read before createImage runs.
	 */
	static int anchoPantalla=700;
	static int altoPantalla=350;
	
	// colores
	int fondoR;int fondoG;int fondoB;
	int seleccionR;int seleccionG;int seleccionB;
	int botonR;int botonG;int botonB;
	int fonteR;int fonteG;int fonteB;
	/**
	 * Built from the RGB components only when the file contains a FondoR line; otherwise the end
	 * of CargaParametros assigns fixed defaults.
	 */
	Color colorFondo;
	Color colorSeleccion;
	Color colorBoton;
	Color colorFonte;
	/**
	 * Both sizes come from a single digit: 10 plus twice its value, so a digit of 3 gives 16
	 * points.
	 */
	int tamaFonteAct;
	int tamaFonteMen;

	// mensaxes e URLs
	String EtempoKO;
	String EintentosMen;
	String Merro1;
	/**
	 * Default error text; Merro1 takes the current word's own message when it has one and falls
	 * back to this.
	 */
	String Merro1Principal;
	
	/**
	 * Fallback URL and target for wrong answers when the word has none of its own; urlErro and
	 * destinoErro hold the choice made for the current error.
	 */
	String urlErroPrincipal;
	int destinoErroPrincipal;
	
	String urlFelicitacion;
	String urlTempo;
	String urlErro;
	String urlIntentos;
	
	/**
	 * Targets passed to lanzaURL: 0 opens a new window, 1 the same frame, 2 the parent frame.
	 */
	int destinoFelicitacion;	
	int destinoTempo;	
	int destinoErro;	
	int destinoIntentos;

	// Mensaxes
	String Epalabras;
	String Edefinicions;
	String Eresumo;
	String Etempo;
	String Eintentos;
	String Emensaxe;
	String Eaceptar;
	String Eacertos;
	
	// mensaxe superior
	String Ecorrecto;
	/**
	 * 1 makes wrong answers beyond maxIntentos end the activity; 0 lets the learner retry without
	 * limit.
	 */
	int rematarIntentos;
	/**
	 * Full time allowance in seconds, kept so the clock dial can show the remaining fraction and
	 * mode 4 can restore the clock.
	 */
	int tempoInicial;
	/**
	 * Seconds given back for each correct answer, applied by moving horaInicio forward.
	 */
	int bonificacion;

	/**
	 * When true, the success screen ends by drawing the summary of wrong answers and elapsed time.
	 */
	boolean porResumo=false;
	int ModoSolucion;
	// número máximo de intentos
	int maxIntentos;

	/* Identificadores do modo de execución:
	0 = inicio, 1=pantalla de erro, 2=felicitación, 3=tempo esgotado, 4=penalización por tempo esgotado*/
	int modoXogo=500;

	/**
	 * Wall-clock milliseconds when the applet object was created; at the end of a successful run
	 * it is overwritten with the elapsed time for pintaResumen.
	 */
	double tempoInicio=System.currentTimeMillis();

	/**
	 * Counts down once per frame while a message shows; branches compare it with espera so their
	 * sound plays only on the first frame of the message.
	 */
	int retardo=3;
	/**
	 * Message duration in frames, replaced by TempoMensa; with the 75 ms frame delay the default
	 * of 30 lasts about 2.25 seconds.
	 */
	int espera=30;
	/* Retardo indica o tempo que debe transcurrir antes de emigrar á seguinte pantalla. É o tempo que dura na pantalla a mensaxe.*/

	int marxeD=630;
	boolean pinto=true;

	/* variables para o control da interacción co usuario */

	int MayusMin=0;
	/**
	 * Seconds left on the clock, recomputed on every playing frame from dameSegundos; the 360
	 * applies only until TempoInicial is read.
	 */
	int tempo=360;
	/**
	 * 1 shows the wrong-answer and right-answer counters on the right-hand side.
	 */
	int modoIntentos=0;
	int intentos=0;
	/**
	 * What a timeout does: 0 ends in mode 3, 1 penalises and restarts the clock in mode 4, 2 ends
	 * in mode 5 and then shows the solution.
	 */
	int modoTempo=0;
	boolean controloTempo=true;
	/**
	 * Vertical cursor for the right-hand panels: reset on each frame and advanced by each panel
	 * drawn, so the counters sit under the clock only when the clock is shown.
	 */
	int profundidade=0;
	int acertos=0;
	/**
	 * Number of field separators counted on the PanelCalPal line; above 40 means that line also
	 * carries message, URL and destination sections, and it also decides which Edit keys hold the
	 * container titles.
	 */
	int cantosSepa=0;
	
	int demora=0;
 
    /**
     * 0 when idle, otherwise the container (1 to 3) whose arm animation is running; set by
     * pulsaRato and cleared when the answer has been judged.
     */
    int faiAnimacion=0;
	/**
	 * Milliseconds between frames, set by NovoXogo.
	 */
	int delay;
	/**
	 * Left edge of the word box; starts at -150 off screen and slides right until it rests at 185,
	 * above the middle container.
	 */
	int xPalabra;
	/**
	 * Arm growth in pixels: the vertical part climbs to 90 in steps of 15, then the horizontal
	 * part grows in steps of 15 until it passes 100.
	 */
	int indiceAnimacion1;
	int indiceAnimacion2;
	Math m;
	int frame=0;
    /**
     * Words in configuration order, three blocks of eleven: slots 0, 11 and 22 are marked 10, 20
     * and 30 in solucion and are never asked; the other slots take their group number, or 90 when
     * blank.
     */
    String[] palabras;
    String[] mensaxes;
    String[] urls;
    int[] destinos;
    int[] solucion;
    /**
     * Shuffled copies of the playable words with their group, message, URL and target, sized to
     * the number of playable slots; indiceExercicio walks through them in order.
     */
    String[] exercicioPalabras;
    int[] exercicioSolucion;
    String[] exercicioMensaxes;
    String[] exercicioURLs;
    int[] exercicioDestino;
    int indicePalabras=0;
    /**
     * Index of the word being asked; every word before it was placed correctly, because the index
     * only advances on a right answer.
     */
    int indiceExercicio=0;
	int indiceAntes=0;
	/**
	 * Off-screen buffer that each frame is drawn into before it is copied to the screen in one
	 * step.
	 */
	Image offImage;
	Graphics offGraphics;
    /**
     * Thread that drives the repaints; setting it to null makes the run loop end at its next
     * check.
     */
    Thread animator;
    /**
     * Number of playable words; indiceExercicio reaching it means the exercise is complete.
     */
    int cantos=0;

	/**
	 * Clip names relative to the code base; an empty name plays nothing.
	 */
	String felicitacionAudio="";
	String tempoAudio="";
	String intentosAudio="";
	String erroAudio="";
	

	/**
	 * Container captions; a blank Titulo3 hides the middle container and disables clicks on it.
	 */
	String Titulo1;
	String Titulo2;
	String Titulo3;

   protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
   protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

   /**
    * Panel covering the whole applet that receives the mouse events.
    */
   private JPanel Base;

	/**
	 * 0 while the start screen waits for a click; 1 once play may begin.
	 */
	int ponInicio=0;
	/**
	 * 1 requests a start screen when the clock is in use.
	 */
	int botonComenzar=0;
	String etiquetaComenzar;
	String ima1;  
	String ima2;
	String ima3;    
	String son1;
	String son2;
	String son3;

	/**
	 * Last mode reported to the page, so actualizaInformacion runs only when the mode changes.
	 */
	int modoXogoAntiguo=0;

	/**
	 * When true, the page's iniciaActividade and actualizaInfoAct functions are called.
	 */
	boolean haiAvaliacion=false;

	/* variables para o control do tempo */

	int tempoXogo=0;
	/**
	 * Second of the day at which the clock started; moved forward by bonuses and reset on a
	 * penalty restart.
	 */
	int horaInicio;
	
	/**
	 * Order matters here: the configuration must be read before the SCORM block can override the
	 * mode and before resize and createImage use the configured size, and NovoXogo must set delay
	 * before start launches the thread.
	 */
	public void init() {

		System.gc();

		// Provisional start time; a click on the start screen replaces it.
		horaInicio=dameSegundos();
		
		Base= new JPanel();

		getContentPane().setLayout(null);

		Base.setLayout(null);
		

		   Base.addMouseListener(new MouseAdapter()
		            {
		            public void mousePressed(MouseEvent e)
		            {
		            pulsaRato(e);
		            }
		            });

		   Base.addMouseMotionListener(new MouseMotionAdapter() {
		        public void mouseMoved(MouseEvent e) {
		        moveRato(e);
		        }
		        });




		// Empty-string defaults make a missing message or URL behave like an empty one in the
		// later checks; palabras stays null until it is parsed.
		palabras=new String[33];
		solucion=new int[33];
		mensaxes=new String[33];
		urls=new String[33];
		destinos=new int[33];
		for (int i=0;i<33;i++)
		{solucion[i]=0;mensaxes[i]="";urls[i]="";destinos[i]=0;} 


		/* Establécense as variables globais que determinan o estado do xogo e o funcionamento das distintas partes do applet.
		Ler parametros do applet. */

		CargaParametros();
 
		  // Tells the page through its iniciaActividade function that the activity has begun.
		  if (haiAvaliacion)
			  JSObject.getWindow(this).eval("iniciaActividade()");

		   // Resumes from the LMS state: a completed or failed lesson either reopens its end
		   // screen with the stored score or restarts at score 0, depending on the FacerSi flags;
		   // any other status is reset to incomplete with score 0.
		   if (ActScorm)
		   {
  		        JSObject Ardora = JSObject.getWindow(this);
  		        
  		        // Clears cmi.core.exit before the stored status is read.
  		        fun="\"cmi.core.exit\", \"\"";
  		        Ardora.eval("doLMSSetValue("+fun+")");
  		        
		        if (Ardora.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
		        {
		        	if (!facerSiFeitaScorm)
		        	{
				        fun="\"cmi.core.score.raw\"";
			        	   puntuacionTotal=Double.parseDouble(Ardora.eval("doLMSGetValue("+fun+")").toString());   
					        modoXogo=2;			        	
		        	}
		        	else
		        	{
				      puntuacionTotal=0.0;
				      fun="\"cmi.core.score.raw\", 0";
			          Ardora.eval("doLMSSetValue("+fun+")");		        		
		        	}
		        }
		        else
		        {
		        	if (Ardora.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
		        	{
		        		// A failure stored with location time was written by the timeout modes 3
		        		// and 5; any other failure was written when the attempts ran out.
		        		if (Ardora.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
		        		{
				        	if (!facerSiErroScorm)
				        	{
						        fun="\"cmi.core.score.raw\"";
					        	   puntuacionTotal=Double.parseDouble(Ardora.eval("doLMSGetValue("+fun+")").toString());   
							        modoXogo=3;			        	
				        	}
				        	else
				        	{
						      puntuacionTotal=0.0;
						      fun="\"cmi.core.score.raw\", 0";
					          Ardora.eval("doLMSSetValue("+fun+")");		        		
				        	}		        			
		        		}
		        		else
		        		{
				        	if (!facerSiErroScorm)
				        	{
						        fun="\"cmi.core.score.raw\"";
					        	   puntuacionTotal=Double.parseDouble(Ardora.eval("doLMSGetValue("+fun+")").toString());   
					        	   // When rematarIntentos is set and maxIntentos is below 999,
					        	   // this count takes the end-of-attempts path at once, and a
					        	   // retardo of 1 shows its message for a single frame.
					        	   intentos=999;
					        	   retardo=1;
							        modoXogo=1;			        	
				        	}
				        	else
				        	{
						      puntuacionTotal=0.0;
						      fun="\"cmi.core.score.raw\", 0";
					          Ardora.eval("doLMSSetValue("+fun+")");		        		
				        	}
		        		}
		        	}
		        	else
		        	{
					   fun="\"cmi.core.lesson_location\", \" \"";
				       Ardora.eval("doLMSSetValue("+fun+")");
				       fun="\"cmi.core.lesson_status\", \"incomplete\"";
				       Ardora.eval("doLMSSetValue("+fun+")");
				       puntuacionTotal=0.0;
				       fun="\"cmi.core.score.raw\", 0";
			           Ardora.eval("doLMSSetValue("+fun+")");			        		
		        	}
		        }		        
  		        
		    }
		   
		/* No applet indicaranse as medidas da pantalla. Tamén crearase a imaxe de fondo doble (double buffer) */

		
		resize(anchoPantalla,altoPantalla);
		// Double buffer sized from the configured width and height.
		offImage=this.createImage(anchoPantalla,altoPantalla);
	       getContentPane().add(Base);
	       Base.setBounds(0, 0, anchoPantalla, altoPantalla);

	        // Starts the first word off the left edge so that it slides in.
	        xPalabra=-150;

		NovoXogo();

		   System.gc();
			 System.runFinalization();
	}

	/**
	 * Reads parametros.cfg twice: the first line, read with the platform charset, names the
	 * encoding from column 8 onward, and the file is then reopened with that encoding. Every other
	 * line is a key followed by a value starting at column 26; most values drop their final
	 * character. Keys are matched independently, so line order matters only for the Edit title
	 * keys, which depend on cantosSepa from the PanelCalPal line.
	 */
	public void CargaParametros() {

		int hayColores=0;
		int xPuzzle=0;
		int yPuzzle=0;

		int MayusMin=0;
		String Calias="";
		String dirNome="";
		

		try {
			InputStream myIs=ArdoraClasificaP.class.getResourceAsStream("parametros.cfg");

			BufferedReader parametrosCaracteresBuffer=new BufferedReader(new InputStreamReader(myIs));
			String Lcharset=parametrosCaracteresBuffer.readLine();
			// The name taken here feeds the second reader; a name the platform does not support
			// raises UnsupportedEncodingException, an IOException, so the whole second pass is
			// skipped and the defaults stay.
			Calias=Lcharset.substring(8,Lcharset.length()).toString().trim();
		}

		catch (IOException e)
		{System.out.print(e+"Erro Cargando Charset");}

		try {

			InputStream myIs2=ArdoraClasificaP.class.getResourceAsStream("parametros.cfg");
			BufferedReader parametrosBuffer=new BufferedReader(new InputStreamReader(myIs2,Calias));

			String Lcadea;
			int yPalabra=64;
			int marcaFin=64;

			while ((Lcadea=parametrosBuffer.readLine())!=null) {
				Lcadea.trim();
				int yMensaxe=0;int nPalabra=0;int xMensaxe=0;int xUrl=0;int yDestino=0;




				/* ======================================================================================================== */

				if (Lcadea.startsWith("AutoAvaliacion ")) 
				    {  
						// Only '0' or '1' at column 26 changes haiAvaliacion; any other character
						// leaves it false.
						if (Lcadea.charAt(26)=='0')
							haiAvaliacion=false;
						if (Lcadea.charAt(26)=='1')
							haiAvaliacion=true;						
				    } 
	
				/* ======================================================================================================== */
								
				if (Lcadea.startsWith("g1Nome ")) 
					ima1=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("g2Nome ")) 
				    ima2=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("g3Nome ")) 
				    ima3=Lcadea.substring(26,Lcadea.length()-1);

				if (Lcadea.startsWith("s1Nome ")) 
					son1=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("s2Nome ")) 
				    son2=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("s3Nome ")) 
				    son3=Lcadea.substring(26,Lcadea.length()-1);

				if (Lcadea.startsWith("PanelCalPal "))
				{
  				    // Fields start at column 26; separador ends each field, final1 ends each
  				    // section and marcaFin ends the line. The inner loops check no bounds, so a
  				    // missing marker runs charAt past the end and throws
  				    // StringIndexOutOfBoundsException, which the IOException handler does not
  				    // catch.
  				    int i=26;
				    int final1=125;	
  				    int separador=35;
				    String palabra1="";

				    // Counts the separators on the whole line first, so the parser knows whether
				    // the optional sections exist before reading them. With eleven fields per
				    // section the three word sections give 33 separators; the message, URL and
				    // destination sections add as many again each, pushing the count past 40.
				    for(int l=i;Lcadea.charAt(l)!=marcaFin;l++)
		    		{  
		    			if  (Lcadea.charAt(l)==separador)
		 	        	    cantosSepa++;
		    		}

				    // Ler palabras colección 1
				    while(Lcadea.charAt(i)!=final1){
				    while(Lcadea.charAt(i)!=separador)
				    {	    	
				    	palabra1=palabra1+Lcadea.charAt(i);
				    	i++;
				    }
				   
				    // A blank field leaves palabra1 as the "" literal it was reset to, so the
				    // reference comparison marks that slot 90 and it is not played.
				    palabras[nPalabra]=palabra1;

				    if (palabra1!="")
				       solucion[nPalabra]=1;
				    else
					   solucion[nPalabra]=90;

				    palabra1="";
				    nPalabra++;
				    i++;}

				    // Skips the section end marker before the next section.
				    i++;

				    if (cantosSepa>40)
				    {
 				    // Ler mensaxes colección 1					
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     mensaxes[xMensaxe]=palabra1;
					 palabra1="";
					 xMensaxe++;
					 i++;
					}

					i++;
				
 				    // Ler url colección 1
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					   i++;
					 }

					 urls[xUrl]=palabra1;

					 palabra1="";
					 xUrl++;
					 i++;
					}

					i++;
 				    // Ler destino url colección 1
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     // In the first group slot 0 is the header, so its target is forced to 0; a
				     // value of -1 or a blank also becomes 0.
				     if (!palabra1.equals("-1") && palabra1!="")
				    	 if (yDestino>0)
				    		destinos[yDestino]=Integer.parseInt(palabra1);
				    	 else
				      	   destinos[yDestino]=0;  
				      else
				    	 destinos[yDestino]=0;
					  palabra1="";
					  yDestino++;
					  i++;
					}

					i++;
				    }	
				    // Ler palabras colección 2
				    while(Lcadea.charAt(i)!=final1){
				    while(Lcadea.charAt(i)!=separador)
				    {	    	
				    	palabra1=palabra1+Lcadea.charAt(i);
				    	i++;
				    }
				
				    palabras[nPalabra]=palabra1;

				    if (palabra1!="")
					   solucion[nPalabra]=2;
				    else
					   solucion[nPalabra]=90;
				    
				    palabra1="";
				    nPalabra++;
				    i++;}

				    i++;				
				
				    if (cantosSepa>40)
				    {
				    // Ler mensaxes colección 2
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     mensaxes[xMensaxe]=palabra1;
					 palabra1="";
					 xMensaxe++;
					 i++;
					}

					i++;

				    // Ler url colección 2
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }

					 urls[xUrl]=palabra1;

					 palabra1="";
					 xUrl++;
					 i++;
					}

					i++;
				
 				    // Ler destino url colección 2
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     palabra1.trim();
				     // Only 1 (same frame) and 2 (parent frame) are kept; anything else becomes 0,
				     // which lanzaURL opens in a new window.
				     if (palabra1.equals("1") || palabra1.equals("2"))
				      	   destinos[yDestino]=Integer.parseInt(palabra1);
				     else
				      	   destinos[yDestino]=0;

					 palabra1="";
					 yDestino++;
					 i++;
					}

					i++;
				    } 

				    // Ler palabras colección 3
				    while(Lcadea.charAt(i)!=final1){
				    while(Lcadea.charAt(i)!=separador)
				    {	    	
				    	palabra1=palabra1+Lcadea.charAt(i);
				    	i++;
				    }
				
				    palabras[nPalabra]=palabra1;

				    if (palabra1!="")
					   solucion[nPalabra]=3;
				    else
					   solucion[nPalabra]=90;
				    
				    palabra1="";
				    nPalabra++;
				    i++;}

				    i++;				
				    if (cantosSepa>40)
				    {
				    // Ler mensaxes colección 3
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     mensaxes[xMensaxe]=palabra1;
					 palabra1="";
					 xMensaxe++;
					 i++;
					}

					i++;

				    // Ler url colección 3
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }

					 urls[xUrl]=palabra1;

					 palabra1="";
					 xUrl++;
					 i++;
					}


					i++;
				
 				    // Ler destino url colección 3
					while(Lcadea.charAt(i)!=final1)
					{
					 while(Lcadea.charAt(i)!=separador)
					 {	    	
					  palabra1=palabra1+Lcadea.charAt(i);
					  i++;
					 }
				     palabra1.trim();
				     if (palabra1.equals("1") || palabra1.equals("2"))
				      	   destinos[yDestino]=Integer.parseInt(palabra1);
				     else
				      	   destinos[yDestino]=0;

					 palabra1="";
					 yDestino++;
					 i++;
					}

					i++;
				    } 

				    // Re-derives each slot's group from its position, so the headers at 0, 11 and
				    // 22 are excluded from play; blank words keep the 90 set during parsing.
				    int aux=0;
				    for (int j=1;j<11;j++)
				    	 if (palabras[j]!="")
				    	  solucion[j]=1;
				    for (int j=12;j<22;j++)
				    	 if (palabras[j]!="")
				    		 solucion[j]=2;
				    for (int j=23;j<33;j++)
				    	 if (palabras[j]!="")
				    		 solucion[j]=3;
				    
				    solucion[0]=10;
				    solucion[11]=20;
				    solucion[22]=30;

				    // Counts the playable slots (groups 1 to 3) to size the shuffled arrays.
				    for (int j=0;j<33;j++)
				    	 if (solucion[j]==1 || solucion[j]==2 || solucion[j]==3)
				    		   aux++;
				    exercicioPalabras=new String[aux];
				    exercicioSolucion=new int[aux];
				    exercicioMensaxes=new String[aux];
				    exercicioURLs=new String[aux];
				    exercicioDestino=new int[aux];
				    for (int i22=0;i22<aux;i22++)
				    {exercicioSolucion[i22]=0;exercicioMensaxes[i22]="";exercicioURLs[i22]="";exercicioDestino[i22]=0;}				    	
				    cantos=aux;
    		        // Shuffles by picking a random start from 0 to aux-2 and probing forward,
    		        // wrapping to 0, until a free slot is found; a slot is free while its solution
    		        // is 0, which no playable word has. Example: aux 5 and random 0.6 give sel 2;
    		        // if slots 2, 3 and 4 are taken, 0 is tried next. The last slot is reached
    		        // only by probing.
    		        for (int j=0;j<33;j++)
					  {
			    	   if (solucion[j]==1 || solucion[j]==2 || solucion[j]==3)
				       {
						  int salgo=1;
				          int sel=(int)(Math.random()*(aux-1));
				          while (salgo==1)
				          {
						   if (exercicioSolucion[sel]!=0)
						   {
							   sel++;
							   if (sel==aux)
							     sel=0;
						    }
						   else
							  salgo=0;

				          }
				           exercicioPalabras[sel]=palabras[j];
				           exercicioSolucion[sel]=solucion[j];
				           exercicioMensaxes[sel]=mensaxes[j];
				           exercicioURLs[sel]=urls[j];
				           exercicioDestino[sel]=destinos[j];
					   }
					  }
				 } 
			  
				
				 /* ======================================================================================================== */

			    if (cantosSepa>40)
			    {
				// With the extra sections present the titles come from Edit3 to Edit5, otherwise
				// from Edit1 to Edit3; cantosSepa is still 0 for lines read before PanelCalPal, so
				// those lines use the second set.
				if (Lcadea.startsWith("Edit3 "))
					Titulo1=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("Edit4 ")) 
					Titulo2=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("Edit5 ")) 
					Titulo3=Lcadea.substring(26,Lcadea.length()-1);
			    }
			    else
			    {				
				if (Lcadea.startsWith("Edit1 "))
  				    Titulo1=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("Edit2 ")) 
  				    Titulo2=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("Edit3 ")) 
  				    Titulo3=Lcadea.substring(26,Lcadea.length()-1);			    	
			    }

				/* ======================================================================================================== */

				if (Lcadea.startsWith("FondoR ")) 
				{
					// Any FondoR line switches all four colours to the configured components;
					// components whose keys are absent stay 0.
					hayColores=1;
				    fondoR=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				}
				if (Lcadea.startsWith("FondoG ")) 
				    fondoG=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("FondoB ")) 
				    fondoB=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));

				
				if (Lcadea.startsWith("SeleccionR ")) 
					seleccionR=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("SeleccionG ")) 
				    seleccionG=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("SeleccionB ")) 
				    seleccionB=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("BotonR ")) 
					botonR=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("BotonG ")) 
				    botonG=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("BotonB ")) 
				    botonB=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("FonteR ")) 
					fonteR=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("FonteG ")) 
				    fonteG=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("FonteB ")) 
				    fonteB=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				// Only the single digit at column 26 is read; a digit of 5 gives 20 points.
				if (Lcadea.startsWith("tamaAct ")) 
				    tamaFonteAct=10+Integer.parseInt(Lcadea.substring(26,27))*2;
				if (Lcadea.startsWith("tamaMensaxe ")) 
					tamaFonteMen=10+Integer.parseInt(Lcadea.substring(26,27))*2;
				
				/* ======================================================================================================== */

  			    if (Lcadea.startsWith("MensaxeFelicitacion ")) 
					Ecorrecto=Lcadea.substring(26,Lcadea.length()-1);
  			    if (Lcadea.startsWith("MensaxeTempo ")) 
  			    	EtempoKO=Lcadea.substring(26,Lcadea.length()-1);
  			    if (Lcadea.startsWith("MensaxeIntentos ")) 
  			    	EintentosMen=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("MErro_1 ")) 
  				    Merro1Principal=Lcadea.substring(26,Lcadea.length()-1);

  				/* ======================================================================================================== */

  				if (Lcadea.startsWith("URLFelicitacion ")) 
					urlFelicitacion=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("URLTempo ")) 
  				    urlTempo=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("URLErro ")) 
  				    urlErroPrincipal=Lcadea.substring(26,Lcadea.length()-1);
				if (Lcadea.startsWith("URLIntentos ")) 
  				    urlIntentos=Lcadea.substring(26,Lcadea.length()-1);

  				/* ======================================================================================================== */
  				
  				if (Lcadea.startsWith("ComboFelicitacion ")) 
  				{destinoFelicitacion=0;
  				    	if (Lcadea.charAt(26)=='1')
  				    		destinoFelicitacion=1;
  				    	if (Lcadea.charAt(26)=='2')
  				    		destinoFelicitacion=2;
					}

  				
  				if (Lcadea.startsWith("ComboTempo ")) 
  				{destinoTempo=0;
  				    	if (Lcadea.charAt(26)=='1')
  				    		destinoTempo=1;
  				    	if (Lcadea.charAt(26)=='2')
  				    		destinoTempo=2;
					}

  				
  				if (Lcadea.startsWith("ComboErro ")) 
  				{destinoErroPrincipal=0;
  				    	if (Lcadea.charAt(26)=='1')
  				    		destinoErroPrincipal=1;
  				    	if (Lcadea.charAt(26)=='2')
  				    		destinoErroPrincipal=2;
					}

  				if (Lcadea.startsWith("ComboIntentos ")) 
  				{destinoIntentos=0;
  				    	if (Lcadea.charAt(26)=='1')
  				    		destinoIntentos=1;
  				    	if (Lcadea.charAt(26)=='2')
  				    		destinoIntentos=2;
					}

				/* ======================================================================================================== */

				if (Lcadea.startsWith("CheckScorm ")) 
				    {  ActScorm=false;
				       if (Lcadea.charAt(26)=='1')
				       ActScorm=true;
				    } 

				if (Lcadea.startsWith("FacerSiFeita ")){ 
			     	facerSiFeitaScorm=true;
						if (Lcadea.charAt(26)=='1')
			 				 facerSiFeitaScorm=false;
				} 

				if (Lcadea.startsWith("SumaPun ")) 
				    {  
					  sumaScorm=(double)Double.parseDouble(Lcadea.substring(26,Lcadea.length()-1));
				    } 

				if (Lcadea.startsWith("QuitaPun ")) 
				    {  
					  quitaScorm=(double)Double.parseDouble(Lcadea.substring(26,Lcadea.length()-1));
				    } 

				if (Lcadea.startsWith("FacerSiErro ")){ 
			     	facerSiErroScorm=true;
						if (Lcadea.charAt(26)=='1')
			 				 facerSiErroScorm=false;
				} 
				
				

				if (Lcadea.startsWith("SCORMBen_ptos ")){ 
					benPtosScorm=true;
						if (Lcadea.charAt(26)=='1')
			 				 benPtosScorm=false;				
				}

				if (Lcadea.startsWith("SCORMB_puntuacion ")){ 
					benPuntuaScorm=Double.parseDouble(Lcadea.substring(26,Lcadea.length()-1));				
				}

				if (Lcadea.startsWith("SCORMMal_ptos ")){ 
					malPtosScorm=true;
						if (Lcadea.charAt(26)=='1')
			 				 malPtosScorm=false;				
				}

  				/* ======================================================================================================== */
	
				if (Lcadea.startsWith("Etempo "))
					Etempo=Lcadea.substring(26,Lcadea.length());

				// Like Etempo above, this keeps the whole rest of the line, unlike the keys that
				// drop the final character.
				if (Lcadea.startsWith("Resumo "))
  				    Eresumo=Lcadea.substring(26,Lcadea.length());

				if (Lcadea.startsWith("Eacertos "))
  				    Eacertos=Lcadea.substring(26,Lcadea.length()-1);
				
  				/* ======================================================================================================== */

				if (Lcadea.startsWith("PanelIntentosRematar "))
  				{
					if (Lcadea.charAt(26)=='1'){
						rematarIntentos=1;
					}
					if (Lcadea.charAt(26)=='0'){
						rematarIntentos=0;
					}
  				}

				if (Lcadea.startsWith("TempoInicial ")) 					
				{
			      // One value seeds three fields: the live countdown, the full allowance used by
			      // the dial and the penalty restart, and the base from which the countdown is
			      // computed.
			      tempo =Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
  				  tempoInicial=tempo;
  				  tempoXogo=tempo;
  				}

				if (Lcadea.startsWith("TempoBonificacion ")) 					
				      bonificacion =Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));

				if (Lcadea.startsWith("PanelIntentos "))
  				{
					if (Lcadea.charAt(26)=='1'){
						modoIntentos=1;
					}
					if (Lcadea.charAt(26)=='0'){
						modoIntentos=0;						
					}
  				}
				if (Lcadea.startsWith("PanelResumo "))
  				{
					if (Lcadea.charAt(26)=='1')
						porResumo=true;
					if (Lcadea.charAt(26)=='0')
						porResumo=false;				
  				}

				if (Lcadea.startsWith("Eintentos "))
  				    Eintentos=Lcadea.substring(26,Lcadea.length()-1);
				
  				/* ======================================================================================================== */

				if (Lcadea.startsWith("PanelOpcionTempo "))
  				{
					if (Lcadea.charAt(26)=='0')
						modoTempo=0;
					if (Lcadea.charAt(26)=='1')
						modoTempo=1;
					if (Lcadea.charAt(26)=='2')
						modoTempo=2;
  				} 

				if (Lcadea.startsWith("Completa1Metodo "))
  				{
					if (Lcadea.charAt(26)=='0')
						ModoSolucion=0;
					if (Lcadea.charAt(26)=='1')
						ModoSolucion=1;
 				} 

				if (Lcadea.startsWith("PanelTempo "))
				{
					if (Lcadea.charAt(26)=='1'){
						controloTempo=true;  }
					if (Lcadea.charAt(26)=='0')
						controloTempo=false;  
			  }

  				/* ======================================================================================================== */

				if (Lcadea.startsWith("maxIntentos ")) 					
				      maxIntentos =Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));				
				
				
  				/* ======================================================================================================== */

				if (Lcadea.startsWith("PantaX "))
					anchoPantalla=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				if (Lcadea.startsWith("PantaY "))
					altoPantalla=Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));

				// limpaFelAudio()-> Son para a execución sen penalización, en caso de éxito.
				if (Lcadea.startsWith("limpaFelAudio ")) 					
					felicitacionAudio=(Lcadea.substring(26,Lcadea.length()-1)).trim();
				
				if (Lcadea.startsWith("limpaTemAudio ")) 					
					tempoAudio=(Lcadea.substring(26,Lcadea.length()-1)).trim();

				if (Lcadea.startsWith("limpaIntAudio ")) 					
					intentosAudio=(Lcadea.substring(26,Lcadea.length()-1)).trim();

				if (Lcadea.startsWith("limpaErrAudio ")) 					
					erroAudio=(Lcadea.substring(26,Lcadea.length()-1)).trim();

  				
				// Also the value retardo is reset to whenever a message starts.
				if (Lcadea.startsWith("TempoMensa ")) 					
					espera =Integer.parseInt(Lcadea.substring(26,Lcadea.length()-1));
				
                if (Lcadea.startsWith("EComenzar "))
   			    {
    				if (Lcadea.charAt(26)=='1')
    					botonComenzar=1;
    				if (Lcadea.charAt(26)=='0')
    					botonComenzar=0;
    				}

				if (Lcadea.startsWith("EtiquetaComenzar "))
	  				etiquetaComenzar=Lcadea.substring(26,Lcadea.length()-1);
				
			}
		}
		catch (IOException e)
		{System.out.print(e+"Erro en carga de parmetros");}

		if (hayColores==1){
			colorFondo=new Color(fondoR,fondoG,fondoB);
			colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
			colorBoton=new Color(botonR,botonG,botonB);
			colorFonte=new Color(fonteR,fonteG,fonteB);}
		else {
			colorFondo=Color.white;
			colorFonte=Color.black;
			colorSeleccion=new Color(192,192,230);
			colorBoton=Color.orange;}

			// A start screen appears only when the clock is on and the start button is requested;
			// otherwise play begins at once in mode 0.
			if (controloTempo)
			  {
				if (botonComenzar==0)
				  {ponInicio=1;modoXogo=0;}
			    else
				  {ponInicio=0;}
			  }
				else
			  {ponInicio=1;modoXogo=0;}

	}

    /**
     * The first click after a start screen only starts play and restarts the clock. During play, a
     * click inside a container (y from 125 to 290) plays its sound and starts its arm: left for x
     * below 185, right for 370 to 550, middle for 185 to 365 only when Titulo3 is not blank. Each
     * click resets the animation indices, so a second click mid-animation restarts it, possibly
     * towards another container.
     */
    private void pulsaRato(MouseEvent e) {  
		int x=e.getX();
		int y=e.getY();
		
		if (ponInicio==0)
		{
		  ponInicio=1;
		  modoXogo=0;
		  horaInicio=dameSegundos();
		}
		else
		if (modoXogo==0)
		{

	  	  indiceAnimacion1=0;
		  indiceAnimacion2=0;
	  	  
		  if (x<185 && y>125 && y<290)
			{
		  	    lanzaSon(son1);
		  	    faiAnimacion=1;
			}	
		 		else
		  
		 		if (x>370 && x<550 && y>125 && y<290)
				{
			  	    lanzaSon(son2);
			  	    faiAnimacion=2;
				}	
				else
		   		if (x>185 && x<365 && y>125 && y<290)
					{
		              
		              if (Titulo3.trim().compareTo("")!=0)
		              {
			  	       lanzaSon(son3);
			  	       faiAnimacion=3;
		              }
		              else    	
		  		        setCursor(CURSOR_DEFAULT);
					}
				else    	
					  setCursor(CURSOR_DEFAULT);
		}
		else    	
		  setCursor(CURSOR_DEFAULT);		  		  

	}
	 /**
	  * Shows the hand cursor over exactly the regions pulsaRato accepts, so the two hit tests have
	  * to change together.
	  */
	 final void moveRato(MouseEvent e) {

		int x=e.getX();
		int y=e.getY();

		if (modoXogo==0)
			{
			 if (x<185 && y>125 && y<290)
		   setCursor(CURSOR_HAND);
		 		else
		 		if (x>370 && x<550 && y>125 && y<290)
		   setCursor(CURSOR_HAND);
				else
		   		if (x>185 && x<365 && y>125 && y<290)
		   		{
		              
		              if (Titulo3.trim().compareTo("")!=0)
		         	   setCursor(CURSOR_HAND);
		              else
    		           setCursor(CURSOR_DEFAULT);
		   		}
				else    	
				   setCursor(CURSOR_DEFAULT);
			 	}
		else    	
				  setCursor(CURSOR_DEFAULT);

	 }

	// Prepara a partida.
	public void NovoXogo() {
		// 75 ms per frame gives about 13 frames per second; every countdown measured in frames
		// (retardo, the word slide, the arm) scales with it.
		delay=75;
	}

	// Para a animación
	public void stop() {
		// Clearing the reference makes run leave its loop at the next check instead of stopping
		// the thread forcibly.
		animator=null;
	}

	// Inicia a animación
	public void start() {
		// A fresh thread is created on every start, since stop only clears the reference to the
		// old one.
		animator=new Thread(this,"Ardora");
		animator.start();
	}

	// Repetición do Thread
	public void run() {
		// Keeps a fixed schedule: each target time is delay after the previous target rather than
		// after the actual wake-up, and if painting falls behind the sleep is 0 so the ticks catch
		// up.
		long lastTime=System.currentTimeMillis();

		// Ends once animator is replaced or cleared, which stop and the end branches of paintFrame
		// do.
		while (Thread.currentThread()==animator)
		{
			repaint();

			try {
				lastTime+=delay;
				Thread.sleep(Math.max(0,lastTime-System.currentTimeMillis()));
			}
			catch (InterruptedException e)
			{break;}

			frame++;
		}
	}

	public void update(Graphics g) {
		// Each frame is cleared to the background colour in the buffer, drawn by paintFrame, then
		// copied to the screen with a single drawImage so the display does not flicker.
		offGraphics=offImage.getGraphics();
		offGraphics.setColor(colorFondo);
		offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);

		paintFrame(offGraphics);

		g.drawImage(offImage,0,0,null);
	}

	public void paint(Graphics g){
		// Simplemente chamamos a update
		update(g);
	}

    /**
     * Draws the current word box with a 2-pixel offset shadow at xPalabra; paintFrame moves
     * xPalabra after this call.
     */
    public void pintaPalabra(Graphics g)
    {
		Font Fonte=new Font("Arial", Font.PLAIN, 12);
		g.setColor(colorBoton);
		g.fillRect(xPalabra+2,10+2,180,20);
		g.setColor(colorSeleccion);
		g.fillRect(xPalabra,10,180,20);
		g.setColor(colorFonte);      	
		g.drawRect(xPalabra,10,180,20);
		g.setFont(Fonte);
		// Only while playing: the frame that judges the last word has already moved past it.
		if (modoXogo==0)
		g.drawString(exercicioPalabras[indiceExercicio],xPalabra+5,25);
    }

    
    /**
     * Grows an arm from the left container towards the word, one step per frame: six frames lift
     * the vertical bar at x 80 to height 90 (top at y 10, the word's row), then seven frames
     * extend the horizontal bar right by 15 each, to 105, past x 185. Only then is the word
     * judged: group 1 advances to the next word, any other group opens the error screen in mode 1.
     */
    public void pintaExtension1(Graphics g)
    {
	    g.setColor(colorBoton);
		g.fillRect(80,100-indiceAnimacion1,20,indiceAnimacion1);
		g.setColor(Color.black);
		g.drawLine(80,100,80,100-indiceAnimacion1);
		g.drawLine(80+20,100,80+20,100-indiceAnimacion1);

	    g.setColor(colorBoton);
		if (indiceAnimacion2>0)
		{
		 g.fillRect(80+1,100-indiceAnimacion1,20+indiceAnimacion2,20);
		 g.setColor(Color.black);
		 g.drawLine(80+1,100-indiceAnimacion1,80+20+indiceAnimacion2,100-indiceAnimacion1);
		 g.drawLine(80+20+1,120-indiceAnimacion1,80+indiceAnimacion2+20,120-indiceAnimacion1);
		}
		if (indiceAnimacion1<90)
			indiceAnimacion1+=90/6;
		else
		if (indiceAnimacion2<100)
			indiceAnimacion2+=15;
		else
		{
	      // Correct: the next word restarts off screen, the clock gains bonificacion seconds
	      // because horaInicio moves forward, and the score rises by sumaScorm. Example: 60 s
	      // allowance, 20 s elapsed, bonus 5: remaining time becomes 60-(20-5)=45.
	      if (exercicioSolucion[indiceExercicio]==1)
		{
		    xPalabra=-150;
	   		indiceExercicio++;
			// After the last word faiAnimacion is left set; mode 2 no longer draws the animation.
			if (indiceExercicio==cantos)
		    {
			  retardo=espera;
			  modoXogo=2;
		    }
	   		else
			{    
			 faiAnimacion=0;
   		     indiceAnimacion1=0;
			 indiceAnimacion2=0;
			}
			horaInicio+=bonificacion;
			puntuacionTotal+=sumaScorm;	   		 
			acertos++;
		}   
		else
		{
		// Wrong: indiceExercicio is not advanced, so the same word is asked again after the
		// message; the word's own message and URL take precedence over the defaults.
		retardo=espera;
		
		intentos++;
	    puntuacionTotal-=quitaScorm;

		if (exercicioMensaxes[indiceExercicio]!="")
		   Merro1=exercicioMensaxes[indiceExercicio];
		else
		   Merro1=Merro1Principal;		

		if (exercicioURLs[indiceExercicio]!="")
		{
		   urlErro=exercicioURLs[indiceExercicio];
		   destinoErro=exercicioDestino[indiceExercicio];
		}
		else
		{
		   urlErro=urlErroPrincipal;
		   destinoErro=destinoErroPrincipal;
		}

		modoXogo=1;
    	faiAnimacion=0;
   		indiceAnimacion1=0;
		indiceAnimacion2=0;
		}   
		}
	}

    /**
     * Mirror of pintaExtension1 for the right container: the vertical bar rises at x 450 and the
     * horizontal bar grows leftward from x 469, reaching x 364 at its full 105, inside the word
     * box resting between 185 and 365; group 2 is the right answer.
     */
    public void pintaExtension2(Graphics g)
    {
	    g.setColor(colorBoton);
		g.fillRect(450,100-indiceAnimacion1,20,indiceAnimacion1);
		g.setColor(Color.black);
		g.drawLine(450,100,450,100-indiceAnimacion1);
		g.drawLine(450+20,100,450+20,100-indiceAnimacion1);
		
	    g.setColor(colorBoton);
		if (indiceAnimacion2>0)
		{
		 g.fillRect(469-indiceAnimacion2,100-indiceAnimacion1,indiceAnimacion2,20);
		 g.setColor(Color.black);

		 g.drawLine(469-indiceAnimacion2,100-indiceAnimacion1,469,100-indiceAnimacion1);
		 g.drawLine(469-indiceAnimacion2,120-indiceAnimacion1,449,120-indiceAnimacion1);
		}
		

		if (indiceAnimacion1<90)
			indiceAnimacion1+=90/6;
		else
		if (indiceAnimacion2<100)
			indiceAnimacion2+=15;
		else
		{
	      if (exercicioSolucion[indiceExercicio]==2)
		   {
		    xPalabra=-150;
	   		indiceExercicio++;
			if (indiceExercicio==cantos)
		    {
			  retardo=espera;
			  modoXogo=2;
		    }
	   		else
			{   
  			 faiAnimacion=0;
  		     indiceAnimacion1=0;
			 indiceAnimacion2=0;
			}
			horaInicio+=bonificacion;
			puntuacionTotal+=sumaScorm;	   		 
			acertos++;
	   		}   
		else
		{
		retardo=espera;
		intentos++;
		puntuacionTotal-=quitaScorm;
		
		if (exercicioMensaxes[indiceExercicio]!="")
			   Merro1=exercicioMensaxes[indiceExercicio];
		else
			   Merro1=Merro1Principal;		

				if (exercicioURLs[indiceExercicio]!="")
				{
				   urlErro=exercicioURLs[indiceExercicio];
				   destinoErro=exercicioDestino[indiceExercicio];
				}
				else	
				{
				   urlErro=urlErroPrincipal;
				   destinoErro=destinoErroPrincipal;
				}

			modoXogo=1;
			faiAnimacion=0;
	   		indiceAnimacion1=0;
			indiceAnimacion2=0;
			}   
		}
	}

	/**
	 * The middle container lies directly under the resting word box, so only the vertical bar is
	 * needed: after six frames the height reaches 90 and the next frame judges, with group 3
	 * correct. The judging steps are the same as in pintaExtension1.
	 */
	public void pintaExtension3(Graphics g)
    {
	    g.setColor(colorBoton);
		g.fillRect(265,100-indiceAnimacion1,20,indiceAnimacion1);
		g.setColor(Color.black);
		g.drawLine(265,100,265,100-indiceAnimacion1);
		g.drawLine(265+20,100,265+20,100-indiceAnimacion1);
		
	    g.setColor(colorBoton);
		if (indiceAnimacion1<90)
			indiceAnimacion1+=90/6;
		else
		{
	      if (exercicioSolucion[indiceExercicio]==3)
		   {
		    xPalabra=-150;
	   		indiceExercicio++;
			if (indiceExercicio==cantos)
		    {
			  retardo=espera;
			  modoXogo=2;
		    }
	   		else
			{   
  			 faiAnimacion=0;
  		     indiceAnimacion1=0;
			 indiceAnimacion2=0;
			}
			horaInicio+=bonificacion;
			puntuacionTotal+=sumaScorm;	   		 
			acertos++;
	   		}   
		else
		{
		retardo=espera;
		intentos++;
		puntuacionTotal-=quitaScorm;
		
		if (exercicioMensaxes[indiceExercicio]!="")
			   Merro1=exercicioMensaxes[indiceExercicio];
		else
			   Merro1=Merro1Principal;		

				if (exercicioURLs[indiceExercicio]!="")
				{
				   urlErro=exercicioURLs[indiceExercicio];
				   destinoErro=exercicioDestino[indiceExercicio];
				}
				else	
				{
				   urlErro=urlErroPrincipal;
				   destinoErro=destinoErroPrincipal;
				}

			modoXogo=1;
			faiAnimacion=0;
	   		indiceAnimacion1=0;
			indiceAnimacion2=0;
			}   
		}
	}
    
	
	/**
	 * Draws the left container with its caption, an optional centred image and the words already
	 * placed there. Every earlier word of group 1 is listed, one row per 14 pixels from baseline
	 * 145, so ten words end at baseline 271, inside the box ending at 290; each row's highlight
	 * starts 14 pixels higher so its 17-pixel box sits behind the text.
	 */
	public void pintaContenedor1(Graphics gr)
	{
		Font Fonte=new Font("Arial", Font.PLAIN, 12);
		int yPalabra=0;

		gr.setColor(colorBoton);
		gr.fillRect(2,102,180,20);
		gr.setColor(colorSeleccion);
		gr.fillRect(0,100,180,20);
		gr.fillRect(2,127,180,165);
		gr.setColor(Color.black);
		gr.drawRect(0,100,180,20);
		gr.setColor(colorBoton);
		gr.fillRect(0,125,180,165);
		gr.setColor(Color.black);
		gr.drawRect(0,125,180,165);

		if (ima1.length()>0) {
			Image ima=this.getImage(this.getCodeBase(),ima1);
			// Centres the image using the size it reports; getImage loads asynchronously, so the
			// size may not be known on the first frames.
			gr.drawImage(ima,(180-ima.getWidth(this))/2,125+(165-ima.getHeight(this))/2,this);}

		gr.setFont(Fonte);
		gr.setColor(colorFonte);
		gr.drawString(Titulo1, 5, 115);

        for (int h=0;h<indiceExercicio;h++)
		if (exercicioSolucion[h]==1)
		{
	        gr.setColor(colorBoton);
			gr.fillRect(2,145+(yPalabra-1)*14,177,17);
			gr.setColor(colorFonte);
			gr.drawString(exercicioPalabras[h],5,145+yPalabra*14);
	        yPalabra++;
		}
	}

	/**
	 * Middle container at x 185, drawn only when Titulo3 is not blank; otherwise laid out like
	 * pintaContenedor1, for group 3.
	 */
	public void pintaContenedor3(Graphics gr)
	{
		Font Fonte=new Font("Arial", Font.PLAIN, 12);
		int yPalabra=0;

		if (Titulo3.trim().compareTo("")!=0)
		{	
		 gr.setColor(colorBoton);
		 gr.fillRect(2+185,102,180,20);
		 gr.setColor(colorSeleccion);
		 gr.fillRect(185,100,180,20);
		 gr.fillRect(2+185,127,180,165);
		 gr.setColor(Color.black);
		 gr.drawRect(185,100,180,20);
		 gr.setColor(colorBoton);
		 gr.fillRect(185,125,180,165);
		 gr.setColor(Color.black);
		 gr.drawRect(185,125,180,165);

		 if (ima3.length()>0) {
			Image ima=this.getImage(this.getCodeBase(),ima3);
			gr.drawImage(ima,185+(180-ima.getWidth(this))/2,125+(165-ima.getHeight(this))/2,this);}

		 gr.setFont(Fonte);
		 gr.setColor(colorFonte);
		 gr.drawString(Titulo3, 190, 115);
	
	        for (int h=0;h<indiceExercicio;h++)
			if (exercicioSolucion[h]==3)
			{
		        
				gr.setColor(colorBoton);
				gr.fillRect(2+185,145+(yPalabra-1)*14,177,17);
				gr.setColor(colorFonte);
				gr.drawString(exercicioPalabras[h],190,145+yPalabra*14);
				
		        yPalabra++;
			}			
		 }
	}

	
	/**
	 * Right container at x 370 listing the group 2 words; same layout as pintaContenedor1.
	 */
	public void pintaContenedor2(Graphics gr)
	{
		Font Fonte=new Font("Arial", Font.PLAIN, 12);
		int yPalabra=0;

		gr.setColor(colorBoton);
		gr.fillRect(2+370,102,180,20);
		gr.setColor(colorSeleccion);
		gr.fillRect(370,100,180,20);
		gr.fillRect(2+370,127,180,165);
		gr.setColor(Color.black);
		gr.drawRect(370,100,180,20);
		gr.setColor(colorBoton);
		gr.fillRect(370,125,180,165);
		gr.setColor(Color.black);
		gr.drawRect(370,125,180,165);

		if (ima2.length()>0) {
			Image ima2a=this.getImage(this.getCodeBase(),ima2);
			gr.drawImage(ima2a,370+(180-ima2a.getWidth(this))/2,125+(165-ima2a.getHeight(this))/2,this);}

		gr.setFont(Fonte);
		gr.setColor(colorFonte);
		gr.drawString(Titulo2, 375, 115);

        for (int h=0;h<indiceExercicio;h++)
			if (exercicioSolucion[h]==2)
			{
		        gr.setColor(colorBoton);
				gr.fillRect(2+370,145+(yPalabra-1)*14,177,17);
				gr.setColor(colorFonte);
				gr.drawString(exercicioPalabras[h],375,145+yPalabra*14);
		        yPalabra++;
			}
	}
	
    /**
     * Draws the clock panel at the top right: the filled arc covers 360*tempo/tempoInicial degrees
     * counter-clockwise from three o'clock, so 90 of 120 seconds left shows 270 degrees, in whole
     * degrees because of integer division. It leaves profundidade 95 lower for the counters.
     */
    public void pintaTempo(Graphics g)
  	{
  		profundidade=0;
  		Graphics2D g2D=(Graphics2D)g;
  		// The gradient runs from white at y 70 up to the selection colour at y 0.
  		GradientPaint myPaint=new GradientPaint(marxeD+40,70,Color.white,marxeD+40,0,colorSeleccion);
  		Font Fonte=new Font("Arial",Font.PLAIN,10);
  		Font FonteNormal=new Font("Helvetica",Font.PLAIN, 12);
  		int angulo=360*tempo/tempoInicial;

  		g.setColor(Color.black);
  		g.drawRect(marxeD,profundidade,80,90);
  		g.setColor(colorBoton);
  		g.fill3DRect(marxeD+2,profundidade+2,76,86,true);
  		g.setColor(Color.black);
  		g.fillOval(marxeD+10,profundidade+19,60,60);
  		g2D.setColor(Color.white);
  		g2D.drawArc(marxeD+10,profundidade+19,60,60,0,360);
  		g2D.setPaint(myPaint);
  		g2D.fillArc(marxeD+14,profundidade+23,52,52,0,angulo);
  		g.setColor(colorFonte);
  		g.setFont(Fonte);
  		g.drawString(Etempo,marxeD+4,profundidade+14);
  		g.setFont(FonteNormal);
  		profundidade+=95;
  	}

    /**
     * When modoIntentos is 1, draws two stacked counter boxes, wrong answers and right answers,
     * starting at profundidade; without the clock the stack starts at the top.
     */
    public void pintaIntentos(Graphics g)
    {
	    Font FonteNormal=new Font("Arial", Font.PLAIN, 15);
	    Font PequenaInt=new Font("Arial", Font.PLAIN, 10);
		Font MediaInt=new Font("Arial", Font.PLAIN, 32);

	    if (controloTempo==false)
            profundidade=0;

		 if (modoIntentos==1)
		 {		  
	 		g.setColor(Color.black);	       		
	 		g.drawRect(marxeD,profundidade,80,70);
	 		g.setColor(colorBoton);	  	
	 		g.fill3DRect(marxeD+2,profundidade+2,76,66,true);
	 		g.setColor(Color.white);
	 		g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
	 		g.fill3DRect(marxeD+6,profundidade+22,69,43,true);
	 		g.setColor(colorFonte);
	 		g.setFont(PequenaInt);
	 		g.drawString(Eintentos,marxeD+4,profundidade+14);	  	
	 		g.setFont(MediaInt);
	 		g.setColor(new Color(0,0,0));
	 		g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
	 		profundidade+=75;


	 		g.setColor(Color.black);	       		
	 		g.drawRect(marxeD,profundidade,80,70);
	 		g.setColor(colorBoton);	  	
	 		g.fill3DRect(marxeD+2,profundidade+2,76,66,true);
	 		g.setColor(Color.white);
	 		g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
	 		g.fill3DRect(marxeD+6,profundidade+22,69,43,true);
	 		g.setColor(colorFonte);
	 		g.setFont(PequenaInt);
	 		g.drawString(Eacertos,marxeD+4,profundidade+14);	  	
	 		g.setFont(MediaInt);
	 		g.setColor(new Color(0,0,0));
	 		g.drawString(String.valueOf(acertos),marxeD+18,profundidade+58);
	 		profundidade+=95;

		 } 
    }

	/**
	 * Draws a framed message centred horizontally with its top at altoPantalla/2-125 (50 for the
	 * default height of 350). A message narrower than anchoPantalla-50 fits on one line in a
	 * double frame; a longer one is wrapped at word separators into lines no wider than
	 * anchoPantalla-70, using two passes over the text.
	 */
	public void pintaMensaxe(Graphics g,String Mensaxe,Color corMensaxe) {

		// Pinta un cadro coa mensaxe indicada

		Font Fonte;
		int xMinimo=1000;
		int i=0;
		int separador=32;
		int anchoCadro=0;
		String frase="";
		String palabra;
		String palabra1="";
		int yLinea=altoPantalla/2-125;
        int xEsquerda;

		g.setColor(colorFondo);
		Fonte=new Font("Arial", Font.PLAIN, tamaFonteMen);
		g.setFont(Fonte);

		// Só facemos destas maneiras se a mensaxe non ocupa toda a pantalla
		if (g.getFontMetrics().stringWidth(Mensaxe)<anchoPantalla-50)
		{

			g.setColor(corMensaxe);
			// Example: a message 300 wide on a 700-pixel screen gives xEsquerda 190 and an outer
			// frame 320 wide and tamaFonteMen+20 tall.
			xEsquerda=anchoPantalla/2-g.getFontMetrics().stringWidth(Mensaxe)/2-10;
			g.fillRect(xEsquerda,altoPantalla/2-125,g.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteMen+20);
	        g.setColor(colorFonte);
	        g.drawRect(xEsquerda,altoPantalla/2-125,g.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteMen+20);

			g.setColor(colorFondo);
			g.fillRect(xEsquerda+5,altoPantalla/2-125+5,g.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteMen+10);
	        
			g.setColor(colorFonte);
			g.drawRect(xEsquerda+5,altoPantalla/2-125+5,g.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteMen+10);

	        g.drawString(Mensaxe,xEsquerda+13,altoPantalla/2-125+tamaFonteMen+10);
		}
		else
		{
          g.setColor(colorFonte);
        // The first pass only measures: it builds the line word by word and, whenever the next
        // word would overflow, takes the frame's left edge xMinimo and width anchoCadro from the
        // line as built at that point. The line keeps a leading space because each word is
        // appended after one.
        while(i<Mensaxe.length())
        {
			palabra="";
			while(i<Mensaxe.length() && Mensaxe.charAt(i)!=separador)
			{
	   		  palabra=palabra+Mensaxe.charAt(i);
	   		  i++;
			}

			if (g.getFontMetrics().stringWidth(frase)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra)>anchoPantalla-70)
			{
			 if (anchoPantalla/2-g.getFontMetrics().stringWidth(frase)/2-10<xMinimo)
			    xMinimo=anchoPantalla/2-g.getFontMetrics().stringWidth(frase)/2-10;
			 if (g.getFontMetrics().stringWidth(frase)+20>anchoCadro)
                anchoCadro=g.getFontMetrics().stringWidth(frase)+20;
			}
            else
			 frase=frase+" "+palabra;

            // Skips the separator that ended the word.
            i++;
        }

        frase="";

          i=0;
          g.setColor(colorFonte);
        // The second pass draws: on overflow it moves down one line, paints a background strip
        // over the area, draws the finished line and starts the next line with the overflowing
        // word.
        while(i<Mensaxe.length())
        {
			palabra="";
			while(i<Mensaxe.length() && Mensaxe.charAt(i)!=separador)
			{
	   		  palabra=palabra+Mensaxe.charAt(i);
	   		  i++;
			}

			if (g.getFontMetrics().stringWidth(frase)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra)>anchoPantalla-70)
			{
				yLinea=yLinea+tamaFonteMen+10;
				g.setColor(colorFondo);		
				g.fillRect(xMinimo,yLinea-tamaFonteMen-10,g.getFontMetrics().stringWidth(frase)+10,tamaFonteMen+30);
				g.fillRect(xMinimo,yLinea-10,g.getFontMetrics().stringWidth(frase)+10,tamaFonteMen+30);
				g.setColor(colorFonte);
				g.drawString(frase,xMinimo+10,yLinea);
				frase=palabra;
			}
            else
			 frase=frase+" "+palabra;

            i++;
        }

			// The last line never overflows, so it is drawn after the loop; the frame's height
			// then follows from the final yLinea.
			yLinea=yLinea+tamaFonteMen+10;
			g.drawString(frase,xMinimo+10,yLinea);
	        
		    yLinea+=10;    
	        g.setColor(Color.LIGHT_GRAY);
  	  	    // Gray shadow offset by 2 pixels, then a 5-pixel border in the message colour and two
  	  	    // outlines.
  	  	    g.fillRect(xMinimo+2,yLinea-5+2,anchoCadro,5);
		    g.fillRect(xMinimo+anchoCadro-5+2,altoPantalla/2-125+2,5,yLinea-(altoPantalla/2-125));

	        g.setColor(corMensaxe);
  	  	    g.fillRect(xMinimo,altoPantalla/2-125,anchoCadro,5);
		    g.fillRect(xMinimo,altoPantalla/2-125,5,yLinea-(altoPantalla/2-125));
		    g.fillRect(xMinimo,yLinea-5,anchoCadro,5); 
		    g.fillRect(xMinimo+anchoCadro-5,altoPantalla/2-125,5,yLinea-(altoPantalla/2-125));

			g.setColor(colorFonte);
			g.drawRect(xMinimo,altoPantalla/2-125,anchoCadro,yLinea-(altoPantalla/2-125));
			g.drawRect(xMinimo+5,altoPantalla/2-125+5,anchoCadro-10,yLinea-(altoPantalla/2-125)-10);  	 
		}

	}
	
	/**
	 * Plays a clip from the code base; an empty name does nothing.
	 */
	public void lanzaSon(String son){
		if (son.length()>0) {
			AudioClip som=this.getAudioClip(this.getCodeBase(),son);
			som.play();
		}
	}

	/**
	 * Navigates after a message: a URL starting with jsA or jsR, in any case, calls the page's
	 * avanza() or recarga() instead of loading anything. Other URLs without an http or https
	 * prefix are appended to the code base; destino 0 opens a new window, 1 the same frame, 2 the
	 * parent, and any other value nothing. An empty URL does nothing.
	 */
	public void lanzaURL(String url,int destino){
		int pagina=destino;
		URL URLdocAudio = null;
		AppletContext MyAppCtx = getAppletContext();
       if (url.length()>0) 
           {
              if ((url.substring(0,3).equalsIgnoreCase("jsA")) || (url.substring(0,3).equalsIgnoreCase("jsR")))
              {
            	JSObject Ardora = JSObject.getWindow(this);

            	JSObject document = (JSObject)Ardora.getMember("document");
        	    JSObject location = (JSObject)document.getMember("location");

  		        if (url.substring(0,3).equalsIgnoreCase("jsA"))
			          {
          	            Ardora.eval("avanza()");              
			          }
  		        if (url.substring(0,3).equalsIgnoreCase("jsR"))
			          {
          	            Ardora.eval("recarga()");              
			          }            	  
              }
              else
              {
		try { if (!url.startsWith("http://") && !url.startsWith("https://"))
						URLdocAudio = new URL(this.getCodeBase() +url);
						else
						URLdocAudio = new URL(url);
				    }
		       catch (MalformedURLException e) {
				// A malformed URL only shows a status message; URLdocAudio stays null, so nothing
				// opens.
				showStatus("URL error: " + url);
			}
			   if (URLdocAudio != null){
					if (pagina==0) MyAppCtx.showDocument(URLdocAudio, "_blank");
					if (pagina==1) MyAppCtx.showDocument(URLdocAudio, "_self");
					if (pagina==2) MyAppCtx.showDocument(URLdocAudio, "_parent");
					}
               }
           }
	}


    /**
     * Summary screen with the caption, the number of wrong answers and the elapsed seconds;
     * tempoInicio must already hold the elapsed milliseconds, so 42500 shows as 42.5 seg.
     */
    public void pintaResumen(Graphics g)
    {
		Font Fonte;
        g.setColor(colorFondo);
        g.fillRect(0,0,anchoPantalla,altoPantalla);

		Fonte=new Font("Arial", Font.PLAIN, 24);
		Font FonteMedia=new Font("Arial", Font.PLAIN, 16);

        g.setColor(colorFonte);
        g.setFont(Fonte);
        g.setColor(colorSeleccion);
        g.drawString(Eresumo,20,30);
    
        g.setFont(FonteMedia);
        g.setColor(colorFonte);
        g.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
        g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
    }

    

    /**
     * Draws the three containers with every playable word in configuration order, read from
     * palabras and solucion rather than from the shuffled arrays; headers (10, 20, 30) and blank
     * slots (90) match no group and are left out. The middle container appears only when Titulo3
     * is not blank.
     */
    public void pintaSolucion(Graphics g)
    {
  		Font Fonte=new Font("Arial", Font.PLAIN, 12);
  		int yPalabra=0;

  		g.setColor(colorBoton);
  		g.fillRect(2,102,180,20);
  		g.setColor(colorSeleccion);
  		g.fillRect(0,100,180,20);
  		g.fillRect(2,127,180,165);
  		g.setColor(Color.black);
  		g.drawRect(0,100,180,20);
  		g.setColor(colorBoton);
  		g.fillRect(0,125,180,165);
  		g.setColor(Color.black);
  		g.drawRect(0,125,180,165);

  		g.setFont(Fonte);
  		g.setColor(colorFonte);
  		g.drawString(Titulo1, 5, 115);

  		for (int h=0;h<33;h++)
		if (solucion[h]==1)
		{
  		  g.drawString(palabras[h],5,145+yPalabra*14);
                  yPalabra++;
  		}

  		yPalabra=0;
  		g.setColor(colorBoton);
  		g.fillRect(2+370,102,180,20);
  		g.setColor(colorSeleccion);
  		g.fillRect(370,100,180,20);
  		g.fillRect(2+370,127,180,165);
  		g.setColor(Color.black);
  		g.drawRect(370,100,180,20);
  		g.setColor(colorBoton);
  		g.fillRect(370,125,180,165);
  		g.setColor(Color.black);
  		g.drawRect(370,125,180,165);
  		g.setFont(Fonte);
  		g.setColor(colorFonte);
  		g.drawString(Titulo2, 375, 115);
  		for (int h=0;h<33;h++)
		if (solucion[h]==2)
		{
                  g.drawString(palabras[h],375,145+yPalabra*14);
                  yPalabra++;
  		}
  		yPalabra=0;

  		if (Titulo3.trim().compareTo("")!=0)
  		{	
  		  g.setColor(colorBoton);
  		  g.fillRect(2+185,102,180,20);
  		  g.setColor(colorSeleccion);
  		  g.fillRect(185,100,180,20);
  		  g.fillRect(2+185,127,180,165);
  		  g.setColor(Color.black);
  		  g.drawRect(185,100,180,20);
  		  g.setColor(colorBoton);
  		  g.fillRect(185,125,180,165);
  		  g.setColor(Color.black);
  		  g.drawRect(185,125,180,165);
  		  g.setFont(Fonte);
  		  g.setColor(colorFonte);
  		  g.drawString(Titulo3, 190, 115);

  		  for (int h=0;h<33;h++)
		  if (solucion[h]==3)
		  {
                      g.drawString(palabras[h],190,145+yPalabra*14);
                      yPalabra++;
		  }			  		  
  		}
  	}
    		  
    
    
        /**
         * Same layout as pintaSolucion, but prefixes each word with its URL target number, with --
         * between them in the middle container.
         */
        public void pintachivata(Graphics g)
        {
      		Font Fonte=new Font("Arial", Font.PLAIN, 12);
      		int yPalabra=0;

      		g.setColor(colorBoton);
      		g.fillRect(2,102,180,20);
      		g.setColor(colorSeleccion);
      		g.fillRect(0,100,180,20);
      		g.fillRect(2,127,180,165);
      		g.setColor(Color.black);
      		g.drawRect(0,100,180,20);
      		g.setColor(colorBoton);
      		g.fillRect(0,125,180,165);
      		g.setColor(Color.black);
      		g.drawRect(0,125,180,165);
      		g.setFont(Fonte);
      		g.setColor(colorFonte);
      		g.drawString(Titulo1, 5, 115);

      		for (int h=0;h<33;h++)
			if (solucion[h]==1)
			{
      		  g.drawString(String.valueOf(destinos[h])+palabras[h],5,145+yPalabra*14);
                      yPalabra++;
      		}

      		yPalabra=0;
      		g.setColor(colorBoton);
      		g.fillRect(2+370,102,180,20);
      		g.setColor(colorSeleccion);
      		g.fillRect(370,100,180,20);
      		g.fillRect(2+370,127,180,165);
      		g.setColor(Color.black);
      		g.drawRect(370,100,180,20);
      		g.setColor(colorBoton);
      		g.fillRect(370,125,180,165);
      		g.setColor(Color.black);
      		g.drawRect(370,125,180,165);
      		g.setFont(Fonte);
      		g.setColor(colorFonte);
      		g.drawString(Titulo2, 375, 115);
      		for (int h=0;h<33;h++)
   			if (solucion[h]==2)
   			{
                      g.drawString(String.valueOf(destinos[h])+palabras[h],375,145+yPalabra*14);
                      yPalabra++;
      		}
      		yPalabra=0;

      		if (Titulo3.trim().compareTo("")!=0)
      		{	
      		  g.setColor(colorBoton);
      		  g.fillRect(2+185,102,180,20);
      		  g.setColor(colorSeleccion);
      		  g.fillRect(185,100,180,20);
      		  g.fillRect(2+185,127,180,165);
      		  g.setColor(Color.black);
      		  g.drawRect(185,100,180,20);
      		  g.setColor(colorBoton);
      		  g.fillRect(185,125,180,165);
      		  g.setColor(Color.black);
      		  g.drawRect(185,125,180,165);
      		  g.setFont(Fonte);
      		  g.setColor(colorFonte);
      		  g.drawString(Titulo3, 190, 115);

      		  for (int h=0;h<33;h++)
   			  if (solucion[h]==3)
   			  {
                          g.drawString(String.valueOf(destinos[h])+"--"+palabras[h],190,145+yPalabra*14);
                          yPalabra++;
   			  }			  		  
      		}
      	}
        		  
    


    
	
	// Aquí se xestiona todo o funcionamento do aplicativo. Faise a repintado total de cada frame
	public void paintFrame(Graphics g){
		Font Fonte=new Font("Arial", Font.PLAIN, 36);
		profundidade=0;

		
		// Start screen: two translucent layers (alpha 175 and 235) with the start label centred;
		// unless the SCORM resume set a mode, modoXogo is still the initial 500 here, which none
		// of the branches below handle, so nothing else is drawn.
		if (ponInicio==0)
		{
			g.setColor( new Color(
				colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
			g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
			g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
			g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
			g.setColor(colorFonte);
			g.setFont(new Font("Arial", Font.PLAIN,tamaFonteMen-2));
			g.drawString(etiquetaComenzar,anchoPantalla/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
		}

		// While SCORM reporting is on, the score is sent on every frame; the end branches clear
		// ActScorm after their final report, so nothing is sent afterwards.
		if (ActScorm) 
		{
			 JSObject Ardora = JSObject.getWindow(this);

			  if (puntuacionTotal>-1.00)
			  {  	  
 		       fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
		       Ardora.eval("doLMSSetValue("+fun+")");						    
			  }
		}	
		  
		// Reports each mode change to the page once.
		if (modoXogo!=modoXogoAntiguo)
			 actualizaInformacion();
		
	   /* CONTROL DE ESTADOS. Nas pantallas correspondentes aos modos de execución de penalización rematan as distintas execucións, 
	   pois son as devanditas pantallas unha posible finalización de fase */
	   
		if (modoXogo==0)
		{

			// Estamos realizando o exercicio
	    	
	              if (controloTempo)
	              {

		            // Elapsed time is measured in seconds of the day; if now is more than 12 hours
		            // before the start, midnight has passed and a day is added. Example: start
		            // 86300, now 100: 100 < 43100, so now becomes 86500 and 200 seconds have
		            // elapsed.
		            int segundos=dameSegundos();
		            if (segundos<horaInicio-43200) segundos+=86400;
		            tempo=tempoXogo-(segundos-horaInicio);	    	  
		            pintaTempo(g);
		            // Any value of 0 or below triggers the timeout, also when a frame skips past 0.
		            if (tempo<=0) 
					{
		              	// retardo is reloaded so the coming message lasts espera frames; mode 5
		              	// gets twice that, half for the message and half for the solution.
		              	if (modoTempo==0) 
		              	{
							retardo=espera;
							modoXogo=3; // Perdemos,
		              	}
		              	if (modoTempo==1) 
						{
							retardo=espera;
							modoXogo=4; // Penalizamos o tempo
		              	}
		              	if (modoTempo==2) 
						{
							retardo=espera*2;
							modoXogo=5; // Perdemos e poñemos a solución se a hai.
						}
					}
	  	          }
	   		    // Draw order is counters, containers, then the word, so the word box stays on top.
	   		    pintaIntentos(g);	      
				pintaContenedor1(g);
				pintaContenedor3(g);				
				pintaContenedor2(g);

		        pintaPalabra(g);

	    		// Slides 25 pixels per frame: starting at -150 the box is drawn at -150, -125, ...
	    		// 175, then at 200 for one frame before snapping back to 185.
	    		if (xPalabra<185)
	    			xPalabra+=25;
	    		else
	    			xPalabra=185;

			// While an arm animates, the word is pinned at 185, the arm is drawn first and the
			// containers and word are redrawn over it, so it appears to come out from behind them.
			if (faiAnimacion==1)
 			{
	    		xPalabra=185;
				pintaExtension1(g);		       
				pintaContenedor1(g);
				pintaContenedor3(g);				
				pintaContenedor2(g);
		        pintaPalabra(g);
			}

			if (faiAnimacion==2)
 			{
	    		xPalabra=185;
				pintaExtension2(g);		       
				pintaContenedor1(g);
				pintaContenedor3(g);				
				pintaContenedor2(g);
			    pintaPalabra(g);
			}
			
			if (faiAnimacion==3)
 			{
	    		xPalabra=185;				
  			    pintaExtension3(g);		
				pintaContenedor1(g);
				pintaContenedor3(g);				
				pintaContenedor2(g);
			    pintaPalabra(g);
			}
		}
		else 
			if (modoXogo==1)
			{
                // Se superou o máximo de intentos remátanse xa os exercicios
                if (rematarIntentos==1){
             	 // The comparison is strict: maxIntentos 3 allows three wrong answers, and the
             	 // fourth ends the activity.
             	 if (intentos>maxIntentos){
                   
                   // Records the failure once, with location attempted, so a later resume in init
                   // takes the attempts branch rather than the time branch, and then stops further
                   // SCORM reports.
                   if (ActScorm)
                   {
 			       JSObject Ardora = JSObject.getWindow(this);
                       if (malPtosScorm==false)
                    	   puntuacionTotal=0.0;
       			   fun="\"cmi.core.lesson_status\", \"failed\"";
   		      	   Ardora.eval("doLMSSetValue("+fun+")");
				   if (puntuacionTotal>-1.00)			   
				   {  	  
       		    	   fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
   		    		   Ardora.eval("doLMSSetValue("+fun+")");						    
				   }
  				   fun="\"cmi.core.lesson_location\", \"attempted\"";
  				   Ardora.eval("doLMSSetValue("+fun+")");
 				   ActScorm=false;                       
                   }				   

	   				// retardo equals espera only on the first frame of the message, so the sound
	   				// starts once.
	   				if (retardo==espera)
					lanzaSon(intentosAudio); 	  
					// Amosamos unha mensaxe, indicando que o número de intentos rematou
	   				if (EintentosMen.length()>0)
					   {pintaMensaxe(g,EintentosMen,colorSeleccion);
            			   retardo--;}
		            else
		            {retardo=0;}
	   				
					// At the end the page may navigate and the thread stops; with no message this
					// happens on the first frame.
					if (retardo==0){
							 lanzaURL(urlIntentos,destinoIntentos);
					   		 animator=null;}
	 				}
            	 else{ // Aínda quedan intentos: amósase a mensaxe de erro
					  if (retardo==espera)
						lanzaSon(erroAudio); 
					  if (Merro1.length()>0)
						  {pintaMensaxe(g,Merro1,colorSeleccion);
    	 					   retardo--;}
					  else
				          { retardo=0;}
					  // After the error message play resumes in mode 0 with the same word, unless
					  // a URL was opened in the same frame (target 1), in which case mode 1 is
					  // kept while the page is replaced.
					  if (retardo==0){
							 lanzaURL(urlErro,destinoErro);
								if (urlErro!="")
								{
									if (destinoErro!=1)
										modoXogo=0;
								}
								else
									modoXogo=0;
					            
						}
	             }
                }
                else // Non hai máximo de intentos
                { 
   				   if (retardo==espera)
  			        lanzaSon(erroAudio); 

                  if (Merro1.length()>0)
                  {pintaMensaxe(g,Merro1,colorSeleccion);
 					   retardo--;}
 				  else
                     { retardo=0;}

                  // Same ending as in the limited case above, for an error within the allowance.
                  if (retardo==0){
 				      lanzaURL(urlErro,destinoErro);
  			          if (urlErro!="")
                      {
                        if (destinoErro!=1)
                          {modoXogo=0;}
                       }
  			            else
			            {modoXogo=0;}
 				  }
                }
				//       Detectouse un erro ao intentar resolver o exercicio
			}
			else 
				if (modoXogo==2){

					// Completion is recorded once: status completed, then the score (replaced by
					// benPuntuaScorm when benPtosScorm is false), then reporting stops.
					if (ActScorm) 
					{
   			       JSObject Ardora = JSObject.getWindow(this);

    			   if (benPtosScorm==false)
    				   puntuacionTotal=benPuntuaScorm;
    			   
    			   fun="\"cmi.core.lesson_status\", \"completed\"";
			       Ardora.eval("doLMSSetValue("+fun+")");

				   if (puntuacionTotal>-1.00)			   
				   {  	  
    		    	   fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
		    		   Ardora.eval("doLMSSetValue("+fun+")");						    
				   }

				   ActScorm=false;
					}

					// Replaces the play screen with the full solution behind the congratulation
					// message.
					g.clearRect(0,0,anchoPantalla,altoPantalla);
					pintaSolucion(g);


  		  		    if (retardo==espera)
					        lanzaSon(felicitacionAudio); 	  

					
					if (Ecorrecto.length()>0)
						  {pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
    						  retardo--;}
					  else if (retardo>0)
						  {retardo=0;}
				    // Setting retardo to -1 runs the ending once: later repaints never bring it
				    // back to 0, because a non-empty message keeps counting it down further.
				    // tempoInicio becomes the elapsed milliseconds here, just before the summary
				    // uses it.
				    if (retardo==0){
						 retardo=-1;
						 lanzaURL(urlFelicitacion,destinoFelicitacion);

						 if (porResumo)
						 {
						    tempoInicio=System.currentTimeMillis()-tempoInicio;
  						 pintaResumen(g);
						 } 
						 animator=null;}
				}
				else if (modoXogo==3)
				{
				 	  	  			// A timeout failure is recorded with location time, which init
				 	  	  			// checks to reopen this screen when resuming.
				 	  	  			if (ActScorm) 
									{
						 			   JSObject Ardora = JSObject.getWindow(this);
						 			   
						 			   if (malPtosScorm==false)
						 				   puntuacionTotal=0.0;
						 			   
					       			   fun="\"cmi.core.lesson_status\", \"failed\"";
	       				      	       Ardora.eval("doLMSSetValue("+fun+")");

									   if (puntuacionTotal>-1.00)			   
									   {  	  
						       		    	   fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
								 		   Ardora.eval("doLMSSetValue("+fun+")");						    
									   }
									   						        		
					       			   fun="\"cmi.core.lesson_location\", \"time\"";
					       				      	Ardora.eval("doLMSSetValue("+fun+")");

					       			   ActScorm=false;
									}

							if (retardo==espera)
							  lanzaSon(tempoAudio); 	  
							 // O exercicio rematou por esgotar-se o tempo

							if (EtempoKO.length()>0)
							  {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
							   retardo--;}
							  else
							  {retardo=0;}

							if (retardo==0){
								// After the timeout message the configured URL opens and the
								// thread stops, ending the activity.
								lanzaURL(urlTempo,destinoTempo);
	   		   				  animator=null;}	
				}
				else if (modoXogo==4)
				{
						// Penalty: no SCORM report is made; after the message the clock restarts
						// with the full allowance and play resumes on the same word. tempoXogo
						// still holds the initial allowance, so resetting horaInicio is what
						// refills the clock.
						if (retardo==espera)
						  lanzaSon(tempoAudio); 	  
						 // Penalízase o tempo consumido e devólvese o tempo inicial para intentar realizar o exercicio de novo
						if (EtempoKO.length()>0)
						  {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
						    retardo--;}
						  else
						  {retardo=0;}

						if (retardo==0)
			   			 {
			   				 lanzaURL(urlTempo,destinoTempo);
			   				 modoXogo=0;
			   				 tempo=tempoInicial;
	                         horaInicio=dameSegundos();
			   			 }

				}
				else if (modoXogo==5)
				{

			   			// Recorded the same way as mode 3, with location time.
			   			if (ActScorm) 
			   			{
				 			   JSObject Ardora = JSObject.getWindow(this);
				 			   
				 			   if (malPtosScorm==false)
				 				   puntuacionTotal=0.0;
				 			   
			       			   fun="\"cmi.core.lesson_status\", \"failed\"";
		      				   Ardora.eval("doLMSSetValue("+fun+")");

							   if (puntuacionTotal>-1.00)			   
							   {  	  
				       		    	   fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
						 		   Ardora.eval("doLMSSetValue("+fun+")");						    
							   }
							   						        		
			       			   fun="\"cmi.core.lesson_location\", \"time\"";
			       				      	Ardora.eval("doLMSSetValue("+fun+")");

			       			   ActScorm=false;
			   			}
			   			
						// retardo starts at 2*espera: with espera 30, frames 60 down to 31 show
						// the timeout message and frames 30 down to 1 show the solution; at 0 the
						// URL opens.
						if (retardo==2*espera)
						  lanzaSon(tempoAudio); 	  
						 // O exercicio rematou por esgotar-se o tempo

						if (retardo>espera)
						{
							if (EtempoKO.length()>0)
							  {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
							   retardo--;}
							  else
							  {retardo=0;}
						}
						else
						{
							
					  	    if (retardo>0)
					           retardo--;
							 
							pintaSolucion(g);
							
							// 9 matches no branch, so the end action runs once and the solution stays.
							if (retardo==0)
				   			 {
								lanzaURL(urlTempo,destinoTempo);
				   				 modoXogo=9;
				   				 animator=null;
				   			 }
						}
				}
	}
	

	/**
	 * Sends the page the score truncated toward zero (2.7 gives 2, -1.5 gives -1), the
	 * wrong-answer count and a word for the mode: exec, erro, ok, or temp for every mode above 2.
	 * modoXogoAntiguo is updated even without evaluation, so paintFrame calls this only on
	 * changes.
	 */
	public void actualizaInformacion()
	{
			if (haiAvaliacion)
			  {
				String modo="ini";

				if (modoXogo==0)
					modo="exec";
				if (modoXogo==1)
					modo="erro";
				if (modoXogo==2)
					modo="ok";
				if (modoXogo>2)
					modo="temp";

    			  JSObject Ardora = JSObject.getWindow(this);
    			  int puntos=0;

    			  puntos=(int)puntuacionTotal;
    			  
			      Ardora.eval("actualizaInfoAct("+String.valueOf(puntos)+","+String.valueOf(intentos)+",\""+modo+"\")");
			  }

	        modoXogoAntiguo=modoXogo;
	}
	

	// Devólvenos o valor en segundos do tempo. Usamos o reloxo do sistema.
	public int dameSegundos()
	{
		// Seconds since local midnight, from 0 to 86399; 13:05:09 gives 47109. Callers must handle
		// the wrap at midnight, as paintFrame does.
		int segundos;
		Calendar calendario=Calendar.getInstance();
		segundos=calendario.get(Calendar.HOUR_OF_DAY)*3600;
		segundos+=calendario.get(Calendar.MINUTE)*60;
		segundos+=calendario.get(Calendar.SECOND);
		return segundos;
	}
    

}
