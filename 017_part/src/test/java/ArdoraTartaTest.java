import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Polygon;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraTartaTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg in another task mode, or with SCORM on keeping a finished lesson. */
    public static class Tarta extends ArdoraTarta {
        /**
         * Static, so it must be set before the applet is created, and it keeps its value for the
         * tests that follow.
         */
        static int tipo;
        static boolean scorm;

        public void cargaParametros() {
            super.cargaParametros();
            // Set after super.cargaParametros(), so the mode from parametros.cfg is overridden and
            // not the other way round.
            TipoEsta = tipo;
            if (scorm) {
                ActScorm = true;
                facerSiFeitaScorm = false;
                facerSiErroScorm = false;
            }
        }
    }

    private ArdoraTarta comeza(ArdoraTarta a) {
        proba.abre(a);
        // The click leaves the start screen (modoXogo 500). The wait for play and the 300 ms pause
        // let the first frames draw before the test clicks.
        proba.preme(a, 300, 250);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private ArdoraTarta comeza(int tipo, boolean scorm) {
        Tarta.tipo = tipo;
        Tarta.scorm = scorm;
        return comeza(new Tarta());
    }

    private int fila(ArdoraTarta a, int k) {
        // Vertical middle of table row k: rows are tamaFonteAct+15 apart from inicioTaboa. With
        // inicioTaboa 100 and tamaFonteAct 20, row 2 is at 100 + 2*35 + 10 = 180.
        return a.inicioTaboa + k * (a.tamaFonteAct + 15) + a.tamaFonteAct / 2;
    }

    /** Picks the colour of category k and clicks the slices given. */
    private void pinta(ArdoraTarta a, int k, int... queixos) {
        proba.preme(a, a.coresX + 5, fila(a, k));
        assertEquals(k, a.itemSeleccionado);
        for (int q : queixos) {
            Polygon p = a.queixos[q];
            // The mean of the first three vertices is the centroid of the triangle they form, a
            // point inside it rather than on an edge.
            proba.preme(a, (p.xpoints[0] + p.xpoints[1] + p.xpoints[2]) / 3, (p.ypoints[0] + p.ypoints[1] + p.ypoints[2]) / 3);
            assertEquals(k, a.exercicio[q]);
        }
    }

    private void pintaBen(ArdoraTarta a) {
        // The right colouring: slices 0-2 for category 0, 3-4 for category 1 and 5 for category 2,
        // the same array the display mode produces.
        pinta(a, 0, 0, 1, 2);
        pinta(a, 1, 3, 4);
        pinta(a, 2, 5);
    }

    /** Opens the value cell of category k, chooses the value and closes it. */
    private void enche(ArdoraTarta a, int k, int valor) {
        proba.preme(a, a.valoresX + 5, fila(a, k));
        // Once the cell opens, the value list is expected as the first child of the content pane.
        JComboBox<?> lista = (JComboBox<?>) a.getContentPane().getComponent(0);
        assertTrue(lista.isVisible());
        proba.fai(() -> lista.setSelectedItem(valor));
        // marxeD is read on the event thread. A click near the top, right of it, closes the list.
        proba.preme(a, proba.le(() -> a.marxeD) + 40, 10);
        // ExerValores is one-based: category k's value sits at index k+1.
        assertEquals(valor, a.ExerValores[k + 1]);
    }

    private void comproba(ArdoraTarta a) {
        // The check button sits 40 px right of marxeD, at height 280.
        proba.preme(a, proba.le(() -> a.marxeD) + 40, 280);
    }

    @Test
    public void theSlicesPaintedRightEndInSuccessAndSummary() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        assertEquals(6, a.numQueixos);
        proba.move(a, a.coresX + 5, fila(a, 1));
        // Over the colour column the cursor turns into a hand.
        assertEquals(Cursor.HAND_CURSOR, a.getCursor().getType());
        pintaBen(a);
        comproba(a);
        assertEquals(2, a.modoXogo);
        assertEquals(10.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        // After a successful ending the page is told to move on to the next activity.
        proba.agardaJS("avanza()");
    }

    @Test
    public void aPieWithoutTheFirstCategoryFailsTheCheck() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        pinta(a, 1, 3, 4);
        pinta(a, 2, 5);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        // One wrong check costs 2 points, and the game then returns to play by itself.
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void theDisplayModeColoursThePieFromTheDataAndTakesNoClicks() {
        ArdoraTarta a = comeza(0, false);
        // The display colours appear over time, so the test waits for the last slice before
        // comparing.
        proba.agarda("coloured", () -> a.exercicio[5] == 2);
        assertArrayEquals(new int[] {0, 0, 0, 1, 1, 2}, a.exercicio);
        // In this mode a click on category 2 leaves item 0 selected.
        proba.preme(a, a.coresX + 5, fila(a, 2));
        assertEquals(0, a.itemSeleccionado);
    }

    @Test
    public void freePracticeShowsTheValuesOfThePaintedSlices() {
        ArdoraTarta a = comeza(1, false);
        pinta(a, 1, 0, 1);
        assertEquals(100, a.ExerValores[2]);
        // Two of six slices give category 1 the value 100 and 2/6 of 100 percent, about 33.33.
        // ExerT100 shares the one-based index.
        assertEquals(100.0 / 3, a.ExerT100[2], 0.01);
        comproba(a);
        // In free practice, checking leaves the game in play.
        assertEquals(0, a.modoXogo);
    }

    @Test
    public void valuesChosenFromTheListsPassTheCheck() {
        ArdoraTarta a = comeza(2, false);
        enche(a, 0, 150);
        enche(a, 1, 100);
        enche(a, 2, 50);
        // 150 out of 150+100+50 = 300 is 50 percent.
        assertEquals(50.0, a.ExerT100[1], 0.01);
        comproba(a);
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void bothModeNeedsTheSlicesAndTheValues() {
        ArdoraTarta a = comeza(4, false);
        pintaBen(a);
        comproba(a);
        // In mode 4, correct slices alone fail the check. Only after the values are filled in does
        // it succeed.
        assertEquals(1, a.modoXogo);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        enche(a, 0, 150);
        enche(a, 1, 100);
        enche(a, 2, 50);
        comproba(a);
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        // With a limit of 0, the first check already ends the game, and the page is then asked to
        // reload.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    private void remataTempo(ArdoraTarta a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // Seconds left are tempoXogo minus the time since horaInicio. Setting horaInicio to now -
        // tempoXogo + 1 leaves one: with tempoXogo 60 and now 1000, horaInicio is 941 and 60 - 59
        // = 1.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraTarta a = proba.abre(new ArdoraTarta());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 250);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Time-out ending 0 leaves modoXogo 3 and reloads the page.
        proba.agarda("time-out", () -> a.modoXogo == 3 && a.animator == null);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Nearly all of tempoXogo remains again, so the clock was restarted.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingColoursThePieRight() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        // Ending 2 stops in modoXogo 5 with the right colouring filled in.
        assertEquals(5, a.modoXogo);
        assertArrayEquals(new int[] {0, 0, 0, 1, 1, 2}, a.exercicio);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        a.destinoIntentos = 2;
        comproba(a);
        // Target 2 becomes _parent, and the host prints the URL resolved against the code base.
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraTarta a = comeza(new ArdoraTarta());
        // iniciaActividade comes first, then a progress report after each change; a failed check
        // sends erro and then exec.
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        comproba(a);
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraTarta a = comeza(3, true);
        // With SCORM on, the lesson is marked incomplete once play starts.
        assertEquals("incomplete", proba.lms("lesson_status"));
        pintaBen(a);
        comproba(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "10");
        // The statics are set here because the test opens the applet directly, with no start
        // click.
        Tarta.tipo = 3;
        Tarta.scorm = true;
        ArdoraTarta feita = proba.abre(new Tarta());
        // A completed lesson reopens at its success ending with its stored score.
        assertEquals(2, feita.modoXogo);
        assertEquals(10.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraTarta fallada = proba.abre(new Tarta());
        // A failed lesson whose location is "time" reopens at the time-out ending, modoXogo 3.
        assertEquals(3, fallada.modoXogo);
    }
}
