/*
 * Plays ATest applets through Proba the way a user would: clicking at screen points, ticking the
 * answer checkboxes and reading back game fields, the recorded output from proba.saida() and the
 * values kept by proba.lms. Each test starts with comeza, which opens the applet and leaves the
 * start screen. It then answers with responde and checks modoXogo, the score, the attempt count
 * and the order of the JS and showDocument lines. Time-out endings are forced by remataTempo,
 * which moves horaInicio so that one second is left. Only ATestScorm turns SCORM on, so the SCORM
 * tests build that subclass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;

import org.junit.Rule;
import org.junit.Test;

import netscape.javascript.JSObject;

public class ATestTest {

    /**
     * As a JUnit rule held in an instance field, a fresh Proba is built for each test method.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a completed or failed lesson kept as it was. */
    public static class ATestScorm extends ATest {
        public void CargaParametros() {
            // Calls super first so that the three values set after it override whatever
            // super.CargaParametros set.
            super.CargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Opens the applet and clicks 300,200 to leave the start screen (modoXogo 500). It then waits
     * for modoXogo 0 and pauses 300 ms before returning the same instance.
     */
    private ATest comeza(ATest a) {
        proba.abre(a);
        proba.preme(a, 300, 200);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private JCheckBox caixa(ATest a, int p) {
        // responde relies on children 0 to 19 being the answer checkboxes, in the same order as
        // exercicio[0].
        return (JCheckBox) a.getContentPane().getComponent(p);
    }

    /** Ticks the options marked "C" (right) or "F" (wrong) and presses the "?" button. */
    private void responde(ATest a, String marca) {
        for (int p = 0; p < 20; p++) {
            // Hidden boxes are skipped even when their entry matches. Example: with marca "C" and
            // exercicio[0] starting "C","F","C", boxes 0 and 2 are clicked if visible.
            if (caixa(a, p).isVisible() && a.exercicio[0][p].equals(marca)) {
                proba.preme(caixa(a, p), 5, 5);
                // Confirms the click really toggled the box before the answer is sent.
                assertTrue(caixa(a, p).isSelected());
            }
        }
        proba.preme(a, 655, 350);
    }

    @Test
    public void aRightAnswerMovesOnAndTheLastEndsInSuccessAndSummary() {
        ATest a = comeza(new ATest());
        // Two right answers, each adding 10 points and 10 to horaInicio. Since the remaining time
        // is tempoXogo - (dameSegundos() - horaInicio), that gives 10 more seconds. The summary
        // reports score 20, 0 attempts and "ok".
        int hora = a.horaInicio;
        responde(a, "C");
        assertEquals(1, a.indicePregunta);
        assertEquals(hora + 10, a.horaInicio);
        assertEquals(10.0, a.puntuacionTotal, 0);
        responde(a, "C");
        proba.agarda("success", () -> a.modoXogo == 2);
        // animator turning null marks that the loop has ended; only then is the end action
        // avanza() awaited.
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        assertTrue(proba.saida().contains("JS actualizaInfoAct(20,0,\"ok\")"));
        proba.agardaJS("avanza()");
    }

    @Test
    public void aRepaintAfterTheEndRunsTheEndActionNoMore() {
        ATest a = comeza(new ATest());
        a.Ecorrecto = "";
        responde(a, "C");
        responde(a, "C");
        proba.agarda("the end", () -> a.animator == null);
        // A repaint after the loop has stopped must not write the end action a second time.
        proba.fai(a::repaint);
        proba.espera(500);
        String saida = proba.saida();
        // indexOf equals lastIndexOf only when the text appears once or not at all.
        assertEquals(saida.indexOf("JS avanza()"), saida.lastIndexOf("JS avanza()"));
        assertTrue(a.tempoInicio < 60000);
    }

    @Test
    public void aWrongAnswerShowsTheHelpCountsAnAttemptAndTakesPointsOff() {
        ATest a = comeza(new ATest());
        // A wrong answer costs 2 points, counts one attempt and sets modoXogo 1. It is still 1 a
        // second later, so the help stays up before play resumes.
        responde(a, "F");
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.espera(1000);
        assertEquals(1, a.modoXogo);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        assertTrue(proba.saida().contains("JS actualizaInfoAct(-2,1,\"erro\")"));
    }

    @Test
    public void aQuestionWithNoHelpGoesStraightBackToPlay() {
        ATest a = comeza(new ATest());
        responde(a, "C");
        // The second question answered wrong is already back in modoXogo 0 within 400 ms.
        responde(a, "F");
        assertEquals(1, a.intentos);
        proba.espera(400);
        assertEquals(0, a.modoXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEndsWithItsMessageAndAction() {
        ATest a = comeza(new ATest());
        // With maxIntentos 0 the first wrong answer is already past the limit.
        a.maxIntentos = 0;
        responde(a, "F");
        proba.agardaJS("recarga()");
        // proba.actual() changing to another instance marks the reload; the new applet waits on
        // its start screen, modoXogo 500.
        proba.agarda("reloaded", () -> proba.actual() != a);
        assertEquals(500, ((ATest) proba.actual()).modoXogo);
    }

    @Test
    public void theQuestionShowsItsPictureAndPlaysItsSound() {
        ATest a = comeza(new ATest());
        // While the first question's picture shows, it is 120 wide and coluIma is 140. On the next
        // question coluIma falls back to tamaFonteAct.
        proba.agarda("picture", () -> a.imaxen.getWidth(null) == 120 && a.coluIma == 140);
        // Hovering at 20,20 sets encimaBotonAudio to 1 and clicking there starts the sound;
        // answering the question stops it.
        proba.move(a, 20, 20);
        assertEquals(1, a.encimaBotonAudio);
        proba.preme(a, 20, 20);
        assertTrue(a.reproducindoAudio);
        responde(a, "C");
        assertFalse(a.reproducindoAudio);
        proba.agarda("no picture", () -> a.coluIma == a.tamaFonteAct);
        proba.move(a, 20, 20);
        assertEquals(0, a.encimaBotonAudio);
    }

    private void remataTempo(ATest a, int modo) {
        // Sets the chosen time-out ending, then passes the remaining-time formula, a setter and
        // the play condition. Example: with tempoXogo 60 and dameSegundos() 1000, horaInicio
        // becomes 941, so the remaining time is 60 - (1000 - 941) = 1.
        a.espera = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ATest a = proba.abre(new ATest());
        proba.espera(300);
        // Without the start click the applet stays in modoXogo 500.
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 200);
        assertEquals(0, a.modoXogo);
        // Ending 0 goes to modoXogo 19, reports score 0, 0 attempts and "temp", then asks the page
        // for recarga().
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 19);
        assertTrue(proba.saida().contains("JS actualizaInfoAct(0,0,\"temp\")"));
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ATest a = comeza(new ATest());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // A remaining time within 5 seconds of the full tempoXogo shows the clock was reset rather
        // than left at 1.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingLeavesTheRightAnswersOnScreen() {
        ATest a = comeza(new ATest());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.modoXogo == 9);
        proba.espera(500);
        BufferedImage pantalla = (BufferedImage) a.offImage;
        int texto = 0;
        // Counts pixels that differ from colorFondo in the 300 by 90 band starting at y 60. More
        // than 50 of those 27000 points means solution text was drawn while checkbox 0 is hidden.
        for (int x = 0; x < 300; x++) {
            for (int y = 60; y < 150; y++) {
                texto += pantalla.getRGB(x, y) == a.colorFondo.getRGB() ? 0 : 1;
            }
        }
        assertTrue(texto > 50);
        assertFalse(caixa(a, 0).isVisible());
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ATest a = comeza(new ATest());
        a.maxIntentos = 0;
        a.espera = 1;
        a.urlIntentos = "fin.html";
        // destinoIntentos 2 shows up as the _parent target, with the URL appended to
        // getCodeBase().
        a.destinoIntentos = 2;
        responde(a, "F");
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void aReloadStopsTheOldApplet() {
        ATest a = comeza(new ATest());
        // Keeps the old loop thread so it can still be watched after the instance is replaced.
        Thread bucle = a.animator;
        // Calls recarga() through the page window; the test then waits for a new instance and for
        // the old thread to die.
        JSObject.getWindow(a).eval("recarga()");
        proba.agarda("reloaded", () -> proba.actual() != a);
        proba.agarda("old loop ended", () -> !bucle.isAlive());
    }

    @Test
    public void theActivityReportsToThePage() {
        ATest a = comeza(new ATest());
        responde(a, "F");
        proba.agarda("back to play", () -> a.modoXogo == 0);
        String s = proba.saida();
        int ini = s.indexOf("JS iniciaActividade()");
        int exec = s.indexOf("JS actualizaInfoAct(0,0,\"exec\")");
        int erro = s.indexOf("JS actualizaInfoAct(-2,1,\"erro\")");
        // Expected order: iniciaActividade, then the start "exec" with 0,0, then "erro" with -2
        // and 1 attempt. A later "exec" carries the new score and attempt count.
        assertTrue(ini >= 0 && ini < exec && exec < erro);
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ATest a = comeza(new ATestScorm());
        // With SCORM on, the status starts as incomplete and score.raw follows the score (10.0,
        // then 20.0) until the status becomes completed.
        assertEquals("incomplete", proba.lms("lesson_status"));
        responde(a, "C");
        proba.agarda("score", () -> proba.lms("score.raw").equals("10.0"));
        responde(a, "C");
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aCompletedLessonOpenedAgainKeepsItsScore() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "15");
        // A completed status with score 15 makes the applet open straight in modoXogo 2 with that
        // score.
        ATest a = proba.abre(new ATestScorm());
        assertEquals(2, a.modoXogo);
        assertEquals(15.0, a.puntuacionTotal, 0);
    }

    @Test
    public void aFailedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "failed");
        // lesson_location selects the failed ending. "time" opens in mode 3 or 19 with the stored
        // score, while "attempted" sets intentos to 999.
        proba.lms("lesson_location", "time");
        proba.lms("score.raw", "4");
        ATest porTempo = proba.abre(new ATestScorm());
        assertEquals(4.0, porTempo.puntuacionTotal, 0);
        assertTrue(porTempo.modoXogo == 3 || porTempo.modoXogo == 19);
        proba.lms("lesson_location", "attempted");
        ATest porIntentos = proba.abre(new ATestScorm());
        assertEquals(999, porIntentos.intentos);
    }
}
