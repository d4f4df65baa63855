/*
 * Drives the ArdoraParrafo paragraph-ordering activity through the Proba rule. A paragraph is
 * lifted with one press and dropped on another with a second press, which swaps the two. comeza
 * reaches play state 0, ordena swaps each paragraph into its place, and comproba presses the check
 * button. A right check moves straight to the next set, with no next button. The tests cover the
 * error URL of a set, attempt limits, the time-out endings, end URLs, page reports and SCORM, and
 * ParrafoScorm overrides CargaParametros to turn SCORM on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraParrafoTest {

    /**
     * Every test gets its own rule, and with it a fresh game and LMS.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class ParrafoScorm extends ArdoraParrafo {
        /**
         * The flags are set after super.CargaParametros so that the file's values cannot overwrite
         * them.
         */
        public void CargaParametros() {
            super.CargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    private ArdoraParrafo comeza(ArdoraParrafo a) {
        proba.abre(a);
        proba.preme(a, 300, 200);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private void preme(ArdoraParrafo a, int p) {
        // The press goes to the middle of paragraph p's band: with a top of 40 and a bottom of 80,
        // y is 60.
        int y = (a.posicionParrafos[0][p] + a.posicionParrafos[1][p]) / 2;
        proba.move(a, 100, y);
        proba.preme(a, 100, y);
    }

    /** Lifts paragraph q and drops it on p, which swaps them. */
    private void troca(ArdoraParrafo a, int q, int p) {
        preme(a, q);
        // agarraMan is 1 while a paragraph is held, and back to 0 after the drop.
        assertEquals(1, a.agarraMan);
        preme(a, p);
        assertEquals(0, a.agarraMan);
    }

    private void ordena(ArdoraParrafo a) {
        // This is a selection sort over positions: "-" marks unused rows of the set. For each
        // position p, the paragraph that belongs at p is found among the later positions through
        // colocados and swapped in.
        for (int p = 0; p < 10 && a.Xogo[a.indiceXogo][p] != "-"; p++) {
            for (int q = p + 1; q < 10; q++) {
                if (a.colocados[a.indiceXogo][q] == p) {
                    troca(a, q, p);
                }
            }
        }
    }

    private void comproba(ArdoraParrafo a) {
        // The check button is pressed 40 pixels in from the right margin and 40 pixels above the
        // bottom.
        proba.preme(a, a.marxeD + 40, a.altoPantalla - 40);
    }

    @Test
    public void eachSetPutInOrderMovesOnAndTheLastEndsInSuccessAndSummary() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        int hora = a.horaInicio;
        ordena(a);
        assertEquals("Primeiro enchemos a cazola de auga.", a.Xogo[0][0]);
        comproba(a);
        // A right check moves on to set 1 and moves horaInicio 10 seconds later.
        assertEquals(1, a.indiceXogo);
        assertEquals(hora + 10, a.horaInicio);
        proba.espera(300);
        ordena(a);
        comproba(a);
        assertEquals(2, a.modoXogo);
        // Two sets ordered right with no wrong attempt give 20 points.
        assertEquals(20.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongOrderShowsTheSetsErrorAndCountsAnAttempt() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        a.urlErro2 = "erro2.html";
        ordena(a);
        comproba(a);
        proba.espera(300);
        ordena(a);
        // Swapping the first two paragraphs of the ordered second set makes that check wrong.
        troca(a, 0, 1);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        // The first set's 10 points less 2 for the wrong check give 8.
        assertEquals(8.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        // The second set's error URL opens in _blank once play resumes.
        assertTrue(proba.saida().contains("showDocument " + a.getCodeBase() + "erro2.html _blank"));
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        // With maxIntentos 0, one wrong check ends the game with a page reload.
        a.maxIntentos = 0;
        a.espera = 3;
        ordena(a);
        troca(a, 0, 1);
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    private void remataTempo(ArdoraParrafo a, int modo) {
        a.espera = 3;
        a.modoTempo = modo;
        // horaInicio is set so that tempoXogo - (dameSegundos() - horaInicio) = 1 second remains.
        // This activity's wait field is espera.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraParrafo a = proba.abre(new ArdoraParrafo());
        proba.espera(300);
        // Before the start press, the game holds state 500.
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 200);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Time-out ending 0 gives state 3 and a page reload.
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Ending 1 passes through state 4 and restarts the clock, so less than 5 seconds have
        // gone.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingRunsItsActionOnceAndLeavesTheSolution() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        a.urlTempo = "tempo.html";
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        proba.espera(1000);
        String accion = "showDocument " + a.getCodeBase() + "tempo.html _blank";
        assertTrue(proba.saida().contains(accion));
        // After the solution is shown and another second passes, the time-out URL must appear
        // exactly once in the output, and the font size is 12.
        assertEquals(proba.saida().indexOf(accion), proba.saida().lastIndexOf(accion));
        assertEquals(12, a.tamaFonteAct);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        a.urlTempo = "fin.html";
        // destinoTempo 2 opens the URL, resolved against the code base, in _parent.
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraParrafo a = comeza(new ArdoraParrafo());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        ordena(a);
        troca(a, 0, 1);
        comproba(a);
        // The wrong check reports score -2, 1 attempt and "erro" to the page, and then "exec".
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraParrafo a = comeza(new ParrafoScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        ordena(a);
        comproba(a);
        proba.espera(300);
        ordena(a);
        comproba(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // The LMS gets the 20-point total as its raw score.
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "20");
        ArdoraParrafo feita = proba.abre(new ParrafoScorm());
        // A stored "completed" status reopens at state 2 with the stored score, while "failed"
        // with lesson_location "time" reopens at state 3.
        assertEquals(2, feita.modoXogo);
        assertEquals(20.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraParrafo fallada = proba.abre(new ParrafoScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
