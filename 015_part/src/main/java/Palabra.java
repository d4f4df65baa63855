/**
 * A word of the word search: its text as given in PanelPuntos, the label shown next to its
 * buttons, and whether it has been found in the grid.
 */
public class Palabra {

    /**
     * The grid places this text upper-cased with its spaces removed.
     */
    String list;
    boolean found = false;

    public Palabra(String texto) {
        list = texto;
    }
}
