/*
 * Runs a fill-in-the-gaps exercise as a Swing applet. cargaParametros reads colours, messages,
 * timer, SCORM settings and up to three phrases from parametros.cfg. cargaPalabras splits the
 * current phrase into word slots with '$'-delimited gaps, and xustifica lays those slots out in
 * justified lines. A background thread repaints every delay milliseconds, and paintFrame draws the
 * board and then acts on modoXogo, a state number shared by every handler. Clicks and the Enter
 * key copy the single JTextField into stringVariantes and call comprobaSolucion or
 * comprobaSolucionNA, which mark matching gaps solved and move on to the next phrase. Results go
 * to the page through JSObject, both as SCORM cmi.core values and, when enabled, to page functions
 * that track the activity.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JTextField;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

public class ArdoraCompleta2  extends JApplet implements Runnable  {

/**
 * When true, init and paintFrame talk to an LMS through the page's doLMSGetValue and doLMSSetValue
 * functions; the end states clear it so each outcome is reported only once.
 */
boolean ActScorm=false;	
/**
 * sumaScorm is added to puntuacionTotal for each fully solved phrase and quitaScorm is subtracted
 * for each wrong check in comprobaSolucionNA; puntuacionTotal is sent as cmi.core.score.raw while
 * it is above -1.
 */
double  sumaScorm=0,
	quitaScorm=0,
	puntuacionTotal=0;
/**
 * Both start true and are set false by a '1' in FacerSiFeita or SCORMBen_ptos; false means,
 * respectively, keep a completed result on reload and report the fixed benPuntuaScorm on success.
 */
boolean facerSiFeitaScorm=true,
	benPtosScorm=true;
double	benPuntuaScorm=0;
/**
 * facerSiErroScorm false keeps a stored failure on reload; malPtosScorm false forces the reported
 * score to 0 when the activity fails.
 */
boolean facerSiErroScorm=true,
	malPtosScorm=true;
String fun;
String estado="";
Math m;
/**
 * Static defaults that the PantaX and PantaY config lines replace before the off-screen image and
 * the layout are sized.
 */
static int anchoPantalla=700,
  altoPantalla=350;
/**
 * Vertical offset of the next right-side panel: pintaTempo resets it and adds 95, pintaIntentos
 * adds 75, and pintaBoton places the check button at whatever value it holds.
 */
int profundidade=0;

/**
 * Actions run by lanzaURL when a message ends; the destino values 0, 1 and 2 open in _blank, _self
 * and _parent.
 */
String urlFelicitacion,
 urlTempo,
 urlErro,
 urlIntentos;
int destinoFelicitacion,
 destinoTempo,
 destinoErro,
 destinoIntentos;

/**
 * Milliseconds between frames in run, so message lengths counted in frames scale with it:
 * esperaMensaxe 20 at 100 ms shows a message for about two seconds.
 */
int delay;
int frame=0;

Image escondida;
Image offImage;
Graphics offGraphics;
Thread animator;

int proba=0;

int latido=200+60;

/**
 * Etempo keeps the config line's last character, while Ecorrecto, EtempoKO, EintentosMen,
 * Eintentos and Eacertos drop it, because their readers use different end indexes.
 */
String Etempo,
Ecorrecto,
EtempoKO,
EintentosMen,
Eintentos ,
EComenzar,
Eacertos;

/**
 * 1 makes going past maxIntentos end the activity in paintFrame; 0 only shows the error message
 * and lets play continue.
 */
int rematarIntentos;
/**
 * tempoInicial is the full time used for the clock angle and for restarts; bonificacion seconds
 * are added to horaInicio each time a phrase is solved, which raises the remaining tempo by the
 * same amount.
 */
int tempo,tempoInicial,bonificacion;
int modoIntentos;
int tamaFonteAct,tamaFonteMen;
int modoTempo; // 0->mensaxe final Mensaxetempo, 1 mens
               // 2-> mostras respostas
int ModoSolucion;
int maxIntentos;

boolean controloTempo,
	teclado;

/**
 * The three phrases, played in order; gaps are written between '$' signs and a "~" word forces a
 * line break.
 */
String 	frase1,
	frase2,
	frase3,Eresumo;
int fondoR,
    fondoG,
    fondoB,
    seleccionR,
    seleccionG,
    seleccionB,
    botonR,
    botonG,
    botonB,
    fonteR,
    fonteG,
    fonteB;

/**
 * Built from the RGB fields only after all config lines have been read.
 */
Color	colorFondo,
 	colorSeleccion,
	colorBoton,
	colorFonte;

String[][] Parrafos;
int parellas=0;

int PosY;
int PosX;
Math aleatorio;

int escollido=5000;
boolean agarra=false;

int encimaBoton=0;

String	Merro1;

int espera=0;
/**
 * Starts at 500, outside every listed mode, so no branch of paintFrame runs until cargaParametros
 * or the first click sets 0; init may instead set 1, 2 or 3 to replay a stored SCORM outcome.
 */
int modoXogo=500;

/* 0-> Pregunta
   1-> Erro
   2-> Actividade completada
   3-> fin por tempo, remata
   4-> fin por tempo, pero continuamos
   5-> fin por tempo, mostra a solucion
   34-> boton seguinte
*/

int retardo=0;
int retrasa=0;
/**
 * Failed checks counted by comprobaSolucionNA; init sets 999 to replay a stored attempts failure.
 */
int intentos=0;
int indiceAnimacion=0;
int lineaAnimacion=0;

/**
 * Load time in milliseconds; on success with porResumo it is replaced by the elapsed milliseconds
 * that pintaResumen prints.
 */
double tempoInicio=(double)System.currentTimeMillis();
boolean porResumo=false;

int marxenDereito=100;
/**
 * Right edge of the text area. init subtracts 90 from the width when a timer, check button or
 * attempts panel needs the right strip, and those panels are drawn from this x.
 */
int marxeD=605;

String nomeFonte="Arial";

protected static final Cursor c_man=new Cursor(Cursor.HAND_CURSOR);
protected static final Cursor c_punta=new Cursor(Cursor.DEFAULT_CURSOR);

int retardoEspera=0;
int cantos=0;

/**
 * Number of frames a message stays up. Modes 1 to 4 start retardo from it and mode 5 from twice
 * it, and the sound plays only on the frame where retardo still equals that start value.
 */
int esperaMensaxe=0;

int negrita=Font.PLAIN;

/**
 * Up to 200 word slots for the current phrase: text, x in pixels, and a line number rather than a
 * pixel y; unused slots hold the marker *0*.
 */
String [] palabras;
int [] posXPal;
int [] posYPal;

int fondoPantalla=0;

Font fonteActividade;

Font fonteCombo;

/**
 * From SimeSol: true checks answers whenever the field is left; false waits for the '?' button and
 * comprobaSolucionNA.
 */
boolean automatico=true;
/**
 * Index 0 to 2 of the phrase in play; it also selects Variantes1, Variantes2 or Variantes3 and the
 * Axuda row, and a value above 2 means all phrases are done.
 */
int indiceXogo=0;

/**
 * With BotonSeg, a solved phrase waits in mode 34 for a click on a button labelled TextoSeguinte;
 * encimaBotonSeg tracks hover over it.
 */
boolean	BotonSeg=false,
	encimaBotonSeg=false;
int 	tamaFonteBoton=12;
String	TextoSeguinte="";
/**
 * Hit area of that button, written by pintaBotonSeguinte and read by moveRato and pulsaRato.
 */
int	xBotonSeg,
	yBotonSeg,
	anchoBotonSeg,	
	altoBotonSeg;

String fraseXogo="";

/**
 * Per slot: -1 for plain or already solved words, 0 for an open gap; solving a gap sets it to -1,
 * so escribe then draws its answer as ordinary text.
 */
int [] editable; 

/**
 * Per phrase, row 0 holds the options from the first config section and rows 1 to 4 the accepted
 * alternatives per gap column; Axuda holds one help text per phrase and gap. init fills every cell
 * with an empty string.
 */
String[][] Variantes1,
	   Variantes2,
	   Variantes3,
	   VariantesXogo,
	   Axuda;
/**
 * Maps gap number to word slot, so numVariantes[l]=k for the l-th gap and -1 when unused;
 * stringVariantes holds the text typed for each gap.
 */
int [] numVariantes; // en que posicion
String [] stringVariantes;
/**
 * Width in pixels reserved for every gap: the widest option text measured so far by
 * calculaAnchoMaximo.
 */
int anchoOpcions=0;
/**
 * Gap slot under the mouse, painted in colorSeleccion; -1 for none.
 */
int encimaPalabra=-1;

private JTextField Palabra1;
/**
 * Word slot whose gap the text field is editing, or -1 while the field is hidden.
 */
int comboElexido=-1;

/**
 * Trimmed correct answer per gap, taken from the '$' text; an empty one accepts any non-empty
 * entry.
 */
String[] correctas;

/**
 * Pixel y just below the laid-out text, set by xustifica and used for the help strip and the next
 * button.
 */
int fondoTexto=300;
/**
 * Top y of the check button as last drawn, used for its hit test.
 */
int fondoBoton=0;

String chivata="sin proba";
int tamaAxuda=0;

String felicitacionAudio="";
String tempoAudio="";
String intentosAudio="";
String erroAudio="";

/**
 * 0 while the start overlay waits for a click, 1 once play has begun.
 */
int ponInicio=0;
int botonComenzar=0;
String etiquetaComenzar;

/**
 * Mode last reported through actualizaInformacion, so the page is told only about changes.
 */
int modoXogoAntiguo=0;

boolean haiAvaliacion=false;
/**
 * Countdown length in seconds; horaInicio below is the seconds-of-day from which elapsed time is
 * measured.
 */
int tempoXogo=0;
int horaInicio;

/**
 * Sets up the arrays, reads the config, creates the answer field and listeners, and resumes or
 * starts the SCORM record before loading the first phrase.
 */
public void init() {

teclado=false;

setFocusable(true);
System.gc();

horaInicio=dameSegundos();

delay=100;
 
getContentPane().setLayout(null);


// Fixed capacities: 200 word slots per phrase, 10 gaps and 5 variant rows; a phrase that needs
// more runs past the arrays.
palabras=new String[200];
posXPal=new int[200];
posYPal=new int[200];

editable=new int [200];

numVariantes=new int[10];
stringVariantes=new String[10];
correctas=new String[10];

Variantes1=new String[5][10];
Variantes2=new String[5][10];
Variantes3=new String[5][10];
Axuda=new String[3][10];
VariantesXogo=new String[5][10];

// Every table cell starts as an empty string, since later code calls trim, length and stringWidth
// on these cells directly.
for (int i=0;i<5;i++)
 for (int j=0;j<10;j++)
 {
  Variantes1[i][j]="";
  Variantes2[i][j]="";
  Variantes3[i][j]="";
  VariantesXogo[i][j]="";
  numVariantes[j]=-1;
  stringVariantes[j]="";
  correctas[j]="";
  if (i<3)
  {
   Axuda[i][j]="";
  }
 }

// Must run before the field and fonts are built, because colours, font sizes and the screen size
// come from the config.
cargaParametros();

// Set before the JTextField is created so its border uses the text colour.
UIManager.put("TextField.border", BorderFactory.createLineBorder(colorFonte));

Palabra1=new JTextField();
Palabra1.setOpaque(true);
Palabra1.setBackground(colorFondo);
Palabra1.setForeground(colorFonte);
Palabra1.setVisible(false);

// Reserves a 90-pixel strip on the right when a timer, the manual check button or the attempts
// panel will be drawn there.
if (controloTempo || !automatico || modoIntentos==1) marxeD=anchoPantalla-90;
else marxeD=anchoPantalla;

fonteActividade=new Font(nomeFonte,negrita,tamaFonteAct);
retardoEspera=espera;

fonteCombo=new Font(nomeFonte,negrita,tamaFonteAct-2);
Palabra1.setFont(fonteCombo);

getContentPane().add(Palabra1);

resize(anchoPantalla,altoPantalla);

// Off-screen frame buffer drawn by update; created after the config is read so PantaX and PantaY
// apply.
offImage=createImage(anchoPantalla,altoPantalla);

 addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {pulsaRato(event); }
}); 



addMouseMotionListener(new MouseMotionAdapter() {
  public void mouseMoved(MouseEvent event) {moveRato(event); }
}); 

 // Keys are listened to on the text field, which holds focus while a gap is edited, not on the
 // applet itself.
 Palabra1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {pulsaTecla(event); }
}); 

// Tells the page that an activity has started when AutoAvaliacion is on.
if (haiAvaliacion) {
 JSObject win = JSObject.getWindow(this);
 win.eval("iniciaActividade()");

}


                      
if (ActScorm)
 {
  // Inicia comunicacion co LMS  e Inicia SCORM
  JSObject win = JSObject.getWindow(this);
  
  fun="\"cmi.core.exit\", \"\"";
  win.eval("doLMSSetValue("+fun+")");
  
  //para ver si se completa o estado
  if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
    {
    
    // A completed record with FacerSiFeita '1' keeps the stored score and opens straight on the
    // success message; otherwise the attempt restarts from score 0.
    if (!facerSiFeitaScorm)
     {
      fun="\"cmi.core.score.raw\"";
      puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
      modoXogo=2; // nos quedamos na mensaxe
     }
    else {puntuacionTotal=0;
          fun="\"cmi.core.score.raw\", 0"; 
          win.eval("doLMSSetValue("+fun+")");
     }
    }
  else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
      {
       // The location "time" is written by paintFrame modes 3 and 5, so it tells a time-out
       // failure apart from an attempts failure.
       if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
        {
        // Keeps the stored failure by reopening in mode 3, the time-out message.
        if (!facerSiErroScorm)
         {
          fun="\"cmi.core.score.raw\"";
          puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
          modoXogo=3; // nos quedamos na mensaxe
         }
        else {puntuacionTotal=0;
          fun="\"cmi.core.score.raw\", 0"; 
          win.eval("doLMSSetValue("+fun+")");
         }
        }
       else // erro nos intentos
        {
        // Replays an attempts failure: intentos 999 exceeds any maxIntentos below 999, and retardo
        // 1 lets mode 1 show its message for one frame before ending when PanelIntentosRematar is
        // on.
        if (!facerSiErroScorm)
         {
          fun="\"cmi.core.score.raw\"";
          puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
          intentos=999;
          retardo=1;
          modoXogo=1; // nos quedamos na mensaxe
         }
        else {puntuacionTotal=0;
          fun="\"cmi.core.score.raw\", 0"; 
          win.eval("doLMSSetValue("+fun+")");
         }
        }
      }
  else
    {
    // A fresh or incomplete record is marked incomplete, with score 0 and a blank location.
    fun="\"cmi.core.lesson_location\", \" \"";
    win.eval("doLMSSetValue("+fun+")");
    fun="\"cmi.core.lesson_status\", \"incomplete\"";
    win.eval("doLMSSetValue("+fun+")");
    puntuacionTotal=0;
    fun="\"cmi.core.score.raw\", 0"; 
    win.eval("doLMSSetValue("+fun+")");
    }
  
 }   



// Loads the first non-empty phrase and opens the field on its first gap.
cargaPalabras();
}

/**
 * Justifies one finished line. It finds the slots whose line number equals linea and, while the
 * last word's right edge stays short of limite-margen, shifts the words after the first right by
 * one pixel, starting one word later on each pass. Three words ending 20 px short get 20 shifts
 * alternating between the second and third word, so each gap widens by 10 px. Slots must be in
 * ascending line order, as xustifica leaves them.
 */
public void recoloca(Integer linea,int limite, int margen)
{

int i=0,fin=0;
int j=0;
int cambioPalabra=0;
Graphics graficos;
Image imaxeFonte;

// A throwaway image supplies a Graphics with the activity font, so measured widths match what
// escribe draws.
imaxeFonte=createImage(anchoPantalla,altoPantalla);
graficos=imaxeFonte.getGraphics();
graficos.setFont(fonteActividade);

 i=0;
while (posYPal[i]<linea.intValue()) i++;

fin=i;

while (posYPal[fin]==linea.intValue()) fin++;
{ 
    // Width of the last word's text; its posXPal plus this is the line's right edge.
    int distancia=graficos.getFontMetrics().stringWidth(palabras[fin-1]);
 
    // With a single word, fin-i is 1 and the loop below does nothing, since there is no later word
    // to move.
    j=i+1; 

    // reparte o espacio sobrante entre as palabras da linea
    while (fin-i>1 && (posXPal[fin-1])+distancia < (limite-margen))
    {
     for (int k=j;k<fin;k++) posXPal[k]+=1;
     j++; // j es sempre inferior a fin
     // Wraps j back to the second word, so the extra pixels go round the gaps evenly.
     if (j==fin ) j=i+1;
    } 
  
}


}

/**
 * Raises anchoOpcions to the widest string in the 5 by 10 table, measured in the activity font; it
 * never lowers it, so later phrases keep at least the earlier gap width.
 */
public void calculaAnchoMaximo(String [][] Variantes)
{
Graphics graficos;
Image imaxeFonte;

imaxeFonte=createImage(anchoPantalla,altoPantalla);
graficos=imaxeFonte.getGraphics();
graficos.setFont(fonteActividade);

for (int i=0;i<5;i++)
 for (int j=0;j<10;j++)
 {
   if (graficos.getFontMetrics().stringWidth(Variantes[i][j])>anchoOpcions) 
    anchoOpcions=graficos.getFontMetrics().stringWidth(Variantes[i][j]);
 }
}

/**
 * Word-wraps the current slots. Each slot gets the running x and a line number; plain words take
 * their text width plus one space and open gaps take anchoOpcions. A slot that would pass
 * limite-margen starts a new line at margen, after which the line it left is justified with
 * recoloca. A "~" slot sends the following words to a new line, and if the "~" itself overflows it
 * first gets a line of its own. The last line stays unjustified, and fondoTexto is set from the
 * final line count.
 */
public void xustifica(int limite,int inicial,int margen) {


Graphics graficos;
Image imaxeFonte;

int i;
int yactual=0,xactual=margen,linea=1;
String derrote="",analizo="",concatenada="";
int posicion=0;

char letrilla;



imaxeFonte=createImage(anchoPantalla,altoPantalla);
graficos=imaxeFonte.getGraphics();
graficos.setFont(fonteActividade);


// Clears all 200 positions so slots left over from a longer phrase keep no stale coordinates.
for (int  k=0;k<200;k++) {posXPal[k]=0;posYPal[k]=0;}

xactual=margen;
posXPal[0]=margen;
posYPal[0]=linea;



for (int  k=0;k<200;k++) {
   int comprobaLetra;
   if (palabras[k]!="*0*")	
   {
    posXPal[k]=xactual;
    posYPal[k]=linea;	
   
   analizo=palabras[k]; // en principio me cojo a palabra
   
   analizo=analizo.trim();
   
   if (editable[k]>-1)// si es editable reservo o ancho das opcions
   {
       if (analizo.equals("~")) 
        {
          if (xactual +  anchoOpcions > limite-margen )
          {
           xactual=margen;
           linea++;
           posXPal[k]=xactual;
           posYPal[k]=linea;	
           // Only a line closed by an overflow is justified; a line ended by "~" keeps its natural
           // spacing.
           recoloca(new Integer(linea-1),limite,margen);
           linea++;
          } 
         else {linea++;xactual=margen;}
        }
       else if (xactual +  anchoOpcions > limite-margen )
       {
	xactual=margen;
        linea++;
    	posXPal[k]=xactual;
        posYPal[k]=linea;	
        xactual+=anchoOpcions;

        recoloca(new Integer(linea-1),limite,margen);
       }
       else  xactual+=anchoOpcions;
       
        analizo="";
       
   }
    else
   {     
       
       if (analizo.equals("~")) 
        {
          if (xactual +  graficos.getFontMetrics().stringWidth(analizo) + graficos.getFontMetrics().stringWidth(" ") > limite-margen )
          {
           xactual=margen;
           linea++;
           posXPal[k]=xactual;
           posYPal[k]=linea;	
            recoloca(new Integer(linea-1),limite,margen);
           linea++;
          } 
         else {linea++;xactual=margen;}
         
        }     
       else  if (xactual +  graficos.getFontMetrics().stringWidth(analizo) + graficos.getFontMetrics().stringWidth(" ") > limite-margen )
       {
	xactual=margen;
        linea++;
    	posXPal[k]=xactual;
        posYPal[k]=linea;	
        xactual+=graficos.getFontMetrics().stringWidth(analizo) + graficos.getFontMetrics().stringWidth(" ");
        recoloca(new Integer(linea-1),limite,margen);
       }
       else  xactual+=graficos.getFontMetrics().stringWidth(analizo) + graficos.getFontMetrics().stringWidth(" ");
       
   
   }
   

  }
     
} // end for palabras
       
// Bottom of the text in pixels, using the same 1.25 line step as escribe plus one more line and 4
// px: 4 lines at size 16 give 64+16+16+4 = 100.
fondoTexto=linea*tamaFonteAct +  linea*tamaFonteAct/4 + tamaFonteAct + 4;
}  //end metodo xustifica

         
/**
 * Reads parametros.cfg from the class's resources twice: first the charset name from the first
 * line, then every line in that charset. Each line is matched by its key prefix, and its value is
 * read from column 26 onward; most numeric and text values drop the line's final character. After
 * the loop the four colours are built and the start state is chosen.
 */
public void cargaParametros() {

int i=0,j=0,k=0,l=0,m=0,contaParrafos=0;

String cadena="";

String xcode="";
  int tempoTemporal=0;



 int inicial=0,primeiraLinea=0;
 String lerVolta="";

 try{
 // First pass: the first line's text from index 8 on, trimmed, is taken as the charset for the
 // second reader.
 InputStream is = ArdoraCompleta2.class.getResourceAsStream("parametros.cfg");
 BufferedReader br_DataInput = new BufferedReader(new InputStreamReader(is ) );
  String linea=br_DataInput.readLine(); 
  xcode=linea.substring(8,linea.length()).toString();
  xcode=xcode.trim();
 }
  catch (IOException e) {System.out.print(e+"Erro Cargando Charset");}


 
 try{
 InputStream is = ArdoraCompleta2.class.getResourceAsStream("parametros.cfg");
 BufferedReader br_DataInput = new BufferedReader(new InputStreamReader(is,xcode ) );
 
 char letra;
 String aplicar="";
 
   while ((lerVolta=br_DataInput.readLine())!=null)
  {
   i=0;

   inicial=64;
   
// Flag values are a single digit at column 26; any other digit leaves the field unchanged.
if (lerVolta.startsWith("AutoAvaliacion "))
  {
   if (lerVolta.charAt(26)=='0') haiAvaliacion=false;
   if (lerVolta.charAt(26)=='1') haiAvaliacion=true;
  }

 
   inicial=64;
if (lerVolta.startsWith("SimeSol ")) 
  {
   if (lerVolta.charAt(26)=='0') automatico=false;
   if (lerVolta.charAt(26)=='1') automatico=true;
  }


if (lerVolta.startsWith("BotonSeg ")) 
  {
   if (lerVolta.charAt(26)=='0') BotonSeg=false;
   if (lerVolta.charAt(26)=='1') BotonSeg=true;
  }
if (lerVolta.startsWith("tamaFonteBoton "))  {
 // Sizes are coded as one digit, giving 10 + 2 × digit points, so 3 gives 16.
 tamaFonteBoton=10+2*Integer.parseInt(lerVolta.substring(26,27));
}

if (lerVolta.startsWith("tamaAxuda "))  {
 tamaAxuda=10+2*Integer.parseInt(lerVolta.substring(26,27));
}

if (lerVolta.startsWith("TextoSeguinte ")){
 TextoSeguinte=(lerVolta.substring(26,lerVolta.length()-1));
}



i=0;

// Phrase text runs from column 26 up to the first character with code 64 and is trimmed; a line
// without that character makes charAt throw.
if (lerVolta.startsWith("Texto1B ")) {
         i=26;
         inicial=64;
         String derrote="";
         while (lerVolta.charAt(i)!=inicial)
         {
           derrote=derrote+lerVolta.charAt(i);i++;
         }
      frase1=derrote.trim();
      }

if (lerVolta.startsWith("Texto2B ")) {
         i=26;
         inicial=64;
         String derrote="";
         while (lerVolta.charAt(i)!=inicial)
         {
           derrote=derrote+lerVolta.charAt(i);i++;
         }
      frase2=derrote.trim();
      }

if (lerVolta.startsWith("Texto3B ")) {
         i=26;
         inicial=64;
         String derrote="";
         while (lerVolta.charAt(i)!=inicial)
         {
           derrote=derrote+lerVolta.charAt(i);i++;
         }
      frase3=derrote.trim();
      }


if (lerVolta.startsWith("TempoMensa ")) {
esperaMensaxe=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}


// Three sections, each closed by '}'. Options for row 0 are each ended by '#'. Accepted
// alternatives use '/' between rows 1 to 4 of one gap, with '#' ending that gap. Help texts are
// each ended by '#'. a#b#}x/y#z#}h1#h2#} gives row 0 a and b, gap 0 alternatives x and y, gap 1
// alternative z, and help texts h1 and h2.
if (lerVolta.startsWith("PanelFrases1 ")) {
i=26;
final int finLista='}';
final int separador='#';
String derrote="";

int col=0;

while (lerVolta.charAt(i)!=finLista)
{
 while (lerVolta.charAt(i)!=separador) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Variantes1[0][col]=derrote;derrote="";}
 col++;
 i++;
}

final int fin2='/';
final int separador2='#';

int cuenta=1,contaCol=0;
// Skips the closing brace of the options section.
i++;

while (lerVolta.charAt(i)!=finLista)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2 && lerVolta.charAt(i)!=fin2)
 {
  derrote=derrote+lerVolta.charAt(i);i++;
 }
 if(derrote!="") {Variantes1[cuenta][contaCol]=derrote;derrote="";}
 cuenta++;
 // '#' moves to the next gap column and restarts at row 1, while '/' only moves down one row in
 // the same column.
 if (lerVolta.charAt(i)==separador2)
  {
   cuenta=1;contaCol++;i++;        
  } 
 else i++;
}

cuenta=1;
contaCol=0;
i++;
while (lerVolta.charAt(i)!=finLista)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Axuda[0][contaCol]=derrote;derrote="";}
 contaCol++;
 i++;
}
}


// Same format as PanelFrases1, filling Variantes2 and help row 1.
if (lerVolta.startsWith("PanelFrases2 ")) {
i=26;
int final2='}';
final int separador='#';
String derrote="";

int col=0;

while (lerVolta.charAt(i)!=final2)
{
 while (lerVolta.charAt(i)!=separador) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Variantes2[0][col]=derrote;derrote="";}
 col++;
 i++;
}

final int fin2='/';
final int separador2='#';

int cuenta=1,contaCol=0;
i++;
while (lerVolta.charAt(i)!=final2)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2 && lerVolta.charAt(i)!=fin2)
 {
  derrote=derrote+lerVolta.charAt(i);i++;
 }
 if(derrote!="") {Variantes2[cuenta][contaCol]=derrote;derrote="";}
 cuenta++;
 if (lerVolta.charAt(i)==separador2)
  {
   cuenta=1;contaCol++;i++;        
  } 
 else i++;
}

cuenta=1;
contaCol=0;
i++;
while (lerVolta.charAt(i)!=final2)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Axuda[1][contaCol]=derrote;derrote="";}
 contaCol++;
 i++;
}

}

// Same format again, filling Variantes3 and help row 2.
if (lerVolta.startsWith("PanelFrases3 ")) {
i=26;
int final2='}';
final int separador='#';
String derrote="";

int col=0;

while (lerVolta.charAt(i)!=final2)
{
 while (lerVolta.charAt(i)!=separador) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Variantes3[0][col]=derrote;derrote="";}
 col++;
 i++;
}

final int fin2='/';
final int separador2='#';

int cuenta=1,contaCol=0;
i++;
while (lerVolta.charAt(i)!=final2)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2 && lerVolta.charAt(i)!=fin2)
 {
  derrote=derrote+lerVolta.charAt(i);i++;
 }
 if(derrote!="") {Variantes3[cuenta][contaCol]=derrote;derrote="";}
 cuenta++;
 if (lerVolta.charAt(i)==separador2)
  {
   cuenta=1;contaCol++;i++;        
  } 
 else i++;
}

cuenta=1;
contaCol=0;
i++;
while (lerVolta.charAt(i)!=final2)
{
 derrote="";
 while (lerVolta.charAt(i)!=separador2) {derrote=derrote+lerVolta.charAt(i);i++;}
 if(derrote!="") {Axuda[2][contaCol]=derrote;derrote="";}
 contaCol++;
 i++;
}

}

// Colour components are parsed from column 26 up to the character before last.
if (lerVolta.startsWith("FondoR ")) {
    fondoR=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FondoG ")) {
   fondoG=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FondoB ")) {
    fondoB=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("SeleccionR ")) {
    seleccionR=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("SeleccionG ")) {
   seleccionG=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("SeleccionB ")) {
    seleccionB=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("BotonR ")) {
    botonR=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("BotonG ")) {
   botonG=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("BotonB ")) {
    botonB=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FonteR ")) {
    fonteR=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FonteG ")) {
   fonteG=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FonteB ")) {
    fonteB=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}


if (lerVolta.startsWith("NegritaAct "))  
 {
  if (lerVolta.charAt(26)=='0') negrita=Font.PLAIN;
  if (lerVolta.charAt(26)=='1') negrita=Font.BOLD;
 }

if (lerVolta.startsWith("tamaAct "))  {
 tamaFonteAct=10+2*Integer.parseInt(lerVolta.substring(26,27));
}

if (lerVolta.startsWith("tamaMensaxe "))  {
 tamaFonteMen=10+2*Integer.parseInt(lerVolta.substring(26,27));
}

if (lerVolta.startsWith("MensaxeFelicitacion ")) {
    Ecorrecto=(lerVolta.substring(26,lerVolta.length()-1));
}


if (lerVolta.startsWith("MensaxeTempo ")) {
    EtempoKO=(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("MensaxeIntentos ")) {
    EintentosMen=(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("MErro_1 ")) {
    Merro1=(lerVolta.substring(26,lerVolta.length()-1));
}





// A '1' enables SCORM; any other value disables it.
if (lerVolta.startsWith("CheckScorm "))  
 {
   ActScorm=false;
   if (lerVolta.charAt(26)=='1') ActScorm=true;
 }

// Inverted: a '1' stores false.
if (lerVolta.startsWith("FacerSiFeita "))  
 {
   facerSiFeitaScorm=true;
   if (lerVolta.charAt(26)=='1') facerSiFeitaScorm=false;
 }

if (lerVolta.startsWith("SumaPun ")) {
    sumaScorm=Double.parseDouble(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("QuitaPun ")) {
    quitaScorm=Double.parseDouble(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("FacerSiErro "))  
 {
   facerSiErroScorm=true;
   if (lerVolta.charAt(26)=='1') facerSiErroScorm=false;
 }

if (lerVolta.startsWith("SCORMBen_ptos "))  
 {
   benPtosScorm=true;
   if (lerVolta.charAt(26)=='1') benPtosScorm=false;
 }

if (lerVolta.startsWith("SCORMB_puntuacion "))  
 {
   benPuntuaScorm=Double.parseDouble(lerVolta.substring(26,lerVolta.length()-1));
 }

if (lerVolta.startsWith("SCORMMal_ptos "))  
 {
   malPtosScorm=true;
   if (lerVolta.charAt(26)=='1') malPtosScorm=false;
 }

if (lerVolta.startsWith("URLFelicitacion ")) {
    urlFelicitacion=(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("URLTempo ")) {
    urlTempo=(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("URLErro ")) {
    urlErro=(lerVolta.substring(26,lerVolta.length()-1));		
}

if (lerVolta.startsWith("URLIntentos ")) {
    urlIntentos=(lerVolta.substring(26,lerVolta.length()-1));	
}

if (lerVolta.startsWith("ComboFelicitacion ")) {
    destinoFelicitacion=0;
    if (lerVolta.charAt(26)=='1') destinoFelicitacion=1;
    if (lerVolta.charAt(26)=='2') destinoFelicitacion=2;
}
	
if (lerVolta.startsWith("ComboTempo ")) {
    destinoTempo=0;
    if (lerVolta.charAt(26)=='1') destinoTempo=1;
    if (lerVolta.charAt(26)=='2') destinoTempo=2;
}

if (lerVolta.startsWith("ComboErro ")) {
    destinoErro=0;
    if (lerVolta.charAt(26)=='1') destinoErro=1;
    if (lerVolta.charAt(26)=='2') destinoErro=2;
}

if (lerVolta.startsWith("ComboIntentos ")) {
    destinoIntentos=0;
    if (lerVolta.charAt(26)=='1') destinoIntentos=1;
    if (lerVolta.charAt(26)=='2') destinoIntentos=2;
}


if (lerVolta.startsWith("Etempo ")) {
    Etempo=(lerVolta.substring(26,lerVolta.length()));

}


if (lerVolta.startsWith("Resumo ")) {
    Eresumo=(lerVolta.substring(26,lerVolta.length()));
}


if (lerVolta.startsWith("Eacertos ")) {
    Eacertos=(lerVolta.substring(26,lerVolta.length()-1));
}


if (lerVolta.startsWith("PTeclado ")) {
   if (lerVolta.charAt(26)=='1') teclado=true;
   if (lerVolta.charAt(26)=='0') teclado=false;
}

if (lerVolta.startsWith("PanelIntentosRematar ")) {
   if (lerVolta.charAt(26)=='1') rematarIntentos=1;
   if (lerVolta.charAt(26)=='0') rematarIntentos=0;
}

// Sets remaining, initial and per-round time together, in seconds.
if (lerVolta.startsWith("TempoInicial ")) {
    tempoTemporal=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
    tempo=tempoTemporal;tempoInicial=tempoTemporal;
    tempoXogo=tempoTemporal;
}

if (lerVolta.startsWith("TempoBonificacion ")) {
    bonificacion=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
}

if (lerVolta.startsWith("PanelIntentos ")) {
   if (lerVolta.charAt(26)=='1') modoIntentos=1;
   if (lerVolta.charAt(26)=='0') modoIntentos=0;
}

if (lerVolta.startsWith("PanelResumo ")) { 
   if (lerVolta.charAt(26)=='1') porResumo=true;
   if (lerVolta.charAt(26)=='0') porResumo=false;
}

if (lerVolta.startsWith("Eintentos ")) {
    Eintentos=(lerVolta.substring(26,lerVolta.length()-1));
	
}

if (lerVolta.startsWith("PanelOpcionTempo ")) {
   if (lerVolta.charAt(26)=='0') modoTempo=0;
   if (lerVolta.charAt(26)=='1') modoTempo=1;
   if (lerVolta.charAt(26)=='2') modoTempo=2;
}

   
if (lerVolta.startsWith("Completa1Metodo ")) {
   if (lerVolta.charAt(26)=='0') ModoSolucion=0;
   if (lerVolta.charAt(26)=='1') ModoSolucion=1;
}


if (lerVolta.startsWith("PanelTempo ")) {
    if (lerVolta.charAt(26)=='1') controloTempo=true;
    if (lerVolta.charAt(26)=='0') controloTempo=false;
}

if (lerVolta.startsWith("maxIntentos ")) {
    maxIntentos=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));
    
} 

if (lerVolta.startsWith("PantaX ")) {
 anchoPantalla=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));   
}
  
if (lerVolta.startsWith("PantaY ")) {
 altoPantalla=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));    
}



if (lerVolta.startsWith("limpaFelAudio ")) {
    felicitacionAudio=(lerVolta.substring(26,lerVolta.length()-1)).trim();
}

if (lerVolta.startsWith("limpaTemAudio ")) {
    tempoAudio=(lerVolta.substring(26,lerVolta.length()-1)).trim();
}

if (lerVolta.startsWith("limpaIntAudio ")) {
    intentosAudio=(lerVolta.substring(26,lerVolta.length()-1)).trim();
}

if (lerVolta.startsWith("limpaErrAudio ")) {
    erroAudio=(lerVolta.substring(26,lerVolta.length()-1)).trim();
}


if (lerVolta.startsWith("TempoMensa ")) {
    esperaMensaxe=Integer.parseInt(lerVolta.substring(26,lerVolta.length()-1));

}

if (lerVolta.startsWith("EComenzar ")) {
   if (lerVolta.charAt(26)=='1') botonComenzar=1;
   if (lerVolta.charAt(26)=='0') botonComenzar=0;
}


if (lerVolta.startsWith("EtiquetaComenzar ")) {
 etiquetaComenzar=(lerVolta.substring(26,lerVolta.length()-1));   
}




  }	// fin do while
   }
   
 catch (IOException e) {System.out.print(e+"Erro en carga de parmetros");}

colorFondo=new Color(fondoR,fondoG,fondoB);
colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
colorBoton=new Color(botonR,botonG,botonB);
colorFonte=new Color(fonteR,fonteG,fonteB);

// With the timer on and EComenzar '1', play waits behind the start overlay with ponInicio 0 and
// modoXogo left at 500; otherwise play starts at once.
if (controloTempo)
 {
  if (botonComenzar==0) {ponInicio=1;modoXogo=0;}
  else ponInicio=0;
 }
else {ponInicio=1;modoXogo=0;}

} // fin do metodo carga parametros




public void escribe(Graphics graficos,int arriba) {

int i;

graficos.setFont(fonteActividade);
graficos.setColor(colorFonte);	

for (i=0;i<200;i++)	
{
   if (palabras[i]!="*0*") 
   {
     if (editable[i]==-1)
      {
       if (!palabras[i].equals("~"))
        {
         graficos.setColor(colorFonte);
         graficos.drawString(palabras[i],posXPal[i],arriba+posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4);
        }
      }
   }
 
}
 


}


/**
 * Draws each open gap as a filled box outlined in the other of two colours, swapped while hovered,
 * skipping the gap whose field is open; then writes each gap's typed text inside its box in the
 * smaller combo font.
 */
public void pintaEspacios(Graphics graficos)
{
int i,j;
for (i=0;i<200;i++) 
{
   if (editable[i]>-1 && comboElexido!=i) 
   {
     if (encimaPalabra==i) graficos.setColor(colorSeleccion);
     else graficos.setColor(colorBoton);
    
     graficos.fillRect(posXPal[i],posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct/6, anchoOpcions, tamaFonteAct);
    
     if (encimaPalabra==i) graficos.setColor(colorBoton);
     else graficos.setColor(colorSeleccion);
     graficos.drawRect(posXPal[i],posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct/6, anchoOpcions, tamaFonteAct);
   }
  
  if (editable[i]>-1) 
   {
     graficos.setColor(colorFonte);
     graficos.setFont(fonteCombo);
     for(j=0;j<10;j++)
     {
      // numVariantes links gap j to slot i, so the text stored for that gap is drawn in this box.
      if (numVariantes[j]==i) 
       graficos.drawString(stringVariantes[j],posXPal[i]+2,posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct);
     }
   }
}
}


/**
 * Paints the board into the off-screen frame. The Swing components are also painted into a second
 * image, so the visible answer field can be cropped out of it and drawn back over the board after
 * the words.
 */
public void pintaTableiro(Graphics graficos)
{
Image segundaImaxe,cachea;
Graphics g2;
segundaImaxe=createImage(anchoPantalla,altoPantalla);
cachea=createImage(anchoPantalla,altoPantalla);
g2=segundaImaxe.getGraphics();
paintComponents(graficos);
paintComponents(g2);

if (Palabra1.isVisible())
{

graficos.setColor(colorFondo);
graficos.fillRect(0,0,Palabra1.getX(),altoPantalla);
graficos.fillRect(Palabra1.getX()+anchoOpcions,0,anchoPantalla,altoPantalla);
graficos.fillRect(0,0,anchoPantalla,Palabra1.getY());
graficos.fillRect(0,Palabra1.getY(),anchoPantalla,altoPantalla);

// recorta a zona do campo de texto
cachea= createImage(new FilteredImageSource(
    segundaImaxe.getSource(),new CropImageFilter(Palabra1.getX(),Palabra1.getY(), anchoOpcions,tamaFonteAct)));


}
else
 {
  graficos.setColor(colorFondo);
  graficos.fillRect(0,0,anchoPantalla,altoPantalla);
 } 
 
escribe(graficos,tamaFonteAct);
pintaEspacios(graficos);


// Puts the cropped field image back on top, so the frame copied by update does not hide the field.
if (Palabra1.isVisible()) graficos.drawImage(cachea,Palabra1.getX(),Palabra1.getY(),this);

// The '?' check button appears only in manual mode during play.
if (!automatico && modoXogo==0) pintaBoton(graficos);

pintaAxuda(graficos);
}

/**
 * While a gap is being edited in play, finds the gap number linked to comboElexido and, if the
 * current phrase has a non-empty help text for it, draws it framed below the text at
 * fondoTexto+10.
 */
public void pintaAxuda(Graphics graficos)
{
int i;
Font fonteAxuda=new Font(nomeFonte,Font.PLAIN,tamaAxuda);
if (comboElexido>-1 && modoXogo==0) 
{
 for (i=0;i<10;i++)
  {
   if (numVariantes[i]==comboElexido && Axuda[indiceXogo][i].trim().length()>0) 
    {
     graficos.setColor(colorFonte);
     graficos.drawRect(5,fondoTexto+10,marxeD-10,tamaAxuda+10);
     graficos.setColor(colorSeleccion);
     graficos.drawRect(6,fondoTexto+10+1,marxeD-12,tamaAxuda+8);
     graficos.setColor(colorFonte);
     graficos.setFont(fonteAxuda);
     graficos.drawString(Axuda[indiceXogo][i].trim(),10,fondoTexto+10+tamaAxuda+5);
    }
  }
}
}  
 
/**
 * Picks the phrase for indiceXogo, skipping empty ones. It then either ends the activity in mode 2
 * or splits the phrase into word slots, lays them out and opens the field on the first gap.
 */
public void cargaPalabras()
{
int i=0,j=0,inicial=32,k=0;
char letra;
String derrote="";
int l=0;
boolean resto=false;

// Each step also widens anchoOpcions for that phrase's options. With frase2 empty and indiceXogo
// 1, frase2 is loaded, found empty, and indiceXogo becomes 2, so frase3 is used. A missing phrase
// line leaves the field null and trim throws.
if (indiceXogo==0) {this.fraseXogo=frase1;calculaAnchoMaximo(Variantes1);}
if (this.fraseXogo.trim().length()==0) indiceXogo++;
if (indiceXogo==1) {this.fraseXogo=frase2;calculaAnchoMaximo(Variantes2);}
if (this.fraseXogo.trim().length()==0) indiceXogo++;
if (indiceXogo==2) {this.fraseXogo=frase3;calculaAnchoMaximo(Variantes3);}
if (this.fraseXogo.trim().length()==0) indiceXogo++;

// All three phrases are done: the success message starts with the full esperaMensaxe delay.
if (indiceXogo>2) {retardo=esperaMensaxe;modoXogo=2;}

else{

// Resets every slot to the unused marker and the non-gap state before parsing.
for (k=0;k<200;k++) 
{
   palabras[k]="*0*";
   posXPal[k]=0;
   posYPal[k]=0;
   editable[k]=-1;
 }

for (int jj=0;jj<5;jj++)
 for (int kk=0;kk<10;kk++) 
 {
  VariantesXogo[jj][kk]="";
  numVariantes[kk]=-1;
  stringVariantes[kk]="";
  correctas[kk]="";
 }
            
 String derrote2="";

  k=0;


 // '$' opens and closes a gap whose raw text becomes one slot and whose trimmed text is the
 // correct answer; outside gaps each space ends a word. "O $can$ ladra" gives slots O, can (gap 0,
 // editable), an empty slot from the space after the gap, and ladra.
 derrote2=this.fraseXogo;
 while(i<derrote2.length())	
     {

      letra=derrote2.charAt(i);
      
      if (letra=='$')  // delimitador de oco
      {
       if (resto)  // estaba a recoller o oco
        {
         resto=false;
         palabras[k]=derrote;
         correctas[l]=derrote.trim();
         derrote="";
         editable[k]=0;
         numVariantes[l]=k;
         l++;k++; 
        }
       else resto=true; // comeza un oco
      }
            
      else { // en plan normal
         if (resto)  // dentro do oco
         {
            derrote=derrote + derrote2.charAt(i);
          }
         else {
           if (derrote2.charAt(i)==inicial) //cambio de palabra
            {
             palabras[k]=derrote;
             derrote="";k++;
            }
           else {
               derrote=derrote + derrote2.charAt(i);
               
            }
          }
        }
       
       i++;
  } // fin do while
    // Stores the last word, which no space closed.
    if (derrote.length()>0) palabras[k]=derrote;

// Lays the text out inside marxeD-10 with a 15 px margin; the other callers of xustifica pass the
// same arguments.
xustifica(marxeD-10,10,15);

comboElexido=-1;
int hecho=0;
// Only the first gap gets the field; hecho stops later matches.
for (int j2=0;j2<200;j2++)
 if (editable[j2]>-1 && hecho==0) 
  {
    Palabra1.setVisible(false);
    
    comboElexido=j2;
    
    // The field's top uses line × size × 1.25 + 2, the same y that the mouse hit tests use.
    Palabra1.setBounds(posXPal[comboElexido],posYPal[comboElexido]*tamaFonteAct+posYPal[comboElexido]*tamaFonteAct/4+2,anchoOpcions,tamaFonteAct);
    Palabra1.setVisible(true);
    Palabra1.requestFocus();
    hecho=1;
  }
}
} // fin do metodo cargaPalabras
       
/**
 * Check run by the '?' button. A gap with a non-empty entry is marked solved when the entry equals
 * its correct text or one of the phrase's four trimmed alternatives, or when the gap has no
 * correct text; the text is laid out again after each. Entries are compared with equals, so case
 * and inner spaces must match exactly. If no gap stays open, the bonus applies and the next phrase
 * or next button follows; otherwise an attempt is counted, quitaScorm subtracted and mode 1 shows
 * the error.
 */
public void comprobaSolucionNA()
{
int i,j,k;
int ok=1;
String chivato="";
String variante1="",variante2="",variante3="",variante4="";

for (k=0;k<10;k++)
{
  if (stringVariantes[k].trim().length()>0)		
  {
   if (correctas[k].trim().length()>0)
	{
	 chivato="";
	 variante1="";
         variante2="";
         variante3="";
         variante4="";
         if (!stringVariantes[k].equals(correctas[k].trim()))
         {
         if (indiceXogo==0)
          {
         variante1=Variantes1[1][k];
         variante2=Variantes1[2][k];
         variante3=Variantes1[3][k];
         variante4=Variantes1[4][k];
         }
        if (indiceXogo==1)
        {
         variante1=Variantes2[1][k];
         variante2=Variantes2[2][k];
         variante3=Variantes2[3][k];
         variante4=Variantes2[4][k];
        }
        if (indiceXogo==2)
         {
         variante1=Variantes3[1][k];
         variante2=Variantes3[2][k];
         variante3=Variantes3[3][k];
         variante4=Variantes3[4][k];	
         }
        if (!variante1.trim().equals(stringVariantes[k]))
         {
          if (!variante2.trim().equals(stringVariantes[k]))
          {
	    if (!variante3.trim().equals(stringVariantes[k]))
            {
	      if (!variante4.trim().equals(stringVariantes[k]))
              {
              int nada=0;
              }
              else {editable[numVariantes[k]]=-1;
                    xustifica(marxeD-10,10,15);
                   }
            }
            else {editable[numVariantes[k]]=-1;
                  xustifica(marxeD-10,10,15);
                 }


          }
          else {editable[numVariantes[k]]=-1;
                xustifica(marxeD-10,10,15);
                 }

         }
         else {editable[numVariantes[k]]=-1;
               xustifica(marxeD-10,10,15);
               }
	} 
	else {editable[numVariantes[k]]=-1;
              xustifica(marxeD-10,10,15);
             }	

       }
 

   }
  else
   {int nada=0;}
}

int todoBen=1;
for (k=0;k<200;k++)
 if (editable[k]>-1) todoBen=0;
if (todoBen==1)
{
 // Moving horaInicio forward by bonificacion seconds shrinks the elapsed time, so tempo grows by
 // that amount.
 horaInicio+=bonificacion;
 puntuacionTotal+=sumaScorm;
 // With BotonSeg the phrase waits for the next button; otherwise the field is cleared and the next
 // phrase loaded at once.
 if (BotonSeg) modoXogo=34;
 else {Palabra1.setText("");indiceXogo++;cargaPalabras();}
}
else {retardo=esperaMensaxe;intentos++;modoXogo=1;puntuacionTotal-=quitaScorm;}





}

/**
 * Same matching as comprobaSolucionNA, but it runs only when automatico is true. A phrase that
 * still has open gaps is left as it is: no attempt is counted and no score is taken off. It is
 * called each time the field is left by a click or by Enter.
 */
public void comprobaSolucion()
{
int i,j,k;
int ok=1;
String chivato="";
String variante1="",variante2="",variante3="",variante4="";
if (automatico==true)
{
for (k=0;k<10;k++)
{
  if (stringVariantes[k].trim().length()>0)		
  {
   if (correctas[k].trim().length()>0)
	{
	 chivato="";
	 variante1="";
         variante2="";
         variante3="";
         variante4="";
         if (!stringVariantes[k].equals(correctas[k].trim()))
         {
         if (indiceXogo==0)
          {
         variante1=Variantes1[1][k];
         variante2=Variantes1[2][k];
         variante3=Variantes1[3][k];
         variante4=Variantes1[4][k];
         }
        if (indiceXogo==1)
        {
         variante1=Variantes2[1][k];
         variante2=Variantes2[2][k];
         variante3=Variantes2[3][k];
         variante4=Variantes2[4][k];
        }
        if (indiceXogo==2)
         {
         variante1=Variantes3[1][k];
         variante2=Variantes3[2][k];
         variante3=Variantes3[3][k];
         variante4=Variantes3[4][k];	
         }
        if (!variante1.trim().equals(stringVariantes[k]))
         {
          if (!variante2.trim().equals(stringVariantes[k]))
          {
	    if (!variante3.trim().equals(stringVariantes[k]))
            {
	      if (!variante4.trim().equals(stringVariantes[k]))
              {
              int nada=0;
              }
              else {editable[numVariantes[k]]=-1;
                    xustifica(marxeD-10,10,15);
                   }
            }
            else {editable[numVariantes[k]]=-1;
                  xustifica(marxeD-10,10,15);
                 }


          }
          else {editable[numVariantes[k]]=-1;
                xustifica(marxeD-10,10,15);
                 }

         }
         else {editable[numVariantes[k]]=-1;
               xustifica(marxeD-10,10,15);
               }
	} 
	else {editable[numVariantes[k]]=-1;
              xustifica(marxeD-10,10,15);
             }	

       }
 

   }
  else
   {int nada=0;}
}

int todoBen=1;
for (k=0;k<200;k++)
 if (editable[k]>-1) todoBen=0;
if (todoBen==1)
{
 horaInicio+=bonificacion;
 puntuacionTotal+=sumaScorm;
 if (BotonSeg) modoXogo=34;
 else {Palabra1.setText("");indiceXogo++;cargaPalabras();}
}

}
}	

/**
 * Clearing animator makes run leave its loop at the next check; paintFrame does the same to end
 * the activity.
 */
public void stop()  {
    animator = null;
}		
		
/**
 * Starts a new animation thread each time the applet is started.
 */
public void start() {
        animator = new Thread(this,"Ardora"); 
        animator.start();
}

/**
 * Repaints on a fixed schedule: tm advances by delay each round and the sleep covers only what
 * remains, so a slow frame shortens the next sleep instead of drifting, and a late one sleeps 0.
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
        }
       frame++;
    }
} 		


/**
 * Double buffering: clears offImage, lets paintFrame draw all state into it, then copies it to the
 * screen with one drawImage.
 */
public void update(Graphics g) {

    offGraphics = offImage.getGraphics();
    offGraphics.setColor(colorFondo);
    offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
    
    paintFrame(offGraphics);
    
    g.drawImage(offImage,0,0,null);
}    





/**
 * Routes normal paints through update so both use the off-screen frame.
 */
public void paint(Graphics g) {
    update(g);
}

 
/**
 * Draws men in a box centred horizontally with its top at altoPantalla/2 - 50. A message narrower
 * than anchoPantalla-50 gets a single two-frame box. A longer one is wrapped at anchoPantalla-70,
 * measured for its left edge and width, and drawn once to learn its height. That area is then
 * covered with the background, and the text is drawn again with a coloured border and a light grey
 * shadow.
 */
public void pintaMensaxe(Graphics gr,String men, Color cor)
{
   gr.setFont(new Font(nomeFonte,Font.PLAIN, tamaFonteMen));

   int i=0,espacio=32,addYInicial=0;
   int xBox=1000,topBox=0,ab=0,margenY=altoPantalla/2 - 50,margenX=0;
   String x="",derrote="",derrote2="";

    
    // On the success screen the text is laid out again and redrawn as words only, with no gap
    // boxes, beneath the message.
    if (modoXogo==2) {xustifica(marxeD-10,10,15);
                 gr.setColor(colorFondo);
                 gr.fillRect(0,0,anchoPantalla,altoPantalla);
                 escribe(gr,tamaFonteAct);
                 }

   if (gr.getFontMetrics().stringWidth(men)<anchoPantalla-50)
   {

    gr.setColor(cor);
    // A 200 px message on a 700 px screen gives x = 350-100-10 = 240 and a box 220 px wide.
    margenX=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(men)/2 - 10;
    gr.fillRect(margenX,  altoPantalla/2 - 50, gr.getFontMetrics().stringWidth(men) + 20,tamaFonteMen + 20);
    gr.setColor(colorFonte);
    gr.drawRect(margenX, altoPantalla/2 - 50, gr.getFontMetrics().stringWidth(men) + 20,tamaFonteMen + 20);
    gr.setColor(colorFondo);
    gr.fillRect(margenX+5,altoPantalla/2 - 50 + 5, gr.getFontMetrics().stringWidth(men) + 10,tamaFonteMen + 10);  
    gr.setColor(colorFonte);
    gr.drawRect(margenX+5,altoPantalla/2 - 50 + 5, gr.getFontMetrics().stringWidth(men) + 10,tamaFonteMen + 10);
    gr.drawString(men,margenX + 13,altoPantalla/2 - 50 + tamaFonteMen + 10);
  
  }
  
 else {
    
    i=0; xBox=1000;topBox=0;
    espacio=32;addYInicial=0;
    margenY=altoPantalla/2 - 50;margenX=0;
    derrote="";derrote2="";
    
    gr.setColor(colorFonte);
      
    while (i<men.length())
    {
	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	// Breaks before a word that would push the line past anchoPantalla-70 pixels.
	if (gr.getFontMetrics().stringWidth(derrote) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         if    ((((anchoPantalla/2) - gr.getFontMetrics().stringWidth(derrote)/2) - 10)<xBox)  xBox=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(derrote)/2 - 10;
         if (gr.getFontMetrics().stringWidth(derrote) + 20>topBox) topBox=gr.getFontMetrics().stringWidth(derrote) + 20;	
	}
	else derrote+= " " + x;
	i++;
    }
    
    
  
    i=0;
    x="";
    derrote="";derrote2="";
    gr.setColor(colorFonte);
    
    while (i<men.length())
    {
 	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(derrote2) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         margenY=tamaFonteMen+10+margenY;
   	 gr.setColor(colorFondo);
         gr.setColor(colorFonte);
         gr.drawString(derrote2,xBox+10,margenY);
		
	 derrote2=x; 
	}
	else derrote2+= " " + x;
	i++;
    }

    margenY=tamaFonteMen+10+margenY;
    gr.drawString(derrote2,xBox+10,margenY);
    margenY=margenY+10;

     gr.setColor(colorFondo);
     // Covers the area the first round drew in, so the second round draws on a plain background.
     gr.fillRect(xBox,altoPantalla/2 - 50, topBox,margenY - (altoPantalla/2 - 50));


 xBox=1000;topBox=0;
 espacio=32;addYInicial=0;
 margenY=altoPantalla/2 - 50;margenX=0;
 derrote="";derrote2="";
 String paso="";
 i=0;

    gr.setColor(colorFonte);
      
    while (i<men.length())
    {
	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(paso) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         if    ((((anchoPantalla/2) - gr.getFontMetrics().stringWidth(paso)/2) - 10)<xBox)  xBox=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(paso)/2 - 10;
         if (gr.getFontMetrics().stringWidth(paso) + 20>topBox) topBox=gr.getFontMetrics().stringWidth(paso) + 20;	
	}
	else paso+= " " + x;
	i++;
    }

    i=0;
    x="";
    derrote2="";
    gr.setColor(colorFonte);
    
    while (i<men.length())
    {
 	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(derrote2) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         margenY=tamaFonteMen+10+margenY;
   	 gr.setColor(colorFondo);
         gr.setColor(colorFonte);
         gr.drawString(derrote2,xBox+10,margenY);
		
	 derrote2=x; 
	}
	else derrote2+= " " + x;
	i++;
    }

    margenY=tamaFonteMen+10+margenY;
    gr.drawString(derrote2,xBox+10,margenY);
    margenY=margenY+10;

     // Shadow strips offset 2 px to the lower right come first, then the coloured frame and two
     // outlines on top.
     gr.setColor(Color.LIGHT_GRAY);
     
     gr.fillRect(xBox+2,margenY-5+2,topBox,5);
     gr.fillRect(xBox+topBox-5+2,altoPantalla/2 - 50 +2,5,margenY - (altoPantalla/2 - 50));
     
     gr.setColor(cor);
     gr.fillRect(xBox,altoPantalla/2 - 50,topBox,5);
     gr.fillRect(xBox,altoPantalla/2 - 50,5,margenY - (altoPantalla/2 - 50));
     gr.fillRect(xBox,margenY-5,topBox,5);
     gr.fillRect(xBox+topBox-5,altoPantalla/2 - 50,5,margenY - (altoPantalla/2 - 50));
     gr.setColor(colorFonte);
     gr.drawRect(xBox,altoPantalla/2 - 50,topBox,margenY - (altoPantalla/2 - 50));
     
     gr.drawRect(xBox+5,altoPantalla/2 - 50+5,topBox-10,margenY - (altoPantalla/2 - 50)-10);
     
     }


  }  // fin do metodo Pintar mensaxe  
  
 
/**
 * Plays a clip named relative to the applet's code base; an empty name plays nothing.
 */
public void lanzaSon(String son)
{
if (son.length()>0)
{
getAudioClip(getCodeBase(), son).play();
}
}
  
/**
 * Runs the action configured for an outcome: values starting with jsA or jsR, in any case, call
 * the page's avanza() or recarga(), and anything else is opened as a URL. An empty value does
 * nothing; a non-empty value shorter than three characters makes substring throw.
 */
public void lanzaURL(String cadena, int destino)
{   
 URL salida=null;
 AppletContext contexto= getAppletContext();
 
  if (cadena.length()>0) 
   {
    if (cadena.substring(0,3).equalsIgnoreCase("jsA") || cadena.substring(0,3).equalsIgnoreCase("jsR"))
     {
      JSObject win = JSObject.getWindow(this);
      JSObject documento = (JSObject) win.getMember("document");
      JSObject localizacion = (JSObject) documento.getMember("location");
      if (cadena.substring(0,3).equalsIgnoreCase("jsA")) win.eval("avanza()");
      if (cadena.substring(0,3).equalsIgnoreCase("jsR")) win.eval("recarga()");
 
     }
    
   
    else{   
     
     try{ if (!cadena.startsWith("http://") && !cadena.startsWith("https://")) {salida= new URL(getCodeBase() + cadena);}
     else salida= new URL(cadena);
     }
     catch(MalformedURLException e){showStatus("URL error: "+cadena);}

     // A malformed URL only shows a status message and opens nothing.
     if (salida!=null)
      {
       // destino 0, 1 and 2 map to a new window, the same frame and the parent frame; other values
       // open nothing.
       if (destino==0) contexto.showDocument(salida,"_blank");
       if (destino==1) contexto.showDocument(salida,"_self");  
       if (destino==2) contexto.showDocument(salida,"_parent");
      }
     }
    }
}

/**
 * Summary screen with title, attempts and elapsed seconds; tempoInicio must already hold the
 * elapsed milliseconds, so 12345 prints as 12.345 seg.
 */
public void pintaResumen(Graphics gr)
{
 gr.setColor(colorFondo);
 gr.fillRect(0,0,anchoPantalla,altoPantalla);
 
 Font fonteT=new Font(nomeFonte,Font.PLAIN,24);
 Font fonteC=new Font(nomeFonte,Font.PLAIN, 16);
 gr.setColor(colorFonte);
 gr.setFont(fonteT);
 gr.setColor(colorSeleccion);
 gr.drawString(Eresumo, 20, 30);
 gr.setFont(fonteC);
 gr.setColor(colorFonte);
 gr.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
 gr.drawString(Etempo + " " + String.valueOf(tempoInicio / 1000) + " seg.", 20, 70);
}
  
/**
 * Per-frame state machine. It draws the board and the start overlay if pending, pushes the score
 * to the LMS, notifies the page of a mode change, then runs the branch for modoXogo. Message
 * branches count retardo down once per frame, play their sound on the first frame and act when
 * retardo reaches 0.
 */
public void paintFrame (Graphics graficos) {

pintaTableiro(graficos);

if (ponInicio==0)   // avisa/play
{
 // Translucent layers with alpha 175 and 235 dim the board behind the start label.
 graficos.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
 graficos.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
  
 graficos.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
 graficos.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
 graficos.setColor(colorFonte);
 graficos.setFont(new Font("Arial",Font.PLAIN, tamaFonteAct+2));
 graficos.drawString(etiquetaComenzar, (anchoPantalla/2 - graficos.getFontMetrics().stringWidth(etiquetaComenzar)/2), (altoPantalla/2));

}


if (ActScorm)
 {
  // envia a puntuacion ao LMS
  JSObject win = JSObject.getWindow(this);
  // Sent every frame while SCORM is active; the end branches send their own final value and clear
  // ActScorm.
  if (puntuacionTotal>-1) 
   {
     fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
     win.eval("doLMSSetValue("+fun+")");
   }  

}   


if  (modoXogo!=modoXogoAntiguo) actualizaInformacion();

if (modoXogo==0)
 {
  if (controloTempo)
   {
    // Drawn onto offGraphics, the same buffer that update passes in as graficos.
    pintaTempo(offGraphics);
    int horaActual;
    horaActual=dameSegundos();
    // Times are seconds since midnight, so a reading more than 12 hours below the start is taken
    // as the next day. A start of 86390 and a reading of 5 give 86405, so 15 seconds have elapsed.
    if (horaActual<horaInicio-43200) horaActual+=86400;
    tempo=tempoXogo-(horaActual-horaInicio);
    // The time-out fires once tempo reaches or passes 0, even if a frame misses that exact second.
    if (tempo<=0)
    {
     // modoTempo picks the outcome: 0 ends, 1 shows the message and restarts the clock, and 2
     // shows the message and then the solution, with twice the delay to cover both.
     if (modoTempo==0) {retardo=esperaMensaxe;modoXogo=3;}
     if (modoTempo==1) {retardo=esperaMensaxe;modoXogo=4;}
     if (modoTempo==2) {retardo=esperaMensaxe*2;modoXogo=5;}
    } 
   } 
  pintaIntentos(graficos);
	
 }
else if (modoXogo==1)
 { if (rematarIntentos==1){
   // Attempts over maxIntentos end the activity: the failure is reported once, the message shown,
   // then the attempts URL opened and the animation stopped.
   if (intentos>maxIntentos)
    {
     if (ActScorm) 
       {
         JSObject win = JSObject.getWindow(this);
         // A '1' in SCORMMal_ptos makes malPtosScorm false, and the failure is then reported with
         // score 0.
         if (!malPtosScorm) {puntuacionTotal=0;}
         fun="\"cmi.core.lesson_status\", \"failed\"";
         win.eval("doLMSSetValue("+fun+")");
         if (puntuacionTotal>-1) 
          {
           fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
           win.eval("doLMSSetValue("+fun+")");
          }  
         fun="\"cmi.core.lesson_location\", \"attempted\"";
         win.eval("doLMSSetValue("+fun+")");
         ActScorm=false;
        }

    if (retardo==esperaMensaxe) lanzaSon(intentosAudio);
    if (EintentosMen.length()>0)
    {
      pintaMensaxe(graficos,EintentosMen,colorSeleccion);
      retardo--;
    }
   else retardo=0; // SEN OFRECER SOLUCION!!!
   if (retardo==0)
    {
     lanzaURL(urlIntentos, destinoIntentos);
     animator = null;
    }
  
   }
   else    // mostre a mensaxe de Erro
  {
   // Ordinary wrong check: show Merro1, then open the error URL and return to play.
   if (retardo==esperaMensaxe) lanzaSon(erroAudio);
   if (Merro1.length()>0)
    {
     pintaMensaxe(graficos,Merro1,colorSeleccion);
     retardo--;
    }
   else retardo=0;
   if (retardo==0)
    {
     lanzaURL(urlErro, destinoErro);
     modoXogo=0; 
    }
  }
 }
 else{
    // Without PanelIntentosRematar every failed check takes this path, however many attempts have
    // been used.
    if (retardo==esperaMensaxe) lanzaSon(erroAudio);
   if (Merro1.length()>0)
    {
     pintaMensaxe(graficos,Merro1,colorSeleccion);
     retardo--;
    }
   else retardo=0;
   if (retardo==0)
    {
     lanzaURL(urlErro, destinoErro);
     modoXogo=0; 
    }
 }
}
else if (modoXogo==2)
{
 if (ActScorm) 
     { 
         JSObject win = JSObject.getWindow(this);
         // A '1' in SCORMBen_ptos replaces the accumulated score with the fixed benPuntuaScorm.
         if (!benPtosScorm) {puntuacionTotal=benPuntuaScorm;}
         fun="\"cmi.core.lesson_status\", \"completed\"";
         win.eval("doLMSSetValue("+fun+")");
         if (puntuacionTotal>-1) 
          {
           fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
           win.eval("doLMSSetValue("+fun+")");
          }  
         ActScorm=false;
     }

 
 if (retardo==esperaMensaxe) lanzaSon(felicitacionAudio);

 
    if (Ecorrecto.length()>0)
    {
     pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
     retardo--;
    }
   else if (retardo>0) retardo=0;
   if (retardo==0)
    {
     // -1 keeps the end actions from running again on later paints once the loop has stopped; the
     // retardo>0 guard above stops an empty message from resetting it to 0.
     retardo=-1;
     lanzaURL(urlFelicitacion, destinoFelicitacion);
     
     if (porResumo)
     {
      // Turns the load time into elapsed milliseconds, which happens only once because this block
      // runs once.
      tempoInicio= (double)System.currentTimeMillis() - tempoInicio;
      pintaResumen(graficos);
     }
      
      animator = null;

    }




}
else if (modoXogo==3)
{

 if (ActScorm) 
     {
         JSObject win = JSObject.getWindow(this);
         if (!malPtosScorm) {puntuacionTotal=0;}
         fun="\"cmi.core.lesson_status\", \"failed\"";
         win.eval("doLMSSetValue("+fun+")");
         if (puntuacionTotal>-1) 
          {
           fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
           win.eval("doLMSSetValue("+fun+")");
          }  
         // The location "time" is what init checks on reload to recognise a time-out failure.
         fun="\"cmi.core.lesson_location\", \"time\"";
         win.eval("doLMSSetValue("+fun+")");
         ActScorm=false;

     }

  if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
   if (EtempoKO.length()>0)
    {
     pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
     retardo--;
    }
   else retardo=0;
   
   if (retardo==0)
    {

     lanzaURL(urlTempo, destinoTempo);
     animator = null;
    }

}
else if (modoXogo==4)
{
  if (retardo==esperaMensaxe) lanzaSon(tempoAudio);
   if (EtempoKO.length()>0)
    {
     pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
     retardo--;
    }
   else retardo=0;
   if (retardo==0)
    {
     // Restarts the clock from now with the full tempoXogo, and play resumes on the same phrase.
     lanzaURL(urlTempo, destinoTempo);
     modoXogo=0;
     tempo=tempoInicial;
     horaInicio=dameSegundos();
    }
}
else if (modoXogo==5)
{ 
 if (ActScorm) 
     {
         JSObject win = JSObject.getWindow(this);
         if (!malPtosScorm) {puntuacionTotal=0;}
         fun="\"cmi.core.lesson_status\", \"failed\"";
         win.eval("doLMSSetValue("+fun+")");
         if (puntuacionTotal>-1) 
          {
           fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
           win.eval("doLMSSetValue("+fun+")");
          }  
         fun="\"cmi.core.lesson_location\", \"time\"";
         win.eval("doLMSSetValue("+fun+")");
         ActScorm=false;
     }

  // Mode 5 lasts 2 × esperaMensaxe frames: the message while retardo is above esperaMensaxe, then
  // the solution. With esperaMensaxe 20 that is 20 frames of message and 20 of solution before the
  // URL opens; an empty message skips straight to one frame of solution.
  if (retardo==2*esperaMensaxe) lanzaSon(tempoAudio);
  if (retardo>esperaMensaxe)
  {
   if (EtempoKO.length()>0)
    {
     pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
     retardo--;
    }
   else retardo=0;
  }
  else 
   {
    if (retardo>0) retardo--;
    pintaSolucion(graficos);
    if (retardo==0) {lanzaURL(urlTempo, destinoTempo);
                     animator = null;
                    }
   } 
}
else if (modoXogo==34) {

                    // The next button sits just under the text, at fondoTexto.
                    pintaBotonSeguinte(graficos,TextoSeguinte,fondoTexto);
                    }
}  //fin do metodo paint

/**
 * Hides the field and marks every slot as non-gap, so after the new layout escribe draws each
 * gap's correct text in place.
 */
public void pintaSolucion (Graphics gr)
{
 Palabra1.setVisible(false);
 for (int i=0;i<200;i++) editable[i]=-1;
 xustifica(marxeD-10,10,15);
 gr.setColor(colorFondo);
 gr.fillRect(0,0,anchoPantalla,altoPantalla);
 escribe(gr,tamaFonteAct);
}

/**
 * Updates hover state and cursor for gaps and the check button during play, and for the next
 * button in mode 34. A gap's hit box spans anchoOpcions from its x and one font size down from
 * line × size × 1.25 + 2, matching where the field is placed.
 */
private void moveRato(MouseEvent event)
{
int i=0;
int x = event.getX ();
int y = event.getY ();
setCursor(c_punta);
encimaPalabra=-1;
encimaBoton=0;

encimaBotonSeg=false;


if (modoXogo==0)
{
 for (int k=0;k<200;k++)
 {
 if (editable[k]>-1 && x>posXPal[k] && x<posXPal[k]+anchoOpcions && y> posYPal[k]*tamaFonteAct+posYPal[k]*tamaFonteAct/4+2 && y<posYPal[k]*tamaFonteAct+posYPal[k]*tamaFonteAct/4+2+tamaFonteAct)
  {
   setCursor(c_man); 
   encimaPalabra=k;
  }
 }


// Check button hit box: 80 by 68 from marxeD and fondoBoton, the area pintaBoton draws.
if (!automatico && x>marxeD && x<marxeD+80 && y>fondoBoton && y<fondoBoton+68)
{
 setCursor(c_man); encimaBoton=1;
}


}

 if (modoXogo==34 && x>xBotonSeg && x<xBotonSeg+anchoBotonSeg && y>yBotonSeg && y<yBotonSeg+altoBotonSeg)
 {
  setCursor(c_man); encimaBotonSeg=true;
 }


}

/**
 * Handles clicks. The first click after the start overlay begins play and the clock. During play a
 * click commits and checks any open field, then opens the field on a clicked gap or runs the
 * manual check. In mode 34 a click on the button loads the next phrase.
 */
private void pulsaRato(MouseEvent event)
 {
  int i=0;
  int x = event.getX ();int y = event.getY ();
  setCursor(c_punta);
  encimaBotonSeg=false;encimaBoton=0;
  if (ponInicio==0)
   {
    ponInicio=1; modoXogo=0;       
    // The countdown starts from this click rather than from load.
    horaInicio=dameSegundos();
   }
  else
   { 
    if (modoXogo==0)	
    {

    // Any click commits the field's trimmed text to its gap and closes the field, even a click
    // outside every gap.
    if (comboElexido!=-1) // escribindo
    { 
     for (int i2=0;i2<10;i2++)
      if (numVariantes[i2]==comboElexido){ stringVariantes[i2]=Palabra1.getText().trim();}
      Palabra1.setVisible(false);
      comboElexido=-1;
      comprobaSolucion();
    }
    

    for (int k=0;k<200;k++)
    {
    if (editable[k]>-1 && x>posXPal[k] && x<posXPal[k]+anchoOpcions && y> posYPal[k]*tamaFonteAct+posYPal[k]*tamaFonteAct/4+2 && y<posYPal[k]*tamaFonteAct+posYPal[k]*tamaFonteAct/4+2+tamaFonteAct)
    {
     setCursor(c_man); 
     this.encimaPalabra=k;
     // After the commit above comboElexido is normally -1, so the clicked gap opens with its
     // earlier text. It differs only when comprobaSolucion has just loaded a new phrase and opened
     // its first gap, and then this click commits that field instead.
     if (comboElexido==-1) // nada
     { 
      Palabra1.setBounds(posXPal[k],posYPal[k]*tamaFonteAct+posYPal[k]*tamaFonteAct/4+2,anchoOpcions,tamaFonteAct);
      Palabra1.setVisible(true);
      comboElexido=k;
      for (int i2=0;i2<10;i2++)
         if (numVariantes[i2]==comboElexido) {Palabra1.setText(stringVariantes[i2]);}
      Palabra1.requestFocus();
     }
    else { // escribindo
     for (int i2=0;i2<10;i2++)
      if (numVariantes[i2]==comboElexido){ stringVariantes[i2]=Palabra1.getText().trim();}
      Palabra1.setVisible(false);
      comboElexido=-1;
      comprobaSolucion();
      }
    }
   }

   // Reached only in play, so the manual check cannot run in any other mode.
   if (!automatico && x>marxeD && x<marxeD+80 && y>fondoBoton && y<fondoBoton+68)
    {
     setCursor(c_man); encimaBoton=1;
     comprobaSolucionNA();
    }

  }

  if (modoXogo==34 && x>xBotonSeg && x<xBotonSeg+anchoBotonSeg && y>yBotonSeg && y<yBotonSeg+altoBotonSeg)
  {
   setCursor(c_man); 
   // Advances to the next phrase; cargaPalabras ends the activity when there is none.
   modoXogo=0; Palabra1.setText("");indiceXogo++;cargaPalabras();
  }

 }

}

/**
 * Enter in the field commits its text and checks it in automatic mode. If the phrase did not
 * change, the field moves to the first open gap after the current slot, or closes when none is
 * left; Enter never moves back to earlier gaps.
 */
private void pulsaTecla(KeyEvent event)
{
int i=0,j=0;
char letra=event.getKeyChar();

int code=event.getKeyCode();
int inicial=-1,repulsa=-1;

if (Palabra1.isVisible() && code==KeyEvent.VK_ENTER)
   if (this.comboElexido!=-1)
    {
     for (int i3=0;i3<10;i3++)
       if (numVariantes[i3]==this.comboElexido) {stringVariantes[i3]=Palabra1.getText().trim();}
      Palabra1.setVisible(false);
      int anterior=this.comboElexido;
      int viexo=indiceXogo;
     if (automatico) comprobaSolucion();
      // A changed indiceXogo means comprobaSolucion already loaded the next phrase and placed the
      // field, so nothing more is done here.
      if (viexo==indiceXogo)       
      {
      
        this.comboElexido=-1;
      
        Palabra1.setVisible(false);
      
        // pasa ao seguinte oco editable
        for (int k=anterior+1;k<200;k++)
          if (editable[k]>-1 && j==0)  
          { 
          this.comboElexido=k;
          j=1;
          }
        if (j!=0)
       {
        Palabra1.setBounds(posXPal[comboElexido],posYPal[comboElexido]*tamaFonteAct+posYPal[comboElexido]*tamaFonteAct/4+2,anchoOpcions,tamaFonteAct);
        Palabra1.setVisible(true);
        for (int i2=0;i2<10;i2++)
         if (numVariantes[i2]==comboElexido)
           {
            Palabra1.setText(stringVariantes[i2]);   
           }
        Palabra1.requestFocus();
       }
       else {comboElexido=-1;}
     }
  }
      
}
  


/**
 * Draws the countdown panel at the top of the right strip: a disc whose gradient sector covers
 * tempo × 360 / tempoInicial degrees, so 30 of 60 seconds leaves half the disc. TempoInicial must
 * be above 0 while the panel is on, or the division throws.
 */
public void pintaTempo(Graphics graficos)
{
    profundidade=0;
    Graphics2D g2=(Graphics2D)graficos; 
  
    GradientPaint gradiente = new GradientPaint(marxeD + 40, 70, Color.white,marxeD + 40, 0, colorSeleccion);
    
    Font fonteC=new Font(nomeFonte,Font.PLAIN,10);
    Font fonteT=new Font("Helvetica",Font.PLAIN,12);
    
    int anguloo=tempo*360/tempoInicial;
    
    graficos.setColor(Color.black);
    graficos.drawRect(marxeD,profundidade,80,90);
    graficos.setColor(colorBoton);
    graficos.fill3DRect(marxeD+2,profundidade+2,76,86,true);
    graficos.setColor(Color.black);

    graficos.fillOval(marxeD+10,profundidade+19,60,60);
    g2.setColor(Color.white);
    g2.drawArc(marxeD+10,profundidade+19,60,60,0,360);
    
    g2.setPaint(gradiente);   // Color de Principio
    g2.fillArc(marxeD+14,profundidade+23,52,52,0,anguloo);
    
    graficos.setColor(colorFonte);
    graficos.setFont(fonteC);
  
    graficos.drawString(Etempo,marxeD+4,profundidade+14);
    graficos.setFont(fonteT);
    // Leaves room below for the attempts panel.
    profundidade+=95;
}

/**
 * Draws the attempts counter below the timer, or at the top when there is no timer, and advances
 * profundidade by 75.
 */
public void pintaIntentos(Graphics graficos)
{
    Font fonteT=new Font(nomeFonte,Font.PLAIN,15);
    Font fonteC=new Font(nomeFonte,Font.PLAIN,10);
    Font fonteB=new Font(nomeFonte,Font.PLAIN,32);
    
    if (controloTempo==false) profundidade=0;   // sen panel de tempo comeza arriba
   
   if (modoIntentos==1){
    graficos.setColor(Color.black);
    graficos.drawRect(marxeD,profundidade,80,70);
    graficos.setColor(colorBoton);
    graficos.fill3DRect(marxeD+2,profundidade+2,76,66,true);
    graficos.setColor(Color.white);
    graficos.drawLine(marxeD+6,profundidade+18,marxeD+66+6,profundidade+18);
    
    graficos.fill3DRect(marxeD+6,profundidade+22,69,43,true);
    graficos.setColor(colorFonte);
    graficos.setFont(fonteC);
    graficos.drawString(Eintentos,marxeD+4,profundidade+14);
    graficos.setFont(fonteB);
    graficos.setColor(new Color(0,0,0));
    graficos.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
    profundidade+=75;
    }

}

/**
 * Draws the '?' check button at the current profundidade and records that in fondoBoton for the
 * hit tests. pintaTableiro calls it before pintaTempo and pintaIntentos run in the same frame, so
 * profundidade still holds the value they left in the previous frame, and 0 on the first frame.
 */
public void pintaBoton(Graphics graficos)
{

    fondoBoton=profundidade;
    Font fonteB=new Font(nomeFonte,Font.PLAIN,50);
  
  // The hovered state swaps the outer and inner colours and drops the white shadow behind the
  // mark.
  if (encimaBoton==0)
  {
   graficos.setFont(fonteB);
   graficos.setColor(colorBoton);
   graficos.fill3DRect(marxeD,fondoBoton,80,68,true);
  
   graficos.setColor(colorSeleccion);
   graficos.fill3DRect(marxeD+10,fondoBoton+10,60,48,true); 
  
   graficos.setColor(colorFonte); // Sombra Borde Boton
   graficos.draw3DRect(marxeD,fondoBoton,80,68, true);
   graficos.draw3DRect(marxeD+10,fondoBoton+10,60,48, true);
   
   graficos.setColor(Color.white);
   graficos.drawString("?",marxeD+27,fondoBoton+52);
   graficos.setColor(colorFonte);
   graficos.drawString("?",marxeD+25,fondoBoton+50);
  
  }
 else 
  {
   graficos.setFont(fonteB);
   graficos.setColor(colorSeleccion);
   graficos.fill3DRect(marxeD,fondoBoton,80,68,true);
  
   graficos.setColor(colorBoton);
   graficos.fill3DRect(marxeD+10,fondoBoton+10,60,48,true); 
  
   graficos.setColor(colorFonte);   // Sombra Borde Boton
   graficos.draw3DRect(marxeD,fondoBoton,80,68, true);
   graficos.draw3DRect(marxeD+10,fondoBoton+10,60,48, true);	
   graficos.setColor(colorFonte);
   graficos.drawString("?",marxeD+25,fondoBoton+50);
  }

}


/**
 * Draws the next button with men at y top. It uses the same one-box or wrapped layout as
 * pintaMensaxe, with tamaFonteBoton and with colorSeleccion when hovered, and then stores its hit
 * area.
 */
public void  pintaBotonSeguinte(Graphics gr,String men, int top)
{
   Color aux=new Color(0,0,0);
   
   gr.setFont(new Font(nomeFonte,Font.PLAIN, tamaFonteBoton));

   int i=0,espacio=32,addYInicial=0;
   int xBox=1000,topBox=0,ab=0,margenY=top,margenX=0;
   String x="",derrote="",derrote2="";

   Color ccc=colorBoton;
   if (encimaBotonSeg) ccc=colorSeleccion;

   if (gr.getFontMetrics().stringWidth(men)<anchoPantalla-50)
   {
    topBox=gr.getFontMetrics().stringWidth(men);
    gr.setColor(ccc);
    margenX=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(men)/2 - 10;
    xBox=margenX;
    gr.fillRect(margenX,  top, gr.getFontMetrics().stringWidth(men) + 20,tamaFonteMen + 20);
    gr.setColor(colorFonte);
    gr.drawRect(margenX, top, gr.getFontMetrics().stringWidth(men) + 20,tamaFonteMen + 20);
    gr.setColor(colorFondo);
    gr.fillRect(margenX+5,top + 5, gr.getFontMetrics().stringWidth(men) + 10,tamaFonteMen + 10);  
    gr.setColor(colorFonte);
    gr.drawRect(margenX+5,top + 5, gr.getFontMetrics().stringWidth(men) + 10,tamaFonteMen + 10);
    gr.drawString(men,margenX + 13,top + tamaFonteMen + 10);
  
  }
  
 else {
    
    i=0; xBox=1000;topBox=0;
    espacio=32;addYInicial=0;
    margenY=top;margenX=0;
    derrote="";derrote2="";
    
    gr.setColor(colorFonte);
      
    while (i<men.length())
    {
	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(derrote) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         if    ((((anchoPantalla/2) - gr.getFontMetrics().stringWidth(derrote)/2) - 10)<xBox)  xBox=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(derrote)/2 - 10;
         if (gr.getFontMetrics().stringWidth(derrote) + 20>topBox) topBox=gr.getFontMetrics().stringWidth(derrote) + 20;	
	}
	else derrote+= " " + x;
	i++;
    }
    
    
  
    i=0;
    x="";
    derrote="";derrote2="";
    gr.setColor(colorFonte);
    
    while (i<men.length())
    {
 	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(derrote2) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         margenY=tamaFonteMen+10+margenY;
   	 gr.setColor(colorFondo);
         gr.setColor(colorFonte);
         gr.drawString(derrote2,xBox+10,margenY);
		
	 derrote2=x; 
	}
	else derrote2+= " " + x;
	i++;
    }

    margenY=tamaFonteMen+10+margenY;
    gr.drawString(derrote2,xBox+10,margenY);
    margenY=margenY+10;

     gr.setColor(colorFondo);
     gr.fillRect(xBox,top, topBox,margenY - (top));

 xBox=1000;topBox=0;
 espacio=32;addYInicial=0;
 margenY=top;margenX=0;
 derrote="";derrote2="";
 String paso="";
 i=0;

    gr.setColor(colorFonte);
      
    while (i<men.length())
    {
	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(paso) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         if    ((((anchoPantalla/2) - gr.getFontMetrics().stringWidth(paso)/2) - 10)<xBox)  xBox=(anchoPantalla/2) - gr.getFontMetrics().stringWidth(paso)/2 - 10;
         if (gr.getFontMetrics().stringWidth(paso) + 20>topBox) topBox=gr.getFontMetrics().stringWidth(paso) + 20;	
	}
	else paso+= " " + x;
	i++;
    }

    i=0;
    x="";
    derrote2="";
    gr.setColor(colorFonte);
    
    while (i<men.length())
    {
 	x="";
	while (i<men.length() && men.charAt(i)!=espacio) x+=men.charAt(i++);
	if (gr.getFontMetrics().stringWidth(derrote2) + gr.getFontMetrics().stringWidth(" ") + gr.getFontMetrics().stringWidth(x)> anchoPantalla-70 )
	{
         margenY=tamaFonteMen+10+margenY;
   	 gr.setColor(colorFondo);
         gr.setColor(colorFonte);
         gr.drawString(derrote2,xBox+10,margenY);
		
	 derrote2=x; 
	}
	else derrote2+= " " + x;
	i++;
    }

    margenY=tamaFonteMen+10+margenY;
    gr.drawString(derrote2,xBox+10,margenY);
    margenY=margenY+10;

     gr.setColor(Color.LIGHT_GRAY);
     
     gr.fillRect(xBox+2,margenY-5+2,topBox,5);
     gr.fillRect(xBox+topBox-5+2,top +2,5,margenY - (top));
     
     gr.setColor(ccc);
     gr.fillRect(xBox,top,topBox,5);
     gr.fillRect(xBox,top,5,margenY - (top));
     gr.fillRect(xBox,margenY-5,topBox,5);
     gr.fillRect(xBox+topBox-5,top,5,margenY - (top));
     gr.setColor(colorFonte);
     gr.drawRect(xBox,top,topBox,margenY - (top));
     
     gr.drawRect(xBox+5,top+5,topBox-10,margenY - (top)-10);

 }  
 // Hit area from the values left by drawing: x at xBox+5, y at top, width topBox and height
 // margenY.
 altoBotonSeg=margenY;
 anchoBotonSeg=topBox;
 xBotonSeg=xBox+5;
 yBotonSeg=top;

}  // fin do metodo pintaBotonSeguinte



/**
 * When AutoAvaliacion is on, calls the page's actualizaInfoAct with the score truncated to int,
 * the attempts and a state word: exec, erro, ok, or temp for any mode above 2, 34 included. It
 * always records the mode, so paintFrame calls it only on changes.
 */
public void actualizaInformacion()
{

if (haiAvaliacion)
{	
 JSObject win = JSObject.getWindow(this);
 String estadoActual="ini";
 if (modoXogo==0) estadoActual="exec";
 if (modoXogo==1) estadoActual="erro";
 if (modoXogo==2) estadoActual="ok";
 if (modoXogo>2) estadoActual="temp";
 int notas=(int)puntuacionTotal;
 win.eval("actualizaInfoAct("+String.valueOf(notas)+","+String.valueOf(intentos)+",\""+estadoActual+"\")");
}
modoXogoAntiguo=modoXogo;
}




/**
 * Seconds since local midnight, from 0 to 86399; 10:05:30 gives 36330.
 */
public int dameSegundos () 
{
 Calendar ahora=Calendar.getInstance();
 int horas=ahora.get(Calendar.HOUR_OF_DAY);
 int minutos=ahora.get(Calendar.MINUTE);
 int secundos=ahora.get(Calendar.SECOND);
 return (horas*3600+minutos*60+secundos);
}


}  // fin da clase
