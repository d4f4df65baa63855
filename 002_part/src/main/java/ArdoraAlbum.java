/*
 * Runs a picture-and-word matching game as an applet. cargaParametros reads parametros.cfg into
 * fields, and init lays out one to eight cells on a four-by-two grid, records the answer in
 * tableiro and shuffles labels, images or both into lugarTexto and lugarImaxe; for tipoAlbum 2 it
 * adds typing fields instead. start launches a thread that keeps calling repaint, and update draws
 * each frame offscreen through paintFrame, which acts on modoXogo: play, wrong answer, solved, or
 * one of three timeout endings. The mouse handlers move and swap items while modoXogo is 0, and a
 * press on the "?" button compares the arrangement with tableiro and sets the next state. When
 * enabled, score, attempts and status reach the hosting page through JavaScript calls, including
 * SCORM get and set functions.
 */
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BasicStroke;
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
import java.util.Random;

import javax.swing.JApplet;
import javax.swing.JTextField;

import netscape.javascript.JSObject;

/**
 * All game state lives in instance fields: the mouse handlers write the arrangement, modoXogo and
 * retardo, and the drawing code reads them and counts retardo down frame by frame.
 */
public class ArdoraAlbum extends JApplet implements Runnable {
/**
 * Turns SCORM reporting on. States 1 (at the attempt limit), 2, 3 and 5 each send a status once
 * and then clear this flag, so later frames stop writing to the LMS.
 */
boolean ActScorm = false;
/**
 * Points added to puntuacionTotal on each correct check; quitaScorm, on the next line, is taken
 * away on each wrong one.
 */
double sumaScorm = 0;
double quitaScorm = 0;
/**
 * Running score. paintFrame sends it as cmi.core.score.raw on every frame while ActScorm is on and
 * the value is above -1, and actualizaInformacion reports it truncated to an int.
 */
double puntuacionTotal = 0;


/**
 * True unless the FacerSiFeita key holds 1. When false and the LMS already reports the lesson
 * completed, init restores the stored score and opens straight into the solved state instead of a
 * new round.
 */
boolean facerSiFeitaScorm  = true;
/**
 * When false (SCORMBen_ptos is 1), a solved round sets the score to benPuntuaScorm instead of
 * keeping the running total.
 */
boolean benPtosScorm = true;
double benPuntuaScorm = 0;
/**
 * When false (FacerSiErro is 1), a lesson already marked failed resumes into its failed ending in
 * init rather than being played again.
 */
boolean facerSiErroScorm  = true;
/**
 * When false (SCORMMal_ptos is 1), every failing ending zeroes the score before sending it.
 */
boolean malPtosScorm = true;
/**
 * Argument text spliced into the doLMSSetValue and doLMSGetValue calls evaluated in the page.
 */
String fun;
String estado = "";

	/**
	 * run keeps repainting only while the running thread is this one. Assigning null here, from
	 * stop or from a game ending, ends the loop after its current sleep and leaves the last frame
	 * on screen.
	 */
	Thread animator;
	/**
	 * Milliseconds between frames. retardo countdowns are measured in these frames, so
	 * esperaMensaxe 30 keeps a message up for roughly three seconds.
	 */
	int delay;
	int frame = 0;
	
	Image escondida;
	/**
	 * Back buffer created in init after resize. update clears and redraws it each frame and then
	 * copies it to the screen; offGraphics is renewed from it on every update.
	 */
	Image offImage;
	Graphics offGraphics;

/**
 * Typing fields exist only for tipoAlbum 2. For the other types they stay null, so every use below
 * sits behind a tipoAlbum 2 test.
 */
private JTextField Palabra1;
private JTextField Palabra2;
private JTextField Palabra3;
private JTextField Palabra4;
private JTextField Palabra5;
private JTextField Palabra6;
private JTextField Palabra7;
private JTextField Palabra8;


	static final BasicStroke ancha = new BasicStroke(4.0f);
	static final BasicStroke fina = new BasicStroke(1.0f);

	/**
	 * Default applet size. PantaX and PantaY from the configuration replace it before init resizes
	 * and allocates the back buffer.
	 */
	static int anchoPantalla = 700;
	static int altoPantalla = 350;
	/**
	 * Running y offset for the right-hand column. pintaTempo resets it to 0 and moves it to 95;
	 * pintaIntentos starts at 0 only when there is no timer, so the attempts box sits under the
	 * clock.
	 */
	int profundidade=0;

	/**
	 * Enables the page hooks: iniciaActividade, called once in init, and actualizaInfoAct, called
	 * on every change of modoXogo.
	 */
	boolean haiAvaliacion;

	/**
	 * Target pages for the four outcomes, passed to lanzaURL; a jsA or jsR prefix runs page script
	 * instead.
	 */
	String urlFelicitacion;String urlTempo ; String urlErro ; String urlIntentos;
	/**
	 * Window for each URL in lanzaURL: 0 opens _blank, 1 _self, 2 _parent.
	 */
	int destinoFelicitacion ; int destinoTempo ; int destinoErro ; int destinoIntentos;

	int proba = 0;
	int latido = 260;


	String Etempo;
	/**
	 * Messages that pintaMensaxe shows for a solved board, a timeout and running out of attempts.
	 * An empty one skips the message, so its ending follows without a pause.
	 */
	String Ecorrecto; String EtempoKO; String EintentosMen;
	String Eintentos;
	String EComenzar;
	String Eacertos;
	/**
	 * When 1, a wrong check that leaves intentos above maxIntentos ends the game instead of
	 * returning to play.
	 */
	int rematarIntentos;
	/**
	 * Seconds left and the configured limit. paintFrame recomputes tempo from the clock each
	 * frame, and pintaTempo scales the dial by their ratio.
	 */
	int tempo, tempoInicial;
	int bonificacion;
	/**
	 * When 1, the attempts counter box is drawn during play.
	 */
	int modoIntentos;
	/**
	 * Font sizes derived from one configuration digit as 10 + 2 * digit, so digit 3 gives 16
	 * points.
	 */
	int tamaFonteAct;
	int tamaFonteMen;
	
	/**
	 * What a timeout does: 0 ends the game (modoXogo 3), 1 shows the message and restarts the
	 * clock (4), 2 shows the message and then the solution before ending (5).
	 */
	int modoTempo;
	int ModoSolucion;
	int maxIntentos;

	/**
	 * Enables the countdown. With it on, cargaParametros can hold the game behind the start
	 * overlay until the first click.
	 */
	boolean controloTempo;
boolean teclado;
String frase1,frase2,   frase3, Eresumo;
	/**
	 * Seconds since midnight when the round started, from dameSegundos. It is reset when the start
	 * overlay is dismissed and when a timeout restarts the clock.
	 */
	int horaInicio;
	int fondoR,fondoG,fondoB,seleccionR,seleccionG,seleccionB,botonR,botonG,botonB,fonteR,fonteG,fonteB;
	/**
	 * Built from the RGB fields once the whole configuration is read. The background colour is
	 * also the fill that update lays under every frame.
	 */
	Color colorFondo,colorSeleccion,colorBoton,colorFonte;
	int parellas=0;
	int PosY,PosX;
	String Merro1,Merro2,Merro3;
	/**
	 * Game state read by paintFrame and the mouse handlers: 0 play, 1 wrong-answer message, 2
	 * solved, 3 to 5 timeout endings, 9 and 19 finished. The value 500 lasts until cargaParametros
	 * or the start click sets 0. retardo counts the frames left for the current message and is
	 * decremented once per frame.
	 */
	int modoXogo=500; int retardo=0;
	/**
	 * Wrong checks so far. pintaIntentos shows it, the attempt limit compares it with maxIntentos,
	 * and actualizaInformacion sends it to the page.
	 */
	int intentos=0;
	int indiceAnimacion=0;
	int lineaAnimacion=0;

/**
 * Start time in milliseconds, taken when the applet object is created. A solved round with the
 * summary panel replaces it with the elapsed milliseconds, which pintaResumen prints.
 */
double tempoInicio =System.currentTimeMillis();
boolean porResumo= false;


int marxenDereito=100;
/**
 * x of the right-hand column holding the clock, the attempts box and the "?" button. init sets it
 * just right of the last used grid column.
 */
int marxeD=605;
/**
 * 1 while the pointer is over the "?" button, which pintaBoton then draws with swapped colours.
 */
int encimaBoton=0;
protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR); 
protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR); 
/**
 * Labels and image file names of up to eight entries, indexed by entry number. Both start as "-"
 * and are filled from the PanelPalabras and listaArquivos lines.
 */
String nomes1[],nomeArquivos1[];

/**
 * Grid indexed [column][row], 4 by 2. In tableiro, "X" marks an unused cell, "C" a free active
 * cell during init, and afterwards the entry number placed there as a single digit. solucionado
 * marks the cells to draw with "N".
 */
String tableiro[][],solucionado[][];
/**
 * posImaxe and posTexto hold x in [0] and y in [1] for slot column + 4 * row. lugarTexto and
 * lugarImaxe give the entry number whose label or image currently sits in each slot (99 while
 * unassigned), and celdaActiva is 1 for slots in the layout.
 */
int posImaxe[][],posTexto[][]; int lugarTexto[],lugarImaxe[],celdaActiva[];
/**
 * MayusMin 1 makes the typed-word check ignore case.
 */
int tamanoAnima = 114; int MayusMin=0;
/**
 * Number of entries. It picks the grid shape, the width of the start overlay and the slot order
 * used by every check.
 */
int cantos=0;
/**
 * Frames a message stays on screen. Each ending starts its countdown at this value, and modoXogo 5
 * at twice it.
 */
int esperaMensaxe=0;
/**
 * Font style for board text, 0 plain or 1 bold, matching Font.PLAIN and Font.BOLD.
 */
int negrita =0;
/**
 * 0 matches shuffled labels to fixed images, 1 shuffled images to fixed labels, 2 typed words
 * under fixed images, and 3 shuffles both images and labels.
 */
int tipoAlbum=0;
/**
 * Slot of the item being dragged. pintaTableiro redraws that slot last so it stays on top.
 */
int TextoSel,TecladoSel=0;
/**
 * Drag in progress. tipoAlbum 3 tracks an image drag and a label drag separately, so only one item
 * is held at a time.
 */
boolean agarra=false,agarraTexto=false, agarraImaxe=false;
String comodin="non hai comodin";
/**
 * Sound file for each outcome, relative to the code base; an empty name plays nothing.
 */
String felicitacionAudio="",tempoAudio="",intentosAudio="",erroAudio="";
/**
 * 0 while the start overlay is up: the clock is not running, and the first click only starts the
 * round.
 */
int ponInicio=0;
int botonComenzar=0;
String etiquetaComenzar;
/**
 * Last state passed to actualizaInformacion, so the page hears of each change once.
 */
int modoXogoAntiguo=0;
	/**
	 * Builds the whole board before start runs, in an order each step depends on. It reads the
	 * configuration, picks the grid shape for cantos and places the answer in tableiro. It then
	 * shuffles what the player must arrange, installs the mouse listeners and finally syncs with
	 * the page and the LMS.
	 */
	public void init() {
horaInicio=dameSegundos();
	 setFocusable(true);
		teclado = false;
		setFocusable(true);
		int aux1=0,aux2=0;
 		
		System.gc();
delay=100;
		// No layout manager, so the typing fields stay exactly at the setBounds rectangles below,
		// over the matching label slots.
		getContentPane().setLayout(null);

nomes1=new String[8];
nomeArquivos1=new String[8];

lugarTexto=new int[8];lugarImaxe=new int[8];celdaActiva=new int[8];
tableiro=new String[4][2];solucionado=new String[4][2];
posImaxe=new int[2][8];posTexto=new int[2][8];
// Home positions: columns 155 px apart for 150-px cells, images 115 px high at y 0 and 165, and
// label strips 30 px high at y 120 and 285. pulsaRato and pintaSolucion rewrite the same numbers
// to send dragged items home, so any change here must be made in all three places.
posImaxe[0][0]=   0;
 posImaxe[0][1]=   155;
posImaxe[0][2]=   310;
 posImaxe[0][3]=   465;

posImaxe[0][4]=   0;
posImaxe[0][5]=   155;
posImaxe[0][6]=   310;
posImaxe[0][7]=   465;


posImaxe[1][0]=   0;
 posImaxe[1][1]=   0;
posImaxe[1][2]=   0;
 posImaxe[1][3]=   0;
posImaxe[1][4]=   165;
posImaxe[1][5]=   165;
posImaxe[1][6]=   165;
 posImaxe[1][7]=   165;


posTexto[0][0]=   0;
 posTexto[0][1]=   155;
posTexto[0][2]=   310;
 posTexto[0][3]=   465;
posTexto[0][4]=   0;
posTexto[0][5]=   155;
 posTexto[0][6]=   310;
posTexto[0][7]=   465;


posTexto[1][0]=   120;
posTexto[1][1]=   120;
 posTexto[1][2]=   120;
 posTexto[1][3]=   120;

posTexto[1][4]=   285;
 posTexto[1][5]=   285;
 posTexto[1][6]=   285;
 posTexto[1][7]=   285;



// Sentinels: "-" until the configuration supplies a value, 99 for no entry placed yet (the
// shuffles look for it), and -1 for a slot outside the layout.
for(int i=0;i<8;i++){
	nomes1[i]="-";
	nomeArquivos1[i]="-";
	lugarTexto[i]=99;
	lugarImaxe[i]=99;
        celdaActiva[i]=-1;

 }
// Must run before anything below, because it sets tipoAlbum and the colours, font size and screen
// size used next.
cargaParametros();
Font f = new Font("Arial",negrita, tamaFonteAct); 

// All eight fields are built for tipoAlbum 2 so the fixed Palabra1 to Palabra8 code can address
// them. Only cantos of them are made visible at the end of init.
if(tipoAlbum==2){
Palabra1 = new JTextField(); 
Palabra2 = new JTextField(); 
Palabra3 = new JTextField(); 
Palabra4 = new JTextField(); 
Palabra5 = new JTextField(); 
Palabra6 = new JTextField(); 
Palabra7 = new JTextField(); 
Palabra8 = new JTextField(); 

Palabra1.setVisible(false);Palabra2.setVisible(false);Palabra3.setVisible(false);Palabra4.setVisible(false);
Palabra5.setVisible(false);Palabra6.setVisible(false);Palabra7.setVisible(false);Palabra8.setVisible(false);
Palabra1.setBackground(colorFondo);Palabra2.setBackground(colorFondo);Palabra3.setBackground(colorFondo);Palabra4.setBackground(colorFondo);
Palabra5.setBackground(colorFondo);Palabra6.setBackground(colorFondo);Palabra7.setBackground(colorFondo);Palabra8.setBackground(colorFondo);

Palabra1.setForeground(colorFonte);Palabra2.setForeground(colorFonte);Palabra3.setForeground(colorFonte);Palabra4.setForeground(colorFonte);
Palabra5.setForeground(colorFonte);Palabra6.setForeground(colorFonte);Palabra7.setForeground(colorFonte);Palabra8.setForeground(colorFonte);

Palabra1.setFont(f);Palabra2.setFont(f);Palabra3.setFont(f);Palabra4.setFont(f);
Palabra5.setFont(f);Palabra6.setFont(f);Palabra7.setFont(f);Palabra8.setFont(f);

getContentPane().add(Palabra1);
getContentPane().add(Palabra2);
getContentPane().add(Palabra3);
getContentPane().add(Palabra4);
getContentPane().add(Palabra5);
getContentPane().add(Palabra6);
getContentPane().add(Palabra7);
getContentPane().add(Palabra8);

// Default places match label slots 0 to 7. The 4-, 5- and 6-card layouts below move fields 3
// onwards onto the bottom row.
Palabra1.setBounds(posTexto[0][0],   posTexto[1][0],   150,30);//dende c, dende r
Palabra2.setBounds(posTexto[0][1],   posTexto[1][1],   150,30);
Palabra3.setBounds(posTexto[0][2],   posTexto[1][2],   150,30);
Palabra4.setBounds(posTexto[0][3],   posTexto[1][3],   150,30);
Palabra5.setBounds(posTexto[0][4],   posTexto[1][4],   150,30);
Palabra6.setBounds(posTexto[0][5],   posTexto[1][5],   150,30);
Palabra7.setBounds(posTexto[0][6],   posTexto[1][6],   150,30);
Palabra8.setBounds(posTexto[0][7],   posTexto[1][7],   150,30);
}

  // cantos drives every layout choice that follows, so its count must be fixed before the grid is
  // marked.
  for(int i=0;i<8;i++){
   if(    (  (nomes1[i]!="")||(nomeArquivos1[i]!="")   ))  cantos++;
           }

 // For one to three cards the right column's x is 150 * cantos + 15, so 3 cards give 465. The
 // larger layouts set their own value in the cases below.
 if(cantos >3)  marxeD=620;
 else marxeD=150*cantos + 15;

// Every cell starts unused. Each case then marks a fixed shape of free cells and sets celdaActiva
// for the same slots.
for(int i2=0;i2<4;i2++)
for(int j2=0;j2<2;j2++){
tableiro[i2][j2]="X";
solucionado[i2][j2]="X";
}
// The cell at column 0, row 0 (slot 0) is active for every count.
tableiro[0][0]="C";
solucionado[0][0]="N";
celdaActiva[0]=1;

            if(cantos==2){
                 tableiro[1][0]="C";
                 solucionado[1][0]="N";
celdaActiva[1]=1;
               }
               if(cantos==3) {
               
               tableiro[1][0]="C";
               solucionado[1][0]="N";
              tableiro[2][0]="C";
               solucionado[2][0]="N";
 celdaActiva[1]=1; celdaActiva[2]=1;
                  }
               // Four cards form a 2 x 2 block in columns 0 and 1 (slots 0, 1, 4 and 5). Fields 3
               // and 4 therefore move to slots 4 and 5, and the right column starts at 315.
               if(cantos==4){
               
               tableiro[1][0]="C";
solucionado[1][0]="N";

tableiro[0][1]="C";
solucionado[0][1]="N";
tableiro[1][1]="C";
solucionado[1][1]="N";
 celdaActiva[1]=1; celdaActiva[4]=1;celdaActiva[5]=1;
if(tipoAlbum==2){
Palabra3.setBounds(posTexto[0][4],   posTexto[1][4],   150,30);
Palabra4.setBounds(posTexto[0][5],   posTexto[1][5],   150,30);
                   }
                    marxeD=315;

                     }
           // Five cards: three on top (slots 0 to 2) and two below (slots 4 and 5). Fields 3 to 5
           // follow slots 2, 4 and 5.
           if(cantos==5){
               
tableiro[1][0]="C";
solucionado[1][0]="N";
tableiro[0][1]="C";
solucionado[0][1]="N";
tableiro[1][1]="C";
solucionado[1][1]="N";

tableiro[2][0]="C";
solucionado[2][0]="N";
 celdaActiva[1]=1; celdaActiva[2]=1; celdaActiva[4]=1;celdaActiva[5]=1;
if(tipoAlbum==2){
Palabra3.setBounds(posTexto[0][2],   posTexto[1][2],   150,30);
Palabra4.setBounds(posTexto[0][4],   posTexto[1][4],   150,30);
Palabra5.setBounds(posTexto[0][5],   posTexto[1][5],   150,30);
                   }
                    marxeD=465;
                   }    
// Six cards use three columns in both rows, slots 0 to 2 and 4 to 6.
if(cantos==6) {

tableiro[1][0]="C";
solucionado[1][0]="N";

tableiro[0][1]="C";
solucionado[0][1]="N";
tableiro[1][1]="C";
solucionado[1][1]="N";

tableiro[2][0]="C";
solucionado[2][0]="N";
tableiro[2][1]="C";
solucionado[2][1]="N";
 celdaActiva[1]=1; celdaActiva[2]=1;
 celdaActiva[4]=1;celdaActiva[5]=1;celdaActiva[6]=1;

if(tipoAlbum==2){
Palabra3.setBounds(posTexto[0][2],   posTexto[1][2],   150,30);
Palabra4.setBounds(posTexto[0][4],   posTexto[1][4],   150,30);
Palabra5.setBounds(posTexto[0][5],   posTexto[1][5],   150,30);
Palabra6.setBounds(posTexto[0][6],   posTexto[1][6],   150,30);
                 }
                 marxeD=465;
                   }

            // Seven cards fill the top row and three cells of the bottom one, slots 0 to 6. These
            // are the default field places, so no field moves.
            if(cantos==7) {
tableiro[1][0]="C";
solucionado[1][0]="N";

tableiro[0][1]="C";
solucionado[0][1]="N";
tableiro[1][1]="C";
solucionado[1][1]="N";

tableiro[2][0]="C";
solucionado[2][0]="N";
tableiro[2][1]="C";
solucionado[2][1]="N";
tableiro[3][0]="C";
solucionado[3][0]="N";
 celdaActiva[1]=1; celdaActiva[2]=1;
 celdaActiva[3]=1; celdaActiva[4]=1;celdaActiva[5]=1;celdaActiva[6]=1;
marxeD=620;
                           }

                     // Eight cards use all slots.
                     if(cantos==8) {

tableiro[1][0]="C";
solucionado[1][0]="N";

tableiro[0][1]="C";
solucionado[0][1]="N";
tableiro[1][1]="C";
solucionado[1][1]="N";

tableiro[2][0]="C";
solucionado[2][0]="N";
tableiro[2][1]="C";
solucionado[2][1]="N";

tableiro[3][0]="C";
solucionado[3][0]="N";
tableiro[3][1]="C";
solucionado[3][1]="N";


 celdaActiva[1]=1; celdaActiva[2]=1;
 celdaActiva[3]=1; celdaActiva[4]=1;celdaActiva[5]=1;celdaActiva[6]=1;celdaActiva[7]=1;
marxeD=620;
                }

                 // Records the answer. Each entry picks a random column below cantos/2 and a
                 // random row, then walks forward along the row, wrapping to column 0 of the other
                 // row, until it finds a free "C" cell, and stores its number there. With 5 cards,
                 // a taken start at column 1, row 1 tries columns 2 and 3 of row 1, which are
                 // unused, and then column 0 of row 0.
                 for(int i=0;i<8;i++){


    if(    (  (nomes1[i]!="")||(nomeArquivos1[i]!="")   )){
Random generator = new Random();
int r=generator.nextInt(cantos/2);
 int c=generator.nextInt(2);
         while(tableiro[r][c]!="C"){
         if(r<3)r+=1;
         else{r=0;
           if(c<1)c+=1;
else c=0;

             }
         }
tableiro[r][c]=String.valueOf(i);
  }
           }

         // Labels for types 0 and 3: label i goes to a random slot below cantos, or else to the
         // next active slot still holding 99, wrapping from 7 to 0. The result is a random
         // arrangement over the active slots that pulsaRato later reorders by swaps.
         if((tipoAlbum==0)||(tipoAlbum==3)){
            for(int i=0;i<cantos;i++) {
               Random generator5 = new Random();
                int r5=generator5.nextInt(cantos);
          while((celdaActiva[r5]!=1)||(lugarTexto[r5]!=99)){
         if(r5+1==8)r5=0;
         else r5+=1;
             }
             lugarTexto[r5]=i;
            }
          }

                // The same shuffle for images in types 1 and 3, independent of the label shuffle.
                if((tipoAlbum==1)||(tipoAlbum==3)){
            for(int i=0;i<cantos;i++) {
               Random generator6 = new Random();
                int r6=generator6.nextInt(cantos);
          while((celdaActiva[r6]!=1)||(lugarImaxe[r6]!=99)){
         if(r6+1==8)r6=0;
         else{
            r6+=1;
             }
         }
             lugarImaxe[r6]=i;
            }
          }

          // Shows exactly cantos fields, in field order.
          if(tipoAlbum==2){
   if(cantos>0)Palabra1.setVisible(true);
   if(cantos>1)Palabra2.setVisible(true);
   if(cantos>2)Palabra3.setVisible(true);
   if(cantos>3)Palabra4.setVisible(true);
   if(cantos>4)Palabra5.setVisible(true);
   if(cantos>5)Palabra6.setVisible(true);
   if(cantos>6)Palabra7.setVisible(true);
   if(cantos>7)Palabra8.setVisible(true);
           }

	// The back buffer is created after resize, so it matches the configured size that update fills
	// and copies.
	resize(anchoPantalla,altoPantalla);
	offImage = createImage(anchoPantalla,altoPantalla);

	// Presses pick items up, drop them and run checks. Moves drive the hand cursor, the button
	// highlight and the position of the dragged item.
	addMouseListener( 
			new MouseAdapter() {
				public void mousePressed(MouseEvent e ) {
				pulsaRato(e);
				} } );

	addMouseMotionListener( new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
		moveRato(e);
		}
	} );


        // Tells the page that the activity has started.
        if(haiAvaliacion){
        JSObject win = null;
        win = (JSObject) JSObject.getWindow(this);
String jssai="iniciaActividade()";
    win.eval(jssai);

        }
   

             // Resumes from the LMS. A completed lesson with FacerSiFeita set restores the stored
             // score and opens in the solved state. A failed lesson with location "time" opens in
             // the timeout ending, and any other failed lesson opens in the wrong-answer ending.
             // When the flags allow a replay, the score is zeroed instead. Any other status marks
             // the lesson incomplete, with a blank location and score 0. These modoXogo values
             // override the 0 set by cargaParametros.
             if (ActScorm){
            JSObject win = null;
             win = (JSObject) JSObject.getWindow(this);
       // Clears cmi.core.exit before reading the status.
       fun = "\"cmi.core.exit\", \"\"" ;
        win.eval("doLMSSetValue("+fun+")");
        if  (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")) {
                 if (!facerSiFeitaScorm){
                    fun = "\"cmi.core.score.raw\"" ;
                    puntuacionTotal= Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
                    modoXogo = 2;
                 }
             else{
         puntuacionTotal= (double) 0;
               fun = "\"cmi.core.score.raw\", 0" ;
              win.eval("doLMSSetValue("+fun+")");
               }

            }
              else
                  if  ((win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString()).equals("failed")) {
                                   if ( (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")")).toString().equals("time")) {
                                         if (!facerSiErroScorm){
                                                 fun = "\"cmi.core.score.raw\"" ;
                                                 puntuacionTotal= Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
                                                modoXogo = 3;
                                          }
                                                 else{
                                                     puntuacionTotal= (double) 0;
                                                         fun = "\"cmi.core.score.raw\", 0" ;
                                                        win.eval("doLMSSetValue("+fun+")");

                                                     }
                                 
                                            }
                                   else{
                                           
                                            if (!facerSiErroScorm){
                                                fun = "\"cmi.core.score.raw\"" ;
                                                puntuacionTotal= Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
                                                 // If maxIntentos is below 999, this sends paintFrame
                                                 // straight into the attempts-exhausted branch when
                                                 // rematarIntentos is 1, which ends on its first frame.
                                                 intentos=999;
                                                 retardo=1;
                                                 modoXogo = 1;
                                                 }
                                            else{
                                                puntuacionTotal= (double) 0;
                                                  fun = "\"cmi.core.score.raw\", 0" ;
                                                 win.eval("doLMSSetValue("+fun+")");
                                                }
                                           }
                       }
                            else {

                          // New or unfinished lesson: location blank, status incomplete, score 0.
                          fun = "\"cmi.core.lesson_location\", \" \"" ;
                          win.eval("doLMSSetValue("+fun+")");
                          fun = "\"cmi.core.lesson_status\", \"incomplete\"" ;
                          win.eval("doLMSSetValue("+fun+")");
                          puntuacionTotal= (double) 0;
                          fun = "\"cmi.core.score.raw\", 0" ;
                          win.eval("doLMSSetValue("+fun+")");
                          }

              }
                        
           }             

	/**
	 * Reads parametros.cfg from the class path twice: first for the charset named on its first
	 * line, then decoded in that charset. On the second pass it sets a field for each line that
	 * begins with a known key followed by a space. Values start at column 26, and most text and
	 * number values drop the line's last character. Keys absent from the file leave their field at
	 * its default. It ends by building the colours and choosing the start mode.
	 */
	public void cargaParametros(){
	int ind=0,ind2=0;
        int ind3=0;
        String t="";
        int numlinea=0;

	String valorCodigo="";
        String charsetCode="";

try {
	InputStream is = ArdoraAlbum.class.getResourceAsStream("parametros.cfg");
  	BufferedReader lector = new BufferedReader(new InputStreamReader(is));
 	// The text after the first eight characters of line one, trimmed, names the charset for the
 	// second pass; an IOException here is only printed.
 	charsetCode =lector.readLine();
        charsetCode=charsetCode.substring(8,charsetCode.length()).toString().trim();
    }

            catch(IOException e1) {
            System.out.print(e1 + "Erro Cargando Charset");
                                     }

		try {
			InputStream is2 = ArdoraAlbum.class.getResourceAsStream("parametros.cfg");
			// The second pass opens a new stream from the start and decodes it with the charset
			// found above. Every line, the first included, is tested against each key.
			BufferedReader d2 = new BufferedReader(new InputStreamReader(is2,charsetCode));
			int arroba=64;
			String codigo2;

			// each value starts at column 26 of its line
			while ((codigo2 = d2.readLine()) != null){

					codigo2.trim();
					int dato1=0;
                                        int dato2=0;


	  // Single-digit flags are read from column 26. A character other than the ones listed leaves
	  // the field as it was.
	  if (codigo2.startsWith("AutoAvaliacion ")){
if(codigo2.charAt(26)=='0'){haiAvaliacion=false;}
if(codigo2.charAt(26)=='1')haiAvaliacion=true;

	}

	  if (codigo2.startsWith("TipoAlbum ")){
if(codigo2.charAt(26)=='0'){tipoAlbum=0;}
if(codigo2.charAt(26)=='1'){tipoAlbum=1;}
if(codigo2.charAt(26)=='2'){tipoAlbum=2;}
if(codigo2.charAt(26)=='3'){tipoAlbum=3;}
	}
// Reset per line, so the words line always fills nomes1 from entry 0.
int indicelista=0;
// Word list: skips from column 26 to the first separator (code corta), then copies each run of
// characters up to the next separator into nomes1 in order. It stops when the character after a
// separator is the terminator (code fin), so two separated words give nomes1[0] and nomes1[1].
if (codigo2.startsWith("PanelPalabras ")){
int i2=26,fin=125,corta=35;
while(codigo2.charAt(i2)!=corta)i2++;

			for(int i=i2+1;codigo2.charAt(i)!=fin;i++){
String dato="";
				while(codigo2.charAt(i)!=corta){dato=dato+codigo2.charAt(i);i++;}
                                nomes1[indicelista]=dato;indicelista++;
				                    }
        		}
 int indiceArquivos=0;


// File list: same format, but the first name starts right at column 26 with no leading separator.
// The for-loop increment steps over each separator.
if (codigo2.startsWith("listaArquivos ")){
int fin=125,corta=35;
		for(int i2=26;codigo2.charAt(i2)!=fin;i2++){
String dato="";
				while(codigo2.charAt(i2)!=corta){dato=dato+codigo2.charAt(i2);i2++;}
nomeArquivos1[indiceArquivos]=dato;indiceArquivos++;
                                    }
        		}







// Colour components are the digits from column 26 up to, but not including, the last character.
// Color later rejects values outside 0 to 255.
if (codigo2.startsWith("FondoR "))fondoR=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("FondoG "))fondoG=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("FondoB "))fondoB=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("SeleccionR "))seleccionR=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("SeleccionG "))seleccionG=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("SeleccionB "))seleccionB=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("BotonR "))botonR=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("BotonG "))botonG=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("BotonB "))botonB=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("FonteR "))fonteR=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("FonteG "))fonteG=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));
if (codigo2.startsWith("FonteB "))fonteB=Integer.parseInt(codigo2.substring(26,codigo2.length()-1 ));

if (codigo2.startsWith("NegritaAct ")){
	if(codigo2.charAt(26)=='0')  negrita=0; 
	if(codigo2.charAt(26)=='1')  negrita=1;
	}
// Only the single digit at column 26 is read, so sizes run from 10 to 28 points.
if (codigo2.startsWith("tamaAct ")){
tamaFonteAct=10+2*Integer.parseInt((codigo2.substring(26,27 )));
}

if (codigo2.startsWith("tamaMensaxe ")){
tamaFonteMen=10+2*Integer.parseInt((codigo2.substring(26,27 )));
}
if (codigo2.startsWith("MayusMin ")){
	if(codigo2.charAt(26)=='1')MayusMin=1;
	if(codigo2.charAt(26)=='0')MayusMin=0;
	}


// Message texts keep everything from column 26 except the final character.
if (codigo2.startsWith("MensaxeFelicitacion "))Ecorrecto=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("MensaxeTempo "))EtempoKO=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("MensaxeIntentos "))EintentosMen=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("MErro_1 "))Merro1=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("CheckScorm ")){
ActScorm=false;
if(codigo2.charAt(26)=='1') ActScorm=true;
}

 // The SCORM flags are inverted: a 1 in the file sets the field to false.
 if (codigo2.startsWith("FacerSiFeita ")){
facerSiFeitaScorm=true;
if(codigo2.charAt(26)=='1') facerSiFeitaScorm=false;
}

 if (codigo2.startsWith("SumaPun "))sumaScorm=Double.parseDouble(codigo2.substring(26,codigo2.length()-1 )) ;
  if (codigo2.startsWith("QuitaPun "))quitaScorm=Double.parseDouble(codigo2.substring(26,codigo2.length()-1 )) ;


 if (codigo2.startsWith("FacerSiErro ")){
facerSiErroScorm=true;
if(codigo2.charAt(26)=='1') facerSiErroScorm=false;
}

 if (codigo2.startsWith("SCORMBen_ptos ")){
benPtosScorm=true;
if(codigo2.charAt(26)=='1') benPtosScorm=false;
}

 if (codigo2.startsWith("SCORMB_puntuacion "))benPuntuaScorm=Double.parseDouble(codigo2.substring(26,codigo2.length()-1 )) ;


 if (codigo2.startsWith("SCORMMal_ptos ")){
malPtosScorm=true;
if(codigo2.charAt(26)=='1') malPtosScorm=false;
}



if (codigo2.startsWith("URLFelicitacion "))urlFelicitacion=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("URLTempo "))urlTempo=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("URLErro "))urlErro=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("URLIntentos "))urlIntentos=codigo2.substring(26,codigo2.length()-1 );

if (codigo2.startsWith("ComboFelicitacion ")){
	destinoFelicitacion=0;  
	if(codigo2.charAt(26)=='1') destinoFelicitacion=1;
	if(codigo2.charAt(26)=='2') destinoFelicitacion=2;
	}
if (codigo2.startsWith("ComboTempo ")){
	destinoTempo=0;
	if(codigo2.charAt(26)=='1') destinoTempo=1;
	if(codigo2.charAt(26)=='2') destinoTempo=2;
	 }
if (codigo2.startsWith("ComboErro ")){
	destinoErro=0; 
	 if(codigo2.charAt(26)=='1') destinoErro=1;
	 if(codigo2.charAt(26)=='2') destinoErro=2;
	}
if (codigo2.startsWith("ComboIntentos ")){
	destinoIntentos=0;
if(codigo2.charAt(26)=='1') destinoIntentos=1;
if(codigo2.charAt(26)=='2') destinoIntentos=2;
}

// These two keep the last character, unlike the other text values.
if (codigo2.startsWith("Etempo "))Etempo=codigo2.substring(26,codigo2.length());
if (codigo2.startsWith("Resumo "))Eresumo=codigo2.substring(26,codigo2.length());
if (codigo2.startsWith("Eacertos "))Eacertos=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("PTeclado ")){if(codigo2.charAt(26)=='1')teclado=true;if(codigo2.charAt(26)=='0')teclado=false;}
if (codigo2.startsWith("PanelIntentosRematar ")){if(codigo2.charAt(26)=='1')rematarIntentos=1;
if(codigo2.charAt(26)=='0')rematarIntentos=0;
}
// Both the countdown and its limit take the value, so the clock starts full.
if (codigo2.startsWith("TempoInicial ")){tempo=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
tempoInicial=tempo;
}
if (codigo2.startsWith("TempoBonificacion "))bonificacion=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
if (codigo2.startsWith("PanelIntentos ")){
 if(codigo2.charAt(26)=='1') modoIntentos=1;
 if(codigo2.charAt(26)=='0') modoIntentos=0;
                                           }
if (codigo2.startsWith("PanelResumo ")){
	if(codigo2.charAt(26)=='1') porResumo=true;
	if(codigo2.charAt(26)=='0') porResumo=false;
	}

if (codigo2.startsWith("Eintentos "))Eintentos=codigo2.substring(26,codigo2.length()-1 );
if (codigo2.startsWith("PanelOpcionTempo ")){
	 if(codigo2.charAt(26)=='0')modoTempo=0;
	 if(codigo2.charAt(26)=='1')modoTempo=1;
	 if(codigo2.charAt(26)=='2')modoTempo=2;
	 }

if (codigo2.startsWith("Completa1Metodo ")){
	if(codigo2.charAt(26)=='0')ModoSolucion=0;
	if(codigo2.charAt(26)=='1')ModoSolucion=1;
	}

if (codigo2.startsWith("PanelTempo ")){
	if( codigo2.charAt(26)=='1')controloTempo=true;
	if( codigo2.charAt(26)=='0')controloTempo=false;
	}
if (codigo2.startsWith("maxIntentos "))maxIntentos=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
// The screen size overrides the static defaults before init resizes.
if (codigo2.startsWith("PantaX "))anchoPantalla=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
if (codigo2.startsWith("PantaY "))altoPantalla=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
// Audio names are trimmed; lanzaSon plays nothing for an empty name.
if (codigo2.startsWith("limpaFelAudio "))felicitacionAudio=codigo2.substring(26,codigo2.length()-1 ).trim();
if (codigo2.startsWith("limpaTemAudio "))tempoAudio=codigo2.substring(26,codigo2.length()-1 ).trim();
if (codigo2.startsWith("limpaIntAudio "))intentosAudio=codigo2.substring(26,codigo2.length()-1 ).trim();
if (codigo2.startsWith("limpaErrAudio "))erroAudio=codigo2.substring(26,codigo2.length()-1 ).trim();


// Message duration in frames of delay milliseconds each.
if (codigo2.startsWith("TempoMensa "))esperaMensaxe=Integer.parseInt((codigo2.substring(26,codigo2.length()-1 )));
if (codigo2.startsWith("EComenzar ")){
	 if(codigo2.charAt(26)=='1')botonComenzar=1;
	 if(codigo2.charAt(26)=='0')botonComenzar=0;
	 }

if (codigo2.startsWith("EtiquetaComenzar "))etiquetaComenzar=codigo2.substring(26,codigo2.length()-1 );


 					}
		      }catch (IOException e1) {
System.out.print(e1 + "Erro en carga de parmetros");
					       }

	// Built after the loop, so the order of keys in the file does not matter.
	colorFondo = new Color( fondoR,fondoG,fondoB );
	colorSeleccion = new Color( seleccionR,seleccionG,seleccionB );
	colorBoton = new Color( botonR,botonG,botonB );
	colorFonte = new Color( fonteR,fonteG,fonteB );

           // A timed game with the start button keeps ponInicio 0 and modoXogo at its 500 default,
           // which shows the overlay until the first click. Every other setup starts play at once.
           if(controloTempo){
                     if(botonComenzar==0){
                             ponInicio=1;
                             modoXogo=0;
                               }
                     else ponInicio=0;
                           }
        else {
	ponInicio=1;
	modoXogo=0;
        }

	}

	/**
	 * run checks this field on each turn, so nulling it lets the thread finish without being
	 * interrupted.
	 */
	public void stop() {
		animator = null;
	}

	/**
	 * A fresh thread per start, because a finished Thread cannot be started again.
	 */
	public void start(){
		animator = new Thread(this,"Ardora");
		animator.start();
	}

	/**
	 * Paces frames at a fixed rate. tm advances by delay each turn and the thread sleeps only
	 * until that deadline, so with delay 100 a turn that used 30 ms sleeps 70. A deadline already
	 * passed gives a zero sleep instead of a negative one, and an interrupt ends the loop.
	 */
	public void run() {
		long tm = System.currentTimeMillis();
		while (Thread.currentThread() == animator) {
			repaint();
			try {
				tm += delay;
				Thread.sleep(Math.max(0, tm-System.currentTimeMillis()));
			} catch (InterruptedException e) {break;}
			frame++;
		}
	}

	/**
	 * Draws the whole frame into the back buffer and copies it with one drawImage, so the screen
	 * never shows a half-drawn board. paint routes here as well.
	 */
	public void update(Graphics g) {
		offGraphics = offImage.getGraphics();
		offGraphics.setColor(colorFondo);
		offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
		paintFrame(offGraphics);
		g.drawImage(offImage,0,0,null);
	}

	public void paint(Graphics g){update(g);}


	/**
	 * Draws a framed message centred horizontally, with its top at altoPantalla/2 - 50. Text
	 * narrower than the screen minus 50 gets a single-line box: at width 700 a 300-px text gives
	 * an outer box starting at x 190 and 320 wide, with an inner frame 5 px inside it. Longer text
	 * is word-wrapped in the else branch.
	 */
	public void pintaMensaxe(Graphics xdc,String mensa,Color corMensa){

		xdc.setFont(new Font("Arial", Font.PLAIN,tamaFonteMen));

		int x1=1000,x=0,espazo=32,x2=0;
		int y=altoPantalla/2-50;
		String dato="",dato2="";

		if (xdc.getFontMetrics().stringWidth(mensa)<anchoPantalla -50)
			 { 
			xdc.setColor(corMensa);
			xdc.fillRect(anchoPantalla/2-xdc.getFontMetrics().stringWidth(mensa)/2-10,altoPantalla/2-50, xdc.getFontMetrics().stringWidth(mensa)+20,tamaFonteMen+20);xdc.setColor(colorFonte);
			xdc.drawRect(anchoPantalla/2-xdc.getFontMetrics().stringWidth(mensa)/2-10,altoPantalla/2-50, xdc.getFontMetrics().stringWidth(mensa)+20,tamaFonteMen+20);
			xdc.setColor(colorFondo);
			xdc.fillRect(anchoPantalla/2-xdc.getFontMetrics().stringWidth(mensa)/2-5,altoPantalla/2-50+5, xdc.getFontMetrics().stringWidth(mensa)+10,tamaFonteMen+10);
			xdc.setColor(colorFonte);
			xdc.drawRect(anchoPantalla/2-xdc.getFontMetrics().stringWidth(mensa)/2-5,altoPantalla/2-50+5, xdc.getFontMetrics().stringWidth(mensa)+10,tamaFonteMen+10);
			xdc.drawString(mensa,anchoPantalla/2-xdc.getFontMetrics().stringWidth(mensa)/2+3,altoPantalla/2-50+tamaFonteMen+10);
		}
		else{
			// Wrapping splits at spaces and breaks before a word when line + space + word would
			// pass the screen width minus 70. The first loop only measures: x1 becomes the
			// leftmost centred start and x2 the widest line plus 20. The second loop draws the
			// lines from x1 + 10, stepping y by tamaFonteMen + 10, to find the bottom edge.
			xdc.setColor(colorFonte);
			for(int i=0;i<mensa.length();i++){
				dato="";
				while((i<mensa.length())&&(mensa.charAt(i)!=espazo)){if(mensa.charAt(i)!=espazo){dato=dato+mensa.charAt(i);}i++;}
				                                              if(xdc.getFontMetrics().stringWidth(dato2) + xdc.getFontMetrics().stringWidth(" ")+ xdc.getFontMetrics().stringWidth(dato)   >anchoPantalla -70 ){
					               if(anchoPantalla/2-xdc.getFontMetrics().stringWidth(dato2)/2-10<x1)x1=anchoPantalla/2-xdc.getFontMetrics().stringWidth(dato2)/2-10;
											if(xdc.getFontMetrics().stringWidth(dato2) + 20>x2)x2=xdc.getFontMetrics().stringWidth(dato2) + 20;
											}else {dato2+=" " + dato;}}
											                         dato2="";dato="";
			xdc.setColor(colorFonte);
			for(int i=0;i<mensa.length();i++){
				dato="";
				while((i<mensa.length())&&(mensa.charAt(i)!=espazo)){if(mensa.charAt(i)!=espazo){dato=dato+mensa.charAt(i);}i++;}
				                    if(xdc.getFontMetrics().stringWidth(dato2) + xdc.getFontMetrics().stringWidth(" ")+ xdc.getFontMetrics().stringWidth(dato)   >anchoPantalla -70 ){y+=tamaFonteMen+10;xdc.setColor(colorFondo);xdc.setColor(colorFonte);
											xdc.drawString(dato2,x1+10,y);;dato2=dato;}else {dato2+=" " + dato;}}
			y+=tamaFonteMen+10;xdc.drawString(dato2,x1+10,y);
			y+=10;



			// With the bottom known, the box is filled and both loops run again from reset values,
			// so the text lands on top of the fill.
			xdc.setColor(colorFondo);
			xdc.fillRect(x1,altoPantalla/2-50, x2,y-(altoPantalla/2-50));
			x1=1000; x=0;espazo=32;x2=0; y=altoPantalla/2-50;dato="";dato2="";
			xdc.setColor(colorFonte);
			for(int i=0;i<mensa.length();i++){
				dato="";
				while((i<mensa.length())&&(mensa.charAt(i)!=espazo)){if(mensa.charAt(i)!=espazo){dato=dato+mensa.charAt(i);}i++;}
				                                              if(xdc.getFontMetrics().stringWidth(dato2) + xdc.getFontMetrics().stringWidth(" ")+ xdc.getFontMetrics().stringWidth(dato)   >anchoPantalla -70 ){
					               if(anchoPantalla/2-xdc.getFontMetrics().stringWidth(dato2)/2-10<x1)x1=anchoPantalla/2-xdc.getFontMetrics().stringWidth(dato2)/2-10;
											if(xdc.getFontMetrics().stringWidth(dato2) + 20>x2)x2=xdc.getFontMetrics().stringWidth(dato2) + 20;
											}else {dato2+=" " + dato;}}dato2="";dato="";
			xdc.setColor(colorFonte);
			for(int i=0;i<mensa.length();i++){
				dato="";
				while((i<mensa.length())&&(mensa.charAt(i)!=espazo)){if(mensa.charAt(i)!=espazo){dato=dato+mensa.charAt(i);}i++;}
				                    if(xdc.getFontMetrics().stringWidth(dato2) + xdc.getFontMetrics().stringWidth(" ")+ xdc.getFontMetrics().stringWidth(dato)   >anchoPantalla -70 ){y+=tamaFonteMen+10;xdc.setColor(colorFondo);xdc.setColor(colorFonte);
											xdc.drawString(dato2,x1+10,y);;dato2=dato;}else {dato2+=" " + dato;}}
			y+=tamaFonteMen+10;xdc.drawString(dato2,x1+10,y);
			y+=10;
			// A light-grey drop shadow 2 px down and right, then 5-px borders in corMensa and two
			// outlines.
			xdc.setColor(Color.LIGHT_GRAY);
			xdc.fillRect(x1+2,y-5+2,x2,5);
			xdc.fillRect(x1+x2-5+2,altoPantalla/2-50+2,5,y-(altoPantalla/2-50));
			xdc.setColor(corMensa);
			xdc.fillRect(x1,altoPantalla/2-50,x2,5);
			xdc.fillRect(x1,altoPantalla/2-50,5,y-(altoPantalla/2-50));
			xdc.fillRect(x1,y-5,x2,5);
			xdc.fillRect(x1+x2-5,altoPantalla/2-50,5,y-(altoPantalla/2-50));
			xdc.setColor(colorFonte);
			xdc.drawRect(x1,altoPantalla/2-50,x2,y-(altoPantalla/2-50));
			xdc.drawRect(x1+5,altoPantalla/2-50 +5,x2-10,y-(altoPantalla/2-50) -10);
		}
	}

	/**
	 * Opens an outcome target; an empty url does nothing. A jsA or jsR prefix, in any case, calls
	 * the page's avanza() or recarga() instead of navigating.
	 */
	public void lanzaURL(String url,int destino){
		URL thisURL = null;
		AppletContext ac = getAppletContext();
		if (url.length() > 0) {

if((url.substring(0,3).equalsIgnoreCase("jsA"))||(url.substring(0,3).equalsIgnoreCase("jsR"))) {

 JSObject win = null;
win = (JSObject) JSObject.getWindow(this);

JSObject jsObj;  

jsObj = win;
jsObj = (JSObject) jsObj.getMember("document");
jsObj = (JSObject) jsObj.getMember("location");
if(url.substring(0,3).equalsIgnoreCase("jsA"))    {
win.eval("avanza()");
 }

if(url.substring(0,3).equalsIgnoreCase("jsR")) {
 win.eval("recarga()");
}  


                                                                       }

else{

			try {
				if (!url.startsWith("http://")&&!url.startsWith("https://"))thisURL = new URL(getCodeBase()+url);
				else thisURL = new URL(url);
			} catch (MalformedURLException e) {
				showStatus("URL error: " + url);
			}
			if (thisURL != null) {
				if (destino == 0) ac.showDocument(thisURL,"_blank");
				if (destino == 1) ac.showDocument(thisURL,"_self");
				if (destino == 2)  ac.showDocument(thisURL,"_parent");
			}
                                                        }
		}
	}

	/**
	 * Plays a clip from the code base and skips an empty name.
	 */
	public void lanzaSon(String audio){

		if (audio.length() > 0) {
												      AudioClip son=	getAudioClip(getCodeBase(), audio);
				      son.play();
				      }
				      }
	/**
	 * Summary screen drawn over the whole area: the title in the selection colour, then attempts
	 * and time. tempoInicio holds elapsed milliseconds when this is called, so 45230 prints as
	 * 45.23 seg.
	 */
	public void pintaResumen(Graphics xdc,String tempos){

		xdc.setColor(colorFondo);
		xdc.fillRect(0,0,anchoPantalla,altoPantalla);
		Font f1 = new Font("Arial",0, 24); Font f2 = new Font("Arial", 0, 16);

		xdc.setColor(colorFonte);
		xdc.setFont(f1);

		xdc.setColor(colorSeleccion);
		xdc.drawString(Eresumo,20,30);

		xdc.setFont(f2);
		xdc.setColor(colorFonte);

		xdc.drawString(Eintentos+": "+String.valueOf(intentos),20 ,50) ;

		xdc.drawString(Etempo + " "+String.valueOf((double)tempoInicio /1000)+" seg.",20 ,70) ;
		xdc.drawString("===" + tempos + "===",20 ,90) ;
	}

	/**
	 * Draws the board in layers: images first, then labels or typing fields, then the held slot on
	 * top, and finally the start overlay while ponInicio is 0.
	 */
	public void pintaTableiro(Graphics xdc){
	Font f = new Font("Arial",negrita, tamaFonteAct); 
int ancho=anchoPantalla;
xdc.setFont(f); 
// The overlay width follows the grid: 1, 2 or 4 cards use two columns and 320 px, 3, 5 or 6 cards
// use three columns and 470 px, and more than 6 use 620 px.
if (cantos >6)ancho=620;
if ((cantos ==5) ||(cantos ==6) ||(cantos ==3))ancho=470;
 if  ((cantos==4) ||(cantos==2) ||(cantos==1))  ancho=320;

// Image pass over row i and column j, which is slot j + 4 * i. Cells whose solucionado is "X" are
// outside the layout and are skipped. The first character of tableiro is the entry number recorded
// for the cell.
for(int i=0;i<2;i++)for(int j=0;j<4;j++){


if(solucionado[j][i]!="X"){

int tipoaux=Integer.parseInt(tableiro[j][i].substring(0,1));

// Types 0 and 2 keep each image in its answer cell. Types 1 and 3 draw whichever image lugarImaxe
// currently holds for the slot.
if((tipoAlbum==0)||(tipoAlbum==2))    {
Image icona = getImage(getCodeBase(), nomeArquivos1[tipoaux]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
// Centres the image in its 150 x 115 cell using the image's own width and height.
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);

}
if(tipoAlbum==1)    {
Image icona = getImage(getCodeBase(), nomeArquivos1[lugarImaxe[j+i*4]]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);

}
if(tipoAlbum==3)    {
Image icona = getImage(getCodeBase(), nomeArquivos1[lugarImaxe[j+i*4]]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);

}


                                                 }

                                                     }

// Label pass: types 0 and 3 draw the label that lugarTexto holds for the slot, type 1 the label of
// the recorded entry, and type 2 the typing fields.
for(int i=0;i<2;i++)
for(int j=0;j<4;j++){

if(solucionado[j][i]!="X"){
int tipoaux=Integer.parseInt(tableiro[j][i].substring(0,1));


if(tipoAlbum==0){

xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[lugarTexto[j+i*4]], posTexto[0][j+i*4]+5,  posTexto[1][j+i*4]+(tamaFonteAct+ 2));
                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);
                 }
if(tipoAlbum==1){
xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[tipoaux], posTexto[0][j+i*4]+5,  posTexto[1][j+i*4]+(tamaFonteAct+ 2));
                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);
                 }
if(tipoAlbum==2){
// Type 2 paints each field into its own 150 x 30 image and draws that image at the slot init chose
// for the field under this cantos.
if(cantos>0){  Image wordImage1= createImage(150,30);
     Palabra1.update(wordImage1.getGraphics()); 
    xdc.drawImage(wordImage1,posTexto[0][0],posTexto[1][0],150,30,this);
}
if(cantos>1){  Image wordImage2= createImage(150,30);
     Palabra2.update(wordImage2.getGraphics()); 
    xdc.drawImage(wordImage2,posTexto[0][1],posTexto[1][1],150,30,this);
}
if(cantos==3){  Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][2],posTexto[1][2],150,30,this);}
if(cantos==4){ 
   Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][4],posTexto[1][4],150,30,this);
Image wordImage4= createImage(150,30);
     Palabra4.update(wordImage4.getGraphics()); 
    xdc.drawImage(wordImage4,posTexto[0][5],posTexto[1][5],150,30,this);
}
if(cantos==5){ Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][2],posTexto[1][2],150,30,this);
  Image wordImage4= createImage(150,30);
     Palabra4.update(wordImage4.getGraphics()); 
    xdc.drawImage(wordImage4,posTexto[0][4],posTexto[1][4],150,30,this);
 Image wordImage5= createImage(150,30);
     Palabra5.update(wordImage5.getGraphics()); 
    xdc.drawImage(wordImage5,posTexto[0][5],posTexto[1][5],150,30,this);}
if(cantos==6){ Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][2],posTexto[1][2],150,30,this);
  Image wordImage4= createImage(150,30);
     Palabra4.update(wordImage4.getGraphics()); 
    xdc.drawImage(wordImage4,posTexto[0][4],posTexto[1][4],150,30,this);
 Image wordImage5= createImage(150,30);
     Palabra5.update(wordImage5.getGraphics()); 
    xdc.drawImage(wordImage5,posTexto[0][5],posTexto[1][5],150,30,this);
Image wordImage6= createImage(150,30);
     Palabra6.update(wordImage6.getGraphics()); 
    xdc.drawImage(wordImage6,posTexto[0][6],posTexto[1][6],150,30,this);        }
if(cantos==7){  Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][2],posTexto[1][2],150,30,this);
     Palabra4.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][3],posTexto[1][3],150,30,this);
   Image wordImage4= createImage(150,30);
     Palabra5.update(wordImage4.getGraphics()); 
    xdc.drawImage(wordImage4,posTexto[0][4],posTexto[1][4],150,30,this);
 Image wordImage5= createImage(150,30);
     Palabra6.update(wordImage5.getGraphics()); 
    xdc.drawImage(wordImage5,posTexto[0][5],posTexto[1][5],150,30,this);
   Image wordImage6= createImage(150,30);
     Palabra7.update(wordImage6.getGraphics()); 
    xdc.drawImage(wordImage6,posTexto[0][6],posTexto[1][6],150,30,this);         }

if(cantos==8){  Image wordImage3= createImage(150,30);
     Palabra3.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][2],posTexto[1][2],150,30,this);
     Palabra4.update(wordImage3.getGraphics()); 
    xdc.drawImage(wordImage3,posTexto[0][3],posTexto[1][3],150,30,this);
   Image wordImage4= createImage(150,30);
     Palabra5.update(wordImage4.getGraphics()); 
    xdc.drawImage(wordImage4,posTexto[0][4],posTexto[1][4],150,30,this);
 Image wordImage5= createImage(150,30);
     Palabra6.update(wordImage5.getGraphics()); 
    xdc.drawImage(wordImage5,posTexto[0][5],posTexto[1][5],150,30,this);
   Image wordImage6= createImage(150,30);
     Palabra7.update(wordImage6.getGraphics()); 
    xdc.drawImage(wordImage6,posTexto[0][6],posTexto[1][6],150,30,this);
     Image wordImage7= createImage(150,30);
     Palabra8.update(wordImage7.getGraphics()); 
    xdc.drawImage(wordImage7,posTexto[0][7],posTexto[1][7],150,30,this);       }
               
          }
if(tipoAlbum==3){

                            xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[lugarTexto[j+i*4]], posTexto[0][j+i*4]+5,  posTexto[1][j+i*4]+(tamaFonteAct+ 2));
                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);
                 }
                                                 }

                                              }
// Redraws the held slot last, so it stays above the others while moveRato moves it. te and jj
// split TextoSel into column and row: slot 6 gives te 2 and jj 1, and te + jj * 4 gives 6 again.
if(tipoAlbum==0){
int te=TextoSel,jj=0;
if(TextoSel<4){te=TextoSel;jj=0;} else {te=TextoSel-4;jj=1;}
// Type 0 marks the held label with the selection colour.
xdc.setColor(colorSeleccion);
                            xdc.fillRect(posTexto[0][te+jj*4],posTexto[1][te+jj*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[lugarTexto[te+jj*4]], posTexto[0][te+jj*4]+5,  posTexto[1][te+jj*4]+(tamaFonteAct+ 2));
                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][te+jj*4],posTexto[1][te+jj*4],150,30);

                  }
// Type 1 marks the held image the same way.
if(tipoAlbum==1){
int te=TextoSel,jj=0;
if(TextoSel<4){te=TextoSel;jj=0;} else {te=TextoSel-4;jj=1;}


Image icona = getImage(getCodeBase(), nomeArquivos1[lugarImaxe[te+jj*4]]);


                            xdc.setColor(colorSeleccion);
                            xdc.fillRect(posImaxe[0][te+jj*4],posImaxe[1][te+jj*4],150,115);
xdc.drawImage(icona, posImaxe[0][te+jj*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][te+jj*4]  + (115-icona.getHeight(this))/2, this);
xdc.drawRect(posImaxe[0][te+jj*4],posImaxe[1][te+jj*4],150,115);

                  }
// Type 3 redraws both the label and the image of the held slot in the button colour.
if(tipoAlbum==3){
int te=TextoSel,jj=0;
if(TextoSel<4){te=TextoSel;jj=0;} else {te=TextoSel-4;jj=1;}
xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][te+jj*4],posTexto[1][te+jj*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[lugarTexto[te+jj*4]], posTexto[0][te+jj*4]+5,  posTexto[1][te+jj*4]+(tamaFonteAct+ 2));
                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][te+jj*4],posTexto[1][te+jj*4],150,30);

Image icona = getImage(getCodeBase(), nomeArquivos1[lugarImaxe[te+jj*4]]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][te+jj*4],posImaxe[1][te+jj*4],150,115);
xdc.drawImage(icona, posImaxe[0][te+jj*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][te+jj*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][te+jj*4],posImaxe[1][te+jj*4],150,115);


                            

                  }
	                 // Start overlay: a translucent selection-colour layer (alpha 175) over the
	                 // board width, a nearly opaque inner panel (alpha 235), and the start label
	                 // centred.
	                 if(ponInicio==0) {
				xdc.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
				xdc.fill3DRect(0,0,ancho,altoPantalla,true);

				xdc.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
				xdc.fill3DRect(10,10,ancho-20,altoPantalla-20,true);


                                 xdc.setColor( colorFonte);
				Font fontefrase = new Font("Arial", Font.PLAIN, tamaFonteAct +2);
				  xdc.setFont(fontefrase);
				xdc.drawString(etiquetaComenzar,ancho/2 - xdc.getFontMetrics().stringWidth(etiquetaComenzar)/2 ,altoPantalla/2);
			}
	}

	/**
	 * Draws one frame: the board first, then whatever the current modoXogo adds. Endings count
	 * retardo down by one per frame. When it reaches 0 they open their URL and either return to
	 * play or null animator, which stops the loop and leaves the final frame on screen.
	 */
	public void paintFrame(Graphics xdc)
	{
            pintaTableiro(xdc);

            // While SCORM is on, the score is written on every frame, not only when it changes.
            if (ActScorm){
            JSObject win = null;
             win = (JSObject) JSObject.getWindow(this);
          if (puntuacionTotal>-1){    
             fun = "\"cmi.core.score.raw\"," + String.valueOf( puntuacionTotal );
            win.eval("doLMSSetValue("+fun+")");
               }
                           }

       // Runs once per state change; it compares against the value the previous call left.
       if(modoXogo!=modoXogoAntiguo)  actualizaInformacion();

       if(modoXogo==0){
if(controloTempo){
// Drawn to offGraphics, which is the buffer update passes in as xdc.
pintaTempo(offGraphics);
               int horaact=dameSegundos();
               // A clock reading below the start means midnight has passed, so a day of 86400 s is
               // added.
               if(horaact<horaInicio)horaact+=86400;
	       // Elapsed time is in seconds since midnight: a start at 36000, now 36012 and
	       // tempoInicial 60 leave 48. Any value of 0 or below triggers the timeout.
	       tempo=tempoInicial-(horaact-horaInicio);
 	// Each timeout mode starts its own countdown; mode 2 doubles it to show the message and then
 	// the solution.
 	if(tempo<=0) {
                        if( modoTempo==0) {
                                          retardo=esperaMensaxe;
                                          modoXogo=3;
                                          }
                       if(modoTempo==1) {
                                          retardo=esperaMensaxe;
                                          modoXogo=4;
                                         }
                       if(modoTempo==2){
                                        retardo=esperaMensaxe*2;
                                        modoXogo=5;
                                        }
	     }
                 }

// The attempts box is drawn after the clock, so it stacks below it.
if(modoIntentos==1)pintaIntentos(xdc);
pintaBoton(xdc);
                }

 else
if(modoXogo==1){

// Attempt limit: with rematarIntentos 1 and maxIntentos 3, the fourth wrong check makes intentos 4
// and ends the game here. Lower counts take the plain wrong-answer branch below and return to
// play.
if(rematarIntentos==1){
			if(intentos>maxIntentos){

                            // Final failure report, sent once: status failed, the score (zeroed
                            // first when malPtosScorm is false) and location "attempted".
                            if (ActScorm){

                            JSObject win = null;
                            win = (JSObject) JSObject.getWindow(this);
                             if (!malPtosScorm) puntuacionTotal=(double)0;
                             fun = "\"cmi.core.lesson_status\", \"failed\"" ;
                             win.eval("doLMSSetValue("+fun+")");
                                if (puntuacionTotal>-1){                                                
                                   fun = "\"cmi.core.score.raw\"," + String.valueOf( puntuacionTotal );
                                   win.eval("doLMSSetValue("+fun+")");
                                     }
                               fun = "\"cmi.core.lesson_location\", \"attempted\"" ;
                                win.eval("doLMSSetValue("+fun+")");


                                    ActScorm=false;
                                                 }


if(tipoAlbum==2){
                                   Palabra1.setEnabled(false);
                                   Palabra2.setEnabled(false);
                                   Palabra3.setEnabled(false);
                                   Palabra4.setEnabled(false);
                                   Palabra5.setEnabled(false);
                                   Palabra6.setEnabled(false);
                                   Palabra7.setEnabled(false);
                                   Palabra8.setEnabled(false);
                                   }
         

                      // retardo equals esperaMensaxe only on the first frame after the check, so
                      // the sound plays once.
                      if(retardo==esperaMensaxe){
                                   lanzaSon(intentosAudio);
                                   }

				// An empty message sets retardo to 0, so the ending follows in the same frame.
				if  (EintentosMen.length() > 0){
				  pintaMensaxe(xdc,EintentosMen,colorSeleccion);
				  retardo--;
					}
				else retardo=0;
	// Ends the game: opens the URL, stops the frame loop and sets the terminal state 19, so no
	// other branch runs.
	if  (retardo==0){lanzaURL(urlIntentos,destinoIntentos);
 animator = null;
modoXogo=19;}

				}
				 else{
                                   // Still under the limit: the error sound and message, then
                                   // urlErro, and back to play with the arrangement kept.
                                   if(retardo==esperaMensaxe){
                                   lanzaSon(erroAudio);
                                   }
				if  (Merro1.length() > 0){
				  pintaMensaxe(xdc ,Merro1,colorSeleccion);
				  retardo--;}
				 else retardo=0;
if  (retardo==0){
                     lanzaURL(urlErro,destinoErro);
                     modoXogo=0;
                     }

				}

				}
				else{
                                 // Without an attempt limit, every wrong check takes this path.
                                 if(retardo==esperaMensaxe){
                                   lanzaSon(erroAudio);
                                   }
					if  (Merro1.length() > 0){
				  pintaMensaxe(xdc,Merro1,colorSeleccion);
				  retardo--;}
					else
					retardo=0;
if  (retardo==0){
                  lanzaURL(urlErro,destinoErro);
                  modoXogo=0;
                }
				}

		}

 else if(modoXogo==2){

       // Success report: status completed and the score, which benPuntuaScorm replaces when
       // benPtosScorm is false.
       if (ActScorm){
            JSObject win = null;
             win = (JSObject) JSObject.getWindow(this);
             if (!benPtosScorm) puntuacionTotal=  benPuntuaScorm;
                             fun = "\"cmi.core.lesson_status\", \"completed\"" ;
                             win.eval("doLMSSetValue("+fun+")");
       if (puntuacionTotal>-1){                                                
             fun = "\"cmi.core.score.raw\"," + String.valueOf( puntuacionTotal );
            win.eval("doLMSSetValue("+fun+")");
               }
             ActScorm=false;
                 }



 // Typing fields are disabled so the answer cannot change after the ending.
 if(tipoAlbum==2){
                                   Palabra1.setEnabled(false);
                                   Palabra2.setEnabled(false);
                                   Palabra3.setEnabled(false);
                                   Palabra4.setEnabled(false);
                                   Palabra5.setEnabled(false);
                                   Palabra6.setEnabled(false);
                                   Palabra7.setEnabled(false);
                                   Palabra8.setEnabled(false);
                                   }
            if(retardo==esperaMensaxe){
                                      lanzaSon(felicitacionAudio);
                                       }
            
				// The message is drawn on offGraphics, the same buffer as xdc here.
				if  (Ecorrecto.length() > 0){
				  pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
				  retardo--;
					}
				else if (retardo>0) retardo=0;

			// Setting retardo to -1 makes this block run once. The URL opens, the summary replaces
			// the board when porResumo is on, and the loop stops.
			if  (retardo==0){
			  retardo=-1;
                          if (urlFelicitacion.length() > 0){
			 lanzaURL(urlFelicitacion,destinoFelicitacion);
					}
	 if (porResumo) { tempoInicio=(System.currentTimeMillis()-tempoInicio);pintaResumen(xdc,"--");}

		animator = null;
			}
                   }
     else if(modoXogo==3){


     // Timeout report: status failed, the score, and location "time", which init reads on a later
     // visit to resume into this ending.
     if (ActScorm){
            JSObject win = null;
             win = (JSObject) JSObject.getWindow(this);
             if (!malPtosScorm) puntuacionTotal=  0;
                             fun = "\"cmi.core.lesson_status\", \"failed\"" ;
                             win.eval("doLMSSetValue("+fun+")");
       if (puntuacionTotal>-1){                                                
             fun = "\"cmi.core.score.raw\"," + String.valueOf( puntuacionTotal );
            win.eval("doLMSSetValue("+fun+")");
               }
               fun = "\"cmi.core.lesson_location\", \"time\"" ;
               win.eval("doLMSSetValue("+fun+")");
             ActScorm=false;
                 }

if(tipoAlbum==2){
                                   Palabra1.setEnabled(false);
                                   Palabra2.setEnabled(false);
                                   Palabra3.setEnabled(false);
                                   Palabra4.setEnabled(false);
                                   Palabra5.setEnabled(false);
                                   Palabra6.setEnabled(false);
                                   Palabra7.setEnabled(false);
                                   Palabra8.setEnabled(false);
                                   }

               if(retardo==esperaMensaxe){
                                   lanzaSon(tempoAudio);
                                   }
				if  (EtempoKO.length() > 0){
				  pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				  retardo--;
					}
				else retardo=0;
if  (retardo==0){
                        lanzaURL(urlTempo,destinoTempo);
                        // State 19 matches no branch, so any later repaint draws only the board.
                        modoXogo=19;
                                        animator = null;
		}
                      }

else if(modoXogo==4){
                     if(retardo==esperaMensaxe){
                                   lanzaSon(tempoAudio);
                                   }
					if  (EtempoKO.length() > 0){
				  pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				  retardo--;
					}
				else retardo=0;

if  (retardo==0){lanzaURL(urlTempo,destinoTempo);
				modoXogo=0; 
                               tempo=tempoInicial;
                               horaInicio=dameSegundos();
                                                                                                               }

				}
else if(modoXogo==5){

        if (ActScorm){
            JSObject win = null;
             win = (JSObject) JSObject.getWindow(this);
             if (!malPtosScorm) puntuacionTotal=  0;
                             fun = "\"cmi.core.lesson_status\", \"failed\"" ;
                             win.eval("doLMSSetValue("+fun+")");
                               if (puntuacionTotal>-1){                
           fun = "\"cmi.core.score.raw\"," + String.valueOf( puntuacionTotal );
            win.eval("doLMSSetValue("+fun+")");
                                        }
              fun = "\"cmi.core.lesson_location\", \"time\"" ;
                             win.eval("doLMSSetValue("+fun+")");
                             ActScorm=false;
                 }


         if(tipoAlbum==2){
                                   Palabra1.setEnabled(false);
                                   Palabra2.setEnabled(false);
                                   Palabra3.setEnabled(false);
                                   Palabra4.setEnabled(false);
                                   Palabra5.setEnabled(false);
                                   Palabra6.setEnabled(false);
                                   Palabra7.setEnabled(false);
                                   Palabra8.setEnabled(false);
                                   }

                    if(retardo==(2*esperaMensaxe ) ){
                                   lanzaSon(tempoAudio);
                                   }
                  
				if (retardo >esperaMensaxe ){
					if  (EtempoKO.length() > 0){
				  pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
				  retardo--;
					}
					else retardo=0;
				}
				else {
				if  (retardo >0)retardo--;

                              pintaSolucion(xdc);
			   if (retardo==0) {

         lanzaURL(urlTempo,destinoTempo);
	 // State 9 matches no branch, and the mouse handlers act only in state 0, so the board stays
	 // as it is.
	 modoXogo=9; 
        animator = null;
                            }
				}
				}
			   else if(modoXogo==6) {}

                }

/**
 * Draws the solved board. Every dragged item goes back to its home position, and each active cell
 * shows its recorded entry's image with the matching label or word. Types 0 and 1 take the entry
 * from tableiro, type 2 fills in the fields, and type 3 first rewrites lugarImaxe and lugarTexto
 * into the solved order.
 */
public void pintaSolucion(Graphics xdc){

	Font f = new Font("Arial",negrita, tamaFonteAct); 

// Resets the home positions, because a held item may still sit under the pointer.
posImaxe[0][0]=   0;
 posImaxe[0][1]=   155;
posImaxe[0][2]=   310;
 posImaxe[0][3]=   465;

posImaxe[0][4]=   0;
posImaxe[0][5]=   155;
posImaxe[0][6]=   310;
posImaxe[0][7]=   465;


posImaxe[1][0]=   0;
 posImaxe[1][1]=   0;
posImaxe[1][2]=   0;
 posImaxe[1][3]=   0;
posImaxe[1][4]=   165;
posImaxe[1][5]=   165;
posImaxe[1][6]=   165;
 posImaxe[1][7]=   165;


posTexto[0][0]=   0;
 posTexto[0][1]=   155;
posTexto[0][2]=   310;
 posTexto[0][3]=   465;
posTexto[0][4]=   0;
posTexto[0][5]=   155;
 posTexto[0][6]=   310;
posTexto[0][7]=   465;


posTexto[1][0]=   120;
posTexto[1][1]=   120;
 posTexto[1][2]=   120;
 posTexto[1][3]=   120;

posTexto[1][4]=   285;
 posTexto[1][5]=   285;
 posTexto[1][6]=   285;
 posTexto[1][7]=   285;

xdc.setFont(f);
for(int i=0;i<2;i++)
for(int j=0;j<4;j++){

if(solucionado[j][i]!="X"){
int tipoaux=Integer.parseInt(tableiro[j][i].substring(0,1));

                    // The image and the label both come from the entry recorded for the cell.
                    if((tipoAlbum==0)||(tipoAlbum==1))    {
Image icona = getImage(getCodeBase(), nomeArquivos1[tipoaux]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
                            xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);




                            xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[tipoaux],
                                            posTexto[0][j+i*4]+5,  posTexto[1][j+i*4]+(tamaFonteAct + 2));
                             

                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);


                                                 }

if(tipoAlbum==2){
Image icona = getImage(getCodeBase(), nomeArquivos1[tipoaux]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);

// Field k gets the correct word of the k-th active cell, where init placed it.
int activa=-1;
for(int k=0;k<cantos;k++){
int CC,FF;
// Advances activa to the next active slot. Slots below 4 are row 0, so activa 5 is column 1, row
// 1.
do activa++; while(celdaActiva[activa]!=1);
if(activa<4){CC=0;FF=activa;}
else{CC=1;FF=activa-4;}

if(k==0)Palabra1.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==1)Palabra2.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==2)Palabra3.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==3)Palabra4.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==4)Palabra5.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==5)Palabra6.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==6)Palabra7.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
if(k==7)Palabra8.setText(nomes1[Integer.parseInt(tableiro[FF][CC].substring(0,1))]);;
}

                      }

if(tipoAlbum==3){
// For tipoAlbum 3 the solved order is image k and label k in the k-th active slot.
for (int i2=0,k=0;i2<8;i2++)if(celdaActiva[i2]==1){
lugarImaxe[i2]=k;
lugarTexto[i2]=k++;
}

// After the rewrite above, slot c shows image and label number lugarImaxe[c], its position in the
// active-slot order.
int c=j+i*4;
Image icona = getImage(getCodeBase(), nomeArquivos1[lugarImaxe[c]]);


                            xdc.setColor(colorBoton);
                            xdc.fillRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);
xdc.drawImage(icona, posImaxe[0][j+i*4]  + (150-icona.getWidth(this))/2 , posImaxe[1][j+i*4]  + (115-icona.getHeight(this))/2, this);
xdc.setColor(colorFonte);
                            xdc.drawRect(posImaxe[0][j+i*4],posImaxe[1][j+i*4],150,115);




                            xdc.setColor(colorBoton);
                            xdc.fillRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                            xdc.setColor(colorFonte);
                             xdc.drawString( nomes1[lugarTexto[c]],
                                            posTexto[0][j+i*4]+5,  posTexto[1][j+i*4]+(tamaFonteAct + 2));
                             

                             xdc.setColor(colorFonte);
                             xdc.drawRect(posTexto[0][j+i*4],posTexto[1][j+i*4],150,30);

                                         }
                                                 }

                                              }
                       }

	/**
	 * Hover and drag while playing: finds the item under the pointer to set the hand cursor, moves
	 * the top-left corner of a held item to the pointer, and sets encimaBoton. In any state other
	 * than 0 the pointer is ignored.
	 */
	private void moveRato(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (modoXogo == 0){
                                   if(tipoAlbum==0) {
                                             // agarro keeps its 900 sentinel when no used slot is
                                             // under the pointer, so agarro < 9 means a hit.
                                             int agarro=900;
                                             for(int i=0;i<8;i++){
                                                                  int n1,n2;
                                                                  if(i<4){n1=i;n2=0;}
                                                                  else{n1=i-4;n2=1;}
                                                                   // Type 0 hit-tests the 150 x 30 label rectangle, and
                                                                   // only for slots inside the layout.
                                                                   if(tableiro[n1][n2]!="X")
                                                                  if(    (posTexto[0][i]<x)&&(x<posTexto[0][i]+150)&&(posTexto[1][i]<y)&&(y<posTexto[1][i]+30)){
                                                                   agarro=i;}
                                                                                               }

                                                     if(agarro<9)setCursor(c_man);else setCursor(c_punta);
                                                      // The held label follows the pointer; pulsaRato
                                                      // restores the home positions on a drop.
                                                      if(agarra){
                                                                   posTexto[0][TextoSel]=x;
                                                                   posTexto[1][TextoSel]=y;
                                                                 }

                                         // Button area: x between marxeD and marxeD + 80 and y
                                         // below 247, which covers the 80 x 68 button pintaBoton
                                         // draws at y 247. It is tested last, so its hand cursor
                                         // wins.
                                         if ((x>marxeD)&&(x<marxeD+80)&&(y>247)) {
                                            encimaBoton=1;
                                            setCursor(c_man);
                                            }
                                          else encimaBoton=0;
                  }



		 if(tipoAlbum==1) {
                                   int agarro=900;
                                   for(int i=0;i<8;i++){
                                               int n1,n2;
                                               if(i<4){n1=i;n2=0;}
                                               else{n1=i-4;n2=1;}


                                     if(tableiro[n1][n2]!="X") 
                                if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+115)){
                                               agarro=i;}
                                                      }


                                   if(agarro<9)setCursor(c_man);
                                   else setCursor(c_punta);
                                                  if(agarra){
                                                    posImaxe[0][TextoSel]=x;
                                                    posImaxe[1][TextoSel]=y;
                                                           }

                                  if ((x>marxeD)&&(x<marxeD+80)&&(y>247)) {
                                     encimaBoton=1;
                                     setCursor(c_man);
                                     }
                                 else encimaBoton=0;
                         }



// Type 2 has nothing to drag; only the button reacts.
if(tipoAlbum==2) {
if ((x>marxeD)&&(x<marxeD+80)&&(y>247)) {
               encimaBoton=1;
               setCursor(c_man);
                                         }
else {
      setCursor(c_punta);
      encimaBoton=0;
      }

             }

             
		 // Type 3 hits either the image or the label of a slot and moves whichever kind is held.
		 if(tipoAlbum==3) {
                            int agarro=900;
                           for(int i=0;i<8;i++){
                                   int n1,n2;
                                   if(i<4){n1=i;n2=0;}
                                   else{n1=i-4;n2=1;}
                                   if(tableiro[n1][n2]!="X"){
                                      if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+115))agarro=i;
                                      if(    (posTexto[0][i]<x)&&(x<posTexto[0][i]+150)&&(posTexto[1][i]<y)&&(y<posTexto[1][i]+30))agarro=i;
                                      }
                                   }

                            if(agarro<9)setCursor(c_man);
                            else setCursor(c_punta);

                           
                                                  if(agarraImaxe){
                                                    posImaxe[0][TextoSel]=x;
                                                    posImaxe[1][TextoSel]=y;
                                                           }

                                                  if(agarraTexto){
                                                    posTexto[0][TextoSel]=x;
                                                    posTexto[1][TextoSel]=y;
                                                           }

                      if ((x>marxeD)&&(x<marxeD+80)&&(y>247)){
                           encimaBoton=1;
                           setCursor(c_man);
                          }
			 else encimaBoton=0;
                       }

                   }
	}

	/**
	 * Handles a press. The first press after the start overlay only starts the round. In play, the
	 * tipoAlbum block picks up or drops an item, and a press on the button compares the
	 * arrangement with the answer. A match switches to state 2 and adds sumaScorm; a mismatch
	 * switches to state 1, adds one to intentos and subtracts quitaScorm. Both set retardo to
	 * esperaMensaxe.
	 */
	private void pulsaRato(MouseEvent e) {
		Boolean completado=true;
                int x = e.getX();
		int y = e.getY();

		// Starts the clock from this press, so time spent on the overlay is not counted.
		if (ponInicio==0) {
			ponInicio=1;
			modoXogo=0;
			horaInicio=dameSegundos();
		}
		else{


		if (modoXogo == 0){

			setCursor(c_punta);
		if(tipoAlbum==0) {
                                             int agarro=900;//no taboleiro
                                             for(int i=0;i<8;i++){
                                                                  int n1,n2;
                                                                  if(i<4){n1=i;n2=0;}
                                                                  else{n1=i-4;n2=1;}

                                              // Only slots inside the layout react. With nothing
                                              // held, a press on a label picks it up and remembers
                                              // its slot.
                                              if(tableiro[n1][n2]!="X")
                                                        if(!agarra) {
                                          if(    (posTexto[0][i]<x)&&(x<posTexto[0][i]+150)&&(posTexto[1][i]<y)&&(y<posTexto[1][i]+30)){
                                                         setCursor(c_man);agarra=true;
                                                                                                      TextoSel=i;
                                                         }
                                                }
                                        else
                                        if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+150)){
                                                  // Label held: a press anywhere in the 150-px-high
                                                  // area from a slot's image top down through its
                                                  // label drops it there and swaps the two slots'
                                                  // labels; a drop on its own slot swaps it with
                                                  // itself. All labels then go back home.
                                                  agarra=false;
                                                  int temp1;
                                                  temp1=lugarTexto[TextoSel];
                                                  lugarTexto[TextoSel]= lugarTexto[i];
                                                  lugarTexto[i]=temp1;

                                                  posTexto[0][0]=   0;
                                                    posTexto[0][1]=   155;
                                                    posTexto[0][2]=   310;
                                                 posTexto[0][3]=   465;

                                                  posTexto[0][4]=   0;
                                                posTexto[0][5]=   155;
                                                posTexto[0][6]=   310;
                                                posTexto[0][7]=   465;


                                                  posTexto[1][0]=   120;
                                                posTexto[1][1]=   120;
                                                 posTexto[1][2]=   120;
                                                 posTexto[1][3]=   120;
                                                posTexto[1][4]=   285;
                                                posTexto[1][5]=   285;
                                                posTexto[1][6]=   285;
                                                 posTexto[1][7]=   285;

}
                                                                         }

	}
                                              

                                         // Check: every active slot must show the label of the
                                         // entry recorded for its cell. For example, if
                                         // tableiro[1][0] holds entry 3, lugarTexto[1] must be 3.
                                         if ((x>marxeD)&&(x<marxeD+80)&&(y>247)&&tipoAlbum==0) {
                                             encimaBoton=1;
                                            setCursor(c_man);
									



 for(int i3=0;i3<8;i3++){
if(celdaActiva[i3]==1){
int rr,cc;
if(i3<4){rr=i3;cc=0;}
else{rr=i3-4;cc=1;}
if(Integer.parseInt(tableiro[rr][cc].substring(0,1))!=lugarTexto[i3]) completado=false;
                         }
                       }
				if (completado) 							{
retardo=esperaMensaxe;
puntuacionTotal+=sumaScorm;
                                                                       modoXogo=2;
								                          } 
								 else{
									retardo=esperaMensaxe;intentos+=1;
									puntuacionTotal-=quitaScorm;
								         modoXogo=1;
                                                                             }

                      					   
                                            }
										
			}

		// Tested again here: after a check above, modoXogo is no longer 0 and this block is
		// skipped.
		if (modoXogo == 0){
			setCursor(c_punta);

                                if(tipoAlbum==1) {
                                     int agarro=900;//no taboleiro
                                      for(int i4=0;i4<8;i4++){
                                          int n1,n2;
                                          if(i4<4){n1=i4;n2=0;}
                                          else{n1=i4-4;n2=1;}

                                 if(tableiro[n1][n2]!="X")
                                    if(!agarra) {
                               // Type 1 picks up an image by its 150 x 115 rectangle and drops it
                               // onto the 150-px-high area of a slot, swapping the lugarImaxe
                               // entries.
                               if(    (posImaxe[0][i4]<x)&&(x<posImaxe[0][i4]+150)&&(posImaxe[1][i4]<y)&&(y<posImaxe[1][i4]+115)){
                                                               setCursor(c_man);agarra=true;
                                                                                                      TextoSel=i4;

                                                         }
                                                }
                                        else
                                   if(    (posImaxe[0][i4]<x)&&(x<posImaxe[0][i4]+150)&&(posImaxe[1][i4]<y)&&(y<posImaxe[1][i4]+150)){

                                                  agarra=false;

                                                  int temp1;
                                                  temp1=lugarImaxe[TextoSel];
                                                  lugarImaxe[TextoSel]= lugarImaxe[i4];
                                                  lugarImaxe[i4]=temp1;

                                                  posImaxe[0][0]=   0;
                                                    posImaxe[0][1]=   155;
                                                    posImaxe[0][2]=   310;
                                                 posImaxe[0][3]=   465;

                                                  posImaxe[0][4]=   0;
                                                posImaxe[0][5]=   155;
                                                posImaxe[0][6]=   310;
                                                posImaxe[0][7]=   465;


                                                  posImaxe[1][0]=   0;
                                                posImaxe[1][1]=   0;
                                                 posImaxe[1][2]=   0;
                                                 posImaxe[1][3]=   0;
                                                posImaxe[1][4]=   165;
                                                posImaxe[1][5]=   165;
                                                posImaxe[1][6]=   165;
                                                 posImaxe[1][7]=   165;

}
                                                                         }

	}





if ((x>marxeD)&&(x<marxeD+80)&&(y>247)&&tipoAlbum==1) {
      encimaBoton=1;
       setCursor(c_man);
						
		// Every active slot must now show the image of the entry recorded for its cell.
		for(int i3=0;i3<8;i3++){
                   if(celdaActiva[i3]==1){
                      int rr1,cc1;

if(i3<4){rr1=i3;cc1=0;}
else{rr1=i3-4;cc1=1;}
if(Integer.parseInt(tableiro[rr1][cc1].substring(0,1))!=lugarImaxe[i3]) completado=false;
                         }
                       }
			if (completado) {

retardo=esperaMensaxe;
puntuacionTotal+=sumaScorm;
modoXogo=2;
  } 
  else{
			retardo=esperaMensaxe;intentos++;
puntuacionTotal-=quitaScorm;
			      modoXogo=1;

                              }
				
											}

			}

		if (modoXogo == 0){
			setCursor(c_punta);

  if(tipoAlbum==2) {
int CC=0,L=0;
// Typed text is trimmed and written back on every press in play, so spaces around a word never
// fail a check.
Palabra1.setText(Palabra1.getText().trim());
Palabra2.setText(Palabra2.getText().trim());
Palabra3.setText(Palabra3.getText().trim());
Palabra4.setText(Palabra4.getText().trim());
Palabra5.setText(Palabra5.getText().trim());
Palabra6.setText(Palabra6.getText().trim());
Palabra7.setText(Palabra7.getText().trim());
Palabra8.setText(Palabra8.getText().trim());



              if ((x>marxeD)&&(x<marxeD+80)&&(y>247)) {
                 encimaBoton=1;
                  setCursor(c_man);
                 for(int i=0;i<cantos;i++){

                                           // Maps field index i to a cell in the order init placed
                                           // the fields. With 5 cards, field 3 maps to column 0,
                                           // row 1 (slot 4), where init put Palabra4.
                                           if((cantos==3)||(cantos==2)||(cantos==1)){CC=i;L=0;}
       if(cantos==4){if(i<2){CC=i;L=0;}
                    else{if(i==2){CC=0;L=1;} 
                                   if(i==3){CC=1;L=1;}}
                          }

       if(cantos==5){if(i<3){CC=i;L=0;}
                    else{if(i==3){CC=0;L=1;} 
                                   if(i==4){CC=1;L=1;}}
                          }

       if(cantos==6){if(i<3){CC=i;L=0;}
                    else{if(i==3){CC=0;L=1;} 
                         if(i==4){CC=1;L=1;}
                               if(i==5){CC=2;L=1;}}
                          }
 if(cantos>6){
                 if(i<4){CC=i;L=0;}
                    else{ CC=i-4;L=1;} 
                                 }
	// MayusMin 0 needs an exact match; MayusMin 1 ignores case.
	if(MayusMin==0){
if(i==0){if(Palabra1.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) {completado=false;}}
if(i==1){if(Palabra2.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) { completado=false;}}
if(i==2){if(Palabra3.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) { completado=false;}}
if(i==3){if(Palabra4.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) {  completado=false;}}
if(i==4){if(Palabra5.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) {  completado=false;}}
if(i==5){if(Palabra6.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) {  completado=false;}}
if(i==6){if(Palabra7.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) { completado=false;}}
if(i==7){if(Palabra8.getText().compareTo(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])!=0) {  completado=false;}}
                             }

else  {
if(i==0){if(!Palabra1.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) {completado=false;}}
if(i==1){if(!Palabra2.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) { completado=false;}}
if(i==2){if(!Palabra3.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) { completado=false;}}
if(i==3){if(!Palabra4.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) {  completado=false;}}
if(i==4){if(!Palabra5.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) {  completado=false;}}
if(i==5){if(!Palabra6.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) {  completado=false;}}
if(i==6){if(!Palabra7.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) { completado=false;}}
if(i==7){if(!Palabra8.getText().equalsIgnoreCase(nomes1[Integer.parseInt(tableiro[CC][L].substring(0,1))])) {  completado=false;}}
                }
	}
		


				if (completado) {

retardo=esperaMensaxe;
puntuacionTotal+=sumaScorm;
modoXogo=2;
  } 
  else{
			retardo=esperaMensaxe;intentos++;
puntuacionTotal-=quitaScorm;
			      modoXogo=1;

                              }
			}
	}
              }

		if (modoXogo == 0){
			setCursor(c_punta);

                                if(tipoAlbum==3) {
                                      int agarro=900;//no taboleiro
                                             for(int i=0;i<8;i++){
                                                                  int n1,n2;
                                                                  if(i<4){n1=i;n2=0;}
                                                                  else{n1=i-4;n2=1;}


                                  if(tableiro[n1][n2]!="X"){
                               // Type 3: a press on an image picks it up only when nothing is
                               // held. With an image held, a press on an image drops it there and
                               // swaps the lugarImaxe entries. Pressing the other kind of item
                               // while holding one does nothing.
                               if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+115)){
                                                      if( !agarraImaxe){
                                                           if( !agarraTexto){
                                                               setCursor(c_man);
                                                                   agarraImaxe=true;
                                                                   TextoSel=i;
                                                                              }
                                                      }

                                                         else
                                       if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+150)){
                                                agarraImaxe=false;

                                                  int temp1;
                                                  temp1=lugarImaxe[TextoSel];
                                                  lugarImaxe[TextoSel]= lugarImaxe[i];
                                                  lugarImaxe[i]=temp1;

                                                  posImaxe[0][0]=   0;
                                                    posImaxe[0][1]=   155;
                                                    posImaxe[0][2]=   310;
                                                 posImaxe[0][3]=   465;

                                                  posImaxe[0][4]=   0;
                                                posImaxe[0][5]=   155;
                                                posImaxe[0][6]=   310;
                                                posImaxe[0][7]=   465;


                                                  posImaxe[1][0]=   0;
                                                posImaxe[1][1]=   0;
                                                 posImaxe[1][2]=   0;
                                                 posImaxe[1][3]=   0;
                                                posImaxe[1][4]=   165;
                                                posImaxe[1][5]=   165;
                                                posImaxe[1][6]=   165;
                                                 posImaxe[1][7]=   165;


                                                       } 
                                                                                                                     }

                                  // Labels work the same way with agarraTexto and lugarTexto; the
                                  // press must land on the 30-px label strip.
                                  if(    (posTexto[0][i]<x)&&(x<posTexto[0][i]+150)&&(posTexto[1][i]<y)&&(y<posTexto[1][i]+30)){
                                                      if( !agarraTexto){
                                                           if( !agarraImaxe){
                                                               setCursor(c_man);
                                                                   agarraTexto=true;
                                                                   TextoSel=i;
                                                                              }
                                                      }

                                                         else
                                       if(    (posImaxe[0][i]<x)&&(x<posImaxe[0][i]+150)&&(posImaxe[1][i]<y)&&(y<posImaxe[1][i]+150)){
                                                agarraTexto=false;

                                                  int temp1;
                                                  temp1=lugarTexto[TextoSel];
                                                  lugarTexto[TextoSel]= lugarTexto[i];
                                                  lugarTexto[i]=temp1;

                                                  posTexto[0][0]=   0;
                                                    posTexto[0][1]=   155;
                                                    posTexto[0][2]=   310;
                                                 posTexto[0][3]=   465;

                                                  posTexto[0][4]=   0;
                                                posTexto[0][5]=   155;
                                                posTexto[0][6]=   310;
                                                posTexto[0][7]=   465;


                                                  posTexto[1][0]=   120;
                                                posTexto[1][1]=   120;
                                                 posTexto[1][2]=   120;
                                                 posTexto[1][3]=   120;
                                                posTexto[1][4]=   285;
                                                posTexto[1][5]=   285;
                                                posTexto[1][6]=   285;
                                                 posTexto[1][7]=   285;


                                                       } 
                                                                                                                     }

                                                                                   }

                                                     }

                         }


                      if((x>marxeD)&&(x<marxeD+80)&&(y>247)&&tipoAlbum==3){
                     encimaBoton=1;
                     setCursor(c_man);
                     // Answer for type 3: the k-th active slot must hold image k and label k, the
                     // same order pintaSolucion shows. With 4 cards the active slots are 0, 1, 4
                     // and 5, so slot 4 must hold entry 2.
                     if(   (cantos>=4)&&(cantos<=6)  ){
                            if(cantos==4){   //4   
                                 if(   (                 0!=    lugarImaxe[0]        )||(       0!=    lugarTexto[0]              )   ) completado=false;
                                 if(   (                1!=    lugarImaxe[1]        )||(       1!=    lugarTexto[1]              )   ) completado=false;
                                 if(   (                2!=    lugarImaxe[4]        )||(       2!=    lugarTexto[4]              )   ) completado=false;
                                 if(   (                3!=    lugarImaxe[5]        )||(       3!=    lugarTexto[5]              )   ) completado=false;
                                            }
                           if(cantos==5){  //5
                                 if(   (                0!=    lugarImaxe[0]        )||(       0!=    lugarTexto[0]              )   ) completado=false;
                                 if(   (                1!=    lugarImaxe[1]        )||(       1!=    lugarTexto[1]              )   ) completado=false;
                                 if(   (                2!=    lugarImaxe[2]        )||(       2!=    lugarTexto[2]              )   ) completado=false;

                                 if(   (                3!=    lugarImaxe[4]        )||(       3!=    lugarTexto[4]              )   ) completado=false;
                                 if(   (                4!=    lugarImaxe[5]        )||(       4!=    lugarTexto[5]              )   ) completado=false;
                                                                                     }

                           if(cantos==6){  //6
                                 if(   (         0!=    lugarImaxe[0]        )||(       0!=    lugarTexto[0]                   )   ) completado=false;
                                 if(   (         1!=    lugarImaxe[1]        )||(       1!=    lugarTexto[1]                   )   ) completado=false;
                                 if(   (         2!=    lugarImaxe[2]        )||(       2!=    lugarTexto[2]                   )   ) completado=false;
                                 if(   (         3!=    lugarImaxe[4]        )||(       3!=    lugarTexto[4]                   )   ) completado=false;
                                 if(   (         4!=    lugarImaxe[5]        )||(       4!=    lugarTexto[5]                   )   ) completado=false;
                                 if(   (         5!=    lugarImaxe[6]        )||(       5!=    lugarTexto[6]                   )   ) completado=false;
                                                           }
      
                                                                               }
                     else for(int i=0;i<cantos;i++){
                                                    // For the other counts the active slots are 0 to
                                                    // cantos - 1 in sequence, so slot i must hold entry
                                                    // i.
                                                    if(  i    !=    lugarImaxe[i]       ) completado=false;
                                                    if(  i    !=    lugarTexto[i]       ) completado=false;
                                                                                      }



						
		if (completado) {

			retardo=esperaMensaxe;
			puntuacionTotal+=sumaScorm;
			modoXogo=2;
     } else{
	retardo=esperaMensaxe;intentos++;
 		puntuacionTotal-=quitaScorm;
	        modoXogo=1;
                }
										}

			     }


                        }

                                  }

  /**
   * Seconds since local midnight, 0..86399. A round that crosses midnight gets a negative elapsed
   * time, so the caller adds a day when the value wraps.
   */
  public int dameSegundos(){
Calendar calendario = Calendar.getInstance();
    int hora =calendario.get(Calendar.HOUR_OF_DAY);
    int minutos =calendario.get(Calendar.MINUTE);
    int segundos = calendario.get(Calendar.SECOND);
    // For example, 14:05:30 gives 50400 + 300 + 30 = 50730.
    return (hora * 3600) + (minutos * 60) + segundos;
}


/**
 * Clock box at the top of the right column. The filled arc sweeps tempo * 360 / tempoInicial
 * degrees, truncated by integer division, so 45 s left of 60 draws 270 degrees; the arc shrinks as
 * time runs out.
 */
public void pintaTempo(Graphics xdc){
      	profundidade=0;

    Graphics2D g2d = (Graphics2D)xdc;
Color cor1 = Color.white; 
// Vertical gradient from white at y 70 to the selection colour at y 0.
GradientPaint gradientRelief = new GradientPaint(marxeD +40, 70, cor1, marxeD +40, 0, colorSeleccion);
 Font f1 = new Font("Arial", 0, 10);  
Font helvetica = new Font("Helvetica", 0, 12);
     int tempoNe=(tempo*360)/tempoInicial;

     xdc.setColor(Color.black);
     xdc.drawRect(marxeD,profundidade,80,90);
      xdc.setColor(colorBoton);
     xdc.fill3DRect(marxeD +2 ,profundidade+2,76,86,true);
 xdc.setColor(Color.black);
      xdc.fillOval(marxeD +10,profundidade+19,60,60);

	g2d.setColor(Color.white);
	g2d.drawArc(marxeD +10,profundidade+19,60,60,0,360);
	g2d.setPaint(gradientRelief);
	g2d.fillArc (marxeD +10+4,profundidade+19+4,52,52,0,tempoNe);


      xdc.setColor(colorFonte);
xdc.setFont(f1);
  xdc.drawString(Etempo,marxeD+4,profundidade+14);

              xdc.setFont(helvetica);
 // Leaves profundidade at 95, so pintaIntentos draws below the 90-px box.
 profundidade+=95;

   }

/**
 * Attempts box, 80 x 70, at profundidade, with intentos in 32-point black. It starts at 0 when no
 * clock is drawn.
 */
public void pintaIntentos(Graphics xdc){
Font f = new Font("Arial", 0, 15);  
Font f1 = new Font("Arial", 0, 10);  
Font f2 = new Font("Arial", 0, 32);  
                  if(!controloTempo)  profundidade=0;
                  if(modoIntentos==1){

                                       xdc.setColor(Color.black );
                                       xdc.drawRect(marxeD ,profundidade ,80,70);
                                       xdc.setColor(colorBoton);
                                       xdc.fill3DRect(marxeD +2 ,profundidade +2 ,76,66,true);

                                       xdc.setColor(Color.white);
                                       xdc.drawLine(marxeD +6 ,profundidade +18,marxeD +6 +66,profundidade +18);
                                       xdc.fill3DRect(marxeD +6 ,profundidade +22 ,69,43,true);
                                       xdc.setColor(colorFonte);
                  		       xdc.setFont(f1);
                                       xdc.drawString(Eintentos, marxeD+4,profundidade+14);

				      

 xdc.setFont(f2);

xdc.setColor( new Color(0,0,0));


 xdc.drawString(String.valueOf(intentos),marxeD+18,profundidade+58)	;

	   profundidade+=75;
                  }

     }

     /**
      * Check button at the fixed y 247 that the mouse handlers test. Normally it has a
      * selection-colour face with a white-shadowed "?"; while hovered the two fills swap and the
      * shadow is left out.
      */
     public void pintaBoton(Graphics xdc){
                   int jjjj=247;
      Font f2 = new Font("Arial", 0, 50); 
 
          if(encimaBoton==0){
          xdc.setFont(f2);

      xdc.setColor(colorBoton);
     xdc.fill3DRect(marxeD ,jjjj ,80,68,true);
              xdc.setColor(colorSeleccion);
      xdc.fill3DRect(marxeD +10 ,jjjj +10,60,48,true);
       xdc.setColor(colorFonte);
 xdc.draw3DRect(marxeD ,jjjj ,80,68,true);
         xdc.draw3DRect(marxeD +10 ,jjjj  +10,60,48,true);

       xdc.setColor(Color.white);
     xdc.drawString("?",marxeD+27,jjjj +52);

     xdc.setColor(colorFonte);
     xdc.drawString("?",marxeD+25,jjjj +50);
                    }

          else{
                  xdc.setFont(f2);
                       xdc.setColor(colorSeleccion);
                     xdc.fill3DRect(marxeD ,jjjj ,80,68,true);
              xdc.setColor(colorBoton);
                xdc.fill3DRect(marxeD +10 ,jjjj +10,60,48,true);
              xdc.setColor(colorFonte);
              xdc.draw3DRect(marxeD ,jjjj ,80,68,true);
              xdc.draw3DRect(marxeD +10 ,jjjj  +10,60,48,true);

     xdc.setColor(colorFonte);
     xdc.drawString("?",marxeD+25,jjjj +50);
                }
         }


/**
 * Sends score, attempts and a status word to the page: 0 gives exec, 1 erro, 2 ok, and anything
 * above 2 temp. The score is cast to int, so 7.5 is sent as 7 and -2.5 as -2.
 */
public void actualizaInformacion(){
if(haiAvaliacion){
String jssai;
        JSObject win = null;
        win = (JSObject) JSObject.getWindow(this);

String estado="ini";
if(modoXogo==0) estado="exec";
if(modoXogo==1) estado="erro";
if(modoXogo==2) estado="ok";
if(modoXogo>2)estado="temp";
int puntuacionInt=(int)puntuacionTotal;
jssai="actualizaInfoAct("+String.valueOf(puntuacionInt)+","+String.valueOf(intentos)+",\""+estado+"\")";
win.eval(jssai);
                           }
 // Recorded even without the page hook, so paintFrame calls this only when the state changes.
 modoXogoAntiguo=modoXogo;
}

}
