/*
 * Plays ArdoraCompleta, whose phrases have gaps. For each gap the test clicks where the gap is
 * drawn, which shows a combo box, and picks a text through proba.fai. Then it presses the check
 * button and the next button. It checks modoXogo, indiceXogo, the score, attempts, which gaps are
 * locked through editable, the recorded output and LMS values. enche fills every gap from
 * correctas, comproba checks and seguinte waits for modoXogo 34 before moving to the next phrase.
 * CompletaAutomatica and CompletaScorm change the config after it is read, and remataTempo forces
 * the time-out endings by leaving one second.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraCompletaTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with automatic checking and one shared list of answers. */
    public static class CompletaAutomatica extends ArdoraCompleta {
        /**
         * Runs super first so these settings override what it set.
         */
        public void cargaParametros() {
            super.cargaParametros();
            automatico = true;
            ModoSolucion = 1;
        }
    }

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class CompletaScorm extends ArdoraCompleta {
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Opens the applet, clicks 100,100 to leave the start screen, waits for play and pauses 300
     * ms.
     */
    private ArdoraCompleta comeza(ArdoraCompleta a) {
        proba.abre(a);
        proba.preme(a, 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private JComboBox<?> combo(ArdoraCompleta a) {
        // The single combo box shared by all gaps, shown over the gap that was clicked.
        return (JComboBox<?>) a.getContentPane().getComponent(0);
    }

    /** Opens the list of gap n and chooses the text. */
    private void escolle(ArdoraCompleta a, int n, String texto) {
        // numVariantes maps gap n to word j, whose position gives the click point.
        int j = a.numVariantes[n];
        // y = row times font size, plus a quarter of that, plus 2, plus half the font size.
        // Example: posYPal 2 and tamaFonteAct 20 give 40 + 10 + 2 + 10 = 62.
        int y = a.posYPal[j] * a.tamaFonteAct + a.posYPal[j] * a.tamaFonteAct / 4 + 2 + a.tamaFonteAct / 2;
        // x is the middle of the options width from the word's x position.
        proba.preme(a, a.posXPal[j] + a.anchoOpcions / 2, y);
        assertTrue(combo(a).isVisible());
        proba.fai(() -> combo(a).setSelectedItem(texto));
    }

    private void enche(ArdoraCompleta a) {
        // Stops at the first gap whose correctas entry is empty, or after 10 gaps.
        for (int n = 0; n < 10 && a.correctas[n].length() > 0; n++) {
            escolle(a, n, a.correctas[n]);
        }
    }

    private void comproba(ArdoraCompleta a) {
        // The check button is clicked 40 right of marxeD and 30 below fondoBoton.
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
    }

    private void seguinte(ArdoraCompleta a) {
        // modoXogo 34 means a right check is waiting for the next button; the 300 ms pause comes
        // before the click.
        proba.agarda("next button", () -> a.modoXogo == 34);
        proba.espera(300);
        // Clicks the middle of the button's width, 10 below its top.
        proba.preme(a, a.xBotonSeg + a.anchoBotonSeg / 2, a.yBotonSeg + 10);
    }

    @Test
    public void rightGapsMoveOnAndTheLastPhraseEndsInSuccessAndSummary() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        int hora = a.horaInicio;
        enche(a);
        comproba(a);
        // A right phrase adds 10 to horaInicio. The second phrase reloads correctas (its first
        // answer is "lúa"), and two phrases total 20 points.
        assertEquals(hora + 10, a.horaInicio);
        seguinte(a);
        assertEquals(1, a.indiceXogo);
        assertEquals("lúa", a.correctas[0]);
        enche(a);
        comproba(a);
        seguinte(a);
        assertEquals(2, a.modoXogo);
        assertEquals(20.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void eachGapListsItsAnswerAndWrongOptions() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        escolle(a, 0, "can");
        // The first gap's list holds 4 entries; stringVariantes records the text chosen for each
        // gap.
        assertEquals(4, combo(a).getItemCount());
        escolle(a, 1, "rato");
        assertEquals("can", a.stringVariantes[0]);
        assertEquals("rato", a.stringVariantes[1]);
    }

    @Test
    public void automaticCheckingWithOneSharedListMovesOnWithoutTheButton() {
        ArdoraCompleta a = comeza(new CompletaAutomatica());
        // With one shared list of 3 entries, a wrong choice counts no attempt, and filling both
        // gaps right reaches modoXogo 34 without the check button.
        escolle(a, 0, "gato");
        assertEquals(3, combo(a).getItemCount());
        assertEquals(0, a.intentos);
        escolle(a, 0, "can");
        escolle(a, 1, "gato");
        assertEquals(34, a.modoXogo);
    }

    @Test
    public void aWrongCheckShowsTheErrorCountsAnAttemptAndKeepsTheRightGaps() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        escolle(a, 0, "can");
        escolle(a, 1, "porco");
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        // After a wrong check the right gap is locked (editable -1) and the wrong one stays open
        // (0).
        assertEquals(-1, a.editable[a.numVariantes[0]]);
        assertEquals(0, a.editable[a.numVariantes[1]]);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        // Checking with no gaps filled counts as wrong, and maxIntentos 0 ends the game at once.
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    @Test
    public void theNextButtonWaitsForItsClick() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        enche(a);
        comproba(a);
        assertEquals(34, a.modoXogo);
        proba.espera(500);
        // A click away from the button, even after 500 ms, leaves modoXogo 34 and indiceXogo 0.
        proba.preme(a, 5, 5);
        assertEquals(34, a.modoXogo);
        assertEquals(0, a.indiceXogo);
        seguinte(a);
        assertEquals(0, a.modoXogo);
        assertEquals(1, a.indiceXogo);
    }

    private void remataTempo(ArdoraCompleta a, int modo) {
        // Leaves one second: for example tempoXogo 120 at dameSegundos() 700 sets horaInicio 581,
        // and 120 - (700 - 581) = 1.
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraCompleta a = proba.abre(new ArdoraCompleta());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 100, 100);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Ending 0 shows modoXogo 3 and then asks for recarga().
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // The remaining time is back within 5 seconds of tempoXogo, so the clock was restarted.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsTheAnswersInTheText() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        // Ending 2 stops in modoXogo 5, with both gaps locked and their words replaced by the
        // correct answers.
        assertEquals(5, a.modoXogo);
        for (int n = 0; n < 2; n++) {
            assertEquals(-1, a.editable[a.numVariantes[n]]);
            assertEquals(a.correctas[n], a.palabras[a.numVariantes[n]]);
        }
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        a.destinoIntentos = 2;
        // An empty check with maxIntentos 0 ends the game, and destinoIntentos 2 appears as
        // _parent.
        comproba(a);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraCompleta a = comeza(new ArdoraCompleta());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        // An empty check reports "erro" with -2 and 1 attempt, then "exec" with the same values.
        comproba(a);
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraCompleta a = comeza(new CompletaScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        // Two phrases solved give score.raw 20.0 once the status is completed.
        enche(a);
        comproba(a);
        seguinte(a);
        enche(a);
        comproba(a);
        seguinte(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "20");
        // Completed with 20 reopens in modoXogo 2 with that score; failed with location
        // "attempted" reopens with intentos 999.
        ArdoraCompleta feita = proba.abre(new CompletaScorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(20.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "attempted");
        ArdoraCompleta fallada = proba.abre(new CompletaScorm());
        assertEquals(999, fallada.intentos);
    }
}
