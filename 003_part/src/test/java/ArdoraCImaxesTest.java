/*
 * Plays ArdoraCImaxes by clicking a group's box at a fixed point of the content pane's first
 * child. It then checks modoXogo, acertos, the score, attempts, the recorded output and LMS
 * values. escolle clicks and waits until the answer is judged, so tests can loop over the four
 * pictures using exercicioSolucion for the right group and mal for a wrong one. remataTempo forces
 * the time-out endings by leaving one second, and CImaxesScorm turns SCORM on for the LMS tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraCImaxesTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class CImaxesScorm extends ArdoraCImaxes {
        public void CargaParametros() {
            // Runs super first so the three SCORM values override what it set.
            super.CargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * X coordinate of each group's box, indexed by group number; escolle clicks at y 250, so group
     * 2 is clicked at 460,250.
     */
    private static final int[] CAIXA_X = {0, 90, 460, 275};

    private Component base(ArdoraCImaxes a) {
        // Every click goes to this component rather than to the applet itself.
        return a.getContentPane().getComponent(0);
    }

    private ArdoraCImaxes comeza(ArdoraCImaxes a) {
        proba.abre(a);
        proba.preme(base(a), 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(200);
        return a;
    }

    /** Clicks the box of group g and waits until the answer is judged. */
    private void escolle(ArdoraCImaxes a, int g) {
        int antes = a.indiceExercicio;
        proba.preme(base(a), CAIXA_X[g], 250);
        // Waits for either outcome: a right answer raises indiceExercicio, while a wrong one
        // leaves play mode.
        proba.agarda("judged", () -> a.indiceExercicio > antes || a.modoXogo != 0);
    }

    private int mal(ArdoraCImaxes a) {
        // Always a wrong group: solution 1 gives 2, and any other solution gives 1.
        return a.exercicioSolucion[a.indiceExercicio] == 1 ? 2 : 1;
    }

    @Test
    public void eachPictureInItsBoxEndsInSuccessSummaryAndEndAction() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        // Four right choices give 4 acertos and 40 points, and raise horaInicio by 40, 10 per
        // picture.
        assertEquals(4, a.cantos);
        int hora = a.horaInicio;
        for (int i = 0; i < 4; i++) {
            escolle(a, a.exercicioSolucion[a.indiceExercicio]);
        }
        assertEquals(2, a.modoXogo);
        assertEquals(4, a.acertos);
        assertEquals(40.0, a.puntuacionTotal, 0);
        assertEquals(hora + 40, a.horaInicio);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongBoxCountsAnAttemptAndShowsTheSamePictureAgain() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        a.urlErro = "erro.html";
        escolle(a, mal(a));
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(0, a.acertos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        // indiceExercicio is still 0 after play resumes, so the same picture comes back.
        assertEquals(0, a.indiceExercicio);
        assertTrue(proba.saida().contains("showDocument " + a.getCodeBase() + "erro.html _blank"));
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        a.maxIntentos = 0;
        a.espera = 3;
        escolle(a, mal(a));
        proba.agarda("the end", () -> a.modoXogo == 19);
        proba.agardaJS("recarga()");
    }

    private void remataTempo(ArdoraCImaxes a, int modo) {
        // horaInicio = dameSegundos() - tempoXogo + 1 leaves exactly one second: for example 60 -
        // (200 - 141) = 1.
        a.espera = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraCImaxes a = proba.abre(new ArdoraCImaxes());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(base(a), 100, 100);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // In this game ending 0 shows modoXogo 3 and then asks for recarga().
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingRunsItsActionOnceAndLeavesTheSolution() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        a.urlTempo = "tempo.html";
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        // Waits a further second after the loop stops, so a repeated action would have time to
        // show.
        proba.espera(1000);
        String accion = "showDocument " + a.getCodeBase() + "tempo.html _blank";
        assertEquals(proba.saida().indexOf(accion), proba.saida().lastIndexOf(accion));
        assertTrue(proba.saida().contains(accion));
        BufferedImage pantalla = (BufferedImage) a.offImage;
        int texto = 0;
        // More than 20 of the 2850 pixels in x 5 to 99, y 130 to 159 must carry colorFonte,
        // showing that solution text is drawn.
        for (int y = 130; y < 160; y++) {
            for (int x = 5; x < 100; x++) {
                texto += pantalla.getRGB(x, y) == a.colorFonte.getRGB() ? 1 : 0;
            }
        }
        assertTrue(texto > 20);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        a.maxIntentos = 0;
        // maxIntentos 0 ends the game on the first wrong box; destinoIntentos 2 appears as the
        // _parent target.
        a.espera = 1;
        a.urlIntentos = "fin.html";
        a.destinoIntentos = 2;
        escolle(a, mal(a));
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraCImaxes a = comeza(new ArdoraCImaxes());
        // iniciaActividade comes first, then the start "exec", then "erro" and "exec" carrying -2
        // and 1 attempt.
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        escolle(a, mal(a));
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraCImaxes a = comeza(new CImaxesScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        for (int i = 0; i < 4; i++) {
            escolle(a, a.exercicioSolucion[a.indiceExercicio]);
        }
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // Four right pictures give score.raw 40.0 once the status is completed.
        assertEquals("40.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "30");
        // Completed with 30 reopens in modoXogo 2 with that score; failed with location "time"
        // reopens in modoXogo 3.
        ArdoraCImaxes feita = proba.abre(new CImaxesScorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(30.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraCImaxes fallada = proba.abre(new CImaxesScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
