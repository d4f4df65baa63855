/*
 * Tests ArdoraCompleta2, where gaps are typed into a JTextField that the activity shows over the
 * open gap. Helpers open the game, type and confirm with Enter, and press the next button that
 * appears at modoXogo 34 between sentences. They also fill every gap of a sentence from correctas.
 * Completa2Reloxo swaps the clock for a field the test writes, so time can jump across midnight.
 * axudaVisible counts pixels in the text colour to tell whether the hint is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraCompleta2Test {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class Completa2Scorm extends ArdoraCompleta2 {
        /**
         * The parent reads the file first, so these SCORM settings always win over it.
         */
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /** Reads its clock from agora, in seconds since midnight. */
    public static class Completa2Reloxo extends ArdoraCompleta2 {
        /**
         * Starts ten seconds before midnight, counted in seconds of a day. The field is volatile
         * so that a value written by the test thread is seen by any other thread calling
         * dameSegundos.
         */
        volatile int agora = 86390;

        public int dameSegundos() {
            return agora;
        }
    }

    private ArdoraCompleta2 comeza(ArdoraCompleta2 a) {
        proba.abre(a);
        // The start screen is left by a click at 300,250, and the same point is clicked elsewhere
        // to leave a field.
        proba.preme(a, 300, 250);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private JTextField campo(ArdoraCompleta2 a) {
        // The field is taken as the content pane's first component. The cast throws if another
        // component comes first.
        return (JTextField) a.getContentPane().getComponent(0);
    }

    /** Types the text into the open gap and presses Enter. */
    private void escribe(ArdoraCompleta2 a, String texto) {
        // Fails at once if no gap has its field shown, rather than typing into a hidden field.
        assertTrue(campo(a).isVisible());
        proba.teclea(campo(a), texto);
        proba.tecla(campo(a), KeyEvent.VK_ENTER, '\n');
    }

    private void seguinte(ArdoraCompleta2 a) {
        proba.agarda("next button", () -> a.modoXogo == 34);
        proba.espera(300);
        // Clicks 10 px below the next button's top, centred across its width, after waiting for
        // modoXogo 34.
        proba.preme(a, a.xBotonSeg + a.anchoBotonSeg / 2, a.yBotonSeg + 10);
    }

    private void enche(ArdoraCompleta2 a) {
        // Types each entry of correctas in order, stopping at the first empty one or after ten.
        for (int n = 0; n < 10 && a.correctas[n].length() > 0; n++) {
            escribe(a, a.correctas[n]);
        }
    }

    /**
     * Counts pixels that exactly match colorFonte for x 10 to 199 over a band starting 12 px below
     * fondoTexto. The band has tamaAxuda+6 rows: with tamaAxuda 14 it is 20 rows, or 3800 pixels.
     * The cast throws if offImage is not a BufferedImage.
     */
    private int axudaVisible(ArdoraCompleta2 a) {
        BufferedImage pantalla = (BufferedImage) a.offImage;
        int texto = 0;
        for (int x = 10; x < 200; x++) {
            for (int y = a.fondoTexto + 12; y < a.fondoTexto + 10 + a.tamaAxuda + 8; y++) {
                texto += pantalla.getRGB(x, y) == a.colorFonte.getRGB() ? 1 : 0;
            }
        }
        return texto;
    }

    @Test
    public void typedGapsOrTheirVariantsMoveOnAndTheLastSentenceEndsInSuccess() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        int hora = a.horaInicio;
        // More than 20 pixels in the font colour is taken as the hint being drawn.
        assertTrue(proba.<Integer>le(() -> axudaVisible(a)) > 20);
        escribe(a, "provincias");
        // A right word sets its gap's editable entry to -1 and moves the open gap to
        // numVariantes[1].
        assertEquals(-1, a.editable[a.numVariantes[0]]);
        assertEquals(a.numVariantes[1], a.comboElexido);
        escribe(a, "Compostela");
        assertEquals(hora + 10, a.horaInicio);
        seguinte(a);
        assertEquals(1, a.indiceXogo);
        // Miño is typed without Enter. The click elsewhere must still store it in stringVariantes,
        // and the sentence is then accepted as a variant.
        proba.teclea(campo(a), "Miño");
        proba.preme(a, 300, 250);
        assertEquals("Miño", a.stringVariantes[0]);
        seguinte(a);
        assertEquals(2, a.modoXogo);
        assertEquals(20.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongEntryCostsNothingWhenCheckedAutomatically() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        escribe(a, "concellos");
        // With automatic checking, a wrong word costs no attempt and leaves the gap open (editable
        // 0).
        assertEquals(0, a.intentos);
        assertEquals(0, a.modoXogo);
        assertEquals(0, a.editable[a.numVariantes[0]]);
    }

    @Test
    public void theCheckButtonLocksTheRightGapsAndCountsAWrongSet() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        a.automatico = false;
        escribe(a, "provincias");
        escribe(a, "Lugo");
        proba.espera(300);
        // The check locks the right gap (-1), leaves the wrong one at 0, and counts one attempt
        // worth -2 points.
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        assertEquals(-1, a.editable[a.numVariantes[0]]);
        assertEquals(0, a.editable[a.numVariantes[1]]);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        a.automatico = false;
        // Together with automatico off, a zero limit makes the first checked wrong set end the
        // game.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        escribe(a, "concellos");
        proba.espera(300);
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    @Test
    public void theNextButtonWaitsForItsClick() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        enche(a);
        assertEquals(34, a.modoXogo);
        proba.espera(500);
        // A click at x 5, away from the next button, must leave the sentence where it was.
        proba.preme(a, 5, 250);
        assertEquals(0, a.indiceXogo);
        seguinte(a);
        assertEquals(0, a.modoXogo);
        assertEquals(1, a.indiceXogo);
    }

    /**
     * Same lambdas as in the other tests: seconds left from horaInicio, a setter leaving one
     * second, and the play condition.
     */
    private void remataTempo(ArdoraCompleta2 a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraCompleta2 a = proba.abre(new ArdoraCompleta2());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 250);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theTimeOutComesWhenTheClockSkipsPastZeroAcrossMidnight() {
        Completa2Reloxo a = (Completa2Reloxo) comeza(new Completa2Reloxo());
        // If horaInicio came from the 86390 clock, the raw formula gives
        // tempoXogo-(tempoXogo-86390) = 86390 seconds left. Expecting the time-out (3) means the
        // jump past midnight must count as elapsed time.
        a.agora = a.tempoXogo;
        proba.agarda("time-out", () -> a.modoXogo == 3);
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // At least tempoXogo-4 seconds remain, so the clock restarted instead of staying spent.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingRunsItsActionOnceAndWritesTheAnswers() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        a.urlTempo = "tempo.html";
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        // Waits a further second so that any repeated action would show up. The first and last
        // index of the URL line must then match, meaning it ran exactly once.
        proba.espera(1000);
        // With the default destinoTempo the expected target is _blank.
        String accion = "showDocument " + a.getCodeBase() + "tempo.html _blank";
        assertTrue(proba.saida().contains(accion));
        assertEquals(proba.saida().indexOf(accion), proba.saida().lastIndexOf(accion));
        // The solution locks the second gap and writes Santiago into it.
        assertEquals(-1, a.editable[a.numVariantes[1]]);
        assertEquals("Santiago", a.palabras[a.numVariantes[1]]);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        a.urlTempo = "fin.html";
        // destinoTempo 2 opens the page in _parent.
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraCompleta2 a = comeza(new ArdoraCompleta2());
        a.automatico = false;
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        proba.espera(300);
        // A check with nothing typed reports -2 points, one attempt and erro, then exec again.
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraCompleta2 a = comeza(new Completa2Scorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        enche(a);
        seguinte(a);
        enche(a);
        seguinte(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // Two sentences right give a raw score of 20.0 in the LMS.
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        // A stored completed lesson reopens at success (2) with its score. Failed with location
        // time reopens at the time-out (3).
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "20");
        ArdoraCompleta2 feita = proba.abre(new Completa2Scorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(20.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraCompleta2 fallada = proba.abre(new Completa2Scorm());
        assertEquals(3, fallada.modoXogo);
    }
}
