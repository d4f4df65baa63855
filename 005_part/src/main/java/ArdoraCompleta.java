import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import javax.swing.JComboBox;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

//-----------------------------------------
// Ardora: actividade completar un texto.
//-----------------------------------------
public class ArdoraCompleta extends JApplet implements Runnable
{
  // PARAMETROS SCORM
  boolean ActScorm = false;
  double sumaScorm = 0;
  double quitaScorm = 0;
  double puntuacionTotal = 0;
  boolean facerSiFeitaScorm = true;

  boolean benPtosScorm = true;
  double benPuntuaScorm = 0;
  boolean facerSiErroScorm = true;
  boolean malPtosScorm = true;
  String fun;
  String estado = "";

  Math math;
  /**
   * Defaults only; PantaX and PantaY in parametros.cfg replace them. Being static, they are shared
   * by every instance in the same VM.
   */
  static int anchoPantalla = 700, altoPantalla = 350;
  /**
   * Y where the next side panel goes; panels stack top to bottom.
   */
  int profundidade = 0;
  String urlFelicitacion, urlTempo, urlErro, urlIntentos;
  int  destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;

  // CONTROL DO RETARDO
  int delay;
  int frame = 0;
  Image escondida;

  // IMAXE ESCONDIDA
  Image offImage;
  Graphics offGraphics;

  // VARIABLES GLOBAIS
  Thread animator;
  int proba = 0, latido = 260;

  // STRINGS GLOBAIS
  String Etempo, Ecorrecto, EtempoKO, EintentosMen, Eintentos, EComenzar, Eacertos;

  // VARIABLES CARGADAS DOS PARAMETROS
  int rematarIntentos, tempo, tempoInicial, bonificacion, modoIntentos, tamaFonteAct, tamaFonteMen, modoTempo, ModoSolucion, maxIntentos;
  boolean controloTempo;
  boolean teclado;
  String frase1, frase2, frase3, Eresumo;


  // CORES DA ACTIVIDADE
  int fondoR, fondoG, fondoB, seleccionR, seleccionG, seleccionB, botonR, botonG, botonB, fonteR, fonteG, fonteB;
  Color colorFondo, colorSeleccion, colorBoton, colorFonte;

  String[][] Parrafos;

  // VARIABLES USADAS NO XOGO
  int parellas= 0, PosY, PosX;
  Math aleatorio;
  int escollido = 5000;
  boolean agarra = false;
  int encimaBoton = 0;
  String Merro1;
  /**
   * modoXogo: 0 playing, 1 error message, 2 all phrases done, 3 time out ends, 4 time out restarts
   * the clock, 5 time out shows the solution, 34 waiting for the next button; 500 is the value
   * before play starts. retardo counts down paint frames while a message is shown.
   */
  int espera = 0, modoXogo = 500, retardo = 0, intentos = 0;
  int indiceAnimacion = 0, lineaAnimacion = 0;
  /**
   * Taken when the applet is constructed; at the end it is overwritten with the elapsed
   * milliseconds for pintaResumen.
   */
  double tempoInicio = System.currentTimeMillis();
  boolean porResumo = false;
  // VARIABLES USADAS NA MAQUETACION
  int marxenDereito = 100, marxeD = 605;
  String nomeFonte = "Arial";
  protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
  protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);

  int retardoEspera = 0;
  int cantos = 0, esperaMensaxe = 0;
  int negrita = 0;
  String[] palabras;
  int[] posXPal, posYPal;

  int fondoPantalla = 0;
  Font fonteActividade, fonteCombo;
  boolean automatico = true;
  int indiceXogo = 0;
  boolean BotonSeg = false, encimaBotonSeg = false;
  int tamaFonteBoton = 12;
  String TextoSeguinte = "";
  int xBotonSeg, yBotonSeg, anchoBotonSeg, altoBotonSeg;

  String fraseXogo = "";
  /**
   * editable[i] is -1 for a fixed word and 0 for a box. numVariantes[b] is the palabras index of
   * box b, stringVariantes[b] its current choice and correctas[b] its answer; -1 and "" mark
   * unused entries.
   */
  int[] editable;
  /**
   * Rows are [option][box]: row 0 holds each box's answer, rows 1 to 4 its variants.
   */
  String[][] Variantes1, Variantes2, Variantes3, VariantesXogo;
  int[] numVariantes;
  String[] stringVariantes;

  /**
   * anchoOpcions is the box width in pixels; encimaPalabra is the palabras index under the mouse,
   * or -1.
   */
  int anchoOpcions = 0, encimaPalabra = -1;

  private JComboBox Palabra1;
  /**
   * Palabras index whose combo is open, or -1.
   */
  int comboElexido = -1;

  String[] correctas;

  /**
   * Y below the laid-out text, set by xustifica.
   */
  int fondoTexto = 300;
  int fondoBoton = 0;

  String felicitacionAudio = "", tempoAudio = "", intentosAudio = "", erroAudio = "";
  int ponInicio = 0, botonComenzar = 0;
  String etiquetaComenzar;
  int modoXogoAntiguo = 0;

  boolean haiAvaliacion = false;
  int tempoXogo = 0;
  /**
   * Start time in seconds since midnight; adding to it extends the remaining time.
   */
  int horaInicio;

  // CONTRUTOR
  public ArdoraCompleta()
  {
  }

  // INICIALIZAMOS AS VARIABLES
  public void init()
  {
    // Order matters. cargaParametros must run before the colors go to UIManager, before marxeD and
    // the fonts are computed, and before resize and createImage, since all of them read its
    // fields. cargaPalabras runs last because it needs the fonts and marxeD.
    teclado=false;
    setFocusable(true);
    System.gc();
    horaInicio = dameSegundos();

    delay = 100;
    getContentPane().setLayout(null);

    palabras = new String[200];
    posXPal = new int[200];
    posYPal = new int[200];
    editable = new int[200];
    numVariantes = new int[10];
    stringVariantes = new String[10];
    correctas = new String[10];
    Variantes1 = new String[5][10];
    Variantes2 = new String[5][10];
    Variantes3 = new String[5][10];
    VariantesXogo = new String[5][10];

    // Inicializamos arrays
    for (int j=0;j<5;j++)
    for (int k=0;k<10;k++)
    {
      Variantes1[j][k] = ""; Variantes2[j][k] = "";
      Variantes3[j][k] = ""; VariantesXogo[j][k] = "";
      numVariantes[k]=-1; stringVariantes[k] = ""; correctas[k]="";
    }

    // Carga de parametros
    cargaParametros();

    // UIManager defaults apply to combos created after these puts, so they come before new
    // JComboBox.
    UIManager.put("ComboBox.border",BorderFactory.createMatteBorder(200,2,2,2,colorBoton));
    UIManager.put("ComboBox.border",BorderFactory.createLineBorder(colorFonte));

    UIManager.put("ComboBox.background", colorFondo);
    UIManager.put("ComboBox.selectionBackground", colorSeleccion);
    UIManager.put("ComboBox.selectionForeground", colorFonte);

    // Combinacion
    Palabra1 = new JComboBox();
    Palabra1.setOpaque(true);
    Palabra1.setBackground(colorFondo);
    Palabra1.setForeground(colorFonte);
    Palabra1.setVisible(false);

    // Calculo da marxe dereita: deixamos sitio para os paneis e o boton
    if (modoIntentos==1 || controloTempo==true || automatico==false)
    {
      // 90 pixels hold the 80-pixel side panels (time, attempts, check button) plus a gap.
      marxeD = anchoPantalla-90;
    }
    else marxeD = anchoPantalla;

    // FONTE USADA NA ACTIVIDADE
    fonteActividade = new Font(nomeFonte, negrita, tamaFonteAct);

    retardoEspera = espera;

    fonteCombo = new Font(nomeFonte, negrita, tamaFonteAct-2);
    Palabra1.setFont(fonteCombo);
  	getContentPane().add(Palabra1);

    Palabra1.addFocusListener(new FocusListener()
    {
      // Opening the popup on focus makes one click show the list, since pulsaRato requests focus
      // after showing the combo.
      public void focusGained(FocusEvent e)
      {
        ((JComboBox)e.getComponent()).showPopup();
      }

      public void focusLost(FocusEvent e)
      {
      }

    });

    Palabra1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pinchaCombo(e,0);
      }
    });

    // TAMANO VENTANA
    resize(anchoPantalla,altoPantalla);
    // Back buffer that update draws into; it is created after resize so it has the configured
    // size.
    offImage = createImage(anchoPantalla,altoPantalla);

    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        pulsaRato(e);
      }
    } );

    addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        moveRato(e);
      }
    });
    // The page must define iniciaActividade().
    if(haiAvaliacion) JSObject.getWindow(this).eval("iniciaActividade()");
    // Runs after cargaParametros, so the stored SCORM status can override modoXogo.
    if(ActScorm)
    {
      JSObject win = JSObject.getWindow(this);

      // Xestion de SCORM
      fun = "\"cmi.core.exit\", \"\"";
      win.eval("doLMSSetValue("+fun+")");

      // Completed before: with FacerSiFeita '1' (facerSiFeitaScorm false) the stored score is
      // restored and the activity jumps to the final message; otherwise the score is reset to 0
      // and it runs again.
      if(win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
      {
        if(!facerSiFeitaScorm)
        {
          fun = "\"cmi.core.score.raw\"";
          // The stored score must parse as a number, or Double.parseDouble throws
          // NumberFormatException.
          puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
          modoXogo=2;
        }
        else
        {
          puntuacionTotal = 0;
          fun = "\"cmi.core.score.raw\", 0";
          win.eval("doLMSSetValue("+fun+")");
        }
      }
      else if(win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
      {
        // Location "time" is written by modes 3 and 5 when time ran out; the activity resumes in
        // mode 3.
        if(win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
        {
          if(!facerSiErroScorm)
          {
            fun = "\"cmi.core.score.raw\"";
            puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
            modoXogo=3;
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
          if(!facerSiErroScorm)
          {
            fun = "\"cmi.core.score.raw\"";
            puntuacionTotal = Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
            // 999 attempts passes maxIntentos, so with rematarIntentos 1 mode 1 ends the activity
            // straight away.
            intentos = 999;
            retardo = 1;
            modoXogo=1;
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
        // New attempt: location blanked, status incomplete, score 0.
        fun = "\"cmi.core.lesson_location\", \" \"";
        win.eval("doLMSSetValue("+fun+")");
        fun = "\"cmi.core.lesson_status\", \"incomplete\"";
        win.eval("doLMSSetValue("+fun+")");
        puntuacionTotal = 0;
        fun = "\"cmi.core.score.raw\", 0";
        win.eval("doLMSSetValue("+fun+")");
      }
    }

    cargaPalabras();
  }

  // Reparte o espazo sobrante da linea entre as palabras
  public void recoloca(Integer yoff, int marxeD, int marxenDereito)
  {
    // Spreads the free space at the end of line yoff by moving words right one pixel at a time.
    // Each pass shifts every word from mover to the end of the line, then mover steps right and
    // wraps back to the second word. The extra pixels therefore go round-robin into the gaps, and
    // the first word stays on the left margin. Example: with the right edge at 585 and the last
    // word ending at 575, the loop runs ten passes.
    int i = 0;
    int mover;
    Image imaxe = createImage(anchoPantalla,altoPantalla);
    Graphics graficos = imaxe.getGraphics();
    graficos.setFont(fonteActividade);

    while (posYPal[i]<yoff) i++;
    int xinicio = i;
    while (posYPal[i]==yoff) i++;

    int xfinal = i;

    // Measured in fonteActividade, the font escribe draws with, so the right edge computed here
    // matches the drawn text.
    int anchoPalabra3=graficos.getFontMetrics().stringWidth(palabras[i-1]);

    mover = xinicio+1;

    while (xfinal-xinicio>1 && posXPal[xfinal-1]+anchoPalabra3<marxeD-marxenDereito)
    {
      for (i=mover;i<xfinal;i++)
      {
         posXPal[i]=posXPal[i]+1;
      }
      mover=mover+1;
      if (mover==xfinal) mover=xinicio+1;
    }
  }

  // ANCHO MAIOR DAS OPCIONS
  public void calculaAnchoMaximo(String[][] Variantes)
  {
    // Raises anchoOpcions to the widest option in the given table. It is never lowered, so it
    // holds the widest option seen so far and every box keeps at least that width. The measure
    // uses fonteActividade, two points larger than fonteCombo, which leaves room for the combo's
    // text.
    Image imaxe = createImage(anchoPantalla,altoPantalla);
    Graphics graficos = imaxe.getGraphics();
    graficos.setFont(fonteActividade);

    for (int i=0;i<5;i++)
    {
      for (int j=0;j<10;j++)
      {
        if (graficos.getFontMetrics().stringWidth(Variantes[i][j]) > anchoOpcions)
        {
          anchoOpcions = graficos.getFontMetrics().stringWidth(Variantes[i][j]);
        }
      }
    }
  }

  /**
   * Lays out palabras into posXPal (pixels) and posYPal (line numbers from 1). Boxes take
   * anchoOpcions in width, other words their own width plus one space. A word that passes
   * marxeD-marxenEsquerdo starts the next line, and the line it left is justified by recoloca,
   * which gets marxenEsquerdo as its margin.
   */
  public void xustifica(int marxeD, int marxenDereito, int marxenEsquerdo)
  {
    Image imaxe = createImage(anchoPantalla,altoPantalla);
    Graphics graficos = imaxe.getGraphics();
    graficos.setFont(fonteActividade);

    int i=0;

    int linea=1;
    int posAcumX = marxenEsquerdo;

    // Resets all 200 slots so coordinates from a longer earlier phrase do not remain.
    for (i=0;i<200;i++) { posXPal[i]=0; posYPal[i] = 0; }
    posXPal[0]=marxenEsquerdo; posYPal[0] = 1;

    // Recorremos toda a frase
    for (int meu=0; meu<200; meu++)
    {
      if (palabras[meu]!="*0*")
      {
        posXPal[meu]=posAcumX;
        posYPal[meu]=linea;

        String palabra = palabras[meu].trim();
        /////////////////////////////////////////////////////////////////
        // PALABRA EDITABLE: OCUPA O ANCHO DAS OPCIONS
        /////////////////////////////////////////////////////////////////
        if (editable[meu]>-1)
        {
          // "~" is a line break: the following words start a new line and the "~" itself is never
          // drawn. When it also overflows, linea advances twice.
          if (palabra.equals("~"))
          {
            if (posAcumX+anchoOpcions>marxeD-marxenEsquerdo)
            {
              posAcumX = marxenEsquerdo;
              linea = linea+1;
              posXPal[meu]=posAcumX;
              posYPal[meu]=linea;
              int yoff =  linea-1;
              recoloca(yoff,marxeD,marxenEsquerdo);
              linea = linea+1;
            }
            else
            {
              linea = linea+1;
              posAcumX = marxenEsquerdo;
            }
          }
          else
          {
            if (posAcumX+anchoOpcions>marxeD-marxenEsquerdo)
            {
              posAcumX=marxenEsquerdo;
              linea = linea+1;
              posXPal[meu]=posAcumX;
              posYPal[meu]=linea;

              // Actualizo coordenada X
              posAcumX=posAcumX+anchoOpcions;
              int yoff =  linea-1;
              recoloca(yoff,marxeD,marxenEsquerdo);
            }
            else
            {
              // Actualizo coordenada X
              posAcumX=posAcumX+anchoOpcions;
            }
          }
        }
        else
        {
          /////////////////////////////////////////////////////////////////
          // PALABRA NORMAL
          /////////////////////////////////////////////////////////////////
          if (palabra.equals("~"))
          {
            if (posAcumX+graficos.getFontMetrics().stringWidth(palabra)+graficos.getFontMetrics().stringWidth(" ")>marxeD-marxenEsquerdo)
            {
              posAcumX = marxenEsquerdo;
              linea = linea+1;
              posXPal[meu]=posAcumX;
              posYPal[meu]=linea;

              int yoff =  linea-1;
              recoloca(yoff,marxeD,marxenEsquerdo);
              linea = linea+1;
            }
            else
            {

              linea = linea+1;
              posAcumX = marxenEsquerdo;
            }
          }
          else
          {
            if (posAcumX+graficos.getFontMetrics().stringWidth(palabra)+graficos.getFontMetrics().stringWidth(" ")>marxeD-marxenEsquerdo)
            {
              posAcumX=marxenEsquerdo;
              linea = linea+1;
              posXPal[meu]=posAcumX;
              posYPal[meu]=linea;

              posAcumX=posAcumX+graficos.getFontMetrics().stringWidth(palabra)+graficos.getFontMetrics().stringWidth(" ");

              int yoff =  linea-1;
              recoloca(yoff,marxeD,marxenEsquerdo);

            }
            else
            {
              posAcumX=posAcumX+graficos.getFontMetrics().stringWidth(palabra)+graficos.getFontMetrics().stringWidth(" ");
            }
          }
        }
      }
    }
    // Y just below the last line, where the next button goes. Example: tamaFonteAct 14 and 3 lines
    // give 42 + 10 + 14 + 4 = 70.
    fondoTexto = linea*tamaFonteAct + linea*tamaFonteAct/4 + tamaFonteAct+4;
  }

  // CARGA PARAMETROS
  public void cargaParametros()
  {
    // Reads parametros.cfg twice. The first pass takes the charset name from the first line,
    // column 8 on; the second decodes the whole file with it. Every other value starts at column
    // 26, and most string and number values drop the line's last character.
    int j=0, k=0, col=0;
    String charset = "";

    try
    {
      InputStream entrada = ArdoraCompleta.class.getResourceAsStream("parametros.cfg");
      BufferedReader entra = new BufferedReader(new InputStreamReader(entrada));
      String cadeaa = entra.readLine();
      cadeaa = cadeaa.substring(8,cadeaa.length()).toString().trim();
      charset = cadeaa;
    }
    catch(IOException erro)
    {
      System.out.print(erro+"Erro Cargando Charset");
    }


    try
    {
      // CARGA E XESTION DE ERROS -----------------------------------------------------
      InputStream entrada = ArdoraCompleta.class.getResourceAsStream("parametros.cfg");
      // An unknown charset name throws UnsupportedEncodingException, an IOException, so the whole
      // second pass is skipped and every field keeps its default.
      BufferedReader entra = new BufferedReader(new InputStreamReader(entrada,charset));
      String cadeaa;

      while ((cadeaa = entra.readLine()) != null)
      {
        cadeaa.trim();
        int columna=0;

        if(cadeaa.startsWith("AutoAvaliacion "))
        {
          // Flags read only the character at column 26; any other character leaves the field as it
          // was.
          if (cadeaa.charAt(26)=='0') haiAvaliacion=false;
          if (cadeaa.charAt(26)=='1') haiAvaliacion=true;
        }

        String sobre;

        if(cadeaa.startsWith("SimeSol "))
        {
          if (cadeaa.charAt(26)=='0') automatico=false;
          if (cadeaa.charAt(26)=='1') automatico=true;
        }
        if(cadeaa.startsWith("BotonSeg "))
        {
          if (cadeaa.charAt(26)=='0') BotonSeg=false;
          if (cadeaa.charAt(26)=='1') BotonSeg=true;
        }
        if(cadeaa.startsWith("tamaFonteBoton "))
        {
          // Font sizes come from one digit: '2' gives 10 + 2*2 = 14 points.
          tamaFonteBoton=10+2*Integer.parseInt(cadeaa.substring(26, 27));
        }

        if(cadeaa.startsWith("TextoSeguinte "))
        {
          TextoSeguinte = cadeaa.substring(26,(cadeaa.length()-1));
        }

        if(cadeaa.startsWith("Texto1B "))
        {
          char mais=64;
          sobre="";
          // Copies from column 26 up to the delimiter held in mais; a line without it throws
          // StringIndexOutOfBoundsException.
          for(j=26; cadeaa.charAt(j)!=mais; j++) sobre=sobre+cadeaa.charAt(j);
          frase1 = sobre.trim();
        }

        if(cadeaa.startsWith("Texto2B "))
        {
          char mais=64;
          sobre="";
          for(j=26; cadeaa.charAt(j)!=mais; j++) sobre=sobre+cadeaa.charAt(j);
          frase2 = sobre.trim();
        }

        if(cadeaa.startsWith("Texto3B "))
        {
          char mais=64;
          sobre="";
          for(j=26; cadeaa.charAt(j)!=mais; j++) sobre=sobre+cadeaa.charAt(j);
          frase3 = sobre.trim();
        }
        if(cadeaa.startsWith("TempoMensa "))       {esperaMensaxe = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}

        if(cadeaa.startsWith("PanelFrases1 "))
        {
          // CASILLAS
          j=26;
          // Format from column 26: the answers of boxes 0 to 9, each ended by the comilla
          // delimiter, then the mais terminator. Right after it come the variants, separated by
          // barra within a box and by comilla between boxes, then a second terminator. Answers
          // fill row 0 and variants rows 1 to 4, so a box holds at most four variants and a phrase
          // at most ten boxes; more throws ArrayIndexOutOfBoundsException.
          char mais=125, comilla=35;
          while (cadeaa.charAt(j)!=mais)
          {
            String sobre1="";
            while (cadeaa.charAt(j)!=comilla)
            {
              sobre1=sobre1+cadeaa.charAt(j);
              j++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes1[0][columna]=sobre1;
            columna++;
            j++;
          }

          // VARIANTES
          k = j+1; j = 1; col=0;
          // Row j restarts at 1 for each box: a barra keeps the column and moves to the next row,
          // a comilla moves to the next column.
          while (cadeaa.charAt(k)!=mais)
          {
            String sobre1 = "";
            char barra=47;
            while (cadeaa.charAt(k)!=comilla && cadeaa.charAt(k)!=barra)
            {
              sobre1=sobre1+cadeaa.charAt(k);
              k++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes1[j][col]=sobre1;
            j++;
            if (cadeaa.charAt(k)!=comilla) k=k+1;
            else { col++; j = 1; k=k+1;}
          }
        }

        if(cadeaa.startsWith("PanelFrases2 "))
        {
          // CASILLAS
          j=26;
          char mais=125, comilla=35;
          while (cadeaa.charAt(j)!=mais)
          {
            String sobre1="";
            while (cadeaa.charAt(j)!=comilla)
            {
              sobre1=sobre1+cadeaa.charAt(j);
              j++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes2[0][columna]=sobre1;
            columna++;
            j++;
          }

          // VARIANTES
          k = j+1; j = 1; col=0;
          while (cadeaa.charAt(k)!=mais)
          {
            String sobre1 = "";
            char barra=47;
            while (cadeaa.charAt(k)!=comilla && cadeaa.charAt(k)!=barra)
            {
              sobre1=sobre1+cadeaa.charAt(k);
              k++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes2[j][col]=sobre1;
            j++;
            if (cadeaa.charAt(k)!=comilla) k=k+1;
            else { col++; j = 1; k=k+1;}
          }
        }

        if(cadeaa.startsWith("PanelFrases3 "))
        {
          // CASILLAS
          j=26;
          char mais=125, comilla=35;
          while (cadeaa.charAt(j)!=mais)
          {
            String sobre1="";
            while (cadeaa.charAt(j)!=comilla)
            {
              sobre1=sobre1+cadeaa.charAt(j);
              j++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes3[0][columna]=sobre1;
            columna++;
            j++;
          }

          // VARIANTES
          k = j+1; j = 1; col=0;

          while (cadeaa.charAt(k)!=mais)
          {
            String sobre1 = "";
            char barra=47;
            while (cadeaa.charAt(k)!=comilla && cadeaa.charAt(k)!=barra)
            {
              sobre1=sobre1+cadeaa.charAt(k);
              k++;
            }
            sobre1.trim();
            if (sobre1!="") Variantes3[j][col]=sobre1;
            j++;
            if (cadeaa.charAt(k)!=comilla) k=k+1;
            else { col++; j = 1; k=k+1;}
          }
        }

       if(cadeaa.startsWith("FondoR "))       {fondoR = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FondoG "))       {fondoG = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FondoB "))       {fondoB = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("SeleccionR "))       {seleccionR = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("SeleccionG "))       {seleccionG = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("SeleccionB "))       {seleccionB = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("BotonR "))       {botonR = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("BotonG "))       {botonG = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("BotonB "))       {botonB = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FonteR "))       {fonteR = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FonteG "))       {fonteG = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FonteB "))       {fonteB = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}

       if(cadeaa.startsWith("NegritaAct ")){
         if(cadeaa.charAt(26)=='0') negrita=0;
         if(cadeaa.charAt(26)=='1') negrita=1;
       }
	     if(cadeaa.startsWith("tamaAct "))
       {
         tamaFonteAct=10+2*Integer.parseInt(cadeaa.substring(26, 27));
       }
	     if(cadeaa.startsWith("tamaMensaxe ")) {tamaFonteMen=10+2*Integer.parseInt(cadeaa.substring(26, 27));}

       if(cadeaa.startsWith("MensaxeFelicitacion "))       {Ecorrecto = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("MensaxeTempo "))       {EtempoKO = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("MensaxeIntentos "))       {EintentosMen = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("MErro_1 "))       {Merro1 = cadeaa.substring(26,(cadeaa.length()-1));}

       //SCORM
       if(cadeaa.startsWith("CheckScorm "))                 {ActScorm=false; if(cadeaa.charAt(26)=='1') ActScorm=true;}
       if(cadeaa.startsWith("FacerSiFeita "))       {facerSiFeitaScorm=true;if(cadeaa.charAt(26)=='1') facerSiFeitaScorm=false;}
       if(cadeaa.startsWith("SumaPun "))       {sumaScorm = Double.parseDouble(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("QuitaPun "))       {quitaScorm = Double.parseDouble(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("FacerSiErro "))       {facerSiErroScorm=true;if(cadeaa.charAt(26)=='1') facerSiErroScorm=false;}
       if(cadeaa.startsWith("SCORMBen_ptos "))       {benPtosScorm=true;if(cadeaa.charAt(26)=='1') benPtosScorm=false;}
       if(cadeaa.startsWith("SCORMB_puntuacion "))       {benPuntuaScorm = Double.parseDouble(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("SCORMMal_ptos "))       {malPtosScorm=true;if(cadeaa.charAt(26)=='1') malPtosScorm=false;}

       //URLs
       if(cadeaa.startsWith("URLFelicitacion "))       {urlFelicitacion = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("URLTempo "))       {urlTempo = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("URLErro "))       {urlErro = cadeaa.substring(26,(cadeaa.length()-1));}
       if(cadeaa.startsWith("URLIntentos "))       {urlIntentos = cadeaa.substring(26,(cadeaa.length()-1));}

       if(cadeaa.startsWith("ComboFelicitacion "))       {destinoFelicitacion=0;if(cadeaa.charAt(26)=='1') destinoFelicitacion=1; if(cadeaa.charAt(26)=='2') destinoFelicitacion=2;}
       if(cadeaa.startsWith("ComboTempo "))       {destinoTempo=0;if(cadeaa.charAt(26)=='1') destinoTempo=1;if(cadeaa.charAt(26)=='2') destinoTempo=2;}
       if(cadeaa.startsWith("ComboErro "))       {destinoErro=0;if(cadeaa.charAt(26)=='1') destinoErro=1;if(cadeaa.charAt(26)=='2') destinoErro=2;}
       if(cadeaa.startsWith("ComboIntentos "))       {destinoIntentos=0;if(cadeaa.charAt(26)=='1') destinoIntentos=1;if(cadeaa.charAt(26)=='2') destinoIntentos=2;}

       if(cadeaa.startsWith("Etempo "))       {Etempo = cadeaa.substring(26,cadeaa.length());}
       if(cadeaa.startsWith("Resumo "))       {Eresumo = cadeaa.substring(26,cadeaa.length());}
       if(cadeaa.startsWith("Eacertos "))       {Eacertos = cadeaa.substring(26,(cadeaa.length()-1));}

       if(cadeaa.startsWith("PTeclado ")){
         if(cadeaa.charAt(26)=='1') teclado =true;
         if(cadeaa.charAt(26)=='0') teclado =false;
       }

       if(cadeaa.startsWith("PanelIntentosRematar ")){
         if(cadeaa.charAt(26)=='1') rematarIntentos =1;
         if(cadeaa.charAt(26)=='0') rematarIntentos =0;
       }

       // Sets the countdown, the restart value and tempoXogo together. tempoInicial must not be
       // zero when the time panel is shown, as pintaTempo divides by it.
       if(cadeaa.startsWith("TempoInicial "))       {tempo = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));tempoInicial = tempo; tempoXogo = tempo;}
       if(cadeaa.startsWith("TempoBonificacion "))       {bonificacion = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("PanelIntentos ")){
         if(cadeaa.charAt(26)=='1') modoIntentos =1;
         if(cadeaa.charAt(26)=='0') modoIntentos =0;
       }
       if(cadeaa.startsWith("PanelResumo ")){
         if(cadeaa.charAt(26)=='1') porResumo =true;
         if(cadeaa.charAt(26)=='0') porResumo =false;
       }
       if(cadeaa.startsWith("Eintentos "))       {Eintentos = cadeaa.substring(26,(cadeaa.length()-1));}

       if(cadeaa.startsWith("PanelOpcionTempo ")){
         if(cadeaa.charAt(26)=='0') modoTempo =0;
         if(cadeaa.charAt(26)=='1') modoTempo =1;
         if(cadeaa.charAt(26)=='2') modoTempo =2;
       }

       if(cadeaa.startsWith("Completa1Metodo ")){
         if(cadeaa.charAt(26)=='0') ModoSolucion =0;
         if(cadeaa.charAt(26)=='1') ModoSolucion =1;
       }

       if(cadeaa.startsWith("PanelTempo ")){
         if(cadeaa.charAt(26)=='1') controloTempo =true;
         if(cadeaa.charAt(26)=='0') controloTempo =false;
       }
       if(cadeaa.startsWith("maxIntentos "))       {maxIntentos = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}

       // The window size is read here, so init must call cargaParametros before resize and
       // createImage.
       if(cadeaa.startsWith("PantaX "))               {anchoPantalla = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}
       if(cadeaa.startsWith("PantaY "))               {altoPantalla = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1)));}

       if(cadeaa.startsWith("limpaFelAudio "))               {felicitacionAudio = cadeaa.substring(26,(cadeaa.length()-1)).trim();}
       if(cadeaa.startsWith("limpaTemAudio "))               {tempoAudio = cadeaa.substring(26,(cadeaa.length()-1)).trim();}
       if(cadeaa.startsWith("limpaIntAudio "))               {intentosAudio = cadeaa.substring(26,(cadeaa.length()-1)).trim();}
       if(cadeaa.startsWith("limpaErrAudio "))               {erroAudio = cadeaa.substring(26,(cadeaa.length()-1)).trim();}

       if(cadeaa.startsWith("TempoMensa "))               {esperaMensaxe = Integer.parseInt(cadeaa.substring(26,(cadeaa.length()-1))); }

       if(cadeaa.startsWith("EComenzar "))
       {
         if(cadeaa.charAt(26)=='1') botonComenzar =1;
         if(cadeaa.charAt(26)=='0') botonComenzar =0;
       }

       if(cadeaa.startsWith("EtiquetaComenzar "))               {etiquetaComenzar = cadeaa.substring(26,(cadeaa.length()-1));}
      }
      // CARGA ----------------------------------------------------------------------
    }
    catch(IOException erro)
    {
      System.out.print(erro+"Erro en carga de parmetros");
    }

    // CORES
    colorFondo = new Color(fondoR,fondoG,fondoB);
    colorSeleccion = new Color(seleccionR,seleccionG,seleccionB);
    colorBoton = new Color(botonR,botonG,botonB);
    colorFonte = new Color(fonteR,fonteG,fonteB);

    // Without time control, or with it but no start button, play begins at once. With both,
    // ponInicio 0 keeps the start overlay up and modoXogo stays at 500, which no branch in
    // paintFrame handles, until the first click.
    if (controloTempo)
    {
      if (botonComenzar==0) {ponInicio = 1; modoXogo=0;}
      else
      {
        ponInicio = 0;
      }
    }
    else
    {
      ponInicio = 1; modoXogo=0;
    }
  }

  // ESCRIBE AS PALABRAS NON EDITABLES
  public void escribe(Graphics graficos, int cordenadaYInicial)
  {
    // Draws the fixed words; boxes and "~" breaks are skipped. Baseline y is cordenadaYInicial +
    // line*size + line*size/4: with size 14, line 1 sits at 14 + 14 + 3 = 31.
    graficos.setFont(fonteActividade); graficos.setColor(colorFonte);
    for (int meu=0; meu<200; meu++)
    {
      if (palabras[meu]!="*0*" && editable[meu]==-1 && palabras[meu].equals("~")==false)
      {
        graficos.setColor(colorFonte);
        graficos.drawString(palabras[meu],posXPal[meu],cordenadaYInicial+posYPal[meu]*tamaFonteAct+posYPal[meu]*tamaFonteAct/4);
      }
    }
  }

  /**
   * Draws a box per editable word except the one covered by the open combo; hover swaps fill and
   * border colors. Box top is line*size + line*size/4 + size/6: for size 14, line 1, that is 14 +
   * 3 + 2 = 19, so the box spans 19 to 33 around the baseline at 31.
   */
  public void pintaEspacios(Graphics graficos)
  {
    // Recorremos as palabras editables e debuxamos caixas
    for (int i=0;i<200;i++)
    {
      if (editable[i]>-1)
      {
        if (comboElexido!=i)
        {
          // Pintamos as caixas
          if (encimaPalabra==i) graficos.setColor(colorSeleccion); else graficos.setColor(colorBoton);
          graficos.fillRect(posXPal[i],posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct/6,anchoOpcions,tamaFonteAct);

          // Debuxamos o borde da caixa
          if (encimaPalabra==i) graficos.setColor(colorBoton); else graficos.setColor(colorSeleccion);
          graficos.drawRect(posXPal[i],posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct/6,anchoOpcions,tamaFonteAct);
        }
      }
      if (editable[i]>-1)
      {
        // Enchemos as caixas coas opcions escollidas nos combos
        graficos.setColor(colorFonte); graficos.setFont(fonteCombo);
        for (int j=0; j<10; j++)
        {
          // Each box's chosen text is found through numVariantes, which maps box number to
          // palabras index.
          if (numVariantes[j]==i)
          {
            graficos.drawString(stringVariantes[j],posXPal[i]+2,posYPal[i]*tamaFonteAct+posYPal[i]*tamaFonteAct/4+tamaFonteAct);
          }
        }
      }
    }
  }

  // REPINTA TODA A ACTIVIDADE
  public void pintaTableiro(Graphics graficos)
  {
    // Paints the Swing combo both onto the frame and onto a spare image, then clears everything
    // around it on the frame. The text and boxes are drawn next, and the combo cropped from the
    // spare image goes last, so an open list covers the boxes below it.
    int alturaPoPUp;
    Image imaDuplicada = createImage(anchoPantalla, altoPantalla);
    Image rostro = createImage(anchoPantalla, altoPantalla);
    Graphics rostro2;

    rostro2 = imaDuplicada.getGraphics();

    int finCombo = (Palabra1.getY()+tamaFonteAct+Palabra1.getItemCount()*tamaFonteAct);

    paintComponents(graficos);
    paintComponents(rostro2);

    // O Combo esta visible
    if (Palabra1.isVisible()==true)
    {
      // Esta aberto?
      if (Palabra1.isPopupVisible()==false)
      {
        graficos.setColor(colorFondo);
        // Borramos o que queda arredor do combo
        graficos.fillRect(0,0,Palabra1.getX(),altoPantalla);
        graficos.fillRect(Palabra1.getX()+anchoOpcions,0,anchoPantalla,altoPantalla);
        graficos.fillRect(0,0,anchoPantalla,Palabra1.getY());
        graficos.fillRect(0,Palabra1.getY()+tamaFonteAct,anchoPantalla,altoPantalla);

        rostro = createImage(new FilteredImageSource(imaDuplicada.getSource(), new CropImageFilter(Palabra1.getX(), Palabra1.getY(), anchoOpcions, tamaFonteAct)));
      }
      else
      {
        // Height of the open list: with size 14 and 3 items, 14 + 42 + 3*3 = 65.
        alturaPoPUp=tamaFonteAct+Palabra1.getItemCount()*tamaFonteAct+Palabra1.getItemCount()*(tamaFonteAct/4);
        graficos.setColor(colorFondo);
        // Borramos o que queda arredor do combo
        graficos.fillRect(0,0,Palabra1.getX(),altoPantalla);
        graficos.fillRect(Palabra1.getX()+anchoOpcions,0,anchoPantalla,altoPantalla);
        graficos.fillRect(0,0,anchoPantalla,Palabra1.getY());
        graficos.fillRect(0,finCombo,anchoPantalla,altoPantalla);

        rostro = createImage(new FilteredImageSource(imaDuplicada.getSource(), new CropImageFilter(Palabra1.getX(), Palabra1.getY(), anchoOpcions, alturaPoPUp)));
      }
    }
    else
    {
      graficos.setColor(colorFondo); graficos.fillRect(0,0,anchoPantalla,altoPantalla);
    }

    //------------------------------------------
    // Pintamos os obxectos do xogo
    //------------------------------------------
    escribe(graficos,tamaFonteAct);

    // Pintamos as caixas
    pintaEspacios(graficos);

    //------------------------------------------
    // Pintamos o combo aberto por riba do resto
    //------------------------------------------
    if (Palabra1.isVisible()) graficos.drawImage(rostro,Palabra1.getX(),Palabra1.getY(),this);

    // Pintamos o boton de comprobar
    if (automatico==false) pintaBoton(graficos);
  }

  /**
   * Loads the phrase at indiceXogo, skipping blank ones. Each step moves on only while fraseXogo
   * is blank, so from 0 a blank frase1 falls through to frase2. Past the third phrase everything
   * is done and mode 2 starts.
   */
  public void cargaPalabras()
  {
    int i=0,i2=0,i3=0;
    String frase = "";
    char s='$';
    int anzuelo=0;
    String cadPal = "";

    if (indiceXogo==0)
    {
      fraseXogo = frase1;
      calculaAnchoMaximo(Variantes1);
    }

    if (fraseXogo.trim().length()==0) indiceXogo=indiceXogo+1;
    if (indiceXogo==1)
    {
      fraseXogo = frase2;
      calculaAnchoMaximo(Variantes2);
    }

    if (fraseXogo.trim().length()==0) indiceXogo=indiceXogo+1;
    if (indiceXogo==2)
    {
      fraseXogo = frase3;
      calculaAnchoMaximo(Variantes3);
    }

    if (fraseXogo.trim().length()==0) indiceXogo=indiceXogo+1;
    if (indiceXogo>2)
    {
      retardo = esperaMensaxe;
      modoXogo=2;
    }
    else
    {
      // Clears all 200 slots and the ten box entries so nothing of the previous phrase remains.
      for (i3=0;i3<200;i3++)
      {
        palabras[i3]="*0*";
        posXPal[i3]=0; posYPal[i3]=0;
        editable[i3]=-1;
      }

      for (i3=0;i3<5;i3++)
      for (i2=0;i2<10;i2++)
      {
        VariantesXogo[i3][i2] = "";
        numVariantes[i2]=-1; stringVariantes[i2] = ""; correctas[i2]="";
      }


      frase = fraseXogo;
      i2=0;
      i3=0;
      i=0;

      // As palabras entre '$' son as que hai que completar
      while (i<frase.length())
      {
        // Words are split at spaces; text between a pair of '$' becomes one box word, spaces
        // included. Example: "O $can$ ladra" gives palabras "O", "can", "", "ladra", with box 0 at
        // index 1 and answer "can"; the space after the closing '$' stores an empty word.
        if (frase.charAt(i)!=s)
        {
          if (anzuelo!=0) cadPal = cadPal + frase.charAt(i);
          else
          {
            if (frase.charAt(i)!=' ')
            {
              cadPal = cadPal + frase.charAt(i);
            }
            else
            {
              palabras[i3] = cadPal;
              i3++;
              cadPal = "";
            }
          }
        }
        else
        {
          if (anzuelo!=0)
          {
            anzuelo = 0;
            palabras[i3] = cadPal;
            correctas[i2]=cadPal.trim();
            cadPal = "";
            // Links box i2 to palabras slot i3; a phrase holds up to 10 boxes and 200 words.
            editable[i3]=0; numVariantes[i2]=i3; i2++;
            i3++;
          }
          else
          {
            anzuelo = 1;
          }
        }
        i++;
      }
      // The last word has no space after it, so it is stored here.
      if (cadPal.length()>0) palabras[i3] = cadPal;

      if (indiceXogo==0) sorteaVariantes(Variantes1);
      if (indiceXogo==1) sorteaVariantes(Variantes2);
      if (indiceXogo==2) sorteaVariantes(Variantes3);

      // Text starts at x 15 and is justified to marxeD-25.
      xustifica(marxeD-10,10,15);
    }
  }


  /**
   * With ModoSolucion 0, each box's answer and variants go into random rows of its own column,
   * probing to the next free row and wrapping from 4 to 0, so five entries fit five rows. With
   * ModoSolucion 1, only the answers are shuffled into one shared list of ten slots, which every
   * box offers.
   */
  public void sorteaVariantes(String[][] Variantes)
  {
    int k, j, aux;
    String[][] nuevoVariantes = new String[5][10];
    String[] sobra = new String[10];

    // Cada caixa ten as suas propias opcions
    if (ModoSolucion==0)
    {
      // Limpamos o array.
      for (k=0;k<5;k++)
      for (j=0;j<10;j++) nuevoVariantes[k][j] = "";

      j = 0;
      while (j<10)
      {
        // Se non hai caixa, non facemos nada.
        if (Variantes[0][j].trim().length()>0)
        {
          for (k=0;k<5;k++)
          {
             // Start row is 0 to 3; probing is what reaches row 4.
             aux = (int)(math.random()*4);
             while (nuevoVariantes[aux][j].trim().length()>0)
             {
               aux = aux+1; if (aux>4) aux = 0;
             }
             nuevoVariantes[aux][j] = Variantes[k][j];
          }
        }
        j++;
      }
      for (k=0;k<5;k++)
      for (j=0;j<10;j++) VariantesXogo[k][j] = nuevoVariantes[k][j].trim();
    }
    else
    {
      // Limpamos o array.
      for (j=0;j<10;j++) sobra[j] = "";
      j = 0;
      while (j<10)
      {
        // Se non hai caixa, non facemos nada.
        if (Variantes[0][j].trim().length()>0)
        {
          // Start slot is 0 to 8; probing wraps from 9 to 0, and at most ten answers fill the ten
          // slots.
          aux = (int)(math.random()*9);
          while (sobra[aux].trim().length()>0)
          {
            aux = aux+1; if (aux>9) aux = 0;
          }
          sobra[aux] = Variantes[0][j];
        }
        j++;
      }

      for (j=0;j<10;j++) VariantesXogo[0][j] = sobra[j].trim();
      for (j=0;j<10;j++) VariantesXogo[0][j] = VariantesXogo[0][j].trim();

    }
  }
  // COMPROBA SOLUCION SEN AUTOEVALUACION
  public void comprobaSolucionNA()
  {
    // Check button. Each correct box becomes fixed text at once, even if others are wrong, and the
    // layout is redone because fixed words take their own width instead of anchoOpcions.
    int i, correcto = 1;
    for (i=0;i<10;i++)
    {
      if (correctas[i].trim().length()>0)
      {
        if (stringVariantes[i].equals(correctas[i].trim())==false) correcto = 0;
        else
        {
          editable[numVariantes[i]]=-1;
          xustifica(marxeD-10,10,15);
        }
      }
    }

    // If all boxes are right, the bonus and SCORM points are added, then the next button or next
    // phrase follows. Otherwise one attempt is counted, quitaScorm is taken off and mode 1 shows
    // the error message.
    if (correcto!=0)
    {
      // Adding bonificacion to the start time adds that many seconds to the remaining time.
      horaInicio = horaInicio + bonificacion;
      puntuacionTotal = puntuacionTotal + sumaScorm;
      if (BotonSeg==true) modoXogo=34;
      else {indiceXogo=indiceXogo+1; cargaPalabras();}
    }
    else {retardo = esperaMensaxe; intentos = intentos + 1; modoXogo=1; puntuacionTotal = puntuacionTotal - quitaScorm;}
  }

  // COMPROBA SOLUCION
  public void comprobaSolucion()
  {
    // Runs after every combo choice but acts only in automatic mode. A wrong answer here costs
    // nothing; only a full correct set moves on.
    int correcto = 1;
    if (automatico==true)
    {
      for (int i=0;i<10;i++)
      {
        if (correctas[i].trim().length()>0)
        {
          if (stringVariantes[i].equals(correctas[i].trim())==false) correcto = 0;
          else
          {
            editable[numVariantes[i]]=-1;
            xustifica(marxeD-10,10,15);
          }
        }
      }
      if (correcto!=0)
      {
        horaInicio = horaInicio + bonificacion;

        puntuacionTotal = puntuacionTotal + sumaScorm;
        if (BotonSeg==true) modoXogo=34;
        else {indiceXogo=indiceXogo+1; cargaPalabras();}
      }
    }
  }

  /**
   * Combo selection: stores the text for the box whose palabras index is comboElexido, hides the
   * combo and checks.
   */
  public void pinchaCombo(ActionEvent e, int posX)
  {
    // Se o combo esta visible gardamos a opcion escollida
    if (Palabra1.isVisible()==true)
    {
      // Cambiamos o valor
      for (int i=0; i<10; i++) if (numVariantes[i]==comboElexido) stringVariantes[i]=Palabra1.getSelectedItem().toString();

      Palabra1.setVisible(false);

      comboElexido = -1;
      comprobaSolucion();
    }
  }

  // AO PARAR A APPLET....
  public void stop() {animator = null;}

  // AO INICIAR A APPLET...
  public void start()
  {
    animator = new Thread(this,"Ardora");
    animator.start();
  }

  // O BUCLE PROPIAMENTE DITO
  public void run()
  {
    // Repaints every delay (100 ms). tiempo advances by a fixed step, so time spent painting is
    // taken from the sleep and the rate does not drift.
    long tiempo;
    tiempo = System.currentTimeMillis();

    // The loop ends when animator is cleared by stop() or an end state.
    while (Thread.currentThread() == animator)
    {
      repaint();

      try
      {
        tiempo += delay;
        // Clamped because Thread.sleep throws IllegalArgumentException on a negative time, which
        // happens when a frame runs late.
        Thread.sleep(Math.max(0, tiempo - System.currentTimeMillis()));
      }
      catch (InterruptedException e){break;}

      frame++;
    }
  }

  // METODO QUE DEBUXA A IMAXE
  public void update(Graphics g)
  {
    // Overridden so the component is not cleared first: the frame is built in offImage and copied
    // with one drawImage.
    offGraphics = offImage.getGraphics();
    offGraphics.setColor(colorFondo); offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
    paintFrame(offGraphics);
    g.drawImage(offImage, 0, 0, null);
  }

  // METODO QUE DEBUXA UNHA NOVA IMAXE
  public void paint(Graphics g)
  {
    update(g);
  }

  /**
   * Centred message box at altoPantalla/2-50. Text that fits anchoPantalla-50 gets one line in a
   * double frame. Longer text is wrapped at the character in posInicial to anchoPantalla-70: the
   * lines are drawn, covered with the background, then measured and drawn again over it, with a
   * grey shadow and a frame in v.
   */
  public void pintaMensaxe(Graphics gaf, String Texto, Color v)
  {
    gaf.setFont(new Font(nomeFonte, Font.PLAIN, tamaFonteMen));
    int xxin=1000, posX = 0, posInicial = 32, maxOcu = 0;

    int yacum=altoPantalla/2-50;
    String palabra = "", linea = "", lineaDebuxo = "";

    // In mode 2 the whole phrase is laid out and redrawn behind the final message.
    if (modoXogo==2)
    {
      xustifica(marxeD-10,10,15);
      gaf.setColor(colorFondo);
      gaf.fillRect(0,0,anchoPantalla,altoPantalla);

      escribe(gaf,tamaFonteAct);
    }


    if (gaf.getFontMetrics().stringWidth(Texto) < anchoPantalla-50)
    {
      gaf.setColor(v);
      gaf.fillRect(anchoPantalla/2-gaf.getFontMetrics().stringWidth(Texto)/2-10,altoPantalla/2-50,gaf.getFontMetrics().stringWidth(Texto)+20,tamaFonteMen+20);
      gaf.setColor(colorFonte);
      gaf.drawRect(anchoPantalla/2-gaf.getFontMetrics().stringWidth(Texto)/2-10,altoPantalla/2-50,gaf.getFontMetrics().stringWidth(Texto)+20,tamaFonteMen+20);

      gaf.setColor(colorFondo);
      gaf.fillRect(anchoPantalla/2-gaf.getFontMetrics().stringWidth(Texto)/2-10+5,altoPantalla/2-50+5,gaf.getFontMetrics().stringWidth(Texto)+10,tamaFonteMen+10);
      gaf.setColor(colorFonte);
      gaf.drawRect(anchoPantalla/2-gaf.getFontMetrics().stringWidth(Texto)/2-10+5,altoPantalla/2-50+5,gaf.getFontMetrics().stringWidth(Texto)+10,tamaFonteMen+10);

      gaf.drawString(Texto,anchoPantalla/2-gaf.getFontMetrics().stringWidth(Texto)/2-10+13,altoPantalla/2-50+tamaFonteMen+10);
    }
    else
    {
      // Medimos as linas do texto
      for (posX=0; posX<Texto.length(); posX++) {
        palabra = "";
        while(posX<Texto.length() && Texto.charAt(posX)!=posInicial) {palabra=palabra+Texto.charAt(posX); posX++;}
        if ((gaf.getFontMetrics().stringWidth(linea)+gaf.getFontMetrics().stringWidth(" ")+gaf.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {
          // xxin ends as the leftmost start of the wrapped lines and maxOcu as the widest line
          // plus 20.
          if (anchoPantalla/2-gaf.getFontMetrics().stringWidth(linea)/2-10 < xxin) xxin = anchoPantalla/2-gaf.getFontMetrics().stringWidth(linea)/2-10; if (gaf.getFontMetrics().stringWidth(linea)+20>maxOcu) maxOcu = gaf.getFontMetrics().stringWidth(linea)+20;}
        else linea = linea + " " + palabra;
      }

      // Escribimos as linas
      gaf.setColor(colorFonte);
      for (posX=0; posX<Texto.length(); posX++) {
        palabra = "";
        while(posX<Texto.length() && Texto.charAt(posX)!=posInicial) {palabra=palabra+Texto.charAt(posX); posX++;}
        if ((gaf.getFontMetrics().stringWidth(lineaDebuxo)+gaf.getFontMetrics().stringWidth(" ")+gaf.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {yacum=yacum+tamaFonteMen+10;  gaf.setColor(colorFondo); gaf.setColor(colorFonte); gaf.drawString(lineaDebuxo,xxin+10,yacum); lineaDebuxo=palabra; }
        else lineaDebuxo = lineaDebuxo + " " + palabra;
      }
      yacum=yacum+tamaFonteMen+10; gaf.drawString(lineaDebuxo,xxin+10,yacum);


      yacum=yacum+10;
      gaf.setColor(colorFondo); gaf.fillRect(xxin,altoPantalla/2-50,maxOcu,yacum-(altoPantalla/2-50));

      // Volvemos medir e escribir o texto por riba do fondo
      xxin=1000; maxOcu = 0;
      yacum=altoPantalla/2-50; linea = ""; lineaDebuxo = "";

      gaf.setColor(colorFonte);
      for (posX=0; posX<Texto.length(); posX++) {
        palabra = "";
        while(posX<Texto.length() && Texto.charAt(posX)!=posInicial) {palabra=palabra+Texto.charAt(posX); posX++;}
        if ((gaf.getFontMetrics().stringWidth(linea)+gaf.getFontMetrics().stringWidth(" ")+gaf.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {
          if (anchoPantalla/2-gaf.getFontMetrics().stringWidth(linea)/2-10 < xxin) xxin = anchoPantalla/2-gaf.getFontMetrics().stringWidth(linea)/2-10; if (gaf.getFontMetrics().stringWidth(linea)+20>maxOcu) maxOcu = gaf.getFontMetrics().stringWidth(linea)+20;}
        else linea = linea + " " + palabra;
      }

      gaf.setColor(colorFonte);
      for (posX=0; posX<Texto.length(); posX++) {
        palabra = "";
        while(posX<Texto.length() && Texto.charAt(posX)!=posInicial) {palabra=palabra+Texto.charAt(posX); posX++;}
        if ((gaf.getFontMetrics().stringWidth(lineaDebuxo)+gaf.getFontMetrics().stringWidth(" ")+gaf.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {yacum=yacum+tamaFonteMen+10;  gaf.setColor(colorFondo); gaf.setColor(colorFonte); gaf.drawString(lineaDebuxo,xxin+10,yacum); lineaDebuxo=palabra; }
        else lineaDebuxo = lineaDebuxo + " " + palabra;
      }
      yacum=yacum+tamaFonteMen+10; gaf.drawString(lineaDebuxo,xxin+10,yacum);

      yacum=yacum+10;
      gaf.setColor(Color.LIGHT_GRAY);
      gaf.fillRect(xxin+2,yacum-5+2,maxOcu,5);
      gaf.fillRect(xxin+maxOcu-5+2,altoPantalla/2-50+2,5,yacum-(altoPantalla/2-50));

      // Pintamos rectangulo
      gaf.setColor(v);
      gaf.fillRect(xxin,altoPantalla/2-50,maxOcu,5);
      gaf.fillRect(xxin,altoPantalla/2-50,5,yacum-(altoPantalla/2-50));
      gaf.fillRect(xxin,yacum-5,maxOcu,5);
      gaf.fillRect(xxin+maxOcu-5,altoPantalla/2-50,5,yacum-(altoPantalla/2-50));

      gaf.setColor(colorFonte); gaf.drawRect(xxin,altoPantalla/2-50,maxOcu,yacum-(altoPantalla/2-50));
      gaf.drawRect(xxin+5,altoPantalla/2-50+5,maxOcu-10,yacum-(altoPantalla/2-50)-10);

    }
  }

  // REPRODUCE UN SON
  public void lanzaSon(String son)
  {
    // An empty name plays nothing; the file is relative to the code base.
    if (son.length()>0)
    {
      java.applet.AudioClip clip = getAudioClip(getCodeBase(),son);
      clip.play();
    }
  }

  // LANZA URL
  public void lanzaURL(String urlFelicitacion, int destinoFelicitacion)
  {
    URL url = null;

    AppletContext ap = getAppletContext();
    if (urlFelicitacion.length()>0)

    {
      if (urlFelicitacion.substring(0,3).equalsIgnoreCase("jsA") || urlFelicitacion.substring(0,3).equalsIgnoreCase("jsR"))
      {
        JSObject win = JSObject.getWindow(this);
        JSObject doc = (JSObject)win.getMember("document");
        JSObject loc = (JSObject)doc.getMember("location");

        if (urlFelicitacion.substring(0,3).equalsIgnoreCase("jsA"))
        {
            win.eval("avanza()");
        }

        if (urlFelicitacion.substring(0,3).equalsIgnoreCase("jsR"))
        {
            win.eval("recarga()");
        }
      }
      else
      {
        try { if (!urlFelicitacion.startsWith("http://") && !urlFelicitacion.startsWith("https://")) url = new URL(getCodeBase()+urlFelicitacion); else url = new URL(urlFelicitacion);}
        catch (MalformedURLException e) {showStatus("URL error: "+urlFelicitacion);}

        // A malformed address only shows a status message, and nothing opens.
        if (url!=null)
        {
            if (destinoFelicitacion == 0) ap.showDocument(url, "_blank");
            if (destinoFelicitacion == 1) ap.showDocument(url, "_self");
            if (destinoFelicitacion == 2) ap.showDocument(url, "_parent");
        }
      }
    }
  }

  // Pinta resumo
  public void pintaResumen(Graphics g)
  {
    // By now tempoInicio holds elapsed milliseconds, so /1000 prints seconds with decimals, e.g.
    // 12345 gives 12.345.
    g.setColor(colorFondo);
    g.fillRect(0,0,anchoPantalla,altoPantalla);
    Font Vermanda = new Font(nomeFonte, Font.PLAIN, 24);
    Font Vermandinha = new Font(nomeFonte, Font.PLAIN, 16);

    g.setColor(colorFonte);
    g.setFont(Vermanda);
    g.setColor(colorSeleccion);
    g.drawString(Eresumo,20,30);
    g.setFont(Vermandinha);
    g.setColor(colorFonte);
    g.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
    g.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
  }

  // DEBUXA A ACTIVIDADE
  public void paintFrame(Graphics g)
  {
    // Aqui debuxamos o taboleiro de fondo.
    pintaTableiro(g);


    // Start overlay: two translucent layers (alpha 175 and 235) over the board until the first
    // click.
    if (ponInicio==0)
    {
      g.setColor(new Color(colorSeleccion.getRed(), colorSeleccion.getGreen(),colorSeleccion.getBlue(),175));

      g.fill3DRect(0,0,anchoPantalla,altoPantalla,true);

      g.setColor(new Color(colorBoton.getRed(), colorBoton.getGreen(),colorBoton.getBlue(),235));
      g.fill3DRect(10,10,anchoPantalla-20,altoPantalla-20,true);
      g.setColor(colorFonte);
      g.setFont(new Font("Arial", 0, tamaFonteAct+2));
      g.drawString(etiquetaComenzar,anchoPantalla/2-g.getFontMetrics().stringWidth(etiquetaComenzar)/2,altoPantalla/2);
    }

    // SCORM
    if(ActScorm){
      JSObject win = JSObject.getWindow(this);
      // While SCORM is active the score is sent every frame; each end state sends its final status
      // once and then clears ActScorm.
      if(puntuacionTotal>-1) {
        fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
        win.eval("doLMSSetValue("+fun+")");
      }
    }

    // Tells the page once per mode change.
    if (modoXogo!=modoXogoAntiguo) actualizaInformacion();

    // Xogo en curso
    if (modoXogo==0)
    {
      if (controloTempo) {
        // Pintamos o tempo
        pintaTempo(offGraphics);
        // pintaTempo ran before tempo is recomputed, so the dial shows the previous frame's value.
        int final1 = dameSegundos();

        // Example: tempoXogo 60, horaInicio 36000 and now 36045 give tempo 15.
        if (final1 < horaInicio-43200) final1 = final1+86400;
        tempo = tempoXogo-(final1-horaInicio);

        if (tempo<=0) {
          if (modoTempo==0) {retardo = esperaMensaxe; modoXogo=3;}
          if (modoTempo==1) {retardo = esperaMensaxe; modoXogo=4;}
          if (modoTempo==2) {retardo = esperaMensaxe*2; modoXogo=5;}
        }
      }

      // Pintamos o numero de intentos
      pintaIntentos(g);
    }
    // Modo Xogo erro
    else if (modoXogo==1)
    {
      // Xestiono o tempo de mostra da mensaxe na pantalla
      if (rematarIntentos==1)
      {
        // More than maxIntentos failed checks end the activity: SCORM failed with location
        // "attempted", the attempts message, then urlIntentos; clearing animator stops the loop.
        if(intentos>maxIntentos) {
          if(ActScorm)
          {
            JSObject win = JSObject.getWindow(this);
            // SCORMMal_ptos '1' sets the score to 0 on failure.
            if (malPtosScorm==false) puntuacionTotal = 0;
            fun = "\"cmi.core.lesson_status\", \"failed\"";
            win.eval("doLMSSetValue("+fun+")");
            if(puntuacionTotal>-1){
              fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
            fun = "\"cmi.core.lesson_location\", \"attempted\"";
            win.eval("doLMSSetValue("+fun+")");
            ActScorm=false;
          }
          // The sound plays on the first frame of the message, while retardo still equals its
          // start value. Messages last retardo frames of about 100 ms each, so esperaMensaxe 30
          // shows for about 3 s. An empty message goes straight to the end.
          if (retardo==esperaMensaxe) lanzaSon(intentosAudio);
          if (EintentosMen.length()>0)
            {pintaMensaxe(g,EintentosMen,colorSeleccion); retardo = retardo - 1;}
          else retardo = 0;

          // Se se termina...
          if (retardo==0) {lanzaURL(urlIntentos,destinoIntentos);animator = null;}
        }
        else
        {
          if (retardo==esperaMensaxe) lanzaSon(erroAudio);
          if (Merro1.length()>0)
            {pintaMensaxe(g,Merro1,colorSeleccion); retardo = retardo - 1;}
          else retardo = 0;

          // Se se termina...
          if (retardo==0) { lanzaURL(urlErro,destinoErro); modoXogo = 0;}
        }
      }
      else
      {
          if (retardo==esperaMensaxe) lanzaSon(erroAudio);
          if (Merro1.length()>0)
            {pintaMensaxe(g,Merro1,colorSeleccion); retardo = retardo - 1;}
          else retardo = 0;

          // Se se termina...
          if (retardo==0) { lanzaURL(urlErro,destinoErro); modoXogo = 0;}
      }
    }
    else if (modoXogo==2)
    {
      if (ActScorm)
      {
        JSObject win = JSObject.getWindow(this);
        // SCORMBen_ptos '1' replaces the accumulated score with benPuntuaScorm.
        if (benPtosScorm==false) puntuacionTotal = benPuntuaScorm;
        fun = "\"cmi.core.lesson_status\", \"completed\"";
        win.eval("doLMSSetValue("+fun+")");
        if(puntuacionTotal>-1){
          fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
          win.eval("doLMSSetValue("+fun+")");
        }
        ActScorm=false;
      }

      // Xestiono o tempo de mostra da mensaxe na pantalla
      if (retardo==esperaMensaxe) lanzaSon(felicitacionAudio);
      if (Ecorrecto.length()>0) {pintaMensaxe(offGraphics,Ecorrecto,colorBoton); retardo = retardo - 1;}
      else if (retardo>0) retardo = 0;

      // Se se termina...
      if (retardo==0) {retardo = -1; lanzaURL(urlFelicitacion,destinoFelicitacion); if (porResumo==true){tempoInicio = System.currentTimeMillis()-tempoInicio; pintaResumen(g);} animator = null;}
    }
    // Xogo rematado por tempo con retardo
    else if(modoXogo==3)
    {
      if (ActScorm)
      {
        JSObject win = JSObject.getWindow(this);
        if (malPtosScorm==false) puntuacionTotal = 0;
        fun = "\"cmi.core.lesson_status\", \"failed\"";
        win.eval("doLMSSetValue("+fun+")");
        if(puntuacionTotal>-1){
          fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
          win.eval("doLMSSetValue("+fun+")");
        }
        fun = "\"cmi.core.lesson_location\", \"time\"";
        win.eval("doLMSSetValue("+fun+")");
        ActScorm=false;
      }

      // Xestiono o tempo de mostra da mensaxe na pantalla
      if (retardo==esperaMensaxe) lanzaSon(tempoAudio);

      if (EtempoKO.length()>0) {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion); retardo = retardo - 1;}
      else retardo = 0;

      // Se se termina...
      if (retardo==0) {lanzaURL(urlTempo,destinoTempo);animator = null;}
    }
    // Xogo reiniciado por tempo
    else if(modoXogo==4)
    {
      // Xestiono o tempo de mostra da mensaxe na pantalla
      if (retardo==esperaMensaxe) lanzaSon(tempoAudio);

      if (EtempoKO.length()>0) {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion); retardo = retardo - 1;}
      else retardo = 0;

      // Se se termina...
      if (retardo==0)
      {
        // Mode 4 restarts the clock from now with the full time and returns to play; the phrase
        // and attempt count stay.
        lanzaURL(urlTempo,destinoTempo);
        modoXogo = 0; tempo = tempoInicial;
        horaInicio = dameSegundos();
      }
    }
    // Xogo rematado por tempo mostrando a solucion
    else if(modoXogo==5)
    {
      if (ActScorm)
      {
        JSObject win = JSObject.getWindow(this);
        if (malPtosScorm==false) puntuacionTotal = 0;
        fun = "\"cmi.core.lesson_status\", \"failed\"";
        win.eval("doLMSSetValue("+fun+")");
        if(puntuacionTotal>-1){
          fun = "\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
          win.eval("doLMSSetValue("+fun+")");
        }
        fun = "\"cmi.core.lesson_location\", \"time\"";
        win.eval("doLMSSetValue("+fun+")");
        ActScorm=false;
      }

      // Xestiono o tempo de mostra da mensaxe na pantalla
      if (retardo==esperaMensaxe*2) lanzaSon(tempoAudio);

      // retardo starts at esperaMensaxe*2: the first half shows the time-out message, the second
      // half the solution, then urlTempo.
      if (retardo>esperaMensaxe)
      {
        if (EtempoKO.length()>0) {pintaMensaxe(offGraphics,EtempoKO,colorSeleccion); retardo = retardo - 1;}
        else retardo = 0;
      }
      else
      {
        if(retardo>0) retardo=retardo-1;
        pintaSolucion(g);
        // Se se termina...
        if (retardo==0) {lanzaURL(urlTempo,destinoTempo);animator = null;}
      }
    }
    else if (modoXogo==6)
    {
    }
    // Frase correcta con boton seguinte
    else if(modoXogo==34)
      {
        // The next button sits just below the text, at fondoTexto.
        pintaBotonSeguinte(g, TextoSeguinte, fondoTexto);
      }
  }

  /**
   * Turns every box into fixed text, which shows the answers since they are stored in palabras,
   * and re-lays the text.
   */
  public void pintaSolucion(Graphics g)
  {
    for (int i=0; i<200; i++) editable[i]=-1;
    xustifica(marxeD-10,10,15);
  }

  /**
   * Hover only. The box hit area matches the combo bounds set in pulsaRato, and the check button
   * area matches pintaBoton's 80 by 68 rectangle.
   */
  private void moveRato(MouseEvent e){
    int meuX = e.getX();
    int meuY = e.getY();
    setCursor(c_punta);

    encimaPalabra = -1;
    encimaBoton = 0;
    encimaBotonSeg = false;

    if (modoXogo==0)
    {
      for (int j=0; j<200; j++)
      {
        if (editable[j]>-1 && meuX>posXPal[j] && meuX<posXPal[j]+anchoOpcions && meuY>posYPal[j]*tamaFonteAct+posYPal[j]*tamaFonteAct/4+2 && meuY<(posYPal[j]*tamaFonteAct+posYPal[j]*tamaFonteAct/4+2+tamaFonteAct))
        {
          setCursor(c_man);
          encimaPalabra = j;
        }
      }

      if (automatico==false && meuX>marxeD && meuX<marxeD+80 && meuY>fondoBoton && meuY<fondoBoton+68)
      {
        setCursor(c_man);
        encimaBoton = 1;
      }
    }

    if (modoXogo==34 && meuX>xBotonSeg && meuX< xBotonSeg+anchoBotonSeg && meuY>yBotonSeg && meuY<yBotonSeg+altoBotonSeg)
    {
      setCursor(c_man);
      encimaBotonSeg = true;
    }

  }

  private void pulsaRato(MouseEvent e)
  {
    int meuX = e.getX();
    int meuY = e.getY();
    setCursor(c_punta);
    encimaBotonSeg = false;
    encimaBoton = 0;

    // With the overlay up, the first click only starts the game and the clock.
    if (ponInicio==0)
    {
      ponInicio = 1; modoXogo=0;
      horaInicio = dameSegundos();
    }
    else
    {
      // ACTIVIDADE
      if (modoXogo==0)
      {
        ////////////////////////////////////////////////////////
        // Ocultamos a caixa de combinacion
        ////////////////////////////////////////////////////////
        if (comboElexido!=-1)
        {
          // Cambiamos o valor
          for (int i=0; i<10; i++) if (numVariantes[i]==comboElexido) stringVariantes[i]=Palabra1.getSelectedItem().toString();
          Palabra1.setVisible(false);
          comboElexido = -1;
          comprobaSolucion();
        }

        // Any open combo was committed above, so the same click can open another box.
        for (int j=0; j<200; j++)
        {
          if (editable[j]>-1 && meuX>posXPal[j] && meuX<posXPal[j]+anchoOpcions && meuY>posYPal[j]*tamaFonteAct+posYPal[j]*tamaFonteAct/4+2 && meuY<(posYPal[j]*tamaFonteAct+posYPal[j]*tamaFonteAct/4+2+tamaFonteAct))
          {
            setCursor(c_man);
            encimaPalabra = j;
            if (comboElexido==-1)
            {
              Palabra1.removeAllItems();
              // An empty first item lets the player clear a box.
              Palabra1.addItem("");
              if (ModoSolucion==0)
              {
                // Engadimos opcions ao combo
                for (int k=0; k<10; k++)
                {
                  if (numVariantes[k]==j)
                  {
                    for (int l=0; l<5; l++)
                    if (VariantesXogo[l][k].trim().length()>0)
                      Palabra1.addItem(VariantesXogo[l][k].trim());

                    // Marcamos o que xa estaba escollido
                    Palabra1.setSelectedItem(stringVariantes[k]);
                  }
                }
              }
              else
              {
                for (int k=0; k<10; k++)
                {
                  if (VariantesXogo[0][k].trim().length()>0)
                    Palabra1.addItem(VariantesXogo[0][k].trim());

                  // Comprobamos se xa hai algo escollido
                  if (VariantesXogo[0][k].trim().equals(stringVariantes[k])) Palabra1.setSelectedItem(stringVariantes[k]);
                }
              }

              // Same rectangle as the hit test, so the combo covers the box exactly.
              Palabra1.setBounds(posXPal[j],posYPal[j]*tamaFonteAct+posYPal[j]*tamaFonteAct/4+2,anchoOpcions,tamaFonteAct);
              Palabra1.setVisible(true);
              // Focus opens the popup through the focus listener added in init.
              Palabra1.requestFocus();
              comboElexido = j;
            }
            else
            {
              // Cambiamos o valor
              for (int i=0; i<10; i++) if (numVariantes[i]==comboElexido) stringVariantes[i]=Palabra1.getSelectedItem().toString();
              Palabra1.setVisible(false);
              comboElexido = -1;
              comprobaSolucion();
            }
          }
        }

        if (automatico==false && meuX>marxeD && meuX<marxeD+80 && meuY>fondoBoton && meuY<fondoBoton+68)
        {
          setCursor(c_man);
          encimaBoton = 1;
          comprobaSolucionNA();
        }
      }

      // Tests the rectangle that pintaBotonSeguinte stored in the last frame.
      if (modoXogo==34 && meuX>xBotonSeg && meuX< xBotonSeg+anchoBotonSeg && meuY>yBotonSeg && meuY<yBotonSeg+altoBotonSeg)
      {
        setCursor(c_man);
        modoXogo = 0;
        indiceXogo++;
        cargaPalabras();
      }
    }
  }

  // DEBUXA O TEMPO DISPONIBLE
  public void pintaTempo(Graphics g)
  {
    profundidade = 0;

    Graphics2D g2 = (Graphics2D) g;

    GradientPaint cor = new GradientPaint(marxeD+40, 70, Color.white, marxeD+40, 0, colorSeleccion);

    Font Vermanda = new Font(nomeFonte, Font.PLAIN, 10);
    Font Vermandinha = new Font("Helvetica", Font.PLAIN, 12);
    // Filled arc angle: tempo 30 of tempoInicial 60 gives 30*360/60 = 180 degrees.
    int b = (tempo * 360) / tempoInicial;

    g.setColor(Color.black);
    g.drawRect(marxeD,profundidade,80,90);

    g.setColor(colorBoton);
    g.fill3DRect(marxeD+2,profundidade+2,76,86, true);

    g.setColor(Color.black);
    g.fillOval(marxeD+10,profundidade+19,60,60);

    g2.setColor(Color.white);
    g2.drawArc(marxeD+10,profundidade+19,60,60, 0, 360);

    g2.setPaint(cor);
    g2.fillArc(marxeD+10+4,profundidade+19+4,52,52, 0, b);

    // Pon o texto de tempo disponible
    g.setColor(colorFonte);
    g.setFont(Vermanda);
    g.drawString(Etempo,marxeD+4,profundidade+14);
    g.setFont(Vermandinha);
    profundidade = profundidade + 95;
  }

  // DEBUXA O NUMERO DE INTENTOS
  public void pintaIntentos(Graphics g)
  {
    Font Vermandinhagrande = new Font(nomeFonte, Font.PLAIN, 32);
    Font Vermandinhapeque = new Font(nomeFonte, Font.PLAIN, 10);

    // Without the time panel the attempts panel starts at the top; with it, below the dial at 95.
    if (controloTempo==false) profundidade = 0;

    if (modoIntentos==1)
    {
      g.setColor(Color.black);
      g.drawRect(marxeD,profundidade,80,70);

      g.setColor(colorBoton);
      g.fill3DRect(marxeD+2,profundidade+2,76,66, true);

      g.setColor(Color.white);
      g.drawLine(marxeD+6,profundidade+18,marxeD+6+66,profundidade+18);

      g.fill3DRect(marxeD+6,profundidade+22,69,43, true);

      g.setColor(colorFonte);
      g.setFont(Vermandinhapeque);
      g.drawString(Eintentos,marxeD+4,profundidade+14);

      // Escribimos os intentos realizados
      g.setFont(Vermandinhagrande);
      g.setColor(new Color(0,0,0));
      g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);

      profundidade = profundidade + 75;
    }
  }

  // DEBUXA O BOTON DE COMPROBAR
  public void pintaBoton(Graphics g)
  {
    // pintaTableiro calls this before pintaTempo and pintaIntentos run in the same frame, so
    // fondoBoton takes profundidade as the previous frame left it. That is below the dial (95) and
    // the attempts panel (75) when they are shown, e.g. 170 with both.
    fondoBoton = profundidade;
    Font Vermadotuna = new Font(nomeFonte, Font.PLAIN, 50);

    if (encimaBoton==0)
    {
      g.setFont(Vermadotuna);
      g.setColor(colorBoton); g.fill3DRect(marxeD,fondoBoton,80,68,true);
      g.setColor(colorSeleccion); g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
      g.setColor(colorFonte); g.draw3DRect(marxeD,fondoBoton,80,68,true);
      g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);
      g.setColor(Color.white); g.drawString("?",marxeD+27,fondoBoton+52);
      g.setColor(colorFonte); g.drawString("?",marxeD+25,fondoBoton+50);
    }
    else
    {
      // ENCIMA
      g.setFont(Vermadotuna);
      g.setColor(colorSeleccion); g.fill3DRect(marxeD,fondoBoton,80,68,true);
      g.setColor(colorBoton); g.fill3DRect(marxeD+10,fondoBoton+10,60,48,true);
      g.setColor(colorFonte); g.draw3DRect(marxeD,fondoBoton,80,68,true);
      g.draw3DRect(marxeD+10,fondoBoton+10,60,48,true);
      g.setColor(colorFonte); g.drawString("?",marxeD+25,fondoBoton+50);
    }
  }

  // Debuxa o boton seguinte e garda as suas coordenadas
  public void pintaBotonSeguinte(Graphics g, String TextoSeguinte, int posicioneBoton)
  {
    // Same box layout as pintaMensaxe, but at posicioneBoton and coloured by hover. The rectangle
    // stored at the end is what moveRato and pulsaRato test.
    g.setFont(new Font(nomeFonte, Font.PLAIN, tamaFonteBoton));

    int xxin=1000, posX = 0, posInicial = 32;
    int maxOcu = 0;

    int yacum=posicioneBoton;
    String palabra = "", linea = "", lineaDebuxo = "";
    Color capa;

    if (encimaBotonSeg) capa=colorSeleccion;
    else capa=colorBoton;

    int anchoBoton, xBoton;

    if (g.getFontMetrics().stringWidth(TextoSeguinte) < anchoPantalla-50)
    {
      anchoBoton=g.getFontMetrics().stringWidth(TextoSeguinte);
      g.setColor(capa);
      xBoton=anchoPantalla/2-g.getFontMetrics().stringWidth(TextoSeguinte)/2-10;
      g.fillRect(xBoton,posicioneBoton,
                 g.getFontMetrics().stringWidth(TextoSeguinte)+20,tamaFonteMen+20);
      g.setColor(colorFonte);
      g.drawRect(xBoton,posicioneBoton,
                 g.getFontMetrics().stringWidth(TextoSeguinte)+20,tamaFonteMen+20);

      g.setColor(colorFondo);
      g.fillRect(xBoton+5,posicioneBoton+5,
                 g.getFontMetrics().stringWidth(TextoSeguinte)+10,tamaFonteMen+10);
      g.setColor(colorFonte);
      g.drawRect(xBoton+5,posicioneBoton+5,
                 g.getFontMetrics().stringWidth(TextoSeguinte)+10,tamaFonteMen+10);
      g.drawString(TextoSeguinte,xBoton+13,posicioneBoton+tamaFonteMen+10);
    }
    else
    {
      // Medimos as linas do texto
      for (posX=0; posX<TextoSeguinte.length(); posX++) {
        palabra = "";
        while(posX<TextoSeguinte.length() && TextoSeguinte.charAt(posX)!=posInicial) {palabra=palabra+TextoSeguinte.charAt(posX); posX++;}
        if ((g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {
          if (anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10 < xxin) xxin = anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10; if (g.getFontMetrics().stringWidth(linea)+20>maxOcu) maxOcu = g.getFontMetrics().stringWidth(linea)+20;}
        else linea = linea + " " + palabra;
      }

      // Escribimos as linas
      g.setColor(colorFonte);
      for (posX=0; posX<TextoSeguinte.length(); posX++) {
        palabra = "";
        while(posX<TextoSeguinte.length() && TextoSeguinte.charAt(posX)!=posInicial) {palabra=palabra+TextoSeguinte.charAt(posX); posX++;}
        if ((g.getFontMetrics().stringWidth(lineaDebuxo)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {yacum=yacum+tamaFonteMen+10;  g.setColor(colorFondo); g.setColor(colorFonte); g.drawString(lineaDebuxo,xxin+10,yacum); lineaDebuxo=palabra; }
        else lineaDebuxo = lineaDebuxo + " " + palabra;
      }
      yacum=yacum+tamaFonteMen+10; g.drawString(lineaDebuxo,xxin+10,yacum);

      yacum=yacum+10;
      g.setColor(colorFondo); g.fillRect(xxin,posicioneBoton,maxOcu,yacum-posicioneBoton);

      // Volvemos medir e escribir o texto por riba do fondo
      xxin=1000; maxOcu = 0;
      yacum=posicioneBoton; linea = ""; lineaDebuxo = "";

      g.setColor(colorFonte);
      for (posX=0; posX<TextoSeguinte.length(); posX++) {
        palabra = "";
        while(posX<TextoSeguinte.length() && TextoSeguinte.charAt(posX)!=posInicial) {palabra=palabra+TextoSeguinte.charAt(posX); posX++;}
                    if ((g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {
          if (anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10 < xxin) xxin = anchoPantalla/2-g.getFontMetrics().stringWidth(linea)/2-10; if (g.getFontMetrics().stringWidth(linea)+20>maxOcu) maxOcu = g.getFontMetrics().stringWidth(linea)+20;}
        else linea = linea + " " + palabra;
      }

      g.setColor(colorFonte);
      for (posX=0; posX<TextoSeguinte.length(); posX++) {
        palabra = "";
        while(posX<TextoSeguinte.length() && TextoSeguinte.charAt(posX)!=posInicial) {palabra=palabra+TextoSeguinte.charAt(posX); posX++;}
                    if ((g.getFontMetrics().stringWidth(lineaDebuxo)+g.getFontMetrics().stringWidth(" ")+g.getFontMetrics().stringWidth(palabra))>anchoPantalla-70) {yacum=yacum+tamaFonteMen+10;  g.setColor(colorFondo); g.setColor(colorFonte); g.drawString(lineaDebuxo,xxin+10,yacum); lineaDebuxo=palabra; }
        else lineaDebuxo = lineaDebuxo + " " + palabra;
      }
      yacum=yacum+tamaFonteMen+10; g.drawString(lineaDebuxo,xxin+10,yacum);

      yacum=yacum+10;
      g.setColor(Color.LIGHT_GRAY);
      g.fillRect(xxin+2,yacum-5+2,maxOcu,5);
      g.fillRect(xxin+maxOcu-5+2,posicioneBoton+2,5,yacum-posicioneBoton);

      // Pintamos rectangulo
      g.setColor(capa);
      g.fillRect(xxin,posicioneBoton,maxOcu,5);
      g.fillRect(xxin,posicioneBoton,5,yacum-posicioneBoton);
      g.fillRect(xxin,yacum-5,maxOcu,5);
      g.fillRect(xxin+maxOcu-5,posicioneBoton,5,yacum-posicioneBoton);

      g.setColor(colorFonte); g.drawRect(xxin,posicioneBoton,maxOcu,yacum-posicioneBoton);
      g.drawRect(xxin+5,posicioneBoton+5,maxOcu-10,yacum-posicioneBoton-10);

      anchoBoton = maxOcu;
      xBoton = xxin;
    }

    altoBotonSeg = yacum;
    anchoBotonSeg = anchoBoton;
    xBotonSeg = xBoton+5;
    yBotonSeg = posicioneBoton;
  }

  // Informa a paxina do estado da actividade
  public void actualizaInformacion()
  {
    // Calls actualizaInfoAct(score, attempts, state) in the page; the score is truncated to int
    // and every mode above 2 is reported as "temp".
    if(haiAvaliacion)
    {
      JSObject win = JSObject.getWindow(this);
      String estado = "ini";
      if (modoXogo==0) estado="exec";
      if (modoXogo==1) estado="erro";
      if (modoXogo==2) estado="ok";
      if (modoXogo>2) estado="temp";

      int i = 0;
      i = (int)puntuacionTotal;
      win.eval("actualizaInfoAct("+String.valueOf(i)+","+String.valueOf(intentos)+",\""+ estado+"\")");
    }

    // Updated even without evaluation, so paintFrame calls this once per change.
    modoXogoAntiguo = modoXogo;
  }

  /**
   * Seconds since local midnight: 10:15:30 gives 36930.
   */
  public int dameSegundos()
  {
    Calendar c = Calendar.getInstance();
    return c.get(Calendar.HOUR_OF_DAY)*3600+c.get(Calendar.MINUTE)*60+c.get(Calendar.SECOND);
  }
}
