/*
 * Runs a multiple-choice quiz applet: up to ten questions, each offering shuffled correct and
 * wrong options as checkboxes that the player checks with a button on the right. init loads texts
 * and settings from parametros.cfg through CargaParametros, builds the checkboxes, loads the first
 * question with cargaDatos and, when enabled, resumes SCORM state from the hosting page. A thread
 * started in start calls repaint about every delay milliseconds, and update draws each frame into
 * a back buffer through paintFrame, which acts on the shared mode field modoXogo. Clicks handled
 * by pulsaRato grade answers and change modoXogo, while retardo counts frames for each message.
 * The end modes open a URL, hide the checkboxes and stop the thread, reporting score and status to
 * page JavaScript through JSObject.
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
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JApplet;
import javax.swing.JCheckBox;

import netscape.javascript.JSObject;

/**
 * Implements Runnable so the applet itself is the body of the animation thread; the thread, the
 * mouse listeners and the paint methods all work through the instance fields below.
 */
public class ATest extends JApplet implements Runnable {
 //SCORM
 boolean ActScorm=false;
 /**
  * Added to puntuacionTotal for each question answered correctly; quitaScorm is subtracted for
  * each wrong check. Both come from the SumaPun and QuitaPun config lines.
  */
 double sumaScorm=0;
 double quitaScorm=0;
 /**
  * Running score, sent as cmi.core.score.raw on every frame while ActScorm is set and the value is
  * above -1; the end modes may replace it with 0 or benPuntuaScorm before their final write.
  */
 double puntuacionTotal=0;
 
 /**
  * Cleared when the FacerSiFeita config digit is 1; then a stored lesson status of completed makes
  * init restore the stored score and jump straight to the congratulation mode instead of resetting
  * the score.
  */
 boolean facerSiFeitaScorm =true;
 /**
  * Cleared when the SCORMBen_ptos digit is 1, in which case the congratulation end reports
  * benPuntuaScorm instead of the accumulated score.
  */
 boolean benPtosScorm=true;
 double benPuntuaScorm=0;
 
 /**
  * Cleared when the FacerSiErro digit is 1; then a stored failed status makes init restore the
  * stored score and replay the matching failure ending.
  */
 boolean facerSiErroScorm =true;
 /**
  * Cleared when the SCORMMal_ptos digit is 1, in which case every failure end reports a score of
  * 0.
  */
 boolean malPtosScorm=true;
 
 /**
  * Argument text for doLMSSetValue and doLMSGetValue: a quoted SCORM key, optionally followed by a
  * comma and a value, spliced into the script that JSObject evaluates.
  */
 String fun;
 String estado="";
 
 //FIN SCORM
    
    //VARIABLES PARA CARGAR EL TAMA—O
    static int anchoPantalla=700,altoPantalla=350;
    
    //VARIABLES PARA CARGAR COLORES DE LA PAGINA
    int fondoR,fondoG,fondoB,seleccionR,seleccionG,seleccionB;
    int botonR,botonG,botonB,fonteR,fonteG,fonteB;
    /**
     * Built at the end of CargaParametros from the R, G and B integers; those integers start at 0,
     * so a missing config line gives that colour a zero component.
     */
    Color colorFondo,colorSeleccion,colorBoton,colorFonte;
    
    //VARIABLES PARA EL TAMA—O DEL TEXTO
    int tamaFonteAct,tamaFonteMen,tamaFonteAxuda;
    /**
     * End-state messages and target URLs. An empty message skips its display and ends the
     * countdown at once; an empty URL makes lanzaURL do nothing.
     */
    String EtempoKO,EintentosMen,Merro1,urlFelicitacion,urlTempo,urlErro,urlIntentos;
    /**
     * Each is 0, 1 or 2 from a Combo config line and picks the _blank, _self or _parent frame in
     * lanzaURL; a digit other than 1 or 2 leaves 0.
     */
    int destinoFelicitacion,destinoTempo,destinoErro,destinoIntentos;
    

    /**
     * Labels drawn in the timer box, attempts box and summary; Ecorrecto is the congratulation
     * message.
     */
    String Epalabras,Edefinicions,Eresumo,Etempo,Eintentos,Emensaxe,Eaceptar,Eacertos,Ecorrecto;
    
    /**
     * rematarIntentos 1 lets a run of wrong checks past maxIntentos end the game; tempoInicial is
     * the full time used by the dial and the restart mode; bonificacion is seconds added to
     * horaInicio, and so to the remaining time, after each correct question.
     */
    int rematarIntentos,tempoInicial,bonificacion;
    
    /**
     * When true, the congratulation end also draws pintaResumen with attempts and elapsed time.
     */
    boolean porResumo=false;
    //VARIABLES PARA LA EVALUACION
    int ModoSolucion,maxIntentos;
    //AQUI COMIENZA EL JUEGO                                                         

    //0=todo ok
    //1=modo Intentos
    //2=Modo Felicitacion
    //3=Tempo A  (fin)
    //4=Tempo D  (reinicio)
    //5=tempo ko (Solucion -> accion)
    int modoXogo=500;
    /**
     * Milliseconds at construction. The congratulation end turns it into elapsed milliseconds for
     * the summary, so after that it holds a duration, not a time stamp.
     */
    double tempoInicio=System.currentTimeMillis();
    /**
     * retardo counts painted frames while a message is up and espera is its start value from
     * TempoMensa; at the 100 ms delay, espera 30 holds a message for about three seconds. marxeD
     * is the left edge of the right-hand column with timer, attempts box and check button.
     */
    int retardo=3,espera=30,marxeD=610;
    boolean pinto=true;
    int MayusMin=0;
    /**
     * Remaining seconds, recomputed each play frame from the clock; pintaTempo turns it into the
     * dial angle.
     */
    int tempo=360;
    /**
     * modoIntentos 1 shows the attempts box; intentos counts wrong checks and is compared with
     * maxIntentos in mode 1.
     */
    int modoIntentos=0,intentos=0;
    /**
     * Chooses what running out of time does: 0 ends (mode 3), 1 restarts the clock (mode 4), 2
     * shows the solution and then ends (mode 5).
     */
    int modoTempo=0;
    /**
     * When false no timer is drawn or checked, and CargaParametros starts play at once with no
     * start screen.
     */
    boolean controloTempo=true;
    /**
     * profundidade is the running y offset in the right-hand column: pintaTempo resets it to 0 and
     * moves it down 95, and pintaIntentos moves it down 75, so the attempts box sits under the
     * timer.
     */
    int profundidade=0,acertos=0,delay;
    /**
     * offImage is the back buffer sized in init; imaxen is the current question's picture, if it
     * has one.
     */
    Image offImage,imaxen;
    Graphics offGraphics;
    /**
     * run loops while this is the current thread, so setting it to null, as stop and the end modes
     * do, ends the loop after the current frame.
     */
    Thread animator;
    Math m;
    int frame=0,negrita=0,anchoCheck=0,encimaBotonAudio=0;
    /**
     * Answer checkboxes; PalabraN shows option slot N-1 of exercicio and is laid out in that row
     * order below the question.
     */
    private JCheckBox  Palabra1,Palabra2,Palabra8,Palabra9,Palabra10,Palabra3,Palabra4,Palabra5,Palabra6,Palabra7,Palabra11,Palabra12,Palabra18,Palabra19,Palabra20,Palabra13,Palabra14,Palabra15,Palabra16,Palabra17;
    /**
     * posYPalabras is the y where the first checkbox row starts, set by escribePregunta;
     * encimaBoton is 1 while the pointer is over the check button.
     */
    int posYPalabras=0,encimaBoton=0,comodin,indiceFrase=0;
    String proba="N",frase;
    /**
     * preguntas holds up to ten question texts, correctas and incorrectas ten option texts per
     * question, axudaErro the help text shown after a wrong check; exercicio row 0 marks each
     * shuffled slot C or F and row 1 holds its text.
     */
    String preguntas[],correctas[][],incorrectas[][],axudaErro[],exercicio[][];
    int solucionada[];
    String chivato="";
    /**
     * Line height for question text, reset in init to tamaFonteAct+12.
     */
    int anchoFila=45,indiceAnimacion=0;
    int tamaFonteResposta=30,tamaFonteMensaxes=30;
    /**
     * indicePregunta is the current question, 0 to 9, and 10 once all are answered; fondoBoton is
     * the top of the check button, set by pintaBoton to altoPantalla-75, so it is 0 until that
     * first runs.
     */
    int escollido=200,indicePregunta=0,contaRespostas=0,fondoBoton=0;
    /**
     * Picture file per question, or "-" when the question has none.
     */
    String nomeArquivos[];
    /**
     * Sound file per question, or "-"; a name other than "-" makes the audio button appear.
     */
    String nomeSon[];
    /**
     * x of the checkbox column: picture width plus 20 when the question has a picture, otherwise
     * tamaFonteAct.
     */
    int coluIma=0;
    String chivata="Nada",Axuda="";
    /**
     * The question sound last started by the audio button; cargaDatos stops it when the next
     * question loads.
     */
    AudioClip sons;
    boolean reproducindoAudio=false;
    Font font2;
        protected static final Cursor CURSOR_HAND =new Cursor(Cursor.HAND_CURSOR);
        protected static final Cursor CURSOR_DEFAULT =new Cursor(Cursor.DEFAULT_CURSOR);       
        /**
         * Sound files for the end states; an empty name makes lanzaSon play nothing.
         */
        String felicitacionAudio="";
        String tempoAudio="";
        String intentosAudio="";
        String erroAudio="";
        /**
         * 0 while the start screen waits for its click; pulsaRato sets 1 and starts play.
         */
        int ponInicio=0;
        int botonComenzar=0;
        String etiquetaComenzar;
        /**
         * Mode last reported; paintFrame calls actualizaInformacion whenever modoXogo differs from
         * it.
         */
        int modoXogoAntiguo=0;
        /**
         * Set by AutoAvaliacion; when true the page's iniciaActividade and actualizaInfoAct
         * functions are called.
         */
        boolean haiAvaliacion=false;
        /**
         * Configured game length in seconds, the base of the remaining-time formula in paintFrame.
         */
        int tempoXogo=0;        
        /**
         * Seconds since midnight when the clock started, pushed forward by bonificacion after each
         * correct question and reset by the restart mode.
         */
        int horaInicio;
        /**
         * Order matters here: CargaParametros sets the size, colours and fonts that every later
         * step reads, the checkboxes and the back buffer must exist before cargaDatos fills and
         * paints the first question, and setBounds positions hold only once the layout is null.
         */
        public void init() {
            int r,c;
            System.gc();
            // Clock base used when play starts without a start screen; pulsaRato resets it on the
            // start click otherwise.
            horaInicio=dameSegundos();
            System.runFinalization();
            //definidas las correctas e incorrectas de la pregunta               
            preguntas=new String[10];
            // Ten questions with up to ten correct and ten wrong options each, so the twenty
            // option slots in exercicio and the twenty checkboxes can hold every option of one
            // question.
            correctas=new String[10][10];
            incorrectas=new String[10][10];
            // Row 0 is the C or F mark per shuffled slot, row 1 the text shown for it.
            exercicio=new String[2][20];
            axudaErro=new String[10];
            solucionada=new int[10];
            nomeArquivos=new String[10];
            nomeSon=new String[10];
            // "|" marks an empty text slot and "-" marks a missing file. The rest of the class
            // tests for exactly these values. An empty help text is "": a wrong answer then
            // goes straight back to play.
            for (r=0;r<10;r++){
                solucionada[r]=0;
                preguntas[r]="|";
                axudaErro[r]="";
                nomeArquivos[r]="-";
                nomeSon[r]="-";
                for (c=0;c<10;c++){
                    correctas[r][c]="|";
                    incorrectas[r][c]="|";
                };
            };
            // Must run first: anchoPantalla, altoPantalla, colours and font sizes used below come
            // from the config file.
            CargaParametros();
            // With the default width 700 this gives 615, leaving an 80-pixel column and a 5-pixel
            // margin on the right.
            marxeD=anchoPantalla-85;
            // Clicks go to pulsaRato and pointer movement to moveRato, which share encimaBoton,
            // encimaBotonAudio and modoXogo with the paint code.
            addMouseListener(new MouseAdapter() {
                 public void mousePressed(MouseEvent evt) {
                     pulsaRato(evt);
                 }
            });
            addMouseMotionListener(new MouseMotionAdapter(){
                public void  mouseMoved(MouseEvent evt) {
                     moveRato(evt);
                }
            });
            getContentPane().setBackground(colorFondo);
            Font f = new Font("Arial",Font.PLAIN, tamaFonteAct-6);
            // Line height follows the question font: tamaAct digit 5 gives tamaFonteAct 20 and
            // anchoFila 32.
            anchoFila=tamaFonteAct+12;
            Palabra1=new JCheckBox();
            Palabra2=new JCheckBox();
            Palabra3=new JCheckBox();
            Palabra4=new JCheckBox();
            Palabra5=new JCheckBox();
            Palabra6=new JCheckBox();
            Palabra7=new JCheckBox();
            Palabra8=new JCheckBox();
            Palabra9=new JCheckBox();
            Palabra10=new JCheckBox();
            Palabra11=new JCheckBox();
            Palabra12=new JCheckBox();
            Palabra13=new JCheckBox();
            Palabra14=new JCheckBox();
            Palabra15=new JCheckBox();
            Palabra16=new JCheckBox();
            Palabra17=new JCheckBox();
            Palabra18=new JCheckBox();
            Palabra19=new JCheckBox();
            Palabra20=new JCheckBox();
            
            // Checkboxes share the page background so only their text and box stand out.
            Palabra1.setBackground(colorFondo);
            Palabra2.setBackground(colorFondo);
            Palabra3.setBackground(colorFondo);
            Palabra4.setBackground(colorFondo);
            Palabra5.setBackground(colorFondo);
            Palabra6.setBackground(colorFondo);
            Palabra7.setBackground(colorFondo);
            Palabra8.setBackground(colorFondo);
            Palabra9.setBackground(colorFondo);
            Palabra10.setBackground(colorFondo);
            Palabra11.setBackground(colorFondo);
            Palabra12.setBackground(colorFondo);
            Palabra13.setBackground(colorFondo);
            Palabra14.setBackground(colorFondo);
            Palabra15.setBackground(colorFondo);
            Palabra16.setBackground(colorFondo);
            Palabra17.setBackground(colorFondo);
            Palabra18.setBackground(colorFondo);
            Palabra19.setBackground(colorFondo);
            Palabra20.setBackground(colorFondo);

            Palabra1.setForeground(colorFonte);
            Palabra2.setForeground(colorFonte);    
            Palabra3.setForeground(colorFonte);    
            Palabra4.setForeground(colorFonte);    
            Palabra5.setForeground(colorFonte);    
            Palabra6.setForeground(colorFonte);    
            Palabra7.setForeground(colorFonte);    
            Palabra8.setForeground(colorFonte);    
            Palabra9.setForeground(colorFonte);    
            Palabra10.setForeground(colorFonte);    
            Palabra11.setForeground(colorFonte);    
            Palabra12.setForeground(colorFonte);    
            Palabra13.setForeground(colorFonte);    
            Palabra14.setForeground(colorFonte);    
            Palabra15.setForeground(colorFonte);    
            Palabra16.setForeground(colorFonte);    
            Palabra17.setForeground(colorFonte);    
            Palabra18.setForeground(colorFonte);    
            Palabra19.setForeground(colorFonte);    
            Palabra20.setForeground(colorFonte);    

            // The content pane gets a null layout below, so these checkboxes are placed only by
            // the setBounds calls in cargaDatos.
            getContentPane().add(Palabra1);    
            getContentPane().add(Palabra2);    
            getContentPane().add(Palabra3);    
            getContentPane().add(Palabra4);    
            getContentPane().add(Palabra5);    
            getContentPane().add(Palabra6);    
            getContentPane().add(Palabra7);    
            getContentPane().add(Palabra8);    
            getContentPane().add(Palabra9);    
            getContentPane().add(Palabra10);    
            getContentPane().add(Palabra11);    
            getContentPane().add(Palabra12);    
            getContentPane().add(Palabra13);    
            getContentPane().add(Palabra14);    
            getContentPane().add(Palabra15);    
            getContentPane().add(Palabra16);    
            getContentPane().add(Palabra17);    
            getContentPane().add(Palabra18);    
            getContentPane().add(Palabra19);    
            getContentPane().add(Palabra20);    
                        
            // Sizes the applet to the configured screen before the buffer of the same size is
            // made.
            resize(anchoPantalla,altoPantalla);
            // Back buffer; update fills it with the background each frame, draws into it and
            // copies it to the screen.
            offImage = createImage(anchoPantalla,altoPantalla);
            // Loads the first non-empty question, which needs the checkboxes and buffer made
            // above.
            cargaDatos();
            getContentPane().setLayout(null);

            // Frame interval in milliseconds for run, about ten frames a second; retardo counts in
            // these frames.
            delay =100;
            // Option font applied to every checkbox; cargaDatos rebuilds font2 with the negrita
            // style but does not reapply it.
            font2=new Font("Arial",Font.PLAIN,tamaFonteResposta);		    
            Palabra1.setFont(font2);
            Palabra2.setFont(font2);
            Palabra3.setFont(font2);
            Palabra4.setFont(font2);
            Palabra5.setFont(font2);
            Palabra6.setFont(font2);
            Palabra7.setFont(font2);
            Palabra8.setFont(font2);
            Palabra9.setFont(font2);
            Palabra10.setFont(font2);
            Palabra11.setFont(font2);
            Palabra12.setFont(font2);
            Palabra13.setFont(font2);
            Palabra14.setFont(font2);
            Palabra15.setFont(font2);
            Palabra16.setFont(font2);
            Palabra17.setFont(font2);
            Palabra18.setFont(font2);
            Palabra19.setFont(font2);
            Palabra20.setFont(font2);

            //Si tiene auto-evaluaci—n
            if (haiAvaliacion)	JSObject.getWindow(this).eval("iniciaActividade()");

           //SCORM:
           if (ActScorm){
               
		Object _val;
		// Resume logic for a SCORM launch: the stored lesson status and location decide whether to
		// replay an earlier ending or start fresh with score 0.
		JSObject doc=JSObject.getWindow(this);                
                // Clears cmi.core.exit at each launch before the stored status is read.
                fun="\"cmi.core.exit\", \"\"";
		_val = doc.eval("doLMSSetValue("+fun+")");
		_val = doc.eval("doLMSGetValue(\"cmi.core.lesson_status\")");
                    // completed was written by a congratulation end in an earlier session.
                    if (_val.toString().equals("completed")){
                    // With FacerSiFeita set to 1, the stored score is kept and mode 2 shows the
                    // congratulation again and ends, without a new attempt.
                    if (facerSiFeitaScorm==false){ 
                        fun="\"cmi.core.score.raw\"";
                        _val = doc.eval("doLMSGetValue("+fun+")");
                        puntuacionTotal=Double.parseDouble(_val.toString());
                        modoXogo=2;	
                    }else{
                        // Otherwise a completed activity starts over and its stored score is set
                        // to 0.
                        puntuacionTotal=0;
                        fun="\"cmi.core.score.raw\", "+"0";				
			_val = doc.eval("doLMSSetValue("+fun+")");
                    }                        
                    
		}else if (doc.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")){
                        // The failure ends write lesson_location: time from modes 3 and 5,
                        // attempted from the attempts ending in mode 1, so this value tells which
                        // ending to replay.
                        _val = doc.eval("doLMSGetValue(\"cmi.core.lesson_location\")");
                        if (_val.toString().equals("time")){
                            if (facerSiErroScorm ==false){
                                fun="\"cmi.core.score.raw\"";
                                _val = doc.eval("doLMSGetValue("+fun+")");
                                puntuacionTotal=Double.parseDouble(_val.toString());
                                // Mode 3 shows the time-out message and ends, without running the
                                // clock.
                                modoXogo=3;
                            }else{
                                puntuacionTotal=0;
                                fun="\"cmi.core.score.raw\", "+"0";				
				_val = doc.eval("doLMSSetValue("+fun+")");
                            }
                        }else{ // (Intentos superados):
                            if (facerSiErroScorm ==false){
                                fun="\"cmi.core.score.raw\"";
                                _val = doc.eval("doLMSGetValue("+fun+")");
                                puntuacionTotal=Double.parseDouble(_val.toString());
                                // intentos 999 with retardo 1 puts mode 1 past any attempt limit
                                // from its first frame, without the sound, and ends on that frame.
                                intentos=999;
                                retardo=1;
                                modoXogo=1;
                            }else{
                                puntuacionTotal=0;
                                fun="\"cmi.core.score.raw\", "+"0";				
				_val = doc.eval("doLMSSetValue("+fun+")");
                            }                            
                        }
		}else{ 
			// No stored ending: marks the lesson incomplete with a blank location and stores a
			// score of 0 before play.
			fun="\"cmi.core.lesson_location\", \" \"";
			_val = doc.eval("doLMSSetValue("+fun+")");
			fun="\"cmi.core.lesson_status\", \"incomplete\"";
			_val = doc.eval("doLMSSetValue("+fun+")");
                        puntuacionTotal=0;
                        fun="\"cmi.core.score.raw\", "+"0";				
                        _val = doc.eval("doLMSSetValue("+fun+")");
                    } 
           };
          //FIN DE SCORM        
            
        }//fin de init//////////////////////////////////////////////////////////////////////////////
        /**
         * Hover feedback during play only: flags the check button and the 40 by 40 audio button at
         * the top left, which pintaBoton and pintaBotonAudio read to swap their colours. The check
         * button's hit box is x strictly between marxeD and marxeD+80 and y strictly between
         * fondoBoton and fondoBoton+50.
         */
        private void moveRato(MouseEvent evt) {
                     int x = evt.getX();
                     int y = evt.getY();
                     setCursor(CURSOR_DEFAULT);
                     encimaBoton=0;
                     encimaBotonAudio=0;
                     if (modoXogo==0){
                        if (x>marxeD && x<marxeD+80 && y>fondoBoton && y<fondoBoton+50){                          
                           setCursor(CURSOR_HAND);
                           encimaBoton=1;
                        }else{
                            setCursor(CURSOR_DEFAULT);
                            encimaBoton=0;
                            
                        };
                        // The audio hit box counts only when the current question has a sound,
                        // matching when escribePregunta draws the button.
                        if (nomeSon[indicePregunta].equals("-")==false){
                           if (x<40 && y<40){                          
                              setCursor(CURSOR_HAND);
                              encimaBotonAudio=1;
                           };                                 
                        };
                     
                     };
         }; 
        /**
         * The first click on a pending start screen starts play and the clock and does nothing
         * else. During play a click on the check button grades the visible checkboxes, and a click
         * on the audio button plays the question's sound; clicks in other modes are ignored.
         */
        private void pulsaRato(MouseEvent evt) {
                     int x = evt.getX();
                     int y = evt.getY();
                     // Stays 1 only if every shown checkbox is checked exactly when its slot is C.
                     // Example: slots C, F, C with boxes 1 and 3 checked give 1; also checking box
                     // 2, or leaving box 3 unchecked, gives 0.
                     int bo=1;
                     if (ponInicio==0){
                        ponInicio=1;
                        modoXogo=0;
                        horaInicio=dameSegundos();
                     }else{
                         if (modoXogo==0){
                            if (x>marxeD && x<marxeD+80 && y>fondoBoton && y<fondoBoton+50){                          
                               setCursor(CURSOR_HAND);
                               // Hidden checkboxes are skipped, since cargaDatos hides every slot
                               // beyond the question's option count.
                               if (Palabra1.isShowing()) {
                                   if (exercicio[0][0]!="C" && Palabra1.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][0]=="C" && Palabra1.isSelected()==false){
                                       bo=0;
                                   };
                               };
                               if (Palabra2.isShowing())  {
                                   if (exercicio[0][1]!="C" && Palabra2.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][1]=="C" && Palabra2.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra3.isShowing())  {
                                   if (exercicio[0][2]!="C" && Palabra3.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][2]=="C" && Palabra3.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra4.isShowing())  {
                                   if (exercicio[0][3]!="C" && Palabra4.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][3]=="C" && Palabra4.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra5.isShowing())  {
                                   if (exercicio[0][4]!="C" && Palabra5.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][4]=="C" && Palabra5.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra6.isShowing())  {
                                   if (exercicio[0][5]!="C" && Palabra6.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][5]=="C" && Palabra6.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra7.isShowing())  {
                                   if (exercicio[0][6]!="C" && Palabra7.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][6]=="C" && Palabra7.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra8.isShowing())  {
                                   if (exercicio[0][7]!="C" && Palabra8.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][7]=="C" && Palabra8.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra9.isShowing())  {
                                   if (exercicio[0][8]!="C" && Palabra9.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][8]=="C" && Palabra9.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra10.isShowing()) {
                                   if (exercicio[0][9]!="C" && Palabra10.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][9]=="C" && Palabra10.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra11.isShowing()) {
                                   if (exercicio[0][10]!="C" && Palabra11.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][10]=="C" && Palabra11.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra12.isShowing()) {
                                   if (exercicio[0][11]!="C" && Palabra12.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][11]=="C" && Palabra12.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra13.isShowing()) {
                                   if (exercicio[0][12]!="C" && Palabra13.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][12]=="C" && Palabra13.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra14.isShowing()) {
                                   if (exercicio[0][13]!="C" && Palabra14.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][13]=="C" && Palabra14.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra15.isShowing()) {
                                   if (exercicio[0][14]!="C" && Palabra15.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][14]=="C" && Palabra15.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra16.isShowing()) {
                                   if (exercicio[0][15]!="C" && Palabra16.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][15]=="C" && Palabra16.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra17.isShowing()) {
                                   if (exercicio[0][16]!="C" && Palabra17.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][16]=="C" && Palabra17.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra18.isShowing()) {
                                   if (exercicio[0][17]!="C" && Palabra18.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][17]=="C" && Palabra18.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra19.isShowing()) {
                                   if (exercicio[0][18]!="C" && Palabra19.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][18]=="C" && Palabra19.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               if (Palabra20.isShowing()) {
                                   if (exercicio[0][19]!="C" && Palabra20.isSelected()){
                                       bo=0;
                                   };
                                   if (exercicio[0][19]=="C" && Palabra20.isSelected()==false){
                                       bo=0;
                                   };
                               };    
                               // A wrong check costs an attempt and quitaScorm, and mode 1 then
                               // shows the help text for espera frames or ends the game if the
                               // attempt limit is passed.
                               if (bo==0){
                                    retardo=espera;
                                    intentos++;
                                    modoXogo=1;
                                    //SCORM
                                    puntuacionTotal-=quitaScorm;                                                 
                                    chivata="entro";                                
                                }else{                                    
                                    // A correct check moves to the next question and adds
                                    // sumaScorm.
                                    indicePregunta++;
                                    //SCORM
                                    puntuacionTotal+=sumaScorm;											   
                                    // Index 10 means all ten slots were passed, so the
                                    // congratulation mode starts.
                                    if (indicePregunta==10){
                                         retardo=espera;
                                         modoXogo=2;
                                    }else {
                                         // Moving horaInicio forward adds time: with bonificacion
                                         // 30, the remaining time in paintFrame rises by 30
                                         // seconds.
                                         horaInicio+=bonificacion;
                                         // May skip empty questions, or switch to mode 2 when
                                         // every remaining question is empty.
                                         cargaDatos();
                                    };  
                            
                               };    
                            };
                            // indicePregunta can be 10 here after the last correct answer, so it
                            // is checked before indexing nomeSon.
                            if (indicePregunta<10 && nomeSon[indicePregunta].equals("-")==false){
                               if (x<40 && y<40){                          
                                  setCursor(CURSOR_HAND);
                                  encimaBotonAudio=1;
                                  // The sound is resolved against the document base, while the end
                                  // sounds in lanzaSon use the code base.
                                  sons=getAudioClip(getDocumentBase(),nomeSon[indicePregunta].trim());
                                  sons.play();
                                  reproducindoAudio=true;
                               };                                
                            };
                         };
                     };
        }; 
        
        /**
         * Loads the question at indicePregunta: stops its audio, clears all checkboxes, skips
         * empty questions, shuffles the question's options into exercicio, shows one checkbox per
         * option and lays them out under the question text drawn by escribePregunta.
         */
        public void cargaDatos(){
            int p,k=0,j=0;
            coluIma=0;
           // Slots 0 to 9 take the correct options and 10 to 19 the wrong ones; the slot index
           // later decides the C or F mark.
           String[] lista=new String[20];
            k=0;
            contaRespostas=0;
            if (reproducindoAudio) {  
                sons.stop();
                reproducindoAudio=false;
            };
            
            Palabra1.setVisible(false);
            Palabra2.setVisible(false);
            Palabra3.setVisible(false);
            Palabra4.setVisible(false);
            Palabra5.setVisible(false);
            Palabra6.setVisible(false);
            Palabra7.setVisible(false);
            Palabra8.setVisible(false);
            Palabra9.setVisible(false);
            Palabra10.setVisible(false);
            Palabra11.setVisible(false);
            Palabra12.setVisible(false);
            Palabra13.setVisible(false);
            Palabra14.setVisible(false);
            Palabra15.setVisible(false);
            Palabra16.setVisible(false);
            Palabra17.setVisible(false);
            Palabra18.setVisible(false);
            Palabra19.setVisible(false);
            Palabra20.setVisible(false);

            Palabra1.setSelected(false);
            Palabra2.setSelected(false);
            Palabra3.setSelected(false);
            Palabra4.setSelected(false);
            Palabra5.setSelected(false);
            Palabra6.setSelected(false);
            Palabra7.setSelected(false);
            Palabra8.setSelected(false);
            Palabra9.setSelected(false);
            Palabra10.setSelected(false);
            Palabra11.setSelected(false);
            Palabra12.setSelected(false);
            Palabra13.setSelected(false);
            Palabra14.setSelected(false);
            Palabra15.setSelected(false);
            Palabra16.setSelected(false);
            Palabra17.setSelected(false);
            Palabra18.setSelected(false);
            Palabra19.setSelected(false);
            Palabra20.setSelected(false);

            for (p=0;p<20;p++){
                lista[p]="|";
            };
           //SALTAMOS LAS PREGUNTAS VACIAS
           k=0;           
            // Skips empty questions: if entries 3 and 4 are empty, index 3 moves to 5. It stops at
            // 9, so the index stays inside the arrays.
            while (preguntas[indicePregunta]=="|" && indicePregunta<9){                
                     indicePregunta++;
            };
            // An index below 9 stopped on a non-empty question; at 9 the question still has to be
            // checked, and if it is empty too the game goes to the congratulation mode.
            if (indicePregunta<9 || preguntas[9]!="|"){    
                if (nomeArquivos[indicePregunta].equals("-")==false){
                    imaxen=getImage(getCodeBase(),nomeArquivos[indicePregunta]);
                    // getWidth gives -1 until the image size is known; escribePregunta recomputes
                    // coluIma on each frame it paints.
                    coluIma=imaxen.getWidth(this)+20;
                }else{
                    coluIma=tamaFonteAct;
                };
            }else{
                retardo=espera;
                modoXogo=2;
            };
           
           // Resets every slot to F-less X and text "|", so slots beyond the option count stay
           // unmarked.
           for (p=0;p<20;p++){
                    exercicio[0][p]="X";
                    exercicio[1][p]="|";                   
           };
           k=0;
           for (p=0;p<10;p++){
                    // Empty correct entries keep their "|" and are treated as absent by the count
                    // below.
                    if (correctas[indicePregunta][p].trim()!=""){
                        lista[p]=correctas[indicePregunta][p].trim();
                        k++;
                    };                        
           };
           j=0;
           // All ten wrong entries are copied; their "|" entries mark absent options too.
           for (p=10;p<20;p++){
                    
                        lista[p]=incorrectas[indicePregunta][j].trim();
                        k++;
                        j++;
                        
           };
           //TOTAL DE OPCIONES;
           contaRespostas=0;
           for (p=0;p<20;p++){
               if (lista[p]!="|"){
                   contaRespostas++;
               }
               
           };
           //BARAJADO DE LAS OPCIONES           
           for (p=0;p<contaRespostas;p++){               
                 // Picks a random start from 0 to 18 and probes forward, wrapping from 19 to 0, to
                 // the next filled slot. Example: correct options at 0 and 1, a wrong one at 10,
                 // start 5: slots 5 to 9 are empty, slot 10 is taken and marked F. Each pick
                 // empties its slot, so every option is used once and the contaRespostas picks
                 // always find one.
                 int susta=(int) (m.random()*19);
                 while (lista[susta]=="|"){
                    if (susta==19){susta=0;
                       }else{susta++;}
                    };
                 if (susta<10){                    
                        exercicio[0][p]="C";
                 }else{                     
                        exercicio[0][p]="F";
                 };
                 exercicio[1][p]=lista[susta];
                 lista[susta]="|";               
                 // Checkbox p shows slot p and only filled slots become visible.
                 if (p==0){Palabra1.setText(exercicio[1][p]);Palabra1.setVisible(true);};
                 if (p==1){Palabra2.setText(exercicio[1][p]);Palabra2.setVisible(true);};
                 if (p==2){Palabra3.setText(exercicio[1][p]);Palabra3.setVisible(true);};
                 if (p==3){Palabra4.setText(exercicio[1][p]);Palabra4.setVisible(true);};
                 if (p==4){Palabra5.setText(exercicio[1][p]);Palabra5.setVisible(true);};
                 if (p==5){Palabra6.setText(exercicio[1][p]);Palabra6.setVisible(true);};
                 if (p==6){Palabra7.setText(exercicio[1][p]);Palabra7.setVisible(true);};
                 if (p==7){Palabra8.setText(exercicio[1][p]);Palabra8.setVisible(true);};
                 if (p==8){Palabra9.setText(exercicio[1][p]);Palabra9.setVisible(true);};
                 if (p==9){Palabra10.setText(exercicio[1][p]);Palabra10.setVisible(true);};
                 if (p==10){Palabra11.setText(exercicio[1][p]);Palabra11.setVisible(true);};
                 if (p==11){Palabra12.setText(exercicio[1][p]);Palabra12.setVisible(true);};
                 if (p==12){Palabra13.setText(exercicio[1][p]);Palabra13.setVisible(true);};
                 if (p==13){Palabra14.setText(exercicio[1][p]);Palabra14.setVisible(true);};
                 if (p==14){Palabra15.setText(exercicio[1][p]);Palabra15.setVisible(true);};
                 if (p==15){Palabra16.setText(exercicio[1][p]);Palabra16.setVisible(true);};
                 if (p==16){Palabra17.setText(exercicio[1][p]);Palabra17.setVisible(true);};
                 if (p==17){Palabra18.setText(exercicio[1][p]);Palabra18.setVisible(true);};
                 if (p==18){Palabra19.setText(exercicio[1][p]);Palabra19.setVisible(true);};
                 if (p==19){Palabra20.setText(exercicio[1][p]);Palabra20.setVisible(true);};
           };
           
           // escribePregunta sets posYPalabras, coluIma and anchoCheck, which the bounds below
           // depend on.
           Graphics offGraphics = offImage.getGraphics();
           chivata=String.valueOf(coluIma);
           escribePregunta(offGraphics); 
           font2=new Font("Arial",negrita,tamaFonteResposta);
           
           // Checkboxes sit in rows as tall as each checkbox, starting at posYPalabras. That value is
           // computed by escribePregunta just above, so the call order matters.
           Palabra1.setBounds(coluIma,posYPalabras,anchoCheck,tamaFonteResposta+10);
           // Example: posYPalabras 74 and tamaFonteResposta 20 give 30-pixel rows, so Palabra2
           // starts at 104 and Palabra3 at 134.
           Palabra2.setBounds(coluIma,posYPalabras+1*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra3.setBounds(coluIma,posYPalabras+2*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra4.setBounds(coluIma,posYPalabras+3*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra5.setBounds(coluIma,posYPalabras+4*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           
           Palabra6.setBounds(coluIma,posYPalabras+5*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra7.setBounds(coluIma,posYPalabras+6*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra8.setBounds(coluIma,posYPalabras+7*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra9.setBounds(coluIma,posYPalabras+8*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra10.setBounds(coluIma,posYPalabras+9*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           
           Palabra11.setBounds(coluIma,posYPalabras+10*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra12.setBounds(coluIma,posYPalabras+11*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra13.setBounds(coluIma,posYPalabras+12*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra14.setBounds(coluIma,posYPalabras+13*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra15.setBounds(coluIma,posYPalabras+14*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);

           Palabra16.setBounds(coluIma,posYPalabras+15*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra17.setBounds(coluIma,posYPalabras+16*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra18.setBounds(coluIma,posYPalabras+17*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra19.setBounds(coluIma,posYPalabras+18*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
           Palabra20.setBounds(coluIma,posYPalabras+19*(tamaFonteResposta+10),anchoCheck,tamaFonteResposta+10);
      
        }; 
       /**
        * Reads parametros.cfg from the class's resource location. The first line, from index 8 on
        * and trimmed, names the charset used to reopen the file; then each line is matched by its
        * key prefix and its value starts at column 26. Most values are cut before their last
        * character, while Etempo and Resumo keep it. Keys absent from the file leave the field
        * defaults.
        */
       public void CargaParametros(){
          int p; 
          BufferedReader d;
          int q=0;
          String filename,s;
        int MinPalabra=0;
        
        //CHARSET DEL ARCHIVO
        String chas="";
       //LEEMOS EL ARCHIVO PARAMETROS
        InputStream isr=ATest.class.getResourceAsStream("parametros.cfg");
        try{
            BufferedReader dd=new BufferedReader(new InputStreamReader(isr));
            s=dd.readLine();
            // The charset name starts at index 8 of the first line; it is passed to
            // InputStreamReader, which throws for an unknown name.
            s=s.substring(8,s.length()).toString().trim();
            chas=s;
        } catch (IOException e) { 
             System.out.print(e+"Erro Cargando Charset");
        }	
       try{       
        InputStream is=ATest.class.getResourceAsStream("parametros.cfg");
         // The resource is opened a second time so the whole file is decoded in the charset just
         // read.
         d=new BufferedReader(new InputStreamReader(is,chas)); q=64;
          while((s=d.readLine())!=null){
               s.trim();
               int f=0;
               int Oracion=0,t=0;
               String Jaque="";
               // Single digit at column 26; other characters leave the setting unchanged.
               if (s.startsWith("AutoAvaliacion ")==true){
                   if (s.charAt(26)=='0') {haiAvaliacion=false;};
                   if (s.charAt(26)=='1') {haiAvaliacion=true;};
               };                    
               // PanelFrases1 holds four groups in order, questions, correct options, wrong
               // options and help texts, each closed by q2; items in a group are closed by q3, and
               // in the option groups each sub-option inside an item is closed by q4. Item m of
               // each group belongs to question m.
               if (s.startsWith("PanelFrases1 ")==true){
                   Oracion=26;
                   int q2=125;
                   int q3=35;
                   int q4=47;
                   String palabra,palabraFinal;
                   int m=0;
                   palabra="";
                   // Reads question items until the group terminator; an empty item leaves that
                   // question at its "|" default, so cargaDatos skips it.
                   while (s.charAt(Oracion)!=q2){
                       //LEEMOS LA PREGUNTA                      
                       while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                       };
                       palabra.trim();
                       if (palabra!="") {preguntas[m]=palabra;
                                         palabra="";                                        
                       };
                       // Steps past the item separator; the outer step after the loop passes the
                       // group terminator.
                       Oracion++;
                       m++;                       
                   };
                   m=0;t=0;
                   Oracion++;
                   palabra="";palabraFinal="";
                   //LEEMOS LAS CORRECTAS en primer lugar
                   while (s.charAt(Oracion)!=q2){
                       //LEEMOS LA PREGUNTA                      
                       while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                       };
                       palabra.trim();
                       if (palabra!="") {
                           palabraFinal="";
                           t=0;
                           // Splits an item into options at each q4; text after the last q4 of an
                           // item is not stored.
                           for (p=0;p<palabra.length();p++){
                               if (palabra.charAt(p)!=q4){
                                 palabraFinal=palabraFinal+palabra.charAt(p);
                               } else{
                                 palabraFinal.trim();
                                 comodin=palabraFinal.length();
                                 if (palabraFinal!="") {
                                     // Option t of question m, with t restarting at 0 for each
                                     // item.
                                     correctas[m][t]=palabraFinal;
                                     t++;                            
                                 };
                                 palabraFinal="";
                               };
                               
                           };
                                         palabra="";                                        
                       };
                       Oracion++;
                       m++;
                       
                   };                   
                   m=0;t=0;
                   Oracion++;
                   palabra="";palabraFinal="";
                   //LEEMOS LAS INCORRECTAS
                   while (s.charAt(Oracion)!=q2){
                       //LEEMOS LA PREGUNTA
                       while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                       };
                       palabra.trim();
                       if (palabra!="") {
                           // For the wrong options, item t fills row t of incorrectas and m counts
                           // its options from 0.
                           palabraFinal="";m=0;
                           
                           for (p=0;p<palabra.length();p++){
                               if (palabra.charAt(p)!=q4){
                                 palabraFinal=palabraFinal+palabra.charAt(p);
                               } else{
                                 palabraFinal.trim();
                        
                                 if (palabraFinal!="") {
                                     incorrectas[t][m]=palabraFinal;
                                     
                                     m++;
                                     palabraFinal="";
                                 };
                               };

                           };
                                         palabra="";                                        
                       };
                       Oracion++;
                       t++;
                   };    
                   m=0;t=0;
                   Oracion++;
                   palabra="";palabraFinal="";
                   //LEEMOS LAS AXUDAS DE ERRO
                   while (s.charAt(Oracion)!=q2){
                       //LEEMOS LA PREGUNTA                      
                       while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                       };
                       palabra.trim();
                       if (palabra!="") {
                           // Help text for question m; questions without one keep "" and a wrong
                           // check returns straight to play.
                           axudaErro[m]=palabra;
                           palabra="";                                        
                       };
                       Oracion++;
                       m++;                       
                   };
               };
               Oracion=0;
               // File names per question in the same q3 and q2 layout, starting at column 26;
               // empty items keep "-".
               if (s.startsWith("listaArquivos ")==true){
                   int q2=125;
                   int q3=35;
                   Oracion=26;
                   int m=0;
                   while (s.charAt(Oracion)!=q2 ){
                      String palabra="";
                      while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                      };
                      palabra.trim();
                      if (palabra!=""){nomeArquivos[m]=palabra;}
                          m++;Oracion++;
                   };
               }; 
               Oracion=0;
               if (s.startsWith("ListaSons ")==true){
                   int q2=125;
                   int q3=35;
                   Oracion=26;
                   int m=0;
                   while (s.charAt(Oracion)!=q2 ){
                      String palabra="";
                      while (s.charAt(Oracion)!=q3){
                          palabra=palabra+s.charAt(Oracion);
                          Oracion++;
                      };
                      palabra.trim();
                      if (palabra!=""){nomeSon[m]=palabra;}
                          m++;Oracion++;
                   };
               }; 

               // Message length in frames; it is read again below with the same result.
               if (s.startsWith("TempoMensa ")==true){espera=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("NegritaAct ")==true){
                   if (s.charAt(26)=='0') {negrita=0;};
                   if (s.charAt(26)=='1') {negrita=1;};
               };
               // Colour components as integers, cut before the last character; Color rejects
               // values outside 0 to 255 when built at the end.
               if (s.startsWith("FondoR ")==true){fondoR=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("FondoG ")==true){fondoG=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("FondoB ")==true){fondoB=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("SeleccionR ")==true){seleccionR=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("SeleccionG ")==true){seleccionG=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("SeleccionB ")==true){seleccionB=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("BotonR ")==true){botonR=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("BotonG ")==true){botonG=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("BotonB ")==true){botonB=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("FonteR ")==true){fonteR=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("FonteG ")==true){fonteG=Integer.parseInt(s.substring(26,s.length()-1));};
               if (s.startsWith("FonteB ")==true){fonteB=Integer.parseInt(s.substring(26,s.length()-1));};
              
               // Only the digit at column 26 is read: digit 5 gives a 20-point font, so sizes
               // range from 10 to 28.
               if (s.startsWith("tamaError ")==true){tamaFonteAxuda=10+(2*Integer.parseInt(s.substring(26,27)));};
               if (s.startsWith("tamaAct ")==true){tamaFonteAct=10+(2*Integer.parseInt(s.substring(26,27)));};
               if (s.startsWith("tamaResposta ")==true){tamaFonteResposta=10+(2*Integer.parseInt(s.substring(26,27)));};
               // Sets both the message font and the height used for its box in pintaMensaxe.
               if (s.startsWith("tamaMensaxe ")==true){tamaFonteMensaxes=10+(2*Integer.parseInt(s.substring(26,27)));
                                                     tamaFonteMen=10+(2*Integer.parseInt(s.substring(26,27)));};

               
               if (s.startsWith("MensaxeFelicitacion ")==true){ Ecorrecto=s.substring(26,s.length()-1);};
               if (s.startsWith("MensaxeTempo ")==true){EtempoKO=s.substring(26,s.length()-1);};
               if (s.startsWith("MensaxeIntentos ")==true){EintentosMen=s.substring(26,s.length()-1);};
               if (s.startsWith("MErro_1 ")==true){Merro1=s.substring(26,s.length()-1);};
               if (s.startsWith("URLFelicitacion ")==true){urlFelicitacion=s.substring(26,s.length()-1);};
               if (s.startsWith("URLTempo ")==true){urlTempo=s.substring(26,s.length()-1);};
               if (s.startsWith("URLErro ")==true){urlErro=s.substring(26,s.length()-1);};
               if (s.startsWith("URLIntentos ")==true){urlIntentos=s.substring(26,s.length()-1);};
               
               // Each Combo line first resets its target to 0, then a digit 1 or 2 overrides it.
               if (s.startsWith("ComboFelicitacion ")==true){destinoFelicitacion=0;
                                                      if (s.charAt(26)=='1') {destinoFelicitacion=1;};
                                                      if (s.charAt(26)=='2') {destinoFelicitacion=2;};
               };
               if (s.startsWith("ComboTempo ")==true){destinoTempo=0;
                                                      if (s.charAt(26)=='1') {destinoTempo=1;};
                                                      if (s.charAt(26)=='2') {destinoTempo=2;};
               };
               if (s.startsWith("ComboErro ")==true){destinoErro=0;
                                                      if (s.charAt(26)=='1') {destinoErro=1;};
                                                      if (s.charAt(26)=='2') {destinoErro=2;};
               };
               if (s.startsWith("ComboIntentos ")==true){destinoIntentos=0;
                                                      if (s.charAt(26)=='1') {destinoIntentos=1;};
                                                      if (s.charAt(26)=='2') {destinoIntentos=2;};
               };
                               
              // CheckScorm 1 enables all SCORM calls; the Facer and SCORM flags are cleared by
              // digit 1.
              if (s.startsWith("CheckScorm ")==true){ActScorm=false;if (s.charAt(26)=='1') {ActScorm=true;};};
              if (s.startsWith("FacerSiFeita ")==true){facerSiFeitaScorm=true;if (s.charAt(26)=='1') {facerSiFeitaScorm=false;};};
              if (s.startsWith("SumaPun ")==true){sumaScorm=Double.parseDouble(s.substring(26,s.length()-1));};
              if (s.startsWith("QuitaPun ")==true){quitaScorm=Double.parseDouble(s.substring(26,s.length()-1));};
              if (s.startsWith("FacerSiErro ")==true){facerSiErroScorm=true;if (s.charAt(26)=='1') {facerSiErroScorm=false;};};
              if (s.startsWith("SCORMBen_ptos ")==true){benPtosScorm=true;if (s.charAt(26)=='1') {benPtosScorm=false;};};
              if (s.startsWith("SCORMB_puntuacion ")==true){benPuntuaScorm=Double.parseDouble(s.substring(26,s.length()-1));};
              if (s.startsWith("SCORMMal_ptos ")==true){malPtosScorm=true;if (s.charAt(26)=='1') {malPtosScorm=false;};};


              // Labels for the timer and summary keep the whole rest of the line.
              if (s.startsWith("Etempo ")==true){Etempo=s.substring(26,s.length());};
              if (s.startsWith("Resumo ")==true){Eresumo=s.substring(26,s.length());};
              if (s.startsWith("Eacertos ")==true){Eacertos=s.substring(26,s.length()-1);};
              if (s.startsWith("PanelIntentosRematar ")==true){
                   if (s.charAt(26)=='1') {rematarIntentos=1;};
                   if (s.charAt(26)=='0') {rematarIntentos=0;};
              };
              // TempoInicial sets the current, initial and game time together, in seconds.
              if (s.startsWith("TempoInicial ")==true){tempo=Integer.parseInt(s.substring(26,s.length()-1));
                                      tempoInicial=tempo;
                                      tempoXogo=tempo;
              };
              if (s.startsWith("TempoBonificacion ")==true){bonificacion=Integer.parseInt(s.substring(26,s.length()-1));};
              
              
              if (s.startsWith("PanelIntentos ")==true){
                   if (s.charAt(26)=='1') {modoIntentos=1;};
                   if (s.charAt(26)=='0') {modoIntentos=0;};
              };
              if (s.startsWith("PanelResumo ")==true){
                   if (s.charAt(26)=='1') {porResumo=true;};
                   if (s.charAt(26)=='0') {porResumo=false;};
              };
              if (s.startsWith("Eintentos ")==true){Eintentos=s.substring(26,s.length()-1);};
              
              if (s.startsWith("PanelOpcionTempo ")==true){
                   if (s.charAt(26)=='0') {modoTempo=0;};
                   if (s.charAt(26)=='1') {modoTempo=1;};
                   if (s.charAt(26)=='2') {modoTempo=2;};
              };
              
              if (s.startsWith("Completa1Metodo ")==true){
                   if (s.charAt(26)=='0') {ModoSolucion=0;};
                   if (s.charAt(26)=='1') {ModoSolucion=1;};
              };              
              if (s.startsWith("PanelTempo ")==true){
                   if (s.charAt(26)=='1') {controloTempo=true;};
                   if (s.charAt(26)=='0') {controloTempo=false;};
              };
              if (s.startsWith("maxIntentos ")==true){maxIntentos=Integer.parseInt(s.substring(26,s.length()-1));};
              
              // Screen size is static and read before init sizes the applet and buffer.
              if (s.startsWith("PantaX ")==true){anchoPantalla=Integer.parseInt(s.substring(26,s.length()-1));};
              if (s.startsWith("PantaY ")==true){altoPantalla=Integer.parseInt(s.substring(26,s.length()-1));};
              
              //////////////////////////////////NOMES DE ARQUIVOS DE AUDIO
              if (s.startsWith("limpaFelAudio ")==true){felicitacionAudio=s.substring(26,s.length()-1).trim();};
              if (s.startsWith("limpaTemAudio ")==true){tempoAudio=s.substring(26,s.length()-1).trim();};
              if (s.startsWith("limpaIntAudio ")==true){intentosAudio=s.substring(26,s.length()-1).trim();};
              if (s.startsWith("limpaErrAudio ")==true){erroAudio=s.substring(26,s.length()-1).trim();};
              if (s.startsWith("TempoMensa ")==true){espera=Integer.parseInt(s.substring(26,s.length()-1));};
              if (s.startsWith("EComenzar ")==true){
                if (s.charAt(26)=='1') {botonComenzar=1;};
                if (s.charAt(26)=='0') {botonComenzar=0;};
              };
              if (s.startsWith("EtiquetaComenzar ")==true){etiquetaComenzar=s.substring(26,s.length()-1);};
          };
         } catch (IOException e) {
             System.out.print(e+"Erro en carga de parmetros");
         }
        //Convertimos los colores   
         colorFondo=new Color(fondoR,fondoG,fondoB);
         colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
         colorBoton=new Color(botonR,botonG,botonB);
         colorFonte=new Color(fonteR,fonteG,fonteB);
         
       // With the timer on and EComenzar 1, ponInicio stays 0 and modoXogo keeps its initial 500,
       // which matches no paint branch, until the start click; in every other case play starts at
       // once in mode 0.
       if (controloTempo){
          if (botonComenzar==0){
              ponInicio=1;
              modoXogo=0;
          }else{
              ponInicio=0;
          };
      }else{
          ponInicio=1;
          modoXogo=0;
      };

       };

            //FIN DE CARGA DE PARAMETROS
        public void stop() {
                // Clearing the reference ends run's loop after its current sleep; the thread is
                // not interrupted.
                animator = null;
        }

        public void start() {
                // A new thread is made on each start, so a restart after stop resumes painting.
                animator = new Thread(this, "ATest");
                animator.start();
        }
        /**
         * Disables and hides all checkboxes; used by the end modes and pintaSolucion so no option
         * stays clickable or covers the message.
         */
        public void oculta(){
            Palabra1.setEnabled(false);
            Palabra2.setEnabled(false);
            Palabra3.setEnabled(false);
            Palabra4.setEnabled(false);
            Palabra5.setEnabled(false);
            Palabra6.setEnabled(false);
            Palabra7.setEnabled(false);
            Palabra8.setEnabled(false);
            Palabra9.setEnabled(false);
            Palabra10.setEnabled(false);
            Palabra11.setEnabled(false);
            Palabra12.setEnabled(false);
            Palabra13.setEnabled(false);
            Palabra14.setEnabled(false);
            Palabra15.setEnabled(false);
            Palabra16.setEnabled(false);
            Palabra17.setEnabled(false);
            Palabra18.setEnabled(false);
            Palabra19.setEnabled(false);
            Palabra20.setEnabled(false);

            Palabra1.setVisible(false);
            Palabra2.setVisible(false);
            Palabra3.setVisible(false);
            Palabra4.setVisible(false);
            Palabra5.setVisible(false);
            Palabra6.setVisible(false);
            Palabra7.setVisible(false);
            Palabra8.setVisible(false);
            Palabra9.setVisible(false);
            Palabra10.setVisible(false);
            Palabra11.setVisible(false);
            Palabra12.setVisible(false);
            Palabra13.setVisible(false);
            Palabra14.setVisible(false);
            Palabra15.setVisible(false);
            Palabra16.setVisible(false);
            Palabra17.setVisible(false);
            Palabra18.setVisible(false);
            Palabra19.setVisible(false);
            Palabra20.setVisible(false);            
            
        };
        /**
         * Fixed-rate loop: each frame calls repaint and sleeps until the next deadline, and it
         * exits when animator no longer refers to this thread or the sleep is interrupted.
         */
        public void run() {
                // Remember the starting time
                long tm = System.currentTimeMillis();
                while (Thread.currentThread() == animator) {
                        // Display the next frame of animation.
                    repaint();
                        
                        // Delay depending on how far we are behind.
                        try {
                                // Deadlines advance by delay from the start time: if a frame took
                                // 30 ms the sleep is 70; if behind, the sleep is 0 and the next
                                // frames catch up.
                                tm += delay;
                                Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                                break;
                        }

                        // Advance the frame
                        frame++;
                }
        }

        /**
         * Double buffering: the whole frame is built in offImage and copied in one drawImage,
         * overriding update so the screen is not cleared first.
         */
        public void update(Graphics g) {
            offGraphics = offImage.getGraphics();
            offGraphics.setColor(colorFondo);
            // Clears the buffer each frame so each mode draws from a blank background.
            offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
            paintFrame(offGraphics);
            g.drawImage(offImage,0,0,null);
                          
            // Drawn straight on the screen over the copied buffer during play.
            if (modoXogo==0 && controloTempo){
                pintaTempo(g);
            };
            if (modoXogo==0 && modoIntentos==0){
                pintaIntentos(g);
            };                    
        };

        
        /**
         * Routes system paints through the same buffered drawing as the animation frames.
         */
        public void paint(Graphics g) {
                update(g); 
        }
        
        /**
         * Draws the current question with word wrapping and sets the layout values the rest of the
         * class reads: posYPalabras for the first checkbox row, coluIma for their x and anchoCheck
         * for their width.
         */
        public void escribePregunta(Graphics offGraphics){
            int j=0,k;
            int t=1;
            int lon;
            String st2;
            // Paints the child components into the shared buffer before the question text.
            paintComponents(this.offGraphics);
            String st1;
            offGraphics.setFont( new Font("Arial",negrita, tamaFonteAct));
            int errr=0;
            offGraphics.setColor(colorFonte);
             st1=preguntas[indicePregunta];
             errr=0;
             char b=32;
             char b2=126;
             st1.trim();
             // A question with a sound gets the audio button at the origin, and its first line
             // starts at x 50 to clear the 40-pixel button.
             if (nomeSon[indicePregunta].equals("-")==false){
                 pintaBotonAudio(offGraphics,0,0);
                 j=40+10;
                 chivata="boton audio";
             }else{
                 chivata="non entrou en audio"+nomeSon[indicePregunta];
             };
             st1=st1+' ';
             // Splits at b and b2; a word ending in b2 also forces a line break after it.
             for (errr=0;errr<st1.length();errr++){
                st2="";
                 while (st1.charAt(errr)!=b && st1.charAt(errr)!=b2){
                    st2=st2+st1.charAt(errr);
                    errr++;
                 };
                st2.trim();
                // Wraps before the right column: with marxeD 615, j 500 and a 120-pixel word, 620
                // exceeds 610, so the word starts a new line at x 0.
                if (offGraphics.getFontMetrics().stringWidth(st2)+j > marxeD-5){

                    j=0;t++;
                };

                // Baselines step by anchoFila, so with anchoFila 32 the first line sits at 32 and
                // the second at 64.
                offGraphics.drawString(st2,j,t*anchoFila);
                j=j+offGraphics.getFontMetrics().stringWidth(st2)+offGraphics.getFontMetrics().stringWidth(" ");
                if (st1.charAt(errr)==b2){j=0;t++;};
             };              
             // Two lines with anchoFila 32 give 74; the minimum of 45 keeps the options below the
             // 40-pixel audio button.
             posYPalabras=(t*anchoFila)+10;
             if (posYPalabras<45) {posYPalabras=45;};

           // The picture sits at the left of the option rows; with a 200-pixel picture and marxeD
           // 615, coluIma is 220 and anchoCheck 385.
           if (nomeArquivos[indicePregunta].equals("-")==false){
                coluIma=imaxen.getWidth(this)+20;
                offGraphics.drawImage(imaxen,0,posYPalabras,this);
                anchoCheck=marxeD-coluIma-10;
           }else{
               coluIma=tamaFonteAct;
               anchoCheck=marxeD-coluIma-10;
           };
        };
        /**
         * Draws the 80 by 68 check button at the bottom of the right column; hovering swaps its
         * outer and inner fill colours.
         */
        public void pintaBoton(Graphics g){
            // Setting fondoBoton here keeps the hit box in pulsaRato and moveRato tied to the
            // drawn position.
            fondoBoton=altoPantalla-75;
            Font oFont = new Font("Arial",Font.PLAIN,50);
            if (encimaBoton==0){
                g.setFont(oFont);
                g.setColor(colorBoton);
                g.fill3DRect(marxeD,fondoBoton,80,68,true);
                g.setColor(colorSeleccion);
                g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
                g.setColor(colorFonte);
                g.draw3DRect(marxeD,fondoBoton,80,68,true);
                g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true); 
                // A white copy of the label, offset by 2 pixels, gives a shadow in the normal
                // state.
                g.setColor(Color.white);
                g.drawString("?",marxeD+27,fondoBoton+52);                
                g.setColor(colorFonte);
                g.drawString("?",marxeD+25,fondoBoton+50);
            }else{
                g.setFont(oFont);
                g.setColor(colorSeleccion);
                g.fill3DRect(marxeD,fondoBoton,80,68,true);
                g.setColor(colorBoton);
                g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
                g.setColor(colorFonte);
                g.draw3DRect(marxeD,fondoBoton,80,68,true);
                g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true); 
                g.setColor(colorFonte);
                g.drawString("?",marxeD+25,fondoBoton+50);                
            }; 
        }

        /**
         * Draws one frame into the buffer according to modoXogo and advances that mode's timing.
         * Play redraws the question and checks the clock; each message mode counts retardo down
         * once per frame and, at 0, either returns to play or ends the game. Mode changes are
         * first reported through actualizaInformacion.
         */
        public void paintFrame(Graphics g){
            g.setColor(colorFonte);
            
            Font f = new Font("Arial",Font.PLAIN,tamaFonteAxuda);
            Font f2 = new Font("Arial",Font.PLAIN,tamaFonteMensaxes);
            Font f3 = new Font("Arial",Font.PLAIN,10);
          
           //SCORM:
            if (ActScorm){
		  // Score is sent on every frame while SCORM is active; the end modes clear ActScorm,
		  // which stops these writes after their final report.
		  JSObject doc=JSObject.getWindow(this);
                  if (puntuacionTotal>-1){
                      fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                      doc.eval("doLMSSetValue("+fun+")");
                  };
            };            
     //////////////////EMPIEZA EL JUEGO con el pulsado sobre empezar/////////////////////////                                 
            if (ponInicio==0){            
                // The start screen draws the question under a translucent cover with the start
                // label.
                escribePregunta(g);
                profundidade=0;
                if (modoXogo==0 && controloTempo) pintaTempo(g);
                if (modoXogo==0 && modoIntentos==0) pintaIntentos(g);
                pintaBoton(g);
                //Poemos mensaje sobre la pantalla
                    g.setColor(new Color(colorSeleccion.getRed(),colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));
                    // Alpha 175 lets the question show through; the inner panel at alpha 235 is
                    // more opaque.
                    g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);
                    g.setColor(new Color(colorBoton.getRed(),colorBoton.getGreen(),colorBoton.getBlue(),235));
                    g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
                    g.setColor(colorFonte);
                    g.setFont(new Font("Arial",Font.PLAIN, tamaFonteAct+2));
                    // Centred horizontally: a 200-pixel label on a 700-pixel screen starts at x
                    // 250.
                    g.drawString(etiquetaComenzar,(anchoPantalla/2)-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
            };
            
        //LOS CASOS SEGUN LA RESPUESTA
        
     ///////////EN EJECUCION y RESPUESTAS CORRECTAS
           if (modoXogo!=modoXogoAntiguo) actualizaInformacion();

           // Play mode. A change of mode since the last frame has just been reported to the page
           // through actualizaInformacion.
           if (modoXogo==0){            
                escribePregunta(g);
                profundidade=0;
                if (modoXogo==0 && controloTempo) pintaTempo(g);
                if (modoXogo==0 && modoIntentos==0) pintaIntentos(g);
                pintaBoton(g);
                //OJO CON ESTO////////////////////////////////
                    Palabra1.repaint();
                    Palabra2.repaint();
                    Palabra3.repaint();
                    Palabra4.repaint();
                    Palabra5.repaint();
                    Palabra6.repaint();
                    Palabra7.repaint();
                    Palabra8.repaint();
                    Palabra9.repaint();
                    Palabra10.repaint();
                    Palabra11.repaint();
                    Palabra12.repaint();
                    Palabra13.repaint();
                    Palabra14.repaint();
                    Palabra15.repaint();
                    Palabra16.repaint();
                    Palabra17.repaint();
                    Palabra18.repaint();
                    Palabra19.repaint();
                    Palabra20.repaint();
                
                //FIN DE OJO CON ESTO/////////////////
                if (controloTempo){
                    // Draws into the field offGraphics, which is the same buffer update passed in
                    // as g.
                    pintaTempo(offGraphics);    
                    int horaAgora=dameSegundos();
                    // Remaining seconds are the configured game time minus the seconds since
                    // horaInicio. For example, with tempoXogo 360, horaInicio 36000 and now 36100,
                    // tempo is 260. The mode switch below runs on a frame where tempo has
                    // reached 0 or below.
                    if (horaAgora<horaInicio-43200) horaAgora+=86400;
                    tempo=tempoXogo-(horaAgora-horaInicio);
                    // What happens on time-out depends on modoTempo; each case sets retardo for
                    // its message.
                    if (tempo<=0){
                        if (modoTempo==0){
                            retardo=espera;
                            modoXogo=3;
                        };
                        if (modoTempo==1){
                            retardo=espera;
                            modoXogo=4;
                        };
                        if (modoTempo==2){
                            retardo=2*espera;
                            modoXogo=5;
                        };
                    };
                };
                // The attempts box goes below the timer, since pintaTempo moved profundidade down.
                if (modoIntentos==1)        pintaIntentos(g);
            }else if (modoXogo==1){
             //////////EN EJECICIO Y RESPUESTAS ERRONEAS
                if (rematarIntentos==1){
                    // Attempts beyond the limit end the game: with maxIntentos 3, the fourth wrong
                    // check ends it.
                    if (intentos>maxIntentos){
                           //SCORM
                           if (ActScorm){
                                // Failure is reported once: status failed, final score and
                                // location attempted, which init reads on the next launch;
                                // ActScorm is then cleared.
                                JSObject doc=JSObject.getWindow(this);
                                if (malPtosScorm==false){puntuacionTotal=0;}
                                fun="\"cmi.core.lesson_status\", \"failed\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                //Asignamos o poñemos o parámetro da puntuación da actividade (fun)
                                if (puntuacionTotal>-1){
                                    fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                    doc.eval("doLMSSetValue("+fun+")");
                                };
                                fun="\"cmi.core.lesson_location\", \"attempted\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                ActScorm=false;
                            };
                           //FIN SCORM

                        if (retardo==espera) lanzaSon            (intentosAudio);
                        // The sound plays on the first frame only, as retardo equals espera just
                        // then; an empty message ends at once.
                        if (EintentosMen.length()>0) {
                            pintaMensaxe(g,EintentosMen,colorSeleccion);
                            retardo--;
                        }else{retardo=0;};
                        // At 0 the game ends: the URL opens, the checkboxes hide and the thread
                        // stops.
                        if (retardo==0) {
                            lanzaURL(urlIntentos,destinoIntentos);            
                            oculta();
                            animator = null;
                        };                       
                    }else{
                        // Within the limit the help text shows for espera frames and play resumes;
                        // with no help text play resumes on this frame.
                        if (axudaErro[indicePregunta].length()>0){
                            pintaMensaxe(g,axudaErro[indicePregunta],colorSeleccion);
                            retardo--;
                        }else{retardo=0;};
                        if (retardo==0) {
                            modoXogo=0;
                        };                       
                    };
                }else{ 
                    // Without an attempt limit every wrong check just shows the help text and
                    // returns to play.
                    if (axudaErro[indicePregunta].length()>0){
                        pintaMensaxe(g,axudaErro[indicePregunta],colorSeleccion);
                        retardo--;
                    }else{retardo=0;};
                    if (retardo==0) {
                        modoXogo=0;
                    };                    
                };
            }else if (modoXogo==2){    
              //////////FELICITACION
                    //SCORM
                   if (ActScorm){
                                JSObject doc=JSObject.getWindow(this);
                                // Completion is reported once with status completed, then ActScorm
                                // is cleared.
                                if (benPtosScorm==false){puntuacionTotal=benPuntuaScorm;}
                                fun="\"cmi.core.lesson_status\", \"completed\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                //Asignamos o poñemos o parámetro da puntuación da actividade (fun)
                                if (puntuacionTotal>-1){
                                    fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                    doc.eval("doLMSSetValue("+fun+")");
                                };                               
                                // "completed"
                                ActScorm=false;
                   };
                   //FIN SCORM
                //Si tiene Felicitación
                if (retardo==espera) lanzaSon            (felicitacionAudio);
                // An empty message drops retardo to 0 so the ending runs on this frame.
                if (Ecorrecto.length()>0) {
                    pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
                    retardo--;
                }else if (retardo>0){retardo=0;};
                // Setting retardo to -1 keeps this ending from running again on paints after the
                // thread has stopped.
                if (retardo==0) {
                    retardo=-1;
                    lanzaURL(urlFelicitacion,destinoFelicitacion);
                    if (porResumo) {     
                        // Elapsed milliseconds since construction, shown by pintaResumen.
                        tempoInicio=System.currentTimeMillis()-tempoInicio;
                        pintaResumen(g);
                    };
                    oculta();
                    animator = null;
                };
              
            }else if (modoXogo==3){
              //////////TEMPO 1 Se acaba o tempo
                     //SCORM:
                     if (ActScorm){
                                // Time-out is reported once with status failed and location time,
                                // which init uses to replay this ending.
                                JSObject doc=JSObject.getWindow(this);
                                if (malPtosScorm==false){puntuacionTotal=0;}
                                fun="\"cmi.core.lesson_status\", \"failed\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                if (puntuacionTotal>-1){
                                    fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                    doc.eval("doLMSSetValue("+fun+")");
                                };
                                fun="\"cmi.core.lesson_location\", \"time\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                ActScorm=false;
                     };
                     //FIN SCORM
                    //Si hay mensaje que mostrar   
 
                if (retardo==espera) lanzaSon            (tempoAudio);
                // The time-out message is drawn into the buffer for espera frames.
                if (EtempoKO.length()>0) {
                    pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                    retardo--;
                }else{retardo=0;};
                if (retardo==0) {
                    lanzaURL    (urlTempo,destinoTempo);            
                    // 19 matches no mode branch, so later paints leave the background only.
                    modoXogo=19;                
                    oculta();
                    animator = null;
                };                
            
            }else if (modoXogo==4){
              ///////////TEMPO 2 Se acaba el tiempo y se reinicia
                //Si  hay mensaje que mostrar        
            
                if (retardo==espera) lanzaSon            (tempoAudio);
                if (EtempoKO.length()>0) {
                    pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                    retardo--;
                }else{retardo=0;};
                if (retardo==0) {
                    // The restart keeps the question, attempts and score and only resets the
                    // clock.
                    lanzaURL(urlTempo,destinoTempo);
                    modoXogo=0;
                    tempo=tempoInicial;
                    horaInicio=dameSegundos();
                };

           }else if (modoXogo==5){
              //////////TEMPO 3 Se acaba el tiempo se muestra la solucion (y en resumo se assinala como tempo)
                     //SCORM
                     if (ActScorm){
                                JSObject doc=JSObject.getWindow(this);
                                if (malPtosScorm==false){puntuacionTotal=0;}
                                fun="\"cmi.core.lesson_status\", \"failed\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                //Asignamos o poñemos o parámetro da puntuación da actividade (fun)
                                if (puntuacionTotal>-1){
                                    fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
                                    doc.eval("doLMSSetValue("+fun+")");
                                };                               
                                fun="\"cmi.core.lesson_location\", \"time\"";
                                doc.eval("doLMSSetValue("+fun+")");
                                ActScorm=false;
                     };
                     //FIN SCORM

                    //SI HAY UN MENSAJE

                if (retardo==2*espera) lanzaSon            (tempoAudio);
                // Two phases of espera frames each: with espera 30, retardo 60 to 31 shows the
                // message and 30 to 1 the solution, and the game ends on the frame that reaches 0.
                // An empty message skips to one solution frame.
                if (retardo>espera){
                    if (EtempoKO.length()>0) {
                        pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
                        retardo--;
                    }else{retardo=0;};
                }else{
                    if (retardo>0) retardo--;    
                    pintaSolucion(g);
                    if (retardo==0) {
                        lanzaURL(urlTempo,destinoTempo);
                        // 9 matches no mode branch, so the ending does not repeat.
                        modoXogo=9;
                        oculta();
                        animator = null;
                    };                
                };
            };//FIN DEL PINTADO SEGUN LA RESPUESTA

        };
        
        /**
         * Draws the timer box at the top of the right column: a dark disc with a gradient sector
         * for the remaining time.
         */
        public void pintaTempo(Graphics g){
            profundidade=0;
            Graphics2D imd = (Graphics2D) g;
            // The gradient runs from white at y 70 to the selection colour at y 0 across the dial.
            GradientPaint gradient1 = new GradientPaint(marxeD+40, 70, Color.white, marxeD+40, 0, colorSeleccion);
            Font oFont2 = new Font("Arial",Font.PLAIN,10);
            Font f2 = new Font("Helvetica",Font.PLAIN,12);    
            // Integer degrees of the remaining share: tempo 90 of tempoInicial 360 gives 90.
            int angulo=((tempo*360)/tempoInicial);
            g.setColor(Color.black);
            g.drawRect(marxeD,profundidade,80,90);
            g.setColor(colorBoton);
            g.fill3DRect(marxeD+2,profundidade+2,76,86,true);   
            g.setColor(Color.black);
            g.fillOval(marxeD+10,profundidade+19,60,60);            
            imd.setColor(Color.white);
            imd.drawArc(marxeD+10,profundidade+19,60,60,0,360);
            imd.setPaint(gradient1);
            imd.fillArc(marxeD+14,profundidade+23,52,52,0,angulo);            
            g.setColor(colorFonte);
            g.setFont(oFont2);
            g.drawString(Etempo,marxeD+4,14+profundidade);
            g.setFont(f2);
            // Moves the column offset down past the 90-pixel box plus a 5-pixel gap.
            profundidade=profundidade+95;
            
        };
        /**
         * Draws the attempts box at the current column offset when modoIntentos is 1 and leaves
         * the offset unchanged otherwise.
         */
        public void pintaIntentos(Graphics g){
            Font oFont = new Font("Arial",Font.PLAIN,15);
            Font oFont2 = new Font("Arial",Font.PLAIN,10);
            Font oFont3 = new Font("Arial",Font.PLAIN,32);
            if (modoIntentos==1){
                g.setColor(Color.black);
                g.drawRect(marxeD,profundidade,80,70);
                g.setColor(colorBoton);
                g.fill3DRect(marxeD+2,profundidade+2,76,66,true);
                g.setColor(Color.white);
                g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);
                g.fill3DRect(marxeD+6,profundidade+22,69,43,true);
                g.setColor(colorFonte);    
                g.setFont(oFont2);
                g.drawString(Eintentos,marxeD+4,14+profundidade);
                
                g.setFont(oFont3);
                g.setColor(new Color(0,0,0));
                g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
                profundidade=profundidade+75;
            };
        };
        /**
         * Clears the buffer and draws a boxed message near the middle of the screen. Text narrower
         * than anchoPantalla-50 goes on one centred line; longer text is wrapped at spaces in two
         * passes, the first finding the box's left edge and width, the second drawing the lines.
         */
        public void pintaMensaxe(Graphics g,String mensaxe, Color col){
            char b=32;
            int q,p;
            g.setColor(colorFondo);
            // Fills far beyond any screen size so no earlier drawing shows around the message.
            g.fillRect(0,0,2000,3000);
            g.setFont(new Font("Arial",Font.PLAIN,tamaFonteMensaxes));
            int maxiX=1000,fila=0,c2=32,ancho=0,maxiY=altoPantalla/2-50;
            String st="",aux="";
            if (g.getFontMetrics().stringWidth(mensaxe)<anchoPantalla-50){
                g.setColor(col);
                // Centring example: a 300-pixel message on a 700-pixel screen gives q2 350 and
                // medio 150, so the box runs from 190 for 320 pixels.
                int q2=anchoPantalla/2,medio=g.getFontMetrics().stringWidth(mensaxe)/2;
               g.fillRect(q2-medio-10,altoPantalla/2-50,g.getFontMetrics().stringWidth(mensaxe)+20,tamaFonteMen+20);
               g.setColor(colorFonte);
               g.drawRect(q2-medio-10,altoPantalla/2-50,g.getFontMetrics().stringWidth(mensaxe)+20,tamaFonteMen+20);
               g.setColor(colorFondo);
               g.fillRect(q2-medio-5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(mensaxe)+10,tamaFonteMen+10);
               g.setColor(colorFonte);
               g.drawRect(q2-medio-5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(mensaxe)+10,tamaFonteMen+10);
               
               g.drawString(mensaxe,q2-medio-5+8,altoPantalla/2-50+tamaFonteMen+10);
            }else{
                // Both passes split words on c2 and wrap when adding the next word would exceed
                // anchoPantalla-70.
                q=0;
                //CALCULAMOS LAS DIMENSIONES DEL RECUADRO
                g.setColor(colorFonte);
                for (p=0;p<mensaxe.length();p++){
                    st="";
                    while (p<mensaxe.length() && mensaxe.charAt(p) != c2){
                        st=st+mensaxe.charAt(p);
                        p++;
                    };
                    if (g.getFontMetrics().stringWidth(aux)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(st)>anchoPantalla-70){
                        if (anchoPantalla/2-g.getFontMetrics().stringWidth(aux)/2-10<maxiX) maxiX=anchoPantalla/2-g.getFontMetrics().stringWidth(aux)/2-10;                       
                        if (g.getFontMetrics().stringWidth(aux)+20>ancho) ancho=g.getFontMetrics().stringWidth(aux)+20;
                    }else{
                        aux=aux+" "+st;
                    };
                    
                };
                
                st="";aux="";
                q=0;
                g.setColor(colorFonte);
                for (p=0;p<mensaxe.length();p++){
                    st="";
                    while (p<mensaxe.length() && mensaxe.charAt(p) != c2){
                        st=st+mensaxe.charAt(p);
                        p++;
                    };
                    if (g.getFontMetrics().stringWidth(aux)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(st)>anchoPantalla-70){
                        // Each drawn line sits tamaFonteMen+10 below the last, starting from
                        // altoPantalla/2-50.
                        maxiY=(maxiY)+tamaFonteMen+10;
                        g.drawString(aux,maxiX+10,maxiY);
                        aux=st;
                    }else{
                        aux=aux+" "+st;
                    };
                    
                };
                maxiY=(maxiY)+tamaFonteMen+10;
                g.drawString(aux,maxiX+10,maxiY);
                maxiY=(maxiY)+10;                
                // Grey strips offset by 2 pixels give the box a shadow on its right and bottom.
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect(maxiX+2,maxiY-5+2,ancho,5);
                g.fillRect(maxiX+ancho-5+2,altoPantalla/2-50+2,5,maxiY-(altoPantalla/2-50));
                g.setColor(col);
                g.fillRect(maxiX,altoPantalla/2-50,ancho,5);
                g.fillRect(maxiX,altoPantalla/2-50,5,maxiY-(altoPantalla/2-50));
                g.fillRect(maxiX,maxiY-5,ancho,5);
                g.fillRect(maxiX+ancho-5,altoPantalla/2-50,5,maxiY-(altoPantalla/2-50));
                g.setColor(colorFonte);
                g.drawRect(maxiX,altoPantalla/2-50,ancho,maxiY-(altoPantalla/2-50));
                g.drawRect(maxiX+5,altoPantalla/2-50+5,ancho-10,maxiY-(altoPantalla/2-50)-10);
            };            
        };
        /**
         * Plays an end sound from the code base; an empty name does nothing.
         */
        public void lanzaSon(String son){
             if (son.length()>0){
                 AudioClip sons=getAudioClip(getCodeBase(),son);
                 sons.play();
             };
        };
        public void lanzaURL(String st1,int  destino){
            URL url=null;
            AppletContext context = getAppletContext();
            if (st1.length()>0){
                    if (st1.substring(0,3).equalsIgnoreCase("jsA")  || (st1.substring(0,3).equalsIgnoreCase("jsR")) ){
                        JSObject myWindow = JSObject.getWindow(this);
		        JSObject myLocation = (JSObject) myWindow.getMember("document");
                        myLocation = (JSObject) myLocation.getMember("location");
                        if  (st1.substring(0,3).equalsIgnoreCase("jsA")){
                            myWindow.eval("avanza()");
                        };
                        if  (st1.substring(0,3).equalsIgnoreCase("jsR")){
                                myWindow.eval("recarga()");
                        };
                    }else {
                        try { 
                            if (!st1.startsWith("http://") && !st1.startsWith("https://")) {
                                    url = new URL(this.getCodeBase()+st1);
                            }else{
                                    url = new URL(st1);
                            };
                        } catch (MalformedURLException e) {
                             showStatus("URL error: "+st1);
                        };
                        // A URL that failed to parse stays null, so nothing opens.
                        if (url!=null){ 
                            if (destino==0)context.showDocument(url , "_blank");
                            if (destino==1)context.showDocument(url , "_self");
                            if (destino==2)context.showDocument(url , "_parent");
                        };
                    };                
            };
 
        };       
        /**
         * Summary for the congratulation end: attempts and elapsed seconds; tempoInicio/1000 is a
         * double, so 45230 ms prints as 45.23.
         */
        public void pintaResumen(Graphics g){
            Font oFont = new Font("Arial",Font.PLAIN,24);
            Font oFont2 = new Font("Arial",Font.PLAIN,16);
            g.setColor(colorFonte);
            g.setFont(oFont);
            g.setColor(colorSeleccion);
            g.drawString(Eresumo,20,30);
            g.setFont(oFont2);
            g.setColor(colorFonte);    
            g.drawString(Eintentos+": "+String.valueOf(intentos),20,50);  
            g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
        };
             
        /**
         * Shows the answer for the time-out-with-solution mode: hides the checkboxes, redraws the
         * question wrapped at a fixed 600-pixel width and lists the question's correct options
         * below it, one per line.
         */
        public void pintaSolucion(Graphics g){
            oculta();   
            g.setColor(colorFondo);
            g.fillRect(0,0,anchoPantalla,altoPantalla);
            char b=32;
            String st1,st2,correctaPrint="";
            int j=0,t=1,k;
            int lon=0,st22=0;
            
            Font font3=new Font("Arial",Font.PLAIN,tamaFonteResposta);
            g.setFont( new Font("Arial",negrita, tamaFonteAct));
            int errr=0;
            g.setColor(colorFonte);
             st1=preguntas[indicePregunta];
             errr=0;
             st1.trim();
             st1=st1+' ';
             while (errr<st1.length()){
                st2="";
                while (st1.charAt(errr)!=b){
                    st2=st2+st1.charAt(errr);
                    errr++;
                };
                st2.trim();
                // Wrapping here uses the fixed width 600, not marxeD.
                if (g.getFontMetrics().stringWidth(st2)+j > 600){
                    j=0;t++;
                };
                g.drawString(st2,j,t*anchoFila);
                j=j+g.getFontMetrics().stringWidth(st2)+g.getFontMetrics().stringWidth(" ");
                errr++;
             };
             
             t++;
             // The list starts one line below the question plus one option line height, and each
             // option adds the font height plus 2.
             t=t*anchoFila+(g.getFontMetrics(font3).getHeight()+2);
             g.setFont( new Font("Arial",Font.PLAIN,tamaFonteResposta));
             st1="";
             g.setColor(colorFonte);
             for (j=0;j<10;j++){
                 if (correctas[indicePregunta][j]!="|"){
                     st1=correctas[indicePregunta][j];
                     g.drawString(st1,10,t);
                     t=t+(g.getFontMetrics(font3).getHeight()+2);
                 };
             };
   
        };  
        /**
         * Draws the 40 by 40 audio button at the given corner with a play triangle inside;
         * hovering swaps the button and triangle colours.
         */
        public void pintaBotonAudio(Graphics g,int abcisa,int ordenada){
            int n=0,p=0;
            int j=40,k=40;  
            
            Polygon lapis = new Polygon();

            // The triangle spans from x+10 to x+30 and from y+10 to y+30, pointing right.
            lapis.addPoint (abcisa+10,   ordenada+10);
            lapis.addPoint (abcisa+10+20, ordenada+10+10);
            lapis.addPoint (abcisa+10,   ordenada+10+20);

            if (encimaBotonAudio==0){
                g.setColor(colorBoton);
                g.fill3DRect(abcisa,ordenada,40     ,40     ,true);
                g.setColor(colorSeleccion);
                g.fill3DRect(abcisa+5,ordenada+5,30     ,30     ,true);
                g.setColor(colorFonte);
                g.draw3DRect(abcisa,ordenada,40     ,40     ,true);
                g.draw3DRect(abcisa+5,ordenada+5,30     ,30     ,true);
                ///comienza triangulo
                g.setColor(colorBoton);
                g.fillPolygon(lapis); 
                g.setColor(colorFonte);
                g.drawPolygon(lapis);
            }else{
                g.setColor(colorSeleccion);
                g.fill3DRect(abcisa,ordenada,40     ,40     ,true);
                g.setColor(colorBoton);
                g.fill3DRect(abcisa+5,ordenada+5,30     ,30     ,true);
                g.setColor(colorFonte);
                g.draw3DRect(abcisa,ordenada,40     ,40     ,true);
                g.draw3DRect(abcisa+5,ordenada+5,30     ,30     ,true);
                g.setColor(colorSeleccion);
                g.fillPolygon(lapis); 
                g.setColor(colorFonte);
                g.drawPolygon(lapis);

            };             
        };
   
        /**
         * Sends points, attempts and a state word to the page's actualizaInfoAct when evaluation
         * is on: mode 0 maps to exec, 1 to erro, 2 to ok and any higher mode to temp.
         */
        public void actualizaInformacion(){
            if (haiAvaliacion){
                  JSObject window=JSObject.getWindow(this);
                  
                  String estado= "ini";
                  if (modoXogo==0) estado="exec";
                  if (modoXogo==1) estado= "erro";
                  if (modoXogo==2) estado="ok";
                  if (modoXogo>2)  estado="temp";
                  
                  // The score is truncated to an int, so 7.5 is sent as 7.
                  int puntos=(int) puntuacionTotal;
                  window.eval("actualizaInfoAct("+String.valueOf(puntos)+","+String.valueOf(intentos)+",\""+estado+"\")");
            };

            // Recorded even without evaluation so paintFrame calls this once per mode change.
            modoXogoAntiguo=modoXogo;
        };        
        /**
         * Seconds since local midnight: 13:05:20 gives 20+300+46800 = 47120. The clock logic in
         * paintFrame adds a day when the value seems to jump back more than twelve hours.
         */
        public int dameSegundos(){
            Calendar cal = Calendar.getInstance();
            int sec = cal.get(Calendar.SECOND); 
            int min = cal.get(Calendar.MINUTE); 
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            return sec+(min*60)+(hour*3600);
        };    
}
