/*
 * Drives ArdoraCompleta0 through a Proba rule. Each test opens the activity, clicks past the start
 * screen, and then either drops words on gaps or forces the clock to run out. It then asserts on
 * the activity's public fields, its JavaScript calls and the LMS values that Proba holds. The
 * helpers oco, leva, enche and comproba keep no state of their own. They read the activity's
 * arrays, so they are only meaningful after comeza has brought the game to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraCompleta0Test {

    /**
     * JUnit creates a new test instance for every test method, so each test gets its own Proba and
     * its own output and LMS values.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class Completa0Scorm extends ArdoraCompleta0 {
        /**
         * The parent loads first, so these three assignments override whatever parametros.cfg set.
         * Swapping the order would let the file undo them.
         */
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Opens the activity and clicks inside the start screen. It waits for modoXogo 0, which the
     * tests treat as play, and pauses 300 ms before returning the same instance.
     */
    private ArdoraCompleta0 comeza(ArdoraCompleta0 a) {
        proba.abre(a);
        proba.preme(a, 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    /**
     * Returns the index of the n-th editable gap, counting from 0, among the first 200 slots, or
     * -1 if there are not that many. The decrement only runs on editable slots. With editable true
     * at 3 and 7, oco(a,1) skips 3 (n drops to 0) and returns 7.
     */
    private int oco(ArdoraCompleta0 a, int n) {
        for (int w = 0; w < 200; w++) {
            if (a.editable[w] && n-- == 0) {
                return w;
            }
        }
        return -1;
    }

    /** Picks up the button holding the word and drops it on gap w. */
    private void leva(ArdoraCompleta0 a, String palabra, int w) {
        // The font size aims both clicks: half a font down on the button, and the line height on
        // the gap.
        int t = a.tamaFonteAct;
        for (int b = 0; b < 10; b++) {
            // Only buttons with an x above -1 are clicked. The solution test expects -1 once the
            // buttons are cleared.
            if (a.xogoBotons[b].equals(palabra) && a.posicionBotons[0][b] > -1) {
                proba.preme(a, a.posicionBotons[0][b] + a.anchoPalabra / 2, a.posicionBotons[1][b] + t / 2);
                // The first click must select this button, or the drop would carry a different
                // word.
                assertEquals(b, a.escollido);
                proba.preme(a, a.posXPal[w] + a.anchoPalabra / 2, a.posYPal[w] * (t + t / 2) - t / 2);
                return;
            }
        }
        throw new AssertionError("no button " + palabra);
    }

    private void enche(ArdoraCompleta0 a) {
        // The text index is captured once, so filling stops either when no gap is editable or when
        // the activity moves to the next text. It never spills into the new text's gaps.
        for (int w = oco(a, 0), texto = a.indiceTexto; w >= 0 && a.indiceTexto == texto; w = oco(a, 0)) {
            leva(a, a.palabras[w], w);
        }
    }

    private void comproba(ArdoraCompleta0 a) {
        // The check button is hit 40 px right of marxeD and 30 px below fondoBoton.
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
    }

    @Test
    public void wordsDroppedOnTheirGapsFinishEachTextAndEndInSuccessAndSummary() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        int hora = a.horaInicio;
        int w = oco(a, 0);
        leva(a, a.palabras[w], w);
        assertFalse(a.editable[w]);
        // A right drop raises horaInicio by 10. In the seconds-left formula
        // tempoXogo-(now-horaInicio), that grants 10 more seconds.
        assertEquals(hora + 10, a.horaInicio);
        enche(a);
        assertEquals(1, a.indiceTexto);
        enche(a);
        assertEquals(2, a.modoXogo);
        assertEquals(40.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongWordFallsBackCountingAnAttempt() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        int w = oco(a, 0);
        // Drops the second open gap's word on the first gap, a guaranteed mismatch.
        leva(a, a.palabras[oco(a, 1)], w);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        // One mistake costs 2 points, from 0 to -2.
        assertEquals(-2.0, a.puntuacionTotal, 0);
        assertTrue(a.editable[w]);
        assertEquals(-1, a.numExercicio[w]);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        proba.agarda("fallen back", () -> a.escollido == -1);
    }

    @Test
    public void withTheCheckButtonRightGapsLockAndAWrongSetCountsAnAttempt() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        // With automatico off, a drop is not judged until the check button is pressed, so the gap
        // stays editable.
        a.automatico = false;
        proba.espera(300);
        int w0 = oco(a, 0);
        int w1 = oco(a, 1);
        leva(a, a.palabras[w0], w0);
        assertTrue(a.editable[w0]);
        // Checking with one gap right and another empty counts an attempt, yet still locks the
        // right one.
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertFalse(a.editable[w0]);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        leva(a, a.palabras[w1], w1);
        comproba(a);
        assertEquals(1, a.indiceTexto);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        // A limit of 0 lets the first wrong drop end the game.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        leva(a, a.palabras[oco(a, 1)], oco(a, 0));
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    /**
     * Sets the ending mode and gives Proba three lambdas: seconds left, a setter leaving one
     * second, and the play test. For tempoXogo 120 at second 5000 the setter gives horaInicio
     * 4881, so 120-(5000-4881) = 1.
     */
    private void remataTempo(ArdoraCompleta0 a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraCompleta0 a = proba.abre(new ArdoraCompleta0());
        proba.espera(300);
        // 500 is the start screen, and one click leaves it for play.
        assertEquals(500, a.modoXogo);
        proba.preme(a, 100, 100);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // At least tempoXogo-4 seconds remain, so the clock was restarted rather than left at its
        // end.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingWritesTheWordsIntoTheText() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        int w = oco(a, 0);
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        assertEquals(5, a.modoXogo);
        assertFalse(a.editable[w]);
        assertEquals(a.palabras[w], a.exercicio[w]);
        // In the solution, the gap holds its own word and the first button has x -1.
        assertEquals(-1, a.posicionBotons[0][0]);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        // destinoIntentos 2 opens the page in _parent, as the expected output line shows.
        a.destinoIntentos = 2;
        leva(a, a.palabras[oco(a, 1)], oco(a, 0));
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraCompleta0 a = comeza(new ArdoraCompleta0());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        leva(a, a.palabras[oco(a, 1)], oco(a, 0));
        // After one wrong drop the page is told score -2 and one attempt with erro, then exec
        // again.
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraCompleta0 a = comeza(new Completa0Scorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        enche(a);
        enche(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("40.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        // A stored completed status with score 30 reopens directly at success (2) with that score.
        // Failed with location time reopens at the time-out (3).
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "30");
        ArdoraCompleta0 feita = proba.abre(new Completa0Scorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(30.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraCompleta0 fallada = proba.abre(new Completa0Scorm());
        assertEquals(3, fallada.modoXogo);
    }
}
