/*
 * Plays an ArdoraSopa word search through Proba. comeza leaves the start screen. onde looks up
 * where the grid placed a word. arrastra turns letter positions into a pixel drag over the grid,
 * so words are found without reading the random layout. The tests then check the found count, the
 * score, the end states and the reports to the page and to SCORM. They also read the list
 * positions that Lista writes while drawing. Several of the applet's values are static, so a test
 * that changes one, such as tipoXogo, sets it back before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraSopaTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class SopaScorm extends ArdoraSopa {
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /** Reads parametros.cfg with seven words more, twelve in all, each with its buttons. */
    public static class SopaDoce extends ArdoraSopa {
        public void cargaParametros() {
            super.cargaParametros();
            // Words 5 to 11 reuse the sound and image of the word five places before them, so
            // every row gets both buttons. Twelve rows stay under the 15 that Lista draws.
            String[] mais = {"Negro", "Gris", "Ouro", "Lila", "Ocre", "Prata", "Malva"};
            for (int n = 5; n < 12; n++) {
                words.addElement(new Palabra(mais[n - 5]));
                listaSon[n] = listaSon[n - 5];
                listaImaxe[n] = listaImaxe[n - 5];
            }
        }
    }

    private ArdoraSopa comeza(ArdoraSopa a) {
        proba.abre(a);
        // The press moves the applet from its start screen, state 500, into play.
        proba.preme(a, 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0);
        // A short wait gives the applet time to paint, and the list positions are only set while
        // drawing.
        proba.espera(300);
        return a;
    }

    private int[] onde(ArdoraSopa a, int n) {
        // Returns the placed word's row, column, row step, column step and length. The word is
        // looked up by identity because its index in words and its index in colocadas can differ.
        return a.grid.posicions.get(a.grid.colocadas.indexOf(ArdoraSopa.words.elementAt(n)));
    }

    private int centro(ArdoraSopa a, int cela) {
        // The centre pixel of a cell, measured from 0. It matches the grid only while the grid
        // sits at the applet's left and top edges.
        return cela * a.gridSize + a.gridSize / 2;
    }

    /** Drags from the cell of the k1-th letter of word n to that of its k2-th letter. */
    private void arrastra(ArdoraSopa a, int n, int k1, int k2) {
        int[] p = onde(a, n);
        // Letter k is at column p[1] + p[3]*k and row p[0] + p[2]*k. A word starting at row 2,
        // column 3 that runs down-left (steps 1, -1) has letter 2 at row 4, column 1, so the drag
        // is at x centro(1).
        proba.arrastra(a, centro(a, p[1] + p[3] * k1), centro(a, p[0] + p[2] * k1),
                centro(a, p[1] + p[3] * k2), centro(a, p[0] + p[2] * k2));
    }

    private void atopaTodas(ArdoraSopa a) {
        for (int n = 0; n < ArdoraSopa.words.size(); n++) {
            // Each drag goes from the first letter to the last, the two ends that checkSelection
            // compares.
            arrastra(a, n, 0, onde(a, n)[4] - 1);
        }
    }

    @Test
    public void draggingEachWordFindsItAndAllFoundEndInSuccessAndSummary() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        assertEquals(5, a.grid.colocadas.size());
        int hora = a.horaInicio;
        int longo = onde(a, 0)[4];
        // A drag that stops one letter short must not count.
        arrastra(a, 0, 0, longo - 2);
        assertEquals(0, a.count);
        // The drag back from the last letter to the first is accepted.
        arrastra(a, 0, longo - 1, 0);
        assertTrue(((Palabra) ArdoraSopa.words.elementAt(0)).found);
        assertEquals(1, a.count);
        // Finding a word is expected to move horaInicio 10 seconds later, which gives 10 more
        // seconds on the clock.
        assertEquals(hora + 10, a.horaInicio);
        // Dragging over a word already found leaves count at 1.
        arrastra(a, 0, 0, longo - 1);
        assertEquals(1, a.count);
        a.esperaMensaxe = 3;
        for (int n = 1; n < 5; n++) {
            arrastra(a, n, 0, onde(a, n)[4] - 1);
        }
        assertEquals(1, a.modoXogo);
        // Five words found give 50 points.
        assertEquals(50.0, a.puntuacionTotal, 0);
        proba.agarda("summary", () -> a.modoXogo == 3);
        assertTrue(a.tempoInicio < 60000);
        proba.agarda("the end", () -> a.modoXogo == 99);
        proba.agardaJS("avanza()");
    }

    @Test
    public void twelveWordsEachHaveTheirRowInsideTheListAndAllFoundEndInSuccess() {
        ArdoraSopa a = comeza(new SopaDoce());
        assertEquals(12, a.grid.colocadas.size());
        // The positions are read through Proba because Lista rewrites coorSon and coorImaxe on
        // every draw.
        boolean dentro = proba.le(() -> {
            boolean si = true;
            for (int n = 0; n < 12; n++) {
                // Each image button must start below the list's top, each sound button must end
                // inside its bottom, and each row must sit lower than the one before it.
                si &= ArdoraSopa.coorImaxe[n][1] > a.list.y && ArdoraSopa.coorSon[n][1] <= a.list.y + a.list.alto
                        && (n == 0 || ArdoraSopa.coorSon[n][1] > ArdoraSopa.coorSon[n - 1][1]);
            }
            return si;
        });
        assertTrue(dentro);
        atopaTodas(a);
        // Twelve words found are reported as 120 points.
        proba.agardaJS("actualizaInfoAct(120,0,\"ok\")");
    }

    @Test
    public void everyWordStandsInTheGridReadingFromItsFirstToItsLastCell() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        for (int n = 0; n < 5; n++) {
            int[] p = onde(a, n);
            String texto = ((Palabra) ArdoraSopa.words.elementAt(n)).list.toUpperCase();
            // The lengths match only because these words have no spaces, which cubrir removes
            // before placing a word.
            assertEquals(texto.length(), p[4]);
            for (int k = 0; k < p[4]; k++) {
                assertEquals(texto.charAt(k), a.grid.letras[p[0] + p[2] * k][p[1] + p[3] * k]);
            }
        }
        // A word longer than any line of the grid fails all its tries and is left out, so five
        // words stay placed.
        ArdoraSopa.words.addElement(new Palabra("Unhapalabramoitolongaparaagrella"));
        a.grid.cubrir();
        assertEquals(5, a.grid.colocadas.size());
    }

    @Test
    public void withoutASummaryTheSuccessStopsTheLoop() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        a.porResumo = false;
        a.esperaMensaxe = 3;
        atopaTodas(a);
        proba.agardaJS("avanza()");
        proba.espera(1000);
        String s = proba.saida();
        // After the success report, no later time report may appear, which shows the loop has
        // stopped.
        assertFalse(s.substring(s.indexOf(",\"ok\")")).contains("\"temp\""));
    }

    private int textoNaFila(ArdoraSopa a) {
        BufferedImage pantalla = (BufferedImage) a.offImage;
        int texto = 0;
        // Counts the pixels in the text colour in the first row, from the text's left edge to 4
        // pixels before its image button.
        for (int x = ArdoraSopa.inicioTexto; x < ArdoraSopa.coorImaxe[0][0] - 4; x++) {
            for (int y = a.list.y + 2; y < a.list.y + 16; y++) {
                texto += pantalla.getRGB(x, y) == ArdoraSopa.colorFonte.getRGB() ? 1 : 0;
            }
        }
        return texto;
    }

    @Test
    public void theCluesAreWordsDefinitionsOrNone() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        int palabras = proba.le(() -> textoNaFila(a));
        // Definitions are expected to draw more text than the words, and type 2 none at all.
        ArdoraSopa.tipoXogo = 1;
        proba.espera(500);
        int definicions = proba.le(() -> textoNaFila(a));
        ArdoraSopa.tipoXogo = 2;
        proba.espera(500);
        assertEquals(0, (int) proba.le(() -> textoNaFila(a)));
        assertTrue(palabras > 0 && definicions > palabras);
        // tipoXogo is static and would otherwise carry over into the other tests.
        ArdoraSopa.tipoXogo = 0;
    }

    @Test
    public void eachWordHasASoundButtonAndAnImageButtonThatUnfoldsItsPicture() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        // Each point lies 4 pixels inside a button, measured from the point its row stores: row
        // 1's sound button and row 0's image button.
        int sx = proba.le(() -> ArdoraSopa.coorSon[1][0] - 4), sy = proba.le(() -> ArdoraSopa.coorSon[1][1] - 4);
        proba.move(a, sx, sy);
        assertEquals(1, ArdoraSopa.encimaSon);
        proba.preme(a, sx, sy);
        int ix = proba.le(() -> ArdoraSopa.coorImaxe[0][0] + 4), iy = proba.le(() -> ArdoraSopa.coorImaxe[0][1] + 4);
        proba.move(a, ix, iy);
        assertEquals(0, ArdoraSopa.encimaImaxe);
        proba.preme(a, ix, iy);
        assertTrue(a.desplegaImaxe);
        proba.espera(500);
        BufferedImage pantalla = (BufferedImage) a.offImage;
        // Once unfolded, the picture is expected to cover a point 30 pixels left of and below the
        // image button with the test picture's colour.
        assertEquals(0xffd03030, (int) proba.le(() -> pantalla.getRGB(ArdoraSopa.coorImaxe[0][0] - 30, ArdoraSopa.coorImaxe[0][1] + 30)));
    }

    private void remataTempo(ArdoraSopa a, int modo) {
        a.esperaMensaxe = 3;
        // modoTempo is static, so each time-out test sets the mode it needs.
        ArdoraSopa.modoTempo = modo;
        proba.remataTempo(() -> ArdoraSopa.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> {
                    ArdoraSopa.tempo = 1;
                    a.horaInicio = a.dameSegundos() - ArdoraSopa.tempoXogo + 1;
                }, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsTheClockStandsBesideTheListAndTheTimeOutEndsTheGame() {
        ArdoraSopa a = proba.abre(new ArdoraSopa());
        proba.espera(300);
        // Before the first press, the applet waits on its start screen in state 500.
        assertEquals(500, a.modoXogo);
        proba.preme(a, 100, 100);
        assertEquals(0, a.modoXogo);
        proba.espera(400);
        // The clock is drawn to the right of the list's area, where the button colour is checked 5
        // pixels past marxeD.
        assertTrue(ArdoraSopa.marxeD >= ArdoraSopa.aPantalla);
        BufferedImage pantalla = (BufferedImage) a.offImage;
        assertEquals(ArdoraSopa.colorBoton.getRGB(), (int) proba.le(() -> pantalla.getRGB(ArdoraSopa.marxeD + 5, 50)));
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 99);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 5);
        proba.agarda("play again", () -> a.modoXogo == 0);
        assertTrue(ArdoraSopa.tempoXogo - (a.dameSegundos() - a.horaInicio) > ArdoraSopa.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingRevealsTheWordsForItsWholeMessageAndLeaves() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.modoXogo == 4);
        // The third ending marks every word as found.
        assertEquals(5, a.count);
        for (int n = 0; n < 5; n++) {
            assertTrue(((Palabra) ArdoraSopa.words.elementAt(n)).found);
        }
        long inicio = System.currentTimeMillis();
        proba.agarda("the end", () -> a.modoXogo == 99);
        // The solution stays on screen for more than 300 ms before the end.
        assertTrue(System.currentTimeMillis() - inicio > 300);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        a.urlTempo = "fin.html";
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraSopa a = comeza(new ArdoraSopa());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        a.esperaMensaxe = 3;
        atopaTodas(a);
        proba.agardaJS("actualizaInfoAct(50,0,\"ok\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraSopa a = comeza(new SopaScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        atopaTodas(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("50.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "50");
        ArdoraSopa feita = proba.abre(new SopaScorm());
        // A completed lesson reopens in the success state with its stored score.
        assertEquals(1, feita.modoXogo);
        assertEquals(50.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraSopa fallada = proba.abre(new SopaScorm());
        // A lesson failed at location time reopens in state 6.
        assertEquals(6, fallada.modoXogo);
    }
}
