import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The letter grid of the word search, drawn at x, y with cells of cellSize pixels. cubrir places
 * every word of ArdoraSopa.words in a straight line (across, down or diagonal, either way) and
 * fills the other cells with letters. The drag from (startX, startY) to (endX, endY), in applet
 * pixels, is set by the applet's mouse handlers; checkSelection tells whether it joins the two
 * ends of a word not yet found.
 */
public class Parrilla {

    static final String LETRAS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // Tries of a random start and direction for each word before it is left out.
    static final int INTENTOS = 500;

    int x = 0, y = 0, width, height;
    boolean select = false;
    int startX, startY, endX, endY;

    private final int filas, columnas, celda;
    private final Font fonte;
    final char[][] letras;
    private Color corTexto, corFondo, corLinas, corAtopada, corSeleccion;
    // For each placed word: row, column, row step, column step and length.
    final List<Palabra> colocadas = new ArrayList<>();
    /**
     * Kept in step with colocadas: entry n of each list is the same word.
     */
    final List<int[]> posicions = new ArrayList<>();
    private final Random azar = new Random();

    public Parrilla(int filas, int columnas, int celda, Font fonte) {
        this.filas = filas;
        this.columnas = columnas;
        this.celda = celda;
        this.fonte = fonte;
        letras = new char[filas][columnas];
        width = columnas * celda;
        height = filas * celda;
    }

    public void setColors(Color texto, Color fondo, Color linas, Color atopada, Color seleccion) {
        corTexto = texto;
        corFondo = fondo;
        corLinas = linas;
        corAtopada = atopada;
        corSeleccion = seleccion;
    }

    /** Empties every cell and forgets the placed words. */
    public void clear() {
        for (char[] fila : letras) {
            Arrays.fill(fila, (char) 0);
        }
        colocadas.clear();
        posicions.clear();
    }

    /** Starts a new grid: the words, none found yet, then random letters in the free cells. */
    public void cubrir() {
        clear();
        for (int n = 0; n < ArdoraSopa.words.size(); n++) {
            Palabra palabra = (Palabra) ArdoraSopa.words.elementAt(n);
            palabra.found = false;
            // A word that fails all INTENTOS tries is left out of colocadas, so the grid can hold
            // fewer words than ArdoraSopa.words.
            String texto = palabra.list.toUpperCase().replace(" ", "");
            // The loop has no body; the condition makes each try and stops at the first success.
            for (int intento = 0; intento < INTENTOS && !coloca(palabra, texto); intento++) {
            }
        }
        for (int f = 0; f < filas; f++) {
            for (int c = 0; c < columnas; c++) {
                if (letras[f][c] == 0) {
                    letras[f][c] = LETRAS.charAt(azar.nextInt(LETRAS.length()));
                }
            }
        }
    }

    /** One try at a random start and direction; a word may cross another only at an equal letter. */
    private boolean coloca(Palabra palabra, String texto) {
        // Each step is -1, 0 or 1. Steps of 0 and 0 give no direction and count as a failed try.
        // An empty text counts as placed but never enters colocadas.
        int pasoFila = azar.nextInt(3) - 1, pasoColumna = azar.nextInt(3) - 1;
        int longo = texto.length();
        if ((pasoFila == 0 && pasoColumna == 0) || longo == 0) {
            return longo == 0;
        }
        int fila = azar.nextInt(filas), columna = azar.nextInt(columnas);
        // Last cell of the word: starting at row 2 with step -1 and length 3 ends at row 0.
        int filaFin = fila + pasoFila * (longo - 1), columnaFin = columna + pasoColumna * (longo - 1);
        if (filaFin < 0 || filaFin >= filas || columnaFin < 0 || columnaFin >= columnas) {
            return false;
        }
        // Every cell is checked before any is written, so a failed try leaves the grid as it was.
        for (int k = 0; k < longo; k++) {
            char letra = letras[fila + pasoFila * k][columna + pasoColumna * k];
            if (letra != 0 && letra != texto.charAt(k)) {
                return false;
            }
        }
        for (int k = 0; k < longo; k++) {
            letras[fila + pasoFila * k][columna + pasoColumna * k] = texto.charAt(k);
        }
        colocadas.add(palabra);
        posicions.add(new int[] {fila, columna, pasoFila, pasoColumna, longo});
        return true;
    }

    public boolean inside(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * True when the drag's start and end cells are the two ends of a word not yet found, in
     * either order; that word is then marked found.
     */
    public boolean checkSelection() {
        // floorDiv makes points left of or above the grid give negative cells instead of rounding
        // into cell 0: with celda 30, -5 gives -1.
        int filaInicio = Math.floorDiv(startY - y, celda), columnaInicio = Math.floorDiv(startX - x, celda);
        int filaFin = Math.floorDiv(endY - y, celda), columnaFin = Math.floorDiv(endX - x, celda);
        for (int n = 0; n < colocadas.size(); n++) {
            int[] p = posicions.get(n);
            int ultimaFila = p[0] + p[2] * (p[4] - 1), ultimaColumna = p[1] + p[3] * (p[4] - 1);
            boolean directo = filaInicio == p[0] && columnaInicio == p[1] && filaFin == ultimaFila && columnaFin == ultimaColumna;
            boolean inverso = filaFin == p[0] && columnaFin == p[1] && filaInicio == ultimaFila && columnaInicio == ultimaColumna;
            // Only the first unfound word with these ends is marked. Dragging a found word again
            // returns false.
            if (!colocadas.get(n).found && (directo || inverso)) {
                colocadas.get(n).found = true;
                return true;
            }
        }
        return false;
    }

    /** The background, a band over each word found, the letters, the lines and the drag. */
    public void draw(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g.setColor(corFondo);
        g.fillRect(x, y, width, height);
        // A round stroke 0.7 of a cell wide draws each found word's band.
        g2.setStroke(new BasicStroke(celda * 0.7f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(corAtopada);
        for (int n = 0; n < colocadas.size(); n++) {
            if (colocadas.get(n).found) {
                int[] p = posicions.get(n);
                g.drawLine(centro(x, p[1]), centro(y, p[0]),
                        centro(x, p[1] + p[3] * (p[4] - 1)), centro(y, p[0] + p[2] * (p[4] - 1)));
            }
        }
        g2.setStroke(new BasicStroke(1));
        g.setFont(fonte);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(corTexto);
        for (int f = 0; f < filas; f++) {
            for (int c = 0; c < columnas; c++) {
                // Cells still 0 after clear and before cubrir draw the char 0.
                String letra = String.valueOf(letras[f][c]);
                g.drawString(letra, centro(x, c) - fm.stringWidth(letra) / 2, centro(y, f) + fm.getAscent() / 2 - 1);
            }
        }
        g.setColor(corLinas);
        // width - 1 and height - 1 keep the border inside the grid's area.
        g.drawRect(x, y, width - 1, height - 1);
        if (select) {
            g2.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setColor(corSeleccion);
            g.drawLine(startX, startY, endX, endY);
            g2.setStroke(new BasicStroke(1));
        }
    }

    private int centro(int orixe, int n) {
        // With orixe 10, n 2 and celda 30, the centre is 10 + 60 + 15 = 85.
        return orixe + n * celda + celda / 2;
    }
}
