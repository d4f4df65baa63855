/*
 * Drives the ArdoraOrdena sentence-ordering activity through the Proba rule, which opens the
 * applet, sends mouse input, waits on game state and records page calls and LMS values. Each test
 * starts with comeza, which leaves the game in play state 0. Words are then dropped into slots
 * with coloca, the check button is pressed with comproba, and seguinte waits for the next-button
 * state 34 and presses that button. The tests cover scoring, wrong-order help, automatic checking,
 * hints and sound, the three time-out endings, end URLs, JavaScript reports to the page and SCORM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraOrdenaTest {

    /**
     * JUnit builds a new test instance for every test, so every test gets its own harness and
     * starts from a fresh game.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class OrdenaScorm extends ArdoraOrdena {
        /**
         * The flags are set after super.cargaParametros, so values read from the file cannot
         * overwrite them.
         */
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Presses the start screen at (300, 200), waits for play state 0, then pauses 300 ms before
     * any input is sent.
     */
    private ArdoraOrdena comeza(ArdoraOrdena a) {
        proba.abre(a);
        proba.preme(a, 300, 200);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    /** Drags word n to slot k of the board: three slots a row, rows read top first. */
    private void coloca(ArdoraOrdena a, int n, int k) {
        // The press lands just right of and above the word's anchor, which must pick up word n as
        // agarrado.
        proba.preme(a, a.posX[n] + 2, a.posY[n] - 2);
        assertEquals(n, a.agarrado);
        // Slot targets: for k = 4, x = 20 + 150 * 1 = 170 and y = 25 + 50 * 1 = 75. The dropped
        // word must then sit at posY 50 + 50 * 1 = 100, so its row is k / 3.
        int x = 20 + 150 * (k % 3);
        int y = 25 + 50 * (k / 3);
        proba.move(a, x, y);
        proba.preme(a, x, y);
        assertEquals(50 + 50 * (k / 3), a.posY[n]);
    }

    private void ordena(ArdoraOrdena a) {
        // Word n goes to slot n, which is the right order for every sentence these tests use.
        for (int n = 0; n < a.totalPalabras; n++) {
            coloca(a, n, n);
        }
    }

    private void comproba(ArdoraOrdena a) {
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
    }

    private void seguinte(ArdoraOrdena a) {
        // State 34 is the one that shows the next button, and the press lands 10 pixels below the
        // button's top at its horizontal centre.
        proba.agarda("next button", () -> a.modoXogo == 34);
        proba.espera(300);
        proba.preme(a, a.xBotonSeg + a.anchoBotonSeg / 2, a.yBotonSeg + 10);
    }

    @Test
    public void wordsInOrderOnTheRowsMoveOnAndTheLastSentenceEndsInSuccess() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        int hora = a.horaInicio;
        assertEquals("O can ladra moito", a.frasesCorrectas[1]);
        ordena(a);
        comproba(a);
        // A right check moves horaInicio 10 seconds later.
        assertEquals(hora + 10, a.horaInicio);
        seguinte(a);
        assertEquals(2, a.indiceXogo);
        ordena(a);
        comproba(a);
        seguinte(a);
        assertEquals(2, a.modoXogo);
        // Two sentences checked right with no wrong attempts give 20 points.
        assertEquals(20.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        // The ending stops the animator, and tempoInicio must still be under 60000.
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongOrderCountsAnAttemptAndHelpColoursTheMisplacedWords() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        // Words 0 and 1 are swapped, while words 2 and 3 go to their own slots.
        coloca(a, 1, 0);
        coloca(a, 0, 1);
        coloca(a, 2, 2);
        coloca(a, 3, 3);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        // One wrong check counts one attempt and takes 2 points off.
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        proba.espera(300);
        BufferedImage pantalla = (BufferedImage) a.offImage;
        int t = a.tamaFonteAct;
        // The pixel at the top of each word's text shows the help colours: the misplaced word 1 is
        // in colorResalte and the rightly placed word 2 is in colorBoton.
        assertEquals(a.colorResalte.getRGB(), (int) proba.le(() -> pantalla.getRGB(a.posX[1], a.posY[1] - t)));
        assertEquals(a.colorBoton.getRGB(), (int) proba.le(() -> pantalla.getRGB(a.posX[2], a.posY[2] - t)));
    }

    @Test
    public void automaticCheckingMovesOnAtTheLastRightDrop() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        // With automatico on, each drop is judged without the button. A wrong drop counts no
        // attempt, the word can be moved again, and the last right drop reaches state 34.
        a.automatico = true;
        coloca(a, 1, 0);
        assertEquals(0, a.intentos);
        coloca(a, 1, 1);
        coloca(a, 0, 0);
        coloca(a, 2, 2);
        coloca(a, 3, 3);
        assertEquals(34, a.modoXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        // With maxIntentos 0, the first wrong check ends the game with a page reload.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    @Test
    public void theHintBreaksAtTildeTheSoundReplaysAndNextWaits() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        assertTrue(a.reproducindoAudio);
        assertEquals("doméstico", proba.le(() -> a.palabrasAxuda[2]));
        assertEquals(2, (int) proba.le(() -> a.posYPal[2]));
        // Stopping the sound and clearing the flag lets the next press show that the replay button
        // restarts it.
        proba.fai(a.sons::stop);
        a.reproducindoAudio = false;
        proba.preme(a, a.marxeD - 30, a.fondoPistas + 20);
        assertTrue(a.reproducindoAudio);
        ordena(a);
        comproba(a);
        assertEquals(34, a.modoXogo);
        proba.espera(500);
        // In state 34, a press away from the next button must not advance, so indiceXogo stays 1.
        proba.preme(a, 5, 5);
        assertEquals(1, a.indiceXogo);
        seguinte(a);
        proba.agarda("second hint", () -> "Terra".equals(a.palabrasAxuda[3]));
    }

    @Test
    public void theCorrectWordsOfASentenceAreListedByPosition() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        a.marcaCorrectas("A lúa brilla");
        assertEquals("brilla", a.correctas[2]);
        // Positions past the last of the three words hold "~".
        assertEquals("~", a.correctas[3]);
    }

    private void remataTempo(ArdoraOrdena a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // horaInicio becomes dameSegundos() - tempoXogo + 1, which leaves tempoXogo - (tempoXogo -
        // 1) = 1 second. modoTempo picks the time-out ending.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraOrdena a = proba.abre(new ArdoraOrdena());
        proba.espera(300);
        // Until the first press, the start screen holds state 500.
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
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Ending 1 shows state 4 and then returns to play with the clock restarted, so less than 5
        // seconds have gone.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsTheSentence() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        assertEquals(5, a.modoXogo);
        assertEquals("moito", proba.le(() -> a.palabrasAxuda[3]));
        assertEquals(1, (int) proba.le(() -> a.posYPal[3]));
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        // Target 2 opens the URL, resolved against the code base, in _parent.
        a.destinoIntentos = 2;
        comproba(a);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraOrdena a = comeza(new ArdoraOrdena());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        // After a wrong check, the page gets the score, the attempts and "erro", then "exec" once
        // play resumes.
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        comproba(a);
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraOrdena a = comeza(new OrdenaScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        ordena(a);
        comproba(a);
        seguinte(a);
        ordena(a);
        comproba(a);
        seguinte(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // The raw score sent to the LMS is the game's total as a double string.
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "20");
        ArdoraOrdena feita = proba.abre(new OrdenaScorm());
        // A stored "completed" status reopens at success state 2 with the stored score, while
        // "failed" with lesson_location "time" reopens at time-out state 3.
        assertEquals(2, feita.modoXogo);
        assertEquals(20.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraOrdena fallada = proba.abre(new OrdenaScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
