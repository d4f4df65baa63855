import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The list beside the grid: a header (Epalabras, or Edefinicions when tipoXogo is 1) and a row
 * per word with its text (tipoXogo 0), its definition (1) or no text (2), found words marked. It
 * lays each row's sound button at the left and image button at the right, within aPantalla, and
 * leaves their places in ArdoraSopa.coorSon and coorImaxe and the text's left edge in inicioTexto,
 * which pintaMultimedia and the mouse handlers read.
 */
public class Lista {

    int x = 0, y = 0, width;
    int scroll = 0;

    final int alto;
    private final Font fonte;
    private Color corTexto, corFondo, corBorde, corAtopada;

    /** During init the applet may still have no size, so the width can be 0 or less. */
    public Lista(int width, int alto, Font fonte) {
        this.width = width;
        this.alto = alto;
        this.fonte = fonte;
    }

    public void setColors(Color texto, Color fondo, Color borde, Color atopada) {
        corTexto = texto;
        corFondo = fondo;
        corBorde = borde;
        corAtopada = atopada;
    }

    public void draw(Graphics g) {
        // With no list font the rows use the font the buttons' labels are drawn in.
        g.setFont(fonte != null ? fonte : new Font("Arial", Font.PLAIN, ArdoraSopa.tamaFonteEnu));
        FontMetrics fm = g.getFontMetrics();
        int lado = ArdoraSopa.tamaFonteEnu + 2;
        // The box is clipped at aPantalla: x 500, width 300 and aPantalla 700 give 200. At 0 or
        // less, nothing but the header is drawn.
        int ancho = Math.min(x + width, ArdoraSopa.aPantalla) - x;
        // Each row is at least the button side plus 4 pixels high.
        int fila = Math.max(fm.getHeight(), lado) + 4;
        // When the words don't fit at that height, the rows share the list's height.
        if (ArdoraSopa.words.size() * fila > alto - 4) fila = (alto - 4) / ArdoraSopa.words.size();
        ArdoraSopa.inicioTexto = x + 4 + (ArdoraSopa.porSon ? lado + 6 : 0);
        g.setColor(corTexto);
        g.drawString(ArdoraSopa.tipoXogo == 1 ? ArdoraSopa.Edefinicions : ArdoraSopa.Epalabras, x, y - 4);
        if (ancho > 0) {
            g.setColor(corFondo);
            g.fillRect(x, y, ancho, alto);
            g.setColor(corBorde);
            g.drawRect(x, y, ancho, alto);
        }
        // All 15 slots are reset to -1, so skipped or missing rows leave no old button places for
        // the mouse handlers.
        for (int n = 0; n < 15; n++) {
            ArdoraSopa.coorSon[n][0] = ArdoraSopa.coorSon[n][1] = -1;
            ArdoraSopa.coorImaxe[n][0] = ArdoraSopa.coorImaxe[n][1] = -1;
            int arriba = y + 2 + (n - scroll) * fila;
            // Rows above scroll, past the last word, running over the bottom, or in a list with no
            // width are skipped.
            if (n < scroll || n >= ArdoraSopa.words.size() || arriba + fila > y + alto || ancho <= 0) {
                continue;
            }
            Palabra palabra = (Palabra) ArdoraSopa.words.elementAt(n);
            int fin = x + ancho - 4;
            // A button appears only for a file name longer than one character.
            if (ArdoraSopa.porSon && ArdoraSopa.listaSon[n].length() > 1) {
                ArdoraSopa.coorSon[n][0] = x + 4 + lado + 5;
                ArdoraSopa.coorSon[n][1] = arriba + lado;
            }
            if (ArdoraSopa.porImaxe && ArdoraSopa.listaImaxe[n].length() > 1) {
                ArdoraSopa.coorImaxe[n][0] = fin - lado;
                ArdoraSopa.coorImaxe[n][1] = arriba;
                // The image button takes its width and a 4-pixel gap from the text.
                fin = fin - lado - 4;
            }
            String texto = "";
            if (ArdoraSopa.tipoXogo == 0) texto = palabra.list;
            if (ArdoraSopa.tipoXogo == 1 && ArdoraSopa.definicions[n] != null) texto = ArdoraSopa.definicions[n];
            // The text loses its last character until it ends before fin; it may end up empty.
            while (texto.length() > 0 && ArdoraSopa.inicioTexto + fm.stringWidth(texto) > fin) {
                texto = texto.substring(0, texto.length() - 1);
            }
            int liña = arriba + lado - 3;
            if (palabra.found) {
                g.setColor(corAtopada);
                g.fillRect(ArdoraSopa.inicioTexto - 2, arriba, fin - ArdoraSopa.inicioTexto + 2, lado);
            }
            g.setColor(corTexto);
            g.drawString(texto, ArdoraSopa.inicioTexto, liña);
            if (palabra.found) {
                // The strike line sits a third of the ascent above the baseline.
                g.drawLine(ArdoraSopa.inicioTexto, liña - fm.getAscent() / 3, ArdoraSopa.inicioTexto + fm.stringWidth(texto), liña - fm.getAscent() / 3);
            }
        }
    }
}
