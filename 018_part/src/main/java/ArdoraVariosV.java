/*
 * Runs a click-to-link matching activity as an applet, with text items in up to five columns. init
 * reads parametros.cfg and, when enabled, restores SCORM state through page JavaScript; it then
 * shuffles and lays out the columns. start launches a thread that repaints every delay
 * milliseconds, and each repaint builds an offscreen frame through paintFrame, which acts on the
 * mode held in modoXogo. The mouse handlers edit the shared link tables asociaA/asociaB and change
 * modoXogo. paintFrame then counts retardo down frame by frame to show messages, play sounds,
 * report the score and open URLs.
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

import netscape.javascript.JSObject;

/**
 * The applet is its own Runnable: start hands this object to a new thread, whose run method is the
 * repaint loop.
 */
public class ArdoraVariosV extends JApplet implements Runnable {
	// Variables SCORM
   boolean ActScorm=false;
   /**
    * sumaScorm is added for each right link or right check, and quitaScorm is subtracted for each
    * wrong one. puntuacionTotal is the running score, written as cmi.core.score.raw whenever it is
    * above -1.
    */
   double sumaScorm=0,quitaScorm=0,puntuacionTotal=0;
   /**
    * A config value of '1' turns this false. When false, a stored "completed" status is resumed
    * with its stored score; otherwise the score is reset to 0.
    */
   boolean facerSiFeitaScorm=true;
   /**
    * When false, completing the activity replaces the score with benPuntuaScorm.
    */
   boolean benPtosScorm=true;
   double benPuntuaScorm=0;
   boolean facerSiErroScorm=true;
   /**
    * When false, any failure (out of tries or out of time) sends a score of 0.
    */
   boolean malPtosScorm=true;
   String fun,estado="";
   Math m;
   /**
    * These defaults apply only until PantaX/PantaY in the config replace them.
    */
   static int anchoPantalla=700;	// ancho de la pantalla
   static int altoPantalla=350;	// alto de la pantalla
   int profundidade=0;
   String urlFelicitacion, urlTempo, urlErro, urlIntentos;
   int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;

   /**
    * Milliseconds between frames. At 100, retardo counts tenths of a second, so esperaMensaxe=30
    * keeps a message up for about 3 s.
    */
   int delay;		//tiempo che pasa entre actualizacions da imaxe
   int frame=0;	//contador de cadros
   Image escondida;
   Image offImage;
   Graphics offGraphics;
   Thread animator;        // The thread that performs the animation.
   int proba=0,latido=260;
   String Etempo, Ecorrecto, EtempoKO, EintentosMen, Eintentos, EComenzar, Eacertos;
   int rematarIntentos,tempo,tempoInicial,bonificacion,modoIntentos,tamaFonteAct,tamaFonteMen,modoTempo,ModoSolucion,maxIntentos;
   boolean controloTempo,teclado;
   String frase1,frase2,frase3,Eresumo;
   int fondoR,fondoG,seleccionR,seleccionG,botonR,botonG,fonteR,fonteG,seleccionB,botonB,fonteB,fondoB;
   Color colorFondo,colorSeleccion,colorBoton,colorFonte;
   /**
    * correcto[0][k] and correcto[1][k] hold the left and right texts of expected pair k, as read
    * from PanelFrases1.
    */
   String Parrafos[][],ColA[],ColB[],ColC[],ColD[],ColE[],correcto[][];
   /**
    * Indexed [column 0..4][row 0..9], these give the top-left corner of each box. -1 means the row
    * has no box.
    */
   int parellas=0,posicionsX[][],posicionsY[][];
   /**
    * Link slot j joins box (asociaA[0][j], asociaA[1][j]) to box (asociaB[0][j], asociaB[1][j]) as
    * column and row. pulsaRato stores the lower column in asociaA. -1 marks a free slot.
    */
   int PosY,PosX,escollido=5000,asociaA[][],asociaB[][];
   boolean agarra=false;
   int encimaBoton=0;
   String Merro1;
   /**
    * Mode read by paintFrame: 0 playing, 1 wrong answer, 2 complete, 3/4/5 the three out-of-time
    * endings, 9 and 19 finished. 500 matches none of these, so nothing is driven until a mode is
    * set.
    */
   int modoXogo=500,retardo=0,intentos=0;
   int indiceAnimacion=0,lineaAnimacion=0;
   /**
    * Milliseconds when the applet was built. At completion it is replaced by the elapsed
    * milliseconds for the summary screen.
    */
   double tempoInicio=System.currentTimeMillis();
   boolean porResumo=false;
   /**
    * marxeD is the left edge of the right-hand strip where the timer, tries and check panels are
    * drawn. It is also the width shared out among the columns.
    */
   int marxenDereito=100,marxeD=605;
   String nomeFonte="Arial";
   /**
    * Cursor types 12 and 0 are java.awt.Cursor.HAND_CURSOR and DEFAULT_CURSOR. They are used over
    * boxes and elsewhere respectively.
    */
   protected static final Cursor c_man = new Cursor(12);
   protected static final Cursor c_punta = new Cursor(0);
   int cantos=0,esperaMensaxe=30;
   int negrita=0;
   String[] palabras;
   int[] posXPal,posYPal;
   int fondoPantalla=0,anchoOpcions=0;
   Font fonteActividade;
   boolean automatico=true,BotonSeg=false;
   String TextoSeguinte="";
   boolean encimaBotonSeg=false;
   int tamaFonteBoton=12,xBotonSeg,yBotonSeg,anchoBotonSeg,altoBotonSeg;
   String comodin="=>";
   int fondoBoton=0;
   /**
    * Column and row of the box picked by the first click of a link; -1 when the last press hit no
    * box.
    */
   int ColSel=0,FilSel=0;
   Boolean aleatorio=false;
   String felicitacionAudio="",tempoAudio="",intentosAudio="",erroAudio="";
   /**
    * While ponInicio is 0, a start overlay covers the board and the first click begins play.
    */
   int ponInicio=0,botonComenzar=0;
   String etiquetaComenzar;
   /**
    * horaInicio is the start in seconds since local midnight, from dameSegundos. tempoXogo is the
    * configured time limit against which the elapsed seconds are measured.
    */
   int modoXogoAntiguo=0,tempoXogo=0,horaInicio;
   boolean haiAvaliacion=false;
   
	public void init() {
	teclado=false;
    this.setFocusable(true);
	System.gc();
    //Inicializamos el tempo

    horaInicio=dameSegundos();
	delay=100;
	getContentPane().setLayout(null);

	// Sizes are fixed: 10 items per column and 50 link slots. The config keys A01..E10 map onto
	// indexes 0..9.
	palabras = new String[100];
	posXPal = new int[100];
	posYPal = new int[100];
	ColA = new String[10];
	ColB = new String[10];
	ColC = new String[10];
	ColD = new String[10];
	ColE = new String[10];
	correcto = new String[2][50];
	posicionsX = new int [5][10];
	posicionsY = new int [5][10];
	asociaA = new int [2][50];
	asociaB = new int [2][50];

	// Each column string starts as "", so the trim() calls in sortea, calculaPosicions and the hit
	// tests work even for rows the config leaves out.
	for (int i=0;i<5;i++)
	{
		for (int j=0;j<10;j++)
		{
			posicionsX[i][j]=-1;
			posicionsY[i][j]=-1;
			if (i==0) { ColA[j]="";ColB[j]="";ColC[j]="";ColD[j]="";ColE[j]="";}
		}
	}

	for (int i=0;i<2;i++)
	{
		for (int j=0;j<50;j++)
		{
			asociaA[i][j]=-1;
			asociaB[i][j]=-1;
		}
	}

	for (int k=0;k<50;k++)
	{
		// Each expected pair starts as the non-blank text "X~X". A slot the config leaves unset
		// therefore still counts as an entry wherever blankness is tested.
		correcto[0][k]="X~X";
		correcto[1][k]="X~X";
	}

   	// The config must be loaded before the lines below, because the margin, the font and the
   	// layout all read values it sets.
   	cargaParametros();


	// With anchoPantalla 700 and any side panel in use, marxeD is 610. That reserves a 90 px strip
	// for the 80 px panels drawn at marxeD.
	if (controloTempo==true || automatico==false || modoIntentos==1)
	{ marxeD=anchoPantalla-90; }
	else { marxeD=anchoPantalla; }

    // negrita is 0 or 1, which as a style matches Font.PLAIN or Font.BOLD.
    fonteActividade = new Font(nomeFonte, negrita,tamaFonteAct);

	resize(anchoPantalla, altoPantalla);
	// The offscreen buffer is created once at the configured size. update clears it and draws into
	// it on every frame.
	offImage = createImage(anchoPantalla, altoPantalla);

	// añadimos loos controladores de eventos
	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent event) { pulsaRato(event); }
	});
	addMouseMotionListener(new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent event) { moveRato(event); }
	});

	// The hosting page must define iniciaActividade(); eval runs it in the page.
	if (haiAvaliacion)
	{   //Inicializamos a actividade
	    JSObject win = (JSObject) JSObject.getWindow(this);
	    String comando="iniciaActividade()";
	    win.eval(comando);
	}

	// Resumes or resets SCORM state from the stored status. "completed" and "failed" may resume
	// with the stored score when the matching option allows it. Any other status starts a fresh
	// incomplete attempt with score 0.
	if (ActScorm==true)
	{
		JSObject win = (JSObject) JSObject.getWindow(this);
		// cmi.core.exit is cleared before the stored status is read.
		fun="\"cmi.core.exit\", \"\"";
		win.eval("doLMSSetValue("+fun+")");

		if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
		{
			if (facerSiFeitaScorm==false)
			{
				fun="\"cmi.core.score.raw\"";
				puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
				// Mode 2 replays the completion path in paintFrame, which writes "completed" again
				// and shows the congratulation message.
				modoXogo=2;
			}
			else
			{
				// Repeating a completed activity starts from score 0 in both memory and the LMS.
				puntuacionTotal=0;
				fun="\"cmi.core.score.raw\", 0";
				win.eval("doLMSSetValue("+fun+")");
			}
		}
		else
		{
			if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
			{
				// A failure stored with location "time" resumes in mode 3. Any other failure
				// resumes in mode 1 with intentos at 999 and retardo at 1.
				if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
				{
					if (facerSiErroScorm==false)
					{
						fun="\"cmi.core.score.raw\"";
						puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
						modoXogo=3;
					}
					else
					{
						puntuacionTotal=0;
						fun="\"cmi.core.score.raw\", 0";
						win.eval("doLMSSetValue("+fun+")");
					}
				}
				else
				{
					if (facerSiErroScorm==false)
					{
						fun="\"cmi.core.score.raw\"";
						puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
						// retardo 1 skips the sound, which plays only when retardo equals
						// esperaMensaxe, and shows the error text for a single frame. With
						// rematarIntentos 1, intentos 999 is above any maxIntentos below 999, so
						// the run goes straight to the out-of-tries ending.
						intentos=999;
						retardo=1;
						modoXogo=1;
					}
					else
					{
						puntuacionTotal=0;
						fun="\"cmi.core.score.raw\", 0";
						win.eval("doLMSSetValue("+fun+")");
					}
				}
			}
			else
			{
				// Any other status starts a new attempt: blank location, "incomplete" status and
				// score 0.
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

   	//Sorteamos si está marcado
	if (aleatorio) { sortea(); }
	// The widest item must be known before calculaPosicions, which spaces the columns by it.
	calculaAnchoMaximo();
	calculaPosicions();

 }


	/**
	 * Shuffles each column's non-empty entries in place, using the same scatter-and-probe scheme
	 * for all five columns. It copies back only the first contador entries, so it expects the
	 * non-empty items to sit at the front of each column.
	 */
	public void sortea()
	{
	    String[] vector = new String [10];
	    int posicion=0,contador=0;

	   //Sorteo columna A
	   contador=0;
	   // Counts the non-empty items and clears the scratch vector. The vector is reused for every
	   // column, so it must be reset each time.
	   for (int i=0;i<10;i++) { if (ColA[i].trim().length()>0) { contador++; } vector[i]=""; }
	   comodin=String.valueOf(contador);
	   if (contador>0) {
	   	for (int i=0;i<contador;i++)
		{
		       // The start slot is (int)(random*(contador-1)); for contador 4 that is 0, 1 or 2.
		       // If that slot is taken, the loop steps forward, wrapping at contador, to the next
		       // free slot, so each item lands exactly once.
		       posicion=(int)(m.random()*(contador-1));
		       //Entonces miramos haber se en donde cae esta vacio, si es asin metemos o saltamos al siguiente que tiene vacio
		       while (vector[posicion].trim().length()>0) {
				posicion++;
				if (posicion==contador) { posicion=0; }
			   }
			vector[posicion]=ColA[i];
		}
		// Writes the shuffled order back over the first contador entries. Entries at contador and
		// beyond are left untouched.
		for (int i=0;i<contador;i++) { ColA[i]=vector[i]; }
	   }

	   //Sorteo columna B
	   contador=0;
	   for (int i=0;i<10;i++) { if (ColB[i].trim().length()>0) { contador++; } vector[i]=""; }
	   comodin=String.valueOf(contador);
	   if (contador>0) {
	   	for (int i=0;i<contador;i++)
		{
		       posicion=(int)(m.random()*(contador-1));
		       //Entonces miramos haber se en donde cae esta vacio, si es asin metemos o saltamos al siguiente que tiene vacio
		       while (vector[posicion].trim().length()>0)
			   {
				posicion++;
				if (posicion==contador) { posicion=0; }
			   }
			vector[posicion]=ColB[i];
		}
		for (int i=0;i<contador;i++) { ColB[i]=vector[i]; }
	   }

	   //Sorteo columna C
	   contador=0;
	   for (int i=0;i<10;i++) { if (ColC[i].trim().length()>0) { contador++; } vector[i]=""; }
	   if (contador>0) {
	   	for (int i=0;i<contador;i++)
		{
		       posicion=(int)(m.random()*(contador-1));
		       //Entonces miramos haber se en donde cae esta vacio, si es asin metemos o saltamos al siguiente que tiene vacio
		       while (vector[posicion].trim().length()>0)
			   {
				posicion++;
				if (posicion==contador) { posicion=0; }
			   }
			vector[posicion]=ColC[i];
		}
		for (int i=0;i<contador;i++) { ColC[i]=vector[i]; }
	   }


   	   //Sorteo columna D
   	   contador=0;
   	   for (int i=0;i<10;i++) { if (ColD[i].trim().length()>0) { contador++; } vector[i]=""; }
	   if (contador>0) {
	   	for (int i=0;i<contador;i++)
		{
		       posicion=(int)(m.random()*(contador-1));
		       //Entonces miramos haber se en donde cae esta vacio, si es asin metemos o saltamos al siguiente que tiene vacio
		       while (vector[posicion].trim().length()>0) {
				posicion++;
				if (posicion==contador) { posicion=0; }
			   }
			vector[posicion]=ColD[i];
		}
		for (int i=0;i<contador;i++) { ColD[i]=vector[i]; }
	   }

   	   //Sorteo columna E
   	   contador=0;
   	   for (int i=0;i<10;i++) { if (ColE[i].trim().length()>0) { contador++; } vector[i]=""; }
	   if (contador>0) {
	   	for (int i=0;i<contador;i++)
		{
		       posicion=(int)(m.random()*(contador-1));
		       //Entonces miramos haber se en donde cae esta vacio, si es asin metemos o saltamos al siguiente que tiene vacio
		       while (vector[posicion].trim().length()>0)
			   {
				posicion++;
				if (posicion==contador) { posicion=0; }
			   }
			vector[posicion]=ColE[i];
		}
		for (int i=0;i<contador;i++) { ColE[i]=vector[i]; }
	   }
	}


     /**
      * Sets anchoOpcions to the pixel width of the longest text in fonteActividade. Every box
      * shares that width, so all columns line up.
      */
     public void calculaAnchoMaximo()
     {
	 // A throwaway offscreen image supplies a Graphics for font metrics, because no frame has been
	 // painted yet when init calls this.
	 Graphics ancho=createImage(anchoPantalla, altoPantalla).getGraphics();
	 ancho.setFont(fonteActividade);
	 //Bucles fea ancho máximo de opción escollida
	 anchoOpcions=0;
	 // Only the first 10 expected pairs of each side are measured, together with every column
	 // entry.
	 for (int i=0;i<2;i++) { for (int j=0;j<10;j++)  { if (ancho.getFontMetrics().stringWidth(correcto[i][j])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(correcto[i][j]); } } }
	 for (int i=0;i<10;i++) { if (ancho.getFontMetrics().stringWidth(ColA[i])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(ColA[i]); }
				  if (ancho.getFontMetrics().stringWidth(ColB[i])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(ColB[i]); }
				  if (ancho.getFontMetrics().stringWidth(ColC[i])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(ColC[i]); }
				  if (ancho.getFontMetrics().stringWidth(ColD[i])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(ColD[i]); }
				  if (ancho.getFontMetrics().stringWidth(ColE[i])>anchoOpcions) { anchoOpcions=ancho.getFontMetrics().stringWidth(ColE[i]); }
	  }
     }


    /**
     * Assigns a top-left corner to every non-empty item. Columns are spread across the width
     * marxeD, and rows are stacked from y=10.
     */
    public void calculaPosicions()
    {
		//Indices de columnas
		//0 es colA
		//1 es ColB
		//2 es ColC
		//3 es ColD
		//4 es ColE

		//Calculamos una columna en posicionX[i][j];
		Boolean hai=false;
		int contador=0;


		//Separación entre columnas
		//Primero contamos columnas
		for (int i=0;i<10;i++) { if (ColA[i].trim().length()>0) { hai=true; } }
			if (hai) { contador++; }

		hai=false;
		for (int i=0;i<10;i++) { if (ColB[i].trim().length()>0) { hai=true; } }
			if (hai) { contador++; }

		hai=false;
		for (int i=0;i<10;i++) { if (ColC[i].trim().length()>0) { hai=true; } }
			if (hai) { contador++; }

		hai=false;
		for (int i=0;i<10;i++) { if (ColD[i].trim().length()>0) { hai=true; } }
			if (hai) { contador++; }

		hai=false;
		for (int i=0;i<10;i++) { if (ColE[i].trim().length()>0) { hai=true; } }
			if (hai) { contador++; }

		// The spare width is split evenly after the columns. For example, marxeD 610, anchoOpcions
		// 100 and 3 columns give (610-300)/3 = 103, placing the columns at x 10, 213 and 416. At
		// least one column must hold an item, because with contador 0 the integer division throws
		// ArithmeticException.
		int separar=(marxeD-(anchoOpcions*contador))/contador;




		int yAct=10,xAct=10;

		for (int i=0;i<10;i++)
		{
			// Non-empty rows are stacked tamaFonteAct+20 apart. With tamaFonteAct 14 the rows sit
			// at y 10, 44, 78. The position is stored at the item's own index j, and empty rows
			// keep -1.
			if (ColA[i].trim().length()>0) { posicionsX[0][i]=xAct;posicionsY[0][i]=yAct;yAct+=tamaFonteAct+20; }

		}

		yAct=10;
		// The x position moves on for columns B to E even when one of them is empty. An empty
		// middle column therefore leaves a gap rather than closing up.
		int anchoAct=xAct+anchoOpcions+separar;
		xAct=anchoAct;
		for (int i=0;i<10;i++) { if (ColB[i].trim().length()>0) { posicionsX[1][i]=xAct; posicionsY[1][i]=yAct; yAct+=tamaFonteAct+20; }  }

		yAct=10;
		anchoAct=xAct+anchoOpcions+separar;
		xAct=anchoAct;

		for (int i=0;i<10;i++) { if (ColC[i].trim().length()>0) { posicionsX[2][i]=xAct; posicionsY[2][i]=yAct; yAct+=tamaFonteAct+20; }  }


		yAct=10;
		anchoAct=xAct+anchoOpcions+separar;
		xAct=anchoAct;
		for (int i=0;i<10;i++) { if (ColD[i].trim().length()>0) { posicionsX[3][i]=xAct; posicionsY[3][i]=yAct; yAct+=tamaFonteAct+20; }  }

		yAct=10;
		anchoAct=xAct+anchoOpcions+separar;
		xAct=anchoAct;
		for (int i=0;i<10;i++) { if (ColE[i].trim().length()>0) { posicionsX[4][i]=xAct; posicionsY[4][i]=yAct; yAct+=tamaFonteAct+20; }    }
	}


	/**
	 * Reads parametros.cfg from beside the class twice. The first pass takes the charset from line
	 * one. The second decodes the whole file in that charset and fills fields keyed by line
	 * prefixes. Afterwards it builds the four colours and sets the start-overlay state.
	 */
	public void cargaParametros()
	{

 		InputStream is = null;
		InputStreamReader in = null;
		BufferedReader r  = null;
		String linea="",temporal="";
		String OpcionB="";
		int li=0;
		String Codi="";
		try {
			is = (InputStream) ArdoraVariosV.class.getResourceAsStream("parametros.cfg");
			in = new InputStreamReader(is);
			r  = new BufferedReader(in);
			linea=r.readLine();
			//A primeira liña indica o charset
			linea=linea.substring(8,linea.length());
			Codi=linea.toString().trim();
		}
		catch(IOException e) {
			System.out.print(e+"Erro Cargando Charset");
		}

		// An unsupported charset name raises UnsupportedEncodingException, an IOException, which
		// this catch prints. In that case no settings load and the colour components stay 0.
		try {
			is = (InputStream) ArdoraVariosV.class.getResourceAsStream("parametros.cfg");
			in = new InputStreamReader(is,Codi);
			r  = new BufferedReader(in);
		 	while((linea=r.readLine())!=null)
			{
				linea.trim();
				//Procesando actividad


				if (linea.startsWith("AutoAvaliacion "))
					{
						if (linea.charAt(26)=='0') { haiAvaliacion=false; }
						if (linea.charAt(26)=='1') { haiAvaliacion=true;  }
					}

				// substring(26, length-1) takes the text from index 26 up to, but not including,
				// the line's last character. For a line of length 30 that is indexes 26 to 28.
				if (linea.startsWith("A01 "))
					{ int tt=linea.length(); ColA[0]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A02 "))
					{ int tt=linea.length(); ColA[1]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A03 "))
					{ int tt=linea.length(); ColA[2]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A04 "))
					{ int tt=linea.length(); ColA[3]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A05 "))
					{ int tt=linea.length(); ColA[4]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A06 "))
					{ int tt=linea.length(); ColA[5]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A07 "))
					{ int tt=linea.length(); ColA[6]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A08 "))
					{ int tt=linea.length(); ColA[7]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A09 "))
					{ int tt=linea.length(); ColA[8]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("A10 "))
					{ int tt=linea.length(); ColA[9]=linea.substring(26,(tt-("\n".length())));}

				if (linea.startsWith("B01 "))
					{ int tt=linea.length(); ColB[0]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B02 "))
					{ int tt=linea.length(); ColB[1]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B03 "))
					{ int tt=linea.length(); ColB[2]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B04 "))
					{ int tt=linea.length(); ColB[3]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B05 "))
					{ int tt=linea.length(); ColB[4]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B06 "))
					{ int tt=linea.length(); ColB[5]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B07 "))
					{ int tt=linea.length(); ColB[6]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B08 "))
					{ int tt=linea.length(); ColB[7]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B09 "))
					{ int tt=linea.length(); ColB[8]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("B10 "))
					{ int tt=linea.length(); ColB[9]=linea.substring(26,(tt-("\n".length())));}

				if (linea.startsWith("C01 "))
					{ int tt=linea.length(); ColC[0]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C02 "))
					{ int tt=linea.length(); ColC[1]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C03 "))
					{ int tt=linea.length(); ColC[2]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C04 "))
					{ int tt=linea.length(); ColC[3]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C05 "))
					{ int tt=linea.length(); ColC[4]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C06 "))
					{ int tt=linea.length(); ColC[5]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C07 "))
					{ int tt=linea.length(); ColC[6]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C08 "))
					{ int tt=linea.length(); ColC[7]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C09 "))
					{ int tt=linea.length(); ColC[8]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("C10 "))
					{ int tt=linea.length(); ColC[9]=linea.substring(26,(tt-("\n".length())));}

				if (linea.startsWith("D01 "))
					{ int tt=linea.length(); ColD[0]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D02 "))
					{ int tt=linea.length(); ColD[1]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D03 "))
					{ int tt=linea.length(); ColD[2]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D04 "))
					{ int tt=linea.length(); ColD[3]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D05 "))
					{ int tt=linea.length(); ColD[4]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D06 "))
					{ int tt=linea.length(); ColD[5]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D07 "))
					{ int tt=linea.length(); ColD[6]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D08 "))
					{ int tt=linea.length(); ColD[7]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D09 "))
					{ int tt=linea.length(); ColD[8]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("D10 "))
					{ int tt=linea.length(); ColD[9]=linea.substring(26,(tt-("\n".length())));}

				if (linea.startsWith("E01 "))
					{ int tt=linea.length(); ColE[0]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E02 "))
					{ int tt=linea.length(); ColE[1]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E03 "))
					{ int tt=linea.length(); ColE[2]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E04 "))
					{ int tt=linea.length(); ColE[3]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E05 "))
					{ int tt=linea.length(); ColE[4]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E06 "))
					{ int tt=linea.length(); ColE[5]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E07 "))
					{ int tt=linea.length(); ColE[6]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E08 "))
					{ int tt=linea.length(); ColE[7]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E09 "))
					{ int tt=linea.length(); ColE[8]=linea.substring(26,(tt-("\n".length())));}
				if (linea.startsWith("E10 "))
					{ int tt=linea.length(); ColE[9]=linea.substring(26,(tt-("\n".length())));}


			    // Holds two lists, each of items ended by the clave character and each list closed
			    // by '}'. The first list fills correcto[0] and the second fills correcto[1], by
			    // position. The line must contain both closing braces, or charAt runs past its
			    // end.
			    if (linea.startsWith("PanelFrases1 "))
			    {
					int indice=0;
					int valor=26,clave=35;
					while (linea.charAt(valor)!='}')
					{
						OpcionB="";
						while (linea.charAt(valor)!= clave) { OpcionB+=linea.charAt(valor);valor++; }
						correcto[0][indice]=OpcionB;
						indice++;
						valor++;
					}

					//Saltamos el } del fin
					valor++;
					indice=0;
					while (linea.charAt(valor)!='}')
					{
						OpcionB="";
						while (linea.charAt(valor)!= clave) { OpcionB+=linea.charAt(valor);valor++; }
						correcto[1][indice]=OpcionB;
						indice++;
						valor++;
					}

			    }

			    // A value of '0' turns shuffling on and '1' turns it off.
			    if (linea.startsWith("aleatorio "))
				{
					if (linea.charAt(26)=='0') { aleatorio=true; }//Aleatorio para Opcions de Candidatos
					if (linea.charAt(26)=='1') { aleatorio=false; }
				}


				// Number of frames a message stays up; each frame lasts delay ms.
				if (linea.startsWith("TempoMensa "))
				{ int tt=linea.length(); esperaMensaxe=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }

				if (linea.startsWith("SimeSol "))
				{
					if (linea.charAt(26)=='0') { automatico=false; }
					if (linea.charAt(26)=='1') { automatico=true; }
				}

				if (linea.startsWith("BotonSeg "))
				{
					if (linea.charAt(26)=='0') { BotonSeg=false; }
					if (linea.charAt(26)=='1') { BotonSeg=true; }
				}

				// Font sizes come from one digit as 10+2*digit, so '3' gives 16 pt.
				if (linea.startsWith("tamaFonteBoton ")) { tamaFonteBoton=10+(2*Integer.parseInt(linea.substring(26,27))); }
				if (linea.startsWith("TextoSeguinte ")) { int tt=linea.length(); TextoSeguinte=linea.substring(26,(tt-("\n".length()))); }

				// The text runs from index 26 up to the first '@', which must be present, and is
				// then trimmed.
				if (linea.startsWith("Texto1B "))
				{
					temporal="";
					li=26;
					int ts=64;//voy buscando a @
					while (linea.charAt(li)!=ts) { temporal+=linea.charAt(li);li++; }
					frase1=temporal.trim();
				}

				if (linea.startsWith("Texto2B "))
				{
					temporal="";
					li=26;
					int ts=64;//voy buscando a @
					while (linea.charAt(li)!=ts) { temporal+=linea.charAt(li);li++; }
					frase2=temporal.trim();
				}

				if (linea.startsWith("Texto3B "))
				{
					temporal="";
					li=26;
					int ts=64;//voy buscando a @
					while (linea.charAt(li)!=ts) { temporal+=linea.charAt(li);li++; }
					frase3=temporal.trim();
				}




				// Each RGB component is a whole number from index 26. The Color constructors
				// further down reject anything outside 0..255.
				if (linea.startsWith("FondoR ")) { int tt=linea.length(); fondoR=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("FondoG ")) { int tt=linea.length(); fondoG=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("FondoB ")) { int tt=linea.length(); fondoB=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("SeleccionR ")) { int tt=linea.length(); seleccionR=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("SeleccionG ")) { int tt=linea.length(); seleccionG=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("SeleccionB ")) { int tt=linea.length(); seleccionB=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("BotonR ")) { int tt=linea.length(); botonR=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("BotonG ")) { int tt=linea.length(); botonG=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("BotonB ")) { int tt=linea.length(); botonB=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("FonteR ")) { int tt=linea.length(); fonteR=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("FonteG ")) { int tt=linea.length(); fonteG=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }
				if (linea.startsWith("FonteB ")) { int tt=linea.length(); fonteB=Integer.parseInt(linea.substring(26,(tt-("\n".length())))); }


				if (linea.startsWith("NegritaAct "))
				{
					if (linea.charAt(26)=='0') { negrita=0; }
					if (linea.charAt(26)=='1') { negrita=1; }
				}


				if (linea.startsWith("tamaAct ")) { tamaFonteAct=10+(2*Integer.parseInt(linea.substring(26,27))); }
				if (linea.startsWith("tamaMensaxe ")) { tamaFonteMen=10+(2*Integer.parseInt(linea.substring(26,27))); }
				if (linea.startsWith("MensaxeFelicitacion ")) { Ecorrecto=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("MensaxeTempo ")) { EtempoKO=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("MensaxeIntentos ")) { EintentosMen=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("MErro_1 ")) { Merro1=linea.substring(26,(linea.length()-("\n".length()))); }

				/*SCORM*/
				if (linea.startsWith("CheckScorm "))   	{ ActScorm=false; if (linea.charAt(26)=='1') { ActScorm=true; } }
				if (linea.startsWith("FacerSiFeita "))   	{ facerSiFeitaScorm=true;  if (linea.charAt(26)=='1') { facerSiFeitaScorm=false;   } }
				if (linea.startsWith("SumaPun "))   		{ int tt=linea.length(); sumaScorm=Double.parseDouble(linea.substring(26,(tt-("\n".length()))));	 }
				if (linea.startsWith("QuitaPun "))   		{ int tt=linea.length(); quitaScorm=Double.parseDouble(linea.substring(26,(tt-("\n".length()))));  }
				if (linea.startsWith("FacerSiErro "))   	{ facerSiErroScorm=true;   if (linea.charAt(26)=='1') { facerSiErroScorm=false;  } }
				if (linea.startsWith("SCORMBen_ptos ")) 	{ benPtosScorm=true;       if (linea.charAt(26)=='1') { benPtosScorm=false;      } }
				if (linea.startsWith("SCORMB_puntuacion ")) { int tt=linea.length(); benPuntuaScorm=Double.parseDouble(linea.substring(26,(tt-("\n".length()))));	}
				if (linea.startsWith("SCORMMal_ptos ")) 	{ malPtosScorm=true;       if (linea.charAt(26)=='1') { malPtosScorm=false;         } }

				/*Lanzamiento de URLs*/
				if (linea.startsWith("URLFelicitacion ")) { urlFelicitacion=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("URLTempo ")) { urlTempo=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("URLErro ")) { urlErro=linea.substring(26,(linea.length()-("\n".length()))); }
				if (linea.startsWith("URLIntentos ")) { urlIntentos=linea.substring(26,(linea.length()-("\n".length()))); }

				// Values 0, 1 and 2 select the window targets _blank, _self and _parent in
				// lanzaURL.
				if (linea.startsWith("ComboFelicitacion ")) { destinoFelicitacion=0; if (linea.charAt(26)=='1') { destinoFelicitacion=1; } if (linea.charAt(26)=='2') { destinoFelicitacion=2; } }
				if (linea.startsWith("ComboTempo ")) { destinoTempo=0; if (linea.charAt(26)=='1') { destinoTempo=1; } if (linea.charAt(26)=='2') { destinoTempo=2; } }
				if (linea.startsWith("ComboErro ")) { destinoErro=0; if (linea.charAt(26)=='1') { destinoErro=1; } if (linea.charAt(26)=='2') { destinoErro=2; } }
				if (linea.startsWith("ComboIntentos ")) { destinoIntentos=0; if (linea.charAt(26)=='1') { destinoIntentos=1; } if (linea.charAt(26)=='2') { destinoIntentos=2; } }



				// These two keep the whole rest of the line, including its last character, unlike
				// most other text keys.
				if (linea.startsWith("Etempo "))	{ Etempo=linea.substring(26,linea.length()); }
				if (linea.startsWith("Resumo "))	{ Eresumo=linea.substring(26,linea.length()); }
				if (linea.startsWith("Eacertos "))	{ Eacertos=linea.substring(26,(linea.length()-("\n".length())));}

				if (linea.startsWith("PTeclado "))
				{
					if (linea.charAt(26)=='1') { teclado=true; }
					if (linea.charAt(26)=='0') { teclado=false; }
				}

				if (linea.startsWith("PanelIntentosRematar "))
				{
					if (linea.charAt(26)=='1') { rematarIntentos=1; }
					if (linea.charAt(26)=='0') { rematarIntentos=0; }
				}


				// One setting fills three fields. tempo is the countdown shown, tempoInicial sizes
				// the timer arc, and tempoXogo is the limit measured from horaInicio.
				if (linea.startsWith("TempoInicial ")) {
						tempo=Integer.parseInt(linea.substring(26,(linea.length()-("\n".length()))));
						tempoInicial=tempo;
						tempoXogo=tempo;
				}


				// Seconds added to the time left for each right link in automatic mode.
				if (linea.startsWith("TempoBonificacion ")) {
					bonificacion=Integer.parseInt(linea.substring(26,(linea.length()-("\n".length()))));
				}


				if (linea.startsWith("PanelIntentos ")) { if (linea.charAt(26)=='1') { modoIntentos=1; } if (linea.charAt(26)=='0') { modoIntentos=0; } }

				if (linea.startsWith("PanelResumo ")) { if (linea.charAt(26)=='1') { porResumo=true; } if (linea.charAt(26)=='0') { porResumo=false; } }

				if (linea.startsWith("Eintentos ")) { Eintentos=linea.substring(26,(linea.length()-("\n".length()))); }

				if (linea.startsWith("PanelOpcionTempo ")) { if (linea.charAt(26)=='0') { modoTempo=0; } if (linea.charAt(26)=='1') { modoTempo=1; } if (linea.charAt(26)=='2') { modoTempo=2; } }

				if (linea.startsWith("Completa1Metodo ")) { if (linea.charAt(26)=='0') { ModoSolucion=0; } if (linea.charAt(26)=='1') { ModoSolucion=1; } }

				if (linea.startsWith("PanelTempo "))
				{
					if (linea.charAt(26)=='1') { controloTempo=true; }
					if (linea.charAt(26)=='0') { controloTempo=false; }
				}

				if (linea.startsWith("maxIntentos "))	{ maxIntentos=Integer.parseInt(linea.substring(26,(linea.length()-("\n".length())))); }

				// These overwrite the static defaults before init sizes the applet and its buffer.
				if (linea.startsWith("PantaX "))
				{
					int tt=linea.length();
					anchoPantalla=Integer.parseInt(linea.substring(26,(tt-("\n".length()))));
				}

				if (linea.startsWith("PantaY "))
				{
					int tt=linea.length();
					altoPantalla=Integer.parseInt(linea.substring(26,(tt-("\n".length()))));
				}

				// Audio file names are trimmed. An empty name makes lanzaSon play nothing.
				if (linea.startsWith("limpaFelAudio "))
				{
					int tt=linea.length();
					felicitacionAudio=linea.substring(26,(tt-("\n".length()))).trim();
				}

				if (linea.startsWith("limpaTemAudio "))
				{
					int tt=linea.length();
					tempoAudio=linea.substring(26,(tt-("\n".length()))).trim();
				}

				if (linea.startsWith("limpaIntAudio "))
				{
					int tt=linea.length();
					intentosAudio=linea.substring(26,(tt-("\n".length()))).trim();
				}

				if (linea.startsWith("limpaErrAudio "))
				{
					int tt=linea.length();
					erroAudio=linea.substring(26,(tt-("\n".length()))).trim();
				}


				if (linea.startsWith("EComenzar ")) { if (linea.charAt(26)=='1') { botonComenzar=1; } if (linea.charAt(26)=='0') { botonComenzar=0; } }
				if (linea.startsWith("EtiquetaComenzar ")) { etiquetaComenzar=linea.substring(26,(linea.length()-("\n".length()))); }
			}
		}
		catch(IOException e) { System.out.print(e+"Erro en carga de parmetros");}


		// The colours are built only after the whole file is read, so the order of keys in the
		// file does not matter.
		colorFondo=new Color(fondoR,fondoG,fondoB);
		colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
		colorBoton=new Color(botonR,botonG,botonB);
		colorFonte=new Color(fonteR,fonteG,fonteB);


		// Without a time limit, or with EComenzar '0', play starts at once in mode 0. With a time
		// limit and EComenzar '1', the overlay waits for a click.
		if (controloTempo)
		{
			if (botonComenzar==0) { ponInicio=1;modoXogo=0; }
			else { ponInicio=0; }
		}
		else
		{
			ponInicio=1;modoXogo=0;
		}
	}

	/**
	 * Draws one board frame: links, boxes with text, the rubber-band line while a box is picked,
	 * and the check button in manual mode.
	 */
	public void pintaTableiro(Graphics offGraphics)
	{
		// Links are drawn first so the boxes painted after them cover the line ends.
		pintaAsociacions(offGraphics);

		for (int i=0;i<5;i++)
		{
			for (int j=0;j<10;j++)
			{
				if (posicionsX[i][j]>-1)
				{
					offGraphics.setColor(colorBoton);
					// Each box is anchoOpcions+10 wide and tamaFonteAct+5 high, with an outer band
					// in colorBoton, a fill in colorSeleccion inset by 2 px, and a colorFonte
					// outline.
					offGraphics.fillRect(posicionsX[i][j],posicionsY[i][j],anchoOpcions+10,tamaFonteAct+5);

					offGraphics.setColor(colorSeleccion);
					offGraphics.fillRect(posicionsX[i][j]+2,posicionsY[i][j]+2,anchoOpcions+10-4,(tamaFonteAct+5)-4);
					offGraphics.setColor(colorFonte);
					offGraphics.drawRect(posicionsX[i][j],posicionsY[i][j],anchoOpcions+10,tamaFonteAct+5);

					// The baseline at y+tamaFonteAct+2 keeps the text inside the box height of
					// tamaFonteAct+5.
					if (i==0) { offGraphics.setFont(fonteActividade);offGraphics.drawString(ColA[j],posicionsX[i][j]+4,posicionsY[i][j]+tamaFonteAct+2); }
					if (i==1) { offGraphics.setFont(fonteActividade);offGraphics.drawString(ColB[j],posicionsX[i][j]+4,posicionsY[i][j]+tamaFonteAct+2); }
					if (i==2) { offGraphics.setFont(fonteActividade);offGraphics.drawString(ColC[j],posicionsX[i][j]+4,posicionsY[i][j]+tamaFonteAct+2); }
					if (i==3) { offGraphics.setFont(fonteActividade);offGraphics.drawString(ColD[j],posicionsX[i][j]+4,posicionsY[i][j]+tamaFonteAct+2); }
					if (i==4) { offGraphics.setFont(fonteActividade);offGraphics.drawString(ColE[j],posicionsX[i][j]+4,posicionsY[i][j]+tamaFonteAct+2); }
				}
			}
		}
		// While a box is picked, a dot marks its right edge and a line follows the mouse point
		// held in PosX/PosY.
		if (agarra==true)
		{
			offGraphics.setColor(colorSeleccion);

			offGraphics.fillOval(posicionsX[ColSel][FilSel]+anchoOpcions+10-4,posicionsY[ColSel][FilSel]+tamaFonteAct/2,8,8);
			offGraphics.setColor(colorFonte);
			offGraphics.drawOval(posicionsX[ColSel][FilSel]+anchoOpcions+10-4,posicionsY[ColSel][FilSel]+tamaFonteAct/2,8,8);
			offGraphics.setColor(colorFondo);
			offGraphics.drawOval(posicionsX[ColSel][FilSel]+anchoOpcions+10-4,posicionsY[ColSel][FilSel]+tamaFonteAct/2,3,3);


			offGraphics.setColor(colorSeleccion);

			offGraphics.drawLine(posicionsX[ColSel][FilSel]+anchoOpcions+10,posicionsY[ColSel][FilSel]+tamaFonteAct/2+4,PosX,PosY);
			offGraphics.setColor(colorFonte);
			// A second line one pixel down and right gives the rubber band a shadow.
			offGraphics.drawLine(posicionsX[ColSel][FilSel]+anchoOpcions+10+1,posicionsY[ColSel][FilSel]+tamaFonteAct/2+1+4,PosX+1,PosY+1);
		}

		// pintaBoton runs here, before paintFrame draws the timer and tries panels, so it reads
		// the profundidade left by the previous frame.
		if (automatico==false) { pintaBoton(offGraphics); }
	}

	/**
	 * Draws each used link slot as a dot at the right edge of its asociaA box, a dot at the left
	 * edge of its asociaB box, and a line between them at mid-box height.
	 */
	public void pintaAsociacions(Graphics offGraphics)
	{
		for (int j=0;j<50;j++)
		{
			if (asociaA[0][j]>-1)
			{
				offGraphics.setColor(colorBoton);
				offGraphics.fillOval(posicionsX[asociaA[0][j]][asociaA[1][j]]+anchoOpcions+10-4,posicionsY[asociaA[0][j]][asociaA[1][j]]+tamaFonteAct/2,8,8);
				offGraphics.setColor(colorFonte);
				offGraphics.drawOval(posicionsX[asociaA[0][j]][asociaA[1][j]]+anchoOpcions+10-4,posicionsY[asociaA[0][j]][asociaA[1][j]]+tamaFonteAct/2,8,8);
				offGraphics.setColor(colorBoton);
				offGraphics.fillOval(posicionsX[asociaB[0][j]][asociaB[1][j]]-4,posicionsY[asociaB[0][j]][asociaB[1][j]]+tamaFonteAct/2,8,8);
				offGraphics.setColor(colorFonte);
				offGraphics.drawOval(posicionsX[asociaB[0][j]][asociaB[1][j]]-4,posicionsY[asociaB[0][j]][asociaB[1][j]]+tamaFonteAct/2,8,8);
				offGraphics.setColor(colorBoton);
				offGraphics.drawLine(posicionsX[asociaA[0][j]][asociaA[1][j]]+anchoOpcions+10,posicionsY[asociaA[0][j]][asociaA[1][j]]+tamaFonteAct/2+4,posicionsX[asociaB[0][j]][asociaB[1][j]],posicionsY[asociaB[0][j]][asociaB[1][j]]+tamaFonteAct/2+4);
			}
		}
	}

     /**
      * Judges the whole board. It is complete when the number of links equals the number of
      * non-blank correcto[0] entries and every expected pair appears among the links.
      */
     public void estaCompleto()
     {
	 Boolean hai2=true;
	 int contador=0,contador2=0;
	 //Contamos asociacions feitas e asociacions correctas
	 for (int i=0;i<50;i++)
	 {
		 if (asociaA[0][i]>-1) { contador++; }
		 if (correcto[0][i].trim().length()>0) { contador2++; }
		}
	 if (contador==contador2) { hai2=true; } else { hai2=false; }

	 for (int i=0;i<50;i++)
	 {
		   	if (correcto[0][i].trim().length()>0)
		   	{
				Boolean Ok=false;
				for (int j=0;j<50;j++)
				{

					// The link's left column chooses which two column arrays to compare. For
					// example, a link from column 1 compares ColB on the left with ColC on the
					// right.
					if (asociaA[0][j]>-1)
					{
						if (asociaA[0][j]==0)
						{
							if (correcto[0][i].equals(ColA[asociaA[1][j]]))
							{
								if (correcto[1][i].equals(ColB[asociaB[1][j]])) { Ok=true; }

							}
						}

						if (asociaA[0][j]==1)
						{
							if (correcto[0][i].equals(ColB[asociaA[1][j]]))
							{
								if (correcto[1][i].equals(ColC[asociaB[1][j]])) { Ok=true; }

							}
						}

						if (asociaA[0][j]==2)
						{
							if (correcto[0][i].equals(ColC[asociaA[1][j]]))
							{
								if (correcto[1][i].equals(ColD[asociaB[1][j]])) { Ok=true; }

							}
						}

						if (asociaA[0][j]==3)
						{
							if (correcto[0][i].equals(ColD[asociaA[1][j]]))
							{
								if (correcto[1][i].equals(ColE[asociaB[1][j]])) { Ok=true; }

							}
						}


						if (asociaA[0][j]==4)
						{
							if (correcto[0][i].equals(ColD[asociaA[1][j]]))
							{
								if (correcto[1][i].equals(ColE[asociaB[1][j]])) { Ok=true; }

							}
						}

					}
				}
				if (Ok==false) { hai2=false; }
			}
	   }


	   // In manual mode a complete board adds sumaScorm, which automatic mode has already added
	   // link by link. An incomplete board costs a try and quitaScorm only in manual mode. In
	   // automatic mode an incomplete board changes nothing and play goes on.
	   if (hai2)
	   {
			if (automatico==false) { puntuacionTotal+=sumaScorm; }
			retardo=esperaMensaxe;
			modoXogo=2;
		} else
			{
				if (automatico==false)
				{
					retardo=esperaMensaxe;
					intentos++;
					modoXogo=1;
					puntuacionTotal-=quitaScorm;
				}
			}


     }


    public void stop()
    {
	// run checks animator on every pass, so clearing it ends the loop after the current sleep.
	animator = null;
    }

    public void start()
    {
	// A fresh thread is created on each start, because a Thread cannot be restarted.
	animator = new Thread(this, "Ardora");
	animator.start();

    }

   public void run()
   {
	// tm advances by delay on every pass, so frames keep a steady 100 ms cadence. If a pass takes
	// 30 ms the sleep is 70 ms, and if the loop falls behind the sleep is 0.
	long tm = System.currentTimeMillis();
	while (Thread.currentThread() == animator)
	    {

		repaint();
		try
		    {
			tm += delay;
			Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
		    }
		catch (InterruptedException e)
		    {
			// An interrupt ends the loop just as clearing animator does.
			break;
		    }
		frame++;
	    }
	}

    public void update(Graphics g)
    {
	// Each frame clears the whole buffer to the background colour, redraws it through paintFrame,
	// and copies it to the screen in one drawImage, which avoids flicker.
	offGraphics = offImage.getGraphics();
   	// Creamos un fondo total para a subimaxe
	offGraphics.setColor(colorFondo);
   	offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);

	paintFrame(offGraphics);

	g.drawImage(offImage, 0, 0, null);
    }

	//Zona de Subrutinas
	public void paint(Graphics g) {update(g); }

	public void pintaMensaxe(Graphics offGraphics,String Mensaxe,Color cor)
	{
		// Draws Mensaxe centred in a framed box whose top sits at altoPantalla/2-50. Text wider
		// than anchoPantalla-50 is wrapped over several lines.
		offGraphics.setFont(new Font(nomeFonte,Font.PLAIN,tamaFonteMen));

		//Calculo do ancho máximo; se é maior que o ancho dá actividade, parto o texto en liñas
		int x=1000,separador=32,maximo=0;
		int ini=0,ref=altoPantalla/2-50;
		String cadena="",subcadena="",texto=Mensaxe;


		// Single-line case: with anchoPantalla 700 and a 300 px message, x = 350-150-10 = 190 and
		// the outer box is 320 wide.
		if (offGraphics.getFontMetrics().stringWidth(Mensaxe)<anchoPantalla-50)
		{
			//Pintamos caja
			offGraphics.setColor(cor);
			x=ini+(anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(Mensaxe)/2-10);

			offGraphics.fillRect(x,altoPantalla/2-50,offGraphics.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteMen+20);

			offGraphics.setColor(colorFonte);
			offGraphics.drawRect(x,altoPantalla/2-50,offGraphics.getFontMetrics().stringWidth(Mensaxe)+20,tamaFonteMen+20);
			offGraphics.setColor(colorFondo);
			offGraphics.fillRect(x+5,(altoPantalla/2-50)+5,offGraphics.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteMen+10);
			offGraphics.setColor(colorFonte);
			offGraphics.drawRect(x+5,(altoPantalla/2-50)+5,offGraphics.getFontMetrics().stringWidth(Mensaxe)+10,tamaFonteMen+10);
			offGraphics.drawString(Mensaxe,x+8+5,(altoPantalla/2-50)+tamaFonteMen+10);
		}
		else
			{
				// Multi-line case: words split at character code 32 are added to a line until the
				// next word would pass anchoPantalla-70. A measuring pass sets x and maximo, and a
				// drawing pass then places the lines tamaFonteMen+10 apart.
				offGraphics.setColor(colorFonte);
				for (int i=0;i<texto.length();i++)
				{
					//Sacamos a seguinte palabra en subcadena
					subcadena="";
					while (i<texto.length() && texto.charAt(i)!=separador) { subcadena+=texto.charAt(i);i++; }

					if (offGraphics.getFontMetrics().stringWidth(cadena)+offGraphics.getFontMetrics().stringWidth(" ")+offGraphics.getFontMetrics().stringWidth(subcadena)>anchoPantalla-70)
					{
						//Calculamos el ancho máximo de la cadena pintables y guardamos la x máxima y min
						if ((anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(cadena)/2-10)<x) {x=(anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(cadena)/2-10); }
						if (offGraphics.getFontMetrics().stringWidth(cadena)+20>maximo) { maximo=offGraphics.getFontMetrics().stringWidth(cadena)+20; }
					}
					else { cadena=cadena+" "+subcadena;   }
				}

				subcadena="";
			    	cadena="";
			    	offGraphics.setColor(colorFonte);
			    	for (int i=0;i<texto.length();i++)
			    	{
					//Sacamos a seguinte palabra en subcadena
					subcadena="";
					while (i<texto.length() && texto.charAt(i)!=separador) { subcadena+=texto.charAt(i);i++; }

					if (offGraphics.getFontMetrics().stringWidth(cadena)+offGraphics.getFontMetrics().stringWidth(" ")+offGraphics.getFontMetrics().stringWidth(subcadena)>anchoPantalla-70)
				    	{
				    		        ref=ref+tamaFonteMen+10;
				    			offGraphics.setColor(colorFondo);
					    		offGraphics.setColor(colorFonte);

							offGraphics.drawString(cadena,x+10,ref);
					    		cadena=subcadena;

				    	}
				    	else { cadena=cadena+" "+subcadena;   }
				}


			    	//Pintamos la última
			        ref=ref+tamaFonteMen+10;
			        offGraphics.drawString(cadena,x+10,ref);
				ref=ref+10;

				//Pintamos caja
				offGraphics.setColor(colorFondo);
				// The background fill needs the final height ref, which is known only after the
				// lines have been drawn. The fill covers those lines, so the text is measured and
				// drawn again below before the frame goes on top.
				offGraphics.fillRect(x,altoPantalla/2-50,maximo,ref-(altoPantalla/2-50));


				x=1000;separador=32;maximo=0;ref=altoPantalla/2-50;
		    		cadena="";subcadena="";texto=Mensaxe;


				offGraphics.setColor(colorFonte);
		    		for (int i=0;i<texto.length();i++)
			    	{
					//Sacamos a seguinte palabra en subcadena
					subcadena="";
					while (i<texto.length() && texto.charAt(i)!=separador) { subcadena+=texto.charAt(i);i++; }

					if (offGraphics.getFontMetrics().stringWidth(cadena)+offGraphics.getFontMetrics().stringWidth(" ")+offGraphics.getFontMetrics().stringWidth(subcadena)>anchoPantalla-70)
					{
						//Calculamos el ancho máximo de la cadena pintables y guardamos la x máxima y min
						if ((anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(cadena)/2-10)<x) {x=(anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(cadena)/2-10); }
						if (offGraphics.getFontMetrics().stringWidth(cadena)+20>maximo) { maximo=offGraphics.getFontMetrics().stringWidth(cadena)+20; }
					}
					else { cadena=cadena+" "+subcadena;   }
				}


				cadena="";
				subcadena="";
				offGraphics.setColor(colorFonte);


				for (int i=0;i<texto.length();i++)
				{
					//Sacamos a seguinte palabra en subcadena
					subcadena="";
					while (i<texto.length() && texto.charAt(i)!=separador) { subcadena+=texto.charAt(i);i++; }

					if (offGraphics.getFontMetrics().stringWidth(cadena)+offGraphics.getFontMetrics().stringWidth(" ")+offGraphics.getFontMetrics().stringWidth(subcadena)>anchoPantalla-70)
				    	{
				    		   ref=ref+tamaFonteMen+10;
				    			offGraphics.setColor(colorFondo);
					    		offGraphics.setColor(colorFonte);

							offGraphics.drawString(cadena,x+10,ref);
					    		cadena=subcadena;

				    	}
				    	else { cadena=cadena+" "+subcadena;   }
				}


			    	//Pintamos la última
			        ref=ref+tamaFonteMen+10;
			        offGraphics.drawString(cadena,x+10,ref);
				ref=ref+10;

				//Pintamos caja
				offGraphics.setColor(Color.LIGHT_GRAY);
				offGraphics.fillRect(x+2,ref-5+2,maximo,5);
				offGraphics.fillRect((x+maximo)-5+2,altoPantalla/2-50+2,5,ref-(altoPantalla/2-50));
				offGraphics.setColor(cor);
				offGraphics.fillRect(x,altoPantalla/2-50,maximo,5);
				offGraphics.fillRect(x,altoPantalla/2-50,5,ref-(altoPantalla/2-50));
				offGraphics.fillRect(x,ref-5,maximo,5);
				offGraphics.fillRect((x+maximo)-5,altoPantalla/2-50,5,ref-(altoPantalla/2-50));


				offGraphics.setColor(colorFonte);
				offGraphics.drawRect(x,altoPantalla/2-50,maximo,ref-(altoPantalla/2-50));
				offGraphics.drawRect(x+5,(altoPantalla/2-50)+5,maximo-10,ref-(altoPantalla/2-50)-10);
			}
	}


	/**
	 * Plays an audio file resolved against the code base; an empty name plays nothing.
	 */
	public void lanzaSon(String compon){ if (compon.length()>0) { getAudioClip(getCodeBase(),compon).play(); } }


	//Zona paralanzadora de URLs

	public void lanzaURL(String url, int duplo)
	{
		// Opens url in the window target chosen by duplo (0 _blank, 1 _self, 2 _parent); any other
		// value opens nothing. An empty url does nothing.
		URL realurl=null;
		AppletContext browser=getAppletContext();

		if (url.length()>0)
		{
			// The prefixes jsA and jsR, matched case-insensitively, call the page functions
			// avanza() and recarga() instead of loading a URL.
			if ( (url.regionMatches(true,0,"jsA",0,3)) || (url.regionMatches(true,0,"jsR",0,3)) )
			{
				JSObject win = (JSObject) JSObject.getWindow(this);
				JSObject doc = (JSObject) win.getMember("document");

				JSObject lct = (JSObject) doc.getMember("location");

				if (url.regionMatches(true,0,"jsA",0,3))
				{
					String comando="avanza()";
					win.eval(comando);
				}
				if (url.regionMatches(true,0,"jsR",0,3))
				{
					String comando="recarga()";
					win.eval(comando);
				}
			}
			else
			{
				try
				{
					if (!url.startsWith("http://") && !url.startsWith("https://")) { realurl = new URL(getCodeBase() + url); }
					else { realurl = new URL(url); }
				} catch (MalformedURLException e) { showStatus("URL error: " + url); }

				if (realurl !=null)
				{
					if (duplo==0) { browser.showDocument(realurl,"_blank"); }//Crear nova xanela
					if (duplo==1) { browser.showDocument(realurl,"_self"); }//Na mesma xanela
					if (duplo==2) { browser.showDocument(realurl,"_parent"); }//Arriba
				}
			}
		}
	}


	/**
	 * Replaces the whole frame with the summary: title, number of tries and elapsed time. It
	 * relies on tempoInicio already holding elapsed milliseconds, so 83500 prints as 83.5 seg.
	 */
	public void pintaResumen(Graphics gmen)
	{
		//Colocamos o color de fondo
		gmen.setColor(colorFondo);
		gmen.fillRect(0,0,anchoPantalla,altoPantalla);

		Font fo1a = new Font(nomeFonte,Font.PLAIN,24);
		Font fo1b = new Font(nomeFonte,Font.PLAIN,16);
		//Colocamos o texto
		gmen.setColor(colorFonte);
		gmen.setFont(fo1a);
		gmen.setColor(colorSeleccion);
		gmen.drawString(Eresumo,20,30);
		gmen.setFont(fo1b);
		gmen.setColor(colorFonte);
		gmen.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
		gmen.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
	}


	/**
	 * Draws the board, then acts on modoXogo for this frame. Message states count retardo down
	 * once per frame, play their sound on the first frame, and on reaching 0 open their URL and
	 * either return to play or stop the animation thread.
	 */
	public void paintFrame(Graphics offGraphics) 
	{
		//Pintamos cadros con palabras
		pintaTableiro(offGraphics);

		int seconds=0;

		// The start overlay is drawn over the board in translucent colours (alpha 175 and 235)
		// until the first click.
		if (ponInicio==0)
		{
				offGraphics.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
				offGraphics.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
				offGraphics.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
				offGraphics.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
				offGraphics.setColor(colorFonte);offGraphics.setFont(new Font("Arial",Font.PLAIN,tamaFonteAct+2));
				offGraphics.drawString(etiquetaComenzar,anchoPantalla/2-offGraphics.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
		}
			// While reporting is on, the current score is written on every frame, not only when it
			// changes.
			if (ActScorm)
			{
				JSObject win = (JSObject) JSObject.getWindow(this);
				if (puntuacionTotal>-1)
				{
					fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
					win.eval("doLMSSetValue("+fun+")");
				}
			}

			// The page is told once per change of mode, because actualizaInformacion records the
			// mode it reported.
			if (modoXogo!=modoXogoAntiguo) { actualizaInformacion(); }

			if (modoXogo==0)
			{

				if (controloTempo)
				{
					pintaTempo(offGraphics);
					// A negative gap beyond half a day means midnight has passed. For example, a
					// start at 86390 s and a reading of 10 s give -86380, which becomes 20.
					seconds = (dameSegundos()-horaInicio);
					if (seconds<-43200) { seconds+=86400; }
			    		tempo=(tempoXogo-seconds);
	    					// When time runs out, modoTempo 0 ends the activity, 1 shows the
	    					// message and restarts the clock, and 2 shows the message and then the
	    					// solution; the last one uses twice the usual delay.
	    					if (tempo<=0)
					    	{
					    		if (modoTempo==0) { retardo=esperaMensaxe;modoXogo=3; }
					    		if (modoTempo==1) { retardo=esperaMensaxe;modoXogo=4; }
					    		if (modoTempo==2) { retardo=2*esperaMensaxe;modoXogo=5; }
					    	}
				}
				// pintaIntentos follows pintaTempo so its panel stacks below the timer by way of
				// profundidade.
				pintaIntentos(offGraphics);
			}
			else
			{



				if (modoXogo==1)
				{
					if (rematarIntentos==1)
					{
							// Only after more than maxIntentos tries, and only when
							// rematarIntentos is 1, does a wrong answer end the activity.
							// Otherwise it shows Merro1 and returns to play.
							if (intentos>maxIntentos)
							{
									if (ActScorm)
									{
										JSObject win = (JSObject) JSObject.getWindow(this);
										if (malPtosScorm==false) { puntuacionTotal=0; }//Se se da a opcion de non ponerlos enviase a 0
										fun="\"cmi.core.lesson_status\", \"failed\"";
										win.eval("doLMSSetValue("+fun+")");
										if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\"," +String.valueOf(puntuacionTotal); win.eval("doLMSSetValue("+fun+")"); }
										fun="\"cmi.core.lesson_location\", \"attempted\"";
										win.eval("doLMSSetValue("+fun+")");
										// Clearing ActScorm stops the per-frame score writes, so
										// the failed status and score are sent once.
										ActScorm=false;
									}

									// The sound plays on the frame where retardo still holds its
									// starting value, which is the first frame of the message.
									if (retardo==esperaMensaxe) { lanzaSon(intentosAudio); }
									if (EintentosMen.length()>0) { pintaMensaxe(offGraphics,EintentosMen,colorSeleccion);retardo--; }
									else { retardo=0; }
									if (retardo==0)
									{
										lanzaURL(urlIntentos,destinoIntentos);
										// Clearing animator stops the repaint loop. Mode 19
										// matches no branch, so any later repaint draws only the
										// board.
										animator=null;
										modoXogo=19;
									}
							}
								else
								{
									if (retardo==esperaMensaxe) { lanzaSon(erroAudio); }
									if (Merro1.length()>0) { pintaMensaxe(offGraphics,Merro1,colorSeleccion);retardo--; }
									else { retardo=0; }
									// After the error message the board is live again with the
									// links left as they are; in automatic mode the wrong link was
									// already removed.
									if (retardo==0) { lanzaURL(urlErro,destinoErro);modoXogo=0; }
								}
						}
						else
						{
									if (retardo==esperaMensaxe) { lanzaSon(erroAudio); }
									if (Merro1.length()>0) { pintaMensaxe(offGraphics,Merro1,colorSeleccion);retardo--; }
									else { retardo=0; }
									if (retardo==0) { lanzaURL(urlErro,destinoErro);modoXogo=0; }
						}
					}
					else
					{
						if (modoXogo==2)//Parou por estar completo
						{
							if (ActScorm)
							{
								JSObject win = (JSObject) JSObject.getWindow(this);
								// With benPtosScorm false, the fixed score benPuntuaScorm replaces
								// the accumulated score before it is sent.
								if (benPtosScorm==false) { puntuacionTotal=benPuntuaScorm; }
								fun="\"cmi.core.lesson_status\", \"completed\"";
								win.eval("doLMSSetValue("+fun+")");
								if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\"," +String.valueOf(puntuacionTotal); win.eval("doLMSSetValue("+fun+")");}
								ActScorm=false;
							}

							if (retardo==esperaMensaxe) { lanzaSon(felicitacionAudio); }
							if (Ecorrecto.length()>0) { pintaMensaxe(offGraphics,Ecorrecto,colorBoton);retardo--; }
							else if (retardo>0) { retardo=0; }
							if (retardo==0)
							{
								// Setting retardo to -1 keeps this block from running again on a
								// later repaint, because decrements take it further below 0.
								retardo=-1;
								lanzaURL(urlFelicitacion,destinoFelicitacion);
								// The summary is drawn over this frame after the congratulation
								// message has finished.
								if (porResumo) { tempoInicio=System.currentTimeMillis()-tempoInicio; pintaResumen(offGraphics); }
								animator=null;
							}

						} else {
								   if (modoXogo==3)//Parou por non haber tempo e estar en Xogo
								   {
								   	if (ActScorm)
								   	{
								   		JSObject win = (JSObject) JSObject.getWindow(this);
								   		if (malPtosScorm==false) { puntuacionTotal=0; }//Se se da a opcion de non ponerlos enviase a 0
								   		fun="\"cmi.core.lesson_status\", \"failed\"";
								   		win.eval("doLMSSetValue("+fun+")");
								   		if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\"," +String.valueOf(puntuacionTotal); win.eval("doLMSSetValue("+fun+")"); }
								   		fun="\"cmi.core.lesson_location\", \"time\"";
								   		win.eval("doLMSSetValue("+fun+")");
								   		ActScorm=false;
								   	}

						   			if (retardo==esperaMensaxe) { lanzaSon(tempoAudio); }
						   			if (EtempoKO.length()>0) { pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--; }
									else { retardo=0; }
						   			if (retardo==0)
									{
										lanzaURL(urlTempo,destinoTempo);
										modoXogo=19;animator=null;
									}
								}
								   else {
										// The clock restarts from now and play resumes with the
										// full limit; the links made so far stay.
										if (modoXogo==4) //Parou por non haber tempo e ter que seguir
										{
							   				if (retardo==esperaMensaxe) { lanzaSon(tempoAudio); }
							   				if (EtempoKO.length()>0) { pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--; }
											else { retardo=0; }
							   				if (retardo==0)
							   				{
												lanzaURL(urlTempo,destinoTempo);
												modoXogo=0;
												tempo=tempoInicial;
												horaInicio=dameSegundos();
											}
								   		}
								   		else { if (modoXogo==5) //Parou por non haber tempo. Mostra solución.
								   		{

								   			if (ActScorm)
								   			{
								   			JSObject win = (JSObject) JSObject.getWindow(this);
								   			if (malPtosScorm==false) { puntuacionTotal=0; }//Se se da a opcion de non ponerlos enviase a 0
								   			fun="\"cmi.core.lesson_status\", \"failed\"";
								   			win.eval("doLMSSetValue("+fun+")");
								   			if (puntuacionTotal>-1) { fun="\"cmi.core.score.raw\"," +String.valueOf(puntuacionTotal); win.eval("doLMSSetValue("+fun+")"); }
								   			fun="\"cmi.core.lesson_location\", \"time\"";
								   			win.eval("doLMSSetValue("+fun+")");
								   			ActScorm=false;
								   			}

								   			// retardo starts at 2*esperaMensaxe. With
								   			// esperaMensaxe 30, frames 60 to 31 show the message
								   			// and frames 30 to 0 show the solution, after which
								   			// the URL opens and the thread stops.
								   			if (retardo==2*esperaMensaxe) { lanzaSon(tempoAudio); }
								   			if (retardo>esperaMensaxe) { if (EtempoKO.length()>0) { pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--; } else { retardo=0; } }
								   			else
											{
											if (retardo>0) { retardo--; }
											pintaSolucion(offGraphics);
								   			if (retardo==0) { lanzaURL(urlTempo,destinoTempo);modoXogo=9;animator=null; }
											}
								   		}
								   		else
											{ if (modoXogo==6)
								   			{
								   			}
									}
								}
							}
						}
					}
				}
		}

	/**
	 * Discards the player's links and rebuilds them from correcto. Each expected pair becomes a
	 * link wherever its left text appears in one column and its right text in the next, then the
	 * board is drawn.
	 */
	public void pintaSolucion(Graphics jogante)
	{
		int cont=0;
		// All 50 slots are cleared first, so the solution replaces the player's links rather than
		// adding to them.
		while (cont<50)
		{
			asociaA[0][cont]=-1;
			asociaA[1][cont]=-1;
			asociaB[0][cont]=-1;
			asociaB[1][cont]=-1;
			cont++;
		}

		cont=0;

		//Colocamos as asociacions correctas
		for (int k=0;k<50;k++)
		{
			if (correcto[0][k].trim().length()>0)
			{
				for (int l=0;l<10;l++)
				{
					// Repeated texts produce a link for every matching combination. cont grows by
					// one per link, and the links fill slots from 0.
					if (ColA[l].equals(correcto[0][k]))
					{

						for (int m=0;m<10;m++)
						{
							if (ColB[m].equals(correcto[1][k]))
							{
									asociaA[0][cont]=0;
									asociaA[1][cont]=l;
									asociaB[0][cont]=1;
									asociaB[1][cont]=m;
									cont++;
							}
						}
					}
				}

				for (int l=0;l<10;l++)
				{
					if (ColB[l].equals(correcto[0][k]))
					{
						for (int m=0;m<10;m++)
						{
							if (ColC[m].equals(correcto[1][k]))
							{
								asociaA[0][cont]=1;
								asociaA[1][cont]=l;
								asociaB[0][cont]=2;
								asociaB[1][cont]=m;
								cont++;
							}
						}
					}
				}

				for (int l=0;l<10;l++)
				{
					if (ColC[l].equals(correcto[0][k]))
					{
						for (int m=0;m<10;m++)
						{
							if (ColD[m].equals(correcto[1][k]))
							{
								asociaA[0][cont]=2;
								asociaA[1][cont]=l;
								asociaB[0][cont]=3;
								asociaB[1][cont]=m;
								cont++;
							}
						}

					}
				}


				for (int l=0;l<10;l++)
				{
					if (ColD[l].equals(correcto[0][k]))
					{
						for (int m=0;m<10;m++)
						{
							if (ColE[m].equals(correcto[1][k]))
							{
								asociaA[0][cont]=3;
								asociaA[1][cont]=l;
								asociaB[0][cont]=4;
								asociaB[1][cont]=m;
								cont++;
							}
						}
					}
				}
			}
		}
		// The board is drawn through pintaTableiro, so the rebuilt links appear under the boxes
		// like player links.
		pintaTableiro(jogante);
	}


	/**
	 * Updates the cursor and the rubber-band end point. It does nothing beyond resetting the
	 * cursor outside mode 0.
	 */
	private void moveRato(MouseEvent event)
	{
		int x=-1,y=-1;
		x=event.getX();y=event.getY();


		// The cursor and hover flags are reset on every move, then set again only if the pointer
		// is over something.
		setCursor(c_punta);
		encimaBotonSeg=false;
		encimaBoton=0;

		if ((modoXogo==0)){

		if (agarra==true)
		{
		 	// While a box is picked, the move only feeds the line end that pintaTableiro draws.
		 	PosX=x;PosY=y;
		}
		else
		{
			for (int i=0;i<5;i++)
			{
				for (int j=0;j<10;j++)
				{
					if (posicionsX[i][j]>-1)
					{
						// The hit test uses strict inequalities, so the outline pixels of a box do
						// not count as inside it.
						if ((x>posicionsX[i][j]) && (x<posicionsX[i][j]+anchoOpcions+10) && (y>posicionsY[i][j]) && (y<posicionsY[i][j]+tamaFonteAct+5))
						{
							setCursor(c_man);
						}
					}
				}
			}
		}


		// The check button's area is 80 by 68 at (marxeD, fondoBoton), the same rectangle
		// pintaBoton draws.
		if ((automatico==false) && (x>marxeD) && (x<marxeD+80) && (y>fondoBoton) && (y<fondoBoton+68))
		{ setCursor(c_man);encimaBoton=1; }

	 	}

	}

	/**
	 * Handles the start-overlay click, picking a box, right-click removal of a box's links,
	 * linking on the second click, the automatic check of a new link, and the manual check button.
	 */
	private void pulsaRato(MouseEvent event)
	{
		int x=-1,y=-1;
		x=event.getX();y=event.getY();
		int mascara=-1;

		setCursor(c_punta);
		encimaBotonSeg=false;

		// The press point seeds the rubber-band end, so the line starts from the click until the
		// mouse moves.
		PosX=x;PosY=y;

		// The click that removes the overlay starts play and the clock; it does not pick a box.
		if (ponInicio==0)
		{
				ponInicio=1;
				modoXogo=0;
				horaInicio=dameSegundos();
		}
		else
			{
				if (modoXogo==0)
				{
					if (agarra==false)
					{
						// -1 means no box picked. If boxes overlapped, the last one hit in the
						// scan would win.
						ColSel=-1;
						FilSel=-1;

						for (int i=0;i<5;i++)
						{
							for (int j=0;j<10;j++)
							{
								if (posicionsX[i][j]>-1)
								{
									if ((x>posicionsX[i][j]) && (x<posicionsX[i][j]+anchoOpcions+10) && (y>posicionsY[i][j]) && (y<posicionsY[i][j]+tamaFonteAct+5))
									{
										setCursor(c_man);
										agarra=true;
										ColSel=i;
										FilSel=j;
									}
								}
							}
						}

						//Co botón dereito borramos as asociacions do elemento
						if (event.getModifiers()==4)
						{
							// Runs for a press with modifier value 4, the right-button mask. It
							// removes every link that touches the picked box from either end and
							// drops the selection.
							if ((ColSel!=-1))
							{

								for (int j=0;j<50;j++)
								{
									if (asociaA[0][j]==ColSel && asociaA[1][j]==FilSel)
									{
										asociaA[0][j]=-1;
										asociaA[1][j]=-1;
										asociaB[0][j]=-1;
										asociaB[1][j]=-1;
									}
									else
									{
										if (asociaB[0][j]==ColSel && asociaB[1][j]==FilSel)
										{
											asociaA[0][j]=-1;
											asociaA[1][j]=-1;
											asociaB[0][j]=-1;
											asociaB[1][j]=-1;
										}
									}
								}
								agarra=false;
							}
						}
					}
					else
					{

						// Second click: a box in a neighbouring column makes a link. Any other
						// box, or empty space, just drops the selection.
						int mRow=-1,mCOl=-1;
						for (int i=0;i<5;i++)
						{
							for (int j=0;j<10;j++)
							{
								if (posicionsX[i][j]>-1)
								{
									if ((x>posicionsX[i][j]) && (x<posicionsX[i][j]+anchoOpcions+10) && (y>posicionsY[i][j]) && (y<posicionsY[i][j]+tamaFonteAct+5))
									{
										setCursor(c_man);
										mRow=i;mCOl=j;
									}
								}
							}
						}

						if (mRow==-1)
						{
							agarra=false;
						}
						else
						{
							if (ColSel==0)
							{
								if (mRow==1)
								{
									// The first free slot is taken; with slots 0 and 1 in use,
									// mascara becomes 2.
									mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
									// Whichever box was clicked first, the lower column goes into
									// asociaA and the higher into asociaB. estaCompleto,
									// pintaSolucion and ligazonRepetida all rely on that order.
									asociaA[0][mascara]=ColSel;
									asociaA[1][mascara]=FilSel;
									asociaB[0][mascara]=mRow;
									asociaB[1][mascara]=mCOl;
									agarra=false;
								}
								else { agarra=false; }
							}
							if (ColSel==1)
							{
								if (mRow==0)
								{
									mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
									asociaA[0][mascara]=mRow;
									asociaA[1][mascara]=mCOl;
									asociaB[0][mascara]=ColSel;
									asociaB[1][mascara]=FilSel;
									agarra=false;
								}
								else
								{
									if (mRow==2)
									{
										mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
										asociaA[0][mascara]=ColSel;
										asociaA[1][mascara]=FilSel;
										asociaB[0][mascara]=mRow;
										asociaB[1][mascara]=mCOl;
										agarra=false;
									}
									else { agarra=false; }
								}
							}
							if (ColSel==2)
							{
								if (mRow==1)
								{
									mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
									asociaA[0][mascara]=mRow;
									asociaA[1][mascara]=mCOl;
									asociaB[0][mascara]=ColSel;
									asociaB[1][mascara]=FilSel;
									agarra=false;
								}
								else
								{
									if (mRow==3)
									{
										mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
										asociaA[0][mascara]=ColSel;
										asociaA[1][mascara]=FilSel;
										asociaB[0][mascara]=mRow;
										asociaB[1][mascara]=mCOl;
										agarra=false;
									}
									else { agarra=false; }
								}
							}

							if (ColSel==3)
							{
								if (mRow==2)
								{
									mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
									asociaA[0][mascara]=mRow;
									asociaA[1][mascara]=mCOl;
									asociaB[0][mascara]=ColSel;
									asociaB[1][mascara]=FilSel;
									agarra=false;
								}
								else
								{
									if (mRow==4)
									{
										mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
										asociaA[0][mascara]=ColSel;
										asociaA[1][mascara]=FilSel;
										asociaB[0][mascara]=mRow;
										asociaB[1][mascara]=mCOl;
										agarra=false;
									}
									else { agarra=false; }
								}
							}

							if (ColSel==4)
							{
								if (mRow==3)
								{
									mascara=0;while (mascara<50) { if (asociaA[0][mascara]>-1) { mascara++; } else { break; } }
									asociaA[0][mascara]=mRow;
									asociaA[1][mascara]=mCOl;
									asociaB[0][mascara]=ColSel;
									asociaB[1][mascara]=FilSel;
									agarra=false;
								}
								else { agarra=false; }
							}

						// Automatic mode checks the new link at once. A right link adds
						// bonificacion seconds and sumaScorm, then tests completion. A wrong link
						// is removed, counts a try and switches to the error message. A click that
						// made no link leaves mascara at -1 and is not checked.
						if (automatico==true && mascara>-1)
						{
							Boolean hay=false;
							for (int ins=0;ins<50;ins++)
							{
								if (correcto[0][ins].length()>0)
								{
									if (asociaA[0][mascara]==0)
									{
										if (correcto[0][ins].equals(ColA[asociaA[1][mascara]]))
										{
											if (correcto[1][ins].equals(ColB[asociaB[1][mascara]])) { hay=true; }

										}
									}

									if (asociaA[0][mascara]==1)
									{
										if (correcto[0][ins].equals(ColB[asociaA[1][mascara]]))
										{
											if (correcto[1][ins].equals(ColC[asociaB[1][mascara]])) { hay=true; }

										}
									}

									if (asociaA[0][mascara]==2)
									{
										if (correcto[0][ins].equals(ColC[asociaA[1][mascara]]))
										{
											if (correcto[1][ins].equals(ColD[asociaB[1][mascara]])) { hay=true; }

										}
									}

									if (asociaA[0][mascara]==3)
									{
										if (correcto[0][ins].equals(ColD[asociaA[1][mascara]]))
										{
											if (correcto[1][ins].equals(ColE[asociaB[1][mascara]])) { hay=true; }

										}
									}


									if (asociaA[0][mascara]==4)
									{
										if (correcto[0][ins].equals(ColD[asociaA[1][mascara]]))
										{
											if (correcto[1][ins].equals(ColE[asociaB[1][mascara]])) { hay=true; }

										}
									}

								}
							}

							// A right link that duplicates an existing one is removed without any
							// score change.
							if (hay && ligazonRepetida(mascara))
							{
								asociaA[0][mascara]=-1;
								asociaA[1][mascara]=-1;
								asociaB[0][mascara]=-1;
								asociaB[1][mascara]=-1;
							}
							else if (hay)
							{
								// Moving the start forward shortens the elapsed time. With
								// bonificacion 5, the timer shows 5 more seconds left.
								horaInicio+=bonificacion;
								puntuacionTotal+=sumaScorm;
								estaCompleto();
							}
							else
							{
								// A wrong link is counted and removed, and mode 1 shows the error
								// message starting next frame.
								retardo=esperaMensaxe;
								intentos++;
								modoXogo=1;
								puntuacionTotal-=quitaScorm;
								asociaA[0][mascara]=-1;
								asociaA[1][mascara]=-1;
								asociaB[0][mascara]=-1;
								asociaB[1][mascara]=-1;

							}
						}
						}
					}


					// In manual mode, a press on the check button judges the whole board through
					// estaCompleto.
					if ((automatico==false) && (x>marxeD) && (x<marxeD+80) && (y>fondoBoton) && (y<fondoBoton+68))
					{ setCursor(c_man);encimaBoton=1;estaCompleto(); }
				}
			    }

	}

	/**
	 * Draws the timer panel at the top of the side strip. The filled arc shrinks in proportion to
	 * the time left.
	 */
	public void pintaTempo(Graphics g)
	{

		int tempo2=0;

		// profundidade is reset here and moved past this panel at the end, so later panels stack
		// below it.
		profundidade=0;
		Graphics2D g2D = (Graphics2D)g;

		GradientPaint gp = new GradientPaint((marxeD)+40,70,Color.white,(marxeD)+40, 0,colorSeleccion);

		Font fo1 = new Font(nomeFonte,Font.PLAIN,10);
		Font fo2 = new Font("Helvetica",Font.PLAIN,12);
		// The arc angle is tempo*360/tempoInicial; 30 s left of 60 gives 180 degrees. tempoInicial
		// must not be 0 while the timer is shown.
		tempo2=tempo*360/tempoInicial;
		//Borde

		g.setColor(Color.black);
		g.drawRect(marxeD,profundidade,80,90);
   		g.setColor(colorBoton);
		g.fill3DRect(marxeD+2,profundidade+2,76,86,true);
		g.setColor(Color.black);
		g.fillOval((marxeD)+10,profundidade+19,60,60);

		g2D.setColor(Color.white);
		g2D.drawArc((marxeD)+10,profundidade+19,60,60,0,360);
		g2D.setPaint(gp);
		// Java2D arcs start at 3 o'clock and run counter-clockwise for positive angles.
		g2D.fillArc((marxeD)+14,profundidade+23,52,52,0,tempo2);


		g.setColor(colorFonte);
		g.setFont(fo1);

		g.drawString(Etempo,(marxeD)+4,profundidade+14);
		profundidade+=95;
		g.setFont(fo2);
	}


	/**
	 * Draws the tries counter panel when modoIntentos is 1 and moves profundidade past it.
	 */
	public void pintaIntentos(Graphics g)
	{
	Font fo1 = new Font(nomeFonte,Font.PLAIN,15);
	Font fo = new Font(nomeFonte,Font.PLAIN,10);
	Font fo2 = new Font(nomeFonte,Font.PLAIN,32);

	// With no timer panel above, this panel starts at the top of the strip.
	if (controloTempo==false) { profundidade=0; }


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
		g.setFont(fo);
		g.drawString(Eintentos,marxeD+4,profundidade+14);


		g.setFont(fo2);
		g.setColor(new Color(0,0,0));
		g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);

		profundidade+=75;

	}

}

	/**
	 * Draws the manual check button below the side panels. Hovering swaps its outer and inner
	 * colours.
	 */
	public void pintaBoton(Graphics jogante)
	{

		// fondoBoton is saved for the hit tests in moveRato and pulsaRato, so the clickable area
		// follows where the button was last drawn.
		fondoBoton=profundidade;
		Font fo1 = new Font(nomeFonte,Font.PLAIN,50);

		if (encimaBoton==0)
		{
			jogante.setFont(fo1);
			jogante.setColor(colorBoton);
			jogante.fill3DRect(marxeD,fondoBoton,80,68,true);
			jogante.setColor(colorSeleccion);
			jogante.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
			jogante.setColor(colorFonte);
			jogante.draw3DRect(marxeD,fondoBoton,80,68,true);
			jogante.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);
			jogante.setColor(Color.white);
			jogante.drawString("?",marxeD+27,fondoBoton+52);
			jogante.setColor(colorFonte);
			jogante.drawString("?",marxeD+25,fondoBoton+50);
		} else
			{
				jogante.setFont(fo1);
				jogante.setColor(colorSeleccion);
				jogante.fill3DRect(marxeD,fondoBoton,80,68,true);
				jogante.setColor(colorBoton);
				jogante.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
				jogante.setColor(colorFonte);
				jogante.draw3DRect(marxeD,fondoBoton,80,68,true);
				jogante.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);


				jogante.setColor(colorFonte);
				jogante.drawString("?",marxeD+25,fondoBoton+50);
			}

	}


	/**
	 * Reports score, tries and a state word to the page function actualizaInfoAct when page
	 * evaluation is on, and records the mode that was reported.
	 */
	public void actualizaInformacion()
	{

		if (haiAvaliacion)
		{   //Volcamos puntuacion e intentos
		    JSObject win = (JSObject) JSObject.getWindow(this);
		    String estado="ini";
		    int punt;

		    if (modoXogo==0) { estado="exec"; }	//Executando
		    if (modoXogo==1) { estado="erro"; }	//Errou
		    if (modoXogo==2) { estado="ok"; }		//Completou
		    if (modoXogo>2) { estado="temp"; }	//Se saliu por tempo
		    // The score is cut to an int, so 7.5 is sent as 7.
		    punt=(int)puntuacionTotal;

		    String comando="actualizaInfoAct("+String.valueOf(punt)+","+String.valueOf(intentos)+",\""+estado+"\")";
		    win.eval(comando);
		}

		// Stored even without page evaluation, so paintFrame calls this only when the mode
		// changes.
		modoXogoAntiguo=modoXogo;
	}


	/**
	 * True when a slot other than pos holds exactly the same two boxes in the same order.
	 */
	private boolean ligazonRepetida(int pos)
	{
		for (int d=0;d<50;d++)
		{
			if (d!=pos && asociaA[0][d]==asociaA[0][pos] && asociaA[1][d]==asociaA[1][pos] && asociaB[0][d]==asociaB[0][pos] && asociaB[1][d]==asociaB[1][pos]) { return true; }
		}
		return false;
	}

	/**
	 * Seconds since local midnight, from 0 to 86399; 14:05:09 gives 50400+300+9 = 50709.
	 */
	public int dameSegundos()
	{
		int resultado = 0;
		Calendar ahora = Calendar.getInstance();
		resultado = ((ahora.get(Calendar.HOUR_OF_DAY) * 3600) // Horas a seg
		+ (ahora.get(Calendar.MINUTE) * 60) + ahora.get(Calendar.SECOND));
		return resultado;
    	}

}
